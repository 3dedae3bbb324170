package cn.ac.bravilia.tiwtesports;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import apistub.ApiServer;
import cn.ac.bravilia.tiwtesports.activity.AdvertisementActivity;
import cn.ac.bravilia.tiwtesports.activity.LaunchActivity;
import cn.ac.bravilia.tiwtesports.activity.LoginActivity;
import cn.ac.bravilia.tiwtesports.activity.MainActivity;
import cn.ac.bravilia.tiwtesports.util.DoubleClickUtils;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import com.android.volley.RequestQueue;
import org.robolectric.util.ReflectionHelpers;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a person would: a fresh API stand-in for each test, screens opened the way the app
 * opens them (each started Intent is followed into its activity), the main looper run while the
 * network answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLegacyDownloadRequest.class)
public abstract class AppTestBase {
    protected ApiServer server;
    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps the roots of the first test's app folders; each test has folders of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        // image loads still under way would answer into the next test
        ImageLoader.getInstance().stop();
        server.stop();
    }

    /** Creates, starts and resumes an activity of the app. */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(app, cls));
    }

    /** Ends an activity that the test opened the way the system does once it is left: paused, stopped, destroyed. */
    protected void destroy(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                c.pause().stop().destroy();
                return;
            }
        }
        throw new AssertionError("not opened by the test: " + a);
    }

    /** The finger pulls the list down from its top. */
    protected void pullDown(ListView list) throws Exception {
        pull(list, 1);
    }

    /** The finger pulls the list up from its end. */
    protected void pullUp(ListView list) throws Exception {
        pull(list, -1);
    }

    private void pull(ListView list, int direction) throws Exception {
        list.setSelection(direction > 0 ? 0 : list.getCount() - 1 - list.getFooterViewsCount());
        run(100);
        // rows taller than the list: scrolled on (a screen at most each time) until its end shows
        for (int i = 0; direction < 0 && i < 10; i++) {
            list.scrollListBy(list.getHeight());
        }
        run(100);
        View refreshable = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float y = 400 + direction * 200 * app.getResources().getDisplayMetrics().density;
        refreshable.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refreshable.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y, 0));
        refreshable.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y, 0));
        run(1000);
    }

    /** Follows the next activity the app started (waiting for it), returns it opened. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(app).getNextStartedActivity();
                return next[0] != null;
            }
        });
        String name = next[0].getComponent().getClassName();
        assertTrue("expected " + expected.getName() + " but " + name + " started", expected.getName().equals(name));
        return open(expected, next[0]);
    }

    /** From the launcher through the start page (skipped) and the login screen to the home screen. */
    protected MainActivity logInFromLauncher(String account) throws Exception {
        tapLogInFromLauncher(account);
        return follow(MainActivity.class);
    }

    /** From the launcher through the start page (skipped) to the tap on the login screen's 登录. */
    protected void tapLogInFromLauncher(String account) throws Exception {
        open(LaunchActivity.class);
        run(2100);
        click(follow(AdvertisementActivity.class), R.id.skip);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.login_user, account);
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_button);
    }

    /** The app's network queue (a test stops it to play a slow network, and starts it again). */
    protected RequestQueue network() {
        return ReflectionHelpers.getField(VolleySingleton.getInstance(app), "requestQueue");
    }

    /** Runs the main looper (and the clock) until the condition holds, at most 15 s of real time. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** Lets the app's timers and the network run for the given app time. */
    protected void run(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
    }

    /** Waits for a toast with this text. */
    protected void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** A person's next tap comes after the app's fast-click guard (DoubleClickUtils, on the wall clock) lets it through. */
    protected static void waitOutClickGuard() throws Exception {
        Field last = DoubleClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        Thread.sleep(Math.max(0, last.getLong(null) + 1100 - System.currentTimeMillis()));
    }

    /** The app's pictures as on a first start: none kept in memory or in its image folder, each one downloaded. */
    protected void forgetPictures() throws Exception {
        Field images = ImageManager.class.getDeclaredField("singleTon");
        images.setAccessible(true);
        images.set(null, null);
        File[] kept = new File(app.getExternalCacheDir(), "images").listFiles();
        for (int i = 0; kept != null && i < kept.length; i++) {
            kept[i].delete();
        }
    }

    /**
     * A row of the list given the item at remote while its pictures download, then given the item at other, as
     * a list reuses a row scrolled away; returned once those downloads have ended (seen on a second row of remote).
     */
    protected View reused(ListView list, int remote, int other, final int... pictures) throws Exception {
        forgetPictures();
        ListAdapter adapter = list.getAdapter();
        int at = list.getHeaderViewsCount();
        View row = adapter.getView(at + remote, null, list);
        adapter.getView(at + other, row, list);
        final View second = adapter.getView(at + remote, null, list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int id : pictures) {
                    if (picture(second, id) == null) {
                        return false;
                    }
                }
                return true;
            }
        });
        return row;
    }

    /** The bitmap the picture shows, or null: 8 px wide the stand-in's images, 48 px the default avatars. */
    protected static Bitmap picture(View row, int id) {
        Drawable d = ((ImageView) row.findViewById(id)).getDrawable();
        return d instanceof RoundedDrawable ? ((RoundedDrawable) d).getSourceBitmap()
                : d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    protected static void click(Activity a, int id) throws Exception {
        waitOutClickGuard();
        View v = a.findViewById(id);
        assertTrue("view not shown", v.isShown());
        v.performClick();
    }
}
