// Stand-in endpoint for the medical events list (EventListTask): events from data/events.json whose
// start date ("MM/dd/yyyy ...") falls in the month and year asked for.
package stub;

import java.nio.file.*;
import java.util.*;

final class EventRoutes {
    static List<Map<String, Object>> events;

    @SuppressWarnings("unchecked")
    static void register() {
        StubServer.route(StubServer.API, "POST", "/[^/]+/India/mEvent/List", r -> {
            r.account();
            if (events == null)
                events = (List<Map<String, Object>>) StubServer.read(StubServer.dataDir().resolve("events.json")).get("events");
            int month = Integer.parseInt(r.p("month")), year = Integer.parseInt(r.p("year"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : events) {
                String[] d = String.valueOf(e.get("start_date")).split("[/ ]");
                if (Integer.parseInt(d[0]) == month && Integer.parseInt(d[2]) == year) out.add(e);
            }
            return out;
        });
    }
}
