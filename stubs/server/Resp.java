// Backend replacement (not an SDK): one answer of the local server.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.Charset;

/**
 * Status, content type and body. JSON answers use the envelope {"code","msg","result"} with code a
 * string: "0" is success.
 */
public class Resp {

    static final Charset UTF8 = Charset.forName("UTF-8");

    public final int status;
    public final String type;
    public final byte[] body;

    public Resp(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    public static Resp ok(JSONObject result) {
        return envelope(200, "0", "success", result);
    }

    /** A result object holding one key. */
    public static JSONObject result(String key, Object value) {
        JSONObject result = new JSONObject(true);
        result.put(key, value);
        return result;
    }

    public static Resp ok() {
        return ok(new JSONObject());
    }

    /** An answer the caller reads as failed (code other than "0"), shown to the user as msg. */
    public static Resp fail(String code, String msg) {
        return envelope(200, code, msg, new JSONObject());
    }

    public static Resp envelope(int status, String code, String msg, Object result) {
        JSONObject j = new JSONObject(true);
        j.put("code", code);
        j.put("msg", msg);
        j.put("result", result);
        String s = JSON.toJSONString(j, SerializerFeature.DisableCircularReferenceDetect);
        return new Resp(status, "application/json;charset=UTF-8", s.getBytes(UTF8));
    }

    public static Resp html(String html) {
        return new Resp(200, "text/html;charset=UTF-8", html.getBytes(UTF8));
    }

    /** The JSON of this answer. */
    public JSONObject json() {
        return JSON.parseObject(text());
    }

    /** The JSON text of this answer (for logs and tests). */
    public String text() {
        return new String(body, UTF8);
    }
}
