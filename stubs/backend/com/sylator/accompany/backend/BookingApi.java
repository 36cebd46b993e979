// Stand-in backend (see Backend): client booking, orders, favourites endpoints.
// A booking adds a shared "orders" record (see ServerApi) with the client's "order_status"
// (1 to pay, 2 cancelled, 5 booked, 6 consumed, 7 refunded, 8 refunding), "pay_id", "created",
// "my_score", "user_del"; once paid it gets "svr_status" 3 so the assistant sees it (999 once refunded).
// "favors" and "reports" hold each user's favourites and reports.
package com.sylator.accompany.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class BookingApi {
    private static final String V = "/v1.1.0";
    /** seconds an unpaid order waits for payment */
    static final int PAY_TIME = 900;
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    static void register(Backend b) {
        Store st = b.store;
        b.route(V + "/region/selected", r -> Backend.ok(st.list("areas")));
        b.route(V + "/server/user/details", r -> {
            JsonObject a = assistant(st, r).deepCopy();
            a.addProperty("is_collect", favor(st, r.userId(), a) == null ? 0 : 1);
            return Backend.ok(a);
        });
        b.route(V + "/my/collect/server/collect", r -> {
            int uid = r.requireUser().get("user_id").getAsInt();
            JsonObject a = assistant(st, r), f = favor(st, uid, a);
            if (r.intParam("type", 0) == 1) {
                st.list("favors").remove(f);
                return ServerApi.msg("已取消收藏");
            }
            if (f == null) {
                f = new JsonObject();
                f.addProperty("coll_id", st.nextId());
                f.addProperty("user_id", uid);
                f.add("server_id", a.get("server_id"));
                st.list("favors").add(f);
            }
            return ServerApi.msg("收藏成功");
        });
        b.route(V + "/my/collect/server/index", r -> {
            int uid = r.requireUser().get("user_id").getAsInt();
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : st.list("favors")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("user_id").getAsInt() == uid) {
                    JsonObject item = copy(st.assistant(f.get("server_id").getAsInt()), "server_id", "server_name",
                            "server_avatar", "order_num", "server_sex", "age", "server_score");
                    item.add("coll_id", f.get("coll_id"));
                    item.addProperty("user_id", uid);
                    l.add(0, item);
                }
            }
            return Backend.ok(ServerApi.page(l, r));
        });
        b.route(V + "/my/user/report/add", r -> {
            JsonObject o = new JsonObject();
            o.add("user_id", r.requireUser().get("user_id"));
            o.add("server_id", assistant(st, r).get("server_id"));
            o.addProperty("type", r.intParam("type", 0));
            o.addProperty("time", ServerApi.now());
            st.list("reports").add(o);
            return ServerApi.msg("举报成功，我们会尽快处理");
        });
        b.route(V + "/server/order/book", r -> {
            JsonObject a = assistant(st, r);
            JsonObject d = copy(a, "server_avatar", "age", "server_sex", "server_name", "server_score",
                    "server_price", "server_extra");
            JsonArray areas = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("server_area")) {
                areas.add(st.find("areas", "area_id", e.getAsJsonObject().get("area_id").getAsInt()));
            }
            d.add("area_list", areas);
            return Backend.ok(d);
        });
        b.route(V + "/server/order/getdate", r -> {
            assistant(st, r);
            Calendar day = dayStart(ServerApi.now());
            JsonArray d = new JsonArray();
            for (int i = 0; i < 7; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("date", new SimpleDateFormat("MM/dd", Locale.US).format(day.getTime()));
                o.addProperty("timestamp", day.getTimeInMillis() / 1000);
                o.addProperty("datedesc", i == 0 ? "今天" : i == 1 ? "明天" : WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
                d.add(o);
                day.add(Calendar.DATE, 1);
            }
            return Backend.ok(d);
        });
        b.route(V + "/server/order/gettime", r -> {
            JsonObject a = assistant(st, r);
            JsonArray times = new JsonArray();
            for (long t : freeSlots(st, a, dayStart(r.intParam("timestamp", 0)))) {
                JsonObject slot = new JsonObject();
                slot.addProperty("time", new SimpleDateFormat("HH:mm", Locale.US).format(new Date(t * 1000)));
                times.add(slot);
            }
            JsonObject d = new JsonObject();
            d.addProperty("time_stamp", ServerApi.now());
            d.add("time_list", times);
            return Backend.ok(d);
        });
        b.route(V + "/server/order/save", r -> {
            JsonObject u = r.requireUser();
            JsonObject a = assistant(st, r);
            JsonObject area = st.find("areas", "area_id", r.intParam("area_id", -1));
            long begin = r.intParam("order_time", 0);
            if (area == null) {
                return Backend.fail(1, "请选择服务地点");
            }
            if (begin <= ServerApi.now() || !freeSlots(st, a, dayStart(begin - 3 * 3600)).contains(begin)) {
                return Backend.fail(1, "请选择可预约的服务时间");
            }
            int id = st.nextId();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            JsonObject o = new JsonObject();
            o.addProperty("order_id", id);
            o.addProperty("pay_id", st.nextId());
            o.addProperty("order_code", new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date(begin * 1000))
                    + String.format(Locale.US, "%04d", id % 10000));
            o.add("user_id", u.get("user_id"));
            o.add("server_id", a.get("server_id"));
            o.addProperty("order_status", 1);
            o.add("area_id", area.get("area_id"));
            o.add("area_name", area.get("area_name"));
            o.addProperty("address", r.param("address"));
            o.addProperty("order_area", area.get("area_name").getAsString() + " " + r.param("address"));
            o.addProperty("order_time", f.format(new Date(begin * 1000))
                    + new SimpleDateFormat("-HH:mm", Locale.US).format(new Date(begin * 1000 + 3600000)));
            o.addProperty("begin", begin);
            o.addProperty("end", begin + 3600);
            o.add("order_price", a.get("server_price"));
            o.addProperty("created", ServerApi.now());
            o.addProperty("my_score", 0);
            st.list("orders").add(o);
            JsonObject d = new JsonObject();
            d.add("pay_id", o.get("pay_id"));
            d.add("order_id", o.get("order_id"));
            return Backend.ok(d);
        });
        b.route(V + "/server/order/payready", r -> {
            JsonObject u = r.requireUser();
            JsonObject o = order(st, r, "order_id");
            JsonObject a = st.assistant(o.get("server_id").getAsInt());
            JsonObject d = copy(a, "server_name", "server_sex", "age", "server_avatar", "server_score", "order_num");
            d.add("server_price", o.get("order_price"));
            d.add("order_time", o.get("order_time"));
            d.add("area_name", o.get("order_area"));
            d.add("acc_fee", u.get("balance"));
            d.addProperty("is_open_accfee", 1);
            d.addProperty("countdown", countdown(o));
            return Backend.ok(d);
        });
        b.route(V + "/order/pay/getpayurl", r -> {
            JsonObject u = r.requireUser();
            JsonObject o = order(st, r, "pay_id");
            if (o.get("order_status").getAsInt() != 1) {
                return Backend.fail(1, "订单已失效，无法支付");
            }
            String code = String.valueOf(r.param("pay_code"));
            JsonObject d = new JsonObject();
            switch (code) {
                case "hepay":
                    double price = price(o), balance = u.get("balance").getAsDouble();
                    if (balance < price) {
                        return Backend.fail(1, "余额不足，请选择其他支付方式");
                    }
                    u.addProperty("balance", balance - price);
                    JsonObject rec = new JsonObject();
                    rec.add("user_id", u.get("user_id"));
                    rec.addProperty("type", "订单支付");
                    rec.addProperty("time", ServerApi.format(ServerApi.now()));
                    rec.addProperty("fee", String.format(Locale.US, "-%.2f", price));
                    st.list("fee_records").add(rec);
                    o.addProperty("order_status", 5);
                    o.addProperty("svr_status", 3);
                    notify(st, o, 101008, "您有新的订单待处理");
                    return ServerApi.msg("支付成功");
                case "alipay":
                case "unionpay":
                    // The param carries only the pay id and total fee, for example
                    // "pay_id=12&total_fee=30.0" for pay id 12 at price 30, with no signature or
                    // trade number from a payment gateway, and mode is always "01".
                    d.addProperty("param", "pay_id=" + o.get("pay_id").getAsInt() + "&total_fee=" + price(o));
                    d.addProperty("mode", "01");
                    return Backend.ok(d);
                case "weixin":
                    // Each WeChat field is its own key followed by the pay id, for example
                    // "sign12" for pay id 12, rather than a value signed through WeChat's merchant
                    // interface.
                    for (String k : new String[] {"appid", "partnerid", "prepayid", "noncestr", "package", "sign"}) {
                        d.addProperty(k, k + o.get("pay_id").getAsInt());
                    }
                    d.addProperty("timestamp", String.valueOf(ServerApi.now()));
                    return Backend.ok(d);
                default:
                    return Backend.fail(1, "不支持的支付方式");
            }
        });
        b.route(V + "/my/order/index", r -> {
            int status = r.intParam("order_status", 0);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : orders(st, r)) {
                if (status == 0 || o.get("order_status").getAsInt() == status) {
                    JsonObject item = copy(o, "order_id", "order_time", "order_price", "order_status");
                    item.add("server_name", st.assistant(o.get("server_id").getAsInt()).get("server_name"));
                    item.add("server_avatar", st.assistant(o.get("server_id").getAsInt()).get("server_avatar"));
                    l.add(0, item);
                }
            }
            return Backend.ok(ServerApi.page(l, r));
        });
        b.route(V + "/my/order/detail", r -> {
            JsonObject o = order(st, r, "order_id");
            JsonObject a = st.assistant(o.get("server_id").getAsInt());
            JsonObject d = copy(o, "pay_id", "order_id", "order_time", "order_price", "server_id", "order_code",
                    "area_id", "area_name", "address", "order_area", "order_status", "my_score");
            d.add("server_name", a.get("server_name"));
            d.add("server_sex", a.get("server_sex"));
            d.add("age", a.get("age"));
            d.add("server_avatar", a.get("server_avatar"));
            d.add("server_score", a.get("server_score"));
            d.add("order_num", a.get("order_num"));
            JsonObject su = st.user(o.get("server_id").getAsInt());
            d.addProperty("mobile", su == null ? "" : su.get("mobile").getAsString());
            d.addProperty("is_refund", refundable(o) ? 1 : 0);
            d.addProperty("countdown", countdown(o));
            return Backend.ok(d);
        });
        b.route(V + "/my/order/del", r -> {
            JsonObject o = order(st, r, "order_id");
            if (List.of(3, 4, 5).contains(o.get("order_status").getAsInt())) {
                return Backend.fail(1, "该订单不能删除");
            }
            o.addProperty("user_del", true);
            return ServerApi.msg("删除成功");
        });
        b.route(V + "/my/order/applyrefund", r -> {
            JsonObject o = order(st, r, "order_id");
            if (!refundable(o)) {
                return Backend.fail(1, "该订单不能退订");
            }
            o.addProperty("order_status", 8);
            o.addProperty("refund_type", r.intParam("type", 0));
            o.addProperty("refund_reason", r.param("reason"));
            o.addProperty("svr_status", 999);
            notify(st, o, 101010, "客户已申请退订订单");
            return ServerApi.msg("退订申请已提交");
        });
        b.route(V + "/my/user/comment/add", r -> {
            JsonObject o = order(st, r, "order_id");
            int score = r.intParam("score", 0);
            if (o.get("order_status").getAsInt() != 6 || o.has("my_score") && o.get("my_score").getAsInt() > 0 || score < 1 || score > 5) {
                return Backend.fail(1, "该订单不能评价");
            }
            o.addProperty("my_score", score);
            return ServerApi.msg("评价成功");
        });
        b.route(V + "/my/order/confirm", r -> {
            JsonObject o = order(st, r, "order_id");
            if (o.get("order_status").getAsInt() != 5) {
                return Backend.fail(1, "该订单不能确认消费");
            }
            o.addProperty("order_status", 6);
            return ServerApi.msg("已确认消费");
        });
    }

    /** the assistant named by the server_id parameter, or the reply s=1 */
    static JsonObject assistant(Store st, Request r) {
        JsonObject a = st.assistant(r.intParam("server_id", 0));
        if (a == null) {
            throw new Backend.Fail(Backend.fail(1, "服务者不存在"));
        }
        return a;
    }

    static JsonObject favor(Store st, Integer userId, JsonObject a) {
        for (JsonElement e : st.list("favors")) {
            JsonObject f = e.getAsJsonObject();
            if (userId != null && f.get("user_id").getAsInt() == userId
                    && f.get("server_id").getAsInt() == a.get("server_id").getAsInt()) {
                return f;
            }
        }
        return null;
    }

    /** the logged-in client's orders not deleted by them, oldest first; unpaid ones past their time are cancelled */
    static List<JsonObject> orders(Store st, Request r) {
        int uid = r.requireUser().get("user_id").getAsInt();
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : st.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("user_id").getAsInt() == uid && !o.has("user_del")) {
                if (o.get("order_status").getAsInt() == 1 && countdown(o) == 0) {
                    o.addProperty("order_status", 2);
                }
                l.add(o);
            }
        }
        return l;
    }

    /** the client's order whose field equals the parameter of the same name, or the reply s=1 */
    static JsonObject order(Store st, Request r, String field) {
        for (JsonObject o : orders(st, r)) {
            if (o.has(field) && o.get(field).getAsInt() == r.intParam(field, 0)) {
                return o;
            }
        }
        throw new Backend.Fail(Backend.fail(1, "订单不存在"));
    }

    static int countdown(JsonObject o) {
        return o.has("created") && o.get("order_status").getAsInt() == 1
                ? (int) Math.max(0, o.get("created").getAsLong() + PAY_TIME - ServerApi.now()) : 0;
    }

    /** booked and not begun yet */
    static boolean refundable(JsonObject o) {
        return o.get("order_status").getAsInt() == 5 && o.get("begin").getAsLong() > ServerApi.now();
    }

    static double price(JsonObject o) {
        return Double.parseDouble(o.get("order_price").getAsString().replaceAll("[^0-9.]", ""));
    }

    /**
     * the half-hour slots from 10:00 to 01:30 (next day) of the day starting at day that the assistant serves
     * (its "duty_times" when it has set any) and that no live order of it holds
     */
    static List<Long> freeSlots(Store st, JsonObject a, Calendar day) {
        long start = day.getTimeInMillis() / 1000;
        day.add(Calendar.DATE, 1);
        long next = day.getTimeInMillis() / 1000;
        JsonArray duty = a.has("duty_times") ? a.getAsJsonArray("duty_times") : new JsonArray();
        List<Long> l = new ArrayList<>();
        for (long t = start + 10 * 3600; t <= next + 5400; t += 1800) {
            if (duty.isEmpty() || duty.contains(new JsonPrimitive(t))) {
                l.add(t);
            }
        }
        for (JsonElement e : st.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            int s = o.get("order_status").getAsInt();
            if (o.get("server_id").getAsInt() == a.get("server_id").getAsInt()
                    && (s == 5 || s == 1 && countdown(o) > 0)) {
                l.remove(o.get("begin").getAsLong());
            }
        }
        return l;
    }

    static Calendar dayStart(long seconds) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(seconds * 1000);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** queues a message about the order for its assistant */
    static void notify(Store st, JsonObject o, int type, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("msg_id", st.nextId());
        m.addProperty("msg_type", type);
        m.addProperty("msg", text);
        m.addProperty("timestamp", ServerApi.now());
        m.add("business_id", o.get("order_id"));
        m.addProperty("relate_data", "");
        st.pushMessage(o.get("server_id").getAsInt(), m);
    }

    /** a new object with the given fields of o */
    static JsonObject copy(JsonObject o, String... keys) {
        JsonObject d = new JsonObject();
        for (String k : keys) {
            d.add(k, o.get(k));
        }
        return d;
    }
}
