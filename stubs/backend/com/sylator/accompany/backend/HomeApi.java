// Stand-in backend (see Backend): launch, home lists, map, message host endpoints.
package com.sylator.accompany.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

class HomeApi {
    static void register(Backend b) {
        launch(b);
        messageHost(b);
        home(b);
    }

    /** home: the assistant grid (nearest first) and map for an area and level, the assistant's count
     * of orders to deal, and the seeded assistants' avatar and thumb images */
    static void home(Backend b) {
        Store st = b.store;
        b.route("/v1.1.0/home/home/server", r -> {
            double lat = Double.parseDouble(r.param("lat")), lng = Double.parseDouble(r.param("lng"));
            List<JsonObject> l = assistants(st, r);
            l.sort(Comparator.comparingDouble(a -> Math.hypot(a.get("lat").getAsDouble() - lat, a.get("lng").getAsDouble() - lng)));
            List<JsonObject> d = new ArrayList<>();
            for (JsonObject a : l) {
                d.add(BookingApi.copy(a, "server_id", "server_name", "server_sex", "server_avatar", "server_video_thum",
                        "server_video", "order_num", "server_score"));
            }
            return Backend.ok(ServerApi.page(d, r));
        });
        b.route("/v1.1.0/home/home/servermap", r -> {
            JsonArray d = new JsonArray();
            for (JsonObject a : assistants(st, r)) {
                double lat = a.get("lat").getAsDouble(), lng = a.get("lng").getAsDouble();
                if (lat >= Double.parseDouble(r.param("bound_southwest_lat")) && lat <= Double.parseDouble(r.param("bound_northeast_lat"))
                        && lng >= Double.parseDouble(r.param("bound_southwest_lng")) && lng <= Double.parseDouble(r.param("bound_northeast_lng"))) {
                    d.add(BookingApi.copy(a, "server_id", "server_name", "server_sex", "age", "server_avatar", "server_video_thum",
                            "server_video", "server_score", "server_price", "lat", "lng"));
                }
            }
            return Backend.ok(d);
        });
        b.route("/v1.1.0/server/order/procount", r -> {
            int count = 0;
            for (JsonObject o : ServerApi.orders(st, r)) {
                if (o.get("svr_status").getAsInt() == 3) {
                    count++;
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("count", count);
            return Backend.ok(d);
        });
        // the pictures that the seed names: avatars light blue, video thumbnails light green
        byte[] avatar = png(0x90CAF9), thumb = png(0xA5D6A7);
        for (JsonElement e : st.list("users")) {
            b.route(URI.create(e.getAsJsonObject().get("avatar").getAsString()).getPath(), r -> avatar);
        }
        for (JsonElement e : st.list("assistants")) {
            b.route(URI.create(e.getAsJsonObject().get("server_avatar").getAsString()).getPath(), r -> avatar);
            b.route(URI.create(e.getAsJsonObject().get("server_video_thum").getAsString()).getPath(), r -> thumb);
        }
    }

    /** assistants serving the asked area (0: any) whose level "svr_type" is at least the asked one */
    static List<JsonObject> assistants(Store st, Request r) {
        int area = r.intParam("area_id", 0), level = r.intParam("svr_type", 2);
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : st.list("assistants")) {
            JsonObject a = e.getAsJsonObject();
            boolean inArea = area == 0;
            for (JsonElement s : a.getAsJsonArray("server_area")) {
                inArea |= s.getAsJsonObject().get("area_id").getAsInt() == area;
            }
            if (inArea && a.get("svr_type").getAsInt() >= level) {
                l.add(a);
            }
        }
        return l;
    }

    /** a plain 60 px square PNG in one colour */
    static byte[] png(int rgb) {
        BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 60, 60);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** launch config (poll interval, city centre; none without a city), the newest version and its APK */
    static void launch(Backend b) {
        Store st = b.store;
        b.route("/v1.1.0/app/launch", r -> {
            JsonObject city = st.data.getAsJsonObject("city");
            JsonObject d = new JsonObject();
            if (city != null) {
                JsonObject config = new JsonObject();
                config.addProperty("message_interval_time", 60);
                config.add("lat", city.get("lat"));
                config.add("lng", city.get("lng"));
                d.add("config", config);
            }
            d.add("version", st.data.getAsJsonObject("version"));
            return Backend.ok(d);
        });
        // This stub answers the download with a few bytes of UTF-8 text, "APK " followed by the
        // stored version string, rather than an installable Android package file such as a real
        // download of an .apk path delivers.
        b.route("/download/accompany.apk", r -> ("APK " + st.data.getAsJsonObject("version").get("version").getAsString())
                .getBytes(StandardCharsets.UTF_8));
    }

    /** message host: /subscribe records the user, /online_pull_msg hands out what Store queued for it */
    static void messageHost(Backend b) {
        Store st = b.store;
        b.route("/subscribe", r -> {
            String uid = r.param("user_id");
            if (!md5("ENCRYPT_KEY_PLACEHOLDER" + uid + r.param("platform")).equals(r.param("encrypt_code"))) {
                return Backend.msgReply(2, "encrypt_code error", null);
            }
            JsonArray subscribed = st.list("msg_subscribed");
            if (!subscribed.contains(new JsonPrimitive(uid))) {
                subscribed.add(uid);
            }
            return Backend.msgReply(0, "", null);
        });
        b.route("/online_pull_msg", r -> {
            String uid = r.param("user_id");
            if (!md5("ENCRYPT_KEY_PLACEHOLDER" + uid).equals(r.param("encrypt_code"))) {
                return Backend.msgReply(2, "encrypt_code error", null);
            }
            if (!st.list("msg_subscribed").contains(new JsonPrimitive(uid))) {
                return Backend.msgReply(1, "not subscribed", null);
            }
            JsonArray msgs = new JsonArray();
            st.pullMessages(Integer.parseInt(uid)).forEach(msgs::add);
            JsonObject d = new JsonObject();
            d.addProperty("check_internal", 1);
            d.add("msg_array", msgs);
            return Backend.msgReply(0, "", d);
        });
    }

    static String md5(String s) throws Exception {
        byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, h));
    }
}
