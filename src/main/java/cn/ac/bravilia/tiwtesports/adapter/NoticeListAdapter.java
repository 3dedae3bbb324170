/*
 * Lists NoticeInfo items as rows with a title, a date and a type icon, and marks unread ones with
 * a badge. Every call to getView inflates a fresh row instead of reusing convertView, so badges
 * and click listeners bound to one row never carry over to another. Tapping a row opens
 * SystemNoticeActivity or SystemNoticeNewActivity, depending on the notice class. The whole
 * NoticeInfo is passed as a Serializable extra under the key notice.
 */
package cn.ac.bravilia.tiwtesports.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.activity.SystemNoticeActivity;
import cn.ac.bravilia.tiwtesports.activity.SystemNoticeNewActivity;
import cn.ac.bravilia.tiwtesports.model.NoticeInfo;

import java.util.ArrayList;

import q.rorbin.badgeview.QBadgeView;

public class NoticeListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<NoticeInfo> noticeInfos;
    public NoticeListAdapter(ArrayList<NoticeInfo> noticeInfos , Context mContext){
        this.mContext = mContext;
        this.noticeInfos = noticeInfos;
    }
    @Override
    public int getCount() {
        return noticeInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the NoticeInfo at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.notice_list_item,null);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.date = (TextView) convertView.findViewById(R.id.date);
        holder.type = (ImageView) convertView.findViewById(R.id.notice_image);
        holder.right = (ImageView) convertView.findViewById(R.id.right);
        // A read count of zero attaches a QBadgeView to the arrow image, placed at its start and
        // vertically centred, with number -1 instead of a count.
        if(noticeInfos.get(position).getRead_Count() == 0){
            //badgeGravity 可以设置显示的位置
            QBadgeView qBadgeView = new QBadgeView(mContext);
            qBadgeView.bindTarget(holder.right);
            qBadgeView.setBadgeGravity(Gravity.START|Gravity.CENTER_VERTICAL);
            qBadgeView.setBadgePadding(10, false);
            qBadgeView.setBadgeNumber(-1);

        }
        holder.title.setText(noticeInfos.get(position).getTitle());
        // Removes the zero time part, so a date string ending in 00:00:00 shows only its date
        // portion. Any other time is kept.
        holder.date.setText(noticeInfos.get(position).getDate().replace("00:00:00",""));
        // The type string must parse as an integer, or parseInt throws. Values 0 and 1 pick one of
        // two icons and show the arrow; any other value keeps the layout defaults.
        switch (Integer.parseInt(noticeInfos.get(position).getType())){
            case 0 :
                holder.right.setVisibility(View.VISIBLE);
                holder.type.setBackground(ContextCompat.getDrawable(mContext,R.mipmap.mypage_img_notice01));
                break;
            case 1 :
                holder.right.setVisibility(View.VISIBLE);
                holder.type.setBackground(ContextCompat.getDrawable(mContext,R.mipmap.mypage_img_notice));
                break;
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notice class "0" opens SystemNoticeActivity. Any other value, including an empty
                // string, opens SystemNoticeNewActivity.
                if (noticeInfos.get(position).getNotice_Class().equals("0")){
                    Intent intent = new Intent();
                    intent.setClass(mContext,SystemNoticeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("notice",noticeInfos.get(position));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, SystemNoticeNewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("notice", noticeInfos.get(position));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }
    private class ViewHolder{
        private TextView title;
        private TextView date;
        private ImageView type;
        private ImageView right;
    }
}
