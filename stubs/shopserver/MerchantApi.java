/* STAND-IN (part of the shop server in stubs/): a merchant's shop (sign-up and edit), its products, its orders and figures, and using a customer's order code. */
package shopserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class MerchantApi {
    static final String ON_SALE = "已上架";
    private static final String OFF_SHELF = "已下架";

    static void register(ShopServer server) {
        final Store store = server.store();

        server.route("Api/supplier_info", r -> {
            JSONObject shop = store.find("supplier", "memid", r.get("MemID"));
            if (shop == null) {
                return ShopServer.fail("您还未入驻");
            }
            JSONObject type = store.find("shoptype", "shoptypeid", shop.getString("shoptypeid"));
            return ShopServer.ok("", new JSONObject(shop.toString()).put("shoptype", type == null ? "" : type.getString("shoptype")));
        });

        // A member's shop: signed up at once (no one reviews it here), or edited when SupplierID is given.
        server.route("Api/Merchants_settled", r -> {
            JSONObject member = store.find("member", "memid", r.get("MemID"));
            if (member == null) {
                return ShopServer.fail("请先登录");
            }
            if (store.find("shoptype", "shoptypeid", r.get("ShopTypeID")) == null) {
                return ShopServer.fail("请选择店铺分类");
            }
            JSONObject shop = store.find("supplier", "memid", r.get("MemID"));
            if (r.get("SupplierID").isEmpty() && shop != null) {
                return ShopServer.fail("您已入驻");
            }
            if (!r.get("SupplierID").isEmpty() && (shop == null || !shop.getString("supplierid").equals(r.get("SupplierID")))) {
                return ShopServer.fail("店铺不存在");
            }
            if (shop == null) {
                shop = store.insert("supplier", new JSONObject().put("supplierid", store.nextId()).put("memid", r.get("MemID"))
                        .put("suppliertype", ""));
                member.put("isshop", "是");
            }
            shop.put("supplier", r.get("ShopName")).put("shoptypeid", r.get("ShopTypeID")).put("shopadr", r.get("ShopAdr"))
                    .put("jd_adr", r.get("JD_Adr")).put("wd_adr", r.get("WD_Adr")).put("linkephone", r.get("LinkPhone"))
                    .put("linkman", r.get("LinkMan")).put("shopdesc", r.get("ShopDesc")).put("supplierimage", r.get("SupplierImage"));
            return ShopServer.ok(r.get("SupplierID").isEmpty() ? "入驻成功" : "修改成功", null);
        });

        // The shop's paid orders and takings, in all and today.
        server.route("Api/shop_tj", r -> {
            int count = 0, countDay = 0;
            double money = 0, moneyDay = 0;
            for (JSONObject order : orders(store, r.get("SupplierID"))) {
                boolean today = order.getString("ordertime").startsWith(ShopServer.today());
                count++;
                countDay += today ? 1 : 0;
                money += order.getDouble("ordermoney");
                moneyDay += today ? order.getDouble("ordermoney") : 0;
            }
            return new JSONObject().put("count", String.valueOf(count)).put("ordermoney", RewardsApi.money(money))
                    .put("count_day", String.valueOf(countDay)).put("ordermoney_day", RewardsApi.money(moneyDay));
        });

        // A customer's order code, scanned at the shop: a paid order of the shop's goods, not yet used, is completed.
        server.route("Api/order_hx", r -> {
            JSONObject order = store.find("order", "order_no", r.get("order_no"));
            if (order == null || !r.get("SupplierID").equals(shopOf(store, order))) {
                return ShopServer.fail("该订单不属于本店");
            }
            if (!order.getString("payflag").equals("已支付")) {
                return ShopServer.fail("订单未支付");
            }
            if (!order.getString("send_state").equals("待发货")) {
                return ShopServer.fail("该订单已使用");
            }
            order.put("send_state", "已完成");
            return ShopServer.ok("核销成功", null);
        });

        server.route("Api/suppliergood", r -> {
            JSONObject shop = store.find("supplier", "memid", r.get("MemID"));
            return RewardsApi.all(shop == null ? new ArrayList<JSONObject>() : goods(store, shop.getString("supplierid"), r.get("GoodFlag")),
                    "goodinfoid", "goodname", "goodimage", "postpfice", "saleprice", "goodflag", "storenum");
        });

        // A new product waits for review ("待审核") before it can go on sale.
        server.route("Api/addgood", r -> {
            JSONObject shop = store.find("supplier", "memid", r.get("MemID"));
            if (shop == null) {
                return ShopServer.fail("请先入驻");
            }
            double price, firstPrice;
            try {
                price = Double.parseDouble(r.get("saleprice"));
                firstPrice = Double.parseDouble(r.get("FirstPrice"));
                Integer.parseUnsignedInt(r.get("storenum"));
            } catch (NumberFormatException e) {
                return ShopServer.fail("请输入正确的价格和库存");
            }
            store.insert("good", new JSONObject().put("goodinfoid", store.nextId()).put("supplierid", shop.getString("supplierid"))
                    .put("goodname", r.get("GoodName")).put("goodimage", r.get("goodimage")).put("saleprice", RewardsApi.money(price))
                    .put("firstprice", RewardsApi.money(firstPrice)).put("in_price", r.get("In_price")).put("storenum", r.get("storenum"))
                    .put("goodstandard", r.get("goodstandard")).put("goodcontent", r.get("GoodContent"))
                    .put("goodtypeid", r.get("GoodTypeID")).put("postpfice", "0.00").put("oknum", "0").put("goodflag", "待审核"));
            return ShopServer.ok("发布成功，请等待审核", null);
        });

        server.route("Api/delgood", r -> {
            JSONObject good = ownGood(store, r);
            if (good == null) {
                return ShopServer.fail("商品不存在");
            }
            store.table("good").remove(good);
            return ShopServer.ok("删除成功", null);
        });

        // Puts a reviewed product on the shelf or takes it off (GoodFlag).
        server.route("Api/editgood", r -> {
            JSONObject good = ownGood(store, r);
            if (good == null) {
                return ShopServer.fail("商品不存在");
            }
            if (!Arrays.asList(ON_SALE, OFF_SHELF).contains(good.optString("goodflag"))
                    || !Arrays.asList(ON_SALE, OFF_SHELF).contains(r.get("GoodFlag"))) {
                return ShopServer.fail("商品审核中，不能上下架");
            }
            good.put("goodflag", r.get("GoodFlag"));
            return ShopServer.ok(r.get("GoodFlag").equals(ON_SALE) ? "上架成功" : "下架成功", null);
        });
    }

    /** The paid orders of the shop's goods. */
    static List<JSONObject> orders(Store store, String supplierid) throws Exception {
        List<JSONObject> orders = new ArrayList<JSONObject>();
        for (JSONObject order : store.table("order")) {
            if (supplierid.equals(shopOf(store, order)) && order.getString("payflag").equals("已支付")) {
                orders.add(order);
            }
        }
        return orders;
    }

    /** The shop's goods in the shelf state (its customers see those on sale). */
    static List<JSONObject> goods(Store store, String supplierid, String flag) {
        List<JSONObject> goods = new ArrayList<JSONObject>();
        for (JSONObject good : store.where("good", "supplierid", supplierid)) {
            if (good.optString("goodflag").equals(flag)) {
                goods.add(good);
            }
        }
        return goods;
    }

    /** The shop whose good the order is of, or null. */
    private static String shopOf(Store store, JSONObject order) {
        JSONObject good = store.find("good", "goodinfoid", order.optString("goodinfoid"));
        return good == null ? null : good.optString("supplierid", null);
    }

    /** The good GoodInfoID when it is of the shop of the member MemID, or null. */
    private static JSONObject ownGood(Store store, Request r) throws Exception {
        JSONObject shop = store.find("supplier", "memid", r.get("MemID"));
        JSONObject good = store.find("good", "goodinfoid", r.get("GoodInfoID"));
        return shop == null || good == null || !shop.getString("supplierid").equals(good.optString("supplierid")) ? null : good;
    }
}
