package com.dalredor.myedgeconnect;

import android.app.Activity;
import android.content.Intent;

import com.dalredor.myedgeconnect.data.Repository;
import com.dalredor.myedgeconnect.data.RepositoryProvider;
import com.dalredor.myedgeconnect.domain.use_cases.cases.LogInUseCase;
import com.dalredor.myedgeconnect.entities.Credential;
import com.dalredor.myedgeconnect.entities.User;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The host's part that Robolectric leaves out: the manifest's provider, which builds the
 * Repository, and the end of the process after each test. It also starts the stand-in EDGE service
 * (stubs/edge) once for this JVM, on a fresh copy of its data for each test.
 */
public final class Host {
    private static final List<ActivityController<?>> CONTROLLERS = new ArrayList<>();
    public static final Path DATA = Path.of(System.getProperty("edge.dir"), "data.json");

    private Host() {
    }

    public static void start() {
        startStandIn();
        Robolectric.setupContentProvider(RepositoryProvider.class, "com.dalredor.myedgeconnect.repository");
    }

    /** Builds an activity as the host would open it; stop() ends it. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.add(controller);
        return controller.get();
    }

    /** The controller of an activity that launch() opened, to move it through its lifecycle. */
    public static ActivityController<?> controller(Activity activity) {
        return CONTROLLERS.stream().filter(c -> c.get() == activity).findFirst().orElseThrow();
    }

    /**
     * Ends the activities that launch() opened, and the process: the app's singletons, which
     * outlive a test in Robolectric's class loader, are dropped before the next test's application.
     */
    public static void stop() {
        for (ActivityController<?> controller : CONTROLLERS) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        CONTROLLERS.clear();
        clear("com.dalredor.myedgeconnect.data.service.Prefs", "instance");
        clear("com.dalredor.myedgeconnect.domain.use_cases.UseCaseFactory", "instance");
        clear("com.dalredor.myedgeconnect.domain.use_cases.cases.RefreshTokenTimerUseCase", "instance");
        clear("com.dalredor.myedgeconnect.data.service.api.APIWrapper", "service");
        clear("com.dalredor.myedgeconnect.data.service.web_socket.WebSocketWrapper", "service");
        Settings.INSTANCE.setUseLegacy(false);
        Settings.INSTANCE.setUseRemote(false);
    }

    /** Signs in through the app's own use case, as the sign-in button does. */
    public static void signIn(String username, String password) {
        Single.fromCallable(() -> new LogInUseCase(new Credential(username, password)).call())
                .subscribeOn(Schedulers.io()).blockingGet();
    }

    private static void clear(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void startStandIn() {
        try {
            Files.createDirectories(DATA.getParent());
            write(Files.readString(Path.of(System.getProperty("edge.data"))));
            // A JVM-wide mark: Robolectric may load this class in more than one sandbox.
            if (System.getProperties().get("edge.standIn") instanceof Process || running()) {
                return;
            }
            String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
            Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                    "edge.EdgeStandIn", DATA.toString(), DATA.getParent().toString())
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (!"ready".equals(line)) {
                throw new AssertionError("the stand-in EDGE service did not start: " + line);
            }
            System.getProperties().put("edge.standIn", process);
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Stops the stand-in started here; the next start() starts it again. */
    public static void stopStandIn() throws InterruptedException {
        Process process = (Process) System.getProperties().remove("edge.standIn");
        process.destroy();
        process.waitFor();
    }

    /** The stored user, read off the main thread as Room wants. */
    public static User user() {
        return Single.fromCallable(() -> java.util.Optional.ofNullable(Repository.Companion.getInstance().getUser()))
                .subscribeOn(Schedulers.io()).blockingGet().orElse(null);
    }

    /** The stored user's token, or null while none is stored (a sign-in replaces the user). */
    public static String token() {
        User user = user();
        return user == null ? null : user.getToken();
    }

    /** One started by hand (see README) serves as well. */
    private static boolean running() {
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Changes the stand-in's data file, which it reads again. */
    public static void editData(Consumer<JsonObject> edit) {
        try {
            JsonObject data = new JsonParser().parse(Files.readString(DATA)).getAsJsonObject();
            edit.accept(data);
            write(data.toString());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Written whole at once, so that the stand-in never reads half a file. */
    private static void write(String data) throws IOException {
        Path next = DATA.resolveSibling("data.json.next");
        Files.writeString(next, data);
        Files.move(next, DATA, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
