/* STAND-IN (part of the shop server in stubs/): group-buy zones and their channels, groups, and group orders paid with points. */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GroupBuyApi {
    static void register(ShopServer server) {
        final Store store = server.store();

        // The zones' channels (a channel is its zone, "99", "799", "1499"), open or not, with today's hours.
        server.route("Api/pinchannel_list", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject channel : store.table("pinchannel")) {
                data.put(new JSONObject().put("turntype", channel.get("turntype")).put("turnflag", channel.get("turnflag"))
                        .put("prebegindate", ShopServer.today() + " " + channel.getString("begintime"))
                        .put("preendtime", ShopServer.today() + " " + channel.getString("endtime")));
            }
            return ShopServer.ok("", data);
        });

        // The member's group orders and wins in each zone, in all and today.
        server.route("Api/TurnTypeWinnum", r -> {
            List<JSONObject> orders = store.where("pinorder", "memid", r.get("MemID"));
            JSONArray data = new JSONArray();
            for (JSONObject channel : store.table("pinchannel")) {
                String zone = channel.getString("turntype");
                data.put(new JSONObject().put("turntype", zone).put("winnum", count(orders, zone, false, true))
                        .put("winnum_day", count(orders, zone, true, true)).put("pin_count", count(orders, zone, false, false))
                        .put("pin_count_day", count(orders, zone, true, false)));
            }
            return ShopServer.ok("", data);
        });

        // The member's group orders today in a zone, and those that won.
        server.route("Api/pingroup_join_num", r -> {
            if (store.find("member", "memid", r.get("MemID")) == null) {
                return ShopServer.fail("请先登录");
            }
            List<JSONObject> orders = store.where("pinorder", "memid", r.get("MemID"));
            return ShopServer.ok("", null).put("pin_count", count(orders, r.get("TurnType"), true, false))
                    .put("winnum", count(orders, r.get("TurnType"), false, true));
        });

        // A group order in an open channel, paid with the channel's price in points, once per UUID: it joins the
        // channel's group that is forming, or starts one when that group is full.
        server.route("Api/add_pin_order", r -> {
            JSONObject member = store.find("member", "memid", r.get("MemID"));
            JSONObject channel = store.find("pinchannel", "turntype", r.get("TurnType"));
            if (member == null) {
                return ShopServer.fail("请先登录");
            }
            if (store.find("pinorder", "uuid", r.get("UUID")) != null) {
                return ShopServer.fail("请勿重复提交");
            }
            if (channel == null || !channel.getString("turnflag").equals("进行中")) {
                return ShopServer.fail("拼团未开始");
            }
            double price = channel.getDouble("price");
            double score = member.getDouble("score");
            if (score < price) {
                return ShopServer.fail("积分不足");
            }
            member.put("score", RewardsApi.money(score - price));
            RewardsApi.logScore(store, r.get("MemID"), "参与拼团", r.get("TurnType"), "减", price, score, null);
            JSONObject group = null;
            for (JSONObject forming : store.where("pingroup", "turntype", r.get("TurnType"))) {
                boolean open = forming.getString("groupflag").equals("进行中")
                        && store.where("pinorder", "pingroupid", forming.getString("pingroupid")).size() < channel.getInt("pinmancount");
                group = open ? forming : group;
            }
            if (group == null) {
                group = store.insert("pingroup", new JSONObject().put("pingroupid", store.nextId()).put("turntype", r.get("TurnType"))
                        .put("groupflag", "进行中").put("begindate", RewardsApi.now()).put("enddate", JSONObject.NULL));
            }
            String id = store.nextId();
            store.insert("pinorder", new JSONObject().put("pinorderid", id).put("pinorder_no", "PT" + id)
                    .put("memid", r.get("MemID")).put("turntype", r.get("TurnType")).put("pingroupid", group.get("pingroupid"))
                    .put("goodid", r.get("GoodID")).put("uuid", r.get("UUID")).put("paytype", r.get("PayType")).put("payflag", "已支付")
                    .put("order_money", RewardsApi.money(price)).put("pindate", RewardsApi.now()).put("is_watch", "否").put("issucc", "否"));
            return ShopServer.ok("拼团成功", null).put("pinorderid", id);
        });

        // The member's group orders whose group is in a state (进行中 forming, 已结束 drawn), won or not when IsSucc is given.
        server.route("Api/getOrder", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject order : RewardsApi.newestFirst(store.where("pinorder", "memid", r.get("MemID")))) {
                JSONObject group = store.find("pingroup", "pingroupid", order.optString("pingroupid"));
                if (group != null && group.getString("groupflag").equals(r.get("order_state"))
                        && OrderApi.matches(order, "issucc", r.get("IsSucc"))) {
                    data.put(RewardsApi.fill(order, "pinorder_no", "order_money", "paytype", "payflag").put("endtime", group.get("enddate")));
                }
            }
            return ShopServer.ok("", data);
        });

        // The orders of one of the member's rounds (TrustID), each with its group's members.
        server.route("Api/getPinOrder", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject order : store.where("pinorder", "memturnid", r.get("TrustID"))) {
                data.put(withGroup(store, order));
            }
            return data.length() == 0 ? ShopServer.fail("暂无拼团记录") : ShopServer.ok("", data);
        });

        // The member's won orders by good, each with its group's members.
        server.route("Api/getPinOrder_win", r -> {
            Map<String, JSONObject> goods = new LinkedHashMap<String, JSONObject>();
            for (JSONObject order : store.where("pinorder", "memid", r.get("MemID"))) {
                JSONObject good = store.find("good", "goodinfoid", order.optString("goodid"));
                if (order.getString("issucc").equals("是") && good != null) {
                    if (!goods.containsKey(order.getString("goodid"))) {
                        goods.put(order.getString("goodid"), RewardsApi.fill(good).put("data", new JSONArray()));
                    }
                    goods.get(order.getString("goodid")).getJSONArray("data").put(withGroup(store, order));
                }
            }
            return ShopServer.ok("", new JSONArray(goods.values()));
        });
    }

    /** The order with its round (trustid), exchange mark, and its group: the group's state and members. */
    private static JSONObject withGroup(Store store, JSONObject order) throws Exception {
        JSONObject group = store.find("pingroup", "pingroupid", order.getString("pingroupid"));
        JSONArray members = new JSONArray();
        for (JSONObject joined : store.where("pinorder", "pingroupid", order.getString("pingroupid"))) {
            JSONObject member = store.find("member", "memid", joined.getString("memid"));
            members.put(new JSONObject().put("pinorderid", joined.get("pinorderid")).put("pindate", joined.get("pindate"))
                    .put("issucc", joined.get("issucc")).put("memid", member.get("memid")).put("memname", member.get("memname"))
                    .put("memphone", member.get("memphone")).put("memlogourl", member.get("memlogourl")));
        }
        return RewardsApi.fill(order, "ischange").put("trustid", order.optString("memturnid"))
                .put("group", ShopServer.list(new JSONObject().put("groupflag", group.get("groupflag")).put("data1", members)));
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
