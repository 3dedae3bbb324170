/*
 * Displays a friend's profile from the UserInfo passed in the launching Intent under the
 * "friendsSportInfo" extra. onCreate sets up the back button and title, then fills each text view
 * from that object, showing empty text for a missing account or name and "暂未公开" for any other
 * missing field. The avatar is fetched through ImageManager when a head-image path is present;
 * otherwise a male or female placeholder is chosen from the sex code.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.UserInfo;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;

public class FriendsPersonalDetailsActivity extends ExitReceiverActivity {
    private RelativeLayout barLayout;
    private TextView friendNameTextView;
    private TextView friendLoginNameTextView;
    private TextView friendCompanyTextView;
    private TextView friendDepartmentTextView;
    private TextView friendBirthdayTextView;
    private TextView friendTelephoneTextView;
    private TextView friendHobbiesTextView;
    private TextView friendEmailTextView;
    private UserInfo userInfo;
    private RoundedImageView headImage;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_personal_details);
        Intent intent = getIntent();
        // The extra must be present, since userInfo is dereferenced at once for logging and for
        // every field below.
        userInfo = (UserInfo) intent.getSerializableExtra("friendsSportInfo");
        Log.d("FriendsPersonalDetailsActivity", userInfo.toString());
        barLayout = (RelativeLayout) findViewById(R.id.friends_details_bar);
        barLayout.setBackground(ContextCompat.getDrawable(this,R.color.person_bg));
        ImageButton backButton = (ImageButton) barLayout.findViewById(R.id.bar_back_btu);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView barTitle = (TextView) barLayout.findViewById(R.id.bar_title_text);
        barTitle.setText(getString(R.string.personal_infor));
        friendLoginNameTextView = (TextView) findViewById(R.id.login_name);
        friendNameTextView = (TextView) findViewById(R.id.friend_name);
        friendCompanyTextView = (TextView) findViewById(R.id.work_company);
        friendDepartmentTextView = (TextView) findViewById(R.id.work_department);
        friendBirthdayTextView = (TextView) findViewById(R.id.friend_birthday);
        friendTelephoneTextView = (TextView) findViewById(R.id.friend_phone);
        friendHobbiesTextView = (TextView) findViewById(R.id.friend_hobbies);
        friendEmailTextView = (TextView) findViewById(R.id.friend_email);
        // Account and name fall back to empty text, while the remaining fields below fall back to
        // the "暂未公开" label.
        friendLoginNameTextView.setText(userInfo.getAccount() != null ? userInfo.getAccount() : "");
        friendNameTextView.setText(userInfo.getUser_Name() != null ? userInfo.getUser_Name() : "");
        friendCompanyTextView.setText(userInfo.getCompany_Short_Name() != null ? userInfo.getCompany_Short_Name() : "暂未公开");
        friendDepartmentTextView.setText(userInfo.getDepartment_Name() != null ? userInfo.getDepartment_Name() : "暂未公开");
        // Only the literal text "00:00:00" is removed, so a midnight timestamp keeps its date and
        // the separating space, and any other time of day is shown unchanged.
        friendBirthdayTextView.setText(userInfo.getBirthday() != null ? userInfo.getBirthday().replace("00:00:00", "") : "暂未公开");
        friendTelephoneTextView.setText(userInfo.getMobile() != null ? userInfo.getMobile() : "暂未公开");
        friendHobbiesTextView.setText(userInfo.getInterest() != null ? userInfo.getInterest() : "暂未公开");
        friendEmailTextView.setText(userInfo.getEmail() != null ? userInfo.getEmail() : "暂未公开");
        headImage = (RoundedImageView) findViewById(R.id.my_photo);
        // Both a null and a zero-length path fall through to the placeholder branch.
        if (userInfo.getHead_Img() != null && userInfo.getHead_Img().length() > 0) {
            // The path goes through StringUtils.toSlash before ImageManager loads it; the callback
            // ignores the id and url it receives and sets whatever bitmap arrives.
            ImageManager.getSingleTon(FriendsPersonalDetailsActivity.this).getUserPic(0, StringUtils.toSlash(userInfo.getHead_Img()), new ImageManager.getBitmapCallback() {
                @Override
                public void bitmapGot(int id, String url, Bitmap bitmap) {
                    headImage.setImageBitmap(bitmap);
                }
            });
        } else {
            // Sex code "0" selects the male icon; every other value, not only "1", selects the
            // female one.
            if (userInfo.getSex().equals("0")) {
                headImage.setImageResource(R.mipmap.user_man84);
            } else {
                headImage.setImageResource(R.mipmap.user_woman84);
            }
        }
    }
}
