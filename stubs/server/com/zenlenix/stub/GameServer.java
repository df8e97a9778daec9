package com.zenlenix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game server (test only, plain JDK): HTTPS on 127.0.0.1 at the port of the app's setting
 * {@code server_url}, with a self-signed certificate made at start by the JDK's keytool.
 * <p>
 * What it answers:
 * <ul>
 * <li>POST to any path. RequestClient's body is {@code <Data><PageName>p.aspx</PageName><k>v</k>...</Data>}
 * XOR-ed char-wise with one mask char (the XOR of GameState.countryCode's chars; empty key = plain): the mask
 * is the first char XOR '<', and the reply is XOR-ed with the same mask. A body that is not {@code <Data>}
 * is a plain form post ({@code k=v&k=v}, HttpPoster) and is answered plain. The page is the PageName, except
 * for posts to another path than client/controllerPage.aspx (client/offers.aspx, client/updateRigistationId.aspx):
 * there it is the path's last segment.</li>
 * <li>GET of an image path (*.png, *.jpg, *.jpeg, *.gif): a small solid PNG (colour from the path).</li>
 * <li>A page nobody registered is answered {@code <Data><status>failure</status><message>unknown page
 * X</message></Data>} and logged on stderr; a page that throws is answered HTTP 500 (stack trace on stderr).</li>
 * </ul>
 *
 * <h3>How an area adds a page</h3>
 * Each area has one file: StartPages, DashBoardPages, JobsPages, ShopPages, GangsPages, NewsPages. Add the page
 * in that file's {@code register(GameServer server)}:
 * <pre>
 * static void register(GameServer server) {
 *     server.page("getJobs.aspx", (req, world) -&gt; {          // Page: Reply handle(Request req, World world)
 *         Row player = world.player(req);                       // by the request's gangId parameter (null if none)
 *         if (player == null) return Reply.failure("Unknown gang");
 *         return Reply.success()
 *                 .put("energy", player.getInt("energy"))       // scalar: &lt;energy&gt;20&lt;/energy&gt;
 *                 .list("Jobs", "Job", world.list("jobs.jobs"));  // &lt;Jobs&gt;&lt;Job&gt;&lt;id&gt;..&lt;/id&gt;..&lt;/Job&gt;..&lt;/Jobs&gt;
 *     });
 *     server.seed(world -&gt; world.list("jobs.jobs").add(new Row("id", 1, "name", "Deliver", "energy", 2)));
 * }
 * </pre>
 * <ul>
 * <li>Page names: written as the app posts them. Lookup ignores case and one leading "gw_" (the sync and
 * loggame pages carry it), so "gw_syncRequest.aspx", "syncRequest.aspx" and "GW_SYNCREQUEST.ASPX" are one
 * page. Register each page once (a second registration of the same page replaces the first and is logged).</li>
 * <li>Parameters: {@link Request#get} ("" when absent), {@link Request#getInt}, {@link Request#getLong},
 * {@link Request#has}, {@link Request#params}; headers (VerificationKey, uniqueIMSI, deviceid) via
 * {@link Request#header}. Values are the raw text the app sent (it does not escape; a value may be XML).</li>
 * <li>State: {@link World} - players by gangId ({@code world.player(req)}, {@code playerByEmail},
 * {@code playerByFriendCode}, {@code newPlayer(email, password, name)}, {@code players()}), named lists
 * ({@code world.list("gangs.groups")}, {@code find}, {@code findAll}), named records ({@code world.record(..)}),
 * {@code world.nextId()}, {@code world.imageUrl("gun1")} (a URL this server answers with a PNG).
 * A {@link Row} is field -&gt; text ({@code set}, {@code str}, {@code getInt}, {@code add(field, delta)},
 * {@code only(fields..)}); name fields after the model's fields so a row can be written as a list item.</li>
 * <li>Reply: {@link Reply} - {@code success()}, {@code success(msg)}, {@code failure(msg)},
 * {@code status(word, msg)}, {@code data()}; then {@code put(name, value)}, {@code putAll(map)},
 * {@code list(wrapperOrNull, itemName, rows)}, {@code item(name, map)} / {@code add(name)} (return the new
 * element, for nesting). {@code Reply.text("Success")} only where the caller compares the whole reply text.
 * Build every reply from the request and the world; no canned text.</li>
 * <li>Start data (accounts, catalogues): {@code server.seed(world -> ...)}; seeders run at start and on
 * {@link #reset()}. Use only what the code needs.</li>
 * </ul>
 * Tests: {@link #received(String)} / {@link #last(String)} give what the app posted; {@link #world()} the state.
 */
public final class GameServer implements AutoCloseable {
    private static final char[] PASS = "changeit".toCharArray();

    private final HttpsServer server;
    private final X509Certificate certificate;
    private final String baseUrl;
    private final Map<String, Page> pages = new ConcurrentHashMap<>();
    private final List<Consumer<World>> seeders = new ArrayList<>();
    private final List<Request> received = new ArrayList<>();
    private World world;

    /**
     * Starts listening on 127.0.0.1 at the port of serverUrl (0 = any free port). When the port is taken (another
     * test JVM), retries for up to two minutes.
     */
    public GameServer(String serverUrl) throws Exception {
        URI uri = URI.create(serverUrl);
        int port = uri.getPort() < 0 ? 443 : uri.getPort();
        KeyStore store = selfSigned();
        certificate = (X509Certificate) store.getCertificate("stub");
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS);
        ssl.init(kmf.getKeyManagers(), null, null);
        InetSocketAddress addr = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
        HttpsServer s = null;
        long deadline = System.currentTimeMillis() + 120_000;
        while (s == null) {
            try {
                s = HttpsServer.create(addr, 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) throw e;
                Thread.sleep(500);
            }
        }
        server = s;
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        baseUrl = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
        StartPages.register(this);
        DashBoardPages.register(this);
        JobsPages.register(this);
        ShopPages.register(this);
        GangsPages.register(this);
        NewsPages.register(this);
        reset();
    }

    /** The base URL it listens at, with a trailing slash. */
    public String url() { return baseUrl; }

    /** Its self-signed certificate (for a test trust store). */
    public X509Certificate certificate() { return certificate; }

    /** Registers a page (see the class comment). */
    public void page(String name, Page handler) {
        if (pages.put(normalize(name), handler) != null) System.err.println("stand-in: page registered twice: " + name);
    }

    /** Adds start data; runs now if the world exists, and after every reset. */
    public synchronized void seed(Consumer<World> seeder) {
        seeders.add(seeder);
        if (world != null) seeder.accept(world);
    }

    /** A fresh world (seeders run again) and an empty record of requests. */
    public synchronized void reset() {
        world = new World(baseUrl);
        for (Consumer<World> s : seeders) s.accept(world);
        synchronized (received) { received.clear(); }
    }

    /** The state; lock on it (synchronized (server.world())) when reading it while the app may be posting. */
    public synchronized World world() { return world; }

    /** Every request received since the last reset, oldest first. */
    public List<Request> received() {
        synchronized (received) { return new ArrayList<>(received); }
    }

    /** The requests received for one page (same matching as page lookup). */
    public List<Request> received(String page) {
        List<Request> out = new ArrayList<>();
        for (Request r : received()) if (normalize(r.page).equals(normalize(page))) out.add(r);
        return out;
    }

    /** The last request received for the page, or null. */
    public Request last(String page) {
        List<Request> r = received(page);
        return r.isEmpty() ? null : r.get(r.size() - 1);
    }

    public void clearReceived() {
        synchronized (received) { received.clear(); }
    }

    @Override public void close() { server.stop(0); }

    /** Lower case, without one leading "gw_". */
    static String normalize(String page) {
        String p = page == null ? "" : page.trim().toLowerCase(Locale.ROOT);
        if (p.startsWith("gw_")) p = p.substring(3);
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String last = path.substring(path.lastIndexOf('/') + 1);
            if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
                if (last.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif)")) {
                    send(ex, 200, "image/png", png(0x404040 | (path.hashCode() & 0xBFBFBF), 48, 48));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
                return;
            }
            byte[] in;
            try (InputStream is = ex.getRequestBody()) { in = is.readAllBytes(); }
            String body = new String(in, StandardCharsets.UTF_8);
            char mask = body.isEmpty() ? 0 : (char) (body.charAt(0) ^ '<');
            String plain = xor(body, mask);
            Map<String, String> params;
            if (plain.startsWith("<Data")) {
                params = parseXml(plain);
            } else {
                mask = 0;
                params = parseForm(body);
            }
            String pageName = params.remove("PageName");
            String page = last.equalsIgnoreCase("controllerPage.aspx") && pageName != null ? pageName : last;
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey(), String.join(",", h.getValue()));
            }
            Request req = new Request(ex.getRequestMethod(), path, page, params, headers, mask);
            synchronized (received) { received.add(req); }
            Page handler = pages.get(normalize(page));
            Reply reply;
            if (handler == null) {
                System.err.println("stand-in: no page " + page + " " + params.keySet());
                reply = Reply.failure("unknown page " + page);
            } else {
                World w = world();
                synchronized (w) { reply = handler.handle(req, w); }
            }
            String text = reply == null ? "" : reply.toXml();
            send(ex, 200, "text/xml; charset=utf-8", xor(text, mask).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.err.println("stand-in: page failed: " + ex.getRequestURI());
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static String xor(String s, char mask) {
        if (mask == 0) return s;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) sb.append((char) (s.charAt(i) ^ mask));
        return sb.toString();
    }

    /** Top-level children of {@code <Data>}: name -> raw inner text (a value may hold nested elements). */
    static Map<String, String> parseXml(String xml) {
        Map<String, String> params = new LinkedHashMap<>();
        int end = xml.lastIndexOf("</Data>");
        if (end < 0) end = xml.length();
        int i = xml.indexOf('>') + 1;
        while (i > 0 && i < end) {
            int lt = xml.indexOf('<', i);
            int gt = lt < 0 ? -1 : xml.indexOf('>', lt);
            if (lt < 0 || gt < 0 || lt >= end) break;
            String tag = xml.substring(lt + 1, gt).trim();
            if (tag.endsWith("/")) {
                params.put(tag.substring(0, tag.length() - 1).trim(), "");
                i = gt + 1;
                continue;
            }
            String name = tag.split("\\s")[0];
            String open = "<" + name;
            String close = "</" + name + ">";
            int depth = 1, j = gt + 1, valueEnd = end;
            while (depth > 0) {
                int nc = xml.indexOf(close, j);
                if (nc < 0) { j = end; break; }
                int no = xml.indexOf(open, j);
                while (no >= 0 && no < nc && !isTagEnd(xml, no + open.length())) no = xml.indexOf(open, no + 1);
                if (no >= 0 && no < nc) {
                    depth++;
                    j = no + open.length();
                } else {
                    depth--;
                    valueEnd = nc;
                    j = nc + close.length();
                }
            }
            params.put(name, xml.substring(gt + 1, Math.max(gt + 1, valueEnd)));
            i = j;
        }
        return params;
    }

    private static boolean isTagEnd(String s, int i) {
        return i < s.length() && (s.charAt(i) == '>' || s.charAt(i) == '/' || Character.isWhitespace(s.charAt(i)));
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            params.put(eq < 0 ? kv : kv.substring(0, eq), eq < 0 ? "" : kv.substring(eq + 1));
        }
        return params;
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int rgb, int w, int h) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) { z.write(rgb >> 16); z.write(rgb >> 8); z.write(rgb); }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[] { 8, 2, 0, 0, 0 });
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** Runs ${java.home}/bin/keytool (offline) into a temp PKCS12 file and loads it. */
    private static KeyStore selfSigned() throws Exception {
        Path dir = Files.createTempDirectory("standin-tls");
        File ks = dir.resolve("stub.p12").toFile();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        byte[] log = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + new String(log));
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream f = new FileInputStream(ks)) { store.load(f, PASS); }
        ks.delete();
        dir.toFile().delete();
        return store;
    }
}
