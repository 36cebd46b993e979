// Stand-in backend (see Backend): profile, password, mobile, avatar, balance, service area/time and
// working mode endpoints. Changes go to the shared "users" records (and the assistant's
// "assistants" record); "fee_records" holds each user's balance records; an assistant's
// "duty_times" holds the unix seconds of the half-hour slots it serves.
package com.sylator.accompany.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

class ProfileApi {
    private static final String V = "/v1.1.0";
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    static void register(Backend b) {
        Store st = b.store;
        b.route(V + "/my/user/user/modifyinfo", r -> {
            JsonObject u = r.requireUser();
            if (r.param("sex") != null) {
                u.addProperty("sex", r.intParam("sex", 0));
            }
            if (r.param("real_name") != null) {
                u.addProperty("real_name", r.param("real_name"));
            }
            return msg("修改成功");
        });
        b.route(V + "/server/user/modifyinfo", r -> {
            JsonObject u = assistantUser(r);
            JsonObject a = st.assistant(u.get("user_id").getAsInt());
            byte[] img = r.files.get("user_avatar_img");
            if (img != null) {
                String path = "/img/avatar/" + u.get("user_id").getAsInt() + "_" + st.nextId() + ".jpeg";
                b.route(path, q -> img);
                String url = "http://service.example" + path;
                u.addProperty("avatar", url);
                if (a != null) {
                    a.addProperty("server_avatar", url);
                }
                return msg("头像修改成功");
            }
            u.addProperty("real_name", r.param("real_name"));
            if (a != null) {
                a.addProperty("server_name", r.param("real_name"));
            }
            return msg("修改成功");
        });
        b.route(V + "/my/user/user/modifypwd", r -> {
            JsonObject u = r.requireUser();
            if (!u.get("user_pwd").getAsString().equalsIgnoreCase(r.param("old_pwd"))) {
                return Backend.fail(1, "原密码错误");
            }
            u.addProperty("user_pwd", r.param("new_pwd"));
            return msg("密码修改成功");
        });
        b.route(V + "/my/user/user/modifymobilecheck", r -> {
            JsonObject u = r.requireUser();
            if (!codeOk(st, u.get("mobile").getAsString(), r.param("mobile"), "4", r.param("verifycode"))) {
                return Backend.fail(1, "验证码错误");
            }
            return msg("验证成功");
        });
        b.route(V + "/my/user/user/modifymobiledone", r -> {
            JsonObject u = r.requireUser();
            String mobile = r.param("new_mobile");
            if (!codeOk(st, u.get("mobile").getAsString(), r.param("mobile"), "4", r.param("verifycode"))
                    || !codeOk(st, mobile, mobile, "7", r.param("new_verifycode"))) {
                return Backend.fail(1, "验证码错误");
            }
            if (st.userByMobile(mobile) != null) {
                return Backend.fail(1, "该手机号已注册");
            }
            u.addProperty("mobile", mobile);
            return msg("手机号修改成功");
        });
        b.route(V + "/my/user/user/getfee", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("acc_fee", String.format(Locale.US, "%.2f元", r.requireUser().get("balance").getAsDouble()));
            return Backend.ok(d);
        });
        b.route(V + "/my/user/user/feehistory", r -> {
            int uid = r.requireUser().get("user_id").getAsInt();
            List<JsonElement> d = new ArrayList<>();
            for (JsonElement e : st.list("fee_records")) {
                if (e.getAsJsonObject().get("user_id").getAsInt() == uid) {
                    d.add(0, e);
                }
            }
            return Backend.ok(d);
        });
        b.route(V + "/server/area/saveready", r -> {
            JsonObject a = assistant(st, r);
            JsonArray d = new JsonArray();
            for (JsonElement e : st.list("areas")) {
                JsonObject area = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("area_id", area.get("area_id"));
                o.add("area_name", area.get("area_name"));
                o.addProperty("is_select", selected(a, area.get("area_id").getAsInt()) ? 1 : 0);
                d.add(o);
            }
            return Backend.ok(d);
        });
        b.route(V + "/server/area/save", r -> {
            JsonObject a = assistant(st, r);
            JsonArray chosen = new JsonArray();
            for (JsonElement e : JsonParser.parseString(r.param("area")).getAsJsonObject().getAsJsonArray("d")) {
                JsonObject area = st.find("areas", "area_id", e.getAsJsonObject().get("area_id").getAsInt());
                if (area != null) {
                    JsonObject o = new JsonObject();
                    o.add("area_id", area.get("area_id"));
                    o.add("area_name", area.get("area_name"));
                    chosen.add(o);
                }
            }
            a.add("server_area", chosen);
            return msg("保存成功");
        });
        b.route(V + "/server/time/manage", r -> {
            JsonArray duty = duty(assistant(st, r));
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            SimpleDateFormat md = new SimpleDateFormat("MM/dd", Locale.US);
            JsonArray d = new JsonArray();
            for (int i = 0; i < 7; i++) {
                long start = day.getTimeInMillis() / 1000;
                JsonObject o = new JsonObject();
                o.addProperty("datedesc", i == 0 ? "今天" : i == 1 ? "明天" : WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
                o.addProperty("date", md.format(day.getTime()));
                o.addProperty("timestamp", start);
                day.add(Calendar.DATE, 1);
                long next = day.getTimeInMillis() / 1000;
                JsonArray times = new JsonArray();
                // half-hour slots from 10:00 to 01:30; those after midnight belong to the next day
                for (long t = start + 10 * 3600; t <= next + 5400; t += 1800) {
                    JsonObject slot = new JsonObject();
                    slot.addProperty("time", new SimpleDateFormat("HH:mm", Locale.US).format(t * 1000));
                    slot.addProperty("status", duty.contains(new JsonPrimitive(t)) ? 1 : 0);
                    slot.addProperty("nextdate", t >= next ? next : 0);
                    times.add(slot);
                }
                o.add("time_list", times);
                d.add(o);
            }
            return Backend.ok(d);
        });
        b.route(V + "/server/time/save", r -> {
            JsonArray duty = duty(assistant(st, r));
            for (JsonElement e : JsonParser.parseString(r.param("dt_array")).getAsJsonObject().getAsJsonArray("d")) {
                long t = e.getAsJsonObject().get("datetime").getAsLong();
                duty.remove(new JsonPrimitive(t));
                if (e.getAsJsonObject().get("status").getAsInt() == 1) {
                    duty.add(t);
                }
            }
            return msg("服务时间已保存");
        });
        b.route(V + "/server/user/setmodel", r -> {
            assistantUser(r).addProperty("is_service", r.intParam("model", 0));
            return msg(r.intParam("model", 0) == 1 ? "已切换为工作模式" : "已切换为休息模式");
        });
    }

    private static JsonObject msg(String m) {
        return Backend.fail(0, m);
    }

    /** the logged-in assistant's user record; a client is refused */
    private static JsonObject assistantUser(Request r) {
        JsonObject u = r.requireUser();
        if (u.get("is_svr").getAsInt() != 1) {
            throw new Backend.Fail(Backend.fail(1, "仅服务者可操作"));
        }
        return u;
    }

    private static JsonObject assistant(Store st, Request r) {
        JsonObject a = st.assistant(assistantUser(r).get("user_id").getAsInt());
        if (!a.has("server_area")) {
            a.add("server_area", new JsonArray());
        }
        return a;
    }

    private static JsonArray duty(JsonObject a) {
        if (!a.has("duty_times")) {
            a.add("duty_times", new JsonArray());
        }
        return a.getAsJsonArray("duty_times");
    }

    /** the number is the one expected and the code is the last one sent to it for this purpose */
    private static boolean codeOk(Store st, String expected, String mobile, String type, String code) {
        return expected.equals(mobile) && code != null && code.equals(st.lastCode(mobile, type));
    }

    private static boolean selected(JsonObject a, int areaId) {
        for (JsonElement e : a.getAsJsonArray("server_area")) {
            if (e.getAsJsonObject().get("area_id").getAsInt() == areaId) {
                return true;
            }
        }
        return false;
    }
}
