// Stand-in for the company's backend, for the tests and the start command: the in-memory data
// behind it. Tables of JSON records loaded from seed.json, plus likes/follows/sign-ups ("marks"),
// login tokens, SMS codes, uploaded files and the analytics posts.
package com.lorlaren.dyrs.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** All state of the stand-in; the server calls it under its own lock, one request at a time. */
final class Store {

    final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> nextIds = new HashMap<>();
    /** Likes, follows, sign-ups...: kind -> list of {target, user, date}. */
    private final Map<String, List<JSONObject>> marks = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> telcodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    final List<String> analytics = new ArrayList<>();
    /** Upload auths handed out for video uploads: auth -> VOD video id. */
    final Map<String, String> vodAuths = new HashMap<>();
    /** Uploaded videos: VOD video id -> name of the stored file. */
    final Map<String, String> vodFiles = new HashMap<>();
    /** Single objects of the seed (app_info, point_rule...). */
    final JSONObject singles = new JSONObject(true);
    /** The server's base address, put in place of "{BASE}" in the seed's links. */
    String base = "";

    Store(String seedJson) {
        JSONObject seed = JSON.parseObject(seedJson, Feature.OrderedField);
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getValue() instanceof JSONArray) {
                List<JSONObject> rows = new ArrayList<>();
                for (Object o : (JSONArray) e.getValue()) {
                    if (o instanceof JSONObject) {
                        rows.add((JSONObject) o);
                    }
                }
                tables.put(e.getKey(), rows);
            } else {
                singles.put(e.getKey(), e.getValue());
            }
        }
        JSONObject seedFiles = singles.getJSONObject("files");
        if (seedFiles != null) {
            for (String name : seedFiles.keySet()) {
                String content = seedFiles.getString(name);
                byte[] bytes = content.startsWith("base64:")
                        ? java.util.Base64.getDecoder().decode(content.substring(7))
                        : content.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                files.put(name, name.endsWith(".apk") ? apk(bytes) : bytes);
                fileTypes.put(name, name.endsWith(".png") ? "image/png"
                        : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : name.endsWith(".mp4") ? "video/mp4" : "text/plain; charset=utf-8");
            }
        }
        JSONArray seedMarks = seed.getJSONArray("marks");
        if (seedMarks != null) {
            for (Object o : seedMarks) {
                JSONObject m = (JSONObject) o;
                mark(m.getString("kind"), m.getIntValue("target"), m.getIntValue("user"), true);
            }
        }
    }

    /** A small APK-like package (a zip, as an APK is) holding the seed's text. */
    private static byte[] apk(byte[] about) {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out);
            zip.putNextEntry(new java.util.zip.ZipEntry("assets/about.txt"));
            zip.write(about);
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    List<JSONObject> all(String table) {
        List<JSONObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    List<JSONObject> where(String table, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : all(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    JSONObject get(String table, int id) {
        for (JSONObject row : all(table)) {
            if (row.getIntValue("id") == id) {
                return row;
            }
        }
        return null;
    }

    /** Like {@link #get} but refuses when the record doesn't exist. */
    JSONObject need(String table, int id) {
        JSONObject row = get(table, id);
        if (row == null) {
            throw new BackendStandIn.Refused("内容不存在或已删除");
        }
        return row;
    }

    /** Adds a record with the next id of its table and add_date now (unless it has one). */
    JSONObject insert(String table, JSONObject row) {
        List<JSONObject> rows = all(table);
        Integer next = nextIds.get(table);
        if (next == null) {
            next = 1;
            for (JSONObject r : rows) {
                next = Math.max(next, r.getIntValue("id") + 1);
            }
        }
        row.put("id", next);
        nextIds.put(table, next + 1);
        if (!row.containsKey("add_date")) {
            row.put("add_date", now());
        }
        rows.add(row);
        return row;
    }

    boolean remove(String table, int id) {
        JSONObject row = get(table, id);
        return row != null && all(table).remove(row);
    }

    /**
     * Keeps the "file" part of a VOD upload (POST vod/upload) under the video id its auth was
     * issued for; returns the HTTP status: 200, 403 for an unknown auth, 400 without a file.
     */
    int vodUpload(String auth, List<BackendStandIn.Upload> uploads) {
        String videoId = auth == null ? null : vodAuths.get(auth);
        if (videoId == null) {
            return 403;
        }
        for (BackendStandIn.Upload u : uploads) {
            if ("file".equals(u.field)) {
                String ext = u.fileName.lastIndexOf('.') >= 0 ? u.fileName.substring(u.fileName.lastIndexOf('.')) : "";
                files.put(videoId + ext, u.data);
                fileTypes.put(videoId + ext, "video/mp4");
                vodFiles.put(videoId, videoId + ext);
                return 200;
            }
        }
        return 400;
    }

    // ---- marks: likes, follows, sign-ups ----

    private List<JSONObject> marks(String kind) {
        List<JSONObject> list = marks.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            marks.put(kind, list);
        }
        return list;
    }

    /** Sets or clears a mark; returns false when it already was in that state. */
    boolean mark(String kind, int target, int user, boolean on) {
        JSONObject found = null;
        for (JSONObject m : marks(kind)) {
            if (m.getIntValue("target") == target && m.getIntValue("user") == user) {
                found = m;
            }
        }
        if (on == (found != null)) {
            return false;
        }
        if (on) {
            JSONObject m = new JSONObject(true);
            m.put("target", target);
            m.put("user", user);
            m.put("add_date", now());
            marks(kind).add(m);
        } else {
            marks(kind).remove(found);
        }
        return true;
    }

    boolean marked(String kind, int target, int user) {
        for (JSONObject m : marks(kind)) {
            if (m.getIntValue("target") == target && m.getIntValue("user") == user) {
                return true;
            }
        }
        return false;
    }

    /** The marks set on a target, oldest first. */
    List<JSONObject> marksOn(String kind, int target) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : marks(kind)) {
            if (m.getIntValue("target") == target) {
                out.add(m);
            }
        }
        return out;
    }

    /** The targets a user has marked. */
    List<Integer> markedBy(String kind, int user) {
        List<Integer> out = new ArrayList<>();
        for (JSONObject m : marks(kind)) {
            if (m.getIntValue("user") == user) {
                out.add(m.getIntValue("target"));
            }
        }
        return out;
    }

    List<JSONObject> allMarks(String kind) {
        return marks(kind);
    }

    // ---- users ----

    JSONObject user(int id) {
        return get("users", id);
    }

    JSONObject userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : user(id);
    }

    JSONObject userByPhone(String phone) {
        for (JSONObject u : all("users")) {
            if (!phone.isEmpty() && phone.equals(u.getString("phone"))) {
                return u;
            }
        }
        return null;
    }

    /** Public profile of a user, as the User bean reads it (never the password). */
    JSONObject profile(JSONObject u) {
        JSONObject o = new JSONObject(true);
        for (Map.Entry<String, Object> e : u.entrySet()) {
            if (!e.getKey().equals("password")) {
                o.put(e.getKey(), e.getValue());
            }
        }
        o.put("user_id", u.getIntValue("id"));
        o.put("user_name", u.getString("name"));
        return o;
    }

    /**
     * Copies the author's names and pictures into a record under the names the beans read
     * (nickname, head_img, add_nickname, user_info...), without overwriting what it has.
     */
    JSONObject withUser(JSONObject o, int uid) {
        JSONObject u = user(uid);
        if (u == null) {
            return o;
        }
        String head = u.getString("head_img");
        put(o, "nickname", u.getString("nickname"));
        put(o, "user_name", u.getString("name"));
        put(o, "name", u.getString("name"));
        put(o, "head_img", head);
        put(o, "head_img_m", head);
        put(o, "head_img_small", head);
        put(o, "company_name", u.getString("company_name"));
        put(o, "job", u.getString("job"));
        put(o, "add_nickname", u.getString("nickname"));
        put(o, "add_user_name", u.getString("name"));
        put(o, "add_user_company", u.getString("company_name"));
        put(o, "add_user_job", u.getString("job"));
        put(o, "add_head_img", head);
        put(o, "user_nickname", u.getString("nickname"));
        put(o, "user_head_img", head);
        put(o, "user_company", u.getString("company_name"));
        if (!o.containsKey("user_info")) {
            o.put("user_info", brief(u));
        }
        return o;
    }

    JSONObject brief(JSONObject u) {
        JSONObject b = new JSONObject(true);
        b.put("id", u.getIntValue("id"));
        b.put("user_id", u.getIntValue("id"));
        b.put("nickname", u.getString("nickname"));
        b.put("user_name", u.getString("name"));
        b.put("name", u.getString("name"));
        b.put("head_img", u.getString("head_img"));
        b.put("company_name", u.getString("company_name"));
        b.put("job", u.getString("job"));
        return b;
    }

    private static void put(JSONObject o, String key, Object value) {
        if (!o.containsKey(key) && value != null) {
            o.put(key, value);
        }
    }

    /** Moves points between users (from 0 = the company); refuses when the payer has too few. */
    void movePoints(int from, int to, int points, String info) {
        if (points <= 0) {
            throw new BackendStandIn.Refused("东币数量不正确");
        }
        if (from != 0) {
            JSONObject payer = user(from);
            if (payer == null || payer.getIntValue("points") < points) {
                throw new BackendStandIn.Refused("东币不足");
            }
            payer.put("points", payer.getIntValue("points") - points);
            pointLog(from, -points, info);
        }
        if (to != 0 && user(to) != null) {
            user(to).put("points", user(to).getIntValue("points") + points);
            pointLog(to, points, info);
        }
    }

    private void pointLog(int user, int points, String info) {
        JSONObject log = new JSONObject(true);
        log.put("user_id", user);
        log.put("points", Math.abs(points));
        log.put("type", points > 0 ? 1 : 2);
        log.put("info", info);
        insert("point_logs", log);
    }

    // ---- lists ----

    /** Newest first (by id). */
    static List<JSONObject> newest(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue("id") - a.getIntValue("id");
            }
        });
        return out;
    }

    /** Copy of a record, so decorating an answer doesn't change what is stored. */
    static JSONObject copy(JSONObject row) {
        return new JSONObject(new LinkedHashMap<String, Object>(row));
    }
}
