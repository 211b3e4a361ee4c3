// Stand-in for the company's backend, for the tests and the start command: the table of
// endpoints (UserLoginApi, GeneralServiceApi and the annual-meeting paths) and what each does
// with the data in the Store.
package com.lorlaren.dyrs.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorlaren.dyrs.standin.BackendStandIn.Refused;
import com.lorlaren.dyrs.standin.BackendStandIn.Req;
import com.lorlaren.dyrs.standin.BackendStandIn.Upload;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Path -> handler. Alike endpoints (lists of a kind, create/delete of a kind, like/follow
 * toggles) are registered through the generic helpers; the rest have small handlers of their
 * own. Every answer is built from the stored data.
 */
final class Endpoints {

    /** One endpoint: returns the "data" of the answer, or throws Refused. */
    interface H {
        Object run(Req r);
    }

    /** Thread types as the app reads them: 1 board thread (板贴), 2 theme (话题). */
    private static final int BOARD_THREAD = 1;
    private static final int THEME = 2;

    private final Store db;
    private final Map<String, H> routes = new HashMap<>();
    /** Paths answered without a login. */
    private final Set<String> open = new HashSet<>();
    private final Random random = new Random();

    Endpoints(Store db) {
        this.db = db;
        account();
        common();
        themesAndBoards();
        posts();
        people();
        news();
        activities();
        market();
        work();
        videos();
        shop();
        annual();
    }

    /** Runs the endpoint of the request's path into reply; leaves reply empty for unknown paths. */
    void handle(Req r, JSONObject reply) {
        H h = routes.get(r.path);
        if (h == null) {
            return;
        }
        String token = r.p.get("token");
        r.user = token == null || token.isEmpty() ? null : db.userByToken(token);
        try {
            if (r.user == null && !open.contains(r.path)) {
                throw new Refused(BackendStandIn.RELOGIN, "登录已失效，请重新登录");
            }
            Object data = h.run(r);
            reply.put("code", BackendStandIn.OK);
            reply.put("description", r.msg == null ? "操作成功" : r.msg);
            reply.put("data", data);
        } catch (Refused e) {
            reply.put("code", e.code);
            reply.put("description", e.getMessage());
        }
        // The annual-meeting service stamps its answers in milliseconds, as its start/draw times.
        long now = System.currentTimeMillis();
        reply.put("time_stamp", String.valueOf(r.path.startsWith("annual/") ? now : now / 1000));
    }

    // ---------------------------------------------------------------- registration helpers

    private void on(String path, H h) {
        routes.put(path, h);
    }

    private void pub(String path, H h) {
        routes.put(path, h);
        open.add(path);
    }

    /** A row filter that also sees the request. */
    interface F extends BiPredicate<Req, JSONObject> {
    }

    /** Turns a stored row into what the bean reads. */
    interface V {
        JSONObject view(Req r, JSONObject row);
    }

    /** GET list of a table: filtered, newest first, decorated, paged as {list, total}. */
    private void list(String path, String table, F filter, V view) {
        on(path, r -> page(r, views(r, Store.newest(rows(r, table, filter)), view)));
    }

    private List<JSONObject> rows(Req r, String table, F filter) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : db.all(table)) {
            if (filter == null || filter.test(r, row)) {
                out.add(row);
            }
        }
        return out;
    }

    private List<JSONObject> views(Req r, List<JSONObject> rows, V view) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            out.add(view.view(r, row));
        }
        return out;
    }

    /** {list, total} of the page asked with page (from 1) and page_size. */
    private static JSONObject page(Req r, List<JSONObject> rows) {
        int page = Math.max(1, r.i("page", 1));
        int size = Math.max(1, r.i("page_size", 10));
        JSONObject out = new JSONObject(true);
        int from = Math.min(rows.size(), (page - 1) * size);
        out.put("list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        out.put("total", rows.size());
        return out;
    }

    /** GET one record by "id". */
    private void info(String path, String table, V view) {
        on(path, r -> view.view(r, db.need(table, r.i("id", 0))));
    }

    /** POST delete by "id", only by its author. */
    private void delete(String path, String table) {
        on(path, r -> {
            JSONObject row = db.need(table, r.i("id", 0));
            owner(r, row);
            db.remove(table, row.getIntValue("id"));
            r.msg = "删除成功";
            return null;
        });
    }

    /** POST like / cancel like (or follow / unfollow) of the record named by "id". */
    private void mark(String path, String kind, String table, boolean on) {
        on(path, r -> {
            int id = r.i("id", 0);
            if (table != null) {
                db.need(table, id);
            }
            db.mark(kind, id, r.uid(), on);
            r.msg = on ? "操作成功" : "已取消";
            return null;
        });
    }

    private static void owner(Req r, JSONObject row) {
        if (row.getIntValue("add_user_id") != r.uid()) {
            throw new Refused("只能操作自己发布的内容");
        }
    }

    /** A new record of the caller from the named parameters (those present). */
    private static JSONObject fields(Req r, String... keys) {
        JSONObject row = new JSONObject(true);
        for (String key : keys) {
            String v = r.s(key);
            if (!v.isEmpty()) {
                row.put(key, v.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(v) : v);
            }
        }
        row.put("add_user_id", r.uid());
        return row;
    }

    private static void need(Req r, String... keys) {
        for (String key : keys) {
            if (r.s(key).isEmpty()) {
                throw new Refused("请填写完整信息");
            }
        }
    }

    /** The app's "pics" field (a JSON list of uploaded UploadPhotoBean) as ImageModel rows. */
    private static JSONArray pics(String json) {
        JSONArray out = new JSONArray();
        if (json == null || !json.trim().startsWith("[")) {
            return out;
        }
        int n = 0;
        for (Object o : JSON.parseArray(json)) {
            if (o instanceof String) { // AddImageGridLastButton.getFilePath(): plain paths
                o = new JSONObject(Collections.<String, Object>singletonMap("file_path", o));
            }
            if (o instanceof JSONObject) {
                JSONObject p = (JSONObject) o;
                JSONObject m = new JSONObject(true);
                String path = p.getString("file_path");
                m.put("id", ++n);
                m.put("file_name", p.getString("file_name"));
                m.put("file_path", path);
                m.put("file_size", p.getString("file_size"));
                m.put("file_width", p.getIntValue("file_width"));
                m.put("file_height", p.getIntValue("file_height"));
                m.put("path_big", path);
                m.put("path_small", path);
                out.add(m);
            }
        }
        return out;
    }

    private static boolean has(Req r, String key) {
        return !r.s(key).isEmpty() && !r.s(key).equals("0");
    }

    private static boolean contains(JSONObject row, String field, String keyword) {
        return keyword.isEmpty() || String.valueOf(row.get(field)).contains(keyword);
    }

    /** The user id a profile list is about: "id" when given, else the caller. */
    private static int aboutUser(Req r) {
        return has(r, "id") ? r.i("id", 0) : r.uid();
    }

    // ---------------------------------------------------------------- account (UserLoginApi)

    private void account() {
        pub("api/app/login", r -> {
            JSONObject found = null;
            for (JSONObject u : db.all("users")) {
                if (r.s("code").equalsIgnoreCase(u.getString("code"))) {
                    found = u;
                }
            }
            if (found == null || !r.s("password").equals(found.getString("password"))) {
                throw new Refused("账号或密码错误");
            }
            r.msg = "登录成功";
            return login(found, r);
        });
        pub("api/app/fast_login", r -> {
            checkTelcode(r.s("phone"), r.s("telcode"));
            JSONObject u = db.userByPhone(r.s("phone"));
            if (u == null) {
                throw new Refused("该手机号未绑定账号");
            }
            r.msg = "登录成功";
            return login(u, r);
        });
        pub("api/app/common/telcode", r -> {
            String phone = r.s("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new Refused("请输入正确的手机号");
            }
            boolean bind = r.s("type").equals("bind");
            if (bind && db.userByPhone(phone) != null) {
                throw new Refused("该手机号已被绑定");
            }
            if (!bind && db.userByPhone(phone) == null) {
                throw new Refused("该手机号未绑定账号");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            db.telcodes.put(phone, code);
            System.out.println("[backend stand-in] SMS code for " + phone + ": " + code);
            r.msg = "验证码已发送";
            return null;
        });
        on("api/app/user/bind/phone", r -> {
            checkTelcode(r.s("phone"), r.s("telcode"));
            r.user.put("phone", r.s("phone"));
            r.msg = "绑定成功";
            return null;
        });
        on("api/app/user/set/phone/pwd", r -> {
            checkTelcode(r.s("phone"), r.s("telcode"));
            password(r.s("pwd"));
            r.user.put("phone", r.s("phone"));
            r.user.put("password", r.s("pwd"));
            r.user.put("is_set_pwd_phone", 0);
            r.msg = "设置成功";
            return null;
        });
        pub("api/app/reset", r -> {
            checkTelcode(r.s("phone"), r.s("telcode"));
            JSONObject u = db.userByPhone(r.s("phone"));
            if (u == null) {
                throw new Refused("该手机号未绑定账号");
            }
            password(r.s("password"));
            u.put("password", r.s("password"));
            r.msg = "密码已重置";
            return null;
        });
        on("api/app/user/update/password", r -> {
            if (!r.s("old_pwd").equals(r.user.getString("password"))) {
                throw new Refused("原密码错误");
            }
            if (!r.s("new_pwd").equals(r.s("confirm_new_pwd"))) {
                throw new Refused("两次输入的密码不一致");
            }
            password(r.s("new_pwd"));
            r.user.put("password", r.s("new_pwd"));
            r.msg = "密码修改成功";
            return null;
        });
        on("api/app/user/update/info", r -> {
            for (String key : new String[] {"nickname", "head_img", "sex", "email", "qq", "weixin",
                    "hide_name", "hide_company", "birth_date", "job"}) {
                if (r.p.containsKey(key)) {
                    r.user.put(key, key.equals("sex") ? (Object) r.i(key, 0) : r.s(key));
                }
            }
            r.msg = "修改成功";
            return null;
        });
        pub("api/app/login_out", r -> {
            db.tokens.remove(r.s("token"));
            r.msg = "已退出登录";
            return null;
        });
        pub("api/app/user_push_out", r -> null);
        pub("api/app/add_user_push", r -> {
            if (r.user != null) {
                r.user.put("device_token", r.s("device_token"));
            }
            return null;
        });
        on("api/app/common/upload", r -> {
            JSONArray out = new JSONArray();
            for (Upload u : r.files) {
                out.add(store(u));
            }
            if (out.isEmpty()) {
                throw new Refused("没有收到文件");
            }
            r.msg = "上传成功";
            return out;
        });
        on("api/app/user/info", r -> db.profile(r.user));
        on("api/app/user/business/card", r -> {
            JSONObject u = db.user(aboutUser(r));
            if (u == null) {
                throw new Refused("用户不存在");
            }
            JSONObject o = db.profile(u);
            o.put("is_followed", db.marked("user", u.getIntValue("id"), r.uid()) ? 1 : 0);
            o.put("follow_num", db.markedBy("user", u.getIntValue("id")).size());
            o.put("fans_num", db.marksOn("user", u.getIntValue("id")).size());
            return o;
        });
        list("api/app/user/create/thread/list", "threads", (r, t) ->
                t.getIntValue("thread_type") == BOARD_THREAD && t.getIntValue("add_user_id") == aboutUser(r),
                this::thread);
        list("api/app/user/join/topic/list", "posts", (r, p) -> p.getIntValue("add_user_id") == aboutUser(r)
                && p.getIntValue("parent_post_id") == 0 && threadType(p) == THEME, this::userPost);
        list("api/app/user/join/comment/list", "posts", (r, p) -> p.getIntValue("add_user_id") == aboutUser(r),
                this::userPost);
    }

    private JSONObject login(JSONObject u, Req r) {
        String token = UUID.randomUUID().toString().replace("-", "");
        db.tokens.put(token, u.getIntValue("id"));
        if (r.p.containsKey("device_token")) {
            u.put("device_token", r.s("device_token"));
        }
        JSONObject o = new JSONObject(true);
        o.put("token", token);
        o.put("user_id", u.getIntValue("id"));
        o.put("phone", u.getString("phone"));
        o.put("is_set_pwd_phone", u.getIntValue("is_set_pwd_phone"));
        return o;
    }

    private void checkTelcode(String phone, String code) {
        String issued = db.telcodes.get(phone);
        if (issued == null || !issued.equals(code)) {
            throw new Refused("验证码错误");
        }
        db.telcodes.remove(phone);
    }

    private static void password(String pwd) {
        if (pwd.length() < 6) {
            throw new Refused("密码至少6位");
        }
    }

    /** Keeps an uploaded file and describes it as UploadPhotoBean. */
    private JSONObject store(Upload u) {
        String name = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        String ext = u.fileName.lastIndexOf('.') >= 0 ? u.fileName.substring(u.fileName.lastIndexOf('.')) : "";
        db.files.put(name + ext, u.data);
        db.fileTypes.put(name + ext, u.contentType == null ? "application/octet-stream" : u.contentType);
        int width = 0;
        int height = 0;
        try {
            java.awt.image.BufferedImage img = ImageIO.read(new ByteArrayInputStream(u.data));
            if (img != null) {
                width = img.getWidth();
                height = img.getHeight();
            }
        } catch (Exception ignored) {
            // not an image
        }
        JSONObject o = new JSONObject(true);
        String url = "{BASE}files/" + name + ext;
        o.put("file_name", u.fileName);
        o.put("file_path", url);
        o.put("preview", url);
        o.put("file_size", String.valueOf(u.data.length));
        o.put("file_width", width);
        o.put("file_height", height);
        o.put("file_type", width > 0 ? 1 : 2);
        return o;
    }

    // ---------------------------------------------------------------- common

    private void common() {
        pub("api/app/common/app/info", r -> db.singles.get("app_info"));
        pub("api/app/common/config/list", r -> db.all("configs"));
        pub("api/app/common/app/first", r -> null);
        pub("api/app/common/city/list", r -> db.all("cities"));
        pub("api/app/common/city/locate", r -> {
            for (JSONObject c : db.all("cities")) {
                if (r.s("baidu_city_id").equals(c.getString("baidu_code"))) {
                    return c;
                }
            }
            throw new Refused("暂未开通该城市");
        });
        pub("api/app/banner/list", r -> rows(r, "banners", (q, b) -> !has(q, "type")
                || b.getString("type").equals(q.s("type"))));
        on("api/app/index/news/icon", r -> {
            JSONObject o = new JSONObject(true);
            o.put("news", db.all("news_types"));
            o.put("company_list", db.all("subsidiaries"));
            return o;
        });
        on("api/app/meet/pics/list", r -> JSON.toJSONString(db.all("meet_pics")));
        on("api/app/point/rule/info", r -> db.singles.getString("point_rule"));
        on("api/app/user/point/list", r -> {
            List<JSONObject> logs = Store.newest(rows(r, "point_logs", (q, l) -> l.getIntValue("user_id") == q.uid()
                    && (!has(q, "type") || l.getIntValue("type") == q.i("type", 0))));
            JSONObject o = page(r, logs);
            o.put("points", r.user.getIntValue("points"));
            o.put("user_points", r.user.getIntValue("points"));
            return o;
        });
        on("api/app/user/notice/index", r -> {
            JSONObject o = new JSONObject(true);
            o.put("follow_num", unread(r, "follow", fans(r.uid())));
            o.put("talk_num", unread(r, "talk", commentsToMe(r.uid())));
            o.put("like_num", unread(r, "like", likesOnMine(r.uid())));
            return o;
        });
        on("api/app/user/notice/set/read", r -> {
            String[] kinds = {"like", "talk", "follow"};
            for (int i = 0; i < kinds.length; i++) {
                if (!has(r, "type") || r.i("type", 0) == i + 1) {
                    r.user.put("read_" + kinds[i], Store.now());
                }
            }
            return null;
        });
        // 问题反馈 (feedback questions)
        on("api/app/message/create", r -> {
            need(r, "info");
            JSONObject m = fields(r, "info", "parent_id");
            m.put("info_pics", pics(r.s("pics")));
            m.put("is_pic", m.getJSONArray("info_pics").isEmpty() ? 0 : 1);
            m.put("is_reply", 0);
            m.put("add_user_name", r.user.getString("name"));
            db.insert("messages", m);
            return null;
        });
        list("api/app/message/list", "messages", (r, m) -> m.getIntValue("add_user_id") == r.uid(),
                (r, m) -> Store.copy(m));
    }

    private int unread(Req r, String kind, List<JSONObject> items) {
        String since = r.user.getString("read_" + kind);
        int n = 0;
        for (JSONObject item : items) {
            if (since == null || item.getString("add_date").compareTo(since) > 0) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- themes, topics, boards, threads

    private void themesAndBoards() {
        // 话题 (themes) are threads of type 2, 板贴 (board threads) type 1; both in "threads".
        on("api/app/theme/list", r -> page(r, views(r, ordered(r, rows(r, "threads", (q, t) ->
                t.getIntValue("thread_type") == THEME && contains(t, "title", q.s("keyword")))), this::thread)));
        on("api/app/theme/create", r -> {
            need(r, "title");
            JSONObject t = fields(r, "title", "content", "topic_id", "board_id");
            t.put("thread_type", THEME);
            t.put("cover_img", r.s("file_path"));
            t.put("view_num", 0);
            t.put("pic_list", pics(r.s("pics")));
            db.insert("threads", t);
            db.mark("theme", t.getIntValue("id"), r.uid(), true);
            r.msg = "创建成功";
            return null;
        });
        on("api/app/theme/info", r -> {
            JSONObject t = db.need("threads", r.i("id", 0));
            t.put("view_num", t.getIntValue("view_num") + 1);
            return thread(r, t);
        });
        mark("api/app/theme/follow/create", "theme", "threads", true);
        mark("api/app/theme/follow/cancel", "theme", "threads", false);
        // 专题 (topics) group themes; topic/theme lists the themes of one topic (board_id).
        on("api/app/topic/theme", r -> page(r, views(r, ordered(r, rows(r, "threads", (q, t) ->
                t.getIntValue("thread_type") == THEME && (!has(q, "board_id")
                        || t.getIntValue("topic_id") == q.i("board_id", 0)))), this::thread)));
        list("api/app/topic/list", "topics", null, (r, t) -> Store.copy(t));
        info("api/app/topic/info", "topics", (r, t) -> {
            JSONObject o = Store.copy(t);
            for (JSONObject th : db.all("threads")) {
                if (th.getIntValue("topic_id") == t.getIntValue("id") && !o.containsKey("default_theme")) {
                    o.put("default_theme", thread(r, th));
                }
            }
            return o;
        });
        on("api/app/board/list", r -> page(r, views(r, rows(r, "boards", (q, b) ->
                contains(b, "name", q.s("keyword")) && (!has(q, "type")
                        || db.marked("board", b.getIntValue("id"), q.uid())
                        || b.getJSONArray("owner_ids").contains(q.uid()))), this::board)));
        info("api/app/board/info", "boards", this::board);
        mark("api/app/board/follow/create", "board", "boards", true);
        mark("api/app/board/follow/cancel", "board", "boards", false);
        on("api/app/thread/list", r -> page(r, views(r, ordered(r, rows(r, "threads", (q, t) ->
                t.getIntValue("thread_type") == BOARD_THREAD && contains(t, "title", q.s("keyword"))
                        && (!has(q, "board_id") || t.getIntValue("board_id") == q.i("board_id", 0)))),
                this::thread)));
        on("api/app/index/post/list", r -> page(r, views(r, ordered(r, rows(r, "threads", null)), this::thread)));
        // 首页动态: board threads (thread_type 1) and top-level theme posts (thread_type 2, id the
        // post, thread_id its theme, post_list its replies), newest first.
        on("api/app/index/new/post/list", r -> {
            List<JSONObject> rows = views(r, db.where("threads", t -> t.getIntValue("thread_type") == BOARD_THREAD), this::thread);
            for (JSONObject p : db.where("posts", p -> p.getIntValue("parent_post_id") == 0 && threadType(p) == THEME)) {
                JSONObject o = post(r, p, false);
                o.put("post_list", views(r, children(p.getIntValue("id")), (q, c) -> post(q, c, false)));
                rows.add(o);
            }
            rows.sort((a, b) -> b.getString("add_date").compareTo(a.getString("add_date")) != 0
                    ? b.getString("add_date").compareTo(a.getString("add_date")) : b.getIntValue("id") - a.getIntValue("id"));
            return page(r, rows);
        });
        on("api/app/thread/info", r -> {
            JSONObject t = db.need("threads", r.i("id", 0));
            t.put("view_num", t.getIntValue("view_num") + 1);
            return thread(r, t);
        });
        on("api/app/thread/create", r -> {
            need(r, "board_id", "content");
            db.need("boards", r.i("board_id", 0));
            JSONObject t = fields(r, "board_id", "title", "content");
            t.put("thread_type", BOARD_THREAD);
            t.put("pic_list", pics(r.s("pics")));
            t.put("view_num", 0);
            t.put("is_top", 0);
            t.put("is_digest", 0);
            db.insert("threads", t);
            r.msg = "发布成功";
            return null;
        });
        on("api/app/thread/modify", r -> {
            JSONObject t = db.need("threads", r.i("id", 0));
            JSONObject board = db.get("boards", t.getIntValue("board_id"));
            boolean boardOwner = board != null && board.getJSONArray("owner_ids").contains(r.uid());
            if (!boardOwner) {
                owner(r, t);
            }
            for (String key : new String[] {"is_top", "is_digest", "title", "content"}) {
                if (r.p.containsKey(key)) {
                    t.put(key, key.startsWith("is_") ? (Object) r.i(key, 0) : r.s(key));
                }
            }
            if (r.p.containsKey("pics")) {
                t.put("pic_list", pics(r.s("pics")));
            }
            return null;
        });
        delete("api/app/thread/delete", "threads");
        mark("api/app/thread/like/create", "like_thread", "threads", true);
        mark("api/app/thread/like/cancel", "like_thread", "threads", false);
        on("api/app/thread/reward/list", r -> {
            // A ranking: the most points first, the newest first among equal ones.
            List<JSONObject> rewards = Store.newest(db.where("rewards", w -> w.getIntValue("thread_id") == r.i("thread_id", 0)));
            rewards.sort((a, b) -> b.getIntValue("points") - a.getIntValue("points"));
            int sum = 0;
            for (JSONObject w : rewards) {
                sum += w.getIntValue("points");
            }
            JSONObject o = page(r, views(r, rewards, (q, w) -> db.withUser(Store.copy(w), w.getIntValue("add_user_id"))));
            o.put("sum", String.valueOf(sum));
            return o;
        });
        on("api/app/thread/reward/create", r -> {
            JSONObject t = db.need("threads", r.i("thread_id", 0));
            int points = r.i("point", 0);
            if (t.getIntValue("add_user_id") == r.uid()) {
                throw new Refused("不能打赏自己");
            }
            db.movePoints(r.uid(), t.getIntValue("add_user_id"), points, "打赏帖子");
            JSONObject w = fields(r, "thread_id");
            w.put("points", points);
            db.insert("rewards", w);
            r.msg = "打赏成功";
            return null;
        });
        on("api/app/user/board/dynamic/list", r -> {
            List<Integer> boards = db.markedBy("board", r.uid());
            return page(r, views(r, Store.newest(db.where("threads", t -> t.getIntValue("thread_type") == BOARD_THREAD
                    && boards.contains(t.getIntValue("board_id")))), this::waterfall));
        });
        on("api/app/user/topic/dynamic/list", r -> {
            List<Integer> themes = db.markedBy("theme", r.uid());
            return page(r, views(r, Store.newest(db.where("posts", p -> p.getIntValue("parent_post_id") == 0
                    && themes.contains(p.getIntValue("thread_id")))), this::waterfall));
        });
    }

    /** The app asks order=1 for newest first and order=2 for hottest first. */
    private static boolean hot(Req r) {
        return r.s("order").equals("2");
    }

    /**
     * Themes/threads in the order asked: order 2 by replies and views, else newest; order 4 (the
     * topic square's third page) only the themes that belong to a topic. Top ones come first.
     */
    private List<JSONObject> ordered(Req r, List<JSONObject> rows) {
        List<JSONObject> out = Store.newest(rows);
        if (r.s("order").equals("4")) {
            out.removeIf(t -> t.getIntValue("topic_id") == 0);
        }
        if (hot(r)) {
            Collections.sort(out, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return score(b) - score(a);
                }
            });
        }
        List<JSONObject> top = new ArrayList<>();
        for (JSONObject t : out) {
            if (t.getIntValue("is_top") == 1) {
                top.add(t);
            }
        }
        out.removeAll(top);
        out.addAll(0, top);
        return out;
    }

    private int score(JSONObject t) {
        return replies(t.getIntValue("id")).size() * 10 + t.getIntValue("view_num");
    }

    private List<JSONObject> replies(int threadId) {
        return db.where("posts", p -> p.getIntValue("thread_id") == threadId);
    }

    /** A theme or board thread as TribalDetailListInfo / ContentThreadInfo / ThemeBean / ThemeInfo read it. */
    private JSONObject thread(Req r, JSONObject t) {
        int id = t.getIntValue("id");
        JSONObject o = db.withUser(Store.copy(t), t.getIntValue("add_user_id"));
        o.put("thread_id", id);
        o.put("thread_title", t.getString("title"));
        o.put("like_num", db.marksOn("like_thread", id).size());
        o.put("is_like", db.marked("like_thread", id, r.uid()) ? 1 : 0);
        o.put("reply_num", replies(id).size());
        o.put("talk_num", replies(id).size());
        o.put("delete_enable", t.getIntValue("add_user_id") == r.uid() ? 1 : 0);
        o.put("is_select", 0);
        JSONArray pics = t.getJSONArray("pic_list");
        if (!o.containsKey("cover_img") || o.getString("cover_img").isEmpty()) {
            o.put("cover_img", pics != null && !pics.isEmpty() ? pics.getJSONObject(0).getString("path_small") : "");
        }
        if (t.getIntValue("thread_type") == THEME) {
            o.put("is_follow", db.marked("theme", id, r.uid()) ? 1 : 0);
            o.put("follow_num", db.marksOn("theme", id).size());
            o.put("follow_list", followers("theme", id));
            o.put("owners", Collections.singletonList(db.withUser(new JSONObject(true), t.getIntValue("add_user_id"))));
            o.put("is_owner", t.getIntValue("add_user_id") == r.uid() ? 1 : 0);
            o.put("btn_reply_status", 1);
        } else {
            JSONObject board = db.get("boards", t.getIntValue("board_id"));
            if (board != null) {
                o.put("board_name", board.getString("name"));
                o.put("is_follow", db.marked("board", board.getIntValue("id"), r.uid()) ? 1 : 0);
                o.put("is_owner", board.getJSONArray("owner_ids").contains(r.uid()) ? 1 : 0);
            }
            List<JSONObject> likers = db.marksOn("like_thread", id);
            JSONArray likeList = new JSONArray();
            for (JSONObject m : likers) {
                likeList.add(db.withUser(new JSONObject(true), m.getIntValue("user")));
            }
            o.put("like_list", likeList);
            JSONArray rewardList = new JSONArray();
            int sum = 0;
            for (JSONObject w : db.where("rewards", w -> w.getIntValue("thread_id") == id)) {
                rewardList.add(db.withUser(Store.copy(w), w.getIntValue("add_user_id")));
                sum += w.getIntValue("points");
            }
            o.put("reward_list", rewardList);
            o.put("all_points", String.valueOf(sum));
            // A board thread's own text and pictures, which TribalDetailAdapter reads as "post".
            JSONObject main = new JSONObject(true);
            main.put("id", id);
            main.put("content", t.getString("content"));
            main.put("pic_list", pics == null ? new JSONArray() : pics);
            main.put("is_pic", pics == null || pics.isEmpty() ? 0 : 1);
            o.put("post", main);
        }
        List<JSONObject> top = Store.newest(db.where("posts", p -> p.getIntValue("thread_id") == id
                && p.getIntValue("parent_post_id") == 0));
        JSONArray postList = new JSONArray();
        for (JSONObject p : top.subList(0, Math.min(3, top.size()))) {
            postList.add(post(r, p, false));
        }
        o.put("post_list", postList);
        if (!postList.isEmpty() && !o.containsKey("post")) {
            o.put("post", postList.get(0));
        }
        return o;
    }

    private JSONObject board(Req r, JSONObject b) {
        int id = b.getIntValue("id");
        JSONObject o = Store.copy(b);
        o.put("is_follow", db.marked("board", id, r.uid()) ? 1 : 0);
        o.put("follow_num", db.marksOn("board", id).size());
        o.put("follow_list", followers("board", id));
        JSONArray owners = new JSONArray();
        for (Object uid : b.getJSONArray("owner_ids")) {
            owners.add(db.withUser(new JSONObject(true), (Integer) uid));
        }
        o.put("owners", owners);
        o.put("thread_num", db.where("threads", t -> t.getIntValue("board_id") == id).size());
        return o;
    }

    private JSONArray followers(String kind, int target) {
        JSONArray out = new JSONArray();
        for (JSONObject m : db.marksOn(kind, target)) {
            JSONObject f = new JSONObject(true);
            JSONObject u = db.user(m.getIntValue("user"));
            if (u != null) {
                f.put("user_id", u.getIntValue("id"));
                f.put("head_img", u.getString("head_img"));
                out.add(f);
            }
        }
        return out;
    }

    /** A board thread or a theme post as AttentionWaterfallItemBean reads it. */
    private JSONObject waterfall(Req r, JSONObject row) {
        boolean isPost = row.containsKey("parent_post_id");
        JSONObject o = isPost ? post(r, row, false) : thread(r, row);
        JSONArray pics = row.getJSONArray("pic_list");
        if (pics != null && !pics.isEmpty()) {
            JSONObject pic = pics.getJSONObject(0);
            o.put("path_small", pic.getString("path_small"));
            o.put("path_big", pic.getString("path_big"));
            o.put("file_width", pic.getIntValue("file_width"));
            o.put("file_height", pic.getIntValue("file_height"));
        }
        if (isPost) {
            JSONObject theme = db.get("threads", row.getIntValue("thread_id"));
            o.put("title", theme == null ? "" : theme.getString("title"));
        }
        return o;
    }

    // ---------------------------------------------------------------- posts (replies)

    private void posts() {
        on("api/app/post/list", r -> page(r, views(r, topPosts(r), (q, p) -> post(q, p, true))));
        on("api/app/post/position/info", r -> {
            List<JSONObject> top = topPosts(r);
            int size = Math.max(1, r.i("page_size", 10));
            int at = 0;
            for (int i = 0; i < top.size(); i++) {
                if (top.get(i).getIntValue("id") == r.i("post_id", 0)) {
                    at = i;
                }
            }
            int page = at / size + 1;
            r.p.put("page", String.valueOf(page));
            JSONObject o = page(r, views(r, top, (q, p) -> post(q, p, true)));
            o.put("index", at % size);
            o.put("page", page);
            o.put("page_size", size);
            return o;
        });
        on("api/app/post/more", r -> page(r, views(r, children(r.i("post_id", 0)), (q, p) -> post(q, p, false))));
        on("api/app/post/create", r -> {
            need(r, "thread_id");
            if (r.s("content").isEmpty() && r.s("pics").length() < 3) {
                throw new Refused("请输入内容");
            }
            db.need("threads", r.i("thread_id", 0));
            JSONObject p = fields(r, "thread_id", "content", "ref_user_id", "type");
            p.put("parent_post_id", r.i("parent_post_id", 0));
            p.put("ref_user_id", r.i("ref_user_id", 0));
            p.put("type", has(r, "type") ? r.i("type", 2) : p.getIntValue("parent_post_id") == 0 ? 2 : 3);
            p.put("pic_list", pics(r.s("pics")));
            p.put("is_top", 0);
            db.insert("posts", p);
            r.msg = "发布成功";
            return null;
        });
        delete("api/app/post/delete", "posts");
        on("api/app/post/set/istop", r -> {
            JSONObject p = db.need("posts", r.i("id", 0));
            JSONObject t = db.need("threads", p.getIntValue("thread_id"));
            owner(r, t);
            p.put("is_top", r.i("is_top", 0));
            return null;
        });
        mark("api/app/post/like/create", "like_post", "posts", true);
        mark("api/app/post/like/cancel", "like_post", "posts", false);
        on("api/app/post/search", r -> page(r, views(r, Store.newest(db.where("posts", p ->
                contains(p, "content", r.s("keyword")))), (q, p) -> {
                    JSONObject o = post(q, p, false);
                    o.put("post_id", p.getIntValue("id"));
                    JSONObject t = db.get("threads", p.getIntValue("thread_id"));
                    if (t != null && t.getIntValue("thread_type") == BOARD_THREAD) {
                        JSONObject b = db.get("boards", t.getIntValue("board_id"));
                        o.put("board_name", b == null ? "" : b.getString("name"));
                    } else if (t != null) {
                        o.put("board_name", t.getString("title"));
                    }
                    return o;
                })));
    }

    /** Top-level posts of a thread (or of all themes of a topic, given board_id), top ones first. */
    private List<JSONObject> topPosts(Req r) {
        List<JSONObject> rows = Store.newest(db.where("posts", p -> {
            if (p.getIntValue("parent_post_id") != 0) {
                return false;
            }
            if (has(r, "thread_id")) {
                return p.getIntValue("thread_id") == r.i("thread_id", 0);
            }
            JSONObject t = db.get("threads", p.getIntValue("thread_id"));
            return !has(r, "board_id") || t != null && t.getIntValue("topic_id") == r.i("board_id", 0);
        }));
        if (hot(r)) {
            Collections.sort(rows, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return db.marksOn("like_post", b.getIntValue("id")).size()
                            - db.marksOn("like_post", a.getIntValue("id")).size();
                }
            });
        }
        List<JSONObject> top = new ArrayList<>();
        for (JSONObject p : rows) {
            if (p.getIntValue("is_top") == 1) {
                top.add(p);
            }
        }
        rows.removeAll(top);
        rows.addAll(0, top);
        return rows;
    }

    /** Replies (types 3 and 4) under a top-level post, oldest first. */
    private List<JSONObject> children(int postId) {
        return db.where("posts", p -> p.getIntValue("parent_post_id") == postId);
    }

    private int threadType(JSONObject post) {
        JSONObject t = db.get("threads", post.getIntValue("thread_id"));
        return t == null ? 0 : t.getIntValue("thread_type");
    }

    /** A post as TopicDetailItemInfo / ReplyBean read it; with sub_post (first replies) if asked. */
    private JSONObject post(Req r, JSONObject p, boolean withSub) {
        int id = p.getIntValue("id");
        JSONObject o = db.withUser(Store.copy(p), p.getIntValue("add_user_id"));
        JSONObject t = db.get("threads", p.getIntValue("thread_id"));
        o.put("post_id", id);
        o.put("post_content", p.getString("content"));
        o.put("like_num", db.marksOn("like_post", id).size());
        o.put("is_like", db.marked("like_post", id, r.uid()) ? 1 : 0);
        o.put("reply_num", children(id).size());
        o.put("delete_enable", p.getIntValue("add_user_id") == r.uid() ? 1 : 0);
        o.put("is_pic", p.getJSONArray("pic_list") == null || p.getJSONArray("pic_list").isEmpty() ? 0 : 1);
        o.put("flag", 0);
        if (t != null) {
            o.put("thread_type", t.getIntValue("thread_type"));
            o.put("thread_title", t.getString("title"));
            o.put("title", t.getString("title"));
            o.put("board_id", t.getIntValue("board_id"));
            o.put("cover_img", t.getString("cover_img"));
        }
        JSONObject ref = db.user(p.getIntValue("ref_user_id"));
        if (ref != null) {
            o.put("ref_user_name", ref.getString("name"));
            o.put("ref_nickname", ref.getString("nickname"));
            o.put("ref_user_nickname", ref.getString("nickname"));
        }
        if (withSub) {
            List<JSONObject> subs = children(id);
            JSONObject sub = new JSONObject(true);
            sub.put("total", subs.size());
            sub.put("list", views(r, subs.subList(0, Math.min(3, subs.size())), (q, c) -> post(q, c, false)));
            o.put("sub_post", sub);
        }
        return o;
    }

    /** A post of a user as UserComment / TopicInfo read it (thread_info, post_info). */
    private JSONObject userPost(Req r, JSONObject p) {
        JSONObject o = post(r, p, false);
        JSONObject t = db.get("threads", p.getIntValue("thread_id"));
        if (t != null) {
            JSONObject ti = new JSONObject(true);
            ti.put("id", t.getIntValue("id"));
            ti.put("title", t.getString("title"));
            ti.put("cover_img", t.getString("cover_img"));
            ti.put("content", t.getString("content"));
            ti.put("talk_num", replies(t.getIntValue("id")).size());
            ti.put("view_num", t.getIntValue("view_num"));
            o.put("thread_info", ti);
        }
        JSONObject parent = db.get("posts", p.getIntValue("parent_post_id"));
        JSONObject pi = db.withUser(new JSONObject(true), (parent == null ? p : parent).getIntValue("add_user_id"));
        pi.put("id", (parent == null ? p : parent).getIntValue("id"));
        pi.put("content", (parent == null ? p : parent).getString("content"));
        o.put("post_info", pi);
        return o;
    }

    // ---------------------------------------------------------------- people: follows, likes, comments

    private void people() {
        mark("api/app/user/follow", "user", "users", true);
        mark("api/app/user/unfollow", "user", "users", false);
        on("api/app/user/follow/personal/list", r -> {
            // type 2: my fans; otherwise the people I follow
            List<JSONObject> people = new ArrayList<>();
            if (r.s("type").equals("2")) {
                for (JSONObject m : Store.newest(fans(r.uid()))) {
                    people.add(person(r, m.getIntValue("user"), m));
                }
            } else {
                for (int uid : db.markedBy("user", r.uid())) {
                    JSONObject o = person(r, uid, null);
                    // in my follow list: 1 when they follow me too (互相关注), else 0 (已关注)
                    o.put("is_followed", db.marked("user", r.uid(), uid) ? 1 : 0);
                    people.add(o);
                }
            }
            return page(r, people);
        });
        on("api/app/user/list", r -> page(r, views(r, db.where("users", u -> u.getIntValue("id") != r.uid()
                && (contains(u, "name", r.s("keyword")) || contains(u, "nickname", r.s("keyword")))),
                (q, u) -> person(q, u.getIntValue("id"), null))));
        on("api/app/user/follow/list", r -> {
            // type 1 boards, 2 themes, 3 workmates
            List<JSONObject> out = new ArrayList<>();
            String type = r.s("type");
            String kind = type.equals("1") ? "board" : type.equals("2") ? "theme" : "user";
            for (int id : db.markedBy(kind, r.uid())) {
                JSONObject o = new JSONObject(true);
                o.put("item_id", id);
                o.put("type", r.i("type", 3));
                if (kind.equals("board") && db.get("boards", id) != null) {
                    o.put("board_id", id);
                    o.put("name", db.get("boards", id).getString("name"));
                    o.put("cover_img", db.get("boards", id).getString("cover_img"));
                } else if (kind.equals("theme") && db.get("threads", id) != null) {
                    o.put("thread_id", id);
                    o.put("name", db.get("threads", id).getString("title"));
                    o.put("cover_img", thread(r, db.get("threads", id)).getString("cover_img"));
                } else if (db.user(id) != null) {
                    db.withUser(o, id);
                    o.put("name", db.user(id).getString("nickname"));
                    o.put("cover_img", db.user(id).getString("head_img"));
                } else {
                    continue;
                }
                out.add(o);
            }
            return page(r, out);
        });
        on("api/app/user/workmate/dynamic/list", r -> {
            List<Integer> mates = db.markedBy("user", r.uid());
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : db.where("posts", p -> mates.contains(p.getIntValue("add_user_id"))
                    && p.getIntValue("parent_post_id") == 0 && threadType(p) == THEME)) {
                JSONObject o = post(r, p, false);
                JSONObject theme = db.get("threads", p.getIntValue("thread_id"));
                JSONObject ti = new JSONObject(true);
                ti.put("id", theme.getIntValue("id"));
                ti.put("title", theme.getString("title"));
                ti.put("cover_img", theme.getString("cover_img"));
                o.put("thread_info", ti);
                o.put("type", 1);
                o.put("item_id", p.getIntValue("id"));
                out.add(o);
            }
            for (JSONObject t : db.where("threads", t -> mates.contains(t.getIntValue("add_user_id"))
                    && t.getIntValue("thread_type") == BOARD_THREAD)) {
                JSONObject o = thread(r, t);
                JSONObject ti = new JSONObject(true);
                ti.put("id", t.getIntValue("id"));
                ti.put("title", t.getString("title"));
                ti.put("content", t.getString("content"));
                o.put("thread_info", ti);
                o.put("type", 2);
                o.put("item_id", t.getIntValue("id"));
                out.add(o);
            }
            Collections.sort(out, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return b.getString("add_date").compareTo(a.getString("add_date"));
                }
            });
            return page(r, out);
        });
        on("api/app/user/like/mine/list", r -> page(r, views(r, likesOnMine(r.uid()), (q, m) -> {
            JSONObject o = new JSONObject(true);
            JSONObject u = db.user(m.getIntValue("user"));
            o.put("like_user_id", u.getIntValue("id"));
            o.put("like_nickname", u.getString("nickname"));
            o.put("like_head_img", u.getString("head_img"));
            o.put("like_company_name", u.getString("company_name"));
            o.put("like_job", u.getString("job"));
            o.put("add_date", m.getString("add_date"));
            JSONObject item = m.getJSONObject("item");
            JSONObject t = item.containsKey("parent_post_id") ? db.get("threads", item.getIntValue("thread_id")) : item;
            if (item.containsKey("parent_post_id")) {
                JSONObject pi = new JSONObject(true);
                pi.put("id", item.getIntValue("id"));
                pi.put("content", item.getString("content"));
                o.put("post_info", pi);
            }
            if (t != null) {
                o.put("thread_type", t.getIntValue("thread_type"));
                JSONObject ti = new JSONObject(true);
                ti.put("id", t.getIntValue("id"));
                ti.put("title", t.getString("title"));
                ti.put("cover_img", t.getString("cover_img"));
                o.put("thread_info", ti);
            }
            return o;
        })));
        on("api/app/user/comment/mine/list", r -> page(r, views(r, commentsToMe(r.uid()), (q, p) -> {
            JSONObject o = userPost(q, p);
            JSONObject u = db.user(p.getIntValue("add_user_id"));
            o.put("post_id", p.getIntValue("id"));
            o.put("reply_user_id", u.getIntValue("id"));
            o.put("reply_nickname", u.getString("nickname"));
            o.put("reply_head_img", u.getString("head_img"));
            o.put("reply_company_name", u.getString("company_name"));
            o.put("reply_job", u.getString("job"));
            o.put("owner_user_id", q.uid());
            o.put("owner_nickname", q.user.getString("nickname"));
            o.put("is_read", 1);
            return o;
        })));
    }

    /**
     * A user as FollowPersonInfo reads it: is_followed 1 when the caller follows them, else 0;
     * since = the follow mark (for fans), which decides is_read.
     */
    private JSONObject person(Req r, int uid, JSONObject since) {
        JSONObject o = db.withUser(new JSONObject(true), uid);
        o.put("id", uid);
        o.put("user_id", uid);
        o.put("is_followed", db.marked("user", uid, r.uid()) ? 1 : 0);
        String read = r.user.getString("read_follow");
        o.put("is_read", since == null || read != null && since.getString("add_date").compareTo(read) <= 0 ? 1 : 0);
        return o;
    }

    private List<JSONObject> fans(int uid) {
        return db.marksOn("user", uid);
    }

    /** Posts by others replying to the user or on the user's threads, newest first. */
    private List<JSONObject> commentsToMe(int uid) {
        return Store.newest(db.where("posts", p -> {
            if (p.getIntValue("add_user_id") == uid) {
                return false;
            }
            if (p.getIntValue("ref_user_id") == uid) {
                return true;
            }
            JSONObject t = db.get("threads", p.getIntValue("thread_id"));
            return p.getIntValue("parent_post_id") == 0 && t != null && t.getIntValue("add_user_id") == uid;
        }));
    }

    /** Likes by others on the user's threads and posts, newest first; each mark carries its item. */
    private List<JSONObject> likesOnMine(int uid) {
        List<JSONObject> out = new ArrayList<>();
        String[][] kinds = {{"like_thread", "threads"}, {"like_post", "posts"}};
        for (String[] k : kinds) {
            for (JSONObject m : db.allMarks(k[0])) {
                JSONObject item = db.get(k[1], m.getIntValue("target"));
                if (item != null && item.getIntValue("add_user_id") == uid && m.getIntValue("user") != uid) {
                    JSONObject c = Store.copy(m);
                    c.put("item", item);
                    out.add(c);
                }
            }
        }
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("add_date").compareTo(a.getString("add_date"));
            }
        });
        return out;
    }

    // ---------------------------------------------------------------- news and knowledge base

    private void news() {
        list("api/app/news/list", "news", (r, n) -> (!has(r, "type") || n.getString("type").equals(r.s("type"))
                        || childColumn(r.s("type"), n.getString("type")))
                && (!has(r, "company_id") || r.s("company_id").equals("-100")
                        || n.getString("company_id").equals(r.s("company_id")))
                && contains(n, "title", r.s("title")), (r, n) -> {
                    JSONObject o = Store.copy(n);
                    o.remove("content");
                    return o;
                });
        info("api/app/news/info", "news", (r, n) -> Store.copy(n));
        on("api/app/news/comment/list", r -> page(r, views(r, Store.newest(db.where("news_comments", c ->
                c.getIntValue("news_id") == r.i("news_id", 0) && c.getIntValue("parent_id") == 0)), (q, c) -> {
                    JSONObject o = newsComment(q, c);
                    o.put("reply_list", views(q, db.where("news_comments", x -> x.getIntValue("parent_id")
                            == c.getIntValue("id")), (q2, x) -> {
                                JSONObject reply = newsComment(q2, x);
                                reply.put("reply_user_name", reply.getString("nickname"));
                                return reply;
                            }));
                    return o;
                })));
        on("api/app/news/comment/create", r -> {
            need(r, "content");
            JSONObject n = db.need("news", r.i("news_id", 0));
            if (n.getIntValue("is_open_comment") != 1) {
                throw new Refused("该资讯未开放评论");
            }
            JSONObject c = fields(r, "news_id", "content");
            c.put("parent_id", r.i("comment_id", r.i("parent_id", 0)));
            c.put("user_id", r.uid());
            db.insert("news_comments", c);
            r.msg = "评论成功";
            return null;
        });
        mark("api/app/news/comment/like/create", "like_news_comment", "news_comments", true);
        mark("api/app/news/comment/like/cancel", "like_news_comment", "news_comments", false);
        list("api/app/knowledge/base/list", "knowledge_files", (r, f) -> (!has(r, "type")
                || f.getString("type").equals(r.s("type")))
                && contains(f, "file_name", r.s("keyword")), (r, f) -> Store.copy(f));
    }

    /** Whether the news type is a child column of the parent type (子公司动态 "100" holds the subsidiaries' columns). */
    private boolean childColumn(String parent, String type) {
        for (JSONObject t : db.where("news_types", x -> x.getString("type").equals(parent))) {
            JSONArray children = t.getJSONArray("child_column");
            for (int i = 0; children != null && i < children.size(); i++) {
                if (type.equals(children.getJSONObject(i).getString("type"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private JSONObject newsComment(Req r, JSONObject c) {
        JSONObject o = db.withUser(Store.copy(c), c.getIntValue("add_user_id"));
        o.put("like_num", db.marksOn("like_news_comment", c.getIntValue("id")).size());
        o.put("is_like", db.marked("like_news_comment", c.getIntValue("id"), r.uid()) ? 1 : 0);
        return o;
    }

    // ---------------------------------------------------------------- activities, sign-ins, birthdays

    private void activities() {
        list("api/app/activity/list", "activities", (r, a) -> !has(r, "type")
                || (a.getString("end_date").compareTo(Store.today()) >= 0) == r.s("type").equals("1"),
                (r, a) -> Store.copy(a));
        info("api/app/activity/info", "activities", (r, a) -> {
            JSONObject o = Store.copy(a);
            List<JSONObject> signs = db.marksOn("activity_sign", a.getIntValue("id"));
            o.put("sign_num", signs.size());
            JSONArray heads = new JSONArray();
            for (JSONObject m : signs) {
                heads.add(db.user(m.getIntValue("user")).getString("head_img"));
            }
            o.put("sign_user_list", heads);
            o.put("is_sign", db.marked("activity_sign", a.getIntValue("id"), r.uid()) ? 1 : 0);
            return o;
        });
        on("api/app/activity/sign/list", r -> {
            JSONObject a = db.need("activities", r.i("id", 0));
            List<JSONObject> people = new ArrayList<>();
            for (JSONObject m : db.marksOn("activity_sign", a.getIntValue("id"))) {
                JSONObject o = db.withUser(new JSONObject(true), m.getIntValue("user"));
                o.put("user_id", m.getIntValue("user"));
                o.put("add_date", m.getString("add_date"));
                o.put("points", a.getIntValue("points"));
                people.add(o);
            }
            JSONObject o = page(r, people);
            o.put("points", a.getIntValue("points"));
            return o;
        });
        on("api/app/activity/sign", r -> {
            JSONObject a = db.need("activities", r.i("id", 0));
            String today = Store.today();
            if (a.getString("sign_end_date").substring(0, 10).compareTo(today) < 0) {
                throw new Refused("报名已截止");
            }
            if (db.marked("activity_sign", a.getIntValue("id"), r.uid())) {
                throw new Refused("您已报名该活动");
            }
            // The app asks the user to confirm paying the activity's points before it signs up.
            if (a.getIntValue("points") > 0) {
                db.movePoints(r.uid(), 0, a.getIntValue("points"), "活动报名");
            }
            db.mark("activity_sign", a.getIntValue("id"), r.uid(), true);
            r.msg = "报名成功";
            return null;
        });
        list("api/app/sign/activity/list", "sign_activities", null, (r, a) -> Store.copy(a));
        info("api/app/sign/activity/info", "sign_activities", (r, a) -> {
            JSONObject o = Store.copy(a);
            List<JSONObject> signs = db.marksOn("activity_checkin", a.getIntValue("id"));
            o.put("sign_num", signs.size());
            o.put("sign_status", db.marked("activity_checkin", a.getIntValue("id"), r.uid()) ? 1 : 0);
            List<JSONObject> list = checkins(a);
            for (JSONObject s : list) {
                if (s.getIntValue("user_id") == r.uid()) {
                    o.put("sign_login_user", s);
                }
            }
            o.put("sign_list", list);
            return o;
        });
        on("api/app/sign/activity/sign", r -> {
            JSONObject a = db.need("sign_activities", r.i("id", 0));
            if (!db.mark("activity_checkin", a.getIntValue("id"), r.uid(), true)) {
                throw new Refused("您已签到");
            }
            r.msg = "签到成功";
            return null;
        });
        on("api/app/sign/activity/sign/list", r -> {
            return page(r, checkins(db.need("sign_activities", r.i("id", 0))));
        });
        on("api/app/user/sign/info", r -> signInfo(r));
        on("api/app/user/sign", r -> {
            String today = Store.today();
            if (!db.where("user_signs", s -> s.getIntValue("user_id") == r.uid()
                    && today.equals(s.getString("date"))).isEmpty()) {
                throw new Refused("今天已经签到过了");
            }
            int days = signInfo(r).getIntValue("continue_days");
            List<JSONObject> rule = db.all("sign_rule");
            int points = rule.get(Math.min(days, rule.size() - 1)).getIntValue("points");
            JSONObject s = new JSONObject(true);
            s.put("user_id", r.uid());
            s.put("date", today);
            db.insert("user_signs", s);
            db.movePoints(0, r.uid(), points, "每日签到");
            r.msg = "签到成功，获得" + points + "东币";
            return null;
        });
        // The colleagues whose birth date (yyyy-MM-dd) falls on today's month and day, with the
        // caller's points, which the gift form shows ("我有N东币").
        on("api/app/birthday/list", r -> withPoints(r, page(r, views(r, db.where("users",
                u -> u.getString("birth_date") != null && u.getString("birth_date").endsWith(Store.today().substring(4))), (q, b) -> {
            int uid = b.getIntValue("id");
            JSONObject o = db.withUser(new JSONObject(true), uid);
            o.put("id", uid);
            List<JSONObject> mine = db.where("gifts", g -> g.getIntValue("add_user_id") == q.uid()
                    && g.getIntValue("to_user") == uid);
            o.put("gift_status", mine.isEmpty() ? 0 : 1);
            if (!mine.isEmpty()) {
                o.put("birth_info", mine.get(0).getString("words"));
                o.put("birth_gift", mine.get(0).getString("gift_type"));
            }
            return o;
        }))));
        on("api/app/birthday/give/gift", r -> {
            need(r, "to_user", "gift_type");
            int to = r.i("to_user", 0);
            if (db.user(to) == null) {
                throw new Refused("用户不存在");
            }
            if (to == r.uid()) {
                throw new Refused("不能给自己送礼物");
            }
            if (!db.where("gifts", g -> g.getIntValue("add_user_id") == r.uid() && g.getIntValue("to_user") == to).isEmpty()) {
                throw new Refused("您已送过礼物");
            }
            int points = 0;
            for (JSONObject c : db.all("configs")) {
                if ("gift_dict".equals(c.getString("column"))) {
                    for (Object item : c.getJSONArray("items")) {
                        if (r.s("gift_type").equals(((JSONObject) item).getString("type"))) {
                            points = ((JSONObject) item).getIntValue("points");
                        }
                    }
                }
            }
            if (points > 0) {
                db.movePoints(r.uid(), to, points, "生日礼物");
            }
            JSONObject g = fields(r, "words");
            g.put("to_user", to);
            g.put("gift_type", r.s("gift_type"));
            g.put("points", points);
            db.insert("gifts", g);
            r.msg = "礼物已送出";
            return null;
        });
        on("api/app/user/gift/list", r -> {
            boolean received = !r.s("type").equals("2");
            return page(r, views(r, Store.newest(db.where("gifts", g -> received ? g.getIntValue("to_user") == r.uid()
                    : g.getIntValue("add_user_id") == r.uid())), (q, g) -> {
                        JSONObject o = db.withUser(Store.copy(g), received ? g.getIntValue("add_user_id") : g.getIntValue("to_user"));
                        o.put("birth_info", g.getString("words"));
                        o.put("birth_gift", g.getString("gift_type"));
                        return o;
                    }));
        });
    }

    private static JSONObject withPoints(Req r, JSONObject page) {
        page.put("points", r.user.getIntValue("points"));
        return page;
    }

    /** Who checked in at a sign activity, as SignListBean reads it (code = order of arrival). */
    private List<JSONObject> checkins(JSONObject a) {
        List<JSONObject> rows = new ArrayList<>();
        int n = 0;
        for (JSONObject m : db.marksOn("activity_checkin", a.getIntValue("id"))) {
            JSONObject o = db.withUser(new JSONObject(true), m.getIntValue("user"));
            o.put("user_id", m.getIntValue("user"));
            o.put("add_date", m.getString("add_date"));
            o.put("code", String.format("%03d", ++n));
            rows.add(o);
        }
        return rows;
    }

    private JSONObject signInfo(Req r) {
        Set<String> dates = new HashSet<>();
        for (JSONObject s : db.where("user_signs", s -> s.getIntValue("user_id") == r.uid())) {
            dates.add(s.getString("date"));
        }
        java.util.Calendar day = java.util.Calendar.getInstance();
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
        boolean today = dates.contains(f.format(day.getTime()));
        if (!today) {
            day.add(java.util.Calendar.DAY_OF_MONTH, -1);
        }
        int run = 0;
        while (dates.contains(f.format(day.getTime()))) {
            run++;
            day.add(java.util.Calendar.DAY_OF_MONTH, -1);
        }
        List<String> sorted = new ArrayList<>(dates);
        Collections.sort(sorted);
        JSONObject o = new JSONObject(true);
        o.put("continue_days", run);
        o.put("sign_days", dates.size());
        o.put("status", today ? 1 : 0);
        o.put("continuity_info", db.all("sign_rule"));
        o.put("sign_date_list", sorted);
        return o;
    }

    // ---------------------------------------------------------------- trips, help, flea market, meals

    private void market() {
        list("api/app/trip/list", "trips", (r, t) -> (!has(r, "city_id") || t.getString("city_id").equals(r.s("city_id")))
                && (!has(r, "type") || t.getString("type").equals(r.s("type"))), this::trip);
        list("api/app/trip/history/list", "trips", (r, t) -> t.getIntValue("add_user_id") == r.uid()
                || !db.where("trip_results", x -> x.getIntValue("trip_id") == t.getIntValue("id")
                && x.getIntValue("add_user_id") == r.uid()).isEmpty(), this::trip);
        on("api/app/trip/create", r -> {
            need(r, "area_start", "area_end", "start_date");
            JSONObject t = fields(r, "type", "area_start", "area_end", "city_id", "city_name", "num", "price", "start_date");
            db.insert("trips", t);
            r.msg = "发布成功";
            return null;
        });
        on("api/app/trip/result/create", r -> {
            db.need("trips", r.i("trip_id", 0));
            JSONObject x = fields(r, "trip_id", "star", "info");
            db.insert("trip_results", x);
            r.msg = "提交成功";
            return null;
        });

        list("api/app/ask/list", "asks", (r, a) -> !r.p.containsKey("is_finish")
                || a.getString("is_finish").equals(r.s("is_finish")), this::ask);
        list("api/app/user/ask/list", "asks", (r, a) -> a.getIntValue("add_user_id") == r.uid(), this::ask);
        info("api/app/ask/info", "asks", this::ask);
        on("api/app/ask/create", r -> {
            need(r, "info");
            int points = r.i("points", 0);
            JSONObject a = fields(r, "info");
            a.put("points", Math.max(0, points));
            if (points > 0) {
                db.movePoints(r.uid(), 0, points, "发布求助");
            }
            a.put("pic_list", pics(r.s("pics")));
            a.put("is_finish", 0);
            db.insert("asks", a);
            r.msg = "发布成功";
            return null;
        });
        on("api/app/ask/delete", r -> {
            JSONObject a = db.need("asks", r.i("id", 0));
            owner(r, a);
            if (a.getIntValue("is_finish") == 0 && a.getIntValue("points") > 0) {
                db.movePoints(0, r.uid(), a.getIntValue("points"), "撤回求助");
            }
            db.remove("asks", a.getIntValue("id"));
            r.msg = "删除成功";
            return null;
        });
        on("api/app/answer/create", r -> {
            need(r, "answer");
            JSONObject a = db.need("asks", r.i("ask_id", 0));
            if (a.getIntValue("is_finish") == 1) {
                throw new Refused("该求助已解决");
            }
            if (a.getIntValue("add_user_id") == r.uid()) {
                throw new Refused("不能回答自己的求助");
            }
            JSONObject x = fields(r, "ask_id", "answer");
            x.put("pic_list", pics(r.s("pics")));
            x.put("answer_ok", 0);
            db.insert("answers", x);
            r.msg = "回答成功";
            return null;
        });
        on("api/app/answer/list", r -> {
            JSONObject a = db.need("asks", r.i("ask_id", 0));
            List<JSONObject> answers = views(r, db.where("answers", x -> x.getIntValue("ask_id") == a.getIntValue("id")),
                    (q, x) -> answer(x, a));
            JSONObject o = page(r, answers);
            for (JSONObject x : answers) {
                if (x.getIntValue("answer_ok") == 1) {
                    o.put("finish_info", x);
                }
            }
            return o;
        });
        on("api/app/answer/accept", r -> {
            JSONObject a = db.need("asks", r.i("ask_id", 0));
            owner(r, a);
            if (a.getIntValue("is_finish") == 1) {
                throw new Refused("该求助已采纳回答");
            }
            JSONObject x = db.need("answers", r.i("id", 0));
            if (x.getIntValue("ask_id") != a.getIntValue("id")) {
                throw new Refused("回答不属于该求助");
            }
            if (a.getIntValue("points") > 0) {
                db.movePoints(0, x.getIntValue("add_user_id"), a.getIntValue("points"), "回答被采纳");
            }
            x.put("answer_ok", 1);
            a.put("is_finish", 1);
            r.msg = "采纳成功";
            return null;
        });

        list("api/app/product/list", "goods", (r, g) -> g.getIntValue("is_show") == 1, this::goods);
        list("api/app/user/product/list", "goods", (r, g) -> g.getIntValue("add_user_id") == r.uid(), this::goods);
        info("api/app/product/info", "goods", this::goods);
        on("api/app/product/create", r -> {
            need(r, "name");
            JSONObject g = fields(r, GOODS_FIELDS);
            g.put("pics", pics(r.s("pics")));
            if (!g.containsKey("is_show")) {
                g.put("is_show", 1);
            }
            db.insert("goods", g);
            r.msg = "发布成功";
            return null;
        });
        on("api/app/product/update", r -> {
            JSONObject g = db.need("goods", r.i("id", 0));
            owner(r, g);
            JSONObject changed = fields(r, GOODS_FIELDS);
            changed.remove("add_user_id");
            g.putAll(changed);
            if (r.p.containsKey("pics")) {
                g.put("pics", pics(r.s("pics")));
            }
            r.msg = "修改成功";
            return null;
        });
        delete("api/app/product/delete", "goods");

        pub("api/app/meal/config/list", r -> db.all("meal_configs"));
        list("api/app/meal/list", "meal_orders", (r, m) -> m.getIntValue("add_user_id") == r.uid(), (r, m) -> {
            JSONObject o = Store.copy(m);
            int total = 0;
            String month = m.getString("add_date").substring(0, 7);
            for (JSONObject x : db.where("meal_orders", x -> x.getIntValue("add_user_id") == r.uid()
                    && x.getString("add_date").startsWith(month))) {
                total += x.getIntValue("meal_price");
            }
            o.put("month_total", String.valueOf(total));
            return o;
        });
        on("api/app/meal/create", r -> {
            JSONObject meal = db.need("meal_configs", r.i("meal_id", 0));
            String today = Store.today();
            if (!db.where("meal_orders", m -> m.getIntValue("add_user_id") == r.uid()
                    && m.getIntValue("meal_id") == meal.getIntValue("id")
                    && m.getString("add_date").startsWith(today)).isEmpty()) {
                throw new Refused("今天已报过该餐");
            }
            JSONObject m = fields(r, "meal_id");
            m.put("meal_name", meal.getString("name"));
            m.put("meal_price", meal.getIntValue("price"));
            db.insert("meal_orders", m);
            r.msg = "报餐成功";
            return null;
        });
    }

    private static final String[] GOODS_FIELDS = {"name", "info", "cover_img", "cover_img_width",
            "cover_img_height", "price_real", "price_source", "is_love", "is_show"};

    private static JSONArray picUrls(JSONArray pics) {
        JSONArray out = new JSONArray();
        for (Object p : pics) {
            out.add(((JSONObject) p).getString("file_path"));
        }
        return out;
    }

    private JSONObject trip(Req r, JSONObject t) {
        JSONObject o = db.withUser(Store.copy(t), t.getIntValue("add_user_id"));
        JSONObject results = new JSONObject(true);
        results.put("list", views(r, db.where("trip_results", x -> x.getIntValue("trip_id") == t.getIntValue("id")),
                (q, x) -> db.withUser(Store.copy(x), x.getIntValue("add_user_id"))));
        o.put("result_list", results);
        JSONObject u = db.user(t.getIntValue("add_user_id"));
        o.put("phone", u == null ? "" : u.getString("phone"));
        return o;
    }

    private JSONObject ask(Req r, JSONObject a) {
        JSONObject o = db.withUser(Store.copy(a), a.getIntValue("add_user_id"));
        o.put("answer_num", db.where("answers", x -> x.getIntValue("ask_id") == a.getIntValue("id")).size());
        return o;
    }

    private JSONObject answer(JSONObject x, JSONObject ask) {
        JSONObject o = db.withUser(Store.copy(x), x.getIntValue("add_user_id"));
        o.put("is_finish", ask.getIntValue("is_finish"));
        o.put("points", ask.getIntValue("points"));
        o.put("info", ask.getString("info"));
        return o;
    }

    private JSONObject goods(Req r, JSONObject g) {
        JSONObject o = db.withUser(Store.copy(g), g.getIntValue("add_user_id"));
        JSONObject u = db.user(g.getIntValue("add_user_id"));
        o.put("phone", u == null ? "" : u.getString("phone"));
        o.put("path_small", g.getString("cover_img"));
        o.put("file_width", g.getIntValue("cover_img_width"));
        o.put("file_height", g.getIntValue("cover_img_height"));
        return o;
    }

    // ---------------------------------------------------------------- jobs

    private void work() {
        list("api/app/job/list", "jobs", (r, j) -> j.getIntValue("is_show") == 1
                && (!has(r, "city_id") || j.getString("city_id").equals(r.s("city_id"))), this::job);
        list("api/app/job/manage/list", "jobs", (r, j) -> j.getIntValue("add_user_id") == r.uid(), this::job);
        info("api/app/job/info", "jobs", this::job);
        on("api/app/job/create", r -> {
            need(r, "title", "content");
            JSONObject j = fields(r, "title", "content", "city_id", "city_name", "phone", "email");
            j.put("is_show", 1);
            db.insert("jobs", j);
            r.msg = "发布成功";
            return null;
        });
        on("api/app/job/update", r -> {
            JSONObject j = db.need("jobs", r.i("id", 0));
            owner(r, j);
            JSONObject changed = fields(r, "title", "content", "city_id", "city_name", "phone", "email", "is_show");
            changed.remove("add_user_id");
            j.putAll(changed);
            r.msg = "修改成功";
            return null;
        });
        delete("api/app/job/delete", "jobs");
    }

    private JSONObject job(Req r, JSONObject j) {
        return db.withUser(Store.copy(j), j.getIntValue("add_user_id"));
    }

    // ---------------------------------------------------------------- videos

    private void videos() {
        on("api/app/video/list", r -> {
            List<JSONObject> rows = Store.newest(db.where("videos", v -> contains(v, "title", r.s("title"))
                    && (!has(r, "is_my") || v.getIntValue("add_user_id") == r.uid())
                    && (!has(r, "recommend") || v.getIntValue("is_recommend") == 1)));
            if (hot(r)) {
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return db.marksOn("like_video", b.getIntValue("id")).size()
                                - db.marksOn("like_video", a.getIntValue("id")).size();
                    }
                });
            }
            return page(r, views(r, rows, this::video));
        });
        info("api/app/video/info", "videos", this::video);
        info("api/app/video/play/info", "videos", (r, v) -> {
            JSONObject o = video(r, v);
            String uploaded = db.vodFiles.get(v.getString("third_id"));
            o.put("play_url", uploaded != null ? "{BASE}files/" + uploaded : v.getString("path"));
            o.put("vid", v.getString("third_id"));
            return o;
        });
        on("api/app/video/create/upload/auth", r -> uploadAuth(UUID.randomUUID().toString().replace("-", "")));
        on("api/app/video/refresh/upload/auth", r -> uploadAuth(r.s("third_id").isEmpty()
                ? UUID.randomUUID().toString().replace("-", "") : r.s("third_id")));
        on("api/app/video/save", r -> {
            need(r, "path");
            JSONObject v = fields(r, "title", "name", "path", "size", "mime", "width", "height", "third_id",
                    "res_type", "is_auth_access");
            v.put("cover_url", r.s("cover_url"));
            v.put("is_recommend", 0);
            v.put("is_open_comment", 1);
            db.insert("videos", v);
            r.msg = "发布成功";
            return null;
        });
        mark("api/app/video/like/create", "like_video", "videos", true);
        mark("api/app/video/like/cancel", "like_video", "videos", false);
        on("api/app/video/comment/list", r -> page(r, views(r, Store.newest(db.where("video_comments", c ->
                c.getIntValue("video_id") == r.i("id", 0) && c.getIntValue("parent_id") == 0)), this::videoComment)));
        on("api/app/video/comment/reply/list", r -> page(r, views(r, db.where("video_comments", c ->
                c.getIntValue("parent_id") == r.i("id", 0)), this::videoComment)));
        on("api/app/video/comment/create", r -> {
            need(r, "content");
            db.need("videos", r.i("id", 0));
            JSONObject c = fields(r, "content");
            c.put("video_id", r.i("id", 0));
            c.put("parent_id", 0);
            db.insert("video_comments", c);
            r.msg = "评论成功";
            return null;
        });
        on("api/app/video/comment/reply/create", r -> {
            need(r, "content");
            JSONObject parent = db.need("video_comments", r.i("id", 0));
            JSONObject c = fields(r, "content");
            c.put("video_id", parent.getIntValue("video_id"));
            c.put("parent_id", parent.getIntValue("id"));
            db.insert("video_comments", c);
            r.msg = "回复成功";
            return null;
        });
        mark("api/app/video/comment/like/create", "like_video_comment", "video_comments", true);
        mark("api/app/video/comment/like/cancel", "like_video_comment", "video_comments", false);
        delete("api/app/video/comment/cancel", "video_comments");
    }

    private JSONObject uploadAuth(String videoId) {
        JSONObject o = new JSONObject(true);
        o.put("videoId", videoId);
        o.put("uploadAddress", Base64.getEncoder().encodeToString(("{\"UploadUrl\":\"" + db.base
                + "vod/upload\"}").getBytes(StandardCharsets.UTF_8)));
        String auth = UUID.randomUUID().toString().replace("-", "");
        db.vodAuths.put(auth, videoId);
        o.put("uploadAuth", auth);
        return o;
    }

    private JSONObject video(Req r, JSONObject v) {
        int id = v.getIntValue("id");
        JSONObject o = db.withUser(Store.copy(v), v.getIntValue("add_user_id"));
        o.put("video_id", id);
        o.put("like_num", db.marksOn("like_video", id).size());
        o.put("is_like", db.marked("like_video", id, r.uid()) ? 1 : 0);
        o.put("comment_num", db.where("video_comments", c -> c.getIntValue("video_id") == id).size());
        return o;
    }

    private JSONObject videoComment(Req r, JSONObject c) {
        int id = c.getIntValue("id");
        JSONObject o = db.withUser(Store.copy(c), c.getIntValue("add_user_id"));
        List<JSONObject> replies = db.where("video_comments", x -> x.getIntValue("parent_id") == id);
        o.put("id", String.valueOf(id));
        o.put("object_id", c.getIntValue("video_id"));
        o.put("user_id", c.getIntValue("add_user_id"));
        o.put("like_num", db.marksOn("like_video_comment", id).size());
        o.put("like_total", db.marksOn("like_video_comment", id).size());
        o.put("is_like", db.marked("like_video_comment", id, r.uid()) ? 1 : 0);
        o.put("comment_num", replies.size());
        o.put("comment_total", replies.size());
        return o;
    }

    // ---------------------------------------------------------------- points shop

    private void shop() {
        on("api/app/shop/product/list", r -> {
            List<JSONObject> rows = db.where("products", p -> contains(p, "name", r.s("key_word"))
                    && (!has(r, "type") || p.getString("type").equals(r.s("type")))
                    && (r.i("is_flash_sale", 0) != 1 || p.getIntValue("is_flash_sale") == 1)
                    && (r.i("is_discount", 0) != 1 || p.getIntValue("is_discount") == 1));
            // order: 0 default, 1 price up, 2 price down, 3 most sold, 4 newest
            final int order = r.i("order", 0);
            if (order == 4) {
                rows = Store.newest(rows);
            } else if (order > 0) {
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        String key = order == 3 ? "sale_num" : "price_real";
                        int diff = a.getIntValue(key) - b.getIntValue(key);
                        return order == 1 ? diff : -diff;
                    }
                });
            }
            JSONObject o = page(r, views(r, rows, this::product));
            o.put("user_points", String.valueOf(r.user.getIntValue("points")));
            if (has(r, "has_wealth_list")) {
                List<JSONObject> rich = new ArrayList<>(db.all("users"));
                Collections.sort(rich, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getIntValue("points") - a.getIntValue("points");
                    }
                });
                JSONArray wealth = new JSONArray();
                for (JSONObject u : rich.subList(0, Math.min(5, rich.size()))) {
                    JSONObject w = db.withUser(new JSONObject(true), u.getIntValue("id"));
                    w.put("user_id", u.getIntValue("id"));
                    w.put("all_points", u.getIntValue("points"));
                    wealth.add(w);
                }
                o.put("wealth_list", wealth);
            }
            return o;
        });
        info("api/app/shop/product/info", "products", this::product);
        on("api/app/shop/order/create", r -> {
            JSONObject p = db.need("products", r.i("id", r.i("prod_id", 0)));
            int num = Math.max(1, r.i("num", 1));
            if (p.getIntValue("stock") < num) {
                throw new Refused("库存不足");
            }
            if (p.getIntValue("limit_num") > 0) {
                int bought = 0;
                for (JSONObject o : db.where("orders", o -> o.getIntValue("add_user_id") == r.uid()
                        && o.getIntValue("prod_id") == p.getIntValue("id"))) {
                    bought += o.getIntValue("num");
                }
                if (bought + num > p.getIntValue("limit_num")) {
                    throw new Refused("超出限购数量");
                }
            }
            int points = p.getIntValue("price_real") * num;
            db.movePoints(r.uid(), 0, points, "兑换 " + p.getString("name"));
            p.put("stock", p.getIntValue("stock") - num);
            p.put("sale_num", p.getIntValue("sale_num") + num);
            JSONObject o = fields(r);
            o.put("prod_id", p.getIntValue("id"));
            o.put("prod_name", p.getString("name"));
            o.put("path_small", p.getString("path_small"));
            o.put("num", num);
            o.put("points", points);
            o.put("code", String.format("%08d", random.nextInt(100000000)));
            o.put("is_finish", 0);
            o.put("is_comment", 0);
            o.put("is_back", 0);
            db.insert("orders", o);
            r.msg = "兑换成功";
            return o;
        });
        on("api/app/shop/product/pay/info", r -> {
            JSONObject o = db.need("orders", r.i("id", r.i("order_id", 0)));
            owner(r, o);
            return o;
        });
        list("api/app/user/order/list", "orders", (r, o) -> o.getIntValue("add_user_id") == r.uid(), (r, o) -> Store.copy(o));
        on("api/app/shop/order/comment", r -> {
            JSONObject o = db.need("orders", r.i("id", 0));
            owner(r, o);
            if (o.getIntValue("is_comment") == 1) {
                throw new Refused("该订单已评价");
            }
            JSONObject c = fields(r);
            c.put("content", r.s("comment_info"));
            c.put("grade", (int) Math.round(parseDouble(r.s("comment_grade"), 5)));
            c.put("pics", pics(r.s("comment_pics")));
            c.put("prod_id", o.getIntValue("prod_id"));
            c.put("order_id", o.getIntValue("id"));
            c.put("parent_id", 0);
            db.insert("product_comments", c);
            o.put("is_comment", 1);
            r.msg = "评价成功";
            return null;
        });
        on("api/app/shop/order/comment/list", r -> mallComments(r, "product_comments", c ->
                !has(r, "prod_id") || c.getIntValue("prod_id") == r.i("prod_id", 0)));
        on("api/app/shop/order/comment/post", r -> {
            need(r, "content");
            JSONObject parent = db.need("product_comments", r.i("id", r.i("post_id", 0)));
            JSONObject c = fields(r, "content");
            c.put("prod_id", parent.getIntValue("prod_id"));
            c.put("parent_id", parent.getIntValue("id"));
            db.insert("product_comments", c);
            r.msg = "回复成功";
            return null;
        });
        on("api/app/shop/post/list", r -> mallComments(r, "mall_posts", c -> true));
        on("api/app/shop/post/create", r -> {
            need(r, "content");
            JSONObject c = fields(r, "content", "type");
            c.put("pics", pics(r.s("pics")));
            c.put("parent_id", has(r, "id") ? r.i("id", 0) : r.i("parent_post_id", 0));
            db.insert("mall_posts", c);
            r.msg = "发布成功";
            return null;
        });
        mark("api/app/shop/post/like/create", "like_mall_post", "mall_posts", true);
        mark("api/app/shop/post/like/cancel", "like_mall_post", "mall_posts", false);
    }

    private JSONObject product(Req r, JSONObject p) {
        JSONObject o = Store.copy(p);
        List<JSONObject> comments = db.where("product_comments", c -> c.getIntValue("prod_id") == p.getIntValue("id")
                && c.getIntValue("parent_id") == 0);
        double sum = 0;
        for (JSONObject c : comments) {
            sum += parseDouble(c.getString("grade"), 5);
        }
        o.put("grade_num", comments.size());
        o.put("grade", comments.isEmpty() ? "5.0" : String.format("%.1f", sum / comments.size()));
        return o;
    }

    private static double parseDouble(String text, double def) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Top-level mall/product comments, newest first (order 1: most liked), each with its replies. */
    private JSONObject mallComments(Req r, String table, java.util.function.Predicate<JSONObject> filter) {
        String kind = table.equals("mall_posts") ? "like_mall_post" : "like_product_comment";
        List<JSONObject> rows = Store.newest(db.where(table, c -> c.getIntValue("parent_id") == 0 && filter.test(c)));
        if (hot(r)) {
            Collections.sort(rows, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return db.marksOn(kind, b.getIntValue("id")).size() - db.marksOn(kind, a.getIntValue("id")).size();
                }
            });
        }
        return page(r, views(r, rows, (q, c) -> {
            int id = c.getIntValue("id");
            JSONObject o = db.withUser(Store.copy(c), c.getIntValue("add_user_id"));
            List<JSONObject> subs = db.where(table, x -> x.getIntValue("parent_id") == id);
            o.put("like_num", db.marksOn(kind, id).size());
            o.put("is_like", db.marked(kind, id, q.uid()) ? 1 : 0);
            o.put("reply_num", subs.size());
            o.put("pics", picUrls(c.getJSONArray("pics") == null ? new JSONArray() : c.getJSONArray("pics")));
            JSONObject sub = new JSONObject(true);
            sub.put("total", subs.size());
            sub.put("list", views(q, subs, (q2, x) -> db.withUser(Store.copy(x), x.getIntValue("add_user_id"))));
            o.put("sub_post", sub);
            return o;
        }));
    }

    // ---------------------------------------------------------------- annual meeting (shake, red packets)

    private void annual() {
        on("annual/common/activity/list", r -> {
            JSONObject o = new JSONObject(true);
            o.put("heartBeat", 5000);
            o.put("maxTime", 10000);
            o.put("version", 1);
            o.put("list", db.all("annual_activities"));
            return zip(r, o.toJSONString());
        });
        on("annual/shakeAward/isApply", r -> db.marked("shake_apply", r.i("acid", 0), r.uid()));
        on("annual/shakeAward/apply", r -> {
            annualActivity(r);
            db.mark("shake_apply", r.i("acid", 0), r.uid(), true);
            r.msg = "报名成功";
            return true;
        });
        on("annual/shakeAward/info", r -> zip(r, annualActivity(r).toJSONString()));
        on("annual/shakeAward/status", r -> {
            JSONObject a = annualActivity(r);
            JSONObject o = new JSONObject(true);
            o.put("applyNum", String.valueOf(db.marksOn("shake_apply", a.getIntValue("acid")).size()));
            o.put("batchId", "1");
            o.put("heartBeat", "5000");
            o.put("version", "1");
            o.put("startApplyTime", String.valueOf(a.getLongValue("start")));
            o.put("endApplyTime", String.valueOf(a.getLongValue("apply_end") > 0 ? a.getLongValue("apply_end")
                    : a.getLongValue("start") + 3600000L));
            long drawTime = a.getLongValue("end") > 0 ? a.getLongValue("end") : a.getLongValue("start") + 3600000L;
            o.put("drawTime", String.valueOf(drawTime));
            // The batches drawn so far: the first one once its draw time has come.
            o.put("batchIdQueue", System.currentTimeMillis() >= drawTime ? Collections.singletonList("1")
                    : Collections.emptyList());
            // After the draw time the gifts of the first batch go to the applicants in turn.
            JSONArray rank = new JSONArray();
            JSONArray batchs = a.getJSONArray("batchs");
            if (System.currentTimeMillis() >= drawTime && batchs != null && !batchs.isEmpty()) {
                JSONArray gifts = batchs.getJSONObject(0).getJSONArray("gifts");
                List<JSONObject> applicants = db.marksOn("shake_apply", a.getIntValue("acid"));
                for (int i = 0; gifts != null && i < Math.min(gifts.size(), applicants.size()); i++) {
                    JSONObject u = db.user(applicants.get(i).getIntValue("user"));
                    JSONObject x = new JSONObject(true);
                    x.put("batchid", batchs.getJSONObject(0).getIntValue("id"));
                    x.put("giftid", gifts.getJSONObject(i).getIntValue("id"));
                    x.put("code", String.format("A%03d", i + 1));
                    x.put("name", u.getString("name"));
                    x.put("userid", u.getIntValue("id"));
                    rank.add(x);
                }
            }
            o.put("rank", rank);
            return zip(r, o.toJSONString());
        });
        on("annual/redPacket/info", r -> zip(r, annualActivity(r).toJSONString()));
        on("annual/redPacket/status", r -> {
            JSONObject a = annualActivity(r);
            JSONObject o = new JSONObject(true);
            List<JSONObject> grabs = db.where("red_packets", g -> g.getIntValue("acid") == a.getIntValue("acid"));
            o.put("acid", a.getIntValue("acid"));
            int remain = Math.max(0, a.getIntValue("num") - grabs.size());
            // Phase: 2 before the start (countdown), 3 grabbing, 4 finished or all grabbed.
            o.put("acType", a.getIntValue("is_finish") == 1 || remain == 0 ? 4
                    : System.currentTimeMillis() < a.getLongValue("start") ? 2 : 3);
            o.put("remainNum", remain);
            o.put("heartBeat", 5000);
            o.put("start", a.getLongValue("start"));
            o.put("version", 1);
            JSONArray rank = new JSONArray();
            for (JSONObject g : grabs) {
                JSONObject u = db.user(g.getIntValue("add_user_id"));
                JSONObject x = new JSONObject(true);
                x.put("userid", String.valueOf(u.getIntValue("id")));
                x.put("name", u.getString("name"));
                x.put("avatar", u.getString("head_img"));
                x.put("rpValue", g.getIntValue("points"));
                x.put("cpIndex", 0);
                rank.add(x);
            }
            o.put("rank", rank);
            o.put("cNameDic", Collections.singletonList(""));
            return zip(r, o.toJSONString());
        });
        on("annual/redPacket/get", r -> {
            JSONObject a = annualActivity(r);
            List<JSONObject> grabs = db.where("red_packets", g -> g.getIntValue("acid") == a.getIntValue("acid"));
            for (JSONObject g : grabs) {
                if (g.getIntValue("add_user_id") == r.uid()) {
                    throw new Refused("您已经抢过了");
                }
            }
            if (grabs.size() >= a.getIntValue("num")) {
                throw new Refused("红包已抢完");
            }
            int points = 1 + random.nextInt(Math.max(1, a.getIntValue("points")));
            db.movePoints(0, r.uid(), points, a.getString("title"));
            JSONObject g = fields(r);
            g.put("acid", a.getIntValue("acid"));
            g.put("points", points);
            db.insert("red_packets", g);
            r.msg = "恭喜获得" + points + "东币";
            return points;
        });
    }

    private JSONObject annualActivity(Req r) {
        for (JSONObject a : db.all("annual_activities")) {
            if (a.getIntValue("acid") == r.i("acid", 0)) {
                return a;
            }
        }
        throw new Refused("活动不存在");
    }

    /** Annual data goes back gzipped and Base64-encoded when asked with zip=1 (ZipUtil's format). */
    private String zip(Req r, String json) {
        json = json.replace("{BASE}", db.base);
        if (!r.s("zip").equals("1")) {
            return json;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
            gzip.close();
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
