// Stand-in for the embedded SDK's layer API (host api.pelvalia.com, player/BuildType), data from data/sdk.json.
// Every call must carry a valid OAuth 1.0 HMAC-SHA1 query signature for the data file's consumer key and
// secret, else errorCode 56 (the API's "OAuth verification failed", shown by ErrorDialogs). Serves layer
// details by id or name, visual search (multipart "image" required; a layer is found when the photo is one of
// its reference images, data/images/<key>.jpg), POIs
// filtered by the filter values and radius sent (paged by pageKey), and stores shares (multipart parts).
// POI action targets: vCards and documents (data/documents, unsigned downloads), async actions (text or a redirect).
// Layers with "auth" serve POIs only with the cookie that their login page (staffLogins) sets.
package stub;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("unchecked")
final class SdkRoutes {
    static final String HOST = "api\\.pelvalia\\.com";
    static Map<String, Object> data;
    static final List<Map<String, String>> shares = new ArrayList<>();
    static final Set<String> staffSessions = new HashSet<>();

    static synchronized Map<String, Object> data() throws Exception {
        if (data == null) data = StubServer.read(StubServer.dataDir().resolve("sdk.json"));
        return data;
    }

    static String enc(String s) {
        StringBuilder b = new StringBuilder();
        for (byte c : s.getBytes(StandardCharsets.UTF_8))
            if (Character.isLetterOrDigit(c) || "-._~".indexOf(c) >= 0) b.append((char) c); else b.append(String.format("%%%02X", c & 0xff));
        return b.toString();
    }

    /** OAuth 1.0 check of the query: consumer key, HMAC-SHA1 over method, URL and sorted parameters. */
    static Map<String, Object> signed(StubServer.Req r, Map<String, Object> answer) throws Exception {
        Map<String, Object> d = data();
        TreeMap<String, String> p = new TreeMap<>(r.params);
        String sig = p.remove("oauth_signature");
        StringJoiner q = new StringJoiner("&");
        p.forEach((k, v) -> q.add(enc(k) + "=" + enc(v)));
        String base = r.method + "&" + enc("https://" + r.host + enc(r.path).replace("%2F", "/")) + "&" + enc(q.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        // The signing key is the encoded consumer secret plus "&" with an empty token secret, so
        // only requests signed without an access token verify here. OAuth 1.0 appends the token
        // secret after the "&".
        mac.init(new SecretKeySpec((enc((String) d.get("consumerSecret")) + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String want = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        // Only the consumer key, the signature method and the signature are checked. The
        // oauth_timestamp and oauth_nonce values enter the signature but are not tracked or
        // compared against the clock, so the same signed URL verifies again when sent a second
        // time, unlike an OAuth 1.0 server that rejects a nonce it has already seen.
        if (!d.get("consumerKey").equals(p.get("oauth_consumer_key")) || !"HMAC-SHA1".equals(p.get("oauth_signature_method")) || !want.equals(sig))
            return StubServer.map("errorCode", 56, "errorString", "OAuth verification failed");
        answer.putIfAbsent("errorCode", 0);
        answer.putIfAbsent("errorString", "ok");
        return answer;
    }

    static Map<String, Object> layer(String idOrName) throws Exception {
        for (Map<String, Object> l : (List<Map<String, Object>>) data().get("layers"))
            if (idOrName.equals(l.get("id")) || idOrName.equals(l.get("name"))) return l;
        return null;
    }

    static Map<String, Object> out(Map<String, Object> l) { return GuideRoutes.strip(l, "pois"); }

    static double num(Object o) { return o == null ? 0 : Double.parseDouble(String.valueOf(o)); }

    /** Metres between two lat/lon points (haversine). */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Multipart form parts (name -> content; files -> their length), delimiters as RFC 2046: CRLF "--" boundary. */
    static Map<String, String> parts(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        int eol = body.indexOf("\r\n");
        if (!body.startsWith("--") || eol < 0) return m;
        for (String part : ("\r\n" + body).split(Pattern.quote("\r\n" + body.substring(0, eol)))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = Pattern.compile("name=\"([^\"]*)\"(; filename)?").matcher(part);
            if (h < 0 || !n.find() || n.start() > h) continue;
            String v = part.substring(h + 4);
            m.put(n.group(1), n.group(2) != null ? String.valueOf(v.length()) : v);
        }
        return m;
    }

    /** Async action answers (signed calls only): text, which the SDK shows, or a redirect. */
    static Object async(StubServer.Req r, Object answer) throws Exception {
        if ((int) signed(r, new HashMap<>()).get("errorCode") != 0) throw new StubServer.Fail(401, "OAuth verification failed");
        return answer instanceof String ? ((String) answer).getBytes(StandardCharsets.UTF_8) : answer;
    }

    static boolean matches(Map<String, Object> poi, StubServer.Req r) {
        Map<String, Object> fv = (Map<String, Object>) poi.getOrDefault("filterValues", Map.of()), text = (Map<String, Object>) poi.getOrDefault("text", Map.of());
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String k = e.getKey(), v = e.getValue();
            if (v.isEmpty()) continue;
            if (k.matches("SEARCHBOX(_\\d+)?") && !(text.get("title") + " " + text.get("description")).toLowerCase().contains(v.toLowerCase())) return false;
            if (k.startsWith("RADIOLIST") && !v.equals("all") && !v.equals(fv.get(k))) return false;
            if (k.startsWith("CHECKBOXLIST") && Collections.disjoint(Arrays.asList(v.split(",")), (List<Object>) fv.getOrDefault(k, List.of()))) return false;
            if (k.matches("CUSTOM_SLIDER(_\\d+)?") && fv.containsKey(k) && num(fv.get(k)) > num(v)) return false;
        }
        Map<String, Object> geo = (Map<String, Object>) ((Map<String, Object>) poi.get("anchor")).get("geolocation");
        return geo == null || r.p("radius") == null
                || metres(num(r.p("lat")), num(r.p("lon")), num(geo.get("lat")), num(geo.get("lon"))) <= num(r.p("radius"));
    }

    static void register() {
        StubServer.route(HOST, "GET", "/api/layer/detail/([^/]+)/", r -> {
            Map<String, Object> l = layer(r.m.group(1));
            return signed(r, l == null ? StubServer.map("errorCode", 4, "errorString", "Layer not found", "message", StubServer.map("id", 1, "title", "Layer not found",
                    "text", "No layer is called " + r.m.group(1))) : StubServer.map("layer", out(l)));
        });
        StubServer.route(HOST, "POST", "/api/layer/list/relevant/visual/all/", r -> {
            String image = parts(r.body).get("image");
            if (image == null || image.equals("0")) return signed(r, StubServer.map("errorCode", 20, "errorString", "No image sent", "layers", List.of()));
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> l : (List<Map<String, Object>>) data().get("layers"))
                for (Map<String, Object> ref : (List<Map<String, Object>>) l.getOrDefault("referenceImages", List.of())) {
                    java.nio.file.Path f = StubServer.dataDir().resolve("images").resolve(ref.get("key") + ".jpg");
                    if (java.nio.file.Files.exists(f) && r.body.contains(new String(java.nio.file.Files.readAllBytes(f), StandardCharsets.UTF_8))) { found.add(out(l)); break; }
                }
            return signed(r, StubServer.map("layers", found));
        });
        StubServer.route(HOST, "GET", "/api/layer/pois/([^/]+)/", r -> {
            Map<String, Object> l = layer(r.m.group(1));
            if (l == null) return signed(r, StubServer.map("errorCode", 4, "errorString", "Layer not found", "hotspots", List.of()));
            if (l.containsKey("auth") && (r.cookie == null || !staffSessions.contains(r.cookie.replaceFirst(".*staff=([^;]*).*", "$1"))))
                return signed(r, StubServer.map("errorCode", 30, "errorString", "Log in to see this layer", "hotspots", List.of()));
            List<Object> hits = new ArrayList<>();
            for (Map<String, Object> poi : (List<Map<String, Object>>) l.get("pois")) if (matches(poi, r)) hits.add(poi);
            int size = (int) num(data().get("pageSize")), from = r.p("pageKey") == null ? 0 : Integer.parseInt(r.p("pageKey")), to = Math.min(hits.size(), from + size);
            return signed(r, StubServer.map("layer", l.get("name"), "hotspots", hits.subList(Math.min(from, to), to), "radius", (int) num(r.p("radius")),
                    "referenceImages", l.getOrDefault("referenceImages", List.of()), "morePages", to < hits.size(), "nextPageKey", to < hits.size() ? String.valueOf(to) : null));
        });
        StubServer.route(HOST, "POST", "/api/social/share/([^/]+)/", r -> {
            if (layer(r.m.group(1)) == null) return signed(r, StubServer.map("errorCode", 4, "errorString", "Layer not found"));
            Map<String, String> share = parts(r.body);
            share.put("layerId", r.m.group(1));
            Map<String, Object> ok = signed(r, StubServer.map("errorString", "Shared " + share.get("title") + " (" + share.get("share_type") + ") to " + share.get("services")));
            if ((int) ok.get("errorCode") == 0) shares.add(share);
            return ok;
        });
        StubServer.route(HOST, "GET", "/api/social/shares/([^/]+)/", r -> { // the stored shares of a layer (read by tests)
            List<Object> l = new ArrayList<>();
            for (Map<String, String> s : shares) if (s.get("layerId").equals(r.m.group(1))) l.add(s);
            return StubServer.map("shares", l);
        });
        StubServer.route(HOST, "GET", "/resources/clinics/([^/]+\\.(vcf|pdf))", r -> {
            java.nio.file.Path f = StubServer.dataDir().resolve("documents").resolve(r.m.group(1));
            if (!java.nio.file.Files.exists(f)) throw new StubServer.Fail(404, "No document " + r.m.group(1));
            return java.nio.file.Files.readAllBytes(f);
        });
        StubServer.route(HOST, "POST", "/resources/login/([^/]+)", r -> { // a login layer's page: the cookie, then back to the layer
            if (!String.valueOf(r.p("password")).equals(((Map<String, Object>) data().get("staffLogins")).get(r.p("user")))) throw new StubServer.Fail(401, "Wrong user or password");
            String token = UUID.randomUUID().toString();
            staffSessions.add(token);
            return new StubServer.Redirect("layar://" + r.m.group(1), "staff=" + token + "; Path=/");
        });
        StubServer.route(HOST, "POST", "/resources/pharmacy/reserve", r -> async(r, "Reserved at Corner pharmacy"));
        StubServer.route(HOST, "GET", "/resources/pharmacy/order", r -> async(r, new StubServer.Redirect("http://api.pelvalia.com/resources/pharmacy/shop")));
    }
}
