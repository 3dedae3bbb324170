/*
 * Shows a personal ranking in a pull-to-refresh list, with the signed-in user's own row pinned
 * above it and a banner for today's top person. On start it loads the ranking from the server when
 * a network is reported, and from the rows last saved in the local database otherwise. Both paths
 * refill friendsInfo, take its first entry as myInfo, call initHeader and then notify the adapter.
 * initHeader in turn sends a second request for today's top entry. A successful server load also
 * replaces the stored rows on a background thread, so the offline path has data on a later start.
 */
package cn.ac.bravilia.tiwtesports.fragment;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.adapter.PersonalListAdapter;
import cn.ac.bravilia.tiwtesports.map.db.DatabaseHelper;
import cn.ac.bravilia.tiwtesports.map.utils.GPSUtils;
import cn.ac.bravilia.tiwtesports.model.PersonalRank;
import cn.ac.bravilia.tiwtesports.model.TKSResponse;
import cn.ac.bravilia.tiwtesports.model.TodayPersonalRank;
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

public class PersonalRankFragment extends Fragment {
    private static String TAG = "PersonalRankFragment";

    /**
     * Handed to the adapter in onActivityCreated, and only ever cleared and refilled in place,
     * never reassigned; each refill is followed by notifyDataSetChanged.
     */
    private ArrayList<PersonalRank> friendsInfo = new ArrayList<PersonalRank>(); //从服务器请求到的数据


    private PullToRefreshListView listView;
    private PersonalListAdapter friendsListAdapter;

    private TextView oneName; //排名第一的姓名
    private TextView oneDistance; //排名第一的显示的距离
    private LinearLayout oneLayout; //排名第一的Layout

    private TextView myNameF;
    private RoundedImageView headImageF;
    private TextView myDistanceF;
    private TextView myRankF;
    private TextView myCompanyNameF;
    private ImageView myRankImageF;

    private LinearLayout myRankLayout;

    /**
     * Set to the first row after any load that returns at least one row; it stays null until then,
     * and initHeader leaves the pinned row untouched while it is null.
     */
    private PersonalRank myInfo=null;
    /**
     * Opened in onCreateView; the request methods also read userId and companyId from it each time
     * they build a URL, sending an empty string for a missing key.
     */
    private SharedPreferences pre;
    private String token;
    private String user;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.personal_list);

        oneName = (TextView) view.findViewById(R.id.one_name);
        oneDistance = (TextView) view.findViewById(R.id.one_distance);
        // The same condensed font is used for the top person's distance and for the user's own
        // distance and rank digits.
        Typeface type  = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AkzidenzGrotesk-Cond.otf");
        oneDistance.setTypeface(type);
        oneLayout = (LinearLayout) view.findViewById(R.id.one_layout);

        myRankLayout = (LinearLayout) view.findViewById(R.id.my_rank_in_personal);
        myRankLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_btn_little_style));
        myNameF = (TextView) myRankLayout.findViewById(R.id.friend_name_in_circle);
        myCompanyNameF= (TextView) myRankLayout.findViewById(R.id.company_name_in_circle);
        myDistanceF = (TextView) myRankLayout.findViewById(R.id.distance_in_circle);
        myDistanceF.setTypeface(type);
        myDistanceF.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_green_new));
        myRankF = (TextView) myRankLayout.findViewById(R.id.rank_in_circle);
        myRankF.setTypeface(type);
        myRankF.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_green_new));
        myRankImageF=(ImageView) myRankLayout.findViewById(R.id.rank_image);
        headImageF = (RoundedImageView) myRankLayout.findViewById(R.id.my_image_in_personal_rank);

        listView.getRefreshableView().setDividerHeight(0);
        pre =getActivity().getSharedPreferences("tks", getActivity().MODE_PRIVATE);
        token=pre.getString("token","");
        user=pre.getString("loginUserInfor","");
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return view;
    }

    /**
     * The adapter and refresh listener are attached here, after onCreateView has found listView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        friendsListAdapter = new PersonalListAdapter(friendsInfo, getActivity());
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setAdapter(friendsListAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top stamps the loading labels with the current date and time and
                // then always reruns the server request, even when offline; its success handler
                // ends the refresh.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setPullLabel("刷新完成");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");

                requestPersonalRank();
            }
        });
    }

    /**
     * Runs on every start, not only the first, so coming back to this page reloads the ranking
     * from whichever source is available at that moment.
     */
    @Override
    public void onStart(){
        if(GPSUtils.isNetworkAvailable(getActivity(),false)) {
            requestPersonalRank();
        }
        else{
            requestPersonalRankOffLine();
        }
        super.onStart();
    }
    /**
     * Fills the pinned row from myInfo, then always requests today's top person, including when
     * myInfo is null.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initHeader() {

        Log.d(TAG, "initHeaderfriendsInfo.size():" + friendsInfo.size());

        if(myInfo!=null){
            myNameF.setText(myInfo.getUserName());
            myCompanyNameF.setText(myInfo.getDepartmentName());
            // monthDistance is a string, parsed as a float and shown with two decimals: for
            // example "3.5" becomes 3.50km in a locale that uses a dot.
            myDistanceF.setText(String.format("%.2f",Float.parseFloat(myInfo.getMonthDistance())) + "km");
            myRankF.setText(myInfo.getRank()+"");

            // The avatar is fetched only when storage permission is granted and an icon URL is
            // present; the URL goes through StringUtils.toSlash first, and the callback sets the
            // bitmap.
            if(MyApplication.hasStoragePremission() && myInfo.getIconUrl() != null && myInfo.getIconUrl().length()>0 ){
                ImageManager.getSingleTon(getActivity()).getUserPic(0, StringUtils.toSlash(myInfo.getIconUrl()), new ImageManager.getBitmapCallback() {

                    @Override
                    public void bitmapGot(int imageId, String name, Bitmap bp) {
                        headImageF.setImageBitmap(bp);
                    }
                });
            }
            else {
                Log.d(TAG, "myInfo.getIconUrl()=null");
                // Without a usable icon, sex "0" gets the male default image and any other value
                // gets the female one.
                if (myInfo.getSex().equals("0")) {
                    headImageF.setImageResource(R.mipmap.user_man84);
                } else {
                    headImageF.setImageResource(R.mipmap.user_woman84);
                }
            }
        }
        requestTodayRank(); //请求今日排名第一的人

    }

    /**
     * GET request for the ranking, built from userId, companyId and the stored token, and queued
     * under the tag requestPersonalRank.
     */
    private void requestPersonalRank() {

        String url="http://rank-api.example:8090//api/Record/GetUserOrder?UserId="+pre.getString("userId","")+"&CompanyId="+pre.getString("companyId", "")
                + "&Token="+token;
        // 日志中不输出Token
        Log.d(TAG, "url:" + url.substring(0, url.indexOf("&Token=")));
        StringRequest jsonRequest = new StringRequest(Request.Method.GET, url,
                new BaseResponseListener(getContext()) {
                    @Override
                    public void onSucceedResponse(String response) {

                        Log.d(TAG, response.toString());

                        Gson gson=new Gson();
                        TKSResponse<PersonalRank> res = gson.fromJson(response,
                                new TypeToken<TKSResponse<PersonalRank>>() {}.getType());

                        //将数据载入friendsInfo
                        friendsInfo.clear();
                        friendsInfo.addAll(res.getData());

                        Log.d(TAG, "friendsInfo.size():" + friendsInfo.size());

                        // An empty result leaves myInfo at its earlier value, so the pinned row
                        // keeps showing the previous data.
                        if(friendsInfo.size()>0){

                            myInfo = friendsInfo.get(0);
                        }

                        // The header is filled before the adapter is notified; onRefreshComplete
                        // ends the pull indicator if a pull started this request.
                        initHeader();
                        listView.onRefreshComplete();

                        friendsListAdapter.notifyDataSetChanged();
                        // Rows are saved only when storage permission is granted and the second
                        // database is open; otherwise the offline path finds whatever was saved
                        // before.
                        if(MyApplication.hasStoragePremission() && DatabaseHelper.getInstance2()!=null && DatabaseHelper.getInstance2().getDb2()!=null) {
                            //将数据存入数据库，另开线程。
                            Thread dataSaveThread = new Thread(TAG) {
                                public void run() {
                                    try {
                                        // Deleting before saving leaves the table holding exactly
                                        // the latest response, which the offline path later reads
                                        // back in full.
                                        DatabaseHelper.getInstance2().getDb2().deleteAll(PersonalRank.class);
                                        DatabaseHelper.getInstance2().getDb2().saveAll(res.getData());
                                    } catch (DbException e) {
                                        // A database error is only printed; the screen has already
                                        // been updated from the response.
                                        e.printStackTrace();
                                    }
                                }
                            };
                            dataSaveThread.start();
                        }
                    }
                },
                new BaseErrorListener(getActivity(), listView));

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonRequest, "requestPersonalRank");
    }

    /**
     * Follows the same steps as the server success path, but reads every stored PersonalRank row.
     * It returns without touching the screen when the database or the result is null; otherwise
     * initHeader still sends the today request.
     */
    private void requestPersonalRankOffLine() {
        try {
            if(DatabaseHelper.getInstance2()==null || DatabaseHelper.getInstance2().getDb2()==null)return;
            List<PersonalRank> responses=DatabaseHelper.getInstance2().getDb2().findAll(Selector.from(PersonalRank.class));
            if(responses==null)return;
            friendsInfo.clear();
            friendsInfo.addAll(responses);
            if(friendsInfo.size()>0){
                myInfo=friendsInfo.get(0);
            }
            initHeader();
            listView.onRefreshComplete();

            friendsListAdapter.notifyDataSetChanged();

        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches today's top entry and shows the banner only when the first returned item has a
     * non-empty user name; otherwise oneLayout keeps whatever visibility it already had.
     */
    private void requestTodayRank() {

        String url="http://rank-api.example:8090//api/Record/GetUserTopOne?UserId="+pre.getString("userId","")+"&CompanyId="+pre.getString("companyId", "")
                + "&Token="+token;
        // 日志中不输出Token
        Log.d(TAG, "url:" + url.substring(0, url.indexOf("&Token=")));
        StringRequest jsonRequest = new StringRequest(Request.Method.GET, url,
                new BaseResponseListener(getActivity()) {
                    @Override
                    public void onSucceedResponse(String response) {

                        Log.d(TAG, "requestTodayRank" + response.toString());


                        Gson gson=new Gson();
                        TKSResponse<TodayPersonalRank> res = gson.fromJson(response,
                                new TypeToken<TKSResponse<TodayPersonalRank>>() {}.getType());

                        TodayPersonalRank item = res.getData().get(0);

                        if (item.getUserName() != null && item.getUserName().length() > 0) {

                            // A null todayDistance is shown as 0.00, and a value such as "7.1" is
                            // shown as 7.10.
                            String distance="0";
                            if(item.getTodayDistance()!=null){
                                distance=item.getTodayDistance();
                            }
                            distance=String.format("%.2f", Float.parseFloat(distance));

                            oneName.setText(item.getUserName() + "占领今日封面  ");
                            oneDistance.setText(distance);

                            oneLayout.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new BaseErrorListener(getActivity()));

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonRequest, "requestTodayRank");
    }
}
