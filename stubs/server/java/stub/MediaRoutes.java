// Stand-in endpoints of multimedia and disease focus reports (SpecialReportTask, MultimediaReportTask):
// report lists filtered by reportType (none: every non-multimedia report) and a report's topics by
// channel and id, paged by recordsCount/offsetId/navigate, from data/media.json. Report topics join
// StubServer.reportTopics on first use, so TopicTask serves them by id; the topic lists leave them out.
package stub;

import java.util.*;

@SuppressWarnings("unchecked")
final class MediaRoutes {
    static List<Map<String, Object>> reports;

    static synchronized List<Map<String, Object>> reports() throws Exception {
        if (reports == null) {
            reports = (List<Map<String, Object>>) StubServer.read(StubServer.dataDir().resolve("media.json")).get("reports");
            for (Map<String, Object> x : reports) StubServer.reportTopics.addAll((List<Map<String, Object>>) x.get("Topics"));
        }
        return reports;
    }

    /** recordsCount items after offsetId ("next") or before it ("prev"); from the start without offsetId. */
    static List<Object> page(StubServer.Req r, List<Map<String, Object>> l, String idKey) {
        int n = r.p("recordsCount") == null ? 20 : Integer.parseInt(r.p("recordsCount")), from = 0, to = l.size();
        for (int i = 0; i < l.size(); i++)
            if (String.valueOf(l.get(i).get(idKey)).equals(r.p("offsetId"))) {
                if ("prev".equalsIgnoreCase(r.p("navigate"))) { to = i; from = Math.max(0, i - n); } else from = i + 1;
            }
        return new ArrayList<>(l.subList(from, Math.min(to, from + n)));
    }

    static void register() {
        String V = "/mAPI/[^/]+";
        StubServer.route(StubServer.PUB, "GET", V + "/PortalType/[^/]+/Country/India/SpecialReport", r -> {
            r.account();
            String type = r.p("reportType");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> x : reports())
                if (type == null ? !"Multimedia".equals(x.get("ReportType")) : type.equals(x.get("ReportType"))) l.add(GuideRoutes.strip(x, "Topics", "ReportType"));
            return page(r, l, "Id");
        });
        StubServer.route(StubServer.PUB, "GET", V + "/Country/India/Channel/([^/]+)/SpecialReport/([^/]+)", r -> {
            r.account();
            for (Map<String, Object> x : reports())
                if (x.get("Id").equals(r.m.group(2)) && ((List<Map<String, Object>>) x.get("MIMSChannelSpecialReportMappings")).stream().anyMatch(m -> r.m.group(1).equals(m.get("MIMSChannelId")))) {
                    List<Map<String, Object>> ts = new ArrayList<>();
                    for (Map<String, Object> t : (List<Map<String, Object>>) x.get("Topics"))
                        ts.add(StubServer.map("Id", x.get("Id") + "-" + t.get("Id"), "SpecialReportId", x.get("Id"), "TopicId", String.valueOf(t.get("Id")), "Topic", StubServer.out(t)));
                    return StubServer.map("Id", x.get("Id"), "SpecialReportTopicMappings", page(r, ts, "TopicId"));
                }
            throw new StubServer.Fail(404, "Special report not found: " + r.m.group(2));
        });
    }
}
