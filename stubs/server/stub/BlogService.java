/*
 * Stand-in for the game's blog server (blog.example/ActivityCenter/weibo/): list gives a page of
 * the posts of a language, newest first, from the offset start, count posts at most; like takes a
 * player's like (+1) or its withdrawal (-1) of a post, keeps who likes what and answers the post's
 * like count, refusing a second like or a withdrawal that has no like; info is a post's page, the
 * link the blog shares. The posts are kept in memory: the server starts with 25 posts in English.
 */
package stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BlogService implements StubServer.Service {
    private static final String PATH = "/ActivityCenter/weibo/";

    private static final class Post {
        final int id;
        final String lang;
        final String title;
        final String report;
        final long createTime;
        final Set<String> likes = new HashSet<>();

        Post(int id, String lang, String title, String report, long createTime) {
            this.id = id;
            this.lang = lang;
            this.title = title;
            this.report = report;
            this.createTime = createTime;
        }
    }

    private final StubServer server;
    private final List<Post> posts = new ArrayList<>();

    private BlogService(StubServer server) {
        this.server = server;
        long day = 24 * 3600 * 1000L;
        for (int id = 1; id <= 25; id++) {
            posts.add(0, new Post(id, "en", "News " + id, "<p>Report " + id + ": the <span style=\"color: rgb(229, 57, "
                    + id + ");\">kingdom</span> holds.</p>", 1700000000000L + id * day));
        }
    }

    static void register(StubServer server) {
        server.register(new BlogService(server), "blog.example");
    }

    @Override
    public synchronized MockResponse handle(RecordedRequest request) throws Exception {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if ("GET".equals(request.getMethod()) && path.equals(PATH + "list")) {
            int start = Integer.parseInt(url.queryParameter("start"));
            int count = Integer.parseInt(url.queryParameter("count"));
            JSONArray page = new JSONArray();
            int index = 0;
            for (Post post : posts) {
                if (post.lang.equals(url.queryParameter("lang")) && index++ >= start && page.length() < count) {
                    page.put(json(post));
                }
            }
            return answer(200, page.toString());
        }
        if ("POST".equals(request.getMethod()) && path.equals(PATH + "like")) {
            HttpUrl form = HttpUrl.parse("https://blog.example/?" + request.getBody().readUtf8());
            Post post = find(Integer.parseInt(form.queryParameter("id")));
            String uid = form.queryParameter("uid");
            boolean like = "1".equals(form.queryParameter("like"));
            if (post == null || uid == null || uid.isEmpty()) {
                return new MockResponse().setResponseCode(404);
            }
            if (like ? !post.likes.add(uid) : !post.likes.remove(uid)) {
                return answer(409, new JSONObject().put("likecount", post.likes.size()).toString());
            }
            server.log("blog: " + uid + (like ? " likes " : " no longer likes ") + post.id + ", "
                    + post.likes.size() + " likes");
            return answer(200, new JSONObject().put("likecount", post.likes.size()).toString());
        }
        if ("GET".equals(request.getMethod()) && path.equals(PATH + "info") && url.queryParameter("wb_id") != null) {
            Post post = find(Integer.parseInt(url.queryParameter("wb_id")));
            if (post != null) {
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<html><body><h1>" + post.title + "</h1>" + post.report + "</body></html>");
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private Post find(int id) {
        for (Post post : posts) {
            if (post.id == id) {
                return post;
            }
        }
        return null;
    }

    private static JSONObject json(Post post) throws Exception {
        return new JSONObject().put("id", post.id).put("title", post.title).put("report", post.report)
                .put("createtime", post.createTime).put("createuser", "GM").put("userpic", "")
                .put("info_url", "").put("likecount", post.likes.size());
    }

    private static MockResponse answer(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }
}
