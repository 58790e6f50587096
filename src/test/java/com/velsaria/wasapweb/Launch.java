/*
 * Starts every activity the app's manifest lists for the launcher under Robolectric and prints
 * each one's title, class and visible view tree to standard output. start resolves the entries and
 * builds each activity through setup, then hands its decor view to print, which recurses down the
 * hierarchy.
 */
package com.velsaria.wasapweb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The start: opens each launcher entry of the manifest and prints its screen (mvn -q test -Dtest=Launch)
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Limiting the launcher query to this package keeps other packages' entries out.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0)) {
            Class<? extends Activity> type = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            // setup runs the lifecycle through resume and makes the activity visible, so the
            // printed views are the ones shown on start.
            Activity activity = Robolectric.buildActivity(type, main).setup().get();
            System.out.println("== " + activity.getTitle() + " (" + type.getSimpleName() + ")");
            print(activity.getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        // Buttons and compound buttons are TextViews too, so they print their text; a checkbox
        // prints a line such as CheckBox "Label" [checked].
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof CompoundButton) {
            line += ((CompoundButton) view).isChecked() ? " [checked]" : " [unchecked]";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level down adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
