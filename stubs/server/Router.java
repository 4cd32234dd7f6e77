// Backend replacement (not an SDK): maps a path below /v2x to its handler.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

/** Exact paths first, then the longest registered prefix (e.g. "/pic/"). */
public class Router {

    public interface Handler {
        Resp handle(Req req) throws Exception;
    }

    private final Map<String, Handler> exact = new LinkedHashMap<String, Handler>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<String, Handler>();

    public void add(String path, Handler h) {
        exact.put(path, h);
    }

    public void addPrefix(String prefix, Handler h) {
        prefixes.put(prefix, h);
    }

    /** The handler for path, or null. */
    public Handler find(String path) {
        Handler h = exact.get(path);
        if (h != null) {
            return h;
        }
        String best = null;
        for (String p : prefixes.keySet()) {
            if (path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : prefixes.get(best);
    }
}
