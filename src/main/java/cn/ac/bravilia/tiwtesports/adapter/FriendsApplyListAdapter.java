/*
 * Binds a list of friend requests to rows that show name, company, department and avatar, with
 * agree and ignore buttons while a request is pending (state "0"). A tap on either button, unless
 * DoubleClickUtils throttles it, posts the request id, the current user id, the requester id, the
 * chosen state and the token to the ResultApply endpoint. On success, the entry's state in the
 * caller's list becomes "1" or "-1", the row switches to a status label, and GetApplyCount
 * re-fetches the pending-request count into the "tks" preferences under "badgeCount". Recycled
 * rows reuse their views through a ViewHolder kept in the view tag.
 */
package cn.ac.bravilia.tiwtesports.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.model.FriendsApplyInfor;
import cn.ac.bravilia.tiwtesports.util.DoubleClickUtils;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FriendsApplyListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list itself, not a copy, so the state changes written by the button callbacks
     * are visible to the owner and survive rebinding.
     */
    private ArrayList<FriendsApplyInfor> friendsInfo;
    private static String TAG = "FriendsApplyListAdapter";

    public FriendsApplyListAdapter(ArrayList<FriendsApplyInfor> friendsInfos, Context context) {
        friendsInfo = friendsInfos;
        mContext = context;
    }

    @Override
    public int getCount() {
        // One row per entry, with no offset between row position and list index.
        return friendsInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view;
        // A fresh row is inflated only when no recycled view is offered; the ViewHolder is stored
        // in the tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.friends_apply_list_item, null);
            viewHolder.friendName = (TextView) view.findViewById(R.id.friends_name);
            viewHolder.companyName = (TextView) view.findViewById(R.id.companys_name);
            viewHolder.departmentName = (TextView)view.findViewById(R.id.departments_name);
            viewHolder.agree_ignore =(LinearLayout) view.findViewById(R.id.agree_ignore);
            viewHolder.already_ignore =(TextView) view.findViewById(R.id.already_ignore);
            viewHolder.agree = (TextView) view.findViewById(R.id.agree);
            viewHolder.ignore = (TextView) view.findViewById(R.id.ignore);
            viewHolder.headImage = (RoundedImageView) view
                    .findViewById(R.id.friend_image);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every bind overwrites these fields, so a recycled row never shows text from its previous
        // entry.
        viewHolder.friendName.setText(friendsInfo.get(position).getUsername());
        viewHolder.companyName.setText(friendsInfo.get(position).getCompany_Short_Name());
        viewHolder.departmentName.setText(friendsInfo.get(position).getDepartmentName());
        Log.d(TAG,"applyState"+friendsInfo.get(position).getApplyState());
        // Pending requests show the agree/ignore pair; the "1" and "-1" branches below show a
        // status label instead.
        if (friendsInfo.get(position).getApplyState().equals("0")){
            viewHolder.agree_ignore.setVisibility(View.VISIBLE);
            viewHolder.already_ignore.setVisibility(View.GONE);
            // Listeners are reattached on every bind so that the captured position and viewHolder
            // belong to the entry this row now shows.
            viewHolder.agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isNotFastClick returns false, the tap came too soon after a previous
                    // one, so only a toast is shown and no request is sent.
                    if(!DoubleClickUtils.isNotFastClick()){
                        Toast.makeText(mContext,"您点击的过于频繁，请稍后再试！",Toast.LENGTH_SHORT).show();
                    }else{
                        // Read at click time and held in finals so the anonymous request can use
                        // them later, when getParams builds the form body.
                        final String applyId = friendsInfo.get(position).getApplyId();
                        final  String token = MyApplication.getToken();
                        final String userId = MyApplication.getUserInfo().getUser_Id();
                        final String friendId = friendsInfo.get(position).getUserId();
                        final String url = "http://sports.example:8090//api/UserInfo/ResultApply";
                        Log.d(TAG, "url:" + url);
                        // The POST sends its form fields from the getParams override below;
                        // success is handled in onSucceedResponse and errors by BaseErrorListener.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                                url, new BaseResponseListener(mContext) {
                            @Override
                            public void onSucceedResponse(String response) {
                                Log.d(TAG, response.toString());
                                Gson gson = new Gson();
                                BaseResponse baseResponse = gson
                                        .fromJson(response, new TypeToken<BaseResponse>() {
                                        }.getType());
                                // Storing the new state in the list entry makes any later bind of
                                // this position take the "1" branch and show the label rather than
                                // the buttons.
                                friendsInfo.get(position).setApplyState("1");
                                viewHolder.agree_ignore.setVisibility(View.GONE);
                                viewHolder.already_ignore.setVisibility(View.VISIBLE);
                                viewHolder.already_ignore.setText(mContext.getString(R.string.already_friends));
                                // Accepting a request changes the pending count, so the stored
                                // badge value is refreshed.
                                GetApplyCount();
                            }
                        }, new BaseErrorListener(mContext)) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("ApplyId", applyId);
                                map.put("UserId", userId);
                                map.put("FriendId", friendId);
                                // "1" is the accepted state, the same value written into the entry
                                // on success.
                                map.put("ApplyState", "1");
                                map.put("Token",token);
                                return map;
                            }
                        };
                        // Each request goes onto the shared Volley queue under the "resultApply"
                        // tag.
                        VolleySingleton.getInstance(mContext)
                                .addToRequestQueue(stringRequest, "resultApply");
                    }

                }
            });
            // Same flow as agree, except that it sends and stores "-1" and shows the ignored
            // label.
            viewHolder.ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!DoubleClickUtils.isNotFastClick()){
                        Toast.makeText(mContext,"您点击的过于频繁，请稍后再试！",Toast.LENGTH_SHORT).show();
                    }else{
                        final String applyId = friendsInfo.get(position).getApplyId();
                        final String token = MyApplication.getToken();
                        final String userId = MyApplication.getUserInfo().getUser_Id();
                        final String friendId = friendsInfo.get(position).getUserId();
                        final String url = "http://sports.example:8090//api/UserInfo/ResultApply";
                        Log.d(TAG, "url:" + url);
                        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                                url, new BaseResponseListener(mContext) {
                            @Override
                            public void onSucceedResponse(String response) {
                                Log.d(TAG, response.toString());
                                Gson gson = new Gson();
                                BaseResponse baseResponse = gson
                                        .fromJson(response, new TypeToken<BaseResponse>() {
                                        }.getType());
                                friendsInfo.get(position).setApplyState("-1");
                                viewHolder.agree_ignore.setVisibility(View.GONE);
                                viewHolder.already_ignore.setVisibility(View.VISIBLE);
                                viewHolder.already_ignore.setText(mContext.getString(R.string.already_ignore));
                                GetApplyCount();
                            }
                        }, new BaseErrorListener(mContext)) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("ApplyId", applyId);
                                map.put("UserId", userId);
                                map.put("FriendId", friendId);
                                // "-1" is the ignored state that the bind logic maps to the
                                // already-ignored label.
                                map.put("ApplyState", "-1");
                                map.put("Token",token);
                                return map;
                            }
                        };
                        VolleySingleton.getInstance(mContext)
                                .addToRequestQueue(stringRequest, "resultApply");
                    }

                }
            });
        }else if(friendsInfo.get(position).getApplyState().equals("1")){
            // An accepted request hides the buttons and shows the already-friends text.
            viewHolder.already_ignore.setVisibility(View.VISIBLE);
            viewHolder.already_ignore.setText(mContext.getString(R.string.already_friends));
            viewHolder.agree_ignore.setVisibility(View.GONE);
        }else if(friendsInfo.get(position).getApplyState().equals("-1")){
            // An ignored request hides the buttons and shows the already-ignored text.
            viewHolder.already_ignore.setVisibility(View.VISIBLE);
            viewHolder.agree_ignore.setVisibility(View.GONE);
            viewHolder.already_ignore.setText(mContext.getString(R.string.already_ignore));
        }
        // The tag is cleared first so that a download callback started by this view's previous
        // binding no longer matches it.
        viewHolder.headImage.setTag(null);
        // Without storage permission, no download is attempted and the default avatar for the
        // entry's sex is shown.
        if (MyApplication.hasStoragePremission()) {
            if (friendsInfo.get(position).getImageUrl() != null && friendsInfo.get(position).getImageUrl().length() > 0) {
                // The normalised URL is stored as the tag; bitmapGot compares the callback's uri
                // with it. For example, if a row is rebound from entry A to entry B before A's
                // picture arrives, A's uri no longer equals the tag and the bitmap is dropped.
                viewHolder.headImage.setTag(StringUtils.toSlash(friendsInfo.get(position).getImageUrl()));
                ImageManager.getSingleTon(mContext).getUserPic(0, StringUtils.toSlash(friendsInfo.get(position).getImageUrl()), new ImageManager.getBitmapCallback() {
                    @Override
                    public void bitmapGot(int downloaderId, String uri, Bitmap bitmap) {
                        if (uri.equals(viewHolder.headImage.getTag()))
                            viewHolder.headImage.setImageBitmap(bitmap);
                    }
                });
            } else {
                // Sex "0" selects the male default; any other value selects the female one.
                if (friendsInfo.get(position).getSex().equals("0")) {
                    viewHolder.headImage
                            .setImageResource(R.mipmap.user_man84);
                } else {
                    viewHolder.headImage
                            .setImageResource(R.mipmap.user_woman84);
                }
            }
        } else {
            if (friendsInfo.get(position).getSex().equals("0")) {
                viewHolder.headImage
                        .setImageResource(R.mipmap.user_man84);
            } else {
                viewHolder.headImage
                        .setImageResource(R.mipmap.user_woman84);
            }
        }

        return view;
    }
    /**
     * Reads the token and user id from the "tks" preferences rather than from MyApplication as the
     * click handlers do, sends them as query parameters in a GET, and stores the response's
     * integer "Data" field as "badgeCount". Missing preferences become empty strings in the query.
     */
    private void GetApplyCount(){
        final SharedPreferences sp = mContext.getSharedPreferences("tks",
                mContext.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String userId = sp.getString("userId", "");
        String url = "http://sports.example:8090//api/UserInfo/GetFriendApplyCount?Token="+token+"&UserId="+userId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new BaseResponseListener(mContext) {
            @Override
            public void onSucceedResponse(String response) {
                System.out.println("好友---请求----数量---结果" + response);
                com.alibaba.fastjson.JSONObject result = JSON.parseObject(response);
                int count = result.getInteger("Data");
               // commit writes synchronously, so badgeCount is up to date as soon as the response
               // is handled.
               sp.edit().putInt("badgeCount",count).commit();
            }
        }, new Response.ErrorListener() {

            // Failures are ignored, so badgeCount keeps its previous value.
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
        VolleySingleton.getInstance(mContext)
                .addToRequestQueue(stringRequest, "getfriendapplycount");
    }
    /**
     * Caches a row's child views so each rebind only updates their contents.
     */
    class ViewHolder {
        private TextView companyName;
        private TextView friendName;
        private TextView departmentName;
        private RoundedImageView headImage;
        private TextView agree;
        private TextView ignore;
        private LinearLayout agree_ignore;
        private TextView already_ignore;
    }
    private void resultApply(final String applyId, final String userId, final String friendId,final String applyState, final int position) {

    }
}
