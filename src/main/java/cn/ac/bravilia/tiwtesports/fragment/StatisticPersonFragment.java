/*
 * Shows the signed-in user's progress along a route of target stops and lets them open details for
 * any stop. Each onStart asks the server for the user's run target and parses the JSON with Gson.
 * It then fills two summary texts and rebuilds a row of stop points joined by line segments whose
 * widths follow each stop's percent share. Covered, partly covered and unreached segments get
 * different child views, and a marker shows where the user stands. Tapping a stop calls
 * getDetailsById, which shows that stop's HTML summary in a WebView dialog after getNewContent
 * resizes its images.
 */
package cn.ac.bravilia.tiwtesports.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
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
import org.jsoup.select.Elements;

public class StatisticPersonFragment extends Fragment {
    /**
     * Log tag shared by both requests; each response body and each request URL, minus its token,
     * is logged under it.
     */
    private static String TAG = "StatisticPersonFragment";
    /**
     * Holds the sentence naming the stop already reached; set only when the response has at least
     * one target.
     */
    private TextView alrText;
    /**
     * Holds either the distance and day estimate to the next stop or the end-of-route message.
     */
    private TextView nextText;
    /**
     * Container that is cleared and refilled with the start point, then alternating line segment
     * and stop views, on every successful response.
     */
    private LinearLayout siteLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three views are looked up once here; the response callbacks later write into them,
        // so the request in onStart must run after this method.
        View view = inflater.inflate(R.layout.fragment_statistic, container, false);
        alrText = (TextView) view.findViewById(R.id.alr);
        nextText = (TextView) view.findViewById(R.id.next);
        siteLayout = (LinearLayout) view.findViewById(R.id.site_linear);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so the route is fetched again each time the fragment becomes
        // visible.
        getUserRunTarget(MyApplication.getUserInfo().getUser_Id(), MyApplication.getUserInfo().getCompany_Id());
    }

    private void getUserRunTarget(String userId, String companyId) {
        String token = MyApplication.getToken();
        String url = "http://api.sportsapp.example:8090//api/Record/GetUserRunTarget?UserId=" + userId + "&CompanyId=" + companyId + "&Token=" + token;
        // The token is cut out of the logged copy of the URL; the request itself still sends it.
        Log.d(TAG, "url:" + url.replace("&Token=" + token, ""));
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new BaseResponseListener(getActivity()) {
                    @Override
                    public void onSucceedResponse(String successResponse) {
                        // The response can arrive after the fragment is detached; without this
                        // check getActivity() would be null for the inflations and dialogs below.
                        if (getActivity() == null)
                            return;
                        Log.d(TAG, successResponse.toString());
                        Gson gson = new Gson();
                        BaseResponse<SiteInfo> response = gson.fromJson(successResponse, new TypeToken<BaseResponse<SiteInfo>>() {
                        }.getType());

                        // With a null or empty target list, nothing is updated and the previous
                        // texts and route row stay as they were.
                        if (response.getData().getTargetInfo() != null && response.getData().getTargetInfo().size() > 0) {
                            final SpannableString alrString = new SpannableString("您已到达" + response.getData().getArrivedTarget() + "！");
                            // The span starts at index 4 because the prefix "您已到达" is four
                            // characters, so only the target name is coloured; for a name of
                            // length 3 it covers [4, 7).
                            alrString.setSpan(new ForegroundColorSpan(Color.parseColor("#16d08c")), 4, 4 + response.getData().getArrivedTarget().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            alrText.setText(alrString);
                            // A day count of "-1" means no estimate, so the sentence stops after
                            // the remaining distance.
                            if (response.getData().getDays().equals("-1")) {
                                String distance = "" + String.format("%.2f", response.getData().getDifferDistance());
                                final SpannableString nextString = new SpannableString("距离下一目的地" + response.getData().getNextTarget() + "，还有" + distance + "km。");
                                nextString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8478")), 7, 7 + response.getData().getNextTarget().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Index 10 is the 7-character prefix plus the 3 characters of
                                // "，还有"; for a next target of length 2 and distance "3.50" this
                                // span is [12, 16), after the name span [7, 9).
                                nextString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8478")), 10 + response.getData().getNextTarget().length(), 10 + response.getData().getNextTarget().length() + distance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                nextText.setText(nextString);
                            } else if (response.getData().getNextTarget() != null && response.getData().getNextTarget().length() > 0) {
                                String distance = "" + String.format("%.2f", response.getData().getDifferDistance());
                                final SpannableString nextString = new SpannableString("距离下一目的地" + response.getData().getNextTarget() + "，还有" + distance + "km。按目前步伐，平均还需" + response.getData().getDays() + "天");
                                nextString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8478")), 7, 7 + response.getData().getNextTarget().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                nextString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8478")), 10 + response.getData().getNextTarget().length(), 10 + response.getData().getNextTarget().length() + distance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // 23 adds the 13 characters of "km。按目前步伐，平均还需" to the earlier
                                // offset of 10; with the example above the day count starts at
                                // index 29.
                                nextString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8478")), 23 + response.getData().getNextTarget().length() + distance.length(), 23 + response.getData().getNextTarget().length() + distance.length() + response.getData().getDays().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                nextText.setText(nextString);
                            } else {
                                // Reached when days is not "-1" and there is no next target name,
                                // so the route is taken as finished.
                                nextText.setText("您已到达终点，期待下一次旅程吧！");
                            }


                            final View linear0 = View.inflate(getActivity(), R.layout.site_start_point, null);
                            ((TextView) linear0.findViewById(R.id.site_text)).setText(response.getData().getTargetInfo().get(0).getShort_Name());
                            // The "me" marker sits on the start point only while the user's
                            // distance is zero or below.
                            if (response.getData().getDistance() <= 0) {
                                linear0.findViewById(R.id.site_me).setVisibility(View.VISIBLE);
                            } else {
                                linear0.findViewById(R.id.site_me).setVisibility(View.INVISIBLE);
                            }
                            linear0.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clicks read from the response captured here, so each point
                                    // opens the details of the list entry it was built from.
                                    getDetailsById(response.getData().getTargetInfo().get(0).getTarget_Id());
                                }
                            });
                            // Clearing first keeps repeated onStart calls from appending a second
                            // copy of the route.
                            siteLayout.removeAllViews();
                            siteLayout.addView(linear0);
                            // Stop 0 is the start point built above; each later stop adds a
                            // segment and then its point, so children alternate segment, point
                            // after the first.
                            for (int i = 1; i < response.getData().getTargetInfo().size(); i++) {
                                View line = View.inflate(getActivity(), R.layout.site_item_line, null);
                                View linear = View.inflate(getActivity(), R.layout.site_start_point, null);
                                ((TextView) linear.findViewById(R.id.site_text)).setText(response.getData().getTargetInfo().get(i).getShort_Name());
                                // Zero width plus a weight lets the segments share the row's spare
                                // width in proportion to each stop's Target_Percent.
                                line.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, response.getData().getTargetInfo().get(i).getTarget_Percent()));
                                // The anonymous listener needs a final copy of the loop index.
                                final int finalI = i;
                                linear.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getDetailsById(response.getData().getTargetInfo().get(finalI).getTarget_Id());
                                    }
                                });
                                siteLayout.addView(line);
                                siteLayout.addView(linear);
                                // A stop whose distance is below the user's has been passed, so
                                // its whole segment is filled with one covered view of weight 1.
                                if (response.getData().getTargetInfo().get(i).getTarget_Distance() < response.getData().getDistance()) {
                                    LinearLayout linearLayout = (LinearLayout) line.findViewById(R.id.site_line);
                                    // When even the last stop has been passed, the marker is drawn
                                    // on that last point, since there is no further segment to
                                    // place it on.
                                    if (i == response.getData().getTargetInfo().size() - 1) {
                                        linear.findViewById(R.id.site_me).setVisibility(View.VISIBLE);
                                    } else {
                                        linear.findViewById(R.id.site_me).setVisibility(View.INVISIBLE);
                                    }
                                    ((ImageView) linear.findViewById(R.id.site_image)).setImageResource(R.mipmap.sport_statistics_group03);
                                    View alr = View.inflate(getActivity(), R.layout.site_item_alr, null);
                                    alr.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                                    linearLayout.addView(alr);
                                } else if (response.getData().getTargetInfo().get(i).getTarget_Distance().equals(response.getData().getDistance())) {
                                    LinearLayout linearLayout = (LinearLayout) line.findViewById(R.id.site_line);
                                    linear.findViewById(R.id.site_me).setVisibility(View.VISIBLE);
                                    ((ImageView) linear.findViewById(R.id.site_image)).setImageResource(R.mipmap.sport_statistics_group03);
                                    View alr = View.inflate(getActivity(), R.layout.site_item_alr, null);
                                    alr.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                                    linearLayout.addView(alr);
                                } else {
                                    linear.findViewById(R.id.site_me).setVisibility(View.INVISIBLE);
                                    ((ImageView) linear.findViewById(R.id.site_image)).setImageResource(R.mipmap.sport_statistics_group05);
                                    // The user is between the previous stop and this one only if
                                    // the previous stop has been passed; equality with the
                                    // previous stop was handled on the earlier pass, and this
                                    // segment falls to the unreached branch.
                                    if (response.getData().getTargetInfo().get(i - 1).getTarget_Distance() < response.getData().getDistance()) {
                                        // Split the segment into the covered and the remaining part, marking the current position
                                        final LinearLayout linearALRLayout = (LinearLayout) line.findViewById(R.id.site_line);
                                        float totalDistance = response.getData().getTargetInfo().get(i).getTarget_Distance() - response.getData().getTargetInfo().get(i - 1).getTarget_Distance();
                                        float alrDistance = response.getData().getDistance() - response.getData().getTargetInfo().get(i - 1).getTarget_Distance();
                                        // The covered share of this segment's weight is the
                                        // fraction of its length already run; for stops at 10 and
                                        // 30, a distance of 16 and a percent of 4, this gives 6 ×
                                        // 4 / 20 = 1.2 covered and 2.8 left.
                                        float alrPercentage = alrDistance * response.getData().getTargetInfo().get(i).getTarget_Percent() / totalDistance;
                                        float notPercentage = response.getData().getTargetInfo().get(i).getTarget_Percent() - alrPercentage;

                                        final View alr = View.inflate(getActivity(), R.layout.site_item_alr, null);
                                        alr.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, alrPercentage));

                                        final View not = View.inflate(getActivity(), R.layout.site_item_not, null);
                                        not.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, notPercentage));

                                        linearALRLayout.addView(alr);
                                        linearALRLayout.addView(not);
                                        final LinearLayout myLinear = (LinearLayout) line.findViewById(R.id.site_me);
                                        // Widths and positions are zero until layout, so the
                                        // marker is placed in a global layout callback. That
                                        // callback stays registered and recentres the marker on
                                        // each later layout of siteLayout.
                                        siteLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                // Centres the segment's marker over the end of the
                                                // covered part by moving it left by half its own
                                                // width.
                                                myLinear.setX(alr.getRight() - myLinear.getWidth() / 2);
                                                myLinear.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    } else {
                                        LinearLayout linearLayout = (LinearLayout) line.findViewById(R.id.site_line);
                                        View notAlr = View.inflate(getActivity(), R.layout.site_item_not, null);
                                        // A segment ahead of the user's current one is drawn fully
                                        // uncovered with weight 1.
                                        notAlr.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                                        linearLayout.addView(notAlr);
                                    }
                                }
                            }
                        }
                    }
                }, new BaseErrorListener(getActivity()));
        // Sends the request through the shared Volley queue, tagged with the method name.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request, "getUserRunTarget");
    }

    /**
     * Loads one stop's name and HTML summary for the current user and shows them in a full-width
     * dialog.
     */
    private void getDetailsById(String targetId) {
        String token = MyApplication.getToken();
        String url = "http://api.sportsapp.example:8090//api/Record/GetRunTargetInfo?UserId=" + MyApplication.getUserInfo().getUser_Id()
                + "&TargetId=" + targetId + "&Token=" + token;
        Log.d(TAG, "url:" + url.replace("&Token=" + token, ""));
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new BaseResponseListener(getActivity()) {
                    @Override
                    public void onSucceedResponse(String successResponse) {
                        if (getActivity() == null)
                            return;
                        Log.d(TAG, successResponse.toString());
                        Gson gson = new Gson();
                        // The response is parsed with its data as a TargetInfo rather than the
                        // SiteInfo used for the route.
                        BaseResponse<TargetInfo> response = gson.fromJson(successResponse, new TypeToken<BaseResponse<TargetInfo>>() {
                        }.getType());
                        CommonDialog bgDialog = new CommonDialog(getActivity(), R.style.dialog);
                        bgDialog.setView(R.layout.dialog_site_infor);
                        TextView site_title = (TextView) bgDialog.getViewById(R.id.site_title);
                        WebView site_content = (WebView) bgDialog.getViewById(R.id.site_content);
                        site_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        site_content.getSettings().setLoadWithOverviewMode(true);
                        site_content.getSettings().setDefaultTextEncodingName("UTF-8");
                        site_content.getSettings().setBlockNetworkImage(false);//解决图片不显示
                        site_content.getSettings().setJavaScriptEnabled(true);
                        site_content.getSettings().setBlockNetworkImage(false);
                        site_content.getSettings().setAllowFileAccess(false);
                        site_content.getSettings().setAllowFileAccessFromFileURLs(false);
                        site_content.getSettings().setAllowUniversalAccessFromFileURLs(false);
                        site_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        site_content.getSettings().setSupportMultipleWindows(true);
                        site_content.setWebViewClient(new WebViewClient());
                        site_content.setWebChromeClient(new WebChromeClient());
                        site_title.setText(response.getData().getTarget_Name());
                        // The inline style is prepended before the image rewrite, and the server's
                        // base URL lets relative links and images in the summary resolve.
                        site_content.loadDataWithBaseURL("http://api.sportsapp.example:8090/", getNewContent("<head><style>p{line-height:32px;font-size:16px}</style></head>" + response.getData().getTarget_Summary()), "text/html", "UTF-8", "");
                        // A ratio of 1.0 is passed so the dialog takes the full width.
                        bgDialog.setWidthRadio(1.0f);
                        bgDialog.showDialog();
                    }
                }, new BaseErrorListener(getActivity()));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request, "getDetailsById");
    }

    /***
     * 处理webview加载显示不完全问题
     */
    private String getNewContent(String htmlText) {
        Document doc = Jsoup.parse(htmlText);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            // Every img gets width 100% and height auto so images scale to the WebView's width
            // instead of spilling past it; text without images passes through unchanged.
            element.attr("width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }


}
