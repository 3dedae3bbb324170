package cn.ac.bravilia.tiwtesports.util.view.photo;

import android.content.Context;
import android.content.Intent;

import cn.ac.bravilia.tiwtesports.model.TrendsImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens PhotoPreviewActivity on a list of run photos. Start it for a result: the activity returns
 * the PHOTO_IDs kept as the string list "preview_result".
 */
public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context context) {
        super(context, PhotoPreviewActivity.class);
    }

    /**
     * Index of the photo shown first.
     */
    public void setCurrentItem(int currentItem) {
        putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, currentItem);
    }

    public void setFilesPaths(List<TrendsImage> photos) {
        putExtra(PhotoPreviewActivity.EXTRA_PHOTOS, new ArrayList<TrendsImage>(photos));
    }
}
