/*
 * Checks the app's start sequence against ApiServer: the launch and start page, the once-a-day
 * client report, privacy consent, login, how a lost session ends, and how saved credentials resume
 * it. Each test opens screens and drives taps and typing. It then asserts on started intents,
 * toasts, the "tks" shared preferences and the server's store. The helper started drains the app's
 * queue of started intents until it meets the wanted activity. Any intents for other activities
 * queued before it are discarded, so later checks see only what follows.
 */
package cn.ac.bravilia.tiwtesports;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import cn.ac.bravilia.tiwtesports.activity.AdvertisementActivity;
import cn.ac.bravilia.tiwtesports.activity.LaunchActivity;
import cn.ac.bravilia.tiwtesports.activity.LoginActivity;
import cn.ac.bravilia.tiwtesports.activity.MainActivity;
import cn.ac.bravilia.tiwtesports.activity.SportsSetActivity;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1 launch and start page, A2 privacy consent, A3 log in, H1 login closes the other screens, H2 push, H3 ServerError. */
public class StartTest extends AppTestBase {

    @Test
    public void launchShowsStartPageThenLogin() throws Exception {
        open(LaunchActivity.class);
        // The launch delay is passed before the start page is followed; later, the skip text is
        // read partway through the countdown, and the login screen only after it ends.
        run(2100);
        final AdvertisementActivity ad = follow(AdvertisementActivity.class);
        // the start page the server names (8 x 8 px), not the built-in start_bg
        final Bitmap served = BitmapFactory.decodeFile("stubs/server/images/start.png");
        waitFor(() -> {
            Drawable d = ((ImageView) ad.findViewById(R.id.launch)).getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == served.getWidth();
        });
        run(1100);
        assertTrue(text(ad, R.id.skip).startsWith("倒计时"));
        run(2000);
        follow(LoginActivity.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void launchSkipsDeniesAndReportsClientOncePerDay() throws Exception {
        logIn("zhangwei", "123456");
        started(MainActivity.class);
        SharedPreferences sp = app.getSharedPreferences("tks", 0);
        // A nonzero inforTime shows that the first login's report has happened; waiting for it
        // keeps that report from overlapping the planted value below.
        waitFor(() -> sp.getLong("inforTime", 0) > 0);
        JsonObject user = server.store.user("u1");
        // last report yesterday: this launch reports again; skip goes to login at once
        user.remove("SoftInfo");
        // 24 * 3600 * 1000L is 86,400,000 ms, one day back; the L keeps the product in long
        // arithmetic.
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        sp.edit().putLong("inforTime", yesterday).commit();
        open(LaunchActivity.class);
        // The relaunch must send a fresh report. It shows in two places: inforTime moves past the
        // planted value, and the server sets SoftInfo, here to "1.0".
        waitFor(() -> sp.getLong("inforTime", 0) > yesterday);
        assertEquals("1.0", user.get("SoftInfo").getAsString());
        run(2100);
        AdvertisementActivity ad = follow(AdvertisementActivity.class);
        click(ad, R.id.skip);
        started(LoginActivity.class);
        assertTrue(ad.isFinishing());
        // reported today: no second report; storage denied: straight to login
        user.remove("SoftInfo");
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(LaunchActivity.class);
        run(2100);
        // The started call above drained the queue up to the earlier LoginActivity, so the next
        // intent taken here is this launch's own start.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // SoftInfo was removed again before this launch, so its absence shows that no second
        // report went out on the same day.
        assertFalse(user.has("SoftInfo"));
    }

    @Test
    public void firstStartAsksConsent() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        TextView text = (TextView) consent.findViewById(R.id.text);
        // The consent text carries clickable spans; the first one opens a web page screen, and
        // that screen's loaded URL is checked.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        SportsSetActivity web = follow(SportsSetActivity.class);
        assertEquals("http://app.example:8090/userDeal.htm",
                shadowOf((WebView) web.findViewById(R.id.new_content)).getLastLoadedUrl());
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(100);
        assertFalse(consent.isShowing());
        // H1: a login screen opening closes the other screens; disagreeing ends the app after 3 s
        login = open(LoginActivity.class);
        assertTrue(web.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run(100);
        // Declining the consent shows a toast first; the 3000 passed to run then lets the delayed
        // exit finish the login screen.
        assertTrue(ShadowToast.showedToast("您选择了不同意本协议，程序即将自动退出"));
        run(3000);
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInOpensHome() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_button);
        // Empty fields are refused on the client, and a wrong password by the server, so that
        // toast is waited for; only the third attempt logs in.
        assertTrue(ShadowToast.showedToast("用户名或密码不能为空"));
        type(login, R.id.login_user, "zhangwei");
        type(login, R.id.login_password, "654321");
        click(login, R.id.login_button);
        waitForToast("用户名或密码错误");
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_button);
        follow(MainActivity.class);
        assertTrue(login.isFinishing());
        // A successful login leaves the session in the preferences: the user name, both ids, the
        // user info JSON, a code image path and the two counters seeded for this user.
        SharedPreferences sp = app.getSharedPreferences("tks", 0);
        assertEquals("zhangwei", sp.getString("username", ""));
        assertEquals("u1", sp.getString("userId", ""));
        assertEquals("c1", sp.getString("companyId", ""));
        assertTrue(sp.getString("loginUserInfor", "").contains("\"DepartmentName\""));
        assertEquals("images/code.png", sp.getString("codePath", ""));
        assertEquals(1, sp.getInt("badgeCount", 0));
        assertTrue(sp.getInt("noticeCount", 0) > 0);
        assertFalse(MyApplication.stepMode);
        assertEquals("u1", JPushInterface.getAlias(app));
        // ClientInfo arrives in the store later than the login reply, so it is waited for rather
        // than asserted at once.
        waitFor(() -> server.store.user("u1").has("ClientInfo"));
    }

    @Test
    public void serverErrorEndsSessionAndSavedLoginResumesPush() throws Exception {
        logIn("zhangwei", "123456");
        started(MainActivity.class);
        // the server forgets the session; the next call (the launch's daily report) gets ServerError
        server.stop();
        server = ApiServer.start();
        SharedPreferences sp = app.getSharedPreferences("tks", 0);
        sp.edit().putLong("inforTime", 0).commit();
        open(LaunchActivity.class);
        waitForToast("登录已失效，请重新登录");
        assertTrue(JPushInterface.isPushStopped(app));
        // After ServerError the preferences keep exactly two entries, one of them the password;
        // the next login screen uses it to log in unaided.
        assertEquals(2, sp.getAll().size());
        assertEquals("123456", sp.getString("password", ""));
        // saved credentials log in by themselves
        open(LoginActivity.class, started(LoginActivity.class));
        started(MainActivity.class);
        assertFalse(JPushInterface.isPushStopped(app));
        assertTrue(sp.getString("token", "").length() > 0);
    }

    /** Logs in on the login screen; the app then starts the home screen. */
    private void logIn(String account, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_user, account);
        type(login, R.id.login_password, password);
        click(login, R.id.login_button);
        // Waits for the login screen to finish rather than for an intent, leaving the started
        // intents for the caller's own started check.
        waitFor(() -> login.isFinishing());
    }

    /** The next start of this activity (waiting for it; other starts are passed over). */
    private Intent started(Class<?> cls) throws Exception {
        // A one-element array lets the lambda store the intent it polled, since a local variable
        // captured by a lambda must be effectively final.
        final Intent[] next = new Intent[1];
        // Each poll takes one intent off the queue; null means none yet, and a start of any other
        // activity is consumed and lost before the next poll.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(cls.getName()));
        return next[0];
    }
}
