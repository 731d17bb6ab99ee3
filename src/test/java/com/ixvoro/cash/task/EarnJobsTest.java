/*
 * Exercises the task screens' ways to earn coins through their real activities under Robolectric.
 * These are the one-tap check-in on the main screen's earn tab, the daily sign screen with its
 * streak and missions, the notification toggle, rewarded videos and interstitials. setUp fixes the
 * device id, starts the server and waits for the account request, so each test begins with a
 * signed-up user. Views are found by their visible text and tapped through their nearest clickable
 * ancestor. Waits idle the main looper and poll, because answers come in from network threads.
 * tearDown puts back the ad networks' fill flags that the interstitial test clears.
 */
package com.ixvoro.cash.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adcolony.sdk.AdColony;
import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.bean.AppUpdateTipBean;
import com.ixvoro.cash.bean.TaskBaseBean;
import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.main.widget.MainActivity;
import com.ixvoro.cash.reward.balance.RewardManager;
import com.ixvoro.cash.task.widget.TaskFragment;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.video.VideoActivity;
import com.lorsalin.statistic.LuckyStatistics;
import com.unity3d.ads.android.UnityAds;
import com.zz.push.notification.PushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Clock;
import java.util.concurrent.Callable;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

/** The earn jobs of the task screens, each started where a user starts it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class EarnJobsTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The id is set before the account request, so the account belongs to this id; the push
        // test queues its message for the same value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-t6");
        server = Backend.start();
        final AtomicInteger done = new AtomicInteger();
        // The account request stores the uid and account that the screens' later requests use.
        RewardManager.getInstance(app).requestAccount(new RewardManager.AccountCallback() {
            @Override
            public void onResult(boolean ok, int status, int balance, AppUpdateTipBean update) {
                done.incrementAndGet();
            }
        });
        await(() -> done.get() > 0);
    }

    /**
     * Clears a singleton's static sInstance by reflection, so the next getInstance call builds a
     * new instance for this test's Application.
     */
    private static void forget(Class<?> singleton) throws Exception {
        Field f = singleton.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
        // The fill flags are static, so resetting them keeps a no-fill from carrying over into
        // later tests.
        AdColony.fill = true;
        UnityAds.fill = true;
    }

    /** Backend.await with room for a loaded machine. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // The limit is thirty seconds of wall time. Between checks, Backend.await is called with a
        // condition that is already true, and the thread sleeps 20 ms so that background work can
        // progress.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Backend.await(() -> true);
            Thread.sleep(20);
        }
    }

    private static View find(View v, String text) {
        // A depth-first search for a TextView whose text equals the string exactly and which is
        // shown. Hidden matches are skipped, so a view that is gone or in a hidden parent is never
        // returned.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static View awaitText(final Activity a, final String text) throws Exception {
        await(() -> {
            // Each poll moves the main looper 20 ms forward, so posted UI updates run before the
            // view tree is searched again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return find(a.getWindow().getDecorView(), text) != null;
        });
        return find(a.getWindow().getDecorView(), text);
    }

    /** Taps the text's nearest clickable ancestor, as a finger on that row would. */
    private static void tap(Activity a, String text) throws Exception {
        View v = awaitText(a, text);
        // Climbs parents until one has a click listener, which is the view whose handler the row
        // uses.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private MainActivity openEarnTab() {
        // The "task" extra opens MainActivity on its earn tab, where the check-in and video rows
        // are.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("task", true))
                .setup().get();
    }

    private DailySignActivity openDailySign() throws Exception {
        // As DailySignLauncher.openDailySign(task_id) opens it for the catalogue's sign task.
        Intent intent = new Intent(app, DailySignActivity.class).putExtra("daily_detail", 3001)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final DailySignActivity a = Robolectric.buildActivity(DailySignActivity.class, intent).setup().get();
        // The streak text is filled once the sign answer arrives, so waiting for it means the
        // screen's data and any reward popup are in place.
        final TextView days = a.findViewById(R.id.daily_detail_sign_desc);
        await(() -> days.getText().length() > 0);
        return a;
    }

    private int shownBalance(Activity a, int id) throws Exception {
        final TextView balance = a.findViewById(id);
        await(() -> balance.getText().length() > 0);
        // The field must hold a plain integer, because parseInt throws on any other text.
        return Integer.parseInt(balance.getText().toString());
    }

    private String popupText() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Returns null only when no popup window has been shown at all; otherwise it reads the
        // latest popup's coin text.
        return popup == null ? null : ((TextView) popup.getContentView().findViewById(R.id.prize_coins)).getText().toString();
    }

    private void runVideo(Intent started) throws Exception {
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        final VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        // The test waits until VideoActivity finishes itself before looking at any reward.
        await(() -> video.isFinishing());
    }

    @Test
    public void oneTapAttendanceCreditsOnceADay() throws Exception {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        final MainActivity main = openEarnTab();
        // The layout's "0" stays until the first load shows the new account's novice coins.
        await(() -> shownBalance(main, R.id.balance) > 0);
        final int before = shownBalance(main, R.id.balance);
        tap(main, "Daily check-in");
        // One check-in credits 20 coins.
        await(() -> shownBalance(main, R.id.balance) == before + 20);

        // The second tap the same day: the server's "already attended" answer, no credit.
        tap(main, "Daily check-in");
        // The refusal is visible only as a log entry under the MainActivity tag, carrying the
        // already-attended string.
        await(() -> ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(l -> app.getString(R.string.already_attendancy).equals(l.msg)));
        // The sleep and idle give a late credit time to land, so a wrong second credit would show
        // in the balance compared next.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 20, shownBalance(main, R.id.balance));
    }

    @Test
    public void dailySignSignsOnceADayAndMovesTheStreakOn() throws Exception {
        DailySignActivity first = openDailySign();
        // A first sign on a new account is streak day 1 and pays 10 coins, shown in the popup.
        assertEquals("Checked in for 1 day", ((TextView) first.findViewById(R.id.daily_detail_sign_desc)).getText().toString());
        assertEquals("+10", popupText());
        int balance = shownBalance(first, R.id.daily_detail_total_coins);
        // The popup object is kept so that later screens can be checked by identity for not
        // showing a new one.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();

        // Reopened the same day: the same streak day, nothing credited, no reward popup.
        DailySignActivity again = openDailySign();
        assertEquals("Checked in for 1 day", ((TextView) again.findViewById(R.id.daily_detail_sign_desc)).getText().toString());
        assertEquals(balance, shownBalance(again, R.id.daily_detail_total_coins));
        assertSame(popup, shadowOf(app).getLatestPopupWindow());

        // The next day the streak moves on to its second day and pays that day's amount.
        server.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(1)));
        DailySignActivity tomorrow = openDailySign();
        assertEquals("Checked in for 2 days", ((TextView) tomorrow.findViewById(R.id.daily_detail_sign_desc)).getText().toString());
        assertEquals("+20", popupText());
        assertEquals(balance + 20, shownBalance(tomorrow, R.id.daily_detail_total_coins));

        // A sign answer whose list lacks the day's entry: the screen shows, with no reward popup.
        popup = shadowOf(app).getLatestPopupWindow();
        // The next request on endpoint key "23" gets this body instead of the server's own: status
        // 1 with an empty sign list.
        server.answerNext("23", "{\"status\":1,\"balance\":9,\"signlist\":[],\"current_index\":2,\"sign_info\":\"\"}");
        final DailySignActivity empty = Robolectric.buildActivity(DailySignActivity.class,
                new Intent(app, DailySignActivity.class).putExtra("daily_detail", 3001)).setup().get();
        // The visible content shows that the screen handled the answer; the identity check then
        // shows that no new popup came from it.
        await(() -> empty.findViewById(R.id.daily_detail_content).getVisibility() == View.VISIBLE);
        assertSame(popup, shadowOf(app).getLatestPopupWindow());
    }

    private static View row(Activity a, String title) throws Exception {
        View v = awaitText(a, title);
        // Climbs until the parent is the mission list container, so the whole mission row is
        // returned.
        while (((View) v.getParent()).getId() != R.id.ll_daily_task) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void aCompleteMissionIsClaimedOnceAndAnIncompleteOneCannotBe() throws Exception {
        DailySignActivity a = openDailySign();
        int balance = shownBalance(a, R.id.daily_detail_total_coins);
        View signed = row(a, "Sign in today");
        View wheel = row(a, "Spin the lucky wheel 3 times");
        // Opening the sign screen has already completed the sign mission. The wheel mission is at
        // 0 of 3, and its amount has no click listener.
        assertEquals("1/1", ((TextView) signed.findViewById(R.id.tv_task_process)).getText().toString());
        assertEquals("0/3", ((TextView) wheel.findViewById(R.id.tv_task_process)).getText().toString());
        assertFalse(wheel.findViewById(R.id.tv_amount).hasOnClickListeners());

        final TextView amount = signed.findViewById(R.id.tv_amount);
        assertEquals("10", amount.getText().toString());
        amount.performClick();
        // Claiming turns the amount label into "Got", disables it and shows the mission's 10 coins
        // in a popup.
        await(() -> "Got".contentEquals(amount.getText()));
        assertFalse(amount.isEnabled());
        assertEquals("+10", popupText());

        DailySignActivity again = openDailySign();
        // After reopening, the balance includes the claimed 10, and the row comes back as "Got"
        // with no listener, so it cannot be claimed twice.
        assertEquals(balance + 10, shownBalance(again, R.id.daily_detail_total_coins));
        TextView claimed = row(again, "Sign in today").findViewById(R.id.tv_amount);
        assertEquals("Got", claimed.getText().toString());
        assertFalse(claimed.hasOnClickListeners());
    }

    @Test
    public void notificationsToggleTurnsPushPollingOffAndOn() throws Exception {
        // PushClient too keeps the first test's Application: stop that one and start push for this
        // test's Application, as ApplicationProxy does at start.
        PushClient.getInstance(app).stopCoreServiceIfRunning();
        forget(PushClient.class);
        // Configured with the push key and the channel stored in preferences.
        PushClient.getInstance(app).configure(CommonConstants.PUSH_KEY, PrefUtils.getString(app, "channel"));
        DailySignActivity a = openDailySign();
        View toggle = a.findViewById(R.id.daily_detail_notify_tip);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first click turns notifications off.
        toggle.performClick();
        // Off: hours pass (a poll already under way ends first), a message waits, and none arrives.
        int shown = 0;
        // Six rounds of two hours each. The message is added at round three, after polls that
        // started before the toggle have had time to end, and the notification count at that
        // moment is the baseline.
        for (int i = 0; i < 6; i++) {
            if (i == 2) {
                shown = shadowOf(nm).size();
                server.addPush("aid-t6", "Sign in", "Your streak is waiting", "1", "");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
            Thread.sleep(300);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The count must not have grown while polling was off.
        assertEquals(shown, shadowOf(nm).size());

        // On: polling starts again at once.
        toggle.performClick();
        final int before = shown;
        // After the second click the queued message must arrive without any more looper time being
        // advanced.
        await(() -> shadowOf(nm).size() > before);
    }

    @Test
    public void rewardedVideoPlaysWhileTheDailyQuotaLasts() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("task", true)).setup();
        final MainActivity main = home.get();
        await(() -> shownBalance(main, R.id.balance) > 0);
        final int before = shownBalance(main, R.id.balance);
        tap(main, "Watch a video");
        runVideo(shadowOf(app).getNextStartedActivity());
        // The network's reward callback has credited the video task's 30 coins; home shows them on return.
        home.pause().resume();
        await(() -> shownBalance(main, R.id.balance) == before + 30);
        // The credit is also broadcast with the action update_slots_balance.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "update_slots_balance".equals(i.getAction())));
        LuckyStatistics.getInstance(app).flush();
        // flush sends the buffered statistics; the server must record a line that contains the
        // field pair |2000|8|.
        await(() -> server.statLines().stream().anyMatch(l -> l.contains("|2000|8|")));

        // The video counts toward its mission; with the quota used up the mission's video ends with "finished".
        final AtomicInteger answers = new AtomicInteger();
        // Four direct posts to endpoint key "22", each sent with the common request items, must
        // all be answered before the sign screen opens. After them the mission shows 2/2, and its
        // video ends with the finished toast.
        for (int i = 0; i < 4; i++) {
            HttpRequest.post(app, ApiEndpoints.getUrl("22"), new HttpRequest.ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    answers.incrementAndGet();
                }
            }, ConfigLoader.commonItems(app));
        }
        await(() -> answers.get() == 4);
        DailySignActivity sign = openDailySign();
        View mission = row(sign, "Watch 2 videos");
        assertEquals("2/2", ((TextView) mission.findViewById(R.id.tv_task_process)).getText().toString());
        mission.performClick();
        runVideo(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.video_finished), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialShowsWhenFilledAndToastsANoFill() throws Exception {
        MainActivity main = openEarnTab();
        TaskFragment fragment = null;
        // Takes the earn tab's TaskFragment from the activity's fragments; if there are several,
        // the last match is used.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskFragment) {
                fragment = (TaskFragment) f;
            }
        }
        TaskBaseBean interstitial = new TaskBaseBean();
        interstitial.setTask_type_id(21);
        fragment.onTaskClick(interstitial);
        // A loading dialog shows at once on the click. Idling the looper lets the filled ad run,
        // closes the dialog and shows no toast.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());

        // With fill turned off, the dialog still closes after idling, and the no-fill toast
        // appears instead.
        AdColony.fill = false;
        fragment.onTaskClick(interstitial);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.adcolony_video_no_fill), ShadowToast.getTextOfLatestToast());
    }
}
