package appserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app server stand-in's skipping sessions: product/record/save keeps each session the app sends, with its
 * user, id and time, and answers the new record's id. Registered by AppServer's constructor.
 */
public class SkipRoutes {

    /** One saved session: the request body (userProductId, maxFrequency, record) and what the server adds. */
    public static class Record {
        public long id;
        public AppServer.User user;
        public JsonObject body;
        public String recordTime;
    }

    public final List<Record> records = new ArrayList<>();

    public SkipRoutes(AppServer server) {
        server.signedIn.put("POST product/record/save", call -> {
            Record record = new Record();
            record.id = records.size() + 1;
            record.user = call.user;
            record.body = call.body;
            record.recordTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            records.add(record);
            return AppServer.ok(record.id);
        });
    }
}
