package mobile.scanner.pdf.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement of the Dropbox API routes the app calls (Dropbox SDK through the server setting): the sign-in
 * stand-in's token (oauth2/token), users/get_current_account (stubs/server/data/dropbox-account.json),
 * files/list_folder, files/download (Dropbox-API-Result header), files/upload (overwrite) and files/delete.
 * One flat app folder kept in a directory; paths are matched in lower case; only tokens issued here pass.
 */
public final class DropboxRoutes {
    /** The app folder's files; a fresh directory at each register. */
    public static volatile File folder;
    public static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    /** Set by a test: the next list_folder answers 503, Dropbox's transient "try again later". */
    public static volatile boolean failNextList;

    public static void register(HttpServer server) throws IOException {
        folder = Files.createTempDirectory("dropbox").toFile();
        failNextList = false;
        server.createContext("/oauth2/token", DropboxRoutes::token);
        server.createContext("/2/users/get_current_account", ex -> authorized(ex, DropboxRoutes::account));
        server.createContext("/2/files/list_folder", ex -> authorized(ex, DropboxRoutes::listFolder));
        server.createContext("/2/files/download", ex -> authorized(ex, DropboxRoutes::download));
        server.createContext("/2/files/upload", ex -> authorized(ex, DropboxRoutes::upload));
        server.createContext("/2/files/delete", ex -> authorized(ex, DropboxRoutes::delete));
    }

    interface Route {
        void handle(HttpExchange ex) throws IOException;
    }

    static void token(HttpExchange ex) throws IOException {
        // Any request gets a fresh token. No code, client id or secret is read, whereas Dropbox's
        // token endpoint refuses a request without a valid code and client credentials.
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.add(token);
        ReplacementServer.send(ex, 200, "application/json", "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\"}");
    }

    static void authorized(HttpExchange ex, Route route) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !TOKENS.contains(auth.replaceFirst("^Bearer ", ""))) {
            ReplacementServer.send(ex, 401, "application/json",
                    "{\"error_summary\":\"invalid_access_token/\",\"error\":{\".tag\":\"invalid_access_token\"}}");
            return;
        }
        route.handle(ex);
    }

    static void account(HttpExchange ex) throws IOException {
        ReplacementServer.send(ex, 200, "application/json",
                new String(Files.readAllBytes(Paths.get(ReplacementServer.DATA_DIR + "dropbox-account.json")), StandardCharsets.UTF_8));
    }

    static void listFolder(HttpExchange ex) throws IOException {
        if (failNextList) {
            failNextList = false;
            ReplacementServer.send(ex, 503, "text/plain", "try again later");
            return;
        }
        // The path, recursive and limit fields of the request body are never read, so every call
        // lists the whole flat folder with has_more false. The cursor is a timestamp with no
        // continue route behind it.
        StringBuilder entries = new StringBuilder();
        File[] files = folder.listFiles();
        if (files != null) for (File f : files) entries.append(entries.length() > 0 ? "," : "").append(metadata(f));
        ReplacementServer.send(ex, 200, "application/json", "{\"entries\":[" + entries + "],\"cursor\":\"" + System.nanoTime() + "\",\"has_more\":false}");
    }

    static void download(HttpExchange ex) throws IOException {
        File f = find(arg(ex.getRequestHeaders().getFirst("Dropbox-API-Arg")));
        if (f == null) {
            notFound(ex, "path");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Dropbox-API-Result", metadata(f));
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
    }

    static void upload(HttpExchange ex) throws IOException {
        String path = arg(ex.getRequestHeaders().getFirst("Dropbox-API-Arg"));
        // The mode and autorename fields of Dropbox-API-Arg are ignored and an existing file is
        // always replaced, while Dropbox's default add mode reports a conflict instead. Any folder
        // part of the path is dropped.
        File old = find(path);
        if (old != null) old.delete();
        File f = new File(folder, path.substring(path.lastIndexOf('/') + 1));
        try (InputStream in = ex.getRequestBody()) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ReplacementServer.send(ex, 200, "application/json", metadata(f));
    }

    static void delete(HttpExchange ex) throws IOException {
        File f;
        try (InputStream in = ex.getRequestBody()) {
            f = find(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("path").getAsString());
        }
        if (f == null) {
            notFound(ex, "path_lookup");
            return;
        }
        String meta = metadata(f);
        f.delete();
        ReplacementServer.send(ex, 200, "application/json", meta);
    }

    static String arg(String json) {
        return JsonParser.parseString(json).getAsJsonObject().get("path").getAsString();
    }

    /** The file whose "/" + lower-case name is the lower-cased path. */
    static File find(String path) {
        File[] files = folder.listFiles();
        if (files != null) for (File f : files) if (("/" + f.getName()).toLowerCase(Locale.ROOT).equals(path.toLowerCase(Locale.ROOT))) return f;
        return null;
    }

    static void notFound(HttpExchange ex, String tag) throws IOException {
        ReplacementServer.send(ex, 409, "application/json", "{\"error_summary\":\"" + tag + "/not_found/\",\"error\":{\".tag\":\""
                + tag + "\",\"" + tag + "\":{\".tag\":\"not_found\"}}}");
    }

    static String metadata(File f) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = format.format(new Date(f.lastModified()));
        JsonObject o = new JsonObject();
        o.addProperty(".tag", "file");
        o.addProperty("name", f.getName());
        o.addProperty("path_lower", "/" + f.getName().toLowerCase(Locale.ROOT));
        o.addProperty("path_display", "/" + f.getName());
        o.addProperty("id", "id:" + Integer.toHexString(f.getName().toLowerCase(Locale.ROOT).hashCode()));
        o.addProperty("client_modified", time);
        o.addProperty("server_modified", time);
        o.addProperty("rev", String.format("%012x", f.lastModified()));
        o.addProperty("size", f.length());
        return o.toString();
    }
}
