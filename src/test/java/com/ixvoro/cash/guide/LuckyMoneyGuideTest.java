/*
 * Tests the launcher splash against the local backend under Robolectric. A normal start creates
 * the account, stores messages, balance and reward data, and opens MainActivity. An HTML error
 * page for the config still enables the start button. A catalogue with a forced update stops at
 * the update dialog. A blocked account shows the terms with an email button but no cancel. setUp
 * does nothing, so each test calls Backend.start itself, after writing any catalogue override it
 * needs.
 */
package com.ixvoro.cash.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.earn.giftbox.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.main.widget.MainActivity;
import com.ixvoro.cash.reward.balance.RewardManager;
import com.ixvoro.cash.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;

/** Job 1: the launcher's splash creates the account, loads its data and opens the home screen; update and block gates. */
@RunWith(RobolectricTestRunner.class)
public class LuckyMoneyGuideTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the catalogue override, so later tests go back to the default catalogue file.
        System.clearProperty("backend.catalogue");
    }

    private LuckyMoneyGuide launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher entry is the splash, so a manifest change fails here
        // rather than showing up as a wrong screen.
        assertEquals(LuckyMoneyGuide.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LuckyMoneyGuide.class, launcher).setup().get();
    }

    @Test
    public void launcherCreatesTheAccountLoadsAndOpensMain() throws Exception {
        server = Backend.start();
        LuckyMoneyGuide guide = launch();
        final View start = guide.findViewById(R.id.btn_start);
        // The splash shows its start page when balance, messages and rewards are in (or after 10 s anyway).
        Backend.await(() -> start.hasOnClickListeners() && PrefUtils.getString(app, "messages") != null
                && PrefUtils.getString(app, "reward_card_data") != null);
        // The sign-up done by the splash stores the server's uid under giftbox_uid.
        String uid = PrefUtils.getString(app, "giftbox_uid");
        assertNotNull(uid);
        assertTrue(PrefUtils.getString(app, "messages").contains("Welcome"));
        assertEquals(500, PrefUtils.getInt(app, "main_balance"));
        // FAQ_URL must equal the test server's address plus page/faq, so the app builds it from
        // the server_url that Backend.start set.
        assertEquals(server.url() + "page/faq", CommonConstants.FAQ_URL);

        start.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Starting MainActivity also finishes the splash.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void anErrorPageForTheConfigStillLeadsToTheStartPage() throws Exception {
        server = Backend.start();
        // The next answer is an HTML page instead of JSON; the splash must still get to its start
        // page.
        server.answerNext("49", "<html><body>Service Unavailable</body></html>");
        final View start = launch().findViewById(R.id.btn_start);
        Backend.await(() -> start.hasOnClickListeners());
    }

    @Test
    public void forcedUpdateStopsAtTheUpdateDialog() throws Exception {
        // Starts from the default catalogue and changes only the update block, setting
        // version_code to 99 and is_force_update to 1.
        JsonObject cat = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/catalogue.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        cat.getAsJsonObject("update").addProperty("version_code", 99);
        cat.getAsJsonObject("update").addProperty("is_force_update", 1);
        File f = File.createTempFile("catalogue", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), cat.toString().getBytes(StandardCharsets.UTF_8));
        // The override file's path is set before Backend.start, ahead of any request from the app.
        System.setProperty("backend.catalogue", f.getPath());
        server = Backend.start();

        LuckyMoneyGuide guide = launch();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        // The title view's id comes from the com.jalnotia R class, not from the app's R.
        TextView title = ShadowDialog.getLatestDialog().findViewById(com.jalnotia.R.id.title);
        assertEquals("New version available", title.getText().toString());
        // Sleeps and then drains the main looper, so work posted in the meantime has run before
        // the checks that nothing enabled start or opened an activity.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.findViewById(R.id.btn_start).hasOnClickListeners());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void blockedAccountShowsTheTermsWithOnlyAnEmailButton() throws Exception {
        server = Backend.start();
        // The account must exist before it can be blocked, so it is created directly; done becomes
        // true whether or not the request succeeded.
        final boolean[] done = new boolean[1];
        RewardManager.getInstance(app).requestAccount((ok, code, channel, tip) -> done[0] = true);
        Backend.await(() -> done[0]);
        // Blocks the uid stored by that sign-up, so the splash launched next meets a blocked
        // account.
        server.block(PrefUtils.getString(app, "giftbox_uid"), true);

        LuckyMoneyGuide guide = launch();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The visible texts must include the terms and the email label but not cancel, so email is
        // the only choice offered.
        assertTrue(textOf(dialog.getWindow().getDecorView()).contains(app.getString(R.string.terms_of_service)));
        assertTrue(textOf(dialog.getWindow().getDecorView()).contains(app.getString(R.string.text_email)));
        assertFalse(textOf(dialog.getWindow().getDecorView()).contains(app.getString(R.string.btn_cancel)));
        assertFalse(guide.findViewById(R.id.btn_start).hasOnClickListeners());
    }

    /**
     * Collects the text of each visible TextView, depth first, and includes buttons, since Button
     * extends TextView. It skips the whole subtree under an invisible or gone group, so a visible
     * view inside a hidden parent is left out.
     */
    private static String textOf(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(textOf(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
