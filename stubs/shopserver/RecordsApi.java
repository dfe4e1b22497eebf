/*
 * STAND-IN (part of the shop server in stubs/): the member's other records: payment submissions,
 * incentive points, activity rewards of an order and their payments, and consumption points
 * transferred out.
 */
package shopserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class RecordsApi {
    static void register(ShopServer server) {
        final Store store = server.store();

        server.route("Api/mempayrec", r -> RewardsApi.page(RewardsApi.newestFirst(store.where("payrec", "memid",
                r.get("MemID"))), r, "data"));

        server.route("Api/getdevote_score", r -> RewardsApi.all(store.where("devotelog", "memid", r.get("MemID")), "comefrom",
                "comefromdesc", "agin_score_share", "socre_share", "devotescore"));

        server.route("Api/SocreLog_zc", r -> RewardsApi.all(store.where("rolloutlog", "memid", r.get("MemID"))));

        // The member's investment records of an order; how often and how much each has paid out
        // follows from its reward payments.
        server.route("Api/investrec_list", r -> {
            List<JSONObject> records = store.where("investrec", "memid", r.get("MemID"));
            records.retainAll(store.where("investrec", "orderid", r.get("OrderID")));
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject record : records) {
                double paid = 0;
                Object last = JSONObject.NULL;
                List<JSONObject> payments = store.where("investfree", "investrecid", record.getString("investrecid"));
                for (JSONObject payment : payments) {
                    paid += payment.getDouble("freeu");
                    last = payment.get("freedate");
                }
                rows.add(RewardsApi.fill(record).put("havefreecout", String.valueOf(payments.size()))
                        .put("havefreeu", RewardsApi.money(paid)).put("lastfreetime", last));
            }
            return RewardsApi.all(rows);
        });

        server.route("Api/investrec_list_log", r -> RewardsApi.all(store.where("investfree", "investrecid", r.get("InvestRecID"))));
    }
}
