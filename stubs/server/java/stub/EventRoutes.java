// Stand-in endpoint for the medical events list (EventListTask): events from data/events.json, each
// placed "months_ahead" months after the current one (its dates' MM and yyyy filled in with that
// month), those that fall in the month and year asked for.
package stub;

import java.time.YearMonth;
import java.util.*;

final class EventRoutes {
    static List<Map<String, Object>> events;

    @SuppressWarnings("unchecked")
    static void register() {
        StubServer.route(StubServer.API, "POST", "/[^/]+/India/mEvent/List", r -> {
            r.account();
            if (events == null)
                events = (List<Map<String, Object>>) StubServer.read(StubServer.dataDir().resolve("events.json")).get("events");
            YearMonth asked = YearMonth.of(Integer.parseInt(r.p("year")), Integer.parseInt(r.p("month")));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : events) {
                if (!YearMonth.now().plusMonths(((Number) e.get("months_ahead")).longValue()).equals(asked)) continue;
                Map<String, Object> o = new LinkedHashMap<>(e);
                o.remove("months_ahead");
                for (String k : new String[]{"start_date", "end_date"})
                    o.put(k, String.valueOf(e.get(k)).replace("MM", String.format("%02d", asked.getMonthValue())).replace("yyyy", String.valueOf(asked.getYear())));
                out.add(o);
            }
            return out;
        });
    }
}
