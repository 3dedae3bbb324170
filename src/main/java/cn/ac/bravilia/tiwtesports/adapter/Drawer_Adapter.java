/*
 * Drawer list adapter that shows each CompanyRank's company name, using the same item layout as
 * the company drawer but keeping no selection state. Row views are recycled through a ViewHolder
 * stored in each view's tag.
 */
package cn.ac.bravilia.tiwtesports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.CompanyRank;

import java.util.ArrayList;

public class Drawer_Adapter extends BaseAdapter {

    private ArrayList<CompanyRank> companyRanks;
    private Context mContext;

    public Drawer_Adapter(ArrayList<CompanyRank> companyrank_list, Context context) {
        this.companyRanks = companyrank_list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return companyRanks.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the CompanyRank at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder {
        private TextView companyName;
        private TextView pressedText;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        View convertView;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the item root's layout_* parameters are ignored.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.drawer_list_item, null);
            holder.companyName = (TextView) convertView.findViewById(R.id.company_name);
            holder.pressedText = (TextView) convertView.findViewById(R.id.pressed_btn);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (ViewHolder) view.getTag();
        }
        // Only the name changes per row; every other view keeps the item layout's defaults.
        holder.companyName.setText(companyRanks.get(i).getCompanyName());
        return convertView;
    }
}
