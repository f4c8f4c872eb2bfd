package tuyacloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;

/**
 * Stand-in for the Tuya cloud: an HTTP server on localhost that answers the API calls the SDK's
 * Business posts to <url>/api.json (form fields a, v, postData, sid, gid) for the account and home
 * jobs: login token with its RSA key, verification code, register, e-mail login, create home, home
 * detail with its devices, their products' data points and panel translations (products), a BLE device's auth key (authKeys), register, activation and lookup, do-not-disturb schedules and setting, device removal, shares of devices with
 * other accounts, scenes of a home, firmware upgrades and their images (Upgrades). It keeps the accounts, sessions and homes it made and the devices a
 * run puts in a home (putDevice); the codes it "mails" are kept in an inbox.
 */
public class TuyaCloud {
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, KeyPair> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> inbox = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<Long, JSONObject> homes = new ConcurrentHashMap<>();
    private final Map<Long, String> homeOwners = new ConcurrentHashMap<>();
    private final Map<Long, JSONArray> homeDevices = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> noDisturb = new ConcurrentHashMap<>();
    private final Map<String, Boolean> noDisturbOn = new ConcurrentHashMap<>();
    private final Map<Long, JSONObject> shares = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> scenes = new ConcurrentHashMap<>();
    /** The factory's auth key of each BLE device, by its uuid, as a run puts them in. */
    public final Map<String, String> authKeys = new ConcurrentHashMap<>();
    /** The BLE devices registered for activation, by the id they were given. */
    private final Map<String, JSONObject> registered = new ConcurrentHashMap<>();
    public final Upgrades upgrades = new Upgrades();
    /**
     * Product id to its data points: their schema (by id), the values a new device of it starts with, and the panel's
     * translations of them by language (i18n) with the time they were last changed (i18nTime).
     */
    public final Map<String, JSONObject> products = new ConcurrentHashMap<>();

    private TuyaCloud() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api.json", this::handle);
        server.createContext("/firmware/", exchange -> {
            byte[] image = upgrades.images.get(exchange.getRequestURI().getPath().substring("/firmware/".length()));
            exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (image != null) {
                    out.write(image);
                }
            }
        });
        upgrades.imageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/firmware/";
        JSONObject rope = new JSONObject();
        JSONObject schema = new JSONObject();
        schema.put("3", dp("3", "mode", "rw", "enum", "{\"range\":[\"1\",\"2\",\"3\"]}"));
        schema.put("4", dp("4", "target_time", "rw", "value", "{\"min\":0,\"max\":3600,\"step\":10,\"unit\":\"s\"}"));
        schema.put("5", dp("5", "target_count", "rw", "value", "{\"min\":0,\"max\":9999,\"step\":10}"));
        schema.put("7", dp("7", "count", "ro", "value", "{\"min\":0,\"max\":99999,\"step\":1}"));
        schema.put("8", dp("8", "time", "ro", "value", "{\"min\":0,\"max\":99999,\"step\":1,\"unit\":\"s\"}"));
        schema.put("9", dp("9", "energy", "ro", "value", "{\"min\":0,\"max\":9999,\"step\":1,\"unit\":\"kcal\"}"));
        schema.put("13", dp("13", "speed", "ro", "value", "{\"min\":0,\"max\":999,\"step\":1}"));
        rope.put("schema", schema);
        rope.put("dps", JSON.parseObject("{\"3\":\"1\",\"4\":0,\"5\":0,\"7\":0,\"8\":0,\"9\":0,\"13\":0}"));
        rope.put("i18nTime", 1765000000L);
        rope.put("i18n", JSON.parseObject("{\"en\":{\"dp_mode\":\"Mode\",\"dp_mode_1\":\"Free\",\"dp_mode_2\":\"Countdown time\","
                + "\"dp_mode_3\":\"Countdown jumps\",\"dp_target_time\":\"Target time\",\"dp_target_count\":\"Target count\","
                + "\"dp_count\":\"Count\",\"dp_time\":\"Time\",\"dp_energy\":\"Energy\",\"dp_speed\":\"Speed\","
                + "\"devOffline\":\"The device is offline\"},"
                + "\"zh\":{\"dp_mode\":\"模式\",\"dp_mode_1\":\"自由跳\",\"dp_mode_2\":\"倒计时\",\"dp_mode_3\":\"倒计数\","
                + "\"dp_target_time\":\"目标时间\",\"dp_target_count\":\"目标次数\",\"dp_count\":\"次数\",\"dp_time\":\"时间\","
                + "\"dp_energy\":\"热量\",\"dp_speed\":\"速度\",\"devOffline\":\"设备已离线\"}}"));
        products.put(Upgrades.ROPE_PRODUCT, rope);
        server.start();
    }

    public static TuyaCloud start() throws Exception {
        return new TuyaCloud();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static JSONObject dp(String id, String code, String mode, String schemaType, String property) {
        JSONObject dp = new JSONObject();
        dp.put("id", id);
        dp.put("code", code);
        dp.put("name", code);
        dp.put("type", "obj");
        dp.put("mode", mode);
        dp.put("schemaType", schemaType);
        dp.put("property", property);
        return dp;
    }

    /** A device as answered: its product's starting values until it has its own, and its translations' time. */
    private JSONObject withDps(JSONObject device) {
        JSONObject product = products.get(String.valueOf(device.getString("productId")));
        if (product != null) {
            device.put("i18nTime", product.getLongValue("i18nTime"));
            if (!device.containsKey("dps")) {
                device.put("dps", product.getJSONObject("dps").clone());
            }
        }
        return device;
    }

    /** The last verification code sent to this account, as its owner would read it in the mail. */
    public String codeSentTo(String username) {
        return inbox.get(username);
    }

    /**
     * Puts a device into a home, as pairing would have: its id and the MAC it advertises; the record answered, to which
     * a run adds what else it holds of the device (uuid, localKey, productId).
     */
    public JSONObject putDevice(long gid, String devId, String mac) {
        JSONObject device = new JSONObject();
        device.put("devId", devId);
        device.put("mac", mac);
        devices(gid).add(device);
        return device;
    }

    /** The devices of a home. */
    public JSONArray devices(long gid) {
        return homeDevices.computeIfAbsent(gid, k -> new JSONArray());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        JSONObject answer = new JSONObject();
        try {
            Map<String, String> form = parseForm(exchange.getRequestBody());
            JSONObject data = JSON.parseObject(form.containsKey("postData") ? form.get("postData") : "{}");
            // Only the form fields a, postData, sid and gid are read. A sid maps straight to a uid
            // and stays valid until the server stops, whereas the real cloud's sessions expire and
            // then get a session-invalid error.
            Object result = answer(form.get("a"), data, sessions.get(String.valueOf(form.get("sid"))), form.get("gid"));
            answer.put("success", true);
            answer.put("result", result);
        } catch (CloudError e) {
            answer.put("success", false);
            answer.put("errorCode", e.code);
            answer.put("errorMsg", e.getMessage());
        } catch (Exception e) {
            answer.put("success", false);
            answer.put("errorCode", "SERVER_ERROR");
            answer.put("errorMsg", String.valueOf(e));
        }
        answer.put("t", System.currentTimeMillis());
        try {
            byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception ignored) {
            exchange.close();
        }
    }

    private Object answer(String api, JSONObject data, String uid, String gid) throws Exception {
        switch (String.valueOf(api)) {
            case "tuya.m.user.username.token.get":
                return token();
            case "tuya.m.user.verifycode.send":
                // The code is only stored and is never mailed or texted. It stays valid until a
                // register with the same username consumes it, with no expiry such as the real
                // cloud's codes have, and a second send replaces it.
                inbox.put(data.getString("username"), String.format("%06d", random.nextInt(1000000)));
                return true;
            case "tuya.m.user.account.register":
                return register(data);
            case "tuya.m.user.email.password.login":
                return login(data);
            case "tuya.m.location.add":
                return createHome(requireSession(uid), data);
            case "tuya.m.location.detail.get":
                home(requireSession(uid), Long.parseLong(String.valueOf(gid)));
                JSONObject detail = new JSONObject();
                detail.put("deviceList", devices(Long.parseLong(String.valueOf(gid))));
                detail.getJSONArray("deviceList").forEach(device -> withDps((JSONObject) device));
                return detail;
            case "tuya.m.device.remove":
                return removeDevice(requireSession(uid), data.getString("devId"));
            case "tuya.m.location.get":
                return home(requireSession(uid), Long.parseLong(String.valueOf(gid)));
            case "tuya.m.device.alarm.nodisturb.add":
                JSONObject schedule = (JSONObject) data.clone();
                schedule.put("id", ids.incrementAndGet());
                noDisturbList(requireSession(uid)).add(schedule);
                return schedule.getLongValue("id");
            case "tuya.m.device.alarm.nodisturb.list":
                return noDisturbList(requireSession(uid));
            case "tuya.m.device.alarm.nodisturb.remove":
                final long id = data.getLongValue("id");
                return noDisturbList(requireSession(uid)).removeIf(o -> ((JSONObject) o).getLongValue("id") == id);
            case "tuya.m.device.alarm.nodisturb.setting":
                noDisturbOn.put(requireSession(uid), data.getBooleanValue("open"));
                return true;
            case "tuya.m.device.alarm.nodisturb.status":
                return Boolean.TRUE.equals(noDisturbOn.get(requireSession(uid)));
            case "tuya.m.share.add":
                return addShare(requireSession(uid), data);
            case "tuya.m.share.sent.list":
            case "tuya.m.share.received.list":
                return shareList(requireSession(uid), api.endsWith("sent.list"));
            case "tuya.m.share.sent.get":
            case "tuya.m.share.received.get":
                return share(requireSession(uid), data, api.contains("sent"));
            case "tuya.m.share.sent.rename":
            case "tuya.m.share.received.rename":
                JSONObject renamed = share(requireSession(uid), data, api.contains("sent"));
                renamed.put(api.contains("sent") ? "memberName" : "receivedName", data.getString("name"));
                return true;
            case "tuya.m.share.sent.remove":
            case "tuya.m.share.received.remove":
                return shares.remove(share(requireSession(uid), data, api.contains("sent")).getLongValue("id")) != null;
            case "tuya.m.linkage.rule.add":
                JSONObject scene = JSON.parseObject(data.getString("rule"));
                scene.put("id", String.valueOf(ids.incrementAndGet()));
                scenes.put(scene.getString("id"), scene);
                home(requireSession(uid), data.getLongValue("gid")).getJSONArray("scenes").add(scene.getString("id"));
                return scene;
            case "tuya.m.linkage.rule.get":
                home(requireSession(uid), data.getLongValue("gid"));
                return scenes.get(data.getString("ruleId"));
            case "tuya.m.linkage.rule.list":
            case "tuya.m.linkage.rule.brief.list":
                JSONArray homeScenes = new JSONArray();
                for (Object sceneId : home(requireSession(uid), data.getLongValue("gid")).getJSONArray("scenes")) {
                    homeScenes.add(scenes.get(sceneId));
                }
                return homeScenes;
            // These upgrade calls, like tuya.m.product.list below, are answered without checking
            // for a session, where the real cloud answers only a signed-in user.
            case "s.m.upgrade.info":
                return upgrades.info(data);
            case "s.m.upgrade.confirm":
                return upgrades.confirm(data);
            case "tuya.m.device.update":
                return upgrades.update(data);
            case "tuya.m.device.auth.key.get":
                requireSession(uid);
                if (!authKeys.containsKey(String.valueOf(data.getString("uuid")))) {
                    throw new CloudError("DEVICE_NOT_EXIST", "no such device");
                }
                JSONObject authKey = new JSONObject();
                authKey.put("encryptedAuthKey", authKeys.get(data.getString("uuid")));
                authKey.put("random", Long.toHexString(random.nextLong()));
                return authKey;
            case "tuya.m.device.register":
                return registerDevice(requireSession(uid), data, Long.parseLong(String.valueOf(gid)));
            case "tuya.m.device.active":
                return activateDevice(requireSession(uid), data);
            case "tuya.m.device.get":
                return withDps(device(requireSession(uid), data.getString("devId")));
            case "tuya.m.product.list":
                JSONArray list = new JSONArray();
                for (Object productId : data.getJSONArray("productIds")) {
                    if (products.containsKey(String.valueOf(productId))) {
                        JSONObject product = new JSONObject();
                        product.put("id", productId);
                        product.put("schemaInfo", new JSONObject().fluentPut("schemaMap", products.get(String.valueOf(productId)).get("schema")));
                        list.add(product);
                    }
                }
                return list;
            case "tuya.m.i18n.get":
                requireSession(uid);
                JSONObject product = products.get(String.valueOf(data.getString("productId")));
                if (product == null || !product.containsKey("i18n")) {
                    throw new CloudError("PRODUCT_NOT_EXIST", "no translations of this product");
                }
                return product.getJSONObject("i18n");
            default:
                throw new CloudError("API_NOT_FOUND", "unknown API " + api);
        }
    }

    /** The do-not-disturb schedules of one user, as MessageManager adds them. */
    private JSONArray noDisturbList(String uid) {
        return noDisturb.computeIfAbsent(uid, k -> new JSONArray());
    }

    /** A share of devices with another account; both sides name it by the receiver's nick name until they rename it. */
    private JSONObject addShare(String uid, JSONObject data) throws CloudError {
        JSONObject receiver = accounts.get(String.valueOf(data.getString("receiver")));
        if (receiver == null) {
            throw new CloudError("USER_NOT_EXISTS", "no such account");
        }
        JSONObject share = new JSONObject();
        share.put("id", ids.incrementAndGet());
        share.put("owner", uid);
        share.put("gid", data.getLongValue("homeId"));
        share.put("receiver", receiver.getString("uid"));
        share.put("username", receiver.getString("username"));
        share.put("name", receiver.getString("nickName"));
        share.put("memberName", receiver.getString("nickName"));
        share.put("receivedName", receiver.getString("nickName"));
        JSONArray devices = new JSONArray();
        for (Object devId : data.getJSONArray("devIds")) {
            JSONObject device = new JSONObject();
            device.put("id", devId);
            device.put("share", true);
            devices.add(device);
        }
        share.put("devices", devices);
        shares.put(share.getLongValue("id"), share);
        JSONObject result = new JSONObject();
        result.put("relationId", share.getLongValue("id"));
        result.put("receiverName", share.getString("name"));
        return result;
    }

    /** The shares this user sent (sent) or received. */
    private JSONArray shareList(String uid, boolean sent) {
        JSONArray list = new JSONArray();
        for (JSONObject share : shares.values()) {
            if (uid.equals(share.getString(sent ? "owner" : "receiver"))) {
                list.add(share);
            }
        }
        return list;
    }

    private JSONObject share(String uid, JSONObject data, boolean sent) throws CloudError {
        JSONObject share = shares.get(data.getLongValue("relationId"));
        if (share == null || !uid.equals(share.getString(sent ? "owner" : "receiver"))) {
            throw new CloudError("SHARE_NOT_EXIST", "no such share");
        }
        return share;
    }

    private JSONObject token() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keyPair = generator.generateKeyPair();
        String token = UUID.randomUUID().toString();
        tokens.put(token, keyPair);
        RSAPublicKey key = (RSAPublicKey) keyPair.getPublic();
        JSONObject result = new JSONObject();
        result.put("token", token);
        result.put("publicKey", key.getModulus().toString());
        result.put("exponent", key.getPublicExponent().toString());
        return result;
    }

    /** The MD5 password the app sent, decrypted with the key of its token when it says it encrypted it. */
    private String password(JSONObject data) throws Exception {
        KeyPair keyPair = tokens.remove(String.valueOf(data.getString("token")));
        if (keyPair == null) {
            throw new CloudError("TOKEN_INVALID", "unknown or used token");
        }
        if (data.getIntValue("ifencrypt") != 1) {
            return data.getString("passwd");
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        return new String(cipher.doFinal(Base64.getDecoder().decode(data.getString("passwd"))), StandardCharsets.UTF_8);
    }

    private JSONObject register(JSONObject data) throws Exception {
        String username = data.getString("username");
        String password = password(data);
        String code = inbox.get(username);
        if (code == null || !code.equals(data.getString("code"))) {
            throw new CloudError("ILLEGAL_VERIFY_CODE", "wrong verification code");
        }
        if (accounts.containsKey(username)) {
            throw new CloudError("USER_NAME_IS_EXIST", "account exists");
        }
        inbox.remove(username);
        JSONObject account = new JSONObject();
        account.put("uid", "ay" + ids.incrementAndGet());
        account.put("username", username);
        account.put("email", username);
        account.put("nickName", username);
        account.put("phoneCode", data.getString("countryCode"));
        accounts.put(username, account);
        passwords.put(username, password);
        return session(account);
    }

    private JSONObject login(JSONObject data) throws Exception {
        String username = data.getString("username");
        String password = password(data);
        if (!accounts.containsKey(username)) {
            throw new CloudError("USER_NOT_EXISTS", "no such account");
        }
        if (!passwords.get(username).equals(password)) {
            throw new CloudError("USER_PASSWD_WRONG", "wrong password");
        }
        return session(accounts.get(username));
    }

    private JSONObject session(JSONObject account) {
        String sid = new BigInteger(128, random).toString(16);
        sessions.put(sid, account.getString("uid"));
        JSONObject user = (JSONObject) account.clone();
        user.put("sid", sid);
        return user;
    }

    private String requireSession(String uid) throws CloudError {
        if (uid == null) {
            throw new CloudError("USER_SESSION_INVALID", "not signed in");
        }
        return uid;
    }

    private JSONObject createHome(String uid, JSONObject data) {
        long gid = ids.incrementAndGet();
        JSONObject home = new JSONObject();
        home.put("gid", gid);
        home.put("name", data.getString("name"));
        home.put("lon", data.getDoubleValue("lon"));
        home.put("lat", data.getDoubleValue("lat"));
        home.put("geoName", data.getString("geoName"));
        home.put("role", 2);
        JSONArray rooms = new JSONArray();
        for (Object name : JSON.parseArray(data.getString("rooms"))) {
            JSONObject room = new JSONObject();
            room.put("id", ids.incrementAndGet());
            room.put("name", name);
            room.put("displayOrder", rooms.size());
            rooms.add(room);
        }
        home.put("rooms", rooms);
        home.put("scenes", new JSONArray());
        homes.put(gid, home);
        homeOwners.put(gid, uid);
        return home;
    }

    private JSONObject home(String uid, long gid) throws CloudError {
        if (!homes.containsKey(gid)) {
            throw new CloudError("HOME_NOT_EXIST", "no such home");
        }
        // Only the account that created a home may use it. The real cloud also admits members
        // invited to a home, which this stub does not model, so any other account gets
        // PERMISSION_DENIED.
        if (!uid.equals(homeOwners.get(gid))) {
            throw new CloudError("PERMISSION_DENIED", "not a member of this home");
        }
        return homes.get(gid);
    }

    /** A BLE device to be activated into a home of the user: its uuid, MAC and product under a new id. */
    private JSONObject registerDevice(String uid, JSONObject data, long gid) throws CloudError {
        home(uid, gid);
        JSONObject device = new JSONObject();
        device.put("devId", "vdev" + ids.incrementAndGet());
        device.put("uuid", data.getString("uuid"));
        device.put("mac", data.getString("mac"));
        device.put("productId", data.getString("productKey"));
        device.put("gid", gid);
        registered.put(device.getString("devId"), device);
        return device;
    }

    /**
     * A registered device activated: it joins its home with a new local key, named after its product, and runs the
     * firmware version it reported.
     */
    private JSONObject activateDevice(String uid, JSONObject data) throws CloudError {
        JSONObject device = registered.remove(String.valueOf(data.getString("devId")));
        if (device == null) {
            throw new CloudError("NOT_EXISTS", "no such device");
        }
        long gid = (Long) device.remove("gid");
        home(uid, gid);
        byte[] key = new byte[8];
        random.nextBytes(key);
        device.put("localKey", String.format("%016x", new java.math.BigInteger(1, key)));
        device.put("name", device.getString("productId"));
        devices(gid).add(device);
        upgrades.putDevice(device.getString("devId"), device.getString("productId"), data.getString("sv"));
        return device;
    }

    /** A device in one of the user's homes. */
    private JSONObject device(String uid, String devId) throws CloudError {
        for (Map.Entry<Long, JSONArray> home : homeDevices.entrySet()) {
            for (Object device : home.getValue()) {
                if (uid.equals(homeOwners.get(home.getKey())) && ((JSONObject) device).getString("devId").equals(devId)) {
                    return (JSONObject) device;
                }
            }
        }
        throw new CloudError("DEVICE_NOT_EXIST", "no such device in the user's homes");
    }

    /** Drops the device from the home of this user that holds it. */
    private boolean removeDevice(String uid, final String devId) throws CloudError {
        for (Map.Entry<Long, JSONArray> home : homeDevices.entrySet()) {
            if (uid.equals(homeOwners.get(home.getKey()))
                    && home.getValue().removeIf(o -> devId != null && devId.equals(((JSONObject) o).getString("devId")))) {
                return true;
            }
        }
        throw new CloudError("DEVICE_NOT_EXIST", "no such device in the user's homes");
    }

    private static Map<String, String> parseForm(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static class CloudError extends Exception {
        final String code;

        CloudError(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
