/* STAND-IN (part of the shop server in stubs/): sign-in, registration, SMS codes and passwords. */
package shopserver;

import org.json.JSONObject;

import java.util.Random;

class AccountApi {
    private static final Random random = new Random();

    static void register(ShopServer server) {
        final Store store = server.store();

        server.route("Api/login", r -> {
            JSONObject member = store.find("member", "memphone", r.get("MemPhone"));
            if (member == null) {
                return ShopServer.fail("该手机号未注册");
            }
            if (!member.getString("passkey").equals(r.get("PassKey"))) {
                return ShopServer.fail("密码错误");
            }
            // isv_* are the member's display switches ("是"/"否"), which the settings screen turns.
            return ShopServer.ok("登录成功", ShopServer.list(view(store, member)));
        });

        server.route("Api/meminfo", r -> {
            JSONObject member = store.find("member", "memid", r.get("MemID"));
            return member == null ? ShopServer.fail("请先登录") : ShopServer.ok("", ShopServer.list(view(store, member)));
        });

        // The SMS gateway is no part of this app: the code is kept here, where the member would read it.
        server.route("Api/ems_login_check", r -> {
            String phone = r.get("phone");
            if (phone.length() != 11) {
                return new JSONObject().put("code", "1").put("msg", "手机号格式错误");
            }
            if (r.get("type").equals("find_pwd") && store.find("member", "memphone", phone) == null) {
                return new JSONObject().put("code", "1").put("msg", "该手机号未注册");
            }
            JSONObject sms = store.find("sms", "phone", phone);
            if (sms == null) {
                sms = store.insert("sms", new JSONObject().put("phone", phone));
            }
            sms.put("type", r.get("type")).put("code", String.format("%06d", random.nextInt(1000000)));
            return new JSONObject().put("code", "0").put("msg", "发送成功");
        });

        server.route("Api/edit_pwd", r -> {
            JSONObject member = store.find("member", "memphone", r.get("MemPhone"));
            if (member == null) {
                return ShopServer.fail("该手机号未注册");
            }
            if (!codeMatches(store, r.get("MemPhone"), r.get("code"))) {
                return ShopServer.fail("验证码错误");
            }
            member.put("passkey", r.get("PassKey"));
            return ShopServer.ok("修改成功", null);
        });

        server.route("Api/Register", r -> {
            String phone = r.get("MemPhone");
            if (store.find("member", "memphone", phone) != null) {
                return ShopServer.fail("该手机号已注册");
            }
            if (!codeMatches(store, phone, r.get("code"))) {
                return ShopServer.fail("验证码错误");
            }
            if (!r.get("PMemID").isEmpty() && store.find("member", "memid", r.get("PMemID")) == null) {
                return ShopServer.fail("邀请码不存在");
            }
            JSONObject member = store.template("newMember");
            store.insert("member", member.put("memid", store.nextId()).put("memphone", phone)
                    .put("passkey", r.get("PassKey")).put("memname", phone).put("pmemid", r.get("PMemID"))
                    .put("regdate", RewardsApi.now()));
            return ShopServer.ok("注册成功", null);
        });
    }

    /** The member as the app sees it: every field but the password, with the team counted from who invited whom. */
    static JSONObject view(Store store, JSONObject member) throws Exception {
        JSONObject view = new JSONObject(member.toString());
        view.remove("passkey");
        String memid = member.getString("memid");
        return view.put("teamnum", String.valueOf(MemberApi.team(store, memid).size()))
                .put("teammemnum", String.valueOf(store.where("member", "pmemid", memid).size()));
    }

    /** Whether the code is the last one sent to the phone; a code serves once. */
    static boolean codeMatches(Store store, String phone, String code) {
        JSONObject sms = store.find("sms", "phone", phone);
        if (sms == null || code.isEmpty() || !code.equals(sms.optString("code"))) {
            return false;
        }
        store.table("sms").remove(sms);
        return true;
    }
}
