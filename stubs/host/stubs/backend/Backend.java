// Backend: a local HTTPS stand-in for the app's cloud backend, used by the tests (Robolectric, same JVM) and by the
// start command. stubs/hosts points every host name below at 127.0.0.1, and the certificate made by
// stubs/make-certs.sh covers them all. All state is in memory; every answer is computed from it.
// Served on 127.0.0.1:7443 and 127.0.0.1:443 (the same handler; routed by the Host name and the path):
//   POST   login.server.example   /v1/users/login
//   POST   www.backend.example    /v1/users
//   POST   portal.vendor.example  /v1/users/verify
//   POST   portal.vendor.example  /v1/users/password/reset
//   GET    things.example         /aws/v1/{project_id}/things                 (these need header X-Auth-B = token)
//   POST   things.example         /aws/v1/{project_id}/things
//   PUT    things.example         /aws/v1/{project_id}/things/{id}
//   DELETE things.example         /aws/v1/{project_id}/things/{id}
//   GET    things.example         /aws/v1/{project_id}/devices
//   GET    things.example         /aws/v1/{project_id}/devices/{mac}
//   PUT    things.example         /aws/v1/{project_id}/devices/{mac}
//   GET    things.example         /aws/v1/{project_id}/devices/{mac}/history?start=&end=
//   GET    things.example         /aws/v1/{project_id}/subscriptions
//   PUT    things.example         /aws/v1/{project_id}/subscriptions
//   DELETE things.example         /aws/v1/{project_id}/subscriptions/{arn}
//   POST   things.example         /aws/v1/gateways/{wifi_mac}/readings        (no token: what a gateway posts)
//   POST   api.vendor.example     /agreement
//   POST   service.vendor.example /lanch
//   POST   media.vendor.example   /lanch
//   GET    media.vendor.example   /splash.png
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class Backend {
    private static final int[] PORTS = {7443, 443};
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Duration ONLINE_WINDOW = Duration.ofMinutes(10);
    private static final DateTimeFormatter UTC =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    private static final Pattern MOBILE = Pattern.compile("\\+?[0-9]{6,15}");
    private static final String PENDING = "PendingConfirmation";
    private static final double[] DEFAULT_LIMITS = {-10, 50, 10, 90}; // temperature min/max, humidity min/max

    private static final class User {
        String password;
        String projectId;
        boolean disabled;
    }

    private static final class Thing {
        String id, name, description, wifiAddr, etherAddr;
        Instant heard;
    }

    private record Reading(String mac, String name, double temperature, double humidity, String battery,
                           Instant time, String thing) {
    }

    private static final class Subscription {
        String kind, address, arn; // kind is "email" or "mobile"
    }

    private static final class Project {
        final Map<String, Thing> things = new LinkedHashMap<>();
        final Map<String, List<Reading>> readings = new LinkedHashMap<>(); // by sensor mac
        final Map<String, double[]> limits = new HashMap<>();              // by sensor mac
        final List<Subscription> subscriptions = new ArrayList<>();
    }

    private record Answer(int status, String type, byte[] body) {
    }

    /** A request the stand-in refuses: answered as {"message": ...} with this status. */
    private static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<String, User> users = new HashMap<>();        // by lower-case email
    private final Map<String, String> tokens = new HashMap<>();     // token -> project id
    private final Map<String, Project> projects = new HashMap<>();
    private final Map<String, String> mailboxes = new HashMap<>();  // email -> last code or password mailed
    private final Map<String, String> codes = new HashMap<>();      // email -> verification code not yet used
    private final Map<Integer, String[]> agreements = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final Random random = new SecureRandom();
    /**
     * The image served at GET /splash.png is a generated 64×64 square of one colour.
     * setSplashImageUrl changes only the URL that /lanch returns, never these bytes.
     */
    private final byte[] splashPng = solidPng(new Color(0x2E7D32));
    private String splashImageUrl = "https://media.vendor.example/splash.png";
    private int lastId;
    private final List<HttpsServer> servers = new ArrayList<>();
    private ExecutorService executor;

    private Backend() {
        agreements.put(0, new String[]{"Privacy Agreement", "How the app handles your data (local stand-in text)."});
        agreements.put(1, new String[]{"User Agreement", "The terms of use of the app (local stand-in text)."});
    }

    // ---- start and stop

    /** Binds 127.0.0.1:7443 and 127.0.0.1:443 with the key in system property stubs.keystore; throws if it cannot. */
    public static Backend start() {
        Backend backend = new Backend();
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs/backend.p12"))) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            backend.executor = Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            });
            for (int port : PORTS) {
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(tls));
                server.setExecutor(backend.executor);
                server.createContext("/", backend::handle);
                server.start();
                backend.servers.add(server);
            }
        } catch (Exception e) {
            backend.stop();
            throw new IllegalStateException("backend stand-in cannot start: " + e, e);
        }
        return backend;
    }

    /** Unbinds both ports. */
    public synchronized void stop() {
        for (HttpsServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    // ---- Java API for tests and the start command

    /** Registers a user (as the sign-up endpoint does) and returns its project id. */
    public synchronized String addUser(String email, String password) {
        return signUp(email, password);
    }

    public synchronized void disableUser(String email) {
        user(email).disabled = true;
    }

    /** The last verification code or temporary password "mailed" to that address, or null. */
    public synchronized String mailbox(String email) {
        return mailboxes.get(key(email));
    }

    public synchronized String password(String email) {
        return user(email).password;
    }

    public synchronized String projectOf(String email) {
        return user(email).projectId;
    }

    /** Adds a gateway to the project (as POST /things does) and returns its id. */
    public synchronized String addThing(String projectId, String name, String description, String wifiMac, String bleMac) {
        return addThing(project(projectId), name, description, wifiMac, bleMac).id;
    }

    public synchronized List<Map<String, Object>> things(String projectId) {
        return thingList(project(projectId));
    }

    /** Stores one reading as the gateway with that Wi-Fi MAC would post it (time null = now). */
    public synchronized void report(String wifiMac, String sensorMac, String sensorName, double temperature,
                                    double humidity, String battery, Instant time) {
        store(wifiMac, List.of(new Reading(macKey(sensorMac), sensorName, temperature, humidity, battery,
                time == null ? Instant.now() : time, null)));
    }

    public synchronized Map<String, Object> thresholds(String projectId, String mac) {
        return thresholdJson(projectId, macKey(mac), limits(project(projectId), macKey(mac)));
    }

    /** Emails and mobiles; each map has "email" or "mobile" plus "subscriptionArn". */
    public synchronized List<Map<String, Object>> subscriptions(String projectId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Subscription s : project(projectId).subscriptions) {
            list.add(map(s.kind, s.address, "subscriptionArn", s.arn));
        }
        return list;
    }

    /** Confirms a pending email subscription (as clicking the mailed link would) and returns its new ARN. */
    public synchronized String confirm(String projectId, String address) {
        for (Subscription s : project(projectId).subscriptions) {
            if (s.address.equalsIgnoreCase(address) && s.arn.equals(PENDING)) {
                s.arn = arn(projectId);
                return s.arn;
            }
        }
        throw new IllegalArgumentException("no pending subscription for " + address);
    }

    public synchronized void setAgreement(int type, String title, String content) {
        agreements.put(type, new String[]{title, content});
    }

    public synchronized void setSplashImageUrl(String url) {
        splashImageUrl = url;
    }

    public synchronized String splashImageUrl() {
        return splashImageUrl;
    }

    /** "METHOD host path" of every request served, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Answer answer;
            synchronized (this) {
                requests.add(method + " " + host + " " + path);
                try {
                    answer = route(method, host, path, exchange.getRequestURI().getRawQuery(),
                            exchange.getRequestHeaders().getFirst("X-Auth-B"), body);
                } catch (Failure f) {
                    answer = json(f.status, map("message", f.getMessage()));
                }
            }
            exchange.getResponseHeaders().set("Content-Type", answer.type);
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(answer.status, answer.body.length);
            exchange.getResponseBody().write(answer.body);
        } finally {
            exchange.close();
        }
    }

    private Answer route(String method, String host, String path, String query, String token, byte[] raw) {
        boolean post = method.equals("POST");
        JSONObject body = parse(raw);
        switch (host) {
            case "login.server.example" -> {
                if (post && path.equals("/v1/users/login")) return login(body);
            }
            case "www.backend.example" -> {
                if (post && path.equals("/v1/users")) {
                    signUp(body.getString("email"), body.getString("password"));
                    return json(200, map("message", "User created"));
                }
            }
            case "portal.vendor.example" -> {
                if (post && path.equals("/v1/users/verify")) return verify(body);
                if (post && path.equals("/v1/users/password/reset")) return reset(body);
            }
            case "things.example" -> {
                if (path.startsWith("/aws/v1/")) return things(method, path.substring(8).split("/"), query, token, body);
            }
            case "api.vendor.example" -> {
                if (post && path.equals("/agreement")) return agreement(body);
            }
            case "service.vendor.example", "media.vendor.example" -> {
                if (post && path.equals("/lanch")) return lanch(body);
                if (host.startsWith("media.") && method.equals("GET") && path.equals("/splash.png")) {
                    return new Answer(200, "image/png", splashPng);
                }
            }
            default -> {
            }
        }
        throw new Failure(404, "Not found");
    }

    /** Routes under /aws/v1/: the gateways' readings, else the project's data (token needed). */
    private Answer things(String method, String[] seg, String query, String token, JSONObject body) {
        if (method.equals("POST") && seg.length == 3 && seg[0].equals("gateways") && seg[2].equals("readings")) {
            return json(200, map("stored", store(seg[1], readings(body))));
        }
        String projectId = seg[0];
        if (token == null || !projectId.equals(tokens.get(token))) {
            throw new Failure(401, "Unauthorized");
        }
        Project project = projects.get(projectId);
        String arg = seg.length > 2 ? seg[2] : null; // the {id}, {mac} or {arn} of the path
        String[] shape = seg.clone();
        if (shape.length > 2) shape[2] = "*";
        switch (method + " " + String.join("/", Arrays.copyOfRange(shape, 1, shape.length))) {
            case "GET things":
                return json(200, map("things", thingList(project)));
            case "POST things":
                return json(200, thingJson(addThing(project, body.getString("name"), body.getString("description"),
                        body.getString("wifi_addr"), body.getString("ether_addr"))));
            case "PUT things/*": {
                Thing thing = thing(project, arg);
                String description = body.getString("description");
                if (description == null || description.isEmpty()) throw new Failure(400, "Description is required");
                thing.description = description;
                return json(200, thingJson(thing));
            }
            case "DELETE things/*":
                project.things.remove(thing(project, arg).id);
                return json(200, map());
            case "GET devices":
                return json(200, map("devices", devices(project)));
            case "GET devices/*":
                if (!project.readings.containsKey(macKey(arg))) throw new Failure(404, "Device not found");
                return json(200, thresholdJson(projectId, macKey(arg), limits(project, macKey(arg))));
            case "PUT devices/*": {
                double[] limits = new double[4];
                String[] names = {"temperatureMin", "temperatureMax", "humidityMin", "humidityMax"};
                for (int i = 0; i < 4; i++) {
                    Double value = body.getDouble(names[i]);
                    if (value == null) throw new Failure(400, names[i] + " is required");
                    limits[i] = value;
                }
                if (limits[0] > limits[1] || limits[2] > limits[3]) throw new Failure(400, "Minimum is above maximum");
                project.limits.put(macKey(arg), limits);
                return json(200, thresholdJson(projectId, macKey(arg), limits));
            }
            case "GET devices/*/history":
                return json(200, history(project, macKey(arg), query));
            case "GET subscriptions": {
                List<Map<String, Object>> emails = new ArrayList<>();
                List<Map<String, Object>> mobiles = new ArrayList<>();
                for (Subscription s : project.subscriptions) {
                    (s.kind.equals("email") ? emails : mobiles).add(map(s.kind, s.address, "subscriptionArn", s.arn));
                }
                return json(200, map("emails", emails, "mobiles", mobiles));
            }
            case "PUT subscriptions":
                return json(200, map("subscriptionArn", subscribe(projectId, project, body)));
            case "DELETE subscriptions/*":
                if (arg.equals(PENDING) || !project.subscriptions.removeIf(s -> s.arn.equals(arg))) {
                    throw new Failure(404, "Subscription not found");
                }
                return json(200, map());
            default:
                throw new Failure(404, "Not found");
        }
    }

    // ---- users

    private Answer login(JSONObject body) {
        User user = users.get(key(body.getString("email")));
        if (user == null || !user.password.equals(body.getString("password"))) {
            throw new Failure(400, "Incorrect email or password");
        }
        if (user.disabled) throw new Failure(403, "User is disabled");
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.projectId);
        return json(200, map("token", token, "project_id", user.projectId));
    }

    private String signUp(String email, String password) {
        if (email == null || !EMAIL.matcher(email).matches()) throw new Failure(400, "Email is invalid.");
        if (users.containsKey(key(email))) throw new Failure(409, "Email already exists.");
        if (password == null || password.isEmpty()) throw new Failure(400, "Password is required.");
        User user = new User();
        user.password = password;
        user.projectId = "p" + (++lastId);
        users.put(key(email), user);
        projects.put(user.projectId, new Project());
        return user.projectId;
    }

    private Answer verify(JSONObject body) {
        String email = key(body.getString("email"));
        if (!users.containsKey(email)) throw new Failure(404, "User not found");
        // No mail is sent here. The six-digit code is only stored in codes, for reset to check,
        // and in mailboxes, for mailbox() to return to a test.
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(email, code);
        mailboxes.put(email, code);
        return json(200, map());
    }

    private Answer reset(JSONObject body) {
        String email = key(body.getString("email"));
        String code = codes.get(email);
        if (code == null || !code.equals(body.getString("verifyCode"))) {
            throw new Failure(400, "Verification code is wrong");
        }
        codes.remove(email);
        // The new password is a random base-36 string that is never mailed. It replaces the old
        // password at once and is readable only through mailbox() or password().
        String password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        users.get(email).password = password;
        mailboxes.put(email, password);
        return json(200, map());
    }

    private User user(String email) {
        User user = users.get(key(email));
        if (user == null) throw new IllegalArgumentException("unknown user " + email);
        return user;
    }

    // ---- things, readings, thresholds

    private Thing addThing(Project project, String name, String description, String wifiAddr, String etherAddr) {
        if (name == null || name.isEmpty() || wifiAddr == null || wifiAddr.isEmpty()) {
            throw new Failure(400, "name and wifi_addr are required");
        }
        for (Thing t : project.things.values()) {
            if (t.name.equals(name) || (etherAddr != null && !macKey(etherAddr).isEmpty()
                    && macKey(etherAddr).equals(macKey(t.etherAddr)))) {
                throw new Failure(409, "Thing already exists");
            }
        }
        Thing thing = new Thing();
        thing.id = "t" + (++lastId);
        thing.name = name;
        thing.description = description == null ? "" : description;
        thing.wifiAddr = wifiAddr;
        thing.etherAddr = etherAddr == null ? "" : etherAddr;
        project.things.put(thing.id, thing);
        return thing;
    }

    private static Thing thing(Project project, String id) {
        Thing thing = project.things.get(id);
        if (thing == null) throw new Failure(404, "Thing not found");
        return thing;
    }

    private static List<Map<String, Object>> thingList(Project project) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Thing thing : project.things.values()) {
            list.add(thingJson(thing));
        }
        return list;
    }

    private static Map<String, Object> thingJson(Thing t) {
        boolean online = t.heard != null && t.heard.isAfter(Instant.now().minus(ONLINE_WINDOW));
        return map("id", t.id, "name", t.name, "description", t.description, "status", online ? 1 : 0,
                "wifi_addr", t.wifiAddr, "ether_addr", t.etherAddr);
    }

    private static List<Reading> readings(JSONObject body) {
        JSONArray array = body.getJSONArray("readings");
        if (array == null) throw new Failure(400, "readings are required");
        List<Reading> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject r = array.getJSONObject(i);
            Double temperature = r.getDouble("temperature");
            Double humidity = r.getDouble("humidity");
            if (r.getString("mac") == null || temperature == null || humidity == null) {
                throw new Failure(400, "mac, temperature and humidity are required");
            }
            String time = r.getString("time");
            list.add(new Reading(macKey(r.getString("mac")), r.getString("name"), temperature, humidity,
                    r.getString("battery"), time == null ? Instant.now() : instant(time), null));
        }
        return list;
    }

    /** Stores readings for the project of the gateway with that Wi-Fi MAC; returns how many. */
    private int store(String wifiMac, List<Reading> readings) {
        for (Project project : projects.values()) {
            for (Thing thing : project.things.values()) {
                if (macKey(thing.wifiAddr).equals(macKey(wifiMac))) {
                    for (Reading r : readings) {
                        project.readings.computeIfAbsent(r.mac, mac -> new ArrayList<>()).add(new Reading(
                                r.mac, r.name, r.temperature, r.humidity, r.battery, r.time, thing.description));
                    }
                    thing.heard = Instant.now();
                    return readings.size();
                }
            }
        }
        throw new Failure(404, "Gateway not found");
    }

    private static List<Map<String, Object>> devices(Project project) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<Reading>> entry : project.readings.entrySet()) {
            Reading r = entry.getValue().stream().max(Comparator.comparing(Reading::time)).orElseThrow();
            double[] l = limits(project, r.mac);
            boolean hot = r.temperature < l[0] || r.temperature > l[1];
            boolean wet = r.humidity < l[2] || r.humidity > l[3];
            String status = hot && wet ? "温湿度超过阈值" : hot ? "温度超过阈值" : wet ? "湿度超过阈值" : "正常范围";
            list.add(map("mac", r.mac, "name", r.name, "temperature", r.temperature, "humidity", r.humidity,
                    "battery", r.battery, "time", UTC.format(r.time), "thing", r.thing, "thresholdStatus", status));
        }
        return list;
    }

    private static Map<String, Object> history(Project project, String mac, String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        if (params.get("start") == null || params.get("end") == null) throw new Failure(400, "start and end are required");
        Instant start = instant(params.get("start"));
        Instant end = instant(params.get("end"));
        List<Map<String, Object>> data = new ArrayList<>();
        project.readings.getOrDefault(mac, List.of()).stream()
                .filter(r -> !r.time.isBefore(start) && !r.time.isAfter(end))
                .sorted(Comparator.comparing(Reading::time))
                .forEach(r -> data.add(map("time", UTC.format(r.time), "temperature", r.temperature,
                        "humidity", r.humidity)));
        return map("device", mac, "start", UTC.format(start), "end", UTC.format(end), "data", data);
    }

    private static double[] limits(Project project, String mac) {
        return project.limits.getOrDefault(mac, DEFAULT_LIMITS);
    }

    private static Map<String, Object> thresholdJson(String projectId, String mac, double[] l) {
        return map("project_id", projectId, "device", mac, "temperatureMin", l[0], "temperatureMax", l[1],
                "humidityMin", l[2], "humidityMax", l[3]);
    }

    // ---- subscriptions

    private String subscribe(String projectId, Project project, JSONObject body) {
        String kind = body.containsKey("email") ? "email" : body.containsKey("mobile") ? "mobile" : null;
        if (kind == null) throw new Failure(400, "email or mobile is required");
        String address = body.getString(kind);
        if (kind.equals("email") && (address == null || !EMAIL.matcher(address).matches())) {
            throw new Failure(500, "Invalid parameter: Email address");
        }
        if (kind.equals("mobile") && (address == null || !MOBILE.matcher(address).matches())) {
            throw new Failure(400, "Invalid parameter: PhoneNumber");
        }
        for (Subscription s : project.subscriptions) {
            if (s.kind.equals(kind) && s.address.equalsIgnoreCase(address)) throw new Failure(409, "Already subscribed");
        }
        Subscription s = new Subscription();
        s.kind = kind;
        s.address = address;
        s.arn = kind.equals("email") ? PENDING : arn(projectId); // SMS subscriptions need no confirmation
        project.subscriptions.add(s);
        return s.arn;
    }

    private static String arn(String projectId) {
        // The layout follows the SNS subscription ARN (partition, service, region, account, topic,
        // id), but "local" fills the region field and the project id fills the account field. The
        // topic is always "alarm".
        return "arn:aws:sns:local:" + projectId + ":alarm:" + UUID.randomUUID();
    }

    // ---- agreements and splash

    private Answer agreement(JSONObject body) {
        Integer type = body.getInteger("type");
        String[] text = type == null ? null : agreements.get(type);
        if (text == null) throw new Failure(400, "Unknown agreement type");
        return json(200, map("type", type, "title", text[0], "content", text[1]));
    }

    private Answer lanch(JSONObject body) {
        if (!"sens".equals(body.getString("app"))) return json(400, map("code", 1, "data", null, "msg", "unknown app"));
        return json(200, map("code", 0, "data", splashImageUrl, "msg", "ok"));
    }

    private static byte[] solidPng(Color colour) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- small helpers

    private Project project(String projectId) {
        Project project = projects.get(projectId);
        if (project == null) throw new IllegalArgumentException("unknown project " + projectId);
        return project;
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    /** A MAC as upper-case hex digits without separators, so "c0:a1:..." and "C0A1..." match. */
    private static String macKey(String mac) {
        return mac == null ? "" : mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.ROOT);
    }

    private static Instant instant(String text) {
        try {
            return Instant.parse(text);
        } catch (DateTimeParseException e) {
            throw new Failure(400, "Bad time: " + text);
        }
    }

    private static JSONObject parse(byte[] raw) {
        if (raw.length == 0) return new JSONObject();
        try {
            JSONObject body = JSON.parseObject(new String(raw, StandardCharsets.UTF_8));
            return body == null ? new JSONObject() : body;
        } catch (JSONException | ClassCastException e) {
            throw new Failure(400, "Bad JSON");
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Answer json(int status, Object value) {
        String text = JSON.toJSONString(value, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
        return new Answer(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
