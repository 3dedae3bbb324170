package cn.ac.bravilia.tiwtesports;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * Test host: DownloadManager.Request as a phone runs it for this app. Robolectric's shadow refuses every public
 * folder that is not one of the standard ones, as the framework does for apps that target SDK 29 and above; the
 * app targets SDK 28, so a phone gives it legacy external storage, where setDestinationInExternalPublicDir makes
 * a missing folder (Settings' update downloads into TKS/) and goes on. All else is the library shadow's.
 */
@Implements(DownloadManager.Request.class)
public class ShadowLegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
    @RealObject
    private DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        dir.mkdirs();
        setDestinationFromBase(dir, subPath);
        return request;
    }
}
