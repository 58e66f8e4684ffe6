/*
 * Threads from the HTTPS executor, one thread per web socket, and the LAN and online loops all
 * read the data through the synchronized data() method. They share the concurrent session map and
 * socket list. start must finish before clients connect, because it writes the hosts and trust
 * files they use.
 */
package edge;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the EDGE cloud service and for EDGE devices on the LAN, which can't be had here.
 *
 * <ul>
 * <li>HTTPS on 127.0.0.1:443: the calls of the app's EDGEService, computed from the data file
 * (users, devices, who may reach them, which are online) and the tokens it hands out.</li>
 * <li>A web socket on 127.0.0.2:443 (legacy mode): answers each message with the online devices as
 * "box-SERIAL", and again when the online set changes.</li>
 * <li>UDP: each LAN device's JSON sent to port 8889 on this machine every two seconds.</li>
 * </ul>
 * The data file is read again when it changes. At start it writes, in its output folder, a hosts
 * file for the JVM (jdk.net.hosts.file) that points the service's names at this machine, and a
 * trust store for its own certificate (javax.net.ssl.trustStore, password "changeit").
 *
 * Run: EdgeStandIn DATA_FILE OUTPUT_DIR; it prints "ready" and stops when its input closes.
 */
public final class EdgeStandIn {
    static final String PASSWORD = "changeit";
    static final List<String> API_HOSTS = List.of("service-a.example", "service-b.example", "dev.service-b.example");
    static final List<String> SOCKET_HOSTS = List.of("client.service-a.example", "client.service-b.example",
            "devclient.service-b.example");
    private static final String API_ADDRESS = "127.0.0.1";
    private static final String SOCKET_ADDRESS = "127.0.0.2";
    private static final Pattern CUSTOMER_DEVICES = Pattern.compile("/device/(-?\\d+)/devices");

    private final Path dataFile;
    private final Gson gson = new Gson();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<OutputStream> sockets = new CopyOnWriteArrayList<>();
    private JsonObject data;
    private long dataModified = -1;
    private List<String> online = List.of();

    private static final class Session {
        final JsonObject user;
        final long expires;

        Session(JsonObject user, long expires) {
            this.user = user;
            this.expires = expires;
        }
    }

    EdgeStandIn(Path dataFile) {
        this.dataFile = dataFile;
    }

    public static void main(String[] args) throws Exception {
        EdgeStandIn standIn = new EdgeStandIn(Path.of(args[0]));
        standIn.start(Path.of(args[1]));
        System.out.println("ready");
        System.out.flush();
        while (System.in.read() != -1) {
            // runs until its input closes
        }
        System.exit(0);
    }

    void start(Path dir) throws Exception {
        JsonObject first = data();
        Set<String> apiHosts = new LinkedHashSet<>(API_HOSTS);
        Set<String> socketHosts = new LinkedHashSet<>(SOCKET_HOSTS);
        for (JsonElement e : first.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            addHost(apiHosts, user, "subDestination");
            addHost(apiHosts, user, "remoteDestination");
            addHost(socketHosts, user, "newSubDestination");
        }
        Files.createDirectories(dir);
        StringBuilder hosts = new StringBuilder("127.0.0.1 localhost\n");
        apiHosts.forEach(h -> hosts.append(API_ADDRESS).append(' ').append(h).append('\n'));
        socketHosts.forEach(h -> hosts.append(SOCKET_ADDRESS).append(' ').append(h).append('\n'));
        // The certificate is made again only for other hosts: a client may hold the trust store.
        Path hostsFile = dir.resolve("hosts");
        boolean same = Files.exists(hostsFile) && Files.readString(hostsFile).contentEquals(hosts)
                && Files.exists(dir.resolve("edge.p12")) && Files.exists(dir.resolve("trust.p12"));
        Files.writeString(hostsFile, hosts);

        Set<String> names = new LinkedHashSet<>(apiHosts);
        names.addAll(socketHosts);
        SSLContext tls = certificate(dir, names, !same);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(API_ADDRESS, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        ServerSocket socketServer = tls.getServerSocketFactory().createServerSocket(443, 50,
                InetAddress.getByName(SOCKET_ADDRESS));
        daemon(() -> {
            while (true) {
                Socket socket = socketServer.accept();
                daemon(() -> webSocket(socket));
            }
        });
        daemon(this::broadcastLan);
        daemon(this::watchOnline);
    }

    private static void addHost(Set<String> hosts, JsonObject user, String key) {
        if (user.has(key) && !user.get(key).isJsonNull()) {
            hosts.add(user.get(key).getAsString());
        }
    }

    /** A key pair whose certificate names every host, and a trust store holding that certificate. */
    private static SSLContext certificate(Path dir, Set<String> names, boolean make) throws Exception {
        Path keys = dir.resolve("edge.p12");
        if (make) {
            Path trust = dir.resolve("trust.p12");
            Path cert = dir.resolve("edge.cer");
            Files.deleteIfExists(keys);
            Files.deleteIfExists(trust);
            String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            String san = "SAN=dns:" + String.join(",dns:", names);
            run(keytool, "-genkeypair", "-alias", "edge", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=EDGE stand-in", "-ext", san, "-keystore", keys.toString(), "-storetype", "PKCS12",
                    "-storepass", PASSWORD, "-keypass", PASSWORD);
            run(keytool, "-exportcert", "-alias", "edge", "-keystore", keys.toString(), "-storepass", PASSWORD,
                    "-file", cert.toString());
            run(keytool, "-importcert", "-noprompt", "-alias", "edge", "-file", cert.toString(), "-keystore",
                    trust.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + ": " + out);
        }
    }

    private interface Task {
        void run() throws Exception;
    }

    private static void daemon(Task task) {
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (Exception e) {
                if (!(e instanceof IOException)) {
                    e.printStackTrace();
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** The data file, read again when it has changed; one caught half written is read later. */
    synchronized JsonObject data() throws IOException {
        long modified = Files.getLastModifiedTime(dataFile).toMillis() ^ Files.size(dataFile);
        if (data == null || modified != dataModified) {
            JsonElement read = new JsonParser().parse(Files.readString(dataFile));
            if (read.isJsonObject() || data == null) {
                data = read.getAsJsonObject();
                dataModified = modified;
            }
        }
        return data;
    }

    // ---- REST ----

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        Object body;
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            if (method.equals("POST") && path.equals("/login")) {
                JsonObject credential = new JsonParser().parse(read(exchange)).getAsJsonObject();
                JsonObject user = findUser(credential, host);
                status = user == null ? 401 : 200;
                body = user == null ? error("wrong username or password") : signIn(user);
            } else {
                Session session = session(exchange.getRequestHeaders().getFirst("Authorization"));
                if (session == null) {
                    status = 401;
                    body = error("unknown or expired token");
                } else {
                    Object answer = answer(method, path, session, exchange);
                    status = answer == null ? 403 : answer instanceof JsonObject ? 404 : 200;
                    body = answer == null ? error("not allowed") : answer;
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            body = error(String.valueOf(e.getMessage()));
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer of an authorised call: null when the user may not make it, a JsonObject for none. */
    private Object answer(String method, String path, Session session, HttpExchange exchange) throws IOException {
        JsonObject user = session.user;
        if (method.equals("GET") && path.equals("/refresh")) {
            sessions.values().remove(session);
            return signIn(user).get("token").getAsString();
        }
        if (method.equals("GET") && path.equals("/device/connection-list")) {
            return onlineBoxes();
        }
        if (method.equals("GET") && path.equals("/device/all")) {
            return hasRole(user, "Super") || hasRole(user, "Tech Support") ? devices(d -> true) : null;
        }
        Matcher customer = CUSTOMER_DEVICES.matcher(path);
        if (method.equals("GET") && customer.matches()) {
            int id = Integer.parseInt(customer.group(1));
            boolean own = user.get("customer_id").getAsInt() == id;
            return own || hasRole(user, "Super") ? devices(d -> d.get("customer_id").getAsInt() == id) : null;
        }
        if (method.equals("POST") && path.equals("/device/getDevicesByPrivilege")) {
            JsonObject request = new JsonParser().parse(read(exchange)).getAsJsonObject();
            int userId = request.get("userId").getAsInt();
            String privilege = request.get("privilege").getAsString();
            if (userId != user.get("id").getAsInt()) {
                return null;
            }
            return devices(d -> d.has("privileges") && d.getAsJsonObject("privileges").has(privilege)
                    && d.getAsJsonObject("privileges").getAsJsonArray(privilege).contains(request.get("userId")));
        }
        return error("no such call: " + method + " " + path);
    }

    private JsonObject findUser(JsonObject credential, String host) throws IOException {
        for (JsonElement e : data().getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            boolean here = !user.has("hosts") || user.getAsJsonArray("hosts").contains(new JsonPrimitive(host));
            if (here && user.get("username").equals(credential.get("username"))
                    && user.get("password").equals(credential.get("password"))) {
                return user;
            }
        }
        return null;
    }

    /** The user's JSON as the service answers it, with a new token. */
    private JsonObject signIn(JsonObject user) throws IOException {
        String token = UUID.randomUUID().toString();
        long lifetime = data().get("tokenLifetimeSeconds").getAsLong() * 1000;
        sessions.put(token, new Session(user, System.currentTimeMillis() + lifetime));
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        answer.remove("hosts");
        answer.addProperty("token", token);
        return answer;
    }

    private Session session(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        Session session = sessions.get(authorization.substring("Bearer ".length()));
        return session != null && session.expires > System.currentTimeMillis() ? session : null;
    }

    private static boolean hasRole(JsonObject user, String role) {
        return user.getAsJsonArray("user_roles").contains(new JsonPrimitive(role));
    }

    private interface DeviceFilter {
        boolean test(JsonObject device);
    }

    private JsonArray devices(DeviceFilter filter) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("devices")) {
            JsonObject device = e.getAsJsonObject();
            if (filter.test(device)) {
                JsonObject answer = device.deepCopy();
                answer.remove("online");
                answer.remove("privileges");
                list.add(answer);
            }
        }
        return list;
    }

    private List<String> onlineSerials() throws IOException {
        List<String> list = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("devices")) {
            JsonObject device = e.getAsJsonObject();
            if (device.has("online") && device.get("online").getAsBoolean()) {
                list.add(device.get("device_serial_number").getAsString());
            }
        }
        return list;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    // ---- web socket (RFC 6455, text frames) ----

    private void webSocket(Socket socket) throws Exception {
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            String key = null;
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (key == null) {
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            sockets.add(out);
            try {
                while (true) {
                    int first = in.readUnsignedByte();
                    int second = in.readUnsignedByte();
                    long length = second & 0x7f;
                    if (length == 126) {
                        length = in.readUnsignedShort();
                    } else if (length == 127) {
                        length = in.readLong();
                    }
                    byte[] mask = new byte[4];
                    if ((second & 0x80) != 0) {
                        in.readFully(mask);
                    }
                    byte[] payload = new byte[(int) length];
                    in.readFully(payload);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                    int opcode = first & 0x0f;
                    if (opcode == 8) {
                        send(out, 8, payload);
                        return;
                    } else if (opcode == 9) {
                        send(out, 10, payload);
                    } else if (opcode == 1) {
                        send(out, 1, onlineMessage());
                    }
                }
            } finally {
                sockets.remove(out);
            }
        }
    }

    /** A header line, read byte by byte so that no frame after the handshake is taken with it. */
    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.readUnsignedByte()) != '\n'; ) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private byte[] onlineMessage() throws IOException {
        return gson.toJson(onlineBoxes()).getBytes(StandardCharsets.UTF_8);
    }

    /** The online devices as the service names them, "box-SERIAL". */
    private List<String> onlineBoxes() throws IOException {
        List<String> list = new ArrayList<>();
        onlineSerials().forEach(serial -> list.add("box-" + serial));
        return list;
    }

    private static void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xff);
            }
            out.write(payload);
            out.flush();
        }
    }

    /** Pushes the online devices to every open web socket when the set changes. */
    private void watchOnline() throws Exception {
        while (true) {
            List<String> now = onlineSerials();
            if (!now.equals(online)) {
                online = now;
                byte[] message = onlineMessage();
                for (OutputStream out : sockets) {
                    try {
                        send(out, 1, message);
                    } catch (IOException e) {
                        sockets.remove(out);
                    }
                }
            }
            Thread.sleep(500);
        }
    }

    // ---- LAN ----

    private void broadcastLan() throws Exception {
        try (DatagramSocket socket = new DatagramSocket()) {
            InetAddress here = InetAddress.getByName("127.0.0.1");
            while (true) {
                JsonArray lan = data().has("lan") ? data().getAsJsonArray("lan") : new JsonArray();
                for (JsonElement device : lan) {
                    byte[] bytes = gson.toJson(device).getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(bytes, bytes.length, here, 8889));
                }
                Thread.sleep(2000);
            }
        }
    }
}
