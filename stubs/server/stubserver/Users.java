package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.map;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Server stand-in (not the app's real backend): accounts and what belongs to them. SMS codes (printed to the log
 * instead of sent), login, registration and password reset, profile and avatar, addresses, coupons, points, and
 * the feedback users leave. A new account gets two coupons and some points.
 */
final class Users {

    static final class User {
        public String tel, pwd, nickName, sex, email, pic; // pwd null = none set; sex "1" 男, "2" 女
        public int points;
        public List<Coupon> coupons = new ArrayList<>();
        public List<Address> addresses = new ArrayList<>();
        final List<Object[]> pointLog = new ArrayList<>(); // {points, type, remark, time}, newest first
        int earned;
    }

    static final class Coupon {
        public String id;
        public double money, allowMoney; // allowMoney: the least order amount it needs
        public String endDate; // yyyy-MM-dd
        public boolean used;
    }

    static final class Address {
        public String id, name, tel, address;
        public boolean isDefault;
    }

    private static final String[] LEVELS = {"种子会员", "中级会员", "高级会员", "黄金会员", "铂金会员", "钻石会员"};
    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, String> codes = new HashMap<>(); // tel#flag -> last code
    private static final Set<String> checked = new HashSet<>(); // tel#flag whose code was checked
    private static final List<Object> feedback = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();
    private static int seq;

    static void register() {
        synchronized (StubServer.class) {
            if (users.isEmpty()) {
                User demo = create("13800138000");
                demo.pwd = "123456";
                demo.nickName = "小店";
                addAddress(demo, "张三", "13800138000", "重庆市梁平县梁山镇双桂路1号");
            }
        }
        StubServer.api("/sms/getSmsCode", Users::sendCode);
        StubServer.api("/sms/checkSmsCode", r -> {
            String key = r.tel() + "#" + r.num("checkFlag", 0);
            if (empty(r.get("smsCode")) || !r.get("smsCode").trim().equals(codes.get(key))) {
                throw new Fail(400, "验证码错误");
            }
            checked.add(key);
            return map("msg", "验证成功");
        });
        StubServer.api("/user/appUserLogin", Users::login);
        StubServer.api("/user/appUserRegisterOrUpdatePwd", Users::setPassword);
        StubServer.api("/user/userCenter", r -> {
            User u = need(r);
            return map("headImg", head(u), "nickname", u.nickName, "tel", u.tel, "stayPlayNum", Orders.countByStatus(u.tel, 1),
                    "stayTakeNum", Orders.countByStatus(u.tel, 2), "stayEvalNum", Orders.waitEvelCount(u.tel),
                    "couponNum", coupons(u, null).size(), "userLevel", LEVELS[level(u) - 1]);
        });
        StubServer.api("/user/getVipInfo", r -> {
            User u = need(r);
            return map("headImg", head(u), "tel", u.tel, "nickname", u.nickName, "sex", empty(u.sex) ? 0 : Integer.parseInt(u.sex),
                    "email", u.email, "userLevel", level(u), "pwdStatus", u.pwd == null ? 1 : 2);
        });
        StubServer.api("/user/addOrUpdateVipInfo", Users::updateInfo);
        StubServer.api("/user/uploadHeadImg", r -> {
            User u = need(r);
            byte[] img = r.file("img");
            if (img == null || img.length == 0) {
                throw new Fail(400, "请选择头像图片");
            }
            String name = String.valueOf(r.fileNames.get("img")).toLowerCase().endsWith(".png") ? ".png" : ".jpg";
            return map("pic", StubServer.saveUpload(u.tel + "_" + (++seq) + name, img));
        });
        StubServer.api("/address/userAddress", r -> {
            List<Object> rows = new ArrayList<>();
            for (Address a : need(r).addresses) {
                rows.add(map("addrId", a.id, "contactName", a.name, "contactTel", a.tel, "contactAddress", a.address,
                        "isDefault", a.isDefault ? 1 : 0));
            }
            return map("list", StubServer.page(rows, r));
        });
        StubServer.api("/address/addUserAddress", r -> {
            User u = need(r);
            if (empty(r.get("contactName")) || empty(r.get("contactTel")) || empty(r.get("contactAddress"))) {
                throw new Fail(400, "请填写完整的收货信息");
            }
            return map("addrId", addAddress(u, r.get("contactName"), r.get("contactTel"), r.get("contactAddress")).id);
        });
        StubServer.api("/address/updateUserAddress", r -> {
            Address a = address(need(r), r.get("addressId"));
            a.name = empty(r.get("contactName")) ? a.name : r.get("contactName");
            a.tel = empty(r.get("contactTel")) ? a.tel : r.get("contactTel");
            a.address = empty(r.get("contactAddress")) ? a.address : r.get("contactAddress");
            return null;
        });
        StubServer.api("/address/delUserAddress", r -> {
            User u = need(r);
            Address a = address(u, r.get("addressId"));
            u.addresses.remove(a);
            if (a.isDefault && !u.addresses.isEmpty()) {
                u.addresses.get(0).isDefault = true;
            }
            return null;
        });
        StubServer.api("/address/updateUserDefaultAddress", r -> {
            User u = need(r);
            Address chosen = address(u, r.get("defaultingAddressId"));
            for (Address a : u.addresses) {
                a.isDefault = a == chosen;
            }
            return null;
        });
        StubServer.api("/coupon/getCouponList", r -> {
            List<Object> rows = new ArrayList<>();
            for (Coupon c : coupons(need(r), empty(r.get("allowMoney")) ? null : r.dec("allowMoney", 0))) {
                rows.add(map("ucId", c.id, "couponMoney", c.money, "conditionMoney", c.allowMoney, "endTime", c.endDate));
            }
            return map("list", StubServer.page(rows, r));
        });
        StubServer.api("/points/getPointsList", r -> {
            User u = need(r);
            List<Object> rows = new ArrayList<>();
            for (Object[] p : u.pointLog) {
                if (p[1].equals(r.num("type", 0))) {
                    rows.add(map("type", p[1], "points", p[0], "remark", p[2], "addTime", p[3]));
                }
            }
            return map("totalPoints", String.valueOf(u.points), "list", StubServer.page(rows, r));
        });
        StubServer.api("/user/feedback", r -> {
            if (empty(r.get("content"))) {
                throw new Fail(400, "请输入反馈内容");
            }
            feedback.add(map("content", r.get("content"), "connectTel", r.get("connectTel"), "tel", r.tel(),
                    "time", StubServer.time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")));
            return map("msg", "感谢您的反馈");
        });
        StubServer.control("/smsCode", r -> {
            String code = codes.get(r.tel() + "#" + r.num("flag", 0));
            if (code == null) {
                throw new Fail(404, "没有验证码");
            }
            return map("code", code);
        });
        StubServer.controlHelp("/smsCode", "?tel=&flag=  (the last SMS code; flag 1 register, 2 recover, 3 quick login)");
        StubServer.control("/coupon", r -> {
            Coupon c = new Coupon();
            c.id = String.valueOf(++seq);
            c.money = r.dec("money", 5);
            c.allowMoney = r.dec("allow", 0);
            c.endDate = StubServer.time(System.currentTimeMillis() + 30L * 24 * 3600 * 1000, "yyyy-MM-dd");
            need(r).coupons.add(c);
            return map("ucId", c.id);
        });
        StubServer.controlHelp("/coupon", "?tel=&money=&allow=  (gives the user a coupon for 30 days)");
        StubServer.control("/feedback", r -> map("list", new ArrayList<>(feedback)));
        StubServer.controlHelp("/feedback", "  (the feedback users left)");
    }

    static User user(String tel) {
        synchronized (StubServer.class) {
            return tel == null ? null : users.get(tel.trim());
        }
    }

    /** Adds (type 2, income) or takes (type 1, expense) points and logs it. */
    static void addPoints(String tel, int points, int type, String remark) {
        synchronized (StubServer.class) {
            User u = users.get(tel);
            u.points += type == 1 ? -points : points;
            u.earned += type == 2 ? points : 0;
            u.pointLog.add(0, new Object[]{points, type, remark, StubServer.time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")});
        }
    }

    // ---- calls

    private static Map<String, Object> sendCode(Req r) {
        String tel = r.tel();
        int flag = r.num("smsFlag", 0);
        if (empty(tel)) {
            throw new Fail(400, "请输入手机号码");
        }
        if (flag < 1 || flag > 3) {
            throw new Fail(400, "验证码类型错误");
        }
        if (flag == 1 && users.containsKey(tel)) {
            throw new Fail(400, "该手机号已注册");
        }
        if (flag == 2 && !users.containsKey(tel)) {
            throw new Fail(404, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(tel + "#" + flag, code);
        checked.remove(tel + "#" + flag);
        System.out.println("[stubserver] SMS code for " + tel + " (smsFlag " + flag + "): " + code);
        return map("msg", "验证码已发送");
    }

    /** loginFlag 1: the quick-login SMS code as pwd (a new phone gets an account without a password); 2: the password. */
    private static Map<String, Object> login(Req r) {
        String tel = r.tel(), pwd = r.get("pwd");
        User u = user(tel);
        if (r.num("loginFlag", 0) == 1) {
            if (empty(tel) || empty(pwd) || !pwd.trim().equals(codes.get(tel + "#3"))) {
                throw new Fail(400, "验证码错误");
            }
            codes.remove(tel + "#3");
            if (u == null) {
                create(tel);
            }
        } else if (r.num("loginFlag", 0) == 2) {
            if (u != null && u.pwd == null) {
                throw new Fail(400, "该账号未设置密码，请用验证码登录");
            }
            if (u == null || !u.pwd.equals(pwd)) {
                throw new Fail(400, "手机号或密码错误");
            }
        } else {
            throw new Fail(400, "登录方式错误");
        }
        return map("msg", "登录成功");
    }

    /** registerFlag 1 registers, 2 resets; both need the phone's checked code, except setting a first password. */
    private static Map<String, Object> setPassword(Req r) {
        String tel = r.tel(), pwd = r.get("pwd");
        int flag = r.num("registerFlag", 0);
        User u = user(tel);
        if (empty(pwd)) {
            throw new Fail(400, "密码不能为空");
        }
        if (flag == 1 && u != null) {
            throw new Fail(400, "该手机号已注册");
        }
        if (flag == 2 && u == null) {
            throw new Fail(404, "该手机号未注册");
        }
        if (flag != 1 && flag != 2) {
            throw new Fail(400, "操作类型错误");
        }
        if (!checked.remove(tel + "#" + flag) && (flag == 1 || u.pwd != null)) {
            throw new Fail(400, "请先验证手机号");
        }
        codes.remove(tel + "#" + flag);
        (u == null ? create(tel) : u).pwd = pwd;
        return map("msg", flag == 1 ? "注册成功" : "密码设置成功");
    }

    private static Map<String, Object> updateInfo(Req r) {
        User u = need(r);
        String sex = r.get("sex");
        if (!empty(sex) && !sex.equals("1") && !sex.equals("2")) {
            throw new Fail(400, "性别错误");
        }
        u.pic = empty(r.get("pic")) ? u.pic : r.get("pic");
        u.nickName = empty(r.get("nickName")) ? u.nickName : r.get("nickName");
        u.sex = empty(sex) ? u.sex : sex;
        u.email = empty(r.get("email")) ? u.email : r.get("email");
        return null;
    }

    // ---- helpers

    static User need(Req r) {
        User u = user(r.tel());
        if (u == null) {
            throw new Fail(401, "用户不存在，请先登录");
        }
        return u;
    }

    private static User create(String tel) {
        User u = new User();
        u.tel = tel;
        users.put(tel, u);
        long month = 30L * 24 * 3600 * 1000;
        for (double[] c : new double[][]{{5, 30}, {10, 100}}) {
            Coupon coupon = new Coupon();
            coupon.id = String.valueOf(++seq);
            coupon.money = c[0];
            coupon.allowMoney = c[1];
            coupon.endDate = StubServer.time(System.currentTimeMillis() + month, "yyyy-MM-dd");
            u.coupons.add(coupon);
        }
        addPoints(tel, 1000, 2, "新用户注册赠送");
        addPoints(tel, 200, 2, "完善资料奖励");
        addPoints(tel, 200, 1, "积分兑换礼品");
        return u;
    }

    private static Address addAddress(User u, String name, String tel, String address) {
        Address a = new Address();
        a.id = String.valueOf(++seq);
        a.name = name;
        a.tel = tel;
        a.address = address;
        a.isDefault = true;
        for (Address other : u.addresses) {
            a.isDefault &= !other.isDefault;
        }
        u.addresses.add(a);
        return a;
    }

    private static Address address(User u, String id) {
        for (Address a : u.addresses) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        throw new Fail(404, "地址不存在");
    }

    /** The user's unused coupons still in date, those whose condition the amount meets when one is given. */
    private static List<Coupon> coupons(User u, Double amount) {
        String today = StubServer.time(System.currentTimeMillis(), "yyyy-MM-dd");
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : u.coupons) {
            if (!c.used && c.endDate.compareTo(today) >= 0 && (amount == null || c.allowMoney <= amount)) {
                list.add(c);
            }
        }
        return list;
    }

    private static int level(User u) {
        return Math.min(LEVELS.length, 1 + u.earned / 2000);
    }

    private static String head(User u) {
        return empty(u.pic) ? "" : StubServer.baseUrl() + u.pic;
    }
}
