// Stand-in for Umeng share: hands the image to Android's own share sheet (ACTION_SEND); see README.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares an image: writes it as a PNG to the app's cache folder and opens Android's share sheet
 * with it, through the app's FileProvider (authority: package name + ".FileProvider", which the
 * manifest declares with a cache path). The listener hears onStart, then onResult once the sheet
 * is opened, or onError.
 */
public class ShareAction {

    private final Activity mActivity;
    private UMImage mImage;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        try {
            File dir = new File(mActivity.getCacheDir(), "share");
            dir.mkdirs();
            File file = new File(dir, "share.png");
            FileOutputStream out = new FileOutputStream(file);
            try {
                mImage.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".FileProvider", file);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/png");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mActivity.startActivity(Intent.createChooser(send, null));
        } catch (IOException | ActivityNotFoundException | IllegalArgumentException e) {
            if (mListener != null) {
                mListener.onError(mPlatform, e);
            }
            return;
        }
        if (mListener != null) {
            mListener.onResult(mPlatform);
        }
    }
}
