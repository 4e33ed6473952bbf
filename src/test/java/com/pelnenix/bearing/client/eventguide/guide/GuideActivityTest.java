/*
 * Launches the app's launcher activity under Robolectric and checks that its button is labelled
 * and that every click starts the calendar's new-event screen.
 */
package com.pelnenix.bearing.client.eventguide.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void eachClickOnTheButtonOpensTheCalendarsNewEventScreen() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The activity is found through the package manager's launcher entry, so the test checks
        // what the manifest launches rather than a named class.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        String name = application.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher)
                .setup().get();

        // The content frame's first child is the Button passed to setContentView.
        Button button = (Button) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Create appointment", button.getText().toString());
        for (int click = 0; click < 2; click++) {
            button.performClick();
            // getNextStartedActivity removes the intent it returns, so the second pass proves the
            // second click started its own activity.
            Intent started = shadowOf(application).getNextStartedActivity();
            assertEquals(Intent.ACTION_INSERT, started.getAction());
            assertEquals(CalendarContract.Events.CONTENT_URI, started.getData());
        }
    }
}
