/*
 * Shows one notice from the "notice" extra, always as inline HTML: the title, the date with
 * "00:00:00" removed, and the body. Jsoup cleans the body against the server base URL and keeps
 * relative links; the body gets a paragraph style in front of it. getNewContent then makes every
 * img scale to the page width. The result is loaded with the same base URL, so relative paths
 * resolve against the server. Opening the screen marks the notice read through ReadNotice, and its
 * success triggers getNoticeCount to store the unread total as "noticeCount" in the "tks"
 * preferences.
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
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.LogInUserInfo;
import cn.ac.bravilia.tiwtesports.model.NoticeInfo;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

import java.lang.reflect.Type;

public class SystemNoticeNewActivity extends ExitReceiverActivity {
    private WebView webView;
    private TextView newsTitle;
    private TextView date;
    /**
     * Fixed tag text, so this screen logs under the same tag as SystemNoticeActivity.
     */
    private static String TAG = "SystemNoticeActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NoticeInfo noticeInfo = (NoticeInfo) getIntent().getSerializableExtra("notice");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_system_notice_new);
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
        // keeps the layout's title.
        if (noticeInfo.getType().equals("0")){
            textView.setText(getString(R.string.sysNotice));
        } else if (noticeInfo.getType().equals("1")){
            textView.setText(getString(R.string.internalNotice));
        }
        newsTitle = (TextView) findViewById(R.id.news_details_title);
        date = (TextView) findViewById(R.id.news_details_date);

        webView = (WebView) findViewById(R.id.new_content);

        // The same WebView settings as the older notice screen: fit to width, JavaScript and
        // popups on, file access off, and a plain WebViewClient so links stay in this view.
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
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient());
        
        newsTitle.setText(noticeInfo.getTitle());
        // Only the literal "00:00:00" is removed, so "D 00:00:00" becomes "D " with a trailing
        // space; any other time is shown in full.
        date.setText(noticeInfo.getDate().replace("00:00:00", ""));
        // The style block sits outside the cleaned part, so Jsoup.clean cannot strip it; it sets
        // paragraphs to a 32px line height and a 16px font.
        String content = "<head>"
                + "<style>p{line-height:32px;font-size:16px}</style>"
                + "</head>"
                + Jsoup.clean(noticeInfo.getContent() == null ? "" : noticeInfo.getContent(),
                        "http://api.example:8090/",
                        Whitelist.relaxed().addAttributes(":all", "style").preserveRelativeLinks(true));
        String newContent = getNewContent(content);
        // The base URL is the same one used for cleaning, so relative image and link paths resolve
        // against the server.
        webView.loadDataWithBaseURL("http://api.example:8090/", newContent, "text/html", "UTF-8", "");

        ReadNotice(noticeInfo.getNoticeId());
    }
    /**
     * Calls GetNoticeInfo to mark NoticeId read and prints the reply. The user id comes from the
     * login JSON under loginUserInfor, which must be present.
     */
    private void ReadNotice(String NoticeId) {
        SharedPreferences pre = getSharedPreferences("tks", MODE_PRIVATE);
        String token = pre.getString("token","");
        String loginUserInfor = pre.getString("loginUserInfor","");

        Gson gson = new Gson();
        Type type = new TypeToken<LogInUserInfo>() {}.getType();
        LogInUserInfo logInUserInfo = gson.fromJson(loginUserInfor, type);
        String url = "http://api.example:8090//api/Notice/GetNoticeInfo?Token=" + token + "&UserId=" + logInUserInfo.getUserId() + "&NoticeId=" + NoticeId;

        // Logs only the part before '?', keeping the token and ids out of the log.
        Log.d(TAG, "url:" + url.substring(0, url.indexOf('?')));
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new BaseResponseListener(this) {
                    @Override
                    public void onSucceedResponse(String  response) {
                        System.out.println("设置为已读-结果" + response);
                        // The unread count is fetched only after the read call succeeds.
                        getNoticeCount();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );

        VolleySingleton.getInstance(SystemNoticeNewActivity.this).addToRequestQueue(stringRequest, "GEUNREADNOTICECOUNT");
    }

    /**
     * Reads "userId" and "companyId" from their own preference keys and stores the returned Data
     * as an int under "noticeCount" with a synchronous commit.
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
    /**
     * Parses the whole string as a document: Jsoup puts the leading style into head and the
     * content into body. It sets width 100% and height auto on every img so images fit the screen,
     * then returns the full html document. Empty content yields a document with only the style.
     */
    private String getNewContent(String htmltext){
        Document doc= Jsoup.parse(htmltext);
        Elements elements=doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }
}
