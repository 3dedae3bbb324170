/*
 * Renders a mixed list of month headers and daily exercise records, where each
 * SportsRecordItemType carries a type code that picks its layout. getViewTypeCount and
 * getItemViewType tell the list view to recycle headers only into headers and records only into
 * records, which is what makes the holder casts in getView hold. getView first obtains or builds
 * the holder for the row's type, then binds it. Headers show a year-and-month label. Records show
 * day/month, distance, a run time checked against the start and end stamps, and a status icon
 * chosen from step mode, legality and visibility.
 */
package cn.ac.bravilia.tiwtesports.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.SportsRecordItemType;
import cn.ac.bravilia.tiwtesports.model.UserInfo;
import cn.ac.bravilia.tiwtesports.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SportsRecordAdapter extends BaseAdapter {

    private static String TAG = "SportsRecordAdapter";

    private Context mContext;

    /**
     * Held by reference from the constructor. A null list gives a count of zero, so no row is
     * requested.
     */
    private ArrayList<SportsRecordItemType> sportsRecordItemTypes = new ArrayList<>();

    private Boolean isMe;
    private UserInfo userInfo;

    public SportsRecordAdapter(Context mContext, ArrayList<SportsRecordItemType> sportsRecordItemTypes, Boolean isMe, UserInfo userInfo) {
        this.mContext = mContext;
        this.sportsRecordItemTypes = sportsRecordItemTypes;
        this.isMe = isMe;
        this.userInfo = userInfo;
    }

    @Override
    public int getCount() {
        if(sportsRecordItemTypes!=null){
            return sportsRecordItemTypes.size();
        }
        return 0;
    }

    // Type 0 is a month header, type 1 a day record
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The value must be 0 or 1, within the range set by getViewTypeCount; the list view uses
        // it to choose which recycled view to hand back.
        return sportsRecordItemTypes.get(position).getType();
    }


    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolderMonth holderMonth = null;
        ViewHolderRecord holderRecord = null;

        View view = null;
        // A fresh row is inflated for its type, and its child views are cached in a holder of the
        // matching class.
        if (convertView == null) {
            int type = sportsRecordItemTypes.get(i).getType();
            switch (type){
                case 0:
                    view = LayoutInflater.from(mContext).inflate(R.layout.month_in_record_list_item, null);
                    holderMonth = new ViewHolderMonth();
                    holderMonth.yearAndMonth = (TextView) view.findViewById(R.id.month_and_year);
                    view.setTag(holderMonth);
                    break;
                case 1:
                    holderRecord = new ViewHolderRecord();
                    view = LayoutInflater.from(mContext).inflate(R.layout.day_record_list_item, null);
                    holderRecord.day = (TextView) view.findViewById(R.id.day);
                    holderRecord.month = (TextView) view.findViewById(R.id.month);
                    holderRecord.distanceOfDay = (TextView) view.findViewById(R.id.distance);
                    holderRecord.runTime = (TextView) view.findViewById(R.id.run_time);
                    holderRecord.recordImage = (ImageView) view.findViewById(R.id.record_image);
                    view.setTag(holderRecord);
                    break;
            }
        } else {
            // Recycled views arrive only for the same type, so the tag holds the holder class that
            // matches the case.
            int type = sportsRecordItemTypes.get(i).getType();
            switch (type){
                case 0:
                    view = convertView;
                    holderMonth = (ViewHolderMonth) view.getTag();
                    break;
                case 1:
                    view = convertView;
                    holderRecord = (ViewHolderRecord) view.getTag();
                    break;
                default:
                    view = convertView;
                    break;
            }
        }
        int type = sportsRecordItemTypes.get(i).getType();
        switch (type){
            case 0:
                holderMonth.yearAndMonth.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/AkzidenzGrotesk-LightCond.otf"));
                holderMonth.yearAndMonth.setText(sportsRecordItemTypes.get(i).getYearAndMonth());
                break;
            case 1:
                // Slices the record's date string by position: in a yyyy-MM-dd prefix, characters
                // 5–6 are the month and 8–9 the day. A string shorter than ten characters throws.
                String day = sportsRecordItemTypes.get(i).getRecordInfo().getSysDate().substring(8, 10);
                String month = sportsRecordItemTypes.get(i).getRecordInfo().getSysDate().substring(5, 7);
                holderRecord.day.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/AkzidenzGrotesk-LightCond.otf"));
                holderRecord.day.setText(day + "/");
                holderRecord.month.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/AkzidenzGrotesk-LightCond.otf"));
                holderRecord.month.setText(month);
                // The real distance is parsed from a string and shown to two decimals. The parsed
                // float is kept for the walk-icon comparison below.
                float distance = Float.parseFloat(sportsRecordItemTypes.get(i).getRecordInfo().getRealDistance());
                holderRecord.distanceOfDay.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/AkzidenzGrotesk-Cond.otf"));
                holderRecord.distanceOfDay.setText(String.format("%.2f", distance) + "km");
                holderRecord.runTime.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/AkzidenzGrotesk-LightCond.otf"));
                long rundingTimeContinuouse = 0;
                // Start and end stamps must match this pattern, and a missing or empty stamp
                // counts as 0. A ParseException leaves the span at 0 because the subtraction is
                // then skipped.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    long begintime = (sportsRecordItemTypes.get(i).getRecordInfo().getStartTime() != null && sportsRecordItemTypes.get(i).getRecordInfo().getStartTime().length() > 0) ? dateFormat.parse(sportsRecordItemTypes.get(i).getRecordInfo().getStartTime()).getTime() : 0;
                    long endtime = (sportsRecordItemTypes.get(i).getRecordInfo().getEndTime() != null && sportsRecordItemTypes.get(i).getRecordInfo().getEndTime().length() > 0) ? dateFormat.parse(sportsRecordItemTypes.get(i).getRecordInfo().getEndTime()).getTime() : 0;
                    rundingTimeContinuouse = endtime - begintime;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Prefer the start-to-end span when the recorded run time exceeds it
                if (rundingTimeContinuouse > 0 && Long.parseLong("" + sportsRecordItemTypes.get(i).getRecordInfo().getRunTime()) > rundingTimeContinuouse) {
                    // For example, a start of 10:00:00 and an end of 10:30:00 give a span of
                    // 1,800,000 ms. A recorded run time of 2,000,000 is then replaced by
                    // 1,800,000, while a run time of 1,500,000 leads to the else branch.
                    holderRecord.runTime.setText(TimeUtils.msFormat(rundingTimeContinuouse + ""));
                } else {
                    // Also reached when the span is zero or negative, as when the end stamp is
                    // missing or a stamp fails to parse.
                    holderRecord.runTime.setText(TimeUtils.msFormat(sportsRecordItemTypes.get(i).getRecordInfo().getRealRunTime()));
                }

                int isPublic = sportsRecordItemTypes.get(i).getRecordInfo().getIsPublic();
                int isLegal = sportsRecordItemTypes.get(i).getRecordInfo().getIsLegal();
                // In step mode the icon is hidden. Otherwise the checks run in order, so a record
                // whose distance equals its step distance shows the walk icon even if it is also
                // illegal or private.
                if(MyApplication.stepMode)
                    holderRecord.recordImage.setVisibility(View.GONE);
                else{
                    if (distance == sportsRecordItemTypes.get(i).getRecordInfo().getStepDistance())
                        holderRecord.recordImage.setImageResource(R.mipmap.record_btu_path_walk);
                    else if (isLegal == 0) {
                        // Legality is checked before visibility, so a record with both isLegal 0
                        // and isPublic 0 shows the wrong-path icon.
                        holderRecord.recordImage.setImageResource(R.mipmap.record_btu_path_wrong);
                    } else if (isPublic == 0) {
                        holderRecord.recordImage.setImageResource(R.mipmap.record_btu_path_no);
                    } else {
                        holderRecord.recordImage.setImageResource(R.mipmap.record_btu_path);
                    }
                }
                break;
        }

        return view;
    }

    /**
     * Header-row holder with only the year-and-month label.
     */
    private class ViewHolderMonth {
        TextView yearAndMonth;
    }
    /**
     * Day-record row holder; its five views are looked up once, when the record layout is
     * inflated.
     */
    private class ViewHolderRecord {
        TextView day;
        TextView month;
        TextView distanceOfDay;
        TextView runTime;
        ImageView recordImage;
    }

}
