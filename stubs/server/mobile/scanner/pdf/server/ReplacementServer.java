package mobile.scanner.pdf.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the outside servers the app calls, one local HTTP server (JDK com.sun.net.httpserver):
 * PlayFab title data (Server/GetTitleData, from stubs/server/data/title-data.json), the forgot-PIN mailer
 * (webserver/email_generic.php, records every mail) and the ipapi.co country lookup (json/, country from the
 * setting below). The app reaches it when the system property mobile.scanner.pdf.server holds the base URL
 * (read by Utils.serverUrl). Quiz and Dropbox routes register themselves below.
 */
public final class ReplacementServer {
    /** Server setting: the country code the lookup answers (system property replacement.country, default US). */
    public static volatile String country = System.getProperty("replacement.country", "US");
    /** Every mail the mailer accepted, in order. */
    public static final List<Mail> MAILS = Collections.synchronizedList(new ArrayList<>());
    static final String DATA_DIR = "stubs/server/data/";
    private static HttpServer server;

    public static final class Mail {
        public final String to, subject, body, from;

        Mail(String to, String subject, String body, String from) {
            this.to = to;
            this.subject = subject;
            this.body = body;
            this.from = from;
        }
    }

    /** Starts the server on port (0 = any free port) and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Server/GetTitleData", ReplacementServer::titleData);
        server.createContext("/webserver/email_generic.php", ReplacementServer::mailer);
        server.createContext("/json", ReplacementServer::countryLookup);
        // Quiz and Dropbox routes: one line each here.
        DropboxRoutes.register(server);
        QuizRoutes.register(server);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Replacement server at " + base + " (run the app with -Dmobile.scanner.pdf.server=" + base + ")");
    }

    /** PlayFab's answer: the stored title data inside its {code, status, data:{Data}} envelope; 401 without a secret key. */
    static void titleData(HttpExchange ex) throws IOException {
        // Only the header's presence is checked, not its value. The request's Keys list is
        // ignored, so all stored title data comes back, whereas PlayFab rejects a wrong secret key
        // and returns just the requested keys.
        String key = ex.getRequestHeaders().getFirst("X-Secret-Key");
        if (key == null || key.isEmpty()) {
            send(ex, 401, "application/json", "{\"code\":401,\"status\":\"Unauthorized\",\"error\":\"NotAuthorized\"}");
            return;
        }
        String data = new String(Files.readAllBytes(Paths.get(DATA_DIR + "title-data.json")), StandardCharsets.UTF_8).trim();
        send(ex, 200, "application/json", "{\"code\":200,\"status\":\"OK\",\"data\":{\"Data\":" + data + "}}");
    }

    /**
     * Records the mail (email, subject, body, from, read from the form-encoded POST body) and answers SUCCESS; a
     * request without an address is refused.
     */
    static void mailer(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex, new HashMap<>());
        String to = q.get("email");
        if (to == null || !to.contains("@")) {
            send(ex, 400, "text/plain", "ERROR: no valid address");
            return;
        }
        MAILS.add(new Mail(to, q.get("subject"), q.get("body"), q.get("from")));
        send(ex, 200, "text/plain", "SUCCESS");
    }

    static void countryLookup(HttpExchange ex) throws IOException {
        String ip = ex.getRemoteAddress().getAddress().getHostAddress();
        // The configured country is answered for every caller, with only ip and country_code,
        // where ipapi.co geolocates the address and adds fields such as city and region.
        send(ex, 200, "application/json", "{\"ip\":\"" + ip + "\",\"country_code\":\"" + country + "\"}");
    }

    /** The query parameters of the request, URL-decoded. */
    public static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        return raw == null ? map : decode(raw, map);
    }

    /** The parameters of the form-encoded request body, URL-decoded, put into map. */
    public static Map<String, String> form(HttpExchange ex, Map<String, String> map) throws IOException {
        return decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), map);
    }

    private static Map<String, String> decode(String raw, Map<String, String> map) throws IOException {
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    public static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
