/*
 * Binds friend-ranking entries to swipeable rows and skips the list's first element: the count is
 * the size minus one, and row p shows element p + 1. Each row shows name, company, rank, today's
 * distance to two decimals with "km", and an avatar. Tapping the DragView's foreground opens
 * FriendsPersonalInfoActivity for that friend; tapping its background asks for confirmation and
 * then posts to DeleteFriend. On success the entry is removed from the caller's list and the
 * OnRefresh callback lets the owner redraw.
 */
package cn.ac.bravilia.tiwtesports.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.activity.FriendsPersonalInfoActivity;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.model.FriendsPKInfor;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.StringUtils;
import cn.ac.bravilia.tiwtesports.util.view.DragView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FriendsListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list itself; element 0 never gets a row, and deletions are removed directly
     * from this list.
     */
    private ArrayList<FriendsPKInfor> friendsInfo;
    /**
     * Called after a successful delete; the adapter does not call notifyDataSetChanged on its own,
     * so the owner is expected to refresh the list.
     */
    private OnRefresh onRefresh;
    private static String TAG = "FriendsListAdapter";

    public FriendsListAdapter(ArrayList<FriendsPKInfor> friendsInfos,
                              Context context,OnRefresh onRefresh) {
        friendsInfo = friendsInfos;
        mContext = context;
        this.onRefresh = onRefresh;
    }

    @Override
    public int getCount() {
        // One fewer row than entries, because element 0 is skipped. For example, a list of 5 gives
        // 4 rows, and positions 0..3 read indices 1..4.
        return friendsInfo.size()-1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.friend_list_item, null);
            viewHolder.friendName = (TextView) view.findViewById(R.id.friends_name);
            viewHolder.companyName = (TextView) view.findViewById(R.id.companys_name);
            viewHolder.rank = (TextView) view.findViewById(R.id.rank_in_friends);
            viewHolder.distance = (TextView) view.findViewById(R.id.rank_distance_in_friends_pk);
            viewHolder.headImage = (RoundedImageView) view
                    .findViewById(R.id.friend_image);
            viewHolder.dragView = (DragView) view.findViewById(R.id.drag_view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is replaced on every bind so that the captured position matches the entry
        // this recycled row now shows.
        viewHolder.dragView.setOnDragStateListener(new DragView.DragStateListener() {
            @Override
            public void onOpened(DragView dragView) {

            }

            @Override
            public void onClosed(DragView dragView) {

            }

            @Override
            public void onForegroundViewClick(DragView dragView, View view) {
                Intent intent = new Intent();
                intent.setClass(mContext,
                        FriendsPersonalInfoActivity.class);
                // The + 1 offset maps the row position to its list index.
                intent.putExtra("userId", friendsInfo.get(position+1).getUserId());
                mContext.startActivity(intent);
                // The row is closed after launching, so it is not left swiped open on return.
                dragView.close();
            }

            @Override
            public void onBackgroundViewClick(final DragView dragView, View view) {
                AlertDialog.Builder alert=new AlertDialog.Builder(mContext);
                // The dialog warns that deleting the friend clears related data, and it offers
                // continue and cancel buttons.
                alert.setTitle("提示").setCancelable(true).setMessage("删除好友后,相关数据会清空，是否继续？")
                        .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String token = MyApplication.getToken();
                                final String userId = MyApplication.getUserInfo().getUser_Id();
                                // Read when the user confirms, from the entry at position + 1.
                                final String friendId = friendsInfo.get(position+1).getUserId();
                                final String url = "http://sports.example:8090//api/UserInfo/DeleteFriend";
                                Log.d(TAG, "http://sports.example:8090//api/UserInfo/DeleteFriend");
                                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                                        url, new BaseResponseListener(mContext) {
                                    @Override
                                    public void onSucceedResponse(String response) {
                                        Log.d(TAG, response.toString());
                                        Gson gson = new Gson();
                                        BaseResponse baseResponse = gson
                                                .fromJson(response, new TypeToken<BaseResponse>() {
                                                }.getType());
                                        // On success the row is closed, the entry at position + 1
                                        // is removed (tapping row 2 removes element 3), and then
                                        // the owner is told to refresh.
                                        dragView.close();
                                        friendsInfo.remove(position+1);
                                        onRefresh.OnRefresh();
                                    }
                                }, new BaseErrorListener(mContext)) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("UserId", userId);
                                        map.put("FriendId", friendId);
                                        map.put("Token",token);
                                        return map;
                                    }
                                };
                                VolleySingleton.getInstance(mContext)
                                        .addToRequestQueue(stringRequest, "deleteFriend");
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling also closes the swiped row before dismissing the dialog.
                        dragView.close();
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = alert.create();
                dialog.show();
            }
        });
        viewHolder.friendName.setText(friendsInfo.get(position + 1).getUsername());
        viewHolder.companyName.setText(friendsInfo.get(position + 1).getCompany_Short_Name());
        // Rank and distance both use the condensed font loaded from the app's assets.
        Typeface type = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/AkzidenzGrotesk-Cond.otf");
        viewHolder.rank.setTypeface(type);
        viewHolder.rank.setText(friendsInfo.get(position + 1).getRank());
        Typeface numberType = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/AkzidenzGrotesk-Cond.otf");
        viewHolder.distance.setTypeface(numberType);
        // The distance string is parsed as a float and formatted to two decimals: "3.456" becomes
        // "3.46km".
        viewHolder.distance
                .setText(String.format("%.2f",
                        Float.parseFloat(friendsInfo.get(position + 1).getToady_Distance()))
                        + "km");
        // Avatar binding follows the same pattern as the request list: clear the tag, tag the view
        // with the normalised URL, and accept a downloaded bitmap only if its uri still equals the
        // tag.
        viewHolder.headImage.setTag(null);
        if (MyApplication.hasStoragePremission()) {
            if (friendsInfo.get(position + 1).getHead_Img() != null && friendsInfo.get(position + 1).getHead_Img().length()>0) {
                viewHolder.headImage.setTag(StringUtils.toSlash(friendsInfo.get(position + 1).getHead_Img()));
                ImageManager.getSingleTon(mContext).getUserPic(0, StringUtils.toSlash(friendsInfo.get(position + 1).getHead_Img()), new ImageManager.getBitmapCallback() {
                    @Override
                    public void bitmapGot(int downloaderId, String uri, Bitmap bitmap) {
                        if (uri.equals(viewHolder.headImage.getTag()))
                            viewHolder.headImage.setImageBitmap(bitmap);
                    }
                });
            } else {
                // Sex "0" selects the male default; any other value selects the female one.
                if (friendsInfo.get(position + 1).getSex().equals("0")) {
                    viewHolder.headImage
                            .setImageResource(R.mipmap.user_man84);
                } else {
                    viewHolder.headImage
                            .setImageResource(R.mipmap.user_woman84);
                }
            }
        } else {
            if (friendsInfo.get(position + 1).getSex().equals("0")) {
                viewHolder.headImage
                        .setImageResource(R.mipmap.user_man84);
            } else {
                viewHolder.headImage
                        .setImageResource(R.mipmap.user_woman84);
            }
        }

        return view;
    }

    private class ViewHolder {
        private TextView companyName;
        private TextView friendName;
        private TextView rank;
        private TextView distance;
        private RoundedImageView headImage;
        private DragView dragView;
    }
    /**
     * Implemented by the list's owner to react after a friend is deleted.
     */
    public interface OnRefresh {
        void OnRefresh();
    }
}
