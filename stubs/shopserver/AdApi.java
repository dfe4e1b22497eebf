/*
 * STAND-IN (part of the shop server in stubs/): paying out for watched ads, and the ad layer's own
 * server (pro.elrevio): its statistics, its direct-sold ("zhike") videos and its reward relay.
 */
package shopserver;

import org.json.JSONObject;

class AdApi {
    static void register(final ShopServer server) {
        final Store store = server.store();

        // Today's count of watched ads (a bare number), or a refusal of an app too old to count them.
        server.route("Api/Video_FreeNum", r -> {
            JSONObject member = store.find("member", "memid", r.get("MemID"));
            if (member == null) {
                return ShopServer.fail("请先登录");
            }
            if (!r.get("vercode").isEmpty() && Integer.parseInt(r.get("vercode")) < setting(store).getInt("minvercode")) {
                return ShopServer.fail("请更新最新程序!");
            }
            return String.valueOf(todayViews(member));
        });

        server.route("Api/editvideo_freenum", r -> {
            JSONObject member = store.find("member", "memid", r.get("MemID"));
            if (member == null) {
                return ShopServer.fail("请先登录");
            }
            int views = todayViews(member);
            int limit = setting(store).getInt("dailylimit");
            if (views >= limit) {
                return ShopServer.fail("今日已观看" + limit + "次,请明日继续观看！");
            }
            member.put("video_date", ShopServer.today()).put("video_num", String.valueOf(views + 1));
            return ShopServer.ok("观看成功", null);
        });

        // Whether watching ads pays out at present (the setting "is_watch", "是"/"否").
        server.route("Api/is_watch", r -> setting(store).getString("is_watch").equals("是") ? ShopServer.ok("", null)
                : ShopServer.fail("广告赚钱暂未开放"));

        // The ad shown after a group order has been watched.
        server.route("Api/edit_advert_is_watch", r -> {
            JSONObject order = store.find("pinorder", "pinorderid", r.get("PinOrderID"));
            if (order == null) {
                return ShopServer.fail("订单不存在");
            }
            order.put("is_watch", "是");
            return ShopServer.ok("", null);
        });

        // The ad layer's reports: {"fumiId","type","status"} (type 1 splash, 3 banner, 4 native, 5 and 6 dialogs).
        server.route("system/data/statistics/add", r -> {
            store.insert("adstat", new JSONObject(r.body));
            return new JSONObject().put("code", "0");
        });

        // A direct-sold ad's reports: state 2 shown, 3 clicked, 4 failed.
        server.route("zhikeTongji", r -> {
            store.insert("zhikestat", new JSONObject().put("zhikeid", r.get("zhikeId")).put("beizhu", r.get("beizhu"))
                    .put("type", r.get("type")).put("state", r.get("state")));
            return new JSONObject().put("code", "0");
        });

        // The direct-sold video to play: the one shown least so far.
        server.route("zhike", r -> {
            JSONObject ad = null;
            int least = Integer.MAX_VALUE;
            for (JSONObject row : store.table("zhike")) {
                int shows = 0;
                for (JSONObject report : store.where("zhikestat", "zhikeid", row.getString("zhikeid"))) {
                    shows += report.getString("state").equals("2") ? 1 : 0;
                }
                if (shows < least) {
                    ad = row;
                    least = shows;
                }
            }
            if (ad == null) {
                return ShopServer.fail("暂无广告");
            }
            return new JSONObject().put("zhikeId", ad.getString("zhikeid")).put("beiZhu", ad.getString("beizhu"))
                    .put("shiPin", server.address() + ad.getString("shipin")).put("h5", server.address() + ad.getString("h5"));
        });

        // A reward earned by watching a video to its end, relayed with the video's address.
        server.route("reward", r -> {
            store.insert("adreward", new JSONObject(r.get("json")).put("url", r.get("url")));
            return new JSONObject().put("code", "0");
        });
    }

    private static JSONObject setting(Store store) {
        return store.table("adsetting").get(0);
    }

    private static int todayViews(JSONObject member) {
        return member.optString("video_date").equals(ShopServer.today()) ? member.optInt("video_num") : 0;
    }
}
