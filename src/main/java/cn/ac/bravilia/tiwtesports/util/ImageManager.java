/*
 * Loads remote images through Volley's ImageLoader with a two-level cache. The first level is an
 * in-memory LruCache measured in KB and capped at one eighth of the maximum heap. The second is a
 * disk copy through FileHelper, named after the URL with its non-word characters removed.
 * getUserPic adds a fixed base URL to a relative path and passes results to a callback.
 * getSingleTon lazily creates one shared instance. putBitmap shrinks images whose JPEG size
 * exceeds the cache budget before saving them.
 */
package cn.ac.bravilia.tiwtesports.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageManager {
    private static String Tag = "ImageManager";
    private RequestQueue _queue;
    private ImageLoader imageLoader;
    private Context context;
    private LruCache<String, Bitmap> lruCache;
    private static ImageManager singleTon;
    private FileHelper _fileHelper;
    private ImageLoader.ImageListener _listener;

    public ImageManager(Context context) {
        this.context = context;
        // The budget is in KB, e.g. a 256 MB max heap gives 262144 / 8 = 32768 KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        lruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Reports each entry's size in KB so that it matches the units of cacheSize.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
        _queue = Volley.newRequestQueue(this.context);
        this._fileHelper = new FileHelper(this.context);
        imageLoader = new ImageLoader(_queue, new ImageManager.StorigeImageCache(lruCache, _fileHelper));
    }

    public void getUserPic(final int requestId, final String imageUrl, final getBitmapCallback callback) {
        // A null path skips the request and returns a null bitmap at once.
        if (imageUrl == null) {
            callback.bitmapGot(requestId, imageUrl, null);
        } else {
            final String url = "http://images.example:8090/" + imageUrl;
            // Volley calls onResponse immediately with a null bitmap when the image is not cached,
            // so the callback can get null first and the bitmap later; errors are only logged and
            // the callback is not invoked.
            imageLoader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("imageLoader_getUserPic", "onErrorResponse" + error.toString() + "___url:" + url);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                    callback.bitmapGot(requestId, imageUrl, container.getBitmap());
                    Log.d("imageLoader_getUserPic", "Override" + container.getBitmap() + "___url:" + url);
                }
            });
        }
    }

    /**
     * The first caller's context is used; later contexts are ignored once the instance exists.
     */
    public static ImageManager getSingleTon(Context context) {
        if (singleTon == null) {
            singleTon = new ImageManager(context);
        }
        return singleTon;
    }

    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        bgimage = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bgimage;
    }
    public class StorigeImageCache implements ImageLoader.ImageCache {
        /**
         * Removes every non-word character, e.g. "a/b.png" becomes "abpng", so that a URL becomes
         * a flat file name.
         */
        final String _regString = "[^\\w]";
        private LruCache<String, Bitmap> _lruCache;
        private FileHelper _fileHelper;

        public StorigeImageCache(LruCache<String, Bitmap> lrucache,
                                 FileHelper filehelper) {
            _lruCache = lrucache;
            _fileHelper = filehelper;
        }

        @Override
        public Bitmap getBitmap(String url) {
            // Memory is checked before disk, and a disk hit is copied into memory so that the next
            // lookup stays in RAM.
            Bitmap out = getBitmapFromMemCache(url);
            if (out != null) {
                Log.d(Tag, url + " 从内存缓存中读取");
                return out;
            }
            String filename = url.replaceAll(_regString, "");
            if (_fileHelper.isFileExists(filename)) {
                out = _fileHelper.getBitmap(filename);
                addBitmapToMemoryCache(url, out);
                Log.d(Tag, url + " 从手机缓存中读取");
                return out;
            }
            Log.d(Tag, url + " 没有任何缓存");
            return null;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            addBitmapToMemoryCache(url, bitmap);
            try {
                String filename = url.replaceAll(_regString, "");
                // Uses the same KB budget as the LRU cache, here compared against the JPEG-encoded
                // size.
                int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
                int cacheSize = maxMemory / 8;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                int rate = baos.toByteArray().length / 1024;
                // 图片过大时按比例缩小后再保存
                if (rate > cacheSize) {
                    // Dividing both sides by sqrt(p) shrinks the pixel area by p, e.g. a JPEG four
                    // times the budget gives p = 4 and halves the width and height.
                    double p = (double) rate / (double) cacheSize;
                    double nw = bitmap.getWidth() / Math.sqrt(p);
                    double nh = bitmap.getHeight() / Math.sqrt(p);
                    bitmap = zoomImage(bitmap, nw, nh);
                }
                _fileHelper.savaBitmap(filename, bitmap);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
            // An existing entry for the key is kept rather than replaced.
            if (getBitmapFromMemCache(key) == null) {
                _lruCache.put(key, bitmap);
            }
        }

        public Bitmap getBitmapFromMemCache(String key) {
            return _lruCache.get(key);
        }

    }
    /**
     * Receives the original relative path together with the requestId, so callers can match each
     * result to its request.
     */
    public interface getBitmapCallback {
        void bitmapGot(int requestId, String imageUrl, Bitmap bitmap);
    }
}
