/*
 * Hosts a two-page ViewPager, with page 0 a TrendsFragment and page 1 a FriendsFragment, under a
 * pair of tab headers. The selected header is shown in green with its indicator visible, and the
 * other is reset to white. A tab click moves the pager, and the page-change listener then restyles
 * the headers, toggles the add button and records the page in index, which onStart reads to
 * restore the selection. The add button opens a different activity depending on the current page.
 * onResume draws a count badge on the friends tab from a value kept in shared preferences.
 */
package cn.ac.bravilia.tiwtesports.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.activity.FriendsApplyActivity;
import cn.ac.bravilia.tiwtesports.activity.MyTrendsActivity;
import cn.ac.bravilia.tiwtesports.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class DiscoverFragment extends Fragment {

    private ViewPager viewPager;
    private LinearLayout dynamicLinearLayout, friendsLinearLayout;
    private TextView dynamic, friends;
    private ImageView addImage;
    /**
     * Last selected page: 0 or 1 once a tab or page is chosen; the starting value 2 means none
     * yet, and onStart treats it like 0.
     */
    private int index = 2;     //当前标签
    private static String TAG = "DiscoverFragment";
    private ViewPagerAdapter viewPagerAapter;
    /**
     * Created once per view, and attached to friendsLayout only in onResume when there is a count
     * to show.
     */
    private QBadgeView badgeView;
    private LinearLayout friendsLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        badgeView = new QBadgeView(getActivity());
        viewPager = (ViewPager) view.findViewById(R.id.discover_pager);
        addImage = (ImageView) view.findViewById(R.id.discover_add);
        addImage.setOnClickListener(new TabOnClickListener());

        //获得激活布局和灭活布局
        LinearLayout dynamicLayout = (LinearLayout) view.findViewById(R.id.dynamic);
        friendsLayout = (LinearLayout) view.findViewById(R.id.friends);
        TabOnClickListener tabOnClickListener = new TabOnClickListener();
        //绑定监听
        dynamicLayout.setOnClickListener(tabOnClickListener);
        friendsLayout.setOnClickListener(tabOnClickListener);
        //获得显示激活和灭活的布局
        dynamicLinearLayout = (LinearLayout) (dynamicLayout.findViewById(R.id.tab_rank_layout));
        friendsLinearLayout = (LinearLayout) (friendsLayout.findViewById(R.id.tab_rank_layout));
        //获得激活和灭活的Text
        dynamic = (TextView) (view.findViewById(R.id.dynamic).findViewById(R.id.tab_rank_text));
        friends = (TextView) (view.findViewById(R.id.friends).findViewById(R.id.tab_rank_text));
        //设置Text
        dynamic.setText(getActivity().getString(R.string.dynamic));
        friends.setText(getActivity().getString(R.string.friends));
        //重置标签
        resetTab();
        dynamicLinearLayout.setVisibility(View.VISIBLE);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new TrendsFragment());
        fragmentList.add(new FriendsFragment());
        // The child fragment manager is used because the page fragments live inside this fragment.
        viewPagerAapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAapter);
        //页改变监听
        viewPager.addOnPageChangeListener(new ViewPageChangeListener());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume so the badge follows changes made while another screen was in
        // front; a missing key yields 0, which hides the badge.
        int badgeCount = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE).getInt("badgeCount", 0);
        if (badgeCount > 0) {
            badgeView
                    .bindTarget(friendsLayout)
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setGravityOffset(35f, 10f, true)
                    .setBadgeNumber(badgeCount);
        } else {
            badgeView.hide(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // With two pages, a limit of 1 keeps the page beside the current one, so both page
        // fragments stay alive.
        viewPager.setOffscreenPageLimit(1);
        // Clears both highlights, then styles the chosen tab here directly instead of through the
        // page-change listener. For example, index 1 selects page 1 and turns the friends label
        // green, while 0 or the initial 2 selects page 0.
        resetTab();
        if (index != 2) {
            if (index == 1) {
                viewPager.setCurrentItem(index);
                friendsLinearLayout.setVisibility(View.VISIBLE);
                friends.setTextColor(ContextCompat.getColor(getContext(), R.color.text_green_new));
            } else {
                viewPager.setCurrentItem(0);
                dynamic.setTextColor(ContextCompat.getColor(getContext(), R.color.text_green_new));
                dynamicLinearLayout.setVisibility(View.VISIBLE);
            }
        } else {
            viewPager.setCurrentItem(0);
            dynamic.setTextColor(ContextCompat.getColor(getContext(), R.color.text_green_new));
            dynamicLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private class TabOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Tab clicks only move the pager and set index; header styling is left to
            // ViewPageChangeListener.onPageSelected.
            switch (v.getId()) {
                case R.id.dynamic:
                    Log.d(TAG, " R.id.dynamic");
                    viewPager.setCurrentItem(0);
                    index = 0;
                    break;
                case R.id.friends:
                    Log.d(TAG, " R.id.friends");
                    viewPager.setCurrentItem(1);
                    index = 1;
                    break;
                case R.id.discover_add:
                    Intent intent = new Intent();
                    // Picks the target from the page showing at click time: page 0 opens
                    // MyTrendsActivity and page 1 opens FriendsApplyActivity.
                    if (viewPager.getCurrentItem() == 0) {
                        intent.setClass(getActivity(), MyTrendsActivity.class);
                    } else if (viewPager.getCurrentItem() == 1) {
                        intent.setClass(getActivity(), FriendsApplyActivity.class);
                    }
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 重置标签，恢复默认设置
     */
    private void resetTab() {
        // Indicators become INVISIBLE rather than GONE, so they keep their space and the headers
        // do not shift when one is shown.
        dynamicLinearLayout.setVisibility(View.INVISIBLE);
        friendsLinearLayout.setVisibility(View.INVISIBLE);
        dynamic.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        friends.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Each selection starts from the cleared state, so only the header of the selected
            // page ends up highlighted.
            resetTab();
            switch (position) {
                case 0:
                    addImage.setVisibility(View.VISIBLE);
                    addImage.setImageResource(R.mipmap.find_btn_myfind);
                    dynamic.setTextColor(ContextCompat.getColor(getContext(), R.color.text_green_new));
                    dynamicLinearLayout.setVisibility(View.VISIBLE);
                    index = 0;
                    break;
                case 1:
                    // The add button is hidden on page 1 and restored, with its icon, when page 0
                    // is selected again.
                    addImage.setVisibility(View.INVISIBLE);
                    friendsLinearLayout.setVisibility(View.VISIBLE);
                    friends.setTextColor(ContextCompat.getColor(getContext(), R.color.text_green_new));
                    index = 1;
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
