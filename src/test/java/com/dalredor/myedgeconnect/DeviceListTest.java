/*
 * Drives DeviceListActivity under Robolectric against the data that Host serves. Each test signs
 * in through Host, launches the activity, and compares the list's rows, as read by Rows.of, with
 * an exact ordered list. Between checks a test edits Host's data, types into the search view or
 * taps refresh, and then waits again. start and stop bracket every test, and a test that signs in
 * as another user calls Host.stop first.
 */
package com.dalredor.myedgeconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredor.myedgeconnect.view.devices.DeviceListActivity;
import com.dalredor.myedgeconnect.view.web_view.DeviceWebViewActivity;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    /**
     * Set by open or Host.launch and read by waitForRows, so a relaunch must replace it before the
     * next wait.
     */
    private DeviceListActivity activity;

    @Before
    public void start() {
        Host.start();
    }

    @After
    public void stop() {
        Host.stop();
    }

    private void open(String username, String password) {
        Host.signIn(username, password);
        activity = Host.launch(DeviceListActivity.class, null);
    }

    /**
     * Polls for up to 20 s. Order matters, since List.equals compares the rows position by
     * position.
     */
    private void waitForRows(String... expected) {
        List<String> want = List.of(expected);
        try {
            Waits.until(20_000, () -> Rows.of(activity).equals(want));
        } catch (AssertionError e) {
            // On timeout the comparison is asserted once more, so the failure shows the wanted and
            // actual rows instead of a bare timeout.
            assertEquals(want, Rows.of(activity));
        }
    }

    @Test
    public void anAdminSeesCustomerAndConnectableDevicesWithTheLanOnesSortedAndFiltered() {
        open("admin", "admin-pass");
        // Lobby panel: the LAN copy (3.2.0) takes over its cloud copy (3.0.0) in its row; a new LAN
        // device is appended until the list is filtered or loaded again; the backup unit is hidden
        waitForRows("Lobby panel A2001 3.2.0", "Roof unit S3001 1.2.0 offline", "Workshop T4001 3.0.1",
                "Bench unit L5001 3.3.0");

        SearchView search = activity.findViewById(R.id.search);
        // Passing false sets the query without submitting it. The filter matches the name here,
        // the serial regardless of case (s3001 finds S3001), and the version (3.3).
        search.setQuery("work", false);
        waitForRows("Workshop T4001 3.0.1");
        search.setQuery("s3001", false);
        waitForRows("Roof unit S3001 1.2.0 offline");
        search.setQuery("3.3", false);
        waitForRows("Bench unit L5001 3.3.0");
        search.setQuery("", false);
        // With the query cleared, the bench unit sorts first instead of trailing the list.
        waitForRows("Bench unit L5001 3.3.0", "Lobby panel A2001 3.2.0", "Roof unit S3001 1.2.0 offline",
                "Workshop T4001 3.0.1");

        // an offline row does nothing; an online one opens the device
        RecyclerView list = activity.findViewById(R.id.list);
        // After the clear the order is Bench, Lobby, Roof, Workshop, so child 2 is the offline
        // Roof unit and child 3 is the online Workshop.
        list.getChildAt(2).findViewById(R.id.click).performClick();
        list.getChildAt(3).findViewById(R.id.click).performClick();
        assertEquals(DeviceWebViewActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Only one activity start was queued, so the click on the offline row started nothing.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void eachRoleGetsItsList() {
        Settings.INSTANCE.setUseRemote(true);
        open("super", "super-pass");
        waitForRows("Boiler room E1001 3.1.0", "Cellar E1002 2.5.0", "Lobby panel A2001 3.0.0",
                "Roof unit S3001 1.2.0 offline", "Workshop T4001 3.0.1");
        // super and support get the same five devices, including E1001 and E1002, which the admin
        // lists in these tests never show; user, below, gets two devices.
        Host.stop();
        Settings.INSTANCE.setUseRemote(true);
        open("support", "support-pass");
        waitForRows("Boiler room E1001 3.1.0", "Cellar E1002 2.5.0", "Lobby panel A2001 3.0.0",
                "Roof unit S3001 1.2.0 offline", "Workshop T4001 3.0.1");
        Host.stop();
        Settings.INSTANCE.setUseRemote(true);
        open("user", "user-pass");
        waitForRows("Lobby panel A2001 3.0.0", "Roof unit S3001 1.2.0 offline");
    }

    @Test
    public void anExpiredTokenIsAnsweredBySigningInAgain() throws Exception {
        // A 1 s token lifetime plus the 1.5 s sleep below means the stored token has already
        // expired when the list loads.
        Host.editData(data -> data.addProperty("tokenLifetimeSeconds", 1));
        Settings.INSTANCE.setUseRemote(true);
        Host.signIn("admin", "admin-pass");
        Thread.sleep(1500);
        activity = Host.launch(DeviceListActivity.class, null);
        waitForRows("Lobby panel A2001 3.0.0", "Roof unit S3001 1.2.0 offline", "Workshop T4001 3.0.1");
    }

    @Test
    public void onlineStateFollowsTheServiceAndTheLanBroadcasts() {
        open("admin", "admin-pass");
        waitForRows("Lobby panel A2001 3.2.0", "Roof unit S3001 1.2.0 offline", "Workshop T4001 3.0.1",
                "Bench unit L5001 3.3.0");
        // Every device except T4001 becomes online, so the Roof unit loses its offline mark and
        // the Workshop gains one.
        Host.editData(data -> {
            for (JsonElement device : data.getAsJsonArray("devices")) {
                String serial = device.getAsJsonObject().get("device_serial_number").getAsString();
                device.getAsJsonObject().addProperty("online", !serial.equals("T4001"));
            }
            data.getAsJsonArray("lan").remove(1); // the bench unit stops broadcasting
        });
        waitForRows("Lobby panel A2001 3.2.0", "Roof unit S3001 1.2.0", "Workshop T4001 3.0.1 offline",
                "Bench unit L5001 3.3.0 offline");
    }

    @Test
    public void aLanUpdateOfTheListBeforeARefreshDoesNotOutliveIt() throws Exception {
        open("admin", "admin-pass");
        // the rows are complete just after a broadcast, and the stand-in sends one every 2 s
        waitForRows("Lobby panel A2001 3.2.0", "Roof unit S3001 1.2.0 offline", "Workshop T4001 3.0.1",
                "Bench unit L5001 3.3.0");
        // Gives the bench unit a new version before it is removed; the final wait expects no bench
        // row at all, so a row from the earlier broadcast must not remain.
        Host.editData(data -> data.getAsJsonArray("lan").get(1).getAsJsonObject().addProperty("softVer", "3.3.1"));
        Thread.sleep(2100); // the next broadcast's update waits for the main thread
        Host.editData(data -> data.getAsJsonArray("lan").remove(1));
        activity.findViewById(R.id.refresh).performClick();
        Thread.sleep(700); // the reloaded list waits behind it, before the broadcast after that
        waitForRows("Lobby panel A2001 3.2.0", "Roof unit S3001 1.2.0 offline", "Workshop T4001 3.0.1");
    }

    @Test
    public void useRemoteHidesTheLanDevicesAndNoDevicesGiveThePlaceholder() {
        Settings.INSTANCE.setUseRemote(true);
        open("admin", "admin-pass");
        waitForRows("Lobby panel A2001 3.0.0", "Roof unit S3001 1.2.0 offline", "Workshop T4001 3.0.1");
        Host.stop();
        Settings.INSTANCE.setUseRemote(true);
        // With no privileges on any device the user's list is empty, and the activity shows one
        // row with the no_devices text.
        Host.editData(data -> data.getAsJsonArray("devices").forEach(d -> d.getAsJsonObject().remove("privileges")));
        open("user", "user-pass");
        waitForRows(activity.getString(R.string.no_devices));
    }

    @Test
    public void theRefreshButtonReloadsTheList() {
        Settings.INSTANCE.setUseRemote(true);
        open("user", "user-pass");
        waitForRows("Lobby panel A2001 3.0.0", "Roof unit S3001 1.2.0 offline");
        // Adds 4 to the Connect to Devices privilege list of the fifth device; the user's reloaded
        // list then gains Workshop T4001.
        Host.editData(data -> data.getAsJsonArray("devices").get(4).getAsJsonObject()
                .getAsJsonObject("privileges").getAsJsonArray("Connect to Devices").add(4));
        activity.findViewById(R.id.refresh).performClick();
        // Checked right after the click, before any waiting, so the loading view must already be
        // visible.
        assertTrue(activity.findViewById(R.id.loading_root).getVisibility() == View.VISIBLE);
        waitForRows("Lobby panel A2001 3.0.0", "Roof unit S3001 1.2.0 offline", "Workshop T4001 3.0.1");
        Waits.until(() -> activity.findViewById(R.id.loading_root).getVisibility() == View.GONE);
    }

    @Test
    public void aFailingServiceShowsTheConnectionError() throws Exception {
        Settings.INSTANCE.setUseRemote(true);
        Host.signIn("admin", "admin-pass");
        // Stopped after sign-in, so signing in succeeds and only the device list load fails.
        Host.stopStandIn();
        activity = Host.launch(DeviceListActivity.class, null);
        Waits.until(45_000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.remote_devices_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The error leaves the activity open instead of finishing it.
        assertFalse(activity.isFinishing());
    }
}
