/*
 * Tests the invitation screen with two accounts made on the local server. setUp signs up twice and
 * stores each {uid, account} pair; signIn rewrites the prefs so the app acts as either user.
 * open() launches the activity and waits until the user's own code is shown. apply() types a code,
 * taps commit, waits for a toast or the invited flag and returns the toast text. The tests check
 * crediting on both sides, persistent hiding of the input, and the rejection messages.
 */
package com.ixvoro.cash.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.invitation.widget.InvitationActivity;
import com.ixvoro.cash.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class InvitationActivityTest {
    private BackendServer server;
    private Application app;
    private String[] friend;
    private String[] me;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        friend = newAccount();
        me = newAccount();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Gets a fresh account the way the app does; returns {uid, account}. */
    private String[] newAccount() throws Exception {
        // Clearing both keys first means the values read back afterwards can only be the ones this
        // sign-up wrote.
        PrefUtils.remove(app, "giftbox_uid");
        PrefUtils.remove(app, "giftbox_account");
        Backend.signUp();
        return new String[]{PrefUtils.getString(app, "giftbox_uid"), PrefUtils.getString(app, "giftbox_account")};
    }

    /**
     * Only the local prefs change; the server is not contacted until the next request.
     */
    private void signIn(String[] user) {
        PrefUtils.putString(app, "giftbox_uid", user[0]);
        PrefUtils.putString(app, "giftbox_account", user[1]);
    }

    /** Opens the screen as the task list does and waits for the user's code. */
    private InvitationActivity open() throws Exception {
        final InvitationActivity a = Robolectric.buildActivity(InvitationActivity.class,
                new Intent(app, InvitationActivity.class)).setup().get();
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The user's code comes from the server, so an empty label means the answer has
                // not arrived yet.
                return text(a, R.id.invitation_code).length() > 0;
            }
        });
        return a;
    }

    private static String text(InvitationActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String apply(InvitationActivity a, String code) throws Exception {
        // Clears toasts from earlier calls so the wait below and the returned text belong to this
        // submission only.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.input)).setText(code);
        a.findViewById(R.id.commit).performClick();
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A successful apply may show no toast, so the stored invited flag also ends the
                // wait.
                return ShadowToast.getLatestToast() != null || PrefUtils.getBoolean(app, "invitation_had_invited", false);
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void applyingAFriendsCodeCreditsTheBalanceAndHidesTheInputForGood() throws Exception {
        signIn(friend);
        String friendCode = text(open(), R.id.invitation_code);

        signIn(me);
        InvitationActivity a = open();
        assertNotEquals(friendCode, text(a, R.id.invitation_code));
        assertEquals("0", text(a, R.id.invitation_friends));
        assertEquals("0", text(a, R.id.invitation_coins));
        // A zero credit returns the current server balance; the invitee expects 200 more than
        // that, e.g. 500 becomes 700.
        final int credited = server.credit(me[0], 0, "none") + 200;
        apply(a, friendCode);
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PrefUtils.getInt(app, "main_balance") == credited;
            }
        });
        assertEquals(View.GONE, a.findViewById(R.id.input).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.commit).getVisibility());
        // A freshly opened screen also hides the input, so the hidden state survives leaving and
        // reopening.
        assertEquals(View.GONE, open().findViewById(R.id.input).getVisibility());

        // The friend's screen counts the new friend and the coins it brought.
        signIn(friend);
        InvitationActivity f = open();
        assertEquals("1", text(f, R.id.invitation_friends));
        assertEquals("300", text(f, R.id.invitation_coins));
    }

    @Test
    public void ownUnknownAndRepeatedCodesEachGetTheirMessage() throws Exception {
        signIn(friend);
        String friendCode = text(open(), R.id.invitation_code);
        signIn(me);
        InvitationActivity a = open();
        String invalid = "Invalid referral code,please check and try again.";
        // The user's own code is rejected with the same message as a code that does not exist.
        assertEquals(invalid, apply(a, text(a, R.id.invitation_code)));
        assertEquals(invalid, apply(a, "NOSUCHCODE"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.input).getVisibility());

        // The code was applied before the app's data was cleared: the server remembers it.
        apply(a, friendCode);
        PrefUtils.remove(app, "invitation_had_invited");
        InvitationActivity again = open();
        assertEquals(View.VISIBLE, again.findViewById(R.id.input).getVisibility());
        assertEquals("You had invited.", apply(again, friendCode));
        assertEquals(View.GONE, again.findViewById(R.id.input).getVisibility());
    }
}
