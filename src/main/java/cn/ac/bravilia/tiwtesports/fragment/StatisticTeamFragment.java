/*
 * Shows a team's progress along a route of targets by fetching the team's run data and drawing it
 * as text plus a horizontal track of points and segments. Each time the fragment starts it
 * requests the department's target data, and the success callback fills two sentences and rebuilds
 * the track in the site layout. Tapping any point on the track requests that target's details,
 * which are cleaned, restyled and shown in a dialog holding a WebView. Every callback first checks
 * that the fragment is still attached before touching views.
 */
package cn.ac.bravilia.tiwtesports.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.model.SiteInfo;
import cn.ac.bravilia.tiwtesports.model.TargetInfo;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.view.CommonDialog;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * 团队页面
 */
public class StatisticTeamFragment extends Fragment {
    /**
     * Log tag; both request URLs are logged with it, cut off before the token parameter.
     */
    private static String TAG = StatisticTeamFragment.class.getSimpleName();
    /**
     * Container that receives the route track; it is emptied and refilled on every successful
     * fetch.
     */
    private LinearLayout siteLayout;
    /**
     * alrText shows the last target reached and nextText the distance to the next one or the
     * end-of-route message.
     */
    private TextView alrText, nextText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_statistic, container, false);
        alrText = view.findViewById(R.id.alr);
        nextText = view.findViewById(R.id.next);
        siteLayout = view.findViewById(R.id.site_linear);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start rather than once in onCreateView, so the track is refetched and
        // rebuilt whenever the fragment becomes visible again.
        getDepartmentRunTarget(MyApplication.getUserInfo().getUser_Id(), MyApplication.getUserInfo().getCompany_Id(), MyApplication.getUserInfo().getDepartment_Id());
    }

    /**
     * 团队站点情况
     *
     * @param UserId
     * @param CompanyId
     * @param DepartMentId
     */
    private void getDepartmentRunTarget(String UserId, String CompanyId, String DepartMentId) {
        final String token = MyApplication.getToken();
        // Token is appended as the last query parameter so that cutting the string at "&Token=" on
        // the next log line drops only the token.
        String requestUrl = "http://tksrun.example:8090//api/Record/GetDepartmentRunTarget?UserId=" + UserId + "&CompanyId=" + CompanyId + "&DepartmentyId=" + DepartMentId + "&Token=" + token;
        // 日志中不输出Token
        Log.d(TAG, "url:" + requestUrl.substring(0, requestUrl.indexOf("&Token=")));
        final StringRequest request =
                new StringRequest(Request.Method.GET, requestUrl,
                        new BaseResponseListener(getActivity()) {
                            @Override
                            public void onSucceedResponse(final String response) {
                                // The response can arrive after the fragment is detached; with no
                                // activity there is nothing to inflate into, so the response is
                                // dropped.
                                if (getActivity() == null)
                                    return;
                                Log.d(TAG, response.toString());
                                // The anonymous TypeToken subclass carries the full generic type
                                // so Gson builds SiteInfo inside the BaseResponse rather than a
                                // generic map.
                                final BaseResponse<SiteInfo> data = new Gson().fromJson(response, new TypeToken<BaseResponse<SiteInfo>>() {
                                }.getType());
                                // With no targets nothing is drawn, and both text views and the
                                // track keep whatever they showed before.
                                if (data.getData().getTargetInfo()!= null && data.getData().getTargetInfo().size() > 0) {
                                    SpannableString spannableString = new SpannableString("您已到达" + data.getData().getArrivedTarget() + "！");
                                    // The prefix "您已到达" is 4 characters, so the span covers
                                    // exactly the target name, e.g. "北京" gives "您已到达北京！" with
                                    // characters 4 to 6 coloured.
                                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#16d08c")), 4, data.getData().getArrivedTarget().length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    alrText.setText(spannableString);
                                    // A day count of "-1" means no estimate, so the sentence stops
                                    // after the remaining distance.
                                    if (data.getData().getDays().equals("-1")) {
                                        String differ = String.format("%.2f", data.getData().getDifferDistance()); // 格式化float, 保留两位浮点
                                        SpannableString spannableString1 = new SpannableString("距离下一目的地" + data.getData().getNextTarget() + "，还有" + differ + "km。");
                                        // "距离下一目的地" is 7 characters and "，还有" is 3, so with a name
                                        // of length n the name spans 7 to 7+n and the distance
                                        // starts at n+10; e.g. "上海" and "12.50" colour 7–9 and
                                        // 12–17.
                                        spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8478")), 7, data.getData().getNextTarget().length() + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8478")), data.getData().getNextTarget().length() + 10, data.getData().getNextTarget().length() + 10 + differ.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        nextText.setText(spannableString1);
                                    } else {
                                        // An empty or missing next target means the route is
                                        // finished, which selects the end-of-journey message
                                        // instead.
                                        if (data.getData().getNextTarget() != null && data.getData().getNextTarget().length() > 0) {
                                            String differ = String.format("%.2f", data.getData().getDifferDistance()); // 格式化float, 保留两位浮点
                                            SpannableString spannableString1 = new SpannableString("距离下一目的地" + data.getData().getNextTarget() + "，还有" + differ + "km。按目前步伐，平均还需" + data.getData().getDays() + "天");
                                            spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8478")), 7, data.getData().getNextTarget().length() + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8478")), data.getData().getNextTarget().length() + 10, data.getData().getNextTarget().length() + 10 + differ.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            // After the distance come 13 more characters,
                                            // "km。按目前步伐，平均还需", so the day count starts at n+23
                                            // plus the distance length; with "上海", "12.50" and "3"
                                            // that is index 30.
                                            spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8478")), data.getData().getNextTarget().length() + 23 + differ.length(), data.getData().getNextTarget().length() + 23 + differ.length() + data.getData().getDays().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            nextText.setText(spannableString1);
                                        } else {
                                            nextText.setText("您已到达终点，期待下一次旅程吧！");
                                        }
                                    }
                                    // 记录起点
                                    View linear = View.inflate(getActivity(), R.layout.site_start_point, null);
                                    TextView siteText = linear.findViewById(R.id.site_text);
                                    // Element 0 of the target list is always drawn as the start
                                    // point; the loop below begins at index 1.
                                    siteText.setText(data.getData().getTargetInfo().get(0).getShort_Name());
                                    // The "me" marker sits on the start point only while the
                                    // team's distance is zero or below.
                                    if (data.getData().getDistance() <= 0) {
                                        LinearLayout linearLayout1 = linear.findViewById(R.id.site_me);
                                        linearLayout1.setVisibility(View.VISIBLE);
                                    } else {
                                        LinearLayout linearLayout1 = linear.findViewById(R.id.site_me);
                                        linearLayout1.setVisibility(View.INVISIBLE);
                                    }
                                    linear.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping the start point opens the details dialog for
                                            // the first target.
                                            getDetailsById(data.getData().getTargetInfo().get(0).getTarget_Id());
                                        }
                                    });

                                    // Clearing before adding keeps a refetch in onStart from
                                    // appending a second copy of the track.
                                    siteLayout.removeAllViews();

                                    siteLayout.addView(linear);

                                    // 记录点
                                    for (int i = 1; i < data.getData().getTargetInfo().size(); i++) {
                                        final View itemLine = View.inflate(getActivity(), R.layout.site_item_line, null);
                                        final View itemPoint = View.inflate(getActivity(), R.layout.site_start_point, null);
                                        TextView siteText1 = itemPoint.findViewById(R.id.site_text);
                                        siteText1.setText(data.getData().getTargetInfo().get(i).getShort_Name());
                                        int width = 0;
                                        // A width of 0 with the target's percent as weight makes
                                        // each segment's share of the track proportional to that
                                        // percent.
                                        itemLine.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, data.getData().getTargetInfo().get(i).getTarget_Percent()));
                                        // Copied to a final local because the click listener below
                                        // is an anonymous class that needs an effectively final
                                        // index.
                                        final int finalI = i;
                                        itemPoint.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                getDetailsById(data.getData().getTargetInfo().get(finalI).getTarget_Id());
                                            }
                                        });
                                        siteLayout.addView(itemLine);
                                        siteLayout.addView(itemPoint);

                                        LinearLayout linearLayout = itemLine.findViewById(R.id.site_line);
                                        // A target strictly behind the team's distance is passed:
                                        // its point gets the reached image and its segment is
                                        // filled completely with a single weight-1 reached part.
                                        if (data.getData().getTargetInfo().get(i).getTarget_Distance() < data.getData().getDistance()) {
                                            // Past a target the marker is shown only on the final
                                            // point, so a team beyond the last target still has a
                                            // marker on the track.
                                            if (i == data.getData().getTargetInfo().size() - 1) {
                                                LinearLayout linearLayout1 = itemPoint.findViewById(R.id.site_me);
                                                linearLayout1.setVisibility(View.VISIBLE);
                                            } else {
                                                LinearLayout linearLayout1 = itemPoint.findViewById(R.id.site_me);
                                                linearLayout1.setVisibility(View.INVISIBLE);
                                            }
                                            ImageView imageView = itemPoint.findViewById(R.id.site_image);
                                            imageView.setImageResource(R.mipmap.sport_statistics_group03);
                                            View alr = View.inflate(getActivity(), R.layout.site_item_alr, null);
                                            alr.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                                            linearLayout.addView(alr);
                                        } else if (data.getData().getTargetInfo().get(i).getTarget_Distance().equals(data.getData().getDistance())) {
                                            LinearLayout linearLayout1 = itemPoint.findViewById(R.id.site_me);
                                            linearLayout1.setVisibility(View.VISIBLE);
                                            ImageView imageView = itemPoint.findViewById(R.id.site_image);
                                            imageView.setImageResource(R.mipmap.sport_statistics_group03);
                                            View alr = View.inflate(getActivity(), R.layout.site_item_alr, null);
                                            alr.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                                            linearLayout.addView(alr);
                                        } else {
                                            LinearLayout linearLayout0 = itemPoint.findViewById(R.id.site_me);
                                            linearLayout0.setVisibility(View.INVISIBLE);
                                            ImageView imageView = itemPoint.findViewById(R.id.site_image);
                                            imageView.setImageResource(R.mipmap.sport_statistics_group05);
                                            // The segment is split only when the team has passed
                                            // the previous target but not this one; if the team
                                            // stands exactly on the previous target, the else
                                            // branch leaves this segment fully unreached and the
                                            // marker sits on that previous point.
                                            if (data.getData().getTargetInfo().get(i - 1).getTarget_Distance() < data.getData().getDistance()) {
                                                final LinearLayout linearLayout1 = itemLine.findViewById(R.id.site_me);
                                                linearLayout1.setVisibility(View.VISIBLE);
                                                // one is this segment's length and two is how far
                                                // the team has gone into it.
                                                float one = data.getData().getTargetInfo().get(i).getTarget_Distance() - data.getData().getTargetInfo().get(i - 1).getTarget_Distance();
                                                float two = data.getData().getDistance() - data.getData().getTargetInfo().get(i - 1).getTarget_Distance();
                                                // Reached weight is percent × progress ÷ length;
                                                // e.g. previous at 10 km, this at 30 km, team at 15
                                                // km and percent 20 give 20 × 5 ÷ 20 = 5, leaving 15
                                                // for the unreached part, so a quarter of the
                                                // segment is filled.
                                                one = data.getData().getTargetInfo().get(i).getTarget_Percent() * two / one;
                                                final View alr = View.inflate(getActivity(), R.layout.site_item_alr, null);
                                                alr.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, one));
                                                final View not = View.inflate(getActivity(), R.layout.site_item_not, null);
                                                not.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, data.getData().getTargetInfo().get(i).getTarget_Percent() - one));
                                                linearLayout.addView(alr);
                                                linearLayout.addView(not);
                                                // The reached part's right edge is known only after
                                                // layout, so the marker is positioned from a global
                                                // layout listener, which stays registered and
                                                // repositions it on each layout pass.
                                                siteLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                    @Override
                                                    public void onGlobalLayout() {
                                                        // Subtracting half the marker width centres the
                                                        // marker over the boundary between the reached and
                                                        // unreached parts.
                                                        linearLayout1.setX(alr.getRight() - linearLayout1.getWidth() / 2);
                                                        linearLayout1.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            } else {
                                                // Neither end of this segment has been reached, so
                                                // it is filled with a single unreached part.
                                                View not = View.inflate(getActivity(), R.layout.site_item_not, null);
                                                not.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                                                linearLayout.addView(not);
                                            }
                                        }
                                    }
                                }
                            }
                        }, new BaseErrorListener(getActivity()));

        // Queued under a tag so requests of this kind can be found in the shared queue.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request, "getDepartmentRunTarget");
    }

    /**
     * 根据站点ID获取其详细信息
     *
     * @param TargetId
     */
    private void getDetailsById(final String TargetId) {
        final String token = MyApplication.getToken();
        // Token is again appended last so the logging substring below can drop it.
        String requestUrl = "http://tksrun.example:8090//api/Record/GetRunTargetInfo?UserId=" + MyApplication.getUserInfo().getUser_Id() + "&TargetId=" + TargetId + "&Token=" + token;
        // 日志中不输出Token
        Log.d(TAG, "url:" + requestUrl.substring(0, requestUrl.indexOf("&Token=")));
        final StringRequest request =
                new StringRequest(Request.Method.GET, requestUrl,
                        new BaseResponseListener(getActivity()) {
                            @Override
                            public void onSucceedResponse(final String response) {
                                if (getActivity() == null)
                                    return;
                                Log.d(TAG, response.toString());
                                // Same generic-type handling as the list request, here producing a
                                // single TargetInfo.
                                final BaseResponse<TargetInfo> data = new Gson().fromJson(response, new TypeToken<BaseResponse<TargetInfo>>() {
                                }.getType());

                                // The dialog is built fresh for every tap, so each tap opens its
                                // own dialog.
                                final CommonDialog dialog = new CommonDialog(getActivity(), R.style.dialog);
                                dialog.setView(R.layout.dialog_site_infor);

                                TextView titleText = (TextView) dialog.getViewById(R.id.site_title);
                                WebView contentText = (WebView) dialog.getViewById(R.id.site_content);

                                contentText.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 应用可以将网页内容放大自适应布局
                                contentText.getSettings().setLoadWithOverviewMode(true);
                                contentText.getSettings().setDefaultTextEncodingName("UTF-8");
                                contentText.getSettings().setBlockNetworkImage(false); // 允许加载网络图片

                                // JavaScript and popup windows are enabled for the detail page,
                                // while the file-access settings below keep it from reading local
                                // files.
                                contentText.getSettings().setJavaScriptEnabled(true);
                                contentText.getSettings().setBlockNetworkImage(false);
                                contentText.getSettings().setAllowFileAccess(false); // 禁止加载本地文件
                                contentText.getSettings().setAllowFileAccessFromFileURLs(false);
                                contentText.getSettings().setAllowUniversalAccessFromFileURLs(false);

                                contentText.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                                contentText.getSettings().setSupportMultipleWindows(true);

                                // Setting a plain WebViewClient keeps link navigation inside this
                                // WebView.
                                contentText.setWebViewClient(new WebViewClient());
                                contentText.setWebChromeClient(new WebChromeClient());

                                titleText.setText(data.getData().getTarget_Name());

                                // This head block sets paragraph line height and font size for the
                                // summary; the cleaned body is appended right after it.
                                String strCopy = "<head><style>p{line-height:32px;font-size:16px}</style></head>";
                                String summary = data.getData().getTarget_Summary();
                                // Jsoup.clean keeps only relaxed-whitelist tags plus inline style
                                // attributes and resolves relative links against the given base.
                                strCopy += summary == null ? null : Jsoup.clean(summary, "http://tksrun.example:8090/", Whitelist.relaxed().addAttributes(":all", "style"));
                                String newContent = getNewContent(strCopy);
                                // The same base URL is passed here so relative image and link
                                // paths in the summary still resolve.
                                contentText.loadDataWithBaseURL("http://tksrun.example:8090/", newContent, "text/html", "UTF-8", "");
                                // A ratio of 1.0f is passed to setWidthRadio before the dialog is
                                // shown.
                                dialog.setWidthRadio(1.0f);
                                dialog.showDialog();
                            }
                        }, new BaseErrorListener(getActivity()));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request, "getSiteDetailsById");
    }

    // 将html文本内容中包含img标签的图片，宽度变为100%填充满屏幕
    private String getNewContent(String htmltext) {
        // Jsoup.parse wraps the fragment in a full html/head/body document, so the returned string
        // is a complete page.
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            // Every image gets width 100% and height auto, e.g. <img src="a.png"> becomes <img
            // src="a.png" width="100%" height="auto">, overriding any existing width or height
            // attributes.
            element.attr("width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }

}
