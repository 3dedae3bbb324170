/*
 * Shows a ranking of departments while skipping the first entry of the list. The count is one less
 * than the list size, and each row reads the entry at position + 1. Each row shows the department
 * name, its rank and its score in a condensed font loaded from the app's assets. A zero score is
 * shown as the text 无积分 with the rank image hidden.
 */
package cn.ac.bravilia.tiwtesports.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.OrganizationRank;

import java.util.ArrayList;

/**
 * 单位排名
 */
public class OrganizationListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<OrganizationRank> organizationRanks;
    public OrganizationListAdapter(ArrayList<OrganizationRank> organizationRanks, Context mContext) {
        this.organizationRanks = organizationRanks;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The list must hold at least one entry. For a list of five, four rows are shown, for
        // entries 1 to 4.
        return organizationRanks.size() -1 ;// 排除第一个
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the OrganizationRank it displays.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.organization_or_conmpany_item,null);
            holder.name = (TextView) convertView.findViewById(R.id.name_in_organization_or_company);
            holder.distance = (TextView) convertView.findViewById(R.id.distance_in_organization_or_company);
            holder.rank = (TextView) convertView.findViewById(R.id.rank_in_organization_or_company);
            holder.rankImage = (ImageView) convertView.findViewById(R.id.rank_image_in_organization_or_company);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        // Position 0 shows organizationRanks.get(1), and so on, matching the count that was
        // reduced by one.
        holder.name.setText(organizationRanks.get(position + 1).getDepartmentName()); // 排除第一个
        String strRank = organizationRanks.get(position + 1).getRank(); // 排除第一个
        // The font is loaded from assets again on every bind.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),"fonts/AkzidenzGrotesk-Cond.otf");
        holder.rank.setTypeface(typeFace);
        holder.rank.setText(strRank);
        // A non-null score that parses to zero, such as 0 or 0.00, gets smaller text and a fully
        // hidden rank image. The score must be numeric, or parseFloat throws.
        if ( organizationRanks.get(position + 1).getScore()  != null && Float.parseFloat(organizationRanks.get(position + 1).getScore()) == 0){ // 排除第一个
            holder.distance.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            holder.distance.setText("无积分");
            holder.rankImage.setVisibility(View.GONE);
        } else {
            holder.distance.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
            typeFace = Typeface.createFromAsset(mContext.getAssets(),"fonts/AkzidenzGrotesk-Cond.otf");
            holder.distance.setTypeface(typeFace);
            // A null score reaches this branch and is shown as 0. Otherwise the score is rounded
            // to the nearest whole number, so 12.5 shows 13 and 12.4 shows 12.
            holder.distance.setText(Math.round(Float.parseFloat(organizationRanks.get(position + 1).getScore() == null ? "0":organizationRanks.get(position + 1).getScore() )) + "");
            // INVISIBLE keeps the image's space in the layout, unlike GONE in the zero-score
            // branch, so rows with scores stay aligned.
            holder.rankImage.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    private class ViewHolder{
        private TextView name;
        private TextView distance;
        private TextView rank;
        private ImageView rankImage;
    }
}
