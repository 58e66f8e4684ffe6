/*
 * Drives the sign-in screen the way a user would. It types into the username and password fields,
 * clicks the sign-in button, then checks which screen is started next, the stored user, the chosen
 * environment, the inline error and the no-service toast. A fresh LogInActivity is launched after
 * Host.start before each test, and Host.stop ends it.
 */
package com.dalredor.myedgeconnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalredor.myedgeconnect.data.service.Environment;
import com.dalredor.myedgeconnect.data.service.Prefs;
import com.dalredor.myedgeconnect.view.SettingsActivity;
import com.dalredor.myedgeconnect.view.devices.DeviceListActivity;
import com.dalredor.myedgeconnect.view.login.LogInActivity;
import com.dalredor.myedgeconnect.view.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Application app;
    private LogInActivity activity;

    @Before
    public void start() {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        activity = Host.launch(LogInActivity.class, null);
    }

    @After
    public void stop() {
        Host.stop();
    }

    private void signIn(String username, String password) {
        field(R.id.username).setText(username);
        field(R.id.password).setText(password);
        // The button is found by position, as the fifth child of the block that holds the password
        // frame, so it relies on the layout's child order.
        Button button = (Button) ((ViewGroup) field(R.id.password).getParent().getParent()).getChildAt(4);
        button.performClick();
    }

    private EditText field(int frame) {
        // Each id names a frame whose first child is the EditText itself.
        return (EditText) ((ViewGroup) activity.findViewById(frame)).getChildAt(0);
    }

    private String nextScreen() {
        Intent[] started = new Intent[1];
        // The array lets the lambda hand out the intent it polled, because a lambda cannot assign
        // a local variable.
        Waits.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0].getComponent().getClassName();
    }

    @Test
    public void rightCredentialsOpenTheDeviceListAndAreKept() {
        signIn("prod:admin", "admin-pass");
        assertEquals(DeviceListActivity.class.getName(), nextScreen());
        // The "prod:" prefix picks the environment and is cut from the stored username.
        assertEquals("admin", Host.user().getUsername());
        assertEquals("admin-pass", Host.user().getPassword());

        // started again, splash goes straight to the list
        Host.start();
        Host.launch(SplashActivity.class, null);
        assertEquals(DeviceListActivity.class.getName(), nextScreen());
    }

    @Test
    public void thePrefixPicksTheEnvironmentAndIsCutOff() {
        // devuser exists on the dev service only
        signIn("dev:devuser", "dev-pass");
        assertEquals(DeviceListActivity.class.getName(), nextScreen());
        // The "dev:" prefix switches the stored environment to DEV.
        assertEquals(Environment.DEV, Prefs.Companion.getInstance().getEnvironment(false));
        assertEquals("devuser", Host.user().getUsername());

        activity = Host.launch(LogInActivity.class, null);
        // Without a prefix the environment stored by the last sign-in is used, so devuser is found
        // again.
        signIn("devuser", "dev-pass"); // no prefix: stays on dev
        assertEquals(DeviceListActivity.class.getName(), nextScreen());

        activity = Host.launch(LogInActivity.class, null);
        signIn("prod:devuser", "dev-pass");
        TextView error = activity.findViewById(R.id.error_message);
        Waits.until(() -> error.getVisibility() == View.VISIBLE);
        // The sign-in fails because devuser is unknown on production, but the prefix has already
        // switched the environment to PROD.
        assertEquals(Environment.PROD, Prefs.Companion.getInstance().getEnvironment(false));
    }

    @Test
    public void wrongCredentialsShowTheErrorUntilAFieldIsEdited() {
        signIn("admin", "wrong");
        TextView error = activity.findViewById(R.id.error_message);
        Waits.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.log_in_error), error.getText().toString());

        field(R.id.password).setText("admin-pas");
        // Any edit to a field hides the error at once, even before a new sign-in.
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void withNoServiceTheInternetErrorIsToasted() throws Exception {
        Host.stopStandIn();
        signIn("admin", "admin-pass");
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.log_in_error_internet_access), ShadowToast.getTextOfLatestToast());
        // The failure is shown only as a toast; the inline credential error stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.error_message).getVisibility());
    }

    @Test
    public void theSettingsButtonOpensSettings() {
        activity.findViewById(R.id.settingButton).performClick();
        assertEquals(SettingsActivity.class.getName(), nextScreen());
    }
}
