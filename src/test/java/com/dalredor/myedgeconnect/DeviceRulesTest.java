package com.dalredor.myedgeconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dalredor.myedgeconnect.data.Repository;
import com.dalredor.myedgeconnect.data.repository.device.GroupedDevice;
import com.dalredor.myedgeconnect.data.repository.device.HttpRemoteStatus;
import com.dalredor.myedgeconnect.data.service.DeviceService;
import com.dalredor.myedgeconnect.data.repository.device.LanDeviceRepository;
import com.dalredor.myedgeconnect.data.repository.device.LanDeviceRepositoryKt;
import com.dalredor.myedgeconnect.domain.use_cases.cases.FilterUseCase;
import com.dalredor.myedgeconnect.domain.use_cases.cases.WrapperFilterUseCase;
import com.dalredor.myedgeconnect.entities.Device;
import com.dalredor.myedgeconnect.entities.LanDevice;
import com.dalredor.myedgeconnect.entities.RemoteDevice;
import com.dalredor.myedgeconnect.view.devices.DialogDevicesAdapter;
import com.dalredor.myedgeconnect.view.web_view.DeviceWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {
    /**
     * The online flag is the eighth constructor argument; the name ("Lan " + serial) and URL are
     * derived from the serial so that each test device differs.
     */
    static LanDevice lan(String serial, String version, boolean online) {
        return new LanDevice("Lan " + serial, serial, "EDGE", version, "http://lan/" + serial, "running", true, online, false);
    }

    /**
     * The reporting flag goes last; the filter test shows that reporting devices sort after the
     * others.
     */
    static RemoteDevice remote(String serial, String name, String version, boolean reporting) {
        return new RemoteDevice(name, serial, "ESF", version, true, reporting);
    }

    @After
    public void stop() {
        // Undoes the computation-scheduler hook that the change-detection test installs, so later
        // tests run on real schedulers.
        RxJavaPlugins.reset();
        Host.stop();
    }

    /**
     * The boolean that set returns tells whether the shown device changed, which is why unchanged
     * or outranked updates give false.
     */
    @Test
    public void anOnlineLanCopyTakesPrecedenceOverTheCloudCopy() {
        RemoteDevice cloud = remote("S1", "Cloud", "1.0", true);
        GroupedDevice group = new GroupedDevice(cloud, null);
        assertSame(cloud, group.getDevice());

        LanDevice online = lan("S1", "2.0", true);
        assertTrue(group.set(online));
        assertSame(online, group.getDevice());
        // The update is refused for display but still kept: the LAN copy goes offline later and
        // the group falls back to version 1.1, not 1.0.
        assertFalse("a remote update while the LAN copy is online", group.set(remote("S1", "Cloud", "1.1", true)));
        assertSame(online, group.getDevice());
        assertFalse("a comparable update", group.set(lan("S1", "2.0", true)));

        // Once the LAN copy is offline the cloud copy wins again, and it is the newer cloud copy
        // from the refused update.
        assertTrue(group.set(lan("S1", "2.0", false)));
        assertEquals("1.1", group.getDevice().getSoftVersion());
    }

    @Test
    public void aLanDeviceGoesOfflineAfterSilenceAndTheEmittedOneStaysOnline() {
        TestScheduler time = new TestScheduler();
        // The timeout inside changeDetection then runs on the TestScheduler, so silence passes
        // only through advanceTimeBy and the test never sleeps.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        PublishSubject<Device> broadcasts = PublishSubject.create();
        TestObserver<Device> seen = LanDeviceRepositoryKt.changeDetection(broadcasts, 6500, TimeUnit.MILLISECONDS).test();

        LanDevice first = lan("L1", "1.0", false);
        broadcasts.onNext(first);
        // The incoming device is marked online in place, even though it was built offline.
        assertTrue(first.getOnline());
        time.advanceTimeBy(6000, TimeUnit.MILLISECONDS);
        // This arrives 6000 ms after the first one, inside the 6500 ms window, so the silence
        // timer starts again from here.
        broadcasts.onNext(lan("L1", "1.0", true));
        time.advanceTimeBy(6000, TimeUnit.MILLISECONDS);
        // At 12000 ms only 6000 ms have passed since the last broadcast, short of the 6500 ms
        // window, so no offline value yet.
        seen.assertValueCount(2);

        time.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        // Now 6500 ms have passed since the broadcast at 6000 ms, so the timeout fires and emits a
        // third, offline value.
        seen.assertValueCount(3);
        assertFalse(seen.values().get(2).getOnline());
        // The offline value is a new object: marking it offline does not change the device emitted
        // before.
        assertTrue("the device handed on before is left as it was", seen.values().get(1).getOnline());
    }

    @Test
    public void filterUseCasesMatchNameSerialOrVersionAndPutReportingLast() throws Exception {
        List<Device> devices = List.of(remote("A1", "Boiler", "3.1", true), remote("B2", "Cellar", "2.0", false),
                remote("C3", "Roof", "1.3", false));
        // With no query every device is kept, and the non-reporting B2 and C3 keep their input
        // order ahead of the reporting A1.
        assertEquals(List.of("B2", "C3", "A1"), serials(new FilterUseCase(devices, null).call()));
        // Matching ignores case: "boil" finds the name "Boiler", and "b2" on the next line finds
        // the serial "B2".
        assertEquals(List.of("A1"), serials(new FilterUseCase(devices, "boil").call()));
        assertEquals(List.of("B2"), serials(new FilterUseCase(devices, "b2").call()));
        // "3" matches C3 by its serial and A1 by its version "3.1"; A1 still comes last because it
        // reports.
        assertEquals(List.of("C3", "A1"), serials(new FilterUseCase(devices, "3").call()));

        WrapperFilterUseCase wrapper = new WrapperFilterUseCase();
        TestObserver<ArrayList<Device>> filtered = wrapper.getFilterDevices().test();
        wrapper.applyFilter(devices, "roof").subscribe();
        // The wrapper delivers its result asynchronously on getFilterDevices, so the test waits
        // for the one value instead of reading it at once.
        Waits.until(() -> filtered.valueCount() == 1);
        assertEquals(List.of("C3"), serials(filtered.values().get(0)));
    }

    /**
     * Keeps list order, so the assertions compare order as well as membership.
     */
    private static List<String> serials(List<Device> devices) {
        List<String> serials = new ArrayList<>();
        devices.forEach(d -> serials.add(d.getSerialNumber()));
        return serials;
    }

    @Test
    public void theDialogAdapterBindsRowsAndOpensOnlyOnlineDevices() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Position 0 is the online L1 and position 1 is the offline L2.
        DialogDevicesAdapter adapter = new DialogDevicesAdapter(List.of(lan("L1", "3.0", true), lan("L2", "3.0", false)), activity);
        FrameLayout parent = new FrameLayout(activity);
        android.view.View offline = adapter.getView(1, null, parent);
        assertFalse(offline.findViewById(R.id.click).isClickable());
        // An offline row is marked selected, which Rows reads as "offline".
        assertTrue(offline.isSelected());

        // The offline row is passed back in as the convertView, so binding position 0 must undo
        // its unclickable and selected state.
        adapter.getView(0, offline, parent).findViewById(R.id.click).performClick(); // a recycled row
        android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The web view activity receives the device as a parcelable under "device_extra".
        assertEquals("L1", ((Device) started.getParcelableExtra("device_extra")).getSerialNumber());
        // Rebinding cleared the selection left over from the offline row.
        assertFalse(offline.isSelected());
    }

    @Test
    public void clearingTheServiceEmptiesTheList() {
        Host.start();
        Settings.INSTANCE.setUseRemote(true);
        Host.signIn("user", "user-pass");
        DeviceService service = Repository.Companion.getInstance().getDeviceService();
        TestObserver<List<Device>> lists = service.getDevices().test();
        // Waits for the latest list, not the first, to hold devices, since earlier emissions may
        // be empty.
        Waits.until(() -> lists.valueCount() > 0 && !lists.values().get(lists.valueCount() - 1).isEmpty());
        service.clear();
        // clear must push a new, empty list to subscribers already listening.
        Waits.until(() -> lists.values().get(lists.valueCount() - 1).isEmpty());
        lists.dispose();
    }

    @Test
    public void aStatusPollWithNoUserIsSkippedAndPollingGoesOn() {
        Host.start();
        TestObserver<List<String>> status = new HttpRemoteStatus(Repository.Companion.getInstance()).getStatus().test();
        // Before any sign-in the poll has neither emitted nor failed: with no stored user it skips
        // without an error.
        Waits.until(() -> status.valueCount() == 0 && status.errorCount() == 0);
        Host.signIn("user", "user-pass");
        // The same subscription produces values after sign-in, so polling went on past the skipped
        // round.
        Waits.until(() -> status.valueCount() > 0 || status.errorCount() > 0);
        status.assertNoErrors();
        assertEquals(List.of("E1001", "E1002", "A2001", "T4001"), status.values().get(0));
        status.dispose();
    }

    @Test
    public void lanDevicesHeardWithinASecondAreListed() throws Exception {
        Thread sender = new Thread(() -> {
            // The JSON carries no online field; the repository must mark the heard device online
            // by itself.
            byte[] json = ("{\"name\":\"Probe\",\"serialNumber\":\"P1\",\"device\":\"EDGE\",\"softVer\":\"3.0\","
                    + "\"url\":\"http://probe/\",\"state\":\"running\"}").getBytes(StandardCharsets.UTF_8);
            try (DatagramSocket socket = new DatagramSocket()) {
                // Eight datagrams 100 ms apart span about 800 ms, so the device is still being
                // heard while getDevices collects.
                for (int i = 0; i < 8; i++) {
                    // 8889 is the port on which the LAN repository listens for these broadcasts.
                    socket.send(new DatagramPacket(json, json.length, InetAddress.getLoopbackAddress(), 8889));
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        sender.start();
        // blockingGet returns once the repository's listening window closes, with every device
        // heard in it.
        List<LanDevice> heard = LanDeviceRepository.INSTANCE.getDevices().blockingGet();
        sender.join();
        assertTrue(heard.stream().anyMatch(d -> d.getSerialNumber().equals("P1") && d.getOnline()));
    }
}
