/*
 * Splash screen that shows a launch advertisement for three seconds and then moves to
 * LoginActivity. onCreate initializes five DatabaseHelper instances and then requests the start
 * page. If the server answers "Success" with items, the first item's image is loaded into the
 * launch view. The bundled start_bg image is used when the list is empty, the bitmap comes back
 * null or the result is "failture". A 3000 ms CountDownTimer relabels the skip text each second,
 * while a Handler posts a jump to login after the same delay. Tapping skip cancels that posted
 * jump and goes straight to login.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.map.db.DatabaseHelper;
import cn.ac.bravilia.tiwtesports.model.LaunchInfo;
import cn.ac.bravilia.tiwtesports.model.TKSResponse;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.StringUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

//启动页广告
public class AdvertisementActivity extends ExitReceiverActivity {
    private static String TAG = AdvertisementActivity.class.getSimpleName();

    private TextView skip;
    private RelativeLayout linearLayout;
    private MyCountDownTimer countDownTimer;
    private ImageView launch;
    private Bitmap bitmap;
    private Handler handler = new Handler();
    private Runnable runnable;
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_advertisement );

        // Each helper gets the application context, which outlives this short-lived screen.
        DatabaseHelper.getInstance().init(getApplicationContext());
        DatabaseHelper.getInstance1().init1(getApplicationContext());
        DatabaseHelper.getInstance2().init2(getApplicationContext());
        DatabaseHelper.getInstance3().init3(getApplicationContext());
        DatabaseHelper.getInstance4().init4(getApplicationContext());
        // Volley delivers the response on the main thread after onCreate has returned, so launch
        // is already assigned when the callback runs, even though the request starts before
        // findViewById.
        getStartPage();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        linearLayout = (RelativeLayout) findViewById(R.id.launch_linear_layout);
        launch = (ImageView) findViewById(R.id.launch);
        skip = (TextView) findViewById(R.id.skip);
        // Counts down 3000 ms in 1000 ms steps; the label shows whole seconds left (see onTick).
        countDownTimer = new MyCountDownTimer( 3000, 1000) ;
        countDownTimer.start();
        /**
         * 正常情况下不点击跳过
         */
        runnable = new Runnable() {
            @Override
            public void run() {
                //从闪屏界面跳转到登录界面
                Intent intent = new Intent(AdvertisementActivity.this, LoginActivity.class);
                startActivity(intent);
                finish(); //销毁当前界面
            }
        };
        //延迟3S后执行跳转
        handler.postDelayed(runnable, 3000);


        /**
         * 点击跳过：取消延时跳转，直接进入登录界面
         */
        skip.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Without this removal, the posted runnable would still fire after 3 s and open a
                // second LoginActivity.
                handler.removeCallbacks(runnable);
                Intent intent = new Intent();
                intent.setClass(AdvertisementActivity.this, LoginActivity.class );
                startActivity( intent ) ;
                AdvertisementActivity.this.finish() ;
            }
        } );

    }
    @Override
    protected void onDestroy() {
        // Removes a pending jump so that leaving the screen early (for example with back) does not
        // later start LoginActivity from a destroyed activity.
        handler.removeCallbacks( runnable );
        super.onDestroy();
    }

    /**
     * Fetches the launch image description as JSON and picks what the launch view shows; any
     * ResultType other than the two checked leaves the layout's image in place.
     */
    private void getStartPage(){

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://sports.example:8090/api/UserLogin/GetStartPage",
                new BaseResponseListener(this){
                    @Override
                    public void onSucceedResponse(String result) {
                        Log.d(TAG,"response"+result);
                        Gson gson = new Gson();
                        Type type = new TypeToken<TKSResponse<LaunchInfo>>(){}.getType();
                        TKSResponse<LaunchInfo> tksResponse = gson.fromJson(result, type);
                        if (tksResponse.getResultType().equals("Success")){
                            // An empty data list means there is no advertisement, so the bundled
                            // background is shown.
                            if(tksResponse.getData().size() == 0){
                                launch.setImageResource(R.mipmap.start_bg);
                            }else{
                                Log.d(TAG,"url"+tksResponse.getData().get(0).getImg_Path());
                                // Only the first item is used, and only when its path is
                                // non-empty; an empty path leaves launch unchanged.
                                if (tksResponse.getData().get(0).getImg_Path() != null && tksResponse.getData().get(0).getImg_Path().length() > 0) {
                                    ImageManager.getSingleTon(AdvertisementActivity.this).getUserPic(2, StringUtils.toSlash(tksResponse.getData().get(0).getImg_Path()), new ImageManager.getBitmapCallback() {
                                        @Override
                                        public void bitmapGot(int userId, String url, Bitmap bitmap) {
                                            if (bitmap != null) {
                                                Log.d(TAG,"image"+bitmap.toString());
                                                launch.setImageBitmap(bitmap);
                                            }else{
                                                launch.setImageResource(R.mipmap.start_bg);
                                            }
                                        }
                                    });
                                }
                            }
                        } else if (tksResponse.getResultType().equals("failture")){
                            launch.setImageResource(R.mipmap.start_bg);
                        }
                    }

                },
                new BaseErrorListener(this));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "getStartPage");
    }

    /**
     * Inner, non-static class so its callbacks can reach the skip label of this activity.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer( long millisInFuture, long countDownInterval ) {

            super( millisInFuture, countDownInterval );
        }

        @Override
        public void onFinish() {

            skip.setText( "正在跳转" );
        }

        @Override
        public void onTick( long millisUntilFinished ) {

            // Integer division drops the remainder, e.g. 2500 ms left gives 2500 / 1000 = 2, shown
            // as "倒计时2秒".
            skip.setText( "倒计时" + millisUntilFinished / 1000 + "秒" );
        }
    }
}
