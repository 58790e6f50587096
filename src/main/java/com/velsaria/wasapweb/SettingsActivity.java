/*
 * A settings screen with a single toggle whose value is stored twice in MyPrefs, under toggle and
 * state. Each click saves the value and then ends the process five seconds later, so the whole app
 * starts again with the new value. The screen also shows a banner, loads an interstitial that is
 * shown as soon as it loads, and ties the banner to the activity lifecycle.
 */
package com.velsaria.wasapweb;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

@SuppressWarnings("ALL")
public class SettingsActivity extends AppCompatActivity {
InterstitialAd mInterstitialAd;
    ToggleButton togglebutton;
    /**
     * Invoked from the ad listener once loading finishes; the isLoaded check skips the show
     * otherwise.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

        }
    }
    /**
     * Waits five seconds on the current looper and then ends the process with System.exit, so
     * every screen restarts and rereads MyPrefs.
     */
    public void RestartApp() {
        new Handler().postDelayed(new RestartRunnable(), 5000);
    }
    class RestartRunnable implements Runnable{
        public void run(){
            System.exit(0);
            SettingsActivity.this.finish();

        }
    }
    private AdView mAdView;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });

        SharedPreferences sharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        togglebutton = (ToggleButton) findViewById(R.id.toggleButton1);
        // Defaults to true, so the toggle starts checked until the user turns it off.
        boolean toggleOn = sharedPrefs.getBoolean("toggle", true);
        if (toggleOn) {togglebutton.setChecked(true); }else{togglebutton.setChecked(false);}
        togglebutton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // isChecked already reflects this click, so the new state is what gets saved, and
                // both keys always receive the same value.
                if(togglebutton.isChecked())
                {
                    SharedPreferences.Editor editor_toggle = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
                    editor_toggle.putBoolean("toggle", true);
                    editor_toggle.apply();

                    SharedPreferences.Editor editor_state = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
                    editor_state.putBoolean("state", true);
                    editor_state.apply();
                    // Both edits use apply and the restart is posted five seconds later, so this
                    // click handler returns at once.
                    RestartApp();

                }
                else
                {
                    SharedPreferences.Editor editor_toggle = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
                    editor_toggle.putBoolean("toggle", false);
                    editor_toggle.apply();

                    SharedPreferences.Editor editor_state = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
                    editor_state.putBoolean("state", false);
                    editor_state.apply();

                    RestartApp();
                }

            }
        });

        }

    /**
     * The banner is paused before super.onPause, resumed after super.onResume and destroyed before
     * super.onDestroy, matching the activity's lifecycle.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
