/*
 * Full-screen photo pager. It reads a start index and a serialized list of TrendsPhoto from the
 * intent and shows one FragmentImageDetail per photo, built from that photo's id. An "n / total"
 * indicator follows the selected page through the page change listener. On recreation, the
 * position saved in onSaveInstanceState overrides the index from the intent.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.fragment.FragmentImageDetail;
import cn.ac.bravilia.tiwtesports.model.TrendsPhoto;
import cn.ac.bravilia.tiwtesports.util.view.photo.HackyViewPager;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity {

    /**
     * Intent extra keys used by callers to pass the starting page and the photo list.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String TAG = "ImagePagerActivity";
    private static final String STATE_POSITION = "STATE_POSITION";
    private int pagerPosition;
    private HackyViewPager mPager;
    private TextView indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_detail);
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // The list must be present, because urls.size() is called on it right below.
        ArrayList<TrendsPhoto> urls = (ArrayList<TrendsPhoto>)getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
        Log.d(TAG, "pagerPosition"+pagerPosition);
        Log.d(TAG, "urls"+urls.size());
        mPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);
        // The indicator starts at page 1. The listener registered below updates it whenever the
        // page changes, including the jump made by setCurrentItem.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {

                // Positions are 0-based, so the third of five photos shows as 3 and 5.
                CharSequence text = getString(R.string.viewpager_indicator, position+1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

        });
        // A restored position takes priority over the intent's index.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the visible page so a recreated activity returns to it.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * FragmentStatePagerAdapter creates a page fragment on demand through getItem.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<TrendsPhoto> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<TrendsPhoto> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list gives a count of 0 rather than throwing.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The photo id is passed to the fragment as its image URL string.
            String url = fileList.get(position).getPhoto_Id();
            return FragmentImageDetail.newInstance(url);
        }

    }


}
