/*
 * Tests the device web view screen for cloud and LAN devices: the URL it loads, the orientation it
 * asks for, and the JavaScript message with the token that it evaluates when a page finishes. open
 * routes a device through Navigator to capture the intent, then launches the web view activity
 * with that intent through Host and waits for the first load. pageFinished calls the WebViewClient
 * directly, because Robolectric's WebView loads no pages. Further tests check the API version
 * chosen per device type and version, Version ordering, and Parcel round trips of both device
 * kinds.
 */
package com.dalredor.myedgeconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.webkit.WebView;

import com.dalredor.myedgeconnect.data.Version;
import com.dalredor.myedgeconnect.data.repository.device.ApiVersion;
import com.dalredor.myedgeconnect.data.repository.device.DeviceApiVersion;
import com.dalredor.myedgeconnect.entities.Device;
import com.dalredor.myedgeconnect.entities.LanDevice;
import com.dalredor.myedgeconnect.entities.RemoteDevice;
import com.dalredor.myedgeconnect.view.devices.DeviceListActivity;
import com.dalredor.myedgeconnect.view.navigator.Navigator;
import com.dalredor.myedgeconnect.view.web_view.DeviceWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    /**
     * Set by open or by the first test, so that pageFinished can find the activity's WebView.
     */
    private DeviceWebViewActivity activity;

    @Before
    public void start() {
        Host.start();
        Host.signIn("admin", "admin-pass");
    }

    @After
    public void stop() {
        Host.stop();
    }

    private ShadowWebView open(Device device) {
        // Navigator needs an activity to start from, and a plain set-up Activity is enough. The
        // intent it starts is then taken from the application's queue.
        Navigator.INSTANCE.navigateToDeviceWebView(Robolectric.buildActivity(Activity.class).setup().get(), device);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Host.launch(DeviceWebViewActivity.class, intent);
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.web));
        // The URL is loaded after launch, so the test polls for it.
        Waits.until(() -> web.getLastLoadedUrl() != null);
        return web;
    }

    private void pageFinished(ShadowWebView web, String url) {
        web.getWebViewClient().onPageFinished((WebView) activity.findViewById(R.id.web), url);
    }

    @Test
    public void aTappedNewCloudDeviceOpensItsInterfaceAndGetsTheCredentialOnce() {
        // With remote use switched on, the list is awaited until it shows three rows, with a 20 s
        // timeout.
        Settings.INSTANCE.setUseRemote(true);
        DeviceListActivity list = Host.launch(DeviceListActivity.class, null);
        Waits.until(20_000, () -> Rows.of(list).size() == 3);
        ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.list)).getChildAt(2)
                .findViewById(R.id.click).performClick(); // Workshop, AA128T 3.0.1
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Host.launch(DeviceWebViewActivity.class, intent);
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.web));
        Waits.until(() -> web.getLastLoadedUrl() != null);
        String url = "https://remote.service-a.example/AA128T-interface-3.0.1";
        assertEquals(url, web.getLastLoadedUrl());
        // This 3.0.1 device gets full-sensor rotation, while the 2.5.0-beta device below gets
        // sensor portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());

        // A finish at a different URL must get no message, so nothing is evaluated.
        pageFinished(web, "https://other.example/AA128T-interface-3.0.1");
        assertNull(web.getLastEvaluatedJavascript());
        pageFinished(web, url);
        String token = Host.user().getToken();
        // The message holds the user's current token, the serial with box- in front, and the
        // socket host, and it is posted to the origin of the loaded page.
        assertEquals("javascript:(function(){window.postMessage('{\"token\":\"" + token + "\", \"serial\":\"box-T4001\","
                + " \"responseCode\":\"1234\", \"host\": \"ws.service-a.example\"}','https://remote.service-a.example');})()",
                web.getLastEvaluatedJavascript());
        ((WebView) activity.findViewById(R.id.web)).evaluateJavascript("mark", null);
        // The marker script overwrites the last evaluated script, so the next check shows that a
        // second finish of the same URL evaluated nothing.
        pageFinished(web, url);
        assertEquals("not again for the same transfer", "mark", web.getLastEvaluatedJavascript());
    }

    @Test
    public void anOldCloudDeviceLoadsRemoteHtmlAndGetsNothing() {
        // The version 2.5.0-beta appears as 2.5.0 in the path, so the part after the dash is
        // dropped, and the token travels in the query string.
        ShadowWebView web = open(new RemoteDevice("Cellar", "E1002", "EDGE", "2.5.0-beta", true, false));
        assertEquals("https://remote.service-a.example/remote.html?isMobileApp=true&serial=box-E1002"
                + "&host=ws.service-a.example&token=" + Host.user().getToken() + "&path=EDGE-interface-2.5.0",
                web.getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        pageFinished(web, web.getLastLoadedUrl());
        assertNull(web.getLastEvaluatedJavascript());
    }

    @Test
    public void aNewLanDeviceLoadsItsOwnUrlAndBackCloses() {
        ShadowWebView web = open(new LanDevice("Bench unit", "L5001", "EDGE", "3.3.0", "http://bench.lan.example/", "running", true, true, false));
        assertEquals("http://bench.lan.example/", web.getLastLoadedUrl());
        // Pressing back on this screen finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theApiVersionFollowsTheTypeAndVersion() {
        // ESF switches to V2 at 1.1. EDGE is still V1 at 2.99.1, and lowercase edge at 3 gives V2.
        // AA128 is V1 at 2.9 and V2 at 10.0.
        assertEquals(ApiVersion.V1, DeviceApiVersion.Companion.getApi(remote("ESF", "1.0.9")));
        assertEquals(ApiVersion.V2, DeviceApiVersion.Companion.getApi(remote("ESF", "1.1")));
        assertEquals(ApiVersion.V1, DeviceApiVersion.Companion.getApi(remote("EDGE", "2.99.1")));
        assertEquals(ApiVersion.V2, DeviceApiVersion.Companion.getApi(remote("edge", "3")));
        assertEquals(ApiVersion.V1, DeviceApiVersion.Companion.getApi(remote("AA128", "2.9")));
        assertEquals(ApiVersion.V2, DeviceApiVersion.Companion.getApi(remote("AA128", "10.0")));

        // 3.10 ranks above 3.9, so parts compare as numbers. 3.0-rc1 equals 3, so a dash suffix
        // and a trailing zero part do not count.
        assertTrue(new Version("3.10").compareTo(new Version("3.9")) > 0);
        assertTrue(new Version("3.0-rc1").compareTo(new Version("3")) == 0);
        assertTrue(new Version("2.9.9").compareTo(new Version("3")) < 0);
    }

    private static RemoteDevice remote(String type, String version) {
        return new RemoteDevice("D", "S", type, version, true, false);
    }

    @Test
    public void bothDeviceKindsSurviveTheParcel() {
        RemoteDevice cloud = new RemoteDevice("Cellar", "E1002", "EDGE", "2.5.0", true, true);
        LanDevice lan = new LanDevice("Bench", "L5001", "EDGE", "3.3.0", "http://bench/", "init", false, false, true);
        assertEquals(cloud, roundTrip(cloud, RemoteDevice.CREATOR));
        assertEquals(lan, roundTrip(lan, LanDevice.CREATOR));
    }

    private static <T extends android.os.Parcelable> T roundTrip(T value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds to position 0 so that createFromParcel reads from the start of the written data.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }
}
