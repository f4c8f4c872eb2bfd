package appserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app server stand-in's endpoints of the second timer: user/bluetooth/setting answers the
 * Bluetooth setting kept for the signed-in user (the name the timer advertises, its service and
 * write characteristic); a user without one gets the default.
 */
public class TimerRoutes {
    public static final String DEFAULT_NAME = "ZQTimer";
    public static final String UART_SERVICE = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String UART_WRITE = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";

    public final Map<AppServer.User, Map<String, Object>> settings = new ConcurrentHashMap<>();

    public TimerRoutes(AppServer server) {
        server.signedIn.put("GET user/bluetooth/setting", call -> AppServer.ok(setting(call.user)));
    }

    public Map<String, Object> setting(AppServer.User user) {
        Map<String, Object> setting = settings.get(user);
        if (setting == null) {
            setting = AppServer.map("name", DEFAULT_NAME);
            setting.put("serviceUuid", UART_SERVICE);
            setting.put("characteristicUuid", UART_WRITE);
            settings.put(user, setting);
        }
        return setting;
    }
}
