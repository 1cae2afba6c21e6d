/*
 * Stand-in for the app's backend server, which can't be had here. It is not the real server: a JDK
 * HttpServer on 127.0.0.1, on the port of AppConfig.SERVER_URL, that answers each POST path with the
 * status and body set for it (404 when none is set). A body can come from stubs/replies/NAME.json
 * for POST /NAME. Each request's path and form body is printed.
 */
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubBackend {
    private final HttpServer server;
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final Map<String, String> forms = new ConcurrentHashMap<>();

    public StubBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(AppConfig.SERVER_URL).getPort()), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public void reply(String name, int status, String body) {
        statuses.put("/" + name, status);
        bodies.put("/" + name, body);
    }

    public void replyFromFile(String name) throws IOException {
        reply(name, 200, new String(Files.readAllBytes(Paths.get("stubs/replies", name + ".json")), StandardCharsets.UTF_8));
    }

    /** The form body of the last request to POST /NAME. */
    public String lastForm(String name) {
        return forms.get("/" + name);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + path + " " + form);
        forms.put(path, form);
        Integer status = statuses.get(path);
        byte[] body = (status == null ? "Not found" : bodies.get(path)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status == null ? 404 : status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
