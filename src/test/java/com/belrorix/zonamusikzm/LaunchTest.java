/*
 * Checks a cold start on a prepared phone: Home comes up holding its content container and its
 * expandable menu list, and the screen it asks Android to start is the splash.
 */
package com.belrorix.zonamusikzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsHomeAndOpensSplash() {
        Host.phone();
        HomeActivity home = Steps.home();
        assertNotNull(home.findViewById(R.id.containerContent));
        assertNotNull(home.findViewById(R.id.expandableListView));
        // Robolectric only records started intents, so the next one queued on Home's shadow must
        // name the splash.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }
}
