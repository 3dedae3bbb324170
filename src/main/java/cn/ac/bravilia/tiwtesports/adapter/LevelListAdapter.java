/*
 * Shows a fixed list of ten level rows. Each row is filled from the same index of three static
 * MyApplication arrays: a name, a code and an image resource. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package cn.ac.bravilia.tiwtesports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;

public class LevelListAdapter extends BaseAdapter {

    private Context mContext;
    public LevelListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The count is fixed at ten, so each of the three MyApplication arrays must hold at least
        // ten entries, or getView fails with an index error.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than an array entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.level_list_item,null);
            holder.levelName = (TextView) convertView.findViewById(R.id.levelName);
            holder.levelCode = (TextView) convertView.findViewById(R.id.levelCode);
            holder.levelImage = (ImageView) convertView.findViewById(R.id.levelImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three arrays are indexed by the same position, so entry n of each must describe the
        // same level.
        holder.levelName.setText(MyApplication.levelName[position]);
        holder.levelCode.setText(MyApplication.levelCode[position]);
        holder.levelImage.setImageResource(MyApplication.levleImageIds[position]);

        return convertView;
    }

    private class ViewHolder{
        private TextView levelName;
        private TextView levelCode;
        private ImageView levelImage;
    }
}
