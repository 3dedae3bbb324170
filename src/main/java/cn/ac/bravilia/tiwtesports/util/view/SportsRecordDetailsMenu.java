/*
 * Popup menu for a sports record's detail screen with delete, change and share rows. All three
 * rows share the caller's single listener, which has to tell them apart by view id. The caller
 * also sets the size, and the background is transparent so only the inflated layout shows.
 * setHiddenRecord and setOpenRecord swap the change row's icon and label to match the record's
 * current visibility.
 */
package cn.ac.bravilia.tiwtesports.util.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;

/**
 * 运动记录详情界面的菜单
 * 包括删除、修改、分享
 *
 */
public class SportsRecordDetailsMenu extends PopupWindow {
    private View mainView;

    private LinearLayout layoutDelete;
    private LinearLayout layoutChange;
    private LinearLayout layoutShare;

    public SportsRecordDetailsMenu(Activity context, View.OnClickListener itemsOnClick, int width, int height){
        super(context);

        //获取选项按钮实例并创建弹出菜单
        mainView = LayoutInflater.from(context).inflate(R.layout.menu_sports_record, null);
        layoutDelete = (LinearLayout) mainView.findViewById(R.id.layout_delete);
        layoutChange = (LinearLayout) mainView.findViewById(R.id.layout_change);
        layoutShare = (LinearLayout) mainView.findViewById(R.id.layout_share);

        // With a null listener the rows are still shown but do nothing when tapped.
        if(itemsOnClick != null){
            layoutDelete.setOnClickListener(itemsOnClick);
            layoutChange.setOnClickListener(itemsOnClick);
            layoutShare.setOnClickListener(itemsOnClick);
        }

        //设置View
        this.setContentView(mainView);
        // Width and height are used as given, so pixel values or LayoutParams constants both work.
        this.setWidth(width);
        this.setHeight(height);

        //设置透明背景
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Puts the hide-path icon and text on the change row; the row's listener stays the same, so
     * the caller tracks which action it now means.
     */
    public void setHiddenRecord(){
        ((ImageView)layoutChange.findViewById(R.id.change_image)).setImageResource(R.mipmap.record_btu_path_edit01);
        ((TextView)layoutChange.findViewById(R.id.change_text)).setText("隐藏路径");
    }

    /**
     * Opposite of setHiddenRecord: restores the open-path icon and label on the same row.
     */
    public void setOpenRecord(){
        ((ImageView)layoutChange.findViewById(R.id.change_image)).setImageResource(R.mipmap.record_btu_path_edit02);
        ((TextView)layoutChange.findViewById(R.id.change_text)).setText("公开路径");
    }
}
