package com.dalredor.myedgeconnect;

import com.dalredor.myedgeconnect.data.RepositoryProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * The host's part that Robolectric leaves out: the manifest's provider, which builds the
 * Repository. The app's singletons outlive a test in Robolectric's class loader, so they are
 * dropped first, as a new process would have them.
 */
public final class Host {
    private Host() {
    }

    public static void start() {
        clear("com.dalredor.myedgeconnect.data.service.Prefs", "instance");
        clear("com.dalredor.myedgeconnect.domain.use_cases.UseCaseFactory", "instance");
        clear("com.dalredor.myedgeconnect.domain.use_cases.cases.RefreshTokenTimerUseCase", "instance");
        clear("com.dalredor.myedgeconnect.data.service.api.APIWrapper", "service");
        clear("com.dalredor.myedgeconnect.data.service.web_socket.WebSocketWrapper", "service");
        Settings.INSTANCE.setUseLegacy(false);
        Settings.INSTANCE.setUseRemote(false);
        Robolectric.setupContentProvider(RepositoryProvider.class, "com.dalredor.myedgeconnect.repository");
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
}
