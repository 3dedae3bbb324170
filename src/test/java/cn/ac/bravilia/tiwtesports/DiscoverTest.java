/*
 * Drives the discover screens the way a person would, through AppTestBase: each test logs in from
 * the launcher with openFeed, opens every further screen by following the Intent the app started,
 * and checks the shown views against the JSON lists the ApiServer's Store keeps, read by
 * reflection through stored. openFeed sets the fields home, main and feed, and a test may point
 * feed at another list (my trends) so that row, trends and comments read whichever list is
 * current. Taps go through touch, which first waits out the app's click guard, and every wait
 * polls with waitFor while the main looper runs. Praise and comment checks wait for both the Store
 * and the adapter's trendsInfoList, so they pass only once the screen agrees with the server.
 */
package cn.ac.bravilia.tiwtesports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import apistub.Store;
import cn.ac.bravilia.tiwtesports.activity.FootMarkImageActivity;
import cn.ac.bravilia.tiwtesports.activity.ImagePagerActivity;
import cn.ac.bravilia.tiwtesports.activity.MainActivity;
import cn.ac.bravilia.tiwtesports.activity.MarkImageListActivity;
import cn.ac.bravilia.tiwtesports.activity.MyFootMarkActivity;
import cn.ac.bravilia.tiwtesports.activity.MyTrendsActivity;
import cn.ac.bravilia.tiwtesports.activity.NewMessageActivity;
import cn.ac.bravilia.tiwtesports.activity.NewMessageDetailsActivity;
import cn.ac.bravilia.tiwtesports.activity.SportsRecordDetailsActivity;
import cn.ac.bravilia.tiwtesports.adapter.TrendsListAdapter;
import cn.ac.bravilia.tiwtesports.fragment.TrendsFragment;
import cn.ac.bravilia.tiwtesports.map.db.DatabaseHelper;
import cn.ac.bravilia.tiwtesports.model.TrendsComment;
import cn.ac.bravilia.tiwtesports.model.TrendsInfo;
import cn.ac.bravilia.tiwtesports.model.TrendsPraise;
import java.util.HashSet;
import java.util.Set;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E1 trends feed, E2 new messages, E3 my trends, E4 photo viewer, E5 footmarks. */
public class DiscoverTest extends AppTestBase {
    /**
     * Controller of the MainActivity that openFeed reached, taken from AppTestBase's private list;
     * driving it through pause, stop, restart, start and resume takes the home screen away and
     * brings it back.
     */
    private ActivityController<MainActivity> home;
    private MainActivity main;
    /**
     * The inner ListView of a PullToRefreshListView; openFeed points it at the trends tab and a
     * test may repoint it at my trends' list, which is what row, trends, comments and
     * assertNoTrendTwice read.
     */
    private ListView feed;
    /** A fresh app process: the feed has not been told to skip its next reload. */
    @Before
    public void freshFeed() throws Exception {
        // The field is static, so its value outlives one test's activities within the same run; it
        // is not public, hence the reflective access, and set(null, …) works only because it is
        // static.
        Field f = TrendsFragment.class.getDeclaredField("canReflesh");
        f.setAccessible(true);
        f.set(null, true);
    }

    @Test
    public void feedPraiseCommentReplyAndDelete() throws Exception {
        openFeed("zhangwei");
        assertEquals("2条消息", text(main, R.id.news_num));
        // Five trends shown; trends() leaves out the list's header and footer.
        assertEquals(5, trends());
        View mine = row(0);
        assertEquals("张伟", text(mine, R.id.dynamic_name));
        assertEquals("晨跑打卡", text(mine, R.id.dynamic_content));
        assertEquals("李娜: 跑得真快！", comment(mine, 0));
        assertTrue(mine.findViewById(R.id.dynamic_delete).isShown());
        View hers = row(1);
        assertEquals("李娜", text(hers, R.id.dynamic_name));
        assertFalse(hers.findViewById(R.id.dynamic_delete).isShown());
        // praise her run
        tap(hers.findViewById(R.id.dynamic_prise_Linear));
        // One praise raises the Store's praises and comments to three; comments(3) also waits
        // until every shown entry carries a server id, then returns this newest one.
        JsonObject praise = comments(3);
        assertEquals("1", text(row(1), R.id.dynamic_prise_num));
        assertEquals("张伟", text(row(1), R.id.dynamic_prise_name).trim());
        assertEquals("0", s(praise, "Comment_Type"));
        assertEquals("u1", s(praise, "Create_User_Id"));
        // comment on it
        tap(row(1).findViewById(R.id.dynamic_comment_Linear));
        PopupWindow box = shadowOf(app).getLatestPopupWindow();
        assertTrue(box.isShowing());
        send(box, "加油");
        // A plain comment on her trend, so no parent user is sent.
        assertEquals("", s(comments(4), "Parent_User_Name"));
        assertEquals("1", text(row(1), R.id.dynamic_comment_num));
        assertEquals("张伟: 加油", comment(row(1), 0));
        // reply to her comment on my run
        commentView(row(0), 0).performClick();
        assertEquals("回复 李娜", ((TextView) box.getContentView().findViewById(R.id.m_editText)).getHint().toString());
        send(box, "谢谢");
        JsonObject reply = comments(5);
        assertEquals("张伟回复李娜: 谢谢", comment(row(0), 1));
        assertEquals("李娜", s(reply, "Parent_User_Name"));
        assertEquals("u2", s(reply, "Parent_User_Id"));
        // delete my run's trend
        tap(row(0).findViewById(R.id.dynamic_delete));
        confirm();
        // Waits on the Store rather than the list, so the delete has reached the server before the
        // count is checked; 6 kept there while the feed drops from 5 to 4.
        waitFor(() -> stored("trends").size() == 6);
        assertEquals(4, trends());
        assertEquals("李娜", text(row(0), R.id.dynamic_name));
    }

    /** After a comment reloads the list, loading more shows no trend twice: in the feed and in my trends. */
    @Test
    public void loadingMoreAfterACommentShowsNoTrendTwice() throws Exception {
        // 21 more trends of zhangwei's public run, older than the others: both lists hold more than a page of 20
        List<JsonObject> trends = stored("trends");
        // i runs 10 to 30: 21 copies of the second stored trend, each with its own Trends_Id
        // (more10 … more30) and a date in the year 2000, so they sort after every other trend.
        for (int i = 10; i < 31; i++) {
            JsonObject more = trends.get(1).deepCopy();
            more.addProperty("Trends_Id", "more" + i);
            more.addProperty("Create_Date", "2000/01/01 00:00:" + i);
            trends.add(more);
        }
        openFeed("zhangwei");
        // The first page stops at 20 of the 26 trends the feed can show.
        assertEquals(20, trends());
        send(row(1).findViewById(R.id.dynamic_comment_Linear), "加油");
        // The comment triggers a reload that brings all 26: the 5 shown before plus the 21 copies;
        // the pull up that follows must then add none of them again.
        waitFor(() -> trends() == 26);
        pullUp(feed);
        assertNoTrendTwice();
        click(main, R.id.discover_add);
        MyTrendsActivity mine = follow(MyTrendsActivity.class);
        feed = ((PullToRefreshListView) mine.findViewById(R.id.dynamic_list)).getRefreshableView();
        // My trends: 3 of my own plus the 21 copies, of which the first page shows 20; after the
        // comment 24.
        waitFor(() -> trends() == 20);
        send(row(0).findViewById(R.id.dynamic_comment_Linear), "加油");
        waitFor(() -> trends() == 24);
        pullUp(feed);
        assertNoTrendTwice();
    }

    /**
     * Reads the private trendsInfoList of the adapter wrapped by the header adapter; Set.add
     * returns false on an id met before, which fails with that id.
     */
    private void assertNoTrendTwice() {
        List<TrendsInfo> shown = ReflectionHelpers.getField(
                ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter(), "trendsInfoList");
        Set<String> ids = new HashSet<>();
        for (TrendsInfo t : shown) {
            assertTrue("shown twice: " + t.getTrends_Id(), ids.add(t.getTrends_Id()));
        }
    }

    @Test
    public void feedKeepsDraftCancelsAndIsCached() throws Exception {
        openFeed("zhangwei");
        // the feed is kept in the local database, each child linked to its trend
        waitFor(() -> {
            List<TrendsComment> c = DatabaseHelper.getInstance().getDb().findAll(Selector.from(TrendsComment.class));
            return c != null && c.size() == 1;
        });
        assertEquals(5, DatabaseHelper.getInstance().getDb().findAll(Selector.from(TrendsInfo.class)).size());
        // a reply draft stays for the same comment, after the feed was refreshed
        commentView(row(0), 0).performClick();
        PopupWindow box = shadowOf(app).getLatestPopupWindow();
        TextView edit = (TextView) box.getContentView().findViewById(R.id.m_editText);
        // edit is held from the first opening, so the check after the refresh passes only if the
        // reopened box shows the same text view with the draft still in it.
        edit.setText("谢");
        back();
        assertFalse(box.isShowing());
        pullDown();
        commentView(row(0), 0).performClick();
        assertEquals("谢", edit.getText().toString());
        back();
        // a praise taken back, my comment deleted
        tap(row(1).findViewById(R.id.dynamic_prise_Linear));
        // A praise lifts the count to 3 and taking it back returns it to 2; each call waits for
        // the server and the screen to agree before the next tap.
        comments(3);
        tap(row(1).findViewById(R.id.dynamic_prise_Linear));
        comments(2);
        assertEquals("0", text(row(1), R.id.dynamic_prise_num));
        send(row(1).findViewById(R.id.dynamic_comment_Linear), "加油");
        comments(3);
        // A long click on my own comment asks to delete it; confirm presses the positive button.
        commentView(row(1), 0).performLongClick();
        confirm();
        comments(2);
        assertEquals("0", text(row(1), R.id.dynamic_comment_num));
        // offline, the screen shown again lists the cached feed
        offline();
        // With the network off, the screen coming back must fill its list from the local database;
        // run(500) gives the failed reload time to finish.
        home.pause().stop().restart().start().resume();
        run(500);
        assertEquals(5, trends());
        assertEquals("李娜: 跑得真快！", comment(row(0), 0));
    }

    @Test
    public void newMessagesOpenTheTrendToReplyAndDelete() throws Exception {
        openFeed("zhangwei");
        click(main, R.id.new_message);
        NewMessageActivity messages = follow(NewMessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.new_message_list);
        // Two new messages: a reply and a praise.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("李娜", text(list.getChildAt(0), R.id.new_message_name));
        Spanned content = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.new_message_content)).getText();
        assertEquals("回复：跑得真快！", content.toString());
        // the reply is black from its first character
        ForegroundColorSpan[] first = content.getSpans(3, 4, ForegroundColorSpan.class);
        assertEquals(1, first.length);
        assertEquals(Color.BLACK, first[0].getForegroundColor());
        assertEquals("点了赞", text(list.getChildAt(1), R.id.new_message_content));
        // listed once, they are read
        home.pause().stop().restart().start().resume();
        waitFor(() -> !main.findViewById(R.id.new_message).isShown());
        list.performItemClick(list.getChildAt(0), 0, 0);
        NewMessageDetailsActivity details = follow(NewMessageDetailsActivity.class);
        waitFor(() -> text(details, R.id.dynamic_name).length() > 0);
        assertEquals("张伟", text(details, R.id.dynamic_name));
        assertEquals("5.20KM", text(details, R.id.dynamic_distance));
        assertEquals("李娜", text(details, R.id.dynamic_prise_name).trim());
        // The trend shown in the details has one photo.
        assertEquals(1, ((ViewGroup) details.findViewById(R.id.dynamic_image)).getChildCount());
        ViewGroup comments = (ViewGroup) details.findViewById(R.id.dynamic_comment_layout);
        assertEquals("李娜:跑得真快！", text(comments.getChildAt(0), R.id.text));
        // reply to her comment
        tap(comments.getChildAt(0));
        // Tapping her comment shows the bottom input bar with a reply hint; sending hides it
        // again.
        assertTrue(details.findViewById(R.id.bottom).isShown());
        assertEquals("回复 李娜", ((TextView) details.findViewById(R.id.m_editText)).getHint().toString());
        type(details, R.id.m_editText, "谢谢你");
        tap(details.findViewById(R.id.m_send));
        waitFor(() -> comments.getChildCount() == 2);
        assertEquals("张伟回复李娜:谢谢你", text(comments.getChildAt(1), R.id.text));
        assertFalse(details.findViewById(R.id.bottom).isShown());
        // Reads comments through feed, still the main screen's list, so it also waits for that
        // list to show the reply with its id.
        assertEquals("李娜", s(comments(3), "Parent_User_Name"));
        // praise and take it back
        tap(details.findViewById(R.id.dynamic_prise_Linear));
        waitForText(details, R.id.dynamic_prise_num, "2");
        assertTrue(details.findViewById(R.id.dynamic_prise_image).isSelected());
        tap(details.findViewById(R.id.dynamic_prise_Linear));
        waitForText(details, R.id.dynamic_prise_num, "1");
        // delete my reply, then the trend
        longTap(comments.getChildAt(1));
        confirm();
        waitForText(details, R.id.dynamic_comment_num, "1");
        // The title bar button deletes the trend; after the toast the details screen finishes and
        // the Store keeps 6 trends.
        tap(details.findViewById(R.id.bar_save_text));
        confirm();
        waitForToast("删除成功");
        assertTrue(details.isFinishing());
        assertEquals(6, stored("trends").size());
    }

    @Test
    public void reusedRowsShowTheirOwnPictures() throws Exception {
        // 王强 answered 张伟 under his own run, which has no photo: a message with the default picture, no photo
        Method reply = Store.class.getDeclaredMethod("addComment", JsonObject.class, JsonObject.class, String.class,
                String.class, String.class, String.class, String.class);
        reply.setAccessible(true);
        reply.invoke(server.store, stored("trends").get(5), server.store.user("u3"), "1", "", "u1", "张伟", "谢谢");
        openFeed("zhangwei");
        // 李娜's run, then mine (the default picture)
        assertEquals(48, picture(reused(feed, 1, 0, R.id.dynamic_photo), R.id.dynamic_photo).getWidth());
        click(main, R.id.new_message);
        ListView list = (ListView) follow(NewMessageActivity.class).findViewById(R.id.new_message_list);
        // Three messages now: the two at the start plus the answer added above.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // 李娜's comment (her picture, my run's photo), then 王强's answer
        View row = reused(list, 1, 0, R.id.new_dynamic_photo, R.id.new_dynamic_image);
        // The reused row keeps message 0's default picture and shows no photo, as message 0 has
        // none.
        assertEquals(48, picture(row, R.id.new_dynamic_photo).getWidth());
        assertNull(picture(row, R.id.new_dynamic_image));
        // the photo, kept by now, is shown at once; it goes for the message without one
        list.getAdapter().getView(1, row, list);
        list.getAdapter().getView(0, row, list);
        assertNull(picture(row, R.id.new_dynamic_image));
    }

    @Test
    public void myTrendsOpenTheRunWithItsPhotos() throws Exception {
        openFeed("zhangwei");
        click(main, R.id.discover_add);
        MyTrendsActivity mine = follow(MyTrendsActivity.class);
        feed = ((PullToRefreshListView) mine.findViewById(R.id.dynamic_list)).getRefreshableView();
        // Waits for the three own trends and for the header background to be an 8 px bitmap, the
        // width of the Store's images.
        waitFor(() -> trends() == 3 && ((BitmapDrawable) mine.findViewById(R.id.back_image).getBackground()).getBitmap().getWidth() == 8);
        // the private run is listed too
        assertEquals("4.00KM", text(row(2), R.id.dynamic_distance));
        assertEquals("下班后跑一跑", text(row(1), R.id.dynamic_content));
        tap(row(1).findViewById(R.id.details_layout));
        SportsRecordDetailsActivity details = follow(SportsRecordDetailsActivity.class);
        // The details screen gets the trend's Record_Id as its RecordId extra.
        assertEquals(s(stored("trends").get(1), "Record_Id"), details.getIntent().getStringExtra("RecordId"));
        // its trace is drawn with a marker for its two photos
        waitFor(() -> markers((MapView) details.findViewById(R.id.map)).size() > 0);
    }

    @Test
    public void photosSwipeAndZoom() throws Exception {
        openFeed("zhangwei");
        View run = row(3);
        assertEquals("下班后跑一跑", text(run, R.id.dynamic_content));
        // Tapping the second photo opens the pager on page 2 of 2.
        tap(run.findViewById(R.id.image2));
        ImagePagerActivity pager = follow(ImagePagerActivity.class);
        assertEquals("2/2", text(pager, R.id.indicator));
        ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
        waitFor(() -> photo(pages, 1).getDrawable() != null);
        swipeBack(pages);
        assertEquals(0, pages.getCurrentItem());
        assertEquals("1/2", text(pager, R.id.indicator));
        waitFor(() -> photo(pages, 0).getDrawable() != null);
        ImageView image = photo(pages, 0);
        float[] before = new float[9];
        image.getImageMatrix().getValues(before);
        doubleTap(image);
        float[] after = new float[9];
        image.getImageMatrix().getValues(after);
        // Index 0 of the matrix values is the x scale; a double tap must double it.
        assertEquals(2 * before[0], after[0], 0.01);
        // no network: the photo does not open
        offline();
        tap(row(3).findViewById(R.id.image1));
        assertEquals("当前网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void footmarksClusterPhotosAndAlbumByDay() throws Exception {
        MyFootMarkActivity marks = openFootmarks("zhangwei");
        MapView map = (MapView) marks.findViewById(R.id.map);
        // The three photos appear as a single marker.
        waitFor(() -> markers(map).size() == 1);
        // the camera is on all three photos
        LatLng target = map.getMap().getCameraPosition().target;
        assertEquals(40.0075, target.latitude, 1e-6);
        assertEquals(116.39525, target.longitude, 1e-6);
        tap(markers(map).get(0));
        MarkImageListActivity place = follow(MarkImageListActivity.class);
        assertEquals("3张照片", text(place, R.id.bar_title_text));
        AdapterView<?> grid = (AdapterView<?>) place.findViewById(R.id.image_list);
        // Opening the second of the three photos shows 2/3 in the pager.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("2/3", text(follow(ImagePagerActivity.class), R.id.indicator));
        // the album, latest day first
        click(marks, R.id.bar_add_btn);
        FootMarkImageActivity album = follow(FootMarkImageActivity.class);
        ListView days = ((PullToRefreshListView) album.findViewById(R.id.foot_mark_image_list)).getRefreshableView();
        // 4 counts the list's header and footer around the two days, which sit at children 1 and
        // 2.
        waitFor(() -> days.getCount() == 4);
        run(100);
        assertEquals("1 张照片", text(days.getChildAt(1), R.id.num));
        assertEquals("2 张照片", text(days.getChildAt(2), R.id.num));
        // Dates compare as strings, so a greater text on the first row means the later day is
        // listed first.
        assertTrue(text(days.getChildAt(1), R.id.date).compareTo(text(days.getChildAt(2), R.id.date)) > 0);
    }

    @Test
    public void noFootmarksYet() throws Exception {
        // lina has no footmarks, so the map screen only shows the toast.
        openFootmarks("lina");
        waitForToast("您还未添加任何足迹哦~");
    }

    /** Starts the app from its launcher, as a person does, logs in and opens the trends tab. */
    private void openFeed(String account) throws Exception {
        main = logInFromLauncher(account);
        // follow(MainActivity) opened the home screen last, so the last controller is its own.
        home = lastOpened();
        click(main, R.id.tab_circle);
        feed = ((PullToRefreshListView) main.findViewById(R.id.dynamic_list)).getRefreshableView();
        // The trends tab loads over the network; rows appear only after the reply arrives.
        waitFor(() -> trends() > 0);
    }

    /** From the feed: my trends, then my footmarks. */
    private MyFootMarkActivity openFootmarks(String account) throws Exception {
        openFeed(account);
        click(main, R.id.discover_add);
        click(follow(MyTrendsActivity.class), R.id.my_foot_mark);
        return follow(MyFootMarkActivity.class);
    }

    /** The controller of the activity opened last (to take the app away and back). */
    @SuppressWarnings("unchecked")
    private ActivityController<MainActivity> lastOpened() throws Exception {
        // controllers is private to AppTestBase, so it is read by reflection; every open call
        // appends to it.
        Field f = AppTestBase.class.getDeclaredField("controllers");
        f.setAccessible(true);
        List<ActivityController<MainActivity>> list = (List<ActivityController<MainActivity>>) f.get(this);
        return list.get(list.size() - 1);
    }

    private int trends() {
        // getAdapter returns the header adapter, whose count includes the list's header and
        // footer: 7 for 5 trends.
        return feed.getAdapter().getCount() - 2;
    }

    /** The shown row of the feed's item (the list's header counted), scrolled to. */
    private View row(int position) throws Exception {
        // Item positions are shifted by one for the header; setSelection scrolls there and run
        // lets the list lay out.
        feed.setSelection(position + 1);
        run(100);
        // Children are indexed from the first visible position: item 3 with position 2 first
        // visible is child 4 − 2 = 2.
        return feed.getChildAt(position + 1 - feed.getFirstVisiblePosition());
    }

    private static View commentView(View row, int index) {
        return ((ViewGroup) row.findViewById(R.id.dynamic_comment_layout)).getChildAt(index);
    }

    private static String comment(View row, int index) {
        return text(commentView(row, index), R.id.text);
    }

    private void back() {
        // The key is given straight to MainActivity's onKeyUp, not dispatched through the window;
        // the open reply box closes on it.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void offline() {
        // A null active network makes the app's connectivity check see no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void waitForText(Activity a, int id, String value) throws Exception {
        waitFor(() -> text(a, id).equals(value));
    }

    /** Types into the reply box and sends it. */
    private void send(PopupWindow box, String value) throws Exception {
        ((TextView) box.getContentView().findViewById(R.id.m_editText)).setText(value);
        // The box's own send button, tapped through the click guard like any tap.
        tap(box.getContentView().findViewById(R.id.m_send));
    }

    /** Taps a comment button and sends the value from the reply box it opens. */
    private void send(View commentButton, String value) throws Exception {
        tap(commentButton);
        // The box to fill is the popup the tap just opened.
        send(shadowOf(app).getLatestPopupWindow(), value);
    }

    /** The finger pulls the feed down from its top. */
    private void pullDown() throws Exception {
        pullDown(feed);
    }

    /** Taps a shown view, a second after the last tap (the app takes quicker taps as a double click). */
    private void tap(View v) throws Exception {
        touch(v, false);
    }

    private void longTap(View v) throws Exception {
        touch(v, true);
    }

    private void touch(View v, boolean longPress) throws Exception {
        // Without this wait the app's click guard would swallow a tap closer than its interval to
        // the previous one.
        waitOutClickGuard();
        // A tap on a hidden view would pass unseen, so it fails the test instead.
        assertTrue("view not shown", v.isShown());
        if (longPress) {
            v.performLongClick();
        } else {
            v.performClick();
        }
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The markers on the map, as the small views a person taps. */
    private static List<View> markers(MapView map) {
        List<View> result = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Each child view of the MapView is counted as a marker.
            result.add(map.getChildAt(i));
        }
        return result;
    }

    /** The image of the pager's page (its fragment, made already). */
    private static ImageView photo(ViewPager pages, int index) {
        Fragment page = (Fragment) pages.getAdapter().instantiateItem(pages, index);
        return (ImageView) page.getView().findViewById(R.id.image);
    }

    /** A finger drags the pager a page width to the right, to the page before. */
    private void swipeBack(ViewPager pages) throws Exception {
        long t = SystemClock.uptimeMillis();
        int width = pages.getWidth();
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves over 100 ms from x = 20 to width − 20; with width 480 each step adds (440
            // × i) / 10 = 44 px.
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + (width - 40) * i / 10, 200, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, width - 20, 200, 0));
        // Lets the pager settle on the earlier page before its index is checked.
        run(1000);
    }

    private void doubleTap(View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The second tap comes 150 ms after the first began, close enough to count as a double
        // tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the zoom time to reach its scale before the matrix is read.
        run(500);
    }

    /** What the API stand-in keeps under that name (trends, comments). */
    @SuppressWarnings("unchecked")
    private List<JsonObject> stored(String name) throws Exception {
        Field f = Store.class.getDeclaredField(name);
        f.setAccessible(true);
        // The Store's own list, not a copy: adding to it, as
        // loadingMoreAfterACommentShowsNoTrendTwice does, changes what the server answers.
        return (List<JsonObject>) f.get(server.store);
    }

    /**
     * Waits until the stand-in keeps n praises and comments and the feed shows them as the stand-in
     * keeps them (none only added on the screen, without an id); returns the last.
     */
    @SuppressWarnings("unchecked")
    private JsonObject comments(int n) throws Exception {
        Field f = TrendsListAdapter.class.getDeclaredField("trendsInfoList");
        f.setAccessible(true);
        // The list the feed's adapter shows, read once by reflection; the wait below checks that
        // same list on each pass.
        List<TrendsInfo> shown = (List<TrendsInfo>) f.get(((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter());
        waitFor(() -> {
            for (TrendsInfo t : shown) {
                for (TrendsPraise c : t.getComment0List()) {
                    // A praise or comment without an id exists only on the screen, not yet
                    // confirmed by the server, so the wait goes on.
                    if (c.getComment_Id() == null) {
                        return false;
                    }
                }
                for (TrendsComment c : t.getComment1List()) {
                    if (c.getComment_Id() == null) {
                        return false;
                    }
                }
            }
            // Only when the screen is settled does the Store count decide.
            return stored("comments").size() == n;
        });
        // The newest entry, the one the last tap sent.
        return stored("comments").get(n - 1);
    }

    private static String s(JsonObject o, String key) {
        // Fails with a NullPointerException if the key is absent.
        return o.get(key).getAsString();
    }

    private static String text(View v, int id) {
        // Same as the base class's text, but looks inside a row or comment view instead of an
        // activity.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
