// Stands in for the app's server: HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, state in memory from seed.json.
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer implements AutoCloseable {
    public static final String SEED = "stubs/server/seed.json";
    public static final String PIC_URL = "http://app-server.example/data/upload/";

    /** accounts by login phone number */
    public final Map<String, Model.Account> accounts = new LinkedHashMap<>();
    public final List<Model.Course> courses = new ArrayList<>();
    public final List<Model.Feedback> feedback = new ArrayList<>();
    /** last SMS code issued per phone number */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** live token_session to its account */
    public final Map<String, Model.Account> sessions = new HashMap<>();
    /** app tokens issued by Common/token */
    public final Set<String> tokens = new HashSet<>();
    /** served pictures by file name */
    public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    /** a call that breaks on the server's side (set by a test): answered with an error page, not JSON */
    public volatile String failing;
    /** calls that came over plain HTTP, in order */
    public final List<String> plainCalls = new java.util.concurrent.CopyOnWriteArrayList<>();
    final Model.Seed seed;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    private final Api api = new Api(this);
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    public AppServer(String seedPath) throws Exception {
        try (Reader r = new InputStreamReader(new FileInputStream(seedPath), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(r, Model.Seed.class);
        }
        seed.share.put("imgUrl", picture("share", seed.share.remove("pic")));
        for (Model.Account a : seed.accounts) {
            a.business_pic = picture("avatar_" + a.business_id, a.business_pic);
            accounts.put(a.business_tel, a);
        }
        List<String> pics = new ArrayList<>();
        for (int i = 0; i < seed.commenters.size(); i++) pics.add(picture("user_" + i, seed.commenters.get(i).get("pic")));
        for (Model.Course c : seed.courses) {
            c.course_fengmian = picture("cover_" + c.course_id, c.course_fengmian);
            Api.names(c);
            Calendar t = Calendar.getInstance();
            if (c.comment_count > 0) t.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(c.comment_from));
            for (int i = 0; i < c.comment_count; i++) {
                int who = i % pics.size();
                Model.Comment m = new Model.Comment();
                m.comment_name = seed.commenters.get(who).get("name");
                m.comment_pic = pics.get(who);
                m.comment_content = seed.comment_texts.get(i % seed.comment_texts.size());
                m.comment_createtime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(t.getTime());
                t.add(Calendar.MINUTE, 1 + i % 3);
                c.comments.add(m);
            }
            courses.add(c);
        }
    }

    /** loads the seed fresh and listens on 127.0.0.1:80 (HTTP) and :443 (HTTPS) */
    public static AppServer start() throws Exception {
        AppServer s = new AppServer(SEED);
        s.listen();
        return s;
    }

    void listen() throws Exception {
        pool = Executors.newFixedThreadPool(8);
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", this::handle);
            http.setExecutor(pool);
            http.start();
            String store = System.getProperty("test.tls.keystore");
            if (store == null) throw new IllegalStateException("test.tls.keystore is not set");
            char[] pw = System.getProperty("test.tls.password", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ctx));
            https.createContext("/", this::handle);
            https.setExecutor(pool);
            https.start();
        } catch (Exception e) {
            close();
            throw e;
        }
    }

    @Override
    public void close() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    /** makes a small solid-colour PNG under the name given and answers its URL */
    String picture(String name, String colour) {
        // Every picture this server makes is a 64 by 64 solid fill of one colour from the seed,
        // parsed with Integer.decode, which takes forms such as "#9e9e9e" or "0x9e9e9e", so the
        // served avatars, covers and share image carry no real image content.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.decode(colour);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        pictures.put(name + ".png", out.toByteArray());
        return PIC_URL + name + ".png";
    }

    String newToken() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) b.append(Integer.toHexString(random.nextInt(16)));
        return b.toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            boolean post = "POST".equals(ex.getRequestMethod());
            if (!post && path.startsWith("/data/upload/")) {
                byte[] png = pictures.get(path.substring(13));
                if (png != null) send(ex, "image/png", png);
                else send(ex, null, null);
                return;
            }
            if (!"/index.php".equals(path) || !"Jiekou".equals(q.get("g"))) {
                send(ex, null, null);
                return;
            }
            String call = q.get("m") + "/" + q.get("a");
            if (post && !(ex instanceof com.sun.net.httpserver.HttpsExchange)) plainCalls.add(call);
            if (call.equals(failing)) {
                send(ex, "text/html; charset=utf-8", "<html><body><b>Fatal error</b></body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!post) {
                String page = call.equals("Common/xieyi") || call.equals("Common/gongyue") ? page(q.get("a")) : null;
                send(ex, "text/html; charset=utf-8", page == null ? null : page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) body.write(b, 0, n);
            }
            Object reply;
            synchronized (this) {
                reply = api.call(call, form(new String(body.toByteArray(), StandardCharsets.UTF_8)));
            }
            send(ex, "application/json; charset=utf-8", reply == null ? null : gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** application/x-www-form-urlencoded, UTF-8 */
    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private String page(String name) {
        List<String> p = seed.pages.get(name);
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(p.get(0))
                .append("</title></head><body><h3>").append(p.get(0)).append("</h3>");
        for (String para : p.subList(1, p.size())) b.append("<p>").append(para).append("</p>");
        return b.append("</body></html>").toString();
    }
}
