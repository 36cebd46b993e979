// Stand-in backend (see Backend): assistant's orders, signing, blacklist, feedback, about endpoints.
// Orders are the shared "orders" records; the assistant sees those with "svr_status" (3 to deal,
// 5 accepted, 6 done, 999 refused or refunded) whose server_id is the assistant's user_id. "begin"/"end" are
// the booked window, "sign_begin"/"sign_end" the recorded sign times (unix seconds).
package com.sylator.accompany.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

class ServerApi {
    private static final String V = "/v1.1.0";
    /** signing in may begin this long before the booked begin */
    static final int EARLY_BEGIN = 1800;

    static void register(Backend b) {
        Store st = b.store;
        for (String page : st.data.getAsJsonObject("pages").keySet()) {
            b.route(page, r -> st.data.getAsJsonObject("pages").get(page).getAsString());
        }
        b.route(V + "/server/order/list", r -> {
            int status = r.intParam("order_status", 0);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : orders(st, r)) {
                if (status == 0 || o.get("svr_status").getAsInt() == status) {
                    l.add(svrItem(st, o));
                }
            }
            return Backend.ok(page(l, r));
        });
        b.route(V + "/server/order/detail", r -> Backend.ok(svrItem(st, order(st, r))));
        b.route(V + "/server/order/oper", r -> {
            JsonObject o = order(st, r);
            if (o.get("svr_status").getAsInt() != 3) {
                return Backend.fail(1, "该订单已处理");
            }
            boolean accept = "1".equals(r.param("type"));
            o.addProperty("svr_status", accept ? 5 : 999);
            o.addProperty("reason", r.param("reason"));
            if (!accept) {
                o.addProperty("order_status", 8);
            }
            return msg(accept ? "接单成功" : "已拒绝该订单");
        });
        b.route(V + "/server/order/del", r -> {
            order(st, r).addProperty("svr_del", true);
            return msg("删除成功");
        });
        b.route(V + "/server/order/getsign", r -> {
            JsonObject o = signOrder(st, r);
            if (o == null) {
                return Backend.ok(null);
            }
            long now = now();
            int isSign;
            long until;
            if (!o.has("sign_begin")) {
                until = o.get("begin").getAsLong() - EARLY_BEGIN - now;
                isSign = until > 0 ? 1 : 2;
            } else {
                until = o.get("end").getAsLong() - now;
                isSign = until > 0 ? 3 : 4;
            }
            JsonObject d = new JsonObject();
            d.addProperty("order_id", o.get("order_id").getAsInt());
            d.addProperty("client_name", st.user(o.get("user_id").getAsInt()).get("real_name").getAsString());
            d.addProperty("order_time", o.get("order_time").getAsString());
            d.addProperty("order_area", o.get("order_area").getAsString());
            d.addProperty("tip_time", until > 0 ? (until / 3600) + "小时" + (until % 3600 / 60) + "分钟" : "");
            d.addProperty("is_sign", isSign);
            return Backend.ok(d);
        });
        b.route(V + "/server/order/signdone", r -> {
            JsonObject o = signOrder(st, r);
            long now = now();
            boolean begin = "1".equals(r.param("type"));
            if (o == null || o.get("order_id").getAsInt() != r.intParam("order_id", 0)
                    || begin == o.has("sign_begin")
                    || (begin ? o.get("begin").getAsLong() - EARLY_BEGIN : o.get("end").getAsLong()) > now) {
                return Backend.fail(1, "现在不能签到");
            }
            o.addProperty(begin ? "sign_begin" : "sign_end", now);
            if (!begin) {
                o.addProperty("svr_status", 6);
            }
            return msg("签到成功");
        });
        b.route(V + "/server/order/allsign", r -> Backend.ok(page(signs(st, r, 0, Long.MAX_VALUE), r)));
        b.route(V + "/server/order/querysign", r -> {
            List<JsonObject> l = signs(st, r, r.intParam("begin_time", 0), r.intParam("end_time", 0));
            JsonObject reply = Backend.ok(page(l, r));
            reply.addProperty("t", l.size());
            return reply;
        });
        b.route(V + "/server/black/list", r -> {
            int uid = r.requireUser().get("user_id").getAsInt();
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : st.list("blacks")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("user_id").getAsInt() == uid) {
                    l.add(0, o);
                }
            }
            return Backend.ok(page(l, r));
        });
        b.route(V + "/server/black/add", r -> {
            int uid = r.requireUser().get("user_id").getAsInt();
            String mobile = r.param("mobile");
            for (JsonElement e : st.list("blacks")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("user_id").getAsInt() == uid && o.get("mobile").getAsString().equals(mobile)) {
                    return Backend.fail(1, "该号码已在黑名单中");
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", st.nextId());
            o.addProperty("user_id", uid);
            o.addProperty("mobile", mobile);
            o.addProperty("add_time", format(now()));
            st.list("blacks").add(o);
            return msg("添加成功");
        });
        b.route(V + "/server/black/del", r -> {
            int uid = r.requireUser().get("user_id").getAsInt();
            JsonObject o = st.find("blacks", "id", r.param("id"));
            if (o == null || o.get("user_id").getAsInt() != uid) {
                return Backend.fail(1, "记录不存在");
            }
            st.list("blacks").remove(o);
            return msg("已移出黑名单");
        });
        b.route(V + "/setting/feedback/save", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", r.userId());
            o.addProperty("type", r.intParam("type", 1));
            o.addProperty("feedback_content", r.param("feedback_content"));
            o.addProperty("email", r.param("emile"));
            o.addProperty("add_time", now());
            st.list("feedbacks").add(o);
            return msg("感谢您的反馈");
        });
        b.route("/setting/version/index", r -> {
            JsonObject newest = st.data.getAsJsonObject("version");
            JsonObject d = new JsonObject();
            d.add("newest", newer(newest.get("version").getAsString(), r.param("version"))
                    ? newest : new JsonObject());
            return Backend.ok(d);
        });
    }

    static JsonObject msg(String m) {
        JsonObject o = Backend.ok(null);
        o.addProperty("m", m);
        return o;
    }

    /** the logged-in assistant's orders (not deleted by them), newest first */
    static List<JsonObject> orders(Store st, Request r) {
        int uid = r.requireUser().get("user_id").getAsInt();
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : st.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("svr_status") && o.get("server_id").getAsInt() == uid && !o.has("svr_del")) {
                l.add(0, o);
            }
        }
        return l;
    }

    /** the assistant's order named by the order_id parameter, or the reply s=1 */
    static JsonObject order(Store st, Request r) {
        for (JsonObject o : orders(st, r)) {
            if (o.get("order_id").getAsInt() == r.intParam("order_id", 0)) {
                return o;
            }
        }
        throw new Backend.Fail(Backend.fail(1, "订单不存在"));
    }

    /** the accepted order to sign for next (earliest begin, not signed out), or null */
    static JsonObject signOrder(Store st, Request r) {
        JsonObject next = null;
        for (JsonObject o : orders(st, r)) {
            if (o.get("svr_status").getAsInt() == 5
                    && (next == null || o.get("begin").getAsLong() < next.get("begin").getAsLong())) {
                next = o;
            }
        }
        return next;
    }

    /** sign records whose sign-in time lies in [from, to], latest first */
    static List<JsonObject> signs(Store st, Request r, long from, long to) {
        List<JsonObject> signed = new ArrayList<>();
        for (JsonObject o : orders(st, r)) {
            long begin = o.has("sign_begin") ? o.get("sign_begin").getAsLong() : -1;
            if (begin >= from && begin <= to) {
                signed.add(o);
            }
        }
        signed.sort((a, c) -> Long.compare(c.get("sign_begin").getAsLong(), a.get("sign_begin").getAsLong()));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : signed) {
            JsonObject s = new JsonObject();
            s.addProperty("order_id", o.get("order_id").getAsInt());
            s.addProperty("address", o.get("order_area").getAsString());
            s.addProperty("order_time", o.get("order_time").getAsString());
            s.addProperty("client_name", st.user(o.get("user_id").getAsInt()).get("real_name").getAsString());
            s.addProperty("order_code", o.get("order_code").getAsString());
            s.addProperty("begin_time", format(o.get("sign_begin").getAsLong()));
            s.addProperty("end_time", o.has("sign_end") ? format(o.get("sign_end").getAsLong()) : "");
            l.add(s);
        }
        return l;
    }

    static JsonObject svrItem(Store st, JsonObject o) {
        JsonObject u = st.user(o.get("user_id").getAsInt());
        JsonObject d = new JsonObject();
        d.addProperty("order_id", o.get("order_id").getAsInt());
        d.addProperty("order_status", o.get("svr_status").getAsInt());
        d.addProperty("order_code", o.get("order_code").getAsString());
        d.addProperty("client_name", u.get("real_name").getAsString());
        d.addProperty("order_time", o.get("order_time").getAsString());
        d.addProperty("order_price", o.get("order_price").getAsString());
        d.addProperty("order_area", o.get("order_area").getAsString());
        d.addProperty("client_mobile", u.get("mobile").getAsString());
        return d;
    }

    /** the offset/limit slice of l */
    static JsonArray page(List<JsonObject> l, Request r) {
        int from = Math.min(r.intParam("offset", 0), l.size());
        JsonArray a = new JsonArray();
        for (JsonObject o : l.subList(from, Math.min(from + r.intParam("limit", 20), l.size()))) {
            a.add(o);
        }
        return a;
    }

    /** true when dotted version a is above b, part by part */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String format(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date(seconds * 1000));
    }
}
