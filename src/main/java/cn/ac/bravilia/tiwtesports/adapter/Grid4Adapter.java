/*
 * Shows trend photos in a grid: each cell loads the entry's Photo_Path, prefixed with the server
 * base address, through Glide, center-cropped with a cross-fade, and shows a default image while
 * loading or on failure. The progress and failure indicators in each cell are hidden on every
 * bind. mCount counts binds of position 0 and is reset whenever the data set is refreshed.
 */
package cn.ac.bravilia.tiwtesports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.TrendsPhoto;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Grid4Adapter extends BaseAdapter {
    public static final String TAG = "GridAdapter";
    /**
     * Incremented each time position 0 is bound; reset to 0 by notifyDataSetChanged.
     */
    int mCount = 0;
    private Context mContext;
    private ArrayList<TrendsPhoto> listUrls;
    private LayoutInflater inflater;
    private Boolean isAdd;

    /**
     * 复写notifyDataSetChanged()方法，每次刷新时重置mCount
     */
    @Override
    public void notifyDataSetChanged() {
        // Reset before calling super, so the count starts fresh for the bind pass that the refresh
        // triggers.
        mCount = 0;
        super.notifyDataSetChanged();
    }

    public Grid4Adapter(Context mContext, ArrayList<TrendsPhoto> listUrls,Boolean isAdd) {
        this.mContext = mContext;
        this.listUrls = listUrls;
        this.isAdd = isAdd;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {

        return listUrls.size();

    }

    @Override
    public Object getItem(int i) {
        return listUrls.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder ;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent but without attaching applies the grid's layout parameters
            // to the cell.
            convertView = inflater.inflate(R.layout.item_gridview4, viewGroup, false);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_content);
            holder.top = (ProgressBar) convertView.findViewById(R.id.top);
            holder.topfailed = (ImageView) convertView.findViewById(R.id.top_failed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only binds of the first cell are counted.
        if (i==0) {
            mCount++;
        }

            // Photo_Path is appended to the server base address to form the full URL.
            String path = "http://sports.example:8090/"+listUrls.get(i).getPhoto_Path();
        // Both indicators are hidden on every bind, so a recycled cell never shows them.
        holder.top.setVisibility(View.GONE);
        holder.topfailed.setVisibility(View.GONE);
            // Loading into holder.image replaces any earlier Glide load for that view, so a
            // recycled cell shows only its current photo; the same placeholder is used while
            // loading and on error.
            Glide
                    .with(mContext)
                    .load(path)
                    .placeholder(R.mipmap.find_img_photo01)
                    .error(R.mipmap.find_img_photo01)
                    .centerCrop()
                    .crossFade()
                    .into(holder.image);

        return convertView;
    }

    class ViewHolder {
        ImageView image;
        public ProgressBar top;
        public ImageView topfailed;
    }
}
