/*
 * Lists colleagues with a name, department, avatar and a friend control chosen by the friend
 * state. For state -1, an add button sends a POST to the FriendApply endpoint through the
 * VolleySingleton queue, carrying UserId, FriendId and Token as form parameters. On a successful
 * response the server's message is toasted and the OnRefresh callback given at construction is
 * invoked, so the owner can reload the list. States 0 and 1 replace the button with a waiting or
 * already-friends text. Avatars load asynchronously via ImageManager and are guarded by the image
 * view's tag.
 */
package cn.ac.bravilia.tiwtesports.adapter;

import android.content.Context;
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
import cn.ac.bravilia.tiwtesports.model.PersonInforInCompany;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.StringUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 同事adapter
 */
public class PersonInCompanyAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PersonInforInCompany> friendsInfo;
    private static String TAG = "PersonInCompanyAdapter";
    /**
     * Supplied by the owner and called after each successful friend request. It must not be null
     * whenever an add button can be tapped.
     */
    private OnRefresh onRefresh;
    public PersonInCompanyAdapter(ArrayList<PersonInforInCompany> friendsInfo, Context mContext,OnRefresh onRefresh) {
        this.friendsInfo = friendsInfo;
        this.mContext = mContext;
        this.onRefresh = onRefresh;
    }

    @Override
    public int getCount() {
        return friendsInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the PersonInforInCompany at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.person_in_company_list_item,null);
            holder.friendName = (TextView) convertView.findViewById(R.id.friend_name);
            holder.companyName = (TextView) convertView.findViewById(R.id.department_name);
            holder.person_add_btn = (LinearLayout) convertView.findViewById(R.id.person_add_btn);
            holder.person_add_text = (TextView) convertView.findViewById(R.id.person_add_text);
            holder.headImage = (RoundedImageView) convertView.findViewById(R.id.friend_image);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        holder.friendName.setText(friendsInfo.get(position).getUsername());
        holder.companyName.setText(friendsInfo.get(position).getDepartmentName());
        // Only "-1" shows the add button; "0" shows the wait_response text and "1" the
        // already_friends text. Any other value leaves both views as the recycled row had them.
        if (friendsInfo.get(position).getFriendState().equals("-1")) {
            holder.person_add_text.setVisibility(View.GONE);
            holder.person_add_btn.setVisibility(View.VISIBLE);
            holder.person_add_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Token, user id and friend id are read at tap time, not at bind time. They
                    // are captured as finals for getParams, which Volley calls later when building
                    // the request body.
                    final String token = MyApplication.getToken();
                    final String userId = MyApplication.getUserInfo().getUser_Id();
                    final String friendId = friendsInfo.get(position).getUserId();
                    String url = "http://api.example:8090//api/UserInfo/FriendApply";
                    Log.d(TAG, "url:" + url);
                    StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                            new BaseResponseListener(mContext) {
                                @Override
                                public void onSucceedResponse(String o) {
                                    Log.d(TAG, o.toString());
                                    // The body is parsed as BaseResponse<String>. The anonymous
                                    // TypeToken keeps the generic argument, so Gson can build the
                                    // typed object.
                                    BaseResponse<String> response = new Gson()
                                            .fromJson(o, new TypeToken<BaseResponse<String>>() {
                                            }.getType());
                                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                                    // The adapter never changes the friend state itself, so the
                                    // row keeps its add button until the owner reloads the data
                                    // through this callback.
                                    onRefresh.OnRefresh();
                                }
                            }, new BaseErrorListener(mContext)) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Form fields for the POST. For a POST request Volley encodes the map
                            // returned by getParams as the request body.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("UserId", userId);
                            map.put("FriendId", friendId);
                            map.put("Token", token);
                            Log.d(TAG, "map:" + map.keySet());
                            return map;
                        }
                    };
                    // The request is queued with the tag addFriend. Each tap on the button queues
                    // another request.
                    VolleySingleton.getInstance(mContext).addToRequestQueue(postRequest, "addFriend");
                }
            });
        } else if (friendsInfo.get(position).getFriendState().equals("0")){
            holder.person_add_text.setVisibility(View.VISIBLE);
            holder.person_add_btn.setVisibility(View.GONE);
            holder.person_add_text.setText(mContext.getString(R.string.wait_response));
        }else if (friendsInfo.get(position).getFriendState().equals("1")){
            holder.person_add_text.setVisibility(View.VISIBLE);
            holder.person_add_btn.setVisibility(View.GONE);
            holder.person_add_text.setText(mContext.getString(R.string.already_friends));
        }

        /*
        设置人物头像
         */
        holder.headImage.setTag(null);
        // The remote avatar is used only with storage permission and a non-empty address.
        // Otherwise sex "0" picks the man icon and any other value the woman icon.
        if (MyApplication.hasStoragePremission() && friendsInfo.get(position).getImageUrl()!=null && friendsInfo.get(position).getImageUrl().length() > 0){
            holder.headImage.setTag(StringUtils.toSlash(friendsInfo.get(position).getImageUrl()));
            ImageManager.getSingleTon(mContext).getUserPic(0,

                    StringUtils.toSlash(friendsInfo.get(position).getImageUrl()), new ImageManager.getBitmapCallback() {
                        @Override
                        public void bitmapGot(int ID, String imageUrl, Bitmap bitmap) {
                            // The bitmap is applied only if the view's tag still equals the
                            // address requested, which means the row was not rebound while
                            // loading.
                            if (imageUrl.equals(holder.headImage.getTag()))
                                holder.headImage.setImageBitmap(bitmap);
                        }
                    });
        } else if (friendsInfo.get(position).getSex().equals("0")){
            holder.headImage.setImageResource(R.mipmap.user_man84);
        } else {
            holder.headImage.setImageResource(R.mipmap.user_woman84);
        }

        return convertView;
    }

    /**
     * The owner implements this to reload data after a friend request succeeds.
     */
    public interface OnRefresh{
        public void OnRefresh();
    }
    class ViewHolder{
        private RoundedImageView headImage;
        private TextView friendName;
        private TextView companyName;
        private LinearLayout person_add_btn; // 添加好友
        private TextView person_add_text; // 显示等待通过和已有好友或显示
    }
}
