// Part of the stand-in for the SDK's servers (see StandInServer).
package com.fendatro.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's answers for the core area's requests: activation, login type, channel
 * login, logout, news, version check, role and event reports.
 */
public class CoreAnswers {

    /** News page shown after login when set. */
    public static volatile String newsUrl;
    /** The version the version check names, and its download address. */
    public static volatile String latestVersion = "1.0.0";
    public static volatile String downloadUrl = "https://download.gamesdk.example/wanzih5.apk";
    /** Activated devices, as appid + "|" + device_id. */
    public static final Set<String> activated = Collections.synchronizedSet(new HashSet<String>());

    static void register(final StandInServer s) {
        s.on("/face/tj.php#", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                if (!signOk(p.get("appid"), p.get("sign"))) {
                    return StandInServer.err(0, "sign error");
                }
                boolean first = activated.add(p.get("appid") + "|" + p.get("device_id"));
                return StandInServer.ok("info", info("success", first ? 1 : 0));
            }
        });
        s.on("/mpsw/lyZt.php#login", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                String channel = String.valueOf(p.get("channel"));
                boolean official = channel.equals("1") || channel.equals("67");
                return StandInServer.ok("info", info("platform", official ? "1" : "0"));
            }
        });
        s.on("/mpsw/index.php#extLogin", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                JsonObject ext;
                try {
                    ext = new Gson().fromJson(p.get("extension"), JsonObject.class);
                } catch (RuntimeException e) {
                    ext = null;
                }
                String cuid = ext == null || !ext.has("cuid") ? "" : ext.get("cuid").getAsString();
                String token = ext == null || !ext.has("ctoken") ? "" : ext.get("ctoken").getAsString();
                if (cuid.isEmpty() || !md5(cuid + "-tsdk").equals(token)) {
                    return StandInServer.err(1001, "渠道登录验证失败");
                }
                if (!ext.has("gameid") || !ext.get("gameid").getAsString().equals(p.get("appid"))) {
                    return StandInServer.err(1002, "渠道登录不属于本游戏");
                }
                String uname = "t_" + cuid;
                StandInServer.Account account = s.accounts.get(uname);
                if (account == null) {
                    account = s.addAccount(uname, md5(token));
                }
                StandInServer.Session session = new StandInServer.Session();
                session.uname = uname;
                String sid = s.newSession(session);
                Map<String, Object> user = info("uid", account.uid + "");
                user.put("username", uname);
                user.put("token", sid);
                user.put("sessionid", sid);
                user.put("fcm", account.fcm);
                user.put("bindPhone", account.bindPhone);
                return StandInServer.ok("info", user, "sessionid", sid);
            }
        });
        s.on("/mpsw/index.php#unlogin", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                if (s.user(p) == null) {
                    return StandInServer.err(0, "未登录");
                }
                s.sessions.remove(p.get("phpsessid"));
                return StandInServer.ok();
            }
        });
        s.on("/mpsw/index.php#news", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                String url = newsUrl;
                Map<String, Object> news = info("show", url == null ? 0 : 1);
                news.put("url", url == null ? "" : url);
                return StandInServer.ok("info", news);
            }
        });
        s.on("/mpsw/index.php#version", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                Map<String, Object> version = info("version", latestVersion);
                version.put("url", downloadUrl);
                return StandInServer.ok("info", version);
            }
        });
        s.on("/face/andUserInfo.php#", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                if (empty(p.get("roleID")) || empty(p.get("serverID"))) {
                    return StandInServer.err(0, "角色信息不全");
                }
                if (!s.accounts.containsKey(String.valueOf(p.get("uname")))) {
                    return StandInServer.err(0, "用户不存在");
                }
                return StandInServer.ok();
            }
        });
        s.on("/#report", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                return empty(p.get("event")) ? StandInServer.err(0, "no event") : StandInServer.ok();
            }
        });
        s.on("/mvc/web/index.php#", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                return empty(p.get("appiid")) || empty(p.get("event")) ? StandInServer.err(0, "no appiid") : StandInServer.ok();
            }
        });
    }

    /** The activation sign is md5(appid + unix seconds + key); five minutes either way count. */
    private static boolean signOk(String appid, String sign) {
        long now = System.currentTimeMillis() / 1000;
        for (long t = now - 300; t <= now + 300; t++) {
            if (md5(appid + t + "YOUR_SIGN_KEY").equals(sign)) {
                return true;
            }
        }
        return false;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> info(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
