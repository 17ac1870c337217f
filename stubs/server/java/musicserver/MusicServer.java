// Stand-in for the app's music server (the real one can't be had): serves catalogue.json plus the users, sessions and purchases it keeps, on 127.0.0.1:80; state lives in System properties so every class loader of the JVM shares it.
package musicserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class MusicServer {
    static final String H = "http://music.example/";
    static final String SESSION_FAILED = "SESSION FAILED, PLEASE RE-LOGIN";
    static final JSONObject C = load();
    @SuppressWarnings("unchecked")
    static final Map<String, Map<String, Object>> USERS = (Map<String, Map<String, Object>>) System.getProperties()
            .computeIfAbsent("musicserver.users", k -> new ConcurrentHashMap<>());
    @SuppressWarnings("unchecked")
    static final List<Map<String, String>> MAILS = (List<Map<String, String>>) System.getProperties()
            .computeIfAbsent("musicserver.mails", k -> new CopyOnWriteArrayList<>());

    public static HttpServer start() {
        return (HttpServer) System.getProperties().computeIfAbsent("musicserver", k -> {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                s.createContext("/", MusicServer::handle);
                s.start();
                return s;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public static void setValidDate(String phone, String date) {
        USERS.get(phone).put("VALID_DATE", LocalDate.parse(date).toString());
        USERS.get(phone).put("REPORT_PURCHASED_ID", "SUB-" + phone);
    }

    public static void addUser(String phone, String password, String fullName, String email) throws Exception {
        register(Map.of("PHONE", phone, "PASSWORD", password, "FULLNAME", fullName, "EMAIL", email));
    }

    public static List<Map<String, String>> sentEmails() {
        return MAILS;
    }

    public static void reset() {
        USERS.clear();
        MAILS.clear();
    }

    static JSONObject load() {
        try {
            return new JSONObject(new String(MusicServer.class.getResourceAsStream("/catalogue.json").readAllBytes(), UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void handle(HttpExchange x) throws IOException {
        int code = 200;
        String type = "application/json";
        byte[] out;
        try {
            Object r = answer(x.getRequestURI().getPath(), params(x));
            if (r instanceof byte[]) type = x.getRequestURI().getPath().endsWith(".wav") ? "audio/wav" : "image/png";
            if (r instanceof String) type = "text/html; charset=utf-8";
            if (r == null) code = 404;
            out = r instanceof byte[] ? (byte[]) r : String.valueOf(r).getBytes(UTF_8);
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(x.getRequestURI().getRawQuery(), p);
        String body = new String(x.getRequestBody().readAllBytes(), ISO_8859_1);
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            form(body, p);
            return p;
        }
        for (String part : body.split(Pattern.quote("--" + type.substring(b + 9).split(";")[0]))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = Pattern.compile(" name=\"([^\"]*)\"").matcher(part);
            if (h < 0 || !n.find()) continue;
            String v = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
            p.put(n.group(1), part.substring(0, h).contains("filename=") ? v : new String(v.getBytes(ISO_8859_1), UTF_8));
        }
        return p;
    }

    static void form(String s, Map<String, String> p) {
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            String[] a = kv.split("=", 2);
            p.put(URLDecoder.decode(a[0], UTF_8), a.length > 1 ? URLDecoder.decode(a[1], UTF_8) : "");
        }
    }

    static Object answer(String path, Map<String, String> p) throws Exception {
        String seg = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
        String name = seg.replaceAll("\\.\\w+$", "");
        switch (path.split("/").length > 1 ? path.split("/")[1] : "") {
            case "img": return png(name);
            case "avatar": return USERS.containsKey(name) ? USERS.get(name).get("AVATAR_BYTES") : null;
            case "prev": return find("MUSIC", name) == null ? null : wav(name, 1);
            case "track":
                int i = name.lastIndexOf('-');
                Map<String, Object> u = USERS.get(name.substring(0, Math.max(i, 0)));
                return u != null && purchases(u).contains(name.substring(i + 1)) ? wav(name.substring(i + 1), 3) : null;
        }
        switch (seg) {
            case "get_menu": return menu();
            case "get_featured": p.put("FEATURED", "Y");
            case "get_music":
            case "get_search_music": return page("MUSIC", musics(p), p);
            case "get_singer":
            case "get_search_singer": return page("SINGER", singers(p), p);
            case "get_album_list":
            case "get_search_album": return page("ALBUM", albums(p), p);
            case "get_singer_item":
                List<JSONObject> s = singers(p);
                return s.isEmpty() ? null : s.get(0).put("MUSIC", new JSONArray(musics(Map.of("SINGER_ID", p.get("SINGER_ID")))));
            case "get_album":
                List<JSONObject> a = albums(p);
                return a.isEmpty() ? null : a.get(0);
            case "sliding":
                JSONArray sl = new JSONArray();
                for (JSONArray r : rows("SLIDING"))
                    sl.put(obj(r, "SLIDING_NAME", "SLIDING_DESC").put("ALBUM_IMAGE", img(r.getString(2))).put("IKLAN_URL", r.get(3))
                            .put("MUSIC", r.getString(4).isEmpty() ? "" : music(find("MUSIC", r.getString(4)))));
                return new JSONObject().put("SLIDING", sl);
            case "api_login":
            case "api_login_fb":
            case "api_login_twitter": return login(seg, p);
            case "api_registration":
            case "api_reg_fb":
            case "api_reg_twitter": return register(p);
            case "api_edit_profile": return edit(p);
            case "api_forgot_password":
                Map<String, Object> f = user("PHONE", p.get("PHONE"));
                f = f != null ? f : user("EMAIL", p.get("EMAIL"));
                return new JSONObject().put("MESSAGE", f == null ? "AKUN TIDAK DITEMUKAN" : "KATA SANDI TELAH DIKIRIM KE " + f.get("EMAIL"));
            case "subscribe": return list("SUBSCRIBE_TYPE", "SUBSCRIBE", p, "SUBSCRIBE_TYPE_ID", "SUBSCRIBE_TYPE_NAME", "SUBSCRIBE_PRICE");
            case "add": return subscribe(p);
            case "download": return download(p);
            case "lirik": return new JSONObject().put("DATA", C.getJSONObject("LYRICS").optString(p.get("MUSIC_ID"), ""));
            case "video": return list("VIDEO_LIST", "VIDEO", p, "VIDEO_ID", "VIDEO_TITLE", "VIDEO_CODE", "VIDEO_DESC");
            case "galery":
                JSONObject g = list("GALERY_LIST", "GALLERY", p, "GALLERY_ID", "SINGER_ID", "GALLERY_TITLE", "GALLERY_DESC");
                for (int j = 0; j < g.getJSONArray("GALERY_LIST").length(); j++) {
                    JSONObject o = g.getJSONArray("GALERY_LIST").getJSONObject(j);
                    o.put("GALLERY_IMAGE", img("gallery" + o.get("GALLERY_ID"))).put("GALLERY_IMAGE_LOW", img("gallery" + o.get("GALLERY_ID") + "_low"));
                }
                return g;
            case "get_rbt":
                JSONObject t = list("RBT_LIST", "RBT", p, "RBT_ID", "MUSIC_ID", "RBT_NAME", "RBT_CODE", "RBT_NUMBER");
                for (int j = 0; j < t.getJSONArray("RBT_LIST").length(); j++) {
                    JSONObject o = t.getJSONArray("RBT_LIST").getJSONObject(j);
                    o.put("RBT_CONTENT", "RING ON " + o.get("RBT_CODE"));
                }
                return t;
            case "sendEmail":
                if (p.getOrDefault("name", "").isEmpty() || p.getOrDefault("email", "").isEmpty() || p.getOrDefault("message", "").isEmpty())
                    return fail("DATA TIDAK LENGKAP");
                MAILS.add(Map.of("name", p.get("name"), "email", p.get("email"), "message", p.get("message")));
                return envelope("E-MAIL TERKIRIM", new JSONObject());
            case "faq":
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>PERTANYAAN UMUM</h3>");
                for (JSONArray r : rows("FAQ")) html.append("<b>").append(r.get(0)).append("</b><p>").append(r.get(1)).append("</p>");
                return html.append("</body></html>").toString();
        }
        return null;
    }

    static List<JSONArray> rows(Object table) throws Exception {
        JSONArray a = table instanceof JSONArray ? (JSONArray) table : C.getJSONArray((String) table);
        List<JSONArray> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONArray(i));
        return l;
    }

    static JSONArray find(String table, String id) throws Exception {
        for (JSONArray r : rows(table)) if (r.getString(0).equals(id)) return r;
        return null;
    }

    static JSONObject obj(JSONArray r, String... keys) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keys.length; i++) o.put(keys[i], r.get(i));
        return o;
    }

    static JSONObject list(String key, String table, Map<String, String> p, String... keys) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONArray r : rows(table)) {
            JSONObject o = obj(r, keys);
            if (is(p, "SINGER_ID", o.optString("SINGER_ID", null)) && is(p, "MUSIC_ID", o.optString("MUSIC_ID", null))) a.put(o);
        }
        return new JSONObject().put(key, a);
    }

    static boolean is(Map<String, String> p, String key, String value) {
        return p.get(key) == null || value == null || p.get(key).equals(value);
    }

    static boolean like(String s, String keyword) {
        return keyword == null || s.toLowerCase().contains(keyword.toLowerCase());
    }

    static JSONArray pair(JSONArray r) throws Exception {
        return r == null ? new JSONArray().put("").put("") : new JSONArray().put(r.get(0)).put(r.get(1));
    }

    static String img(String name) {
        return H + "img/" + name + ".png";
    }

    static JSONObject page(String key, List<JSONObject> l, Map<String, String> p) throws Exception {
        int n = p.containsKey("RESULT_NUMBER") ? Integer.parseInt(p.get("RESULT_NUMBER")) : l.size();
        return new JSONObject().put(key, new JSONArray(l.subList(0, Math.max(0, Math.min(n, l.size())))));
    }

    static JSONObject music(JSONArray m) throws Exception {
        JSONArray album = find("ALBUM", m.getString(4));
        JSONArray label = find("LABEL", album.getString(3));
        String id = m.getString(0);
        return new JSONObject().put("MUSIC_ID", id).put("MUSIC_TITLE", m.get(1)).put("MUSIC_PREV", H + "prev/" + id + ".wav")
                .put("MUSIC_IMAGE", img("album" + album.get(0))).put("MUSIC_IMAGE_LOW", img("album" + album.get(0) + "_low"))
                .put("MUSIC_DURATION", m.get(5)).put("MUSIC_PRICE", m.get(6)).put("MUSIC_RECORD", label == null ? "" : label.get(1))
                .put("RBT_FLAG", list("L", "RBT", Map.of("MUSIC_ID", id), "RBT_ID", "MUSIC_ID").getJSONArray("L").length() > 0 ? "Y" : "N")
                .put("MUSIC_SINGER", pair(find("SINGER", m.getString(2)))).put("MUSIC_GENRE", pair(find("GENRE", m.getString(3))))
                .put("MUSIC_ALBUM", pair(album)).put("MUSIC_URL", "");
    }

    static List<JSONObject> musics(Map<String, String> p) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONArray m : rows("MUSIC"))
            if (is(p, "SINGER_ID", m.getString(2)) && is(p, "GENRE_ID", m.getString(3)) && is(p, "ALBUM_ID", m.getString(4))
                    && is(p, "FEATURED", m.getString(7)) && is(p, "LABEL_ID", find("ALBUM", m.getString(4)).getString(3))
                    && like(m.getString(1), p.get("KEYWORD"))
                    && (p.get("GENRE") == null || p.get("GENRE").equalsIgnoreCase(find("GENRE", m.getString(3)).getString(1))))
                l.add(music(m));
        if ("NEW".equals(p.get("SORT"))) Collections.reverse(l);
        return l;
    }

    static List<JSONObject> singers(Map<String, String> p) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONArray r : rows("SINGER")) {
            if (!is(p, "SINGER_ID", r.getString(0)) || !like(r.getString(1), p.get("KEYWORD"))) continue;
            JSONArray gallery = new JSONArray();
            for (JSONArray g : rows("GALLERY"))
                if (g.get(1).equals(r.get(0))) gallery.put(new JSONObject().put("IMAGE_URL", img("gallery" + g.get(0))).put("IMAGE_DESC", g.get(3)));
            l.add(obj(r, "SINGER_ID", "SINGER_NAME", "SINGER_GENDER", "SINGER_FACEBOOK", "SINGER_TWITTER").put("GALLERY", gallery)
                    .put("SINGER_IMAGE", img("singer" + r.get(0))).put("SINGER_IMAGE_LOW", img("singer" + r.get(0) + "_low")));
        }
        return l;
    }

    static List<JSONObject> albums(Map<String, String> p) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONArray r : rows("ALBUM"))
            if (is(p, "ALBUM_ID", r.getString(0)) && like(r.getString(1), p.get("KEYWORD")))
                l.add(obj(r, "ALBUM_ID", "ALBUM_NAME", "ALBUM_DESC").put("ALBUM_IMAGE", img("album" + r.get(0)))
                        .put("ALBUM_IMAGE_LOW", img("album" + r.get(0) + "_low")).put("MUSIC", new JSONArray(musics(Map.of("ALBUM_ID", r.getString(0))))));
        return l;
    }

    static JSONObject menu() throws Exception {
        JSONObject menu = new JSONObject(), m = C.getJSONObject("MENU");
        for (Iterator<String> it = m.keys(); it.hasNext(); ) {
            String group = it.next();
            Object v = m.get(group);
            JSONArray items = new JSONArray();
            for (JSONArray r : rows(v)) {
                boolean table = v instanceof String;
                items.put(new JSONObject().put("MENU_NAME", r.get(table ? 1 : 0))
                        .put("MENU_API", H + "app/api2/" + (table ? "get_music.php?" + v + "_ID=" + r.get(0) : r.get(1)))
                        .put("MENU_TYPE", table ? "MUSIC" : r.get(2)));
            }
            menu.put(group, items);
        }
        JSONArray b = C.getJSONArray("BROADCAST");
        return menu.put("BROADCAST", new JSONArray().put(obj(b, "BROADCAST_TITLE", "BROADCAST_TEXT"))).put("VERSION", C.get("VERSION"));
    }

    static JSONObject envelope(String message, JSONObject data) throws Exception {
        return new JSONObject().put("STATUS", "SUCCESS").put("MESSAGE", message).put("DATA", data);
    }

    static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("STATUS", "FAILED").put("MESSAGE", message).put("DATA", new JSONObject());
    }

    static String today() {
        return LocalDate.now().toString();
    }

    @SuppressWarnings("unchecked")
    static List<String> purchases(Map<String, Object> u) {
        return (List<String>) u.get("PURCHASES");
    }

    static Map<String, Object> user(String key, String value) {
        for (Map<String, Object> u : USERS.values()) if (value != null && !value.isEmpty() && value.equals(u.get(key))) return u;
        return null;
    }

    static Map<String, Object> session(Map<String, String> p) {
        Map<String, Object> u = user("PHONE", p.get("PHONE"));
        return u != null && u.get("SESSION").equals(p.get("SESSION")) ? u : null;
    }

    static JSONObject account(String message, Map<String, Object> u) throws Exception {
        JSONObject user = new JSONObject();
        for (String k : new String[] {"PHONE", "EMAIL", "FULL_NAME", "GENDER", "AVATAR", "REPORT_PURCHASED_ID", "VALID_DATE"}) user.put(k, u.get(k));
        String[] d = ((String) u.get("DOB")).split("-");
        user.put("DOB", d.length == 3 ? d[2] + "-" + d[1] + "-" + d[0] : u.get("DOB")).put("TIME_SERVER", today());
        JSONArray bought = new JSONArray();
        for (String id : purchases(u)) bought.put(music(find("MUSIC", id)).put("MUSIC_URL", H + "track/" + u.get("PHONE") + "-" + id + ".wav"));
        return envelope(message, new JSONObject().put("SESSION", u.get("SESSION")).put("USER", user).put("PURCHASE_LIST", bought));
    }

    static JSONObject login(String seg, Map<String, String> p) throws Exception {
        String key = seg.endsWith("fb") ? "FACEBOOK_ID" : seg.endsWith("twitter") ? "TWITTER_ID" : "PHONE";
        boolean reload = "RELOAD".equals(p.get("ACT"));
        Map<String, Object> u = user(key, p.get(key));
        if (u == null && !reload) return fail("AKUN BELUM TERDAFTAR, PLEASE REGISTER");
        if (u == null || !u.get("PASSWORD").equals(p.get("PASSWORD"))) return fail("WRONG USERNAME OR PASSWORD");
        if (!reload) u.put("SESSION", UUID.randomUUID().toString());
        return account("BERHASIL MASUK", u);
    }

    static JSONObject register(Map<String, String> p) throws Exception {
        String phone = p.getOrDefault("PHONE", "");
        if (phone.isEmpty() || p.getOrDefault("PASSWORD", "").isEmpty()) return fail("NOMOR TELEPON DAN KATA SANDI WAJIB DIISI");
        Map<String, Object> u = new ConcurrentHashMap<>();
        for (String k : new String[] {"EMAIL", "FULL_NAME", "GENDER", "AVATAR", "REPORT_PURCHASED_ID", "VALID_DATE"}) u.put(k, "");
        u.put("PHONE", phone);
        u.put("DOB", "0000-00-00");
        u.put("FACEBOOK_ID", p.getOrDefault("FACEBOOK_ID", ""));
        u.put("TWITTER_ID", p.getOrDefault("TWITTER_ID", ""));
        u.put("SESSION", UUID.randomUUID().toString());
        u.put("PURCHASES", new CopyOnWriteArrayList<String>());
        profile(u, p);
        if (USERS.putIfAbsent(phone, u) != null) return fail("NOMOR " + phone + " SUDAH TERDAFTAR");
        return account("PENDAFTARAN BERHASIL", u);
    }

    static JSONObject edit(Map<String, String> p) throws Exception {
        Map<String, Object> u = user("PHONE", p.get("PHONE"));
        if (u == null || !u.get("PASSWORD").equals(p.get("PASSWORD"))) return fail("WRONG USERNAME OR PASSWORD");
        profile(u, p);
        return account("PROFIL BERHASIL DIUBAH", u);
    }

    static void profile(Map<String, Object> u, Map<String, String> p) {
        String[] fields = {"PASSWORD", "PASSWORD", "PASSWORD_NEW", "PASSWORD", "FULLNAME", "FULL_NAME", "GENDER", "GENDER", "EMAIL", "EMAIL",
            "DOB", "DOB", "AVATAR_URL", "AVATAR"};
        for (int i = 0; i < fields.length; i += 2)
            if (p.get(fields[i]) != null && !p.get(fields[i]).isEmpty()) u.put(fields[i + 1], p.get(fields[i]));
        if (p.get("AVATAR") != null) {
            u.put("AVATAR_BYTES", p.get("AVATAR").getBytes(ISO_8859_1));
            u.put("AVATAR", H + "avatar/" + u.get("PHONE") + ".png?v=" + System.currentTimeMillis());
        }
    }

    static JSONObject subscribe(Map<String, String> p) throws Exception {
        Map<String, Object> u = session(p);
        JSONArray type = find("SUBSCRIBE", p.get("SUBSCRIBE_TYPE_ID"));
        if (u == null) return fail(SESSION_FAILED);
        if (type == null) return fail("JENIS LANGGANAN TIDAK DITEMUKAN");
        return envelope("KIRIM SMS UNTUK MENGAKTIFKAN " + type.getString(1).toUpperCase(),
                new JSONObject().put("SMS_NUMBER", C.get("SMS_NUMBER")).put("SMS_STRING", type.get(3)));
    }

    static JSONObject download(Map<String, String> p) throws Exception {
        Map<String, Object> u = session(p);
        JSONArray m = find("MUSIC", p.get("MUSIC_ID"));
        if (u == null) return fail(SESSION_FAILED);
        if (((String) u.get("VALID_DATE")).compareTo(today()) < 0) return fail("LANGGANAN ANDA TIDAK AKTIF, SILAHKAN BERLANGGANAN");
        if (m == null) return fail("LAGU TIDAK DITEMUKAN");
        if (!purchases(u).contains(m.getString(0))) purchases(u).add(m.getString(0));
        String id = u.get("PHONE") + "-" + m.getString(0);
        return envelope("LAGU SIAP DIUNDUH", new JSONObject().put("MUSIC_URL", H + "track/" + id + ".wav").put("PURCHASE_ID", id));
    }

    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) image.setRGB(i % 48, i / 48, name.hashCode() & 0x7f7f7f | 0x404040);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static byte[] wav(String id, int seconds) {
        int n = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + n).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes(ISO_8859_1)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 100 * Math.sin(2 * Math.PI * (220 + 40 * (id.hashCode() & 15)) * i / 8000)));
        return b.array();
    }
}
