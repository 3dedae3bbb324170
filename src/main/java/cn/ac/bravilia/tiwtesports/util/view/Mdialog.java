package cn.ac.bravilia.tiwtesports.util.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

/**
 * The pop-up ad: the image from the given URL, with a close button under it.
 */
public class Mdialog extends Dialog {
    private static String TAG = "Mdialog";
    private ImageView closeView;

    public Mdialog(Context context, String imageUrl) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mdialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ImageView imageView = (ImageView) findViewById(R.id.mdialog_image);
        closeView = (ImageView) findViewById(R.id.mdialog_close);
        // The dialog may show before the image arrives; the image appears when it is loaded.
        ImageRequest request = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "image: " + error.toString());
            }
        });
        VolleySingleton.getInstance(context).addToRequestQueue(request, "mdialogImage");
    }

    /**
     * Sets what the close button does; the button does not dismiss the dialog by itself.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }
}
