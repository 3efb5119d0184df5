// Stand-in for the app's own HTTP API (the PHP service under /service/API/): an in-memory server on 127.0.0.1.
// As the backend, it also keeps each user's name in Firestore's users/{id} and serves each group's QR code image.
package server;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiServer {

    static final String BASE = "/service/API/";
    static final String CODE_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    static class User {
        String id, name = "", img, email, mobile, address, gender, relationship, job, birthdate;
        transient String password, fbId, token, signupCode, location, locationTime, battery;
        transient String packageId = "1", expirationDate = "";
        transient boolean premium, trailer, trialAllowed, purchased, fakeLocation;
        transient float speed;
    }

    static class Group {
        String id, name, code, img, adminId, qr;
        List<String> members = new ArrayList<>();
    }

    static class Fence {
        String place, point, distance, trigerr, index;
    }

    static class Restriction {
        String id, userId, adminId, speed = "";
        List<Fence> fences = new ArrayList<>();
    }

    static class Place {
        String name, lat, lng;
    }

    static class Price {
        String months, EGP, USD, discount;
    }

    static class Package {
        String id, name, description, duration, maxGroups, maxMembers, price, USDPrice;
        List<Price> prices = new ArrayList<>();
    }

    static class Part {
        String fileName;
        byte[] data;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final List<Restriction> restrictions = new ArrayList<>();
    private final Map<String, List<Place>> places = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Set<String> signupCodes = new LinkedHashSet<>();
    private final List<Package> packages;
    private int nextUserId = 1, nextGroupId = 1, nextRestrictionId = 1, nextImage = 1;
    private HttpServer http;
    private ExecutorService executor;

    private ApiServer() throws IOException {
        packages = gson.fromJson(readPackages(), new TypeToken<List<Package>>() {}.getType());
    }

    /** Reads stubs/server/packages.json from the working directory (the project root), else from the class path. */
    private static Reader readPackages() throws IOException {
        Path file = Paths.get("stubs", "server", "packages.json");
        if (Files.exists(file)) return Files.newBufferedReader(file, StandardCharsets.UTF_8);
        InputStream in = ApiServer.class.getResourceAsStream("packages.json");
        if (in == null) throw new IOException("packages.json not found in stubs/server or on the class path");
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer();
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.http.createContext(BASE, server::exchange);
            server.executor = Executors.newCachedThreadPool();
            server.http.setExecutor(server.executor);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Gives the user that package as a paid one (premium, with the package's limits). */
    public synchronized void setPackage(String userId, String packageId) {
        User user = users.get(userId);
        Package pkg = pkg(packageId);
        if (user == null || pkg == null) throw new IllegalArgumentException("unknown user or package");
        user.packageId = packageId;
        user.premium = !"1".equals(packageId);
        user.purchased = true;
        user.expirationDate = expiry(pkg);
    }

    /** Lets the user's next trailer.php request be granted. */
    public synchronized void allowTrial(String userId) {
        User user = users.get(userId);
        if (user == null) throw new IllegalArgumentException("unknown user");
        user.trialAllowed = true;
    }

    // ---- HTTP plumbing ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(BASE.length());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (ex.getRequestMethod().equals("GET") && path.startsWith("images/")) {
                byte[] image = image(path.substring("images/".length()));
                send(ex, image == null ? 404 : 200, image == null ? "text/plain" : imageType(image), image == null ? new byte[0] : image);
                return;
            }
            if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 405, "text/plain", new byte[0]);
                return;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = new HashMap<>();
            Map<String, Part> parts = new HashMap<>();
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), form, parts);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
            Object reply = handle(path, form, parts);
            if (reply == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String body, Map<String, String> form) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body: parts with a file name go to parts, the others to form (as text). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, Part> parts) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            if (headersStart > body.length || body[start + delimiter.length] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (fileName != null) {
                Part part = new Part();
                part.fileName = fileName;
                part.data = data;
                parts.put(name, part);
            } else if (name != null) {
                form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerParam(String headers, String param) {
        String key = " " + param + "=\"";
        int i = headers.indexOf(key);
        return i < 0 ? null : headers.substring(i + key.length(), headers.indexOf('"', i + key.length()));
    }

    private static int indexOf(byte[] data, byte[] find, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= data.length - find.length; i++) {
            for (int j = 0; j < find.length; j++) if (data[i + j] != find[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- endpoints ----

    private synchronized Object handle(String path, Map<String, String> f, Map<String, Part> parts) {
        User me = users.get(f.get("userId"));
        switch (path) {
            // users
            case "users/login.php": {
                User user = byMobile(f.get("mobile"));
                if (user == null) return "msg1";
                return user.password != null && user.password.equals(f.get("password")) ? user.id : "msg2";
            }
            case "users/signup.php": {
                if (byMobile(f.get("mobile")) != null) return "msg2";
                if (byEmail(f.get("email")) != null) return "msg3";
                User user = newUser(f.get("mobile"), f.get("email"));
                user.password = f.get("password");
                user.signupCode = f.get("signupCode");
                return user.id;
            }
            case "users/checkMobile.php":
                return byMobile(f.get("mobile")) == null ? "msg1" : "msg2";
            case "users/checkEmail.php":
                return byEmail(f.get("email")) == null ? "msg1" : "msg2";
            case "users/forgetPassword.php": {
                User user = byMobile(f.get("mobile"));
                return user != null && user.email != null && user.email.equalsIgnoreCase(f.get("email")) ? "msg1" : "msg2";
            }
            case "users/getCode.php": {
                String code = randomCode(14);
                signupCodes.add(code);
                return Map.of("code", code);
            }
            case "users/fbLogin.php":
                return fbLogin(f);
            case "users/profile.php":
                return me == null ? Map.of() : profile(me);
            case "users/editProfile.php":
                return editProfile(me, f);
            case "users/imgUpload.php": {
                User user = users.get(f.get("userId"));
                Part file = parts.get("img");
                if (file == null) return "msg2";
                if (user == null) return "msg3";
                if (imageType(file.data) == null) return "msg5";
                user.img = storeImage("user" + user.id, file);
                return "msg1";
            }
            case "users/updateToken.php":
                if (me != null) me.token = f.get("token");
                return "";
            case "users/clearToken.php":
                if (me == null) return "error";
                me.token = null;
                return "ok";
            // groups
            case "usersGroups/userGroupsNew.php": {
                List<Object> list = new ArrayList<>();
                boolean owned = "1".equals(f.get("role"));
                for (Group group : groups.values()) {
                    if (me != null && (owned ? group.adminId.equals(me.id) : group.members.contains(me.id))) {
                        list.add(groupJson(group));
                    }
                }
                return list;
            }
            case "usersGroups/addGroup.php": {
                if (me == null) return "msg4";
                if (ownedGroups(me).size() >= Integer.parseInt(pkg(me.packageId).maxGroups)) {
                    return "You have reached the maximum number of groups of your package";
                }
                Group group = new Group();
                group.id = String.valueOf(nextGroupId++);
                group.name = f.get("groupName");
                group.adminId = me.id;
                do {
                    group.code = randomCode(6);
                } while (byCode(group.code) != null);
                group.qr = qrImage(group);
                groups.put(group.id, group);
                return group.id;
            }
            case "usersGroups/editGroup.php": {
                Group group = groups.get(f.get("groupId"));
                if (group == null || f.get("groupName") == null) return "error";
                group.name = f.get("groupName");
                return "ok";
            }
            case "usersGroups/joinGroup.php": {
                if (me == null) return "msg4";
                Group group = byCode(f.get("groupCode"));
                if (group == null) return "msg2";
                if (group.adminId.equals(me.id)) return "msg5";
                if (group.members.contains(me.id)) return "msg3";
                if (group.members.size() >= maxMembers(group)) return "msg6";
                group.members.add(me.id);
                return "msg1";
            }
            case "usersGroups/leaveGroup.php": {
                Group group = groups.get(f.get("groupId"));
                return group != null && group.members.remove(f.get("userId")) ? "OK" : "error";
            }
            case "usersGroups/removeMember.php": {
                Group group = groups.get(f.get("groupId"));
                if (group == null || !group.adminId.equals(f.get("adminId"))) return "error";
                return group.members.remove(f.get("userId")) ? "OK" : "error";
            }
            case "usersGroups/deleteGroup.php": {
                Group group = groups.get(f.get("groupId"));
                if (group == null || !group.adminId.equals(f.get("userId"))) return "error";
                groups.remove(group.id);
                return "OK";
            }
            case "usersGroups/groupImg.php": {
                Group group = groups.get(f.get("groupId"));
                Part file = parts.get("img");
                if (file == null) return "msg2";
                if (group == null) return "msg3";
                if (imageType(file.data) == null) return "msg5";
                group.img = storeImage("group" + group.id, file);
                return group.img;
            }
            case "usersGroups/groupMembers.php": {
                Group group = groups.get(f.get("groupId"));
                if (group == null) return Map.of();
                List<Object> members = new ArrayList<>();
                for (String id : group.members) members.add(memberJson(users.get(id)));
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("admin", memberJson(users.get(group.adminId)));
                reply.put("members", members);
                return reply;
            }
            case "usersGroups/groupsData.php": {
                List<Object> list = new ArrayList<>();
                for (Group group : groups.values()) {
                    if (me != null && (group.adminId.equals(me.id) || group.members.contains(me.id))) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("id", group.id);
                        item.put("name", group.name);
                        item.put("img", group.img);
                        list.add(item);
                    }
                }
                return list;
            }
            case "usersGroups/userMembers.php": {
                Group group = groups.get(f.get("groupId"));
                List<Object> list = new ArrayList<>();
                if (group == null) return list;
                for (String id : everyone(group)) {
                    if (!id.equals(f.get("userId"))) list.add(listEntry(users.get(id), group.code));
                }
                if (list.isEmpty()) {
                    Map<String, Object> invite = new LinkedHashMap<>();
                    invite.put("userId", "");
                    invite.put("groupCode", group.code);
                    list.add(invite);
                }
                return list;
            }
            case "usersGroups/usersList.php":
                return friends(me, false);
            case "usersGroups/friendsRestrections.php":
                return friends(me, true);
            // restrictions
            case "usersRestrictions/userSpeed.php":
                return me == null ? 0f : speedLimit(me.id);
            case "usersRestrictions/checkSpeed.php":
                if (me == null) return 0f;
                me.speed = parseFloat(f.get("speed"));
                return speedLimit(me.id);
            case "usersRestrictions/checkLocation.php":
                if (me != null) {
                    me.location = f.get("lat") + "," + f.get("lng");
                    me.locationTime = LocalDateTime.now().withNano(0).toString();
                }
                return "";
            case "speed/updateSpeed.php":
                if (me == null) return "error";
                me.location = f.get("lat") + "," + f.get("lng");
                me.locationTime = f.get("newTime");
                me.battery = f.get("battery");
                me.fakeLocation = Boolean.parseBoolean(f.get("fakeLocation"));
                return "OK";
            case "usersRestrictions/getRestriction.php": {
                Restriction r = restriction(f.get("userId"), f.get("adminId"), false);
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("id", r == null ? "" : r.id);
                reply.put("speed", r == null ? "" : r.speed);
                // In the order stored, as a table read without ORDER BY: not sorted by index.
                List<Fence> fences = r == null ? new ArrayList<>() : new ArrayList<>(r.fences);
                reply.put("geofince", fences);
                return reply;
            }
            case "usersRestrictions/addRestriction.php":
                return addRestriction(f);
            case "usersRestrictions/editRestriction.php": {
                for (Restriction r : restrictions) {
                    if (r.id.equals(f.get("restId")) && r.adminId.equals(f.get("adminId")) && r.userId.equals(f.get("userId"))
                            && "remove".equals(f.get("action"))
                            && r.fences.removeIf(fence -> fence.index.equals(f.get("index")))) {
                        return "OKX";
                    }
                }
                return "error";
            }
            // places
            case "usersPlaces/usersPlaces.php":
                return me == null ? List.of() : places.getOrDefault(me.id, List.of());
            case "places/addPlace.php": {
                if (me == null) return "error";
                Place place = new Place();
                place.name = f.get("name");
                place.lat = f.get("lat");
                place.lng = f.get("lng");
                places.computeIfAbsent(me.id, k -> new ArrayList<>()).add(place);
                return "OK";
            }
            // packages
            case "usersPackages/premium.php": {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("premium", me != null && me.premium);
                // A user who has had the trial or bought a package is offered no trial.
                reply.put("trailer", me != null && (me.trailer || me.purchased));
                return reply;
            }
            case "usersPackages/trailer.php":
                if (me == null || !me.trialAllowed) return "false";
                me.trialAllowed = false;
                setPackage(me.id, "6");
                me.trailer = true;
                return "true";
            case "usersPackages/packagesInfo.php":
                return me == null ? Map.of() : packagesInfo(me);
            case "packages/prices.php": {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("price", "");
                reply.put("discount", "0");
                Package pkg = pkg(f.get("packageId"));
                for (Price price : pkg == null ? List.<Price>of() : pkg.prices) {
                    if (price.months.equals(f.get("months"))) {
                        reply.put("price", "EGP".equalsIgnoreCase(f.get("currency")) ? price.EGP : price.USD);
                        reply.put("discount", price.discount);
                    }
                }
                return reply;
            }
            default:
                return null;
        }
    }

    private Object fbLogin(Map<String, String> f) {
        String fbId = f.get("fbId");
        User linked = null;
        for (User user : users.values()) if (fbId != null && fbId.equals(user.fbId)) linked = user;
        if (!f.containsKey("mobile")) return linked == null ? "msg1" : linked.id;
        if (linked != null) return linked.id;
        User user = byMobile(f.get("mobile"));
        if (user != null && user.fbId != null) return "msg2";
        if (user == null) {
            user = newUser(f.get("mobile"), f.get("email"));
            if (f.get("name") != null) {
                user.name = f.get("name");
                publishName(user);
            }
            user.img = f.get("imgURL");
        }
        user.fbId = fbId;
        return user.id;
    }

    private Object editProfile(User me, Map<String, String> f) {
        String index = f.get("index"), value = f.get("val");
        if (me == null || index == null || value == null) return "msg2";
        switch (index) {
            case "password":
                if (me.password != null && !me.password.equals(f.get("oldPassword"))) return "The old password is wrong";
                me.password = value;
                return "OK";
            case "email":
                User other = byEmail(value);
                if (other != null && other != me) return "msg2";
                me.email = value;
                return "msg1";
            case "name": me.name = value; publishName(me); return "msg1";
            case "address": me.address = value; return "msg1";
            case "job": me.job = value; return "msg1";
            case "relationship": me.relationship = value; return "msg1";
            default: return "msg2";
        }
    }

    private Object addRestriction(Map<String, String> f) {
        String userId = f.get("userId"), adminId = f.get("adminId");
        boolean allowed = false;
        for (Group group : groups.values()) {
            if (group.adminId.equals(adminId) && group.members.contains(userId)) allowed = true;
        }
        if (!allowed) return "error";
        if (f.containsKey("speed")) {
            restriction(userId, adminId, true).speed = f.get("speed");
            return "OK";
        }
        int index;
        try {
            index = Integer.parseInt(f.get("index"));
        } catch (NumberFormatException e) {
            return "error";
        }
        String[] data = String.valueOf(f.get("point")).split("#");
        if (index < 1 || index > 3 || f.get("place") == null || data[0].split(",").length != 2) return "error";
        Restriction r = restriction(userId, adminId, true);
        r.fences.removeIf(fence -> fence.index.equals(String.valueOf(index)));
        Fence fence = new Fence();
        fence.place = f.get("place");
        fence.point = data[0];
        fence.distance = data.length > 1 ? data[1].trim().split(" ")[0] : "0";
        fence.trigerr = data.length > 2 ? data[2] : "BOTH";
        fence.index = String.valueOf(index);
        r.fences.add(fence);
        return "OK";
    }

    private Restriction restriction(String userId, String adminId, boolean create) {
        for (Restriction r : restrictions) {
            if (r.userId.equals(userId) && r.adminId.equals(adminId)) return r;
        }
        if (!create) return null;
        Restriction r = new Restriction();
        r.id = String.valueOf(nextRestrictionId++);
        r.userId = userId;
        r.adminId = adminId;
        restrictions.add(r);
        return r;
    }

    /** The lowest speed limit any admin has set for the user, or 0 when there is none. */
    private float speedLimit(String userId) {
        float limit = 0;
        for (Restriction r : restrictions) {
            float speed = parseFloat(r.speed);
            if (r.userId.equals(userId) && speed > 0 && (limit == 0 || speed < limit)) limit = speed;
        }
        return limit;
    }

    /** Everyone sharing a group with the user (or, for adminOnly, the members of the user's own groups). */
    private List<Object> friends(User me, boolean adminOnly) {
        Map<String, Object> found = new LinkedHashMap<>();
        for (Group group : groups.values()) {
            if (me == null) break;
            boolean admin = group.adminId.equals(me.id);
            if (!admin && (adminOnly || !group.members.contains(me.id))) continue;
            for (String id : adminOnly ? group.members : everyone(group)) {
                if (!id.equals(me.id) && !found.containsKey(id)) found.put(id, listEntry(users.get(id), group.code));
            }
        }
        return new ArrayList<>(found.values());
    }

    private Map<String, Object> profile(User me) {
        Package pkg = pkg(me.packageId);
        int members = 0;
        for (Group group : ownedGroups(me)) members += group.members.size();
        Map<String, Object> userPackage = new LinkedHashMap<>();
        userPackage.put("id", pkg.id);
        userPackage.put("name", pkg.name);
        userPackage.put("price", parseFloat(pkg.price));
        userPackage.put("duration", Integer.parseInt(pkg.duration));
        userPackage.put("description", pkg.description);
        userPackage.put("maxGroups", Integer.parseInt(pkg.maxGroups));
        userPackage.put("userGroups", ownedGroups(me).size());
        userPackage.put("maxMembers", Integer.parseInt(pkg.maxMembers));
        userPackage.put("userMembers", members);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("user", me);
        reply.put("userPackage", userPackage);
        return reply;
    }

    private Map<String, Object> packagesInfo(User me) {
        Package current = pkg(me.packageId);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", current.id);
        info.put("name", current.name);
        info.put("description", current.description);
        info.put("duration", current.duration);
        info.put("expirationDate", me.expirationDate);
        info.put("maxGroups", current.maxGroups);
        info.put("maxMembers", current.maxMembers);
        info.put("price", current.price);
        info.put("USDPrice", current.USDPrice);
        info.put("purchased", me.purchased ? "1" : "0");
        List<Object> list = new ArrayList<>();
        for (Package pkg : packages) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", pkg.id);
            item.put("name", pkg.name);
            item.put("description", pkg.description);
            item.put("duration", pkg.duration);
            item.put("maxGroups", pkg.maxGroups);
            item.put("maxMembers", pkg.maxMembers);
            item.put("price", pkg.price);
            item.put("USDPrice", pkg.USDPrice);
            item.put("myPackage", pkg.id.equals(me.packageId) ? "1" : "0");
            list.add(item);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("currentPackage", info);
        reply.put("packages", list);
        return reply;
    }

    // ---- helpers ----

    private User newUser(String mobile, String email) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.mobile = mobile;
        user.email = email;
        users.put(user.id, user);
        return user;
    }

    private User byMobile(String mobile) {
        for (User user : users.values()) if (mobile != null && mobile.equals(user.mobile)) return user;
        return null;
    }

    private User byEmail(String email) {
        for (User user : users.values()) if (email != null && email.equalsIgnoreCase(user.email)) return user;
        return null;
    }

    private Group byCode(String code) {
        for (Group group : groups.values()) if (code != null && code.trim().equalsIgnoreCase(group.code)) return group;
        return null;
    }

    private List<Group> ownedGroups(User user) {
        List<Group> list = new ArrayList<>();
        for (Group group : groups.values()) if (group.adminId.equals(user.id)) list.add(group);
        return list;
    }

    private List<String> everyone(Group group) {
        List<String> ids = new ArrayList<>();
        ids.add(group.adminId);
        ids.addAll(group.members);
        return ids;
    }

    private Package pkg(String id) {
        for (Package pkg : packages) if (pkg.id.equals(id)) return pkg;
        return null;
    }

    private int maxMembers(Group group) {
        return Integer.parseInt(pkg(users.get(group.adminId).packageId).maxMembers);
    }

    private static String expiry(Package pkg) {
        return LocalDate.now().plusDays(Integer.parseInt(pkg.duration)).toString();
    }

    private Map<String, Object> groupJson(Group group) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", group.id);
        json.put("name", group.name);
        json.put("code", group.code);
        json.put("membersNo", String.valueOf(group.members.size()));
        json.put("maxMembers", String.valueOf(maxMembers(group)));
        json.put("img", group.img);
        json.put("admin", group.adminId);
        json.put("qr", group.qr);
        return json;
    }

    private Map<String, Object> memberJson(User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", user.id);
        json.put("name", user.name);
        json.put("img", user.img);
        json.put("email", user.email);
        json.put("mobile", user.mobile);
        json.put("address", user.address);
        json.put("gender", user.gender);
        json.put("relationship", user.relationship);
        json.put("job", user.job);
        json.put("birthdate", user.birthdate);
        json.put("LKL", user.location);
        json.put("LKD", user.locationTime);
        json.put("status", user.relationship);
        return json;
    }

    private Map<String, Object> listEntry(User user, String groupCode) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("mobile", user.mobile);
        json.put("userId", user.id);
        json.put("groupCode", groupCode);
        json.put("name", user.name);
        json.put("chatId", user.id);
        json.put("img", user.img);
        return json;
    }

    private String storeImage(String prefix, Part file) {
        String name = file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String stored = prefix + "-" + nextImage++ + "-" + name;
        images.put(stored, file.data);
        return url() + "images/" + stored;
    }

    /** The group's join code as a QR code, a PNG stored and served as an image; returns its address. */
    private String qrImage(Group group) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(group.code, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            String name = "qr-group" + group.id + ".png";
            images.put(name, png.toByteArray());
            return url() + "images/" + name;
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the user's name to Firestore's users/{id}, where the chat screens read it. */
    private static void publishName(User user) {
        FirebaseFirestore.getInstance().collection("users").document(user.id).set(Collections.singletonMap("name", user.name));
    }

    private synchronized byte[] image(String name) {
        return images.get(name);
    }

    /** The image's media type read from its first bytes, or null when it is not an image. */
    private static String imageType(byte[] d) {
        if (d == null || d.length < 12) return null;
        if ((d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if ((d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        if (d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[3] == 'F' && d[8] == 'W' && d[9] == 'E') return "image/webp";
        if (d[0] == 'B' && d[1] == 'M') return "image/bmp";
        return null;
    }

    private String randomCode(int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        return code.toString();
    }

    private static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
