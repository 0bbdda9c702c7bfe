// Stand-in endpoints of the guidelines and disease resource centre: DRC specialties,
// their diseases, a disease's treatment guideline, group sections, references, resource and brand
// topics (StubServer.topic also serves them by id), conferences (those of data/reports.json that
// name the guideline), the guideline document list/content and the document zips, from
// data/guidelines.json (+ data/guideline-*.zip).
package stub;

import java.nio.file.*;
import java.util.*;

@SuppressWarnings("unchecked")
final class GuideRoutes {
    static Map<String, Object> d;

    static List<Map<String, Object>> l(String k) {
        if (d == null) try { d = StubServer.read(StubServer.dataDir().resolve("guidelines.json")); } catch (Exception e) { throw new IllegalStateException(e); }
        return (List<Map<String, Object>>) d.get(k);
    }


    static Map<String, Object> find(String k, String f, Object v) {
        for (Map<String, Object> m : l(k)) if (String.valueOf(m.get(f)).equals(String.valueOf(v))) return m;
        throw new StubServer.Fail(404, k + " not found: " + v);
    }

    static Map<String, Object> disease(String channel, String safeUrl) {
        Map<String, Object> x = find("diseases", "SafeUrl", safeUrl);
        if (!x.get("Specialty").equals(channel)) throw new StubServer.Fail(404, "diseases not found: " + safeUrl);
        return x;
    }

    static Map<String, Object> strip(Map<String, Object> m, String... keys) {
        Map<String, Object> o = new LinkedHashMap<>(m);
        for (String k : keys) o.remove(k);
        return o;
    }

    /** Resource topics of an entity id (and placement), of the asked topic types, at most recordsCount. */
    static List<Object> topics(StubServer.Req r, String ids, String placement) {
        List<Map<String, Object>> o = new ArrayList<>();
        List<String> want = Arrays.asList(String.valueOf(ids).split("[,|]"));
        for (Map<String, Object> t : l("resources"))
            if (!Collections.disjoint(want, (List<String>) t.get("EntityIds")) && StubServer.typeOk(r, t)
                    && (placement == null || placement.equals(t.get("Placement"))))
                o.add(strip(t, "EntityIds", "Placement"));
        int n = r.p("recordsCount") == null ? 20 : Integer.parseInt(r.p("recordsCount"));
        return StubServer.out(o.subList(0, Math.min(n, o.size())));
    }

    static void register() {
        String P = StubServer.PUB, A = StubServer.API, V = "/mApi/[^/]+";
        StubServer.route(P, "GET", V + "/PortalType/[^/]+/Country/India/DRCChannels", r -> { r.account(); return l("specialties"); });
        StubServer.route(P, "GET", V + "/PortalType/[^/]+/Country/India/Channel/([^/]+)/DRC", r -> {
            r.account();
            find("specialties", "SafeUrl", r.m.group(1));
            List<Object> o = new ArrayList<>();
            for (Map<String, Object> x : l("diseases"))
                if (x.get("Specialty").equals(r.m.group(1))) o.add(strip(x, "Specialty", "Brands", "GroupSections", "Details", "Id", "TreatmentGuidelineId", "References", "resource_html"));
            return o;
        });
        StubServer.route(P, "GET", V + "/PortalType/[^/]+/Country/India/MIMSEntity/Brand/([^/]+)/DRC", r -> {
            r.account();
            List<Object> o = new ArrayList<>();
            for (Map<String, Object> x : l("diseases"))
                if (((List<Object>) x.get("Brands")).contains(r.m.group(1))) o.add(strip(x, "Specialty", "Brands", "GroupSections", "Details"));
            return o;
        });
        StubServer.route(P, "GET", V + "/Country/India/Channel/([^/]+)/DRC/([^/]+)", r -> {
            r.account();
            Map<String, Object> x = strip(disease(r.m.group(1), r.m.group(2)), "Specialty", "Brands");
            List<Object> g = new ArrayList<>();
            for (Map<String, Object> s : (List<Map<String, Object>>) x.get("GroupSections")) g.add(strip(s, "Sections"));
            x.put("GroupSections", g);
            return x;
        });
        StubServer.route(P, "GET", V + "/Country/India/Channel/([^/]+)/DRC/([^/]+)/Specialty", r -> {
            r.account();
            disease(r.m.group(1), r.m.group(2));
            return StubServer.map("Id", find("specialties", "SafeUrl", r.m.group(1)).get("Id"));
        });
        StubServer.route(P, "GET", V + "/PortalType/[^/]+/Country/IN/Channel/([^/]+)/DRC/([^/]+)/DRCGroup/([^/]+)", r -> {
            r.account();
            for (Map<String, Object> s : (List<Map<String, Object>>) disease(r.m.group(1), r.m.group(2)).get("GroupSections"))
                if (r.m.group(3).equals(s.get("GroupSafeUrl"))) return StubServer.map("Sections", s.get("Sections"));
            throw new StubServer.Fail(404, "Group not found");
        });
        StubServer.route(P, "GET", V + "/DRC/([^/]+)/Reference", r -> {
            r.account();
            return find("diseases", "SafeUrl", r.m.group(1)).get("References");
        });
        StubServer.route(P, "POST", "/api/[^/]+/PortalType/[^/]+/Country/India/MIMSEntity/[^/]+/Topic", r -> { r.account(); return topics(r, r.p("entityIds"), null); });
        StubServer.route(P, "POST", "/api/[^/]+/PortalType/[^/]+/Country/India/[^/]+/MIMSEntity/[^/]+/Placement/([^/]+)/Topic",
                r -> { r.account(); return topics(r, r.p("mimsEntityId"), r.m.group(1)); });
        StubServer.route(P, "POST", "/api/[^/]+/PortalType/[^/]+/Country/India/MIMSEntity/Treatment Guideline/([^/]+)/Conference", r -> {
            r.account();
            List<Object> o = new ArrayList<>();
            for (Map<String, Object> c : NewsRoutes.l("conferences"))
                if (((List<Object>) c.getOrDefault("TreatmentGuidelineIds", List.of())).contains(r.m.group(1))) o.add(strip(NewsRoutes.out(c, null, null), "TreatmentGuidelineIds"));
            return o;
        });
        StubServer.route(A, "POST", "/[^/]+/India/mTreatmentGuidelineResource", r -> {
            r.account();
            return StubServer.map("resource_html", find("diseases", "TreatmentGuidelineId", r.p("treatmentGuidelineId")).get("resource_html"));
        });
        StubServer.route(A, "POST", "/[^/]+/Malaysia/mGuideline/List", r -> {
            r.account();
            List<Object> o = new ArrayList<>();
            for (Map<String, Object> g : l("guidelines")) o.add(strip(g, "file"));
            return o;
        });
        StubServer.route(A, "POST", "/[^/]+/Malaysia/mGuideline/Content", r -> {
            r.account();
            Map<String, Object> g = find("guidelines", "uuid", r.p("uuid"));
            String link = "https://" + r.host + "/files/guidelines/" + g.get("file");
            return StubServer.map("name", g.get("name"), "link", link, "link_html", "", "link_zip", link, "advertisement_orders", new ArrayList<>());
        });
        StubServer.route(A, "GET", "/files/guidelines/([\\w.-]+)", r -> {
            Path f = StubServer.dataDir().resolve(r.m.group(1));
            if (!Files.isRegularFile(f)) throw new StubServer.Fail(404, "No file " + r.m.group(1));
            return Files.readAllBytes(f);
        });
    }
}
