/*
 * Shows a user's exercise statistics from a remote API. onCreateView only inflates the layout and
 * requests yesterday's summary. The success callback parses the reply into statisticsInfor and
 * then calls init(). init() fills the distance, time and speed tiles, the level doughnut, and two
 * min/average/max range bars (company and platform), and sets up a person/team pager. When
 * MyApplication.stepMode is set, init() also requests week and month records; each reply stores
 * its "Data" array and builds the line or bar chart from it. Every callback returns early once
 * getActivity() is null, so replies arriving after the fragment is detached touch no views.
 */
package cn.ac.bravilia.tiwtesports.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.adapter.ViewPagerAdapter;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.model.StatisticsInfor;
import cn.ac.bravilia.tiwtesports.util.AxisXFormatter;
import cn.ac.bravilia.tiwtesports.util.AxisYFormatter;
import cn.ac.bravilia.tiwtesports.util.DensityUtil;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.TimeUtils;
import cn.ac.bravilia.tiwtesports.util.WidgetController;
import cn.ac.bravilia.tiwtesports.util.view.DoughnutView;
import cn.ac.bravilia.tiwtesports.util.view.MyMarkerView;
import cn.ac.bravilia.tiwtesports.util.view.NoScrollViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动统计界面fragment
 */
public class StatisticFragment extends Fragment implements OnChartValueSelectedListener {
    /**
     * Log tag shared by every request and response log line in this fragment.
     */
    private static String TAG="StatisticFragment";
    private View fragmentView;
    /**
     * Stays null until the summary reply is parsed. init() checks it to decide whether to fill the
     * summary cards or only the charts.
     */
    private StatisticsInfor statisticsInfor;
    private DoughnutView yesterdayRunImage;
    private LinearLayout distanceLayout,timeLayout,speedLayout,purpose,siteLayout;
    private RelativeLayout resultInCompany,resultInPlatform;
    private LinearLayout myweek,mymonth;
    private TextView person,team;
    /**
     * Record arrays from the week and month replies. Each element is read for its "Distance"
     * value, and the same array is handed to AxisXFormatter, so axis labels and chart entries line
     * up by index.
     */
    private JSONArray lineData,barData;
    private NoScrollViewPager viewPager;
    private ViewPagerAdapter viewPagerAapter;
    private LineChart chart; //line chart
    private BarChart barChart;//bar chart

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is kept in a field because init() runs later, from the network callback, and
        // looks up every view through it.
        fragmentView = inflater.inflate(R.layout.fragment_statistics, container, false);
        // Looked up here rather than in init() because the summary callback toggles its visibility
        // right after init() returns.
        siteLayout = fragmentView.findViewById(R.id.site_layout);
        // Only starts the request; all other view setup waits for the reply, so the returned view
        // is empty until then.
        getYeastdaySummary(MyApplication.getUserInfo().getUser_Id(),MyApplication.getUserInfo().getCompany_Id());
        return fragmentView;
    }

    /**
     * 初始化内容
     */
    void init(){
        yesterdayRunImage = (DoughnutView)fragmentView.findViewById(R.id.yesterday_run_image);
        distanceLayout = (LinearLayout)fragmentView.findViewById(R.id.distance_item);
        timeLayout = (LinearLayout)fragmentView.findViewById(R.id.time_item);
        speedLayout = (LinearLayout)fragmentView.findViewById(R.id.speed_item);
        resultInCompany = fragmentView.findViewById(R.id.company_item);
        resultInPlatform = (RelativeLayout)fragmentView.findViewById(R.id.platform_item);
        // A null summary skips the tiles, range bars and pager, but the chart section after this
        // block still runs.
        if (statisticsInfor != null){
            TextView value = distanceLayout.findViewById(R.id.value);
            // The condensed font is loaded from assets separately for each value field.
            value.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/AkzidenzGrotesk-Cond.otf"));
            ((ImageView)distanceLayout.findViewById(R.id.image_statistics)).setImageResource(R.mipmap.sport_statistics_img_blank01);
            value = timeLayout.findViewById(R.id.value);
            value.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/AkzidenzGrotesk-Cond.otf"));
            ((ImageView)timeLayout.findViewById(R.id.image_statistics)).setImageResource(R.mipmap.sport_statistics_img_blank02);
            value = speedLayout.findViewById(R.id.value);
            value.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/AkzidenzGrotesk-Cond.otf"));
            ((ImageView)speedLayout.findViewById(R.id.image_statistics)).setImageResource(R.mipmap.sport_statistics_img_blank03);
            // A zero distance shows fixed zero strings. Otherwise speed is distance times
            // 3,600,000 divided by run time, which gives km/h when run time is in milliseconds: 5
            // km over 1,800,000 gives 5 × 3,600,000 / 1,800,000 = 10 km/h.
            if (statisticsInfor.getDistance() != 0) {
                ((TextView) distanceLayout.findViewById(R.id.value)).setText(String.format("%.2f", statisticsInfor.getDistance()) + "km");
                ((TextView) timeLayout.findViewById(R.id.value)).setText(TimeUtils.msFormat(statisticsInfor.getRunTime() + ""));
                ((TextView) speedLayout.findViewById(R.id.value)).setText(String.format("%.2f", statisticsInfor.getDistance() * 3600 * 1000 / statisticsInfor.getRunTime()) + "km/h");
            }else {
                ((TextView) distanceLayout.findViewById(R.id.value)).setText("0.00km");
                ((TextView) timeLayout.findViewById(R.id.value)).setText("00:00:00");
                ((TextView) speedLayout.findViewById(R.id.value)).setText("0km/h");
            }
            // Copies the company and platform distance statistics into locals for the marker
            // position formulas below.
            float myDistance = statisticsInfor.getDistance(), maxDistanceCompany = statisticsInfor.getMaxDistanceCompany(),
                    topTenLastDistanceCompany = statisticsInfor.getTopTenLastDistanceCompany(),
                    averageDistanceCompany = statisticsInfor.getAverageDistanceCompany(),
                    afterTenMaxDistanceCompany = statisticsInfor.getAfterTenMaxDistanceCompany(),
                    minDistanceCompany = statisticsInfor.getMinDistanceCompany(),
                    maxDistancePlatform = statisticsInfor.getMaxDistance(),
                    topTenLastDistancePlatform = statisticsInfor.getTopTenLastDistance(),
                    averageDistancePlatform = statisticsInfor.getAverageDistance(),
                    afterTenMaxDistancePlatform = statisticsInfor.getAfterTenMaxDistance(),
                    minDistance = statisticsInfor.getMinDistance();
            // Levels 1 to 5 map to multiples of 72, one fifth of 360, so level 5 gives 360. Level
            // 0 gives 0; any other level leaves the doughnut unchanged.
            switch (statisticsInfor.getRunLevel()){
                case 1:
                    yesterdayRunImage.setValue(72); break;
                case 2:
                    yesterdayRunImage.setValue(144); break;
                case 3:
                    yesterdayRunImage.setValue(216.00002f); break;
                case 4:
                    yesterdayRunImage.setValue(288); break;
                case 5:
                    yesterdayRunImage.setValue(360); break;
                case 0:
                    yesterdayRunImage.setValue(0); break;
            }
            // These locals are filled for the company card first, then reassigned for the platform
            // card, which uses the same child ids.
            TextView lowText,midText,highText;
            ImageView lowImage,highImage;
            LinearLayout midLayout,myLayout;
            lowText = (TextView)resultInCompany.findViewById(R.id.low_text);
            midText = (TextView)resultInCompany.findViewById(R.id.mid_text);
            highText = (TextView)resultInCompany.findViewById(R.id.high_text);
            midLayout = (LinearLayout)resultInCompany.findViewById(R.id.mid_linear);
            myLayout = (LinearLayout)resultInCompany.findViewById(R.id.my_linear);
            lowImage = (ImageView)resultInCompany.findViewById(R.id.low_image);
            highImage = (ImageView)resultInCompany.findViewById(R.id.high_image);
            ((LinearLayout)resultInCompany.findViewById(R.id.company_low)).setBackground(ContextCompat.getDrawable(getActivity(),R.mipmap.sport_statistics_img_line01));
            lowText.setText(String.format("%.2f",statisticsInfor.getMinDistanceCompany()));
            midText.setText(String.format("%.2f",statisticsInfor.getAverageDistanceCompany()));
            highText.setText(String.format("%.2f",statisticsInfor.getMaxDistanceCompany()));
            // Pixel x positions of the low and high end images. They are the two end points that
            // distances are interpolated between.
            int xLow = WidgetController.getX(lowImage);
            int xHigh = WidgetController.getX(highImage);
            // The own-distance marker appears only when there is a distance and a non-zero range,
            // which also keeps the divisor below from being zero.
            if (statisticsInfor.getDistance() != 0 && maxDistanceCompany != minDistanceCompany) {
                myLayout.setVisibility(View.VISIBLE);
                // Interpolates linearly from xLow at the minimum to xHigh at the maximum, then
                // converts to a right margin measured back from xHigh, plus 7.5dp. Example: xLow
                // 100, xHigh 500, min 0, max 10, distance 5 gives (500×5 + 100×5)/10 = 300, so the
                // margin is 500 − 300 + 7.5dp.
                WidgetController.setMarginRight(myLayout, xHigh - (int) ((xHigh * (myDistance - minDistanceCompany) + xLow * (maxDistanceCompany - myDistance)) / (maxDistanceCompany - minDistanceCompany)) + DensityUtil.dip2px(getActivity(), 7.5f));
                WidgetController.setTranslateAnimation(myLayout);
            }else {
                myLayout.setVisibility(View.INVISIBLE);
            }
            // When min equals max there is no range to place the average on, so the mid label is
            // removed from the layout entirely.
            if (maxDistanceCompany == minDistanceCompany){
                midLayout.setVisibility(View.GONE);
            }else {
                midLayout.setVisibility(View.VISIBLE);
                // Same interpolation as the marker, applied to the company average, with a 5dp
                // offset instead of 7.5dp.
                WidgetController.setMarginRight(midLayout,xHigh - (int)((xHigh*(averageDistanceCompany- minDistanceCompany) + xLow*(maxDistanceCompany- averageDistanceCompany))/(maxDistanceCompany - minDistanceCompany)) + DensityUtil.dip2px(getActivity(), 5.0f));
            }

            // Platform card: same child ids as the company card, but fed with the platform-wide
            // minimum, average and maximum.
            lowText = (TextView)resultInPlatform.findViewById(R.id.low_text);
            midText = (TextView)resultInPlatform.findViewById(R.id.mid_text);
            highText = (TextView)resultInPlatform.findViewById(R.id.high_text);
            midLayout = (LinearLayout)resultInPlatform.findViewById(R.id.mid_linear);
            myLayout = (LinearLayout)resultInPlatform.findViewById(R.id.my_linear);
            lowImage = (ImageView)resultInPlatform.findViewById(R.id.low_image);
            highImage = (ImageView)resultInPlatform.findViewById(R.id.high_image);
            ((LinearLayout)resultInPlatform.findViewById(R.id.company_low)).setBackground(ContextCompat.getDrawable(getActivity(),R.mipmap.sport_statistics_img_line02));
            lowImage = (ImageView)resultInPlatform.findViewById(R.id.low_image);
            highImage = (ImageView)resultInPlatform.findViewById(R.id.high_image);
            // The platform card swaps its end images and background, so the two cards differ
            // visually.
            lowImage.setImageResource(R.mipmap.sport_statistics_img_sj04);
            highImage.setImageResource(R.mipmap.sport_statistics_img_sj06);
            lowText.setText(String.format("%.2f",statisticsInfor.getMinDistance()));
            midText.setText(String.format("%.2f",statisticsInfor.getAverageDistance()));
            highText.setText(String.format("%.2f",statisticsInfor.getMaxDistance()));
            xLow = WidgetController.getX(lowImage);
            xHigh = WidgetController.getX(highImage);
            // Same visibility rule and interpolation as the company card, using the platform range
            // getMinDistance to getMaxDistance.
            if (statisticsInfor.getDistance() != 0 && maxDistancePlatform != minDistance) {
                myLayout.setVisibility(View.VISIBLE);
                WidgetController.setMarginRight(myLayout, xHigh - (int) ((xHigh * (myDistance - minDistance) + xLow * (maxDistancePlatform - myDistance)) / (maxDistancePlatform - minDistance)) + DensityUtil.dip2px(getActivity(), 7.5f));
                WidgetController.setTranslateAnimation(myLayout);
            }else {
                myLayout.setVisibility(View.INVISIBLE);
            }
            // As for the company card, the average label is dropped when the platform range is
            // zero.
            if (maxDistancePlatform == minDistance){
                midLayout.setVisibility(View.GONE);
            }else {
                midLayout.setVisibility(View.VISIBLE);
                WidgetController.setMarginRight(midLayout,xHigh - (int)((xHigh*(averageDistancePlatform - minDistance) + xLow*(maxDistancePlatform - averageDistancePlatform))/(maxDistancePlatform - minDistance)) + DensityUtil.dip2px(getActivity(), 5.0f));
            }
            purpose = fragmentView.findViewById(R.id.purpose_title);
            person = fragmentView.findViewById(R.id.person);
            team = fragmentView.findViewById(R.id.team);
            viewPager = fragmentView.findViewById(R.id.purpose_viewpager);
            viewPager.fixView(0);
            viewPager.fixView(1);
            // A single listener class serves both tabs and switches on the clicked view's id.
            person.setOnClickListener(new onClick());
            team.setOnClickListener(new onClick());
            // Page order matters: index 0 is the person page and index 1 the team page, matching
            // the indexes onClick selects.
            List<Fragment> fragmentList = new ArrayList<>();
            fragmentList.add(new StatisticPersonFragment());
            fragmentList.add(new StatisticTeamFragment());
            // The child fragment manager is used because the pages are nested inside this
            // fragment.
            viewPagerAapter = new ViewPagerAdapter(getChildFragmentManager(),fragmentList);
            viewPager.setAdapter(viewPagerAapter);
            viewPager.setCurrentItem(0,true);
        }

        // Runs whether or not the summary was present, so the week and month sections depend only
        // on stepMode.
        myweek = fragmentView.findViewById(R.id.myweek);
        mymonth = fragmentView.findViewById(R.id.mymonth);

        chart = fragmentView.findViewById(R.id.chart);
        barChart = fragmentView.findViewById(R.id.barchart);

        // The two requests are independent and may finish in either order; each callback builds
        // only its own chart from its own array.
        if (MyApplication.stepMode){
            getWeekData();
            getMonthData();
        }else{
            // Outside step mode the chart sections are hidden and no record requests are made.
            myweek.setVisibility(View.GONE);
            mymonth.setVisibility(View.GONE);
        }

    }

    /**
     * 按钮点击事件
     */
    private class onClick implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.person:
                    purpose.setBackground(ContextCompat.getDrawable(getActivity(),R.mipmap.sport_statistics_tab05));
                    viewPager.setCurrentItem(0,true);
                    break;
                case R.id.team:
                    purpose.setBackground(ContextCompat.getDrawable(getActivity(),R.mipmap.sport_statistics_tab06));
                    viewPager.setCurrentItem(1,true);
                    break;
            }
        }
    }

    /**
     * 获取昨日统计信息
     */
    private void getYeastdaySummary(String UserId, String CompanyId) {
        // The URL is logged before the token is appended, so the token never appears in the log
        // line.
        String url = "http://sports.example:8090//api/UserInfo/GetYesterdaySummary?UserId="+ UserId +"&CompanyId="+ CompanyId;
        Log.d(TAG, "url:"+url);
        url += "&" + "Token="+ MyApplication.getToken();
        StringRequest yesterdayStringRequest = new StringRequest(Request.Method.GET,
                url,
                new BaseResponseListener(getActivity()) {
                    @Override
                    public void onSucceedResponse(String result) {
                        // A null activity means the fragment is detached; its views and resources
                        // can't be used, so the reply is dropped.
                        if (getActivity() == null)
                            return;
                        Log.d(TAG, result.toString());
                        // A TypeToken is needed so Gson knows the generic payload type of
                        // BaseResponse.
                        BaseResponse<StatisticsInfor> response = new Gson().fromJson(result, new TypeToken<BaseResponse<StatisticsInfor>>() {
                        }.getType());
                        Log.d(TAG, "date:" + response.getData());
                        statisticsInfor = response.getData();
                        // init() runs before siteLayout is set, and a null summary hides
                        // siteLayout; the target area shows only when the flag equals "1".
                        init();
                        if (statisticsInfor != null && statisticsInfor.getIsShowTarget().equals("1")){
                            siteLayout.setVisibility(View.VISIBLE);
                        }else {
                            siteLayout.setVisibility(View.GONE);
                        }
                    }
                },
                new BaseErrorListener(getActivity()));
        // The request is queued on the shared Volley queue under a fixed tag.
        VolleySingleton.getInstance(getActivity()).
                addToRequestQueue(yesterdayStringRequest, "getYeastdaySummary");
    }

    /**
     * Fetches the user's week records. Its callback stores the "Data" array in lineData before
     * building the line chart, which reads that field.
     */
    private void getWeekData() {
        String url = "http://sports.example:8090//api/Record/GetUserWeekRecord?UserId="+ MyApplication.getUserInfo().getUser_Id();
        Log.d(TAG, "url:"+url);
        url += "&"+ "Token="+ MyApplication.getToken();
        StringRequest weekRequest = new StringRequest(Request.Method.GET,
                url ,
                new BaseResponseListener(getActivity()) {
                    @Override
                    public void onSucceedResponse(String result) {
                        if (getActivity() == null)
                            return;
                        Log.d(TAG, result.toString());
                        // The reply is read with fastjson rather than Gson, and only its "Data"
                        // array is kept.
                        JSONObject jsonObject = JSON.parseObject(result);
                        lineData = jsonObject.getJSONArray("Data");
                        initLineChart();
                    }
                },
                new BaseErrorListener(getActivity()));

        VolleySingleton.getInstance(getActivity()).
                addToRequestQueue(weekRequest, "MyWeekRecord");
    }

    /**
     * Fetches month records in the same way as the week request, storing the "Data" array in
     * barData for the bar chart.
     */
    private void getMonthData() {
        String url = "http://sports.example:8090//api/Record/GetUserMonthRecord?UserId="+ MyApplication.getUserInfo().getUser_Id();
        Log.d(TAG, "url:"+url);
        url += "&"+ "Token="+ MyApplication.getToken();
        StringRequest monthRequest = new StringRequest(Request.Method.GET,
                url ,
                new BaseResponseListener(getActivity()) {
                    @Override
                    public void onSucceedResponse(String result) {
                        if (getActivity() == null)
                            return;
                        Log.d(TAG, result.toString());
                        JSONObject jsonObject = JSON.parseObject(result);
                        barData = jsonObject.getJSONArray("Data");
                        initColumnChart();
                    }
                },
                new BaseErrorListener(getActivity()));

        VolleySingleton.getInstance(getActivity()).
                addToRequestQueue(monthRequest, "MyMonthRecord");
    }

    /**
     * Styles the line chart and fills it from lineData. It must run only after lineData is
     * assigned, because both the entries and the x-axis formatter read it.
     */
    private void initLineChart() {
        chart.setExtraBottomOffset(15f);

        chart.setExtraTopOffset(15f);

        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);

        // enable touch gestures
        chart.setTouchEnabled(true);

        // This fragment is registered as the selection listener; both callbacks at the end of the
        // class are empty.
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        chart.setDoubleTapToZoomEnabled(false);

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        // The marker gets the chart reference so the library can keep it inside the chart bounds.
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        // disable scaling and dragging
        chart.setDragEnabled(false);
        // Dragging and scaling are turned off, so touch is used mainly for highlighting values.
        chart.setScaleEnabled(false);

        // force pinch zoom along both axis
        chart.setPinchZoom(true);

        XAxis xAxis;
        {   // // X-Axis Style // //
            xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextColor(Color.LTGRAY);
            xAxis.setTextSize(13f);
            xAxis.setDrawLimitLinesBehindData(false);
            Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/AkzidenzGrotesk-Cond.otf");
            xAxis.setTypeface(typeFace);
            xAxis.setDrawGridLines(false);
            // Forces exactly seven evenly spaced x labels whatever the number of entries; the
            // formatter turns each position into text from lineData.
            xAxis.setLabelCount(7, true);
            xAxis.setAvoidFirstLastClipping(true);
            xAxis.setValueFormatter(new AxisXFormatter(lineData));
        }

        YAxis leftAxis;
        {   // // Y-Axis Style // //
            leftAxis = chart.getAxisLeft();
            leftAxis.setTextColor(Color.LTGRAY);
            leftAxis.setTextSize(13f);
            leftAxis.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/AkzidenzGrotesk-Cond.otf"));
            // The left axis always starts at 0 and shows five evenly spaced labels formatted by
            // AxisYFormatter.
            leftAxis.setLabelCount(5, true);
            leftAxis.setAxisMinimum(0);
            leftAxis.setDrawGridLines(false);
            leftAxis.setDrawLimitLinesBehindData(true);
            leftAxis.setValueFormatter(new AxisYFormatter());
        }

        YAxis y = chart.getAxisRight();
        // Only the left axis carries labels.
        y.setEnabled(false);

        ArrayList<Entry> values = new ArrayList<>();

        // The x value of each entry is its array index, which is the same index the x formatter
        // looks up for its label.
        for (int i = 0; i < lineData.size(); i++){
            float distance = lineData.getJSONObject(i).getFloatValue("Distance");
            values.add(new Entry(i, distance));
        }

        LineDataSet set1;

        set1 = new LineDataSet(values, "DataSet 1");

        set1.setDrawIcons(false);

        // red lines and points
        set1.setColor(Color.parseColor("#d8505c"));
        set1.setCircleColor(Color.parseColor("#d8505c"));
        set1.setCircleHoleColor(Color.parseColor("#d8505c"));
        set1.setCircleRadius(5f);
        // line thickness
        set1.setLineWidth(3f);

        // Straight segments between points, with no curve smoothing.
        set1.setMode(LineDataSet.Mode.LINEAR);

        // Point values are not printed on the chart, so the text size only matters if value
        // drawing is turned on.
        set1.setDrawValues(false);
        set1.setValueTextSize(9f);
        set1.setHighlightLineWidth(1f);
        // The highlight shows only a thin white vertical line.
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setHighLightColor(Color.WHITE);
        // set the filled area and its color
        set1.setDrawFilled(true);
        // The area under the line is filled with a lighter shade of the line color.
        set1.setFillColor(Color.parseColor("#c87f8a"));

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(dataSets);
        // // set data
        chart.setData(data);

    }

    /**
     * Builds the bar chart from barData in the same way as the line chart. Unlike the line chart,
     * it forces no x label count and sets no marker or selection listener.
     */
    private void initColumnChart(){
        barChart.setExtraBottomOffset(15f);

        barChart.setExtraTopOffset(15f);

        barChart.getLegend().setEnabled(false);

        // 不绘制柱子阴影
        barChart.setDrawBarShadow(false);
        // 表示是否显示每根柱上的数字
        barChart.setDrawValueAboveBar(true);
        //If set to false, no description will be drawn.
        barChart.getDescription().setEnabled(false);
        //设置是否捏合缩放
        barChart.setPinchZoom(false);
        // No grid background, and neither axis draws grid lines.
        barChart.setDrawGridBackground(false);

        //表格X轴
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.LTGRAY);
        xAxis.setTextSize(13f);
        xAxis.setDrawLimitLinesBehindData(false);
        xAxis.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/AkzidenzGrotesk-Cond.otf"));
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);
        // The formatter receives the same barData array, so x labels follow the entry indexes.
        xAxis.setValueFormatter(new AxisXFormatter(barData));

        //表格左轴
        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.setTextColor(Color.LTGRAY);
        axisLeft.setTextSize(13f);
        axisLeft.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/AkzidenzGrotesk-Cond.otf"));
        axisLeft.setLabelCount(5, true);
        // The left axis is pinned at zero with five fixed labels, matching the line chart.
        axisLeft.setAxisMinimum(0);
        axisLeft.setDrawGridLines(false);
        axisLeft.setDrawLimitLinesBehindData(true);
        axisLeft.setValueFormatter(new AxisYFormatter());

        //表格右轴丢弃
        YAxis axisRight = barChart.getAxisRight();
        // With the right axis disabled, the left axis is the only value scale.
        axisRight.setEnabled(false);

        ArrayList<BarEntry> values = new ArrayList<>();

        //每日里程数据
        for (int i = 0; i < barData.size(); i++){
            float distance = barData.getJSONObject(i).getFloatValue("Distance");
            values.add(new BarEntry(i, distance));
        }

        BarDataSet set1;

        set1 = new BarDataSet(values, "DataSet 2");

        set1.setDrawIcons(false);
        //设置表格颜色
        set1.setColor(Color.parseColor("#00b8a4"));
        //柱状图是否顶部显示数值
        set1.setDrawValues(false);
        //柱子顶部数值大小
        set1.setValueTextSize(9f);
        // A tapped bar is tinted a lighter green than the bar color.
        set1.setHighLightColor(Color.parseColor("#16d08c"));

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        BarData data = new BarData(dataSets);
        // Setting the data is the last step, after all axis and dataset styling is in place.
        barChart.setData(data);
    }

    /**
     * Required by OnChartValueSelectedListener; selecting a point currently has no effect beyond
     * the marker the chart draws itself.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    /**
     * Also empty, so clearing a selection triggers nothing in this fragment.
     */
    @Override
    public void onNothingSelected() {

    }
}
