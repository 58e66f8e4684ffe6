/*
 * Tests each way of signing out: the device list's menu with its confirmation dialog, the
 * forced-logout broadcast on the list and on the device web view, and the web view's own menu. It
 * also checks that EdgeDialogBuilder keeps only one dialog showing. Every test begins signed in as
 * the plain user with useRemote on, and assertSignedOut holds the single definition of signed out
 * used throughout.
 */
package com.dalredor.myedgeconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dalredor.myedgeconnect.entities.LanDevice;
import com.dalredor.myedgeconnect.util.EdgeDialogBuilder;
import com.dalredor.myedgeconnect.util.Variables;
import com.dalredor.myedgeconnect.view.devices.DeviceListActivity;
import com.dalredor.myedgeconnect.view.login.LogInActivity;
import com.dalredor.myedgeconnect.view.web_view.DeviceWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
    @Before
    public void start() {
        Host.start();
        Settings.INSTANCE.setUseRemote(true);
        Host.signIn("user", "user-pass");
    }

    @After
    public void stop() {
        Host.stop();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Signed out means the sign-in screen was started, this activity is finishing, and no user is
     * stored any more.
     */
    private static void assertSignedOut(android.app.Activity activity) {
        Intent[] started = new Intent[1];
        Waits.until(() -> (started[0] = nextStarted()) != null);
        assertEquals(LogInActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(Host.user());
    }

    @Test
    public void theMenuAsksFirstAndAcceptSignsOut() {
        DeviceListActivity list = Host.launch(DeviceListActivity.class, null);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Closing the dialog dismisses it and changes nothing else: the user stays stored and the
        // list stays open.
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(Host.user());
        assertFalse(list.isFinishing());

        list.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        assertSignedOut(list);
    }

    @Test
    public void theForcedSignOutWorksInFrontOnly() {
        DeviceListActivity list = Host.launch(DeviceListActivity.class, null);
        // Paused, the list is no longer in front, so it must ignore the broadcast sent next.
        Host.controller(list).pause();
        Variables.Broadcast.Companion.sendForceLogoutBroadcast(list);
        Waits.until(() -> true);
        // Nothing was started and the user is still stored, so the broadcast was ignored.
        assertNull(nextStarted());
        assertNotNull(Host.user());
        assertFalse(list.isFinishing());
        Host.controller(list).resume();
    }

    @Test
    public void theForcedSignOutAndTheWebViewMenuLeaveTheScreens() {
        DeviceListActivity list = Host.launch(DeviceListActivity.class, null);
        Variables.Broadcast.Companion.sendForceLogoutBroadcast(list);
        assertSignedOut(list);
        // Each sign-out clears the stored user, so the test ends the old activity and signs in
        // again before the next case.
        Host.controller(list).pause().stop().destroy();

        Host.signIn("user", "user-pass");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceWebViewActivity.class)
                .putExtra("device_extra", new LanDevice("Bench", "L5001", "EDGE", "3.3.0", "http://bench/", "running", true, true, false));
        DeviceWebViewActivity web = Host.launch(DeviceWebViewActivity.class, open);
        Variables.Broadcast.Companion.sendForceLogoutBroadcast(web);
        assertSignedOut(web);
        Host.controller(web).pause().stop().destroy();

        Host.signIn("user", "user-pass");
        web = Host.launch(DeviceWebViewActivity.class, open);
        // The web view handles its own logout item directly, with no confirmation dialog in
        // between.
        web.onOptionsItemSelected(new RoboMenuItem(R.id.logout)); // the web view's own menu
        assertSignedOut(web);
    }

    @Test
    public void theDialogBuilderKeepsOneDialog() {
        DeviceListActivity list = Host.launch(DeviceListActivity.class, null);
        EdgeDialogBuilder.Build builder = new EdgeDialogBuilder.Build().setLayoutRes(R.layout.dialog_logout);
        builder.build(list, list.findViewById(android.R.id.content));
        Dialog first = ShadowDialog.getLatestDialog();
        // A second build on the same builder dismisses the dialog it had shown before.
        builder.build(list, list.findViewById(android.R.id.content));
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The static call dismisses whichever dialog is current, without needing the builder.
        EdgeDialogBuilder.Build.Companion.dismissCurrentDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
