// Stand-in for the app's own server (hosts *.medref.example in ServiceUrls, environment LIVE).
// A JDK HttpsServer on 127.0.0.1:443 (-Dstub.port), and the same routes over plain HTTP on port 80
// (-Dstub.httpPort) for the deep-link hosts that the app fetches with http://; key store -Dstub.dir/server.p12 (made by
// src/build/prepare-android.sh), data from -Dstub.data (default stubs/server/data): accounts.json,
// versions.json, topics.json. Serves the version check, must-update, login with session tokens,
// user info, reset password, legal agreement, app-version registration, home page news, featured
// topics, paged topic lists (latest / most read) and topics by id. Requests are routed by Host
// header + method + path regex (case-insensitive); add endpoints with route(...).
// Tests call StubServer.ensureStarted(); run alone with: java stub.StubServer
package stub;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.*;
import javax.net.ssl.*;

public final class StubServer {
    public interface Handler { Object handle(Req r) throws Exception; }

    /** Thrown by a handler to answer with a non-200 status and {"Message": text}. */
    public static final class Fail extends RuntimeException {
        final int status;
        public Fail(int status, String message) { super(message); this.status = status; }
    }

    /** Returned by a handler to answer 201 Created with the given body. */
    public static final class Created { final Object body; public Created(Object body) { this.body = body; } }

    /** Returned by a handler to answer 302 Found (empty body) to the given location. */
    public static final class Redirect {
        final String location, cookie;
        public Redirect(String location) { this(location, null); }
        public Redirect(String location, String cookie) { this.location = location; this.cookie = cookie; }
    }

    /** One request: host without port, decoded path, path-regex match, query + form params, raw body, Cookie header. */
    public static final class Req {
        public final String host, method, path, body, cookie;
        public final Matcher m;
        public final Map<String, String> params;
        Req(String host, String method, String path, Matcher m, Map<String, String> params, String body, String cookie) {
            this.host = host; this.method = method; this.path = path; this.m = m; this.params = params; this.body = body; this.cookie = cookie;
        }
        public String p(String name) { return params.get(name); }
        /** The account of the session token in param "token" (and matching param "email" if sent), else 401. */
        public Map<String, Object> account() {
            String email = sessions.get(String.valueOf(p("token")));
            if (email == null || (p("email") != null && !p("email").equalsIgnoreCase(email))) throw new Fail(401, "Invalid token");
            return accounts.get(email);
        }
    }

    private static final class Route {
        final Pattern host, method, path; final Handler h;
        Route(String host, String method, String path, Handler h) {
            this.host = Pattern.compile(host); this.method = Pattern.compile(method);
            this.path = Pattern.compile(path, Pattern.CASE_INSENSITIVE); this.h = h;
        }
    }

    private static final List<Route> ROUTES = new ArrayList<>();
    static final Map<String, Map<String, Object>> accounts = new HashMap<>();
    static final Map<String, String> sessions = new HashMap<>();
    static Map<String, Object> versions, channels, authors;
    static List<Map<String, Object>> topics;
    /** Report and conference topics: served by id, not listed with topics.json's. */
    static final List<Map<String, Object>> reportTopics = new ArrayList<>();

    public static final String API = "www\\.medref\\.example", SSO = "mobile\\.sso\\.medref\\.example",
            PUB = "pubmiddleware\\.medref\\.example", TODAY = "todaymiddleware\\.medref\\.example", MW = "(pub|today)middleware\\.medref\\.example";

    /** Adds an endpoint: host and method are regexes, path a case-insensitive regex of the whole decoded path. */
    public static synchronized void route(String host, String method, String path, Handler h) { ROUTES.add(new Route(host, method, path, h)); }

    static {
        route(API, "GET|POST", "/api/AllApiVersion", r -> versions.get("apiVersions"));
        route(API, "GET|POST", "/api/MustUpdate", r -> map("mustUpdate", compare(r.p("appVersion"), (String) versions.get("minAppVersion")) < 0,
                "defaultMessage", versions.get("updateMessage"), "localizedMessages", new ArrayList<>()));
        route(API, "POST", "/mAPI/login", StubServer::login);
        route(SSO, "POST", "/accountapi/getuserinfo", StubServer::userInfo);
        route(SSO, "GET", "/accountapi/resetpassword", r -> { active(r.p("email")); return map("Message", "Password reset e-mail sent"); });
        route(SSO, "POST", "/accountapi/AgreeWithNewLegalDocument", r -> {
            profile(r.account()).put("pending_agreement", "false");
            return map("Message", "Agreed");
        });
        route(PUB, "POST", "/mApi/v2/RegisterAppVersion", r -> {
            r.account().put("appVersion", r.p("appVersion"));
            return map("Result", true, "Message", "Registered " + r.p("appName") + " " + r.p("appVersion"), "Payload", null);
        });
        route(API, "GET", "/api/[^/]+/India/HomePageNews", r -> {
            r.account();
            List<Map<String, Object>> latest = select(t -> flag(t).endsWith("_NEWS"));
            return map("Highlights", out(select(t -> flag(t).endsWith("_HIGHLIGHT"))), "LatestNews", out(latest.subList(0, Math.min(10, latest.size()))));
        });
        route(TODAY, "GET", "/api/[^/]+/PortalType/Today/Country/India/FeaturedTopics", r -> {
            r.account();
            return out(select(t -> "Today".equals(t.get("Portal")) && typeOk(r, t)));
        });
        route(MW, "GET", "/mapi/[^/]+/PortalType/([^/]+)/Country/India/(Topic|topicmostread)", StubServer::topicList);
        route(MW + "|(today|specialty)\\.priratec\\.com", "GET", "/mapi/[^/]+/PortalType/([^/]+)/Country/India/topic/([^/]+)", r -> topic(r, r.m.group(1), r.m.group(2)));
        route(MW, "GET", "/mapi/[^/]+/Country/India/Channel/[^/]+/topic/([^/]+)",
                r -> topic(r, r.host.startsWith("pub") ? "MIMS Publication" : "Today", r.m.group(1)));
        EventRoutes.register();
        GuideRoutes.register();
        AccountRoutes.register();
        CommunityRoutes.register();
        DrugRoutes.register();
        MonographRoutes.register();
        MediaRoutes.register();
        NewsRoutes.register();
        SdkRoutes.register();
    }

    static Object login(Req r) {
        String email = String.valueOf(r.p("email")).toLowerCase();
        Map<String, Object> a = accounts.get(email);
        if (a == null) throw new Fail(404, "User not found");
        if (!a.get("password").equals(r.p("token"))) throw new Fail(401, "Invalid username or password");
        active(email);
        String token = UUID.randomUUID().toString();
        sessions.put(token, email);
        return map("MIMSCONSULT_RESPONSE", map("value", token));
    }

    static Object userInfo(Req r) {
        Map<String, Object> profile = profile(r.account());
        List<Object> items = new ArrayList<>();
        for (String name : r.p("attr") == null ? profile.keySet() : Arrays.asList(r.p("attr").split(",")))
            if (profile.containsKey(name.trim())) items.add(map("item", map("name", name.trim(), "value", profile.get(name.trim()))));
        return map("UWS_Success", map("user_info", items));
    }

    static Object topicList(Req r) {
        r.account();
        String portal = r.m.group(1), channel = r.p("channel");
        List<Map<String, Object>> l = select(t -> portal.equals(t.get("Portal")) && typeOk(r, t) && (channel == null || channel.equals(t.get("MIMSChannelId"))));
        if (r.m.group(2).equalsIgnoreCase("topicmostread"))
            l.sort(Comparator.comparingLong(t -> -((Number) t.get("ReadCount")).longValue()));
        int n = r.p("recordsCount") == null ? 20 : Integer.parseInt(r.p("recordsCount")), from = 0, to = l.size();
        for (int i = 0; i < l.size(); i++)
            if (String.valueOf(l.get(i).get("Id")).equals(r.p("offsetId"))) {
                if ("prev".equalsIgnoreCase(r.p("navigate"))) { to = i; from = Math.max(0, i - n); } else from = i + 1;
            }
        return out(l.subList(from, Math.min(to, from + n)));
    }

    /** One topic; each fetch counts as a read (most-read order). */
    static Object topic(Req r, String portal, String id) {
        r.account();
        for (List<Map<String, Object>> l : List.of(topics, reportTopics, GuideRoutes.l("resources"))) for (Map<String, Object> t : l)
            if (portal.equals(t.get("Portal")) && id.equals(String.valueOf(t.get("Id")))) {
                t.put("ReadCount", ((Number) t.get("ReadCount")).longValue() + 1);
                return out(t);
            }
        throw new Fail(404, "Topic not found");
    }

    /** Account of an e-mail: 404 when unknown, 409 when not activated. */
    static Map<String, Object> active(String email) {
        Map<String, Object> a = accounts.get(String.valueOf(email).toLowerCase());
        if (a == null) throw new Fail(404, "User not found");
        if (!Boolean.TRUE.equals(a.get("activated"))) throw new Fail(409, "User not activated");
        return a;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> profile(Map<String, Object> account) { return (Map<String, Object>) account.get("profile"); }

    static String flag(Map<String, Object> t) { return String.valueOf(t.get("TopicFlag")); }

    static boolean typeOk(Req r, Map<String, Object> t) {
        return r.p("topicTypes") == null || r.p("topicTypes").isEmpty() || Arrays.asList(r.p("topicTypes").split("\\|")).contains(t.get("TopicType"));
    }

    /** Topics matching f, newest first. */
    static List<Map<String, Object>> select(Predicate<Map<String, Object>> f) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> t : topics) if (f.test(t)) l.add(t);
        l.sort((a, b) -> String.valueOf(b.get("PublishDate")).compareTo(String.valueOf(a.get("PublishDate"))));
        return l;
    }

    static List<Object> out(List<Map<String, Object>> l) {
        List<Object> o = new ArrayList<>();
        for (Map<String, Object> t : l) o.add(out(t));
        return o;
    }

    /** A topic as sent: its channel and author objects filled in from topics.json. */
    static Map<String, Object> out(Map<String, Object> t) {
        Map<String, Object> o = new LinkedHashMap<>(t);
        Object ch = t.get("MIMSChannelId"), au = o.remove("AuthorId");
        Map<String, Object> mapping = map("Id", t.get("Id") + "-" + ch, "MIMSChannelId", ch, "MIMSChannel", channels.get(String.valueOf(ch)));
        o.put("PriorityMIMSChannelTopicMapping", mapping);
        o.put("MIMSChannelTopicMappings", new ArrayList<>(List.of(mapping)));
        if (au != null) o.put("TopicAuthorMappings", new ArrayList<>(List.of(map("DisplayOrder", 1, "Author", authors.get(String.valueOf(au))))));
        return o;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static int compare(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int part(String[] v, int i) { return i < v.length && v[i].matches("\\d+") ? Integer.parseInt(v[i]) : 0; }

    static void params(String q, Map<String, String> p) {
        if (q != null && !q.isEmpty())
            for (String kv : q.split("&")) {
                int e = kv.indexOf('=');
                p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
            }
    }

    static void serve(HttpExchange x) throws IOException {
        int status = 200;
        Object res;
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            String path = x.getRequestURI().getPath(), method = x.getRequestMethod();
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), type = x.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> p = new LinkedHashMap<>();
            params(x.getRequestURI().getRawQuery(), p);
            if (type == null ? !body.trim().startsWith("{") && !body.trim().startsWith("[") : type.contains("form-urlencoded")) params(body.trim(), p);
            synchronized (StubServer.class) {
                res = null;
                Route found = null;
                for (Route rt : ROUTES) {
                    Matcher m = rt.path.matcher(path);
                    if (rt.host.matcher(host).matches() && rt.method.matcher(method).matches() && m.matches()) { found = rt; res = rt.h.handle(new Req(host, method, path, m, p, body, x.getRequestHeaders().getFirst("Cookie"))); break; }
                }
                if (found == null) throw new Fail(404, "No endpoint " + method + " " + host + path);
            }
        } catch (Fail f) {
            status = f.status;
            res = map("Message", f.getMessage());
        } catch (Exception e) {
            status = 500;
            res = map("Message", String.valueOf(e));
        }
        if (res instanceof Created) { status = 201; res = ((Created) res).body; }
        if (res instanceof Redirect) { status = 302; x.getResponseHeaders().set("Location", ((Redirect) res).location);
            if (((Redirect) res).cookie != null) x.getResponseHeaders().set("Set-Cookie", ((Redirect) res).cookie);
            res = new byte[0]; }
        byte[] b = res instanceof byte[] ? (byte[]) res : Json.write(res).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", !(res instanceof byte[]) ? "application/json; charset=utf-8" : x.getRequestURI().getPath().endsWith(".html") ? "text/html" : "application/octet-stream");
        x.sendResponseHeaders(status, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    /** The data folder: -Dstub.data, default stubs/server/data. */
    static Path dataDir() { return Paths.get(System.getProperty("stub.data", "stubs/server/data")); }

    @SuppressWarnings("unchecked")
    static void load() throws IOException {
        Path dir = dataDir();
        for (Object a : (List<Object>) read(dir.resolve("accounts.json")).get("accounts")) {
            Map<String, Object> acc = (Map<String, Object>) a;
            accounts.put(((String) acc.get("email")).toLowerCase(), acc);
        }
        versions = read(dir.resolve("versions.json"));
        Map<String, Object> t = read(dir.resolve("topics.json"));
        channels = (Map<String, Object>) t.get("channels");
        authors = (Map<String, Object>) t.get("authors");
        topics = (List<Map<String, Object>>) t.get("topics");
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> read(Path f) throws IOException { return (Map<String, Object>) Json.parse(Files.readString(f)); }

    /** Starts the server once per JVM (also across class loaders); later calls return at once. */
    public static synchronized void ensureStarted() {
        if (System.getProperty("stub.server.port") != null) return;
        try {
            load();
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.dir", "target/stub") + "/server.p12")) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            int port = Integer.getInteger("stub.port", 443);
            InetAddress ip = InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1"));
            HttpsServer s = HttpsServer.create(new InetSocketAddress(ip, port), 0);
            HttpServer plain = HttpServer.create(new InetSocketAddress(ip, Integer.getInteger("stub.httpPort", 80)), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ctx));
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread th = new Thread(r, "stub-server"); th.setDaemon(true); return th; }));
            plain.setExecutor(s.getExecutor());
            s.createContext("/", StubServer::serve);
            plain.createContext("/", StubServer::serve);
            Thread starter = new Thread(() -> { s.start(); plain.start(); }); // the dispatcher threads inherit daemon from here
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty("stub.server.port", String.valueOf(port));
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("stub server on 127.0.0.1:" + System.getProperty("stub.server.port"));
        Thread.currentThread().join();
    }
}
