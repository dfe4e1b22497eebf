/* STAND-IN (part of the shop server in stubs/): the server's state, tables of JSON rows seeded from seed.json. */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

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
    private JSONObject seed;
    private final Map<String, byte[]> files = new TreeMap<String, byte[]>();

    /** Drops every change and loads seed.json again. */
    public synchronized void reset() {
        try {
            InputStream in = Store.class.getResourceAsStream("seed.json");
            seed = new JSONObject(new String(ShopServer.readAll(in), StandardCharsets.UTF_8));
            in.close();
            tables.clear();
            files.clear();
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

    /** A fresh copy of a row template of seed.json, such as the fields of a new member. */
    public synchronized JSONObject template(String name) {
        try {
            return new JSONObject(seed.getJSONObject(name).toString());
        } catch (Exception e) {
            throw new IllegalArgumentException("no template " + name + " in seed.json", e);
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

    /** Keeps an uploaded file under its path. */
    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    /** An uploaded file, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** A new id, unique across tables. */
    public synchronized String nextId() {
        return String.valueOf(nextId++);
    }
}
