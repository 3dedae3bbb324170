/*
 * Robolectric tests drive the friends and rank screens the way a person would. Each test logs in
 * from the launcher through start, moves between tabs with click and frames, then reads rows and
 * text off the views and checks them against the stub server's store. Touch helpers build
 * MotionEvents and dispatch them to the activity. frames advances the main looper in 16 ms steps
 * while drawing, so slides and swipes settle. The server's friends set and its apply method are
 * reached by reflection, so tests can seed data and check results on the server side.
 */
package cn.ac.bravilia.tiwtesports;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import apistub.Store;
import cn.ac.bravilia.tiwtesports.activity.FriendsApplyActivity;
import cn.ac.bravilia.tiwtesports.activity.FriendsPersonalDetailsActivity;
import cn.ac.bravilia.tiwtesports.activity.FriendsPersonalInfoActivity;
import cn.ac.bravilia.tiwtesports.activity.MainActivity;
import cn.ac.bravilia.tiwtesports.activity.NewFriendsActivity;
import cn.ac.bravilia.tiwtesports.activity.SportsRecordDetailsActivity;
import cn.ac.bravilia.tiwtesports.map.db.DatabaseHelper;
import cn.ac.bravilia.tiwtesports.model.OrganizationRank;
import cn.ac.bravilia.tiwtesports.model.PersonalRank;
import com.android.volley.RequestQueue;
import org.robolectric.util.ReflectionHelpers;
import android.widget.AbsListView;
import java.util.List;
import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F1 friends list, F2 friend requests, F3 add friends by company, F4 a friend's page, G1/G2 ranks. */
public class FriendsTest extends AppTestBase {

    /** The app's clock reads today (the friend's page asks for the month it is now). */
    @Before
    public void clockAtToday() {
        // Sets Robolectric's SystemClock to wall-clock time, so the app's "now" agrees with
        // Calendar.getInstance(), which thisMonth and linasPage use to decide which seeded runs
        // fall in this month.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @Test
    public void friendsListShowsMeFirstAndSwipeDeletes() throws Exception {
        MainActivity main = start("zhangwei");
        final ListView list = friendsTab(main);
        // One row is expected because the logged-in user appears in the separate card read below,
        // not as a row of the list.
        waitForRows(list, 1);
        assertEquals("张伟", text(main, R.id.my_name_in_friends_pk));
        // The own card ranks 1 at 5.20km and the friend's row ranks 2 at 3.50km, so the test
        // expects the larger distance ranked first.
        assertEquals("1", text(main, R.id.rank_in_friends));
        assertEquals("5.20km", text(main, R.id.rank_distance_in_friends_pk));
        View lina = row(list, 0);
        assertEquals("李娜", text(lina, R.id.friends_name));
        assertEquals("2", text(lina, R.id.rank_in_friends));
        assertEquals("3.50km", text(lina, R.id.rank_distance_in_friends_pk));

        // A search no friend matches must empty the list, and a matching one must bring the row
        // back, so search replaces the rows instead of adding to them.
        search(main, R.id.search_friends_edit, "王");
        waitForRows(list, 0);
        search(main, R.id.search_friends_edit, "李");
        waitForRows(list, 1);

        // The swipe uncovers the row's delete control at its right end, the tap hits it, and the
        // confirm dialog's positive button sends the delete.
        swipeLeft(main, row(list, 0));
        tapRightEnd(main, row(list, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(list, 0);
        // The server keeps the pair as "u1|u2", so a passing delete removed exactly that string
        // from the live set.
        assertFalse(friends().contains("u1|u2"));
        assertEquals("张伟", text(main, R.id.my_name_in_friends_pk));
    }

    @Test
    public void requestAcceptedMakesFriends() throws Exception {
        MainActivity main = start("zhangwei");
        // badgeCount holds the one request waiting for this user right after login, since start
        // cleared the preferences first.
        assertEquals(1, app.getSharedPreferences("tks", 0).getInt("badgeCount", 0));
        waitForRows(friendsTab(main), 1);
        click(main, R.id.newfriend);
        FriendsApplyActivity apply = follow(FriendsApplyActivity.class);
        ListView requests = list(apply, R.id.friends_apply_list);
        waitForRows(requests, 1);
        search(apply, R.id.search_name_edit, "李");
        waitForRows(requests, 0);
        search(apply, R.id.search_name_edit, "王");
        waitForRows(requests, 1);
        View wang = row(requests, 0);
        assertEquals("王强", text(wang, R.id.friends_name));
        assertEquals("蓝海科技", text(wang, R.id.companys_name));
        assertEquals("市场部", text(wang, R.id.departments_name));

        // Agreeing must swap the row's buttons for the accepted label, store the pair on the
        // server and bring the badge down to 0, as no request is left.
        wang.findViewById(R.id.agree).performClick();
        waitForText(wang, R.id.already_ignore, "已是好友");
        assertFalse(wang.findViewById(R.id.agree_ignore).isShown());
        assertTrue(friends().contains("u1|u3"));
        waitForBadge(0);
    }

    @Test
    public void applyListReloadingHasNoRowToTap() throws Exception {
        MainActivity main = start("zhangwei");
        waitForRows(friendsTab(main), 1);
        click(main, R.id.newfriend);
        FriendsApplyActivity apply = follow(FriendsApplyActivity.class);
        ListView requests = list(apply, R.id.friends_apply_list);
        waitForRows(requests, 1);
        // a slow network: the person pulls the list down and taps every request shown before its new answer comes
        RequestQueue network = network();
        // A stopped Volley queue keeps new requests queued without sending them, so the reload
        // started by the pull-down stays unanswered while the rows are tapped.
        network.stop();
        try {
            pullDown(requests);
            for (int i = 0; i < requests.getChildCount(); i++) {
                View agree = requests.getChildAt(i).findViewById(R.id.agree);
                if (agree != null && agree.isShown()) {
                    // The guard is waited out before each click so every visible agree button
                    // really gets its tap.
                    waitOutClickGuard();
                    agree.performClick();
                }
            }
        } finally {
            // Restarting in finally lets the queued reload go out even if a tap throws, so the
            // wait below does not hang.
            network.start();
        }
        waitForRows(requests, 1);
        // After the reload the request row is back and no friendship was stored, so taps made
        // while reloading must change nothing.
        assertFalse(friends().contains("u1|u3"));
    }

    /** With more than a page of 20 found, loading more after a search adds the rest of what was searched. */
    @Test
    public void loadingMoreAfterASearchContinuesIt() throws Exception {
        // 25 runners of 蓝海科技, all friends of zhangwei and asking him to be
        List<JsonObject> users = ReflectionHelpers.getField(server.store, "users");
        // i runs 10 to 34, giving 25 runners r10 to r34 whose names all have a two-digit suffix.
        // Each starts as a deep copy of u3, so the seeded user itself is not changed.
        for (int i = 10; i < 35; i++) {
            JsonObject runner = server.store.user("u3").deepCopy();
            runner.addProperty("User_Id", "r" + i);
            runner.addProperty("Account", "runner" + i);
            runner.addProperty("User_Name", "跑友" + i);
            users.add(runner);
            friends().add("r" + i + "|u1");
            apply("r" + i, "u1");
        }
        MainActivity main = start("zhangwei");
        ListView list = friendsTab(main);
        // 26 friends exist (u2 and the 25 runners), so the first page stops at 20.
        waitForRows(list, 20);
        search(main, R.id.search_friends_edit, "跑友");
        // The row count is 20 both before and after the search, so the wait looks at the first
        // row's name to know the searched page has arrived.
        waitFor(() -> text(row(list, 0), R.id.friends_name).startsWith("跑友"));
        waitForRows(list, 20);
        // The scroll listener is read from the private mOnScrollListener field and called with
        // SCROLL_STATE_IDLE while the last row is selected, so the list's load-more runs without a
        // real fling.
        list.setSelection(list.getCount() - 1);
        run(100);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 25 is every runner, so the second page continued the search rather than the unfiltered
        // list.
        waitForRows(list, 25);

        list.setSelection(0);
        run(100);
        click(main, R.id.newfriend);
        FriendsApplyActivity apply = follow(FriendsApplyActivity.class);
        ListView requests = searchThenLoadMore(apply, R.id.friends_apply_list);
        // The 25th row is r10 on the request list but r34 on the people list, so the two lists are
        // expected in opposite orders.
        assertEquals("跑友10", text(row(requests, 24), R.id.friends_name));

        click(apply, R.id.bar_add_btn);
        ListView people = searchThenLoadMore(follow(NewFriendsActivity.class), R.id.personal_list);
        assertEquals("跑友34", text(row(people, 24), R.id.friend_name));
    }

    @Test
    public void failedRequestsLeaveRowsAsTheyWere() throws Exception {
        MainActivity main = start("zhangwei");
        ListView list = friendsTab(main);
        waitForRows(list, 1);
        click(main, R.id.newfriend);
        FriendsApplyActivity apply = follow(FriendsApplyActivity.class);
        ListView requests = list(apply, R.id.friends_apply_list);
        waitForRows(requests, 1);
        // With the server stopped, the ignore and the delete below both fail. run(1000) gives each
        // failure time to come back before the rows are checked.
        server.stop();

        View wang = row(requests, 0);
        wang.findViewById(R.id.ignore).performClick();
        run(1000);
        // The buttons stay shown and the status label hidden, as before the tap.
        assertTrue(wang.findViewById(R.id.agree_ignore).isShown());
        assertFalse(wang.findViewById(R.id.already_ignore).isShown());

        swipeLeft(main, row(list, 0));
        tapRightEnd(main, row(list, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(1000);
        assertEquals("李娜", text(row(list, 0), R.id.friends_name));
    }

    @Test
    public void colleagueAskedSeesTheRequest() throws Exception {
        MainActivity main = start("lina");
        waitForRows(friendsTab(main), 1);
        click(main, R.id.newfriend);
        FriendsApplyActivity apply = follow(FriendsApplyActivity.class);
        click(apply, R.id.bar_add_btn);
        NewFriendsActivity add = follow(NewFriendsActivity.class);
        ListView people = list(add, R.id.personal_list);
        // Two colleagues share the first company: one already a friend, one not.
        waitForRows(people, 2);
        assertEquals("蓝海科技", text(add, R.id.select_company_name));
        assertEquals("张伟", text(row(people, 0), R.id.friend_name));
        assertEquals("已是好友", text(row(people, 0), R.id.person_add_text));
        View wang = row(people, 1);
        assertEquals("王强", text(wang, R.id.friend_name));
        assertEquals("市场部", text(wang, R.id.department_name));
        // Sending a request must show a toast and turn the row's label to the pending text.
        wang.findViewById(R.id.person_add_btn).performClick();
        waitForToast("好友申请已发送");
        waitForText(row(people, 1), R.id.person_add_text, "等待验证");

        // bar_save_text opens the company list; frames lets it slide in before its second row is
        // tapped.
        click(add, R.id.bar_save_text);
        frames(add);
        tap(add, row((ListView) add.findViewById(R.id.company_list), 1));
        people = list(add, R.id.personal_list);
        waitForRows(people, 1);
        assertEquals("青山设计", text(add, R.id.select_company_name));
        assertEquals("陈静", text(row(people, 0), R.id.friend_name));
        // A person with no friendship or request keeps the add button.
        assertTrue(row(people, 0).findViewById(R.id.person_add_btn).isShown());

        // Logging in as the person who was asked; the badge of 1 is the request just sent.
        main = start("wangqiang");
        assertEquals(1, app.getSharedPreferences("tks", 0).getInt("badgeCount", 0));
        waitForRows(friendsTab(main), 0);
        click(main, R.id.newfriend);
        apply = follow(FriendsApplyActivity.class);
        ListView requests = list(apply, R.id.friends_apply_list);
        waitForRows(requests, 1);
        View li = row(requests, 0);
        assertEquals("李娜", text(li, R.id.friends_name));
        assertEquals("研发部", text(li, R.id.departments_name));
        // Ignoring must show the ignored label, clear the badge, and store no friendship.
        li.findViewById(R.id.ignore).performClick();
        waitForText(li, R.id.already_ignore, "已忽略");
        waitForBadge(0);
        assertFalse(friends().contains("u2|u3"));
    }

    @Test
    public void friendsPageShowsTheirRuns() throws Exception {
        FriendsPersonalInfoActivity page = linasPage();
        ListView runs = list(page, R.id.run_record_list);
        assertEquals("李娜", text(page, R.id.bar_title_text));
        assertEquals("12", text(page, R.id.total_distance));
        assertEquals("8.10", text(page, R.id.max_distance));
        // The first row is the month header, formatted from today's date as yyyy/MM.
        assertEquals(new SimpleDateFormat("yyyy/MM").format(new Date()), text(row(runs, 0), R.id.month_and_year));

        // bar_add_btn on the friend's page opens the card with account, company, department and
        // phone.
        click(page, R.id.bar_add_btn);
        FriendsPersonalDetailsActivity card = follow(FriendsPersonalDetailsActivity.class);
        assertEquals("lina", text(card, R.id.login_name));
        assertEquals("李娜", text(card, R.id.friend_name));
        assertEquals("蓝海科技", text(card, R.id.work_company));
        assertEquals("研发部", text(card, R.id.work_department));
        assertEquals("13800000002", text(card, R.id.friend_phone));
    }

    @Test
    public void friendsPageMonthHeaderOpensNothing() throws Exception {
        ListView runs = list(linasPage(), R.id.run_record_list);
        waitOutClickGuard();
        // Positions are passed as row index plus one, for a list with one header view ahead of the
        // rows. The header row must start no activity, while the run row after it opens the run's
        // details.
        runs.performItemClick(row(runs, 0), 1, 0);
        assertNull(shadowOf(app).peekNextStartedActivity());
        waitOutClickGuard();
        runs.performItemClick(row(runs, 1), 2, 0);
        follow(SportsRecordDetailsActivity.class);
    }

    @Test
    public void personalRankPutsMeFirstAndKeepsACopy() throws Exception {
        MainActivity main = start("zhangwei");
        ListView list = rankTab(main, R.id.personal, R.id.personal_list);
        waitForRows(list, 3);
        // The seeded runs are 5.2 km today, 6.8 km one day ago and 4.0 km three days ago. On the
        // 1st only 5.2 counts ("5.20km"), on the 2nd or 3rd 12.0 ("12.00km"), and from the 4th on
        // 16.0 ("16.00km"). %.2f formats in the default locale.
        String mine = String.format("%.2f", thisMonth(5.2, 0, 6.8, 1, 4.0, 3)) + "km";
        View card = main.findViewById(R.id.my_rank_in_personal);
        assertEquals("张伟", text(card, R.id.friend_name_in_circle));
        assertEquals("研发部", text(card, R.id.company_name_in_circle));
        assertEquals(mine, text(card, R.id.distance_in_circle));
        assertEquals("1", text(card, R.id.rank_in_circle));
        assertEquals("李娜", text(row(list, 1), R.id.friend_name_in_circle));
        assertEquals("王强", text(row(list, 2), R.id.friend_name_in_circle));
        // The cover line is matched exactly, trailing spaces included.
        waitForText(main.findViewById(R.id.one_layout), R.id.one_name, "张伟占领今日封面  ");
        assertEquals("5.20", text(main, R.id.one_distance));
        // Four PersonalRank rows must be stored locally, one more than the three list rows.
        waitForCache(DatabaseHelper.getInstance2().getDb2(), PersonalRank.class, 4);

        // Reopened offline, the list must again have three rows and the same own distance, which
        // can only come from the stored copy.
        main = reopenOffline(R.id.personal, R.id.personal_list, 3);
        assertEquals(mine, text(main.findViewById(R.id.my_rank_in_personal), R.id.distance_in_circle));
    }

    /** Offline in a process that opened no local copy of the ranks (as when storage is denied): the rank pages show none. */
    @Test
    public void ranksOfflineWithoutLocalCopyShowNone() throws Exception {
        start("zhangwei");
        // Nulling db2 and db3 on the helper stands in for a process that never opened the local
        // database.
        ReflectionHelpers.setField(DatabaseHelper.getInstance(), "db2", null);
        ReflectionHelpers.setField(DatabaseHelper.getInstance(), "db3", null);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = open(MainActivity.class);
        for (int id : new int[]{R.id.personal_list, R.id.organization_list}) {
            ListView ranks = list(main, id);
            // Checked at once, without waiting: rows beyond headers and footers must be none.
            assertTrue(ranks.getAdapter().getCount() - ranks.getHeaderViewsCount() - ranks.getFooterViewsCount() <= 0);
        }
    }

    @Test
    public void departmentRankByMonthScoreKeepsACopy() throws Exception {
        MainActivity main = start("zhangwei");
        ListView list = rankTab(main, R.id.organization, R.id.organization_list);
        waitForRows(list, 2);
        // The score is the rounded mean of two members' month km. From the 4th on it is (16.0 +
        // 11.6) / 2 = 13.8, giving "14". On the 2nd or 3rd it is (12.0 + 11.6) / 2 = 11.8, giving
        // "12". On the 1st it is (5.2 + 3.5) / 2 = 4.35, giving "4".
        String score = String.valueOf(Math.round((thisMonth(5.2, 0, 6.8, 1, 4.0, 3) + thisMonth(3.5, 0, 8.1, 1)) / 2));
        View card = main.findViewById(R.id.my_rank_in_organization_list);
        assertEquals("研发部", text(card, R.id.name_in_organization_or_company));
        assertEquals(score, text(card, R.id.distance_in_organization_or_company));
        assertEquals("1", text(card, R.id.rank_in_organization_or_company));
        assertEquals("研发部", text(main, R.id.first_department));
        assertEquals("市场部", text(row(list, 1), R.id.name_in_organization_or_company));
        waitForCache(DatabaseHelper.getInstance3().getDb3(), OrganizationRank.class, 3);

        // Two department rows must come back offline with the same score, read from the three
        // stored OrganizationRank rows.
        main = reopenOffline(R.id.organization, R.id.organization_list, 2);
        assertEquals(score, text(main.findViewById(R.id.my_rank_in_organization_list), R.id.distance_in_organization_or_company));
    }

    @Test
    public void reusedRowsShowTheirOwnPictures() throws Exception {
        // 王强 is a friend too and 李娜 has asked as well: each list has her picture, then his default one
        friends().add("u1|u3");
        apply("u2", "u1");
        MainActivity main = start("zhangwei");
        ListView rank = rankTab(main, R.id.personal, R.id.personal_list);
        waitForRows(rank, 3);
        assertEquals(48, picture(reused(rank, 1, 2, R.id.my_image_in_personal_rank), R.id.my_image_in_personal_rank).getWidth());
        ListView list = friendsTab(main);
        waitForRows(list, 2);
        assertEquals(48, picture(reused(list, 0, 1, R.id.friend_image), R.id.friend_image).getWidth());
        click(main, R.id.newfriend);
        FriendsApplyActivity apply = follow(FriendsApplyActivity.class);
        ListView requests = list(apply, R.id.friends_apply_list);
        waitForRows(requests, 2);
        assertEquals(48, picture(reused(requests, 0, 1, R.id.friend_image), R.id.friend_image).getWidth());
        click(apply, R.id.bar_add_btn);
        NewFriendsActivity add = follow(NewFriendsActivity.class);
        // The page's list is waited for first, because list casts and uses the found view without
        // a null check.
        waitFor(() -> add.findViewById(R.id.personal_list) != null);
        ListView people = list(add, R.id.personal_list);
        waitForRows(people, 2);
        assertEquals(48, picture(reused(people, 0, 1, R.id.friend_image), R.id.friend_image).getWidth());
    }

    /** Starts the app from its launcher, as a person does, and logs in. */
    private MainActivity start(String account) throws Exception {
        // Clearing "tks" keeps the badge and other saved state from carrying over when a test
        // starts a second account.
        app.getSharedPreferences("tks", 0).edit().clear().commit();
        return logInFromLauncher(account);
    }

    /** zhangwei opens his friend 李娜's page from the friends list; it has shown her runs of this month. */
    private FriendsPersonalInfoActivity linasPage() throws Exception {
        MainActivity main = start("zhangwei");
        ListView list = friendsTab(main);
        waitForRows(list, 1);
        tap(main, row(list, 0));
        FriendsPersonalInfoActivity page = follow(FriendsPersonalInfoActivity.class);
        // The expected rows are the month header plus the friend's runs from today and one day
        // ago. On the 1st, the second run falls in last month, so only one run row is shown.
        waitForRows(list(page, R.id.run_record_list), 1 + (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1 ? 2 : 1));
        return page;
    }

    /** Discover tab, then its friends page. */
    private ListView friendsTab(MainActivity main) throws Exception {
        click(main, R.id.tab_circle);
        // frames after each click lets the tab and then the page slide in before views are looked
        // up.
        frames(main);
        click(main, R.id.friends);
        frames(main);
        return (ListView) main.findViewById(R.id.friends_list);
    }

    private void waitForRows(final ListView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the page sets it, and the count includes header and
                // footer views, which are subtracted to compare item rows only.
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                        - list.getFooterViewsCount() == rows;
            }
        });
        // The extra 100 ms lets the new rows be laid out before row reads the list's children.
        run(100);
    }

    /** On a list of 20 first rows, a search for 跑友 shows its first 20 and a pull up the other 5; the list. */
    private ListView searchThenLoadMore(Activity a, int pullToRefreshList) throws Exception {
        ListView list = list(a, pullToRefreshList);
        // 20 rows of 26 show first; the search keeps 20 of its 25 matches until pullUp loads the
        // remaining 5.
        waitForRows(list, 20);
        search(a, R.id.search_name_edit, "跑友");
        waitForRows(list, 20);
        pullUp(list);
        waitForRows(list, 25);
        return list;
    }

    /** A request for friendship the server keeps, from one user to another. */
    private void apply(String from, String to) throws Exception {
        // Store.apply is reached through getDeclaredMethod and setAccessible, so a request is
        // stored directly in the running server's store.
        Method apply = Store.class.getDeclaredMethod("apply", String.class, String.class);
        apply.setAccessible(true);
        apply.invoke(server.store, from, to);
    }

    /** Types into the search box and presses the keyboard's search key. */
    private void search(Activity a, int id, String name) throws Exception {
        TextView box = (TextView) a.findViewById(id);
        box.setText(name);
        // onEditorAction with IME_ACTION_SEARCH runs the box's editor-action listener, just as the
        // keyboard's search key does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run(100);
    }

    /** The shown row of the list's item (after the headers), scrolled to. */
    private View row(ListView list, int position) throws Exception {
        // Adapter positions count header views, so row index 0 is position 1 with one header.
        // setSelection scrolls it on screen, and the child index is that position minus the first
        // visible one.
        int at = position + list.getHeaderViewsCount();
        list.setSelection(at);
        run(100);
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /** A finger put on the row's right part and drawn to the left, as a person swipes. */
    private void swipeLeft(Activity a, View v) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The finger lands at 90% of the row width and makes ten 30 ms moves of 6% each. It lifts
        // at 30% after travelling 60% of the width in 330 ms.
        float x = at[0] + v.getWidth() * 0.9f;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, down, down, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(a, MotionEvent.ACTION_MOVE, down, down + i * 30, x - v.getWidth() * 0.06f * i, y);
        }
        touch(a, MotionEvent.ACTION_UP, down, down + 330, x - v.getWidth() * 0.6f, y);
        frames(a);
    }

    /** Rank tab, then its personal or organization page; the page's list. */
    private ListView rankTab(MainActivity main, int tab, int listId) throws Exception {
        click(main, R.id.tab_rank);
        frames(main);
        click(main, tab);
        frames(main);
        return list(main, listId);
    }

    private static ListView list(Activity a, int pullToRefreshList) {
        // The id belongs to the PullToRefreshListView wrapper, and getRefreshableView returns the
        // ListView inside it that holds the adapter.
        return ((PullToRefreshListView) a.findViewById(pullToRefreshList)).getRefreshableView();
    }

    private void waitForText(final View v, final int id, final String value) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isShown is false if the view or any parent is not visible, so a label hidden
                // behind a gone container does not count even with the right text.
                return v.findViewById(id).isShown() && value.equals(text(v, id));
            }
        });
    }

    private void waitForBadge(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The default of -1 keeps a missing key from ever passing as a count of 0.
                return app.getSharedPreferences("tks", 0).getInt("badgeCount", -1) == count;
            }
        });
    }

    /** Waits until the app has kept the rows in its local database. */
    private void waitForCache(final DbUtils db, final Class<?> table, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Counts every stored row of the table, not just the rows on screen.
                return db.findAll(Selector.from(table)).size() == rows;
            }
        });
    }

    /** The home screen opened again with no network, on a rank page of so many rows (from what the app kept). */
    private MainActivity reopenOffline(int tab, int listId, int rows) throws Exception {
        // Clearing the active network info makes the app see no connection when the home screen is
        // opened again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = open(MainActivity.class);
        waitForRows(rankTab(main, tab, listId), rows);
        return main;
    }

    /** The km of the seeded runs (km, days ago, ...) that fall in this month. */
    private static double thisMonth(double... kmAndDaysAgo) {
        // Arguments come in (km, days ago) pairs. A run counts when its days-ago is less than
        // today's day of month. On the 3rd, runs 0 and 1 days ago count, but one 3 days ago fell
        // last month.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        double km = 0;
        for (int i = 0; i < kmAndDaysAgo.length; i += 2) {
            km += kmAndDaysAgo[i + 1] < day ? kmAndDaysAgo[i] : 0;
        }
        return km;
    }

    /** A tap in the middle of the view. */
    private void tap(Activity a, View v) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, down, down, x, y);
        // Lifting after 50 ms at the same point makes a short tap rather than a long press or a
        // drag.
        touch(a, MotionEvent.ACTION_UP, down, down + 50, x, y);
        frames(a);
    }

    /** A tap near the row's right end. */
    private void tapRightEnd(Activity a, View v) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Ten pixels in from the right edge, where the swiped row shows its delete control.
        float x = at[0] + v.getWidth() - 10;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, down, down, x, y);
        touch(a, MotionEvent.ACTION_UP, down, down + 50, x, y);
        frames(a);
    }

    /** Half a second of screen frames: pages and rows slide on as the screen is drawn. */
    private void frames(Activity a) throws Exception {
        View screen = a.getWindow().getDecorView();
        // The screen is drawn into an offscreen bitmap the size of the decor view, so
        // drawing-driven animations advance on each frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 30 frames of 16 ms make 480 ms of looper time.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            screen.draw(canvas);
        }
    }

    private static void touch(Activity a, int action, long down, long time, float x, float y) {
        // obtain takes an event from the shared pool, and recycle returns it once the activity has
        // dispatched it.
        MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The friendships the server keeps ("u1|u2"). */
    @SuppressWarnings("unchecked")
    private Set<String> friends() throws Exception {
        // The private field is read by reflection and the set itself is returned, so add and
        // contains act on the running server's state.
        Field f = server.store.getClass().getDeclaredField("friends");
        f.setAccessible(true);
        return (Set<String>) f.get(server.store);
    }
}
