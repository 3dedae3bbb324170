/*
 * Drives an ImageView's image matrix from touch, acting as the view's touch listener and
 * layout-change listener. Each gesture changes only the user matrix, then checkAndDisplayMatrix
 * corrects any edge gap and sets base times user on the view. getScale reads the user matrix, so 1
 * means the image just fits, and pinch stays between 1 and MAX_SCALE. Touches go first to the
 * scale detector and then to the gesture detector. The parent may not intercept from each
 * touch-down until a drag reaches an image edge, when it may again, so a pager can change page. A
 * change in view size fits the image again.
 */
package cn.ac.bravilia.tiwtesports.util.view.photo;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch to zoom, drag to move, double tap to zoom in or back out.
 * The image is drawn through the view's matrix: a base matrix that fits it in the view, times
 * the user's zoom and offset. Call update() after the view gets a new image.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    /**
     * Scales relative to the fitted image, not to the image's own pixels.
     */
    private static final float MAX_SCALE = 3.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    private final ImageView mImageView;
    /**
     * Fit-to-view matrix, set only in update.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * The user's zoom and pan; identity means fitted and centred.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Scratch for base times user, reused by getDisplayRect and checkAndDisplayMatrix.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * getDisplayRect returns this same object each time, so a caller must finish reading it before
     * the next call overwrites it.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private OnPhotoTapListener mPhotoTapListener;
    private View.OnLongClickListener mLongClickListener;

    public interface OnPhotoTapListener {
        /**
         * A single tap on the image; x and y are fractions (0..1) of the shown image's width and
         * height.
         */
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * Takes over the view's scale type and touch listener. The update call here does nothing until
     * the view has a size and a drawable; the layout listener calls it again once the size
     * changes.
     */
    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setOnTouchListener(this);
        mImageView.addOnLayoutChangeListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Clamps the result: at scale 2.5, factor 1.5 would give 3.75, so it
                        // becomes 1.2 and the scale ends at 3.0. At scale 1.2, factor 0.5 would
                        // give 0.6, so it becomes 1/1.2 and the scale ends at 1.
                        float scale = getScale();
                        float factor = detector.getScaleFactor();
                        if (scale * factor > MAX_SCALE) {
                            factor = MAX_SCALE / scale;
                        } else if (scale * factor < 1f) {
                            factor = 1f / scale;
                        }
                        // Scaling about the fingers' focus point keeps the spot under them in
                        // place before the edge check adjusts it.
                        mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        checkAndDisplayMatrix();
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        // Skips panning while a pinch is in progress, so two moving fingers only
                        // zoom.
                        if (mScaleDetector.isInProgress()) {
                            return false;
                        }
                        // GestureDetector reports the previous position minus the current one, so
                        // the sign is flipped: a finger moving 10 px right gives -10 and moves the
                        // image +10.
                        mSuppMatrix.postTranslate(-distanceX, -distanceY);
                        checkAndDisplayMatrix();
                        // At an edge (or unzoomed) a drag further out goes to the pager.
                        RectF rect = getDisplayRect();
                        ViewParent parent = mImageView.getParent();
                        if (parent != null && rect != null) {
                            // A half-pixel tolerance stops float rounding from hiding an edge that
                            // has been reached.
                            boolean atLeft = rect.left >= -0.5f;
                            boolean atRight = rect.right <= getImageViewWidth() + 0.5f;
                            // distanceX < 0 means the finger moves right, which pulls toward the
                            // left edge. At that edge, at the right edge moving the other way, or
                            // at any point when unzoomed, the pager may take the drag.
                            if (getScale() <= 1f || (distanceX < 0 && atLeft) || (distanceX > 0 && atRight)) {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        RectF rect = getDisplayRect();
                        // Only taps inside the shown image count: with the image spanning x
                        // 0..400, a tap at x 100 reports 0.25.
                        if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                            mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                                    (e.getY() - rect.top) / rect.height());
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Below 2 it zooms to exactly 2 at the tap point: scale 1 gives factor 2,
                        // and 1.5 gives about 1.33. At 2 or more, including after a pinch to 3, it
                        // goes back to fitted.
                        if (getScale() < DOUBLE_TAP_SCALE) {
                            float factor = DOUBLE_TAP_SCALE / getScale();
                            mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                        } else {
                            // Resetting drops the pan as well as the zoom.
                            mSuppMatrix.reset();
                        }
                        checkAndDisplayMatrix();
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (mLongClickListener != null) {
                            mLongClickListener.onLongClick(mImageView);
                        }
                    }
                });
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    /**
     * Fits the current image in the view again and drops any zoom.
     */
    public void update() {
        Drawable drawable = mImageView.getDrawable();
        int viewWidth = getImageViewWidth();
        int viewHeight = getImageViewHeight();
        // Waits for a drawable with a positive intrinsic size and a view with a positive content
        // size, since the fit matrix needs both.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // CENTER scales evenly so the whole image fits and then centres it: 1000x500 in a 400x400
        // view becomes 400x200 at y 100.
        mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        // A refit always discards the user's zoom and pan.
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView.getDrawable() == null) {
            return false;
        }
        // Each new touch-down shuts the parent out again, even if the last drag handed it over.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // Keep the pager out until the drag reaches an edge (see onScroll).
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The scale detector runs first, so isInProgress is current when onScroll reads it.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Consuming every event keeps the ImageView's own click and long-click handling from
        // running, so those arrive only through the listeners here.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change in size fits the image again; a move at the same size keeps the zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // Reading the X scale alone is enough, since every scale here uses the same factor on both
        // axes and nothing rotates.
        return mValues[Matrix.MSCALE_X];
    }

    private int getImageViewWidth() {
        // The content width inside padding, which is the space the fit and edge checks use.
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getImageViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    private RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the drawable's bounds through base times user to get where the image is shown.
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * Keeps the image from leaving a gap at an edge: a side smaller than the view is centred, a
     * larger one is held against the view's edges. Then applies the matrix.
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = getImageViewWidth();
        int viewHeight = getImageViewHeight();
        float dx = 0;
        float dy = 0;
        // Per axis, an image that fits is centred: in a 400-wide view, a 200-wide image with left
        // 50 gets dx = 100 - 50 = 50. A wider image is pulled left if a gap opens on the left, or
        // right if a gap opens on the right.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        // The correction goes into the user matrix, so the next gesture starts from the corrected
        // place.
        mSuppMatrix.postTranslate(dx, dy);
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }
}
