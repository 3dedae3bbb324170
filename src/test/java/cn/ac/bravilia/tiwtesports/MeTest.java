/*
 * Robolectric tests of the Me tab: the run records list, the statistics page with its journey
 * stations and charts, and the notice list with its read marks and badge. Some tests first store
 * runs or read notices on the stub server over plain HTTP (call, post, storeRun). The app's later
 * fetches therefore include that data. Each test then goes from the launcher to the Me tab (me)
 * and compares shown texts, badges, chart entries and started activities. Helpers flatten list
 * rows to text strings, find fragment views through nested fragment managers, simulate drags and
 * row taps, and imitate returning from a child screen by handing its result to the home screen and
 * pausing and resuming it. Expected dates are computed from the current clock, so month and day
 * headers match what the server and app derive for today.
 */
package cn.ac.bravilia.tiwtesports;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.RequestQueue;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import cn.ac.bravilia.tiwtesports.activity.MainActivity;
import cn.ac.bravilia.tiwtesports.activity.SportsRecordDetailsActivity;
import cn.ac.bravilia.tiwtesports.activity.SystemNoticeActivity;
import cn.ac.bravilia.tiwtesports.activity.SystemNoticeNewActivity;
import cn.ac.bravilia.tiwtesports.fragment.StatisticPersonFragment;
import cn.ac.bravilia.tiwtesports.fragment.StatisticTeamFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1 records, D2 statistics, D3 notices: the Me tab. */
public class MeTest extends AppTestBase {

    /** From the launcher through the start page and login to the Me tab. */
    private MainActivity me(String account) throws Exception {
        // The app reads the date (Time.setToNow): let its clock show today, as the server's does.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        // logInFromLauncher ends on the home screen, and the Me tab is then opened by its tab
        // click.
        MainActivity main = logInFromLauncher(account);
        click(main, R.id.tab_me);
        return main;
    }

    /** Sends a form to the server as the account (logged in for it) and answers the reply. */
    private static JsonObject call(String account, String path, String form) throws IOException {
        // Every call logs in again with the fixed test password to get a fresh token. The token
        // then goes first in the form sent to the path.
        String token = post("UserLogin/AppLogin", "Account=" + account + "&Password=123456")
                .getAsJsonObject("Data").get("Token").getAsString();
        return post(path, "Token=" + token + "&" + form);
    }

    private static JsonObject post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8090/api/" + path).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = c.getInputStream();
        // The \A delimiter makes Scanner return the whole response as one token, which is parsed
        // as a JSON object. An error status makes getInputStream throw an IOException.
        return new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
    }

    /** Stores a run of the account, as the app's upload sends it (a step run when steps); 30 minutes from start. */
    private static void storeRun(String account, Date start, String km, boolean steps) throws IOException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The end time is start plus 1,800,000 ms (30 minutes) and also serves as Run_Date. For
        // example, a start at 08:00 gives 08:30:00.
        String end = URLEncoder.encode(f.format(new Date(start.getTime() + 1800000)), "UTF-8");
        // A step run sends 3000 steps, a step distance equal to km and a step time of 30 minutes.
        // Any other run sends zeros for all three.
        call(account, "Record/AsyncSubmitTrendsRecord", "Run_Date=" + end + "&Map_Type=1&Start_Time="
                + URLEncoder.encode(f.format(start), "UTF-8") + "&End_Time=" + end + "&Is_Legal=1&Is_Public=1&Run_Distance="
                + km + "&Real_Distance=" + km + "&Run_Time=1800000&Real_Time=1800000&Run_Data=&Step_Count=" + (steps ? 3000 : 0)
                + "&Step_Distance=" + (steps ? km : "0") + "&Step_Time=" + (steps ? 1800000 : 0));
    }

    /** The day months and days from today, at the hour. */
    private static Date day(int months, int days, int hour) {
        // Months are added before days, so day(-1, 0, 8) is this day last month at 08:00. Seconds
        // and milliseconds keep the current clock's values.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTime();
    }

    /** Today's date, months moved, in the pattern. */
    private static String date(String pattern, int months) {
        // Noon is used so the formatted date does not depend on the current hour.
        return new SimpleDateFormat(pattern).format(day(months, 0, 12));
    }

    /** Waits until the view in root shows the text. */
    private void waitForText(final View root, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(root, id));
            }
        });
    }

    /** The texts each row of the list shows (each row's texts joined), rows ended by ';'. */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Header and footer views are skipped, so only data rows count. getView with a null
        // convertView builds each row afresh from the adapter, so rows off screen are included
        // too. For example, a month header then a record gives "yyyy/MM;dd/MM5.20km00:30:00;".
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list))).append(';');
        }
        return sb.toString();
    }

    /** Waits until the list shows the row text (and has laid out its rows). */
    private void waitForRow(final ListView list, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).contains(text);
            }
        });
        // The extra 200 ms lets the list lay out its child views, which getChildAt and marks read.
        run(200);
    }

    /** For each notice row shown, 1 when it is marked unread, else 0. */
    private static String marks(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Unlike rows, this reads the laid-out children, so only rows on screen count, and
        // children without an R.id.right view (such as headers) add no digit.
        for (int i = 0; i < list.getChildCount(); i++) {
            View right = list.getChildAt(i).findViewById(R.id.right);
            if (right != null) {
                sb.append(badged(right) ? 1 : 0);
            }
        }
        return sb.toString();
    }

    private static float ring(Activity a) {
        // The ring view's private mValue field is read by reflection.
        return (Float) ReflectionHelpers.getField(a.findViewById(R.id.yesterday_run_image), "mValue");
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        // This walks the view tree depth-first and joins every TextView's text with no separator.
        // Views that are neither text nor groups add nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Whether a badge is drawn over the view. */
    private static boolean badged(View v) {
        return !(Boolean) ReflectionHelpers.callInstanceMethod(v.getOverlay(), "isEmpty");
    }

    /** A finger drags over the view from its middle by dy pixels (negative: upwards). */
    private static void drag(View v, float dy) {
        // The finger goes down at the view's centre, moves by dy 50 ms later and lifts at 100 ms,
        // all as a single pointer.
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Taps the list row at the position (the list's header row is position 0), once the app's tap guard lets it. */
    private static void tap(ListView list, int position) throws Exception {
        // The inherited waitOutClickGuard waits until the app's guard against fast repeated taps
        // lets a tap through.
        waitOutClickGuard();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** Back from a screen opened over the home screen: it finishes, the home screen resumes with its result. */
    private void back(Activity top, MainActivity main) throws Exception {
        // Only a screen that set a result hands it to the home screen. The pause and resume then
        // make the home screen run its resume path, as it would on a real back press.
        top.finish();
        if (shadowOf(top).getResultIntent() != null) {
            shadowOf(main).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        }
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(main);
        i.callActivityOnResume(main);
        run(100);
    }

    private static <T extends Fragment> View page(MainActivity main, Class<T> cls) {
        View page = page(main.getSupportFragmentManager(), cls);
        if (page == null) {
            throw new AssertionError(cls.getName());
        }
        return page;
    }

    /** The fragment's view, looked for in the manager and in the fragments that it holds. */
    private static View page(FragmentManager fragments, Class<?> cls) {
        for (Fragment f : fragments.getFragments()) {
            // The search is depth-first through child fragment managers. A matching fragment with
            // no view yet counts as not found, and the search goes on.
            View page = cls.isInstance(f) ? f.getView() : page(f.getChildFragmentManager(), cls);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    /** The station of the journey with the short name. */
    private static View station(View page, String name) {
        ViewGroup sites = (ViewGroup) page.findViewById(R.id.site_linear);
        for (int i = 0; i < sites.getChildCount(); i++) {
            // Station children without a site_text view are skipped. If no short name matches, the
            // test fails with that name.
            TextView text = (TextView) sites.getChildAt(i).findViewById(R.id.site_text);
            if (text != null && name.equals(text.getText().toString())) {
                return sites.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String value(Activity a, int item) {
        return ((TextView) a.findViewById(item).findViewById(R.id.value)).getText().toString();
    }

    // ---- D1 records ----

    @Test
    public void recordsShowProfileTotalsAndMonths() throws Exception {
        storeRun("zhangwei", day(-1, 0, 8), "2.5", true);
        MainActivity main = me("zhangwei");
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.run_record_list);
        ListView list = pull.getRefreshableView();
        // The expected first rows are the current month's header, then a 5.20 km, 30-minute record
        // dated today.
        String thisMonth = date("yyyy/MM", 0) + ";" + date("dd/MM", 0) + "5.20km00:30:00;";
        waitForRow(list, thisMonth);
        assertEquals("张伟 zhangwei 蓝海科技 研发部", text(main, R.id.my_name) + " " + text(main, R.id.my_account) + " "
                + text(main, R.id.my_company) + " " + text(main, R.id.my_department));
        assertEquals("19 6.80", text(main, R.id.total_distance) + " " + text(main, R.id.max_distance));
        assertTrue(rows(list), rows(list).startsWith(thisMonth));
        // scroll to the end and pull up: the month before comes, with the step run stored in it
        drag(pull, -300);
        run(200);
        drag(pull, -300);
        waitForRow(list, date("yyyy/MM", -1) + ";");
        // The list must now end with last month's header and the 2.5 km step run stored at the
        // start of the test.
        assertTrue(rows(list), rows(list).endsWith(date("yyyy/MM", -1) + ";" + date("dd/MM", -1) + "2.50km00:30:00;"));
        // This taps the step run's row; step data has no path, so a toast comes instead of the
        // details screen.
        tap(list, list.getAdapter().getCount() - 2);
        waitForToast("该条数据为计步数据，无运动路径");
        // Position 0 is the list header and 1 is this month's header, so 2 is today's 5.20 km
        // record.
        tap(list, 2);
        SportsRecordDetailsActivity details = follow(SportsRecordDetailsActivity.class);
        waitForText(details.getWindow().getDecorView(), R.id.distance, "5.20km");
    }

    @Test
    public void recordHeaderTapDeletionAndOfflineCache() throws Exception {
        MainActivity main = me("zhangwei");
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.run_record_list)).getRefreshableView();
        waitForRow(list, date("dd/MM", 0) + "5.20km");
        // a month header row opens nothing
        tap(list, 1);
        run(100);
        assertNull(shadowOf(app).peekNextStartedActivity());
        // the record deleted in its details leaves the list and the totals
        tap(list, 2);
        final SportsRecordDetailsActivity details = follow(SportsRecordDetailsActivity.class);
        waitForText(details.getWindow().getDecorView(), R.id.distance, "5.20km");
        click(details, R.id.set_record_btn);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_delete).performClick();
        // The delete entry in the popup asks for confirmation, and the positive button confirms
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.isFinishing();
            }
        });
        // The details screen's result, when set, reaches the home screen, which reloads the list
        // and totals.
        back(details, main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !rows(list).contains("5.20km") && rows(list).contains("6.80km");
            }
        });
        assertEquals("10.8km 6.8km", text(main, R.id.total_distance) + " " + text(main, R.id.max_distance));
        String shown = rows(list);
        // offline, the screen made anew shows the profile and the records kept on the device (written by a thread)
        Thread.sleep(500);
        // A null active network makes the device look offline to the new screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity again = open(MainActivity.class);
        click(again, R.id.tab_me);
        run(200);
        assertEquals("张伟", text(again, R.id.my_name));
        // The offline list must match, row for row, what was shown online just before.
        assertEquals(shown, rows(((PullToRefreshListView) again.findViewById(R.id.run_record_list)).getRefreshableView()));
    }

    // ---- D2 statistics ----

    /** The account's statistics page, once it shows yesterday's distance, time and speed. */
    private MainActivity statistics(String account, String yesterday) throws Exception {
        MainActivity main = me(account);
        click(main, R.id.statistic);
        // Values load later, so the test waits on the first word of the expected text (the
        // distance) before checking all three items.
        waitForText(main.findViewById(R.id.distance_item), R.id.value, yesterday.split(" ")[0]);
        assertEquals(yesterday, value(main, R.id.distance_item) + " " + value(main, R.id.time_item) + " "
                + value(main, R.id.speed_item));
        return main;
    }

    @Test
    public void statisticsShowYesterdayAndJourneys() throws Exception {
        MainActivity main = statistics("zhangwei", "6.80km 00:40:00 10.20km/h");
        assertEquals(288f, ring(main), 0);
        // yesterday in the company: lina 8.1, me 6.8, wangqiang 0
        assertEquals("公司内排名(km)我0.008.10平均 4.97", texts(main.findViewById(R.id.company_item)));
        assertEquals(View.GONE, main.findViewById(R.id.myweek).getVisibility());
        // 16 km of 50, 0.53 km a day over the last 30 days
        View person = page(main, StatisticPersonFragment.class);
        waitForText(person, R.id.next, "距离下一目的地古城墙，还有14.00km。按目前步伐，平均还需27天");
        assertEquals("您已到达滨河大道！", text(person, R.id.alr));
        // Tapping a station opens a dialog with the station's full name. The test waits until the
        // latest dialog holds a site_title view.
        station(person, "古城").performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.site_title) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("古城墙", ((TextView) dialog.findViewById(R.id.site_title)).getText().toString());
        dialog.dismiss();
        // the team: (16 + 11.6) / 2 members
        click(main, R.id.team);
        View team = page(main, StatisticTeamFragment.class);
        waitForText(team, R.id.next, "距离下一目的地滨河大道，还有1.20km。按目前步伐，平均还需3天");
        assertEquals("您已到达城市公园！", text(team, R.id.alr));
    }

    @Test
    public void statisticsChartsInStepModeWithoutJourney() throws Exception {
        MainActivity main = statistics("chenjing", "3.20km 00:45:00 4.27km/h");
        // In step mode the journey stations are hidden.
        assertEquals(View.GONE, main.findViewById(R.id.site_layout).getVisibility());
        final LineChart week = (LineChart) main.findViewById(R.id.chart);
        final BarChart month = (BarChart) main.findViewById(R.id.barchart);
        // Both charts get their data after the statistics answer arrives. Their private mData
        // fields are read by reflection and polled until both are set.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(week, "mData") != null && ReflectionHelpers.getField(month, "mData") != null;
            }
        });
        // the last 7 and 30 days, today last: the step run of yesterday
        List<Entry> days = ((LineData) ReflectionHelpers.getField(week, "mData")).getDataSets().get(0).getEntries();
        assertEquals(7, days.size());
        // With seven daily entries and today last at index 6, index 5 is yesterday.
        assertEquals(3.2f, days.get(5).getY(), 0.001);
        assertEquals(new SimpleDateFormat("MM-dd").format(day(0, -1, 12)), week.getXAxis().getValueFormatter().getFormattedValue(5));
        List<BarEntry> bars = ((BarData) ReflectionHelpers.getField(month, "mData")).getDataSets().get(0).getEntries();
        assertEquals(30, bars.size());
        // With thirty bars and today last at index 29, index 28 is yesterday.
        assertEquals(3.2f, bars.get(28).getY(), 0.001);
    }

    @Test
    public void statisticsWithoutYesterdayAndExactlyAtAStation() throws Exception {
        // A 5 km ordinary run three days ago leaves yesterday empty, so distance, time and speed
        // are all zero.
        storeRun("wangqiang", day(0, -3, 8), "5", false);
        MainActivity main = statistics("wangqiang", "0.00km 00:00:00 0km/h");
        assertEquals(0f, ring(main), 0);
        // With nothing run yesterday, the account's own marker in the company ranking is hidden
        // but keeps its space.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.company_item).findViewById(R.id.my_linear).getVisibility());
        // 10 + 5 km: at the third station, alone in the department too
        View person = page(main, StatisticPersonFragment.class);
        waitForText(person, R.id.alr, "您已到达滨河大道！");
        assertReached(station(person, "滨河"));
        click(main, R.id.team);
        View team = page(main, StatisticTeamFragment.class);
        waitForText(team, R.id.alr, "您已到达滨河大道！");
        assertReached(station(team, "滨河"));
    }

    /** The station is drawn reached, with the "you are here" mark. */
    private static void assertReached(View station) {
        assertEquals(View.VISIBLE, station.findViewById(R.id.site_me).getVisibility());
        assertEquals(R.mipmap.sport_statistics_group03,
                shadowOf(((ImageView) station.findViewById(R.id.site_image)).getDrawable()).getCreatedFromResId());
    }

    // ---- D3 notices ----

    @Test
    public void noticeOpensAndCountsAsRead() throws Exception {
        MainActivity main = me("zhangwei");
        click(main, R.id.notice);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.notice_list)).getRefreshableView();
        waitForRow(list, "系统升级通知2024-05-01 ;春季健步走活动2024-04-20 ;运动设置2024-01-01 ;");
        assertTrue(badged(main.findViewById(R.id.notice)));
        // All three notice rows start unread.
        assertEquals("111", marks(list));
        // Child 0 is the list header, so child 2 is the second notice.
        list.getChildAt(2).performClick();
        SystemNoticeNewActivity notice = follow(SystemNoticeNewActivity.class);
        assertEquals("春季健步走活动 2024-04-20  内部通知", text(notice, R.id.news_details_title) + " "
                + text(notice, R.id.news_details_date) + " " + text(notice, R.id.bar_title_text));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The app keeps the unread count in the "tks" preferences; opening one notice
                // brings it down to 2.
                return app.getSharedPreferences("tks", 0).getInt("noticeCount", 0) == 2;
            }
        });
        back(notice, main);
        waitForRow(list, "运动设置");
        // Only the middle notice is now read, and one unread notice keeps the badge on the notice
        // tab.
        assertEquals("101", marks(list));
        assertTrue(badged(main.findViewById(R.id.notice)));
    }

    @Test
    public void noticeListReloadingHasNoRowToTap() throws Exception {
        MainActivity main = me("zhangwei");
        click(main, R.id.notice);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.notice_list)).getRefreshableView();
        waitForRow(list, "运动设置");
        list.getChildAt(2).performClick();
        SystemNoticeNewActivity notice = follow(SystemNoticeNewActivity.class);
        // a slow network: back on the list, the person taps every row shown before the list's new answer comes
        RequestQueue network = network();
        network.stop();
        try {
            back(notice, main);
            // While the list's reload is held, every shown row is tapped, and none may start a
            // screen.
            for (int i = 0; i < list.getChildCount(); i++) {
                list.getChildAt(i).performClick();
            }
            assertNull(shadowOf(app).peekNextStartedActivity());
        } finally {
            network.start();
        }
        // Once the queue restarts, the list's answer arrives and the rows come back.
        waitForRow(list, "运动设置");
    }

    @Test
    public void systemNoticesAndAllReadHidesBadge() throws Exception {
        // Reading notice n2 on the server before login makes it come back already read, so the
        // marks start as 101.
        call("zhangwei", "Notice/GetNoticeInfo", "NoticeId=n2");
        MainActivity main = me("zhangwei");
        click(main, R.id.notice);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.notice_list)).getRefreshableView();
        waitForRow(list, "运动设置");
        assertEquals("101", marks(list));
        // class "0": the notice page with its title and date
        list.getChildAt(1).performClick();
        SystemNoticeActivity notice = follow(SystemNoticeActivity.class);
        assertEquals("系统升级通知 2024-05-01 系统通知", text(notice, R.id.system_title) + " "
                + text(notice, R.id.system_date) + " " + text(notice, R.id.bar_title_text));
        // 300 ms of looper time lets the notice screen finish loading before going back.
        run(300);
        back(notice, main);
        waitForRow(list, "运动设置");
        // a notice with a link shows the linked page only
        list.getChildAt(3).performClick();
        notice = follow(SystemNoticeActivity.class);
        // The linked notice hides the title and loads the link in the web view.
        assertEquals(View.GONE, notice.findViewById(R.id.system_title).getVisibility());
        assertEquals("http://sports.example:8090/images/start.png",
                shadowOf((WebView) notice.findViewById(R.id.notice_webView)).getLastLoadedUrl());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The default of -1 tells a missing key apart from a count of zero. Once all
                // notices are read, the count is 0.
                return app.getSharedPreferences("tks", 0).getInt("noticeCount", -1) == 0;
            }
        });
        back(notice, main);
        // With no unread notice left, the notice tab's badge is gone.
        assertFalse(badged(main.findViewById(R.id.notice)));
    }
}
