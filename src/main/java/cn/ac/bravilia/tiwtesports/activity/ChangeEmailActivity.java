/*
 * Edits the user's email address using the shared personal-info layout, with the keyboard set for
 * email input. Save trims the text and rejects it with a separate toast when it is empty or does
 * not match the address pattern. A matching value is posted with the user id and token. On success
 * the server message is shown, the in-memory UserInfo email is updated and the screen closes.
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

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ChangeEmailActivity extends ExitReceiverActivity {

    private static String TAG = ChangeEmailActivity.class.getSimpleName();
    private EditText changeEdit;
    private String newData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_personal_infor);
        changeEdit = (EditText) findViewById(R.id.new_data);
        // The class and variation flags are combined with OR, so the field stays plain text but
        // the keyboard offers email-address keys.
        changeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if (MyApplication.getUserInfo().getEmail() != null && MyApplication.getUserInfo().getEmail().length() > 0) {
            changeEdit.setText(MyApplication.getUserInfo().getEmail());
        } else {
            changeEdit.setHint("电子邮箱将公开在个人资料中");
        }
        View barView = findViewById(R.id.change__bar);
        TextView cancel = (TextView) barView.findViewById(R.id.bar_cancle_text);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeEmailActivity.this.finish();
            }
        });
        TextView save = (TextView) barView.findViewById(R.id.bar_save_text);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newData = changeEdit.getText().toString().trim();
                if (newData == null || newData.length() <= 0) {
                    Toast.makeText(ChangeEmailActivity.this, "请输入您的电子邮箱！", Toast.LENGTH_SHORT).show();
                } else if (newData.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}")) {
                    setPersonalInfor(MyApplication.getUserInfo().getUser_Id(), newData);
                }else{
                    Toast.makeText(ChangeEmailActivity.this, "请正确输入您的电子邮箱！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView barTitle = (TextView) barView.findViewById(R.id.bar_title_text);
        barTitle.setText(getString(R.string.personal_infor));
        TextView changeText = (TextView) findViewById(R.id.change_text);
        changeText.setText(getString(R.string.email));
    }

    //发送用户个人信息
    private void setPersonalInfor(final String userId, final String fieldValue) {
        final String token = MyApplication.getToken();
        Log.d(TAG, "token:" + token);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://sports.example:8090//api/UserInfo/ChaneUserInfo",
                new BaseResponseListener(this) {
                    @Override
                    public void onSucceedResponse(String result) {
                        Log.d(TAG, result.toString());
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseResponse>() {
                        }.getType();
                        BaseResponse baseResponse = gson.fromJson(result, type);
                        Toast.makeText(ChangeEmailActivity.this, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        MyApplication.getUserInfo().setEmail(fieldValue);
                        ChangeEmailActivity.this.finish();
                    }
                },
                new BaseErrorListener(this)) {
            @Override
            protected Map<String, String> getParams() {
                // Read by Volley when it builds the body; userId, fieldValue and token are final
                // copies taken when save was pressed.
                Map<String, String> params = new HashMap<>();
                params.put("UserId", userId);
                params.put("Email", fieldValue);
                params.put("Token", token);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "setPersonalInfor");

    }

}
