/*
 * Replacement for the app's web service, which cannot be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver, listening at ApplicationConstants.WEB_SERVICE_BASE_URL on this machine.
 * It answers the eight scripts the app posts forms to (WSNameValueListGenerator) with the JSON its
 * parsers read, and keeps accounts, passwords and each user's synced highlights, bookmarks, notes
 * and history in memory. It sends no mail. Tests start it in-process; on its own:
 * mvn -B -q compile exec:java -Dexec.mainClass=stubserver.WebServiceStub
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sa.church.helper.ApplicationConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import au.com.bytecode.opencsv.CSVReader;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebServiceStub {

    /** The bundled verses; the verse of the day is one of their ids. */
    public static final String VERSE_CSV = "src/main/assets/csv-final-eng.csv";

    private static final String[] DATA_TYPES = {"highlight", "bookmark", "notes"};

    private static class Account {
        long id;
        String email;
        String name;
        String password;
        long revision;
        final List<SyncedRow> rows = new ArrayList<>();
    }

    /** A highlight, bookmark, note or history row the server keeps for a user. */
    private static class SyncedRow {
        long serverId;
        String type;
        long revision;
        JsonObject fields;
    }

    private final HttpServer server;
    private final List<Long> verseIds = new ArrayList<>();
    private final Map<String, Account> accountsByEmail = new HashMap<>();
    private final Map<Long, Account> accountsById = new HashMap<>();
    private long nextUserId = 1;
    private long nextServerId = 1;

    private WebServiceStub(String verseCsv) throws IOException {
        try (CSVReader reader = new CSVReader(new FileReader(verseCsv, StandardCharsets.UTF_8))) {
            reader.readNext();
            String[] line;
            while ((line = reader.readNext()) != null)
                verseIds.add(Long.parseLong(line[0]));
        }
        URI base = URI.create(ApplicationConstants.WEB_SERVICE_BASE_URL);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), base.getPort()), 0);
        server.createContext(base.getPath(), exchange -> respond(exchange, base.getPath()));
    }

    public static WebServiceStub start(String verseCsv) throws IOException {
        WebServiceStub stub = new WebServiceStub(verseCsv);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : VERSE_CSV);
        System.out.println("Web service replacement listening at " + ApplicationConstants.WEB_SERVICE_BASE_URL);
    }

    private void respond(HttpExchange exchange, String basePath) throws IOException {
        String script = exchange.getRequestURI().getPath().substring(basePath.length());
        Map<String, String> form = new HashMap<>();
        try (InputStream body = exchange.getRequestBody()) {
            for (String pair : new String(body.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        JsonObject answer = answer(script, form);
        byte[] bytes = (answer == null ? "Not found" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject answer(String script, Map<String, String> form) {
        switch (script) {
            case "signup.php":
                return signUp(form);
            case "signin.php":
                return signIn(form);
            case "forgotPassword.php":
                return forgotPassword(form);
            case "changePassword.php":
                return changePassword(form);
            case "getVerseOfDay.php":
                return verseOfDay(form);
            case "getLatestRevisionNo.php":
                return latestRevision(form);
            case "syncData.php":
                return syncData(form);
            case "getDataAfterRevisionNo.php":
                return dataAfterRevision(form);
            default:
                return null;
        }
    }

    private static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", 0);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject success(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", 1);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject signedIn(Account account, String message) {
        JsonObject answer = success(message);
        JsonObject data = new JsonObject();
        data.addProperty("id", account.id);
        data.addProperty("email", account.email);
        data.addProperty("name", account.name);
        answer.add("data", data);
        return answer;
    }

    private Account createAccount(String email, String name, String password) {
        Account account = new Account();
        account.id = nextUserId++;
        account.email = email;
        account.name = name == null || name.isEmpty() ? email.substring(0, Math.max(email.indexOf('@'), 0)) : name;
        account.password = password;
        accountsByEmail.put(email.toLowerCase(), account);
        accountsById.put(account.id, account);
        return account;
    }

    private JsonObject signUp(Map<String, String> form) {
        String email = form.getOrDefault("email", "");
        if (email.isEmpty())
            return failure("Please enter your email");
        if (accountsByEmail.containsKey(email.toLowerCase()))
            return failure("An account with this email already exists");
        boolean withPassword = "0".equals(form.get("login_type"));
        if (withPassword && form.getOrDefault("password", "").isEmpty())
            return failure("Please enter a password");
        Account account = createAccount(email, form.get("name"), withPassword ? form.get("password") : null);
        return signedIn(account, "Signed up successfully");
    }

    private JsonObject signIn(Map<String, String> form) {
        String email = form.getOrDefault("email", "");
        Account account = accountsByEmail.get(email.toLowerCase());
        if ("0".equals(form.get("login_type"))) {
            if (account == null || account.password == null || !account.password.equals(form.get("password")))
                return failure("Invalid email or password");
        } else if (account == null) {
            if (email.isEmpty())
                return failure("Please enter your email");
            account = createAccount(email, null, null);
        }
        return signedIn(account, "Signed in successfully");
    }

    private JsonObject forgotPassword(Map<String, String> form) {
        String email = form.getOrDefault("email", "");
        if (!accountsByEmail.containsKey(email.toLowerCase()))
            return failure("No account uses this email");
        return success("A link to reset your password would be mailed to " + email
                + " (this replacement service sends no mail)");
    }

    private Account account(Map<String, String> form) {
        try {
            return accountsById.get(Long.parseLong(form.getOrDefault("user_id", "")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JsonObject changePassword(Map<String, String> form) {
        Account account = account(form);
        if (account == null)
            return failure("Unknown user");
        if (account.password == null || !account.password.equals(form.get("old_password")))
            return failure("The old password is not correct");
        if (form.getOrDefault("new_password", "").isEmpty())
            return failure("Please enter a new password");
        account.password = form.get("new_password");
        return success("Your password has been changed");
    }

    private JsonObject verseOfDay(Map<String, String> form) {
        long day;
        try {
            day = LocalDate.parse(form.getOrDefault("date", "")).toEpochDay();
        } catch (RuntimeException e) {
            return failure("Please send the date as yyyy-MM-dd");
        }
        JsonObject verse = new JsonObject();
        verse.addProperty("id", verseIds.get((int) Math.floorMod(day, (long) verseIds.size())));
        JsonObject answer = success("Verse of the day");
        answer.add("verse", verse);
        return answer;
    }

    private JsonObject latestRevision(Map<String, String> form) {
        Account account = account(form);
        if (account == null)
            return failure("Unknown user");
        JsonObject answer = success("Latest revision");
        answer.addProperty("revision_no", account.revision);
        return answer;
    }

    /**
     * Stores the sent rows under one new revision: a row with serverID 0 is new and gets a
     * serverID, any other replaces the row with that serverID. Answers the local ids paired with
     * their serverIDs.
     */
    private JsonObject syncData(Map<String, String> form) {
        Account account = account(form);
        if (account == null)
            return failure("Unknown user");
        JsonObject data;
        try {
            data = JsonParser.parseString(form.getOrDefault("data", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return failure("The data is not valid JSON");
        }
        JsonArray userData = data.has("user_data") ? data.getAsJsonArray("user_data") : new JsonArray();
        JsonArray history = data.has("history") ? data.getAsJsonArray("history") : new JsonArray();
        if (userData.size() + history.size() > 0)
            account.revision++;
        JsonObject serverIds = new JsonObject();
        serverIds.add("user_data", store(account, userData, null));
        serverIds.add("history", store(account, history, "history"));
        JsonObject answer = success("Data synced");
        answer.addProperty("revision_no", account.revision);
        answer.add("server_data_id", serverIds);
        return answer;
    }

    private JsonArray store(Account account, JsonArray sent, String type) {
        JsonArray pairs = new JsonArray();
        for (JsonElement element : sent) {
            JsonObject fields = element.getAsJsonObject();
            long serverId = fields.has("serverID") ? fields.get("serverID").getAsLong() : 0;
            SyncedRow row = null;
            for (SyncedRow kept : account.rows)
                if (kept.serverId == serverId)
                    row = kept;
            if (row == null) {
                row = new SyncedRow();
                row.serverId = nextServerId++;
                account.rows.add(row);
            }
            row.type = type != null ? type : fields.get("data_type").getAsString();
            row.revision = account.revision;
            row.fields = fields;
            JsonObject pair = new JsonObject();
            pair.add("id", fields.get("id"));
            pair.addProperty("serverID", row.serverId);
            pairs.add(pair);
        }
        return pairs;
    }

    private static String text(JsonObject fields, String name) {
        JsonElement value = fields.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private JsonObject dataAfterRevision(Map<String, String> form) {
        Account account = account(form);
        if (account == null)
            return failure("Unknown user");
        long after;
        try {
            after = Long.parseLong(form.getOrDefault("revision_no", "0"));
        } catch (NumberFormatException e) {
            return failure("Please send a revision number");
        }
        JsonObject answer = success("Data after revision " + after);
        answer.addProperty("revision_no", account.revision);
        answer.add("history", new JsonArray());
        for (String type : DATA_TYPES)
            answer.add(type, new JsonArray());
        for (SyncedRow row : account.rows) {
            if (row.revision <= after)
                continue;
            JsonObject sent = new JsonObject();
            sent.addProperty("serverID", row.serverId);
            sent.addProperty("revision_no", row.revision);
            sent.addProperty("date", text(row.fields, "date"));
            sent.addProperty("isDeleted", row.fields.has("isDeleted") ? row.fields.get("isDeleted").getAsInt() : 0);
            if (row.type.equals("history")) {
                sent.addProperty("volume", text(row.fields, "volume"));
                sent.addProperty("book_name", text(row.fields, "book_name"));
                sent.addProperty("chapter_number", text(row.fields, "chapter_number"));
            } else {
                sent.addProperty("bible_id", text(row.fields, "bible_id"));
                sent.addProperty("description", text(row.fields, "description"));
            }
            if (answer.has(row.type))
                answer.getAsJsonArray(row.type).add(sent);
        }
        return answer;
    }
}
