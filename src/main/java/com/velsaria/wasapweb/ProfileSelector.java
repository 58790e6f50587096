/*
 * Keeps two switchable copies of the app's app_xwalkcore data directory in the external folders
 * WhatWeb/Profile1 and WhatWeb/Profile2, and swaps one of them into place on demand. On first run,
 * once storage permission is granted, a delayed task seeds both folders and records in select_open
 * that Profile1 is live. Opening a profile saves the live directory into the other profile's
 * folder, deletes it, copies the chosen folder in, flips select_open and ends the process five
 * seconds later. The screen also shows ads, remembers the checked radio button, and offers share
 * and store links.
 */
package com.velsaria.wasapweb;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("ALL")
public class ProfileSelector extends AppCompatActivity {
    /**
     * Read once per instance; onCreate compares it with API 24 to decide whether to show the
     * snackbar.
     */
    public int currentapiVersion = Build.VERSION.SDK_INT;
    RadioButton radioButton1;
    RadioButton radioButton2;
    RadioGroup radioGroup;
    InterstitialAd mInterstitialAd;
    SharedPreferences settings;

    SharedPreferences selected;

    /**
     * Both roots are resolved when the activity is constructed, so the paths built below stay
     * fixed for its lifetime.
     */
    File sd = Environment.getExternalStorageDirectory();
    File data = Environment.getDataDirectory();
    String currentDBPath = "/data/com.velsaria.wasapweb/app_xwalkcore/";
    String backupDBPath1 = "/WhatWeb/Profile1";
    String backupDBPath2 = "/WhatWeb/Profile2";
    /**
     * Joined to the data root, this resolves to /data/data/com.velsaria.wasapweb/app_xwalkcore,
     * the live directory that the profiles replace.
     */
    File currentDB = new File(data, currentDBPath);
    File backupDB1 = new File(sd, backupDBPath1);
    File backupDB2 = new File(sd, backupDBPath2);

    /**
     * Copies the live directory into the Profile1 folder; any copy failure propagates as
     * IOException.
     */
    public void BackupProfile1() throws IOException {
        BackupData.copyDirectoryOneLocationToAnotherLocation(currentDB, backupDB1);
    }

    public void BackupProfile2() throws IOException {
        BackupData.copyDirectoryOneLocationToAnotherLocation(currentDB, backupDB2);
    }

    /**
     * Below API 23 storage permission is granted at install, so true is returned at once. From API
     * 23 on, a missing grant starts the system request with request code 1 and returns false; the
     * answer arrives later, so the caller skips its work on this call.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                    == PackageManager.PERMISSION_GRANTED) {
                System.out.println("Permission is granted");
                return true;
            } else {
                System.out.println("Pemission Revogate");
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return false;
            }
        } else {
            System.out.println("Permission is Default in Sdk");
            return true;
        }
    }

    /**
     * select_open true means Profile1 is already live, so only a hint is shown. Otherwise the live
     * directory, which then holds Profile2, is saved into Profile2 before it is deleted and
     * replaced by the Profile1 copy. The flag is then set to true and the process exits five
     * seconds later. The order matters: deleting before the backup would lose Profile2's latest
     * state.
     */
    public void Profile1OPEN(View view) throws IOException {

        if (selected.getBoolean("select_open", true)) {
            Toast.makeText(this, R.string.selectnow, Toast.LENGTH_SHORT).show();
        } else if (isStoragePermissionGranted()) {
            Toast.makeText(this, R.string.wait, Toast.LENGTH_SHORT).show();
            BackupProfile2();
            BackupData.deleteRecursive(currentDB);
            BackupData.copyDirectoryOneLocationToAnotherLocation(backupDB1, currentDB);
            Toast.makeText(this, R.string.restart, Toast.LENGTH_SHORT).show();
            selected.edit().putBoolean("select_open", true).apply();
            RestartApp();

        } else {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
        // Prints the current grant on every call, whichever branch ran.
        System.out.println(ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);


    }

    /**
     * Mirror of Profile1OPEN with the test inverted: select_open false, or absent and so
     * defaulting to true, decides it. When it is false Profile2 is already live; otherwise the
     * live Profile1 data is saved to its folder, replaced by the Profile2 copy, and the flag is
     * set to false.
     */
    public void Profile2OPEN(View view) throws IOException {

        if (!selected.getBoolean("select_open", true)) {
            Toast.makeText(this, R.string.selectnow, Toast.LENGTH_SHORT).show();
        } else if (isStoragePermissionGranted()) {
            Toast.makeText(this, R.string.wait, Toast.LENGTH_SHORT).show();
            BackupProfile1();
            BackupData.deleteRecursive(currentDB);
            BackupData.copyDirectoryOneLocationToAnotherLocation(backupDB2, currentDB);
            selected.edit().putBoolean("select_open", false).apply();
            Toast.makeText(this, R.string.restart, Toast.LENGTH_SHORT).show();
            RestartApp();

        } else {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Posts the setup to the current thread's looper two seconds later; because onCreate calls
     * this, the copies run on the main thread.
     */
    public void InitConfig() {
        new Handler().postDelayed(new InitConfigRunnable(), 2000);
    }

    /**
     * Runs the one-time seeding, guarded by my_first_time in MyPrefsFile.
     */
    class InitConfigRunnable implements Runnable {
        public void run() {
            File Folder;
            File Folder2;
            if (settings.getBoolean("my_first_time", true)) {
                //the app is being launched for first time
                System.out.println("Init Config Criando as Pastas");
                // The root is created first because mkdir makes only one level; Profile1 is not
                // created here.
                Folder = new File(Environment.getExternalStorageDirectory() + "/WhatWeb/");
                if (!Folder.exists()) {
                    if (Folder.mkdir()) ; //directory is created;
                }
                Folder2 = new File(Environment.getExternalStorageDirectory() + "/WhatWeb/Profile2");
                if (!Folder2.exists()) {
                    if (Folder2.mkdir()) ;
                }
                try {

                    // The current session becomes Profile1. On failure the method returns before
                    // anything is deleted, and because my_first_time stays true, seeding is tried
                    // again on the next run.
                    BackupProfile1();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // The live directory is cleared before the next copy, so Profile2 is seeded from
                // the cleared location rather than from the current session.
                BackupData.deleteRecursive(currentDB);
                try {
                    BackupProfile2();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // Restores Profile1 into place so the app keeps its session; on failure it
                    // returns before either flag is written, leaving the live directory cleared.
                    BackupData.copyDirectoryOneLocationToAnotherLocation(backupDB1, currentDB);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // commit rather than apply, so Profile1 is recorded as live before first run is
                // marked done.
                selected.edit().putBoolean("select_open", true).commit();

                // record the fact that the app has been started at least once
                settings.edit().putBoolean("my_first_time", false).commit();
            }
        }
    }


    /**
     * After five seconds RestartRunnable ends the whole process with System.exit, so the next
     * launch reads the swapped directory.
     */
    public void RestartApp() {
        new Handler().postDelayed(new RestartRunnable(), 5000);
    }

    class RestartRunnable implements Runnable {
        public void run() {
            System.exit(0);
            ProfileSelector.this.finish();

        }
    }

    /**
     * Opens the system chooser to share the app's store link as plain text.
     */
    public void ShareApp(View view) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.velsaria.wasapweb");
        startActivity(Intent.createChooser(share, "WhatWeb"));
    }

    /**
     * Tries the store app's market URI first, and falls back to the web page when no activity can
     * handle it.
     */
    public void MiniWhatwebUrl(View view) {

        Uri uri = Uri.parse("market://details?id=androidpills.com.miniwhatweb");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=androidpills.com.miniwhatweb")));
        }
    }

    private AdView mAdView;

    /**
     * Called from onAdLoaded, so the interstitial appears as soon as it finishes loading; the
     * isLoaded check skips the show otherwise.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_select);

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
        radioGroup = (RadioGroup) findViewById(R.id.radio);
        radioButton1 = (RadioButton) findViewById(R.id.btnProfile1);
        radioButton2 = (RadioButton) findViewById(R.id.btnProfile2);
        // The radio key in MyPrefs only records which button was last checked and defaults to
        // Profile1; it is separate from select_open and is not read by the profile switch.
        boolean profile1Chosen = sharedPrefs.getBoolean("radio", true);
        if (profile1Chosen) {
            radioButton1.setChecked(true);
            Log.d("hello", "first");
        } else {
            radioButton2.setChecked(true);
            Log.d("hello", "two");
        }

        // Each change writes the radio key at once, so the choice survives the restart.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btnProfile1:
                        SharedPreferences.Editor editor_state = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
                        editor_state.putBoolean("radio", true);
                        Log.d("hello", "shfirst");
                        editor_state.apply();
                        break;
                    case R.id.btnProfile2:
                        SharedPreferences.Editor editor_state2 = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
                        editor_state2.putBoolean("radio", false);
                        Log.d("hello", "shsecond");
                        editor_state2.apply();
                        break;
                }
            }
        });

        // These must be assigned before InitConfig or either OPEN method runs, since all of them
        // read these files.
        settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        selected = getSharedPreferences("MyPrefsFile2", MODE_PRIVATE);
        //Init
        if (currentapiVersion >= Build.VERSION_CODES.N) {
            // When SDK Version >= 24 Include code below
            Snackbar.make(findViewById(R.id.shareApp), R.string.await, Snackbar.LENGTH_INDEFINITE).setDuration(6000).setAction("Action", null).show();
        }
        // Seeding starts only when permission is already granted; if it had to be requested, setup
        // waits for a later onCreate.
        if (isStoragePermissionGranted()) {
            InitConfig();
        }
    }

    /**
     * The banner follows the activity lifecycle: it is paused before super.onPause, resumed after
     * super.onResume and destroyed before super.onDestroy.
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
