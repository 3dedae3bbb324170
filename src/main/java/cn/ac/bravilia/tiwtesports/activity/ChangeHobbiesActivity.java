/*
 * Lets the user edit their interests text. onCreate fills the field with the interest held in
 * MyApplication's user info, and the save action posts the new value to the server through Volley.
 * Only the success callback updates the in-memory user info and closes the screen. Cancel closes
 * the screen without sending anything.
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

public class ChangeHobbiesActivity extends ExitReceiverActivity {
    private static String TAG = "ChangeHobbiesActivity";
    private EditText changeEdit;
    private String newData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        // The same layout is used by ChangeTelephoneActivity, so this screen sets its own input
        // type, hint and field label below.
        setContentView(R.layout.activity_change_personal_infor);
        changeEdit = (EditText) findViewById(R.id.new_data);
        changeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // An existing interest pre-fills the field for editing. A null or empty interest leaves
        // the field blank and shows a hint instead.
        if (MyApplication.getUserInfo().getInterest() != null && MyApplication.getUserInfo().getInterest().length() > 0) {
            changeEdit.setText(MyApplication.getUserInfo().getInterest());
        } else {
            changeEdit.setHint("兴趣爱好让别人更了解您");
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
                // The text is read only when save is tapped and is not trimmed, so a value of only
                // spaces has length > 0 and is sent as it is.
                newData = changeEdit.getText().toString();

                // Empty input shows a prompt toast and sends no request.
                if (newData != null && newData.length() > 0) {
                    setPersonalInfor(MyApplication.getUserInfo().getUser_Id(), newData);
                } else {
                    Toast.makeText(ChangeHobbiesActivity.this, "请输入您的兴趣爱好！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView title = (TextView) changeBar.findViewById(R.id.bar_title_text);
        title.setText(getString(R.string.personal_infor));
        TextView changeText = (TextView) findViewById(R.id.change_text);
        changeText.setText(getString(R.string.hobbies));
    }

    // 保存用户兴趣爱好
    private void setPersonalInfor(final String UserId, final String fieldValue) {
        // The token is read once here and captured by getParams, which builds the POST body when
        // Volley sends the request.
        final String token = MyApplication.getToken();
        Log.d(TAG, "url:" + "http://api.example:8090//api/UserInfo/ChaneUserInfo");
        StringRequest stringRequest = new StringRequest(Method.POST, "http://api.example:8090//api/UserInfo/ChaneUserInfo",
                new BaseResponseListener(ChangeHobbiesActivity.this) {
                    @Override
                    public void onSucceedResponse(String result) {
                        Log.d(TAG, result.toString());
                        Gson gson = new Gson();
                        BaseResponse response = gson.fromJson(result, new TypeToken<BaseResponse>() {
                        }.getType());
                        // The message comes from the server's JSON, whatever its content, parsed
                        // into BaseResponse.
                        Toast.makeText(ChangeHobbiesActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        // The local cache is set to the value that was sent, not to anything
                        // echoed in the response.
                        MyApplication.getUserInfo().setInterest(fieldValue);
                        ChangeHobbiesActivity.this.finish();
                    }
                }, new BaseErrorListener(this)) {
            @Override
            protected Map<String, String> getParams() {
                // For a POST, Volley form-encodes this map as the request body, with the keys
                // UserId, Interest and Token.
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", UserId);
                params.put("Interest", fieldValue);
                params.put("Token", token);
                return params;
            }

        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "setPersonalInfor");
    }
}
