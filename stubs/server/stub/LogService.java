/*
 * Stand-in for the chat service's log collection server (chat-log.example): POST
 * /public/client_log takes one JSON report (a usage report names its "tag", an error record is
 * kept under its key, such as "ecgswitch"), refuses a body that is not a JSON object, keeps every
 * report in arrival order and logs it as "chat-log: <tag or key> <report>". GET on the same path
 * answers the reports kept so far, as a JSON array.
 */
package stub;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LogService implements StubServer.Service {
    private static final String PATH = "/public/client_log";

    private final StubServer server;
    private final List<JSONObject> reports = new ArrayList<>();

    private LogService(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        server.register(new LogService(server), "chat-log.example");
    }

    @Override
    public synchronized MockResponse handle(RecordedRequest request) throws Exception {
        if (!PATH.equals(request.getRequestUrl().encodedPath())) {
            return new MockResponse().setResponseCode(404);
        }
        if ("GET".equals(request.getMethod())) {
            return new MockResponse().setHeader("Content-Type", "application/json")
                    .setBody(new JSONArray(reports).toString());
        }
        JSONObject report;
        try {
            report = new JSONObject(request.getBody().readUtf8());
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400);
        }
        reports.add(report);
        String kind = report.has("tag") ? report.optString("tag")
                : report.keys().hasNext() ? report.keys().next() : "(empty)";
        server.log("chat-log: " + kind + " " + report);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"code\":1}");
    }
}
