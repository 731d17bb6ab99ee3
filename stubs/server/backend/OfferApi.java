// Stands in for the backend's offer calls: offer wall (38), install (46), activation and daily re-open claim (48), re-open list (47), invalid offers (52), click redirects (click).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.obj;
import static backend.BackendServer.result;
import static backend.BackendServer.user;

class OfferApi {

    static final int EXPIRED = 0;
    static final int CHECKED = 1;
    static final int NOTSIGIN = 2;
    static final int CURRENTSIGN = 3;

    private final BackendServer s;

    OfferApi(BackendServer s) {
        this.s = s;
    }

    void register(Map<String, BackendServer.Api> routes) {
        routes.put("38", this::wall);
        routes.put("46", this::installed);
        routes.put("48", this::activateOrClaim);
        routes.put("47", this::reconnect);
        routes.put("52", this::invalid);
        routes.put("click", r -> java.net.URI.create("market://details?id=" + r.s("id")));
    }

    /** A catalogue offer as the app's WallTaskBean: task fields plus the computed amounts. */
    static JsonObject wallTask(JsonObject offer) {
        JsonObject o = offer.deepCopy();
        int days = 0;
        for (JsonElement d : o.remove("reconnect_days").getAsJsonArray()) {
            days += d.getAsInt();
        }
        int total = o.get("install_amount").getAsInt() + days + o.get("extra_amount").getAsInt();
        o.addProperty("task_id", o.getAsJsonObject("app").get("camp_id").getAsInt());
        o.addProperty("task_type_id", 19);
        o.addProperty("task_amount", total);
        o.addProperty("offer_amount", total);
        o.addProperty("reconnect_amount", days);
        o.add("task_childrens", new JsonArray());
        return o;
    }

    private JsonObject offer(int campId) {
        return s.cat("offers").getAsJsonObject(String.valueOf(campId));
    }

    private Object wall(BackendServer.Req r) {
        Store.User u = user(r);
        JsonArray datas = new JsonArray();
        for (Map.Entry<String, JsonElement> e : s.cat("offers").entrySet()) {
            Store.OfferState st = u.offers.get(Integer.parseInt(e.getKey()));
            if (st == null || st.activated == null) {
                datas.add(wallTask(e.getValue().getAsJsonObject()));
            }
        }
        int earned = 0;
        int done = 0;
        for (Store.OfferState st : u.offers.values()) {
            earned += st.earned;
            done += st.activated != null ? 1 : 0;
        }
        JsonObject w = s.cat("wall");
        Map<String, Object> m = result(1, "ok");
        m.put("datas", datas);
        m.put("total_top_field_name", w.get("total_top_field_name").getAsString());
        m.put("total_top_field_value", String.valueOf(earned));
        m.put("total_bottom_field_name", w.get("total_bottom_field_name").getAsString());
        m.put("total_bottom_field_value", String.valueOf(done));
        m.put("total_guide", w.get("total_guide").getAsString());
        return m;
    }

    private Store.OfferState state(Store.User u, int campId) {
        Store.OfferState st = u.offers.get(campId);
        if (st == null) {
            st = new Store.OfferState();
            st.campId = campId;
            u.offers.put(campId, st);
        }
        return st;
    }

    /** Key 46: records the install of a listed offer (no credit yet). */
    private Object installed(BackendServer.Req r) {
        Store.User u = user(r);
        if (offer(r.i("camp_id")) == null) {
            return result(0, "no such offer");
        }
        state(u, r.i("camp_id")).installed = true;
        return result(1, "ok");
    }

    /** Key 48: "action=claim" signs today's re-open day; otherwise the first open activates the offer. */
    private Object activateOrClaim(BackendServer.Req r) {
        Store.User u = user(r);
        JsonObject offer = offer(r.i("camp_id"));
        if (offer == null) {
            throw new BackendServer.HttpError(404, "no such offer");
        }
        String name = offer.getAsJsonObject("app").get("name").getAsString();
        String icon = offer.getAsJsonObject("app").get("icon").getAsString();
        Store.OfferState st = state(u, r.i("camp_id"));
        if (!"claim".equals(r.s("action"))) {
            if (st.activated == null) {
                st.installed = true;
                st.activated = s.today();
                int amount = offer.get("install_amount").getAsInt();
                s.store.credit(u, amount, name, icon, true);
                st.earned += amount;
                s.store.count(u, EarnApi.OFFER_WALL);
            }
        } else {
            int day = dayNumber(st);
            JsonArray days = offer.getAsJsonArray("reconnect_days");
            if (st.type != 0 || day < 1 || day > days.size() || st.claimedDays.contains(day)) {
                throw new BackendServer.HttpError(409, "nothing to sign today");
            }
            boolean extra = hasExtra(st, offer);
            st.claimedDays.add(day);
            int amount = days.get(day - 1).getAsInt();
            s.store.credit(u, amount, name, icon, true);
            st.earned += amount;
            if (day == days.size() && extra) {
                int bonus = offer.get("extra_amount").getAsInt();
                st.extraPaid = true;
                s.store.credit(u, bonus, name + " extra bonus", icon, true);
                st.earned += bonus;
            }
        }
        Map<String, Object> m = result(1, "ok");
        m.put("balance", u.balance);
        return m;
    }

    /** Days since activation: 1 is the day after activation. 0 before or on activation day, -1 if not activated. */
    private int dayNumber(Store.OfferState st) {
        if (st.activated == null) {
            return -1;
        }
        return (int) (s.today().toEpochDay() - st.activated.toEpochDay());
    }

    /** The extra bonus stays available while no day has been missed and it was not paid. */
    private boolean hasExtra(Store.OfferState st, JsonObject offer) {
        if (st.extraPaid || offer.get("extra_amount").getAsInt() <= 0) {
            return false;
        }
        int today = dayNumber(st);
        for (int d = 1; d < today && d <= offer.getAsJsonArray("reconnect_days").size(); d++) {
            if (!st.claimedDays.contains(d)) {
                return false;
            }
        }
        return true;
    }

    private Object reconnect(BackendServer.Req r) {
        Store.User u = user(r);
        List<Object> datas = new ArrayList<>();
        int todayTotal = 0;
        for (Store.OfferState st : u.offers.values()) {
            JsonObject offer = offer(st.campId);
            JsonArray days = offer.getAsJsonArray("reconnect_days");
            int today = dayNumber(st);
            if (today > days.size()) {
                continue;
            }
            boolean extra = hasExtra(st, offer);
            List<Object> detail = new ArrayList<>();
            int remain = extra ? offer.get("extra_amount").getAsInt() : 0;
            boolean current = false;
            int sum = 0;
            if (st.activated == null) {
                detail.add(obj("day", 0, "amount", 0, "status", NOTSIGIN));
            } else {
                for (int d = 1; d <= days.size(); d++) {
                    int amount = days.get(d - 1).getAsInt();
                    int status;
                    if (st.claimedDays.contains(d)) {
                        status = CHECKED;
                    } else if (d < today) {
                        status = EXPIRED;
                    } else if (d == today && st.type == 0) {
                        status = CURRENTSIGN;
                        current = true;
                        todayTotal += amount + (d == days.size() && extra ? offer.get("extra_amount").getAsInt() : 0);
                    } else {
                        status = NOTSIGIN;
                    }
                    if (status == CURRENTSIGN || status == NOTSIGIN) {
                        remain += amount;
                    }
                    detail.add(obj("day", d, "amount", amount, "status", status));
                }
            }
            for (JsonElement d : days) {
                sum += d.getAsInt();
            }
            JsonObject app = offer.getAsJsonObject("app");
            int install = offer.get("install_amount").getAsInt();
            if (st.activated == null) {
                remain += install;
            }
            datas.add(obj("camp_id", st.campId, "pkg_name", app.get("mobile_app_id").getAsString(), "type", st.type,
                    "name", app.get("name").getAsString(), "icon", app.get("icon").getAsString(),
                    "guide_desc", offer.get("guide_desc").getAsString(),
                    "count_amount", install + sum + offer.get("extra_amount").getAsInt(),
                    "install_amount", install, "extra_reward", offer.get("extra_amount").getAsInt(),
                    "remain_amount", remain, "details_desc", offer.get("details_desc").getAsString(),
                    "countdown", current || st.activated == null ? 0 : s.millisToTomorrow() / 1000,
                    "is_has_extra", extra ? 1 : 0, "detail", detail));
        }
        return obj("today", todayTotal, "datas", datas);
    }

    /** Key 52: the user's offers whose verification failed. */
    private Object invalid(BackendServer.Req r) {
        Store.User u = user(r);
        JsonArray list = new JsonArray();
        for (Store.OfferState st : u.offers.values()) {
            if (st.type == -2) {
                list.add(wallTask(offer(st.campId)));
            }
        }
        Map<String, Object> m = result(1, "ok");
        m.put("un_active_offers", list);
        return m;
    }
}
