/*
 * STAND-IN (part of the shop server in stubs/): points operations. Transfers of points (score) and
 * of consumption points (againscore) between members, exchanging won goods for others, converting
 * points into group-buy coupons (buycoin), buying coupons with WeChat Pay (the order is created and
 * a prepay answer signed for the app; with no WeChat payment reaching this server it stays unpaid),
 * and remittance declarations with their voucher, waiting for review.
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.UUID;

class PointsApi {
    static void register(ShopServer server) {
        final Store store = server.store();

        server.route("Api/tomeminfo", r -> {
            JSONObject member = member(store, r.get("to_MemID"));
            return member == null ? ShopServer.fail("接收人不存在") : new JSONObject().put("code", "0")
                    .put("to_mem", new JSONObject().put("memlogourl", member.get("memlogourl"))
                            .put("memname", member.get("memname")).put("memphone", member.get("memphone")));
        });

        // Points to another member (by member id or phone); both members' balance logs show it.
        server.route("Api/roll_out_mem", r -> transfer(store, r.get("MemID"), r.get("ToMemID"), r.get("money"), r.get("uuid"),
                "score", (from, to, amount, before, toBefore) -> {
                    RewardsApi.logScore(store, from.getString("memid"), "转出", null, "减", amount, before, null)
                            .put("to_memid", to.get("memid")).put("uuid", r.get("uuid"));
                    RewardsApi.logScore(store, to.getString("memid"), "转入", null, "加", amount, toBefore, null)
                            .put("to_memid", from.get("memid"));
                }));

        // Consumption points to another member by phone, or by member id from the fans list; the
        // sender's transfer-out log and both consumption points logs show it.
        server.route("Api/roll_out", r -> transfer(store, r.get("MemID"), r.get("MemPhone"), r.get("score"), r.get("UUID"),
                "againscore", (from, to, amount, before, toBefore) -> {
                    store.insert("rolloutlog", new JSONObject().put("logid", store.nextId()).put("memid", from.get("memid"))
                            .put("to_memid", to.get("memid")).put("oper_type", "转出").put("money_stare", "减")
                            .put("leftscore", RewardsApi.money(amount)).put("before_score", RewardsApi.money(before))
                            .put("after_score", from.get("againscore")).put("oper_date", RewardsApi.now())
                            .put("outdesc", r.get("OutDesc")).put("uuid", r.get("UUID")));
                    RewardsApi.logAgainScore(store, from.getString("memid"), "转出", "减", amount, before, null);
                    RewardsApi.logAgainScore(store, to.getString("memid"), "转入", "加", amount, toBefore, null);
                }));

        // The goods the member may take for one good held (won, not yet exchanged), and how many are held.
        server.route("Api/exchange_info", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject rule : store.where("exchange", "goodid", r.get("GoodID"))) {
                JSONObject good = store.find("good", "goodinfoid", rule.getString("to_goodid"));
                data.put(RewardsApi.fill(good, "postpfice", "goodbarcode", "goodstandard", "goodcontent")
                        .put("to_goodid", rule.get("to_goodid")).put("exchange_num", rule.get("exchange_num")));
            }
            return ShopServer.ok("", data).put("count", String.valueOf(held(store, r.get("MemID"), r.get("GoodID")).size()));
        });

        // Gives up as many held goods as the rule asks and orders the other good, paid by the exchange.
        server.route("Api/exchange", r -> {
            JSONObject rule = null;
            for (JSONObject candidate : store.where("exchange", "goodid", r.get("GoodID"))) {
                rule = candidate.getString("to_goodid").equals(r.get("To_GoodID")) ? candidate : rule;
            }
            List<JSONObject> held = held(store, r.get("MemID"), r.get("GoodID"));
            if (rule == null) {
                return ShopServer.fail("该商品不可换购");
            }
            if (held.size() < rule.getInt("exchange_num")) {
                return ShopServer.fail("数量不足");
            }
            for (JSONObject order : held.subList(0, rule.getInt("exchange_num"))) {
                order.put("ischange", "是");
            }
            JSONObject good = store.find("good", "goodinfoid", r.get("To_GoodID"));
            store.insert("order", OrderApi.order(store, store.nextId(), r.get("MemID"), "HG", good, 1,
                    MemberApi.defaultAddress(store, r.get("MemID"))).put("ordermoney", good.get("saleprice"))
                    .put("payflag", "已支付").put("paytype", "换购").put("salemoney", "0.00").put("salescore", "0.00")
                    .put("qgbuysocre", "0.00"));
            return ShopServer.ok("换购成功", null);
        });

        // Group-buy coupons for points, one point a coupon.
        server.route("Api/score_to_buycoin", r -> {
            JSONObject member = store.find("member", "memid", r.get("MemID"));
            int coins = count(r.get("BuyCoin"));
            if (member == null) {
                return ShopServer.fail("请先登录");
            }
            if (coins <= 0) {
                return ShopServer.fail("请选择换购张数");
            }
            double before = member.getDouble("score");
            if (coins > before) {
                return ShopServer.fail("积分不足");
            }
            member.put("score", RewardsApi.money(before - coins));
            RewardsApi.logScore(store, r.get("MemID"), "兑换拼购券", null, "减", coins, before, coins + "张拼购券");
            logCoins(store, member, "积分兑换", coins, "用" + coins + "积分兑换");
            return ShopServer.ok("兑换成功", null);
        });

        // A coupon order (Score coupons, at the price in wxpay), unpaid until WeChat Pay pays it.
        server.route("Api/Wx_buycoin", r -> {
            int coins = count(r.get("Score"));
            if (store.find("member", "memid", r.get("MemID")) == null) {
                return ShopServer.fail("请先登录");
            }
            if (coins <= 0 || coins > 50) {
                return ShopServer.fail("购买张数为1到50张");
            }
            String id = store.nextId();
            store.insert("topup", new JSONObject().put("id", id).put("memid", r.get("MemID")).put("order_no", "CZ" + id)
                    .put("coins", String.valueOf(coins)).put("money", RewardsApi.money(coins * wxpay(store).getDouble("couponprice")))
                    .put("payflag", "未支付").put("createdate", RewardsApi.now()));
            return ShopServer.ok("下单成功", null).put("id", id);
        });

        // What the app hands to WeChat's SDK to pay the order: a prepay id and the merchant's signature.
        server.route("Api/wxpayandroid_buycoin", r -> {
            JSONObject order = store.find("topup", "id", r.get("id"));
            if (order == null || !order.getString("payflag").equals("未支付")) {
                return new JSONObject().put("errorCode", "1").put("errorMsg", "订单不存在或已支付");
            }
            JSONObject wxpay = wxpay(store);
            order.put("prepayid", "wx" + order.getString("order_no") + System.currentTimeMillis());
            TreeMap<String, String> pay = new TreeMap<String, String>();
            pay.put("appid", wxpay.getString("appid"));
            pay.put("partnerid", wxpay.getString("mchid"));
            pay.put("prepayid", order.getString("prepayid"));
            pay.put("package", "Sign=WXPay");
            pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            for (String key : pay.keySet()) {
                signed.append(key).append('=').append(pay.get(key)).append('&');
            }
            pay.put("sign", com.wk.asshop.unit.MD5.md5(signed + "key=" + wxpay.getString("key")).toUpperCase(Locale.ROOT));
            return new JSONObject().put("errorCode", "0").put("responseData", new JSONObject().put("app_response", new JSONObject(pay)));
        });

        // Whether the top-up order (scene) has been paid.
        server.route("Api/payment_info", r -> {
            JSONObject order = store.find("topup", "id", r.get("scene"));
            return order != null && order.getString("payflag").equals("已支付") ? ShopServer.ok("充值成功", null)
                    : ShopServer.fail("未支付");
        });

        server.route("Api/mem_buycoins_log", r -> RewardsApi.all(store.where("coinlog", "memid", r.get("MemID"))));

        // The company's receiving accounts (only the default one when IsDefault is "是").
        server.route("Api/compgetacc", r -> {
            List<JSONObject> accounts = new ArrayList<JSONObject>();
            for (JSONObject account : store.table("compacc")) {
                if (!r.get("IsDefault").equals("是") || account.getString("isdefault").equals("是")) {
                    accounts.add(account);
                }
            }
            return accounts.isEmpty() ? ShopServer.fail("暂无收款账户") : ShopServer.ok("", new JSONArray(accounts));
        });

        // A remittance declaration, waiting for review; it is listed among the member's submissions.
        server.route("Api/Remittance", r -> {
            double money = ShopApi.amount(r.get("PayMoney"), 0);
            if (store.find("member", "memid", r.get("MemID")) == null) {
                return ShopServer.fail("请先登录");
            }
            if (store.find("payrec", "uuid", r.get("UUID")) != null) {
                return ShopServer.fail("请勿重复提交");
            }
            if (money <= 0 || money % 100 != 0) {
                return ShopServer.fail("请输入100的倍数");
            }
            if (r.get("PayImage").isEmpty() || store.find("compacc", "getaccid", r.get("GetAccID")) == null) {
                return ShopServer.fail("请上传凭证并选择收款账户");
            }
            store.insert("payrec", new JSONObject().put("payrecid", store.nextId()).put("memid", r.get("MemID"))
                    .put("paymoney", RewardsApi.money(money)).put("payimage", r.get("PayImage")).put("vtype", "待审核")
                    .put("confirmmoney", JSONObject.NULL).put("submitdate", RewardsApi.now()).put("vtime", JSONObject.NULL)
                    .put("desc", JSONObject.NULL).put("paytype", r.get("PayType")).put("getaccid", r.get("GetAccID"))
                    .put("uuid", r.get("UUID")));
            return ShopServer.ok("报单成功，等待审核", null);
        });
    }

    /** What a transfer writes once the balances have moved: the logs of both members. */
    private interface Logs {
        void write(JSONObject from, JSONObject to, double amount, double before, double toBefore) throws Exception;
    }

    /** Moves the amount of the balance field from the member to the recipient (a member id or phone), once per uuid. */
    private static JSONObject transfer(Store store, String memid, String recipient, String text, String uuid, String field,
                                       Logs logs) throws Exception {
        JSONObject from = store.find("member", "memid", memid);
        JSONObject to = member(store, recipient);
        double amount = ShopApi.amount(text, 0);
        if (from == null) {
            return ShopServer.fail("请先登录");
        }
        if (to == null || to == from) {
            return ShopServer.fail("接收人不存在");
        }
        if (amount <= 0) {
            return ShopServer.fail("请输入转出积分");
        }
        if (!uuid.isEmpty() && (store.find("scorelog", "uuid", uuid) != null || store.find("rolloutlog", "uuid", uuid) != null)) {
            return ShopServer.fail("请勿重复提交");
        }
        double before = from.getDouble(field), toBefore = to.getDouble(field);
        if (amount > before) {
            return ShopServer.fail("可用积分不足");
        }
        from.put(field, RewardsApi.money(before - amount));
        to.put(field, RewardsApi.money(toBefore + amount));
        logs.write(from, to, amount, before, toBefore);
        return ShopServer.ok("转出成功", null);
    }

    /** The member with this id, or else with this phone. */
    private static JSONObject member(Store store, String idOrPhone) {
        JSONObject member = store.find("member", "memid", idOrPhone);
        return member != null || idOrPhone.isEmpty() ? member : store.find("member", "memphone", idOrPhone);
    }

    /** The member's won group orders of the good not yet exchanged, oldest first. */
    private static List<JSONObject> held(Store store, String memid, String goodid) {
        List<JSONObject> held = new ArrayList<JSONObject>();
        for (JSONObject order : store.where("pinorder", "memid", memid)) {
            if (goodid.equals(order.optString("goodid")) && "是".equals(order.optString("issucc"))
                    && !"是".equals(order.optString("ischange"))) {
                held.add(order);
            }
        }
        return held;
    }

    /** Adds coupons to the member and writes the coupon log entry. */
    private static void logCoins(Store store, JSONObject member, String type, int coins, String desc) throws Exception {
        int before = member.getInt("buycoin");
        member.put("buycoin", String.valueOf(before + coins));
        store.insert("coinlog", new JSONObject().put("logid", store.nextId()).put("memid", member.get("memid"))
                .put("to_memid", JSONObject.NULL).put("logtype", type).put("oper_date", RewardsApi.now()).put("desc", desc)
                .put("money_stare", "加").put("leftcoin", String.valueOf(coins)).put("before_coin", String.valueOf(before))
                .put("after_coin", member.get("buycoin")));
    }

    private static int count(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The shop's WeChat Pay settings: app id, merchant id, signing key and the price of a coupon. */
    private static JSONObject wxpay(Store store) {
        return store.table("wxpay").get(0);
    }
}
