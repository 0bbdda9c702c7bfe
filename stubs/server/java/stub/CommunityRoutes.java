// Stand-in community endpoints (stubs/server): topics by type with paging (pageIndex from 1), a topic,
// its comments, posting a comment and liking a topic or a comment, each for the user id of the session's
// account; data/community.json plus what is posted. Also the account's profile page linking into the community.
package stub;

import java.nio.file.*;
import java.util.*;

import static stub.StubServer.*;

final class CommunityRoutes {
    static final String COMM = "community\\.medref\\.example";
    static List<Map<String, Object>> topics, comments;
    static final Map<String, Set<String>> likes = new HashMap<>();

    @SuppressWarnings("unchecked")
    static void register() {
        try {
            Map<String, Object> d = read(StubServer.dataDir().resolve("community.json"));
            topics = (List<Map<String, Object>>) d.get("topics");
            comments = (List<Map<String, Object>>) d.get("comments");
        } catch (Exception e) { throw new IllegalStateException(e); }
        route(SSO, "GET", "/managecustomprofile", r -> { // the profile page of the account named, with a link into the community
            Map<String, Object> p = profile(active(r.p("email")));
            return ("<html><body><h1>" + p.get("firstname") + " " + p.get("lastname") + "</h1><p>" + p.get("profession") + ", "
                    + p.get("specialty") + "</p><a href=\"https://community.medref.example/topics\">Community</a></body></html>").getBytes("UTF-8");
        });
        route(COMM, "GET", "/api/[^/]+/topics", r -> {
            String me = email(r);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> t : topics) if (r.p("type") == null || r.p("type").equals(t.get("Type"))) l.add(topic(t, me));
            int size = Integer.parseInt(r.p("pageSize")), index = Integer.parseInt(r.p("pageIndex")), from = Math.min(l.size(), (index - 1) * size);
            return map("PageIndex", index, "PageSize", size, "HasNextPage", from + size < l.size(), "HasPreviousPage", index > 1,
                    "Topics", l.subList(from, Math.min(l.size(), from + size)));
        });
        route(COMM, "GET", "/api/[^/]+/topics/([^/]+)", r -> topic(find(topics, r.m.group(1)), email(r)));
        route(COMM, "GET", "/api/[^/]+/comments", r -> {
            String me = email(r);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> c : comments) if (c.get("TopicId").equals(r.p("topicId"))) l.add(comment(c, me));
            return map("Comments", l);
        });
        route(COMM, "POST", "/api/[^/]+/comments", r -> {
            String me = email(r);
            Map<String, Object> b = (Map<String, Object>) Json.parse(r.body);
            String msg = b.get("Message") == null ? "" : b.get("Message").toString().trim();
            if (msg.isEmpty()) throw new Fail(400, "Empty comment");
            find(topics, String.valueOf(b.get("TopicId")));
            Map<String, Object> c = map("Id", "c" + (comments.size() + 1), "TopicId", b.get("TopicId"), "CreatorEmail", me, "Message", msg,
                    "CommentedOn", java.time.LocalDateTime.now().withNano(0).toString());
            comments.add(c);
            return new Created(comment(c, me));
        });
        route(COMM, "PUT", "/api/[^/]+/(topic|comment)/([^/]+)/like", r -> {
            String me = email(r);
            boolean topic = r.m.group(1).equals("topic");
            Map<String, Object> o = find(topic ? topics : comments, r.m.group(2));
            Set<String> s = likes.computeIfAbsent(r.m.group(2), k -> new HashSet<>());
            if (Boolean.TRUE.equals(((Map<String, Object>) Json.parse(r.body)).get("Value"))) s.add(me); else s.remove(me);
            return topic ? topic(o, me) : comment(o, me);
        });
    }

    /** The session's e-mail; the user id in the path must be the account's claimed identifier. */
    static String email(Req r) {
        Map<String, Object> a = r.account();
        if (!r.path.split("/")[2].equals(profile(a).get("claimedidentifier"))) throw new Fail(403, "Not this user's id");
        return (String) a.get("email");
    }

    static Map<String, Object> find(List<Map<String, Object>> l, String id) {
        for (Map<String, Object> o : l) if (o.get("Id").equals(id)) return o;
        throw new Fail(404, "Not found");
    }

    static Map<String, Object> creator(Object email) {
        Map<String, Object> p = profile(accounts.get(String.valueOf(email)));
        return map("Email", email, "FirstName", p.get("firstname"), "LastName", p.get("lastname"), "Profession", p.get("profession"),
                "ProfilePictureUrl", p.get("profilepicture"), "WorkPlace", p.get("practicename"));
    }

    static Map<String, Object> liked(Map<String, Object> o, String me) {
        Map<String, Object> out = new LinkedHashMap<>(o);
        Set<String> s = likes.getOrDefault(o.get("Id"), Set.of());
        out.put("Creator", creator(out.remove("CreatorEmail")));
        out.put("LikeCount", s.size());
        out.put("ILiked", s.contains(me));
        return out;
    }

    static Map<String, Object> comment(Map<String, Object> c, String me) { return liked(c, me); }

    static Map<String, Object> topic(Map<String, Object> t, String me) {
        Map<String, Object> out = liked(t, me), last = null;
        int n = 0;
        for (Map<String, Object> c : comments) if (c.get("TopicId").equals(t.get("Id"))) { n++; last = c; }
        out.put("CommentCount", n);
        out.put("LastComment", last == null ? null : map("Creator", creator(last.get("CreatorEmail")), "Message", last.get("Message")));
        return out;
    }
}
