/*
 * Resolves the app's launcher activity from the manifest as the home screen would, starts it with
 * the launcher intent and checks that it is the login screen with its inputs and sign-in buttons
 * showing.
 */
package com.calriria.calriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import com.calriria.calriria.AppTestCase;
import com.calriria.calriria.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Exactly one ACTION_MAIN/LAUNCHER activity must exist in the package; its class is then
        // loaded by the name the manifest gives.
        assertEquals(1, found.size());
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);

        // The activity gets the launcher intent itself, so it sees what a real launch would pass.
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();

        assertTrue(activity instanceof LoginActivity);
        assertTrue(activity.findViewById(R.id.email) instanceof EditText);
        assertTrue(activity.findViewById(R.id.password) instanceof EditText);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvQq).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weibo).getVisibility());
        // The rotating wrapper must start hidden (INVISIBLE) while the inputs and buttons are
        // visible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rotating_wrapper).getVisibility());
    }
}
