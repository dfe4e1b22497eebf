/* STAND-IN (part of the shop server in stubs/): group orders, paid with points. */
package shopserver;

import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

class GroupBuyApi {
    static void register(ShopServer server) {
        final Store store = server.store();

        // The member's group orders in a channel today, and those that won.
        server.route("Api/pingroup_join_num", r -> {
            if (store.find("member", "memid", r.get("MemID")) == null) {
                return ShopServer.fail("请先登录");
            }
            List<JSONObject> orders = store.where("pinorder", "memid", r.get("MemID"));
            return ShopServer.ok("", null).put("pin_count", count(orders, r.get("TurnType"), true, false))
                    .put("winnum", count(orders, r.get("TurnType"), false, true));
        });

        // A group order in a channel ("99", "799", "1499": its price in points), once per UUID.
        server.route("Api/add_pin_order", r -> {
            JSONObject member = store.find("member", "memid", r.get("MemID"));
            if (member == null) {
                return ShopServer.fail("请先登录");
            }
            if (store.find("pinorder", "uuid", r.get("UUID")) != null) {
                return ShopServer.fail("请勿重复提交");
            }
            double price;
            try {
                price = Double.parseDouble(r.get("TurnType"));
            } catch (NumberFormatException e) {
                return ShopServer.fail("拼团专区不存在");
            }
            double score = member.getDouble("score");
            if (score < price) {
                return ShopServer.fail("积分不足");
            }
            member.put("score", String.format(Locale.ROOT, "%.2f", score - price));
            RewardsApi.logScore(store, r.get("MemID"), "参与拼团", r.get("TurnType"), "减", price, score, null);
            JSONObject order = store.insert("pinorder", new JSONObject().put("pinorderid", store.nextId())
                    .put("memid", r.get("MemID")).put("turntype", r.get("TurnType")).put("goodid", r.get("GoodID"))
                    .put("uuid", r.get("UUID")).put("paytype", r.get("PayType")).put("money", String.format(Locale.ROOT, "%.2f", price))
                    .put("pindate", ShopServer.today()).put("is_watch", "否").put("issucc", "否"));
            return ShopServer.ok("拼团成功", null).put("pinorderid", order.getString("pinorderid"));
        });
    }

    /** How many of the orders are in the zone (any when null), placed today if asked, won ("issucc" 是) if asked. */
    static int count(List<JSONObject> orders, String zone, boolean today, boolean won) {
        int n = 0;
        for (JSONObject order : orders) {
            if ((zone == null || zone.equals(order.optString("turntype")))
                    && (!today || order.optString("pindate").startsWith(ShopServer.today()))
                    && (!won || "是".equals(order.optString("issucc")))) {
                n++;
            }
        }
        return n;
    }
}
