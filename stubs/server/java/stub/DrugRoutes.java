// Stand-in endpoints of the drug search (SearchTask, SuggestionTask), monograph info (MonographTask),
// company info (CompanyInfoTask) and ad packages, from data/drugs.json and data/ads.json.
// Search matches the text in name, generic, class or company (by disease: the disease id), pages by
// page + recordPerPage; a brand has B and F monographs, a generic or a class one G monograph.
// Ad packages are served by packageType (paged) and with the drugs they name; their creative
// (data/ads/ad.png) and guideline page are files in data/ads; the ad views and clicks that
// AccountRoutes stores are read back per e-mail.
package stub;

import java.nio.file.*;
import java.util.*;

final class DrugRoutes {
    static List<Map<String, Object>> drugs;
    static Map<String, Object> companies;
    static List<Map<String, Object>> ads;

    @SuppressWarnings("unchecked")
    static synchronized void load() throws Exception {
        if (drugs != null) return;
        Map<String, Object> d = StubServer.read(StubServer.dataDir().resolve("drugs.json"));
        drugs = (List<Map<String, Object>>) d.get("drugs");
        companies = (Map<String, Object>) d.get("companies");
        ads = (List<Map<String, Object>>) StubServer.read(StubServer.dataDir().resolve("ads.json")).get("packages");
        Map<String, Object> classes = (Map<String, Object>) d.get("classes");
        for (Map<String, Object> x : drugs) // a drug without its own texts takes those of its class
            if (classes.get(s(x, "class")) != null) for (Map.Entry<String, Object> e : ((Map<String, Object>) classes.get(s(x, "class"))).entrySet()) x.putIfAbsent(e.getKey(), e.getValue());
    }

    static String s(Map<String, ?> m, String k) { return m.get(k) == null ? "" : String.valueOf(m.get(k)); }

    static String pName(Map<String, Object> d) { return s(d, "name").toLowerCase().replaceAll("[^a-z0-9]+", "-"); }

    @SuppressWarnings("unchecked")
    static Map<String, Object> company(Map<String, Object> d) {
        Map<String, Object> c = (Map<String, Object>) companies.get(s(d, "company"));
        if (c == null) return null;
        Map<String, Object> o = new LinkedHashMap<>(c);
        o.putAll(StubServer.map("p_name", s(d, "company"), "display_name", c.get("name"), "type", "manufacturer", "is_clickable", true));
        return o;
    }

    static List<Object> monographs(Map<String, Object> d) {
        List<Object> l = new ArrayList<>();
        for (String t : "brand".equals(d.get("kind")) ? new String[] {"B", "F"} : new String[] {"G"}) l.add(StubServer.map("p_name", pName(d), "type", t));
        return l;
    }

    /** The ad packages of the given comma-separated types (any when null) that name the drug (any when null). */
    static List<Object> ads(String types, Map<String, Object> d) {
        List<Object> o = new ArrayList<>();
        for (Map<String, Object> p : ads)
            if ((types == null || Arrays.asList(types.split(",")).contains(p.get("package_type"))) && (d == null || ((List<?>) p.get("drugs")).contains(pName(d))))
                o.add(GuideRoutes.strip(p, "drugs"));
        return o;
    }

    /** A search result row. */
    static Map<String, Object> row(Map<String, Object> d) {
        Map<String, Object> c = company(d);
        return StubServer.map("name", d.get("name"), "display_name", d.get("name"), "p_name", pName(d), "type", d.get("kind"),
                "short_text", d.get("indication"), "mims_class", d.get("class"), "special_feature", "",
                "molecules", s(d, "generic").isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s(d, "generic").split(", "))),
                "is_discontinued", Boolean.TRUE.equals(d.get("discontinued")), "show_red_link", "1", "show_company_name", "1",
                "companies", c == null ? new ArrayList<>() : new ArrayList<>(List.of(c)), "monographs", monographs(d), "advertisement_orders", ads(null, d));
    }

    static Object search(StubServer.Req r) throws Exception {
        r.account();
        load();
        String q = s(r.params, "searchString").trim().toLowerCase(), disease = s(r.params, "diseaseId");
        boolean byDisease = "Disease".equalsIgnoreCase(r.p("searchBy"));
        List<Object> hits = new ArrayList<>();
        for (Map<String, Object> d : drugs) {
            String text = (s(d, "name") + "|" + s(d, "generic") + "|" + s(d, "class") + "|" + (company(d) == null ? "" : company(d).get("name"))).toLowerCase();
            if (byDisease ? ((List<?>) d.get("diseases")).contains(disease) : !q.isEmpty() && text.contains(q)) hits.add(row(d));
        }
        int page = Math.max(1, Integer.parseInt(s(r.params, "page").isEmpty() ? "1" : r.p("page"))),
                n = Integer.parseInt(s(r.params, "recordPerPage").isEmpty() ? "20" : r.p("recordPerPage")), from = Math.min(hits.size(), (page - 1) * n);
        Map<String, Object> firstCompany = null;
        for (Map<String, Object> d : drugs) if (!q.isEmpty() && company(d) != null && s(company(d), "name").toLowerCase().contains(q)) firstCompany = company(d);
        return StubServer.map("drugs", hits.subList(from, Math.min(hits.size(), from + n)), "load_more", from + n < hits.size() ? "1" : "0",
                "query", q, "result", String.valueOf(hits.size()),
                "company", firstCompany == null ? StubServer.map("p_name", "") : firstCompany,
                "related_innovator_highlight", StubServer.map("name", ""), "advertisement_orders", new ArrayList<>());
    }

    static Object info(StubServer.Req r) throws Exception {
        r.account();
        load();
        for (Map<String, Object> d : drugs)
            if (pName(d).equals(r.p("p_name")) || pName(d).equals(r.p("brand"))) {
                String type = s(r.params, "type");
                boolean ok = false;
                for (Object m : monographs(d)) ok |= ((Map<?, ?>) m).get("type").equals(type);
                if (!ok) throw new StubServer.Fail(404, "No monograph of type " + type);
                Map<String, Object> o = new LinkedHashMap<>(row(d));
                o.putAll(d);
                o.remove("kind");
                Map<String, Object> c = company(d);
                o.putAll(StubServer.map("type", type, "brand_package", "FULL", "is_basic", false, "is_brand_portal", Boolean.TRUE.equals(d.get("is_brand_portal")), "is_discontinued", Boolean.TRUE.equals(d.get("discontinued")),
                        "mimsclasses", new ArrayList<>(List.of(StubServer.map("p_name", d.get("class"), "name", d.get("class")))),
                        "manufacturers", c == null ? new ArrayList<>() : new ArrayList<>(List.of(c)), "distributors", new ArrayList<>(), "marketers", new ArrayList<>(),
                        "pregnancy_category", new ArrayList<>(), "packing_and_price", new ArrayList<>(), "packing_and_price_click_to_view", false, "brands", new ArrayList<>()));
                return o;
            }
        throw new StubServer.Fail(404, "Drug not found");
    }

    static void register() {
        StubServer.route(StubServer.API, "POST", "/[^/]+/India/mdrug/search", DrugRoutes::search);
        StubServer.route(StubServer.API, "POST", "/[^/]+/India/mdrug/info", DrugRoutes::info);
        StubServer.route(StubServer.API, "POST", "/[^/]+/India/mAutoSuggest/search", r -> {
            r.account();
            load();
            String q = s(r.params, "searchString").trim().toLowerCase();
            Set<String> out = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            for (Map<String, Object> d : drugs)
                for (String v : new String[] {s(d, "name"), s(d, "generic"), s(d, "class")})
                    if (!q.isEmpty() && v.toLowerCase().startsWith(q)) out.add(v);
            return StubServer.map("result", new ArrayList<>(out));
        });
        StubServer.route(StubServer.API, "POST", "/[^/]+/India/mcompany/info", r -> {
            r.account();
            load();
            for (Map<String, Object> d : drugs)
                if (s(d, "company").equals(r.p("p_name"))) {
                    Map<String, Object> c = company(d);
                    List<Object> products = new ArrayList<>();
                    for (Map<String, Object> x : drugs) if (s(x, "company").equals(r.p("p_name"))) products.add(row(x));
                    c.put("products", products);
                    return c;
                }
            throw new StubServer.Fail(404, "Company not found");
        });
        StubServer.route(StubServer.API, "POST", "/[^/]+/India/mAdvertisement/packages", r -> {
            r.account();
            load();
            List<Object> l = ads(r.p("packageType"), null);
            int n = Integer.parseInt(r.p("recordPerPage")), from = Math.min(l.size(), (Integer.parseInt(r.p("page")) - 1) * n);
            return StubServer.map("adPackages", l.subList(from, Math.min(l.size(), from + n)), "load_more", from + n < l.size() ? "1" : "0", "page_no", r.p("page"));
        });
        StubServer.route(StubServer.API, "GET", "/files/ads/([\\w.-]+)", r -> Files.readAllBytes(StubServer.dataDir().resolve("ads").resolve(r.m.group(1))));
        StubServer.route(StubServer.API, "GET", "/[^/]+/India/mWebAnalytics/Track", r -> { // the ad actions tracked for an e-mail (read by tests)
            List<Object> l = new ArrayList<>();
            for (Map<String, String> t : AccountRoutes.tracked) if (t.get("emailAddress").equalsIgnoreCase(r.p("emailAddress"))) l.add(t);
            return StubServer.map("events", l);
        });
    }
}
