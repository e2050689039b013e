/*
 * Stand-in for the G News API server (members, tabs and news feeds, follows, categories, search,
 * live TV, radio and VOD, notifications, feedback), which can't be had here. A JDK HttpServer on
 * 127.0.0.1 at a free port answers by path, whatever host the app names. Its content comes from
 * data.json beside this file; members, follows, share counts and feedback are kept in memory.
 * Images, sounds, playlists and PDF files are made here in code.
 */
package th.or.quatevio.gnews.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the app's API calls from a JDK HttpServer on a loopback port; start publishes the base
 * URL in the gnews.api system property, and stop clears that property only if it still holds this
 * server's URL. handle is synchronized and stores the request's path, raw query and decoded query
 * map in fields that route and the paging helpers read, so requests are answered one at a time.
 * route first matches the exact path, then prefixes and suffixes, and returns JSON, generated
 * bytes, or null for a 404. The constructor loads data.json with each "@/" replaced by the base
 * URL, sorts news newest first by comparing date strings, and indexes ministries, departments,
 * categories, types and persons by a letter plus id, adding a parent id to each nested entry.
 * Members, follows, share counts and feedback exist only in memory, and fail, cut and heal make
 * requests under matching path prefixes answer 500, close unanswered, or answer normally again.
 */
public class ApiServer {
    static final String DATA = "stubs/api/th/or/quatevio/gnews/api/data.json";
    static final String[] MEMBER_KEYS = {"member_id", "email", "displayname", "avatar", "phone", "province", "ministry_id", "department_id"};
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d-M-yyyy");

    private final HttpServer http;
    private final String base;
    private final JsonObject data;
    private final List<JsonObject> news = new ArrayList<>();
    /** Agencies, categories, types and persons by a letter and their id: "a11", "c101", "t52", "p1". */
    private final Map<String, JsonObject> index = new HashMap<>();
    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, Integer> shares = new LinkedHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private int lastMemberId = 1000;
    /** Path prefixes answered with 500 and no JSON, or, for a cut one, with no answer at all. */
    private final Set<String> failing = new HashSet<>(), cut = new HashSet<>();
    // The request being answered (requests are answered one at a time).
    private String path, rawQuery;
    private Map<String, String> q;

    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer();
        System.setProperty("gnews.api", server.url());
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("API stand-in at " + start().url());
    }

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(Paths.get(DATA)), UTF_8).replace("@/", base);
        data = new JsonParser().parse(text).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("news")) news.add(e.getAsJsonObject());
        news.sort((a, b) -> s(b, "date").compareTo(s(a, "date")));
        for (JsonElement e : data.getAsJsonArray("ministries")) {
            JsonObject m = e.getAsJsonObject();
            index.put("a" + s(m, "id"), m);
            for (JsonElement d : m.getAsJsonArray("departments")) {
                d.getAsJsonObject().addProperty("parent", s(m, "id"));
                index.put("a" + s(d.getAsJsonObject(), "id"), d.getAsJsonObject());
            }
        }
        indexTree("categories", "sub", "c");
        indexTree("types", "child", "t");
        for (JsonElement e : data.getAsJsonArray("persons")) index.put("p" + s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        http.createContext("/", this::handle);
        http.start();
    }

    private void indexTree(String key, String children, String letter) {
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            index.put(letter + s(o, "id"), o);
            for (JsonElement c : o.getAsJsonArray(children)) {
                c.getAsJsonObject().addProperty("parent", s(o, "id"));
                index.put(letter + s(c.getAsJsonObject(), "id"), c.getAsJsonObject());
            }
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
        if (base.equals(System.getProperty("gnews.api"))) System.clearProperty("gnews.api");
    }

    /** Members by member_id, with all they keep (password, social ids, follows, sound, token). */
    public synchronized Map<String, JsonObject> members() {
        Map<String, JsonObject> copy = new LinkedHashMap<>();
        members.forEach((id, m) -> copy.put(id, m.deepCopy()));
        return Collections.unmodifiableMap(copy);
    }

    /** Share counts by "line/ID", "fb/ID", "twitter/ID" and "gchat/ID". */
    public synchronized Map<String, Integer> shares() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(shares));
    }

    /** Feedback sent to member_to_us, each with its parts (fullname, tel, email, title, desc, id). */
    public synchronized List<Map<String, String>> feedback() {
        return Collections.unmodifiableList(new ArrayList<>(feedback));
    }

    /** From now on answers each request whose path starts with the prefix with status 500 and no JSON. */
    public synchronized void fail(String prefix) {
        failing.add(prefix);
    }

    /** From now on closes the connection of each request whose path starts with the prefix unanswered. */
    public synchronized void cut(String prefix) {
        cut.add(prefix);
    }

    /** Answers every request again. */
    public synchronized void heal() {
        failing.clear();
        cut.clear();
    }

    /** The avatar file a member uploaded, or null. */
    public synchronized byte[] avatar(String memberId) {
        return avatars.get(memberId);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        rawQuery = ex.getRequestURI().getRawQuery();
        q = new HashMap<>();
        if (rawQuery != null) for (String pair : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        if (cut.stream().anyMatch(path::startsWith)) {
            ex.close();
            return;
        }
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object reply = route(ex.getRequestHeaders().getFirst("MID"), body, ex.getRequestHeaders().getFirst("Content-Type"));
            if (reply instanceof JsonElement) {
                out = reply.toString().getBytes(UTF_8);
            } else if (reply != null) {
                out = (byte[]) reply;
                type = path.endsWith(".wav") ? "audio/wav" : path.endsWith(".pdf") ? "application/pdf"
                        : path.endsWith(".pls") ? "audio/x-scpls" : path.endsWith(".m3u") ? "audio/x-mpegurl" : "image/png";
            } else {
                out = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = null;
        }
        boolean failed = failing.stream().anyMatch(path::startsWith);
        if (failed) out = null;
        int code = failed ? 500 : out == null ? 404 : 200;
        if (out == null) out = ("Not found: " + path).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String mid, byte[] body, String contentType) throws IOException {
        JsonObject in = body.length == 0 || contentType == null || !contentType.startsWith("application/json") ? new JsonObject()
                : new JsonParser().parse(new String(body, UTF_8)).getAsJsonObject();
        JsonObject me = mid == null ? null : members.get(mid);
        switch (path) {
            case "api/member/regis_system": return register(in);
            case "api/member/regis_social": return registerSocial(in);
            case "api/member/login": return login(in);
            case "api/member/forget_password": return forgetPassword(s(in, "email"));
            case "api/member/reset_password": return resetPassword(in);
            case "api/member/update": return update(multipart(body, contentType));
            case "api/member/update_token": return updateToken(in);
            case "gnews/share_gchat": return shareGChat(in);
            case "gnews/tab/list_tab": return wrap("data", arr(map(list("tabs"), t -> obj("id", s(t, "id"), "name", s(t, "name"), "url", t.get("url")))));
            case "gnews/system/setting_tab_ceremony": return obj("status", data.get("ceremony"));
            case "gnews/feed/list_by_type": return listByType(me);
            case "gnews/feed/list_by_stat": return listByStat();
            case "gnews/feed/list_by_member": return listByMember(members.get(q.getOrDefault("m_id", mid)));
            case "gnews/notification/notic_history": return page("result", notifications(), 5);
            case "gnews/subscribe/subscribe_list_sub": return wrap("list_sub", follows(me));
            case "gnews/subscribe/subscribe_list": return obj("tab-0", follows(me), "tab-1", typeCatalog(), "tab-2", agencyCatalog());
            case "gnews/subscribe/list_tab1": return wrap("tab-1", typeCatalog());
            case "gnews/subscribe/subscribe_add": return subscribeAdd(me, in);
            case "gnews/subscribe/subscribe_addone": return subscribeOne(me, in, true);
            case "gnews/subscribe/unsubscribe": return subscribeOne(me, in, false);
            case "gnews/subscribe/check_subscribe": return checkSubscribe(me, in);
            case "gnews/subscribe/on_off": return onOff(me, in);
            case "gnews/article_category/list_article_category": return categories(1);
            case "gnews/article_category/list_article_category/2": return categories(2);
            case "gnews/ministry/list_ministry": return map(children(null), this::agency);
            case "gnews/search/autocomplete": return autocomplete();
            case "gnews/search/list_by_type": return search();
            case "gnews/live/datalive": return page("data", map(list("live"), this::vod), 5);
            case "gnews/live/dataradio": return page("data", map(list("radio"), this::vod), 5);
            case "gnews/live/datavod": return page("data", map(list("vod"), this::vod), 5);
            case "gnews/live/all": return wrap("data", live());
            case "gnews/lotto/list_lotto": return wrap("data", map(strings(data, "lotto"), d -> obj("date", d)));
            case "gnews/province/list_province": return wrap("data", data.get("provinces"));
            case "gnews/comment/list_comment_title": return data.get("feedback_titles");
            case "gnews/comment/member_to_us": return memberToUs(multipart(body, contentType));
            case "gnews/service_orther/list_service_orther": return wrap("data", data.get("services"));
            default: break;
        }
        String[] p = path.split("/");
        if (path.startsWith("gnews/feed/select_by_id/")) {
            JsonObject n = find(news, p[3]);
            return n == null ? null : article(n, true);
        }
        if (path.matches("gnews/report/share/(line|fb|twitter)/[^/]+") && find(news, p[4]) != null) {
            return obj("status", "success", "total", shares.merge(p[3] + "/" + p[4], 1, Integer::sum));
        }
        if (path.startsWith("gnews/live/radio/")) {
            JsonObject r = find(list("radio"), p[3].replaceFirst("\\.(pls|m3u)$", ""));
            if (r == null) return null;
            String stream = base + "media/radio-" + s(r, "id") + ".wav";
            return (path.endsWith(".m3u") ? "#EXTM3U\n#EXTINF:-1," + s(r, "title") + "\n" + stream + "\n"
                    : "[playlist]\nNumberOfEntries=1\nFile1=" + stream + "\nTitle1=" + s(r, "title") + "\nLength1=-1\nVersion=2\n").getBytes(UTF_8);
        }
        if (path.startsWith("img/")) return png();
        if (path.startsWith("media/")) return wav();
        if (path.startsWith("avatar/")) return avatars.get(p[1]);
        if (path.endsWith(".pdf")) return pdf(p[p.length - 1]);
        return null;
    }

    // ---- members

    private JsonObject register(JsonObject in) {
        String email = s(in, "email");
        if (email.isEmpty() || s(in, "password").isEmpty()) return status("Error", "กรุณากรอกอีเมลและรหัสผ่าน", null);
        if (memberWhere(m -> s(m, "email").equalsIgnoreCase(email)) != null) return status("Error", "อีเมลนี้ถูกใช้งานแล้ว", null);
        JsonObject m = newMember(email, "", in);
        m.addProperty("password", s(in, "password"));
        return status("Success", "สมัครสมาชิกสำเร็จ", m);
    }

    private JsonObject registerSocial(JsonObject in) {
        JsonObject social = in.has("social_regis") ? in.getAsJsonObject("social_regis") : new JsonObject();
        String kind = social.has("fb") ? "fb" : social.has("acckit") ? "acckit" : null;
        if (kind == null || s(social.getAsJsonObject(kind), "id").isEmpty()) return status("Error", "ข้อมูลบัญชีไม่ครบถ้วน", null);
        JsonObject account = social.getAsJsonObject(kind);
        JsonObject m = memberWhere(x -> x.has(kind) && s(x.getAsJsonObject(kind), "id").equals(s(account, "id")));
        if (m == null) {
            m = newMember(s(in, "email"), s(in, "displayname"), in);
            m.addProperty("avatar", s(in, "avatar"));
            m.addProperty("phone", s(account, "phone"));
        }
        m.add(kind, account);
        return status("Success", "สมัครสมาชิกสำเร็จ", m);
    }

    private JsonObject newMember(String email, String name, JsonObject in) {
        JsonObject m = new JsonObject();
        String id = String.valueOf(++lastMemberId);
        for (String k : MEMBER_KEYS) m.addProperty(k, "");
        m.addProperty("member_id", id);
        m.addProperty("email", email);
        m.addProperty("displayname", name);
        m.addProperty("device_id", s(in, "device_id"));
        m.addProperty("token_firebase", s(in, "token_firebase"));
        m.addProperty("sound", 0);
        m.add("follows", new JsonArray());
        members.put(id, m);
        return m;
    }

    private JsonObject login(JsonObject in) {
        String kind = s(in, "type"), user = s(in, "username"), secret = s(in, "tokenPassword");
        JsonObject m = memberWhere(x -> "system".equals(kind)
                ? x.has("password") && s(x, "email").equalsIgnoreCase(user) && s(x, "password").equals(secret)
                : x.has(kind) && s(x.getAsJsonObject(kind), "id").equals(user) && !secret.isEmpty());
        if (m == null || user.isEmpty()) return status("Error", "ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง", null);
        // A social token can't be checked with its provider here: a new one of a known account signs it in and is kept.
        if (!"system".equals(kind)) m.getAsJsonObject(kind).addProperty("access_token", secret);
        m.addProperty("device_id", s(in, "device_id"));
        return status("Success", "เข้าสู่ระบบสำเร็จ", m);
    }

    private JsonObject forgetPassword(String email) {
        boolean known = !email.isEmpty() && memberWhere(m -> m.has("password") && s(m, "email").equalsIgnoreCase(email)) != null;
        return known ? status("Success", "ส่งลิงก์ตั้งรหัสผ่านใหม่ไปที่อีเมลของคุณแล้ว", null) : status("Error", "ไม่พบอีเมลนี้ในระบบ", null);
    }

    private JsonObject resetPassword(JsonObject in) {
        JsonObject m = members.get(s(in, "member_id"));
        if (m == null || !m.has("password") || !s(m, "password").equals(s(in, "original_pw"))) return status("Error", "รหัสผ่านเดิมไม่ถูกต้อง", null);
        if (s(in, "new_pw").isEmpty() || !s(in, "new_pw").equals(s(in, "confirm_pw"))) return status("Error", "รหัสผ่านใหม่ไม่ตรงกัน", null);
        m.addProperty("password", s(in, "new_pw"));
        return status("Success", "เปลี่ยนรหัสผ่านสำเร็จ", null);
    }

    private JsonObject update(Map<String, Part> parts) {
        JsonObject m = parts.containsKey("member_id") ? members.get(parts.get("member_id").text()) : null;
        if (m == null) return status("Error", "ไม่พบสมาชิก", null);
        for (String k : new String[]{"displayname", "phone", "token_firebase", "province", "ministry_id"}) {
            if (parts.containsKey(k)) m.addProperty(k, parts.get(k).text());
        }
        Part image = parts.get("image");
        if (image != null && image.filename != null) {
            avatars.put(s(m, "member_id"), image.bytes);
            m.addProperty("avatar", base + "avatar/" + s(m, "member_id") + "/" + image.filename.replaceAll("[^\\w.-]", "_"));
        }
        return status("Success", "แก้ไขข้อมูลสำเร็จ", m);
    }

    private JsonObject updateToken(JsonObject in) {
        JsonObject m = members.get(s(in, "member_id"));
        if (m == null) return obj("message", "Error");
        m.addProperty("token_firebase", s(in, "token_firebase"));
        m.addProperty("device_id", s(in, "device_id"));
        return obj("message", "success");
    }

    private JsonObject shareGChat(JsonObject in) {
        String email = s(in, "email");
        if (email.isEmpty() || find(news, s(in, "article_id")) == null
                || memberWhere(m -> s(m, "email").equalsIgnoreCase(email)) == null) return obj("status", "Error");
        shares.merge("gchat/" + s(in, "article_id"), 1, Integer::sum);
        return obj("status", "Success");
    }

    private JsonObject memberToUs(Map<String, Part> parts) {
        Map<String, String> kept = new LinkedHashMap<>();
        parts.forEach((k, v) -> kept.put(k, v.text()));
        if (kept.getOrDefault("desc", "").isEmpty()) return obj("err_code", 1, "err_message", "Error");
        feedback.add(kept);
        return obj("err_code", 0, "err_message", "Success");
    }

    private JsonObject memberWhere(Predicate<JsonObject> p) {
        return members.values().stream().filter(p).findFirst().orElse(null);
    }

    private JsonObject status(String status, String msg, JsonObject member) {
        JsonObject d = new JsonObject();
        if (member != null) for (String k : MEMBER_KEYS) d.add(k, member.get(k));
        return obj("status", status, "msg", msg, "data", d);
    }

    // ---- follows: entries shaped as the app's MyNews (id, type 1 news type | 2 ministry | 3 department, tab 1 | 2)

    private JsonArray follows(JsonObject me) {
        return me == null ? new JsonArray() : me.getAsJsonArray("follows");
    }

    private JsonArray agencyCatalog() {
        return map(children(null), m -> myNews(m, "a", 2, 2, "", map(children(s(m, "id")), d -> myNews(d, "a", 3, 2, "a" + s(m, "id"), null))));
    }

    private JsonArray typeCatalog() {
        return map(list("types"), t -> myNews(t, "t", 1, 1, "", map(list(t, "child"), c -> myNews(c, "t", 1, 1, "t" + s(t, "id"), null))));
    }

    private JsonObject myNews(JsonObject o, String letter, int type, int tab, String parent, JsonArray child) {
        JsonObject n = obj("id", Integer.valueOf(s(o, "id")), "type", type, "name", o.has("name") ? s(o, "name") : s(o, "name_th"),
                "slug", letter + s(o, "id"), "tab", tab, "url_json", feedUrl(letter.equals("t") ? "type" : type == 2 ? "ministry" : "department", s(o, "id")),
                "is_child_of", parent, "ministry", tab == 2, "preset", true);
        if (child != null) n.add("child", child);
        return n;
    }

    private static String code(String type) {
        return "ministry".equals(type) ? "2" : "department".equals(type) ? "3" : type.matches("\\d+") ? type : "1";
    }

    private JsonObject catalogEntry(String type, String id) {
        if (!type.equals("1")) {
            JsonObject a = index.get("a" + id);
            if (a == null || a.has("parent") != type.equals("3")) return null;
            return a.has("parent") ? myNews(a, "a", 3, 2, "a" + s(a, "parent"), null)
                    : myNews(a, "a", 2, 2, "", map(children(id), d -> myNews(d, "a", 3, 2, "a" + id, null)));
        }
        JsonObject t = index.get("t" + id);
        return t == null ? null : myNews(t, "t", 1, 1, t.has("parent") ? "t" + s(t, "parent") : "", null);
    }

    private JsonElement following(JsonObject me, String type, String id) {
        for (JsonElement e : follows(me)) {
            if (s(e.getAsJsonObject(), "id").equals(id) && s(e.getAsJsonObject(), "type").equals(type)) return e;
        }
        return null;
    }

    private JsonObject subscribeOne(JsonObject me, JsonObject in, boolean add) {
        if (me == null) return obj("message", "ไม่พบสมาชิก");
        String message = add ? "ไม่พบหน่วยงาน" : "ยังไม่ได้ติดตาม";
        for (JsonElement e : list(in, "subscribe")) {
            String type = code(s(e.getAsJsonObject(), "type")), id = s(e.getAsJsonObject(), "id");
            JsonElement old = following(me, type, id);
            JsonObject entry = catalogEntry(type, id);
            if (add && old != null) message = "subscribe แล้ว";
            else if (add && entry != null) follows(me).add(entry);
            else if (!add && old != null) follows(me).remove(old);
            if (add ? old == null && entry != null : old != null) message = "success";
        }
        return obj("message", message);
    }

    private JsonObject subscribeAdd(JsonObject me, JsonObject in) {
        if (me == null) return obj("message", "ไม่พบสมาชิก");
        me.add("follows", in.has("subscribe") ? in.getAsJsonArray("subscribe").deepCopy() : new JsonArray());
        return obj("message", "success");
    }

    private JsonObject checkSubscribe(JsonObject me, JsonObject in) {
        if (me == null) return obj("status", "Error", "msg", "ไม่พบสมาชิก");
        return obj("status", "success", "message", following(me, code(s(in, "type")), s(in, "id")) != null);
    }

    private JsonObject onOff(JsonObject me, JsonObject in) {
        if (me == null) return obj("message", "ไม่พบสมาชิก");
        me.add("sound", in.get("switch"));
        return obj("message", "success");
    }

    private JsonObject listByMember(JsonObject member) {
        JsonArray byAgency = new JsonArray(), byType = new JsonArray();
        for (JsonElement e : follows(member)) {
            JsonObject f = e.getAsJsonObject();
            boolean type = s(f, "tab").equals("1");
            JsonObject o = index.get((type ? "t" : "a") + s(f, "id"));
            if (o == null) continue;
            JsonObject info = type ? obj("id", s(o, "id"), "name_th", s(o, "name"), "type", "type", "preset", true,
                    "url_json", feedUrl("type", s(o, "id"))) : agency(o);
            List<JsonObject> items = newsOf(type ? "type" : "ministry", s(o, "id"));
            (type ? byType : byAgency).add(obj("info", info, "feed", map(items.subList(0, Math.min(4, items.size())), n -> article(n, false))));
        }
        return obj("tab-1", byAgency, "tab-2", byType);
    }

    // ---- news

    private String feedUrl(String type, String id) {
        return base + "gnews/feed/list_by_type?type=" + type + "&type_id=" + id;
    }

    private boolean under(String letter, String child, String id) {
        JsonObject o = index.get(letter + child);
        return child.equals(id) || o != null && s(o, "parent").equals(id);
    }

    private List<JsonObject> newsOf(String type, String id) {
        Predicate<JsonObject> p;
        switch (type) {
            case "m_cat": case "s_cat": p = n -> under("c", s(n, "cat"), id); break;
            case "ministry": case "department": p = n -> under("a", s(n, "ministry"), id); break;
            case "type": p = n -> under("t", s(n, "type"), id); break;
            case "person": p = n -> strings(n, "persons").contains(id); break;
            case "fixed": p = n -> n.has("fixed"); break;
            case "latest": p = n -> true; break;
            default: return new ArrayList<>();
        }
        return news.stream().filter(p).collect(Collectors.toList());
    }

    private JsonObject listByType(JsonObject me) {
        String type = q.getOrDefault("type", ""), id = q.getOrDefault("type_id", "");
        if (type.equals("vod")) return page("feed", map(list("vod"), this::live), 5);
        if (!type.equals("tab_app")) {
            JsonObject out = page("feed", newsOf(type, id), 15);
            JsonObject a = index.get("a" + id);
            if ((type.equals("ministry") || type.equals("department")) && a != null) {
                JsonObject info = agency(a);
                info.add("tab-department", map(children(id), this::agency));
                out.add("landing_info", info);
            }
            return out;
        }
        if (id.equals("0")) {
            JsonArray zones = map(list("categories"), c -> {
                List<JsonObject> items = newsOf("m_cat", s(c, "id"));
                return obj("article_m_cat_id", s(c, "id"), "name_th", s(c, "name_th"), "pic", s(c, "pic"), "pic_bg", s(c, "pic_background"),
                        "feed", map(items.subList(0, Math.min(4, items.size())), n -> article(n, false)));
            });
            JsonObject out = obj("feedzone", arr(zones), "feed", new JsonArray(), "pagination", obj("prev", "", "next", ""));
            out.add("pin", pin(news));
            return out;
        }
        JsonObject tab = find(list("tabs"), id);
        List<JsonObject> items = tab == null ? new ArrayList<>() : tab.has("cat") ? newsOf("m_cat", s(tab, "cat")) : news;
        JsonObject out = page("feed", items, 15);
        if (pageNo() == 1 && !items.isEmpty()) {
            out.add("pin", pin(items));
            String province = me == null || s(me, "province").isEmpty() ? "1" : s(me, "province");
            out.add("feedlocation", arr(map(items.stream().filter(n -> s(n, "province").equals(province)).limit(4).collect(Collectors.toList()), n -> article(n, false))));
        }
        return out;
    }

    private JsonObject pin(List<JsonObject> items) {
        return obj("zone1", map(items.subList(0, Math.min(1, items.size())), n -> article(n, false)), "zone2", map(items.subList(1, Math.min(4, items.size())), n -> article(n, false)));
    }

    private JsonObject listByStat() {
        if ("vod".equals(q.get("type"))) return page("feed", map(list("vod"), this::live), 15);
        List<JsonObject> items = new ArrayList<>(news);
        items.sort((a, b) -> b.get("views").getAsInt() - a.get("views").getAsInt());
        return page("feed", items, 15);
    }

    private JsonArray notifications() {
        return map(list("notifications"), o -> {
            JsonObject n = article(find(news, s(o, "news")), false);
            n.addProperty("article_id", s(o, "id"));
            n.addProperty("desc", s(o, "msg"));
            n.addProperty("create_date", s(o, "date"));
            return n;
        });
    }

    private JsonObject article(JsonObject n, boolean full) {
        JsonObject a = obj("article_id", s(n, "id"), "title", s(n, "title"), "desc", s(n, "desc"), "create_date", s(n, "date"),
                "pic", s(n, "pic"), "total_views", n.get("views"), "url_json", base + "gnews/feed/select_by_id/" + s(n, "id"),
                "url_share", base + "article/" + s(n, "id"), "url", base + "article/" + s(n, "id"),
                "corporate_info", agency(index.get("a" + s(n, "ministry"))));
        if (n.has("files")) a.add("files_info", n.get("files"));
        if (n.has("sound")) a.add("sound_info", s(n, "sound").isEmpty() ? new JsonArray() : arr(obj("url", s(n, "sound"))));
        if (n.has("embed")) {
            a.addProperty("embed", s(n, "embed"));
            a.addProperty("embed_domain", s(n, "embed_domain"));
        }
        if (full) {
            a.add("article_relate", map(strings(n, "relate"), id -> article(find(news, id), false)));
            a.add("person_relate", map(strings(n, "persons"), id -> person(index.get("p" + id))));
        }
        return a;
    }

    private JsonObject agency(JsonObject m) {
        boolean department = m.has("parent");
        return obj("id", s(m, "id"), "type", department ? "department" : "ministry", "name_th", s(m, "name_th"), "name_en", s(m, "name_en"),
                "abbr", s(m, "abbr"), "pic", s(m, "pic"), "preset", true, "url_json", feedUrl(department ? "department" : "ministry", s(m, "id")));
    }

    private JsonObject person(JsonObject p) {
        return obj("person_id", s(p, "id"), "name_th", s(p, "name_th"), "name_en", s(p, "name_en"), "pic", s(p, "pic"),
                "role", p.get("role"), "url_json", feedUrl("person", s(p, "id")));
    }

    /** Ministries (parent null) or the departments of one ministry. */
    private List<JsonObject> children(String parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : list("ministries")) {
            if (parent == null) out.add(m);
            else if (s(m, "id").equals(parent)) out.addAll(list(m, "departments"));
        }
        return out;
    }

    private JsonObject categories(int group) {
        return wrap("data", map(list("categories").stream().filter(c -> c.get("group").getAsInt() == group).collect(Collectors.toList()),
                c -> obj("article_m_cat_id", s(c, "id"), "name_th", s(c, "name_th"), "pic", s(c, "pic"), "pic_background", s(c, "pic_background"),
                        "sub", map(list(c, "sub"), a -> obj("article_s_cat_id", s(a, "id"), "name_th", s(a, "name_th"), "m_cat_id", s(c, "id"),
                                "pic", s(a, "pic"), "url_json", feedUrl("s_cat", s(a, "id")))))));
    }

    // ---- live

    /** A live channel, radio station or VOD as the app's Vod. A station's URL has no scheme; the app adds it. */
    private JsonObject vod(JsonObject v) {
        String url = v.has("vdo") ? strings(v, "vdo").get(0) : v.has("url") ? s(v, "url")
                : (base + "gnews/live/radio/" + s(v, "id") + ".pls").replaceFirst("^http://", "");
        JsonObject o = obj("vod_id", s(v, "id"), "title", s(v, "title"), "desc", s(v, "desc"), "pic", s(v, "pic"), "url", url, "create_date", s(v, "date"));
        if (v.has("vdo")) o.add("vdo", v.get("vdo"));
        return o;
    }

    /** A live channel or VOD as the app's Live. */
    private JsonObject live(JsonObject v) {
        return obj("type", v.has("vdo") ? "vod" : "live", "key", s(v, "id"), "title", s(v, "title"), "desc", s(v, "desc"), "pic", s(v, "pic"),
                "url", v.has("vdo") ? strings(v, "vdo").get(0) : s(v, "url"), "create_date", s(v, "date"),
                "corporate_info", agency(index.get("a" + s(v, "ministry"))));
    }

    private JsonArray live() {
        JsonArray out = map(list("live"), this::live);
        out.addAll(map(list("vod"), this::live));
        return out;
    }

    // ---- search

    private static boolean has(String text, String part) {
        return text.toLowerCase().contains(part.toLowerCase());
    }

    private boolean inDates(String date) {
        LocalDate d = LocalDate.parse(date.substring(0, 10));
        String from = q.getOrDefault("start_date", ""), to = q.getOrDefault("end_date", "");
        return (from.isEmpty() || !d.isBefore(LocalDate.parse(from, DAY))) && (to.isEmpty() || !d.isAfter(LocalDate.parse(to, DAY)));
    }

    private List<JsonObject> agencies(String text) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : children(null)) {
            out.add(m);
            out.addAll(list(m, "departments"));
        }
        out.removeIf(a -> !has(s(a, "name_th") + " " + s(a, "name_en") + " " + s(a, "abbr"), text));
        return out;
    }

    private List<JsonObject> searchNews(String sType, String text) {
        return news.stream().filter(n -> inDates(s(n, "date")) && (sType.equals("3")
                ? has(s(find(list("provinces"), s(n, "province")), "name_th"), text)
                : sType.equals("4") ? strings(n, "tags").stream().anyMatch(t -> has(t, text)) : has(s(n, "title"), text)))
                .collect(Collectors.toList());
    }

    private JsonObject autocomplete() {
        String sType = q.getOrDefault("s_type", "1"), text = q.getOrDefault("text", "");
        Set<String> words = new LinkedHashSet<>();
        if (sType.equals("2")) agencies(text).forEach(a -> words.add(s(a, "name_th")));
        else if (sType.equals("3")) list("provinces").forEach(p -> { if (has(s(p, "name_th"), text)) words.add(s(p, "name_th")); });
        else if (sType.equals("4")) news.forEach(n -> strings(n, "tags").forEach(t -> { if (has(t, text)) words.add(t); }));
        else searchNews("1", text).forEach(n -> words.add(s(n, "title")));
        return wrap("result", map(words.stream().limit(10).collect(Collectors.toList()), w -> w));
    }

    private JsonObject search() {
        String type = q.getOrDefault("type", "article"), text = q.getOrDefault("text", "");
        switch (type) {
            case "ministry": return page("result", map(children(null).stream().filter(m -> has(s(m, "name_th") + s(m, "name_en") + s(m, "abbr"), text))
                    .collect(Collectors.toList()), this::agency), 15);
            case "department": return page("result", map(agencies(text).stream().filter(a -> a.has("parent")).collect(Collectors.toList()), this::agency), 15);
            case "person": return page("result", map(list("persons").stream().filter(p -> has(s(p, "name_th") + s(p, "name_en"), text))
                    .collect(Collectors.toList()), this::person), 15);
            case "vod": return page("result", map(list("vod").stream().filter(v -> q.getOrDefault("date", "").isEmpty()
                    || LocalDate.parse(s(v, "date").substring(0, 10)).equals(LocalDate.parse(q.get("date"), DAY)))
                    .collect(Collectors.toList()), this::live), 5);
            default: break;
        }
        if ("2".equals(q.get("s_type"))) {
            return page("result", map(agencies(text), a -> obj("department_id", s(a, "id"), "url_json", agency(a).get("url_json"),
                    "name_th", s(a, "name_th"), "name_en", s(a, "name_en"), "pic", s(a, "pic"))), 15);
        }
        return page("result", map(searchNews(q.getOrDefault("s_type", "1"), text), n -> article(n, false)), 15);
    }

    // ---- paging and JSON helpers

    /** One page of the news items under key, as the app's NewsModel. */
    private JsonObject page(String key, List<JsonObject> news, int size) {
        return page(key, map(news, n -> article(n, false)), size);
    }

    /** One page of items under key, with "pagination": {prev, next} built from this request's URL. */
    private JsonObject page(String key, JsonArray items, int size) {
        int page = pageNo(), from = Math.min(items.size(), (page - 1) * size), to = Math.min(items.size(), from + size);
        JsonArray out = new JsonArray();
        for (int i = from; i < to; i++) out.add(items.get(i));
        return obj(key, out, "pagination", obj("prev", page > 1 ? link(page - 1) : "", "next", to < items.size() ? link(page + 1) : ""));
    }

    private int pageNo() {
        return Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
    }

    private String link(int page) {
        String rest = rawQuery == null ? "" : rawQuery.replaceAll("(^|&)page=\\d*", "").replaceFirst("^&", "");
        return base + path + "?" + (rest.isEmpty() ? "" : rest + "&") + "page=" + page;
    }

    static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        return o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : o.get(key).toString();
    }

    private JsonObject find(List<JsonObject> items, String id) {
        for (JsonObject o : items) if (s(o, "id").equals(id)) return o;
        return null;
    }

    private List<JsonObject> list(String key) {
        return list(data, key);
    }

    /** The objects in o's array under key (none if it has no such array). */
    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    /** The strings in o's array under key. */
    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o != null && o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    private static <T> JsonArray map(List<T> items, java.util.function.Function<T, Object> f) {
        JsonArray out = new JsonArray();
        for (T t : items) out.add(tree(f.apply(t)));
        return out;
    }

    private static JsonElement tree(Object v) {
        return v instanceof JsonElement ? (JsonElement) v : new Gson().toJsonTree(v);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    private static JsonObject wrap(String key, Object value) {
        return obj(key, value);
    }

    private static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(tree(o));
        return a;
    }

    // ---- request bodies and files made in code

    static class Part {
        String filename;
        byte[] bytes;

        String text() {
            return new String(bytes, UTF_8);
        }
    }

    static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!b.find()) return parts;
        for (String chunk : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int split = chunk.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(split < 0 ? "" : chunk.substring(0, split));
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(chunk.substring(0, split));
            Part part = new Part();
            part.filename = file.find() ? file.group(1) : null;
            part.bytes = chunk.substring(split + 4).replaceFirst("\r\n$", "").getBytes(ISO_8859_1);
            parts.put(name.group(1), part);
        }
        return parts;
    }

    static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(0x9E, 0xB4, 0xC8));
        g.fillRect(0, 0, 160, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** One second of a 440 Hz tone, 8 kHz 8-bit mono PCM. */
    static byte[] wav() {
        int rate = 8000;
        byte[] w = new byte[44 + rate];
        java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(w).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + rate).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8).put("data".getBytes(ISO_8859_1)).putInt(rate);
        for (int i = 0; i < rate; i++) w[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / rate));
        return w;
    }

    /** A one-page PDF that shows the file's name. */
    static byte[] pdf(String name) {
        String text = "BT /F1 14 Tf 20 100 Td (G News: " + name.replaceAll("[^\\w. -]", "_") + ") Tj ET";
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 200]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + text.length() + ">>stream\n" + text + "\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(ISO_8859_1);
    }
}
