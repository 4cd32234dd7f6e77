// Backend replacement (not an SDK): the server's state in memory, seeded from /server/seed.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * All state of the backend. data holds the seed's lists (cities, areas, openedCities, games,
 * startUps, ...) and everything the endpoints add; files holds uploaded pictures by name.
 * Handlers run synchronized on this object.
 */
public class Store {

    public final JSONObject data;
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();

    public Store() {
        data = JSON.parseObject(readResource("/server/seed.json"), Feature.OrderedField);
    }

    /** The list under key, created empty when missing. */
    public JSONArray list(String key) {
        JSONArray a = data.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            data.put(key, a);
        }
        return a;
    }

    /** The first object of list listKey whose field equals value, or null. */
    public JSONObject find(String listKey, String field, String value) {
        for (Object o : list(listKey)) {
            JSONObject j = (JSONObject) o;
            if (value != null && value.equals(j.getString(field))) {
                return j;
            }
        }
        return null;
    }

    static String readResource(String name) {
        InputStream in = Store.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("missing class path resource " + name);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
