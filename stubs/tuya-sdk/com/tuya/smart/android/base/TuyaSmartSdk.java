package com.tuya.smart.android.base;

import android.app.Application;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Tuya SDK's base: the application and the event bus that the event senders post to. */
public class TuyaSmartSdk {
    private static Application application;
    private static final EventBus EVENT_BUS = new EventBus();

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /** Whether the application was built debuggable. */
    public static boolean isDebug() {
        return application != null && (application.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static EventBus getEventBus() {
        return EVENT_BUS;
    }

    /** Hands each posted event to the registered receivers' onEvent/onEventMainThread methods for its type. */
    public static class EventBus {
        private final List<Object> receivers = new CopyOnWriteArrayList<>();

        public void register(Object receiver) {
            receivers.add(receiver);
        }

        public void unregister(Object receiver) {
            receivers.remove(receiver);
        }

        /**
         * Every matching method runs at once on the posting thread, even onEventMainThread, unlike
         * the SDK's greenrobot-style bus, which delivers onEventMainThread handlers on the main
         * thread.
         */
        public void post(Object event) {
            for (Object receiver : receivers) {
                for (Method method : receiver.getClass().getMethods()) {
                    if ((method.getName().equals("onEvent") || method.getName().equals("onEventMainThread"))
                            && method.getParameterTypes().length == 1 && method.getParameterTypes()[0].isInstance(event)) {
                        try {
                            method.invoke(receiver, event);
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
    }
}
