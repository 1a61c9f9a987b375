/*
 * Stand-in of the SDK's cloud server (service.cloudhost.example, service.example): the real server is
 * a remote service that can't be reached here. A JDK HttpServer on 127.0.0.1 that checks appKey and
 * sign as PikHttpUtil makes them and keeps apps, store users, tokens, rooms and goods in memory,
 * seeded from seed.json beside this file.
 */
package cloudserver;

import app.util.qr.PasswordHasher;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class CloudServer {
    static final int ERR_APP_KEY = 800001;
    static final int ERR_SIGN = 900001;
    static final int ERR_REQUEST = 900002;
    static final int ERR_NO_API = 900404;
    static final int ERR_LOGIN = 100001;
    static final int ERR_NO_ROOM = 200001;
    static final int ERR_ROOM_STATE = 200002;
    static final int ERR_NO_GOODS = 200003;
    static final int ERR_SHARE_CODE = 300001;
    static final int ERR_TOKEN = 990002;

    static final int READY = 0, ONLINE = 1, FINISHED = 2, CANCELED = 3, DISMISSED = 4;
    static final int EXPLAIN_BEFORE = 0, EXPLAIN_IN = 1, EXPLAIN_AFTER = 2;

    private static final String[] SERVER_KEYS = {"id", "anchorId", "anchor", "status", "shareCode", "streamInfo",
            "actualStartTime", "finishTime", "report"};

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final HttpServer server;
    private final Map<String, JsonObject> apps = new HashMap<>();
    private final Map<Long, JsonObject> storeUsers = new HashMap<>();
    private final Map<Long, String> passwordHashes = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, JsonObject> rooms = new LinkedHashMap<>();
    private final JsonObject storeGoods;
    private final JsonArray notifications;
    private long nextRoomId = 1001;
    private long nextGoodsId = 5001;

    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private CloudServer(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = CloudServer.class.getResourceAsStream("/cloudserver/seed.json")) {
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        for (JsonElement e : seed.getAsJsonArray("apps")) {
            apps.put(e.getAsJsonObject().get("appKey").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("storeUsers")) {
            JsonObject user = e.getAsJsonObject();
            long id = user.get("id").getAsLong();
            passwordHashes.put(id, PasswordHasher.hash(user.remove("password").getAsString()));
            storeUsers.put(id, user);
        }
        storeGoods = seed.getAsJsonObject("storeGoods");
        notifications = seed.getAsJsonArray("notifications");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static CloudServer start(int port) {
        try {
            CloudServer cloudServer = new CloudServer(port);
            cloudServer.server.start();
            return cloudServer;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void expireTokens() {
        tokens.clear();
    }

    public static void main(String[] args) {
        CloudServer cloudServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("http://127.0.0.1:" + cloudServer.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        byte[] reply = answer(exchange.getRequestURI().getPath(), body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized String answer(String path, String body) {
        JsonObject reply = new JsonObject();
        try {
            JsonElement data = dispatch(path, body);
            reply.addProperty("status", 0);
            reply.addProperty("msg", "ok");
            reply.add("data", data == null ? new JsonObject() : data);
        } catch (Fail f) {
            reply.addProperty("status", f.status);
            reply.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("status", ERR_REQUEST);
            reply.addProperty("msg", "请求参数有误: " + e);
        }
        return gson.toJson(reply);
    }

    private JsonElement dispatch(String path, String body) {
        JsonObject req = gson.fromJson(body, JsonObject.class);
        JsonObject app = req.has("appKey") ? apps.get(req.get("appKey").getAsString()) : null;
        if (app == null) {
            throw new Fail(ERR_APP_KEY, "appKey无效");
        }
        String dataStr = req.get("data").getAsString();
        String plain = app.get("appKey").getAsString() + dataStr + req.get("timeStamp").getAsString() + app.get("secret").getAsString();
        if (!req.has("sign") || !PasswordHasher.hash(plain).equals(req.get("sign").getAsString())) {
            throw new Fail(ERR_SIGN, "签名错误");
        }
        JsonObject data = gson.fromJson(dataStr, JsonObject.class);
        switch (path) {
            case "/brand/getAppInfo":
                return appInfo(app);
            case "/store/login":
                return login(app, data);
            case "/camera/login":
                return cameraLogin(app, data);
            default:
        }
        String token = req.has("token") ? req.get("token").getAsString() : "";
        Long uid = tokens.get(token);
        if (uid == null || !req.has("uid") || uid != req.get("uid").getAsLong() || !storeUsers.containsKey(uid)) {
            throw new Fail(ERR_TOKEN, "token已过期，请重新登录");
        }
        JsonObject user = storeUsers.get(uid);
        switch (path) {
            case "/store/logout":
                tokens.remove(token);
                return null;
            case "/store/checkAlive":
                return null;
            case "/store/getStoreUserInfo":
                return user;
            case "/goods/getGoods":
                return goodsOfStore(data.get("storeId").getAsLong());
            case "/audience/getInterestRankList":
                return rank(room(uid, data.get("length").getAsLong()));
            case "/audience/getNotifies":
                return notifications;
            case "/liveRoom/getLiveRoomInfo":
                return room(uid, data.get("liveRoomId").getAsLong());
            case "/liveRoom/getLiveRooms":
                return listRooms(uid, data);
            case "/liveRoom/createLiveRoom":
                return createRoom(app, user, data.getAsJsonObject("liveRoom").deepCopy(), null);
            case "/liveRoom/createLiveRoomByStoreGoods":
                return createRoom(app, user, data.getAsJsonObject("liveRoom").deepCopy(), data.getAsJsonArray("goodsIds"));
            case "/liveRoom/modifyLiveRoom":
                return modifyRoom(uid, data.getAsJsonObject("liveRoom"));
            case "/liveRoom/cancelLiveRoom":
                return changeStatus(room(uid, data.get("liveRoomId").getAsLong()), CANCELED, READY);
            case "/liveRoom/dismissLiveRoom":
                return changeStatus(room(uid, data.get("liveRoomId").getAsLong()), DISMISSED, READY, ONLINE, FINISHED, CANCELED);
            case "/liveRoom/startLiveRoom":
                return startRoom(app, uid, room(uid, data.get("liveRoomId").getAsLong()));
            case "/liveRoom/finishLiveRoom":
                return changeStatus(room(uid, data.get("liveRoomId").getAsLong()), FINISHED, ONLINE);
            case "/liveRoom/startExplain":
                return explain(room(uid, data.get("liveRoomId").getAsLong()), data.get("liveRoomGoodsId").getAsLong(),
                        EXPLAIN_BEFORE, EXPLAIN_IN, "startExplainTm");
            case "/liveRoom/stopExplain":
                return explain(room(uid, data.get("liveRoomId").getAsLong()), data.get("liveRoomGoodsId").getAsLong(),
                        EXPLAIN_IN, EXPLAIN_AFTER, "stopExplainTm");
            default:
                throw new Fail(ERR_NO_API, "接口不存在: " + path);
        }
    }

    private JsonObject appInfo(JsonObject app) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"name", "appKey", "tAppKey", "brandId"}) {
            info.add(key, app.get(key));
        }
        return info;
    }

    private JsonObject login(JsonObject app, JsonObject data) {
        String account = data.get("account").getAsString();
        for (JsonObject user : storeUsers.values()) {
            long id = user.get("id").getAsLong();
            if (user.get("account").getAsString().equals(account) && passwordHashes.get(id).equals(data.get("password").getAsString())) {
                JsonObject login = new JsonObject();
                login.addProperty("token", newToken(id));
                JsonObject storeUser = user.deepCopy();
                storeUser.addProperty("txUserSign", imSig(app, "admin-" + id));
                login.add("storeUser", storeUser);
                return login;
            }
        }
        throw new Fail(ERR_LOGIN, "账号或密码错误");
    }

    private JsonObject cameraLogin(JsonObject app, JsonObject data) {
        String shareCode = data.get("shareCode").getAsString();
        for (JsonObject room : rooms.values()) {
            if (room.get("shareCode").getAsString().equals(shareCode)) {
                long roomId = room.get("id").getAsLong();
                long storeUserId = room.get("anchorId").getAsLong();
                JsonObject camera = new JsonObject();
                camera.addProperty("cameraUserId", 90000000L + roomId);
                camera.addProperty("cameraUserName", "camera-" + roomId);
                camera.addProperty("imSig", imSig(app, "camera-" + roomId));
                camera.add("tAppKey", app.get("tAppKey"));
                camera.add("liveRoom", room);
                camera.addProperty("streamName", room.getAsJsonObject("streamInfo").get("streamName").getAsString() + "_camera");
                JsonObject login = new JsonObject();
                login.addProperty("cameraUserId", 90000000L + roomId);
                login.addProperty("token", newToken(storeUserId));
                login.add("storeUser", storeUsers.get(storeUserId));
                JsonObject ret = new JsonObject();
                ret.add("camera", camera);
                ret.add("login", login);
                return ret;
            }
        }
        throw new Fail(ERR_SHARE_CODE, "分享码无效");
    }

    private String newToken(long uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    private String imSig(JsonObject app, String userId) {
        return PasswordHasher.hash(app.get("tAppKey").getAsString() + userId + app.get("secret").getAsString());
    }

    private JsonArray goodsOfStore(long storeId) {
        JsonArray goods = storeGoods.getAsJsonArray(String.valueOf(storeId));
        return goods == null ? new JsonArray() : goods;
    }

    private JsonObject room(long uid, long roomId) {
        JsonObject room = rooms.get(roomId);
        if (room == null || room.get("anchorId").getAsLong() != uid) {
            throw new Fail(ERR_NO_ROOM, "直播间不存在: " + roomId);
        }
        return room;
    }

    private JsonArray listRooms(long uid, JsonObject data) {
        int status = data.get("liveRoomStatus").getAsInt();
        String search = data.has("searchStr") ? data.get("searchStr").getAsString() : "";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject room : rooms.values()) {
            String title = room.has("title") ? room.get("title").getAsString() : "";
            if (room.get("anchorId").getAsLong() == uid && (status < 0 || room.get("status").getAsInt() == status)
                    && title.contains(search)) {
                found.add(0, room);
            }
        }
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return list;
    }

    private JsonObject createRoom(JsonObject app, JsonObject user, JsonObject room, JsonArray goodsIds) {
        if (goodsIds != null) {
            JsonArray goods = new JsonArray();
            for (JsonElement goodsId : goodsIds) {
                goods.add(storeGoodsById(user, goodsId.getAsLong()).deepCopy());
            }
            room.add("goodses", goods);
        }
        long id = nextRoomId++;
        for (String key : SERVER_KEYS) {
            room.remove(key);
        }
        room.addProperty("id", id);
        room.add("anchorId", user.get("id"));
        room.add("anchor", user);
        room.addProperty("status", READY);
        room.addProperty("shareCode", newShareCode());
        JsonObject stream = new JsonObject();
        String streamName = "live_" + app.get("brandId").getAsString() + "_" + id;
        stream.add("brandId", app.get("brandId"));
        stream.addProperty("streamName", streamName);
        stream.addProperty("recordName", streamName + "_record");
        stream.addProperty("imRoomName", "im_" + id);
        stream.addProperty("platform", "local");
        stream.addProperty("replayUrl", "");
        stream.add("replayUrls", new JsonArray());
        room.add("streamInfo", stream);
        numberGoods(room, new ArrayList<>());
        rooms.put(id, room);
        return room;
    }

    private JsonObject storeGoodsById(JsonObject user, long goodsId) {
        for (JsonElement goods : goodsOfStore(user.get("storeId").getAsLong())) {
            if (goods.getAsJsonObject().get("id").getAsLong() == goodsId) {
                return goods.getAsJsonObject();
            }
        }
        throw new Fail(ERR_NO_GOODS, "商品不存在: " + goodsId);
    }

    private String newShareCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(letters.charAt(random.nextInt(letters.length())));
            }
            boolean used = false;
            for (JsonObject room : rooms.values()) {
                used |= room.get("shareCode").getAsString().equals(code.toString());
            }
            if (!used) {
                return code.toString();
            }
        }
    }

    // Room goods keep what was sent; new ones get an id of their own, and every one its place.
    private void numberGoods(JsonObject room, List<Long> keptIds) {
        if (!room.has("goodses")) {
            room.add("goodses", new JsonArray());
        }
        int index = 0;
        for (JsonElement e : room.getAsJsonArray("goodses")) {
            JsonObject goods = e.getAsJsonObject();
            if (!goods.has("id") || !keptIds.contains(goods.get("id").getAsLong())) {
                goods.addProperty("id", nextGoodsId++);
                goods.addProperty("explainStatus", EXPLAIN_BEFORE);
                goods.addProperty("startExplainTm", 0);
                goods.addProperty("stopExplainTm", 0);
            }
            goods.addProperty("index", index++);
        }
    }

    private JsonObject modifyRoom(long uid, JsonObject sent) {
        JsonObject room = room(uid, sent.get("id").getAsLong());
        if (room.get("status").getAsInt() != READY) {
            throw new Fail(ERR_ROOM_STATE, "只有待开播的直播间才能修改");
        }
        JsonObject changed = sent.deepCopy();
        for (String key : SERVER_KEYS) {
            changed.remove(key);
            if (room.has(key)) {
                changed.add(key, room.get(key));
            }
        }
        List<Long> keptIds = new ArrayList<>();
        for (JsonElement goods : room.getAsJsonArray("goodses")) {
            keptIds.add(goods.getAsJsonObject().get("id").getAsLong());
        }
        numberGoods(changed, keptIds);
        rooms.put(room.get("id").getAsLong(), changed);
        return changed;
    }

    private JsonObject changeStatus(JsonObject room, int status, int... from) {
        int now = room.get("status").getAsInt();
        boolean allowed = false;
        for (int f : from) {
            allowed |= f == now;
        }
        if (!allowed) {
            throw new Fail(ERR_ROOM_STATE, "直播间状态(" + now + ")不允许此操作");
        }
        if (now == ONLINE) {
            long time = System.currentTimeMillis();
            room.addProperty("finishTime", time);
            for (JsonElement e : room.getAsJsonArray("goodses")) {
                JsonObject goods = e.getAsJsonObject();
                if (goods.get("explainStatus").getAsInt() == EXPLAIN_IN) {
                    goods.addProperty("explainStatus", EXPLAIN_AFTER);
                    goods.addProperty("stopExplainTm", time);
                }
            }
        }
        room.addProperty("status", status);
        return null;
    }

    private JsonObject startRoom(JsonObject app, long uid, JsonObject room) {
        if (room.get("status").getAsInt() != READY) {
            throw new Fail(ERR_ROOM_STATE, "直播间状态(" + room.get("status").getAsInt() + ")不能开播");
        }
        room.addProperty("status", ONLINE);
        room.addProperty("actualStartTime", System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("imSig", imSig(app, "admin-" + uid));
        data.add("liveRoom", room);
        return data;
    }

    private JsonObject explain(JsonObject room, long goodsId, int from, int to, String timeKey) {
        if (room.get("status").getAsInt() != ONLINE) {
            throw new Fail(ERR_ROOM_STATE, "直播间不在直播中");
        }
        for (JsonElement e : room.getAsJsonArray("goodses")) {
            JsonObject goods = e.getAsJsonObject();
            if (goods.get("id").getAsLong() == goodsId) {
                if (goods.get("explainStatus").getAsInt() != from) {
                    throw new Fail(ERR_ROOM_STATE, "商品解说状态(" + goods.get("explainStatus").getAsInt() + ")不允许此操作");
                }
                goods.addProperty("explainStatus", to);
                goods.addProperty(timeKey, System.currentTimeMillis());
                return goods;
            }
        }
        throw new Fail(ERR_NO_GOODS, "直播间商品不存在: " + goodsId);
    }

    // Nothing reports likes to this server, so every goods of the room counts 0, in the room's order.
    private JsonArray rank(JsonObject room) {
        JsonArray list = new JsonArray();
        for (JsonElement goods : room.getAsJsonArray("goodses")) {
            JsonObject info = new JsonObject();
            info.add("goods", goods);
            info.addProperty("count", 0);
            list.add(info);
        }
        return list;
    }
}
