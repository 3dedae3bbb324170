/*
 * Binds NewMessage items into rows showing the sender's avatar, name, a time text from MyDate, and
 * either a like notice or a reply. The avatar and the attached photo are fetched through the
 * ImageManager singleton with a callback. Each image view's tag holds the slash-normalised address
 * it is waiting for, so a late bitmap is applied only if the recycled row still wants that
 * address. Without storage permission or an address, the avatar falls back to a man or woman icon
 * by the sex field, and the photo is cleared.
 */
package cn.ac.bravilia.tiwtesports.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.NewMessage;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.MyDate;
import cn.ac.bravilia.tiwtesports.util.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class NewMessageListAdapter extends BaseAdapter {
    private Context mContext;
    private static String TAG = "NewMessageListAdapter";
    private ArrayList<NewMessage> newMessages;
    public NewMessageListAdapter(ArrayList<NewMessage> newMessages, Context mContext) {
        this.newMessages = newMessages;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return newMessages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the NewMessage stored at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.new_message_item,null);
            holder.messagePhoto = (RoundedImageView) convertView.findViewById(R.id.new_dynamic_photo);
            holder.userName = (TextView) convertView.findViewById(R.id.new_message_name);
            holder.messageDate = (TextView) convertView.findViewById(R.id.new_message_date);
            holder.messageContent = (TextView) convertView.findViewById(R.id.new_message_content);
            holder.messageImage = (ImageView) convertView.findViewById(R.id.new_dynamic_image);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }

    /*
    load user pic
     */
        holder.messagePhoto.setTag(null);
        // The remote avatar is used only with storage permission and a non-empty address.
        // Otherwise a sex value of "0" picks the man icon and any other value the woman icon.
        if (MyApplication.hasStoragePremission() && newMessages.get(position).getHead_Img()!=null &&newMessages.get(position).getHead_Img().length() > 0){
            holder.messagePhoto.setTag(StringUtils.toSlash(newMessages.get(position).getHead_Img()));
            ImageManager.getSingleTon(mContext).getUserPic(0,

                    StringUtils.toSlash(newMessages.get(position).getHead_Img()), new ImageManager.getBitmapCallback() {
                        @Override
                        public void bitmapGot(int ID, String imageUrl, Bitmap bitmap) {
                            // The tag is read when the bitmap arrives. If the row was rebound to
                            // another message in the meantime, the tags differ and the bitmap is
                            // dropped.
                            if (imageUrl.equals(holder.messagePhoto.getTag()))
                                holder.messagePhoto.setImageBitmap(bitmap);
                        }
                    });} else if (newMessages.get(position).getSex().equals("0")){
            holder.messagePhoto.setImageResource(R.mipmap.user_man84);
        } else {
            holder.messagePhoto.setImageResource(R.mipmap.user_woman84);
        }
        holder.userName.setText(newMessages.get(position).getUser_Name());
        holder.messageDate.setText(MyDate.getHourOrMonth(newMessages.get(position).getCreate_Date()));

    /*
        显示图片
     */
        holder.messageImage.setTag(null);
        if (MyApplication.hasStoragePremission() && newMessages.get(position).getPhoto_Path() !=null && newMessages.get(position).getPhoto_Path().length() > 0){
            holder.messageImage.setTag(StringUtils.toSlash(newMessages.get(position).getPhoto_Path()));
            ImageManager.getSingleTon(mContext).getUserPic(0,

                    StringUtils.toSlash(newMessages.get(position).getPhoto_Path()), new ImageManager.getBitmapCallback() {
                        @Override
                        public void bitmapGot(int ID, String imageUrl, Bitmap bitmap) {
                            if (imageUrl.equals(holder.messageImage.getTag()))
                                holder.messageImage.setImageBitmap(bitmap);
                        }
                    });
        } else {
            // Clears any photo left from the row this view showed before.
            holder.messageImage.setImageDrawable(null);
        }

        //0代表点赞，1代表评论
        if (newMessages.get(position).getComment_Type().equals("0")){
            holder.messageContent.setTextColor(ContextCompat.getColor(mContext,R.color.comment_text_grey));
            holder.messageContent.setText("点了赞");
            holder.messageContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        } else if (newMessages.get(position).getComment_Type().equals("1")){
            holder.messageContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            String str = "回复："+newMessages.get(position).getComment_Content();
            SpannableString spannableString = new SpannableString(str);
            //为文字部分设置颜色style
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.message_reply_green)), 0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.black)), 3,str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//第二个参数是颜色
            //文字部分做成粗体
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.messageContent.setText(spannableString);
        }

        return convertView;

    }

    class ViewHolder {
        private RoundedImageView messagePhoto;
        private TextView userName;
        private TextView messageDate;
        private TextView messageContent;
        private ImageView messageImage;
    }
}
