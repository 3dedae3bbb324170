/*
 * Lets the user change the mobile number stored in their profile. It reuses the shared
 * personal-info layout with a phone keyboard and pre-fills the current number from MyApplication.
 * On save, it checks the trimmed input against a mainland-style 11-digit pattern before posting
 * it. It posts to the same endpoint as the interests screen, differing only in the field key. On
 * success the cached number is updated and the screen closes.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class ChangeTelephoneActivity extends ExitReceiverActivity {
    private static String TAG = "ChangeTelephoneActivity";
    private EditText changeTelephoneEdit;
    private String newTelephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_change_personal_infor);
        changeTelephoneEdit = (EditText) findViewById(R.id.new_data);
        // TYPE_CLASS_PHONE brings up a numeric phone keypad on the shared layout's field.
        changeTelephoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // A stored number is shown for editing. A null or empty number shows a hint instead.
        if (MyApplication.getUserInfo().getMobile() != null && MyApplication.getUserInfo().getMobile().length() > 0) {
            changeTelephoneEdit.setText(MyApplication.getUserInfo().getMobile());
        } else {
            changeTelephoneEdit.setHint("手机号码将公开在个人资料中");
        }
        View changeBar = findViewById(R.id.change__bar);
        TextView cancleText = (TextView) changeBar.findViewById(R.id.bar_cancle_text);
        cancleText.setVisibility(View.VISIBLE);
        cancleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        TextView saveText = (TextView) changeBar.findViewById(R.id.bar_save_text);
        saveText.setVisibility(View.VISIBLE);
        saveText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Trimming removes spaces before and after the number, so " 13812345678 " still
                // passes the check below.
                newTelephone = changeTelephoneEdit.getText().toString().trim();
                // matches() must cover the whole string: a 1, then 3, 5 or 8, then exactly nine
                // digits, for 11 digits in all. "13812345678" passes, while "14812345678" and
                // "1381234567" fail and show the toast.
                if (newTelephone != null && newTelephone.matches("[1][358]\\d{9}")) {
                    setTelephone(MyApplication.getUserInfo().getUser_Id(), newTelephone);
                } else {
                    Toast.makeText(ChangeTelephoneActivity.this, "请正确输入手机号码！", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });
        TextView title = (TextView) changeBar.findViewById(R.id.bar_title_text);
        title.setText(getString(R.string.personal_infor));
    }

    // 保存用户手机号码
    private void setTelephone(final String UserId, final String fieldValue) {
        // The token is read once and captured for getParams.
        final String token = MyApplication.getToken();
        // This is the same URL as the interests screen. The server tells the two apart by which
        // field key is in the body: Mobile here, Interest there.
        StringRequest stringRequest = new StringRequest(Method.POST, "http://api.example:8090//api/UserInfo/ChaneUserInfo",
                new BaseResponseListener(ChangeTelephoneActivity.this) {
                    @Override
                    public void onSucceedResponse(String result) {
                        Log.d(TAG, result.toString());
                        Gson gson = new Gson();
                        BaseResponse response = gson.fromJson(result, new TypeToken<BaseResponse>() {
                        }.getType());
                        Toast.makeText(ChangeTelephoneActivity.this, response.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                        // The cache takes the value that was sent, so later screens read the new
                        // number without fetching it again.
                        MyApplication.getUserInfo().setMobile(fieldValue);
                        ChangeTelephoneActivity.this.finish();
                    }
                }, new BaseErrorListener(this)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these keys as the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", UserId);
                params.put("Mobile", fieldValue);
                params.put("Token", token);
                return params;
            }

        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "setTelephone");

    }
}
