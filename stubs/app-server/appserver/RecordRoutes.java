package appserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The skipping-rope records of the app server stand-in. product/record/save keeps each posted
 * session per user and device, stamped with the server's clock; product/record/detail answers one;
 * product/record/statistics sums a device's sessions of a day, a week (Monday to Sunday), a month
 * or a year and lists them (a year: by month); product/record/statistics/list lists the sessions of
 * such a period; share/save keeps the shared picture.
 */
public class RecordRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static class Record {
        public long id;
        public AppServer.User user;
        public int userProductId;
        public LocalDateTime time;
        public int cumulativeNumber;
        public int outEnergy;
        public int usageTime;
        public int type;
        public int maxFrequency;
        /** The session as the app posted it. */
        public JsonObject body;
    }

    public static class Picture {
        public AppServer.User user;
        public int userProductId;
        public byte[] bytes;
    }

    public final List<Record> records = new ArrayList<>();
    public final List<Picture> pictures = new ArrayList<>();
    /** The device names by userProductId, as the device routes bind them. */
    public final Map<Integer, String> productNames = new ConcurrentHashMap<>();
    public Clock clock = Clock.systemDefaultZone();

    RecordRoutes(AppServer server) {
        server.signedIn.put("POST product/record/save", this::save);
        server.signedIn.put("GET product/record/detail", this::detail);
        server.signedIn.put("GET product/record/statistics", call -> statistics(call, false));
        server.signedIn.put("GET product/record/statistics/list", call -> statistics(call, true));
        server.signedIn.put("POST share/save", this::share);
    }

    private Object save(AppServer.Call call) {
        if (!call.body.has("userProductId") || !call.body.has("record")) {
            return AppServer.fail(500, call.msg("参数错误", "Missing userProductId or record"));
        }
        JsonObject body = call.body.getAsJsonObject("record");
        Record record = new Record();
        record.id = records.size() + 1;
        record.user = call.user;
        record.userProductId = call.body.get("userProductId").getAsInt();
        record.time = LocalDateTime.now(clock);
        record.cumulativeNumber = number(body, "cumulativeNumber");
        record.outEnergy = number(body, "outEnergy");
        record.usageTime = number(body, "usageTime");
        record.type = number(body, "type");
        record.maxFrequency = number(call.body, "maxFrequency");
        record.body = call.body;
        records.add(record);
        return AppServer.ok(record.id);
    }

    private Object detail(AppServer.Call call) {
        for (Record record : records) {
            if (record.user == call.user && String.valueOf(record.id).equals(call.query.get("recordId"))) {
                Map<String, Object> data = item(record);
                data.put("type", String.valueOf(record.type));
                data.put("productName", productNames.getOrDefault(record.userProductId, ""));
                data.put("maxFrequency", String.valueOf(record.maxFrequency));
                data.put("recordItemList", new ArrayList<>());
                return AppServer.ok(data);
            }
        }
        return AppServer.fail(500, call.msg("记录不存在", "No such record"));
    }

    /** The period that beginDate opens: DAY "yyyy-MM-dd", WEEK any day of it, MONTH "yyyy-MM", YEAR "yyyy". */
    public static LocalDate[] period(String type, String beginDate) {
        LocalDate start;
        LocalDate end;
        if ("YEAR".equals(type)) {
            start = LocalDate.of(Integer.parseInt(beginDate), 1, 1);
            end = start.plusYears(1);
        } else if ("MONTH".equals(type)) {
            start = YearMonth.parse(beginDate).atDay(1);
            end = start.plusMonths(1);
        } else if ("WEEK".equals(type)) {
            start = LocalDate.parse(beginDate).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            end = start.plusWeeks(1);
        } else {
            start = LocalDate.parse(beginDate);
            end = start.plusDays(1);
        }
        return new LocalDate[]{start, end};
    }

    private Object statistics(AppServer.Call call, boolean listOnly) {
        LocalDate[] period;
        try {
            period = period(call.query.get("statisticsTpyeEnum"), call.query.get("beginDate"));
        } catch (RuntimeException e) {
            return AppServer.fail(500, call.msg("日期错误", "Bad beginDate"));
        }
        List<Record> found = new ArrayList<>();
        for (Record record : records) {
            if (record.user == call.user && String.valueOf(record.userProductId).equals(call.query.get("userProductId"))
                    && !record.time.toLocalDate().isBefore(period[0]) && record.time.toLocalDate().isBefore(period[1])) {
                found.add(record);
            }
        }
        found.sort(Comparator.comparing(record -> record.time));
        List<Map<String, Object>> items = new ArrayList<>();
        if (!listOnly && "YEAR".equals(call.query.get("statisticsTpyeEnum"))) {
            Map<YearMonth, List<Record>> months = new LinkedHashMap<>();
            for (Record record : found) {
                months.computeIfAbsent(YearMonth.from(record.time), month -> new ArrayList<>()).add(record);
            }
            for (Map.Entry<YearMonth, List<Record>> month : months.entrySet()) {
                Record sum = sum(month.getValue());
                Map<String, Object> item = item(sum);
                item.put("recordId", "");
                item.put("recordTimeStr", month.getKey().toString());
                items.add(item);
            }
        } else {
            for (Record record : found) {
                items.add(item(record));
            }
        }
        if (listOnly) {
            return AppServer.ok(items);
        }
        Map<String, Object> data = AppServer.map("statisticsList", items);
        if (!found.isEmpty()) {
            Record sum = sum(found);
            data.put("totalCumulativeNumber", String.valueOf(sum.cumulativeNumber));
            data.put("totalUsageTime", duration(sum.usageTime));
            data.put("totalCount", String.valueOf(found.size()));
            data.put("totalOutEnergy", String.valueOf(sum.outEnergy));
        }
        return AppServer.ok(data);
    }

    private Object share(AppServer.Call call) {
        String type = String.valueOf(call.contentType);
        int at = type.indexOf("boundary=");
        String body = new String(call.bytes, StandardCharsets.ISO_8859_1);
        int part = body.indexOf("name=\"multipartFile\"");
        if (at < 0 || part < 0) {
            return AppServer.fail(500, call.msg("没有图片", "No picture"));
        }
        int start = body.indexOf("\r\n\r\n", part) + 4;
        int end = body.indexOf("\r\n--" + type.substring(at + 9).replace("\"", ""), start);
        Picture picture = new Picture();
        picture.user = call.user;
        picture.userProductId = Integer.parseInt(call.query.get("userProductId"));
        picture.bytes = body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        pictures.add(picture);
        return AppServer.ok(null);
    }

    private static Record sum(List<Record> list) {
        Record sum = new Record();
        for (Record record : list) {
            sum.cumulativeNumber += record.cumulativeNumber;
            sum.outEnergy += record.outEnergy;
            sum.usageTime += record.usageTime;
            sum.time = record.time;
        }
        return sum;
    }

    private static Map<String, Object> item(Record record) {
        Map<String, Object> item = AppServer.map("recordId", String.valueOf(record.id));
        item.put("cumulativeNumber", String.valueOf(record.cumulativeNumber));
        item.put("recordTimeStr", TIME.format(record.time));
        item.put("usageTime", duration(record.usageTime));
        item.put("averageFrequency", String.valueOf(record.usageTime > 0 ? Math.round(record.cumulativeNumber * 60.0 / record.usageTime) : 0));
        item.put("outEnergy", String.valueOf(record.outEnergy));
        return item;
    }

    /** Seconds as "HH:mm:ss". */
    static String duration(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static int number(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsInt() : 0;
    }
}
