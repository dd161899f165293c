/*
 * Server replacement: a small working stand-in for the school's server and its S3 file store, which
 * cannot be had here. The app reaches it through the proxy setting (http(s).proxyHost/Port): the app's
 * server and S3 over HTTPS, through a CONNECT tunnel to this server's TLS side, whose key (made by
 * build/tls.sh for both hosts) the system property school.keystore names; a plain HTTP request line
 * carries the absolute URL. It answers both from its data file
 * (stubs/data/school.json) and its files (stubs/data/files). Changes the app makes (seen flags,
 * replies, passwords, uploads) are kept in memory for the server's life.
 *
 * Run: java -cp <classpath> -Dschool.keystore=target/school-server.p12 schoolserver.SchoolServer [port] [data file]
 */
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SchoolServer {

    /** How the server writes and reads dates with a time (CreatedOn, seen dates). */
    static final String DATE_TIME = "yyyy-MM-dd hh:mm a";

    /** One endpoint of the app's server. */
    public interface Route {
        JsonObject handle(Request request);
    }

    /** A group of endpoints; each area of the app has one. */
    public interface Routes {
        void register(SchoolServer server);
    }

    private static final Routes[] AREAS = {
            new AttendanceRoutes(),
            new ObservationRoutes(),
            new ProfileRoutes(),
            new SchoolInfoRoutes(),
            new LoginRoutes(),
            new AssignmentRoutes(),
            new NotificationRoutes(),
            new ActionRoutes(),
            new ConversationRoutes(),
            new GalleryRoutes(),
            new SyncRoutes(),
            new CalendarRoutes(),
            new SearchRoutes(),
    };

    private final ServerSocket proxy;
    private final HttpServer http;
    private final HttpsServer https;
    private final File dataFile;
    private final File filesDir;
    private final JsonObject data;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private String fileCutMidway;

    public SchoolServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        this.filesDir = new File(dataFile.getParentFile(), "files");
        this.data = new JsonParser().parse(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (Routes area : AREAS) {
            area.register(this);
        }
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::exchange);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", this::exchange);
    }

    public static SchoolServer start(int port, File dataFile) throws IOException {
        SchoolServer server = new SchoolServer(port, dataFile);
        server.http.start();
        server.https.start();
        Thread accepting = new Thread(server::accept, "school-proxy");
        accepting.setDaemon(true);
        accepting.start();
        return server;
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
            // already closed
        }
        http.stop(0);
        https.stop(0);
    }

    /** The TLS side's key, from the key store that build/tls.sh made. */
    private static SSLContext tls() throws IOException {
        char[] password = System.getProperty("school.keystore.password", "school-replacement").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("school.keystore", "target/school-server.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The proxy port: a CONNECT opens a tunnel to the TLS side, any other request goes on to the plain side. */
    private void accept() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                Thread tunnel = new Thread(() -> tunnel(client), "school-tunnel");
                tunnel.setDaemon(true);
                tunnel.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String line = readLine(in);
            boolean connect = line.startsWith("CONNECT ");
            Socket side = new Socket(InetAddress.getLoopbackAddress(), (connect ? https : http).getAddress().getPort());
            if (connect) {
                while (!readLine(in).isEmpty()) {
                    // the CONNECT request's headers
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            } else {
                side.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            Thread back = new Thread(() -> pipe(side, client), "school-tunnel-back");
            back.setDaemon(true);
            back.start();
            pipe(client, side);
        } catch (IOException e) {
            close(client);
        }
    }

    /** Copies until either side closes, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException closed) {
            // the other direction closed the sockets
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int read; (read = in.read()) != -1 && read != '\n'; ) {
            if (read != '\r') {
                line.write(read);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18181;
        File file = new File(args.length > 1 ? args[1] : "stubs/data/school.json");
        start(port, file);
        System.out.println("School server replacement on 127.0.0.1:" + port + " with " + file);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The data file's content, as changed by the app so far. */
    public JsonObject data() {
        return data;
    }

    /** How many requests reached a path (for tests that check what the app asked). */
    public synchronized int hits(String path) {
        Integer count = hits.get(path);
        return count == null ? 0 : count;
    }

    /** Issues a new token for a student. */
    public synchronized String issueToken(String studentId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, studentId);
        return token;
    }

    /** The student whose token this is, or null. */
    public synchronized JsonObject studentForToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : student(id);
    }

    public JsonObject student(String studentId) {
        for (JsonElement element : data.getAsJsonArray("students")) {
            JsonObject student = element.getAsJsonObject();
            if (profile(student).get("StudentID").getAsString().equals(studentId)) {
                return student;
            }
        }
        return null;
    }

    public static JsonObject profile(JsonObject student) {
        return student.getAsJsonObject("profile");
    }

    static String studentId(JsonObject student) {
        return text(profile(student), "StudentID");
    }

    public static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public static JsonObject status(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (message != null) {
            answer.addProperty("message", message);
        }
        return answer;
    }

    public static JsonObject ok() {
        return status("0", "Success");
    }

    public static JsonObject fail(String message) {
        return status("1", message);
    }

    /** The items of a data section that are meant for this student: by student, class or branch. */
    public JsonArray itemsFor(String section, JsonObject student) {
        JsonArray items = new JsonArray();
        JsonArray all = data.getAsJsonArray(section);
        if (all == null) {
            return items;
        }
        JsonObject profile = profile(student);
        for (JsonElement element : all) {
            JsonObject item = element.getAsJsonObject();
            if (matches(item, "ForStudentID", text(profile, "StudentID"))
                    && matches(item, "ForClassID", text(profile, "ClassID"))
                    && matches(item, "ForBranchID", text(profile, "BranchID"))) {
                items.add(item);
            }
        }
        return items;
    }

    /** The first of the items whose key holds this value, or null. */
    public static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement element : items) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The refusal of a request without a valid token or whose StudentID is not the token's student; null when neither. */
    static JsonObject refusal(Request request) {
        JsonObject student = request.student();
        if (student == null) {
            return status("2", "Invalid token");
        }
        return studentId(student).equals(request.field("StudentID")) ? null
                : fail("StudentID does not match the signed-in student");
    }

    /** The item of a section with this id, when the request's StudentID is the token's student and it is meant for them. */
    JsonObject itemOf(Request request, String section, String idKey, String id) {
        return refusal(request) != null ? null : find(itemsFor(section, request.student()), idKey, id);
    }

    /** An item's per-student flags under a key (student id to value), added empty when absent. */
    static JsonObject flags(JsonObject item, String key) {
        if (!item.has(key)) {
            item.add(key, new JsonObject());
        }
        return item.getAsJsonObject(key);
    }

    /** Sets whether the student added the item to their calendar (its "CalendarAddedBy" student ids). */
    static void setCalendarAdded(JsonObject item, String studentId, boolean added) {
        if (!item.has("CalendarAddedBy")) {
            item.add("CalendarAddedBy", new JsonArray());
        }
        JsonArray addedBy = item.getAsJsonArray("CalendarAddedBy");
        addedBy.remove(new JsonPrimitive(studentId));
        if (added) {
            addedBy.add(studentId);
        }
    }

    /** A copy of an item as a list shows it to one student: IsSeen and CalendarEventAdded in place of the per-student flags. */
    static JsonObject withFlagsOf(JsonObject item, String studentId) {
        JsonObject answer = item.deepCopy();
        answer.remove("SeenBy");
        answer.remove("CalendarAddedBy");
        JsonObject seenBy = item.getAsJsonObject("SeenBy");
        JsonArray addedBy = item.getAsJsonArray("CalendarAddedBy");
        answer.addProperty("IsSeen", seenBy != null && seenBy.has(studentId) ? "YES" : "NO");
        answer.addProperty("CalendarEventAdded", addedBy != null
                && addedBy.contains(new JsonPrimitive(studentId)) ? "YES" : "NO");
        return answer;
    }

    /** The date, or null when it is absent or not in this pattern. */
    static Date parse(String date, String pattern) {
        try {
            return date == null ? null : new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** When an item was created (its CreatedOn), or null when it is absent or not a DATE_TIME. */
    static Date createdOn(JsonObject item) {
        return parse(text(item, "CreatedOn"), DATE_TIME);
    }

    /** A yyyy-MM-dd day, or null when it is absent or not one. */
    static LocalDate day(String text) {
        try {
            return text == null ? null : LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The server's time now, as the app reads CreatedOn and the seen dates. */
    static String now() {
        return new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).format(new Date());
    }

    private static boolean matches(JsonObject item, String key, String value) {
        JsonElement wanted = item.get(key);
        if (wanted == null) {
            return true;
        }
        if (wanted.isJsonArray()) {
            for (JsonElement one : wanted.getAsJsonArray()) {
                if (one.getAsString().equals(value)) {
                    return true;
                }
            }
            return false;
        }
        return wanted.getAsString().equals(value);
    }

    /** A stored file by its S3 key: uploaded ones first, then stubs/data/files. */
    public synchronized byte[] file(String key) throws IOException {
        if (uploads.containsKey(key)) {
            return uploads.get(key);
        }
        File file = new File(filesDir, key);
        return file.isFile() && file.getCanonicalPath().startsWith(filesDir.getCanonicalPath())
                ? Files.readAllBytes(file.toPath()) : null;
    }

    /** The network is lost midway through the next sending of this file by S3: only its first half arrives. */
    public synchronized void loseNetworkMidway(String key) {
        fileCutMidway = key;
    }

    private synchronized boolean takeNetworkLoss(String key) {
        boolean lost = key.equals(fileCutMidway);
        if (lost) {
            fileCutMidway = null;
        }
        return lost;
    }

    public synchronized void storeFile(String key, byte[] content) {
        uploads.put(key, content);
    }

    /** The stored files whose keys start with prefix, with their sizes, and a key ending in "/" (size 0) for each folder. */
    public synchronized Map<String, Integer> keys(String prefix) throws IOException {
        Map<String, Integer> keys = new TreeMap<>();
        try (Stream<Path> paths = Files.walk(filesDir.toPath())) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                String key = filesDir.toPath().relativize(path).toString().replace(File.separatorChar, '/');
                if (!key.isEmpty()) {
                    keys.put(Files.isDirectory(path) ? key + "/" : key, Files.isDirectory(path) ? 0 : (int) Files.size(path));
                }
            }
        }
        for (Map.Entry<String, byte[]> upload : uploads.entrySet()) {
            keys.put(upload.getKey(), upload.getValue().length);
        }
        keys.keySet().removeIf(key -> !key.startsWith(prefix));
        return keys;
    }

    /** The request as a route sees it. */
    public class Request {
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] raw;
        public final JsonObject body;

        Request(String path, HttpExchange exchange, byte[] raw) {
            this.path = path;
            for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            this.raw = raw;
            JsonObject parsed = null;
            String type = headers.get("content-type");
            if (raw.length > 0 && (type == null || type.contains("json"))) {
                try {
                    parsed = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (RuntimeException notJson) {
                    parsed = null;
                }
            }
            this.body = parsed == null ? new JsonObject() : parsed;
        }

        public String field(String key) {
            return text(body, key);
        }

        /** The student of the token sent in the X-Access-Token header or the userToken field. */
        public JsonObject student() {
            String token = headers.get("x-access-token");
            JsonObject student = studentForToken(token);
            return student != null ? student : studentForToken(field("userToken"));
        }
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getAuthority() : exchange.getRequestHeaders().getFirst("Host");
            String path = uri.getPath();
            byte[] raw = readAll(exchange.getRequestBody());
            if (text(data, "appHost").equals(host)) {
                if (exchange instanceof HttpsExchange) {
                    answerApp(exchange, path, raw);
                } else {
                    send(exchange, 400, "text/plain", "The app's server answers over HTTPS only".getBytes(StandardCharsets.UTF_8));
                }
            } else if (text(data, "s3Host").equals(host)) {
                answerS3(exchange, path);
            } else {
                send(exchange, 502, "text/plain", ("No such host here: " + host).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void answerApp(HttpExchange exchange, String path, byte[] raw) throws IOException {
        Route route = routes.get(path);
        if (route == null) {
            send(exchange, 404, "text/plain", ("No endpoint " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject answer;
        synchronized (this) {
            Integer count = hits.get(path);
            hits.put(path, count == null ? 1 : count + 1);
            answer = route.handle(new Request(path, exchange, raw));
        }
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** S3 GetObject on the bucket's host (s3Host): /key, signed with the access key that /user/ hands out. */
    private void answerS3(HttpExchange exchange, String path) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String accessKey = text(data.getAsJsonObject("s3"), "iam_access_id");
        if (authorization == null || !authorization.contains("Credential=" + accessKey + "/")) {
            send(exchange, 403, "application/xml", s3Error("AccessDenied", "Access Denied"));
            return;
        }
        byte[] content = path.length() > 1 && "GET".equals(exchange.getRequestMethod()) ? file(path.substring(1)) : null;
        if (content == null) {
            send(exchange, 404, "application/xml", s3Error("NoSuchKey", "The specified key does not exist."));
            return;
        }
        // As S3 does, the ETag is the content's MD5, which the SDK checks the downloaded bytes against
        try {
            exchange.getResponseHeaders().set("ETag", "\"" + String.format("%032x",
                    new BigInteger(1, MessageDigest.getInstance("MD5").digest(content))) + "\"");
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        if (takeNetworkLoss(path.substring(1))) {
            // The whole length is announced; the connection closes after half of it.
            exchange.sendResponseHeaders(200, content.length);
            exchange.getResponseBody().write(content, 0, content.length / 2);
            exchange.getResponseBody().flush();
            return;
        }
        send(exchange, 200, "application/octet-stream", content);
    }

    private static byte[] s3Error(String code, String message) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>"
                + message + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, content.length == 0 ? -1 : content.length);
        if (content.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
