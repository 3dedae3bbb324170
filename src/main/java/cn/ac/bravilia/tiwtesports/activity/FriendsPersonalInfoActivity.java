/*
 * Shows one user's profile header and a month-by-month list of their sports records. onCreate
 * reads the "userId" extra and fetches that user's info, and only the success callback calls
 * initView, because every view set up there reads userInfo. initView loads the current month.
 * Pulling down clears the list and reloads the current month. Pulling up steps year/month back one
 * month and appends it, until the cutoff of May 2015. Each month request appends a header item
 * (type 0) at once, then appends record items (type 1) when the response arrives, all into the one
 * list the adapter shows.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.adapter.SportsRecordAdapter;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.model.SportsRecordInfo;
import cn.ac.bravilia.tiwtesports.model.SportsRecordItemType;
import cn.ac.bravilia.tiwtesports.model.TKSResponse;
import cn.ac.bravilia.tiwtesports.model.UserInfo;
import cn.ac.bravilia.tiwtesports.util.DoubleClickUtils;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class FriendsPersonalInfoActivity extends ExitReceiverActivity {

    private static String TAG = "FriendsPersonalInfoActivity";
    /**
     * Backing list shared with the adapter. Entries appear in request order: a month header, then
     * that month's records, then the next older month's header, and so on.
     */
    private ArrayList<SportsRecordItemType> sportsRecordItemTypes = new ArrayList<>();
    private SportsRecordAdapter sportsRecordListAdapter;
    private PullToRefreshListView sportsRecordList;
    private String userId;
    private UserInfo userInfo;
    private TextView totalDistance;
    private TextView maxDistance;
    /**
     * year and month (1-based) track the oldest month requested so far. Pull-up decrements from
     * here and pull-down resets to now.
     */
    private int year;
    private int month;
    private RelativeLayout barLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_friends_personal);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        Log.d(TAG, "userId:" + userId);
        // Views are not initialised here. initView runs from this request's success callback once
        // userInfo is set, so nothing on screen is bound until the response arrives.
        requestUserInfor(userId, this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initView() {

        barLayout = (RelativeLayout) findViewById(R.id.friends_details_bar);
        barLayout.setBackground(ContextCompat.getDrawable(this, R.color.person_bg));

        ImageButton barLeftMenu = (ImageButton) barLayout.findViewById(R.id.bar_back_btu);
        barLeftMenu.setVisibility(View.VISIBLE);

        ImageButton barRightMenu = (ImageButton) barLayout.findViewById(R.id.bar_add_btn);
        barRightMenu.setVisibility(View.VISIBLE);
        barRightMenu.setBackground(getResources().getDrawable(R.mipmap.friend_btu_detail));
        barRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(FriendsPersonalInfoActivity.this, FriendsPersonalDetailsActivity.class);
                // Passes the userInfo loaded by requestUserInfor to the details screen under the
                // key "friendsSportInfo".
                bundle.putSerializable("friendsSportInfo", userInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        barLeftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendsPersonalInfoActivity.this.finish();
            }
        });
        TextView barTitle = (TextView) barLayout.findViewById(R.id.bar_title_text);
        barTitle.setText(userInfo.getUser_Name());

        totalDistance = (TextView)findViewById(R.id.total_distance);
        maxDistance = (TextView)findViewById(R.id.max_distance);
        totalDistance.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AkzidenzGrotesk-Cond.otf"));
        maxDistance.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AkzidenzGrotesk-Cond.otf"));
        // A null distance is shown as 0. The total is rounded to a whole number and the maximum to
        // two decimals, so "3.456" shows as "3" and "3.46".
        totalDistance.setText(String.format("%.0f",Float.parseFloat(userInfo.getTotal_Distance()==null ? "0" : userInfo.getTotal_Distance())));
        maxDistance.setText(String.format("%.2f",Float.parseFloat(userInfo.getMax_Distance()==null ? "0" : userInfo.getMax_Distance())));

        // Cleared before the first request so that the current month's header is the first entry.
        sportsRecordItemTypes.clear();
        Time time = new Time();
        time.setToNow();
        year = time.year;
        // Time.month is 0-based, so March arrives as 2 and is stored as 3.
        month = time.month + 1;
        Log.d(TAG, "当前年月为year：" + year + ";month:" + month);
        // The request is queued before the list view and adapter below are assigned. The success
        // callback uses them, and Volley delivers responses on the main thread after this method
        // has returned, so by then they are set.
        requestSportsRecord(year, month, userInfo.getUser_Id());

        sportsRecordList = (PullToRefreshListView) findViewById(R.id.run_record_list);
        // Compares the shown user with the logged-in user and passes true to the adapter only when
        // the profile is the user's own.
        if (userInfo.getUser_Id().equals(MyApplication.getUserInfo().getUser_Id())) {
            sportsRecordListAdapter = new SportsRecordAdapter(this, sportsRecordItemTypes, true, userInfo);//将自己传入到适配器中，传入的是自己
        } else {
            sportsRecordListAdapter = new SportsRecordAdapter(this, sportsRecordItemTypes, false, userInfo);//将好友传入到适配器中
        }

        sportsRecordList.setAdapter(sportsRecordListAdapter);
        // BOTH enables pull-down (reload from the current month) and pull-up (load one older
        // month).
        sportsRecordList.setMode(PullToRefreshBase.Mode.BOTH);
        sportsRecordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d(TAG, "是否刷新");
                String label = DateUtils.formatDateTime(FriendsPersonalInfoActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setPullLabel("刷新完成");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
                // Clearing first makes the reload replace the content. requestSportsRecord then
                // re-adds the current month's header ahead of its records.
                sportsRecordItemTypes.clear();
                //刷新处理
                Time time = new Time();
                time.setToNow();
                year = time.year;
                month = time.month + 1;
                requestSportsRecord(year, month, userInfo.getUser_Id());//传递好友ID
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载处理
                month--;
                if (month < 1) {
                    month = 12;
                    year -= 1;
                }
                String label = DateUtils.formatDateTime(FriendsPersonalInfoActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                Log.d(TAG, "是否加载" + year + "-" + month);
                // Same cutoff as in requestSportsRecord. From July 2015 the step goes to June
                // 2015, which loads. From June 2015 it goes to May 2015, which takes the else
                // branch.
                if (year > 2015 || (year == 2015 && month > 5)) {//仅加载2015年5月之后的数据
                    refreshView.getLoadingLayoutProxy().setPullLabel("加载完成");
                    refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以加载...");
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
                    requestSportsRecord(year, month, userInfo.getUser_Id());

                } else {//达到五月份,前期没有数据啦
                    refreshView.getLoadingLayoutProxy().setPullLabel("加载完成，已无更多信息...");
                    refreshView.getLoadingLayoutProxy().setReleaseLabel("加载完成，已无更多信息...");
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    refreshView.getLoadingLayoutProxy().setRefreshingLabel("加载完成，已无更多信息...");
                    // No request is made in this branch, so nothing else would end the refresh.
                    // FinishRefresh calls onRefreshComplete from onPostExecute, after this
                    // listener call has returned.
                    new FinishRefresh().execute();
                }
            }
        });

        //进入普通版时 运动记录点击查看详情
        //判断是计步还是运动 计步无法看轨迹
        if (MyApplication.stepMode == false) {
            sportsRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Throttles rapid taps and shows a toast instead of opening anything.
                    if (!DoubleClickUtils.isNotFastClick()) {
                        Toast.makeText(FriendsPersonalInfoActivity.this, "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // List positions are one ahead of sportsRecordItemTypes, hence the position -
                    // 1 index. A record (type 1) whose parsed real distance equals its step
                    // distance is treated as step-count data with no track to show.
                    if (sportsRecordItemTypes.get(position - 1).getType() == 1 && Float.parseFloat(sportsRecordItemTypes.get(position - 1).getRecordInfo().getRealDistance()) ==
                            sportsRecordItemTypes.get(position - 1).getRecordInfo().getStepDistance())//识别计步还是运动
                    {
                        Toast.makeText(FriendsPersonalInfoActivity.this, "该条数据为计步数据，无运动路径", Toast.LENGTH_SHORT).show();
                    } else {
                        // Month headers (type 0) fall through here and do nothing on tap.
                        if (sportsRecordItemTypes.get(position - 1).getType() == 1) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("RecordId", sportsRecordItemTypes.get(position - 1).getRecordInfo().getRecordId());
                            bundle.putSerializable("userInfo", userInfo);
                            // isMe depends only on whether the launching intent carried a userId
                            // extra, not on the own-profile comparison used for the adapter.
                            if(userId != null){
                                bundle.putBoolean("isMe",false);
                            }else{
                                bundle.putBoolean("isMe",true);
                            }
                            intent.putExtras(bundle);
                            intent.setClass(FriendsPersonalInfoActivity.this, SportsRecordDetailsActivity.class);
                            // Request code 1, but onActivityResult checks only the result code.
                            startActivityForResult(intent, 1);//进行刷新
                        }

                    }
                }
            });
        }
    }


    //刷新处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果刷新了
        if (resultCode == 1) {//resultCode刷新
            // A result code of 1 is expected to come with extras holding the boolean "refresh".
            // Only when that is true is the list reloaded from the current month.
            Bundle bundle = data.getExtras();
            if (bundle.getBoolean("refresh")) {
                sportsRecordItemTypes.clear();
                Time time = new Time();
                time.setToNow();
                year = time.year;
                month = time.month + 1;
                requestSportsRecord(year, month, userInfo.getUser_Id());
                // On refresh, both distance texts are taken from MyApplication's user info rather
                // than userInfo, and carry a "km" suffix.
                totalDistance.setText(String.format("%.0f",Float.parseFloat(MyApplication.getUserInfo().getTotal_Distance()==null ? "0" : MyApplication.getUserInfo().getTotal_Distance()))+"km" );
                maxDistance.setText(String.format("%.2f",Float.parseFloat(MyApplication.getUserInfo().getMax_Distance()==null ? "0" : MyApplication.getUserInfo().getMax_Distance()))+"km" );

            }
        }
    }

    /**
     * Does no background work. Its only job is to run onRefreshComplete in onPostExecute on the UI
     * thread.
     */
    private class FinishRefresh extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            sportsRecordList.onRefreshComplete();
        }

    }


    /**
     * Sends a GET carrying the friend id, the token and the logged-in user's id. It parses the
     * body as BaseResponse<UserInfo>, stores the data in userInfo and then builds the screen. The
     * request is tagged "requestUserInfor" in the shared Volley queue.
     */
    private void requestUserInfor(String userId, final Context context) {

        String token = MyApplication.getToken();
        String url = "http://sports-api.example:8090//api/UserInfo/GetFriendInfo?FriendId=" + userId + "&Token=" + token + "&UserId=" + MyApplication.getUserInfo().getUser_Id();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new BaseResponseListener(this) {
                    @Override
                    public void onSucceedResponse(String response) {

                        Log.d(TAG, response.toString());
                        Gson gson = new Gson();
                        BaseResponse tksResponse = gson.fromJson(response, new TypeToken<BaseResponse<UserInfo>>() {
                        }.getType());
                        userInfo = (UserInfo) tksResponse.getData();
                        initView();
                    }
                },
                new BaseErrorListener(this)
        );
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest, "requestUserInfor");

    }


    private void requestSportsRecord(int year, int month, String userId) {
        // Months up to and including May 2015 are silently skipped, adding neither a header nor a
        // request.
        if (year > 2015 || (year == 2015 && month > 5)) {//仅请求2015年5月之后的数据
            String token = MyApplication.getToken();
            String url = null;
            // Zero-pads the month, so year 2016 and month 3 send YearMonth=2016-03 and make the
            // header label "2016/03".
            if (month < 10) {
                url = "http://sports-api.example:8090//api/Record/GetFriendMonthData?FriendId=" + userId + "&YearMonth=" + year + "-0" + month + "&Token=" + token + "&UserId=" + MyApplication.getUserInfo().getUser_Id();
            } else {
                url = "http://sports-api.example:8090//api/Record/GetFriendMonthData?FriendId=" + userId + "&YearMonth=" + year + "-" + month + "&Token=" + token + "&UserId=" + MyApplication.getUserInfo().getUser_Id();
            }
            // 日志中不输出令牌
            Log.d(TAG, "url:" + url.substring(0, url.indexOf("&Token=")));
            SportsRecordItemType monthHeader = new SportsRecordItemType();
            monthHeader.setType(0);
            if (month < 10) {
                monthHeader.setYearAndMonth(year + "/0" + month);
            } else {
                monthHeader.setYearAndMonth(year + "/" + month);
            }

            // The header is added before the request goes out, so it always precedes that month's
            // records, even when the month returns none.
            sportsRecordItemTypes.add(monthHeader);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new BaseResponseListener(this) {
                        @Override
                        public void onSucceedResponse(String response) {
                            Log.d(TAG, response.toString());
                            Gson gson = new Gson();
                            TKSResponse tksResponse = gson.fromJson(response, new TypeToken<TKSResponse<SportsRecordInfo>>() {
                            }.getType());
                            // Each returned SportsRecordInfo becomes a type 1 item appended after
                            // the headers already in the list.
                            for (int i = 0; i < tksResponse.getData().size(); i++) {
                                SportsRecordItemType recordItem = new SportsRecordItemType();
                                recordItem.setType(1);
                                recordItem.setRecordInfo((SportsRecordInfo) tksResponse.getData().get(i));
                                sportsRecordItemTypes.add(recordItem);
                            }
                            // Ends any pull-to-refresh in progress and redraws the list with the
                            // appended items.
                            sportsRecordList.onRefreshComplete();
                            sportsRecordListAdapter.notifyDataSetChanged();
                        }
                    },
                    new BaseErrorListener(this, sportsRecordList)
            );
            VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "requestSportsRecord");
        }
    }


}
