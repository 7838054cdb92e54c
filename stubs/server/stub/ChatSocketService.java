/*
 * Stand-in for the chat server behind the chat service's WebSocket: a plain WebSocket server on a
 * free local port (the config ChatConfigService serves names it). Each connection is a player, by
 * the userId, userName and serverId of its URL. It keeps rooms (country rooms only for players of
 * that server, alliance rooms, group rooms with a founder and members), the players' sockets and
 * the recent history of every room and of every pair of players, numbering each message. It
 * answers the client's commands (room join and leave, a random room by language, history, history
 * delete, group create, invite, rename, kick and quit), refuses a message longer than MAX_LENGTH or
 * to a room the player is not in, and relays each message to the members of its room or to its two
 * players, with the type the sender gave (2: a moderator's chat). A group's pushes list its members
 * after the change. A knight team room ("14_" and the team id) has two teams: a player joining it
 * goes to the smaller one, the join is answered and every member is told ("push.room.info") with
 * both teams, and a message naming its receivers (extra.receiveUserArray, the sender's team) reaches
 * only them.
 */
package stub;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChatSocketService implements Closeable {
    static final int MAX_LENGTH = 200;
    private static final String KNIGHT_TEAM = "14_";
    private static final int HISTORY = 100;

    private final StubServer log;
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, Deque<JSONObject>> privateHistory = new HashMap<>();
    private final Map<String, List<WebSocket>> sockets = new HashMap<>();
    /** Per player and room or pair: the last sequence number the player deleted up to. */
    private final Map<String, Long> deleted = new HashMap<>();
    private long seq;
    private int groups;

    private static final class Room {
        final String id;
        final Set<String> members = new LinkedHashSet<>();
        final Deque<JSONObject> history = new ArrayDeque<>();
        String name = "";
        String founder = "";
        final Map<String, JSONObject> team1 = new LinkedHashMap<>();
        final Map<String, JSONObject> team2 = new LinkedHashMap<>();

        Room(String id) {
            this.id = id;
        }
    }

    ChatSocketService(StubServer log) throws IOException {
        this.log = log;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = request.getRequestUrl();
                return new MockResponse().withWebSocketUpgrade(new Player(url.queryParameter("userId"),
                        url.queryParameter("userName"), url.queryParameter("serverId")));
            }
        });
        server.start();
    }

    String url() {
        return "ws://127.0.0.1:" + server.getPort() + "/";
    }

    /** Drops the players' connections, then stops listening. */
    @Override
    public void close() throws IOException {
        synchronized (this) {
            for (List<WebSocket> list : sockets.values()) {
                for (WebSocket socket : list) {
                    socket.close(1001, "server closing");
                }
            }
        }
        server.shutdown();
    }

    private final class Player extends WebSocketListener {
        final String uid;
        final JSONObject sender = new JSONObject();
        final String countryRoom;

        Player(String uid, String name, String serverId) {
            this.uid = uid;
            try {
                sender.put("uid", uid).put("userName", name).put("serverId", Integer.parseInt(serverId));
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            countryRoom = ChatConfigService.APP_ID + "_country_" + serverId;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (ChatSocketService.this) {
                socketsOf(uid).add(webSocket);
            }
            log.log("chat: " + uid + " connected");
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            gone(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            gone(webSocket);
        }

        private void gone(WebSocket webSocket) {
            synchronized (ChatSocketService.this) {
                socketsOf(uid).remove(webSocket);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            String cmd = "";
            try {
                JSONObject frame = new JSONObject(text);
                cmd = frame.getString("cmd");
                log.log("chat: " + uid + " " + cmd);
                JSONObject result;
                synchronized (ChatSocketService.this) {
                    result = command(cmd, frame.optJSONObject("params") == null ? new JSONObject() : frame.getJSONObject("params"));
                }
                webSocket.send(new JSONObject().put("cmd", cmd).put("serverTime", System.currentTimeMillis())
                        .put("result", result).toString());
            } catch (Exception e) {
                log.log("chat: " + uid + " " + cmd + " refused: " + e.getMessage());
                webSocket.send("{\"cmd\":" + JSONObject.quote(cmd) + ",\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
            }
        }

        private JSONObject command(String cmd, JSONObject params) throws Exception {
            switch (cmd) {
                case "room.join": {
                    String roomId = params.getString("roomId");
                    if (roomId.contains("_country_") && !roomId.equals(countryRoom)) {
                        throw new IllegalArgumentException("not a room of your server");
                    }
                    Room room = room(roomId);
                    room.members.add(uid);
                    if (!roomId.startsWith(KNIGHT_TEAM)) {
                        return new JSONObject().put("roomId", roomId);
                    }
                    if (!room.team1.containsKey(uid) && !room.team2.containsKey(uid)) {
                        (room.team1.size() <= room.team2.size() ? room.team1 : room.team2).put(uid,
                                new JSONObject().put("uid", uid).put("name", sender.getString("userName")));
                        for (String member : room.members) {
                            push(member, "push.room.info", teams(room));
                        }
                    }
                    return teams(room);
                }
                case "room.random": {
                    // One room for each language asked and one ("global") for none; the player joins it.
                    String lang = params.optString("lang");
                    Room room = room("random_" + (lang.isEmpty() ? "global" : lang));
                    room.members.add(uid);
                    return new JSONObject().put("roomId", room.id);
                }
                case "room.leave":
                    room(params.getString("roomId")).members.remove(uid);
                    return new JSONObject().put("roomId", params.getString("roomId"));
                case "history.room": {
                    Room room = member(params.getString("roomId"));
                    return new JSONObject().put("roomId", room.id)
                            .put("msgs", recent(room.history, room.id, params.optInt("count", 20)));
                }
                case "history.user": {
                    JSONArray msgs = new JSONArray();
                    for (Map.Entry<String, Deque<JSONObject>> pair : privateHistory.entrySet()) {
                        if (pair.getKey().startsWith(uid + "|") || pair.getKey().endsWith("|" + uid)) {
                            JSONArray recent = recent(pair.getValue(), pair.getKey(), params.optInt("count", 20));
                            for (int i = 0; i < recent.length(); i++) {
                                msgs.put(recent.get(i));
                            }
                        }
                    }
                    return new JSONObject().put("msgs", msgs);
                }
                case "history.delete": {
                    String key = params.has("roomId") ? params.getString("roomId") : pair(uid, params.getString("userId"));
                    deleted.put(uid + "@" + key, seq);
                    return params;
                }
                case "chat.room": {
                    Room room = member(params.getString("roomId"));
                    JSONObject msg = message(params).put("roomId", room.id);
                    keep(room.history, msg);
                    for (String member : room.members) {
                        if (receives(msg, member)) {
                            push(member, "push.chat.room", msg);
                        }
                    }
                    return new JSONObject().put("seq", msg.getLong("seq"));
                }
                case "chat.user": {
                    String to = params.getString("userId");
                    JSONObject msg = message(params).put("toUid", to);
                    Deque<JSONObject> history = privateHistory.get(pair(uid, to));
                    if (history == null) {
                        history = new ArrayDeque<>();
                        privateHistory.put(pair(uid, to), history);
                    }
                    keep(history, msg);
                    push(to, "push.chat.user", msg);
                    if (!to.equals(uid)) {
                        push(uid, "push.chat.user", msg);
                    }
                    return new JSONObject().put("seq", msg.getLong("seq"));
                }
                case "room.group.create": {
                    String roomId = params.has("allianceId")
                            ? "apply_" + ChatConfigService.APP_ID + "_" + uid + "_" + params.getString("allianceId")
                            : "group_" + (++groups);
                    Room room = room(roomId);
                    room.name = params.optString("name");
                    room.founder = uid;
                    room.members.add(uid);
                    addMembers(room, params.optString("members"));
                    groupPush(room, 101, room.name);
                    return describe(room);
                }
                case "room.group.invite": {
                    Room room = rooms.get(params.getString("roomId"));
                    if (room == null) {
                        throw new IllegalArgumentException("no such room");
                    }
                    addMembers(room, params.optString("members"));
                    groupPush(room, 102, params.optString("members"));
                    return describe(room).put("members", params.optString("members"));
                }
                case "room.group.modifyName": {
                    Room room = member(params.getString("roomId"));
                    room.name = params.getString("name");
                    groupPush(room, 105, room.name);
                    return describe(room);
                }
                case "room.group.kick": {
                    Room room = member(params.getString("roomId"));
                    if (!uid.equals(room.founder)) {
                        throw new IllegalArgumentException("only the founder kicks");
                    }
                    Set<String> before = new LinkedHashSet<>(room.members);
                    for (String member : params.optString("members").split("[,|]")) {
                        room.members.remove(member);
                    }
                    groupPush(room, 103, params.optString("members"), before);
                    return describe(room).put("members", params.optString("members"));
                }
                case "room.group.quit": {
                    Room room = member(params.getString("roomId"));
                    room.members.remove(uid);
                    groupPush(room, 104, uid);
                    return describe(room);
                }
                default:
                    throw new IllegalArgumentException("unknown command");
            }
        }

        private Room member(String roomId) {
            Room room = rooms.get(roomId);
            if (room == null || !room.members.contains(uid)) {
                throw new IllegalArgumentException("not in room " + roomId);
            }
            return room;
        }

        private JSONObject message(JSONObject params) throws Exception {
            String text = params.optString("msg");
            if (text.trim().length() > MAX_LENGTH) {
                throw new IllegalArgumentException("message longer than " + MAX_LENGTH);
            }
            return new JSONObject().put("seq", ++seq).put("sender", sender).put("msg", text)
                    .put("post", params.optInt("post")).put("type", params.optInt("type")).put("sendTime", params.optInt("sendTime"))
                    .put("createTime", (int) (System.currentTimeMillis() / 1000))
                    .put("extra", params.optJSONObject("extra"));
        }

        private JSONArray recent(Deque<JSONObject> history, String key, int count) {
            long from = deleted.containsKey(uid + "@" + key) ? deleted.get(uid + "@" + key) : 0;
            List<JSONObject> kept = new ArrayList<>();
            for (JSONObject msg : history) {
                if (msg.optLong("seq") > from && receives(msg, uid)) {
                    kept.add(msg);
                }
            }
            return new JSONArray(kept.subList(Math.max(0, kept.size() - count), kept.size()));
        }
    }

    private Room room(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room(roomId);
            rooms.put(roomId, room);
        }
        return room;
    }

    /** A message naming its receivers goes to them and its sender only. */
    private static boolean receives(JSONObject msg, String uid) {
        JSONObject extra = msg.optJSONObject("extra");
        JSONArray receivers = extra == null ? null : extra.optJSONArray("receiveUserArray");
        if (receivers == null || uid.equals(msg.optJSONObject("sender").optString("uid"))) {
            return true;
        }
        for (int i = 0; i < receivers.length(); i++) {
            if (uid.equals(receivers.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject teams(Room room) throws Exception {
        return new JSONObject().put("roomId", room.id).put("team1Members", new JSONObject(room.team1))
                .put("team2Members", new JSONObject(room.team2));
    }

    private static void addMembers(Room room, String members) {
        for (String member : members.split("[,|]")) {
            if (!member.isEmpty()) {
                room.members.add(member);
            }
        }
    }

    private static JSONObject describe(Room room) throws Exception {
        return new JSONObject().put("roomId", room.id).put("name", room.name).put("founder", room.founder)
                .put("members", String.join(",", room.members));
    }

    private void groupPush(Room room, int type, String msg) throws Exception {
        groupPush(room, type, msg, room.members);
    }

    /** Tells those players of a change of the room; it lists the room's members after it. */
    private void groupPush(Room room, int type, String msg, Set<String> to) throws Exception {
        JSONObject data = new JSONObject().put("roomId", room.id).put("type", type).put("msg", msg)
                .put("members", String.join(",", room.members));
        for (String member : to) {
            push(member, "push.room.group", data);
        }
    }

    private static void keep(Deque<JSONObject> history, JSONObject msg) {
        history.addLast(msg);
        if (history.size() > HISTORY) {
            history.removeFirst();
        }
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private List<WebSocket> socketsOf(String uid) {
        List<WebSocket> list = sockets.get(uid);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            sockets.put(uid, list);
        }
        return list;
    }

    private void push(String uid, String cmd, JSONObject data) throws Exception {
        String frame = new JSONObject().put("cmd", cmd).put("serverTime", System.currentTimeMillis())
                .put("data", data).toString();
        for (WebSocket socket : socketsOf(uid)) {
            socket.send(frame);
        }
    }
}
