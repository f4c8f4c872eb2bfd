package appserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The body-fat ("cloud") scale's endpoints of the app server's stand-in: cloud/scale/save keeps a
 * record per user with the time it came in, cloud/scale/list answers the user's records, newest
 * first.
 */
public class CloudRoutes {

    private final Map<AppServer.User, LinkedList<JsonObject>> records = new HashMap<>();

    public CloudRoutes(AppServer server) {
        server.signedIn.put("POST cloud/scale/save", this::save);
        server.signedIn.put("GET cloud/scale/list", call -> AppServer.ok(new ArrayList<>(recordsOf(call.user))));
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

    public List<JsonObject> recordsOf(AppServer.User user) {
        if (!records.containsKey(user)) {
            records.put(user, new LinkedList<JsonObject>());
        }
        return records.get(user);
    }
}
