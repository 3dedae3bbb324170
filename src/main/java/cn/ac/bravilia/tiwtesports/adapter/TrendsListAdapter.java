/*
 * Binds a shared list of TrendsInfo posts to list rows and turns taps in a row into local list
 * edits plus server calls. getView fills each row with the author's avatar or a default picture,
 * post details, a photo grid, the names from the type 0 list (the praise list), the type 1
 * comments, and delete or long-press delete controls when the logged-in user owns the item.
 * Praise, comment deletion and post deletion first change trendsInfoList and call
 * notifyDataSetChanged, then queue a Volley POST through addPrise, cancelComment or deleteTrends.
 * Each successful POST reports back through OnRefresh with type 0. Comment taps go out through
 * OnRefresh with type 1, and detail taps go through ItemOnClickListener.
 */
package cn.ac.bravilia.tiwtesports.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.activity.ImagePagerActivity;
import cn.ac.bravilia.tiwtesports.activity.MainActivity;
import cn.ac.bravilia.tiwtesports.fragment.TrendsFragment;
import cn.ac.bravilia.tiwtesports.map.utils.GPSUtils;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.model.TrendsInfo;
import cn.ac.bravilia.tiwtesports.model.TrendsPraise;
import cn.ac.bravilia.tiwtesports.util.DoubleClickUtils;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.MyDate;
import cn.ac.bravilia.tiwtesports.util.StringUtils;
import cn.ac.bravilia.tiwtesports.util.TimeUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.chaychan.library.ExpandableLinearLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TrendsListAdapter extends BaseAdapter {
    /**
     * Holds the caller's list object itself, so every remove and add done here also changes the
     * caller's data, and getCount follows those changes.
     */
    private ArrayList<TrendsInfo> trendsInfoList;
    /**
     * Log tag for the request URLs and raw responses that the three network methods print.
     */
    private static String TAG = "TrendsListAdapter";
    /**
     * Used to inflate rows, load images, build dialogs and toasts, start the image pager and queue
     * requests; when it is a MainActivity, photo taps also call TrendsFragment.setNotReflesh.
     */
    private Context mContext;
    /**
     * Gets type 0 after each successful server call and type 1 when the user taps a comment or the
     * comment button.
     */
    private OnRefreshListener onRefreshListener;
    private ItemOnClickListener itemOnClickListener;

    public TrendsListAdapter(ArrayList<TrendsInfo> trendsInfoList, Context mContext, OnRefreshListener onRefreshListener, ItemOnClickListener itemOnClickListener) {
        this.trendsInfoList = trendsInfoList;
        this.mContext = mContext;
        this.onRefreshListener = onRefreshListener;
        this.itemOnClickListener = itemOnClickListener;
    }

    /**
     * type 0 comes from a successful addPrise, cancelComment or deleteTrends; type 1 comes from
     * comment taps, where commentIndex is the tapped comment's index in Comment1List as a string,
     * or "" for the comment button; position is the row, except after deleteTrends, which always
     * passes 0.
     */
    public interface OnRefreshListener {
        void OnRefresh(int type, String commentIndex, int position);
    }

    /**
     * Called with the row position when the details area is tapped, but only while
     * MyApplication.stepMode is false.
     */
    public interface ItemOnClickListener {
        void OnClick(int position);
    }

    @Override
    public int getCount() {
        return trendsInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Rebuilds every part of the row on each call because recycled views still hold the previous
     * row's content and listeners; the captured final position ties every listener set here to
     * this row.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // The first time a row view is built, all child views are looked up once and cached in a
        // ViewHolder stored as the view's tag; recycled views reuse that holder.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_more_item, null);
            holder.dynamicPhoto = (RoundedImageView) view.findViewById(R.id.dynamic_photo);
            holder.dynamicName = (TextView) view.findViewById(R.id.dynamic_name);
            holder.dynamicDate = (TextView) view.findViewById(R.id.dynamic_date);
            holder.dynamicCompany = (TextView) view.findViewById(R.id.dynamic_company);
            holder.dynamicDistance = (TextView) view.findViewById(R.id.dynamic_distance);
            holder.dynamicTime = (TextView) view.findViewById(R.id.dynamic_time);
            holder.dynamicContent = (TextView) view.findViewById(R.id.dynamic_content);
            holder.dynamicImageLayout = (ExpandableLinearLayout) view.findViewById(R.id.dynamic_image_layout);
            holder.dynamicPriseImage = (ImageView) view.findViewById(R.id.dynamic_prise_image);
            holder.dynamicPriseNum = (TextView) view.findViewById(R.id.dynamic_prise_num);
            holder.dynamicCommentNum = (TextView) view.findViewById(R.id.dynamic_comment_num);
            holder.dynamicBottomLayout = (LinearLayout) view.findViewById(R.id.dynamic_bottom_layout);
            holder.dynamicLinear = (LinearLayout) view.findViewById(R.id.dynamic_line);
            holder.dynamicPriseLayout = (LinearLayout) view.findViewById(R.id.dynamic_prise_layout);
            holder.dynamicPriseName = (TextView) view.findViewById(R.id.dynamic_prise_name);
            holder.dynamicCommentLayout = (ExpandableLinearLayout) view.findViewById(R.id.dynamic_comment_layout);
            holder.dynamicPriseLinear = (LinearLayout) view.findViewById(R.id.dynamic_prise_Linear);
            holder.dynamicCommentLinear = (LinearLayout) view.findViewById(R.id.dynamic_comment_Linear);
            holder.dynamicDelete = (TextView) view.findViewById(R.id.dynamic_delete);
            holder.detailsLayout = (LinearLayout) view.findViewById(R.id.details_layout);
            holder.commentArrow = (ImageView) view.findViewById(R.id.comment_arrow);
            holder.imageArrow = (ImageView) view.findViewById(R.id.image_arrow);
            holder.commentArrowText = (TextView) view.findViewById(R.id.comment_arrow_text);
            holder.commentArrowLayout = (LinearLayout) view.findViewById(R.id.comment_arrow_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Clearing the tag first means that when a recycled view is rebound, a pending avatar load
        // from its old row no longer matches, whether the new row sets a new URI or none.
        holder.dynamicPhoto.setTag(null);
        // Loads the remote avatar only when storage permission is granted and Head_Img is
        // non-empty; the slash-normalised path becomes both the tag and the request key.
        if (MyApplication.hasStoragePremission() && trendsInfoList.get(position).getHead_Img() != null && trendsInfoList.get(position).getHead_Img().length() > 0) {
            holder.dynamicPhoto.setTag(StringUtils.toSlash(trendsInfoList.get(position).getHead_Img()));
            ImageManager.getSingleTon(mContext).getUserPic(0, StringUtils.toSlash(trendsInfoList.get(position).getHead_Img()), new ImageManager.getBitmapCallback() {
                @Override
                public void bitmapGot(int result, String imageUri, Bitmap bitmap) {
                    // The bitmap is applied only if the view's tag still equals this URI, so a
                    // late result for a row that has since scrolled away is dropped.
                    if (imageUri.equals(holder.dynamicPhoto.getTag()))
                        holder.dynamicPhoto.setImageBitmap(bitmap);
                }
            });
        } else {
            // Fallback avatar: Sex "0" gets the male picture and any other value gets the female
            // one.
            if (trendsInfoList.get(position).getUser_Sex().equals("0")) {
                holder.dynamicPhoto.setImageResource(R.mipmap.user_man84);
            } else {
                holder.dynamicPhoto.setImageResource(R.mipmap.user_woman84);
            }
        }
        holder.dynamicName.setText(trendsInfoList.get(position).getUser_Name());
        holder.dynamicDate.setText(MyDate.getHourOrMonth(trendsInfoList.get(position).getCreate_Date()));
        holder.dynamicCompany.setText(trendsInfoList.get(position).getCompany_Name());
        // Real_Distance arrives as a string and is shown with two decimals and a KM suffix, e.g.
        // "3.456" gives "3.46KM"; a non-numeric value makes Float.parseFloat throw
        // NumberFormatException.
        float distance = Float.parseFloat(trendsInfoList.get(position).getReal_Distance());
        holder.dynamicDistance.setText(String.format("%.2f", distance) + "KM");
        // Concatenating with "" turns Real_Time into the string TimeUtils.msFormat takes.
        holder.dynamicTime.setText(TimeUtils.msFormat(trendsInfoList.get(position).getReal_Time() + ""));
        // Empty or null text hides the content view completely (GONE), so it takes no space.
        if (trendsInfoList.get(position).getTrends_Content() != null && trendsInfoList.get(position).getTrends_Content().length() > 0) {
            holder.dynamicContent.setVisibility(View.VISIBLE);
            holder.dynamicContent.setText(trendsInfoList.get(position).getTrends_Content());
        } else {
            holder.dynamicContent.setVisibility(View.GONE);
        }

        // Both counts are strings from the model shown as-is; the praise and comment handlers
        // below parse them with Integer.parseInt.
        holder.dynamicPriseNum.setText(trendsInfoList.get(position).getComment0Count());
        holder.dynamicCommentNum.setText(trendsInfoList.get(position).getComment1Count());
        if (trendsInfoList.get(position).getPhotoList() != null && trendsInfoList.get(position).getPhotoList().size() > 0) {
            holder.dynamicImageLayout.setVisibility(View.VISIBLE);
            int photoSize = trendsInfoList.get(position).getPhotoList().size();
            // Uses double division so the row count rounds up: 7 photos give 7/3.0 = 2.33, and
            // ceil makes that 3 rows; integer division would give 2 and drop the seventh photo.
            double row_count = 3; // 每行3张图，计算可以兼容几行
            double row = photoSize / row_count;
            row = Math.ceil(row);
            // A recycled row still holds the photo rows of its previous item, so they are removed
            // before new ones are added.
            holder.dynamicImageLayout.removeAllViews();
            for (int i = 0; i < row; i++) {
                View inflate = View.inflate(mContext, R.layout.item_image, null);
                final ImageView image1 = (ImageView) inflate.findViewById(R.id.image1);
                final ImageView image2 = (ImageView) inflate.findViewById(R.id.image2);
                final ImageView image3 = (ImageView) inflate.findViewById(R.id.image3);
                // Row i covers photo indices i*3, i*3+1 and i*3+2; with 7 photos the third row
                // fills only image1 at index 6, and image2 and image3 are never made visible by
                // this code.
                int index = i * 3;
                if (index < photoSize) {
                    image1.setVisibility(View.VISIBLE);
                    if (MyApplication.hasStoragePremission() && trendsInfoList.get(position).getPhotoList().get(index).getPhoto_Path() != null && trendsInfoList.get(position).getPhotoList().get(index).getPhoto_Path().length() > 0) {
                        ImageManager.getSingleTon(mContext).getUserPic(0, StringUtils.toSlash(trendsInfoList.get(position).getPhotoList().get(index).getPhoto_Path()), new ImageManager.getBitmapCallback() {
                            @Override
                            public void bitmapGot(int result, String imageUri, Bitmap bitmap) {
                                // Unlike the avatar, there is no tag check here; each bind
                                // inflates fresh ImageViews, and the callback writes into
                                // whichever instance it captured.
                                image1.setImageBitmap(bitmap);
                            }
                        });
                    }
                    // finalI*3 equals index at this point; index itself can't be captured because
                    // it changes later in the loop.
                    final int finalI = i;
                    image1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Nothing happens when GPSUtils reports no network.
                            if (!GPSUtils.isNetworkAvailable(mContext, true)) {
                                return;
                            }
                            if (mContext instanceof MainActivity) {
                                // Only when hosted by MainActivity is TrendsFragment's static
                                // setNotReflesh called before the pager opens; other host contexts
                                // skip it.
                                TrendsFragment.setNotReflesh();
                            }
                            Intent intent = new Intent(mContext, ImagePagerActivity.class);
                            Bundle bundle = new Bundle();
                            // The pager gets the whole photo list as a Serializable plus the start
                            // index; tapping the middle photo of the second row sends image_index
                            // 1+1*3 = 4.
                            bundle.putSerializable("image_urls", (Serializable) trendsInfoList.get(position).getPhotoList());
                            intent.putExtras(bundle);
                            intent.putExtra("image_index", finalI * 3);
                            mContext.startActivity(intent);
                        }
                    });
                }
                // Moves to the middle slot; the increments keep index equal to the slot whose
                // image is being filled.
                index++;
                if (index < photoSize) {
                    image2.setVisibility(View.VISIBLE);
                    if (MyApplication.hasStoragePremission() && trendsInfoList.get(position).getPhotoList().get(index).getPhoto_Path() != null && trendsInfoList.get(position).getPhotoList().get(index).getPhoto_Path().length() > 0) {
                        ImageManager.getSingleTon(mContext).getUserPic(0, StringUtils.toSlash(trendsInfoList.get(position).getPhotoList().get(index).getPhoto_Path()), new ImageManager.getBitmapCallback() {
                            @Override
                            public void bitmapGot(int result, String imageUri, Bitmap bitmap) {
                                image2.setImageBitmap(bitmap);
                            }
                        });
                    }
                    // Recomputed from i because index is not effectively final; for row 0 this is
                    // 1, for row 2 it is 7.
                    final int photoIndex = 1 + i * 3;
                    image2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!GPSUtils.isNetworkAvailable(mContext, true)) {
                                return;
                            }
                            if (mContext instanceof MainActivity) {
                                TrendsFragment.setNotReflesh();
                            }
                            Intent intent = new Intent(mContext, ImagePagerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("image_urls", (Serializable) trendsInfoList.get(position).getPhotoList());
                            intent.putExtras(bundle);
                            intent.putExtra("image_index", photoIndex);
                            mContext.startActivity(intent);
                        }
                    });
                }
                index++;
                if (index < photoSize) {
                    image3.setVisibility(View.VISIBLE);
                    if (MyApplication.hasStoragePremission() && trendsInfoList.get(position).getPhotoList().get(index).getPhoto_Path() != null && trendsInfoList.get(position).getPhotoList().get(index).getPhoto_Path().length() > 0) {
                        ImageManager.getSingleTon(mContext).getUserPic(0, StringUtils.toSlash(trendsInfoList.get(position).getPhotoList().get(index).getPhoto_Path()), new ImageManager.getBitmapCallback() {
                            @Override
                            public void bitmapGot(int result, String imageUri, Bitmap bitmap) {
                                image3.setImageBitmap(bitmap);
                            }
                        });
                    }
                    // Third slot of row i, e.g. 2+1*3 = 5 for the second row.
                    final int photoIndex = 2 + i * 3;
                    image3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!GPSUtils.isNetworkAvailable(mContext, true)) {
                                return;
                            }
                            if (mContext instanceof MainActivity) {
                                TrendsFragment.setNotReflesh();
                            }
                            Intent intent = new Intent(mContext, ImagePagerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("image_urls", (Serializable) trendsInfoList.get(position).getPhotoList());
                            intent.putExtras(bundle);
                            intent.putExtra("image_index", photoIndex);
                            mContext.startActivity(intent);
                        }
                    });
                }
                // Each row of up to three photos goes into the expandable layout as a separate
                // item.
                holder.dynamicImageLayout.addItem(inflate);
            }
        } else {
            holder.dynamicImageLayout.setVisibility(View.GONE);
        }

        // The expand arrow appears only when there are more than three photos, i.e. more than one
        // row, and it is reset to the collapsed icon on each bind.
        if (trendsInfoList.get(position).getPhotoList() != null && trendsInfoList.get(position).getPhotoList().size() > 3) {
            holder.imageArrow.setVisibility(View.VISIBLE);
            this.doArrowAnim(holder.imageArrow, false);
        } else {
            holder.imageArrow.setVisibility(View.GONE);
        }

        // Set again on each bind so the arrow icon follows expand and collapse events for this
        // row's layout.
        holder.dynamicImageLayout.setOnStateChangeListener(new ExpandableLinearLayout.OnStateChangeListener() {

            @Override
            public void onStateChanged(boolean isExpand) {
                doArrowAnim(holder.imageArrow, isExpand);
            }
        });

        holder.imageArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.dynamicImageLayout.toggle();
            }
        });

        // Has_comment "1" marks that the current user has praised this post; a null or any other
        // value counts as not praised, and the praise click handler below branches on this
        // selected state.
        if (trendsInfoList.get(position).getHas_comment() != null && trendsInfoList.get(position).getHas_comment().equals("1")) {
            holder.dynamicPriseImage.setSelected(true);
        } else {
            holder.dynamicPriseImage.setSelected(false);
        }

        // The delete control appears only when the post's User_Id equals the logged-in user's id.
        if (trendsInfoList.get(position).getUser_Id().equals(MyApplication.getUserInfo().getUser_Id())) {
            holder.dynamicDelete.setVisibility(View.VISIBLE);
            holder.dynamicDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are rejected with a toast before any dialog opens.
                    if (!DoubleClickUtils.isNotFastClick()) {
                        Toast.makeText(mContext, "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                    builder.setTitle("提示")

                            .setCancelable(true).setMessage("是否删除动态信息？")

                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int i) {
                                    // The delete request is queued and the row removed locally
                                    // right away, without waiting for the response; deleteTrends
                                    // later reports OnRefresh(0, "", 0) if the server call
                                    // succeeds.
                                    deleteTrends(trendsInfoList.get(position).getTrends_Id());
                                    trendsInfoList.remove(position);
                                    notifyDataSetChanged();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int i) {
                            d.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();

                    alert.show();
                }
            });
        } else {
            holder.dynamicDelete.setVisibility(View.GONE);
        }
        // The bottom section shows if either the type 0 list or the type 1 list has entries; if
        // both are null or empty, the whole section is hidden.
        if ((trendsInfoList.get(position).getComment0List() != null && trendsInfoList.get(position).getComment0List().size() != 0) || (trendsInfoList.get(position).getComment1List() != null && trendsInfoList.get(position).getComment1List().size() != 0)) {
            holder.dynamicBottomLayout.setVisibility(View.VISIBLE);
            if (trendsInfoList.get(position).getComment0List() != null && trendsInfoList.get(position).getComment0List().size() > 0) {
                holder.dynamicPriseLayout.setVisibility(View.VISIBLE);
                // Builds the names with two spaces after each, e.g. ["Li", "Wu"] gives "Li  Wu  ".
                // The text is set only on the last pass, once every name is appended.
                String name = "";
                for (int i = 0; i < trendsInfoList.get(position).getComment0List().size(); i++) {
                    name += trendsInfoList.get(position).getComment0List().get(i).getCreate_User_Name() + "  ";
                    if (i == trendsInfoList.get(position).getComment0List().size() - 1) {
                        holder.dynamicPriseName.setText(name);
                    }
                }
                // dynamicLinear is shown only when praise names and comments are both present.
                if (trendsInfoList.get(position).getComment1List() != null && trendsInfoList.get(position).getComment1List().size() > 0) {
                    holder.dynamicLinear.setVisibility(View.VISIBLE);
                } else {
                    holder.dynamicLinear.setVisibility(View.GONE);
                }
            } else {
                holder.dynamicPriseLayout.setVisibility(View.GONE);
                holder.dynamicLinear.setVisibility(View.GONE);
            }
            if (trendsInfoList.get(position).getComment1List() != null && trendsInfoList.get(position).getComment1List().size() > 0) {
                holder.dynamicCommentLayout.setVisibility(View.VISIBLE);
                // Clears comment rows left from a previous item before rebuilding.
                holder.dynamicCommentLayout.removeAllViews();
                for (int i = 0; i < trendsInfoList.get(position).getComment1List().size(); i++) {
                    View inflate = View.inflate(mContext, R.layout.comment_item, null);
                    TextView itemtext = (TextView) inflate.findViewById(R.id.text);
                    // Reply format is creator + "回复" + parent + ": " + content. Creator "Al"
                    // (length 2) and parent "Bo" (length 2) give "Al回复Bo: hi". The spans cover
                    // [0,2) "Al" and [4,7) "Bo:", because "回复" is two characters and the end adds
                    // one for the colon.
                    if (trendsInfoList.get(position).getComment1List().get(i).getParent_User_Name() != null && trendsInfoList.get(position).getComment1List().get(i).getParent_User_Name().length() > 0) {
                        String all = trendsInfoList.get(position).getComment1List().get(i).getCreate_User_Name() + "回复" + trendsInfoList.get(position).getComment1List().get(i).getParent_User_Name() + ": " + trendsInfoList.get(position).getComment1List().get(i).getComment_Content();
                        int creatorNameLength = trendsInfoList.get(position).getComment1List().get(i).getCreate_User_Name().length();
                        int parentNameLength = trendsInfoList.get(position).getComment1List().get(i).getParent_User_Name().length();
                        SpannableString msp1 = new SpannableString(all);
                        msp1.setSpan(new StyleSpan(Typeface.BOLD), 0, creatorNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msp1.setSpan(new StyleSpan(Typeface.BOLD), creatorNameLength + 2, creatorNameLength + 3 + parentNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msp1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.message_reply_green)), 0, creatorNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msp1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.message_reply_green)), creatorNameLength + 2, creatorNameLength + 3 + parentNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        itemtext.setText(msp1);
                    } else {
                        // Plain comment format is creator + ": " + content; the span runs to
                        // length+1 so the colon is styled too, e.g. "Al: hi" styles [0,3) "Al:".
                        String all = trendsInfoList.get(position).getComment1List().get(i).getCreate_User_Name() + ": " + trendsInfoList.get(position).getComment1List().get(i).getComment_Content();
                        int length = trendsInfoList.get(position).getComment1List().get(i).getCreate_User_Name().length();
                        SpannableString msp = new SpannableString(all);
                        msp.setSpan(new StyleSpan(Typeface.BOLD), 0, length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.message_reply_green)), 0, length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        itemtext.setText(msp);
                    }
                    // Comments written by the current user get a long-press delete dialog; all
                    // others get a tap that asks the host to reply through OnRefresh.
                    if (trendsInfoList.get(position).getComment1List() != null && trendsInfoList.get(position).getComment1List().size() > 0 && i < trendsInfoList.get(position).getComment1List().size() && trendsInfoList.get(position).getComment1List().get(i).getCreate_User_Id().equals(MyApplication.getUserInfo().getUser_Id())) {
                        final int finalI = i;
                        inflate.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                                builder.setTitle("提示")

                                        .setCancelable(true).setMessage("是否删除？")

                                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface d, int i) {
                                                // Sends a cancel for this type 1 comment, decrements
                                                // the string count, e.g. "5" to "4", and removes the
                                                // entry at finalI before redrawing; finalI must
                                                // still point at the same comment when the dialog is
                                                // confirmed.
                                                cancelComment("1", trendsInfoList.get(position).getComment1List().get(finalI).getComment_Id(), position);
                                                trendsInfoList.get(position).setComment1Count((Integer.parseInt(trendsInfoList.get(position).getComment1Count()) - 1) + "");
                                                trendsInfoList.get(position).getComment1List().remove(finalI);
                                                notifyDataSetChanged();
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface d, int i) {
                                        d.cancel();
                                    }
                                });

                                AlertDialog alert = builder.create();

                                alert.show();
                                // Returning false reports the long press as not consumed; the
                                // dialog is already showing.
                                return false;
                            }
                        });
                    } else {
                        final int finalI = i;
                        inflate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Passes the tapped comment's index as a string, so the host can
                                // tell a reply to a specific comment apart from the comment
                                // button's "".
                                onRefreshListener.OnRefresh(1, finalI + "", position);
                            }
                        });
                    }

                    holder.dynamicCommentLayout.addItem(inflate);
                }
            } else {
                holder.dynamicCommentLayout.setVisibility(View.GONE);
            }
        } else {
            holder.dynamicBottomLayout.setVisibility(View.GONE);
        }
        // Toggles the current user's praise on this post, using the icon's selected state to pick
        // which way to go.
        holder.dynamicPriseLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DoubleClickUtils.isNotFastClick()) {
                    Toast.makeText(mContext, "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The count is read before either branch changes it, so both the decrement and the
                // increment work from the same starting value.
                int count = Integer.parseInt(trendsInfoList.get(position).getComment0Count());
                // Un-praise: clears Has_comment, lowers the count and, for each entry by the
                // current user, sends cancelComment with type "0" and removes it locally. The icon
                // is not changed directly; the rebind from notifyDataSetChanged reads Has_comment
                // again.
                if (holder.dynamicPriseImage.isSelected()) {
                    trendsInfoList.get(position).setHas_comment("0");
                    trendsInfoList.get(position).setComment0Count((count - 1) + "");
                    for (int i = 0; i < trendsInfoList.get(position).getComment0List().size(); i++) {
                        if (trendsInfoList.get(position).getComment0List().get(i).getCreate_User_Id().equals(MyApplication.getUserInfo().getUser_Id())) {
                            cancelComment("0", trendsInfoList.get(position).getComment0List().get(i).getComment_Id(), position);
                            trendsInfoList.get(position).getComment0List().remove(i);
                            notifyDataSetChanged();
                        }
                    }
                } else {
                    // Praise: the views are updated straight away, then the model.
                    // notifyDataSetChanged rebinds the row from the model right after.
                    holder.dynamicPriseImage.setSelected(true);
                    if (Integer.parseInt(trendsInfoList.get(position).getComment0Count()) == 1) {
                        holder.dynamicPriseLayout.setVisibility(View.GONE);
                    }
                    // Shows the old count plus one; the model's count is only changed a few lines
                    // below.
                    holder.dynamicPriseNum.setText((Integer.parseInt(trendsInfoList.get(position).getComment0Count()) + 1) + "");
                    holder.dynamicPriseName.setText(holder.dynamicPriseName.getText().toString() + "  " + MyApplication.getUserInfo().getUser_Name());
                    trendsInfoList.get(position).setHas_comment("1");
                    trendsInfoList.get(position).setComment0Count((count + 1) + "");
                    // A local TrendsPraise with only the user's id and name goes into the list so
                    // the name shows before the server answers; it has no comment id.
                    TrendsPraise trendsPraise = new TrendsPraise();
                    trendsPraise.setCreate_User_Id(MyApplication.getUserInfo().getUser_Id());
                    trendsPraise.setCreate_User_Name(MyApplication.getUserInfo().getUser_Name());
                    trendsInfoList.get(position).getComment0List().add(trendsPraise);
                    notifyDataSetChanged();
                    // Is_Oneself is "1" when the user praises their own post and "0" otherwise.
                    // Praise sends type "0" with empty parent fields and empty content.
                    if (trendsInfoList.get(position).getUser_Id().equals(MyApplication.getUserInfo().getUser_Id())) {
                        addPrise(trendsInfoList.get(position).getTrends_Id(), "0", "", "", "", "", "1", position);
                    } else {
                        addPrise(trendsInfoList.get(position).getTrends_Id(), "0", "", "", "", "", "0", position);
                    }
                }
            }
        });

        // The comment button asks the host to start a new comment: type 1 with an empty
        // commentIndex.
        holder.dynamicCommentLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DoubleClickUtils.isNotFastClick()) {
                    Toast.makeText(mContext, "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                    return;
                }
                onRefreshListener.OnRefresh(1, "", position);
            }
        });
        // Detail taps are ignored while MyApplication.stepMode is true.
        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MyApplication.stepMode) {
                    itemOnClickListener.OnClick(position);
                }
            }
        });

        // Keeps the comment arrow and its label in step with this row's comment layout as it
        // expands or collapses.
        holder.dynamicCommentLayout.setOnStateChangeListener(new ExpandableLinearLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean isExpand) {
                doArrowAnimComment(holder.commentArrow, holder.commentArrowText, isExpand);
            }
        });

        holder.commentArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.dynamicCommentLayout.toggle();
            }
        });

        // The expand control depends on the Comment1Count string, not on the list's size. When it
        // shows, the comment list has no bottom margin; without it, a 16-pixel bottom margin is
        // applied, since setMargins takes pixels.
        if (Integer.parseInt(trendsInfoList.get(position).getComment1Count()) > 3) {
            holder.commentArrowLayout.setVisibility(View.VISIBLE);
            this.doArrowAnimComment(holder.commentArrow, holder.commentArrowText, false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            holder.dynamicCommentLayout.setLayoutParams(lp);
        } else {
            holder.commentArrowLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 16);
            holder.dynamicCommentLayout.setLayoutParams(lp);
        }
        return view;
    }

    /**
     * Cached child views of one row, kept as the row view's tag so recycled rows skip the
     * findViewById lookups.
     */
    public class ViewHolder {
        private RoundedImageView dynamicPhoto;
        private TextView dynamicName;
        private TextView dynamicDate;
        private TextView dynamicCompany;
        private TextView dynamicDistance;
        private TextView dynamicTime;
        private TextView dynamicContent;
        private ExpandableLinearLayout dynamicImageLayout;
        private ImageView dynamicPriseImage;
        private TextView dynamicPriseNum;
        private TextView dynamicCommentNum;
        private LinearLayout dynamicBottomLayout;
        private LinearLayout dynamicLinear;
        private LinearLayout dynamicPriseLayout;
        private TextView dynamicPriseName;
        private ExpandableLinearLayout dynamicCommentLayout;
        private LinearLayout dynamicPriseLinear;
        private LinearLayout dynamicCommentLinear;
        private TextView dynamicDelete;
        private LinearLayout detailsLayout;
        private ImageView commentArrow;
        private ImageView imageArrow;
        private TextView commentArrowText;
        private LinearLayout commentArrowLayout;
    }

    /**
     * Swaps the background drawable between up and down arrows; it does not animate.
     */
    private void doArrowAnim(View view, boolean isExpand) {
        if (isExpand) {
            view.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.list_icon_up_arrow));
        } else {
            view.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.list_icon_down_arrow));
        }
    }

    /**
     * Same as doArrowAnim for comments, using the blue icons and switching the label between
     * collapse ("收起评论") and expand ("展开评论").
     */
    private void doArrowAnimComment(View view, TextView textView, boolean isExpand) {
        if (isExpand) {
            view.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.list_icon_down_up_blue));
            textView.setText("收起评论");
        } else {
            view.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.list_icon_down_arrow_blue));
            textView.setText("展开评论");
        }
    }

    /**
     * Posts one entry to AddComment; the praise handler passes type "0" with empty parent and
     * content fields. When GPSUtils reports no network, nothing is sent and no callback follows.
     */
    private void addPrise(final String Trends_Id, final String Comment_Type, final String Parent_Id, final String Parent_User_Id, final String Parent_User_Name, final String Comment_Content, final String Is_Oneself, final int position) {
        if (!GPSUtils.isNetworkAvailable(mContext, true)) {
            return;
        }
        String url = "http://sports-api.example:8090//api/Trends/AddComment";
        Log.d(TAG, "url" + url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new BaseResponseListener(mContext) {
                    @Override
                    public void onSucceedResponse(String response) {
                        Log.d(TAG, "response" + response.toString());
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic BaseResponse<String>
                        // type so Gson can use it at runtime.
                        Type jsonType = new TypeToken<BaseResponse<String>>() {
                        }.getType();
                        BaseResponse baseResponse = gson.fromJson(response, jsonType);
                        // Once BaseResponseListener routes a response to onSucceedResponse, the
                        // host is asked to refresh with type 0 and this row's position; the parsed
                        // body is not checked first.
                        onRefreshListener.OnRefresh(0, "", position);
                    }
                }, new BaseErrorListener(mContext)) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("UserId", MyApplication.getUserInfo().getUser_Id());
                map.put("Token", MyApplication.getToken());
                map.put("Trends_Id", Trends_Id);
                map.put("Comment_Type", Comment_Type);
                map.put("Parent_Id", Parent_Id);
                map.put("Parent_User_Id", Parent_User_Id);
                map.put("Parent_User_Name", Parent_User_Name);
                map.put("Create_User_Id", MyApplication.getUserInfo().getUser_Id());
                map.put("Create_User_Name", MyApplication.getUserInfo().getUser_Name());
                map.put("Create_Date", MyDate.getNow());
                map.put("Comment_Content", Comment_Content);
                map.put("Is_Oneself", Is_Oneself);
                return map;
            }
        };

        // 将请求加入全局队列中
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest, "addPrise");
    }

    /**
     * Removes one entry on the server: Comment_Type "0" is sent for praise removal and "1" for
     * comment deletion, together with that entry's CommentId.
     */
    private void cancelComment(final String Comment_Type, final String CommentId, final int position) {
        if (!GPSUtils.isNetworkAvailable(mContext, true)) {
            return;
        }
        String url = "http://sports-api.example:8090//api/Trends/CancelComment";
        Log.d(TAG, "url" + url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new BaseResponseListener(mContext) {
                    @Override
                    public void onSucceedResponse(String response) {
                        Log.d(TAG, "response" + response.toString());
                        Gson gson = new Gson();
                        Type jsonType = new TypeToken<BaseResponse<String>>() {
                        }.getType();
                        BaseResponse baseResponse = gson.fromJson(response, jsonType);
                        // Sends refresh type 0 for this row after success; the local list was
                        // already changed before the request was queued.
                        onRefreshListener.OnRefresh(0, "", position);
                    }
                }, new BaseErrorListener(mContext)) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("UserId", MyApplication.getUserInfo().getUser_Id());
                map.put("Token", MyApplication.getToken());
                map.put("Comment_Type", Comment_Type);
                map.put("CommentId", CommentId);
                return map;
            }
        };

        // 将请求加入全局队列中
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest, "cancelComment");
    }

    /**
     * Deletes a post on the server by id; the caller has already removed the row locally.
     */
    private void deleteTrends(final String TrendsId) {
        if (!GPSUtils.isNetworkAvailable(mContext, true)) {
            return;
        }
        String url = "http://sports-api.example:8090//api/Trends/DeleteTrends";
        Log.d(TAG, "url" + url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new BaseResponseListener(mContext) {
                    @Override
                    public void onSucceedResponse(String response) {
                        Log.d(TAG, "response" + response.toString());
                        Gson gson = new Gson();
                        Type jsonType = new TypeToken<BaseResponse<String>>() {
                        }.getType();
                        BaseResponse baseResponse = gson.fromJson(response, jsonType);
                        // Passes position 0 rather than the deleted row's position, because that
                        // row is already gone from trendsInfoList.
                        onRefreshListener.OnRefresh(0, "", 0);
                    }
                }, new BaseErrorListener(mContext)) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                // Every request carries the logged-in user's id and token from MyApplication next
                // to its own fields.
                map.put("UserId", MyApplication.getUserInfo().getUser_Id());
                map.put("Token", MyApplication.getToken());
                map.put("TrendsId", TrendsId);
                return map;
            }
        };

        // 将请求加入全局队列中
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest, "deleteTrends");
    }
}
