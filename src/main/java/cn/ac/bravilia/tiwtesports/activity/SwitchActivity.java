/*
 * Lets the user choose between step-counting and map sport modes and saves the choice on the
 * server. initView shows MyApplication.stepMode through two radio buttons, their icons and their
 * text colours. onClick refuses while a workout is running and ignores a tap on the option already
 * checked; otherwise it asks for confirmation in an AlertDialog. Confirming repaints the two
 * options and calls changeMode with "1" for step or "0" for map, which sends a GET request with
 * the user id and token from the "tks" preferences. A successful reply drops the stored login
 * info, stops push and sends the user to LoginActivity, closing this screen and MainActivity.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.fragment.SportsFragment;
import cn.ac.bravilia.tiwtesports.fragment.StepSportFragment;
import cn.ac.bravilia.tiwtesports.model.UserInfo;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import me.leefeng.promptlibrary.PromptDialog;

public class SwitchActivity extends ExitReceiverActivity implements View.OnClickListener {
    private ImageButton barBackBtu;
    private TextView barCancleText;
    private TextView barTitleText;
    private TextView barSaveText;
    private ImageButton barAddBtn;
    private LinearLayout steplayout;
    private RadioButton stepradio;
    private LinearLayout maplayout;
    private RadioButton mapradio;
    private ImageView mapimg;
    private ImageView stepimg;
    /**
     * PromptDialog that shows every info message on this screen; inside the AlertDialog button
     * listeners a parameter also named dialog hides this field.
     */
    private PromptDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, so this order hides the
        // title bar without an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_switch);
        dialog = new PromptDialog(this);
        View bar = findViewById(R.id.about_bar);
        // The back button in the included bar is made visible and only finishes this activity; the
        // bar title is set to this screen's name.
        ImageButton backbutton = (ImageButton) bar.findViewById(R.id.bar_back_btu);
        backbutton.setVisibility(View.VISIBLE);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) bar.findViewById(R.id.bar_title_text)).setText("运动模式设置");
        // Runs after setContentView because initView looks up views in that layout.
        initView();

    }

    /**
     * Binds the views and sets the first selection from MyApplication.stepMode. True checks the
     * step option with its active icon and select colour and gives map the normal look; false does
     * the reverse. Click listeners go on the two LinearLayouts, not on the radio buttons, so a tap
     * anywhere on a row reaches onClick.
     */
    private void initView() {
        barBackBtu = (ImageButton) findViewById(R.id.bar_back_btu);
        barCancleText = (TextView) findViewById(R.id.bar_cancle_text);
        barTitleText = (TextView) findViewById(R.id.bar_title_text);
        barSaveText = (TextView) findViewById(R.id.bar_save_text);
        barAddBtn = (ImageButton) findViewById(R.id.bar_add_btn);
        steplayout = (LinearLayout) findViewById(R.id.steplayout);
        stepradio = (RadioButton) findViewById(R.id.stepradio);
        maplayout = (LinearLayout) findViewById(R.id.maplayout);
        mapradio = (RadioButton) findViewById(R.id.mapradio);
        mapimg = (ImageView) findViewById(R.id.mapimg);
        stepimg = (ImageView) findViewById(R.id.stepimg);
        steplayout.setOnClickListener(this);
        maplayout.setOnClickListener(this);
        if (MyApplication.stepMode) {
            stepradio.setChecked(true);
            mapradio.setChecked(false);
            stepimg.setImageDrawable(getResources().getDrawable(R.mipmap.setting_mode02_active));
            mapimg.setImageDrawable(getResources().getDrawable(R.mipmap.setting_mode01));
            stepradio.setTextColor(getResources().getColor(R.color.sport_select));
            mapradio.setTextColor(getResources().getColor(R.color.sport_normal));
        } else {
            stepradio.setChecked(false);
            mapradio.setChecked(true);
            stepimg.setImageDrawable(getResources().getDrawable(R.mipmap.setting_mode02));
            mapimg.setImageDrawable(getResources().getDrawable(R.mipmap.setting_mode01_active));
            mapradio.setTextColor(getResources().getColor(R.color.sport_select));
            stepradio.setTextColor(getResources().getColor(R.color.sport_normal));
        }
    }

    /**
     * Sends the chosen mode to the server. onClick passes "1" for step or "0" for map. Both the
     * login JSON and the token must be present in "tks". If either is empty, it only shows a
     * re-login message and sends nothing.
     */
    private void changeMode(String mode) {
        SharedPreferences pre = getSharedPreferences("tks", MODE_PRIVATE);
        String loginUserInfor = pre.getString("loginUserInfor", "");
        String token = pre.getString("token", "");
        if (TextUtils.isEmpty(loginUserInfor) || TextUtils.isEmpty(token)) {
            dialog.showInfo("用户登录信息失效，请重新登录");
            return;
        }
        // fastjson maps the stored login JSON to UserInfo only to get the user id; the id, mode
        // and token are joined into the query string as they are.
        UserInfo userInfo = JSON.parseObject(loginUserInfor, UserInfo.class);
        String url = "http://api.example:8090/api/UserInfo/ChangeSportMode?UserId="
                + userInfo.getUser_Id() + "&SportMode=" + mode + "&Token=" + token;
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new BaseResponseListener(this) {
                    @Override
                    public void onSucceedResponse(String  response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        // Only a ResultType of "Success" acts on the reply; any other value leaves
                        // preferences and screens as they were and shows no message.
                        if (jsonObject.getString("ResultType").equals("Success")) {
                            dialog.showInfo("运动模式修改完成，即将重新登录");
                            SharedPreferences pre = getSharedPreferences("tks", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pre.edit();
                            // Removing loginUserInfor makes the user log in again, while the token
                            // entry is kept. commit writes synchronously, so the removal is stored
                            // before navigation starts.
                            editor.remove("loginUserInfor");
                            editor.commit();
                            // Push is stopped before LoginActivity opens. Then this activity and
                            // the MainActivity held in MainActivity.context are finished, so back
                            // navigation cannot return to them.
                            JPushInterface.stopPush(getApplicationContext());
                            startActivity(new Intent(SwitchActivity.this, LoginActivity.class));
                            finish();
                            MainActivity.context.finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network errors are ignored: no message is shown, and the radio buttons keep
                    // the state set before the request.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );

        // The request is queued on the VolleySingleton queue under the tag "switchSportMode";
        // Volley delivers the listeners on the main thread.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "switchSportMode");
    }

    @Override
    public void onClick(View v) {
        // These static flags stop a mode change while a map or step workout is running; each case
        // shows its own message and no dialog.
        if (SportsFragment.isStart) {
            dialog.showInfo("当前正在地图模式运动中，请结束运动后再试");
            return;
        }
        if (StepSportFragment.isStep) {
            dialog.showInfo("当前正在计步模式运动中，请结束运动后再试");
            return;
        }
        switch (v.getId()) {
            case R.id.steplayout:
                // A tap on the step row while step is already checked does nothing, so the server
                // is only called for a real change.
                if (stepradio.isChecked()) {
                    return;
                }
                // The message names the mode opposite to MyApplication.stepMode. The radios mirror
                // stepMode from initView, so reaching here with stepMode false names step mode.
                String nextMode = MyApplication.stepMode ? "地图模式" : "计步模式";
                AlertDialog.Builder stepBuilder = new AlertDialog.Builder(this);
                stepBuilder.setTitle("提示");
                stepBuilder.setMessage("您确认将运动模式设置为" + nextMode);
                stepBuilder.setCancelable(true);
                stepBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The UI switches to step before the request is sent, as in the true
                        // branch of initView, and stays that way whatever the server replies.
                        stepradio.setChecked(true);
                        mapradio.setChecked(false);
                        stepimg.setImageDrawable(getResources().getDrawable(R.mipmap.setting_mode02_active));
                        mapimg.setImageDrawable(getResources().getDrawable(R.mipmap.setting_mode01));
                        stepradio.setTextColor(getResources().getColor(R.color.sport_select));
                        mapradio.setTextColor(getResources().getColor(R.color.sport_normal));
                        changeMode("1");
                        // Here dialog is the DialogInterface parameter, so this closes the
                        // AlertDialog, not the PromptDialog field.
                        dialog.dismiss();
                    }
                });
                stepBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog stepDialog = stepBuilder.create();
                stepDialog.show();
                // The buttons are fetched after show() because AlertDialog creates them only when
                // it is shown; both are set to black text.
                Button stepPB = stepDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button stepNB = stepDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                stepPB.setTextColor(Color.BLACK);
                stepNB.setTextColor(Color.BLACK);
                break;
            case R.id.maplayout:
                // Mirrors the step case: a tap on map while map is already checked is ignored.
                if (mapradio.isChecked()) {
                    return;
                }
                String nextMode2 = MyApplication.stepMode ? "地图模式" : "计步模式";
                AlertDialog.Builder mapBuilder = new AlertDialog.Builder(this);
                mapBuilder.setTitle("提示");
                mapBuilder.setMessage("您确认将运动模式设置为" + nextMode2);
                mapBuilder.setCancelable(true);
                mapBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Switches the UI to map before the request, like the false branch of
                        // initView, then sends "0".
                        stepradio.setChecked(false);
                        mapradio.setChecked(true);
                        stepimg.setImageDrawable(getResources().getDrawable(R.mipmap.setting_mode02));
                        mapimg.setImageDrawable(getResources().getDrawable(R.mipmap.setting_mode01_active));
                        mapradio.setTextColor(getResources().getColor(R.color.sport_select));
                        stepradio.setTextColor(getResources().getColor(R.color.sport_normal));
                        changeMode("0");
                        dialog.dismiss();
                    }
                });
                mapBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog mapDialog = mapBuilder.create();
                mapDialog.show();
                Button mapPB = mapDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button mapNB = mapDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                mapPB.setTextColor(Color.BLACK);
                mapNB.setTextColor(Color.BLACK);
                break;
        }
    }
}
