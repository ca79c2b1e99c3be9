// Part of the stand-in for the SDK's servers (see StandInServer).
package com.fendatro.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's answers for the login area's requests: account login (plain or MD5
 * password), the device's accounts, generated and real registration, phone-code login, the
 * forgotten-password steps, the after-login config, the real-name check and the agreement address.
 */
public class LoginAnswers {

    /** ys_wz_0001.login / ys_wz_0002 of every login answer: real name needed at login / before pay. */
    public static volatile int realNameAtLogin;
    public static volatile int realNameBeforePay;
    public static volatile String agreementUrl;
    /** device_id -> accounts that logged in on it, oldest first */
    static final Map<String, Set<String>> deviceAccounts = new ConcurrentHashMap<>();
    /** forgotten-password session -> account; and the sessions whose code was checked */
    static final Map<String, String> resets = new ConcurrentHashMap<>();
    static final Set<String> checked = Collections.synchronizedSet(new HashSet<String>());
    /** sessions made by reg */
    static final Set<String> regSessions = Collections.synchronizedSet(new HashSet<String>());
    private static final Random random = new Random();

    static void register(final StandInServer s) {
        agreementUrl = s.base() + "/mpsw/xieyi.html";
        s.on("/mpsw/index.php#login", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                String uname = str(p.get("uname"));
                // 注册后自动登录可以只带注册会话
                StandInServer.Account a = !uname.isEmpty() ? s.accounts.get(uname)
                        : regSessions.contains(str(p.get("phpsessid"))) ? s.user(p) : null;
                if (a == null) {
                    return StandInServer.err(0, "账号不存在");
                }
                String pwd = str(p.get("pwd"));
                boolean right = "2".equals(p.get("type")) ? CoreAnswers.md5(a.pwd).equalsIgnoreCase(pwd) : a.pwd.equals(pwd);
                if (!right) {
                    return StandInServer.err(0, "密码错误");
                }
                StandInServer.Session session = new StandInServer.Session();
                session.uname = a.uname;
                return loggedIn(s, a, s.newSession(session), p);
            }
        });
        s.on("/mpsw/index.php#getuuid", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                List<Map<String, Object>> lists = new ArrayList<>();
                Set<String> names = deviceAccounts.get(str(p.get("device_id")));
                if (names != null) {
                    for (String name : names) {
                        StandInServer.Account a = s.accounts.get(name);
                        if (a != null) {
                            lists.add(map("u", a.uname, "p", CoreAnswers.md5(a.pwd)));
                        }
                    }
                }
                return StandInServer.ok("lists", lists);
            }
        });
        StandInServer.Answer newUser = new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                String uname;
                do {
                    uname = "fd" + (100000 + random.nextInt(900000));
                } while (s.accounts.containsKey(uname));
                return StandInServer.ok("info", map("uname", uname, "pwd", password()));
            }
        };
        s.on("/mpsw/index.php#get_reg_user", newUser);
        s.on("/mpsw/index.php#fastreg", newUser);
        s.on("/mpsw/index.php#reg", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                String uname = str(p.get("uname"));
                String pwd = str(p.get("pwd"));
                if (!uname.matches("[A-Za-z0-9_]{6,20}")) {
                    return StandInServer.err(0, "账号须为6-20位字母或数字");
                }
                if (pwd.length() < 6) {
                    return StandInServer.err(0, "密码至少6位");
                }
                synchronized (s) {
                    if (s.accounts.containsKey(uname)) {
                        return StandInServer.err(0, "账号已存在");
                    }
                    s.addAccount(uname, pwd);
                }
                StandInServer.Session session = new StandInServer.Session();
                session.uname = uname;
                String sid = s.newSession(session);
                regSessions.add(sid);
                return StandInServer.ok("sessionid", sid, "info", map("uname", uname));
            }
        });
        s.on("/mpsw/index.php#get_login_phone_code", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                String phone = str(p.get("phone"));
                if (!phone.matches("1\\d{10}")) {
                    return StandInServer.err(0, "手机号格式不正确");
                }
                StandInServer.Session session = new StandInServer.Session();
                session.phone = phone;
                session.code = code();
                return StandInServer.ok("sessionid", s.newSession(session));
            }
        });
        s.on("/mpsw/index.php#check_login_phone_code", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                String sid = str(p.get("phpsessid"));
                StandInServer.Session session = s.sessions.get(sid);
                if (session == null || session.code == null || !session.code.equals(p.get("code"))) {
                    return StandInServer.err(0, "验证码错误");
                }
                StandInServer.Account a = null;
                for (StandInServer.Account each : s.accounts.values()) {
                    if (each.bindPhone == 1 && session.phone.equals(each.phone)) {
                        a = each;
                    }
                }
                // 手机号还没有账号时，以手机号注册一个
                if (a == null) {
                    a = s.addAccount("m" + session.phone, password());
                    a.phone = session.phone;
                    a.bindPhone = 1;
                }
                session.code = null;
                session.uname = a.uname;
                return loggedIn(s, a, sid, p);
            }
        });
        s.on("/mpsw/index.php#getpwd_mobile_code", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                StandInServer.Account a = s.accounts.get(str(p.get("uname")));
                if (a == null) {
                    return StandInServer.err(0, "账号不存在");
                }
                if (a.bindPhone != 1 || !a.phone.equals(p.get("phone"))) {
                    return StandInServer.err(0, "手机号与账号绑定的不一致");
                }
                StandInServer.Session session = new StandInServer.Session();
                session.phone = a.phone;
                session.code = code();
                String sid = s.newSession(session);
                resets.put(sid, a.uname);
                return StandInServer.ok("sessionid", sid);
            }
        });
        s.on("/mpsw/index.php#getpwd_mobile_check", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                String sid = str(p.get("phpsessid"));
                StandInServer.Session session = s.sessions.get(sid);
                if (!resets.containsKey(sid) || session.code == null || !session.code.equals(p.get("code"))) {
                    return StandInServer.err(0, "验证码错误");
                }
                checked.add(sid);
                return StandInServer.ok();
            }
        });
        s.on("/mpsw/index.php#getpwd_mobile_setpwd", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                String sid = str(p.get("phpsessid"));
                if (!checked.contains(sid) || !resets.get(sid).equals(p.get("uname"))) {
                    return StandInServer.err(0, "请先验证手机号");
                }
                String newpwd = str(p.get("newpwd"));
                if (newpwd.length() < 6) {
                    return StandInServer.err(0, "新密码至少6位");
                }
                s.accounts.get(resets.remove(sid)).pwd = newpwd;
                checked.remove(sid);
                s.sessions.remove(sid);
                return StandInServer.ok();
            }
        });
        s.on("/mpsw/index.php#loginInitConfig", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                // 红点：还有该账号没领过、也没领完的礼包
                int redTip = 0;
                for (CenterAnswers.Gift gift : CenterAnswers.gifts) {
                    if (gift.left > 0 && !gift.claimed.containsKey(str(p.get("uname")))) {
                        redTip = 1;
                    }
                }
                return StandInServer.ok("data", map("red_tip", redTip, "internal_imeis", new ArrayList<String>()));
            }
        });
        s.on("/mpsw/index.php#setFcm", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                StandInServer.Account a = s.user(p);
                if (a == null || !a.uname.equals(p.get("uname"))) {
                    return StandInServer.err(0, "请先登录");
                }
                if (!str(p.get("truename")).matches("[\\u4e00-\\u9fa5·]{2,15}")) {
                    return StandInServer.err(0, "请输入正确的姓名");
                }
                String id = str(p.get("idcard")).toUpperCase();
                if (!idCardOk(id)) {
                    return StandInServer.err(0, "身份证号码不正确");
                }
                Calendar now = Calendar.getInstance();
                int birth = Integer.parseInt(id.substring(6, 14));
                int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
                int age = (today - birth) / 10000;
                a.fcm = 1;
                a.adult = age >= 18 ? 1 : 0;
                return StandInServer.ok("info", map("adult", a.adult, "age", age));
            }
        });
        s.on("/mpsw/index.php#update", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                return StandInServer.ok("info", map("agreement_url", agreementUrl));
            }
        });
        s.on("/mpsw/xieyi.html#", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                return "<html><body><h3>用户及隐私协议</h3><p>示例协议文本。</p></body></html>";
            }
        });
    }

    /** The login answer; the account is remembered for the device. */
    private static Object loggedIn(StandInServer s, StandInServer.Account a, String sid, Map<String, String> p) {
        String device = str(p.get("device_id"));
        Set<String> names = deviceAccounts.get(device);
        if (names == null) {
            names = Collections.synchronizedSet(new LinkedHashSet<String>());
            deviceAccounts.put(device, names);
        }
        names.remove(a.uname);
        names.add(a.uname);
        Map<String, Object> info = map("uid", a.uid + "", "uname", a.uname, "fcm", a.fcm, "adult", a.adult,
                "bindPhone", a.bindPhone, "ys_wz_0001", map("login", realNameAtLogin, "ys_wz_0002", realNameBeforePay));
        return StandInServer.ok("sessionid", sid, "info", info);
    }

    /** 18 characters, a real birth date, and the ISO 7064 check character. */
    static boolean idCardOk(String id) {
        if (!id.matches("\\d{6}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9X]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static String password() {
        return "pw" + (100000 + random.nextInt(900000));
    }

    private static String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static String str(String v) {
        return v == null ? "" : v;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
