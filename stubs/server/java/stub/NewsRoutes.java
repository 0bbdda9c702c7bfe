// Stand-in endpoints of conferences (special reports are MediaRoutes'): a portal's channels
// (ChannelListingTask), conference lists and a conference's topics (ConferenceTask2),
// paged by recordsCount/offsetId/navigate, from data/reports.json. Conference topics join
// StubServer.reportTopics on first use, so TopicTask serves them by id; the industry highlight
// list is the shared topic list route (TopicListTask, topicTypes). News search (home/task/SearchTask):
// a portal's topics whose title, intro or channel name contains the query q, newest first.
package stub;

import java.util.*;

@SuppressWarnings("unchecked")
final class NewsRoutes {
    static Map<String, Object> d;

    static List<Map<String, Object>> l(String k) {
        if (d == null) {
            try { d = StubServer.read(StubServer.dataDir().resolve("reports.json")); } catch (Exception e) { throw new IllegalStateException(e); }
            for (Map<String, Object> x : (List<Map<String, Object>>) d.get("conferences"))
                StubServer.reportTopics.addAll((List<Map<String, Object>>) x.get("Topics"));
        }
        return (List<Map<String, Object>>) d.get(k);
    }

    /** One page of l: recordsCount items after offsetId ("next") or before it ("prev"). */
    static List<Object> page(StubServer.Req r, List<Object> l) {
        int n = r.p("recordsCount") == null ? 20 : Integer.parseInt(r.p("recordsCount")), from = 0, to = l.size();
        for (int i = 0; i < l.size(); i++)
            if (String.valueOf(((Map<String, Object>) l.get(i)).get("Id")).equals(r.p("offsetId"))) {
                if ("prev".equalsIgnoreCase(r.p("navigate"))) { to = i; from = Math.max(0, i - n); } else from = i + 1;
            }
        return new ArrayList<>(l.subList(from, Math.min(to, from + n)));
    }

    /** The item of list k with this id in this channel (channel id), else 404. */
    static Map<String, Object> find(String k, String channel, String id) {
        for (Map<String, Object> x : l(k))
            if (x.get("Id").equals(id) && channel.equals(x.get("ChannelId"))) return x;
        throw new StubServer.Fail(404, k + " not found: " + id);
    }

    /** An item as sent: without its data-only keys, its topics under key (each as {mapping, Topic}). */
    static Map<String, Object> out(Map<String, Object> x, String key, String idKey) {
        Map<String, Object> o = GuideRoutes.strip(x, "Topics", "ChannelId", "Portal");
        if (key != null) {
            List<Object> ts = new ArrayList<>();
            for (Map<String, Object> t : (List<Map<String, Object>>) x.get("Topics"))
                ts.add(StubServer.map("Id", x.get("Id") + "-" + t.get("Id"), idKey, x.get("Id"), "TopicId", String.valueOf(t.get("Id")), "Topic", StubServer.out(t)));
            o.put(key, ts);
        }
        return o;
    }

    static void register() {
        String P = StubServer.PUB, V = "/mAPI/[^/]+";
        StubServer.route(P, "GET", "/mapi/[^/]+/PortalType/([^/]+)/Country/India/Channel", r -> {
            r.account();
            Set<Object> o = new LinkedHashSet<>();
            for (Map<String, Object> t : StubServer.topics) if (r.m.group(1).equals(t.get("Portal"))) o.add(StubServer.channels.get(String.valueOf(t.get("MIMSChannelId"))));
            o.remove(null);
            return new ArrayList<>(o);
        });
        StubServer.route(P, "GET", V + "/PortalType/([^/]+)/Country/India/conference", r -> {
            r.account();
            List<Object> o = new ArrayList<>();
            for (Map<String, Object> x : l("conferences")) if (r.m.group(1).equals(x.get("Portal"))) o.add(out(x, null, null));
            return page(r, o);
        });
        StubServer.route(P, "GET", V + "/Country/India/Channel/([^/]+)/Conference/([^/]+)", r -> {
            r.account();
            Map<String, Object> o = out(find("conferences", r.m.group(1), r.m.group(2)), "ConferenceTopics", "ConferenceId");
            o.put("ConferenceTopics", page(r, (List<Object>) o.get("ConferenceTopics")));
            return o;
        });
        StubServer.route(StubServer.MW, "GET", "/api/[^/]+/Country/India/Portal/([^/]+)/Search", r -> {
            r.account();
            String q = String.valueOf(r.p("q")).trim().toLowerCase();
            return StubServer.out(StubServer.select(t -> r.m.group(1).equals(t.get("Portal")) && !q.isEmpty() && (t.get("Title") + "\n" + t.get("Intro") + "\n"
                    + ((Map<String, Object>) StubServer.channels.getOrDefault(String.valueOf(t.get("MIMSChannelId")), Map.of())).get("DisplayName")).toLowerCase().contains(q)));
        });
    }
}
