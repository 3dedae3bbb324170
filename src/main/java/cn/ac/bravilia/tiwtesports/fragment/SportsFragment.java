/*
 * Runs the live workout screen. It shows an AMap map centred on the user and records a GPS trace
 * while a run is active. When step mode is on it adds step-sensor distance, it lets the user pin
 * photos to the trace, and it submits the finished record to the server. Each usable fix reaches
 * onLocationChanged, is saved as a TracePoint row through DatabaseHelper and is appended to a
 * DrawTrace. Two Handler loops run on the main thread once a second, one for GPS signal state and
 * one for the elapsed-time label. Step progress lives in the "tks" SharedPreferences, so
 * calculateSteps and getStepTime can rebuild it after a restart. Stopping zooms to the trace,
 * waits for the camera to settle, takes a map screenshot and only then opens the save dialog,
 * while clearLocalCache wipes rows, files and step keys so the next run starts empty.
 */
package cn.ac.bravilia.tiwtesports.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.activity.LoginActivity;
import cn.ac.bravilia.tiwtesports.activity.MainActivity;
import cn.ac.bravilia.tiwtesports.activity.SportsRecordDetailsActivity;
import cn.ac.bravilia.tiwtesports.map.db.DatabaseHelper;
import cn.ac.bravilia.tiwtesports.map.footmark.ClusterClickListener;
import cn.ac.bravilia.tiwtesports.map.footmark.ClusterItem;
import cn.ac.bravilia.tiwtesports.map.footmark.ClusterOverlaySports;
import cn.ac.bravilia.tiwtesports.map.footmark.ClusterRender;
import cn.ac.bravilia.tiwtesports.map.footmark.RegionItem;
import cn.ac.bravilia.tiwtesports.map.model.DrawTrace;
import cn.ac.bravilia.tiwtesports.map.model.TraceInfo;
import cn.ac.bravilia.tiwtesports.map.model.TracePoint;
import cn.ac.bravilia.tiwtesports.map.step.StepSensorPedometer;
import cn.ac.bravilia.tiwtesports.map.utils.GPSUtils;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.model.LogInUserInfo;
import cn.ac.bravilia.tiwtesports.model.TrendsFile;
import cn.ac.bravilia.tiwtesports.model.TrendsImage;
import cn.ac.bravilia.tiwtesports.model.UserInfo;
import cn.ac.bravilia.tiwtesports.service.MainService;
import cn.ac.bravilia.tiwtesports.service.PlayerMusicService;
import cn.ac.bravilia.tiwtesports.util.Contants;
import cn.ac.bravilia.tiwtesports.util.DoubleClickUtils;
import cn.ac.bravilia.tiwtesports.util.FileUtil;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.MultipartRequest;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.ImageUtil;
import cn.ac.bravilia.tiwtesports.util.JobSchedulerManager;
import cn.ac.bravilia.tiwtesports.util.MyDate;
import cn.ac.bravilia.tiwtesports.util.StringUtils;
import cn.ac.bravilia.tiwtesports.util.SysUtils;
import cn.ac.bravilia.tiwtesports.util.TimeUtils;
import cn.ac.bravilia.tiwtesports.util.view.SaveTraceDialog;
import cn.ac.bravilia.tiwtesports.util.view.photo.PhotoPreviewIntent;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.DaemonService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import me.leefeng.promptlibrary.PromptDialog;

public class SportsFragment extends Fragment implements LocationSource, AMapLocationListener, AMap.OnMapTouchListener, ClusterRender, ClusterClickListener {
    private static final String TAG = "SportsFragment";

    /**
     * Static, so the value is shared by every instance and survives this fragment being recreated.
     * startRun sets it, and Stop and stopClose clear it. Both Handler loops, onLocationChanged and
     * the photo click handler check it before recording anything.
     */
    public static boolean isStart;//是否已开始运动
    /**
     * Created lazily by initLocation only while this is null. deactivate destroys it and sets it
     * back to null, so a later initLocation call builds a fresh client with the alarm and receiver
     * setup again.
     */
    public AMapLocationClient locationClient = null;
    /**
     * Supplied by AMap through activate and cleared in deactivate. onLocationChanged and locateTo
     * only feed fixes to the map's location layer while it is non-null.
     */
    public LocationSource.OnLocationChangedListener listener = null;
    private MapView mapView;
    private ImageButton myLocation;
    private ImageButton myVoice;
    private ImageButton switchMode;
    private ImageView signalLevel;
    private TextView signalText;
    private FrameLayout gpsLayout;
    private ImageButton runStart;
    private ImageButton runStop;
    private LinearLayout runInfo;
    private TextView runDistance;
    private TextView runTime;
    private TextView step;
    private AMap aMap;
    private Marker marker;
    /**
     * Wall-clock milliseconds set by startRun and by the stop button. For a recovered run (isCache
     * 1), afterMapScreenShot replaces both with the times of the first and last stored trace
     * points before they are submitted.
     */
    private long startTime;
    private long endTime;
    private SoundPool sp;//声明一个SoundPool
    /**
     * A fraction from 0 to 1 passed to SoundPool.play for both channels. It is the current
     * system-stream volume divided by its maximum, so 5 of 15 gives about 0.33. It is 0 when the
     * voice button is off or voice pack 0 is chosen.
     */
    private float volume;//用来控制音量大小

    /**
     * Elapsed seconds shown in the time label, incremented by timeRunnable. A value of 0 also
     * means the timer has not been posted yet: gpsRunnable and updateGpsSignal post timeRunnable
     * only while it is 0, and stopClose resets it so the next run can start the timer again.
     */
    private int runningTime = 0;
    /**
     * The accuracy status of the last GPS-type fix seen by updateGpsSignal. It keeps its old value
     * when a non-GPS fix or no fix arrives. startRun warns when it is not 1, and updateGpsSignal
     * starts the trace and timer only when it is 1.
     */
    private int lastGpsSignalState = 0;
    /**
     * onLocationChanged sets this to 0 whenever a fix is not recorded, and to 1 once recording
     * resumes. The first spaced-out point after such a gap is saved with res 0, followed by a
     * duplicate row with res 1. Early points stored while the trace has five or fewer points are
     * saved with 1.
     */
    private int res = 1;

    private TextView todayDistance;

    private PromptDialog dialog;

    private AMapLocation lastLocation;

    /**
     * Stays null until a running session gets a good GPS state (updateGpsSignal), or until GPS has
     * been silent for more than 10 s in step mode (gpsRunnable). clearLocalCache drops it, so each
     * run builds a new one.
     */
    private DrawTrace drawTrace = null;

    /**
     * The trace being saved or submitted. The stop button builds it from drawTrace, and checkLast
     * rebuilds it from leftover database rows. afterMapScreenShot and requestCommitSportsRecord
     * both read it.
     */
    private TraceInfo traceInfo;

    private RoundedImageView myImage;

    /**
     * Sample ids returned by SoundPool.load in onStart for the saved voice pack. They stay at
     * their previous values, 0 at first, when pack 0 is selected because that case loads nothing.
     */
    private int startMusic;
    private int stopMusic;
    private int shortMusic;

    private ClusterOverlaySports mClusterOverlay;

    private ProgressDialog progress;

    private Intent alarmIntent = null;
    private PendingIntent alarmPi = null;
    private AlarmManager alarm = null;
    /**
     * True from the moment a camera result is accepted until its background processing finishes or
     * fails. While true, onLocationChanged stores the next fix even if it moved 2 m or less. That
     * gives the photo a fresh trace point to attach to.
     */
    private Boolean isPicture = false;
    /**
     * A 1-based count of photos attached during this run. Each new photo writes the next value
     * into the latest trace point's pictureDex, where 0 means no photo. The preview handler
     * renumbers it, and clearLocalCache resets it.
     */
    private int pictureIndex = 0;

    /**
     * The photo record being built on the camera worker thread. The original info-window handler
     * opens the camera only while this is null and isPicture is false, so one photo is processed
     * at a time.
     */
    private TrendsImage trendsImage = null;

    // 相机请求码
    private static final int PHOTO_REQUEST_CAMERA = 1;
    private static final int REQUEST_PREVIEW_CODE = 0x14;

    // 照片文件
    private static final String PHOTO_FILE_NAME = "/temp_photo.jpg";

    /**
     * Cleared for 5 s after any map touch so locateTo does not pull the camera away while the user
     * pans. It is also cleared before the stop and recovery screenshots, so the zoom-to-trace view
     * is not moved before the screenshot is taken.
     */
    private Boolean canMoveCamera = true;//可否移动地图范围

    private JobSchedulerManager mJobManager;

    /**
     * The stream id of the last sound started. The voice toggle uses it to stop playback that is
     * still running when the user mutes.
     */
    private int streamId;      //动态加载音频的id

    /**
     * Filled by drawMarker with the photo list position as key. Each redraw overwrites keys from 0
     * upward without clearing older entries.
     */
    private Map<Integer, TrendsFile> mBackDrawAbles = new HashMap<>();
    /**
     * Tells afterMapScreenShot where the trace came from: 0 after a live stop, 1 after checkLast
     * recovers stored points. With 1, the save dialog takes its times from the points, is shown
     * only with network, and cancelling does not reset the screen.
     */
    private int isCache = 0;
    /**
     * 运动模式，1：计步 0：定位
     */
    private int isStep;
    /**
     * Registered in onActivityCreated for the step-counter sensor. Its getCount value is treated
     * as a running total, and calculateSteps turns it into per-run steps by subtracting a baseline
     * stored in preferences.
     */
    private StepSensorPedometer stepSensorPedometer;
    private Handler timeHandler = new Handler();
    /**
     * Runs once a second after being posted, reposting itself until removeCallbacks is called at
     * stop or in onDestroy. In step mode the distance label adds GPS metres and step metres. For
     * example, 1200 m of trace plus 500 steps (200 m) shows 1.40. calculateSteps(false) keeps any
     * open step segment open while it adds up.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v(TAG, "timeRunnable");
            updateRunningTime(runningTime);
            runningTime++;
            timeHandler.postDelayed(this, 1000);
            if (isStep == 1 && isStart) {
                if (drawTrace != null) {
                    runDistance.setText(String.format("%.2f", ((drawTrace.getRunningData().getDistance() + calculateStepLength(calculateSteps(false))) / 1000)));
                } else {
                    runDistance.setText(String.format("%.2f", (calculateStepLength(calculateSteps(false)) / 1000)));
                }
            } else {
                if (isStart && drawTrace != null) {
                    runDistance.setText(String.format("%.2f", (drawTrace.getRunningData().getDistance() / 1000)));
                }
            }

        }
    };

    private Handler gpsStateHandler = new Handler();
    /**
     * Once a second, compares the time of the last fix with now. onLocationChanged stamps each fix
     * with the device clock, so the gap measures how long it has been since a callback arrived. A
     * gap over 3 s shows the lost-signal state, and in step mode it opens a step segment. A gap
     * over 10 s also ensures a trace and timer exist, so a step-only run still gets timing.
     */
    private Runnable gpsRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "run");
            try {
                Log.v(TAG, "LastKnownLocation" + lastLocation);
                if (lastLocation != null) {
                    Date thisDate = new Date();
                    // Only the absolute value is used below, so the order of subtraction does not
                    // matter.
                    Long gpsTimeGap = lastLocation.getTime() - thisDate.getTime(); //获取gps定位时间和现在的时间间隔
                    if (Math.abs(gpsTimeGap) > 3000) {//如果间隔大于3秒
                        updateGpsSignal(null); //更新gps图标为无信号
                        Log.i(TAG, "信号丢失");

                        SharedPreferences prefs = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
                        // The stepStart flag is written to true right after this, so the counter
                        // baseline is stored once per lost-signal period. updateGpsSignal closes
                        // the segment through calculateSteps(true) when a good GPS status returns.
                        // runningTime > 0 ensures the run's timer is already going.
                        if (isStart && runningTime > 0 && prefs.getBoolean("stepStart", false) == false && isStep == 1) {
                            int nowCount = stepSensorPedometer.getCount();
                            long nowTime = System.currentTimeMillis();
                            Log.d(TAG, "StepSensorPedometer 开始计步str：" + nowCount + " ti:" + nowTime);

                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("stepStart", true);
                            // Rewritten each time a new step segment opens. When a leftover
                            // step-only record is submitted, checkLast reads it as that record's
                            // start time.
                            editor.putLong("stepBeginTime", nowTime); //第一个点的时候
                            editor.putInt("stepStartCount", nowCount);
                            editor.putLong("stepStartTime", nowTime);
                            editor.commit();
                        }
                        if (Math.abs(gpsTimeGap) > 10000 && isStart && isStep == 1) { //如果间隔大于10秒并且开启定位
                            if (drawTrace == null) {
                                drawTrace = new DrawTrace(aMap);
                                drawTrace.getRunningData().setStartTime(new Date().getTime());
                            }
                            if (runningTime == 0)
                                timeHandler.post(timeRunnable);

                        }
                    } else {
                        updateGpsSignal(lastLocation);//如果间隔不大于3秒 则返回gps信号级别
                    }
                } else {
                    updateGpsSignal(lastLocation);
                }
                // Reposting sits inside the try, so an exception thrown earlier in this pass skips
                // the repost and the loop stops until the fragment is recreated.
                gpsStateHandler.postDelayed(this, 1000);
            } catch (Exception e) {
                Log.e(TAG, "gpsRunnable error "+e.getMessage()+e.getCause());
            }
        }
    };

    /**
     * Receives the "LOCATION" broadcasts scheduled by the repeating alarm in initLocation, and
     * restarts the location client if it still exists. onDestroy unregisters it and sets the field
     * to null so it is not unregistered twice.
     */
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("LOCATION")) {
                if (locationClient != null)
                    locationClient.startLocation();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        dialog = new PromptDialog(this.getActivity());
        View view = inflater.inflate(R.layout.fragment_sports, container, false);
        mapView = (MapView) view.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);// 此方法必须调用

        myLocation = (ImageButton) view.findViewById(R.id.my_position_btn);
        myVoice = (ImageButton) view.findViewById(R.id.my_voice_btn);
        switchMode = (ImageButton) view.findViewById(R.id.switch_mode_btn);
        myVoice.setOnClickListener(new MyOnClickListener());
        switchMode.setOnClickListener(new MyOnClickListener());
        gpsLayout = (FrameLayout) view.findViewById(R.id.gps_level);
        signalLevel = (ImageView) view.findViewById(R.id.signal_level);
        signalText = (TextView) view.findViewById(R.id.signal_text);
        runStart = (ImageButton) view.findViewById(R.id.run_start_btn);
        runStop = (ImageButton) view.findViewById(R.id.run_stop_btn);
        runInfo = (LinearLayout) view.findViewById(R.id.run_info);
        runDistance = (TextView) view.findViewById(R.id.run_distance);
        runTime = (TextView) view.findViewById(R.id.run_time);
        runDistance.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/AkzidenzGrotesk-Cond.otf"));
        runTime.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/AkzidenzGrotesk-Cond.otf"));
        step = (TextView) view.findViewById(R.id.step);
        // Holds up to 10 simultaneous streams on the system stream. The actual sounds are loaded
        // later in onStart, depending on the saved voice pack.
        sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);//参数1代表最多容纳个音频文件，2代表声音类型，3代表音频的品质

        myVoice.setSelected(true);
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        float currentVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);//当前音量
        float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);//最大音量
        volume = currentVolume / maxVolume;//音量大小占0-1之间

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
        isStep = sharedPreferences.getInt("isStepModeOn", 1); //获取当前是步数模式还是定位模式  1是步数模式 0是定位模式

        mJobManager = JobSchedulerManager.getJobSchedulerInstance(getActivity());


        todayDistance = (TextView) view.findViewById(R.id.today_distance);
        myImage = (RoundedImageView) view.findViewById(R.id.my_image);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setLocationSource(this);//LocationSource接口，跟随模式
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//隐藏高德定位按钮
        aMap.getUiSettings().setLogoBottomMargin(-50);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMapTouchListener(this);//注册OnMapTouchListener监听方法
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The style hides the built-in location dot and makes its accuracy circle transparent. The
        // custom marker created in initPosition is then the only position indicator on the map.
        myLocationStyle.myLocationType(6);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.showMyLocation(false);
        aMap.setMyLocationStyle(myLocationStyle);

        // Returns the shared info-window layout only for the marker tagged with period 12345 in
        // initPosition, the user-position marker. Photo cluster markers get no window.
        aMap.setInfoWindowAdapter(new AMap.ImageInfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                if (marker.getPeriod() == 12345) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.infowindow, null);
                    return view;
                }
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                if (marker.getPeriod() == 12345) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.infowindow, null);
                    return view;
                }
                return null;
            }

            @Override
            public long getInfoWindowUpdateTime() {
                return 0;
            }
        });

        // Tapping the user marker's window opens the camera. A run must be in progress, camera
        // permission granted, the trace must have more than 3 points, and storage must be mounted
        // with no photo in progress. The image is written to the temporary file in the TKS folder,
        // where onActivityResult picks it up.
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                if (!isStart) {
                    Toast.makeText(getContext(), "您还未开始运动哦~", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermission();
                } else {
                    if (drawTrace != null && drawTrace.getLocations() != null && drawTrace.getLocations().size() > 3) {//当前有一段GPS轨迹了
                        if (hasSdcard() && !isPicture && trendsImage == null) {
                            String path = Environment.getExternalStorageDirectory().getPath() + "/TKS/";
                            File destDir = new File(path);
                            if (!destDir.exists()) {
                                destDir.mkdirs();
                            }
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Contants.getappuri(getActivity(), new File(path,
                                            PHOTO_FILE_NAME)));

                            // 启动拍照,并保存到临时文件
                            startActivityForResult(openCameraIntent, PHOTO_REQUEST_CAMERA);
                        }
                    } else {
                        Toast.makeText(getContext(), "还未检测到GPS点，请移至空旷处！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        myLocation.setOnClickListener(new MyOnClickListener());
        runStart.setOnClickListener(new MyOnClickListener());
        runStop.setOnClickListener(new MyOnClickListener());

        initPosition();//初始化地图点

        gpsStateHandler.post(gpsRunnable); // 开始Timer
        progress = new ProgressDialog(getActivity());
        progress.setMessage("正在提交，请稍后。。。");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);//设置progressdialog不能使用后退键关闭
        progress.setCanceledOnTouchOutside(false);

        // The step counter listener is registered only on API 19 and above, and only when the
        // device reports that sensor. Otherwise StepSensorPedometer receives no events.
        SensorManager sensorManager = (SensorManager) getActivity().getSystemService(getActivity().SENSOR_SERVICE);
        stepSensorPedometer = new StepSensorPedometer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Sensor detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (detectorSensor != null)
                sensorManager.registerListener(stepSensorPedometer, detectorSensor, SensorManager.SENSOR_DELAY_UI);
        }
        // Simulates a tap on the locate button. That checks fine-location permission, re-enables
        // camera following and centres on the last known fix if the client has one.
        myLocation.performClick();

        // The recovery check needs storage permission and an open database, because it reads
        // TracePoint rows that a previous run left behind.
        if(MyApplication.hasStoragePremission() && DatabaseHelper.getInstance()!=null && DatabaseHelper.getInstance().getDb()!=null)
            checkLast();//检查上一次未提交的运动数据
    }


    @Override
    public void onStart() {

        super.onStart();
        requestUserInfor(MyApplication.getUserInfo().getUser_Id(), getActivity());
        SharedPreferences prefsState = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
        if (prefsState.getString("UserInfor", null) != null && prefsState.getString("UserInfor", null).length() > 0) {
            Gson gson = new Gson();
            Type userInfoType = new TypeToken<UserInfo>() {
            }.getType();
            UserInfo userCach = gson.fromJson(prefsState.getString("UserInfor", null), userInfoType);
            // A missing distance is treated as "0", and the value is shown with two decimals, so
            // "3.456" becomes 3.46.
            todayDistance.setText(userCach.getUser_Name() + "，今日健走 " + String.format("%.2f", Float.parseFloat(userCach.getToady_Distance() == null ? "0" : userCach.getToady_Distance())) + " km");

            if (userCach.getHead_Img() != null && userCach.getHead_Img().length() > 0) {
                ImageManager.getSingleTon(getContext()).getUserPic(0, StringUtils.toSlash(userCach.getHead_Img()), new ImageManager.getBitmapCallback() {
                    @Override
                    public void bitmapGot(int i, String file, Bitmap bitmap) {
                        myImage.setImageBitmap(bitmap);
                    }
                });
            } else if (userCach.getSex().equals("0")) {
                myImage.setImageResource(R.mipmap.user_man84);
            } else {
                myImage.setImageResource(R.mipmap.user_woman84);
            }
        }
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        float currentVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);//当前音量
        float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);//最大音量

        int voiceValue = prefsState.getInt("voiceSelect", 3);//获取之前存的音乐类型
        switch (voiceValue) {
            case 0:
                volume = 0;
                break;
            case 1:
                if (myVoice.isSelected())
                    volume = currentVolume / maxVolume;
                else
                    volume = 0;
                startMusic = sp.load(getContext(), R.raw.start01, 1);
                stopMusic = sp.load(getContext(), R.raw.stop01, 1);
                shortMusic = sp.load(getContext(), R.raw.short01, 1);
                break;
            case 2:
                if (myVoice.isSelected())
                    volume = currentVolume / maxVolume;
                else
                    volume = 0;
                startMusic = sp.load(getContext(), R.raw.start02, 1);
                stopMusic = sp.load(getContext(), R.raw.stop02, 1);
                shortMusic = sp.load(getContext(), R.raw.short02, 1);
                break;
            case 3:
                if (myVoice.isSelected())
                    volume = currentVolume / maxVolume;
                else
                    volume = 0;
                startMusic = sp.load(getContext(), R.raw.start03, 1);
                stopMusic = sp.load(getContext(), R.raw.stop03, 1);
                shortMusic = sp.load(getContext(), R.raw.short03, 1);
                break;
            case 4:
                if (myVoice.isSelected())
                    volume = currentVolume / maxVolume;
                else
                    volume = 0;
                startMusic = sp.load(getContext(), R.raw.start04, 1);
                stopMusic = sp.load(getContext(), R.raw.stop04, 1);
                shortMusic = sp.load(getContext(), R.raw.short04, 1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();
        aMap.setMyLocationEnabled(false);
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        if (alarmReceiver != null) {
            getActivity().unregisterReceiver(alarmReceiver);
            alarmReceiver = null;
        }
        if (alarm != null)
            alarm.cancel(alarmPi);
        timeHandler.removeCallbacks(timeRunnable);
        gpsStateHandler.removeCallbacks(gpsRunnable);
        if (mClusterOverlay != null)
            mClusterOverlay.onDestroy();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        this.listener = onLocationChangedListener;
        initLocation();
        Log.d(TAG, "LocationSource_activate");
    }


    @Override
    public void deactivate() {
        Log.d(TAG, "LocationSource_deactivate");
        listener = null;
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.v(TAG, "onLocationChanged");
        lastLocation = amapLocation;
        amapLocation.setTime(new Date().getTime());
        if (listener != null && amapLocation != null
                && amapLocation.getErrorCode() == 0) { //错误码为0代表成功
            LatLng curPoint = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            // Turns the heading into the marker's rotate angle. A bearing of 90 gives 270.
            marker.setRotateAngle(360 - amapLocation.getBearing());
            if (isStart && drawTrace != null && amapLocation.getGpsAccuracyStatus() == 1) {
                TracePoint point = new TracePoint();
                point.setLat(amapLocation.getLatitude());
                point.setLon(amapLocation.getLongitude());
                point.setTime(amapLocation.getTime());
                point.setSpeed(amapLocation.getSpeed());
                point.setUserId(MyApplication.getUserInfo().getUser_Id());
                point.setRecordId(MyApplication.getRecordId());
                // The first six recorded fixes are kept regardless of spacing. After that, a fix
                // must be more than 2 m from the last stored point, unless a photo is pending. For
                // example, a new fix 1.5 m from the previous point is dropped.
                if (drawTrace.getLocations().size() > 5) {

                    // The camera window appears only after the trace has more than five points.
                    // This matches the photo handler's requirement for an existing stretch of
                    // trace.
                    if (!marker.isInfoWindowShown() && drawTrace.getLocations().size() > 0) {
                        marker.showInfoWindow();

                    }

                    TracePoint lastPoint = drawTrace.getLocations().get(drawTrace.getLocations().size() - 1);
                    double dis = AMapUtils.calculateLineDistance(new LatLng(lastPoint.getLat(), lastPoint.getLon()), new LatLng(point.getLat(), point.getLon()));
                    if (dis > 2 || isPicture) {
                        // A new point starts with no photo. The camera worker later tags the
                        // latest trace point with the photo's index.
                        point.setPictureDex(0);
                        try {
                            // Both branches store and draw the fix. The second runs when recording
                            // resumes after a skipped fix, and adds a duplicate row marked res 1
                            // after the point saved with res 0.
                            if (res == 1) {
                                point.setRes(res);
                                DatabaseHelper.getInstance().getDb().save(point);
                                drawTrace.addLocation(point);
                                marker.setPosition(curPoint);
                                drawTrace.draw();
                            } else {
                                point.setRes(res);
                                DatabaseHelper.getInstance().getDb().save(point);
                                drawTrace.addLocation(point);
                                marker.setPosition(curPoint);
                                drawTrace.draw();

                                //产生假点
                                TracePoint point1 = new TracePoint();

                                point1.setLat(point.getLat());
                                point1.setLon(point.getLon());
                                point1.setRecordId(point.getRecordId());
                                point1.setUserId(point.getUserId());
                                point1.setTime(point.getTime());
                                point1.setSpeed(point.getSpeed());
                                res = 1;
                                point1.setRes(res);
                                DatabaseHelper.getInstance().getDb().save(point1);
                            }

                        } catch (DbException e) {
                            Log.e(TAG, e.getMessage() + e.getCause());
                        }
                    }


                } else {
                    // Early points are stored without the 2 m spacing rule, and the distance label
                    // is refreshed here directly from the trace total.
                    try {
                        res = 1;
                        point.setRes(res);
                        DatabaseHelper.getInstance().getDb().save(point);
                        drawTrace.addLocation(point);
                        runDistance.setText(String.format("%.2f", (drawTrace.getRunningData().getDistance() / 1000)));
                        marker.setPosition(curPoint);

                        drawTrace.draw();

                    } catch (DbException e) {
                        Log.e(TAG, e.getMessage() + e.getCause());
                    }
                }
            } else {
                // Any successful fix that is not recorded leaves res at 0, whatever the cause: no
                // run, no trace yet, or an accuracy status other than 1.
                res = 0;
            }


        } else {
            String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
            Log.e(TAG, "AmapErr" + errText);//定位失败后的错误信息

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA:
                if (hasSdcard() && resultCode != Activity.RESULT_CANCELED) {
                    isPicture = true;
                    final File tempFile = new File(Environment.getExternalStorageDirectory() + "/TKS/", PHOTO_FILE_NAME);
                    String path = Environment.getExternalStorageDirectory().getPath() + "/TKS/";
                    File destDir = new File(path);
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                    }
                    String fileName = SysUtils.getDeviceId(getContext()) + StringUtils.getImageNameMS();
                    final File photoFile = new File(path, fileName + ".jpg");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转

                                // 读取图像的旋转度
                                int angle = ImageUtil.readPictureDegree(tempFile.getPath());

                                // 先只读取图片的宽高
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // This first decode reads only the width and height, without
                                // allocating pixels, so the sample size can be chosen before the
                                // full decode.
                                options.inJustDecodeBounds = true;
                                Bitmap bmMap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
                                //读取图片的高宽
                                int outHeight = options.outHeight;
                                int outWidth = options.outWidth;

                                // Scales by the longer side: width against 480 for landscape,
                                // height against 800 for portrait, and square images stay at 1.
                                // For example, 4000×3000 gives 4000/480 = 8, and 3000×4000 gives
                                // 4000/800 = 5. The decoder may round the factor down to a power
                                // of two.
                                int inSampleSize = 1;//默认不需要缩放
                                //声明阈值
                                int H_threshold = 800, W_threshold = 480;
                                //根据阈值计算缩略值
                                if (outWidth > outHeight) {
                                    if (outWidth > W_threshold) {
                                        inSampleSize = outWidth / W_threshold;
                                    }
                                } else if (outWidth < outHeight) {
                                    if (outHeight > H_threshold) {
                                        inSampleSize = outHeight / H_threshold;
                                    }
                                }
                                //防止inSampleSize等于0
                                if (inSampleSize <= 0)
                                    inSampleSize = 1;
                                options.inSampleSize = inSampleSize;
                                options.inJustDecodeBounds = false;
                                bmMap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);


                                // ImageUtil reads the stored rotation angle of the file, and the
                                // bitmap is rotated here so the saved copy is upright.
                                if (angle != 0) {
                                    bmMap = ImageUtil.rotateBitmap(bmMap, angle);
                                }

                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // First encodes at quality 100. If that exceeds 300 KB, the image
                                // is re-encoded at quality 30*1024*1000/size, which roughly
                                // targets 300 KB. For example, 921600 bytes gives quality 33.
                                bmMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                int defultSize = baos.toByteArray().length;
                                if (defultSize / 1024 > 300) {
                                    baos.reset();
                                    bmMap.compress(Bitmap.CompressFormat.JPEG, 30 * 1024 * 1000 / defultSize, baos);
                                }


                                FileOutputStream fos = new FileOutputStream(photoFile);
                                baos.writeTo(fos);
                                fos.close();
                                bmMap.recycle();
                                // PHOTO_TYPE 1 marks user photos. Type 0 is used only for the map
                                // screenshot, and drawMarker, the preview and the cluster click
                                // all query type 1.
                                trendsImage = new TrendsImage();
                                trendsImage.setMap_Type("1");
                                trendsImage.setPHOTO_ID(fileName);
                                trendsImage.setPHOTO_TYPE(1);
                                trendsImage.setCREATE_DATE(MyDate.getDateEN());
                                trendsImage.setCREATE_USER_ID(MyApplication.getUserInfo().getUser_Id());
                                trendsImage.setCREATE_USER_NAME(MyApplication.getUserInfo().getUser_Name());
                                trendsImage.setPHOTO_NAME(fileName + ".jpg");
                                trendsImage.setPHOTO_PATH(photoFile.getPath());
                                trendsImage.setPHOTO_SUFFIX(".jpg");
                                if(drawTrace!=null){
                                    // The photo takes the coordinates of the newest trace point,
                                    // not a location read from the camera.
                                    TracePoint point = drawTrace.getLocations().get(drawTrace.getLocations().size()-1);
                                    if(point!=null){
                                        trendsImage.setMARK_LATITUDE(point.getLat() + "");
                                        trendsImage.setMARK_LONGITUDE(point.getLon() + "");
                                        DatabaseHelper.getInstance().getDb().save(trendsImage);
                                        asyncUploadImage(trendsImage);
                                        // The trace point gets the next photo index. Its id is
                                        // shifted by 100 before save, so the tagged copy is
                                        // written as an additional row next to the untagged one.
                                        // The preview handler later renumbers these indexes.
                                        pictureIndex += 1;
                                        point.setPictureDex(pictureIndex);
                                        point.setId(point.getId() + 100);//避免数据库id重复
                                        DatabaseHelper.getInstance().getDb().save(point);
                                        isPicture = false;
                                        trendsImage = null;
                                        // the map is drawn on the main thread
                                        mapView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                drawMarker();
                                            }
                                        });
                                    }
                                }


                            } catch (FileNotFoundException e) {
                                // Each failure resets the pending-photo flags, so the camera can
                                // be opened again.
                                isPicture = false;
                                trendsImage = null;
                                e.printStackTrace();
                                Log.e(TAG,"FileNotFoundException"+e.toString());
                            } catch (IOException e) {
                                isPicture = false;
                                trendsImage = null;
                                e.printStackTrace();
                                Log.e(TAG,"IOException"+e.toString());
                            } catch (DbException e) {
                                isPicture = false;
                                trendsImage = null;
                                e.printStackTrace();
                                Log.e(TAG,"DbException"+e.toString());
                            }
                        }
                    }).start();
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    Toast.makeText(getContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                } else {
                    // A cancelled capture leaves only the temporary file, which is deleted here.
                    File tempFile = new File(Environment.getExternalStorageDirectory() + "/TKS/", PHOTO_FILE_NAME);
                    tempFile.delete();
                }
                break;

            // The preview returns the ids of the photos the user kept. Photos not kept are deleted
            // locally and on the server, and their 1-based positions in CREATE_DATE order are
            // collected. Trace points with matching pictureDex are cleared, then the remaining
            // tagged points are renumbered 1..n and markers redrawn. For example, with photos 1, 2
            // and 3, removing the second leaves indexes 1 and 2.
            case REQUEST_PREVIEW_CODE:
                ArrayList<String> keptPhotoIds = data.getStringArrayListExtra("preview_result");
                List<String> deletes = new ArrayList<String>();
                try {
                    List<TrendsImage> trendsImages = DatabaseHelper.getInstance().getDb().findAll(Selector.from(TrendsImage.class).where("PHOTO_TYPE", "=", 1).orderBy("CREATE_DATE"));
                    List<TracePoint> traces = DatabaseHelper.getInstance().getDb().findAll(Selector.from(TracePoint.class).where("pictureDex", "!=", 0).orderBy("pictureDex"));
                    if (trendsImages != null && trendsImages.size() > 0 && keptPhotoIds != null && keptPhotoIds.size() > 0) {
                        for (int i = 0; i < trendsImages.size(); i++) {
                            if (!keptPhotoIds.contains(trendsImages.get(i).getPHOTO_ID())) {
                                DatabaseHelper.getInstance().getDb().delete(trendsImages.get(i));
                                deleteUploadImage(trendsImages.get(i).getPHOTO_ID());
                                deletes.add("" + (i + 1));
                            }
                            // The trace-point cleanup runs once, after the last photo has been
                            // checked, and only if something was deleted. The renumbering inside
                            // it runs once after the last trace point.
                            if (i == trendsImages.size() - 1 && deletes.size() > 0) {
                                for (int j = 0; j < traces.size(); j++) {
                                    if (deletes.contains("" + traces.get(j).getPictureDex())) {
                                        TracePoint trace = traces.get(j);
                                        trace.setPictureDex(0);
                                        DatabaseHelper.getInstance().getDb().update(trace);
                                    }
                                    if (j == traces.size() - 1) {
                                        List<TracePoint> temp = DatabaseHelper.getInstance().getDb().findAll(Selector.from(TracePoint.class).where("pictureDex", "!=", 0).orderBy("pictureDex"));
                                        if (temp != null && temp.size() > 0) { //重新排列排标
                                            for (int p = 0; p < temp.size(); p++) {
                                                TracePoint trace = temp.get(p);
                                                trace.setPictureDex(p + 1);
                                                DatabaseHelper.getInstance().getDb().update(trace);
                                                if (p == temp.size() - 1) {
                                                    drawMarker();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (trendsImages != null && trendsImages.size() > 0 && (keptPhotoIds == null || keptPhotoIds.size() < 1)) {//全部删除
                        DatabaseHelper.getInstance().getDb().deleteAll(trendsImages);
                        for (int i = 0; i < trendsImages.size(); i++) { //删除服务器照片
                            deleteUploadImage(trendsImages.get(i).getPHOTO_ID());
                        }
                        if (traces != null && traces.size() > 0) {
                            for (int k = 0; k < traces.size(); k++) {
                                TracePoint trace = traces.get(k);
                                trace.setPictureDex(0);
                                DatabaseHelper.getInstance().getDb().update(trace);
                                if (k == traces.size() - 1) {
                                    drawMarker();
                                }
                            }
                        }
                    }

                } catch (DbException e) {
                    e.printStackTrace();
                }
                // The in-memory trace is renumbered the same way, so the live points match the
                // database. Deleted or all-removed photos become 0, and the rest count up from 1
                // in trace order.
                if (drawTrace != null) { //实时轨迹的排标随之重排
                    pictureIndex = 0;
                    for (TracePoint point : drawTrace.getLocations()) {
                        if (point.getPictureDex() != 0) {
                            point.setPictureDex(keptPhotoIds == null || keptPhotoIds.size() < 1 || deletes.contains("" + point.getPictureDex()) ? 0 : ++pictureIndex);
                        }
                    }
                }
                break;
        }

        // This variant clears trendsImage and isPicture before its checks, so after any activity
        // result the pending-photo guard below passes on the next tap.
        aMap.setInfoWindowAdapter(new AMap.ImageInfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                if (marker.getPeriod() == 12345) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.infowindow, null);
                    return view;
                }
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                if (marker.getPeriod() == 12345) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.infowindow, null);
                    return view;
                }
                return null;
            }

            @Override
            public long getInfoWindowUpdateTime() {
                return 0;
            }
        });

        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                trendsImage = null;
                isPicture = false;
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                if (!isStart) {
                    Toast.makeText(getContext(), "您还未开始运动哦~", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermission();
                } else {
                    if (drawTrace != null && drawTrace.getLocations() != null && drawTrace.getLocations().size() > 3) {//当前有一段GPS轨迹了
                        if (hasSdcard() && !isPicture && trendsImage == null) {
                            String path = Environment.getExternalStorageDirectory().getPath() + "/TKS/";
                            File destDir = new File(path);
                            if (!destDir.exists()) {
                                destDir.mkdirs();
                            }
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Contants.getappuri(getActivity(), new File(path,
                                            PHOTO_FILE_NAME)));

                            // 启动拍照,并保存到临时文件
                            startActivityForResult(openCameraIntent, PHOTO_REQUEST_CAMERA);
                        }
                    } else {
                        Toast.makeText(getContext(), "还未检测到GPS点，请移至空旷处！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        marker.showInfoWindow();
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        if (canMoveCamera) {
            Log.d(TAG, "LocationSource_onTouch");
            canMoveCamera = false;
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    canMoveCamera = true;
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 5000);
        }

    }

    @Override
    public Drawable getDrawAble(int clusterNum) {
        View inflate = View.inflate(getContext(), R.layout.foot_mark_sports_item, null);
        TextView markNum = (TextView) inflate.findViewById(R.id.mark_num);
        markNum.setText(clusterNum+"");
        if(clusterNum==1){
            markNum.setVisibility(View.GONE);
        }else{
            markNum.setVisibility(View.VISIBLE);
        }
        inflate.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inflate.layout(0, 0, inflate.getMeasuredWidth(), inflate.getMeasuredHeight());
        inflate.buildDrawingCache();
        Bitmap mMarkerBitmap = inflate.getDrawingCache();
        Drawable drawable = new BitmapDrawable(mMarkerBitmap);

        return drawable;
    }

    @Override
    public void onClick(Marker marker, List<ClusterItem> clusterItems) {
        if (marker.getPeriod() == 12345)
            return;

        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (ClusterItem clusterItem : clusterItems) {
            b.include(clusterItem.getPosition());
        }
        LatLngBounds latLngBounds = b.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));

        // 单张照片时打开照片预览
        if (clusterItems != null && clusterItems.size() == 1) {
            try {
                List<TrendsImage> trendsImages = DatabaseHelper.getInstance().getDb().findAll(Selector.from(TrendsImage.class).where("PHOTO_TYPE", "=", 1).orderBy("CREATE_DATE"));
                if (trendsImages != null && trendsImages.size() > 0) {
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(getContext());
                    for (int i = 0; i < trendsImages.size(); i++) {
                        if (clusterItems.get(0).getPhotoPath().getPhoto_Id().equals(trendsImages.get(i).getPHOTO_ID())) {
                            intent.setCurrentItem(i);
                        }
                    }
                    intent.setFilesPaths(trendsImages);
                    startActivityForResult(intent, REQUEST_PREVIEW_CODE);
                }
            } catch (DbException e) {
                e.printStackTrace();
                Log.d(TAG, e.toString());
            }
        }
    }

    /**
     * Asks the server to change the sport mode for the stored login user and token. When the
     * response's ResultType is "Success", the stored login is removed, push is stopped, the login
     * screen is opened and both activities are finished. Failed requests are ignored.
     */
    private void changeMode(final String sportMode) {
        SharedPreferences prefs = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
        String loginUsers = prefs.getString("loginUserInfor", "");
        String token = prefs.getString("token", "");
        if (loginUsers == null || token == null) {
            dialog.showInfo("用户登录信息失效，请重新登录");
        }
        UserInfo user = JSON.parseObject(loginUsers, UserInfo.class);
        String url = "http://api.sportsapp.example:8090/api/UserInfo/ChangeSportMode?UserId="+user.getUser_Id()+"&SportMode="+sportMode+"&Token="+token;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new BaseResponseListener(getActivity()) {
            @Override
            public void onSucceedResponse(String response) {
                JSONObject json = JSON.parseObject(response);
                if(json.getString("ResultType").equals("Success")){

                    dialog.showInfo("运动模式修改完成，即将重新登录");
                    SharedPreferences prefs = getActivity().getSharedPreferences("tks",Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.remove("loginUserInfor");
                    edit.commit();
                    JPushInterface.stopPush(getActivity().getApplicationContext());
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    MainActivity.context.finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest,
                "switchSportMode");
    }

    /**
     * One listener shared by the locate, voice, mode-switch, start and stop buttons, dispatched by
     * view id.
     */
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Without fine-location permission it only requests it. Otherwise camera following
                // is re-enabled and the map centres on the last fix.
                case R.id.my_position_btn:
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        requestLocationPermissions();
                        return;
                    }
                    canMoveCamera = true;
                    locateTo();
                    break;
                case R.id.my_voice_btn:
                    // Muting sets the volume to 0 and stops the last stream. Unmuting recomputes
                    // the volume from the current system volume.
                    if (myVoice.isSelected()) {
                        myVoice.setSelected(false);
                        volume = 0;
                        sp.stop(streamId);
                    } else {
                        myVoice.setSelected(true);
                        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                        //获得系统当前音量
                        float currentVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
                        //获取系统最大音量
                        float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                        //进行转化
                        volume = currentVolume / maxVolume;
                    }

                    break;
                case R.id.switch_mode_btn:
                    // A mode change is refused during a run. Otherwise a confirmation dialog sends
                    // mode "1" through changeMode.
                    if (isStart) {
                        dialog.showInfo("当前正在地图模式运动中，请结束运动后再试");
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("提示");
                        builder.setMessage("您确认将运动模式设置为计步模式");
                        builder.setCancelable(true);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                changeMode("1");
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        btnPositive.setTextColor(Color.BLACK);
                        btnNegative.setTextColor(Color.BLACK);
                    }

                    break;
                case R.id.run_start_btn:
                    // Starting needs both location and storage permission, because points and
                    // photos are saved to the local database and the TKS folder.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestLocationPermissions();
                        return;
                    }
                    boolean checkGps = GPSUtils.checkGps(getActivity(), false);
                    if (checkGps) {

                        initLocation();
                        // checkLast returns true when a previous run's data was found and a
                        // recovery flow started. In that case no new run starts.
                        if (!checkLast() && checkGps) {
                            startRun();
                        }
                    }
                    break;
                case R.id.run_stop_btn:
                    // A stop is accepted only if the combined distance (trace plus steps) is over
                    // 100 m and the combined time is over 66 000 ms. For example, 80 m of trace
                    // plus 100 steps (40 m) gives 120 m, and 50 s plus 20 s of step time gives 70
                    // s, so both pass. Shorter runs can only be discarded.
                    if (DoubleClickUtils.isNotFastClick()) {
                        if (isStart && drawTrace != null) {
                            traceInfo = drawTrace.getTraceInfo();
                            traceInfo.calculateDistanceByPoints();
                        } else {
                            traceInfo = new TraceInfo();
                        }
                        if (traceInfo.getPoints() != null && !(traceInfo.getDistance() + calculateStepLength(calculateSteps(false)) <= 100) && !(traceInfo.getRunningTime() + getStepTime() <= (60 * 1000 + 6000))) {
                            streamId = sp.play(stopMusic, volume, volume, 1, 0, 1.0f);

                            Stop();
                            timeHandler.removeCallbacks(timeRunnable);
                            endTime = System.currentTimeMillis();
                            // With trace distance, the save dialog opens only after the map has
                            // zoomed to the trace and a screenshot has been taken. The camera
                            // listener triggers that once the zoom finishes. Without trace
                            // distance, the step-only dialog opens at once.
                            if (traceInfo.getDistance() != 0) {
                                //注册watcher，地图渲染完毕后，截屏
                                canMoveCamera = false;
                                aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                                    @Override
                                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                                        marker.hideInfoWindow();
                                        marker.setVisible(false);
                                        SportsFragment.this.isCache = 0;
                                        aMap.getMapScreenShot(new getMapScreenShotListener());
                                    }

                                    @Override
                                    public void onCameraChange(CameraPosition cameraPosition) {

                                    }
                                });
                                traceInfo.zoomTo(aMap, getContext());

                            }//绘制当前点，绘制完再截屏
                            else {
                                //没有行动
                                SaveTraceDialog saveTraceDialog = new SaveTraceDialog(getActivity(), R.style.dialog);
                                saveTraceDialog.setCancelable(false);

                                // Metres times 3600 divided by milliseconds gives km/h. For
                                // example, 2000 m in 1 200 000 ms gives 6 km/h.
                                double distance = calculateStepLength(calculateSteps(true));
                                double speed = 3600 * distance / getStepTime();
                                saveTraceDialog.setTime(TimeUtils.msFormat("" + getStepTime()));
                                saveTraceDialog.setDistance(String.format("%.2f", calculateStepLength(calculateSteps(true)) / 1000) + " km");
                                saveTraceDialog.setSpeed(String.format("%.2f", speed) + " km/h");
                                saveTraceDialog.setTotalTime(TimeUtils.msFormat("" + getStepTime()));
                                saveTraceDialog.setTotalDistance(String.format("%.2f", calculateStepLength(calculateSteps(true)) / 1000) + " km");
                                saveTraceDialog.setTotalSpeed(String.format("%.2f", speed) + " km/h");
                                // A one-element array, so the anonymous click handler can write
                                // the visibility flag.
                                final int isPublic[] = new int[1];
                                saveTraceDialog.setOnOkClickListner(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!DoubleClickUtils.isNotFastClick()) {
                                            Toast.makeText(getActivity(), "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        String trendsCotent = "";
                                        if (saveTraceDialog.getTrendsEidt() != null)
                                            trendsCotent = saveTraceDialog.getTrendsEidt().getText().toString();
                                        // When isRight reports true, the record is submitted with
                                        // Is_Public 0 and empty text. Otherwise the typed text is
                                        // sent with Is_Public 1.
                                        if (saveTraceDialog.isRight()) {
                                            isPublic[0] = 0;
                                            trendsCotent = "";
                                        } else {
                                            isPublic[0] = 1;
                                        }
                                        requestCommitSportsRecord(trendsCotent, 0, startTime, endTime, "", isPublic[0], traceInfo);
                                        saveTraceDialog.dismiss();

                                    }
                                });
                                // Cancel asks for confirmation. Confirming clears every stored
                                // point, photo and step key and resets the screen, while backing
                                // out shows the save dialog again.
                                saveTraceDialog.setOnCancelClickListner(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // 创建退出对话框
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setTitle("提示").setCancelable(true).setMessage("放弃提交后运动数据无法找回，是否放弃？")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        clearLocalCache();
                                                        stopClose();
                                                        saveTraceDialog.dismiss();
                                                    }
                                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                saveTraceDialog.show();
                                            }
                                        });
                                        builder.create().show();
                                    }
                                });
                                saveTraceDialog.show();
                            }

                        } else {
                            // A short run plays the short sound. Confirming stops the run and
                            // discards all local data, and nothing is submitted.
                            streamId = sp.play(shortMusic, volume, volume, 1, 0, 1.0f);
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("提示").setCancelable(true)
                                    .setMessage("亲，您的运动距离过短，该数据不能提交，确定停止运动？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int i) {
                                            if (isStart)
                                                Stop();
                                            timeHandler.removeCallbacks(timeRunnable);
                                            endTime = System.currentTimeMillis();
                                            clearLocalCache();
                                            stopClose();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int i) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.create().show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Builds the save dialog from the screenshot-ready trace. The "real" figures use the trace's
     * real time and distance plus step values, capped by the elapsed time and the total distance.
     * For example, a real time of 1 900 000 ms with only 1 800 000 ms elapsed is shown as 1 800
     * 000.
     */
    private void afterMapScreenShot() {
        if (isCache == 1) {
            startTime = traceInfo.getPoints().get(0).getTime();
            endTime = traceInfo.getPoints().get(traceInfo.getPoints().size() - 1).getTime();
        }

        long argTime = endTime - startTime;
        SaveTraceDialog saveTraceDialog = new SaveTraceDialog(getActivity(), R.style.dialog);
        saveTraceDialog.setCancelable(false);
        long realTime = traceInfo.getRealRunTime() + getStepTime();
        long time = traceInfo.getRunningTime() + getStepTime();
        if (argTime == time) {
            argTime = time;
        }
        // The real time cannot exceed the start-to-end span, and the real distance cannot exceed
        // the total.
        if (argTime < realTime) {
            realTime = argTime;
        }

        double distance = traceInfo.getRealDistance() + calculateStepLength(calculateSteps(true));//计步和定位距离做比较
        double totalDistance = traceInfo.getDistance() + calculateStepLength(calculateSteps(true));
        if (distance > totalDistance) {
            distance = totalDistance;
        }
        //通过时间定义速度
        double speed = 3600 * distance / realTime;
        double totalSpeed = 3600 * totalDistance / argTime;
        saveTraceDialog.setTime(TimeUtils.msFormat("" + realTime));
        saveTraceDialog.setDistance(String.format("%.2f", ((distance) / 1000)) + " km");
        saveTraceDialog.setSpeed(String.format("%.2f", speed) + " km/h");
        saveTraceDialog.setTotalTime(TimeUtils.msFormat("" + argTime));
        saveTraceDialog.setTotalDistance(String.format("%.2f", ((totalDistance) / 1000)) + " km");
        saveTraceDialog.setTotalSpeed(String.format("%.2f", totalSpeed) + " km/h");


        final int isPublic[] = new int[1];
        final String[] trendsCotent = new String[1];

        saveTraceDialog.setOnOkClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DoubleClickUtils.isNotFastClick()) {
                    Toast.makeText(getActivity(), "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                    return;
                }

                trendsCotent[0] = "";
                if (saveTraceDialog.getTrendsEidt() != null)
                    trendsCotent[0] = saveTraceDialog.getTrendsEidt().getText().toString();
                if (saveTraceDialog.isRight()) {
                    isPublic[0] = 0;
                    trendsCotent[0] = "";
                } else {
                    isPublic[0] = 1;
                }
                requestCommitSportsRecord(trendsCotent[0], isCache, startTime, endTime, "", isPublic[0], traceInfo);
                saveTraceDialog.dismiss();
            }
        });
        saveTraceDialog.setOnCancelClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 创建退出对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("提示").setCancelable(true).setMessage("放弃提交后运动数据无法找回，是否放弃？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                clearLocalCache();
                                if (isCache == 0)
                                    stopClose();
                                saveTraceDialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.cancel();
                                saveTraceDialog.show();
                            }
                        });
                builder.create().show();
            }
        });
        // A recovered run's dialog is shown only with network available. A live stop always shows
        // it.
        if (isCache == 1) {
            if (GPSUtils.isNetworkAvailable(getActivity(), true))
                saveTraceDialog.show();
        } else {
            saveTraceDialog.show();
        }
    }

    /**
     * The result only shows a toast. The user has to tap the window again to open the camera.
     */
    private void requestCameraPermission() {
        new RxPermissions(getActivity()).request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        Toast.makeText(getActivity(), "您允许了APP获取相机权限", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "您拒绝了APP获取相机权限", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * On grant, all five database helpers are initialised with the application context, because
     * saving points and photos needs them.
     */
    private void requestLocationPermissions() {
        new RxPermissions(getActivity()).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        // 创建数据库
                        DatabaseHelper.getInstance().init(getActivity().getApplicationContext());
                        DatabaseHelper.getInstance1().init1(getActivity().getApplicationContext());
                        DatabaseHelper.getInstance2().init2(getActivity().getApplicationContext());
                        DatabaseHelper.getInstance3().init3(getActivity().getApplicationContext());
                        DatabaseHelper.getInstance4().init4(getActivity().getApplicationContext());

                    }
                });
    }


    /**
     * Rebuilds the photo markers. It zooms to the trace, removes every map marker except the user
     * marker (period 12345), and creates a new cluster overlay from all type 1 photos in
     * CREATE_DATE order, with a 100 dp cluster radius. The overlay is created after the last item
     * is added, or empty when there are no photos or the query fails.
     */
    private void drawMarker() {
        if (drawTrace != null) {
            drawTrace.zoomTo(getContext());
        }

        List<Marker> markers = aMap.getMapScreenMarkers();
        Log.d(TAG,"photos:markers"+markers.size());
        locateTo();
        if (markers != null && markers.size() > 0) {
            for (int i = 0; i < markers.size(); i++) {
                if (markers.get(i).getPeriod() != 12345)
                    markers.get(i).remove();
            }
        }
        List<ClusterItem> items = new ArrayList<>();
        try {
            List<TrendsImage> trendsImages = DatabaseHelper.getInstance().getDb().findAll(Selector.from(TrendsImage.class).where("PHOTO_TYPE", "=", 1).orderBy("CREATE_DATE"));
            if (trendsImages != null && trendsImages.size() > 0) {
                for (int i = 0; i < trendsImages.size(); i++) {
                    LatLng p = new LatLng(Double.parseDouble(trendsImages.get(i).getMARK_LATITUDE()), Double.parseDouble(trendsImages.get(i).getMARK_LONGITUDE()), false);
                    TrendsFile trendsFile = new TrendsFile();
                    trendsFile.setMark_Latitude(trendsImages.get(i).getMARK_LATITUDE());
                    trendsFile.setMark_Longitude(trendsImages.get(i).getMARK_LONGITUDE());
                    trendsFile.setPhoto_Id(trendsImages.get(i).getPHOTO_ID());
                    trendsFile.setPhoto_Path(trendsImages.get(i).getPHOTO_PATH());
                    items.add(new RegionItem(p, "test" + i, trendsFile));
                    mBackDrawAbles.put(i, trendsFile);
                    if (i == (trendsImages.size() - 1)) {
                        mClusterOverlay = new ClusterOverlaySports(aMap, items,dp2px(getContext(), 100), getContext());
                        mClusterOverlay.setClusterRenderer(this);
                        mClusterOverlay.setOnClusterClickListener(this);
                    }
                }
            } else {
                mClusterOverlay = new ClusterOverlaySports(aMap, items, dp2px(getContext(), 100), getContext());
                mClusterOverlay.setClusterRenderer(this);
                mClusterOverlay.setOnClusterClickListener(this);
                locateTo();
            }
        } catch (DbException e) {
            mClusterOverlay = new ClusterOverlaySports(aMap, items, dp2px(getContext(), 100), getContext());
            mClusterOverlay.setClusterRenderer(this);
            mClusterOverlay.setOnClusterClickListener(this);
            locateTo();
            e.printStackTrace();
            Log.d(TAG,e.toString());
        }
    }

    /**
     * 停止运动
     */
    public void Stop() {
        stopDaemonService();
        stopPlayMusicService();
        mJobManager.stopJobScheduler();
        Intent intent = new Intent(getActivity(), MainService.class);
        getActivity().stopService(intent);
        isStart = false;
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("tks", getActivity().MODE_PRIVATE).edit();
        if (drawTrace != null) {
            drawTrace.getRunningData().setEndTime(new Date().getTime());

            if (isStep == 1 && isStart) {
                if (drawTrace != null) {
                    runDistance.setText(String.format("%.2f", ((drawTrace.getRunningData().getDistance() + calculateStepLength(calculateSteps(false))) / 1000)));
                } else {
                    runDistance.setText(String.format("%.2f", (calculateStepLength(calculateSteps(false)) / 1000)));
                }
            } else {
                if (isStart) {
                    if (drawTrace != null) {
                        runDistance.setText(String.format("%.2f", (drawTrace.getRunningData().getDistance() / 1000)));
                    }
                }
            }
            drawTrace.draw();
            drawTrace.drawEnd();
        }
        if (locationClient != null && locationClient.getLastKnownLocation() != null) {
            editor.putString("Latitude", locationClient.getLastKnownLocation().getLatitude() + "");
            editor.putString("Longitude", locationClient.getLastKnownLocation().getLongitude() + "");
            editor.commit();
        }
    }

    /**
     * Moves the marker to the client's last known fix, moves the camera unless following is
     * paused, and passes a successful fix to the map's listener. It does nothing while there is no
     * client or no fix yet.
     */
    private void locateTo() {
        if (locationClient != null && locationClient.getLastKnownLocation() != null) {
            LatLng p = new LatLng(locationClient.getLastKnownLocation().getLatitude(), locationClient.getLastKnownLocation().getLongitude());
            marker.setPosition(p);
            if (canMoveCamera) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(p));
            }
            if (listener != null && locationClient.getLastKnownLocation().getErrorCode() == 0) {
                listener.onLocationChanged(locationClient.getLastKnownLocation());
            }
        }
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    //初始化定位
    private void initLocation() {
        if (null == locationClient) {
            locationClient = new AMapLocationClient(this.getActivity());
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为仅设备（GPS）定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            //设置是否需要显示地址信息，默认为需要
            locationOption.setNeedAddress(false);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            //设置定位间隔,单位毫秒,默认为2000ms
            locationOption.setOnceLocation(false);
            locationOption.setInterval(2000);
            // 启动定位
            locationClient.startLocation();

            alarmIntent = new Intent();
            alarmIntent.setAction("LOCATION");
            alarmPi = PendingIntent.getBroadcast(getActivity(), 0, alarmIntent, 0);
            // 获取闹钟服务
            alarm = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
            // 设定间隔1毫秒，定时唤起定位
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock
                    .elapsedRealtime()+2, 1, alarmPi);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("LOCATION");
            getActivity().registerReceiver(alarmReceiver, intentFilter);
        }
    }

    /**
     * 初始化点
     */
    private void initPosition() {
        SharedPreferences preferences = getActivity().getSharedPreferences("tks", getActivity().MODE_PRIVATE);

        LatLng p = new LatLng(Double.valueOf(preferences.getString("Latitude", "39.010081")), Double.valueOf(preferences.getString("Longitude", "117.710687")));
        Log.d(TAG, "latitude:" + p.latitude + ";longitude:" + p.longitude);

        marker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.userposition))
                .snippet("")
                .title("")
                .position(p)
                .zIndex(3));
        marker.setPeriod(12345);

        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(p, 18);
        aMap.moveCamera(cu);
        aMap.moveCamera(CameraUpdateFactory.newLatLng(p));

    }

    /**
     * 更新用时
     */
    public void updateRunningTime(int s) {
        Log.v(TAG, "updateRunningTime:seconds= " + s);
        int m = s / 60;
        int h = m / 60;
        m = m - 60 * h;
        s = s - 3600 * h - 60 * m;
        String timeLabel = String.format("%02d", h) + ":" + String.format("%02d", m) + ":" + String.format("%02d", s);
        runTime.setText(timeLabel);
    }

    /**
     * 更新GPS状态
     */
    public void updateGpsSignal(AMapLocation location) {
        Log.v(TAG, "updateGpsSignal");
        if (location != null && location.getLocationType() == 1) {
            lastGpsSignalState = location.getGpsAccuracyStatus();
            switch (location.getGpsAccuracyStatus()) {
                case -1:
                    if (runningTime != 0 && isStep == 1) {
                        signalText.setText("正在使用传感器记录");
                        signalLevel.setImageResource(R.mipmap.sport_icon_sensor);
                    } else {
                        signalText.setText("正在搜索GPS信号");
                        signalLevel.setImageResource(R.mipmap.sport_icon_gps03);
                    }
                    break;
                case 0:
                    if (runningTime != 0 && isStep == 1) {
                        signalText.setText("正在使用传感器记录");
                        signalLevel.setImageResource(R.mipmap.sport_icon_sensor);
                    } else {
                        signalText.setText("正在使用GPS记录");
                        signalLevel.setImageResource(R.mipmap.sport_icon_gps02);//一开始为0，但是 runingTime 为0
                    }
                    break;
                case 1:
                    signalText.setText("正在使用GPS记录");
                    signalLevel.setImageResource(R.mipmap.sport_icon_gps01);
                    calculateSteps(true);

                    break;
            }
        } else {
            if (runningTime != 0 && isStep == 1) {
                signalText.setText("正在使用传感器记录");
                signalLevel.setImageResource(R.mipmap.sport_icon_sensor);
            } else {
                signalLevel.setImageResource(R.mipmap.sport_icon_gps04);
                signalText.setText("正在搜索GPS信号");
            }

        }
        if (isStart && lastGpsSignalState == 1) {//如果运动开始了而且信号为1级
            locateTo();

            if (drawTrace == null) {
                drawTrace = new DrawTrace(aMap);
                drawTrace.getRunningData().setStartTime(new Date().getTime());
            }
            Log.v(TAG, "runningTime:" + runningTime);
            if (runningTime == 0) {
                Log.v(TAG, "timeHandler.postDelayed");
                timeHandler.post(timeRunnable);
            }

        }
    }

    /**
     * Returns the run's accumulated step count in step mode, or 0 in location mode or when
     * detached. While a segment is open during a run, it adds the sensor delta since the stored
     * baseline and moves the baseline forward, and does the same for time. For example, baseline
     * 1000, counter 1250 and stored 300 give 550. isReset closes the segment.
     */
    private int calculateSteps(Boolean isReset) {
        if (getActivity() == null)
            return 0;

        SharedPreferences prefsState = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
        Boolean stepStart = prefsState.getBoolean("stepStart", false);
        int stepStartCount = prefsState.getInt("stepStartCount", 0);
        int stepCount = prefsState.getInt("stepCount", 0);
        long stepStartTime = prefsState.getLong("stepStartTime", 0);
        long stepTime = prefsState.getLong("stepTime", 0);
        Log.d(TAG, "StepSensorPedometer stepStartCount：" + stepStartCount + " stepCount：" + stepCount);
        if (isStep == 1) {
            if (isStart && stepStart) {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE).edit();

                if (isReset)
                    editor.putBoolean("stepStart", false);
                int nowCount = stepSensorPedometer.getCount();
                int newCount = nowCount - stepStartCount;
                if (newCount > 0) {
                    editor.putInt("stepCount", stepCount + newCount);
                    editor.putInt("stepStartCount", nowCount);
                }
                long nowTime = System.currentTimeMillis();
                long newTime = nowTime - stepStartTime;
                // Requiring newTime < nowTime skips the case where no start time was stored (0).
                // Otherwise the whole clock value would be added as step time.
                if (newTime > 0 && newTime < nowTime) {
                    editor.putLong("stepTime", stepTime + newTime);
                    editor.putLong("stepStartTime", nowTime);
                }
                editor.commit();
                Log.d(TAG, "StepSensorPedometer newCount：" + newCount + " nowCount：" + nowCount + "newTime：" + newTime + " nowTime：" + nowTime);
                if (newCount > 0)
                    stepCount += newCount;
            }
            return stepCount;
        } else {
            return 0;
        }
    }

    /**
     * The total milliseconds spent in closed or updated step segments, as accumulated by
     * calculateSteps.
     */
    private long getStepTime() {
        SharedPreferences prefsState = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
        long stepTime = prefsState.getLong("stepTime", 0);
        return stepTime;
    }


    /**
     * 0.4 m per step up to 10 000 steps, then 0.1 m for each step beyond. So 5000 steps give 2000
     * m, and 12 000 steps give 4000 + 200 = 4200 m.
     */
    private double calculateStepLength(int totalSteps) {
        if (totalSteps < 10000)
            return totalSteps * 0.4;
        else
            return 4000 + (totalSteps - 10000) * 0.1;
    }

    /**
     * Looks for data left by a run that was not submitted, and returns true when a recovery flow
     * was started. With more than five points from the current user and more than 100 m, it draws
     * the trace and, if online, takes a screenshot with isCache 1. Otherwise a qualifying
     * step-only record opens a save dialog, and anything too short or offline is cleared.
     */
    public Boolean checkLast() {
        try {
            List<TracePoint> points = DatabaseHelper.getInstance().getDb().findAll(Selector.from(TracePoint.class).orderBy("time"));
            if (points != null && points.size() > 5) {
                // Points that belong to a different user are left in place, and the method returns
                // false without clearing them.
                if (points.get(0).getUserId() != null && points.get(0).getUserId().length() > 0 && !points.get(0).getUserId().equals(MyApplication.getUserInfo().getUser_Id()))
                    return false;
                traceInfo = new TraceInfo();
                traceInfo.setPoints(points);
                traceInfo.calculateDistanceByPoints();
                if (traceInfo.getRealDistance() + calculateStepLength(calculateSteps(true)) <= 100)
                    return false;
                if (GPSUtils.isNetworkAvailable(getActivity(), true)) {
                    canMoveCamera = false;
                    aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChangeFinish(CameraPosition cameraPosition) {
                            marker.hideInfoWindow();
                            marker.setVisible(false);
                            SportsFragment.this.isCache = 1;
                            aMap.getMapScreenShot(new getMapScreenShotListener());
                        }

                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {

                        }
                    });
                    traceInfo.draw(aMap, getContext());
                }
                return true;
            } else {
                // A step-only leftover needs step mode, more than 100 m, more than 66 000 ms and
                // network. If any of these fails, all local data is cleared.
                if (isStep != 1 || !(calculateStepLength(calculateSteps(true)) > 100) || getStepTime() <= (60 * 1000 + 6000)
                        || !GPSUtils.isNetworkAvailable(getActivity(), true)) {
                    clearLocalCache();
                    return false;
                }
                SharedPreferences prefsState = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
                final long finalStartTime = prefsState.getLong("stepBeginTime", 0);
                final long finalEndTime = prefsState.getLong("stepStartTime", 0);

                //没有行动
                SaveTraceDialog saveTraceDialog = new SaveTraceDialog(getActivity(), R.style.dialog);
                saveTraceDialog.setCancelable(false);
                saveTraceDialog.setTitle("提交上次运动记录");
                double speed = 3600 * calculateStepLength(calculateSteps(true)) / getStepTime();
                saveTraceDialog.setTime(TimeUtils.msFormat("" + getStepTime()));
                saveTraceDialog.setDistance(String.format("%.2f", calculateStepLength(calculateSteps(true)) / 1000) + " km");
                saveTraceDialog.setSpeed(String.format("%.2f", speed) + " km/h");
                saveTraceDialog.setTotalTime(TimeUtils.msFormat("" + getStepTime()));
                saveTraceDialog.setTotalDistance(String.format("%.2f", calculateStepLength(calculateSteps(true)) / 1000) + " km");
                saveTraceDialog.setTotalSpeed(String.format("%.2f", speed) + " km/h");

                final int isPublic[] = new int[1];
                final String[] trendsCotent = new String[1];
                saveTraceDialog.setOnOkClickListner(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!DoubleClickUtils.isNotFastClick()) {

                            Toast.makeText(getActivity(), "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        trendsCotent[0] = "";
                        if (saveTraceDialog.getTrendsEidt() != null)
                            trendsCotent[0] = saveTraceDialog.getTrendsEidt().getText().toString();
                        if (saveTraceDialog.isRight()) {
                            isPublic[0] = 0;
                            trendsCotent[0] = "";
                        } else {
                            isPublic[0] = 1;
                        }

                        // No trace is passed, so only step distance, time and count are submitted.
                        // The start and end times come from the stored step segment keys.
                        requestCommitSportsRecord(trendsCotent[0], 1, finalStartTime, finalEndTime, "", isPublic[0], null);
                        saveTraceDialog.dismiss();
                    }
                });
                saveTraceDialog.setOnCancelClickListner(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 创建退出对话框
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("提示").setCancelable(true).setMessage("放弃提交后运动数据无法找回，是否放弃？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int i) {
                                        clearLocalCache();
                                        saveTraceDialog.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.cancel();
                                        saveTraceDialog.show();
                                    }
                                });
                        builder.create().show();
                    }
                });
                if (GPSUtils.isNetworkAvailable(getActivity(), true)) {
                    saveTraceDialog.show();
                }
                return true;

            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts foreground services and jobs, plays the start sound and assigns a new record id. The
     * local cache must be cleared before any point is saved, so the new run starts empty. isStart
     * is set only after startTime, and locateTo then shows the current fix.
     */
    public void startRun() {
        canMoveCamera = true;
        startDaemonService();
        startPlayMusicService();
        mJobManager.startJobScheduler();
        //显示gps
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_left);
        animation.setDuration(1000);
        gpsLayout.startAnimation(animation);
        gpsLayout.setVisibility(View.VISIBLE);

        streamId = sp.play(startMusic, volume, volume, 1, 0, 1.0f);

        String uuid = UUID.randomUUID().toString();
        MyApplication.setRecordId(uuid);
        Log.e(TAG,"uuid:"+uuid);
        clearLocalCache();

        //服务
        Intent intent = new Intent(getActivity(), MainService.class);
        getActivity().startService(intent);

        startTime = System.currentTimeMillis();

        if (lastGpsSignalState != 1) {//信号太差
            Toast.makeText(getActivity(), "亲，GPS信号太差，请前往空旷位置试试！", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "信号太差，当前信号为：" + lastGpsSignalState);
        }
        isStart = true;
        locateTo();
        runStart.setVisibility(View.GONE);
        runDistance.setText("0.00");
        runTime.setText("00:00:00");
        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.star_anim);
        animation2.setDuration(800);
        runInfo.startAnimation(animation2);
        runInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the screen to idle. aMap.clear also removes the user marker, so initPosition has to
     * add it again. Setting runningTime to 0 allows the next run's timer to be posted.
     */
    public void stopClose() {
        isStart = false;
        aMap.clear();
        initPosition();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.out_from_left);
        animation.setDuration(1000);
        gpsLayout.startAnimation(animation);
        gpsLayout.setVisibility(View.GONE);

        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.stop_anim);
        animation2.setDuration(1000);
        runInfo.startAnimation(animation2);
        runInfo.setVisibility(View.GONE);

        Animation animation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.star_anim);
        animation3.setDuration(1000);
        runStart.startAnimation(animation3);
        runStart.setVisibility(View.VISIBLE);
        runningTime = 0;
    }

    /**
     * 停止播放音乐
     */
    private void stopPlayMusicService() {
        Intent intent = new Intent(getActivity(), PlayerMusicService.class);
        getActivity().stopService(intent);
    }

    /**
     * 启动播放音乐
     */

    private void startPlayMusicService() {
        Intent intent = new Intent(getActivity(), PlayerMusicService.class);
        getActivity().startService(intent);
    }

    private void startDaemonService() {
        Intent intent = new Intent(getActivity(), DaemonService.class);
        getActivity().startService(intent);
    }

    private void stopDaemonService() {
        Intent intent = new Intent(getActivity(), DaemonService.class);
        getActivity().stopService(intent);
    }


    /**
     * Submits one record as a multipart request. The last point is marked map type 1 and the
     * screen is reset before sending. It sends distances in km with five decimals, times in ms,
     * the point string, step values in step mode, and any photo files still stored locally. On
     * success it clears the cache, refreshes the user and opens the record details when the trace
     * had real distance.
     */
    private void requestCommitSportsRecord(String trendsCotent, int isCache, long startTime, long endTime, String CompanyName, int is_Public, TraceInfo mtrackInfo) {

        TracePoint last = null;
        if (mtrackInfo != null && mtrackInfo.getPoints() != null && mtrackInfo.getPoints().size() > 0) {
            last = mtrackInfo.getPoints().get(mtrackInfo.getPoints().size() - 1);
        }

        if (last != null) {
            last.setMapType(1);
        }
        // 提交运动记录

        progress.show();
        stopClose();

        //运动记录详情提交
        Map<String, String> multipartParams = new HashMap<>();
        multipartParams.put("Token", MyApplication.getToken());
        multipartParams.put("UserId", MyApplication.getUserInfo().getUser_Id());
        // 运动时间
        multipartParams.put("Run_Date", MyDate.getNow());
        //地图类型
        multipartParams.put("Map_Type", "1");

        multipartParams.put("Start_Time", TimeUtils.toTime(startTime + ""));
        multipartParams.put("End_Time", TimeUtils.toTime(endTime + ""));
        multipartParams.put("Is_Legal", "1");

        long argTime = endTime - startTime;
        // The same capping as afterMapScreenShot, with trace values counted as 0 when no trace is
        // passed, as happens for a step-only recovery.
        long realTime = (mtrackInfo != null ? mtrackInfo.getRealRunTime() : 0) + getStepTime();
        long time = (mtrackInfo != null ? mtrackInfo.getRunningTime() : 0) + getStepTime();
        if (argTime == time) {
            argTime = time;
        }
        if (argTime < realTime) {
            realTime = argTime;
        }
        double distance = (mtrackInfo != null ? mtrackInfo.getRealDistance() : 0) + calculateStepLength(calculateSteps(true));
        double totalDistance = (mtrackInfo != null ? mtrackInfo.getDistance() : 0) + calculateStepLength(calculateSteps(true));
        if (distance > totalDistance) {
            distance = totalDistance;
        }

        multipartParams.put("Run_Distance", String.format("%.5f", (totalDistance / 1000)));
        multipartParams.put("Real_Distance", String.format("%.5f", (distance / 1000)));
        multipartParams.put("Run_Time", argTime + "");
        multipartParams.put("Real_Time", realTime + "");
        if (mtrackInfo != null && mtrackInfo.getPoints().size() > 0) {
            multipartParams.put("Run_Data", mtrackInfo.getPointString());
        } else {
            multipartParams.put("Run_Data", "");
        }
        multipartParams.put("Is_Public", is_Public + "");
        multipartParams.put("Last_Location", last == null ? "" : last.lastToString());
        if (isStep == 1) {
            multipartParams.put("Step_Count", calculateSteps(true) + "");
            multipartParams.put("Step_Distance", String.format("%.5f", (calculateStepLength(calculateSteps(true)) * 0.001)));
            multipartParams.put("Step_Time", getStepTime() + "");
        } else {
            multipartParams.put("Step_Count", "0");
            multipartParams.put("Step_Distance", "0");
            multipartParams.put("Step_Time", "0");
        }

        List<TrendsImage> images = new ArrayList<>();
        List<File> files = new ArrayList<>();
        try {
            images.clear();
            images.addAll(DatabaseHelper.getInstance().getDb().findAll(Selector.from(TrendsImage.class).orderBy("CREATE_DATE")));
            if (images.size() > 0) {
                for (int j = 0; j < images.size(); j++) {
                    // asyncUploadImage replaces PHOTO_PATH with the server path after a successful
                    // upload. Only images whose paths lack the server folder are attached as
                    // files, and the rest travel only in the Trends_Photo list.
                    if (!images.get(j).getPHOTO_PATH().contains("/TrendsPhoto/")) { //如果返回的图片路径包含此路径，表明此照片不是本地照片
                        File f = new File(images.get(j).getPHOTO_PATH());
                        files.add(f);
                    }
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
            Log.d(TAG,e.toString());
        }
        multipartParams.put("Trends_Photo", getTrendsPhotoString(images));
        multipartParams.put("Trends_Content", trendsCotent);

        // A copy without the token is used for logging, so the token is not written to the log.
        Map<String, String> logParams = new HashMap<>(multipartParams);
        logParams.remove("Token");
        Log.d(TAG, "getParams" + logParams.toString());
        MultipartRequest multipartRequest = new MultipartRequest("http://api.sportsapp.example:8090/" + "/api/Record/AsyncSubmitTrendsRecord",
                new BaseErrorListener(progress, getContext()),
                new BaseResponseListener(getContext(), progress) {
                    @Override
                    public void onSucceedResponse(String response) {
                        Log.d(TAG, "requestCommitSportsRecord:response=" + response.toString());
                        BaseResponse<String> baseResponse = new BaseResponse<>();
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseResponse<String>>() {
                        }.getType();
                        baseResponse = gson.fromJson(response, type);
                        if (baseResponse.getMessage() != null && baseResponse.getMessage().length() > 0) {
                            Toast.makeText(getActivity(), baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        clearLocalCache();
                        progress.dismiss();
                        requestUserInfor(MyApplication.getUserInfo().getUser_Id(), getActivity());
                        if (mtrackInfo != null && mtrackInfo.getRealDistance() != 0) {//跳转显示当前运动记录
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("RecordId", baseResponse.getData());
                            bundle.putSerializable("userInfo", MyApplication.getUserInfo());
                            bundle.putBoolean("isMe", true);
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(), SportsRecordDetailsActivity.class);
                            startActivity(intent);
                        }
                    }
                }, "fileData[]", files, multipartParams);
        // A 500 000 ms timeout with no retries, so a slow upload is not sent twice.
        RetryPolicy policy = new DefaultRetryPolicy(500000, 0, 0.0f);
        multipartRequest.setRetryPolicy(policy);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(multipartRequest, "requestCommitSportsTrendsRecord");
    }

    /**
     * Fetches the user profile and stores it app-wide. It writes a login summary under
     * "loginUserInfor" and the full profile under "UserInfor"; onStart and changeMode read these.
     * The birthday's midnight time part is removed, and the header text and avatar are refreshed.
     * The logged URL is cut before the token.
     */
    private void requestUserInfor(String userId, Context context) {
        String url = "http://api.sportsapp.example:8090/" + "/api/UserInfo/GetUserInfo?UserId=" + userId + "&Token=" + MyApplication.getToken();
        Log.d(TAG, "url:" + url.substring(0, url.indexOf("&Token=")));
        StringRequest stringRequest = new StringRequest(
                url,
                new BaseResponseListener(getContext()) {
                    @Override
                    public void onSucceedResponse(String response) {
                        Log.d(TAG, response.toString());
                        BaseResponse<UserInfo> baseResponse = new BaseResponse<>();
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseResponse<UserInfo>>() {
                        }.getType();
                        baseResponse = gson.fromJson(response, type);

                        MyApplication.setUserInfo(baseResponse.getData());
                        MyApplication.getUserInfo().setBirthday(baseResponse.getData().getBirthday().replace("00:00:00", ""));
                        Gson userGson = new Gson();
                        LogInUserInfo userinfo = new LogInUserInfo();
                        userinfo.setCompanyName(baseResponse.getData().getCompany_Name());
                        userinfo.setCompanyId(baseResponse.getData().getCompany_Id());
                        userinfo.setDepartmentId(baseResponse.getData().getDepartment_Id());
                        userinfo.setDepartmentName(baseResponse.getData().getDepartment_Name());
                        userinfo.setUserId(baseResponse.getData().getUser_Id());
                        userinfo.setUsername(baseResponse.getData().getUser_Name());
                        String userInfo = gson.toJson(userinfo);
                        SharedPreferences prefs = context.getSharedPreferences("tks", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("loginUserInfor", userInfo);
                        UserInfo data = baseResponse.getData();
                        data.setBirthday(baseResponse.getData().getBirthday().replace("00:00:00", ""));
                        edit.putString("UserInfor", userGson.toJson(data));
                        edit.commit();
                        todayDistance.setText(baseResponse.getData().getUser_Name() + "，今日健走 " + String.format("%.2f", Float.parseFloat(baseResponse.getData().getToady_Distance() == null ? "0" : baseResponse.getData().getToady_Distance())) + " km");
                        if (getActivity() == null)
                            return;
                        // The avatar is downloaded only with storage permission. Otherwise, or
                        // when no image is set, a default picture is chosen from the sex field,
                        // with "0" giving the male icon.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            if (baseResponse.getData().getHead_Img() != null && baseResponse.getData().getHead_Img().length() > 0) {
                                ImageManager.getSingleTon(getContext()).getUserPic(0, StringUtils.toSlash(baseResponse.getData().getHead_Img()), new ImageManager.getBitmapCallback() {
                                    @Override
                                    public void bitmapGot(int i, String file, Bitmap bitmap) {
                                        myImage.setImageBitmap(bitmap);
                                    }
                                });
                            } else if (baseResponse.getData().getSex().equals("0")) {
                                myImage.setImageResource(R.mipmap.user_man84);
                            } else {
                                myImage.setImageResource(R.mipmap.user_woman84);
                            }
                        } else {
                            if (baseResponse.getData().getSex().equals("0")) {
                                myImage.setImageResource(R.mipmap.user_man84);
                            } else {
                                myImage.setImageResource(R.mipmap.user_woman84);
                            }
                        }

                    }
                },
                new BaseErrorListener(getActivity()));

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest,
                "requestUserInfor_sport");
    }

    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Wraps the images in square brackets, inserting each element's toString output verbatim and
     * separating them with commas. A null or empty list gives "[]".
     */
    public static String getTrendsPhotoString(List<TrendsImage> updateRecordPoints) {
        if (updateRecordPoints == null || updateRecordPoints.size() == 0)
            return "[]";
        StringBuilder result = new StringBuilder();
        result.append("[");
        boolean isFirstItem = true;
        for (TrendsImage recordPoint : updateRecordPoints) {
            if (!isFirstItem) {
                result.append(",");

            } else {
                isFirstItem = false;
            }
            result.append(recordPoint.toString());
        }
        result.append("]");
        return result.toString();
    }


    //清除本地缓存
    private void clearLocalCache() {
        try {
            DatabaseHelper.getInstance().getDb().deleteAll(TracePoint.class);
            DatabaseHelper.getInstance().getDb().deleteAll(TrendsImage.class);
            String path = Environment.getExternalStorageDirectory().getPath() + "/TKS/";
            FileUtil.clear(new File(path));
            isPicture = false;
            trendsImage = null;
            pictureIndex = 0;
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("tks", getActivity().MODE_PRIVATE).edit();
            editor.putBoolean("stepStart", false);
            editor.putLong("stepBeginTime", 0);
            editor.putInt("stepStartCount", 0);
            editor.putInt("stepCount", 0);
            editor.putLong("stepStartTime", 0);
            editor.putLong("stepTime", 0);
            editor.putString("uuid","");
            editor.commit();
            //清除图标
            drawTrace=null;
            aMap.clear();
            initPosition();
        } catch (DbException e) {
            e.printStackTrace();
            Log.e(TAG,e.toString());
        }

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dp2px(Context context, float dpValue) {
        // 获取当前手机的像素密度（1个dp对应几个px）
        float scale = context.getResources().getDisplayMetrics().density;
        // Multiplies by the display density and adds 0.5 before truncating, so 100 dp at density
        // 2.625 gives 263 px.
        return (int) (dpValue * scale + 0.5f); // 四舍五入取整
    }

    //异步上传图片
    private void asyncUploadImage(TrendsImage trendsImage) {

        Map<String, String> multipartParams = new HashMap<>();
        multipartParams.put("Token", MyApplication.getToken());
        multipartParams.put("UserId", MyApplication.getUserInfo().getUser_Id());
        //地图类型
        multipartParams.put("Map_Type", "1");

        List<TrendsImage> images = new ArrayList<>();
        List<File> files = new ArrayList<>();
        images.add(trendsImage);
        files.add(new File(trendsImage.getPHOTO_PATH()));
        multipartParams.put("Trends_Photo", getTrendsPhotoString(images));

        Map<String, String> logParams = new HashMap<>(multipartParams);
        logParams.remove("Token");
        Log.d(TAG, "getParams" + logParams.toString());
        MultipartRequest multipartRequest = new MultipartRequest("http://api.sportsapp.example:8090/" + "/api/Record/AsyncUploadImage",
                new BaseErrorListener(getContext()),
                new BaseResponseListener(getContext()) {
                    @Override
                    public void onSucceedResponse(String response) {
                        Log.d(TAG, "asyncUploadImage:response=" + response.toString());
                        BaseResponse<TrendsFile> baseResponse = new BaseResponse<>();
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseResponse<TrendsFile>>() {
                        }.getType();
                        baseResponse = gson.fromJson(response, type);
                        if (baseResponse != null && baseResponse.getData() != null) {
                            trendsImage.setPHOTO_PATH(baseResponse.getData().getPhoto_Path());
                            try {
                                DatabaseHelper.getInstance().getDb().update(trendsImage);
                            } catch (DbException e) {
                                Log.e(TAG,"response:e="+e.toString());
                                e.printStackTrace();
                            }
                        }
                    }
                }, "fileData", files, multipartParams);
        RetryPolicy policy = new DefaultRetryPolicy(500000, 0, 0.0f);
        multipartRequest.setRetryPolicy(policy);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(multipartRequest, "asyncUploadImage");
    }

    //删除上传图片
    private void deleteUploadImage(final String Photo_Id) {
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "http://api.sportsapp.example:8090/" + "/api/Record/DeleteUploadImage",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "deleteUploadImage:response=" + response.toString());


                    }

                },
                new BaseErrorListener(getContext())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("UserId", MyApplication.getUserInfo().getUser_Id());
                map.put("Photo_Id", Photo_Id);
                map.put("Token", MyApplication.getToken());
                return map;
            }
        };
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest, "deleteUploadImage" + Photo_Id);
    }

    /**
     * Called when the map screenshot is ready. The camera listener is removed first so later
     * camera moves do not trigger another screenshot. The image is encoded at quality 90, or
     * re-encoded at 20*1024*1000/size when over 200 KB (512000 bytes gives 40). It then replaces
     * any earlier type 0 screenshot row and continues to afterMapScreenShot only if encoding
     * succeeded.
     */
    private class getMapScreenShotListener implements AMap.OnMapScreenShotListener {
        @Override
        public void onMapScreenShot(Bitmap bitmap) {
            aMap.setOnCameraChangeListener(null);
            marker.setVisible(true);
            if (bitmap == null) {
                return;
            }
            try {
                String path = Environment.getExternalStorageDirectory().getPath() + "/TKS/";
                File destDir = new File(path);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                String fileName = StringUtils.getImageName();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                int defultSize = baos.toByteArray().length;
                if (defultSize / 1024 > 200) {
                    baos.reset();
                    result = bitmap.compress(Bitmap.CompressFormat.JPEG, 20 * 1024 * 1000 / defultSize, baos);
                }

                File photoFile = new File(path, fileName + ".jpg");
                FileOutputStream fos = new FileOutputStream(photoFile);
                baos.writeTo(fos);
                fos.close();
                bitmap.recycle();

                if (result) {
                    List<TrendsImage> trendsImages = DatabaseHelper.getInstance().getDb().findAll(Selector.from(TrendsImage.class).where("PHOTO_TYPE", "=", 0).orderBy("CREATE_DATE"));
                    if (trendsImages != null && trendsImages.size() > 0)
                        DatabaseHelper.getInstance().getDb().deleteAll(trendsImages);
                    Log.d(TAG,"截屏成功或地图渲染完成，截屏无网格");
                    TrendsImage trendsImage = new TrendsImage();
                    trendsImage.setPHOTO_ID("SLT" + SysUtils.getDeviceId(getContext()) + StringUtils.getImageNameMS());
                    trendsImage.setPHOTO_TYPE(0);
                    trendsImage.setCREATE_DATE(MyDate.getDateEN());
                    trendsImage.setCREATE_USER_ID(MyApplication.getUserInfo().getUser_Id());
                    trendsImage.setCREATE_USER_NAME(MyApplication.getUserInfo().getUser_Name());
                    trendsImage.setPHOTO_NAME(fileName + ".jpg");
                    trendsImage.setPHOTO_PATH(photoFile.getPath());
                    trendsImage.setPHOTO_SUFFIX(".jpg");
                    DatabaseHelper.getInstance().getDb().saveOrUpdate(trendsImage);
                    afterMapScreenShot();
                } else {
                    Log.e(TAG,"截屏失败或地图未渲染完成，截屏有网格");
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e(TAG,e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG,e.toString());
            } catch (DbException e) {
                e.printStackTrace();
                Log.e(TAG,e.toString());
            }
        }

        @Override
        public void onMapScreenShot(Bitmap bitmap, int i) {

        }
    }
}
