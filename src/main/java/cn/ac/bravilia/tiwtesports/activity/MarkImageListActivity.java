/*
 * Shows a grid of photos passed in by the caller as a serializable "TrendsPhoto" extra, titled
 * with the photo count, and opens a pager at the tapped photo. The list handed to the grid adapter
 * is the same one sent on to ImagePagerActivity under "image_urls", with the tapped position as
 * "image_index", so grid positions and pager indices line up.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.adapter.Grid4Adapter;
import cn.ac.bravilia.tiwtesports.model.TrendsPhoto;
import cn.ac.bravilia.tiwtesports.util.view.photo.NoScrollGridView;

import java.util.ArrayList;

public class MarkImageListActivity extends Activity {
    private static String TAG = MarkImageListActivity.class.getSimpleName();
    private RelativeLayout actionBar;
    private ImageButton backButton;
    private TextView title;
    private NoScrollGridView noScrollGridView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_image_list);
        actionBar = (RelativeLayout) findViewById(R.id.mark_image_list_bar);
        title = (TextView) actionBar.findViewById(R.id.bar_title_text);
        backButton = (ImageButton) actionBar.findViewById(R.id.bar_back_btu);
        backButton.setVisibility(View.VISIBLE);
        backButton.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_back));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarkImageListActivity.this.finish();
            }
        });
        // The unchecked cast takes whatever list the caller stored; if the extra is absent the
        // result is null, which the title check below handles and which is passed as is to the
        // adapter.
        ArrayList<TrendsPhoto> trendsPhotos = (ArrayList<TrendsPhoto>) getIntent()
                .getSerializableExtra("TrendsPhoto");
        if (trendsPhotos != null && trendsPhotos.size() > 0) {
            // For example, three photos give the title "3张照片"; a missing or empty list falls back
            // to the generic album title.
            title.setText(trendsPhotos.size() + "张照片");
        } else {
            title.setText("地点相册");
        }
        noScrollGridView = (NoScrollGridView) findViewById(R.id.image_list);
        Grid4Adapter adapter = new Grid4Adapter(MarkImageListActivity.this
                , trendsPhotos, false);
        noScrollGridView.setAdapter(adapter);
        noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MarkImageListActivity.this, ImagePagerActivity.class);
                Bundle bundle = new Bundle();
                // The whole list is sent rather than the tapped photo alone, so the pager holds
                // every photo and starts at position i.
                bundle.putSerializable("image_urls",
                        trendsPhotos);
                intent.putExtras(bundle);
                intent.putExtra("image_index", i);
                startActivity(intent);
            }
        });
        adapter.notifyDataSetChanged();
    }
}
