// Backend replacement (not an SDK): the app's backend, rebuilt as a small local HTTP server on
// 127.0.0.1 (JDK com.sun.net.httpserver), state in memory. The app reaches it through
// AppConstants.HOST_NAME = "http://127.0.0.1:<port>/v2x".
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/**
 * Serves every endpoint under /v2x. Each area class registers its handlers on the router; handlers
 * run one at a time, synchronized on the store.
 */
public class BackendServer {

    public static final String CONTEXT = "/v2x";

    private final Store store = new Store();
    private final Router router = new Router();
    private HttpServer http;
    private ExecutorService executor;

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.router.addPrefix("/pic/", s::pic);
        new UserApi(s.store).register(s.router);
        new MineApi(s.store).register(s.router);
        new MallApi(s.store).register(s.router);
        new InfoApi(s.store).register(s.router);
        new MessagesApi(s.store).register(s.router);
        new BarsApi(s.store).register(s.router);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext(CONTEXT, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.serve(ex);
            }
        });
        s.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            }
        });
        s.http.setExecutor(s.executor);
        s.http.start();
        System.out.println("[server] listening on http://127.0.0.1:" + s.getPort() + CONTEXT);
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Store getStore() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = new Req(ex, CONTEXT, getPort());
            System.out.println("[server] " + req.method + " " + req.path + " " + req.params);
            Router.Handler h = router.find(req.path);
            if (h == null) {
                resp = Resp.envelope(404, "404", "no such path: " + req.path, new JSONObject());
            } else {
                synchronized (store) {
                    resp = h.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.envelope(500, "500", "server error: " + e, new JSONObject());
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(resp.body);
        out.close();
    }

    /** GET /pic/<name>: an uploaded file of that name, else a small PNG coloured by the name. */
    private Resp pic(Req req) throws IOException {
        String name = req.path.substring("/pic/".length());
        byte[] file = store.files.get(name);
        if (file != null) {
            String type = URLConnection.guessContentTypeFromName(name);
            return new Resp(200, type != null ? type : "application/octet-stream", file);
        }
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Resp(200, "image/png", out.toByteArray());
    }
}
