/*
 * Binds a list of PersonalRank entries to ranking rows, skipping the entry at index 0 so row n
 * shows entry n+1. getCount and getView share that offset: the count is one less than the list
 * size, and every lookup in getView adds one. Each row shows name, department, monthly distance
 * and numeric rank. The avatar is either fetched through ImageManager or picked from two bundled
 * placeholders. Row views are recycled through a ViewHolder kept in the view's tag.
 */
package cn.ac.bravilia.tiwtesports.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.PersonalRank;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class PersonalListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Replaced by the constructor, which keeps the caller's list reference, so later changes to
     * that list appear once the list view binds again.
     */
    private ArrayList<PersonalRank> friendsInfo = new ArrayList<>();

    public PersonalListAdapter(ArrayList<PersonalRank> friendsInfo, Context context) {
        this.friendsInfo = friendsInfo;
        this.mContext = context;
    }

    // The first entry is not listed; rows start at index 1
    @Override
    public int getCount() {
        return friendsInfo.size()-1;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, rather than the PersonalRank at that
        // index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = null;
        final ViewHolder holder;

        // New rows inflate the layout, look up each child once and set the condensed font asset on
        // the distance and rank fields. Recycled rows reuse the holder stored in the tag, so this
        // setup is skipped for them.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.friends_list_item_in_rank, null);
            holder.friendName = (TextView) view.findViewById(R.id.friend_name_in_circle);
            holder.companyName = (TextView)view.findViewById(R.id.company_name_in_circle);
            holder.distance = (TextView) view.findViewById(R.id.distance_in_circle);
            holder.distance.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/AkzidenzGrotesk-Cond.otf"));
            holder.rank = (TextView) view.findViewById(R.id.rank_in_circle);
            holder.rank.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/AkzidenzGrotesk-Cond.otf"));
            holder.rankImage = (ImageView) view.findViewById(R.id.rank_image);
            holder.headImage = (RoundedImageView) view.findViewById(R.id.my_image_in_personal_rank);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Index i+1 matches the offset in getCount: with five entries there are four rows, row 0
        // shows entry 1 and row 3 shows entry 4.
        holder.friendName.setText(friendsInfo.get(i+1).getUserName());
        holder.companyName.setText(friendsInfo.get(i+1).getDepartmentName());
        // The month distance arrives as a string, so a value such as 3.1 is shown as 3.10km. A
        // non-numeric string makes parseFloat throw.
        float distance = Float.parseFloat(friendsInfo.get(i+1).getMonthDistance());
        holder.distance.setText(String.format("%.2f", distance) + "km");
        int rank = friendsInfo.get(i+1).getRank();
        holder.rank.setText(rank + "");
        // Visibility is set on every bind because a recycled row keeps whatever state its previous
        // binding left.
        holder.rank.setVisibility(View.VISIBLE);
        holder.rankImage.setVisibility(View.INVISIBLE);
        // Clearing the tag first means a download started for an earlier binding of this recycled
        // view no longer matches it.
        holder.headImage.setTag(null);
        if(MyApplication.hasStoragePremission() && friendsInfo.get(i+1).getIconUrl() != null && friendsInfo.get(i+1).getIconUrl().length() > 0) {
            holder.headImage.setTag(StringUtils.toSlash(friendsInfo.get(i+1).getIconUrl()));
            // The toSlash form of the icon URL is both the tag and the requested URL, so the
            // callback's url can be compared against the tag.
            ImageManager.getSingleTon(mContext).getUserPic(0,
                    StringUtils.toSlash(friendsInfo.get(i+1).getIconUrl()), new ImageManager.getBitmapCallback() {
                        @Override
                        public void bitmapGot(int result, String url, Bitmap bitmap) {
                            // The bitmap is applied only if the view still shows this user. A row
                            // rebound to another user or to a placeholder has a different or null
                            // tag, and equals never matches null.
                            if (url.equals(holder.headImage.getTag()))
                                holder.headImage.setImageBitmap(bitmap);
                        }
                    });
        }
        else if(friendsInfo.get(i+1).getSex().equals("0")){
            // Without storage permission or a non-empty icon URL, sex code "0" selects the male
            // placeholder and any other value selects the female one.
            holder.headImage.setImageResource(R.mipmap.user_man84);
        }
        else{
            holder.headImage.setImageResource(R.mipmap.user_woman84);
        }

        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private TextView friendName;
        private TextView companyName;
        private TextView distance;
        private TextView rank;
        private ImageView rankImage;
        private RoundedImageView headImage;
    }
}
