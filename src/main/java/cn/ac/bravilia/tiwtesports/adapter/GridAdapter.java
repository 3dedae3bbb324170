/*
 * Feeds a grid with one image cell per TrendsPhoto in the given list, reusing inflated cells
 * through a ViewHolder stored in each cell's tag. getView builds each image address by putting a
 * fixed server host in front of the photo's path and hands it to Glide. Glide shows the same
 * placeholder image while loading and on error, centre-crops the result and fades it in. Each
 * cell's progress bar and failure icon are hidden every time the cell is bound.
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

public class GridAdapter extends BaseAdapter {
    public static final String TAG = "GridAdapter";
    /**
     * 布局加载器
     */
    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<TrendsPhoto> listUrls;
    private Boolean isAdd;
    int mCount = 0;

    /**
     * The list is kept by reference, and getCount reads its size on each call, so callers can
     * change the list and then call notifyDataSetChanged to redraw.
     */
    public GridAdapter(Context context, ArrayList<TrendsPhoto> listUrls,Boolean isAdd) {

        mContext = context;
        this.listUrls = listUrls;
        this.isAdd = isAdd;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void notifyDataSetChanged() {
        mCount = 0;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return listUrls.size();

    }

    @Override
    public Object getItem(int position) {
        return listUrls.get(position);

    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A new cell is inflated only when there is no view to recycle. Otherwise the holder saved
        // in the tag spares the three findViewById lookups.
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_gridview, parent, false);

            holder.image = (ImageView) convertView.findViewById(R.id.iv_content);
            holder.top = (ProgressBar) convertView.findViewById(R.id.top);
            holder.topfailed = (ImageView) convertView.findViewById(R.id.top_failed);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        if (position == 0){
            mCount++;
        }

        /*
        显示图片
         */
        String server_Host = "http://api.example:8090/";
        // The path is appended to the host as it is. For example, a path of photos/a.jpg yields
        // the host string followed directly by photos/a.jpg.
        String ImageUrl =  server_Host + listUrls.get(position).getPhoto_Path();
        // Both indicators are hidden on every bind, so a recycled cell never shows a progress or
        // failure state left over from an earlier row.
        holder.top.setVisibility(View.GONE);
        holder.topfailed.setVisibility(View.GONE);
        Glide.with(mContext)
                .load(ImageUrl)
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
