// Stands in for the backend's account calls: uid, balance (13), coin history (37), invitation (14, 15), config (49) and pages.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.Map;

import static backend.BackendServer.result;
import static backend.BackendServer.user;

class AccountApi {

    private final BackendServer s;

    AccountApi(BackendServer s) {
        this.s = s;
    }

    void register(Map<String, BackendServer.Api> routes) {
        routes.put("uid", this::uid);
        routes.put("13", this::balance);
        routes.put("37", this::history);
        routes.put("14", this::inviteCode);
        routes.put("15", this::applyCode);
        routes.put("49", this::config);
        routes.put("page/faq", r -> page("faq"));
        routes.put("page/terms", r -> page("terms"));
        routes.put("page/privacy", r -> page("privacy"));
    }

    /** Finds the caller by uid/account, else by device id, else creates the user; credits the novice bonus once. */
    private Object uid(BackendServer.Req r) {
        Store.User u = r.user != null ? r.user : s.store.byAid(r.s("aid"));
        if (u == null) {
            u = s.store.create(r.s("aid"), r.s("referrer"), r.s("channel"));
        }
        if (u.blocked) {
            return result(-1, "account blocked");
        }
        if (u.referrer.isEmpty() && !r.s("referrer").isEmpty()) {
            u.referrer = r.s("referrer");
        }
        boolean novice = !u.noviceCredited;
        int noviceAmount = 0;
        if (novice) {
            noviceAmount = s.cat("user").get("novice_amount").getAsInt();
            s.store.credit(u, noviceAmount, "New user bonus", "", true);
            u.noviceCredited = true;
        }
        JsonObject update = s.cat("update");
        Object tip = null;
        if (r.i("vc") > 0 && r.i("vc") < update.get("version_code").getAsInt()) {
            JsonObject t = update.deepCopy();
            t.remove("version_code");
            tip = t;
        }
        Map<String, Object> m = result(1, "ok");
        m.put("uid", u.uid);
        m.put("account", u.account);
        m.put("ab_tests", s.cat("user").get("ab_tests"));
        m.put("novice", novice);
        m.put("guide", novice);
        m.put("channel", u.channel.isEmpty() ? 0 : 1);
        m.put("update", tip);
        m.put("novice_amount", noviceAmount);
        m.put("to_1_coins", RewardApi.coinsPerDollar(s));
        return m;
    }

    private Object balance(BackendServer.Req r) {
        Store.User u = user(r);
        RewardApi.autoSettle(s, u);
        Map<String, Object> m = result(1, "ok");
        m.put("balance", u.balance);
        m.put("total_balance", u.total);
        m.put("frozen_balance", u.frozen);
        return m;
    }

    private Object history(BackendServer.Req r) {
        Map<String, Object> m = result(1, "ok");
        m.put("datas", user(r).history);
        return m;
    }

    private Object inviteCode(BackendServer.Req r) {
        Store.User u = user(r);
        Map<String, Object> m = result(1, "ok");
        m.put("invitation_code", u.inviteCode);
        m.put("invitation_count", u.inviteCount);
        m.put("rewards", u.inviteRewards);
        m.put("desc", s.cat("invite").get("desc").getAsString());
        return m;
    }

    /** status 1 applied, -1 already applied, -2 no such code or one's own, -3 the code's owner was invited by this user. */
    private Object applyCode(BackendServer.Req r) {
        Store.User u = user(r);
        Store.User owner = s.store.byCode(r.s("code"));
        int status;
        if (u.invitedBy != null) {
            status = -1;
        } else if (owner == null || owner == u) {
            status = -2;
        } else if (u.uid.equals(owner.invitedBy)) {
            status = -3;
        } else {
            JsonObject inv = s.cat("invite");
            int inviterBonus = inv.get("inviter_bonus").getAsInt();
            u.invitedBy = owner.uid;
            s.store.credit(u, inv.get("invitee_bonus").getAsInt(), "Invitation code bonus", "", true);
            s.store.credit(owner, inviterBonus, "Friend invited", "", true);
            owner.inviteCount++;
            owner.inviteRewards += inviterBonus;
            status = 1;
        }
        Map<String, Object> m = result(1, "ok");
        m.put("status", status);
        m.put("balance", u.balance);
        return m;
    }

    /**
     * The same settings for every caller, but that of the two exchange dialogs a known caller gets
     * only the one its balance fits (the cheapest plain card); "{base}" becomes the server's base URL.
     */
    private Object config(BackendServer.Req r) {
        JsonElement c = JsonParser.parseString(s.cat("config").toString().replace("{base}", r.base));
        if (r.user != null) {
            String unfit = r.user.balance >= RewardApi.cheapest(s) ? "miss_coin_exchange_dialog" : "coin_sufficient_exchange_dialog";
            Iterator<JsonElement> dialogs = c.getAsJsonObject().getAsJsonArray("dialog_configs").iterator();
            while (dialogs.hasNext()) {
                if (dialogs.next().getAsJsonObject().get("dialog_id").getAsString().equals(unfit)) {
                    dialogs.remove();
                }
            }
        }
        Map<String, Object> m = result(1, "ok");
        m.put("msg", "");
        for (Map.Entry<String, JsonElement> e : c.getAsJsonObject().entrySet()) {
            m.put(e.getKey(), e.getValue());
        }
        return m;
    }

    private Object page(String name) {
        return s.cat("pages").get(name).getAsString();
    }
}
