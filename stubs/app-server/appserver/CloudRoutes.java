package appserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The body-fat ("cloud") scale's endpoints of the app server's stand-in: cloud/scale/save keeps a
 * record per user with the time it came in, cloud/scale/list answers the user's records, newest
 * first. Until the device management routes are merged it also answers user/product/bind: one
 * userProductId per user, scale MAC and product, the same one when the scale is bound again.
 */
public class CloudRoutes {

    private final Map<AppServer.User, LinkedList<JsonObject>> records = new HashMap<>();
    private final Map<List<Object>, Integer> bindings = new HashMap<>();

    public CloudRoutes(AppServer server) {
        server.signedIn.put("POST cloud/scale/save", this::save);
        server.signedIn.put("GET cloud/scale/list", call -> AppServer.ok(new ArrayList<>(recordsOf(call.user))));
        server.signedIn.put("PUT user/product/bind", this::bind);
    }

    private Object save(AppServer.Call call) {
        if (!call.body.has("weight") || call.body.get("weight").getAsDouble() <= 0) {
            return AppServer.fail(500, call.msg("体重不能为空", "A weight is needed"));
        }
        JsonObject record = call.body.deepCopy();
        record.addProperty("measureTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        recordsOf(call.user).add(0, record);
        return AppServer.ok(null);
    }

    private Object bind(AppServer.Call call) {
        String macId = call.text("macId");
        if (macId == null || macId.isEmpty()) {
            return AppServer.fail(500, call.msg("设备地址为空", "No device address"));
        }
        List<Object> key = Arrays.<Object>asList(call.user, macId, call.text("productId"));
        if (!bindings.containsKey(key)) {
            bindings.put(key, bindings.size() + 1);
        }
        return AppServer.ok(bindings.get(key));
    }

    public List<JsonObject> recordsOf(AppServer.User user) {
        if (!records.containsKey(user)) {
            records.put(user, new LinkedList<JsonObject>());
        }
        return records.get(user);
    }
}
