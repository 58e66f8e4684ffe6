/*
 * Tests token renewal against Host: renewal on a timer while the app is in front and online, a new
 * sign-in after a refused refresh, and a retry after a failure. RxJava's computation scheduler is
 * replaced by a TestScheduler, so the tests move the timer's clock by hand, while network and
 * lifecycle changes go through Robolectric shadows. A local broadcast receiver collects each
 * distinct token from Host.user() on every token-update broadcast, and the tests count those
 * tokens. Further tests cover the foreground counter, user replacement in Room and recovery of a
 * cleared context in two singletons.
 */
package com.dalredor.myedgeconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.Room;

import com.dalredor.myedgeconnect.application.EdgeActivityLifecycleCallbacks;
import com.dalredor.myedgeconnect.data.service.database.AppDatabase;
import com.dalredor.myedgeconnect.data.service.database.Dao.UserDao;
import com.dalredor.myedgeconnect.domain.use_cases.UseCaseFactory;
import com.dalredor.myedgeconnect.domain.use_cases.cases.RefreshTokenTimerUseCase;
import com.dalredor.myedgeconnect.entities.User;
import com.dalredor.myedgeconnect.util.Variables;
import com.dalredor.myedgeconnect.view.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class TokenTest {
    /**
     * Scheduler time moves only in advance. Real-time waits are still needed for the work done on
     * other threads.
     */
    private final TestScheduler time = new TestScheduler();
    /** The tokens announced, each once (a renewal is announced by the use case and by the timer). */
    private final List<String> announced = new ArrayList<>();

    @Before
    public void start() {
        // This is set before Host.start and before any timer is built, because an operator that
        // has already fetched the computation scheduler keeps the real one.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        Host.start();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                User user = Host.user();
                // The token is read from the stored user, not from the intent. A null user, such
                // as after signing out, adds nothing.
                if (user != null && !announced.contains(user.getToken())) {
                    announced.add(user.getToken());
                }
            }
        }, new IntentFilter(Variables.Broadcast.TOKEN_UPDATE));
    }

    @After
    public void stop() {
        Host.stop();
        RxJavaPlugins.reset();
    }

    private void advance(long seconds) {
        time.advanceTimeBy(seconds, TimeUnit.SECONDS);
    }

    /**
     * Waits until at least count tokens are seen, then sleeps 300 ms and idles once more so that a
     * late extra announcement would land, and only then asserts the exact count. For example,
     * waitForAnnouncements(2) after an advance also proves that no third renewal happened.
     */
    private void waitForAnnouncements(int count) {
        Waits.until(() -> announced.size() >= count);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The condition is true at once, so this only runs the main looper one more time.
        Waits.until(() -> true);
        assertEquals(count, announced.size());
    }

    /**
     * Feeds the change straight to every network callback the app registered with the shadow
     * ConnectivityManager. Gain and loss both use a shadow Network with id 1.
     */
    private static void network(boolean available) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            if (available) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            } else {
                callback.onLost(ShadowNetwork.newInstance(1));
            }
        }
    }

    @Test
    public void theTokenIsRenewedWhileTheAppIsInFrontAndOnline() {
        Host.signIn("admin", "admin-pass");
        String first = Host.user().getToken();
        SettingsActivity settings = Host.launch(SettingsActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // in the foreground
        network(true);
        // The first renewal comes as soon as foreground and network both hold, before any clock
        // advance, and must already differ from the sign-in token.
        waitForAnnouncements(1);
        assertNotEquals(first, announced.get(0));

        advance(300); // token_refresh_time
        waitForAnnouncements(2);
        assertNotEquals(announced.get(0), announced.get(1));

        // While offline, a full period passes with no renewal, so the count stays at 2. Coming
        // back online then renews at once, without a clock advance.
        network(false);
        advance(300);
        waitForAnnouncements(2);
        network(true);
        waitForAnnouncements(3);

        Host.controller(settings).pause().stop(); // in the background
        // Idling 500 ms lets the background change through before the clock moves. The next full
        // period must then bring no renewal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        advance(300);
        waitForAnnouncements(3);
    }

    @Test
    public void aRefusedRefreshSignsInAgainAndAFailedOneTriesAgainShortlyAfter() throws Exception {
        // With the lifetime at one second, the 1.5 s sleep below leaves the sign-in token expired
        // before the timer starts.
        Host.editData(data -> data.addProperty("tokenLifetimeSeconds", 1));
        Host.signIn("admin", "admin-pass");
        Thread.sleep(1500);
        // The timer's flags are driven directly here, not through an activity and the connectivity
        // shadow.
        RefreshTokenTimerUseCase timer = RefreshTokenTimerUseCase.Companion.getInstance(RuntimeEnvironment.getApplication());
        timer.setInForeground(true);
        timer.setHasInternetAccess(true);
        timer.setHasInternetAccess(true); // one timer still
        // The sign-in token has expired by now, so this single announcement has to come from a
        // sign-in made again after the refused refresh.
        waitForAnnouncements(1);

        Thread.sleep(1500);
        // Changes the password of users[2] in Host's data, so that both the refresh with the
        // expired token and the new sign-in are refused.
        Host.editData(data -> data.getAsJsonArray("users").get(2).getAsJsonObject().addProperty("password", "changed"));
        advance(300);
        // Waits one real second while idling the main looper, so both refused calls finish before
        // the clock moves.
        long end = System.currentTimeMillis() + 1000;
        Waits.until(() -> System.currentTimeMillis() > end); // refresh and sign-in both refused
        // Nine more seconds leave the count at 1, so no renewal succeeds while the password is
        // changed. After the password is restored, one more second brings the retry and the second
        // token.
        advance(9);
        waitForAnnouncements(1);
        Host.editData(data -> data.getAsJsonArray("users").get(2).getAsJsonObject().addProperty("password", "admin-pass"));
        advance(1); // short_refresh__time
        waitForAnnouncements(2);
    }

    @Test
    public void theAppIsInFrontFromTheFirstStartedActivityToTheLastStopped() {
        List<String> events = new ArrayList<>();
        // Builds the lifecycle counter on its own, with a callback that records each switch in
        // events.
        EdgeActivityLifecycleCallbacks counter = new EdgeActivityLifecycleCallbacks(new EdgeActivityLifecycleCallbacks.LifecycleCallback() {
            @Override
            public void onForeground() {
                events.add("foreground");
            }

            @Override
            public void onBackground() {
                events.add("background");
            }
        });
        Activity a = Robolectric.buildActivity(Activity.class).get();
        Activity b = Robolectric.buildActivity(Activity.class).get();
        counter.onActivityStarted(a);
        counter.onActivityStarted(b);
        // After both starts, one second of idling yields a single foreground event. Stopping only
        // one of the two started activities must not report background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        counter.onActivityStopped(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("foreground"), events);
        counter.onActivityStopped(b);
        // After the last stop, 500 ms of main-looper time is enough for the background event to
        // arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("foreground", "background"), events);
    }

    @Test
    public void aUserSavedAgainReplacesTheStoredOne() {
        // An in-memory Room database that allows main-thread queries keeps this test synchronous
        // and off disk.
        UserDao users = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build().userDao();
        User user = new User();
        user.setUId(3);
        user.setRoles(new ArrayList<>());
        user.setToken("first");
        users.insert(user);
        user.setToken("renewed");
        // The second insert uses the same uId, so it must replace the first row: getUser then
        // returns the renewed token.
        users.insert(user);
        assertEquals("renewed", users.getUser().getToken());
    }

    @Test
    public void aCollectedContextIsTakenAnewFromTheNextCaller() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Clears the factory singleton's context reference, as after garbage collection. A use
        // case must still be built, taking the context passed to getInstance.
        UseCaseFactory.Companion.getInstance(app).setContextReference(new WeakReference<>(null));
        assertNotNull(UseCaseFactory.Companion.getInstance(app).getIsLoggedInUseCase());

        // The timer's contextReference field is cleared through reflection. setAccessible grants
        // access to the field whatever its visibility. reLogIn must then still return a value.
        Field reference = RefreshTokenTimerUseCase.class.getDeclaredField("contextReference");
        reference.setAccessible(true);
        reference.set(RefreshTokenTimerUseCase.Companion.getInstance(app), new WeakReference<>(null));
        assertNotNull(RefreshTokenTimerUseCase.Companion.getInstance(app).reLogIn());
    }
}
