// Stands in for the backend's reward calls: card catalogue with daily discount stock (1), orders (2), order history (3), affordable cards (53), announcements (11).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.obj;
import static backend.BackendServer.result;
import static backend.BackendServer.user;

class RewardApi {

    private final BackendServer s;
    private LocalDate discountDay;
    private final Map<Integer, Integer> soldToday = new HashMap<>();

    RewardApi(BackendServer s) {
        this.s = s;
    }

    void register(Map<String, BackendServer.Api> routes) {
        routes.put("1", this::cards);
        routes.put("2", this::order);
        routes.put("3", this::orders);
        routes.put("53", this::affordable);
        routes.put("11", this::announcements);
    }

    private JsonObject baseCard(int id) {
        for (JsonElement e : s.cat("rewards").getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("card_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static int cheapest(BackendServer s) {
        int min = Integer.MAX_VALUE;
        for (JsonElement e : s.cat("rewards").getAsJsonArray("cards")) {
            min = Math.min(min, e.getAsJsonObject().get("amount").getAsInt());
        }
        return min;
    }

    /** The fewest coins a plain card asks for each $1 of its price ("$5" for 5000 coins: 1000). */
    static int coinsPerDollar(BackendServer s) {
        int best = Integer.MAX_VALUE;
        for (JsonElement e : s.cat("rewards").getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject();
            best = Math.min(best, c.get("amount").getAsInt() / Integer.parseInt(c.get("price").getAsString().substring(1)));
        }
        return best;
    }

    private List<JsonObject> normalCards() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.cat("rewards").getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("is_discount", 0);
            c.addProperty("discount_count", 0);
            // Not limited; the Reward tab takes a remaining count of 0 as sold out.
            c.addProperty("remain_discount_count", -1);
            out.add(c);
        }
        return out;
    }

    /** Today's discount cards: a plain card (same card_id) at the discount price, with a stock that starts again every day. */
    private List<JsonObject> discountCards() {
        if (!s.today().equals(discountDay)) {
            discountDay = s.today();
            soldToday.clear();
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.cat("rewards").getAsJsonObject("discount").getAsJsonArray("cards")) {
            JsonObject d = e.getAsJsonObject();
            int id = d.get("card_id").getAsInt();
            JsonObject base = baseCard(id);
            JsonObject c = base.deepCopy();
            int stock = d.get("stock").getAsInt();
            Integer sold = soldToday.get(id);
            c.addProperty("amount", d.get("amount").getAsInt());
            c.addProperty("original_amount", base.get("amount").getAsInt());
            c.addProperty("is_discount", 1);
            c.addProperty("discount_count", stock);
            c.addProperty("remain_discount_count", stock - (sold == null ? 0 : sold));
            out.add(c);
        }
        return out;
    }

    /** A discount card carries its plain card's id: the price the app sends tells the two apart. */
    private JsonObject card(int id, int price) {
        for (JsonObject c : discountCards()) {
            if (c.get("card_id").getAsInt() == id && c.get("amount").getAsInt() == price) {
                return c;
            }
        }
        for (JsonObject c : normalCards()) {
            if (c.get("card_id").getAsInt() == id) {
                return c;
            }
        }
        return null;
    }

    private Object cards(BackendServer.Req r) {
        return obj("cards", normalCards(), "discount_cards", discountCards(), "remain_time", s.millisToTomorrow(),
                "discount_banner", s.cat("rewards").getAsJsonObject("discount").get("banner").getAsString());
    }

    /**
     * Key 2, checked in this order: 0 unknown card, -2 no account, -3 the price changed (amount =
     * current price), -6 discount sold out, -1 balance too low; else 1, the price moved to frozen.
     */
    private Object order(BackendServer.Req r) {
        Store.User u = user(r);
        JsonObject c = card(r.i("card_id"), r.i("price"));
        if (c == null) {
            return obj("status", 0, "error_msg", "No such card");
        }
        int price = c.get("amount").getAsInt();
        if (r.s("pay_account").isEmpty()) {
            return obj("status", -2, "error_msg", "No account given");
        }
        if (r.i("price") != price) {
            return obj("status", -3, "amount", price, "error_msg", "The price has changed");
        }
        if (c.get("is_discount").getAsInt() == 1 && c.get("remain_discount_count").getAsInt() <= 0) {
            return obj("status", -6, "error_msg", "Sold out");
        }
        if (u.balance < price) {
            return obj("status", -1, "error_msg", "Insufficient balance", "balance", u.balance);
        }
        String title = c.get("card_type_name").getAsString() + " " + c.get("price").getAsString();
        s.store.credit(u, -price, "Redeem " + title, c.get("icon").getAsString(), false);
        u.frozen += price;
        if (c.get("is_discount").getAsInt() == 1) {
            Integer sold = soldToday.get(c.get("card_id").getAsInt());
            soldToday.put(c.get("card_id").getAsInt(), sold == null ? 1 : sold + 1);
        }
        Store.Order o = new Store.Order();
        o.cardId = c.get("card_id").getAsInt();
        o.price = price;
        o.account = r.s("pay_account");
        o.date = s.stamp();
        o.createdMillis = s.nowMillis();
        u.orders.add(o);
        String who = u.uid.length() > 2 ? u.uid.substring(0, u.uid.length() - 2) + "**" : u.uid;
        s.store.announcements.add(0, "User " + who + " redeemed " + title);
        return obj("status", 1, "balance", u.balance, "amount", price);
    }

    /** Orders still verifying after the catalogue's verify_hours count as succeeded. */
    static void autoSettle(BackendServer s, Store.User u) {
        long limit = s.cat("rewards").get("verify_hours").getAsLong() * 3600000L;
        for (Store.Order o : u.orders) {
            if (o.status == 1 && s.nowMillis() - o.createdMillis >= limit) {
                s.store.settle(u, o, true);
            }
        }
    }

    private Object orders(BackendServer.Req r) {
        Store.User u = user(r);
        autoSettle(s, u);
        List<Object> datas = new ArrayList<>();
        for (Store.Order o : u.orders) {
            JsonObject c = card(o.cardId, o.price);
            c.addProperty("date", o.date);
            String info = o.status == 1 ? "Verifying" : o.status == 4 ? "Succeeded" : "Failed";
            datas.add(0, obj("card", c, "date", o.date, "status", o.status, "status_info", info));
        }
        Map<String, Object> m = result(1, "ok");
        m.put("datas", datas);
        m.put("products", new ArrayList<Object>());
        return m;
    }

    private Object affordable(BackendServer.Req r) {
        Store.User u = user(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : discountCards()) {
            if (c.get("remain_discount_count").getAsInt() > 0 && c.get("amount").getAsInt() <= u.balance) {
                list.add(c);
            }
        }
        for (JsonObject c : normalCards()) {
            if (c.get("amount").getAsInt() <= u.balance) {
                list.add(c);
            }
        }
        Map<String, Object> m = result(1, "ok");
        m.put("cards", list);
        return m;
    }

    /** The newest redemptions first, then the catalogue's fixed lines. */
    private Object announcements(BackendServer.Req r) {
        JsonObject a = s.cat("announcements");
        List<Object> datas = new ArrayList<>();
        for (String line : s.store.announcements) {
            if (datas.size() < a.get("max").getAsInt()) {
                datas.add(obj("content", line));
            }
        }
        for (JsonElement e : a.getAsJsonArray("lines")) {
            datas.add(obj("content", e.getAsString()));
        }
        return obj("datas", datas, "next_time", a.get("next_time").getAsInt());
    }
}
