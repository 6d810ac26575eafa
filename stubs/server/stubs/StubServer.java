// Stand-in for the servers the app calls (none can be reached here): one HTTP server on
// 127.0.0.1:80 and one HTTPS server on 127.0.0.1:443 answer every host the app names, from
// stubs/data.json. stubs/hosts points the host names at this machine (-Djdk.net.hosts.file) and
// target/stub-trust.jks trusts the certificate made by stubs/certs.sh. Surefire starts it as a
// RunListener, outside Robolectric's sandbox, once per JVM.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer extends RunListener {

    static final int ALBUM_PAGE = 5;
    static final int TRACK_PAGE = 50;
    private static boolean started;

    private final JsonObject data;
    private final Gson gson = new Gson();

    /** The listener that Surefire makes; it only starts the servers. */
    public StubServer() {
        this(null);
    }

    StubServer(JsonObject data) {
        this.data = data;
    }

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    public static synchronized void start() throws Exception {
        if (started)
            return;
        started = true;
        JsonObject data;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        StubServer stub = new StubServer(data);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 0);
            http.createContext("/", stub::handle);
            http.start();

            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream("target/stub-keys.p12")) {
                keys.load(in, "stubpass".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(keys, "stubpass".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Builds the engine's defaults now, before Robolectric puts Conscrypt first among the
            // security providers; built after that, the handshakes fail.
            ssl.createSSLEngine().getSupportedCipherSuites();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", stub::handle);
            https.start();
        } catch (BindException e) {
            System.err.println("stub servers: ports taken, using the servers already there");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path.endsWith(".png")) {
            type = "image/png";
            body = Files.readAllBytes(Paths.get("stubs/image.png"));
        } else if (host.equals("api.service-one.example") && path.equals("/youtube/api/setting.php")) {
            body = json(settings(query.get("pkg")));
        } else if (host.equals("api.service-one.example") && path.equals("/youtube/api/app_list.php")) {
            body = json(apps(query.get("pkg")));
        } else if (host.equals("api.service-two.example") && path.equals("/api/music/album_list.php")) {
            body = json(albums(query.get("artist"), parse(query.get("page"))));
        } else if (host.equals("api.tracks.example") && path.equals("/youtube/api/music_list.php")) {
            body = json(tracks(query.get("cat"), query.get("subcat"), parse(query.get("page")), query.get("order")));
        } else if (host.equals("www.googleapis.com") && path.equals("/youtube/v3/search")) {
            JsonObject answer = search(query);
            if (answer.has("error"))
                status = answer.getAsJsonObject("error").get("code").getAsInt();
            body = json(answer);
        } else if (host.equals("newssearch.naver.com") && path.equals("/search.naver") && "rss".equals(query.get("where"))) {
            type = "application/rss+xml; charset=utf-8";
            body = rss(query.get("query")).getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JsonObject settings(String pkg) {
        JsonObject answer = new JsonObject();
        JsonArray list = new JsonArray();
        JsonObject settings = data.getAsJsonObject("settings").getAsJsonObject(String.valueOf(pkg));
        if (settings != null)
            for (Map.Entry<String, JsonElement> entry : settings.entrySet()) {
                JsonObject setting = new JsonObject();
                setting.addProperty("name", entry.getKey());
                setting.add("value", entry.getValue());
                list.add(setting);
            }
        answer.addProperty("status", settings != null ? "SUCESS" : "FAIL");
        answer.add("data", list);
        return answer;
    }

    JsonObject apps(String pkg) {
        JsonArray list = new JsonArray();
        for (JsonObject app : objects("apps"))
            if (app.get("for").getAsString().equals(pkg))
                list.add(app);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", list.size() > 0 ? "SUCESS" : "FAIL");
        answer.add("data", list);
        return answer;
    }

    /** Pages start at 1; a page past the artist's albums answers "END". */
    JsonObject albums(String artist, int page) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject album : objects("albums"))
            if (album.get("artist").getAsString().equals(artist))
                all.add(album);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * ALBUM_PAGE; i >= 0 && i < Math.min(all.size(), page * ALBUM_PAGE); i++)
            list.add(all.get(i));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", list.size() > 0 ? "SUCESS" : "END");
        answer.add("list", list);
        return answer;
    }

    /** Pages start at 0; order "view" is most viewed first, "date" newest first. */
    JsonObject tracks(String cat, String subcat, int page, String order) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject track : objects("tracks"))
            if (track.get("cat").getAsString().equals(cat) && track.get("subcat").getAsString().equals(subcat))
                all.add(track);
        if ("view".equals(order))
            all.sort(Comparator.comparingLong((JsonObject t) -> t.get("views").getAsLong()).reversed());
        else if ("date".equals(order))
            all.sort(Comparator.comparing((JsonObject t) -> t.get("date").getAsString()).reversed());
        JsonArray list = new JsonArray();
        for (int i = page * TRACK_PAGE; i >= 0 && i < Math.min(all.size(), (page + 1) * TRACK_PAGE); i++) {
            JsonObject track = all.get(i);
            JsonObject thumb = new JsonObject();
            thumb.addProperty("path", "http://api.tracks.example/img/" + track.get("hash").getAsString() + ".png");
            JsonArray thumbs = new JsonArray();
            thumbs.add(thumb);
            JsonObject row = new JsonObject();
            row.add("phash", track.get("hash"));
            row.add("ptitle", track.get("title"));
            row.addProperty("pimage", gson.toJson(thumbs));
            row.add("pview", track.get("views"));
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "SUCESS");
        answer.add("list", list);
        return answer;
    }

    /** Videos holding any word of q, the most words first (or newest first for order=date); no key is refused. */
    JsonObject search(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        // Only a missing or empty key is refused; any other key passes, and part, type and the
        // other parameters are ignored, whereas the YouTube Data API also rejects a key it does
        // not recognise and requires part.
        String key = query.get("key");
        if (key == null || key.isEmpty()) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 403);
            error.addProperty("message", "The request is missing a valid API key.");
            answer.add("error", error);
            return answer;
        }
        // Matching is a case-sensitive substring test on the title alone, and relevance is only
        // the count of query words found, with ties going by video id; the YouTube Data API ranks
        // by its own relevance over more than titles.
        String[] words = String.valueOf(query.get("q")).trim().split("\\s+");
        Map<JsonObject, Integer> hits = new HashMap<>();
        for (JsonObject video : objects("videos")) {
            int n = 0;
            for (String word : words)
                if (!word.isEmpty() && video.get("title").getAsString().contains(word))
                    n++;
            if (n > 0)
                hits.put(video, n);
        }
        List<JsonObject> found = new ArrayList<>(hits.keySet());
        if ("date".equals(query.get("order")))
            found.sort(Comparator.comparing((JsonObject v) -> v.get("published").getAsString()).reversed());
        else
            found.sort(Comparator.comparing((JsonObject v) -> -hits.get(v)).thenComparing(v -> v.get("id").getAsString()));
        // Every match goes out in one response: maxResults and pageToken are ignored and no
        // nextPageToken or pageInfo is sent, whereas the YouTube Data API returns at most
        // maxResults items, five by default, and pages the rest.
        JsonArray items = new JsonArray();
        for (JsonObject video : found) {
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.add("videoId", video.get("id"));
            JsonObject medium = new JsonObject();
            medium.addProperty("url", "https://www.googleapis.com/vi/" + video.get("id").getAsString() + "/mqdefault.png");
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("medium", medium);
            // The snippet carries only these three fields and one thumbnail size, while real
            // search snippets also carry the channel, the description and the default and high
            // thumbnails.
            JsonObject snippet = new JsonObject();
            snippet.add("publishedAt", video.get("published"));
            snippet.add("title", video.get("title"));
            snippet.add("thumbnails", thumbnails);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.add("id", id);
            item.add("snippet", snippet);
            items.add(item);
        }
        answer.addProperty("kind", "youtube#searchListResponse");
        answer.add("items", items);
        return answer;
    }

    /** RSS 2.0 of the news items holding any word of the query. */
    String rss(String q) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>" + escape(q) + "</title><link>http://newssearch.naver.com/</link><description>news</description>\n");
        for (JsonObject news : objects("news")) {
            boolean hit = false;
            for (String word : String.valueOf(q).trim().split("\\s+"))
                hit |= !word.isEmpty() && news.get("title").getAsString().contains(word);
            if (hit)
                xml.append("<item><title>").append(escape(news.get("title").getAsString()))
                        .append("</title><link>").append(escape(news.get("link").getAsString()))
                        .append("</link><pubDate>").append(escape(news.get("date").getAsString()))
                        .append("</pubDate></item>\n");
        }
        return xml.append("</channel></rss>\n").toString();
    }

    private List<JsonObject> objects(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name))
            list.add(e.getAsJsonObject());
        return list;
    }

    private byte[] json(JsonObject object) {
        return gson.toJson(object).getBytes(StandardCharsets.UTF_8);
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        return map;
    }
}
