// Stand-in for the web hosts the app's code names (listed in stubs/hosts, which points them at
// 127.0.0.1): plain HTTP on port 80 and HTTPS on 443 with the self-signed stubs/server.p12.
// It serves files from a data folder as data/<host><path>, a path ending in "/" as its index.xml;
// answers the calendar API from data/www.googleapis.com/calendar.json (the events ending at or
// after timeMin, ordered by start, at most maxResults); and, as the renewal host is a licence
// server, always refuses the renewal.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer implements HttpHandler {

    /** What the renewal check reads as "not renewed". */
    static final String REFUSED = "RENEWAL_CODE_PLACEHOLDER";

    /**
     * Starts the server once per JVM; the folder holding hosts, server.p12 and data/ is the system
     * property standin.dir, and the data folder can be switched with standin.data.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperty("standin.started") != null) {
            return;
        }
        File dir = new File(System.getProperty("standin.dir", "stubs"));
        System.setProperty("standin.data", new File(dir, "data").getPath());

        final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", new StandInServer());
        http.start();

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        // Robolectric puts Conscrypt first among the providers; the server keeps its own.
        SSLContext ssl = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        ssl.init(keys.getKeyManagers(), null, null);
        final HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", new StandInServer());
        https.start();

        System.setProperty("standin.started", "yes");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            http.stop(0);
            https.stop(0);
        }));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        File data = new File(System.getProperty("standin.data"));
        byte[] body;
        if (host.equals("renewals.example")) {
            body = (REFUSED + "\n").getBytes(StandardCharsets.UTF_8);
        } else if (host.equals("www.googleapis.com") && path.startsWith("/calendar/v3/")) {
            body = events(new File(data, host + "/calendar.json"), query(exchange.getRequestURI().getRawQuery()));
        } else {
            File file = new File(data, host + (path.endsWith("/") ? path + "index.xml" : path));
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
        }
        // A JVM's URL.getContent() turns an image/* answer into an ImageProducer where a device
        // gives the InputStream that PodcastService reads; an untyped answer gives the stream.
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            values.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1].replace("+", "%2B"), StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    static byte[] events(File calendar, Map<String, String> query) throws IOException {
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(calendar.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        OffsetDateTime timeMin = OffsetDateTime.parse(query.get("timeMin"));
        int maxResults = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 250;
        List<JsonObject> upcoming = new ArrayList<JsonObject>();
        for (JsonElement item : all.getAsJsonArray("items")) {
            // An event ending exactly at timeMin is kept here, while the Calendar API treats
            // timeMin as an exclusive bound on the end.
            if (!time(item.getAsJsonObject().getAsJsonObject("end")).isBefore(timeMin)) {
                upcoming.add(item.getAsJsonObject());
            }
        }
        upcoming.sort(Comparator.comparing((JsonObject item) -> time(item.getAsJsonObject("start"))));
        JsonArray items = new JsonArray();
        for (JsonObject item : upcoming.subList(0, Math.min(maxResults, upcoming.size()))) {
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** An event's start or end: its dateTime, or the start of its all-day date in UTC. */
    static OffsetDateTime time(JsonObject when) {
        if (when.has("dateTime")) {
            return OffsetDateTime.parse(when.get("dateTime").getAsString());
        }
        return LocalDate.parse(when.get("date").getAsString()).atStartOfDay().atOffset(ZoneOffset.UTC);
    }
}
