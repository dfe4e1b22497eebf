/* STAND-IN (part of the shop server in stubs/): a member's orders, their logistics, and the orders of group-buy rounds with taking delivery. */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class OrderApi {
    static void register(ShopServer server) {
        final Store store = server.store();

        // A member's orders, or a shop's (SupplierID); filters that come empty match every order; the query looks for the
        // goods name. PayType "换购" (the exchange shop's record) also matches the orders of goods sold by exchange, whatever
        // paid them.
        server.route("Api/order_list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject order : r.get("SupplierID").isEmpty() ? store.where("order", "memid", r.get("MemID"))
                    : MerchantApi.orders(store, r.get("SupplierID"))) {
                if (order.getString("goodname").contains(r.get("query")) && matches(order, "payflag", r.get("PayFlag"))
                        && matches(order, "send_state", r.get("send_state"))
                        && (matches(order, "paytype", r.get("PayType")) || matches(order, "goodsaletype", r.get("PayType")))) {
                    JSONObject row = new JSONObject(order.toString()).put("orderflag", order.getString("payflag"));
                    row.remove("track");
                    list.put(row);
                }
            }
            return list.length() == 0 ? ShopServer.fail("暂无订单") : ShopServer.ok("", list);
        });

        // The trace, newest first; its location page is the same trace on this server.
        server.route("Api/express_info", r -> {
            JSONObject order = store.find("order", "oderid", r.get("OrderID"));
            if (order == null || order.optString("express_no").isEmpty()) {
                return new JSONObject().put("message", "暂无物流信息");
            }
            List<JSONObject> track = new ArrayList<JSONObject>();
            for (int i = 0; i < order.getJSONArray("track").length(); i++) {
                track.add(order.getJSONArray("track").getJSONObject(i));
            }
            track.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
            return new JSONObject().put("status", "200").put("data", new JSONArray(track))
                    .put("trailUrl", server.address() + "Api/express_info?OrderID=" + r.get("OrderID"));
        });

        // A round's orders (MemTurnID), or all the member's round orders in a state (State), a page (page, limit) at a time.
        server.route("Api/polling_orderlist", r -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject order : store.where("pinorder", "memid", r.get("MemID"))) {
                if (matches(order, "memturnid", r.get("MemTurnID")) && matches(order, "state", r.get("State"))) {
                    list.add(order);
                }
            }
            return list.isEmpty() ? ShopServer.fail("暂无订单") : RewardsApi.page(list, r, "data");
        });

        // type "1": take delivery of the round's orders in arr ("[id,...]") to the member's address MemAdrID.
        server.route("Api/polling_oper", r -> {
            if (!r.get("type").equals("1")) {
                return ShopServer.fail("参数错误");
            }
            JSONObject address = store.find("address", "memadrid", r.get("MemAdrID"));
            if (address == null || !address.getString("memid").equals(r.get("MemID"))) {
                return ShopServer.fail("请选择收货地址");
            }
            JSONArray ids = new JSONArray(r.get("arr"));
            List<JSONObject> orders = new ArrayList<JSONObject>();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject order = store.find("pinorder", "pinorderid", ids.getString(i));
                if (order == null || !order.getString("memid").equals(r.get("MemID"))
                        || !order.getString("memturnid").equals(r.get("MemTurnID")) || !order.getString("state").equals("待提货")) {
                    return ShopServer.fail("该订单不能提货");
                }
                orders.add(order);
            }
            for (JSONObject order : orders) {
                deliverTo(order.put("state", "待发货"), address);
            }
            return ShopServer.ok("提货成功", null);
        });
    }

    /**
     * A new order (id, its number the prefix and id) of num of the good, to be sent to the address (none when null), or picked up
     * at a shop that takes no deliveries ("到店自取"), waiting for shipment; the caller adds what was paid and how.
     */
    static JSONObject order(Store store, String id, String memid, String prefix, JSONObject good, int num, JSONObject address)
            throws Exception {
        JSONObject shop = store.find("supplier", "supplierid", good.optString("supplierid"));
        JSONObject order = new JSONObject().put("oderid", id).put("memid", memid).put("order_no", prefix + id)
                .put("goodinfoid", good.getString("goodinfoid")).put("goodsaletype", good.optString("goodsaletype"))
                .put("goodname", good.getString("goodname")).put("goodimage", good.getString("goodimage"))
                .put("goodstandard", good.optString("goodstandard", "null")).put("goodnum", String.valueOf(num))
                .put("price", good.getString("saleprice")).put("ordertime", RewardsApi.now()).put("send_state", "待发货")
                .put("sendtype", shop != null && shop.getString("suppliertype").equals("到店自取") ? "自提" : "快递")
                .put("express_name", "").put("express_no", "").put("buyerdesc", "");
        return address == null ? order.put("getman", "").put("getphone", "").put("getadr", "") : deliverTo(order, address);
    }

    /** The order, to be sent to the address: its id, the consignee, the phone and the full place. */
    private static JSONObject deliverTo(JSONObject order, JSONObject address) throws Exception {
        JSONObject place = MemberApi.withAreaNames(address);
        return order.put("memadrid", address.getString("memadrid")).put("getman", address.getString("getman"))
                .put("getphone", address.getString("getphone")).put("getadr", place.getString("province")
                        + place.getString("city") + place.getString("district") + address.getString("adr"));
    }

    /** Whether the row holds the value, or the value is empty (no filter). */
    static boolean matches(JSONObject row, String key, String value) {
        return value.isEmpty() || value.equals(row.optString(key));
    }
}
