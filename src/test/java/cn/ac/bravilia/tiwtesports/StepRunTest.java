/*
 * Exercises the step-mode run screen, the sport mode switch, the voice pack settings and a run's
 * details page against the server's seeded users and records. Before every test a step counter
 * sensor is added to the shadow SensorManager. The steps helper then feeds it cumulative counts,
 * and the shown steps are the difference from the count at run start. The seconds helper lets
 * wall-clock time pass in short run slices, because the run timer ticks on real time. The message
 * and press helpers read and answer the dialog shown last, and soundPool reaches a screen's sp
 * field by reflection.
 */
package cn.ac.bravilia.tiwtesports;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import cn.ac.bravilia.tiwtesports.activity.LoginActivity;
import cn.ac.bravilia.tiwtesports.activity.MainActivity;
import cn.ac.bravilia.tiwtesports.activity.SportsRecordDetailsActivity;
import cn.ac.bravilia.tiwtesports.activity.SwitchActivity;
import cn.ac.bravilia.tiwtesports.activity.VoiceSetActivity;
import cn.ac.bravilia.tiwtesports.fragment.SportsFragment;
import cn.ac.bravilia.tiwtesports.fragment.StepSportFragment;
import cn.ac.bravilia.tiwtesports.model.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C4 step run, C5 sport mode switch, C6 voice pack choice, C7 record details. */
public class StepRunTest extends AppTestBase {
    /**
     * Created anew for each test in addStepCounter; steps names it as the source of every event it
     * sends.
     */
    private Sensor stepCounter;

    @Before
    public void addStepCounter() {
        stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(stepCounter);
    }

    @Test
    public void stepRunIsUploaded() throws Exception {
        final MainActivity main = logIn("chenjing");
        // Counts 1000 and then 1200 show 200 steps; by this point the run has lasted about 2 + 59
        // seconds.
        startAndWalk(main, 1000, 1200, 59);
        assertEquals("200", text(main, R.id.mysteps));
        // 200 steps are 80 m: too short, go on
        click(main, R.id.run_stop_btn);
        assertEquals("亲，您的运动距离过短，该数据不能提交，确定停止运动？", message());
        // button2 is the negative button, which keeps the run going.
        press(android.R.id.button2);
        steps(main, 1300);
        seconds(1);
        // Now 300 steps over roughly 62 s clear both limits. At the 0.4 m per step implied by 200
        // steps for 80 m, 300 steps are 120 m, shown as 0.12 km.
        click(main, R.id.run_stop_btn);
        Dialog save = ShadowDialog.getLatestDialog();
        assertEquals("0.12 km", ((TextView) save.findViewById(R.id.total_distance_data)).getText().toString());
        save.findViewById(R.id.btn_ok).performClick();
        waitForToast("运动记录提交成功");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main, R.id.today_distance).equals("陈静，今日健走 0.12 km");
            }
        });
        // After the upload the step display resets to 0, and today's distance line carries the
        // run.
        assertEquals("0", text(main, R.id.mysteps));
        // The uploaded run is the last record in the store list; the server keeps its distance as
        // the string 0.12000.
        JsonObject record = server.store.records.get(server.store.records.size() - 1);
        assertEquals("u4", record.get("User_Id").getAsString());
        assertEquals("300", record.get("Step_Count").getAsString());
        assertEquals("0.12000", record.get("Step_Distance").getAsString());
    }

    @Test
    public void shortStepRunIsRefusedAndNextRunCountsFromItsStart() throws Exception {
        MainActivity main = logIn("chenjing");
        startAndWalk(main, 1000, 1300, 1);
        // 300 steps (120 m) but under 60 s
        click(main, R.id.run_stop_btn);
        assertEquals("亲，您的运动距离过短，该数据不能提交，确定停止运动？", message());
        // button1 confirms the stop; the short run is dropped and the display returns to 0 once
        // the 1100 passed to run has gone by.
        press(android.R.id.button1);
        run(1100);
        assertEquals("0", text(main, R.id.mysteps));
        // steps walked between runs are not counted in the next one
        startAndWalk(main, 1800, 1840, 1);
        // The counter moved from 1300 to 1800 between runs, yet the new run starts from 1800, so
        // 1840 shows 40 rather than 540.
        assertEquals("40", text(main, R.id.mysteps));
    }

    @Test
    public void leavingDuringAStepRunStopsItsTimer() throws Exception {
        MainActivity main = logIn("chenjing");
        startAndWalk(main, 1000, 1200, 1);
        // The page is destroyed in the middle of a running step run.
        destroy(main);
        // no tick reaches the page that is gone
        seconds(2);
    }

    @Test
    public void switchToMapModeRestartsInMapMode() throws Exception {
        MainActivity main = logIn("chenjing");
        assertTrue(fragment(main) instanceof StepSportFragment);
        // not while a step run goes on
        click(main, R.id.run_start_btn);
        run(600);
        click(main, R.id.switch_mode_btn);
        assertEquals("当前正在计步模式运动中，请结束运动后再试", message());
        click(main, R.id.run_stop_btn);
        press(android.R.id.button1);
        run(1100);
        settings(main, R.id.switch_index);
        SwitchActivity sw = follow(SwitchActivity.class);
        assertTrue(((RadioButton) sw.findViewById(R.id.stepradio)).isChecked());
        // the current mode is no change
        Dialog before = ShadowDialog.getLatestDialog();
        click(sw, R.id.steplayout);
        // Tapping the row of the current mode opens no dialog, so the latest dialog is still the
        // same instance, compared by identity.
        assertTrue(before == ShadowDialog.getLatestDialog());
        click(sw, R.id.maplayout);
        assertEquals("您确认将运动模式设置为地图模式", message());
        press(android.R.id.button1);
        // Confirming map mode leads to the login screen, finishes both the settings and home
        // screens, and stores Sport_Mode 0 on the server. The next home screen started then shows
        // the map-mode page.
        follow(LoginActivity.class);
        assertTrue(sw.isFinishing() && main.isFinishing());
        assertEquals("0", server.store.user("u4").get("Sport_Mode").getAsString());
        MainActivity again = follow(MainActivity.class);
        assertTrue(fragment(again) instanceof SportsFragment);
    }

    @Test
    public void voicePackIsChosenAndUsed() throws Exception {
        MainActivity main = logIn("chenjing");
        settings(main, R.id.voice);
        VoiceSetActivity voice = follow(VoiceSetActivity.class);
        ListView list = (ListView) voice.findViewById(R.id.voice_list);
        // Row 2 is checked at first. Rows map to voiceSelect as row + 1: row 0 gives 1 and row 3
        // gives 4, while 0 means no voice.
        assertEquals(2, checkedRow(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Marking the welcome sound as loaded fires the pool's load listener, and only after that
        // does the sound count as played.
        shadowOf(soundPool(voice)).notifyResourceLoaded(R.raw.welcome01, true);
        assertTrue(shadowOf(soundPool(voice)).wasResourcePlayed(R.raw.welcome01));
        assertEquals(0, checkedRow(list));
        assertEquals(1, prefs().getInt("voiceSelect", -1));
        // none, and none again falls back to the third voice
        click(voice, R.id.select_null);
        assertEquals(-1, checkedRow(list));
        assertEquals(0, prefs().getInt("voiceSelect", -1));
        click(voice, R.id.select_null);
        assertEquals(2, checkedRow(list));
        // A second press of none falls back to row 2 and stores 3, which is 2 + 1.
        assertEquals(3, prefs().getInt("voiceSelect", -1));
        list.performItemClick(list.getChildAt(3), 3, 3);
        // Row 3 stores 4, which is why the next run screen plays start04.
        assertEquals(4, prefs().getInt("voiceSelect", -1));
        click(voice, R.id.bar_back_btu);
        assertTrue(voice.isFinishing());
        // the run screen (next time it is built) speaks with the chosen voice
        MainActivity next = open(MainActivity.class);
        click(next, R.id.run_start_btn);
        // fragment(next) is the step page, whose own sp pool plays the start sound of voice 4.
        assertTrue(shadowOf(soundPool(fragment(next))).wasResourcePlayed(R.raw.start04));
        run(600);
        click(next, R.id.run_stop_btn);
        press(android.R.id.button1);
    }

    @Test
    public void ownerSharesHidesAndDeletesARun() throws Exception {
        logIn("zhangwei");
        JsonObject record = run("u1", "1");
        final SportsRecordDetailsActivity details = openDetails(record.get("Record_Id").getAsString(),
                MyApplication.getUserInfo(), true);
        assertEquals("5.20km", text(details, R.id.distance));
        assertEquals("00:30:00", text(details, R.id.time));
        // 5.20 km in 00:30:00, half an hour, gives 10.40 km/h.
        assertEquals("10.40km/h", text(details, R.id.speed));
        assertTrue(((MapView) details.findViewById(R.id.map)).getMap().getMapScreenMarkers().size() >= 2);
        // share: the picture of the run goes to the share sheet
        menu(details, R.id.layout_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.hy_layout).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The share sheet is a chooser intent; the ACTION_SEND intent it offers is carried in
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        waitForToast("分享成功！");
        // hide the path
        menu(details, R.id.layout_change);
        assertEquals("确定隐藏本条运动路径？", message());
        press(android.R.id.button1);
        waitForToast("运动路径已隐藏");
        // record is the store's own object, so the hide shows in it directly as Is_Public 0.
        assertEquals("0", record.get("Is_Public").getAsString());
        // delete
        menu(details, R.id.layout_delete);
        assertEquals("删除后无法找回，确定删除该条路径？", message());
        press(android.R.id.button1);
        waitForToast("删除成功");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.isFinishing();
            }
        });
        // The page finishes with result code 1, and the record object leaves the store list.
        assertEquals(1, shadowOf(details).getResultCode());
        assertTrue(!server.store.records.contains(record));
    }

    @Test
    public void othersPrivateRunIsNotShown() throws Exception {
        logIn("lina");
        UserInfo owner = new UserInfo();
        owner.setUser_Id("u1");
        // lina opens u1's private run (Is_Public 0) as someone other than its owner, so only the
        // error view shows and the menu button is hidden.
        SportsRecordDetailsActivity details = openDetails(run("u1", "0").get("Record_Id").getAsString(), owner, false);
        assertEquals(View.VISIBLE, details.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.normal_layout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.set_record_btn).getVisibility());
        // a run deleted meanwhile
        open(SportsRecordDetailsActivity.class, detailsIntent("R0", owner, false));
        waitForToast("运动记录不存在");
    }

    private MainActivity logIn(String account) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_user, account);
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_button);
        // Every account in these tests logs in with the password 123456; follow returns the home
        // screen that opens.
        return follow(MainActivity.class);
    }

    /** The step counter reports this many steps since boot. */
    private void steps(MainActivity main, int count) {
        // Each event carries a cumulative count since boot, as TYPE_STEP_COUNTER values do; the
        // test numbers show the app subtracting the count taken at run start.
        shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(stepCounter).setValues(new float[]{count}).build());
    }

    /** Opens a row of the Settings page (Me tab). */
    private void settings(MainActivity main, int row) throws Exception {
        // The 500 passed to run between clicks lets the Me tab and then the settings page appear
        // before the next click.
        click(main, R.id.tab_me);
        run(500);
        click(main, R.id.set);
        run(500);
        click(main, row);
    }

    /** Starts a step run at the counter's count from, walks on to count to and goes on for n seconds. */
    private void startAndWalk(MainActivity main, int from, int to, int n) throws Exception {
        // from is sent before the start button is pressed, so the run begins at that count; to
        // arrives two seconds into the run.
        steps(main, from);
        click(main, R.id.run_start_btn);
        seconds(2);
        steps(main, to);
        seconds(n);
    }

    /** The run screen's timer ticks once a second of real time. */
    private void seconds(int n) throws Exception {
        // For n = 2 this waits 2300 ms of wall time in run(50) slices; the 300 ms margin lets the
        // nth tick land.
        long end = System.currentTimeMillis() + n * 1000L + 300;
        while (System.currentTimeMillis() < end) {
            run(50);
        }
    }

    /** The first seeded run of the user that is public ("1") or not ("0"). */
    private JsonObject run(String userId, String isPublic) {
        for (JsonObject r : server.store.records) {
            // Records match on the string values of User_Id and Is_Public; the first match in
            // store order wins.
            if (r.get("User_Id").getAsString().equals(userId) && r.get("Is_Public").getAsString().equals(isPublic)) {
                return r;
            }
        }
        // The AssertionError fails the test at once when no seeded run fits.
        throw new AssertionError("no run");
    }

    /** The intent the record list and the trends feed open a run with. */
    private Intent detailsIntent(String recordId, UserInfo owner, boolean isMe) {
        Bundle bundle = new Bundle();
        // The record id goes in as a Serializable under RecordId, with the owner UserInfo and the
        // isMe flag beside it.
        bundle.putSerializable("RecordId", recordId);
        bundle.putSerializable("userInfo", owner);
        bundle.putBoolean("isMe", isMe);
        return new Intent(app, SportsRecordDetailsActivity.class).putExtras(bundle);
    }

    /** Opens a run's details and waits for its figures. */
    private SportsRecordDetailsActivity openDetails(String recordId, UserInfo owner, boolean isMe) throws Exception {
        final SportsRecordDetailsActivity details = open(SportsRecordDetailsActivity.class, detailsIntent(recordId, owner, isMe));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty day_details means the record's figures have not loaded yet.
                return text(details, R.id.day_details).length() > 0;
            }
        });
        return details;
    }

    /** Opens the details menu and picks an item. */
    private void menu(SportsRecordDetailsActivity details, int item) throws Exception {
        click(details, R.id.set_record_btn);
        // The menu items live in a popup window, so the item is looked up in the latest one and
        // clicked there.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /** The page of the first tab. */
    private static Fragment fragment(MainActivity main) {
        // Index 0 of getFragments is taken as the first tab's page: StepSportFragment in step
        // mode, SportsFragment in map mode.
        return main.getSupportFragmentManager().getFragments().get(0);
    }

    /** The row of the voice list that shows its check mark, -1 for none. */
    private int checkedRow(ListView list) throws Exception {
        // The 100 passed to run lets the list redraw after a click. Only rows present as child
        // views are scanned, so a check on a row not laid out reads as -1.
        run(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.voice_choice).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    /** The screen's sound pool (whose sounds the system loads and plays). */
    private static SoundPool soundPool(Object screen) throws Exception {
        // getDeclaredField looks only in the object's own class, so each screen passed in must
        // declare sp itself; otherwise NoSuchFieldException fails the test.
        Field field = screen.getClass().getDeclaredField("sp");
        field.setAccessible(true);
        return (SoundPool) field.get(screen);
    }

    private SharedPreferences prefs() {
        // This is the same "tks" store that the login fills, so the voice choice is read where the
        // app saved it.
        return app.getSharedPreferences("tks", Context.MODE_PRIVATE);
    }

    /** The message of the dialog shown last. */
    private static String message() {
        // This suits dialogs built on the platform AlertDialog layout; a dialog without
        // android.R.id.message makes this throw.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button (android.R.id.button1 positive, button2 negative) of the dialog shown last. */
    private static void press(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }
}
