/*
 * Stand-in for the game's web pages (h5.example) that the game's web views show. /event.html is an
 * event page: a button for each share channel that calls the app's share bridge (a link to
 * nativeShare://share?shareType=..&shareTitle=..&shareContent=..&shareUrl=..&shareImg=.., as
 * ShareContent.parse reads it), a link that closes the web view (ecgWebviewClose://), and
 * shareResult(type, result), which the app calls back with the share's result. /share.png (also
 * served as /share.jpg) is the event's picture, a solid square made when the service starts.
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.URLEncoder;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class H5Service implements StubServer.Service {
    static final String HOST = "h5.example";
    public static final String PAGE = "https://" + HOST + "/event.html";
    public static final String IMAGE = "https://" + HOST + "/share.png";
    /** The share channels of the page's buttons: ShareManager's type codes and their names. */
    static final String[][] CHANNELS = {{"1", "Facebook"}, {"7", "Messenger"}, {"2", "WeChat"},
            {"4", "Moments"}, {"3", "Weibo"}, {"5", "VK"}, {"6", "Twitter"}};

    private final byte[] picture = png(96, 0xE0A020);

    static void register(StubServer server) {
        server.register(new H5Service(), HOST);
    }

    @Override
    public MockResponse handle(RecordedRequest request) throws Exception {
        String path = request.getRequestUrl().encodedPath();
        if ("/share.png".equals(path) || "/share.jpg".equals(path)) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(picture));
        }
        if (!"/event.html".equals(path)) {
            return new MockResponse().setResponseCode(404);
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>Kingdom Festival</title><script>function shareResult(type, result) {"
                + " document.getElementById('result').textContent = 'share ' + type + ': ' + result; }"
                + "</script></head><body><h1>Kingdom Festival</h1><img src=\"/share.png\"><p id=\"result\"></p>");
        for (String[] channel : CHANNELS) {
            String link = "nativeShare://share?shareType=" + channel[0]
                    + "&shareTitle=" + encode("Kingdom Festival")
                    + "&shareContent=" + encode("Join the festival in Clash of Kings")
                    + "&shareUrl=" + encode(PAGE) + "&shareImg=" + encode(IMAGE);
            html.append("<a class=\"share\" id=\"").append(channel[1]).append("\" href=\"")
                    .append(link.replace("&", "&amp;")).append("\">").append(channel[1]).append("</a>");
        }
        html.append("<a id=\"close\" href=\"ecgWebviewClose://close\">Close</a></body></html>");
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html.toString());
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }

    /** A square PNG of one colour (RGB). */
    private static byte[] png(int size, int rgb) throws RuntimeException {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream out = new DeflaterOutputStream(pixels, new Deflater(9))) {
                for (int y = 0; y < size; y++) {
                    out.write(0);
                    for (int x = 0; x < size; x++) {
                        out.write(rgb >> 16 & 0xff);
                        out.write(rgb >> 8 & 0xff);
                        out.write(rgb & 0xff);
                    }
                }
            }
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(file);
            data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream head = new DataOutputStream(header);
            head.writeInt(size);
            head.writeInt(size);
            head.write(new byte[]{8, 2, 0, 0, 0});
            chunk(data, "IHDR", header.toByteArray());
            chunk(data, "IDAT", pixels.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return file.toByteArray();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws java.io.IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(body);
        out.writeInt(body.length);
        out.writeBytes(type);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
