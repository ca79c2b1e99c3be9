// Part of the stand-in for the SDK's servers (see StandInServer).
package com.fendatro.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's answers for the center area's requests (user centre): password change,
 * phone binding, gift bags and their codes, recharge records, notices and the customer service
 * contacts. State is kept here; tests and the launcher may change it.
 */
public class CenterAnswers {

    public static class Gift {
        public int id;
        public String name;
        public String content;
        public int left;
        public String endDate;
        /** uname -> claimed code */
        public final Map<String, String> claimed = new ConcurrentHashMap<>();
    }

    public static class Record {
        public String uname;
        public String title;
        public int money;
        /** yyyy-MM-dd HH:mm */
        public String time;
    }

    public static class Notice {
        public String id;
        public String title;
        public String date;
        public final Set<String> readBy = Collections.synchronizedSet(new HashSet<String>());
    }

    public static final List<Gift> gifts = new CopyOnWriteArrayList<>();
    public static final List<Record> records = new CopyOnWriteArrayList<>();
    public static final List<Notice> notices = new CopyOnWriteArrayList<>();
    /** Customer service contacts; "" or "0" means not offered. */
    public static final Map<String, String> kf = new ConcurrentHashMap<>();

    static void register(final StandInServer s) {
        gifts.clear();
        records.clear();
        notices.clear();
        kf.clear();
        addGift("新手礼包", "金币x1000，体力x50", 100);
        addGift("充值礼包", "钻石x100，强化石x10", 20);
        addGift("节日礼包", "限定头像框x1", 0);
        addNotice("开服公告", "2025-01-01");
        addNotice("维护公告", "2025-01-08");
        kf.put("kft", "400-000-0000");
        kf.put("kfq", "800000000");
        kf.put("kfq_url", "mqqwpa://im/chat?chat_type=wpa&uin=800000000");
        kf.put("pyq_url", "");
        kf.put("contactURL", s.base() + "/mpsw/kf.php");

        s.on("/mpsw/index.php#password", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                StandInServer.Account a = s.user(p);
                if (a == null || !a.uname.equals(p.get("uname"))) {
                    return StandInServer.err(0, "请先登录");
                }
                if (!a.pwd.equals(p.get("pwd"))) {
                    return StandInServer.err(0, "原密码错误");
                }
                String newpwd = String.valueOf(p.get("newpwd"));
                if (newpwd.length() < 6) {
                    return StandInServer.err(0, "新密码至少6位");
                }
                a.pwd = newpwd;
                return StandInServer.ok();
            }
        });
        s.on("/mpsw/index.php#bind_phone_code", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                StandInServer.Account a = s.user(p);
                if (a == null) {
                    return StandInServer.err(0, "请先登录");
                }
                String phone = String.valueOf(p.get("phone"));
                if (!phone.matches("1\\d{10}")) {
                    return StandInServer.err(0, "手机号格式不正确");
                }
                for (StandInServer.Account other : s.accounts.values()) {
                    if (other != a && other.bindPhone == 1 && phone.equals(other.phone)) {
                        return StandInServer.err(0, "该手机号已绑定其他账号");
                    }
                }
                StandInServer.Session session = s.sessions.get(p.get("phpsessid"));
                session.phone = phone;
                session.code = String.format("%06d", new Random().nextInt(1000000));
                return StandInServer.ok();
            }
        });
        s.on("/mpsw/index.php#bind_phone", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                StandInServer.Account a = s.user(p);
                if (a == null) {
                    return StandInServer.err(0, "请先登录");
                }
                StandInServer.Session session = s.sessions.get(p.get("phpsessid"));
                if (session.code == null || !session.code.equals(p.get("code"))) {
                    return StandInServer.err(0, "验证码错误");
                }
                a.phone = session.phone;
                a.bindPhone = 1;
                session.code = null;
                return StandInServer.ok();
            }
        });
        s.on("/mpsw/index.php#gamecode", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                StandInServer.Account a = s.user(p);
                if (a == null) {
                    return StandInServer.err(0, "请先登录");
                }
                List<Map<String, Object>> data = new ArrayList<>();
                for (Gift g : gifts) {
                    String code = g.claimed.get(a.uname);
                    Map<String, Object> m = map("hd", g.id, "name", g.name, "content", g.content, "num", g.left,
                            "total", g.left, "had", code == null ? 0 : 1, "e_date", g.endDate,
                            "img", s.base() + "/img/gift" + g.id + ".png");
                    if (code != null) {
                        m.put("code", code);
                    }
                    data.add(m);
                }
                return StandInServer.ok("data", data);
            }
        });
        s.on("/mpsw/index.php#get_gamecode", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                StandInServer.Account a = s.user(p);
                if (a == null) {
                    return StandInServer.err(0, "请先登录");
                }
                for (Gift g : gifts) {
                    if (String.valueOf(g.id).equals(p.get("giftbag_id"))) {
                        synchronized (g) {
                            if (g.claimed.containsKey(a.uname)) {
                                return StandInServer.err(0, "您已领取过该礼包");
                            }
                            if (g.left <= 0) {
                                return StandInServer.err(0, "礼包已领完");
                            }
                            g.left--;
                            String code = "GB" + g.id + Long.toString(Math.abs(new Random().nextLong()) % 100000000L, 36).toUpperCase();
                            g.claimed.put(a.uname, code);
                            return StandInServer.ok("info", map("code", code));
                        }
                    }
                }
                return StandInServer.err(0, "礼包不存在");
            }
        });
        s.on("/mpsw/index.php#get_yb_list", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                StandInServer.Account a = s.user(p);
                if (a == null) {
                    return StandInServer.err(0, "请先登录");
                }
                String date = String.valueOf(p.get("date"));
                if (!date.matches("\\d{4}-\\d{1,2}")) {
                    Calendar now = Calendar.getInstance();
                    date = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
                }
                String[] ym = date.split("-");
                String month = String.format("%s-%02d", ym[0], Integer.parseInt(ym[1]));
                List<Map<String, Object>> data = new ArrayList<>();
                int all = 0;
                for (Record r : records) {
                    if (r.uname.equals(a.uname) && r.time.startsWith(month)) {
                        data.add(map("prdN", r.title, "date", r.time, "oiM", String.valueOf(r.money)));
                        all += r.money;
                    }
                }
                return StandInServer.ok("date", ym[0] + "年" + Integer.parseInt(ym[1]) + "月", "allM", String.valueOf(all), "data", data);
            }
        });
        s.on("/mpsw/index.php#get_gg", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                StandInServer.Account a = s.user(p);
                if (a == null) {
                    return StandInServer.err(0, "请先登录");
                }
                List<Map<String, Object>> data = new ArrayList<>();
                int unread = 0;
                for (Notice n : notices) {
                    boolean read = n.readBy.contains(a.uname);
                    unread += read ? 0 : 1;
                    data.add(map("notice_id", n.id, "title", n.title, "tdate", n.date, "read", read ? 1 : 0,
                            "URL", s.base() + "/mpsw/notice.php?id=" + n.id));
                }
                return StandInServer.ok("nums", unread, "data", data);
            }
        });
        s.on("/mpsw/index.php#notice_read", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                StandInServer.Account a = s.user(p);
                if (a == null) {
                    return StandInServer.err(0, "请先登录");
                }
                for (Notice n : notices) {
                    if (n.id.equals(p.get("notice_id"))) {
                        n.readBy.add(a.uname);
                        return StandInServer.ok();
                    }
                }
                return StandInServer.err(0, "公告不存在");
            }
        });
        s.on("/mpsw/notice.php#", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                for (Notice n : notices) {
                    if (n.id.equals(p.get("id"))) {
                        return "<html><body><h3>" + n.title + "</h3><p>" + n.date + "</p></body></html>";
                    }
                }
                return "<html><body>公告不存在</body></html>";
            }
        });
        s.on("/mpsw/index.php#kf", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                return StandInServer.ok("info", new LinkedHashMap<String, Object>(kf));
            }
        });
        s.on("/mpsw/kf.php#", new StandInServer.Answer() {
            public Object answer(Map<String, String> p) {
                return "<html><body>在线客服</body></html>";
            }
        });
    }

    public static Gift addGift(String name, String content, int left) {
        Gift g = new Gift();
        g.id = gifts.size() + 1;
        g.name = name;
        g.content = content;
        g.left = left;
        g.endDate = "2099-12-31";
        gifts.add(g);
        return g;
    }

    public static Notice addNotice(String title, String date) {
        Notice n = new Notice();
        n.id = String.valueOf(notices.size() + 1);
        n.title = title;
        n.date = date;
        notices.add(n);
        return n;
    }

    /** A recharge of this account, as billing would record it once paid. */
    public static Record addRecord(String uname, String title, int money, Calendar time) {
        Record r = new Record();
        r.uname = uname;
        r.title = title;
        r.money = money;
        r.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time.getTime());
        records.add(r);
        return r;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
