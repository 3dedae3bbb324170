/*
 * Shows the current user's footprint photos in a pull-to-refresh list, 20 per page. The
 * footMarkImages list is shared by the request callback and FootMarkImageListAdapter. A pull down
 * reloads page 1 and replaces the list, while a pull up requests the next page and appends it.
 * Each response stops the refresh indicator and notifies the adapter. Unlike the profile screens,
 * it extends Activity directly, so it registers no "finish_activity" receiver.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.adapter.FootMarkImageListAdapter;
import cn.ac.bravilia.tiwtesports.model.FootMarkImage;
import cn.ac.bravilia.tiwtesports.model.TKSResponse;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class FootMarkImageActivity extends Activity {

    private static String TAG = "FootMarkImageActivity";

    /**
     * The adapter holds this same list object, so changing it in place and then calling
     * notifyDataSetChanged is enough to update the view.
     */
    private ArrayList<FootMarkImage> footMarkImages = new ArrayList<>();

    private RelativeLayout actionBar;

    private ImageButton backButton;

    private PullToRefreshListView listView;

    private FootMarkImageListAdapter trendsListAdapter;

    /**
     * This is the 1-based page number of the most recently requested page.
     */
    private int index;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foot_mark_image);
        
        this.actionBar = (RelativeLayout) findViewById(R.id.foot_mark_image_bar);
        ((TextView)actionBar.findViewById(R.id.bar_title_text)).setText("足迹相册");

        this.backButton = (ImageButton) actionBar.findViewById(R.id.bar_back_btu);
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_back));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.foot_mark_image_list);

        index = 1;
        // The first request is queued before the adapter is assigned, yet the callback uses
        // trendsListAdapter. With Volley's default main-thread delivery, the callback cannot run
        // until onCreate has returned, and by then the adapter below is set.
        getTrendsPhotoListByUserId(index, 20);

        // BOTH enables the pull-down gesture for reload and the pull-up gesture for the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        trendsListAdapter = new FootMarkImageListAdapter(footMarkImages, this);
        listView.setAdapter(trendsListAdapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d("", "是否刷新");
                // The current date and time become the "last updated" label shown in the refresh
                // header.
                String label = DateUtils.formatDateTime(FootMarkImageActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setPullLabel("刷新完成");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");

                // Resetting to page 1 makes the callback clear the list before adding, so a reload
                // replaces stale items instead of duplicating them.
                index = 1;
                getTrendsPhotoListByUserId(index, 20);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d("", "是否加载");
                String label = DateUtils.formatDateTime(FootMarkImageActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setPullLabel("加载完成");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以加载...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");

                // After page 1, a pull up asks for Page=2&Rows=20. Its items are appended after
                // the first 20.
                index = index + 1;
                getTrendsPhotoListByUserId(index, 20);
            }
        });

    }

    // 按页获取当前用户的足迹图片
    private void getTrendsPhotoListByUserId(final int Page, final int rows) {

        final String token = MyApplication.getToken();
        // Page, row count and user id go in the query string. The URL is logged before the token
        // is appended, so the log line omits it.
        String url = "http://api.example:8090//api/Trends/GetTrendsPhotoListByUserId?Page=" + Page + "&Rows=" + rows + "&UserId=" + MyApplication.getUserInfo().getUser_Id();
        Log.d(TAG, "url:" + url);
        url = url + "&Token=" + token;
        StringRequest stringRequest = new StringRequest(Method.GET, url,
                new BaseResponseListener(this) {
                    @Override
                    public void onSucceedResponse(String result) {
                        Log.d(TAG, result.toString());
                        Gson gson = new Gson();
                        TKSResponse<FootMarkImage> footMarkImageResponse = gson.fromJson(result, new TypeToken<TKSResponse<FootMarkImage>>() {
                        }.getType());
                        // Only page 1 clears the list. For example, page 1 with 20 items gives 20,
                        // page 2 with 20 more gives 40, and a pull down returns the list to the 20
                        // from page 1.
                        if (Page == 1) {
                            footMarkImages.clear();
                        }
                        footMarkImages.addAll(footMarkImageResponse.getData());
                        // The refresh indicator must be stopped explicitly, or the header stays in
                        // its refreshing state.
                        listView.onRefreshComplete();
                        trendsListAdapter.notifyDataSetChanged();
                    }

                }, new BaseErrorListener(this, listView));

        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "getTrendsPhotoListByUserId");
    }

}
