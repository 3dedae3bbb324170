/*
 * Feedback screen: the commit button sends the typed text only when it has at least five
 * characters, and shorter input only shows a toast. commitAdvice posts the text with the current
 * user id and token from MyApplication through the shared Volley queue. On success it closes the
 * screen and thanks the user; errors go to BaseErrorListener.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class AdviceActivity extends ExitReceiverActivity {

    private static String TAG = AdviceActivity.class.getSimpleName();
    private EditText adviceEidt;
    private Button adviceBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_advice);
        View barView = findViewById(R.id.advice_bar);
        ImageButton backbutton = (ImageButton) barView.findViewById(R.id.bar_back_btu);
        backbutton.setVisibility(View.VISIBLE);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdviceActivity.this.finish();
            }
        });
        TextView barTitle = (TextView) barView.findViewById(R.id.bar_title_text);
        barTitle.setText(getString(R.string.advice));
        adviceEidt = (EditText) findViewById(R.id.advice_eidt);
        adviceBtn = (Button) findViewById(R.id.commit);
        adviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String advice = adviceEidt.getText().toString();
                // length() counts UTF-16 chars of the untrimmed text, so spaces count and each
                // Chinese character counts as one; "好好学习" (4) is refused, "好好学习吧" (5) is sent.
                if (advice.length() < 5){
                    Toast.makeText(AdviceActivity.this, "请输入至少五个字的反馈意见！",Toast.LENGTH_SHORT).show();
                }else{
                    commitAdvice(advice);
                }
            }
        });
    }

    /**
     * Posts the feedback as form fields; content is final so the anonymous request can read it
     * when Volley builds the body.
     */
    private void commitAdvice(final String content){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://sports.example:8090//api/Advice/SubmitAdvice",
                new BaseResponseListener(this){
                    @Override
                    public void onSucceedResponse(String result) {
                        Log.d(TAG,"response"+result.toString());
                        AdviceActivity.this.finish();
                        Toast.makeText(AdviceActivity.this, "发送成功，谢谢您的宝贵意见！",Toast.LENGTH_SHORT).show();
                    }

                },
                new BaseErrorListener(this)){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("UserId", MyApplication.getUserInfo().getUser_Id());
                params.put("Content", content);
                params.put("Token", MyApplication.getToken());
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "commitAdvice");
    }

}
