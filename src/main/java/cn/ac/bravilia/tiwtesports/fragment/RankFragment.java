/*
 * Hosts the ranking screen: two tab headers above a ViewPager whose pages are a personal ranking
 * and an organization ranking. A tap on a tab only moves the pager, and the page-change listener
 * restyles the tabs, so the tab styling always follows the pager. Each onStart builds new page
 * fragments and a new adapter, then selects the personal page.
 */
package cn.ac.bravilia.tiwtesports.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

//排行榜界面
public class RankFragment extends Fragment {
    private static String TAG = "RankFragment";

    private TextView personal;
    private TextView organization;

    /**
     * Indicator layouts inside each tab; only the one for the selected page is visible.
     */
    private LinearLayout personalLinearLayout;
    private LinearLayout organizationLinearLayout;

    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAapter;

    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.rank_pager);

        // Both tabs contain the same ids, so tab_rank_layout and tab_rank_text are looked up
        // inside each tab to get that tab's own views.
        LinearLayout personalTabLayout = (LinearLayout) view.findViewById(R.id.personal);
        LinearLayout organizationTabLayout = (LinearLayout) view.findViewById(R.id.organization);

        TabOnClickListener tabOnClickListener = new TabOnClickListener();
        personalTabLayout.setOnClickListener(tabOnClickListener);
        organizationTabLayout.setOnClickListener(tabOnClickListener);

        personalLinearLayout = (LinearLayout) personalTabLayout.findViewById(R.id.tab_rank_layout);
        organizationLinearLayout = (LinearLayout) organizationTabLayout.findViewById(R.id.tab_rank_layout);

        personal = (TextView) view.findViewById(R.id.personal).findViewById(R.id.tab_rank_text);
        organization = (TextView) view.findViewById(R.id.organization).findViewById(R.id.tab_rank_text);

        personal.setText(getActivity().getString(R.string.personal));
        organization.setText(getActivity().getString(R.string.organization));

        // Starts with both tabs white and hidden, then shows the personal indicator; its green
        // text is set later, in onStart.
        resetTab();
        personalLinearLayout.setVisibility(View.VISIBLE);

        return view;
    }
    /**
     * Runs on every start, so both page fragments and the adapter are recreated each time and the
     * pager goes back to page 0. The child fragment manager is used because the pages live inside
     * this fragment.
     */
    @Override
    public void onStart(){
        super.onStart();

        // Keeps one page on each side alive, so with two pages both stay created.
        viewPager.setOffscreenPageLimit(1);

        List<Fragment> list = new ArrayList<>();
        PersonalRankFragment personalRankFragment = new PersonalRankFragment();
        OrganizationRankFragment organizationRankFragment = new OrganizationRankFragment();


        list.add(personalRankFragment);
        list.add(organizationRankFragment);

        viewPagerAapter=new ViewPagerAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(viewPagerAapter);
        viewPager.addOnPageChangeListener(new RankFragment.ViewPageChangeListener());

        // setCurrentItem(0) reports no selection when the pager is already on page 0, so the
        // personal tab is styled here directly instead of through onPageSelected.
        resetTab();
        viewPager.setCurrentItem(0);
        personal.setTextColor(ContextCompat.getColor(getContext(), R.color.text_green_new));
        personalLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Puts both tabs in the unselected state; each caller then highlights the one tab it wants.
     */
    private void resetTab(){
        personalLinearLayout.setVisibility(View.INVISIBLE);
        organizationLinearLayout.setVisibility(View.INVISIBLE);

        personal.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        organization.setTextColor(ContextCompat.getColor(getContext(), R.color.white));


    }

    private class TabOnClickListener implements android.view.View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Clicks from any other id are ignored; moving the pager fires onPageSelected, which
            // does the restyling.
            switch(v.getId()){
                case R.id.personal:
                    Log.d(TAG, " R.id.personal");
                    viewPager.setCurrentItem(0);
                    break;

                case R.id.organization:
                    Log.d(TAG, " R.id.organization");
                    viewPager.setCurrentItem(1);
                    break;
            }
        }

    }


    private class ViewPageChangeListener implements ViewPager.OnPageChangeListener{

        public void onPageScrollStateChanged(int state){

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

        }

        /**
         * A position other than 0 or 1 leaves both tabs unselected after the reset.
         */
        public void onPageSelected(int position){
            resetTab();//统一重设标签，未选则为白字，不选线框不可见

            switch(position)
            {
                case 0:
                    personal.setTextColor(ContextCompat.getColor(getContext(), R.color.text_green_new));
                    personalLinearLayout.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    organizationLinearLayout.setVisibility(View.VISIBLE);
                    organization.setTextColor(ContextCompat.getColor(getContext(), R.color.text_green_new));
                    break;
            }
        }
    }



}
