// Stands in for the backend's earning calls: task list (36), attendance (5), daily sign (23), daily missions (55, 56), video quota (22) and reward callback, lottery (8, 9).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.obj;
import static backend.BackendServer.result;
import static backend.BackendServer.user;

class EarnApi {

    /** Mission redirect ids the server can count. */
    static final int OFFER_WALL = 1024;
    static final int LOTTERY = 1025;
    static final int SIGN = 1026;
    static final int VIDEO = 1032;

    /** The task type of the rewarded video. */
    static final int VIDEO_TASK_TYPE = 2;

    private final BackendServer s;
    private final Set<String> paidSids = new HashSet<>();

    EarnApi(BackendServer s) {
        this.s = s;
    }

    void register(Map<String, BackendServer.Api> routes) {
        routes.put("36", this::tasks);
        routes.put("5", this::attendance);
        routes.put("23", this::sign);
        routes.put("55", this::missions);
        routes.put("56", this::claimMission);
        routes.put("22", this::video);
        routes.put("video_reward", this::videoReward);
        routes.put("8", this::prizes);
        routes.put("9", this::draw);
    }

    /** The catalogue's task lists; offer groups get the offers the user has not activated, attendance shows its wait. */
    private Object tasks(BackendServer.Req r) {
        Store.User u = user(r);
        JsonObject t = s.cat("tasks");
        Map<String, Object> m = result(1, "ok");
        m.put("top_task_list", taskList(u, t.getAsJsonArray("top_task_list")));
        m.put("bottom_task_list", taskList(u, t.getAsJsonArray("bottom_task_list")));
        m.put("bottom_sequence", t.get("bottom_sequence").getAsString());
        return m;
    }

    private JsonArray taskList(Store.User u, JsonArray tasks) {
        JsonArray out = new JsonArray();
        for (JsonElement e : tasks) {
            JsonObject task = e.getAsJsonObject().deepCopy();
            JsonArray children = new JsonArray();
            if (task.has("offer_ids")) {
                for (JsonElement id : task.remove("offer_ids").getAsJsonArray()) {
                    if (!u.offers.containsKey(id.getAsInt()) || u.offers.get(id.getAsInt()).activated == null) {
                        children.add(OfferApi.wallTask(s.cat("offers").getAsJsonObject(id.getAsString())));
                    }
                }
            }
            task.add("task_childrens", children);
            if (task.get("task_type_id").getAsInt() == 4 && s.today().equals(u.attended.get(task.get("task_id").getAsInt()))) {
                task.addProperty("remain_time", s.millisToTomorrow());
            }
            out.add(task);
        }
        return out;
    }

    private JsonObject findTask(int id) {
        JsonObject byType = null;
        JsonObject t = s.cat("tasks");
        for (String list : new String[]{"top_task_list", "bottom_task_list"}) {
            for (JsonElement e : t.getAsJsonArray(list)) {
                JsonObject task = e.getAsJsonObject();
                if (task.get("task_id").getAsInt() == id) {
                    return task;
                }
                if (byType == null && task.get("task_type_id").getAsInt() == id) {
                    byType = task;
                }
            }
        }
        return byType;
    }

    /**
     * Key 5 (attendance and the Facebook tasks): a type-4 task once a day, any other task once per
     * user, crediting task_amount. Done already: status 0 with tasktype 3.
     */
    private Object attendance(BackendServer.Req r) {
        Store.User u = user(r);
        JsonObject task = findTask(r.i("task_id"));
        if (task == null) {
            return obj("status", 0, "balance", u.balance, "tasktype", 0);
        }
        int id = task.get("task_id").getAsInt();
        int type = task.get("task_type_id").getAsInt();
        boolean done = type == 4 ? s.today().equals(u.attended.get(id)) : u.onceDone.contains(id);
        if (done) {
            return obj("status", 0, "balance", u.balance, "tasktype", 3);
        }
        if (type == 4) {
            u.attended.put(id, s.today());
        } else {
            u.onceDone.add(id);
        }
        s.store.credit(u, task.get("task_amount").getAsInt(), task.get("task_name").getAsString(),
                task.get("task_icon").getAsString(), true);
        return obj("status", 1, "balance", u.balance, "tasktype", type);
    }

    /**
     * Key 23: the first call of a day signs: yesterday's sign moves the streak on, a missed day
     * starts it again at 0; credits signlist[index]. Later calls that day answer status 0.
     */
    private Object sign(BackendServer.Req r) {
        Store.User u = user(r);
        JsonObject sign = s.cat("sign");
        JsonArray list = sign.getAsJsonArray("signlist");
        int status = 0;
        if (!s.today().equals(u.lastSign)) {
            if (u.lastSign != null && u.lastSign.plusDays(1).equals(s.today())) {
                u.signIndex = (u.signIndex + 1) % list.size();
            } else {
                u.signIndex = 0;
            }
            u.lastSign = s.today();
            s.store.credit(u, list.get(u.signIndex).getAsInt(), "Daily sign-in", "", true);
            s.store.count(u, SIGN);
            status = 1;
        }
        return obj("status", status, "balance", u.balance, "signlist", list, "current_index", u.signIndex,
                "sign_info", sign.get("sign_info").getAsString());
    }

    private List<Object> missionList(Store.User u) {
        s.store.rollDay(u);
        List<Object> out = new ArrayList<>();
        for (JsonElement e : s.cat("daily_tasks").getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            int target = t.get("progress").getAsInt();
            Integer done = u.dayCounts.get(t.get("redirect_id").getAsInt());
            int id = t.get("task_id").getAsInt();
            out.add(obj("task_id", id, "title", t.get("title").getAsString(),
                    "rate_of_progress", Math.min(done == null ? 0 : done, target), "progress", target,
                    "has_got_reward", u.dayClaimed.contains(id) ? 1 : 0, "amount", t.get("amount").getAsInt(),
                    "redirect_id", t.get("redirect_id").getAsInt()));
        }
        return out;
    }

    private Object missions(BackendServer.Req r) {
        Map<String, Object> m = result(1, "ok");
        m.put("tasks", missionList(user(r)));
        return m;
    }

    /** Key 56: credits a mission's amount once per day, only when its progress is complete. */
    @SuppressWarnings("unchecked")
    private Object claimMission(BackendServer.Req r) {
        Store.User u = user(r);
        for (Object o : missionList(u)) {
            Map<String, Object> t = (Map<String, Object>) o;
            if ((Integer) t.get("task_id") != r.i("task_id")) {
                continue;
            }
            if ((Integer) t.get("has_got_reward") == 1) {
                return obj("status", 0, "balance", u.balance, "message", "Reward already received");
            }
            if ((Integer) t.get("rate_of_progress") < (Integer) t.get("progress")) {
                return obj("status", 0, "balance", u.balance, "message", "Task not completed yet");
            }
            u.dayClaimed.add(r.i("task_id"));
            s.store.credit(u, (Integer) t.get("amount"), (String) t.get("title"), "", true);
            return obj("status", 1, "balance", u.balance, "message", "ok");
        }
        return obj("status", 0, "balance", u.balance, "message", "No such task");
    }

    /** Key 22: could_play 1 while today's video quota lasts; each allowed play counts toward the video mission. */
    private Object video(BackendServer.Req r) {
        Store.User u = user(r);
        s.store.rollDay(u);
        if (u.videosWatched >= s.cat("video").get("daily_quota").getAsInt()) {
            return obj("could_play", 0);
        }
        u.videosWatched++;
        s.store.count(u, VIDEO);
        return obj("could_play", 1);
    }

    /**
     * The video network's reward callback: its sid ("placement|channel|device|aid|uuid|version")
     * names the device; credits the video task's amount once per sid, and no more videos a day
     * than key 22 let play.
     */
    private Object videoReward(BackendServer.Req r) {
        String[] sid = r.s("sid").split("\\|", -1);
        Store.User u = sid.length == 6 ? s.store.byAid(sid[3]) : null;
        if (u == null || !paidSids.add(r.s("sid"))) {
            return obj("status", 0);
        }
        s.store.rollDay(u);
        if (u.videosPaid >= u.videosWatched) {
            return obj("status", 0);
        }
        u.videosPaid++;
        JsonObject task = findTask(VIDEO_TASK_TYPE);
        s.store.credit(u, task.get("task_amount").getAsInt(), task.get("task_name").getAsString(),
                task.get("task_icon").getAsString(), true);
        return obj("status", 1);
    }

    private JsonArray prizeList() {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.cat("lottery").getAsJsonArray("prizes")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("id", p.get("id"));
            o.add("amount", p.get("amount"));
            out.add(o);
        }
        return out;
    }

    private int freeLeft(Store.User u) {
        s.store.rollDay(u);
        return Math.max(0, s.cat("lottery").get("free_per_day").getAsInt() - u.freeDrawsUsed);
    }

    private Object prizes(BackendServer.Req r) {
        Store.User u = user(r);
        JsonObject l = s.cat("lottery");
        return obj("prizes", prizeList(), "amount", l.get("cost").getAsInt(), "balance", u.balance,
                "free_count", freeLeft(u), "lucky_desc", l.get("lucky_desc").getAsString());
    }

    /** Key 9: uses a free draw or pays the cost, picks a prize by weight and credits it. */
    private Object draw(BackendServer.Req r) {
        Store.User u = user(r);
        JsonObject l = s.cat("lottery");
        int cost = l.get("cost").getAsInt();
        if (freeLeft(u) > 0) {
            u.freeDrawsUsed++;
        } else if (u.balance >= cost) {
            s.store.credit(u, -cost, "Lucky wheel draw", "", false);
        } else {
            return obj("status", 0, "prize", null, "balance", u.balance, "free_count", 0);
        }
        JsonArray prizes = l.getAsJsonArray("prizes");
        int sum = 0;
        for (JsonElement e : prizes) {
            sum += e.getAsJsonObject().get("weight").getAsInt();
        }
        int pick = s.store.randomBelow(sum);
        JsonObject won = null;
        for (JsonElement e : prizes) {
            won = e.getAsJsonObject();
            pick -= won.get("weight").getAsInt();
            if (s.nextPrize != null ? s.nextPrize == won.get("id").getAsInt() : pick < 0) {
                break;
            }
        }
        s.nextPrize = null;
        int amount = won.get("amount").getAsInt();
        if (amount > 0) {
            s.store.credit(u, amount, "Lucky wheel prize", "", true);
        }
        s.store.count(u, LOTTERY);
        return obj("status", 1, "prize", obj("id", won.get("id").getAsInt(), "amount", amount),
                "balance", u.balance, "free_count", freeLeft(u));
    }
}
