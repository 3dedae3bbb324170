/*
 * Shows one notice, passed in the Intent extra "notice", and marks it read. If the notice has a
 * content URL, the WebView loads that page full size and the title, date and linear container are
 * hidden. Otherwise the title, the formatted date and the whitelist-cleaned HTML body are shown.
 * In both cases ReadNotice calls GetNoticeInfo with the token and the user id from the stored
 * login JSON. Only when that succeeds does getNoticeCount fetch the unread count and store it as
 * "noticeCount" in the "tks" preferences.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.LogInUserInfo;
import cn.ac.bravilia.tiwtesports.model.NoticeInfo;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.TimeUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

import java.lang.reflect.Type;

public class SystemNoticeActivity extends ExitReceiverActivity {
    private WebView webView;
    private TextView title;
    private TextView date;
    private LinearLayout linear;
    /**
     * Log tag, the simple class name.
     */
    private static String TAG =  SystemNoticeActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold a NoticeInfo with a non-null type; reading it before
        // requestWindowFeature is fine because it only touches the Intent.
        NoticeInfo noticeInfo = (NoticeInfo) getIntent().getSerializableExtra("notice");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_system_notice);
        View bar = findViewById(R.id.system_notice_bar);
        ImageButton backbutton = (ImageButton) bar.findViewById(R.id.bar_back_btu);
        backbutton.setVisibility(View.VISIBLE);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView textView = (TextView) bar.findViewById(R.id.bar_title_text);
        // Type "0" gets the system notice title and "1" the internal notice title; any other value
        // keeps the title from the layout.
        if (noticeInfo.getType().equals("0")){
            textView.setText(getString(R.string.sysNotice));
        } else if (noticeInfo.getType().equals("1")){
            textView.setText(getString(R.string.internalNotice));
        }
        title = (TextView)findViewById(R.id.system_title);
        date = (TextView)findViewById(R.id.system_date);
        webView = (WebView) findViewById(R.id.notice_webView);
        linear = (LinearLayout) findViewById(R.id.linear);

        // Single-column layout and overview mode fit the content to the screen. JavaScript and
        // script-opened windows are enabled, network images are allowed, and all file access is
        // turned off.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient());
        // 有链接时整页加载链接，否则显示标题、日期和正文
        if (noticeInfo.getContentUrl() != null && noticeInfo.getContentUrl().length() >= 1) {
            title.setVisibility(View.GONE);
            date.setVisibility(View.GONE);
            linear.setVisibility(View.GONE);
            // MATCH_PARENT with zero margins lets the WebView take the whole area left free by the
            // hidden views.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            webView.setLayoutParams(layoutParams);
            webView.loadUrl(noticeInfo.getContentUrl());
        } else {
            title.setVisibility(View.VISIBLE);
            date.setVisibility(View.VISIBLE);
            linear.setVisibility(View.VISIBLE);
            title.setText(noticeInfo.getTitle());
            date.setText(TimeUtils.dateFormat(noticeInfo.getDate()));
            // Jsoup.clean keeps only tags in the relaxed whitelist, plus a style attribute on any
            // element; null content is treated as an empty string. The result is loaded with an
            // empty base URL.
            String content = Jsoup.clean(noticeInfo.getContent() == null ? "" : noticeInfo.getContent(),
                    Whitelist.relaxed().addAttributes(":all", "style"));
            webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
        }
        // Marking the notice read runs in both branches, once per opening of this screen.
        ReadNotice(noticeInfo.getNoticeId());
    }
    /**
     * Calls GetNoticeInfo so the server marks NoticeId as read; the reply is only printed. It
     * expects loginUserInfor to hold the login JSON, because the user id comes from the
     * LogInUserInfo parsed with Gson.
     */
    private void ReadNotice(String NoticeId) {
        SharedPreferences pre = getSharedPreferences("tks", MODE_PRIVATE);
        String token = pre.getString("token","");
        String loginUserInfor = pre.getString("loginUserInfor","");

        Gson gson = new Gson();
        Type type = new TypeToken<LogInUserInfo>() {}.getType();
        LogInUserInfo logInUserInfo = gson.fromJson(loginUserInfor, type);
        String url = "http://api.example:8090//api/Notice/GetNoticeInfo?Token=" + token + "&UserId=" + logInUserInfo.getUserId() + "&NoticeId=" + NoticeId;

        // Only the part before '?' is logged, so the token and ids stay out of the log.
        Log.d(TAG, "url:" + url.substring(0, url.indexOf('?')));
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new BaseResponseListener(this) {
                    @Override
                    public void onSucceedResponse(String  response) {
                        System.out.println("设置为已读-结果" + response);
                        // The count is refreshed only after the read call succeeds, so the stored
                        // total already leaves this notice out.
                        getNoticeCount();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
        VolleySingleton.getInstance(SystemNoticeActivity.this).addToRequestQueue(stringRequest, "GEUNREADNOTICECOUNT");
    }

    /**
     * Fetches the unread notice count for the user and company ids kept under their own "userId"
     * and "companyId" keys, not from the login JSON. pre is final so the callback can write to it.
     */
    private void getNoticeCount(){
        final SharedPreferences pre = getSharedPreferences("tks", MODE_PRIVATE);
        String token = pre.getString("token","");
        String loginUserId = pre.getString("userId","");
        String compangId = pre.getString("companyId","");
        String url = "http://api.example:8090//api/Notice/GetUnReadNoticeCount?Token=" + token+"&UserId="+loginUserId+"&CompanyId="+ compangId;
        Log.d(TAG, "url:" + url.substring(0, url.indexOf('?')));
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new BaseResponseListener(this) {
                    @Override
                    public void onSucceedResponse(String  response) {
                        System.out.println("通知----数量---结果" + response);
                        JSONObject jsonObject= JSON.parseObject(response);
                        // Data is unboxed to int and saved under "noticeCount" with a synchronous
                        // commit.
                        int count=jsonObject.getInteger("Data");
                        pre.edit().putInt("noticeCount", count).commit();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );

        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "GEUNREADNOTICECOUNT");
    }

}
