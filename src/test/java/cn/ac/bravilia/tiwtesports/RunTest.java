package cn.ac.bravilia.tiwtesports;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.ac.bravilia.tiwtesports.activity.AdvertisementActivity;
import cn.ac.bravilia.tiwtesports.activity.LoginActivity;
import cn.ac.bravilia.tiwtesports.activity.MainActivity;
import cn.ac.bravilia.tiwtesports.activity.SportsRecordDetailsActivity;
import cn.ac.bravilia.tiwtesports.fragment.SportsFragment;
import cn.ac.bravilia.tiwtesports.map.db.DatabaseHelper;
import cn.ac.bravilia.tiwtesports.map.model.TraceInfo;
import cn.ac.bravilia.tiwtesports.map.model.DrawTrace;
import cn.ac.bravilia.tiwtesports.map.model.TracePoint;
import cn.ac.bravilia.tiwtesports.map.model.TracePointOver;
import cn.ac.bravilia.tiwtesports.map.utils.PointAddOver;
import cn.ac.bravilia.tiwtesports.model.TrendsImage;
import cn.ac.bravilia.tiwtesports.util.DoubleClickUtils;
import cn.ac.bravilia.tiwtesports.util.view.SaveTraceDialog;
import cn.ac.bravilia.tiwtesports.util.view.photo.PhotoPreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1 GPS run, C2 photos during a run, C3 a cut-off run offered again; the trace rules they rest on. */
public class RunTest extends AppTestBase {
    private MainActivity main;
    private SportsFragment sports;
    private LocationManager locations;
    private double lat = 40.0;

    /** A fresh app process: no run going on, no click seen yet. */
    @Before
    public void freshProcess() throws Exception {
        SportsFragment.isStart = false;
        Field last = DoubleClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void gpsRunIsSavedAndShown() throws Exception {
        app.getSharedPreferences("tks", 0).edit().putInt("voiceSelect", 2).commit();
        logIn();
        startRun();
        assertTrue(played(R.raw.start02));
        // a run of 70 s, in real time: the app stamps each fix with the wall clock
        for (int i = 0; i < 36; i++) {
            fix(5.2);
            runReal(2000);
            if (i == 5) {
                // too short yet: the app says so and keeps running when the person cancels
                click(main, R.id.run_stop_btn);
                AlertDialog tooShort = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals("亲，您的运动距离过短，该数据不能提交，确定停止运动？", shadowOf(tooShort).getMessage().toString());
                assertTrue(played(R.raw.short02));
                tooShort.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            }
        }
        assertTrue(SportsFragment.isStart);
        assertTrue(polylines().size() > 20);
        String live = text(main, R.id.run_distance);
        assertTrue(text(main, R.id.run_time).startsWith("00:01:1"));
        click(main, R.id.run_stop_btn);
        assertTrue(played(R.raw.stop02));
        final SaveTraceDialog save = waitForDialog(SaveTraceDialog.class);
        runReal(1500);
        String km = ((TextView) save.findViewById(R.id.distance_data)).getText().toString();
        save.findViewById(R.id.btn_ok).performClick();
        waitForToast("运动记录提交成功");
        JsonObject record = last(stored("records"));
        JsonArray trace = new Gson().fromJson(record.get("Run_Data").getAsString(), JsonArray.class);
        assertEquals(35, trace.size());
        assertEquals(along(trace) / 1000, Double.parseDouble(record.get("Run_Distance").getAsString()), 0.00001);
        assertEquals(km, String.format("%.2f km", along(trace) / 1000));
        assertEquals(live, String.format("%.2f", along(trace) / 1000));
        assertEquals(2.5, trace.get(10).getAsJsonObject().get("speed").getAsDouble(), 0.001);
        final SportsRecordDetailsActivity details = follow(SportsRecordDetailsActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(details, R.id.distance_yx).endsWith("km");
            }
        });
        assertEquals(km.replace(" ", ""), text(details, R.id.distance_yx));
    }

    @Test
    public void tooShortRunIsNotKept() throws Exception {
        logIn();
        startRun();
        walk(25);
        // 115 m, but in a few seconds
        click(main, R.id.run_stop_btn);
        AlertDialog tooShort = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("亲，您的运动距离过短，该数据不能提交，确定停止运动？", shadowOf(tooShort).getMessage().toString());
        tooShort.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(1500);
        assertFalse(SportsFragment.isStart);
        assertTrue(main.findViewById(R.id.run_start_btn).isShown());
        assertTrue(local(TracePoint.class).isEmpty());
        assertEquals(7, stored("records").size());
    }

    @Test
    public void photosDuringRunGoWithTheRecord() throws Exception {
        logIn();
        startRun();
        walk(8);
        takePhoto();
        walk(12);
        String kept = takePhoto();
        walk(6);
        assertEquals(2, photoMarks().size());
        // the person taps the first photo's mark, deletes it in the preview and is done
        assertEquals("1/2", deleteInPreview(0, 1));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return pending().size() == 1 && photoMarks().size() == 1;
            }
        });
        assertTrue(pending().containsKey(kept));
        // the app is closed mid-run; at the next start the run is offered again and saved with the photo kept
        cutOff();
        logIn();
        SaveTraceDialog save = waitForDialog(SaveTraceDialog.class);
        runReal(1500);
        save.findViewById(R.id.btn_ok).performClick();
        waitForToast("运动记录提交成功");
        String recordId = last(stored("records")).get("Record_Id").getAsString();
        List<String> types = new ArrayList<>();
        for (JsonObject photo : stored("photos")) {
            if (photo.get("Record_Id").getAsString().equals(recordId)) {
                types.add(photo.get("Photo_Type").getAsString() + (photo.get("Photo_Id").getAsString().equals(kept) ? " kept" : ""));
            }
        }
        Collections.sort(types);
        assertEquals("[0, 1 kept]", types.toString());
        assertTrue(pending().isEmpty());
    }

    /** Photos A, B, C; B deleted: the live trace (the stop uploads it as Run_Data) and the next photo follow the new numbers. */
    @Test
    public void deletedPhotosRenumberTheLiveTrace() throws Exception {
        logIn();
        startRun();
        for (int i = 0; i < 3; i++) {
            walk(i == 0 ? 8 : 20);
            takePhoto();
        }
        assertEquals("2/3", deleteInPreview(1, 1));
        assertEquals("1 2", photoNumbers());
        walk(12);
        takePhoto();
        assertEquals("1 2 3", photoNumbers());
        // all deleted, then one more
        deleteInPreview(0, 3);
        assertEquals("", photoNumbers());
        walk(12);
        takePhoto();
        assertEquals("1", photoNumbers());
    }

    @Test
    public void cutOffRunIsOfferedAgain() throws Exception {
        logIn();
        startRun();
        walk(26);
        String live = text(main, R.id.run_distance);
        cutOff();
        logIn();
        SaveTraceDialog offered = waitForDialog(SaveTraceDialog.class);
        run(1500);
        assertEquals(1, showing(SaveTraceDialog.class).size());
        assertEquals(live + " km", ((TextView) offered.findViewById(R.id.total_distance_data)).getText().toString());
        // the person gives it up: it is gone, and the start button starts a new run
        offered.findViewById(R.id.btn_cancel).performClick();
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("放弃提交后运动数据无法找回，是否放弃？", shadowOf(sure).getMessage().toString());
        sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(100);
        assertTrue(local(TracePoint.class).isEmpty());
        startRun();
        assertTrue(SportsFragment.isStart);
        assertEquals(7, stored("records").size());
    }

    /** Distance counts pairs of good fixes only; a fast stretch leaves the real distance and time, from its first segment. */
    @Test
    public void distanceAlongTrace() {
        List<TracePoint> points = new ArrayList<>();
        points.add(new TracePoint(40, 116.39, 1, 0));
        go(points, 16, 16, 2000, 1);   // 8 m/s from the start, 32 s
        go(points, 10, 4, 2000, 1);    // 2 m/s
        go(points, 1, 40, 20000, 0);   // the first fix after a gap
        go(points, 2, 4, 2000, 1);
        TraceInfo info = new TraceInfo();
        info.setPoints(points);
        info.calculateDistanceByPoints();
        assertEquals(16 * 16 + 10 * 4 + 4, info.getDistance(), 0.01);
        assertEquals(10 * 4 + 4, info.getRealDistance(), 0.01);
        assertEquals(27 * 2000, info.getRunningTime());
        assertEquals(11 * 2000, info.getRealRunTime());
        // the details screen draws the same stretch as over speed
        List<TracePointOver> over = PointAddOver.addOver(points);
        for (int i = 0; i < over.size(); i++) {
            assertEquals("point " + i, i < 16 ? 1 : 0, over.get(i).getIsOver());
        }
    }

    /** A jump to the first fix after a gap, faster than 7 m/s for more than 30 s, is drawn as over speed. */
    @Test
    public void jumpCheck() {
        int[][] jumps = {{400, 40000, 1}, {300, 25000, 0}, {200, 40000, 0}};
        for (int[] jump : jumps) {
            List<TracePoint> points = new ArrayList<>();
            points.add(new TracePoint(40, 116.39, 1, 0));
            go(points, 5, 4, 2000, 1);
            go(points, 1, jump[0], jump[1], 0);
            go(points, 3, 4, 2000, 1);
            List<TracePointOver> over = PointAddOver.addOver(points);
            for (int i = 0; i < over.size(); i++) {
                assertEquals(jump[0] + " m in " + jump[1] + " ms, point " + i, i == 5 || i == 6 ? jump[2] : 0, over.get(i).getIsOver());
            }
        }
    }

    /** Run_Data is the points' JSON (TracePoint.toString), read back with Gson; Last_Location likewise. */
    @Test
    public void traceJsonRoundTrip() {
        TracePoint a = new TracePoint(40.1, 116.3, 1, 1700000000000L);
        a.setSpeed(2.5);
        a.setPictureDex(1);
        a.setUserId("u1");
        a.setMapType(1);
        TracePoint b = new TracePoint(40.2, 116.4, 0, 1700000002000L);
        List<TracePoint> back = new Gson().fromJson(TraceInfo.getPointString(Arrays.asList(a, b)),
                new TypeToken<List<TracePoint>>() {
                }.getType());
        assertEquals(a.toString(), back.get(0).toString());
        assertEquals(b.toString(), back.get(1).toString());
        TracePoint last = new Gson().fromJson(a.lastToString(), TracePoint.class);
        assertEquals("40.1 116.3 1", last.getLat() + " " + last.getLon() + " " + last.getMapType());
    }

    // ---- helpers ----

    private void logIn() throws Exception {
        AdvertisementActivity ad = open(AdvertisementActivity.class);
        click(ad, R.id.skip);
        LoginActivity login = follow(LoginActivity.class);
        if (text(login, R.id.login_user).isEmpty()) {
            type(login, R.id.login_user, "zhangwei");
            type(login, R.id.login_password, "123456");
            click(login, R.id.login_button);
        }
        main = follow(MainActivity.class);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SportsFragment) {
                sports = (SportsFragment) f;
            }
        }
    }

    /** Starts a run where the GPS has a fix; the next fix comes at once. */
    private void startRun() throws Exception {
        fix(0);
        run(2000);
        assertEquals("正在使用GPS记录", text(main, R.id.signal_text));
        click(main, R.id.run_start_btn);
    }

    /** n fixes 5 m apart, 2 s apart on the app's clock. */
    private void walk(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            fix(5);
            run(2000);
        }
    }

    /** Taps the camera bubble over the user's mark; the camera writes the file it was given. Answers the photo id. */
    private String takePhoto() throws Exception {
        ViewGroup map = (ViewGroup) main.findViewById(R.id.mapView);
        map.getChildAt(map.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        FileOutputStream file = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "TKS/" + out.getLastPathSegment()));
        picture.compress(Bitmap.CompressFormat.JPEG, 90, file);
        file.close();
        final int before = pending().size();
        Object marks = field(sports, "mClusterOverlay");
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // the photo's thread hands the marks to the main thread last (a new cluster overlay, set up to its click listener)
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Object now = field(sports, "mClusterOverlay");
                return pending().size() > before && uploaded() > before
                        && now != marks && ReflectionHelpers.getField(now, "mClusterClickListener") != null;
            }
        });
        List<TrendsImage> taken = local(TrendsImage.class);
        return taken.get(taken.size() - 1).getPHOTO_ID();
    }

    /** Taps the photo mark and deletes n photos in the preview it opens, from the one shown; answers its first title. */
    private String deleteInPreview(int mark, int n) throws Exception {
        Method tap = AMap.class.getDeclaredMethod("clickMarker", Marker.class);
        tap.setAccessible(true);
        tap.invoke(field(sports, "aMap"), photoMarks().get(mark));
        ShadowActivity.IntentForResult preview = shadowOf(main).getNextStartedActivityForResult();
        PhotoPreviewActivity photos = open(PhotoPreviewActivity.class, preview.intent);
        String title = text(photos, R.id.bar_title_text);
        for (int i = 0; i < n; i++) {
            click(photos, R.id.preview_delete);
        }
        if (!photos.isFinishing()) {
            click(photos, R.id.bar_save_text);
        }
        shadowOf(main).receiveResult(preview.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        return title;
    }

    /** The photo numbers along the live trace, in its order. */
    private String photoNumbers() throws Exception {
        StringBuilder numbers = new StringBuilder();
        for (TracePoint point : ((DrawTrace) field(sports, "drawTrace")).getLocations()) {
            if (point.getPictureDex() != 0) {
                numbers.append(numbers.length() > 0 ? " " : "").append(point.getPictureDex());
            }
        }
        return numbers.toString();
    }

    /** Local photos whose path is the server's (their upload answered). */
    private int uploaded() throws Exception {
        int n = 0;
        for (TrendsImage image : local(TrendsImage.class)) {
            n += image.getPHOTO_PATH().contains("/TrendsPhoto/") ? 1 : 0;
        }
        return n;
    }

    /** The app's process ends mid-run; the local database stays. */
    private void cutOff() {
        SportsFragment.isStart = false;
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /** Marks on the map other than the user's own and the start and end marks (period 12345). */
    private List<Marker> photoMarks() throws Exception {
        List<Marker> marks = new ArrayList<>();
        for (Marker m : ((AMap) field(sports, "aMap")).getMapScreenMarkers()) {
            if (m.getPeriod() != 12345) {
                marks.add(m);
            }
        }
        return marks;
    }

    private static <T> List<T> local(Class<T> type) throws Exception {
        List<T> rows = DatabaseHelper.getInstance().getDb().findAll(Selector.from(type).orderBy(type == TracePoint.class ? "time" : "CREATE_DATE"));
        return rows == null ? new ArrayList<T>() : rows;
    }

    @SuppressWarnings("unchecked")
    private Map<String, JsonObject> pending() throws Exception {
        return (Map<String, JsonObject>) field(server.store, "pendingPhotos");
    }

    /** Adds n points, each `metres` north of the last and `ms` later, with the given res. */
    private static void go(List<TracePoint> points, int n, double metres, long ms, int res) {
        for (int i = 0; i < n; i++) {
            TracePoint last = points.get(points.size() - 1);
            points.add(new TracePoint(last.getLat() + metres / 111194.93, last.getLon(), res, last.getTime() + ms));
        }
    }

    /** A GPS fix `metres` north of the last one, moving at 2.5 m/s. */
    private void fix(double metres) {
        lat += metres / 111194.93;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(116.39);
        l.setSpeed(2.5f);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(l);
    }

    /** Lets ms of app time pass, and as much on the wall clock. */
    private void runReal(long ms) throws Exception {
        long end = new Date().getTime() + ms;
        run(ms);
        Thread.sleep(Math.max(0, end - new Date().getTime()));
    }

    /** Metres along the trace, over pairs of good fixes (res 1). */
    private static double along(JsonArray trace) {
        double m = 0;
        for (int i = 1; i < trace.size(); i++) {
            JsonObject a = trace.get(i - 1).getAsJsonObject();
            JsonObject b = trace.get(i).getAsJsonObject();
            if (a.get("res").getAsInt() == 1 && b.get("res").getAsInt() == 1) {
                m += AMapUtils.calculateLineDistance(new LatLng(a.get("lat").getAsDouble(), a.get("lon").getAsDouble()),
                        new LatLng(b.get("lat").getAsDouble(), b.get("lon").getAsDouble()));
            }
        }
        return m;
    }

    private boolean played(int raw) throws Exception {
        return shadowOf((SoundPool) field(sports, "sp")).wasResourcePlayed(raw);
    }

    @SuppressWarnings("unchecked")
    private List<Object> polylines() throws Exception {
        return (List<Object>) field(field(sports, "aMap"), "polylines");
    }

    @SuppressWarnings("unchecked")
    private List<JsonObject> stored(String list) throws Exception {
        return (List<JsonObject>) field(server.store, list);
    }

    private static JsonObject last(List<JsonObject> list) {
        return list.get(list.size() - 1);
    }

    private <T extends Dialog> T waitForDialog(final Class<T> cls) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !showing(cls).isEmpty();
            }
        });
        return showing(cls).get(0);
    }

    private static <T extends Dialog> List<T> showing(Class<T> cls) {
        List<T> result = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(d) && d.isShowing()) {
                result.add(cls.cast(d));
            }
        }
        return result;
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
