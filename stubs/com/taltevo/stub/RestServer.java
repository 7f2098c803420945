/*
 * Stand-in for the app's REST server, which cannot be had here. It serves, from a small data file
 * of users and groups, the three calls that the app makes: joining a group by QR code, getting a
 * group with the caller's own member status, and the signed-in user's profile and addresses. It
 * knows the caller by the uid header that the app sends and keeps what changes in memory.
 * Run it as `RestServer <port> <data file>`; port 0 takes a free one.
 */
package com.taltevo.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.group.GroupMemberStatus;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class RestServer {
    private static final int ERROR_NOT_FOUND = 404;

    private final Map<Long, JsonObject> users = new HashMap<>();
    /** Group id to the members' uids and their GroupMemberStatus codes. */
    private final Map<Long, Map<Long, Byte>> groups = new HashMap<>();
    private final HttpServer server;

    public RestServer(int port, File dataFile) throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("id").getAsLong(), user.getAsJsonObject());
        }
        for (JsonElement element : data.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            Map<Long, Byte> members = new HashMap<>();
            for (Map.Entry<String, JsonElement> member : group.getAsJsonObject("members").entrySet()) {
                members.put(Long.valueOf(member.getKey()), member.getValue().getAsByte());
            }
            groups.put(group.get("id").getAsLong(), members);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String uidHeader = exchange.getRequestHeaders().getFirst(GsonRequest.HEADER_UID);
        long uid = uidHeader == null ? 0 : Long.parseLong(uidHeader);
        JsonElement body;
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = JsonParser.parseReader(in);
        }
        JsonObject reply = new JsonObject();
        JsonElement response = null;
        switch (exchange.getRequestURI().getPath()) {
            case "/group/requestToJoinGroupByQRCode": {
                Map<Long, Byte> members = groups.get(body.getAsJsonObject().get("groupId").getAsLong());
                if (members != null) {
                    members.put(uid, GroupMemberStatus.ACTIVE.getCode());
                }
                reply.addProperty("errorCode", members == null ? ERROR_NOT_FOUND : 200);
                break;
            }
            case "/group/getGroup": {
                long groupId = body.getAsJsonObject().get("groupId").getAsLong();
                Map<Long, Byte> members = groups.get(groupId);
                if (members != null) {
                    JsonObject group = new JsonObject();
                    group.addProperty("id", groupId);
                    group.addProperty("memberStatus", members.get(uid));
                    response = group;
                }
                reply.addProperty("errorCode", members == null ? ERROR_NOT_FOUND : 200);
                break;
            }
            case "/user/getUserInfo":
                response = users.get(uid);
                reply.addProperty("errorCode", response == null ? ERROR_NOT_FOUND : 200);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        reply.add("response", response);
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        RestServer server = new RestServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("REST stand-in listening on http://127.0.0.1:" + server.getPort());
    }
}
