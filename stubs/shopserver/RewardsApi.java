/*
 * STAND-IN (part of the shop server in stubs/): points and their logs, rounds, performance, the
 * principal records and withdrawals. A withdrawal takes the amount off the member's balance, marks
 * the principal records it draws on and writes the withdrawal record and a balance log entry.
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class RewardsApi {
    /** A principal record that may still be withdrawn or converted. */
    private static final String OPEN = "未提现";

    static void register(ShopServer server) {
        final Store store = server.store();

        // The balance log, filtered by type and zone ("" for all) and by day ("today"), newest first.
        server.route("Api/SocreLog", r -> {
            String today = ShopServer.today();
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject log : store.where("scorelog", "memid", r.get("MemID"))) {
                if (OrderApi.matches(log, "oper_type", r.get("Oper_type")) && OrderApi.matches(log, "turntype", r.get("TurnType"))
                        && (!r.get("time").equals("today") || log.getString("oper_date").startsWith(today))) {
                    JSONObject other = store.find("member", "memid", log.optString("to_memid"));
                    rows.add(fill(log, "to_memid", "turntype", "outdesc", "comefrom", "comefromdesc", "sxfu", "score",
                            "agin_socre_share", "devote_score")
                            .put("memname", other == null ? JSONObject.NULL : other.get("memname"))
                            .put("memphone", other == null ? JSONObject.NULL : other.get("memphone")));
                }
            }
            return page(newestFirst(rows), r, "data");
        });

        // The consumption points log, filtered by zone ("" for all).
        server.route("Api/mem_agin_socre_log", r -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject log : inZone(store.where("againlog", "memid", r.get("MemID")), r.get("TurnType"))) {
                rows.add(fill(log, "oderid", "comefrom", "comefromdesc", "socre_share", "devote_score", "againscore"));
            }
            return page(rows, r, "data");
        });

        // The member's rounds, filtered by zone; the win rate follows from the rounds won.
        server.route("Api/getpinmemturn", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject turn : inZone(store.where("memturn", "memid", r.get("MemID")), r.get("TurnType"))) {
                int count = turn.getInt("pincount");
                data.put(fill(turn).put("winpercent", count == 0 ? "0" : String.valueOf(turn.getInt("havewincount") * 100 / count)));
            }
            return data.length() == 0 ? ShopServer.fail("暂无记录") : ShopServer.ok("", data);
        });

        // Performance by day, with the contributions behind each day.
        server.route("Api/yj_list", r -> page(newestFirst(store.where("achievement", "memid", r.get("MemID"))), r,
                "achivement_day"));

        // Settled and unsettled performance, and the group-buys of the rounds still running.
        server.route("Api/leader_info", r -> {
            double unissued = 0, granted = 0;
            for (JSONObject day : store.where("achievement", "memid", r.get("MemID"))) {
                if (day.getString("state").equals("2")) {
                    granted += day.getDouble("money");
                } else if (!day.getString("state").equals("3")) {
                    unissued += day.getDouble("money");
                }
            }
            int pins = 0;
            for (JSONObject turn : store.where("memturn", "memid", r.get("MemID"))) {
                pins += turn.getString("flag").equals("已结束") ? 0 : turn.getInt("pincount");
            }
            return new JSONObject().put("code", "0").put("unissued_money", money(unissued))
                    .put("grant_money", money(granted)).put("pin_count", String.valueOf(pins));
        });

        server.route("Api/get_money_rec", r -> all(store.where("withdraw", "memid", r.get("MemID"))));

        // The principal still to be withdrawn: the sum of the open principal records.
        server.route("Api/non_fee_money", r -> {
            return new JSONObject().put("code", "0").put("non_fee_money", money(sum(open(store, r.get("MemID")))));
        });

        server.route("Api/getisback_money", r -> {
            List<JSONObject> rows = open(store, r.get("MemID"));
            return rows.isEmpty() ? ShopServer.fail("暂无可提本金") : ShopServer.ok("", new JSONArray(rows));
        });

        // Withdraws the picked principal records ([{"logid"}]); leftscore is their sum.
        server.route("Api/tx_money", r -> {
            JSONObject member = store.find("member", "memid", r.get("MemID"));
            double amount = ShopApi.amount(r.get("leftscore"), 0);
            List<JSONObject> picked = picked(store, r.get("MemID"), r.get("json"), "logid");
            if (member == null) {
                return ShopServer.fail("请先登录");
            }
            if (amount <= 0 || picked == null || picked.isEmpty()) {
                return ShopServer.fail("请选择提现本金");
            }
            if (Math.abs(sum(picked) - amount) > 0.005) {
                return ShopServer.fail("提现金额与所选本金不符");
            }
            double before = member.getDouble("score");
            if (amount > before) {
                return ShopServer.fail("余额不足");
            }
            for (JSONObject record : picked) {
                record.put("state", "已提现");
            }
            member.put("score", money(before - amount));
            store.insert("withdraw", new JSONObject().put("order_no", "TX" + store.nextId()).put("memid", r.get("MemID"))
                    .put("vtype", "待审核").put("getdate", now()).put("sxfu", "0.00").put("getu", money(amount))
                    .put("leftu_pre", money(before)).put("leftu_after", member.get("score")).put("vtime", "")
                    .put("desc", "").put("withdraw_type", "微信"));
            logScore(store, r.get("MemID"), "提现", null, "减", amount, before, "本金提现");
            return ShopServer.ok("提现申请已提交", null);
        });

        // Converts the picked principal records ([{"id"}]) into ordinary points: they stay in the
        // balance but leave the principal that withdraws free of fees.
        server.route("Api/roll_out_score", r -> {
            List<JSONObject> picked = picked(store, r.get("MemID"), r.get("json"), "id");
            if (picked == null || picked.isEmpty()) {
                return ShopServer.fail("请选择转换记录");
            }
            for (JSONObject record : picked) {
                record.put("state", "已转换");
            }
            return ShopServer.ok("转换成功", null);
        });
    }

    /** Writes (and returns) the balance-log entry of a change of amount (加 adds, 减 takes off) to a balance that stood at before. */
    static JSONObject logScore(Store store, String memid, String type, String zone, String stare, double amount, double before,
                         String desc) throws Exception {
        return store.insert("scorelog", new JSONObject().put("logid", store.nextId()).put("memid", memid).put("turntype", zone)
                .put("oper_type", type).put("money_stare", stare).put("leftscore", money(amount)).put("score", money(amount))
                .put("before_score", money(before)).put("after_score", money(stare.equals("加") ? before + amount : before - amount))
                .put("oper_date", now()).put("outdesc", desc));
    }

    /** Writes the consumption-points log entry of a change of amount (加 adds, 减 takes off) to points that stood at before. */
    static void logAgainScore(Store store, String memid, String type, String stare, double amount, double before,
                              String orderid) throws Exception {
        store.insert("againlog", new JSONObject().put("againlogid", store.nextId()).put("memid", memid).put("logtype", type)
                .put("money_stare", stare).put("leftagainscore", money(amount)).put("before_score", money(before))
                .put("after_score", money(stare.equals("加") ? before + amount : before - amount)).put("oper_date", now())
                .put("oderid", orderid));
    }

    /** The member's open principal records, newest first. */
    private static List<JSONObject> open(Store store, String memid) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject record : store.where("backmoney", "memid", memid)) {
            if (record.getString("state").equals(OPEN)) {
                rows.add(record);
            }
        }
        return newestFirst(rows);
    }

    /** The open records of the member named in the json list, or null when one is not. */
    private static List<JSONObject> picked(Store store, String memid, String json, String key) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray ids = new JSONArray(json.isEmpty() ? "[]" : json);
        for (int i = 0; i < ids.length(); i++) {
            JSONObject record = store.find("backmoney", "id", ids.getJSONObject(i).getString(key));
            if (record == null || !record.getString("memid").equals(memid) || !record.getString("state").equals(OPEN)) {
                return null;
            }
            rows.add(record);
        }
        return rows;
    }

    private static double sum(List<JSONObject> records) throws Exception {
        double sum = 0;
        for (JSONObject record : records) {
            sum += record.getDouble("back_money");
        }
        return sum;
    }

    private static List<JSONObject> inZone(List<JSONObject> rows, String zone) {
        List<JSONObject> kept = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            if (OrderApi.matches(row, "turntype", zone)) {
                kept.add(row);
            }
        }
        return newestFirst(kept);
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> copy = new ArrayList<JSONObject>(rows);
        Collections.reverse(copy);
        return copy;
    }

    /**
     * One page of the ordered rows (page from 1, limit rows; all without a limit) under the key, with "total", the number of
     * pages, which the goods lists page by; an empty page is refused.
     */
    static JSONObject page(List<JSONObject> rows, Request r, String key) throws Exception {
        int limit = Math.max(1, r.get("limit").isEmpty() ? rows.size() : (int) ShopApi.amount(r.get("limit"), 0));
        int from = (Math.max(1, (int) ShopApi.amount(r.get("page"), 0)) - 1) * limit;
        JSONObject answer = from >= rows.size() ? ShopServer.fail("没有更多记录了")
                : ShopServer.ok("", null).put(key, new JSONArray(rows.subList(from, Math.min(rows.size(), from + limit))));
        return answer.put("total", (rows.size() + limit - 1) / limit);
    }

    /** Every row, newest first, with JSON null for each key a row leaves out; with no rows, "暂无记录". */
    static JSONObject all(List<JSONObject> rows, String... keys) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject row : newestFirst(rows)) {
            data.put(fill(row, keys));
        }
        return rows.isEmpty() ? ShopServer.fail("暂无记录") : ShopServer.ok("", data);
    }

    /** A copy of the row with JSON null for each key it leaves out, as the server's tables give. */
    static JSONObject fill(JSONObject row, String... keys) throws Exception {
        JSONObject copy = new JSONObject(row.toString());
        for (String key : keys) {
            if (!copy.has(key)) {
                copy.put(key, JSONObject.NULL);
            }
        }
        return copy;
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
