// Stands in for the app's server: the calls /index.php?g=Jiekou&m=<M>&a=<A>, each answered from the state in AppServer.
package appserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Api {
    private final AppServer s;
    private int courseSeq, uploads;

    Api(AppServer s) {
        this.s = s;
    }

    /** the reply object for one call, or null when there is no such call */
    @SuppressWarnings("unchecked")
    Object call(String call, Map<String, String> p) {
        Object r = route(call, p);
        if (call.equals("User/sharedesc") && r != null) ((Map<String, Object>) r).putIfAbsent("info", new LinkedHashMap<>());
        return r;
    }

    private static final String CALLS = " Common/token Common/version Business/login_qy Business/msg_send Business/register_qy"
            + " Business/psd_qy User/logout User/psd User/tel User/list_index User/course_detail User/course_del User/start_qy"
            + " User/course_new_base User/course_view_im User/course_view_play User/sharedesc User/business_view"
            + " User/business_msg_base User/money User/money_save User/order_list User/orderbase User/orderbase_save User/fankui ";

    private Object route(String call, Map<String, String> p) {
        if (!CALLS.contains(" " + call + " ")) return null;
        if (call.equals("Common/token")) return token(p.get("key"));
        boolean business = call.startsWith("Business/");
        if (business || call.equals("Common/version")) {
            String t = p.get("token");
            if (t == null || !s.tokens.contains(t) && !(call.equals("Business/msg_send") && s.sessions.containsKey(t)))
                return reply("401", "token无效，请重新打开应用");
            if (business) return business(call.substring(9), p);
            Model.Version v = null;
            for (Model.Version x : s.seed.versions) if (v == null || newer(x.version_no, v.version_no)) v = x;
            return reply("200", "获取成功", "info", v);
        }
        Model.Account a = p.get("token_session") == null ? null : s.sessions.get(p.get("token_session"));
        if (a == null) return reply("401", "登录已失效，请重新登录");
        String bid = p.get("business_id");
        if (bid != null && !bid.equals(a.business_id)) return no("无权操作该账号");
        return user(call.substring(5), p, a);
    }

    private Object token(String key) {
        if (key != null && key.length() > 32) {
            String k = key.substring(0, key.length() - 32);
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            if (k.matches("[1-9]\\d{2,3}") && Integer.parseInt(k) >= 999 && Integer.parseInt(k) <= 9998
                    && key.substring(k.length()).equalsIgnoreCase(md5(k + today + k))) {
                String t = s.newToken();
                s.tokens.add(t);
                return reply("200", "获取成功", "token", t);
            }
        }
        return reply("401", "密钥错误");
    }

    private Object business(String a, Map<String, String> p) {
        String tel = p.get("business_tel"), psd = p.get("business_psd");
        Model.Account acc = tel == null ? null : s.accounts.get(tel);
        switch (a) {
            case "login_qy": {
                if (acc == null) return no("该手机号未注册");
                if (!acc.business_psd.equals(psd)) return no("密码错误");
                String ts = s.newToken();
                s.sessions.put(ts, acc);
                acc.im_token = s.newToken();
                Map<String, Object> info = new LinkedHashMap<>();
                for (String f : new String[]{"business_id", "business_name", "business_tel", "business_dec", "business_leve",
                        "business_pic", "business_caozuo", "im_token"}) info.put(f, get(acc, f));
                info.put("app_key", s.seed.app_key);
                return reply("200", "success", "token_session", ts, "info", info);
            }
            case "msg_send": {
                String mobile = p.get("mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) return no("手机号码格式不正确");
                String code = String.format("%06d", s.random.nextInt(1000000));
                s.smsCodes.put(mobile, code);
                // Unlike a real SMS send, the code only goes to this process's standard output,
                // where a test can read it from the log, yet the reply still reports it as sent.
                System.out.println("[SMS] " + mobile + " -> " + code);
                return reply("200", "验证码发送成功");
            }
            default: {
                if (empty(tel) || empty(psd) || empty(p.get("business_yz"))) return no("请正确填写信息");
                boolean reg = a.equals("register_qy");
                if (reg && acc != null) return no("该手机号已注册");
                if (!reg && acc == null) return no("该手机号未注册");
                if (!p.get("business_yz").equals(s.smsCodes.get(tel))) return no("验证码错误");
                if (!reg) {
                    acc.business_psd = psd;
                    return reply("200", "密码重置成功");
                }
                int id = 0;
                for (Model.Account x : s.accounts.values()) id = Math.max(id, Integer.parseInt(x.business_id));
                acc = new Model.Account();
                acc.business_id = "" + (id + 1);
                acc.business_tel = tel;
                acc.business_psd = psd;
                acc.business_leve = "1";
                acc.business_caozuo = "0";
                acc.business_name = "用户" + tel.substring(Math.max(0, tel.length() - 4));
                acc.business_dec = acc.business_shengri = acc.business_prv = acc.business_city = acc.business_area = "";
                acc.business_sex = "3";
                acc.business_pic = s.picture("avatar_" + acc.business_id, "#9e9e9e");
                acc.money = "0.00";
                acc.orderbase_id = acc.business_id;
                acc.orderbase_money = acc.orderbase_dec = "";
                s.accounts.put(tel, acc);
                return reply("200", "注册成功");
            }
        }
    }

    private Object user(String call, Map<String, String> p, Model.Account a) {
        Model.Course c = null;
        if (p.containsKey("course_id")) {
            for (Model.Course x : s.courses)
                if (x.course_id.equals(p.get("course_id")) && x.business_id.equals(a.business_id)) c = x;
        }
        boolean needCourse = call.startsWith("course_") && !call.equals("course_new_base") || call.equals("start_qy");
        if (needCourse && c == null) return no("课程不存在");
        Integer page = null;
        if (call.equals("list_index") || call.equals("course_view_im") || call.equals("order_list")) {
            try {
                page = Integer.parseInt(p.get("page"));
            } catch (NumberFormatException e) {
                page = 0;
            }
            if (page < 1) return no("页码错误");
        }
        switch (call) {
            case "logout":
                s.sessions.remove(p.get("token_session"));
                return reply("200", "退出成功");
            case "psd":
                if (!a.business_psd.equals(p.get("business_psd"))) return no("原密码错误");
                if (empty(p.get("business_psd_new"))) return no("请填写新密码");
                a.business_psd = p.get("business_psd_new");
                return reply("200", "修改成功");
            case "tel": {
                String tel = p.get("business_tel_new");
                if (tel == null || !tel.matches("1\\d{10}")) return no("手机号码格式不正确");
                if (s.accounts.containsKey(tel)) return no("该手机号已被使用");
                if (!String.valueOf(s.smsCodes.get(tel)).equals(p.get("business_yz"))) return no("验证码错误");
                s.accounts.remove(a.business_tel);
                a.business_tel = tel;
                s.accounts.put(tel, a);
                return reply("200", "修改成功");
            }
            case "list_index": {
                List<Map<String, String>> mine = new ArrayList<>();
                for (Model.Course x : s.courses) if (x.business_id.equals(a.business_id)) mine.add(x.info());
                mine.sort((x, y) -> Integer.parseInt(y.get("course_id")) - Integer.parseInt(x.get("course_id")));
                return reply("200", "获取成功", "info", page(mine, page, 5));
            }
            case "course_detail":
                return reply("200", "获取成功", "info", c.info());
            case "course_del":
                s.courses.remove(c);
                return reply("200", "删除成功！");
            case "start_qy": {
                c.course_pause = "1";
                Map<String, String> info = new LinkedHashMap<>();
                info.put("course_pushUrl", c.course_pushUrl);
                info.put("course_im", c.course_im);
                info.put("app_key", s.seed.app_key);
                info.put("im_token", a.im_token);
                return reply("200", "开始直播", "info", info);
            }
            case "course_new_base":
                return newCourse(p, a);
            case "course_view_im":
                return reply("200", "获取成功", "info", page(c.comments, page, 30));
            case "course_view_play": {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("course_id", c.course_id);
                info.put("course_fengmian", c.course_fengmian);
                info.put("course_title", c.course_title);
                info.put("play", c.play);
                return reply("200", "获取成功", "info", info);
            }
            case "sharedesc": {
                Map<String, String> info = new LinkedHashMap<>();
                Map<String, String> sh = s.seed.share;
                if ("1".equals(p.get("type"))) {
                    info.put("title", sh.get("title"));
                    info.put("desc", sh.get("desc"));
                    info.put("imgUrl", sh.get("imgUrl"));
                    info.put("link", sh.get("link"));
                } else if ("2".equals(p.get("type")) && c != null) {
                    info.put("title", c.course_title);
                    info.put("desc", c.course_summary);
                    info.put("imgUrl", c.course_fengmian);
                    info.put("link", sh.get("course_link") + c.course_id);
                } else {
                    return no("分享内容不存在");
                }
                return reply("200", "获取成功", "info", info);
            }
            case "business_view": {
                Map<String, Object> info = new LinkedHashMap<>();
                for (String f : PROFILE) info.put(f, get(a, f));
                info.put("business_pic", a.business_pic);
                return reply("200", "获取成功", "info", info);
            }
            case "business_msg_base": {
                byte[] png = null;
                if (p.containsKey("business_pic") && (png = png(p.get("business_pic"))) == null) return no("头像图片格式错误");
                for (String f : PROFILE) {
                    try {
                        if (p.containsKey(f)) Model.Account.class.getField(f).set(a, p.get(f));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
                if (png != null) a.business_pic = keep("avatar_" + a.business_id + "_" + (++uploads), png);
                return reply("200", "修改成功");
            }
            case "money":
                return reply("200", "获取成功", "money", a.money);
            case "money_save": {
                BigDecimal m = number(p.get("money"));
                if (m == null || m.signum() <= 0) return no("提现金额格式不正确");
                if (empty(p.get("weixin"))) return no("请填写提现微信号");
                BigDecimal left = new BigDecimal(a.money).subtract(m);
                if (left.signum() < 0) return no("余额不足");
                a.money = left.setScale(2, RoundingMode.HALF_UP).toPlainString();
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                a.bills.add(0, new Model.Bill(m.setScale(2, RoundingMode.HALF_UP).toPlainString(), now, "提现"));
                return reply("200", "提现申请已提交");
            }
            case "order_list":
                return reply("200", "获取成功", "info", page(a.bills, page, 10));
            case "orderbase": {
                Map<String, String> info = new LinkedHashMap<>();
                info.put("orderbase_id", a.orderbase_id);
                info.put("orderbase_money", a.orderbase_money);
                info.put("orderbase_dec", a.orderbase_dec);
                return reply("200", "获取成功", "info", info);
            }
            case "orderbase_save":
                if (number(p.get("orderbase_money")) == null) return no("充值金额格式不正确");
                a.orderbase_money = p.get("orderbase_money");
                if (p.containsKey("orderbase_dec")) a.orderbase_dec = p.get("orderbase_dec");
                return reply("200", "保存成功");
            case "fankui": {
                if (empty(p.get("jianyi_content"))) return no("请填写您的意见");
                Model.Feedback f = new Model.Feedback();
                f.business_id = a.business_id;
                f.content = p.get("jianyi_content");
                f.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                s.feedback.add(f);
                return reply("200", "提交成功");
            }
        }
        return null;
    }

    private static final String[] PROFILE = {"business_name", "business_dec", "business_shengri", "business_sex",
            "business_prv", "business_city", "business_area"};

    private Object newCourse(Map<String, String> p, Model.Account a) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 400);
        for (String f : new String[]{"course_fengmian", "course_title", "course_jiabins", "course_jiabin", "course_summary",
                "course_starttime", "course_paymode"}) {
            if (empty(p.get(f))) return put(r, "msg", "请完整填写直播信息");
        }
        String mode = p.get("course_paymode");
        if (!mode.matches("[0-3]")) return put(r, "msg", "观看权限不正确");
        if ((mode.equals("1") || mode.equals("3")) && empty(p.get("course_money"))) return put(r, "msg", "请填写观看费用");
        if (mode.equals("2") && empty(p.get("course_paypsd"))) return put(r, "msg", "请填写观看密码");
        byte[] png = png(p.get("course_fengmian"));
        if (png == null) return put(r, "msg", "封面图片格式不正确");
        for (Model.Course x : s.courses) courseSeq = Math.max(courseSeq, Integer.parseInt(x.course_id));
        Model.Course c = new Model.Course();
        c.course_id = "" + (++courseSeq);
        c.business_id = a.business_id;
        c.course_title = p.get("course_title");
        c.course_jiabins = p.get("course_jiabins");
        c.course_jiabin = p.get("course_jiabin");
        c.course_summary = p.get("course_summary");
        c.course_starttime = p.get("course_starttime");
        c.course_paymode = mode;
        if (!mode.equals("2")) c.course_money = p.get("course_money");
        if (mode.equals("2")) c.course_paypsd = p.get("course_paypsd");
        c.course_pause = "0";
        c.course_totle = "0";
        c.course_fengmian = keep("cover_" + c.course_id, png);
        names(c);
        s.courses.add(c);
        r.put("code", 200);
        r.put("msg", "保存成功");
        return put(r, "info", c.info());
    }

    /** stream, room and push URL of a course, from its id */
    static void names(Model.Course c) {
        c.course_stream = "course" + c.course_id;
        c.course_im = "" + (100000 + Integer.parseInt(c.course_id));
        c.course_pushUrl = "rtmp://app-server.example/live/" + c.course_stream;
    }

    private String keep(String name, byte[] png) {
        s.pictures.put(name + ".png", png);
        return AppServer.PIC_URL + name + ".png";
    }

    private static byte[] png(String b64) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(b64);
            if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return b;
        } catch (IllegalArgumentException e) {
            // not Base64
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        return from >= all.size() ? null : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static boolean newer(String x, String y) {
        String[] a = x.split("\\."), b = y.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
            if (d != 0) return d > 0;
        }
        return false;
    }

    private static BigDecimal number(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Object get(Model.Account a, String f) {
        try {
            return Model.Account.class.getField(f).get(a);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static Map<String, Object> no(String msg) {
        return reply("400", msg);
    }

    private static Map<String, Object> reply(String code, String msg, Object... more) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        for (int i = 0; i < more.length; i += 2) r.put((String) more[i], more[i + 1]);
        return r;
    }

    private static Map<String, Object> put(Map<String, Object> r, String k, Object v) {
        r.put(k, v);
        return r;
    }

    private static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
