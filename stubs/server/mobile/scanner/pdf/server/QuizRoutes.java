package mobile.scanner.pdf.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Replacement of the quiz server's routes (Quiz_7_0_3/api-v2-quiz.php: categories; Quiz_7_0_3/api-v2.php:
 * questions for the self challenge or by level), data from stubs/server/data/quiz.json. A category's no_of
 * is its number of questions. Every request must carry "Authorization: Bearer <JWT>" signed (HS256) with the
 * app's key (createJWT of the quiz activities), else 401. Answers {"error":false,"data":[…]} or
 * {"error":true,"message":…}.
 */
public final class QuizRoutes {
    /** The app's signing key (QuizCategoryActivity / QuizPlayActivity.createJWT). */
    static final byte[] KEY = "YOUR_JWT_SECRET".getBytes(StandardCharsets.UTF_8);

    public static void register(HttpServer server) {
        server.createContext("/Quiz_7_0_3/api-v2-quiz.php", ex -> handle(ex, true));
        server.createContext("/Quiz_7_0_3/api-v2.php", ex -> handle(ex, false));
    }

    static void handle(HttpExchange ex, boolean categoriesRoute) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        try {
            Jwts.parser().setSigningKey(KEY).parseClaimsJws(auth == null ? "" : auth.replaceFirst("^Bearer ", ""));
        } catch (JwtException | IllegalArgumentException e) {
            ReplacementServer.send(ex, 401, "application/json", "{\"error\":true,\"message\":\"Unauthorized access\"}");
            return;
        }
        Map<String, String> p = ReplacementServer.form(ex, ReplacementServer.query(ex));
        JsonObject db = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get(ReplacementServer.DATA_DIR + "quiz.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray questions = db.getAsJsonArray("questions"), out = new JsonArray();
        if (categoriesRoute && "1".equals(p.get("get_subcategory"))) {
            for (JsonElement e : db.getAsJsonArray("categories")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                if (p.containsKey("language_id") && !p.get("language_id").equals(c.get("language_id").getAsString())) continue;
                int n = 0;
                for (JsonElement q : questions) if (q.getAsJsonObject().get("subcategory").equals(c.get("id"))) n++;
                c.addProperty("no_of", n);
                out.add(c);
            }
        } else if (!categoriesRoute && p.containsKey("subcategory")
                && ("1".equals(p.get("get_questions_for_self_challenge")) || "1".equals(p.get("get_questions_by_level")))) {
            int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : Integer.MAX_VALUE;
            String level = "1".equals(p.get("get_questions_by_level")) ? p.get("level") : null;
            for (JsonElement e : questions) {
                JsonObject q = e.getAsJsonObject();
                if (out.size() < limit && q.get("subcategory").getAsString().equals(p.get("subcategory"))
                        && (level == null || q.get("level").getAsString().equals(level))) out.add(q);
            }
        } else {
            ReplacementServer.send(ex, 200, "application/json", "{\"error\":true,\"message\":\"Please pass all the fields\"}");
            return;
        }
        ReplacementServer.send(ex, 200, "application/json", out.size() == 0
                ? "{\"error\":true,\"message\":\"No data found!\"}" : "{\"error\":false,\"data\":" + out + "}");
    }
}
