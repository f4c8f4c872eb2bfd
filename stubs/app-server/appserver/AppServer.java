package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's own server (HttpConstant.baseurl), which can't be had: a small HTTP server
 * on localhost that keeps users, mailed codes, tokens and homes in memory and answers the endpoints
 * of RetrofitApiService as {code, msg, data}. A mailed code is not sent anywhere: it is kept in
 * {@link #mailbox} and printed. Every path is routed in one place, {@link #routes}; a later endpoint
 * is one more entry there.
 */
public class AppServer {

    /** One request: its query, its JSON body, its language and the signed-in user's e-mail, if any. */
    public static class Call {
        public final Map<String, String> query = new HashMap<>();
        public JsonObject body = new JsonObject();
        /** The body as sent (a multipart upload is read from here). */
        public String lang;
        public User user;
        /** The raw body and its type, for a multipart upload. */
        public byte[] bytes;
        public String contentType;

        String text(String key) {
            String value = query.get(key);
            return value != null ? value : body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
        }

        /** The message in the request's language. */
        public String msg(String zh, String en) {
            return "zh_CN".equals(lang) ? zh : en;
        }
    }

    /** Answers one path; signedIn routes run only with a valid x-token. */
    public interface Route {
        Object answer(Call call);
    }

    public static class User {
        public String password;
        public String homeId = "";
        public String nickName = "";
        public int sex;
        /** 1 until the first login has set a password. */
        public int isRegister = 1;
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, String> mailbox = new ConcurrentHashMap<>();
    public final Map<String, User> tokens = new ConcurrentHashMap<>();
    public final Map<String, Route> routes = new LinkedHashMap<>();
    public final Map<String, Route> signedIn = new LinkedHashMap<>();
    public final RecordRoutes records = new RecordRoutes(this);
    public final TimerRoutes timerRoutes;
    public final RulerRoutes rulers;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer server;
    public final ManageRoutes manage;
    public final CloudRoutes cloud;
    public final MyRoutes my;
    /** The base URL, once started. */
    public String url;

    public AppServer() {
        timerRoutes = new TimerRoutes(this);
        rulers = new RulerRoutes(this);
        routes.put("GET user/userInDb", call -> ok(map("hasUserInDb", users.containsKey(call.text("email")))));
        routes.put("GET user/sendEmail", this::sendEmail);
        routes.put("POST user/email/sms/login", this::codeLogin);
        routes.put("POST user/pass/login", this::passwordLogin);
        routes.put("POST user/update/pass", this::newPassword);
        signedIn.put("POST user/setUp/pass", call -> {
            call.user.password = call.text("password");
            call.user.isRegister = 0;
            return ok(null);
        });
        signedIn.put("POST user/update/info", call -> {
            if (call.text("nickName") != null) call.user.nickName = call.text("nickName");
            if (call.body.has("sex") && call.body.get("sex").getAsInt() != 0) call.user.sex = call.body.get("sex").getAsInt();
            return ok(null);
        });
        manage = new ManageRoutes(this);
        new ScaleRoutes(this);
        cloud = new CloudRoutes(this);
        my = new MyRoutes(this);
    }

    private Object sendEmail(Call call) {
        String email = call.text("toEmail");
        if (!users.containsKey(email)) {
            return fail(500, call.msg("用户不存在", "No such user"));
        }
        String code = String.format("%06d", random.nextInt(1000000));
        mailbox.put(email, code);
        System.out.println("app server: mailed code " + code + " to " + email);
        return ok(null);
    }

    /** loginType 1: a known user with the mailed code; 2: a new user whose code the Tuya cloud checked. */
    private Object codeLogin(Call call) {
        String email = call.text("email");
        User user = users.get(email);
        if (call.body.get("loginType").getAsInt() == 2 && user == null) {
            user = new User();
            user.homeId = call.text("homeId");
            users.put(email, user);
        } else if (user == null || !mailbox.containsKey(email) || !mailbox.get(email).equals(call.text("smsCode"))) {
            return fail(500, call.msg("验证码错误", "Wrong verification code"));
        } else {
            mailbox.remove(email);
        }
        return ok(session(user));
    }

    /** A null password is the app's re-login of the saved user at start. */
    private Object passwordLogin(Call call) {
        User user = users.get(call.text("email"));
        String password = call.text("password");
        if (user == null || password != null && !password.equals(user.password)) {
            return fail(500, call.msg("账号或密码错误", "Wrong e-mail or password"));
        }
        return ok(session(user));
    }

    private Object newPassword(Call call) {
        String email = call.text("email");
        User user = users.get(email);
        if (user == null || !mailbox.containsKey(email) || !mailbox.get(email).equals(call.text("smsCode"))) {
            return fail(500, call.msg("验证码错误", "Wrong verification code"));
        }
        mailbox.remove(email);
        user.password = call.text("password");
        return ok(null);
    }

    private Map<String, Object> session(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        Map<String, Object> data = map("token", token);
        data.put("homeId", user.homeId);
        data.put("isRegister", user.isRegister);
        return data;
    }

    public static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = fail(200, "success");
        answer.put("data", data);
        return answer;
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> answer = map("code", code);
        answer.put("msg", msg);
        return answer;
    }

    /** Starts on a free port of localhost and returns the base URL, ending in a slash. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(1);
        Call call = new Call();
        call.lang = exchange.getRequestHeaders().getFirst("lang");
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                call.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        call.bytes = read(exchange.getRequestBody());
        call.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(call.bytes, StandardCharsets.UTF_8);
        if (body.startsWith("{")) {
            call.body = gson.fromJson(body, JsonObject.class);
        } else if (!body.isEmpty() && !body.startsWith("--")) {
            // a form; a multipart upload ("--" boundary first) is read from raw by its route
            readPairs(body, call);
        }
        Object answer;
        synchronized (this) {
            if (routes.containsKey(key)) {
                answer = routes.get(key).answer(call);
            } else if (signedIn.containsKey(key)) {
                call.user = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("x-token")));
                answer = call.user == null ? fail(401, call.msg("请重新登录", "Please log in again")) : signedIn.get(key).answer(call);
            } else {
                answer = fail(404, "No route " + key);
            }
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/jpeg" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A form body: name=value pairs joined by &. */
    private static void readPairs(String pairs, Call call) throws IOException {
        if (pairs == null) return;
        for (String pair : pairs.split("&")) {
            String[] kv = pair.split("=", 2);
            call.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
