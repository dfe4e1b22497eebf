/* STAND-IN (part of the shop server in stubs/): the app's newest release and the home screen's withdrawal switch. */
package shopserver;

import org.json.JSONObject;

class AppApi {
    static void register(final ShopServer server) {
        final Store store = server.store();

        // The newest release (table "release": vercode, vername, file, a path this server serves) and where to download it.
        server.route("Api/banben", r -> {
            JSONObject newest = null;
            for (JSONObject release : store.table("release")) {
                if (newest == null || release.getLong("vercode") > newest.getLong("vercode")) {
                    newest = release;
                }
            }
            return newest == null ? ShopServer.fail("暂无版本") : ShopServer.ok("", null).put("vername", newest.getString("vername"))
                    .put("vercode", newest.getLong("vercode")).put("down_address", server.address() + newest.getString("file"));
        });

        // A bare "0" while withdrawal is open to every member ("是"); anything else leaves it to each member's first purchase.
        server.route("Admin/is_show", r -> store.table("appsetting").get(0).getString("withdraw_for_all").equals("是") ? "0" : "1");
    }
}
