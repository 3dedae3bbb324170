/*
 * Hosts four tabs over a ViewPager of four child fragments: record, statistics, notice and
 * settings. Clicking a tab moves the pager. The pager's scroll callback then hides every tab
 * indicator, shows the one for the current page and switches the background of myBg. onResume
 * shows a badge on the notice tab while a stored notice count is positive.
 */
package cn.ac.bravilia.tiwtesports.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.adapter.ViewPagerAdapter;

import java.util.ArrayList;

import q.rorbin.badgeview.QBadgeView;

public class MyFragment extends Fragment {
    private static String TAG = "MyFragment";
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAapter;

    /**
     * The four tab_rank_layout views act as per-tab indicators, plus myBg, whose background
     * changes per page.
     */
    private LinearLayout recordLinearLayout, statisticLinearLayout, noticeLinearLayout, setLinearLayout, myBg;
    private TextView record, statistic, notice, set;
    private QBadgeView badgeView;
    private LinearLayout noticeLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my, container, false);

        badgeView=new QBadgeView(getActivity());
        myBg = (LinearLayout) v.findViewById(R.id.my_bg);

        viewPager = (ViewPager) v.findViewById(R.id.my_pager);
        LinearLayout recordLinear;
        LinearLayout statisticLinear;

        recordLinear = (LinearLayout) v.findViewById(R.id.record);
        statisticLinear = (LinearLayout) v.findViewById(R.id.statistic);
        noticeLayout = (LinearLayout) v.findViewById(R.id.notice);
        LinearLayout setLinear = (LinearLayout) v.findViewById(R.id.set);

        TabOnClickListener tabOnClickListener = new TabOnClickListener();
        recordLinear.setOnClickListener(tabOnClickListener);
        statisticLinear.setOnClickListener(tabOnClickListener);
        noticeLayout.setOnClickListener(tabOnClickListener);
        setLinear.setOnClickListener(tabOnClickListener);

        // Every tab includes the same layout, so its text and indicator views share ids and must
        // be looked up inside each tab container, not from the root.
        record = (TextView) recordLinear.findViewById(R.id.tab_rank_text);
        statistic = (TextView) statisticLinear.findViewById(R.id.tab_rank_text);
        notice = (TextView) noticeLayout.findViewById(R.id.tab_rank_text);
        set = (TextView) setLinear.findViewById(R.id.tab_rank_text);

        record.setText(getActivity().getString(R.string.record));
        statistic.setText(getActivity().getString(R.string.statistics));
        notice.setText(getActivity().getString(R.string.notice));
        set.setText(getActivity().getString(R.string.settings));

        recordLinearLayout = (LinearLayout) recordLinear.findViewById(R.id.tab_rank_layout);
        statisticLinearLayout = (LinearLayout) statisticLinear.findViewById(R.id.tab_rank_layout);
        noticeLinearLayout = (LinearLayout) noticeLayout.findViewById(R.id.tab_rank_layout);
        setLinearLayout = (LinearLayout) setLinear.findViewById(R.id.tab_rank_layout);

        // A limit of 3 around the current page covers all four pages, so swiping between tabs does
        // not destroy any child fragment's view.
        viewPager.setOffscreenPageLimit(3);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new RecordFragment());
        fragments.add(new StatisticFragment());
        fragments.add(new NoticeFragment());
        fragments.add(new SetFragment());

        //初始化Adapter
        viewPagerAapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(viewPagerAapter);
        viewPager.addOnPageChangeListener(new ViewPageChangeListener());
        // Sets the starting tab state directly rather than waiting for a pager scroll callback.
        resetTab();
        viewPager.setCurrentItem(0);
        recordLinearLayout.setVisibility(View.VISIBLE);
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Reads noticeCount from the same "tks" preferences. The badge is given -1 rather than the
        // count, so the number itself is not displayed.
        SharedPreferences tks=getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
        int count=tks.getInt("noticeCount",0);
        if(count>0){
            badgeView.bindTarget(noticeLayout)
                     .setBadgeGravity(Gravity.TOP|Gravity.END)
                     .setBadgePadding(10,false)
                     .setGravityOffset(20,15,true)
                     .setBadgeNumber(-1);
        }
        else {
            badgeView.hide(true);
        }
    }

    //init tab
    private void resetTab() {
        // Hides all four indicators and makes all labels white; callers then reveal exactly one
        // indicator.
        recordLinearLayout.setVisibility(View.INVISIBLE);
        statisticLinearLayout.setVisibility(View.INVISIBLE);
        noticeLinearLayout.setVisibility(View.INVISIBLE);
        setLinearLayout.setVisibility(View.INVISIBLE);
        record.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        statistic.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        notice.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        set.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The tab state follows the drag, not the final selection, because it is updated here
            // rather than in onPageSelected. position is the leftmost page in view: dragging from
            // page 0 toward page 1 keeps page 0's indicator until page 1 fully arrives. Page 0
            // gets a transparent background and the others get actionbar_bg.
            resetTab();
            switch (position) {

                case 0:
                    recordLinearLayout.setVisibility(View.VISIBLE);
                    myBg.setBackground(ContextCompat.getDrawable(getContext(), R.color.transparent));
                    break;
                case 1:
                    statisticLinearLayout.setVisibility(View.VISIBLE);
                    myBg.setBackground(ContextCompat.getDrawable(getContext(), R.color.actionbar_bg));
                    break;
                case 2:
                    noticeLinearLayout.setVisibility(View.VISIBLE);
                    myBg.setBackground(ContextCompat.getDrawable(getContext(), R.color.actionbar_bg));
                    break;
                case 3:
                    setLinearLayout.setVisibility(View.VISIBLE);
                    myBg.setBackground(ContextCompat.getDrawable(getContext(), R.color.actionbar_bg));
                    break;
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageSelected(int position) {
        }
    }
    private class TabOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Tab ids map to pages 0 to 3 in the order the fragments were added. The indicator
            // follows through the scroll callback, not here.
            switch (v.getId()) {
                case R.id.record:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.statistic:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.notice:
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.set:
                    viewPager.setCurrentItem(3);
                    break;


            }
        }
    }
}
