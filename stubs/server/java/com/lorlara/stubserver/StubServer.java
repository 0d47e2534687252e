/*
 * Stand-in for three outside servers that cannot be had here: the radio's backend
 * (www.stationfeed.example: configuration, ICY streams, last played, song info, art), the iTunes
 * search (itunes.apple.com, HTTPS) and the store's item search (webservices.amazon.com). It does
 * their real work from the data files in stubs/server/data; the hosts file beside it points the
 * three names at 127.0.0.1 (-Djdk.net.hosts.file) and keystore.p12 is its key and the trust store.
 */
package com.lorlara.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The replacement server: HTTP on 127.0.0.1:80 (radio backend and store), HTTPS on 443 (iTunes).
 * Songs change by the clock: station n plays {@code playlist[(nowSeconds / songSeconds) % size]}.
 */
public final class StubServer {
    private static final int META_INTERVAL = 8192;
    private static final Pattern STREAM = Pattern.compile("/(stream|lastplayed)/(\\d+)");
    private static final Pattern ART = Pattern.compile("/art/([^/]+)/(\\d{1,4})(?:x(\\d{1,4})bb)?\\.png");
    private static final Pattern LOGO = Pattern.compile("/logo/(\\d+)\\.png");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;
    private static volatile boolean failing;

    private static byte[] radioJson;
    private static List<Song> catalogue;
    private static Plan plan;

    private StubServer() {
    }

    static class Song {
        String id, artist, title, colour;
        boolean buyable, noArt100;
    }

    static class Plan {
        int songSeconds;
        Map<String, StationPlan> stations;
    }

    static class StationPlan {
        String colour;
        List<String> playlist;
    }

    /** Starts both servers unless they run already; they run on daemon threads. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            load();
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            http.createContext("/", e -> handle(e, false));
            https.createContext("/", e -> handle(e, true));
            http.setExecutor(executor);
            https.setExecutor(executor);
            // The servers' dispatcher threads inherit this thread's daemon flag.
            Thread starter = new Thread(() -> {
                http.start();
                https.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("Cannot start the stub server", e);
        }
    }

    /** Stops both servers at once, cutting open streams, and frees the ports. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
        http = null;
        https = null;
        executor = null;
    }

    /** While failing every answer is HTTP 500 and open streams end. */
    public static void setFailing(boolean fail) {
        failing = fail;
    }

    private static void load() throws IOException {
        if (catalogue != null) {
            return;
        }
        Path dir = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
        radioJson = Files.readAllBytes(dir.resolve("radio.json"));
        catalogue = Arrays.asList(GSON.fromJson(Files.readString(dir.resolve("catalogue.json")), Song[].class));
        plan = GSON.fromJson(Files.readString(dir.resolve("playlists.json")), Plan.class);
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "stubpass".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(Paths.get("stubs/server/keystore.p12").toFile())) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange, boolean itunes) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            Matcher m;
            if (failing) {
                send(exchange, 500, "text/plain", "Server failing");
            } else if (ART.matcher(path).matches()) {
                m = ART.matcher(path);
                m.matches();
                Song song = find(m.group(1));
                int w = Integer.parseInt(m.group(2));
                int h = m.group(3) != null ? Integer.parseInt(m.group(3)) : w;
                sendPng(exchange, song == null ? null : song.colour, w, h);
            } else if (itunes) {
                if (path.equals("/search")) {
                    search(exchange, query.get("term"));
                } else {
                    send(exchange, 404, "text/plain", "Not found");
                }
            } else if (path.equals("/radio.json")) {
                send(exchange, 200, "application/json; charset=utf-8", radioJson);
            } else if ((m = STREAM.matcher(path)).matches() && station(m.group(2)) != null) {
                if (m.group(1).equals("stream")) {
                    stream(exchange, m.group(2));
                } else {
                    List<Map<String, String>> songs = new ArrayList<>();
                    long slot = slot();
                    for (int i = 0; i < 10; i++) {
                        Song song = onAir(m.group(2), slot - i);
                        songs.add(Map.of("artist", song.artist, "title", song.title));
                    }
                    send(exchange, 200, "application/json", GSON.toJson(songs));
                }
            } else if ((m = LOGO.matcher(path)).matches() && station(m.group(1)) != null) {
                sendPng(exchange, station(m.group(1)).colour, 300, 300);
            } else if (path.equals("/songinfo")) {
                Song song = match(query.get("key"));
                Map<String, String> info = new HashMap<>();
                if (song != null) {
                    String art = "http://www.stationfeed.example/art/" + song.id;
                    info.put("imageUrl", art + "/600.png");
                    info.put("smallImageUrl", art + "/200.png");
                }
                send(exchange, 200, "application/json", GSON.toJson(info));
            } else if (path.equals("/onca/xml")) {
                itemSearch(exchange, query);
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void search(HttpExchange exchange, String term) throws IOException {
        // Only an exact artist-and-title or title match gives a result, and at most one, whereas
        // the iTunes Search API also finds partial terms and can return many results.
        Song song = match(term);
        JsonObject answer = new JsonObject();
        List<Map<String, String>> results = new ArrayList<>();
        if (song != null) {
            String art = "https://itunes.apple.com/art/" + song.id + "/";
            Map<String, String> result = new HashMap<>();
            result.put("artworkUrl60", art + "60x60bb.png");
            if (!song.noArt100) {
                result.put("artworkUrl100", art + "100x100bb.png");
            }
            results.add(result);
        }
        // Only the results array is sent, and each result has nothing but its artwork links,
        // unlike the iTunes Search API, whose answer also carries resultCount and whose results
        // carry track and artist fields.
        answer.add("results", GSON.toJsonTree(results));
        send(exchange, 200, "application/json", GSON.toJson(answer));
    }

    private static void itemSearch(HttpExchange exchange, Map<String, String> query) throws IOException {
        // Only the presence of these four parameters is checked; their values, the Signature
        // included, are never verified, unlike the real item search, which rejects a request whose
        // signature does not match.
        for (String key : new String[] {"AssociateTag", "AWSAccessKeyId", "Timestamp", "Signature"}) {
            if (!query.containsKey(key)) {
                send(exchange, 403, "text/xml", "<?xml version=\"1.0\"?><ItemSearchErrorResponse><Error>"
                        + "<Code>MissingParameter</Code><Message>" + key + " is missing</Message></Error>"
                        + "</ItemSearchErrorResponse>");
                return;
            }
        }
        String title = query.get("Title");
        String artist = query.get("Artist");
        Song song = title == null ? null : match(artist == null ? title : artist + " - " + title);
        String items = "";
        if (song != null && song.buyable && (artist != null || song.title.equalsIgnoreCase(title))) {
            // Each Item carries only DetailPageURL, unlike the real item search, whose Item also
            // gives the ASIN and item attributes.
            items = "<Item><DetailPageURL>http://www.stationfeed.example/buy/" + song.id + "</DetailPageURL></Item>";
        }
        send(exchange, 200, "text/xml", "<?xml version=\"1.0\"?><ItemSearchResponse><Items>" + items
                + "</Items></ItemSearchResponse>");
    }

    /** An ICY stream of zeros; a metadata block follows every 8192 bytes. */
    private static void stream(HttpExchange exchange, String station) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        // The metadata interval is set, and metadata blocks are written, on every stream request
        // whether or not it carries Icy-MetaData: 1, unlike ICY servers, which interleave metadata
        // only when the client asks for it.
        exchange.getResponseHeaders().set("icy-metaint", String.valueOf(META_INTERVAL));
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        byte[] audio = new byte[META_INTERVAL];
        Song sent = null;
        while (!failing && !Thread.currentThread().isInterrupted()) {
            out.write(audio);
            Song song = onAir(station, slot());
            if (song == sent) {
                out.write(0);
            } else {
                byte[] title = ("StreamTitle='" + song.artist + " - " + song.title + "';")
                        .getBytes(StandardCharsets.UTF_8);
                int blocks = Math.min(255, (title.length + 15) / 16);
                out.write(blocks);
                out.write(Arrays.copyOf(title, blocks * 16));
                sent = song;
            }
            out.flush();
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static long slot() {
        return System.currentTimeMillis() / 1000 / Integer.getInteger("stubserver.songSeconds", plan.songSeconds);
    }

    private static Song onAir(String station, long slot) {
        List<String> playlist = station(station).playlist;
        return find(playlist.get((int) Math.floorMod(slot, (long) playlist.size())));
    }

    private static StationPlan station(String number) {
        return plan.stations.get(number);
    }

    private static Song find(String id) {
        for (Song song : catalogue) {
            if (song.id.equals(id)) {
                return song;
            }
        }
        return null;
    }

    /** "Artist - Title" (any case), or a title alone; a song without a colour has no art and is not known. */
    private static Song match(String term) {
        for (Song song : catalogue) {
            if (term != null && song.colour != null && (term.trim().equalsIgnoreCase(song.artist + " - " + song.title)
                    || term.trim().equalsIgnoreCase(song.title))) {
                return song;
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void sendPng(HttpExchange exchange, String colour, int w, int h) throws IOException {
        if (colour == null || w < 1 || h < 1 || w > 2000 || h > 2000) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, Integer.parseInt(colour.substring(1), 16));
        image.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }
}
