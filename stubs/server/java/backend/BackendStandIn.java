// Stands in for the app's back end: the API at http://app.example/api/ (reached as an HTTP proxy)
// and the file host https://downloads.example/ (reached as an HTTPS tunnel proxy), serving the
// data under the given folder.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Serves two local MockWebServers that share one dispatcher, and the constructor takes the
 * starting version from the first settings entry of sync_data.json. start() calls certificate()
 * before it reads trustStore, because that call builds the shared certificate and writes the
 * temporary PKCS12 trust store once. It then points the JVM's proxy and trust-store properties at
 * the two servers, and stop() clears those properties. handle() records each path and answers 401
 * unless the basic credentials match. After that it gives any one-shot answer queued by
 * answerOnce, then the fixed API routes, then a file under files/ for other GETs, and otherwise
 * 404. sync_files lists, sorted, the relative paths of files modified after last_modify.
 */
public class BackendStandIn {
    private static final String[] PROPS = {"http.proxyHost", "http.proxyPort", "https.proxyHost",
            "https.proxyPort", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
            "javax.net.ssl.trustStoreType"};
    private static final String STORE_PASSWORD = "changeit";
    private static HeldCertificate certificate;
    private static File trustStore;

    private final File dataDir;
    private final File filesDir;
    private final String authorization;
    private final Gson gson = new Gson();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> messages = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private volatile String version;
    private MockWebServer api;
    private MockWebServer downloads;

    public BackendStandIn(File dataDir, String username, String password) {
        this.dataDir = dataDir;
        this.filesDir = new File(dataDir, "files");
        this.authorization = Credentials.basic(username, password);
        this.version = gson.fromJson(read("sync_data.json"), JsonObject.class).getAsJsonArray("settings")
                .get(0).getAsJsonObject().get("version").getAsString();
    }

    public void setVersion(String version) { this.version = version; }
    public List<String> getRequests() { return new ArrayList<>(requests); }
    public List<JsonObject> getMessages() { return new ArrayList<>(messages); }
    /** The next request for this path gets this answer instead of the data's. */
    public void answerOnce(String path, int code, String body) { answers.put(path, json(code, body)); }

    public void start() throws Exception {
        Dispatcher dispatcher = new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                try {
                    return handle(request);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            // Read by the tunnel before each CONNECT: switch to TLS once it has been answered.
            @Override public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        };
        api = new MockWebServer();
        downloads = new MockWebServer();
        api.setDispatcher(dispatcher);
        downloads.setDispatcher(dispatcher);
        downloads.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        downloads.useHttps(new HandshakeCertificates.Builder()
                .heldCertificate(certificate()).build()
                .sslSocketFactory(), true);
        api.start(InetAddress.getByName("127.0.0.1"), 0);
        downloads.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(downloads.getPort()));
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public void stop() throws IOException {
        for (String p : PROPS) System.clearProperty(p);
        if (api != null) api.shutdown();
        if (downloads != null) downloads.shutdown();
    }

    private static synchronized HeldCertificate certificate() throws Exception {
        if (certificate == null) {
            certificate = new HeldCertificate.Builder().addSubjectAlternativeName("downloads.example").build();
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry("downloads.example", certificate.certificate());
            trustStore = File.createTempFile("backend-truststore", ".p12");
            trustStore.deleteOnExit();
            try (OutputStream out = new FileOutputStream(trustStore)) {
                store.store(out, STORE_PASSWORD.toCharArray());
            }
        }
        return certificate;
    }

    private MockResponse handle(RecordedRequest request) throws IOException {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        // Proxied requests carry the absolute URL in the request line; keep only path and query.
        String path = request.getRequestLine().split(" ")[1].replaceFirst("^[a-z]+://[^/]*", "");
        requests.add(path);
        if (!authorization.equals(request.getHeader("Authorization"))) {
            return json(401, "{\"error\":\"Hibás azonosítás\"}");
        }
        HttpUrl url = HttpUrl.get("http://localhost" + path);
        MockResponse answer = answers.remove(url.encodedPath());
        if (answer != null) return answer;
        String method = request.getMethod();
        switch (method + " " + url.encodedPath()) {
            case "GET /api/options":
                JsonObject option = new JsonObject();
                option.addProperty("name", "version");
                option.addProperty("value", version);
                option.addProperty("type", "string");
                return json(200, "[" + option + "]");
            case "GET /api/sync_data":
                return json(200, read("sync_data.json"));
            case "GET /api/sync_files":
                JsonObject files = new JsonObject();
                files.add("files", gson.toJsonTree(files(Long.parseLong(url.queryParameter("last_modify")))));
                return json(200, files.toString());
            case "POST /api/send_message":
                messages.add(gson.fromJson(request.getBody().readUtf8(), JsonObject.class));
                return json(200, "{\"status\":\"ok\"}");
        }
        if (method.equals("GET") && !url.encodedPath().startsWith("/api/")) {
            File file = new File(filesDir, url.encodedPath().substring(1));
            if (file.isFile()) {
                return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
            }
        }
        return json(404, "{\"error\":\"Nem található\"}");
    }

    private List<String> files(long since) throws IOException {
        Path root = filesDir.toPath();
        try (Stream<Path> walk = Files.walk(root)) {
            return walk.filter(Files::isRegularFile).filter(p -> p.toFile().lastModified() > since)
                    .map(p -> root.relativize(p).toString().replace(File.separatorChar, '/'))
                    .sorted().collect(Collectors.toList());
        }
    }

    private String read(String name) {
        try {
            return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }
}
