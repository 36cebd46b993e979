// Stand-in backend (see Backend): log in, register, verify codes, reset password, log out endpoints.
package com.sylator.accompany.backend;

import com.google.gson.JsonObject;

class AccountApi {
    private static final String V = "/v1.1.0";

    static void register(Backend b) {
        Store st = b.store;
        b.route(V + "/my/default/sendverifycode", r -> {
            String mobile = r.param("mobile"), type = r.param("type");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return Backend.fail(-1, "手机号格式错误");
            }
            boolean known = st.userByMobile(mobile) != null;
            if (known && ("1".equals(type) || "7".equals(type))) {
                return Backend.fail(-1, "该手机号已注册");
            }
            if (!known && ("2".equals(type) || "4".equals(type))) {
                return Backend.fail(-1, "该手机号未注册");
            }
            st.newCode(mobile, type);
            return message(Backend.ok(null), "验证码已发送");
        });
        b.route(V + "/my/default/regcheck", r -> {
            checkCode(st, r, "1", false);
            return Backend.ok(null);
        });
        b.route(V + "/my/default/regdone", r -> {
            checkCode(st, r, "1", false);
            JsonObject u = new JsonObject();
            u.addProperty("user_id", st.nextId());
            u.addProperty("mobile", r.param("mobile"));
            u.addProperty("user_pwd", r.param("user_pwd"));
            u.addProperty("real_name", r.param("real_name"));
            u.addProperty("is_svr", 0);
            u.addProperty("sex", 2);
            u.addProperty("age", 0);
            u.addProperty("avatar", "");
            u.addProperty("is_service", 0);
            u.addProperty("balance", 0.0);
            st.list("users").add(u);
            r.startSession(u.get("user_id").getAsInt());
            return message(Backend.ok(info(u)), "注册成功");
        });
        b.route(V + "/my/default/login", r -> {
            JsonObject u = st.userByMobile(r.param("mobile"));
            if (u == null) {
                return Backend.fail(-1, "该手机号未注册");
            }
            if (!u.get("user_pwd").getAsString().equalsIgnoreCase(r.param("user_pwd"))) {
                return Backend.fail(-1, "密码错误");
            }
            r.startSession(u.get("user_id").getAsInt());
            return message(Backend.ok(info(u)), "登录成功");
        });
        b.route(V + "/my/default/logout", r -> {
            r.requireUser();
            r.endSession();
            return message(Backend.ok(null), "已退出登录");
        });
        b.route(V + "/my/findpwd/checkmobile", r -> {
            checkCode(st, r, "2", true);
            return Backend.ok(null);
        });
        b.route(V + "/my/findpwd/resetpwd", r -> {
            st.userByMobile(checkCode(st, r, "2", true)).addProperty("user_pwd", r.param("user_pwd"));
            return message(Backend.ok(null), "密码重置成功");
        });
    }

    /** the mobile, if its code for this purpose matches and it is (not) registered as needed */
    static String checkCode(Store st, Request r, String type, boolean registered) {
        String mobile = r.param("mobile"), code = st.lastCode(mobile, type);
        if (code == null || !code.equals(r.param("verifycode"))) {
            throw new Backend.Fail(Backend.fail(-1, "验证码错误"));
        }
        if ((st.userByMobile(mobile) != null) != registered) {
            throw new Backend.Fail(Backend.fail(-1, registered ? "该手机号未注册" : "该手机号已注册"));
        }
        return mobile;
    }

    /** the login/register "d": the user's MineInfo fields */
    static JsonObject info(JsonObject u) {
        JsonObject d = new JsonObject();
        for (String k : new String[] {"user_id", "real_name", "mobile", "sex", "is_svr", "avatar", "age", "is_service"}) {
            d.add(k, u.get(k));
        }
        return d;
    }

    private static JsonObject message(JsonObject reply, String m) {
        reply.addProperty("m", m);
        return reply;
    }
}
