/*
 * Changes the account password. The two entries are trimmed and compared, and only a matching,
 * non-empty pair is posted together with the user id and the token from MyApplication. On a
 * successful response the server's message is shown, the new password is written to the "tks"
 * SharedPreferences under "password", and the screen closes. Mismatched entries clear both fields
 * so the user types them again.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class ChangePasswordActivity extends ExitReceiverActivity {
    private static String TAG = "ChangePasswordActivity";
    private EditText newPasswordEdit;
    private EditText newPasswordAgainEdit;
    /**
     * These hold the trimmed values from the latest save tap, and are reset to null after a
     * mismatch.
     */
    private String newPasswordData;
    private String newPasswordAgainData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_change_password);
        newPasswordEdit = (EditText) findViewById(R.id.new_password_data);
        newPasswordAgainEdit = (EditText) findViewById(R.id.new_password_data_again);
        View changeBar = findViewById(R.id.change_password_bar);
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
                // Trimming makes " abc" and "abc" compare equal, and turns input made only of
                // spaces into an empty string that the first check rejects.
                newPasswordData = newPasswordEdit.getText().toString().trim();
                newPasswordAgainData = newPasswordAgainEdit.getText().toString().trim();
                // The checks run in order: first entry empty, second entry empty, entries differ,
                // entries equal. For example, "abc123" and "abc124" pass both length checks and
                // fall into the mismatch branch.
                if (newPasswordData == null || newPasswordData.length() <= 0) {
                    Toast.makeText(ChangePasswordActivity.this, "请输入新密码！", Toast.LENGTH_SHORT).show();
                } else if (newPasswordData != null && newPasswordAgainData.length() <= 0) {
                    Toast.makeText(ChangePasswordActivity.this, "请再次输入新密码！", Toast.LENGTH_SHORT).show();
                } else if (newPasswordData != null && newPasswordAgainData != null
                        && !newPasswordData.equals(newPasswordAgainData)) {
                    Toast.makeText(ChangePasswordActivity.this, "两次密码不一致，请重新输入密码！", Toast.LENGTH_SHORT).show();
                    // Both fields are cleared, not only the confirmation, so the user re-enters
                    // the pair from scratch.
                    newPasswordAgainEdit.setText("");
                    newPasswordEdit.setText("");
                    newPasswordData = null;
                    newPasswordAgainData = null;
                } else if (newPasswordData != null && newPasswordAgainData != null
                        && newPasswordData.equals(newPasswordAgainData)) {
                    // This is the only branch that contacts the server, and it is reached only
                    // with two equal, non-empty trimmed values.
                    setPassword(MyApplication.getUserInfo().getUser_Id(), newPasswordData);
                }
            }
        });
        TextView title = (TextView) changeBar.findViewById(R.id.bar_title_text);
        title.setText(getString(R.string.change_password));
    }

    // 修改用户密码
    private void setPassword(final String UserId, final String fieldValue) {
        // The token is captured here for getParams, which runs when Volley builds the request
        // body.
        final String token = MyApplication.getToken();
        StringRequest stringRequest = new StringRequest(Method.POST, "http://api.example:8090//api/UserInfo/ModifyPassword ",
                new BaseResponseListener(ChangePasswordActivity.this) {
                    @Override
                    public void onSucceedResponse(String result) {
                        Log.d(TAG, result.toString());
                        Gson gson = new Gson();
                        BaseResponse response = gson.fromJson(result, new TypeToken<BaseResponse>() {
                        }.getType());
                        // The toast shows whatever message the server returned in BaseResponse.
                        Toast.makeText(ChangePasswordActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        // commit writes synchronously, so the stored "password" value in the "tks"
                        // file is replaced before the activity finishes.
                        SharedPreferences.Editor editor = ChangePasswordActivity.this.getSharedPreferences("tks", Context.MODE_PRIVATE).edit();
                        editor.putString("password", fieldValue);
                        editor.commit();
                        ChangePasswordActivity.this.finish();
                    }
                }, new BaseErrorListener(this)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body, with the keys UserId, Password
                // and Token.
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", UserId);
                params.put("Password", fieldValue);
                params.put("Token", token);
                return params;
            }

        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "setPassword");

    }
}
