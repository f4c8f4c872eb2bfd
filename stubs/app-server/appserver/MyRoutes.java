package appserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app server stand-in's endpoints of the Me tab and the profile: the help list that ships
 * with it, the feedback it is sent, and each user's birthday, height, weight and portrait, which
 * user/info answers with and user/update/info changes. Registered by AppServer's constructor.
 */
public class MyRoutes {

    /** What user/info tells beside the name and sex. */
    public static class Profile {
        public int id;
        public String birthday = "", userHeight = "", userWeight = "";
        /** The uploaded picture, as sent; null until one is. */
        public byte[] portrait;
    }

    public final Map<AppServer.User, Profile> profiles = new LinkedHashMap<>();
    public final List<String> feedback = new ArrayList<>();

    public MyRoutes(AppServer server) {
        server.routes.put("GET help/center/list", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(entry(call.msg("如何绑定设备？", "How do I add a device?"),
                    call.msg("在设备页点击“+”，选择产品后按提示连接。", "Tap + on the devices tab, pick the product and follow the steps.")));
            list.add(entry(call.msg("设备连接不上怎么办？", "The device does not connect"),
                    call.msg("请打开手机蓝牙和定位，并让设备靠近手机。", "Turn on Bluetooth and location and keep the device near the phone.")));
            list.add(entry(call.msg("如何修改个人资料？", "How do I change my profile?"),
                    call.msg("在“我的”页点击设置，再点击个人资料。", "Open Settings on the Me tab, then Personal information.")));
            return AppServer.ok(list);
        });
        server.signedIn.put("POST feedback/save", call -> {
            String content = call.text("content");
            if (content == null || content.trim().isEmpty()) {
                return AppServer.fail(500, call.msg("反馈内容不能为空", "The feedback is empty"));
            }
            feedback.add(content);
            return AppServer.ok(null);
        });
        server.signedIn.put("PUT user/upload/portrait", call -> {
            byte[] picture = part(call.bytes, "portrait");
            if (picture == null) {
                return AppServer.fail(500, call.msg("没有收到头像", "No picture received"));
            }
            profile(call.user).portrait = picture;
            return AppServer.ok(null);
        });
        server.routes.put("GET user/portrait", call -> {
            for (Profile profile : profiles.values()) {
                if (String.valueOf(profile.id).equals(call.text("id")) && profile.portrait != null) {
                    return profile.portrait;
                }
            }
            return AppServer.fail(404, "No portrait");
        });
        AppServer.Route update = server.signedIn.get("POST user/update/info");
        server.signedIn.put("POST user/update/info", call -> {
            Profile profile = profile(call.user);
            if (call.text("birthday") != null) profile.birthday = call.text("birthday");
            if (call.text("userHeight") != null) profile.userHeight = call.text("userHeight");
            if (call.text("userWeight") != null) profile.userWeight = call.text("userWeight");
            return update.answer(call);
        });
        server.signedIn.put("GET user/info", call -> {
            Map<String, Object> data = AppServer.map("nickName", call.user.nickName);
            data.put("sex", call.user.sex == 0 ? "" : call.user.sex == 1 ? call.msg("男", "Man") : call.msg("女", "Woman"));
            Profile profile = profile(call.user);
            data.put("birthday", profile.birthday);
            data.put("userHeight", profile.userHeight);
            data.put("userWeight", profile.userWeight);
            // A new upload gets a new address, so a cached picture is not shown for it.
            data.put("imgUrl", profile.portrait == null ? "" : server.url + "user/portrait?id=" + profile.id + "&v=" + Arrays.hashCode(profile.portrait));
            return AppServer.ok(data);
        });
    }

    public Profile profile(AppServer.User user) {
        Profile profile = profiles.get(user);
        if (profile == null) {
            profile = new Profile();
            profile.id = profiles.size() + 1;
            profiles.put(user, profile);
        }
        return profile;
    }

    private static Map<String, Object> entry(String problem, String answer) {
        Map<String, Object> entry = AppServer.map("problem", problem);
        entry.put("answer", answer);
        return entry;
    }

    /** The content of the multipart form field of that name, or null. */
    private static byte[] part(byte[] body, String name) {
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int field = text.indexOf("name=\"" + name + "\"");
        if (!text.startsWith("--") || field < 0) return null;
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int start = text.indexOf("\r\n\r\n", field) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return start < 4 || end < 0 ? null : Arrays.copyOfRange(body, start, end);
    }
}
