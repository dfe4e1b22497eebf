/* STAND-IN (part of the shop server in stubs/): goods and their types, local shops by distance, announcements, and orders paid with points or balance. */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ShopApi {
    /** The good's fields that the goods lists read: JSON null where a row leaves one out. */
    private static final String[] GOOD_FIELDS = {"goodinfoid", "goodname", "saleprice", "goodimage", "postpfice", "goodbarcode",
            "goodstandard", "goodcontent", "oknum", "firstprice"};
    /** The shop's fields that the shops list reads: JSON null where a row leaves one out. */
    private static final String[] SHOP_FIELDS = {"supplierid", "supplier", "supplierimage", "suppliertype", "shopadr", "linkephone",
            "jd_adr", "wd_adr"};

    static void register(ShopServer server) {
        final Store store = server.store();

        // The goods' types; a type that names a sale type (the home screen's "本地生活", which lists the local shops there)
        // only when that sale type is asked.
        server.route("Api/GoodType", r -> {
            JSONArray types = new JSONArray();
            for (JSONObject type : store.table("goodtype")) {
                if (type.optString("goodsaletype", r.get("GoodSaleType")).equals(r.get("GoodSaleType"))) {
                    types.put(type);
                }
            }
            return ShopServer.ok("", types);
        });

        // Goods of a sale type ("换购": the points mall; "初次", "商城": a group-buy zone's goods), of one type and zone
        // (TurnType) when given, whose name holds GoodName.
        server.route("Api/GoodInfo_list", r -> {
            List<JSONObject> goods = new ArrayList<JSONObject>();
            for (JSONObject good : store.where("good", "goodsaletype", r.get("GoodSaleType"))) {
                if (OrderApi.matches(good, "goodtypeid", r.get("GoodTypeID")) && OrderApi.matches(good, "turntype", r.get("TurnType"))
                        && good.getString("goodname").contains(r.get("GoodName"))) {
                    goods.add(RewardsApi.fill(good, GOOD_FIELDS));
                }
            }
            return RewardsApi.page(goods, r, "data");
        });

        server.route("Api/shopinfo", r -> RewardsApi.page(onSale(store, r.get("SupplierID")), r, "data"));

        // The good's page that the details screen shows.
        server.route("Api/getGoodCount", r -> {
            JSONObject good = store.find("good", "goodinfoid", r.get("GoodInfoID"));
            return good == null ? "<html><body>商品不存在</body></html>" : "<html><body><h3>" + good.getString("goodname") + "</h3>"
                    + (good.isNull("goodcontent") ? "" : good.getString("goodcontent")) + "</body></html>";
        });

        server.route("Api/shoptype", r -> ShopServer.ok("", new JSONArray(store.table("shoptype"))));

        // The shops of a type (all shops when none is given), nearest first from the member's place (JD_Adr longitude,
        // WD_Adr latitude), each with its goods on sale.
        server.route("Api/getshop", r -> {
            List<JSONObject> shops = new ArrayList<JSONObject>();
            Map<JSONObject, Double> kilometres = new HashMap<JSONObject, Double>();
            String type = r.get("ShopTypeID");
            for (JSONObject shop : type.isEmpty() ? store.table("supplier") : store.where("supplier", "shoptypeid", type)) {
                JSONArray goods = new JSONArray(onSale(store, shop.getString("supplierid")));
                double km = distance(r.get("WD_Adr"), r.get("JD_Adr"), shop.getString("wd_adr"), shop.getString("jd_adr"));
                JSONObject row = RewardsApi.fill(shop, SHOP_FIELDS).put("data", goods).put("distance", Double.isNaN(km) ? "未知"
                        : km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km));
                kilometres.put(row, km);
                shops.add(row);
            }
            shops.sort(Comparator.comparingDouble(kilometres::get));
            return RewardsApi.page(shops, r, "data1");
        });

        // The announcements, newest first; the home screen's carousel shows their list images.
        ShopServer.Route newsList = r -> {
            List<JSONObject> rows = new ArrayList<JSONObject>(store.table("news"));
            rows.sort((a, b) -> b.optString("sendtimes").compareTo(a.optString("sendtimes")));
            return ShopServer.ok("", new JSONArray(rows));
        };
        server.route("Api/news_list", newsList);
        server.route("Api/news_lb", newsList);

        // An announcement's page.
        server.route("Index/newinfo", r -> {
            JSONObject news = store.find("news", "newsid", r.get("id"));
            return news == null ? "<html><body>公告不存在</body></html>" : "<html><body><h3>" + news.getString("title") + "</h3><p>"
                    + news.getString("sendtimes") + "</p>" + news.getString("newcontent") + "</body></html>";
        });

        // The registration agreement's page.
        server.route("Index/treaty", r -> {
            JSONObject treaty = store.table("treaty").get(0);
            return "<html><body><h3>" + treaty.getString("title") + "</h3>" + treaty.getString("content") + "</body></html>";
        });

        // One good bought at the server's price: SaleScore comes off the consumption points (againscore), SaleMoney off the
        // balance (score), each change logged; together they pay the order. Once per UUID.
        server.route("Api/Add_order", r -> {
            JSONObject member = store.find("member", "memid", r.get("MemID"));
            if (member == null) {
                return ShopServer.fail("请先登录");
            }
            if (store.find("order", "uuid", r.get("UUID")) != null) {
                return ShopServer.fail("请勿重复提交");
            }
            JSONObject good = store.find("good", "goodinfoid", r.get("GoodInfoID"));
            JSONObject address = store.find("address", "memadrid", r.get("MemAdrID"));
            if (good == null) {
                return ShopServer.fail("商品不存在");
            }
            if (address == null || !address.getString("memid").equals(r.get("MemID"))) {
                return ShopServer.fail("请选择收货地址");
            }
            int num = (int) amount(r.get("GoodNum"), 0);
            double postage = amount(good.optString("postpfice"), 0);
            double total = postage + amount(good.getString("saleprice"), 0) * num;
            double points = amount(r.get("SaleScore"), 0);
            double money = amount(r.get("SaleMoney"), 0);
            if (num < 1 || points < 0 || money < 0 || !(Math.abs(points + money - total) <= 0.005)) {
                return ShopServer.fail("订单金额有误");
            }
            if (points > member.getDouble("againscore") + 0.005) {
                return ShopServer.fail("消费积分不足");
            }
            if (money > member.getDouble("score") + 0.005) {
                return ShopServer.fail("余额不足");
            }
            String id = store.nextId();
            if (points > 0) {
                RewardsApi.logAgainScore(store, r.get("MemID"), "商城兑换", "减", points, member.getDouble("againscore"), id);
            }
            if (money > 0) {
                RewardsApi.logScore(store, r.get("MemID"), "商城购物", null, "减", money, member.getDouble("score"), "订单DD" + id);
            }
            member.put("againscore", RewardsApi.money(member.getDouble("againscore") - points))
                    .put("score", RewardsApi.money(member.getDouble("score") - money));
            good.put("oknum", String.valueOf((int) amount(good.optString("oknum"), 0) + num));
            store.insert("order", OrderApi.order(store, id, r.get("MemID"), "DD", good, num, address).put("uuid", r.get("UUID"))
                    .put("ordermoney", RewardsApi.money(total)).put("payflag", "已支付")
                    .put("paytype", r.get("PayType")).put("salemoney", RewardsApi.money(money))
                    .put("salescore", RewardsApi.money(points)).put("qgbuysocre", RewardsApi.money(postage))
                    .put("buyerdesc", r.get("BuyerDesc")));
            return ShopServer.ok("支付成功", null);
        });
    }

    /** Kilometres between two places given as latitude and longitude text; NaN when either is unknown. */
    private static double distance(String lat1, String lng1, String lat2, String lng2) {
        double a1 = Math.toRadians(amount(lat1, Double.NaN)), a2 = Math.toRadians(amount(lat2, Double.NaN));
        double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2)
                * Math.pow(Math.sin(Math.toRadians(amount(lng2, Double.NaN) - amount(lng1, Double.NaN)) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The shop's goods on sale, as the goods lists give them. */
    private static List<JSONObject> onSale(Store store, String supplierid) throws Exception {
        List<JSONObject> goods = new ArrayList<JSONObject>();
        for (JSONObject good : MerchantApi.goods(store, supplierid, MerchantApi.ON_SALE)) {
            goods.add(RewardsApi.fill(good, GOOD_FIELDS));
        }
        return goods;
    }

    /** The number in the text, or the other value when it holds none. */
    static double amount(String text, double otherwise) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
