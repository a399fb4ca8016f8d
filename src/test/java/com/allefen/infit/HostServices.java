package com.allefen.infit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The system's part for the app's services, shared by the start and the tests: a service the app
 * starts is created once and gets each command on the main looper, and is destroyed when it stops
 * itself or is stopped; a service the app binds is created and hands its binder to the connection.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class HostServices extends ShadowContextImpl {

    private static final Map<String, Service> sRunning = new LinkedHashMap<>();

    /** the running instance of this service, or null */
    public static <T extends Service> T running(Class<T> type) {
        return type.cast(sRunning.get(type.getName()));
    }

    private static Service create(ComponentName component) {
        Service service = sRunning.get(component.getClassName());
        if (service == null) {
            ServiceController<? extends Service> controller;
            try {
                controller = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // known before onCreate, which runs the main looper: a command queued meanwhile finds it
            service = controller.get();
            sRunning.put(component.getClassName(), service);
            controller.create();
        }
        return service;
    }

    private static void destroy(String name) {
        Service service = sRunning.remove(name);
        if (service != null) {
            service.onDestroy();
        }
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        if (intent.getComponent() != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                Service service = create(intent.getComponent());
                service.onStartCommand(intent, 0, 1);
                if (shadowOf(service).isStoppedBySelf()) {
                    destroy(intent.getComponent().getClassName());
                }
            });
        }
        return name;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        if (intent.getComponent() != null) {
            destroy(intent.getComponent().getClassName());
        }
        return super.stopService(intent);
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        // the service is created on the main thread, whichever thread binds it
        new Handler(Looper.getMainLooper()).post(() -> {
            if (intent.getComponent() != null) {
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                        intent, intent.getComponent(), create(intent.getComponent()).onBind(intent));
            }
            super.bindService(intent, connection, flags);
        });
        return true;
    }

    /** each test starts with no service running: those of the test before are destroyed */
    public static class Reset implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            for (String name : sRunning.keySet().toArray(new String[0])) {
                destroy(name);
            }
        }
    }
}
