// Stand-in for the web services that the app calls and that cannot be reached here: the YouTube
// Data API v3 (search and videos), the search-suggestion service, the external-IP service and the
// thumbnail images. One local HTTP server on 127.0.0.1 computes every answer from catalogue.tsv,
// a list of made-up karaoke videos beside this file.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Start with {@link #start()}: it runs the server once per JVM and sends http and https requests
 * for the services' hosts to it; every other URL keeps the JDK's own handlers. The port is kept in
 * a system property, as Robolectric may load this class once per sandbox.
 */
public final class WebServices {
    public static final String PORT_PROPERTY = "standin.webservices.port";
    private static final String THUMBNAIL_HOST = "thumbnails.karaoke.test";
    private static final List<String> HOSTS = Arrays.asList(
        "www.googleapis.com", "suggestqueries.google.com", "api.ipify.org", THUMBNAIL_HOST);
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private WebServices() {
    }

    /** Starts the server unless it runs already. */
    public static synchronized void start() throws IOException {
        if (System.getProperty(PORT_PROPERTY) != null) {
            return;
        }
        final List<String[]> catalogue = readCatalogue();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange, catalogue);
                } finally {
                    exchange.close();
                }
            }
        });
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "stand-in web services");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.start();
        System.setProperty(PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
        installUrlHandlers();
    }

    private static List<String[]> readCatalogue() throws IOException {
        List<String[]> videos = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
            WebServices.class.getResourceAsStream("catalogue.tsv"), StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                videos.add(line.split("\t"));
            }
        }
        reader.close();
        return videos;
    }

    /** The JDK's handlers are taken from URLs made before the factory, then used for the rest. */
    private static void installUrlHandlers() throws IOException {
        final URL jdkHttp = new URL("http://127.0.0.1/");
        final URL jdkHttps = new URL("https://127.0.0.1/");
        URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
            @Override
            public URLStreamHandler createURLStreamHandler(String protocol) {
                if (!protocol.equals("http") && !protocol.equals("https")) {
                    return null;
                }
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        if (HOSTS.contains(url.getHost())) {
                            String local = "http://127.0.0.1:" + System.getProperty(PORT_PROPERTY)
                                + "/" + url.getHost() + url.getFile();
                            return new URL(jdkHttp, local).openConnection();
                        }
                        URL context = url.getProtocol().equals("https") ? jdkHttps : jdkHttp;
                        return new URL(context, url.toString()).openConnection();
                    }
                };
            }
        });
    }

    private static void answer(HttpExchange exchange, List<String[]> catalogue) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = path.substring(1, path.indexOf('/', 1) < 0 ? path.length() : path.indexOf('/', 1));
        path = path.substring(1 + host.length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (host.equals("api.ipify.org")) {
            // The real service reports the device's public address, but here the request comes
            // over loopback from the same JVM, so the body is the loopback address that this
            // server sees.
            send(exchange, "text/plain", exchange.getRemoteAddress().getAddress().getHostAddress()
                .getBytes(StandardCharsets.UTF_8));
        } else if (host.equals(THUMBNAIL_HOST)) {
            // Every thumbnail request, whatever video or size its path names, gets the same image,
            // unlike the real thumbnails.
            send(exchange, "image/png", readAll(WebServices.class.getResourceAsStream("thumbnail.png")));
        } else if (path.equals("/complete/search")) {
            JsonArray titles = new JsonArray();
            for (String[] video : matching(catalogue, query.get("q"), false)) {
                if (titles.size() < 10) {
                    titles.add(video[1].toLowerCase(Locale.ROOT));
                }
            }
            JsonArray result = new JsonArray();
            result.add(query.get("q"));
            result.add(titles);
            sendJson(exchange, result.toString());
        } else if (path.equals("/youtube/v3/search")) {
            // Only q and maxResults are read, and any other parameter such as part, type or
            // pageToken is ignored; the response also has no nextPageToken or pageInfo, unlike the
            // real YouTube Data API.
            JsonArray items = new JsonArray();
            int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
            for (String[] video : matching(catalogue, query.get("q"), true)) {
                if (items.size() < max) {
                    JsonObject id = new JsonObject();
                    id.addProperty("kind", "youtube#video");
                    id.addProperty("videoId", video[0]);
                    JsonObject item = new JsonObject();
                    item.addProperty("kind", "youtube#searchResult");
                    item.add("id", id);
                    items.add(item);
                }
            }
            sendJson(exchange, listResponse("youtube#searchListResponse", items));
        } else if (path.equals("/youtube/v3/videos")) {
            // The part parameter is ignored: every video found carries snippet and contentDetails,
            // plus statistics unless its catalogue column holds "-", whereas the real API returns
            // only the parts asked for.
            JsonArray items = new JsonArray();
            String ids = query.containsKey("id") ? query.get("id") : "";
            for (String id : ids.split(",")) {
                for (String[] video : catalogue) {
                    if (video[0].equals(id)) {
                        items.add(videoJson(video));
                    }
                }
            }
            sendJson(exchange, listResponse("youtube#videoListResponse", items));
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    /** The videos whose title (and, for a video search, channel) hold every word of the query. */
    private static List<String[]> matching(List<String[]> catalogue, String q, boolean withChannel) {
        List<String[]> found = new ArrayList<>();
        String[] words = (q == null ? "" : q).toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (String[] video : catalogue) {
            String text = (video[1] + (withChannel ? " " + video[2] : "")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                found.add(video);
            }
        }
        return found;
    }

    private static JsonObject videoJson(String[] video) {
        SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject thumbnails = new JsonObject();
        List<String> sizes = video[6].equals("default")
            ? Arrays.asList("default") : Arrays.asList("default", "medium", "high");
        for (String size : sizes) {
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", "https://" + THUMBNAIL_HOST + "/vi/" + video[0] + "/" + size + ".png");
            thumbnails.add(size, thumbnail);
        }
        JsonObject snippet = new JsonObject();
        snippet.addProperty("title", video[1]);
        snippet.addProperty("channelTitle", video[2]);
        // publishedAt is recomputed at each request as now minus the catalogue's day count, so the
        // same video's date moves from run to run, unlike the fixed date the real API returns.
        snippet.addProperty("publishedAt",
            rfc3339.format(new Date(System.currentTimeMillis() - Long.parseLong(video[3]) * DAY_MS)));
        snippet.add("thumbnails", thumbnails);
        JsonObject contentDetails = new JsonObject();
        contentDetails.addProperty("duration", video[4]);
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#video");
        item.addProperty("id", video[0]);
        item.add("snippet", snippet);
        item.add("contentDetails", contentDetails);
        if (!video[5].equals("-")) {
            JsonObject statistics = new JsonObject();
            statistics.add("viewCount", new JsonPrimitive(video[5]));
            item.add("statistics", statistics);
        }
        return item;
    }

    private static String listResponse(String kind, JsonArray items) {
        JsonObject response = new JsonObject();
        response.addProperty("kind", kind);
        response.add("items", items);
        return response.toString();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }
}
