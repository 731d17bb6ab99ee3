/*
 * Robolectric tests that drive the Earn tab of MainActivity against a local backend server, which
 * is started before each test and stopped after it. Each test signs up, opens the main screen
 * through Home and waits in earnTab until the task list has rows. It then clicks headers and rows
 * and reads the next started intent from the application's shadow to see which screen was
 * launched. The usage-access test first denies the usage-stats app op so that an offer click goes
 * to the prompt. The error test queues raw answers with answerNext before each open so that those
 * loads fail.
 */
package com.ixvoro.cash.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.WindowManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.dialog.PowerDialogActivity;
import com.ixvoro.cash.game.IndexActivity;
import com.ixvoro.cash.invitation.widget.InvitationActivity;
import com.ixvoro.cash.main.widget.MainActivity;
import com.ixvoro.cash.task.DailySignActivity;
import com.ixvoro.cash.task.widget.EarnMoreActivity;
import com.ixvoro.cash.task.widget.TaskFragment;
import com.ixvoro.cash.wall.WallDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/** Job 3: the Earn tab lists the server's tasks, and each task opens its screen; job 7: the usage-access prompt on its offers. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {
    /**
     * The shared application is the context whose shadow records started activities, and opened()
     * takes them from it one intent at a time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server is assigned in each setUp, so answers queued with answerNext in one test do not
     * carry into the next.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes the oldest started intent not yet read, so each call must follow exactly one click
     * that starts an activity. If nothing was started, getNextStartedActivity returns null and
     * this line throws.
     */
    private String opened() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Casts the found view to TextView, so id must name a TextView, or a subclass of one, inside
     * v.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The Earn tab's view once the task list has arrived. */
    private static View earnTab(MainActivity main) throws Exception {
        View earn = null;
        // Checks every fragment in the manager and keeps the view of the last TaskFragment found.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskFragment) {
                earn = f.getView();
            }
        }
        final ListView list = earn.findViewById(R.id.listview);
        // The header-wrapping adapter counts its header views too, so a count above one is the
        // sign that task rows have arrived. Callers then read rows with no further waiting.
        Backend.await(() -> list.getAdapter().getCount() > 1);
        return earn;
    }

    @Test
    public void earnTabListsTheServersTasksAndOpensEachTasksScreen() throws Exception {
        Home.signUp();
        MainActivity main = Home.open("redirect_reward").get();
        View earn = earnTab(main);
        ListView list = earn.findViewById(R.id.listview);
        // getWrappedAdapter leaves out the header views, so the asserted count of 5 and positions
        // 0 to 4 below refer to task rows only.
        ListAdapter tasks = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(5, tasks.getCount());

        // Header slots: sign-in, wheel, friends.
        View head = earn;
        // The header slots live in the tab's own view tree, so their ids are searched in the whole
        // Earn view.
        assertEquals("Daily sign", text(head, R.id.daily_offer_title));
        assertEquals("Invite friends", text(head, R.id.friend_title));
        // Each click is followed by opened() before the next click, which keeps the queue of
        // started intents in step with the clicks.
        head.findViewById(R.id.daily_offer).performClick();
        assertEquals(DailySignActivity.class.getName(), opened());
        head.findViewById(R.id.friend).performClick();
        assertEquals(InvitationActivity.class.getName(), opened());

        // Rows: single tasks, the recommended offers pager, and the offer group with its children.
        assertEquals("Daily check-in", text(tasks.getView(0, null, list), R.id.title1));
        // Position 2 is the recommended pager row and position 3 is the offer group.
        View recommended = tasks.getView(2, null, list);
        assertEquals("Recommended", text(recommended, R.id.title_title));
        assertEquals(View.VISIBLE, recommended.findViewById(R.id.task_container).getVisibility());
        View group = tasks.getView(3, null, list);
        assertEquals("Hot offers", text(group, R.id.title_title));
        assertEquals(View.VISIBLE, group.findViewById(R.id.title_more).getVisibility());
        // The group title opens EarnMoreActivity while the group's first child opens
        // WallDetailActivity, so one row leads to two different screens.
        group.findViewById(R.id.task_title).performClick();
        assertEquals(EarnMoreActivity.class.getName(), opened());
        group.findViewById(R.id.task_item1).performClick();
        assertEquals(WallDetailActivity.class.getName(), opened());
        // The first item of row 4 leads to IndexActivity rather than to a wall detail, so first
        // items in different rows start different screens.
        tasks.getView(4, null, list).findViewById(R.id.task_item1).performClick();
        assertEquals(IndexActivity.class.getName(), opened());
    }

    /** Job 7: without usage access an offer opens the permission prompt, whose button leads to settings and the overlay hint. */
    @Test
    public void offerWithoutUsageAccessShowsThePromptAndItsOverlayHint() throws Exception {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the usage-stats op to MODE_IGNORED for this app's uid and package, so usage access
        // reads as not granted when the offer is clicked.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Home.signUp();
        MainActivity main = Home.open("redirect_reward").get();
        ListView list = earnTab(main).findViewById(R.id.listview);
        // Row 3 is the offer group, as in the first test, and its first child is the offer that
        // gets clicked.
        View group = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(3, null, list);
        group.findViewById(R.id.task_item1).performClick();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(PowerDialogActivity.class.getName(), prompt.getComponent().getClassName());
        // Null here means the click started only the prompt and no offer screen beside it.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The prompt is built from the very intent that was sent, so it receives the same extras
        // the click put in.
        PowerDialogActivity dialog = Robolectric.buildActivity(PowerDialogActivity.class, prompt).setup().get();
        // The tip is matched against the app name taken from string resources, not against a fixed
        // text.
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.tv_tips).contains(app.getString(R.string.app_name)));
        dialog.findViewById(R.id.tv_login).performClick();
        // The button first sends the user to the system usage-access settings page.
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // Lets work posted on the main looper within one second run; only after that is the hint
        // window expected to be listed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // The hint is taken to be the most recently added window, so any window added after it
        // would break this lookup.
        View hint = windows.get(windows.size() - 1);
        assertEquals(app.getString(R.string.power_switch_desc, app.getString(R.string.app_name)), text(hint, R.id.desc));
        // The prompt is finishing after it has handed off to settings.
        assertTrue(dialog.isFinishing());
    }

    /** Task list answers that can't be read show the retry panel, whose tap loads the list; odd recommend rows still show. */
    @Test
    public void unreadableTaskListsShowTheRetryPanelAndOddRowsShow() throws Exception {
        Home.signUp();
        MainActivity main = null;
        View retry = null;
        // Two unreadable bodies are tried in turn: a page that is not JSON, and JSON whose status
        // is 0. Each is queued for "36" before its own open of the main screen.
        for (String body : new String[]{"<html>busy</html>", "{\"result\":{\"status\":0,\"msg\":\"busy\"}}"}) {
            server.answerNext("36", body);
            main = Home.open("redirect_reward").get();
            // The TaskFragment is found here without earnTab, because earnTab waits for rows that
            // a failed load does not add.
            final View earn = main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof TaskFragment).findFirst().get().getView();
            // A visible refresh_layout shows that the unreadable answer was handled.
            Backend.await(() -> earn.findViewById(R.id.refresh_layout).getVisibility() == View.VISIBLE);
            retry = earn.findViewById(R.id.refresh_click);
        }
        // Only the retry control of the last screen opened is clicked. Both queued bodies have
        // been used by then, so the reload receives the normal list of five tasks.
        retry.performClick();
        assertEquals(5, ((HeaderViewListAdapter) ((ListView) earnTab(main).findViewById(R.id.listview)).getAdapter()).getWrappedAdapter().getCount());

        // A recommend row without a child list, and one whose offer has no app info.
        server.answerNext("36", "{\"result\":{\"status\":1},\"top_task_list\":[],\"bottom_task_list\":[{\"task_type_id\":31},"
                + "{\"task_type_id\":31,\"task_name\":\"Picks\",\"task_childrens\":[{\"task_name\":\"Offer\",\"creatives\":[\"\"]}]}]}");
        // bottom_task_list holds two rows with task_type_id 31. The first has no task_childrens,
        // and the second is named "Picks" and has one child with a name and creatives.
        ListView list = earnTab(Home.open("redirect_reward").get()).findViewById(R.id.listview);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The row without children hides its task_container instead of breaking the list, and the
        // named row still shows its title.
        assertEquals(View.GONE, rows.getView(0, null, list).findViewById(R.id.task_container).getVisibility());
        assertEquals("Picks", text(rows.getView(1, null, list), R.id.title_title));
    }
}
