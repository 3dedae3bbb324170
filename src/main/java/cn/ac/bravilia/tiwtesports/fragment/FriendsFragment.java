/*
 * Shows a paged, searchable list of friend entries fetched from a remote service. Above the list
 * sits a header row with a search box, a link to the friend-request screen and a summary row
 * filled from the first entry. onStart builds the adapter over the shared friendsPKInfors list. It
 * then loads page 1 from the network or, when offline with storage permission, fills the list from
 * the local cache. The search box, scrolling to the top or bottom and the adapter's refresh
 * callback all drive requestFriendPage through the shared index and searchString fields, and each
 * page-1 response replaces both the shown list and the cached rows.
 */
package cn.ac.bravilia.tiwtesports.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.activity.FriendsApplyActivity;
import cn.ac.bravilia.tiwtesports.adapter.FriendsListAdapter;
import cn.ac.bravilia.tiwtesports.map.db.DatabaseHelper;
import cn.ac.bravilia.tiwtesports.map.utils.GPSUtils;
import cn.ac.bravilia.tiwtesports.model.FriendsPKInfor;
import cn.ac.bravilia.tiwtesports.model.TKSResponse;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.StringUtils;
import cn.ac.bravilia.tiwtesports.util.view.ClearEditText;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class FriendsFragment extends Fragment implements AbsListView.OnScrollListener {
    private static String TAG = "FriendsFragment";
    private ListView friendsList;
    private FriendsListAdapter friendsListAdapter;

    private TextView myName;
    private TextView myCompany;
    private TextView myRanks;
    private TextView myDistance;
    private LinearLayout myLinear;
    private RoundedImageView myHead;
    private QBadgeView badgeView;

    private LinearLayout newfriendlayout;

    /**
     * Page number of the last requested page. It is set to 1 by every fresh load and to 0 after an
     * offline cache load, so the next load-more asks for page 1. Each load-more adds one.
     */
    private int index;
    private ClearEditText editText;
    /**
     * Search text sent with scroll-driven page requests; it keeps the last searched text even
     * after the search box is emptied.
     */
    private String searchString = "";

    /**
     * Backing list handed to the adapter by reference; it is only cleared and refilled in place,
     * never replaced, so notifyDataSetChanged shows the current contents.
     */
    private ArrayList<FriendsPKInfor> friendsPKInfors = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friends, container, false);
        friendsList = (ListView) v.findViewById(R.id.friends_list);
        friendsList.setOnScrollListener(this);

        // Created here but only bound to a target view in onResume.
        badgeView=new QBadgeView(getActivity());

        // The header layout becomes the list's first row, so it scrolls with the entries and
        // counts in the ListView positions and count used by onScrollStateChanged.
        View headerView = View.inflate(getActivity(), R.layout.disc_friend_new_layout, null);
        newfriendlayout = (LinearLayout) headerView.findViewById(R.id.newfriend);
        newfriendlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),FriendsApplyActivity.class));
            }
        });
        friendsList.addHeaderView(headerView);
        editText = (ClearEditText) headerView.findViewById(R.id.search_friends_edit);
        // setCompoundDrawables draws a drawable using its own bounds, so the bounds must be set
        // first for the search icon to appear at a usable size.
        Drawable drawable= getResources().getDrawable(android.R.drawable.ic_search_category_default);
        drawable.setBounds(0, 0, 70, 70);//左、上、右、下边界
        editText.setCompoundDrawables(drawable,null,null,null);//只放左边

        // The summary row views are looked up through the header because they belong to the header
        // layout, not the fragment root.
        View view = headerView.findViewById(R.id.myview);

        myLinear = (LinearLayout) view.findViewById(R.id.my_rank);

        myName = (TextView) myLinear.findViewById(R.id.my_name_in_friends_pk);
        myCompany = (TextView) myLinear.findViewById(R.id.company_name_in_friends_pk);
        myRanks = (TextView) myLinear.findViewById(R.id.rank_in_friends);
        myHead = (RoundedImageView) myLinear.findViewById(R.id.friend_image_in_friends_pk);
        myDistance = (TextView) myLinear.findViewById(R.id.rank_distance_in_friends_pk);

        // Draws this fragment's whole view tree with software rendering instead of hardware
        // layers.
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The pending friend-request count is re-read on every resume, so the badge reflects
        // changes made while another screen was in front. For example, a count of 3 shows "3个好友请求"
        // on the new-friend row, while 0 or a missing key hides the badge.
        SharedPreferences tks=getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
        int count=tks.getInt("badgeCount",0);
        if(count>0){
            badgeView.bindTarget(newfriendlayout)
                    .setBadgeGravity(Gravity.TOP|Gravity.END)
                    .setGravityOffset(40,22,true)
                    .setBadgeText(count + "个好友请求");
        }
        else{
            badgeView.hide(true);
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        // Callback given to the adapter: it restarts at page 1 with the text currently in the
        // search box. Clearing the list first empties the screen until the response arrives.
        onRefresh = new FriendsListAdapter.OnRefresh() {
            @Override
            public void OnRefresh() {
                index = 1;
                searchString = editText.getText().toString();
                friendsPKInfors.clear();
                requestFriendPage(index,20,searchString);
            }
        };
        // A new adapter is built on every onStart over the same list, so returning to the fragment
        // re-binds the list and reloads it.
        friendsListAdapter = new FriendsListAdapter(friendsPKInfors, getActivity(),onRefresh);
        friendsList.setAdapter(friendsListAdapter);
        // When offline, index becomes 0 and cached rows are shown only if storage permission is
        // granted; otherwise the list keeps its current contents.
        if (!GPSUtils.isNetworkAvailable(getActivity(),false)) {
            index = 0;
            if (MyApplication.hasStoragePremission())
            {
                requestFriendPageOffLine();
            }
        }else
        {
            index = 1;
            searchString = editText.getText().toString();
            requestFriendPage(index,20,searchString);
        }

        // On the keyboard search action this fetches page 1 for the typed text, then empties the
        // box and hides the keyboard. Because the box is emptied, a later adapter refresh, which
        // reads the box, drops the filter, while scroll paging keeps it through searchString.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    index = 1;
                    searchString = editText.getText().toString();
                    requestFriendPage(index,20,searchString);
                    editText.setText("");
                    InputMethodManager im = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                    return true;
                }
                return false;
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling stops. isRefreshable holds when the header row is first
        // visible, and isloadMore holds when the last row is visible. With few rows both can hold
        // at once, so a page-1 request and a page-2 request are sent together.
        if (scrollState == SCROLL_STATE_IDLE) {
            boolean isRefreshable = view.getFirstVisiblePosition() == 0;
            boolean isloadMore = view.getLastVisiblePosition() == view.getCount() - 1;
            if (isRefreshable) {
                System.out.println("刷新");
                index = 1;
                requestFriendPage(index, 20, searchString);
            }
            if (isloadMore) {
                System.out.println("加载更多");
                // Example: after page 1, index goes from 1 to 2 and asks for the next 20 rows.
                // After an offline cache load, index goes from 0 to 1, and that response replaces
                // the cached list.
                index = index + 1;
                requestFriendPage(index, 20, searchString);
            }
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private FriendsListAdapter.OnRefresh onRefresh;
    /**
     * The searchString parameter shadows the field. The user id and token come from the "tks"
     * preferences and default to empty strings when not stored. Rows is always 20 from the callers
     * here.
     */
    private void requestFriendPage(final int page, int Rows, final String searchString)
    {

        String userId;
        String token;
        SharedPreferences tks = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
        token = tks.getString("token", "");
        userId = tks.getString("userId","");
        String url;
        try {
            // URLEncoder writes spaces as '+', which are then swapped for %20; for example "li
            // ming" becomes "li+ming" and then "li%20ming". A typed '+' is already encoded as %2B,
            // so it is not affected.
            url = "http://api.sports.example:8090//api/UserInfo/GetUserFriendList?Page=" + page + "&Rows=" + Rows + "&UserName=" + URLEncoder.encode(searchString,"utf-8").replaceAll("\\+","%20")+ "&UserId=" + userId + "&Token=" + token;
        } catch (UnsupportedEncodingException e) {
            // If the text cannot be encoded, no request is sent.
            e.printStackTrace();
            return;
        }
        // 日志中不输出令牌
        Log.d(TAG, "url:" + url.substring(0, url.indexOf("&Token=")));
        StringRequest request=new StringRequest(Request.Method.GET, url,
                new BaseResponseListener(getActivity()) {
                    @Override
                    public void onSucceedResponse(String s) {
                        // The response can arrive after the fragment has left its activity;
                        // returning here avoids touching the activity and the views.
                        if (getActivity() == null)
                            return;
                        final TKSResponse<FriendsPKInfor> result;
                        Log.d(TAG, s.toString());
                        Gson gson = new Gson();
                        Type type = new TypeToken<TKSResponse<FriendsPKInfor>>() {
                        }.getType();
                        result = gson.fromJson(s, type);
                        // Page 1 replaces the list contents; any other page is appended after the
                        // rows already shown.
                        if(page==1)
                        {
                            friendsPKInfors.clear();
                        }
                        friendsPKInfors.addAll(result.getData());
                        // The first entry of the merged list fills the summary row in the header.
                        if (friendsPKInfors.size() > 0) {
                            myName.setText(friendsPKInfors.get(0).getUsername());
                            myCompany.setText(friendsPKInfors.get(0).getCompany_Short_Name());
                            myRanks.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/AkzidenzGrotesk-Cond.otf"));
                            myRanks.setText(friendsPKInfors.get(0).getRank());
                            myDistance.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/AkzidenzGrotesk-Cond.otf"));

                            // The distance string is parsed and shown with two decimals, for
                            // example "3.456" becomes "3.46km". The format follows the default
                            // locale.
                            myDistance.setText(String.format("%.2f", Float.parseFloat(friendsPKInfors.get(0).getToady_Distance())) + "km");


                            // The remote head image is loaded only with storage permission and a
                            // non-empty path. Otherwise a default icon is chosen by getSex: "0"
                            // gives the man icon and any other value the woman icon.
                            if (MyApplication.hasStoragePremission()&&friendsPKInfors.get(0).getHead_Img()!=null&&friendsPKInfors.get(0).getHead_Img().length() > 0)
                            {
                                ImageManager.getSingleTon(getActivity()).getUserPic(0, StringUtils.toSlash(friendsPKInfors.get(0).getHead_Img()), new ImageManager.getBitmapCallback() {
                                    @Override
                                    public void bitmapGot(int n, String filename, Bitmap bitmap) {
                                        myHead.setImageBitmap(bitmap);
                                    }
                                });
                            }
                            else
                            {
                                if (friendsPKInfors.get(0).getSex().equals("0"))
                                {
                                    myHead.setImageResource(R.mipmap.user_man84);
                                }
                                else {
                                    myHead.setImageResource(R.mipmap.user_woman84);
                                }
                            }
                        }
                        Log.d(TAG, "friendsPKInfors.size():" + friendsPKInfors.size());
                        // The toast fires only when the merged list has no entries at all, not
                        // when a later page merely adds nothing.
                        if(friendsPKInfors.size()==0)
                        {
                            Toast.makeText(getActivity(), "您所搜索的信息为空!", Toast.LENGTH_SHORT).show();
                        }
                        friendsListAdapter.notifyDataSetChanged();

                        // The cache is written on a separate thread so the database work stays off
                        // the main thread. Page 1 wipes all cached rows before saving, and later
                        // pages add to them, so the cache holds the pages loaded since the last
                        // page-1 response.
                        if (MyApplication.hasStoragePremission()&&DatabaseHelper.getInstance1()!=null&&DatabaseHelper.getInstance1().getDb1()!=null)
                        {
                            new Thread(TAG) {
                                @Override
                                public void run() {
                                    try {
                                        if(page==1)
                                        {
                                            DatabaseHelper.getInstance1().getDb1().deleteAll(FriendsPKInfor.class);
                                        }
                                        DatabaseHelper.getInstance1().getDb1().saveAll(result.getData());
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }
                    }
                },new BaseErrorListener(getActivity()));

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request, "requestCircleInformation");
    }

    /**
     * Shows every cached row, meaning all pages saved by the network path. It is called only after
     * onStart's permission check, which is why there is no permission test before the head image
     * is loaded. A null result leaves the list untouched, and a database error is only logged.
     */
    private void requestFriendPageOffLine()
    {
        List<FriendsPKInfor> list = null;
        try {
            list = DatabaseHelper.getInstance1().getDb1().findAll(Selector.from(FriendsPKInfor.class));
            if (list == null) {
                return;
            }
            friendsPKInfors.clear();
            friendsPKInfors.addAll(list);
            if (friendsPKInfors.size() > 0) {
                myName.setText(friendsPKInfors.get(0).getUsername());
                myCompany.setText(friendsPKInfors.get(0).getCompany_Short_Name());
                myRanks.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/AkzidenzGrotesk-Cond.otf"));
                myRanks.setText(friendsPKInfors.get(0).getRank());
                myDistance.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/AkzidenzGrotesk-Cond.otf"));

                myDistance.setText(String.format("%.2f", Float.parseFloat(friendsPKInfors.get(0).getToady_Distance())) + "km");


                if (friendsPKInfors.get(0).getHead_Img()!=null&&friendsPKInfors.get(0).getHead_Img().length() > 0)
                {
                    ImageManager.getSingleTon(getActivity()).getUserPic(0, StringUtils.toSlash(friendsPKInfors.get(0).getHead_Img()), new ImageManager.getBitmapCallback() {
                        @Override
                        public void bitmapGot(int n, String filename, Bitmap bitmap) {
                            myHead.setImageBitmap(bitmap);
                        }
                    });
                }
                else
                {
                    if (friendsPKInfors.get(0).getSex().equals("0"))
                    {
                        myHead.setImageResource(R.mipmap.user_man84);
                    }
                    else {
                        myHead.setImageResource(R.mipmap.user_woman84);
                    }
                }
            }

            // Redraws the list after the in-place refill.
            friendsListAdapter.notifyDataSetChanged();

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
