// Stand-in endpoint of the monograph's poison schedule lookup (ServiceTask), from data/monograph.json.
package stub;

import java.util.Map;

final class MonographRoutes {
    @SuppressWarnings("unchecked")
    static void register() {
        StubServer.route(StubServer.API, "POST", "/[^/]+/India/mdrug/poison", r -> {
            r.account();
            Map<String, Object> d = StubServer.read(StubServer.dataDir().resolve("monograph.json"));
            Object s = ((Map<String, Object>) d.get("schedules")).get(r.p("poison_schedule"));
            if (s == null) throw new StubServer.Fail(404, "Unknown poison schedule");
            return s;
        });
    }
}
