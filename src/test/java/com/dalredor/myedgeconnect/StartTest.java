/*
 * Checks which screen the splash activity opens, depending on whether a signed-in user is stored,
 * and that the splash finishes itself after starting that screen. Each test starts Host before
 * using it, and stop runs after every test.
 */
package com.dalredor.myedgeconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.ViewModelProviders;

import com.dalredor.myedgeconnect.view.devices.DeviceListActivity;
import com.dalredor.myedgeconnect.view.login.LogInActivity;
import com.dalredor.myedgeconnect.view.splash.SplashActivity;
import com.dalredor.myedgeconnect.view_model.SplashViewModel;
import com.dalredor.myedgeconnect.view_model.ViewModelFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void stop() {
        Host.stop();
    }

    /**
     * Polls through Waits, because the splash's choice of screen arrives asynchronously. It then
     * checks the class of the started activity and that the splash is finishing.
     */
    private static void assertOpensAndLeaves(SplashActivity splash, Class<?> next) {
        Application app = RuntimeEnvironment.getApplication();
        // The one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // takes the intent off the queue, so the intent must be kept from the call that returned
        // it.
        Intent[] started = new Intent[1];
        Waits.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(next.getName(), started[0].getComponent().getClassName());
        assertTrue(splash.isFinishing()); // Back from the next screen does not come back here
    }

    @Test
    public void withNoStoredUserSplashOpensSignIn() {
        Host.start();
        assertOpensAndLeaves(Host.launch(SplashActivity.class, null), LogInActivity.class);
    }

    @Test
    public void withAStoredUserSplashOpensTheListAndTellsOnlyThat() {
        Host.start();
        Host.signIn("user", "user-pass");
        SplashActivity splash = Host.launch(SplashActivity.class, null);
        // The same activity scope and factory are used, so get returns the SplashViewModel already
        // in the activity's store if the activity created one, and these observers see that
        // instance's events.
        SplashViewModel vm = ViewModelProviders.of(splash, new ViewModelFactory(splash)).get(SplashViewModel.class);
        // told[0] records the logged-in event and told[1] the not-logged-in one. The test expects
        // only the first.
        boolean[] told = new boolean[2];
        vm.getLoggedInEvent().observeForever(v -> told[0] = true);
        vm.getNotLoggedInEvent().observeForever(v -> told[1] = true);
        assertOpensAndLeaves(splash, DeviceListActivity.class);
        Waits.until(() -> told[0]);
        assertFalse(told[1]);
    }
}
