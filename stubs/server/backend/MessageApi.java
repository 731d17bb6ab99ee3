// Stands in for the backend's message calls (39), attendance reminders (notify), push polling, statistics upload and ad configuration.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.obj;
import static backend.BackendServer.result;
import static backend.BackendServer.user;

class MessageApi {

    private final BackendServer s;

    MessageApi(BackendServer s) {
        this.s = s;
    }

    void register(Map<String, BackendServer.Api> routes) {
        routes.put("39", this::messages);
        routes.put("notify", this::reminders);
        routes.put("push", this::push);
        routes.put("stat", this::stat);
        routes.put("adconfig", this::adConfig);
    }

    /** Each message is delivered once. */
    private Object messages(BackendServer.Req r) {
        Store.User u = user(r);
        Map<String, Object> m = result(1, "ok");
        m.put("msgs", new ArrayList<>(u.messages));
        u.messages.clear();
        return m;
    }

    /** Held reminders, plus the sign-in reminder once a day while today's sign-in is missing; each delivered once. */
    private Object reminders(BackendServer.Req r) {
        Store.User u = user(r);
        List<Object> data = new ArrayList<Object>(u.reminders);
        u.reminders.clear();
        if (!s.today().equals(u.lastSign) && !s.today().equals(u.remindedOn)) {
            u.remindedOn = s.today();
            data.add(s.cat("sign_reminder"));
        }
        Map<String, Object> m = result(1, "ok");
        m.put("data", data);
        return m;
    }

    /** The device's next undelivered push message, if any. */
    private Object push(BackendServer.Req r) {
        List<Map<String, Object>> q = s.store.pushQueue(r.s("aid"));
        Map<String, Object> m = obj("next", s.cat("push").get("next_minutes").getAsInt(), "n_head", 0);
        if (!q.isEmpty()) {
            m.put("message", q.remove(0));
        }
        return m;
    }

    private Object stat(BackendServer.Req r) {
        int n = 0;
        for (String line : r.s("data").split("\n")) {
            if (!line.trim().isEmpty()) {
                s.store.statLines.add(line);
                n++;
            }
        }
        Map<String, Object> m = result(1, "ok");
        m.put("count", n);
        return m;
    }

    private Object adConfig(BackendServer.Req r) {
        JsonObject c = s.cat("adconfig");
        JsonArray sources = c.has(r.s("placement")) ? c.getAsJsonArray(r.s("placement")) : c.getAsJsonArray("default");
        return obj("result", obj("status", 1), "sources", sources);
    }
}
