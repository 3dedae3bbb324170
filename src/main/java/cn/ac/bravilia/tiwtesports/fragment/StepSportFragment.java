/*
 * Runs a step-counting workout screen. The start button stores the step sensor's current count as
 * a baseline in the "tks" preferences and starts a one-second timer. Each tick is handled on the
 * main thread: it advances the elapsed seconds, adds new sensor steps to the running total and
 * converts steps to metres. The stop button checks the workout against minimum steps, distance and
 * time; a long enough workout opens a save dialog that posts the record to the server, and a short
 * one can only be discarded. Each time the fragment starts, the user profile is fetched and cached
 * in the same preferences, the cached copy fills the greeting and avatar, and start, stop and
 * warning sounds are loaded for a stored voice choice. The timer path and the submit path share
 * instance fields, so the counters must stay frozen between stopping and submitting.
 */
package cn.ac.bravilia.tiwtesports.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.activity.LoginActivity;
import cn.ac.bravilia.tiwtesports.activity.MainActivity;
import cn.ac.bravilia.tiwtesports.map.model.TraceInfo;
import cn.ac.bravilia.tiwtesports.map.step.StepSensorPedometer;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.model.LogInUserInfo;
import cn.ac.bravilia.tiwtesports.model.UserInfo;
import cn.ac.bravilia.tiwtesports.util.DoubleClickUtils;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.MyDate;
import cn.ac.bravilia.tiwtesports.util.StringUtils;
import cn.ac.bravilia.tiwtesports.util.TimeUtils;
import cn.ac.bravilia.tiwtesports.util.view.SaveTraceDialog;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * The fragment is its own click listener; onClick dispatches by view id for the three buttons
 * registered in initView.
 */
public class StepSportFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "RussiaSportsFragment";
    private View view;
    private RoundedImageView myImage;
    private TextView todayDistance,mysteps,runtime,rundistance;
    private ImageButton runStartBtn;
    private ImageButton runStopBtn;
    private ImageButton switchBtn;
    private Timer timer;
    /**
     * Static, so the flag is shared by every instance of this class. It is true from the start
     * press until stopStep or resetParams clears it, and while it is true the mode switch is
     * refused.
     */
    public static boolean isStep = false;
    private ProgressDialog progress;
    private PromptDialog dialog;
    private long startTime;
    private long endTime;
    /**
     * Workout distance in metres, recomputed from mystep by calculateStepLength on every tick and
     * submitted in kilometres.
     */
    private double distance = 0;
    private int runningTime = 0;//每秒加1，并更新界面时间显示
    /**
     * Steps counted in the current workout, built up from sensor differences in calculateSteps
     * rather than read from the sensor directly.
     */
    private int mystep = 0;
    private boolean startRun = false;
    private StepSensorPedometer stepSensorPedometer;
    private SaveTraceDialog saveTraceDialog;
    private SoundPool sp;//声音池
    private int startMusic,stopMusic,shortMusic;//定义三个流的ID
    private int streamId;
    /**
     * SoundPool playback volume from 0.0 to 1.0: the system stream's current volume divided by its
     * maximum, or 0 when the stored voice choice is 0.
     */
    private float volume;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == 1 is the only message kind, sent once per second by timerTask. Example: a
            // tick that moves runningTime to 90 with 300 counted steps shows 00:01:30, 300 and
            // 0.12 (120 m).
            if(msg.what == 1){
                runningTime++;
                updateRunningTime(runningTime);
                mystep=calculateSteps();
                mysteps.setText(""+mystep);
                distance=calculateStepLength(mystep);
                rundistance.setText(String.format("%.2f",distance/1000.0));
            }
        }};
    /**
     * One TimerTask instance is reused across workouts; startRun resets its internal state before
     * scheduling it again.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);//更新运动时间
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer is null before the first start and after stopStep.
        if (timer != null) {
            timer.cancel();
        }
        // Drops ticks already queued, so none of them updates views after the fragment is gone.
        handler.removeMessages(1);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Fetches fresh profile data asynchronously; the cached copy read below is shown in the
        // meantime and replaced when the response arrives.
        requestUserInfor(MyApplication.getUserInfo().getUser_Id(), getActivity());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
        // The cache is written by requestUserInfor; when it is absent, the greeting and avatar
        // keep their layout defaults until the server answers.
        if (sharedPreferences.getString("UserInfor", null) != null && sharedPreferences.getString("UserInfor", null).length() > 0) {
            Gson gson = new Gson();
            Type type1 = new TypeToken<UserInfo>() {
            }.getType();
            UserInfo userInfo = gson.fromJson(sharedPreferences.getString("UserInfor", null), type1);
            // A missing today distance is shown as 0.00 km; a stored "3.456" shows as 3.46 km.
            todayDistance.setText(userInfo.getUser_Name() + "，今日健走 " + String.format("%.2f", Float.parseFloat((userInfo.getToady_Distance() != null ? userInfo.getToady_Distance() : "0"))) + " km");
            if (userInfo.getHead_Img() != null && userInfo.getHead_Img().length() > 0) {
                ImageManager.getSingleTon(getContext()).getUserPic(0, StringUtils.toSlash(userInfo.getHead_Img()), new ImageManager.getBitmapCallback() {
                    @Override
                    public void bitmapGot(int resultCode, String url, Bitmap bitmap) {
                        myImage.setImageBitmap(bitmap);
                    }
                });
            } else if (userInfo.getSex().equals("0")) {
                myImage.setImageResource(R.mipmap.user_man84);
            } else {
                myImage.setImageResource(R.mipmap.user_woman84);
            }
        }
        AudioManager am = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        // 返回当前AudioManager对象的最大音量值
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        //返回当前AudioManager对象的音量值
        float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
        // The voice choice defaults to 3. Choice 0 mutes with volume 0 and loads no sounds.
        // Choices 1 to 4 pick a sound set and use the current-to-maximum system volume ratio, e.g.
        // 5 of 15 gives about 0.33. Other values change nothing.
        int voiceselect= sharedPreferences.getInt("voiceSelect",3);
        switch (voiceselect){
            case 0:
            {
                volume = 0.0f;
            }
            break;
            case 1:
            {
                volume = volumnCurrent/audioMaxVolumn;
                // 初始化声音
                startMusic =sp.load(getContext(), R.raw.start01, 1); // 1称之为优先级。流的优先级---优先级无效
                stopMusic =sp.load(getContext(), R.raw.stop01, 1); // 1称之为优先级。流的优先级---优先级无效
                shortMusic =sp.load(getContext(), R.raw.short01, 1); // 1称之为优先级。流的优先级--优先级无效
            }
            break;
            case 2:
            {
                volume = volumnCurrent/audioMaxVolumn;
                // 初始化声音
                startMusic =sp.load(getContext(), R.raw.start02, 1); // 1称之为优先级。流的优先级---优先级无效
                stopMusic =sp.load(getContext(), R.raw.stop02, 1); // 1称之为优先级。流的优先级---优先级无效
                shortMusic =sp.load(getContext(), R.raw.short02, 1); // 1称之为优先级。流的优先级--优先级无效
            }
            break;
            case 3:
            {
                volume = volumnCurrent/audioMaxVolumn;
                // 初始化声音
                startMusic =sp.load(getContext(), R.raw.start03, 1); // 1称之为优先级。流的优先级---优先级无效
                stopMusic =sp.load(getContext(), R.raw.stop03, 1); // 1称之为优先级。流的优先级---优先级无效
                shortMusic =sp.load(getContext(), R.raw.short03, 1); // 1称之为优先级。流的优先级--优先级无效
            }
            break;
            case 4:
            {
                volume = volumnCurrent/audioMaxVolumn;
                // 初始化声音
                startMusic =sp.load(getContext(), R.raw.start04, 1); // 1称之为优先级。流的优先级---优先级无效
                stopMusic =sp.load(getContext(), R.raw.stop04, 1); // 1称之为优先级。流的优先级---优先级无效
                shortMusic =sp.load(getContext(), R.raw.short04, 1); // 1称之为优先级。流的优先级--优先级无效
            }
            break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_russia_sport,container,false);
        dialog = new PromptDialog (getActivity());
        // The pool must exist before onStart, which loads the sounds into it. It allows up to 10
        // streams on the system stream, with source quality 5.
        sp=new SoundPool(10, AudioManager.STREAM_SYSTEM, 5); // 第二个参数——流的类型
        AudioManager am = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        // 返回当前AudioManager对象的最大音量值
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        //返回当前AudioManager对象的音量值
        float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
        // Initial volume, used until onStart applies the stored voice choice.
        volume = volumnCurrent/audioMaxVolumn;
        initView();
        return view;
    }

    /**
     * Binds the widgets from the inflated layout; this must run after view is assigned in
     * onCreateView.
     */
    private void initView() {
        todayDistance = (TextView) view.findViewById(R.id.today_distance);
        myImage = (RoundedImageView) view.findViewById(R.id.my_image);
        mysteps = (TextView) view.findViewById(R.id.mysteps);
        runtime = (TextView) view.findViewById(R.id.runtime);
        rundistance = (TextView) view.findViewById(R.id.rundistance);
        runStartBtn = (ImageButton) view.findViewById(R.id.run_start_btn);
        runStopBtn = (ImageButton) view.findViewById(R.id.run_stop_btn);
        switchBtn = (ImageButton) view.findViewById(R.id.switch_mode_btn);

        //设置步数，距离字体
        Typeface fromAsset = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AkzidenzGrotesk-LightCond.otf");
        mysteps.setTypeface(fromAsset);
        Typeface fromAsset2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AkzidenzGrotesk-BoldCond.otf");
        runtime.setTypeface(fromAsset2);
        Typeface fromAsset3 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AkzidenzGrotesk-BoldCond.otf");
        rundistance.setTypeface(fromAsset3);

        // All three buttons route to this fragment's onClick.
        switchBtn.setOnClickListener(this);
        runStartBtn.setOnClickListener(this);
        runStopBtn.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached only when the device runs API 19 or later and has a step
        // counter sensor; otherwise stepSensorPedometer gets no sensor events.
        SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        //计步传感器监听器
       stepSensorPedometer = new StepSensorPedometer();
        // 计步传感器需要 API 19 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //计步传感器类型 Sensor.TYPE_STEP_COUNTER
            int stepSensorType = Sensor.TYPE_STEP_COUNTER;
            // 获得 Sensor.TYPE_STEP_COUNTER 类型的默认传感器
            Sensor detectorSensor = sensorManager.getDefaultSensor(stepSensorType);
            // 注册监听器（当传感器的值改变时会调用 onSensorChanged 方法）
            if (detectorSensor != null) {
                sensorManager.registerListener(stepSensorPedometer, detectorSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
        //开始显示提交数据的进度条
        progress = new ProgressDialog(getActivity());
        // Modal spinner shown while a record is submitted. It can't be cancelled by the user, so
        // it stays until requestCommitSportsRecord dismisses or cancels it.
        progress.setMessage("正在提交，请稍后。。。");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
    }


    private void changeMode(String sportMode){
        // Asks the server to change the account's sport mode, sending UserId, SportMode and Token
        // in the query string. It needs both the cached login JSON and a token in the "tks"
        // preferences; without them it only shows a re-login notice.
        SharedPreferences preferences = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
        String loginUserInfor = preferences.getString("loginUserInfor", "");
        String token = preferences.getString("token", "");
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(loginUserInfor) && !TextUtils.isEmpty(token)) {
            userInfo = JSON.parseObject(loginUserInfor, UserInfo.class);
        } else {
            dialog.showInfo("用户登录信息失效，请重新登录");
            return;
        }
        String changeSportModeUrl = "http://sports-api.example:8090/api/UserInfo/ChangeSportMode?UserId="+userInfo.getUser_Id()+"&SportMode="+sportMode+"&Token="+token;

        StringRequest changeSportMode = new StringRequest(Request.Method.GET, changeSportModeUrl, new BaseResponseListener(getActivity()) {
            @Override
            public void onSucceedResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String type = jsonObject.getString("ResultType");
                // Only ResultType "Success" triggers anything. On success the cached login is
                // removed so the next start requires logging in, push is stopped, and both this
                // activity and MainActivity.context are finished behind the new LoginActivity.
                if (type.equals("Success")) {
                    dialog.showInfo("运动模式修改完成，即将重新登录");
                    SharedPreferences preferences = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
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
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(changeSportMode, "switchSportMode");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_mode_btn: {
                // The switch is refused while a step workout is running, so the mode can't change
                // in the middle of counting.
                if(isStep){
                    dialog.showInfo("当前正在计步模式运动中，请结束运动后再试");
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("您确认将运动模式设置为地图模式");
                    //点击对话框以外的区域是否让对话框消失
                    builder.setCancelable(true);
                    //设置正面按钮
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "0" is the sport mode sent for the map mode named in the
                            // confirmation text.
                            changeMode("0");
                            dialog.dismiss();
                        }
                    });
                    //设置反面按钮
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // The dialog's buttons exist only after show(), so their text colour is set
                    // afterwards.
                    Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                    Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btnPositive.setTextColor(Color.BLACK);
                    btnNegative.setTextColor(Color.BLACK);
                }
            }
                break;
            case R.id.run_start_btn://开始运动
                // Marks the workout active and stamps its start time before startRun resets the
                // counters and starts the timer.
                isStep = true;
                startTime = System.currentTimeMillis();
                startRun();
                break;
            case R.id.run_stop_btn://停止运动
                // endTime is stamped now even if stopRun then rejects the workout or the user
                // backs out; this stamp is what a later submit sends.
                endTime = System.currentTimeMillis();
                stopRun();
                break;
        }
    }

    /**
     * Formats elapsed seconds as HH:MM:SS. Example: 3725 gives h=1, ss=125, m=2, s=5, shown as
     * 01:02:05. Hours are not capped, so 100 hours shows as 100:00:00.
     */
    public void updateRunningTime(int rt){
        Log.v(TAG,"updateRunningTime:seconds= "+ rt);
        int h = rt/3600;
        int ss = rt%3600;
        int m = ss/60;
        int s = ss%60;
        String psTime = String.format("%02d",h)+":"+String.format("%02d",m)+":"+String.format("%02d",s);
        runtime.setText(psTime);
    }
    //清空计数器和运动用时
    private void resetParams() {
        // Clears the display and counters, then stores the sensor's current count as the new
        // baseline, so calculateSteps ignores steps taken before the next start.
        mysteps.setText("0");
        runtime.setText("00:00:00");
        rundistance.setText("0.00");
        distance = 0;
        runningTime = 0;
        mystep = 0;
        isStep= false;
        SharedPreferences shf = getActivity().getSharedPreferences("tks",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shf.edit();
        editor.putInt("stepStartCount",stepSensorPedometer.getCount());
        editor.commit();
    }

    private void stopStep(){
        // Stops the tick timer and swaps the stop button for the start button with a slide-out
        // then slide-in animation. The counters keep their values, so a save dialog can still show
        // and submit them. timer must be non-null here, as it is after startRun.
        isStep=false;
        timerTask.cancel();
        timer.cancel();
        timer = null;
        YoYo.with(Techniques.SlideOutDown)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        runStartBtn.setVisibility(View.VISIBLE);
                        runStopBtn.setVisibility(View.GONE);
                        YoYo.with(Techniques.SlideInUp)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .duration(500)
                                .playOn(runStartBtn);
                    }
                })
                .duration(500)
                .playOn(runStopBtn);
    }
    private void stopRun() {
        // A workout qualifies only with at least 100 steps, 100 m and 60 s. At 0.4 m per step, 100
        // m needs 250 steps, so the distance test decides: 249 steps give 99.6 m and fail, while
        // 250 steps give exactly 100 m and pass.
        if(mystep>=100&&!(calculateStepLength(mystep)<100)&&runningTime>=60){//运动结束，显示对话框，提交数据等操作
            // The timer is stopped before the dialog opens, so the values shown and later
            // submitted stay fixed.
            stopStep();
            streamId=sp.play(stopMusic, volume, volume, 1, 0, 1);
            saveTraceDialog = new SaveTraceDialog(getActivity(), R.style.dialog);
            saveTraceDialog.setCancelable(false);
            double stepDistance = calculateStepLength(mystep);
            // Average speed in m/s, e.g. 1000 steps = 400 m over 300 s gives 1.33 m/s. runningTime
            // is at least 60 on this branch, so the divisor is never zero.
            double itemAverageSpeed = stepDistance/(runningTime);
            // msFormat takes milliseconds as a string, hence seconds times 1000.
            saveTraceDialog.setTotalTime(TimeUtils.msFormat("" + runningTime * 1000));
            saveTraceDialog.setTotalDistance(String.format("%.2f",calculateStepLength(mystep)/1000.0) + " km");
            saveTraceDialog.setTotalSpeed(String.format("%.2f",itemAverageSpeed) + " m/s");
            // Single-element arrays let the anonymous listener below write these values; address
            // is never changed from empty.
            final String[] address = {""};
            final int[] isPublic = new int[1];
            saveTraceDialog.setOnOkClickListner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A false result from isNotFastClick means a repeat tap came too soon; only a
                    // toast follows and no request is sent.
                    if (!DoubleClickUtils.isNotFastClick()) {
                        Toast.makeText(getActivity(), "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                    } else {//能够上传运动记录
                        String trendsContent = "";
                        if (saveTraceDialog.getTrendsEidt() != null) {
                            trendsContent = saveTraceDialog.getTrendsEidt().getText().toString();
                        }
                        // A private record gets visibility 0 and an empty text; a public one gets
                        // 1 and keeps the typed text.
                        if (saveTraceDialog.isRight()) {//仅自己可见
                            isPublic[0] = 0;
                            trendsContent="";//因为属性仅自己可见，所以在分享到动态的content就不需要写了
                        } else {//公开
                            isPublic[0] = 1;
                        }
                        // Submits with the start and end times stamped by the two button presses.
                        requestCommitSportsRecord(trendsContent, 0, startTime, endTime, address[0], isPublic[0], null);
                    }
                }
            });
            saveTraceDialog.setOnCancelClickListner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示")
                            .setCancelable(false)
                            .setMessage("放弃提交后运动数据无法找回，是否放弃？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Discarding clears the counters and advances the sensor
                                    // baseline; the timer was already stopped before the save
                                    // dialog opened.
                                    resetParams();
                                    saveTraceDialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Declining the discard brings the save dialog back, so the
                                    // record can still be submitted.
                                    saveTraceDialog.show();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            saveTraceDialog.show();
        }else{
            // Too short: the warning sound plays, and the timer keeps running unless the user
            // confirms; cancelling leaves the workout going.
            streamId=sp.play(shortMusic, volume, volume, 1, 0, 1);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示")
                    .setCancelable(true)
                    .setMessage("亲，您的运动距离过短，该数据不能提交，确定停止运动？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming stops the timer first, then clears the counters and
                            // baseline, so nothing is submitted.
                            stopStep();
                            resetParams();
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        }
    }

    private void startRun(){
        // Zeroes the step total, stores the sensor's current count as the baseline calculateSteps
        // measures from, swaps the buttons, plays the start sound, gives MyApplication a fresh
        // random record id and schedules the tick. runningTime is not zeroed here; it relies on
        // resetParams having run after the previous workout.
        mystep=0;
        getActivity().getSharedPreferences("tks",Context.MODE_PRIVATE).edit().putInt("stepStartCount",stepSensorPedometer.getCount()).commit();
        mysteps.setText(""+mystep);
        startRun = true;
        YoYo.with(Techniques.SlideOutDown)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        runStartBtn.setVisibility(View.GONE);
                        runStopBtn.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.SlideInUp)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .duration(500)
                                .playOn(runStopBtn);
                    }
                })
                .duration(500)
                .playOn(runStartBtn);
        streamId=sp.play(startMusic, volume, volume, 1, 0, 1);
        MyApplication.setRecordId(UUID.randomUUID().toString());
        // Timer(true) runs its thread as a daemon.
        timer = new Timer(true);
        // 重置 TimerTask 的内部状态，使已取消的任务可以再次调度
        try {
            // Timer.schedule throws for a task that was already scheduled or cancelled, and
            // stopStep cancels this same instance, so its private state field is set back to 0
            // first. A reflection failure is only printed.
            Field field = TimerTask.class.getDeclaredField("state");
            field.setAccessible(true);
            field.set(timerTask, 0);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The first tick comes after 1 s and then every 1 s. Each tick adds one second, so
        // runningTime counts delivered ticks rather than reading the clock.
        timer.schedule(timerTask, 1000, 1000);//每隔1000ms 修改一次界面运动时间显示
    }

    private double calculateStepLength(int step){
        // Converts steps to metres: 0.4 m per step below 10000 steps, and 4000 m plus 0.1 m for
        // each step beyond 10000. Examples: 5000 steps give 2000 m; 12000 steps give 4000 + 200 =
        // 4200 m. Both formulas give 4000 m at 10000 steps, so the distance never jumps.
        double stepLength = 0.0;
        if(step<10000){
            stepLength = 0.4*step;
        }else{
            stepLength = 4000.0+0.1*(step-10000);
        }
        return stepLength;
    }
    private void requestUserInfor(String user_id, final Context context) {
        // Fetches the user's profile by id and app token. On success it replaces MyApplication's
        // user info, stores a trimmed LogInUserInfo as "loginUserInfor" (read by changeMode) and
        // the full profile as "UserInfor" (read by onStart), then refreshes the greeting and
        // avatar the same way onStart does.
        String url = "http://sports-api.example:8090/" + "/api/UserInfo/GetUserInfo?UserId=" + user_id + "&Token=" + MyApplication.getToken();
        Log.d(TAG, "url:" + url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new BaseResponseListener(getContext()) {
            @Override
            public void onSucceedResponse(String response) {
                Log.d(TAG, response.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<BaseResponse<UserInfo>>() {
                }.getType();
                BaseResponse<UserInfo> userInfoBaseResponse = gson.fromJson(response, type);
                MyApplication.setUserInfo(userInfoBaseResponse.getData());
                // Cuts the "00:00:00" time part from the birthday text, leaving the date part and
                // whatever separator preceded the time.
                MyApplication.getUserInfo().setBirthday(userInfoBaseResponse.getData().getBirthday().replace("00:00:00", ""));

                LogInUserInfo logInUserInfo = new LogInUserInfo();
                logInUserInfo.setCompanyName(userInfoBaseResponse.getData().getCompany_Name());
                logInUserInfo.setCompanyId(userInfoBaseResponse.getData().getCompany_Id());
                logInUserInfo.setDepartmentId(userInfoBaseResponse.getData().getDepartment_Id());
                logInUserInfo.setDepartmentName(userInfoBaseResponse.getData().getDepartment_Name());
                logInUserInfo.setUserId(userInfoBaseResponse.getData().getUser_Id());
                logInUserInfo.setUsername(userInfoBaseResponse.getData().getUser_Name());
                String loginUserJsonStr = gson.toJson(logInUserInfo);
                SharedPreferences shf = context.getSharedPreferences("tks", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shf.edit();
                editor.putString("loginUserInfor", loginUserJsonStr);
                UserInfo perfectUserInfo = userInfoBaseResponse.getData();
                perfectUserInfo.setBirthday(userInfoBaseResponse.getData().getBirthday().replace("00:00:00", ""));
                String userInforJsonStr = gson.toJson(perfectUserInfo);
                editor.putString("UserInfor", userInforJsonStr);
                // commit writes synchronously, so the cache is in place before the views below are
                // refreshed.
                editor.commit();

                todayDistance.setText(userInfoBaseResponse.getData().getUser_Name() + "，今日健走 " + String.format("%.2f", Float.parseFloat((userInfoBaseResponse.getData().getToady_Distance() != null ? userInfoBaseResponse.getData().getToady_Distance() : "0"))) + " km");
                if (userInfoBaseResponse.getData().getHead_Img() != null && userInfoBaseResponse.getData().getHead_Img().length() > 0) {
                    ImageManager.getSingleTon(getContext()).getUserPic(0, StringUtils.toSlash(userInfoBaseResponse.getData().getHead_Img()), new ImageManager.getBitmapCallback() {
                        @Override
                        public void bitmapGot(int resultCode, String url, Bitmap bitmap) {
                            myImage.setImageBitmap(bitmap);
                        }
                    });
                } else if (userInfoBaseResponse.getData().getSex().equals("0")) {
                    myImage.setImageResource(R.mipmap.user_man84);
                } else {
                    myImage.setImageResource(R.mipmap.user_woman84);
                }
              }
        }, new BaseErrorListener(getActivity()));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest, "requestUserInfor_sport");

    }

    private int calculateSteps(){
        // Adds the sensor steps taken since the stored baseline to mystep and moves the baseline
        // to the current count. Example: baseline 1200 and sensor 1235 add 35 and store 1235; a
        // next tick with the sensor still at 1235 adds nothing. A difference of zero or less adds
        // nothing and leaves the baseline unchanged. With no stored baseline the current count is
        // used, giving a difference of 0.
        SharedPreferences shf = getActivity().getSharedPreferences("tks",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shf.edit();
        int stepStartCount =  shf.getInt("stepStartCount",stepSensorPedometer.getCount());
        int stepnow = stepSensorPedometer.getCount();
        int diffStep = stepnow -stepStartCount;
        if(diffStep>0){
            editor.putInt("stepStartCount", stepnow);
            editor.commit();
            mystep +=diffStep;
        }
        return mystep;
    }

    private void requestCommitSportsRecord(final String trendsEditString, final int appId, final long startTime, final long endTime, final String address, final int ispublic, final TraceInfo traceInfo) {
        // Posts the finished workout as form fields and shows the blocking spinner. Success closes
        // the save dialog, shows any server message, clears the counters, hides the spinner and
        // reloads the profile so today's distance refreshes. Failure hides the spinner and shows a
        // network toast, leaving the save dialog open for another try.
        progress.show();
        String url = "http://sports-api.example:8090//api/Record/AsyncSubmitTrendsRecord";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new BaseResponseListener(getActivity()) {
            @Override
            public void onSucceedResponse(String response) {
                saveTraceDialog.dismiss();
                Log.d(TAG, "requestCommitSportsRecord:response=" + response.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<BaseResponse<String>>() {
                }.getType();
                BaseResponse<String> stringBaseResponse = gson.fromJson(response, type);
                if (stringBaseResponse.getMessage() != null && stringBaseResponse.getMessage().length() > 0) {
                    Toast.makeText(getActivity(), stringBaseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // resetParams runs only after the reply, because getParams reads mystep, distance
                // and runningTime when the request body is built.
                resetParams();
                progress.dismiss();
                requestUserInfor(MyApplication.getUserInfo().getUser_Id(), getActivity());
            }
        }, new BaseErrorListener(progress, getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.cancel();
                Toast.makeText(getActivity(), "请求失败，请查看网络", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Map_Type and Is_Legal are sent as the fixed value "1", and Run_Data and
                // Trends_Photo are sent empty.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Token", MyApplication.getToken());
                map.put("UserId", MyApplication.getUserInfo().getUser_Id()); //用户id
                map.put("Run_Date", MyDate.getNow()); //运动日期
                map.put("Map_Type", "1");
                // Start and end are the button-press stamps, passed to TimeUtils.toTime as
                // millisecond strings.
                map.put("Start_Time", TimeUtils.toTime("" + startTime)); //运动开始时间
                map.put("End_Time", TimeUtils.toTime("" + endTime)); //运动结束时间
                map.put("Is_Legal", "1"); //数据是否合法
                // Distances are sent in kilometres with five decimals, e.g. 4200 m gives
                // "4.20000". Run, real and step distance all carry the same value.
                map.put("Run_Distance", String.format("%.5f", distance / 1000.0)); //总运动距离
                map.put("Real_Distance", String.format("%.5f", distance / 1000.0)); //总真实运动距离
                // Durations are sent in milliseconds, e.g. 300 s gives "300000".
                map.put("Run_Time", "" + runningTime * 1000); //运动总时长
                map.put("Real_Time", "" + runningTime * 1000); // 运动总有效时长
                map.put("Run_Data", ""); //传递的点坐标 json
                map.put("Is_Public", "" + ispublic);
                map.put("Last_Location", MyDate.getNow()); //最后一次运动定位时间
                map.put("Step_Count", mystep + ""); // 计步步数
                map.put("Step_Distance", String.format("%.5f", distance * 0.001));//计步实际距离
                map.put("Step_Time", runningTime * 1000 + ""); // 计步用时
                map.put("Trends_Photo", ""); //上传的图片
                map.put("Trends_Content", trendsEditString); //输入框的文字内容
                Log.d(TAG, "getParams" + map.toString());
                return map;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest, "submitRecord");
    }
}
