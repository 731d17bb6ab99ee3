// Stands in for the backend's database: users, coin ledger, per-user progress, orders and queues (in memory).
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {

    static class User {
        String uid;
        String account;
        String aid;
        String referrer;
        String channel;
        LocalDate created;
        boolean blocked;
        boolean noviceCredited;

        int balance;
        int total;
        int frozen;
        final List<Map<String, Object>> history = new ArrayList<>();

        LocalDate lastSign;
        int signIndex;
        final Map<Integer, LocalDate> attended = new HashMap<>();
        final Set<Integer> onceDone = new HashSet<>();

        LocalDate dayOf;
        final Map<Integer, Integer> dayCounts = new HashMap<>();
        final Set<Integer> dayClaimed = new HashSet<>();
        int freeDrawsUsed;
        int videosWatched;
        int videosPaid;

        String inviteCode;
        String invitedBy;
        int inviteCount;
        int inviteRewards;

        final Map<Integer, OfferState> offers = new LinkedHashMap<>();
        final List<Order> orders = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        final List<Map<String, Object>> reminders = new ArrayList<>();
        LocalDate remindedOn;
    }

    static class OfferState {
        int campId;
        boolean installed;
        LocalDate activated;
        int type;
        final Set<Integer> claimedDays = new HashSet<>();
        boolean extraPaid;
        int earned;
    }

    static class Order {
        int cardId;
        int price;
        String account;
        String date;
        long createdMillis;
        int status = 1;
    }

    private final BackendServer server;
    private final Map<String, User> byUid = new LinkedHashMap<>();
    private final Map<String, User> byAid = new HashMap<>();
    private final Map<String, User> byCode = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> pushQueues = new HashMap<>();
    final List<String> statLines = new ArrayList<>();
    final List<String> announcements = new ArrayList<>();
    private int nextUid = 100001;
    private int nextPushId = 1;
    private final java.util.Random random = new java.util.Random();

    Store(BackendServer server) {
        this.server = server;
    }

    User find(String uid, String account) {
        User u = byUid.get(uid);
        return u != null && u.account.equals(account) ? u : null;
    }

    User byUid(String uid) {
        User u = byUid.get(uid);
        if (u == null) {
            throw new IllegalArgumentException("no user " + uid);
        }
        return u;
    }

    User byAid(String aid) {
        return aid.isEmpty() ? null : byAid.get(aid);
    }

    User byCode(String code) {
        return byCode.get(code.toUpperCase());
    }

    User create(String aid, String referrer, String channel) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.account = Long.toHexString(random.nextLong() & 0xffffffffffL);
        u.aid = aid;
        u.referrer = referrer;
        u.channel = channel;
        u.created = server.today();
        do {
            u.inviteCode = Long.toString(60466176L + random.nextInt(1000000000), 36).toUpperCase();
        } while (byCode.containsKey(u.inviteCode));
        byUid.put(u.uid, u);
        if (!aid.isEmpty()) {
            byAid.put(aid, u);
        }
        byCode.put(u.inviteCode, u);
        for (com.google.gson.JsonElement m : server.catalogue.getAsJsonArray("welcome_messages")) {
            com.google.gson.JsonObject o = m.getAsJsonObject();
            u.messages.add(BackendServer.obj("type", o.get("type").getAsString(), "title", o.get("title").getAsString(),
                    "content", o.get("content").getAsString(), "icon", o.get("icon").getAsString(),
                    "time", server.stamp(), "read", false));
        }
        return u;
    }

    /**
     * Adds amount (negative = debit) to the balance and writes a history row. Earnings also raise
     * the lifetime total.
     */
    void credit(User u, int amount, String name, String icon, boolean earning) {
        u.balance += amount;
        if (earning && amount > 0) {
            u.total += amount;
        }
        u.history.add(0, BackendServer.obj("task", BackendServer.obj("task_name", name, "task_icon", icon),
                "date", server.stamp(), "amount", amount));
    }

    /** Starts a fresh set of daily counters when the server date has moved on. */
    void rollDay(User u) {
        LocalDate today = server.today();
        if (!today.equals(u.dayOf)) {
            u.dayOf = today;
            u.dayCounts.clear();
            u.dayClaimed.clear();
            u.freeDrawsUsed = 0;
            u.videosWatched = 0;
            u.videosPaid = 0;
        }
    }

    /** Counts one action toward today's missions of that redirect id. */
    void count(User u, int redirectId) {
        rollDay(u);
        Integer c = u.dayCounts.get(redirectId);
        u.dayCounts.put(redirectId, c == null ? 1 : c + 1);
    }

    void settle(User u, Order o, boolean ok) {
        if (o.status != 1) {
            return;
        }
        u.frozen -= o.price;
        if (ok) {
            o.status = 4;
        } else {
            o.status = 2;
            credit(u, o.price, "Refund of a failed redemption", "", false);
        }
    }

    void queuePush(String aid, String title, String content, String action, String param) {
        List<Map<String, Object>> q = pushQueues.get(aid);
        if (q == null) {
            q = new ArrayList<>();
            pushQueues.put(aid, q);
        }
        String id = String.valueOf(nextPushId++);
        q.add(BackendServer.obj("m_id", id, "m_icon", "", "m_title", title, "m_content", content,
                "m_action", action, "m_param", param, "m_warm", "1"));
    }

    /** The device's queue; a device seen for the first time gets the catalogue's push messages. */
    List<Map<String, Object>> pushQueue(String aid) {
        if (!pushQueues.containsKey(aid)) {
            pushQueues.put(aid, new ArrayList<Map<String, Object>>());
            for (com.google.gson.JsonElement e : server.cat("push").getAsJsonArray("messages")) {
                com.google.gson.JsonObject o = e.getAsJsonObject();
                queuePush(aid, o.get("m_title").getAsString(), o.get("m_content").getAsString(),
                        o.get("m_action").getAsString(), o.get("m_param").getAsString());
            }
        }
        return pushQueues.get(aid);
    }

    int randomBelow(int n) {
        return random.nextInt(n);
    }
}
