/* STAND-IN (part of the shop server in stubs/): the server's state, tables of JSON rows seeded from seed.json. */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Store {
    private final Map<String, List<JSONObject>> tables = new TreeMap<String, List<JSONObject>>();
    private int nextId;

    /** Drops every change and loads seed.json again. */
    public synchronized void reset() {
        try {
            InputStream in = Store.class.getResourceAsStream("seed.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject seed = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            tables.clear();
            nextId = seed.getInt("nextId");
            for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
                String name = names.next();
                Object rows = seed.get(name);
                if (rows instanceof JSONArray) {
                    List<JSONObject> table = table(name);
                    for (int i = 0; i < ((JSONArray) rows).length(); i++) {
                        table.add(((JSONArray) rows).getJSONObject(i));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<JSONObject>();
            tables.put(name, table);
        }
        return table;
    }

    /** The first row whose key holds the value, or null. */
    public synchronized JSONObject find(String table, String key, String value) {
        for (JSONObject row : table(table)) {
            if (value.equals(row.optString(key, null))) {
                return row;
            }
        }
        return null;
    }

    /** Every row whose key holds the value. */
    public synchronized List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : table(table)) {
            if (value.equals(row.optString(key, null))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public synchronized JSONObject insert(String table, JSONObject row) {
        table(table).add(row);
        return row;
    }

    /** A new id, unique across tables. */
    public synchronized String nextId() {
        return String.valueOf(nextId++);
    }
}
