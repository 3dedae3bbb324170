/*
 * Shows one zoomable photo. The fragment is created with a photo id and asks the server for that
 * photo's record once its activity is created. It then loads the image file named in the response
 * into an ImageView wrapped by PhotoViewAttacher. A progress bar is shown while the image
 * downloads and hidden when loading finishes or fails, and a failure also shows a toast describing
 * the cause.
 */
package cn.ac.bravilia.tiwtesports.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.model.TrendsFile;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.view.photo.PhotoViewAttacher;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FragmentImageDetail extends Fragment {
    private String mPhotoId;
    private ImageView mImageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher mAttacher;

    /**
     * Factory that stores the photo id in the arguments bundle under the key "url", which onCreate
     * reads back.
     */
    public static FragmentImageDetail newInstance(String photoId) {
        final FragmentImageDetail f = new FragmentImageDetail();

        final Bundle args = new Bundle();
        args.putString("url", photoId);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was created without arguments, for example through the plain
        // constructor instead of newInstance.
        mPhotoId = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        // The attacher handles pinch zoom and panning on mImageView and must be told through
        // update() when the drawable changes, as is done once loading completes.
        mAttacher = new PhotoViewAttacher(mImageView);

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
            }
        });

        // Returning false leaves long presses unconsumed.
        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.loading);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here rather than in onCreate so that mImageView, mAttacher and progressBar
        // already exist when the response callbacks use them.
        getTrendsPhotoById(mPhotoId);
    }

    private void getTrendsPhotoById(String photoId) {

        String token = MyApplication.getToken();
        // The photo id, the logged-in user's id and the session token go in the query string of a
        // GET request.
        String url = "http://sports-api.example:8090/" + "/api/Trends/GetTrendsPhotoById?PhotoId="+ photoId +"&UserId=" + MyApplication.getUserInfo().getUser_Id() + "&Token=" + token;
        // the token is left out of the log
        Log.d("FragmentImageDetail", "url:" + url.substring(0, url.indexOf("&Token=")));

        StringRequest postRequest = new StringRequest(Request.Method.GET,
                url,
                new BaseResponseListener(getContext()) {
                    @Override
                    public void onSucceedResponse(String response) {
                        Log.d("FragmentImageDetail", response.toString());
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic argument TrendsFile,
                        // which a plain class literal would lose to erasure, so getData returns a
                        // TrendsFile.
                        BaseResponse<TrendsFile> baseResponse = gson.fromJson(response, new TypeToken<BaseResponse<TrendsFile>>() {
                        }.getType());
                        // The returned Photo_Path is treated as relative and appended to the
                        // server base address to form the image URL.
                        ImageLoader.getInstance().displayImage("http://sports-api.example:8090/" + baseResponse.getData().getPhoto_Path(), mImageView, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                Log.d("FragmentImageDetail", "imageUri:" + imageUri);
                                Log.d("FragmentImageDetail", "failReasonType:" + failReason.getType());
                                Log.d("FragmentImageDetail", "failReason:" + failReason.toString());
                                String message = null;
                                // Maps each FailReason type to a user-facing message shown in the
                                // toast below.
                                switch (failReason.getType()) {
                                    case IO_ERROR:
                                        message = "下载错误";
                                        break;
                                    case DECODING_ERROR:
                                        message = "图片无法显示";
                                        break;
                                    case NETWORK_DENIED:
                                        message = "网络有问题，无法下载";
                                        break;
                                    case OUT_OF_MEMORY:
                                        message = "图片太大无法显示";
                                        break;
                                    case UNKNOWN:
                                        message = "未知的错误";
                                        break;
                                }
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                progressBar.setVisibility(View.GONE);
                                // Recomputes the attacher's display matrix for the newly loaded
                                // bitmap so zoom and fit match its size.
                                mAttacher.update();
                            }
                        });
                    }

                },
                new BaseErrorListener(getContext()));

        // The tag joins the method name and the photo id, so requests for different photos carry
        // different tags in the queue.
        VolleySingleton.getInstance(getContext()).addToRequestQueue(postRequest, "getTrendsPhotoById" + photoId);

    }
}
