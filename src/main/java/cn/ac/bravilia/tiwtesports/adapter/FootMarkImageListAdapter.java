/*
 * List adapter for a photo history: each row shows one FootMarkImage's creation date, photo count
 * and a non-scrolling grid of its photos. On every bind, getView builds a fresh Grid4Adapter for
 * the grid. It also wires grid taps to open ImagePagerActivity on that row's photo list at the
 * tapped index.
 */
package cn.ac.bravilia.tiwtesports.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.activity.ImagePagerActivity;
import cn.ac.bravilia.tiwtesports.model.FootMarkImage;
import cn.ac.bravilia.tiwtesports.util.view.photo.NoScrollGridView;

import java.io.Serializable;
import java.util.ArrayList;

public class FootMarkImageListAdapter extends BaseAdapter {
    private ArrayList<FootMarkImage> footMarkImages;
    private Context mContext;

    public FootMarkImageListAdapter(ArrayList<FootMarkImage> footMarkImages, Context context) {
        this.footMarkImages = footMarkImages;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return footMarkImages.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the FootMarkImage at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder {
        private TextView date;
        private TextView num;
        private NoScrollGridView image;
    }

    private static String TAG = "FootMarkImageListAdapter";

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        View convertView;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the item root's layout_* parameters are ignored.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.foot_mark_image_item, null);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.image = (NoScrollGridView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (ViewHolder) convertView.getTag();
        }

        holder.date.setText(footMarkImages.get(i).getCreate_Date());
        // The count is followed by a fixed label suffix.
        holder.num.setText(footMarkImages.get(i).getPhoto_Count() + " 张照片");

        // The raw cast requires getPhotoList to return an ArrayList at runtime, or this throws
        // ClassCastException. Setting a new adapter and listener on each bind replaces whatever a
        // recycled row held, so the grid always matches row i.
        final Grid4Adapter adapter = new Grid4Adapter(mContext, (ArrayList) footMarkImages.get(i).getPhotoList(), false);
        holder.image.setAdapter(adapter);
        // i is final so the anonymous listener can use this row's index.
        holder.image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ImagePagerActivity.class);
                Bundle bundle = new Bundle();
                // ImagePagerActivity must read the keys "image_urls" for the photo list and
                // "image_index" for the tapped grid position. The cast throws at tap time if the
                // list is not Serializable.
                bundle.putSerializable("image_urls", (Serializable) footMarkImages.get(i).getPhotoList());
                intent.putExtras(bundle);
                intent.putExtra("image_index", position);
                mContext.startActivity(intent);
            }
        });

        adapter.notifyDataSetChanged();

        return convertView;
    }

}
