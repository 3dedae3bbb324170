/*
 * Shows a user's profile header and a month-by-month list of sports records. On start it loads the
 * profile from the server, or from a cached JSON copy when offline, and then builds the whole view
 * in initView. initView fills the header, sets up a pull-to-refresh list over the shared
 * sportsRecordItemTypes list, and requests the current month. Pulling down reloads the current
 * month, and pulling up steps back one month at a time. Each online month load appends a title row
 * and record rows, and a background thread mirrors them into a local database that the offline
 * path reads back.
 */
package cn.ac.bravilia.tiwtesports.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.activity.SportsRecordDetailsActivity;
import cn.ac.bravilia.tiwtesports.adapter.SportsRecordAdapter;
import cn.ac.bravilia.tiwtesports.map.db.DatabaseHelper;
import cn.ac.bravilia.tiwtesports.map.utils.GPSUtils;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.model.LogInUserInfo;
import cn.ac.bravilia.tiwtesports.model.SportsRecordInfo;
import cn.ac.bravilia.tiwtesports.model.SportsRecordItemType;
import cn.ac.bravilia.tiwtesports.model.TKSResponse;
import cn.ac.bravilia.tiwtesports.model.UserInfo;
import cn.ac.bravilia.tiwtesports.util.DoubleClickUtils;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.StringUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RecordFragment extends Fragment {
    /**
     * Log tag used by every Log call in this class.
     */
    private static String TAG = "RecordFragment";
    private View fragmentView;

    private RoundedImageView headImage;

    private TextView myNameTextView;
    private TextView myAccountTextView;
    private TextView myCompanyTextView;
    private TextView myDepartmentTextView;

    /**
     * The list's adapter reads sportsRecordItemTypes, so any change to that list must be followed
     * by notifyDataSetChanged to show on screen.
     */
    private PullToRefreshListView sportsRecordList;
    private TextView totalDistance;
    private TextView maxDistance;
    private SportsRecordAdapter sportsRecordListAdapter;
    /**
     * Backing list shared with the adapter, mixing type 0 month-title rows and type 1 record rows
     * in load order.
     */
    private ArrayList<SportsRecordItemType> sportsRecordItemTypes=new ArrayList<>();
    /**
     * Profile being displayed; initView dereferences it throughout, so it must be assigned by
     * requestUserInfor or requestUserInforOffLine before initView runs.
     */
    private UserInfo userInfo;
    /**
     * Month cursor for paging: year is four digits and month is 1-based (1 to 12); it holds the
     * oldest month requested so far.
     */
    private int year, month;

    SharedPreferences sharedPreferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same "tks" preferences file that requestUserInfor writes and requestUserInforOffLine
        // reads; initView takes the account name from it.
        sharedPreferences = getActivity().getSharedPreferences("tks",Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_record, container, false);
        // headImage is looked up here rather than in initView, so the reference exists as soon as
        // the view is inflated.
        headImage = (RoundedImageView) fragmentView.findViewById(R.id.my_photo);
        return fragmentView;
    }

    /**
     * Binds the header and list to userInfo and triggers the first record load; it is called again
     * each time the profile is reloaded in onStart.
     */
    void initView(View view) {

        myNameTextView = (TextView) view.findViewById(R.id.my_name);

        myAccountTextView = (TextView) view.findViewById(R.id.my_account);

        myCompanyTextView = (TextView) view.findViewById(R.id.my_company);

        myDepartmentTextView = (TextView) view.findViewById(R.id.my_department);

        myAccountTextView.setText(sharedPreferences.getString("username",""));

        myNameTextView.setText(userInfo.getUser_Name());

        myCompanyTextView.setText(userInfo.getCompany_Short_Name());

        myDepartmentTextView.setText(userInfo.getDepartment_Name());

        // The remote avatar is fetched only with storage permission and a non-empty image path;
        // otherwise a default picture is chosen by sex, where "0" selects the male image.
        if (MyApplication.hasStoragePremission()&&userInfo.getHead_Img()!= null &&userInfo.getHead_Img().length() > 0) {
            ImageManager.getSingleTon(getActivity()).getUserPic(1, StringUtils.toSlash(userInfo.getHead_Img()), new ImageManager.getBitmapCallback() {
                @Override
                public void bitmapGot(int reqeustType, String url, Bitmap bitmap) {
                    headImage.setImageBitmap(bitmap);
                }
            });

        } else {
            if(userInfo.getSex().equals("0")){
                headImage.setImageResource(R.mipmap.user_man84);
            }else{
                headImage.setImageResource(R.mipmap.user_woman84);
            }

        }
        totalDistance = (TextView) view.findViewById(R.id.total_distance);
        maxDistance = (TextView) view.findViewById(R.id.max_distance);
        totalDistance.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/AkzidenzGrotesk-Cond.otf"));
        maxDistance.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/AkzidenzGrotesk-Cond.otf"));
        // A null distance falls back to "0"; total is rounded to a whole number and max to two
        // decimals, for example "12.6" gives "13" and "5.1" gives "5.10".
        totalDistance.setText(String.format("%.0f", Float.parseFloat(userInfo.getTotal_Distance()!= null ? userInfo.getTotal_Distance() : "0")));
        maxDistance.setText(String.format("%.2f", Float.parseFloat(userInfo.getMax_Distance() != null ? userInfo.getMax_Distance() : "0")));

        sportsRecordList = (PullToRefreshListView) view.findViewById(R.id.run_record_list);
        // The adapter's boolean is true only when the displayed user's id matches the logged-in
        // user's id.
        if(userInfo.getUser_Id().equals(MyApplication.getUserInfo().getUser_Id())){
            sportsRecordListAdapter = new SportsRecordAdapter(getActivity(), sportsRecordItemTypes,true,userInfo);
        }else{
            sportsRecordListAdapter = new SportsRecordAdapter(getActivity(), sportsRecordItemTypes,false,userInfo);
        }
        sportsRecordList.setAdapter(sportsRecordListAdapter);
        // Starts the paging cursor at the current month; Time.month is 0-based, hence the +1.
        Time time=new Time();
        time.setToNow();
        year=time.year;
        month=time.month+1;
        Log.d(TAG, "当前年月为year：" + year + ";month:" + month);
        // Online it asks the server for this month; offline it rebuilds the list from the local
        // database, but only with storage permission.
        if (GPSUtils.isNetworkAvailable(getActivity(),false)) {
            requestSportsRecord(year, month,userInfo.getUser_Id());
        }else{
            if (MyApplication.hasStoragePremission()){
                requestSportsRecordOffLine();
            }
        }
        // BOTH enables pull-down (reload the current month) and pull-up (load the previous month).
        sportsRecordList.setMode(PullToRefreshBase.Mode.BOTH);
        sportsRecordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d(TAG, "是否刷新");
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setPullLabel("刷新完成");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
                // Pull-down resets the cursor to the current month, so the next pull-up continues
                // from the month before it.
                Time time=new Time();
                time.setToNow();
                year=time.year;
                month=time.month+1;
                requestSportsRecord(year, month, userInfo.getUser_Id());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Steps the cursor back one month, wrapping across the year boundary: month 1 of
                // 2024 becomes month 12 of 2023.
                month = month - 1;
                if (month < 1) {
                    month = 12;
                    year = year - 1;
                }
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                Log.d(TAG, "是否加载" + year + "-" + month);
                // Same lower bound as requestSportsRecord: only months after May 2015 are loaded;
                // past that point the labels switch to a no-more-data message.
                if (year > 2015 || (year == 2015 && month > 5)) {
                    refreshView.getLoadingLayoutProxy().setPullLabel("加载完成");
                    refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以加载...");
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
                    requestSportsRecord(year, month, userInfo.getUser_Id());
                } else {
                    refreshView.getLoadingLayoutProxy().setPullLabel("加载完成，已无更多信息...");
                    refreshView.getLoadingLayoutProxy().setReleaseLabel("加载完成，已无更多信息...");
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    refreshView.getLoadingLayoutProxy().setRefreshingLabel("加载完成，已无更多信息...");
                    // The refresh is ended through FinishRefresh rather than directly, so that
                    // onRefreshComplete runs after this listener returns.
                    new FinishRefresh().execute();
                }

            }
        });
        // Record rows open only when not in step mode.
        if (!MyApplication.stepMode){

            sportsRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rejects taps that come too quickly after the previous one.
                    if (!DoubleClickUtils.isNotFastClick()){
                        Toast.makeText(getActivity(),"您点击的过于频繁，请稍后再试！",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!GPSUtils.isNetworkAvailable(getActivity(),true)) {
                        return;
                    }
                    // The click position is treated as one past the backing-list index, hence
                    // position - 1. A record row whose parsed real distance equals its step
                    // distance only gets a toast; title rows (type 0) do nothing.
                    if (sportsRecordItemTypes.get(position - 1).getType() == 1 && Float.parseFloat(sportsRecordItemTypes.get(position - 1).getRecordInfo().getRealDistance())==sportsRecordItemTypes.get(position - 1).getRecordInfo().getStepDistance()){
                        Toast.makeText(getActivity(),"该条数据为计步数据，无运动路径",Toast.LENGTH_SHORT).show();
                    }else{
                        if (sportsRecordItemTypes.get(position - 1).getType() == 1) {
                            Intent sportsRecordDetails = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("RecordId", sportsRecordItemTypes.get(position - 1).getRecordInfo().getRecordId());
                            bundle.putSerializable("userInfo", userInfo);
                            // The details screen is always opened with isMe true and request code
                            // 1, whichever user is shown.
                            bundle.putBoolean("isMe", true);
                            sportsRecordDetails.putExtras(bundle);
                            sportsRecordDetails.setClass(getActivity(), SportsRecordDetailsActivity.class);
                            startActivityForResult(sportsRecordDetails, 1);
                        }
                    }

                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Acts only when the details screen returns result code 1 with "refresh" true in its
            // extras; anything else leaves the list untouched.
            if(resultCode==1) {
                boolean isDeleteRecord=data.getExtras().getBoolean("refresh");
                if (isDeleteRecord) {
                    // Clearing first and resetting the cursor to the current month reloads the
                    // list from the top, just as a pull-down does.
                    sportsRecordItemTypes.clear();
                    Time time = new Time();
                    time.setToNow();
                    year = time.year;
                    month = time.month + 1;
                    requestSportsRecord(year, month, userInfo.getUser_Id());
                    // These values come from the global user info rather than userInfo, formatted
                    // with one decimal and a "km" suffix, for example "12.345" gives "12.3km".
                    totalDistance.setText(String.format("%.1f", Float.parseFloat(MyApplication.getUserInfo().getTotal_Distance() != null ? MyApplication.getUserInfo().getTotal_Distance() : "0")) + "km");
                    maxDistance.setText(String.format("%.1f", Float.parseFloat(MyApplication.getUserInfo().getMax_Distance() != null ? MyApplication.getUserInfo().getMax_Distance() : "0")) + "km");
                }
            }

    }

    @Override
    public void onStart() {
        Log.d(TAG,"onStart()");
        // The profile is reloaded every time the fragment starts, from the server when a network
        // is available and otherwise from the cached JSON; both paths end in initView.
        if (GPSUtils.isNetworkAvailable(getActivity(),false)) {
            requestUserInfor(MyApplication.getUserInfo().getUser_Id(), getActivity(), fragmentView);
        }else{
            requestUserInforOffLine();
        }
        // super.onStart runs after the profile request is queued; the request itself finishes
        // later on a callback.
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG,"onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG,"onResume()");
    }

    /**
     * Fetches the profile, publishes it globally, rebuilds the view, and caches two JSON forms of
     * it in the "tks" preferences.
     */
    private void requestUserInfor(String User_Id, final Context context, final View view){
        String tk=MyApplication.getToken();
        String url="http://sports.example:8090//api/UserInfo/GetUserInfo?UserId="+User_Id+"&Token="+tk;
        StringRequest getUserInfo=new StringRequest(Request.Method.GET, url, new BaseResponseListener(getContext()) {
            @Override
            public void onSucceedResponse(String response) {
                Log.d(TAG, response.toString());
                Gson gson = new Gson();
                BaseResponse<UserInfo> result = gson.fromJson(response, new TypeToken<BaseResponse<UserInfo>>() {
                }.getType());
                // The global user info is replaced before initView runs, so the adapter-flag
                // comparison there sees the fresh id.
                MyApplication.setUserInfo(result.getData());
                // Strips the time part from the birthday, for example "1990-01-01 00:00:00"
                // becomes "1990-01-01 " with the trailing space kept.
                MyApplication.getUserInfo().setBirthday(result.getData().getBirthday().replace("00:00:00",""));
                userInfo = result.getData();
                // The view is rebuilt only while the fragment is still attached, but the
                // preferences below are written either way.
                if (getActivity() != null)
                    initView(view);
                // A reduced login record saved under "loginUserInfor", next to the full profile
                // saved under "UserInfor".
                LogInUserInfo logInUserInfo = new LogInUserInfo();
                logInUserInfo.setCompanyName(result.getData().getCompany_Name());
                logInUserInfo.setCompanyShortName(result.getData().getCompany_Short_Name());
                logInUserInfo.setCompanyId(result.getData().getCompany_Id());
                logInUserInfo.setDepartmentId(result.getData().getDepartment_Id());
                logInUserInfo.setDepartmentName(result.getData().getDepartment_Name());
                logInUserInfo.setDepartmentShortName(result.getData().getDepartment_Short_Name());
                logInUserInfo.setUserId(result.getData().getUser_Id());
                logInUserInfo.setUsername(result.getData().getUser_Name());
                String userInfo_json = gson.toJson(logInUserInfo);
                SharedPreferences sharedPreferences = context.getSharedPreferences("tks", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("loginUserInfor", userInfo_json);
                UserInfo userInfo1 = result.getData();
                userInfo1.setBirthday(result.getData().getBirthday().replace("00:00:00",""));
                editor.putString("UserInfor", gson.toJson(userInfo1));
                // commit writes synchronously, so the cached profile is on disk when the callback
                // returns.
                editor.commit();
            }
        }, new BaseErrorListener(getActivity()));
        // The tag names this request in the shared Volley queue.
        VolleySingleton.getInstance(context).addToRequestQueue(getUserInfo, "requestUserInfor");
    }

    /**
     * Offline counterpart of requestUserInfor: it reads the "UserInfor" JSON. When nothing is
     * cached the string is empty, and neither userInfo nor the view is set.
     */
    private void requestUserInforOffLine() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
        String str = sharedPreferences.getString("UserInfor", "");
        Log.d(TAG, "str:" + str);
        if (str.length() > 0) {
            Gson gson = new Gson();
            userInfo = gson.fromJson(str, new TypeToken<UserInfo>() {
            }.getType());
            initView(fragmentView);
        }
    }

    /**
     * Loads one month of records and appends a title row plus one row per record. Months not after
     * May 2015 are silently ignored and no request is sent.
     */
    private void requestSportsRecord(final int year, final int month, String User_Id) {
        if (year > 2015 || (year == 2015 && month > 5)) {
            String tk = MyApplication.getToken();
            String url;
            // Months are zero-padded to two digits, so year 2016 and month 3 give
            // YearMonth=2016-03.
            if (month < 10) {
                url = "http://sports.example:8090//api/Record/GetUserMonthData?UserId=" + User_Id + "&YearMonth=" + year + "-0" + month + "&Token=" + tk;
            } else {
                url = "http://sports.example:8090//api/Record/GetUserMonthData?UserId=" + User_Id + "&YearMonth=" + year + "-" + month + "&Token=" + tk;
            }
            // log the url without the token
            Log.d(TAG, "url:" + url.substring(0, url.indexOf("&Token=")));
            StringRequest getMonthData = new StringRequest(Request.Method.GET, url, new BaseResponseListener(getContext()) {
                @Override
                public void onSucceedResponse(String response) {
                    Log.d(TAG, response.toString());

                    Gson gson = new Gson();
                    final TKSResponse<SportsRecordInfo> result = gson.fromJson(response, new TypeToken<TKSResponse<SportsRecordInfo>>() {
                    }.getType());
                    final Time time = new Time();
                    time.setToNow();
                    // Only a response for the current month clears the list first; older months
                    // are appended below what is already shown, which is how pull-up paging grows
                    // the list.
                    if (!(year == time.year && month == time.month + 1)) {

                    } else {
                        sportsRecordItemTypes.clear();
                    }

                    //先添加该月标题
                    final SportsRecordItemType monthTitleItem=new SportsRecordItemType();
                    // Type 0 marks a title row; its random UUID is the id under which it is stored
                    // locally.
                    monthTitleItem.setType(0);
                    monthTitleItem.setId(UUID.randomUUID().toString());
                    // Title text uses the same zero padding with a slash, for example "2016/03".
                    if (month < 10) {
                        monthTitleItem.setYearAndMonth(year + "/0" + month);
                    } else {
                        monthTitleItem.setYearAndMonth(year + "/" + month);
                    }
                    sportsRecordItemTypes.add(monthTitleItem);
                    // The title row is written to the database here on the main thread when
                    // storage permission is granted; failures are only printed.
                    if (MyApplication.hasStoragePremission()) {
                        try {
                            DatabaseHelper.getInstance4().getDb4().save(monthTitleItem);

                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    // Each record from the response becomes a type 1 row, in server order, after
                    // the title.
                    for (int i = 0; i < result.getData().size(); i++) {
                        SportsRecordItemType recordItemType = new SportsRecordItemType();
                        recordItemType.setType(1);
                        recordItemType.setRecordInfo(result.getData().get(i));
                        sportsRecordItemTypes.add(recordItemType);
                    }
                    // Ends the pull animation and redraws the list once all rows of this month are
                    // added.
                    sportsRecordList.onRefreshComplete();
                    sportsRecordListAdapter.notifyDataSetChanged();
                    if (MyApplication.hasStoragePremission()) {
                        new Thread(TAG) {
                            @Override
                            public void run() {
                                // A current-month load wipes both local tables first, so the
                                // offline cache restarts from this month and older months loaded
                                // later are added after it.
                                if (year == time.year && month == time.month + 1) {
                                    try {
                                        DatabaseHelper.getInstance4().getDb4().deleteAll(SportsRecordItemType.class);
                                        DatabaseHelper.getInstance4().getDb4().deleteAll(SportsRecordInfo.class);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    DatabaseHelper.getInstance4().getDb4().save(monthTitleItem);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i < result.getData().size(); i++) {
                                    SportsRecordItemType recordItemType = new SportsRecordItemType();
                                    recordItemType.setType(1);
                                    recordItemType.setRecordInfo(result.getData().get(i));
                                    // A fresh UUID links each stored record row to its record
                                    // detail through SportsRecordType_Id, which the offline loader
                                    // queries on.
                                    String recordTypeId=UUID.randomUUID().toString();
                                    recordItemType.setId(recordTypeId);
                                    SportsRecordInfo sportsRecordInfo = result.getData().get(i);
                                    sportsRecordInfo.setSportsRecordType_Id(recordTypeId);
                                    try {
                                        DatabaseHelper.getInstance4().getDb4().save(recordItemType);
                                        DatabaseHelper.getInstance4().getDb4().save(sportsRecordInfo);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.start();
                    }

                }
            }, new BaseErrorListener(getActivity(), sportsRecordList));
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(getMonthData, "requestSportsRecord");
        }
    }
    /**
     * Rebuilds the list from the local database: every stored row in query order, each with the
     * first detail whose SportsRecordType_Id matches the row id. Title rows have no matching
     * details, so they keep only their title.
     */
    private void requestSportsRecordOffLine(){
        try {
            List<SportsRecordItemType> recordItemTypes = DatabaseHelper.getInstance4().getDb4().findAll(Selector.from(SportsRecordItemType.class));
            // A null result leaves the current list unchanged.
            if (recordItemTypes == null) {
                return;
            }
            Log.d(TAG, "types:" + recordItemTypes.size());

            sportsRecordItemTypes.clear();
            for (int i = 0; i < recordItemTypes.size(); i++) {
                SportsRecordItemType recordItemType = recordItemTypes.get(i);
                List<SportsRecordInfo> recordInfos = DatabaseHelper.getInstance4().getDb4().findAll(Selector.from(SportsRecordInfo.class).where("SportsRecordType_Id", "=", recordItemTypes.get(i).getId()));
                if (recordInfos != null && recordInfos.size() >0) {
                    Log.d(TAG, "RecordInfos:" + recordInfos.size());
                    recordItemType.setRecordInfo(recordInfos.get(0));//添加运动记录明细
                }
                sportsRecordItemTypes.add(recordItemType);
                // The list is redrawn once, after the last stored row is added.
                if (i==recordItemTypes.size()-1){
                    sportsRecordList.onRefreshComplete();
                    sportsRecordListAdapter.notifyDataSetChanged();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has an empty background step, so onPostExecute runs on the UI thread after the current
     * callback, which ends the pull-up refresh when no older month is loaded.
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
}
