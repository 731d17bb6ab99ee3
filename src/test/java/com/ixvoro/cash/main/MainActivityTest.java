/*
 * Tests the home screen against the local backend, using Home to sign up and to open MainActivity
 * with a given action. Balance changes are triggered by crediting the server and sending the
 * currency-update broadcast, and each test waits until the balance label shows the new value.
 * Screens started from home are read one at a time through next(). The tests cover the new-user
 * flow, config dialogs chosen by balance, rating prompts at daily earning thresholds, background
 * reloads, deep links and the home screen's entry points.
 */
package com.ixvoro.cash.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.config.ConfigManager;
import com.ixvoro.cash.dialog.CongratulationsDialogActivity2;
import com.ixvoro.cash.history.widget.HistoryActivity;
import com.ixvoro.cash.lottery.widget.LotteryActivity;
import com.ixvoro.cash.main.widget.MainActivity;
import com.ixvoro.cash.task.DailySignActivity;
import com.ixvoro.cash.task.widget.EarnMoreActivity;
import com.ixvoro.cash.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;

/** Job 2 (home screen) and job 4 (the wheel's and history's entries on it). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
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
     * Returns the class name of the next started activity, or null when none was started. Reading
     * it removes it from the queue.
     */
    private static String next(MainActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void newUserGetsBalanceTabsNoviceDialogAndEarnedPopup() throws Exception {
        String uid = Home.signUp();
        final MainActivity main = Home.open(null).get();
        final TextView balance = main.findViewById(R.id.balance);
        // A new account shows the 500-coin novice bonus once the balance request returns.
        Backend.await(() -> "500".equals(balance.getText().toString()));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(app.getString(R.string.tab_reward), tabs.getTabAt(0).getText().toString());
        assertEquals(app.getString(R.string.tab_earn), tabs.getTabAt(1).getText().toString());
        assertEquals(app.getString(R.string.tab_process), tabs.getTabAt(2).getText().toString());

        // A new user first walks the Earn tab's guide; closing it brings the novice reward dialog.
        Backend.await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.display_guide_cancel).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog novice = ShadowDialog.getLatestDialog();
        // Non-digits are stripped, so any formatting around the amount does not matter.
        assertEquals("500", ((TextView) novice.findViewById(R.id.amount)).getText().toString().replaceAll("\\D", ""));
        // Beside the bonus: the coins that make $1 of gift card ($1 for 1000 coins in the catalogue).
        assertEquals(app.getString(R.string.new_user_reward_content, 1000),
                ((TextView) novice.findViewById(R.id.content)).getText().toString());
        novice.findViewById(R.id.ok).performClick();
        assertEquals(EarnMoreActivity.class.getName(), next(main));

        // Coins credited on the server show as "+N" once the app hears of a change.
        server.credit(uid, 300, "Offer installed");
        // The broadcast is what makes the app reload; 500 + 300 = 800.
        app.sendBroadcast(new Intent("com.ixvoro.cash.update.currency"));
        Backend.await(() -> "800".equals(balance.getText().toString()));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("+300", ((TextView) popup.getContentView().findViewById(R.id.prize_coins)).getText().toString());
    }

    @Test
    public void configDialogFitsTheBalanceAndOpensItsRedirect() throws Exception {
        String uid = Home.signUp();
        Home.signUp();
        // After the second sign-up no novice coins are stored, which the test checks before
        // opening home.
        assertEquals(0, PrefUtils.getInt(app, "novice_coins_amount"));
        MainActivity main = Home.open(null).get();
        // Lets the delayed config dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Earn a few more coins to redeem a gift card.", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        dialog.findViewById(R.id.rating_us).performClick();
        assertEquals(EarnMoreActivity.class.getName(), next(main));
        assertTrue(!dialog.isShowing());

        // With coins enough for the cheapest card (1000), the config holds the dialog that says so.
        server.credit(uid, 600, "test");
        Home.signUp();
        Backend.await(() -> ConfigManager.getInstance().getDialog("coin_sufficient_exchange_dialog") != null);
        Home.open(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("You have enough coins for a gift card.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void earningOver200ThenOver400InADayPromptsToRate() throws Exception {
        String uid = Home.signUp();
        Home.signUp();
        final MainActivity main = Home.open(null).get();
        final TextView balance = main.findViewById(R.id.balance);
        Backend.await(() -> "500".equals(balance.getText().toString()));
        // Lets any delayed prompt come in before checking that none was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The day's first balance is its start: nothing earned, no prompt.
        assertEquals(null, next(main));

        // 250 earned today passes 200 and prompts. Another 100 (350 in all) crosses no new
        // threshold. A further 100 (450) passes 400 and prompts again.
        earn(uid, 250, balance);
        assertEquals(CongratulationsDialogActivity2.class.getName(), next(main));
        earn(uid, 100, balance);
        assertEquals(null, next(main));
        earn(uid, 100, balance);
        assertEquals(CongratulationsDialogActivity2.class.getName(), next(main));
    }

    @Test
    public void aCurrencyUpdateInTheBackgroundReloadsTheBalanceOnly() throws Exception {
        String uid = Home.signUp();
        ActivityController<MainActivity> c = Home.open(null);
        final TextView balance = c.get().findViewById(R.id.balance);
        Backend.await(() -> "500".equals(balance.getText().toString()));
        // Home is paused and stopped before the broadcast; the label still updates to 600, and the
        // first fragment must stay not resumed.
        c.pause().stop();
        server.credit(uid, 100, "Offer installed");
        app.sendBroadcast(new Intent("com.ixvoro.cash.update.currency"));
        Backend.await(() -> "600".equals(balance.getText().toString()));
        assertFalse(c.get().getSupportFragmentManager().getFragments().get(0).isResumed());
    }

    /** Credits coins on the server and waits until home shows them and any prompt has come. */
    private void earn(String uid, int coins, final TextView balance) throws Exception {
        // The credit returns the server's new balance, which is the exact text home should show.
        final String shown = String.valueOf(server.credit(uid, coins, "Offer installed"));
        app.sendBroadcast(new Intent("com.ixvoro.cash.update.currency"));
        Backend.await(() -> shown.equals(balance.getText().toString()));
        // Two seconds on the looper's clock let any rating prompt be started before the caller
        // checks next().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A singleTask activity in front gets a new intent between onPause and onResume. */
    private static void deliver(ActivityController<MainActivity> c, Intent intent) {
        c.pause().newIntent(intent).resume();
    }

    @Test
    public void deepLinksOpenTheirTabOrScreen() throws Exception {
        Home.signUp();
        ActivityController<MainActivity> c = Home.open("redirect_reconnect");
        ViewPager pager = c.get().findViewById(R.id.viewpager);
        // The reconnect redirect selects page 2.
        assertEquals(2, pager.getCurrentItem());
        deliver(c, new Intent("redirect_reward"));
        assertEquals(0, pager.getCurrentItem());
        deliver(c, new Intent("redirect_wheel"));
        assertEquals(LotteryActivity.class.getName(), next(c.get()));
        // The wheel redirect also moves the pager to page 1 besides starting the wheel.
        assertEquals(1, pager.getCurrentItem());
        deliver(c, new Intent("redirect_dailyoffer"));
        assertEquals(DailySignActivity.class.getName(), next(c.get()));
        deliver(c, new Intent("redirect_quickmobi"));
        assertEquals(EarnMoreActivity.class.getName(), next(c.get()));
        // An intent with no action but the wall extra selects page 2.
        deliver(c, new Intent().putExtra("wall", true));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void balanceOpensHistoryAndTheWheelSlotOpensTheWheel() throws Exception {
        Home.signUp();
        MainActivity main = Home.open("redirect_reward").get();
        main.findViewById(R.id.balance).performClick();
        assertEquals(HistoryActivity.class.getName(), next(main));
        final View wheel = main.findViewById(R.id.lucky_wheel);
        // The wheel slot is checked only once it is shown, so the test waits for it before
        // tapping.
        Backend.await(() -> wheel.isShown());
        wheel.performClick();
        assertEquals(LotteryActivity.class.getName(), next(main));
    }
}
