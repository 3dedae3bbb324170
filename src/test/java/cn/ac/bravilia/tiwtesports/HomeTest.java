/*
 * Robolectric tests that go from a launcher login to the home screen and check its tabs, badges,
 * pop-up ad, update offer and download, double-back exit, and notification and push handling. Each
 * test first adjusts the stub server's data through the inherited server store when it needs to,
 * then drives the app with AppTestBase helpers (logInFromLauncher, run, waitFor, click, follow).
 * It then reads views, dialogs, toasts and started intents through Robolectric shadows. Private
 * helpers find a tab's icon and label, wait for the showing dialog that holds a given view, wait
 * for a started intent with a given action, and read badges from a view's overlay. The two tests
 * that replace process-wide state, the security manager and the Volley request queue, restore it
 * in finally blocks.
 */
package cn.ac.bravilia.tiwtesports;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import cn.ac.bravilia.tiwtesports.activity.LoginActivity;
import cn.ac.bravilia.tiwtesports.activity.MainActivity;
import cn.ac.bravilia.tiwtesports.fragment.SportsFragment;
import cn.ac.bravilia.tiwtesports.fragment.StepSportFragment;
import cn.ac.bravilia.tiwtesports.util.view.Mdialog;
import cn.jpush.android.api.JPushInterface;
import android.app.AlarmManager;
import android.os.Handler;
import com.android.volley.RequestQueue;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** B1 tabs, B2 badges, B3 pop-up ad, B4 update, B5 back to exit, H2 push on the home screen. */
public class HomeTest extends AppTestBase {

    @Test
    public void tabsSwitchPagesAndIconsBadgesShowWhatIsWaiting() throws Exception {
        MainActivity main = home("zhangwei");
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        // Page 0 is the sports page for this account, which is not in step mode.
        assertTrue(page(main, 0) instanceof SportsFragment);
        int[] tabs = {R.id.tab_sports, R.id.tab_circle, R.id.tab_rank, R.id.tab_me};
        int[] pressed = {R.mipmap.bar_icon_run_press, R.mipmap.bar_icon06_press, R.mipmap.bar_icon03_press, R.mipmap.bar_icon04_press};
        // Tabs are clicked from the last to the first, so every click moves the pager away from
        // its current page, including the final move back to page 0. The Me tab is therefore left
        // unpressed, which the two checks after the loop rely on.
        for (int i = tabs.length - 1; i >= 0; i--) {
            click(main, tabs[i]);
            assertEquals(i, pager.getCurrentItem());
            // getCreatedFromResId gives the mipmap the icon's drawable was loaded from, so the
            // pressed icon is matched by resource id rather than by pixels.
            assertEquals(pressed[i], shadowOf(icon(main, tabs[i]).getDrawable()).getCreatedFromResId());
            assertEquals(main.getResources().getColor(R.color.tab_text_pressed), label(main, tabs[i]).getCurrentTextColor());
        }
        assertEquals(R.mipmap.bar_icon04, shadowOf(icon(main, R.id.tab_me).getDrawable()).getCreatedFromResId());
        assertEquals(main.getResources().getColor(R.color.tab_text_unpressed), label(main, R.id.tab_me).getCurrentTextColor());
        // B2: a friend request (wangqiang's) and unread notices wait for zhangwei
        assertTrue(badged(icon(main, R.id.tab_circle)));
        assertTrue(badged(icon(main, R.id.tab_me)));
        // The rank tab has nothing waiting, so its overlay must stay empty.
        assertFalse(badged(icon(main, R.id.tab_rank)));
    }

    @Test
    public void stepModeHasItsOwnPageNoRequestNoBadge() throws Exception {
        MainActivity main = home("chenjing");
        // This account is in step mode, so page 0 is the step page. With no friend request, only
        // the Me tab carries a badge.
        assertTrue(page(main, 0) instanceof StepSportFragment);
        assertFalse(badged(icon(main, R.id.tab_circle)));
        assertTrue(badged(icon(main, R.id.tab_me)));
    }

    @Test
    public void popupAdShowsItsImageAndCloses() throws Exception {
        MainActivity main = home("zhangwei");
        // The ad dialog is found as the showing dialog that holds the image view. Its image loads
        // later, so the test waits for a drawable before closing the dialog.
        final Mdialog ad = (Mdialog) shown(R.id.mdialog_image);
        waitFor(() -> ((ImageView) ad.findViewById(R.id.mdialog_image)).getDrawable() != null);
        ad.findViewById(R.id.mdialog_close).performClick();
        assertFalse(ad.isShowing());
    }

    @Test
    public void newerVersionDownloadsUpdateSameVersionIsNewest() throws Exception {
        // a newer version on the server: the home screen offers it and downloads the file the server serves
        server.store.seed.getAsJsonObject("AppInfo").addProperty("AndroidVersion", 2);
        // With external storage reported as mounted, the download is saved under the external
        // storage directory, where the byte comparison reads it back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = home("zhangwei");
        Dialog update = shown(R.id.update_btn);
        assertEquals("修复已知问题\n优化运动记录", ((TextView) update.findViewById(R.id.update_content)).getText().toString());
        update.findViewById(R.id.update_btn).performClick();
        // startedOf consumes started intents until one with ACTION_VIEW comes, so an activity
        // started in between does not make this lookup fail.
        Intent install = startedOf(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A byte-for-byte match with the file the stub server serves shows that the whole download
        // was written to tks.apk.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/images/tks.apk").toPath()),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "tks.apk").toPath()));
        // Settings with the same version: already the newest
        server.store.seed.getAsJsonObject("AppInfo").addProperty("AndroidVersion", 1);
        settings(main);
        click(main, R.id.update);
        waitForToast("当前已是最新版本");
    }

    /** The home screen's timers and location alarm end with it, and answers that come after it is gone find no screen. */
    @Test
    public void answersAfterTheHomeScreenIsGoneChangeNothing() throws Exception {
        tapLogInFromLauncher("zhangwei");
        // The home screen's start intent must exist before the queue is stopped, so the requests
        // that follow are made by the home screen.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // a slow network: nothing that the home screen asks is answered before the person leaves it
        RequestQueue network = network();
        // Stopping the shared Volley queue holds every request unanswered. The finally block
        // restarts the queue even if an assertion fails.
        network.stop();
        try {
            MainActivity main = follow(MainActivity.class);
            SportsFragment sports = (SportsFragment) page(main, 0);
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            // The home screen schedules at least one alarm while it lives, and destroying it must
            // cancel every one of them.
            assertFalse(alarms.getScheduledAlarms().isEmpty());
            destroy(main);
            assertTrue(alarms.getScheduledAlarms().isEmpty());
            // The fragment's GPS handler and runnable are private, so they are read by reflection.
            // After destroy, the runnable must no longer be queued on that handler.
            Handler gps = ReflectionHelpers.getField(sports, "gpsStateHandler");
            assertFalse(gps.hasCallbacks((Runnable) ReflectionHelpers.getField(sports, "gpsRunnable")));
        } finally {
            network.start();
        }
        // Once the queue restarts, the held requests are answered. The real-time sleep plus one
        // second of looper time lets those late answers reach the destroyed screen, and the test
        // passes if nothing throws.
        Thread.sleep(3000);
        run(1000);
    }

    @Test
    public void failedUpdateDownloadClosesItsProgressAndSaysSo() throws Exception {
        // the server answers the download with an error status (no such file): the progress closes
        server.store.seed.getAsJsonObject("AppInfo").addProperty("AndroidVersion", 2);
        // Pointing ApkUrl at an apk the image host does not have makes the server answer the
        // download with an error status.
        server.store.seed.getAsJsonObject("AppInfo").addProperty("ApkUrl", "http://images.example:8090/images/none.apk");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home("zhangwei");
        downloadFails();
        // the screen opened again, the download host cannot be reached: the same
        server.store.seed.getAsJsonObject("AppInfo").addProperty("ApkUrl", "http://downloads.invalid/tks.apk");
        // Resetting toasts keeps the second round's waitForToast from matching the first round's
        // toast.
        ShadowToast.reset();
        // A new MainActivity checks the version again, so the update offer appears once more.
        open(MainActivity.class);
        downloadFails();
    }

    /** Taps 更新 on the update offer; the download's progress closes and the failure is told. */
    private void downloadFails() throws Exception {
        shown(R.id.update_btn).findViewById(R.id.update_btn).performClick();
        // After the tap, the latest dialog must be the download's progress dialog and not the
        // offer.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitForToast("APK文件下载失败，请稍候重试");
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = home("zhangwei");
        // The previous security manager is kept so the finally block can restore it.
        SecurityManager before = System.getSecurityManager();
        // This manager allows every permission but turns System.exit into a SecurityException that
        // carries the status, so the exit can be seen without stopping the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(main);
            assertTrue(ShadowToast.showedToast("再按一次退出程序"));
            // 2100 ms of looper time passes, which is beyond the two-second window, so the next
            // back press counts as a first press again and shows the same toast.
            run(2100);
            // The reset makes the next showedToast check only the toast from the following press.
            ShadowToast.reset();
            back(main);
            assertTrue(ShadowToast.showedToast("再按一次退出程序"));
            // The third press falls within two seconds of the second and should exit. Reaching
            // fail means it did not.
            back(main);
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void homeClearsNotificationsLogoutStopsPush() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted before login. Reaching the home screen must cancel it, leaving the
        // manager empty.
        nm.notify(1, new Notification.Builder(app, "push").setContentTitle("新消息").build());
        MainActivity main = home("zhangwei");
        assertEquals(0, shadowOf(nm).size());
        // After login, the push alias is the account's user id.
        assertEquals("u1", JPushInterface.getAlias(app));
        settings(main);
        click(main, R.id.logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the logout dialog, then running 100 ms of looper time, lets the push stop
        // take effect before it is checked.
        run(100);
        assertTrue(JPushInterface.isPushStopped(app));
        follow(LoginActivity.class);
        // Logout opens the login screen and finishes the home screen.
        assertTrue(main.isFinishing());
    }

    /** From the launcher through the start page (skipped) and the login screen to the home screen. */
    private MainActivity home(String account) throws Exception {
        MainActivity main = logInFromLauncher(account);
        // 500 ms of looper time lets the pager, the first page and the first answers settle before
        // a test looks at them.
        run(500);
        return main;
    }

    private void settings(MainActivity main) throws Exception {
        click(main, R.id.tab_me);
        click(main, R.id.set);
        // The settings screen opens from the Me tab; the 500 ms run lets it come up.
        run(500);
    }

    private static Fragment page(MainActivity main, int position) {
        return main.viewPagerAapter.getItem(position);
    }

    private static ImageView icon(MainActivity main, int tab) {
        // Each tab id is a container whose children are the tab_image and tab_text views.
        return (ImageView) main.findViewById(tab).findViewById(R.id.tab_image);
    }

    private static TextView label(MainActivity main, int tab) {
        return (TextView) main.findViewById(tab).findViewById(R.id.tab_text);
    }

    /** Whether a badge is drawn over the view. */
    private static boolean badged(View view) {
        // Badges are drawn into the view's overlay. The overlay's isEmpty method is hidden, so it
        // is called by reflection, and a non-empty overlay counts as a badge.
        return !(Boolean) ReflectionHelpers.callInstanceMethod(view.getOverlay(), "isEmpty");
    }

    /** The dialog on screen that holds this view (waiting for it). */
    private Dialog shown(final int id) throws Exception {
        // A one-element array lets the lambda store its result. If several showing dialogs hold
        // the id, the last one listed wins.
        final Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next started activity intent with this action (waiting for it). */
    private Intent startedOf(final String action) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents with other actions are
        // dropped while waiting.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && action.equals(next[0].getAction()));
        return next[0];
    }

    private static void back(MainActivity main) {
        // Both key-down and key-up are sent, so the back press is seen whichever event the
        // activity handles.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
