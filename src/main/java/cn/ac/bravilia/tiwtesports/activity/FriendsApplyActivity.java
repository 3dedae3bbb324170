/*
 * Shows the user's friend-application entries in a pull-to-refresh list, filtered by a name typed
 * into the search box and loaded 20 rows per page. The initial load in onCreate, the keyboard
 * search action and pull-down each set page to 1 and clear personList before calling
 * requestFriendsApplyList, while pull-up increments page and reuses the remembered searchName.
 * Each successful response appends its rows to personList, which was handed to the adapter, ends
 * the refresh animation and then calls GetApplyCount. GetApplyCount stores the returned count
 * under badgeCount in the "tks" preferences, the same store that supplies token and userId for
 * both requests.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.adapter.FriendsApplyListAdapter;
import cn.ac.bravilia.tiwtesports.model.FriendsApplyInfor;
import cn.ac.bravilia.tiwtesports.model.TKSResponse;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.view.ClearEditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

public class FriendsApplyActivity extends ExitReceiverActivity {
    private static String TAG = "FriendsApplyActivity";
    private ClearEditText editText;
    // the name that the list shows, so that loading more continues it
    private String searchName = "";
    private ImageButton backButton;
    private ImageButton addButton;
    private RelativeLayout actionBar;
    private PullToRefreshListView listView;
    private FriendsApplyListAdapter personAdapter;
    private ArrayList<FriendsApplyInfor> personList = new ArrayList<>();
    /**
     * 1-based page number sent as the Page parameter; it is 0 only until onCreate sets it to 1
     * before the first request.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_apply);
        actionBar = (RelativeLayout) findViewById(R.id.friends_apply_bar);
        TextView title = (TextView) actionBar.findViewById(R.id.bar_title_text);
        title.setText(getString(R.string.friend_apply));
        backButton = (ImageButton) actionBar.findViewById(R.id.bar_back_btu);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //增加好友
        addButton = (ImageButton) actionBar.findViewById(R.id.bar_add_btn);
        addButton.setBackground(ContextCompat.getDrawable(this, R.mipmap.friend_btu_add01));
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FriendsApplyActivity.this, NewFriendsActivity.class);
                startActivity(intent);
            }
        });
        /*******
         * 关键字搜索
         */
        editText = (ClearEditText) findViewById(R.id.search_name_edit);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    personList.clear();
                    // searchName is captured before the box is cleared, so later pull-ups keep
                    // paging the searched name; a later pull-down reads the now-empty box and
                    // reloads without a filter.
                    searchName = editText.getText().toString();
                    requestFriendsApplyList(searchName, 20, page);
                    editText.setText("");
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        Drawable drawable = getResources().getDrawable(android.R.drawable.ic_search_category_default);
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized here to
        // 70 by 70 pixels.
        drawable.setBounds(0, 0, 70, 70);
        editText.setCompoundDrawables(drawable, null, null, null);

     /* ******listView*******
     * mode模式
	 * both--一起上拉下拉
	 * pull_down_to_refresh--下拉刷新
	 * pull_up_to_refresh--上拉刷新
	 *
	 * 图标
	 * setReleaseLabel--图标预改变
	 * setPullLabel--图标改变
	 * 更新标签
	 * setLastUpdatedLabel--列表更新状态
	 * 更新过程
	 * setRefreshingLabel--正在刷新
	 */
        listView = (PullToRefreshListView) findViewById(R.id.friends_apply_list);
        page = 1;
        personList.clear();
        // The request is queued before the adapter is attached; Volley delivers responses on the
        // main thread, so the response cannot run until onCreate returns and setAdapter has
        // happened.
        requestFriendsApplyList(editText.getText().toString(), 20, page);
        personAdapter = new FriendsApplyListAdapter(personList, this);
        listView.setAdapter(personAdapter);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d("", "是否刷新");
                String label = DateUtils.formatDateTime(FriendsApplyActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 下拉刷新完成
                refreshView.getLoadingLayoutProxy().setPullLabel("刷新完成");
                // 松开刷新
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");
                // 最后刷新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 正在刷新
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
                // Clearing and notifying before the request empties the visible list at once, so
                // rows of the old result are not shown while the first page reloads.
                personList.clear();
                personAdapter.notifyDataSetChanged();
                page = 1;
                searchName = editText.getText().toString();
                requestFriendsApplyList(searchName, 20, page);
            }

            //动态加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d("", "是否加载");
                String label = DateUtils.formatDateTime(FriendsApplyActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 上拉加载完成
                refreshView.getLoadingLayoutProxy().setPullLabel("加载完成");
                // 松开加载
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以加载...");
                // 最后刷新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 正在加载
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
                // page advances before the request is sent; after pages 1 and 2 are loaded, a
                // pull-up sends Page=3 with Rows=20 and appends those rows below.
                page++;
                requestFriendsApplyList(searchName, 20, page);
            }
        });
        listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    //好友申请数量请求
    private void GetApplyCount() {
        // Uses the same stored token and userId as the list request; the count is only persisted,
        // not shown on this screen.
        final SharedPreferences pre = getSharedPreferences("tks", Context.MODE_PRIVATE);
        String token = pre.getString("token", "");
        String userId = pre.getString("userId", "");
        String requestUrl = "http://tks.example:8090//api/UserInfo/GetFriendApplyCount?Token=" + token + "&UserId=" + userId;
        Log.d(TAG, "url:" + requestUrl.replace("Token=" + token, "Token=***"));
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                requestUrl,
                new BaseResponseListener(this) {

                    @Override
                    public void onSucceedResponse(String response) {
                        System.out.println("好友---请求----数量---结果" + response);
                        JSONObject object = JSON.parseObject(response);
                        // The count is read from the Data field and saved under badgeCount; commit
                        // writes it synchronously before returning.
                        int count = object.getInteger("Data");
                        pre.edit().putInt("badgeCount", count).commit();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
        VolleySingleton.getInstance(FriendsApplyActivity.this).addToRequestQueue(stringRequest, "getfriendapplycount");
    }

    // 申请好友列表请求及其返回处理
    private void requestFriendsApplyList(String userName, int rows, int page) {
        // Because a successful response appends to personList rather than replacing it, every
        // caller that starts over must clear the list and reset page before calling this.
        SharedPreferences tks = getSharedPreferences("tks", Context.MODE_PRIVATE);
        String token = tks.getString("token", "");
        String userId = tks.getString("userId", "");
        String name = "";
        try {
            // URLEncoder encodes spaces in form style as '+'; replacing those with %20 makes "ab
            // c" go out as "ab%20c" in the query string.
            name = URLEncoder.encode(userName, "utf-8").replaceAll("\\+", "%20");
            String requestUrl = "http://tks.example:8090//api/UserInfo/GetApplyFriendList?UserName=" + name + "&UserId=" + userId + "&Rows=" + rows + "&Page=" + page + "&Token=" + token;
            // The token is masked in the logged URL by replacing its Token=value pair.
            Log.d(TAG, "url:" + requestUrl.replace("Token=" + token, "Token=***"));
            StringRequest stringRequest = new StringRequest(
                    Request.Method.GET,
                    requestUrl,
                    new BaseResponseListener(this) {
                        @Override
                        public void onSucceedResponse(String response) {
                            Log.d(TAG, response.toString());
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic argument, so Gson
                            // can deserialize Data into FriendsApplyInfor entries rather than
                            // generic maps.
                            Type type = new TypeToken<TKSResponse<FriendsApplyInfor>>() {
                            }.getType();
                            TKSResponse<FriendsApplyInfor> result = gson.fromJson(response, type);
                            personList.addAll(result.getData());
                            Log.d(TAG, "companyList.size():" + personList.size());
                            // Ends the pull indicator for either direction, since both pull-down
                            // and pull-up end up here.
                            listView.onRefreshComplete();
                            // 动态加载的页数不需要重新滚动到上次位置
                            personAdapter.notifyDataSetChanged();
                            // Chained after each successful page, so the badge count is refreshed
                            // on every initial load, search, pull-down and pull-up.
                            GetApplyCount();
                        }
                    },
                    new BaseErrorListener(this, listView));
            VolleySingleton.getInstance(FriendsApplyActivity.this).addToRequestQueue(stringRequest, "requestFriendsApplyList");
        } catch (UnsupportedEncodingException e) {
            // Reached only if utf-8 encoding is unavailable; in that case no request is queued and
            // the list stays as it was.
            e.printStackTrace();
        }
    }
}
