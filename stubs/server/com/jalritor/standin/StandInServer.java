package com.jalritor.standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.regex.*;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the photo service's private API and its login page, for runs and tests: it serves on
 * 127.0.0.1 the URLs the app builds, computing every answer from the data file it ships (stand-in.json).
 */
public final class StandInServer {
    /** Posts per page in every paged feed. */
    public static final int PAGE_SIZE = 3;

    private static final Pattern POST_IMAGE = Pattern.compile("p(\\d{1,9})_(1080|750|640|150)\\.jpg");
    /** The image sizes of a post whose data names none. */
    private static final JsonArray ALL_SIZES = new Gson().toJsonTree(new int[] {1080, 750, 640, 150}).getAsJsonArray();
    private static final Pattern USER_IMAGE = Pattern.compile("u(\\d{1,9})(_hd)?\\.jpg");
    private static final Pattern VIDEO = Pattern.compile("v(\\d{1,9})_(high|mid|low)\\.mp4");
    private static final String[] VIDEO_QUALITIES = {"high", "mid", "low"};
    private static final int[] VIDEO_SIZES = {720, 480, 240};
    private static final Comparator<JsonObject> NEWEST =
            Comparator.comparingLong((JsonObject p) -> p.get("taken_at").getAsLong()).reversed();
    private static final Comparator<JsonObject> MOST_LIKED =
            Comparator.comparingInt((JsonObject p) -> p.getAsJsonArray("likes").size()).reversed().thenComparing(NEWEST);

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, JsonObject> posts = new LinkedHashMap<>();
    private final List<long[]> follows = new ArrayList<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile String root;

    /** An answer that is a fail JSON with the given HTTP status. */
    @SuppressWarnings("serial")
    private static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private StandInServer(int port) throws IOException {
        JsonObject data;
        try (InputStream in = StandInServer.class.getResourceAsStream("/stand-in.json")) {
            if (in == null) throw new IOException("stand-in.json is not on the classpath");
            data = new JsonParser().parse(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("users")) users.put(e.getAsJsonObject().get("pk").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("posts")) posts.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("follows")) {
            follows.add(new long[] {e.getAsJsonArray().get(0).getAsLong(), e.getAsJsonArray().get(1).getAsLong()});
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static StandInServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            StandInServer s = new StandInServer(port);
            s.root = "http://127.0.0.1:" + s.server.getAddress().getPort() + "/";
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String getRoot() { return root; }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.getRoot());
        Thread.currentThread().join();
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            if (path.startsWith("media/")) {
                media(ex, path.substring("media/".length()));
            } else if (path.equals("accounts/login/") || path.equals("accounts/login")) {
                login(ex);
            } else if (path.startsWith("api/v1/")) {
                Long viewer = viewer(ex);
                if (viewer == null) throw new Fail(403, "login_required");
                send(ex, 200, "application/json; charset=utf-8",
                        api(viewer, path.substring("api/v1/".length()).split("/"), query(ex.getRequestURI().getRawQuery())));
            } else {
                throw new Fail(404, "Not found");
            }
        } catch (Fail f) {
            send(ex, f.code, "application/json; charset=utf-8", fail(f.getMessage()));
        } catch (IllegalArgumentException e) {
            send(ex, 400, "application/json; charset=utf-8", fail("Bad request"));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", fail("Server error"));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(long viewer, String[] s, Map<String, String> q) {
        String a = s[0], b = s.length > 1 ? s[1] : "";
        String maxId = q.get("max_id");
        if (a.equals("feed") && s.length == 2) {
            switch (b) {
                case "timeline": return page(select(p -> follows(viewer, owner(p)), NEWEST), maxId);
                case "liked": return page(select(p -> contains(p.getAsJsonArray("likes"), viewer), NEWEST), maxId);
                case "popular": return page(select(p -> !isPrivate(owner(p)), MOST_LIKED), maxId);
                default: break;
            }
        } else if (a.equals("feed") && s.length == 3 && b.equals("user")) {
            long pk = userPk(s[2]);
            requireViewable(viewer, pk);
            return page(select(p -> owner(p) == pk, NEWEST), maxId);
        } else if (a.equals("feed") && s.length == 3 && b.equals("tag")) {
            return tagFeed(viewer, dec(s[2]).replaceFirst("^#", ""), maxId);
        } else if (a.equals("users") && s.length == 2 && b.equals("search")) {
            String needle = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonObject u : users.values()) {
                if ((str(u, "username") + "\n" + str(u, "full_name")).toLowerCase(Locale.ROOT).contains(needle)) found.add(shortUser(u));
            }
            JsonObject out = ok();
            out.addProperty("num_results", found.size());
            out.add("users", found);
            return out;
        } else if (a.equals("users") && s.length == 3 && s[2].equals("info")) {
            return info(userPk(b));
        } else if (a.equals("friendships") && s.length == 3 && (s[2].equals("following") || s[2].equals("followers"))) {
            long pk = userPk(b);
            requireViewable(viewer, pk);
            boolean following = s[2].equals("following");
            JsonArray list = new JsonArray();
            for (long[] f : follows) {
                if (f[following ? 0 : 1] == pk) list.add(shortUser(users.get(f[following ? 1 : 0])));
            }
            JsonObject out = ok();
            out.add("users", list);
            return out;
        } else if (a.equals("tags") && s.length == 2 && b.equals("search")) {
            return tagSearch(q.getOrDefault("q", "").replaceFirst("^#", "").toLowerCase(Locale.ROOT));
        }
        throw new Fail(404, "Not found");
    }

    // ---- feeds ----

    private List<JsonObject> select(Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        return posts.values().stream().filter(filter).sorted(order).collect(Collectors.toList());
    }

    private JsonObject page(List<JsonObject> list, String maxId) {
        int from = 0;
        if (maxId != null && !maxId.isEmpty()) {
            long after;
            try {
                after = Long.parseLong(new String(Base64.getUrlDecoder().decode(maxId), UTF_8));
            } catch (IllegalArgumentException e) {
                throw new Fail(400, "Invalid max_id");
            }
            while (from < list.size() && id(list.get(from)) != after) from++;
            if (from == list.size()) throw new Fail(400, "Invalid max_id");
            from++;
        }
        int to = Math.min(list.size(), from + PAGE_SIZE);
        JsonArray items = new JsonArray();
        for (JsonObject p : list.subList(from, to)) items.add(item(p));
        JsonObject out = ok();
        out.add("items", items);
        out.addProperty("num_results", items.size());
        out.addProperty("more_available", to < list.size());
        if (to < list.size()) {
            out.addProperty("next_max_id", Base64.getUrlEncoder().encodeToString(Long.toString(id(list.get(to - 1))).getBytes(UTF_8)));
        }
        return out;
    }

    private JsonObject tagFeed(long viewer, String tag, String maxId) {
        List<JsonObject> all = select(p -> hasTag(p, tag) && viewable(viewer, owner(p)), NEWEST);
        List<JsonObject> top = all.stream().sorted(MOST_LIKED).limit(3).collect(Collectors.toList());
        all.removeIf(top::contains);
        JsonObject out = page(all, maxId);
        JsonArray ranked = new JsonArray();
        if (maxId == null || maxId.isEmpty()) top.forEach(p -> ranked.add(item(p)));
        out.add("ranked_items", ranked);
        return out;
    }

    private JsonObject tagSearch(String needle) {
        Map<String, Integer> counts = new TreeMap<>();
        for (JsonObject p : posts.values()) {
            for (JsonElement t : p.getAsJsonArray("tags")) counts.merge(t.getAsString().toLowerCase(Locale.ROOT), 1, Integer::sum);
        }
        List<String> names = new ArrayList<>(counts.keySet());
        JsonArray results = new JsonArray();
        counts.entrySet().stream()
                .filter(e -> e.getKey().contains(needle))
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
                .forEach(e -> {
                    JsonObject r = new JsonObject();
                    r.addProperty("name", e.getKey());
                    r.addProperty("id", names.indexOf(e.getKey()) + 1);
                    r.addProperty("media_count", e.getValue());
                    results.add(r);
                });
        JsonObject out = ok();
        out.add("results", results);
        return out;
    }

    private JsonObject info(long pk) {
        JsonObject u = shortUser(users.get(pk));
        u.addProperty("media_count", posts.values().stream().filter(p -> owner(p) == pk).count());
        u.addProperty("follower_count", follows.stream().filter(f -> f[1] == pk).count());
        u.addProperty("following_count", follows.stream().filter(f -> f[0] == pk).count());
        u.add("hd_profile_pic_url_info", version(root + "media/u" + pk + "_hd.jpg", 320, 320, -1));
        JsonObject out = ok();
        out.add("user", u);
        return out;
    }

    // ---- JSON shapes ----

    private JsonObject item(JsonObject p) {
        long id = id(p), owner = owner(p);
        int type = p.get("media_type").getAsInt();
        JsonObject it = new JsonObject();
        it.addProperty("id", id + "_" + owner);
        it.addProperty("pk", id);
        it.addProperty("taken_at", p.get("taken_at").getAsLong());
        it.addProperty("media_type", type);
        it.addProperty("like_count", p.getAsJsonArray("likes").size());
        it.add("user", shortUser(users.get(owner)));
        JsonElement text = p.get("caption");
        if (text == null || text.isJsonNull()) {
            it.add("caption", JsonNull.INSTANCE);
        } else {
            JsonObject caption = new JsonObject();
            caption.addProperty("text", text.getAsString());
            caption.add("user", shortUser(users.get(owner)));
            it.add("caption", caption);
        }
        JsonArray candidates = new JsonArray();
        JsonArray sizes = p.has("sizes") ? p.getAsJsonArray("sizes") : ALL_SIZES;
        for (JsonElement e : sizes) {
            int size = e.getAsInt();
            candidates.add(version(root + "media/p" + id + "_" + size + ".jpg", size, size, -1));
        }
        JsonObject images = new JsonObject();
        images.add("candidates", candidates);
        it.add("image_versions2", images);
        if (type == 2) {
            JsonArray videos = new JsonArray();
            for (int i = 0; i < VIDEO_QUALITIES.length; i++) {
                videos.add(version(root + "media/v" + id + "_" + VIDEO_QUALITIES[i] + ".mp4", VIDEO_SIZES[i], VIDEO_SIZES[i], 101 + i));
            }
            it.add("video_versions", videos);
        }
        return it;
    }

    private static JsonObject version(String url, int width, int height, int type) {
        JsonObject v = new JsonObject();
        v.addProperty("url", url);
        v.addProperty("width", width);
        v.addProperty("height", height);
        if (type >= 0) v.addProperty("type", type);
        return v;
    }

    private JsonObject shortUser(JsonObject u) {
        JsonObject s = new JsonObject();
        s.addProperty("pk", u.get("pk").getAsLong());
        s.addProperty("username", str(u, "username"));
        s.addProperty("full_name", str(u, "full_name"));
        s.addProperty("is_private", u.get("is_private").getAsBoolean());
        s.addProperty("profile_pic_url", root + "media/u" + u.get("pk").getAsLong() + ".jpg");
        return s;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.addProperty("status", "fail");
        return o;
    }

    // ---- login and media ----

    private void login(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equalsIgnoreCase("POST")) {
            send(ex, 200, "text/html; charset=utf-8", form(null).getBytes(UTF_8));
            return;
        }
        Map<String, String> f = query(new String(ex.getRequestBody().readAllBytes(), UTF_8));
        for (JsonObject u : users.values()) {
            if (str(u, "username").equals(f.get("username")) && str(u, "password").equals(f.get("password"))) {
                long pk = u.get("pk").getAsLong();
                byte[] secret = new byte[16];
                random.nextBytes(secret);
                String token = pk + ":" + HexFormat.of().formatHex(secret);
                tokens.put(token, pk);
                ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + token + "; Path=/");
                ex.getResponseHeaders().add("Set-Cookie", "ds_user_id=" + pk + "; Path=/");
                String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Signed in</title></head>"
                        + "<body><p>Signed in as " + str(u, "username") + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF_8));
                return;
            }
        }
        send(ex, 200, "text/html; charset=utf-8", form("Sorry, your username or password was incorrect.").getBytes(UTF_8));
    }

    private static String form(String error) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Log in</title></head><body><h1>Log in</h1>"
                + (error == null ? "" : "<p class=\"error\">" + error + "</p>")
                + "<form method=\"post\"><input name=\"username\" placeholder=\"Username\" autocapitalize=\"off\">"
                + "<input name=\"password\" type=\"password\" placeholder=\"Password\">"
                + "<button type=\"submit\">Log in</button></form></body></html>";
    }

    private void media(HttpExchange ex, String name) throws IOException {
        Matcher m;
        if ((m = POST_IMAGE.matcher(name)).matches() && posts.containsKey(Long.parseLong(m.group(1)))) {
            // The candidate this serves lists its width as up to 1080 pixels, but this stub draws
            // a single-colour square of at most 320 pixels, unlike the real service, whose image
            // URLs return the photo at the size they name.
            image(ex, name, Math.min(320, Integer.parseInt(m.group(2))));
        } else if ((m = USER_IMAGE.matcher(name)).matches() && users.containsKey(Long.parseLong(m.group(1)))) {
            image(ex, name, m.group(2) != null ? 320 : 150);
        } else if ((m = VIDEO.matcher(name)).matches() && posts.containsKey(Long.parseLong(m.group(1)))
                && posts.get(Long.parseLong(m.group(1))).get("media_type").getAsInt() == 2) {
            // The body is repeated text sent as video/mp4 rather than an MP4 file, unlike the real
            // service, whose video URLs return playable MP4 video, so a player given this URL has
            // nothing it can decode.
            StringBuilder b = new StringBuilder();
            while (b.length() < 2048) b.append("stand-in video ").append(name).append('\n');
            send(ex, 200, "video/mp4", b.toString().getBytes(UTF_8));
        } else {
            throw new Fail(404, "Not found");
        }
    }

    private static void image(HttpExchange ex, String name, int size) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f));
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes PNG bytes and labels them image/png although every image URL here ends in .jpg,
        // unlike the real service, whose .jpg URLs return JPEG data.
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    // ---- helpers ----

    private Long viewer(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : header.split(";")) {
                c = c.trim();
                if (c.startsWith("sessionid=")) {
                    Long pk = tokens.get(dec(c.substring("sessionid=".length())));
                    if (pk != null) return pk;
                }
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            m.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
        }
        return m;
    }

    private static String dec(String s) { return URLDecoder.decode(s, UTF_8); }

    private static void send(HttpExchange ex, int code, String type, JsonObject body) throws IOException {
        send(ex, code, type, body.toString().getBytes(UTF_8)); // toString keeps null members
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private long userPk(String segment) {
        long pk;
        try {
            pk = Long.parseLong(segment);
        } catch (NumberFormatException e) {
            throw new Fail(404, "User not found");
        }
        if (!users.containsKey(pk)) throw new Fail(404, "User not found");
        return pk;
    }

    private void requireViewable(long viewer, long pk) {
        if (!viewable(viewer, pk)) throw new Fail(200, "Not authorized to view user");
    }

    private boolean viewable(long viewer, long pk) {
        return !isPrivate(pk) || viewer == pk || follows(viewer, pk);
    }

    private boolean follows(long follower, long followed) {
        return follows.stream().anyMatch(f -> f[0] == follower && f[1] == followed);
    }

    private boolean isPrivate(long pk) { return users.get(pk).get("is_private").getAsBoolean(); }

    private static boolean hasTag(JsonObject p, String tag) {
        for (JsonElement t : p.getAsJsonArray("tags")) if (t.getAsString().equalsIgnoreCase(tag)) return true;
        return false;
    }

    private static boolean contains(JsonArray a, long value) {
        for (JsonElement e : a) if (e.getAsLong() == value) return true;
        return false;
    }

    private static long id(JsonObject p) { return p.get("id").getAsLong(); }

    private static long owner(JsonObject p) { return p.get("owner").getAsLong(); }

    private static String str(JsonObject o, String key) { return o.get(key).getAsString(); }
}
