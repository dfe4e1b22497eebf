/* STAND-IN (part of the shop server in stubs/): a member's account: profile, addresses, bank cards, settings, real name, fans, favourites. */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the handlers for a member's account routes on the server: each one reads request
 * fields through r.get and reads or changes JSON rows in the shared Store tables. A static
 * initializer loads areas.json once from the classpath, and index walks it recursively to map each
 * area id to its name and its parent id, with top-level areas given parent "0". Address saves
 * check that the district, city and province link up through these parents, and address listings
 * add the area names. The shared helpers do four jobs. One picks a new row or checks that the
 * member owns an existing one. One moves a default flag across the member's rows. One sets member
 * fields given as name/value pairs. team collects descendants through pmemid, and the fans and
 * team counts pass them to GroupBuyApi.count.
 */
class MemberApi {
    /** The display switches of the settings screen, as the app names them; the member row keeps them lower-cased. */
    private static final String[] SWITCHES = {"IsV_TodayScore", "IsV_TotalScore", "IsV_Score", "IsV_AgainSocre", "IsV_Lev"};
    /** The group-buy zones whose orders the fans screen counts. */
    private static final String[] ZONES = {"99", "799"};

    // The app ships the province/city/district data (src/main/assets/areas.json); the server answers from the same file.
    private static final JSONArray areas;
    private static final Map<String, String> areaNames = new HashMap<String, String>();
    private static final Map<String, String> areaParents = new HashMap<String, String>();

    static {
        try {
            areas = new JSONArray(new String(ShopServer.readAll(MemberApi.class.getResourceAsStream("/areas.json")), StandardCharsets.UTF_8));
            index(areas, "0", areaNames, areaParents);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read areas.json", e);
        }
    }

    static void register(ShopServer server) {
        final Store store = server.store();

        server.route("Api/getAdrJson", r -> new JSONObject().put("flag", "0").put("data", areas));

        server.route("Api/Address_list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject address : store.where("address", "memid", r.get("MemID"))) {
                list.put(withAreaNames(address));
            }
            return ShopServer.ok("", list);
        });

        server.route("Api/Defaut_Address", r -> {
            JSONObject address = defaultAddress(store, r.get("MemID"));
            return address == null ? ShopServer.fail("暂无默认地址") : ShopServer.ok("", ShopServer.list(withAreaNames(address)));
        });

        ShopServer.Route saveAddress = r -> {
            if (store.find("member", "memid", r.get("MemID")) == null) {
                return refuse("请先登录");
            }
            if (!r.get("CityID").equals(areaParents.get(r.get("DistrictID"))) || !r.get("ProvinceID").equals(areaParents.get(r.get("CityID")))) {
                return refuse("请选择配送区域");
            }
            boolean adding = r.path.equals("Api/Add_address");
            JSONObject address = rowToSave(store, "address", "memadrid", r.get("MemAdrID"), adding, r.get("MemID"));
            if (address == null) {
                return refuse("地址不存在");
            }
            if (adding) {
                // A new address takes the default flag sent; an edit keeps the one it has.
                address.put("isdefaut", r.get("IsDefaut"));
            }
            address.put("getman", r.get("GetMan")).put("getphone", r.get("GetPhone")).put("adr", r.get("Adr"))
                    .put("provinceid", r.get("ProvinceID")).put("cityid", r.get("CityID")).put("districtid", r.get("DistrictID"));
            return ShopServer.ok("保存成功", null);
        };
        server.route("Api/Add_address", saveAddress);
        server.route("Api/Edit_address", saveAddress);

        server.route("Api/eidt_address_def", r -> makeDefault(store, "address", "memadrid", r.get("MemAdrID"), r.get("MemID"), "isdefaut"));

        server.route("Api/del_address", r -> delete(store, "address", "memadrid", r.get("MemAdrID")));

        server.route("Api/memmoneychannel", r -> ShopServer.ok("", new JSONArray(store.where("card", "memid", r.get("MemID")))));

        ShopServer.Route saveCard = r -> {
            if (store.find("member", "memid", r.get("MemID")) == null) {
                return ShopServer.fail("请先登录");
            }
            JSONObject card = rowToSave(store, "card", "memmc", r.get("MemMC"), r.path.equals("Api/add_memmoneychannel"), r.get("MemID"));
            if (card == null) {
                return ShopServer.fail("银行卡不存在");
            }
            card.put("bank", r.get("Bank")).put("accno", r.get("AccNo")).put("openbank", r.get("OpenBank"))
                    .put("mname", r.get("MName")).put("isdefault", r.get("IsDefault")).put("channelname", r.get("ChannelName"));
            return ShopServer.ok("保存成功", null);
        };
        server.route("Api/add_memmoneychannel", saveCard);
        server.route("Api/editmemmoneychannel", saveCard);

        server.route("Api/edit_defmemmoneychannel", r -> makeDefault(store, "card", "memmc", r.get("MemMC"), r.get("MemID"), "isdefault"));

        server.route("Api/del_defmemmoneychannel", r -> delete(store, "card", "memmc", r.get("MemMC")));

        server.route("Api/edit_image", r -> update(store, r, "修改成功", "memlogourl", r.get("MemLogoUrl"), "memname", r.get("MemName")));

        server.route("Api/show_button", r -> {
            for (String key : SWITCHES) {
                if (!r.get(key).isEmpty()) {
                    return update(store, r, "设置成功", key.toLowerCase(), r.get(key));
                }
            }
            return ShopServer.fail("参数错误");
        });

        server.route("Api/remove_openid", r -> update(store, r, "解绑成功", "openid", ""));

        server.route("Api/Edit_Password", r -> {
            JSONObject member = store.find("member", "memid", r.get("MemID"));
            if (member == null) {
                return ShopServer.fail("请先登录");
            }
            if (!AccountApi.codeMatches(store, member.getString("memphone"), r.get("code"))) {
                return ShopServer.fail("验证码错误");
            }
            member.put("pay_password", r.get("Pay_Password"));
            return ShopServer.ok("设置成功", null);
        });

        server.route("Api/edit_AliPay_No", r -> update(store, r, "修改成功", "alipay_no", r.get("AliPay_No")));

        server.route("Api/get_mem_info", r -> {
            JSONObject member = store.find("member", "memid", r.get("MemID"));
            return member == null ? ShopServer.fail("请先登录") : ShopServer.ok("", new JSONObject()
                    .put("realname", member.getString("realname")).put("idcard", member.getString("idcard")));
        });

        // No one reviews a submission here: a name with a well-formed ID number is verified at once.
        server.route("Api/edit_mem_info", r -> r.get("RealName").isEmpty() || !r.get("IDCard").matches("\\d{15}|\\d{17}[\\dXx]")
                ? ShopServer.fail("身份证号码错误！")
                : update(store, r, "认证成功", "realname", r.get("RealName"), "idcard", r.get("IDCard"),
                "isrealv_temporary", "是", "isrealv", "是"));

        server.route("Api/MemInfo_child", r -> {
            JSONArray fans = new JSONArray();
            for (JSONObject fan : store.where("member", "pmemid", r.get("PMemID"))) {
                List<JSONObject> orders = store.where("pinorder", "memid", fan.getString("memid"));
                JSONObject view = AccountApi.view(store, fan);
                view.remove("pay_password");
                fans.put(view.put("data", zoneCounts(orders))
                        .put("pinorder_win_num", String.valueOf(GroupBuyApi.count(orders, null, true, true)))
                        .put("allsuccnum_pin", String.valueOf(GroupBuyApi.count(orders, null, false, true))));
            }
            return ShopServer.ok("", fans);
        });

        server.route("Api/team_num_day", r -> {
            List<JSONObject> orders = new ArrayList<JSONObject>();
            for (String memid : team(store, r.get("MemID"))) {
                orders.addAll(store.where("pinorder", "memid", memid));
            }
            return ShopServer.ok("", zoneCounts(orders));
        });

        server.route("Api/good_collect", r -> {
            JSONArray goods = new JSONArray();
            for (JSONObject collect : store.where("collect", "memid", r.get("MemID"))) {
                JSONObject good = store.find("good", "goodinfoid", collect.getString("goodid"));
                goods.put(new JSONObject().put("goodid", collect.getString("goodid")).put("goodname", good.getString("goodname"))
                        .put("goodimage", good.getString("goodimage"))
                        .put("count", String.valueOf(store.where("collect", "goodid", collect.getString("goodid")).size())));
            }
            return goods.length() == 0 ? ShopServer.fail("暂无收藏") : ShopServer.ok("", goods);
        });

        // type is the good's state as the screen shows it: "1" (collected) takes it out of the favourites, "0" puts it in.
        server.route("Api/goodcollect", r -> {
            if (store.find("member", "memid", r.get("MemID")) == null) {
                return ShopServer.fail("请先登录");
            }
            if (store.find("good", "goodinfoid", r.get("GoodID")) == null) {
                return ShopServer.fail("商品不存在");
            }
            JSONObject collect = null;
            for (JSONObject row : store.where("collect", "memid", r.get("MemID"))) {
                collect = row.getString("goodid").equals(r.get("GoodID")) ? row : collect;
            }
            if (r.get("type").equals("1")) {
                store.table("collect").remove(collect);
                return ShopServer.ok("已取消收藏", null);
            }
            if (collect == null) {
                store.insert("collect", new JSONObject().put("memid", r.get("MemID")).put("goodid", r.get("GoodID")));
            }
            return ShopServer.ok("收藏成功", null);
        });
    }

    /** The member's default address, or null. */
    static JSONObject defaultAddress(Store store, String memid) {
        for (JSONObject address : store.where("address", "memid", memid)) {
            if ("是".equals(address.optString("isdefaut"))) {
                return address;
            }
        }
        return null;
    }

    static JSONObject withAreaNames(JSONObject address) throws Exception {
        return new JSONObject(address.toString()).put("province", areaNames.get(address.getString("provinceid")))
                .put("city", areaNames.get(address.getString("cityid"))).put("district", areaNames.get(address.getString("districtid")));
    }

    /** A refusal that the address screen reads under "message". */
    private static JSONObject refuse(String message) throws Exception {
        return ShopServer.fail(message).put("message", message);
    }

    /** The row a save fills: a new one of the member's when adding, else the member's row with the id (null if none). */
    private static JSONObject rowToSave(Store store, String table, String idKey, String id, boolean adding, String memid) throws Exception {
        return adding ? store.insert(table, new JSONObject().put(idKey, store.nextId()).put("memid", memid)) : owned(store, table, idKey, id, memid);
    }

    /** The row of the table with the id, if the member owns it; else null. */
    private static JSONObject owned(Store store, String table, String idKey, String id, String memid) {
        JSONObject row = store.find(table, idKey, id);
        return row != null && memid.equals(row.optString("memid")) ? row : null;
    }

    /** Marks the member's row with the id as the default ("是") and the member's others as not ("否"). */
    private static JSONObject makeDefault(Store store, String table, String idKey, String id, String memid, String flag) throws Exception {
        if (owned(store, table, idKey, id, memid) == null) {
            return ShopServer.fail("记录不存在");
        }
        for (JSONObject row : store.where(table, "memid", memid)) {
            row.put(flag, row.getString(idKey).equals(id) ? "是" : "否");
        }
        return ShopServer.ok("设置成功", null);
    }

    private static JSONObject delete(Store store, String table, String idKey, String id) throws Exception {
        JSONObject row = store.find(table, idKey, id);
        if (row == null) {
            return ShopServer.fail("记录不存在");
        }
        store.table(table).remove(row);
        return ShopServer.ok("删除成功", null);
    }

    /** Sets fields (name, value, name, value ...) on the member of the request's MemID. */
    private static JSONObject update(Store store, Request r, String message, String... fields) throws Exception {
        JSONObject member = store.find("member", "memid", r.get("MemID"));
        if (member == null) {
            return ShopServer.fail("请先登录");
        }
        for (int i = 0; i < fields.length; i += 2) {
            member.put(fields[i], fields[i + 1]);
        }
        return ShopServer.ok(message, null);
    }

    /** The members under one, at any depth. */
    static List<String> team(Store store, String memid) {
        List<String> team = new ArrayList<String>();
        for (JSONObject fan : store.where("member", "pmemid", memid)) {
            team.add(fan.optString("memid"));
            team.addAll(team(store, fan.optString("memid")));
        }
        return team;
    }

    /** Per zone: the group-buy orders in all ("order_int") and today ("order_int_day"). */
    private static JSONArray zoneCounts(List<JSONObject> orders) throws Exception {
        JSONArray zones = new JSONArray();
        for (String zone : ZONES) {
            zones.put(new JSONObject().put("turntype", zone).put("order_int", String.valueOf(GroupBuyApi.count(orders, zone, false, false)))
                    .put("order_int_day", String.valueOf(GroupBuyApi.count(orders, zone, true, false))));
        }
        return zones;
    }

    /** Names and parents of every area, by id. */
    private static void index(JSONArray areas, String parent, Map<String, String> names, Map<String, String> parents) throws Exception {
        for (int i = 0; i < areas.length(); i++) {
            JSONObject area = areas.getJSONObject(i);
            names.put(area.getString("id"), area.getString("name"));
            parents.put(area.getString("id"), parent);
            if (area.has("subarea")) {
                index(area.getJSONArray("subarea"), area.getString("id"), names, parents);
            }
        }
    }

}
