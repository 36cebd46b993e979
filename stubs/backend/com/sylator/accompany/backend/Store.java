// Stand-in backend (see Backend): in-memory server state, loaded from seed.json on the classpath.
package com.sylator.accompany.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {
    /** the seed as loaded and then changed: "city" object; "users", "assistants", "areas", "orders"… arrays */
    public final JsonObject data;
    final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Integer, List<JsonObject>> messages = new HashMap<>();
    private final Random random = new Random();
    private int lastId = 1000;

    Store() {
        try (InputStreamReader in = new InputStreamReader(
                Store.class.getClassLoader().getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** the array under key, created empty when absent */
    public synchronized JsonArray list(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    /** first object in list(key) whose field equals value (compared as strings), or null */
    public synchronized JsonObject find(String key, String field, Object value) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    public JsonObject user(int userId) {
        return find("users", "user_id", userId);
    }

    public JsonObject userByMobile(String mobile) {
        return find("users", "mobile", mobile);
    }

    public JsonObject assistant(int serverId) {
        return find("assistants", "server_id", serverId);
    }

    /** a new id for users, orders, messages… (above all seeded ids) */
    public synchronized int nextId() {
        return ++lastId;
    }

    /** new 6-digit code for mobile + purpose (the app's verify "type"), printed to the log */
    public synchronized String newCode(String mobile, String purpose) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile + "/" + purpose, code);
        System.err.println("[backend] verify code for " + mobile + " type " + purpose + ": " + code);
        return code;
    }

    public synchronized String lastCode(String mobile, String purpose) {
        return codes.get(mobile + "/" + purpose);
    }

    /** queues a message (msg_array item) for the message host to hand out to the user */
    public synchronized void pushMessage(int userId, JsonObject msg) {
        messages.computeIfAbsent(userId, k -> new ArrayList<>()).add(msg);
    }

    /** the user's queued messages, oldest first; the queue is emptied */
    public synchronized List<JsonObject> pullMessages(int userId) {
        List<JsonObject> l = messages.remove(userId);
        return l == null ? new ArrayList<>() : l;
    }

    synchronized Integer sessionUser(String session) {
        return session == null ? null : sessions.get(session);
    }
}
