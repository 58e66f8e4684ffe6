/*
 * Tests the Settings object and everything that follows it. The useRemote switch decides which
 * devices the list shows, and the useLegacy switch triggers a new sign-in on another service and
 * moves device status to the web socket. It also covers saving and loading through shared
 * preferences, the change notices on settingsUpdated, and the web socket message transform. Each
 * test starts with Host.start and ends with Host.stop, which ends the launched activities and sets
 * both switches back to false.
 */
package com.dalredor.myedgeconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.appcompat.widget.SwitchCompat;

import com.dalredor.myedgeconnect.core.CallHandler;
import com.dalredor.myedgeconnect.data.repository.device.RemoteStatusSwitch;
import com.dalredor.myedgeconnect.data.service.web_socket.EdgeWebSocketListener;
import com.dalredor.myedgeconnect.data.service.web_socket.WebSocketWrapper;
import com.dalredor.myedgeconnect.view.SettingsActivity;
import com.dalredor.myedgeconnect.view.devices.DeviceListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.WebSocket;
import okio.ByteString;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void start() {
        Host.start();
    }

    @After
    public void stop() {
        Host.stop();
    }

    /**
     * Sorted so that the comparisons do not depend on the order the list shows its rows in.
     */
    private static List<String> names(DeviceListActivity list) {
        List<String> rows = new ArrayList<>(Rows.of(list));
        rows.sort(null);
        return rows;
    }

    @Test
    public void theSwitchesAreKeptAndUseRemoteDropsTheLanDevices() {
        Host.signIn("admin", "admin-pass");
        DeviceListActivity list = Host.launch(DeviceListActivity.class, null);
        // Waits for the LAN-only bench unit, which proves the LAN devices are listed while
        // useRemote is off.
        Waits.until(20_000, () -> names(list).contains("Bench unit L5001 3.3.0"));

        SettingsActivity settings = Host.launch(SettingsActivity.class, null);
        SwitchCompat remote = settings.findViewById(R.id.swUseRemote);
        assertFalse(remote.isChecked());
        remote.performClick();
        // With useRemote on, the list matches these three cloud rows exactly, so the bench unit is
        // gone.
        Waits.until(20_000, () -> names(list).equals(List.of("Lobby panel A2001 3.0.0", "Roof unit S3001 1.2.0 offline", "Workshop T4001 3.0.1")));

        Host.stop(); // the app is left: the switch is saved on pause, and loaded again on start
        Host.start();
        // Host.stop reset the switches to false, so only this load can bring back the true saved
        // on pause.
        Settings.INSTANCE.load(RuntimeEnvironment.getApplication());
        settings = Host.launch(SettingsActivity.class, null);
        remote = settings.findViewById(R.id.swUseRemote);
        assertTrue(remote.isChecked());
        remote.performClick();
        // The click writes to Settings at once, without waiting for a pause.
        assertFalse(Settings.INSTANCE.getUseRemote());
    }

    @Test
    public void useLegacySignsInAgainOnTheLegacyServiceAndTakesStatusFromTheWebSocket() {
        Host.signIn("admin", "admin-pass");
        String token = Host.user().getToken();
        // admin is now known on the legacy service only, and one device goes offline
        Host.editData(data -> {
            JsonArray hosts = new JsonArray();
            hosts.add("service-b.example");
            // The third user is given only the legacy host, so signing in again on the legacy
            // service is the only way to get a token.
            data.getAsJsonArray("users").get(2).getAsJsonObject().add("hosts", hosts);
            for (JsonElement device : data.getAsJsonArray("devices")) {
                device.getAsJsonObject().addProperty("online", true);
            }
        });
        Settings.INSTANCE.setUseRemote(true);
        DeviceListActivity list = Host.launch(DeviceListActivity.class, null);

        SettingsActivity settings = Host.launch(SettingsActivity.class, null);
        ((SwitchCompat) settings.findViewById(R.id.swUseLegacy)).performClick();
        // A new, different token shows that switching useLegacy signed in again.
        Waits.until(20_000, () -> Host.token() != null && !token.equals(Host.token()));
        // All three rows are online, with no "offline" mark, once status comes from the web
        // socket.
        Waits.until(20_000, () -> names(list).equals(List.of("Lobby panel A2001 3.0.0", "Roof unit S3001 1.2.0", "Workshop T4001 3.0.1")));

        // The fifth device entry is set offline, and the row that then shows "offline" is the
        // Workshop T4001.
        Host.editData(data -> data.getAsJsonArray("devices").get(4).getAsJsonObject().addProperty("online", false));
        Waits.until(20_000, () -> names(list).equals(List.of("Lobby panel A2001 3.0.0", "Roof unit S3001 1.2.0", "Workshop T4001 3.0.1 offline")));

        SharedPreferences saved = SettingsKt.getAppPreferences(settings);
        // The settings activity saves its switches on pause, which the preference read below
        // depends on.
        Host.controller(settings).pause();
        assertTrue(saved.getBoolean("useLegacy", false));

        // off: signed in again on the production service, where admin is now known alone
        String legacyToken = Host.user().getToken();
        // The user's only host becomes the production one, so switching back can succeed only
        // there.
        Host.editData(data -> data.getAsJsonArray("users").get(2).getAsJsonObject().getAsJsonArray("hosts")
                .set(0, new com.google.gson.JsonPrimitive("service-a.example")));
        // Resumed first, so the click acts on a running screen after the pause above.
        Host.controller(settings).resume();
        ((SwitchCompat) settings.findViewById(R.id.swUseLegacy)).performClick();
        // A new token after the legacy one shows the second sign-in took place.
        Waits.until(20_000, () -> Host.token() != null && !legacyToken.equals(Host.token()));
    }

    @Test
    public void theStatusSourceFollowsUseLegacy() {
        // The first source is taken while useLegacy is off and the second while it is on.
        RemoteStatusSwitch sources = new RemoteStatusSwitch(() -> Observable.just(List.of("http")),
                () -> Observable.just(List.of("ws")));
        TestObserver<List<String>> status = sources.getStatus().test();
        Settings.INSTANCE.setUseLegacy(true);
        Settings.INSTANCE.setUseRemote(true);
        Settings.INSTANCE.setUseLegacy(false);
        // Four values: the first source on subscribe, then one for each of the three setting
        // changes. useRemote also re-emits the current source, the second one, because useLegacy
        // is still on at that point.
        status.assertValues(List.of("http"), List.of("ws"), List.of("ws"), List.of("http"));
    }

    @Test
    public void settingsAreSavedAndLoadedAndTellWhatChanged() {
        SharedPreferences prefs = SettingsKt.getAppPreferences(RuntimeEnvironment.getApplication());
        TestObserver<String> updates = Settings.INSTANCE.getSettingsUpdated().test();
        // The first set sends "useRemote"; the same value set again sends nothing.
        Settings.INSTANCE.setUseRemote(true);
        Settings.INSTANCE.setUseRemote(true);
        Settings.INSTANCE.save(prefs);
        // This change back to false sends the second "useRemote".
        Settings.INSTANCE.setUseRemote(false);
        // The load restores true, which sends the third "useRemote", and it also sends
        // "useLegacy".
        Settings.INSTANCE.load(prefs);
        assertTrue(Settings.INSTANCE.getUseRemote());
        assertFalse(Settings.INSTANCE.getUseLegacy());
        // a change is told once; a load tells useLegacy even when it is unchanged
        updates.assertValues("useRemote", "useRemote", "useRemote", "useLegacy");
    }

    @Test
    public void theWebSocketMessageKeepsThePartAfterTheFirstDashAlsoInABinaryFrame() {
        WebSocketWrapper wrapper = WebSocketWrapper.Wrapper.getWebSocketService(RuntimeEnvironment.getApplication());
        // "x-12" gives "12", and "y-34-z" gives "34", so the text from the second dash on is
        // dropped as well.
        assertEquals(List.of("12", "34"), wrapper.new Transform().invoke("[\"x-12\",\"y-34-z\"]"));

        List<List<? extends String>> received = new ArrayList<>();
        EdgeWebSocketListener<List<? extends String>> listener = new EdgeWebSocketListener<>(wrapper.new Transform(), new CallHandler<>() {
            @Override
            protected void resultChanged(List<? extends String> result) {
                received.add(result);
            }
        });
        // A WebSocket proxy that answers null to every call, enough for a listener that only reads
        // the message.
        WebSocket socket = (WebSocket) Proxy.newProxyInstance(WebSocket.class.getClassLoader(), new Class<?>[] {WebSocket.class}, (p, m, a) -> null);
        // A binary frame whose bytes decode as UTF-8 goes through the same transform as a text
        // message.
        listener.onMessage(socket, ByteString.encodeUtf8("[\"x-12\"]"));
        // resultChanged may be called on another thread, so the test waits instead of asserting at
        // once.
        Waits.until(() -> !received.isEmpty());
        assertEquals(List.of("12"), received.get(0));
    }
}
