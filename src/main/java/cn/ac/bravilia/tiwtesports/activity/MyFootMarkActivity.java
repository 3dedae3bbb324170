/*
 * Shows the signed-in user's photo footmarks as clustered markers on an AMap map. Once the map
 * reports it has loaded, the activity requests the user's photos over Volley, converts Baidu-type
 * coordinates to AMap's system, fits the camera around all points and hands the items to a
 * ClusterOverlay. The overlay calls back into getDrawAble to draw each cluster marker and into
 * onClick when a cluster is tapped, which opens MarkImageListActivity with that cluster's photos.
 * mBackDrawAbles links item positions to photo records and is filled by the request callback, then
 * read by the renderer.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.map.footmark.ClusterClickListener;
import cn.ac.bravilia.tiwtesports.map.footmark.ClusterItem;
import cn.ac.bravilia.tiwtesports.map.footmark.ClusterOverlay;
import cn.ac.bravilia.tiwtesports.map.footmark.ClusterRender;
import cn.ac.bravilia.tiwtesports.map.footmark.RegionItem;
import cn.ac.bravilia.tiwtesports.model.TKSResponse;
import cn.ac.bravilia.tiwtesports.model.TrendsFile;
import cn.ac.bravilia.tiwtesports.model.TrendsPhoto;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.StringUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing all three interfaces lets this one instance serve as the overlay's renderer, the
 * map-load listener and the cluster click listener.
 */
public class MyFootMarkActivity extends ExitReceiverActivity
        implements ClusterRender, AMap.OnMapLoadedListener, ClusterClickListener {

    private static String TAG = MyFootMarkActivity.class.getSimpleName();
    private RelativeLayout actionBar;
    private ImageButton backButton;
    private ImageButton detailsButton;

    private AMap aMap;
    private MapView mapView;
    private ClusterOverlay mClusterOverlay;
    /**
     * Keys are 0-based positions in the item list given to the overlay, not positions in the
     * server response; records left off the map take no key.
     */
    private Map<Integer, TrendsFile> mBackDrawAbles = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_foot_mark);
        actionBar = (RelativeLayout) findViewById(R.id.foot_mark_bar);
        ((TextView) actionBar.findViewById(R.id.bar_title_text))
                .setText(getString(R.string.my_foot_mark));
        backButton = (ImageButton) actionBar.findViewById(R.id.bar_back_btu);
        backButton.setVisibility(View.VISIBLE);
        backButton.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_back));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFootMarkActivity.this.finish();
            }
        });
        detailsButton = (ImageButton) actionBar.findViewById(R.id.bar_add_btn);
        detailsButton.setVisibility(View.VISIBLE);
        detailsButton.setBackground(ContextCompat.getDrawable(this
                , R.mipmap.find_myfind_btn_photo));
        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MyFootMarkActivity.this
                        , FootMarkImageActivity.class);
                startActivity(i);
            }
        });
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs the activity lifecycle forwarded to it: onCreate here with the saved
        // state, then onResume, onPause and onDestroy in the matching methods below.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // The photo request is started from onMapLoaded, so camera moves and overlay setup only
        // run once the map is ready.
        aMap.setOnMapLoadedListener(this);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoBottomMargin(-50);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The overlay is created only after a successful response with at least one record, so it
        // can still be null when the activity closes.
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
        }
        mapView.onDestroy();
    }

    private void getTrendsPhotoByUserId() {
        String token = MyApplication.getToken();
        // User id and token are read from the application state on each call and sent as query
        // parameters.
        String url = "http://tksrun.example:8090//api/Trends/GetTrendsPhotoByUserId" +
                "?UserId=" + MyApplication.getUserInfo().getUser_Id()
                + "&Token=" + token;
        // The token is left out of the log
        Log.d(TAG, "url:" + url.substring(0, url.indexOf("&Token=")));
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new BaseResponseListener(MyFootMarkActivity.this) {
                    @Override
                    public void onSucceedResponse(String response) {
                          Log.d(TAG, response.toString());
                          // The body is parsed as a generic TKSResponse of TrendsFile; its data
                          // list may be null, which is checked before use.
                          TKSResponse<TrendsFile> tksResponse = new Gson().fromJson(response,
                                new TypeToken<TKSResponse<TrendsFile>>() {
                        }.getType());
                          Log.d(TAG, "result:" + (tksResponse.getData() == null ? 0
                                  : tksResponse.getData().size()));
                          int i = 0;
                          if (tksResponse.getData() != null &&
                                  tksResponse.getData().size() > 0) {
                              List<ClusterItem> regionItemList = new ArrayList<>();
                              LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                              for (i = 0; i < tksResponse.getData().size(); i++) {
                                  // A fresh converter is made for each record, so no source type
                                  // or coordinate carries over between records.
                                  CoordinateConverter converter
                                          = new CoordinateConverter(MyFootMarkActivity.this);
                                  // Map type "0" holds Baidu coordinates, which are converted for AMap;
                                  // a record lacking either coordinate has no place on the map and is left out
                                  if (tksResponse.getData().get(i).getMap_Type().equals("0") &&
                                          tksResponse.getData().get(i).getMark_Latitude() != null &&
                                          tksResponse.getData().get(i).getMark_Longitude() != null) {
                                      LatLng latLng = new LatLng(Double.parseDouble
                                              (tksResponse.getData().get(i).getMark_Latitude()),
                                              Double.parseDouble(tksResponse.getData().get(i).getMark_Longitude()));
                                      converter.from(CoordinateConverter.CoordType.BAIDU);
                                      converter.coord(latLng);
                                      LatLng gcjLatLng = converter.convert();
                                      bounds.include(gcjLatLng);
                                      TrendsFile photo = tksResponse.getData().get(i);
                                      // The record is rewritten in place with the converted
                                      // coordinates and map type "1"; the same object goes into
                                      // the item and into mBackDrawAbles, so both later see AMap
                                      // coordinates.
                                      photo.setMap_Type("1");
                                      photo.setMark_Latitude(""+gcjLatLng.latitude);
                                      photo.setMark_Longitude(""+gcjLatLng.longitude);
                                      RegionItem item = new RegionItem(gcjLatLng, "test" + i, photo);
                                      regionItemList.add(item);
                                      // Keying by list size keeps keys contiguous: if records 0
                                      // and 2 have coordinates and record 1 does not, keys 0 and 1
                                      // hold records 0 and 2.
                                      mBackDrawAbles.put(regionItemList.size() - 1, tksResponse.getData().get(i));
                                  }else if (tksResponse.getData().get(i).getMark_Latitude() != null &&
                                          tksResponse.getData().get(i).getMark_Longitude() != null) {
                                      // Records of any other map type are taken as already in AMap
                                      // coordinates and used without conversion.
                                      bounds.include(new LatLng(Double.parseDouble
                                              (tksResponse.getData().get(i).getMark_Latitude()),
                                              Double.parseDouble(tksResponse.getData().get(i).getMark_Longitude())));
                                      LatLng latLng = new LatLng(Double.parseDouble
                                              (tksResponse.getData().get(i).getMark_Latitude()),
                                              Double.parseDouble(tksResponse.getData().get(i).getMark_Longitude()),
                                              false);
                                      RegionItem item = new RegionItem(latLng,
                                              "test" + i, tksResponse.getData().get(i));
                                      regionItemList.add(item);
                                      mBackDrawAbles.put(regionItemList.size() - 1, tksResponse.getData().get(i));
                                  }

                                  // The camera moves once, on the last record, when bounds has
                                  // seen every included point; the padding is 10% of screen width,
                                  // e.g. 108 px on a 1080 px wide screen.
                                  if (i == tksResponse.getData().size() - 1) {
                                      WindowManager wm = (WindowManager) MyFootMarkActivity.this
                                              .getSystemService(Context.WINDOW_SERVICE);
                                      DisplayMetrics dm = new DisplayMetrics();
                                      wm.getDefaultDisplay().getMetrics(dm);
                                      LatLngBounds latLngBounds = bounds.build();
                                      CameraUpdate cameraUpdate =
                                              CameraUpdateFactory.
                                                      newLatLngBounds(latLngBounds,
                                                              (int) (dm.widthPixels * 0.1));
                                      aMap.moveCamera(cameraUpdate);
                                  }
                              }
                              // The clustering distance is 100 dp converted to pixels for this
                              // screen, so markers within that many pixels of each other are
                              // grouped.
                              mClusterOverlay = new ClusterOverlay(aMap, regionItemList,
                                      dp2px(getApplicationContext(), 100),
                                      getApplicationContext());
                              mClusterOverlay.setClusterRenderer(MyFootMarkActivity.this);
                              mClusterOverlay.setOnClusterClickListener(MyFootMarkActivity.this);
                          } else {
                              // An empty or missing data list shows this hint and builds no
                              // overlay, so no clusters appear.
                              Toast.makeText(MyFootMarkActivity.this, "您还未添加任何足迹哦~",
                                      Toast.LENGTH_SHORT).show();
                          }
                    }
                }
                , new BaseErrorListener(MyFootMarkActivity.this));
        VolleySingleton.getInstance(this).addToRequestQueue(request
                , "getTrendsPhotoByUserId");
    }

    @Override
    public void onMapLoaded() {
        getTrendsPhotoByUserId();
    }

    /**
     * Adding 0.5 before truncating to int rounds to the nearest pixel: 100 dp at density 2.625
     * gives 262.5 + 0.5 = 263.
     */
    public int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    @Override
    public Drawable getDrawAble(int clusterNum) {
        // clusterNum is the number of items in the cluster, and the photo is picked by that count:
        // a cluster of 3 shows the photo stored under key 2, a single item shows key 0.
        final TrendsFile photo = mBackDrawAbles.get(clusterNum - 1);
        View infoWindow = View.inflate(this,
                R.layout.foot_mark_item, null);
        TextView number = (TextView) infoWindow.findViewById(R.id.mark_num);
        final ImageView imageView = (ImageView) infoWindow.findViewById(R.id.mark_image);
        number.setText(clusterNum + "");
        // The loaded bitmap is set on the ImageView from the callback.
        ImageManager.getSingleTon(UMSLEnvelopeBuild.mContext).getUserPic(0,
                StringUtils.toSlash(photo.getPhoto_Path()),
                new ImageManager.getBitmapCallback() {
                    @Override
                    public void bitmapGot(int id, String path, Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
        // A lone photo shows no count badge; larger clusters show the number.
        if (clusterNum == 1) {
            number.setVisibility(View.GONE);
        } else {
            number.setVisibility(View.VISIBLE);
        }
        // The inflated view is never attached to a window, so it is measured at its natural size
        // and laid out by hand before its drawing cache can be read as a bitmap.
        infoWindow.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        infoWindow.layout(0, 0, infoWindow.getMeasuredWidth(), infoWindow.getMeasuredHeight());
        infoWindow.buildDrawingCache();
        Bitmap bitmap = infoWindow.getDrawingCache();
        return new BitmapDrawable(bitmap);
    }

    @Override
    public void onClick(Marker marker, List<ClusterItem> clusterItems) {
        // Each item's photo record is copied field by field into a TrendsPhoto, the type
        // MarkImageListActivity reads from its "TrendsPhoto" extra; coordinates are not copied.
        if (clusterItems!= null && clusterItems.size() > 0) {
            ArrayList<TrendsPhoto> trendsPhotos = new ArrayList<>();
            for (int i = 0;i< clusterItems.size();i++) {
                TrendsPhoto trendsPhoto = new TrendsPhoto();
                trendsPhoto.setPhoto_Path(clusterItems.get(i).getPhotoPath().getPhoto_Path());
                trendsPhoto.setCreate_Date(clusterItems.get(i).getPhotoPath().getCreate_Date());
                trendsPhoto.setMap_Type(clusterItems.get(i).getPhotoPath().getMap_Type());
                trendsPhoto.setPhoto_Id(clusterItems.get(i).getPhotoPath().getPhoto_Id());
                trendsPhoto.setPhoto_Type(clusterItems.get(i).getPhotoPath().getPhoto_Type());
                trendsPhotos.add(trendsPhoto);
                // The list activity is started once, after the last photo is added, so it receives
                // every photo of the tapped cluster.
                if (i == clusterItems.size()-1) {
                    Intent intent = new Intent(MyFootMarkActivity.this, MarkImageListActivity.class);
                    intent.putExtra("TrendsPhoto", trendsPhotos);
                    startActivity(intent);
                }
            }

        }
    }

}
