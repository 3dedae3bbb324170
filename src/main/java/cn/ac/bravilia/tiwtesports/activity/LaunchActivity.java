/*
 * Splash screen that plays a two-second fade-in and then routes the user on. If a stored login
 * exists and no upload has happened today, it first sends device and app details to the server.
 * After the animation it requests write-storage permission, then opens AdvertisementActivity if
 * granted or LoginActivity if denied, finishing itself either way. The once-a-day rule depends on
 * the "inforTime" timestamp, which only the upload's success callback writes.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.LogInUserInfo;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.MyDate;
import cn.ac.bravilia.tiwtesports.util.SysUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Date;

public class LaunchActivity extends ExitReceiverActivity {
    private static String TAG = "LaunchActivity";
    private LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences("tks", MODE_PRIVATE);
        String userInforJson = settings.getString("loginUserInfor", "");
        settings.getString("username", "");
        settings.getString("password", "");
        setContentView(R.layout.activity_launch);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        linearLayout = (LinearLayout) findViewById(R.id.launch_linear_layout);
        // A default of 0 means no upload has ever succeeded. Epoch time is never the same day as
        // now, so the upload runs.
        long inforTime = settings.getLong("inforTime", 0);
        Gson gson = new Gson();
        // When nothing is stored, the JSON is the empty default, Gson yields null, and the checks
        // below skip the upload.
        LogInUserInfo logInUserInfo = gson.fromJson(userInforJson, new TypeToken<LogInUserInfo>() {
        }.getType());
        // Upload runs only when the last successful upload was on a different day than today.
        if(!MyDate.isSameDay(new Date(System.currentTimeMillis()),new Date(inforTime))){//每天最多访问一次
            if (logInUserInfo != null) {
                if (logInUserInfo.getUserId() != null) {
                    setClientInfo(logInUserInfo.getUserId());
                }
            }
        }
        //动画效果，两秒时间，由0.2到1
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(2000);
        linearLayout.startAnimation(alphaAnimation);
        // The listener is attached right after start, but it is still in place when the animation
        // ends.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The permission request waits for the fade-in, so the next screen never opens
                // before the splash finishes.
                requestRxPermissions();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //在6.0以上动态请求写的权限
    private void requestRxPermissions(){
        // Emits one boolean for this single permission, and both outcomes finish the splash. In
        // the lambda, "this" is the activity.
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if(granted){
                        Intent intent = new Intent();
                        intent.setClass(this, AdvertisementActivity.class);//AdvertisementActivity 广告界面
                        startActivity(intent);
                        LaunchActivity.this.finish();
                    }
                    else{
                        Intent intent = new Intent();
                        intent.setClass(this, LoginActivity.class);
                        startActivity(intent);
                        LaunchActivity.this.finish();
                    }
                });
    }

    //上传客户端信息
    private void setClientInfo(String userId) {
        SysUtils sysUtils = new SysUtils(this);
        SharedPreferences settings = getSharedPreferences("tks", MODE_PRIVATE);
        String token = settings.getString("token", "");
        // Spaces are removed from model and release, so a model of "Pixel 3" is sent as "Pixel3".
        // AppType is fixed at 0.
        String url = "http://sports-api.example:8090/api/AppVersion/AppClientInfo?UserId=" + userId + "&ClientInfo=" + Build.MODEL.replace(" ","") + "," + Build.VERSION.RELEASE.replace(" ","") +
                "&SoftInfo=" + sysUtils.getVersionName() + "&Uuid=" + SysUtils.getDeviceId(this) + "&AppType=0&Token="
                + token;//去除型号和系统版本中的空格

        // 日志中不输出令牌
        Log.d(TAG, url.substring(0, url.indexOf("&Token=")));

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new BaseResponseListener(this) {
                    @Override
                    public void onSucceedResponse(String response) {
                        Log.d(TAG, response.toString());
                        SharedPreferences settings = LaunchActivity.this.getSharedPreferences("tks", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        // Written only on success, so a failed upload is retried on a later launch
                        // the same day.
                        editor.putLong("inforTime", System.currentTimeMillis());//保存当前上传时间到本地
                        editor.commit();
                    }
                },
                new BaseErrorListener(this)
        );
        // 35-second timeout with zero retries and no backoff, so the upload is attempted once per
        // launch.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                35 * 1000, 0, 0f));//设置超时及重复请求
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "setClientInfo");
    }
}
