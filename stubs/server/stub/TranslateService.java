/*
 * Stand-in for the chat service's translation servers, as no served package translates: the
 * single-text server (translate.example, POST /api/v2: a form with the text sc, the target
 * language tf, the channel ch, the time t and their signature sig) and the batch server under
 * chat-cdn.example/translate (POST /google_cok: a JSON body of texts, with the app, the time and
 * their signature s in the query). It checks each signature, guesses the language of each text
 * from its script (Latin letters count as English) and "translates" a text by marking it with the
 * target language, "[fr] hello"; a text already in the target language comes back as it was. Each
 * request is logged as "translate: ...".
 */
package stub;

import java.lang.Character.UnicodeScript;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TranslateService implements StubServer.Service {
    private static final String CHANNEL_SECRET = "YOUR_TRANSLATE_SECRET";
    private static final String MULTI_SECRET = "YOUR_MULTI_TRANSLATE_SECRET";

    private final StubServer server;

    private TranslateService(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        server.register(new TranslateService(server), "translate.example", "chat-cdn.example/translate");
    }

    @Override
    public MockResponse handle(RecordedRequest request) throws Exception {
        HttpUrl url = request.getRequestUrl();
        if (!"POST".equals(request.getMethod())) {
            return new MockResponse().setResponseCode(405);
        }
        if ("/api/v2".equals(url.encodedPath())) {
            return single(HttpUrl.parse("http://form/?" + request.getBody().readUtf8()));
        }
        if ("/translate/google_cok".equals(url.encodedPath())) {
            return batch(url, new JSONObject(request.getBody().readUtf8()));
        }
        return new MockResponse().setResponseCode(404);
    }

    /** One text: the form's fields come back as originalLang, targetLang and translateMsg. */
    private MockResponse single(HttpUrl form) throws Exception {
        String text = form.queryParameter("sc");
        String target = form.queryParameter("tf");
        String sign = ChatConfigService.md5(text + target + form.queryParameter("ch") + form.queryParameter("t")
                + CHANNEL_SECRET);
        if (text == null || target == null || !sign.equals(form.queryParameter("sig"))) {
            server.log("translate: refused, bad signature");
            return new MockResponse().setResponseCode(403);
        }
        String lang = language(text);
        server.log("translate: " + lang + " -> " + target + " " + text);
        return json(new JSONObject().put("originalLang", lang).put("targetLang", target)
                .put("translateMsg", translate(text, lang, target)));
    }

    /** A batch: one result for each text, in the order of the texts. */
    private MockResponse batch(HttpUrl url, JSONObject body) throws Exception {
        String sign = ChatConfigService.md5(url.queryParameter("a") + url.queryParameter("t") + MULTI_SECRET);
        JSONArray texts = body.optJSONArray("texts");
        String target = body.optString("targetLanguage");
        if (!sign.equals(url.queryParameter("s")) || texts == null || target.isEmpty()) {
            server.log("translate: batch refused");
            return json(new JSONObject().put("code", 0).put("message", "bad signature or request"));
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < texts.length(); i++) {
            String text = texts.getString(i);
            String lang = language(text);
            data.put(new JSONObject().put("Source", lang).put("Text", translate(text, lang, target)).put("Model", "stub"));
        }
        server.log("translate: batch of " + texts.length() + " -> " + target + (body.optInt("isAuto") == 1 ? " auto" : "")
                + " for " + body.optString("userId") + " in channel " + body.optInt("channelType") + "/"
                + body.optString("channelId"));
        return json(new JSONObject().put("code", 1).put("data", data));
    }

    private static String translate(String text, String lang, String target) {
        return sameLanguage(lang, target) ? text : "[" + target + "] " + text;
    }

    /** The language of a text, by the script of its first letter. */
    static String language(String text) {
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            int c = text.codePointAt(i);
            if (!Character.isLetter(c)) {
                continue;
            }
            switch (UnicodeScript.of(c)) {
                case HAN:
                    return "zh-CN";
                case HIRAGANA:
                case KATAKANA:
                    return "ja";
                case HANGUL:
                    return "ko";
                case CYRILLIC:
                    return "ru";
                case ARABIC:
                    return "ar";
                case THAI:
                    return "th";
                case GREEK:
                    return "el";
                default:
                    return "en";
            }
        }
        return "en";
    }

    /** zh-CN and zh_CN are one language, en and en-US too; Chinese keeps its region. */
    private static boolean sameLanguage(String a, String b) {
        a = a.replace('_', '-').toLowerCase();
        b = b.replace('_', '-').toLowerCase();
        return a.equals(b) || !a.startsWith("zh") && a.split("-")[0].equals(b.split("-")[0]);
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
