package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app server stand-in's kitchen-scale endpoints: the weighings saved for each bound scale (by
 * its userProductId), kept in memory. Registered by AppServer's constructor.
 */
public class ScaleRoutes {

    /** The weighings of each bound scale, oldest first. */
    public final Map<Integer, List<Map<String, Object>>> records = new LinkedHashMap<>();

    public ScaleRoutes(final AppServer server) {
        server.signedIn.put("POST kitchen/scale/save", call -> {
            ManageRoutes.Binding scale = boundScale(server, call, call.text("userDeviceId"));
            if (scale == null) {
                return AppServer.fail(500, call.msg("设备不存在", "No such device"));
            }
            Map<String, Object> record = AppServer.map("total", call.body.get("total").getAsDouble());
            record.put("unitResult", call.text("unit"));
            record.put("recordTime", call.text("recordTime"));
            if (!records.containsKey(scale.id)) records.put(scale.id, new ArrayList<>());
            records.get(scale.id).add(record);
            return AppServer.ok(null);
        });
        server.signedIn.put("GET kitchen/scale/list", call -> {
            ManageRoutes.Binding scale = boundScale(server, call, call.text("userProductId"));
            List<Object> rows = new ArrayList<>();
            if (scale != null && records.containsKey(scale.id)) {
                for (Map<String, Object> record : records.get(scale.id)) rows.add(0, record);
            }
            return AppServer.ok(rows);
        });
    }

    /** The caller's binding with this userProductId, or null. */
    private static ManageRoutes.Binding boundScale(AppServer server, AppServer.Call call, String userProductId) {
        if (server.manage.bindings.containsKey(call.user)) {
            for (ManageRoutes.Binding binding : server.manage.bindings.get(call.user)) {
                if (String.valueOf(binding.id).equals(userProductId)) return binding;
            }
        }
        return null;
    }
}
