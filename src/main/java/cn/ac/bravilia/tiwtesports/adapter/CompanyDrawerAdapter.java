/*
 * Drawer list adapter for companies that shows each entry's short name and highlights one chosen
 * row with pressed text colour, background, mark and icon. The owner picks the row with
 * setSelectedPosition and must then notify the adapter so getView redraws. Row views are recycled
 * through a ViewHolder kept in each view's tag.
 */
package cn.ac.bravilia.tiwtesports.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.CompanyDrawerInfor;

import java.util.ArrayList;

public class CompanyDrawerAdapter extends BaseAdapter {

    private ArrayList<CompanyDrawerInfor> companyInfos;
    private Context mContext;
    /**
     * -1 matches no position, so no row is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    public CompanyDrawerAdapter(ArrayList<CompanyDrawerInfor> companyInfors, Context context) {
        this.companyInfos = companyInfors;
        this.mContext = context;
    }

    /**
     * Only records the index; nothing on screen changes until the adapter is notified and getView
     * runs again.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return companyInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder {
        private TextView companyName;
        private TextView pressedText;
        private ImageView imageView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        View convertView;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout_* parameters on the item XML's root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.drawer_list_item, null);
            holder.companyName = (TextView) convertView.findViewById(R.id.company_name);
            holder.pressedText = (TextView) convertView.findViewById(R.id.pressed_btn);
            holder.imageView = (ImageView) convertView.findViewById(R.id.company_image);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (ViewHolder) view.getTag();
        }
        holder.companyName.setText(companyInfos.get(i).getShortName());
        // Both branches set all four properties because a recycled view may still carry the other
        // state's styling.
        if (selectedPosition == i) {
            holder.companyName.setTextColor(ContextCompat.getColor(mContext, R.color.drawer_textcolor_pressed));
            convertView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawer_pressed));
            holder.pressedText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawer_pressed_mark_pressed));
            holder.imageView.setImageResource(R.mipmap.circle_icon_company_press);
        } else {
            holder.companyName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            convertView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawer_unpressed));
            holder.pressedText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawer_unpressed));
            holder.imageView.setImageResource(R.mipmap.circle_icon_company_nor);
        }
        return convertView;
    }
}
