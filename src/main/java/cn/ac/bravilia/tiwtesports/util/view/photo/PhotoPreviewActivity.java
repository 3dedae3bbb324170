/*
 * Reads a serialized list of run photos from the intent and shows one per page, with a "current of
 * total" title. The user can delete the page on screen. Each deletion removes that photo from the
 * shared list, rebuilds the pages, writes the result intent again, and closes the screen once the
 * list is empty. The back and done buttons only finish, so the caller gets whatever updateResult
 * last set. A page whose path is an existing local file loads through Glide; any other path is
 * fetched through ImageManager.
 */
package cn.ac.bravilia.tiwtesports.util.view.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.activity.ExitReceiverActivity;
import cn.ac.bravilia.tiwtesports.model.TrendsImage;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.StringUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Preview of the run photos handed over by PhotoPreviewIntent. The user pages through them and
 * may delete some; leaving the screen in any way returns RESULT_OK with the PHOTO_IDs kept as
 * the string list "preview_result".
 */
public class PhotoPreviewActivity extends ExitReceiverActivity {
    /**
     * These keys are shared with PhotoPreviewIntent, which fills the first two.
     */
    public static final String EXTRA_PHOTOS = "extra_photos";
    public static final String EXTRA_CURRENT_ITEM = "extra_current_item";
    public static final String EXTRA_RESULT = "preview_result";

    /**
     * One list feeds the adapter, takes the deletions and gives the returned IDs, so they always
     * match.
     */
    private ArrayList<TrendsImage> photos;
    private HackyViewPager viewPager;
    private PreviewAdapter adapter;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        // PhotoPreviewIntent.setFilesPaths stores an ArrayList copy under this key, which is what
        // the cast expects.
        photos = (ArrayList<TrendsImage>) getIntent().getSerializableExtra(EXTRA_PHOTOS);

        RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.photo_preview_bar);
        titleText = (TextView) actionBar.findViewById(R.id.bar_title_text);
        ImageButton backButton = (ImageButton) actionBar.findViewById(R.id.bar_back_btu);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Done does the same as back; the label is set here in code.
        TextView doneText = (TextView) actionBar.findViewById(R.id.bar_save_text);
        doneText.setText("完成");
        doneText.setVisibility(View.VISIBLE);
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.preview_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });

        viewPager = (HackyViewPager) findViewById(R.id.preview_pager);
        adapter = new PreviewAdapter();
        viewPager.setAdapter(adapter);
        // Keeps the title in step as the user swipes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // Defaults to the first page. ViewPager clamps an index past the end to the last page.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0));
        // Called directly as well, so the title is right even if setting the first page reports no
        // page change.
        updateTitle();
        // The caller reads the result's data without checking the result code, so a result is
        // always set, and kept current after each deletion.
        updateResult();
    }

    private void deleteCurrent() {
        // Returns early when nothing is left, because the remove below needs a valid index.
        if (photos.isEmpty()) {
            return;
        }
        // Removes the photo on the current page. Deleting the middle of three keeps index 1, which
        // now shows the former third photo, and the title reads 2 of 2.
        photos.remove(viewPager.getCurrentItem());
        adapter.notifyDataSetChanged();
        // Written before the emptiness check, so deleting the last photo returns RESULT_OK with an
        // empty list.
        updateResult();
        if (photos.isEmpty()) {
            finish();
            return;
        }
        updateTitle();
    }

    private void updateTitle() {
        // The 1-based page number and the total fill the viewpager_indicator string: index 0 of 4
        // photos gives 1 and 4.
        titleText.setText(getString(R.string.viewpager_indicator, viewPager.getCurrentItem() + 1, photos.size()));
    }

    private void updateResult() {
        // IDs follow the current order of the list, and a repeated ID appears as many times as it
        // is listed.
        ArrayList<String> kept = new ArrayList<>();
        for (TrendsImage photo : photos) {
            kept.add(photo.getPHOTO_ID());
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_RESULT, kept);
        // Each call replaces the earlier result.
        setResult(RESULT_OK, intent);
    }

    /**
     * Reads photos live on each call, so the page count and contents follow deletions.
     */
    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = new ImageView(PhotoPreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = photos.get(position).getPHOTO_PATH();
            // A photo is a local file until its upload replaces the path with the server's.
            File file = new File(path);
            // If the file is absent, the path goes through StringUtils.toSlash to ImageManager,
            // with the page index as ID, and the callback sets the bitmap on this page's view.
            if (file.exists()) {
                Glide.with(PhotoPreviewActivity.this).load(file).into(imageView);
            } else {
                ImageManager.getSingleTon(PhotoPreviewActivity.this).getUserPic(position, StringUtils.toSlash(path),
                        new ImageManager.getBitmapCallback() {
                            @Override
                            public void bitmapGot(int ID, String nameKey, Bitmap bitmap) {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
            }
            // The view itself is the page key, which isViewFromObject compares by identity.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a deletion, so each shows the photo now at its index.
            return POSITION_NONE;
        }
    }
}
