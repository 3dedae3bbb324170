/*
 * Shows a web page in a WebView under a title bar with a back button. With the "sport" extra true
 * or absent, it fetches the notice list for the user's company and loads the content URL of the
 * first notice whose memo is "运动设置" and whose class is "0"; with the extra false, it loads the
 * "weburl" extra and shows the "title" extra as the bar title.
 */
package cn.ac.bravilia.tiwtesports.activity;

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

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.NoticeInfo;
import cn.ac.bravilia.tiwtesports.model.TKSResponse;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SportsSetActivity extends ExitReceiverActivity{

    private static String TAG = "SystemNoticeActivity";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView(R.layout.activity_sports_set);

        View bar = findViewById(R.id.system_notice_bar);
        ImageButton barBackBtu = (ImageButton) bar.findViewById(R.id.bar_back_btu);//返回按钮
        barBackBtu.setVisibility(View.VISIBLE);
        barBackBtu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView barTitle = (TextView) bar.findViewById(R.id.bar_title_text);

        webView = (WebView) findViewById(R.id.new_content);

        // Single-column layout together with overview mode fits wide pages to the width of the
        // view.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        // 禁止访问文件
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Lets page scripts ask for new windows; with multiple windows supported, those requests
        // go to the WebChromeClient set below, whose default opens no window.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 是否支持多窗口
        webView.getSettings().setSupportMultipleWindows(true);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // The default of true means a launch without the "sport" extra takes the notice-list path.
        if(getIntent().getBooleanExtra("sport",true)){
            barTitle.setText("运动设置");
            requestNoticeInfo();
        }else {
            String url =getIntent().getStringExtra("weburl");
            barTitle.setText(getIntent().getStringExtra("title"));
            webView.loadUrl(url);
        }
    }

    /**
     * 调整图片大小
     * @param htmlText
     * @return
     */
    private String getNewContent(String htmlText) {
        Document doc = Jsoup.parse(htmlText);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        String content = doc.toString();
        return content;
    }
    /**
     * Requests page 1 with Rows=1000000 so the whole list comes back in one page; if the data is
     * missing, empty or has no match, nothing is loaded and the view stays blank.
     */
    private void requestNoticeInfo() {
        String token = MyApplication.getToken();
        String url ="http://sports-api.example:8090//api/Notice/GetNoticeListNew"+"?UserId="+MyApplication.getUserInfo().getUser_Id()+"&Token="+token
                +"&CompanyId="+MyApplication.getUserInfo().getCompany_Id()+"&keyValue=&Rows=1000000&Page=1";
        Log.d(TAG, "url:" + url.split("\\?")[0]);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new BaseResponseListener(this) {
            @Override
            public void onSucceedResponse(String response) {
                Log.d(TAG, response.toString());
                Gson gson = new Gson();
                //使用Gson解析数据
                TKSResponse<NoticeInfo> entity = gson.fromJson(response, new TypeToken<TKSResponse<NoticeInfo>>() {
                }.getType());
                if (entity != null && entity.getData() != null && entity.getData().size() > 0) {
                    for(int i=0;i<entity.getData().size();i++) {
                        // Memo is checked for null before the compare; only the first notice that
                        // passes both tests is loaded, since the return ends the loop.
                        if(entity.getData().get(i).getMemo()!=null&&entity.getData().get(i).getMemo().equals("运动设置")
                                &&entity.getData().get(i).getNotice_Class().equals("0")){
                           String url =  entity.getData().get(i).getContentUrl();
                            webView.loadUrl(url);
                            return;
                        }
                    }
                }
            }
        }, new BaseErrorListener(this));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "requestNoticeInfo");
    }
    
}
