package com.dalredor.myedgeconnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import com.dalredor.myedgeconnect.view.login.LogInActivity;
import com.dalredor.myedgeconnect.view.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void stop() {
        Host.stop();
    }

    @Test
    public void withNoStoredUserSplashOpensSignIn() {
        Host.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        Waits.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LogInActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
