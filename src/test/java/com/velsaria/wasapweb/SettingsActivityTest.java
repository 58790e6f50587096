/*
 * Checks SettingsActivity's toggle against the toggle and state flags in the MyPrefs preferences,
 * opening a fresh activity through toggle() each time.
 */
package com.velsaria.wasapweb;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Read after each click to see what the activity stored.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);

    private ToggleButton toggle() {
        return (ToggleButton) Robolectric.setupActivity(SettingsActivity.class).findViewById(R.id.toggleButton1);
    }

    @Test
    public void switchesOnAndRestarts() {
        // A stored false must show unchecked; clicking then stores true under both keys and
        // schedules a task five seconds later.
        prefs.edit().putBoolean("toggle", false).commit();
        ToggleButton toggle = toggle();
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(prefs.getBoolean("toggle", false));
        assertTrue(prefs.getBoolean("state", false));
        assertEquals(SystemClock.uptimeMillis() + 5000, shadowOf(getMainLooper()).getLastScheduledTaskTime().toMillis());
    }

    @Test
    public void switchesOff() {
        // With nothing stored the toggle starts checked; the true defaults below pass only if
        // false was actually written.
        ToggleButton toggle = toggle();
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(prefs.getBoolean("toggle", true));
        assertFalse(prefs.getBoolean("state", true));
    }
}
