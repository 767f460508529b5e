package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

/**
 * The project's stand-in for the servers the app talks to, on 127.0.0.1 only:
 * <ul>
 * <li>{@code /api/...}: the app's own API (ApiConfig.baseUrl = root + "/api"), see {@link AppApi};</li>
 * <li>{@code /1.1/...}, {@code /2/route}: the LeanCloud REST API that cn.leancloud:storage-core calls, see {@link LeanApi};</li>
 * <li>{@code /files/<key>}, {@code /upload/<key>}: file download (with Range) and upload;</li>
 * <li>{@code /dict/...}: the online dictionary look-ups, see {@link DictApi}.</li>
 * </ul>
 * Everything is answered from what clients send and from the data folder (stubs/data).
 * Start: {@code java stubserver.StubServer [--port N] [--data DIR]}, or the system properties
 * stub.port / stub.data; port 0 takes a free port.
 */
public final class StubServer {
    final HttpServer http;
    final Path dataDir;
    final Path uploadDir;
    final LeanStore lean = new LeanStore();
    final PrintStream console;
    private final String root;

    private StubServer(int port, Path dataDir, PrintStream console) throws IOException {
        this.dataDir = dataDir;
        this.console = console;
        this.uploadDir = Files.createTempDirectory("stub-uploads");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort();
        lean.load(dataDir.resolve("leancloud"), root);
        LeanApi leanApi = new LeanApi(this);
        leanApi.fillFiles();
        handle("/1.1/", leanApi::handle);
        handle("/2/route", leanApi::handle);
        AppApi appApi = new AppApi(this);
        handle("/api/", appApi::handle);
        handle("/", appApi::handle);
        handle("/dict/", new DictApi(this)::handle);
        handle("/files/", leanApi::download);
        handle("/upload/", leanApi::upload);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    interface Route {
        void handle(Exchange ex) throws IOException;
    }

    private void handle(String prefix, Route route) {
        HttpHandler h = x -> {
            Exchange ex = new Exchange(x);
            try {
                route.handle(ex);
            } catch (Exception e) {
                console.println("stub server: " + ex.method + " " + ex.path + " failed: " + e);
                try {
                    ex.send(500, Json.of("code", 1, "error", String.valueOf(e)));
                } catch (IOException ignored) {
                    x.close();
                }
            }
        };
        http.createContext(prefix, h);
    }

    /** Starts a server; port 0 takes a free port. */
    public static StubServer start(int port, Path dataDir) throws IOException {
        return new StubServer(port, dataDir, System.out);
    }

    /** http://127.0.0.1:port */
    public String url() {
        return root;
    }

    /** The app's API base (what ApiConfig.baseUrl points at). */
    public String apiUrl() {
        return root + "/api";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The data folder: stubs/data of the working directory unless stub.data says otherwise. */
    public static Path defaultData() {
        return Paths.get(System.getProperty("stub.data", "stubs/data"));
    }

    static JsonObject readObject(Path file) throws IOException {
        return Files.exists(file) ? Json.read(file).getAsJsonObject() : new JsonObject();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("stub.port", "8790"));
        Path data = defaultData();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            if (args[i].equals("--data")) data = Paths.get(args[i + 1]);
        }
        StubServer s = start(port, data);
        System.out.println("stub server on " + s.url() + " (app API " + s.apiUrl() + ", data " + data.toAbsolutePath() + ")");
        Thread.currentThread().join();
    }
}
