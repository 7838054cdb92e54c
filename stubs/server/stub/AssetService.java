/*
 * Stand-in for the game's content servers: serves the files under stubs/server/assets/<host>/ by
 * their path, as GET (with their length) or HEAD; a path with no file is 404. It serves the videos
 * of asset.example (the reward video AdMobManager names and the launch video), and on
 * chat-cdn.example the blog's head picture, the lord showdown's default head (g044.png) and the
 * emoji packs' pictures (emoj/<groupId>/<id>.png or .gif; the folder itself, which the emoji
 * panel's tab loads, gives the pack's tab.png). launchVideo gives the launch video's entry of the
 * chat service's global config: its address and the MD5 of its file.
 */
package stub;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import okio.Buffer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

public final class AssetService implements StubServer.Service {
    static final File ROOT = new File("stubs/server/assets");
    public static final String LAUNCH_VIDEO = "https://asset.example/100001/video/launch/COK-LAUNCH-01.mp4";

    static void register(StubServer server) {
        AssetService service = new AssetService();
        server.register(service, "asset.example", "chat-cdn.example/blog_head.png", "chat-cdn.example/g044.png",
                "chat-cdn.example/emoj");
    }

    @Override
    public MockResponse handle(RecordedRequest request) throws Exception {
        String path = request.getRequestUrl().encodedPath();
        File file = new File(new File(ROOT, request.getHeader("Host").replaceFirst(":.*", "")), path);
        if (file.isDirectory()) {
            file = new File(file, "tab.png");
        }
        if (path.contains("..") || !file.isFile()) {
            return new MockResponse().setResponseCode(404);
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        MockResponse response = new MockResponse().setHeader("Content-Type", path.endsWith(".png") ? "image/png"
                : path.endsWith(".gif") ? "image/gif" : "video/mp4");
        if ("HEAD".equals(request.getMethod())) {
            return response.setHeader("Content-Length", bytes.length);
        }
        return response.setBody(new Buffer().write(bytes));
    }

    /** The launch video: played at most three times a day (interval type 1, per-day count). */
    public static JSONObject launchVideo() throws Exception {
        File file = new File(ROOT, LAUNCH_VIDEO.substring("https://".length()));
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
            md5.append(String.format("%02x", b & 0xff));
        }
        return new JSONObject().put("url", LAUNCH_VIDEO).put("md5", md5.toString())
                .put("intervalType", 1).put("intervalValue", 3);
    }
}
