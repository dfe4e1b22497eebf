/* STAND-IN (part of the shop server in stubs/): one request's form fields. */
package shopserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {
    public final String path;
    private final Map<String, String> fields = new HashMap<String, String>();

    Request(String path, String contentType, String query, byte[] body) throws UnsupportedEncodingException {
        this.path = path;
        parseForm(query);
        if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The field's value, or "" when the app did not send it. */
    public String get(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }
}
