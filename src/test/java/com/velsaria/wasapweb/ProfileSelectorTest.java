/*
 * Drives ProfileSelector under Robolectric against two folders: the app's data folder and a
 * WhatWeb folder on external storage holding Profile1 and Profile2. Each test starts with both
 * folders removed, seeds files and preference flags, opens the activity with or without the
 * storage permission, then checks file contents, stored flags, toasts, permission requests and
 * started intents. Startup work that tests wait for is run by idling the main looper for two
 * seconds.
 */
package com.velsaria.wasapweb;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProfileSelectorTest {
    /**
     * Granted or denied on the shadow application, and compared with the activity's last
     * permission request.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private final Application app = RuntimeEnvironment.getApplication();
    private File data;
    private File profiles;

    @Before
    public void emptyFolders() {
        // Path where the tests seed the files of the currently open profile.
        data = new File(Environment.getDataDirectory(), "data/com.velsaria.wasapweb/app_xwalkcore");
        profiles = new File(Environment.getExternalStorageDirectory(), "WhatWeb");
        // Removing both folders first keeps files from other tests out; deleting a missing folder
        // does nothing.
        BackupData.deleteRecursive(data);
        BackupData.deleteRecursive(profiles);
    }

    private ProfileSelector open(boolean granted) {
        if (granted) {
            // The grant must come before setup so it is in place while the activity starts; with
            // false nothing is granted and the activity asks for it.
            shadowOf(app).grantPermissions(STORAGE);
        }
        return Robolectric.setupActivity(ProfileSelector.class);
    }

    private SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE; the name picks which preference file is seeded or read.
        return app.getSharedPreferences(name, 0);
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void opensOnLastChosenProfileAndAsksForStorage() {
        // A stored radio of false is expected to start with Profile2 selected.
        prefs("MyPrefs").edit().putBoolean("radio", false).commit();
        ProfileSelector activity = open(false);
        assertFalse(((RadioButton) activity.findViewById(R.id.btnProfile1)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.btnProfile2)).isChecked());
        // Without the grant the snackbar shows the await text and the activity requests storage
        // access.
        TextView snackbar = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.await), snackbar.getText().toString());
        assertArrayEquals(new String[]{STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void firstRunKeepsCurrentDataAsProfile1Once() throws IOException {
        write(new File(data, "a.txt"), "one");
        write(new File(data, "sub/b.txt"), "two");
        open(true);
        // Two seconds of idling lets work posted with a delay at startup run before the checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("one", read(new File(profiles, "Profile1/a.txt")));
        assertEquals("two", read(new File(profiles, "Profile1/sub/b.txt")));
        // The first run copies rather than moves: the data folder keeps its files, and Profile2 is
        // created empty.
        assertEquals("two", read(new File(data, "sub/b.txt")));
        assertEquals(0, new File(profiles, "Profile2").list().length);
        // Defaults opposite to the expected values prove each flag was actually stored.
        assertTrue(prefs("MyPrefsFile2").getBoolean("select_open", false));
        assertFalse(prefs("MyPrefsFile").getBoolean("my_first_time", true));

        // Reopening after changing the data shows the first-run copy happens once: Profile1 keeps
        // the old text.
        write(new File(data, "a.txt"), "changed");
        open(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("one", read(new File(profiles, "Profile1/a.txt")));
    }

    @Test
    public void firstRunKeepsItsDataAndRetriesWhenACopyFails() throws IOException {
        write(new File(data, "a.txt"), "one");
        // A plain file where the Profile1 folder belongs makes copying the data into it throw.
        write(new File(profiles, "Profile1"), "not a folder");
        open(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the failed copy the data stays and the first-run flag remains set, so the next
        // start tries again.
        assertEquals("one", read(new File(data, "a.txt")));
        assertTrue(prefs("MyPrefsFile").getBoolean("my_first_time", true));

        new File(profiles, "Profile1").delete();
        new File(profiles, "Profile1").mkdir();
        // A link to a missing path inside Profile1; with it present a.txt still arrives, yet the
        // first-run flag stays set.
        Files.createSymbolicLink(new File(profiles, "Profile1/gone").toPath(), new File("nowhere").toPath());
        open(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("one", read(new File(profiles, "Profile1/a.txt")));
        assertTrue(prefs("MyPrefsFile").getBoolean("my_first_time", true));
    }

    @Test
    public void switchesToProfile2AndBack() throws IOException {
        // Marking the first run done keeps the startup copy out of this test.
        prefs("MyPrefsFile").edit().putBoolean("my_first_time", false).commit();
        write(new File(data, "a.txt"), "one");
        write(new File(profiles, "Profile2/c.txt"), "two");
        ProfileSelector activity = open(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Switching to Profile2 saves the data into Profile1, replaces it with Profile2's files
        // and removes the old ones, all before the click returns.
        activity.findViewById(R.id.btnProfile2).performClick();
        assertEquals("one", read(new File(profiles, "Profile1/a.txt")));
        assertEquals("two", read(new File(data, "c.txt")));
        assertFalse(new File(data, "a.txt").exists());
        assertFalse(prefs("MyPrefsFile2").getBoolean("select_open", true));
        assertFalse(prefs("MyPrefs").getBoolean("radio", true));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.wait)));
        assertEquals(activity.getString(R.string.restart), ShadowToast.getTextOfLatestToast());
        // A task is scheduled five seconds after the click; the paused looper keeps the clock
        // still, so now plus 5000 ms is exact.
        assertEquals(SystemClock.uptimeMillis() + 5000, shadowOf(getMainLooper()).getLastScheduledTaskTime().toMillis());

        // Switching back restores Profile1's files into the data folder and saves Profile2's back
        // out.
        activity.findViewById(R.id.btnProfile1).performClick();
        assertEquals("one", read(new File(data, "a.txt")));
        assertEquals("two", read(new File(profiles, "Profile2/c.txt")));
        assertFalse(new File(data, "c.txt").exists());
        assertTrue(prefs("MyPrefsFile2").getBoolean("select_open", false));
    }

    @Test
    public void profileAlreadyOpenIsNotCopied() throws IOException {
        prefs("MyPrefsFile").edit().putBoolean("my_first_time", false).commit();
        write(new File(data, "a.txt"), "one");
        ProfileSelector activity = open(true);
        // With no profile choice stored, clicking Profile1 only shows the selectnow toast and
        // copies nothing.
        activity.findViewById(R.id.btnProfile1).performClick();
        assertEquals(activity.getString(R.string.selectnow), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(profiles, "Profile1").exists());
    }

    @Test
    public void switchWithoutStorageAsksAndFails() throws IOException {
        write(new File(data, "a.txt"), "one");
        ProfileSelector activity = open(true);
        // The grant lets the activity open normally; denying afterwards means only the click finds
        // storage missing.
        shadowOf(app).denyPermissions(STORAGE);
        activity.findViewById(R.id.btnProfile2).performClick();
        // The click shows Error, asks for storage again and copies nothing; the looper is not
        // idled, so no startup copy runs either.
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(new File(profiles, "Profile1").exists());
        // With a default of true this passes when select_open is stored true or never stored.
        assertTrue(prefs("MyPrefsFile2").getBoolean("select_open", true));
    }

    @Test
    public void sharesStoreLink() {
        ProfileSelector activity = open(true);
        // Sharing starts a chooser around a plain-text send that carries the app's store page
        // link.
        activity.findViewById(R.id.shareApp).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.velsaria.wasapweb",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void opensCompanionInStoreApp() {
        ProfileSelector activity = open(true);
        // Robolectric checks no resolvers by default, so the market URI is started directly.
        activity.findViewById(R.id.miniWhatweb).performClick();
        assertEquals(Uri.parse("market://details?id=androidpills.com.miniwhatweb"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void opensCompanionWebPageWithoutStoreApp() {
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=androidpills.com.miniwhatweb");
        // checkActivities makes startActivity throw when nothing resolves an intent; only the web
        // intent is registered, so the market intent fails and the activity opens the web page
        // instead.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        ProfileSelector activity = open(true);
        activity.findViewById(R.id.miniWhatweb).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }
}
