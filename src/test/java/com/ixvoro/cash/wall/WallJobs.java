/*
 * Static helpers used by the offer tests to act as the host and to read screens. A host install is
 * faked in the shadow package manager together with a launcher activity, then announced with
 * PACKAGE_ADDED. Server calls go through the app's own HttpRequest with its common fields, and
 * block on Backend.await until the callback fills in the body. Views are forced to a fixed
 * 1080×1920 layout so lists create rows, then read by depth-first walks. One walk joins the
 * visible texts, one finds a single label, and one finds the first view of a type.
 */
package com.ixvoro.cash.wall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvoro.cash.Backend;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the offer tests: the account, host-side installs, direct server calls and view lookups. */
final class WallJobs {
    private WallJobs() {
    }

    /** The host installs a package: it appears in the package manager and PACKAGE_ADDED goes out. */
    static void install(Context app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A launcher activity at pkg + ".Main" gives the package a launch intent, which the
        // reconnect claim uses to open it.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // The package name travels in the "package:" URI, the intent data of PACKAGE_ADDED.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        app.sendBroadcast(added);
    }

    /** One server call with the app's own transport and common fields; returns the body. */
    static String call(Context app, String key, String... fields) throws Exception {
        // Common fields come first, then fields read as name/value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        List<HttpRequest.RequestItem> items = new ArrayList<>(com.ixvoro.cash.util.ConfigLoader.commonItems(app));
        for (int i = 0; i < fields.length; i += 2) {
            items.add(new HttpRequest.RequestItem(fields[i], fields[i + 1]));
        }
        // A one-slot array lets the anonymous callback write the body the caller waits on. Null
        // means no answer has arrived yet.
        final String[] body = new String[1];
        HttpRequest.post(app, ApiEndpoints.getUrl(key), new HttpRequest.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cast throws if the transport hands over anything but a String.
                body[0] = (String) result;
            }

            @Override
            public void onFailure(String msg) {
                body[0] = "error:" + msg;
            }
        }, items);
        Backend.await(() -> body[0] != null);
        // A failure fails the calling test right here, with the key and message in the assertion
        // text, so callers only ever get a success body.
        org.junit.Assert.assertFalse(key + " " + body[0], body[0].startsWith("error:"));
        return body[0];
    }

    static int balance(Context app) throws Exception {
        // Expects the "13" body to be a JSON object with an integer balance field. Otherwise
        // JSONException is thrown.
        return new org.json.JSONObject(call(app, "13")).getInt("balance");
    }

    /** Like Backend.await, for jobs that run on the app's own timers for longer. */
    static void await(long millis, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The condition is tested before the deadline, so a condition that is already true returns
        // without sleeping. Each false pass idles the main looper so posted callbacks run, then
        // sleeps 100 ms.
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // EXACTLY specs give every window the same 1080 by 1920 size, so RecyclerView and ListView
        // create their child rows before the tree is read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // GONE and INVISIBLE views are skipped along with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Each text ends with "|", so a test can match a whole label: "+80|" does not match a
            // label reading "+800".
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** The visible TextView whose text plus "|" is shown, e.g. "D2|". */
    static TextView textView(View v, String shown) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Uses the same text plus "|" form that texts() produces. The first match in depth-first
        // order wins, and the result is null if nothing matches.
        if (v instanceof TextView && shown.equals(((TextView) v).getText() + "|")) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) v).getChildAt(i), shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Unlike textView, this ignores visibility, and the root itself may be the match.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
