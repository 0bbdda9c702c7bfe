// Stand-in endpoints (stubs/server) for registration look-ups and sign-up, push subscriptions,
// ad tracking and share links; look-up lists from data/account.json.
package stub;

import java.nio.file.*;
import java.util.*;

import static stub.StubServer.*;

final class AccountRoutes {
    static final String NOTIF = "notification\\.medref\\.example";
    static final List<Map<String, String>> tracked = new ArrayList<>();
    static final Map<String, String> shareLinks = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    static void register() {
        Map<String, Object> data;
        try { data = read(StubServer.dataDir().resolve("account.json")); }
        catch (Exception e) { throw new IllegalStateException(e); }
        route(SSO, "GET", "/dataapi/professions", r -> map("UWS_Success", map("job_titles", data.get("job_titles"))));
        route(SSO, "GET", "/dataapi/specialties", r -> map("UWS_Success", map("specialities",
                "DOCTOR".equalsIgnoreCase(r.p("profession")) ? data.get("specialities") : new ArrayList<>())));
        route(SSO, "GET", "/dataapi/countries", r -> map("UWS_Success", map("countries", data.get("countries"))));
        route(SSO, "POST", "/accountapi/register", r -> {
            for (String k : new String[] {"e", "pw", "fn", "sn", "j", "country"})
                if (r.p(k) == null || r.p(k).trim().isEmpty()) throw new Fail(400, "Missing " + k);
            String email = r.p("e").trim().toLowerCase();
            if (accounts.containsKey(email)) throw new Fail(409, "User exists");
            accounts.put(email, map("email", email, "password", r.p("pw"), "activated", true, "profile", map("firstname", r.p("fn"),
                    "lastname", r.p("sn"), "profession", name((List<Object>) data.get("job_titles"), "job_title", r.p("j")),
                    "specialty", name((List<Object>) data.get("specialities"), "speciality", r.p("s")), "country", r.p("country"), "pending_agreement", "true")));
            return map("Message", "Registered");
        });
        route(NOTIF, "PUT", "/api/[^/]+/Subscriptions", r -> {
            Map<String, Object> body = (Map<String, Object>) Json.parse(r.body);
            r.account().put("subscriptionToken", body.get("subscriptionToken"));
            return map("Message", "Subscribed");
        });
        route(API, "POST", "/2_5/India/mWebAnalytics/Track", r -> {
            if (r.p("emailAddress") == null) throw new Fail(400, "Missing emailAddress");
            tracked.add(new LinkedHashMap<>(r.params));
            return map("Message", "Tracked");
        });
        route(API, "POST", "/api/ShareUrl", r -> {
            r.account();
            String url = String.valueOf(((Map<String, Object>) Json.parse(r.body)).get("Url"));
            for (Map.Entry<String, String> e : shareLinks.entrySet()) if (e.getValue().equals(url)) return map("URL", e.getKey());
            String link = "https://www.medref.example/s/" + (shareLinks.size() + 1);
            shareLinks.put(link, url);
            return map("URL", link);
        });
    }

    /** The display name of a look-up code, e.g. DOCTOR -> Doctor; the code itself when unknown. */
    @SuppressWarnings("unchecked")
    static String name(List<Object> list, String key, String code) {
        for (Object o : list) {
            Map<String, Object> v = (Map<String, Object>) ((Map<String, Object>) o).get(key);
            if (v.get("code").equals(code)) return (String) v.get("name");
        }
        return code;
    }
}
