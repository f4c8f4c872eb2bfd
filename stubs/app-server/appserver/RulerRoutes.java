package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app server stand-in's waist ruler endpoints: each user's girth records, kept in memory.
 * rules/save keeps one record, rules/list gives them newest first, rules/statistics those of the
 * last week, month, three months ("months") or year, oldest first, and rules/delete drops one of
 * the user's own. Registered by AppServer's constructor.
 */
public class RulerRoutes {

    static final String[] SIZES = {"neckSize", "shoulderSize", "armSize", "chestSize", "waistSize", "buttocksSize",
            "thighSize", "lowerLegSize", "ankleSize", "bicepsSize"};

    public final Map<AppServer.User, List<Map<String, Object>>> records = new LinkedHashMap<>();
    private int nextId = 1;

    public RulerRoutes(AppServer server) {
        server.signedIn.put("POST rules/save", this::save);
        server.signedIn.put("GET rules/list", call -> {
            List<Map<String, Object>> list = new ArrayList<>(of(call.user));
            Collections.reverse(list);
            return AppServer.ok(list);
        });
        server.signedIn.put("GET rules/statistics", this::statistics);
        server.signedIn.put("DELETE rules/delete", call -> {
            String id = call.text("rulerRecordId");
            for (Map<String, Object> record : of(call.user)) {
                if (String.valueOf(record.get("id")).equals(id)) {
                    of(call.user).remove(record);
                    return AppServer.ok(null);
                }
            }
            return AppServer.fail(500, call.msg("记录不存在", "No such record"));
        });
    }

    private List<Map<String, Object>> of(AppServer.User user) {
        if (!records.containsKey(user)) records.put(user, new ArrayList<Map<String, Object>>());
        return records.get(user);
    }

    /** Kept in the order of their record times. */
    private Object save(AppServer.Call call) {
        String time = call.text("recordTime");
        if (time == null || parse(time) == null) {
            return AppServer.fail(500, call.msg("记录时间错误", "Wrong record time"));
        }
        Map<String, Object> record = AppServer.map("id", nextId++);
        for (String size : SIZES) {
            JsonElement value = call.body.get(size);
            record.put(size, value == null || value.isJsonNull() ? 0.0 : value.getAsDouble());
        }
        JsonElement unit = call.body.get("unit");
        record.put("rulerUnit", unit != null && !unit.isJsonNull() && unit.getAsInt() == 2 ? "inch" : "cm");
        record.put("recordTime", time);
        record.put("userProductId", call.text("userProductId"));
        List<Map<String, Object>> list = of(call.user);
        int at = list.size();
        while (at > 0 && parse((String) list.get(at - 1).get("recordTime")).after(parse(time))) at--;
        list.add(at, record);
        return AppServer.ok(null);
    }

    private Object statistics(AppServer.Call call) {
        Calendar from = Calendar.getInstance();
        String range = String.valueOf(call.text("dateSta"));
        if (range.equals("week")) from.add(Calendar.DAY_OF_MONTH, -7);
        else if (range.equals("month")) from.add(Calendar.MONTH, -1);
        else if (range.equals("months")) from.add(Calendar.MONTH, -3);
        else if (range.equals("year")) from.add(Calendar.YEAR, -1);
        else return AppServer.fail(500, call.msg("统计范围错误", "Unknown range"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> record : of(call.user)) {
            if (!parse((String) record.get("recordTime")).before(from.getTime())) list.add(record);
        }
        return AppServer.ok(list);
    }

    private static java.util.Date parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** For a test: a body as the app's SaveRulerRecordRequestBean would send it. */
    public static JsonObject body(String recordTime, double size) {
        JsonObject body = new JsonObject();
        for (String name : SIZES) body.addProperty(name, size);
        body.addProperty("unit", 1);
        body.addProperty("recordTime", recordTime);
        return body;
    }
}
