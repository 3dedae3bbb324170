/*
 * Shows the about screen: a title bar whose back button closes it, the app name with the version
 * from SysUtils, and a rich-text line whose two links open inside SportsSetActivity. If the "tks"
 * preferences hold a non-empty "codePath", ImageManager loads that image asynchronously and its
 * callback puts it into urlImage. Last, it parses the runData string resource with Gson into a
 * list of TracePoint.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.map.model.TracePoint;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.StringUtils;
import cn.ac.bravilia.tiwtesports.util.SysUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnUrlClickListener;

import java.lang.reflect.Type;
import java.util.List;

public class AboutActivity extends ExitReceiverActivity {

    private static String TAG = AboutActivity.class.getSimpleName();

    private TextView about;
    private String runData;
    private ImageView urlImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android rejects window features
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_us);
        View barView = findViewById(R.id.about_bar);
        ImageButton backbutton = (ImageButton) barView.findViewById(R.id.bar_back_btu);
        backbutton.setVisibility(View.VISIBLE);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        TextView barTitle = (TextView) barView.findViewById(R.id.bar_title_text);
        barTitle.setText(getString(R.string.about_us));
        about  = (TextView) findViewById(R.id.about);
        SysUtils sysUtils = new SysUtils(this);
        String versionName = sysUtils.getVersionName();
        about.setText("天行健 V" + versionName);

        urlImage = (ImageView) findViewById(R.id.apk_url);
        final TextView userDeal = (TextView) findViewById(R.id.userdeal);
        // RichText renders the HTML into userDeal, and the urlClick listener takes over every link
        // tap in it.
        RichText.fromHtml("<a href=\"http://sports.example:8090/userDeal.htm\"  target=\"_blank\">《用户协议》</a>和<a href=\"http://sports.example:8090/Readme.html\"  target=\"_blank\">《隐私政策》</a>")
                .urlClick(new OnUrlClickListener() {
                    @Override
                    public boolean urlClicked(String url) {
                        Intent intent = new Intent();
                        // The clicked link goes under "weburl" with "sport" set to false.
                        // Returning true reports the click as handled.
                        intent.putExtra("sport", false);
                        intent.putExtra("weburl", url);
                        intent.setClass(AboutActivity.this, SportsSetActivity.class);
                        startActivity(intent);
                        return true;
                    }
                }).into(userDeal);
        SharedPreferences sp = getSharedPreferences("tks", MODE_PRIVATE); //私有数据
        // The empty default means a missing key behaves like an empty path, so no image load
        // starts.
        final String urlPath = sp.getString("codePath","");
        if (urlPath != null && urlPath.length() > 0)
        {
            // The stored path goes through StringUtils.toSlash before it is handed to
            // ImageManager. The bitmap arrives later in the callback, not in this call.
            ImageManager.getSingleTon(this).getUserPic(2, StringUtils.toSlash(urlPath), new ImageManager.getBitmapCallback() {
                @Override
                public void bitmapGot(int userId, String url, Bitmap bitmap) {
                    urlImage.setImageBitmap(bitmap);
                }

            });
        }
        // The anonymous TypeToken subclass keeps the generic type List<TracePoint>, so Gson builds
        // TracePoint elements rather than generic maps.
        Type type = new TypeToken<List<TracePoint>>(){}.getType();
        String runString = getString(R.string.runData);
        List<TracePoint> tracePoints = new Gson().fromJson(runString, type);
    }
}
