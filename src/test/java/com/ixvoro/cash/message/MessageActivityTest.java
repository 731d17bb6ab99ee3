/*
 * Robolectric test of the message list. Each run signs up against a fresh local backend, starts
 * MainActivity and waits until the unread badge shows an expected count, then opens
 * MessageActivity through the drawer's menu handler. Opening the list clears the badge, a message
 * added on the server afterwards appears first on the next load, and tapping rows starts the
 * screen each message leads to. openMessages idles the main looper so that work queued during
 * setup has run before the list is read.
 */
package com.ixvoro.cash.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.main.widget.MainActivity;
import com.ixvoro.cash.task.widget.EarnMoreActivity;
import com.ixvoro.cash.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private BackendServer server;
    /**
     * Set in setUp together with the sign-up, so every test starts with a signed-up account.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        Backend.signUp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the main screen and waits until the unread badge shows the expected count. */
    private MainActivity startMain(final String unread) throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The unread count is compared as text, so the badge must show exactly the given
                // string, for example "2".
                return badge(main).getVisibility() == View.VISIBLE && unread.equals(badge(main).getText().toString());
            }
        });
        return main;
    }

    private static TextView badge(MainActivity main) {
        return (TextView) main.findViewById(R.id.content_main).findViewById(R.id.dot_message);
    }

    /** Opens the message list from the drawer. */
    private MessageActivity openMessages(MainActivity main) {
        // Calls the navigation handler directly with the menu item instead of tapping the drawer,
        // so the drawer never has to be opened.
        main.onNavigationItemSelected(((android.support.design.widget.NavigationView) main.findViewById(R.id.navigation_view))
                .getMenu().findItem(R.id.menu_message));
        // The intent is read from the main activity's shadow and then used to build
        // MessageActivity, so the list starts with whatever extras the handler added.
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), sent.getComponent().getClassName());
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, sent).setup().get();
        // Runs everything queued on the main looper before the caller reads the list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return messages;
    }

    private static String title(ListView list, int row) {
        View v = list.getAdapter().getView(row, null, list);
        // The title id comes from com.jalnotia.R, not from the app's own R.
        return ((TextView) v.findViewById(com.jalnotia.R.id.title)).getText().toString();
    }

    @Test
    public void messagesAreListedMarkedReadAndOpenWhatTheirTypeSays() throws Exception {
        MainActivity main = startMain("2");
        MessageActivity messages = openMessages(main);
        ListView list = (ListView) messages.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Welcome", title(list, 0));
        // Reading the list cleared the unread count, so the badge on the first main screen is now
        // hidden.
        assertEquals(View.GONE, badge(main).getVisibility());

        // A second load brings only what is new, in front of what was already there.
        server.addMessage(PrefUtils.getString(app, "giftbox_uid"), "1001", "Gift cards", "New cards in stock.", "");
        // The new message goes to the user id stored under "giftbox_uid" in preferences. A new
        // main screen must then report exactly one unread message, the added one, because the
        // first two were marked read.
        MainActivity again = startMain("1");
        list = (ListView) openMessages(again).findViewById(R.id.list);
        // Three rows: the new message at position 0, ahead of the two earlier ones.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Gift cards", title(list, 0));
        assertEquals(View.GONE, badge(again).getVisibility());

        // The list's context is the MessageActivity that owns it, and its shadow records what the
        // row clicks start.
        MessageActivity shown = (MessageActivity) list.getContext();
        // Row 0, the added message, opens AvailableRewardActivity, and row 1 opens
        // EarnMoreActivity.
        shadowOf(list).performItemClick(0);
        assertEquals(AvailableRewardActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).performItemClick(1);
        assertEquals(EarnMoreActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }
}
