/*
 * Shows the signed-in user's profile from the shared user info held by MyApplication and lets the
 * user change parts of it. The phone, hobbies, birthday and email rows open separate editing
 * screens, the switch sends a visibility change as a POST request, and the avatar row starts a
 * picture flow. That flow runs as a chain of activity results: a chooser dialog starts the gallery
 * or the camera, onActivityResult hands the image to a crop activity that writes to uritempFile,
 * and the cropped bitmap is uploaded on a background task. The isHead flag, set before the dialog
 * opens, decides at each stage which crop shape and upload type are used, and init runs on create
 * and again on restart.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.StringUtils;
import cn.ac.bravilia.tiwtesports.util.view.SwitchButton;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Profile screen that reads from and writes back to MyApplication.getUserInfo(), so changes made
 * here or in the child screens are seen by the rest of the app through that shared object.
 */
public class PersonalInfoActivity extends ExitReceiverActivity {


    private SwitchButton isPublic;
    private RelativeLayout changePersonalImageLayout,//头像设置
            telephoneLayout,//手机号
            hobbiesLayout,//爱好
            birthdayLayout,//生日
            emailLayout;//邮箱
    private TextView loginName;
    private RoundedImageView headImage;//头像
    private ImageView mainImage;//排行榜主界面

    /**
     * Request codes that tell onActivityResult which of the three steps of the picture flow has
     * returned.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 裁剪结果
    /**
     * The camera output file in the external storage root; the same name is rebuilt in the dialog,
     * in onActivityResult and in upload, so all of them must stay in step.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private File tempFile;
    private static String TAG = "PersonalInfoActivity";
    /**
     * Crop destination shared by both crop methods and read back in the PHOTO_REQUEST_CUT branch;
     * it is a fixed path, so each crop overwrites the last, and the file is deleted after every
     * crop result.
     */
    private Uri uritempFile = Uri.parse("file:///"
            + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
    /**
     * Dialog entries in the order the dialog's switch expects: index 0 is the gallery, index 1 the
     * camera.
     */
    private String[] items = new String[]{"从相册选择", "拍照"};

    /**
     * True while the avatar is being changed; kept as a field because the choice must survive
     * across several separate activity results before onActivityResult reads it to pick the crop
     * shape and upload type.
     */
    private boolean isHead;//设置头像标志
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView(R.layout.activity_personal);
        View bar = findViewById(R.id.personal_bar);
        ImageButton barBackBtu = (ImageButton) bar.findViewById(R.id.bar_back_btu);//返回按钮
        barBackBtu.setVisibility(View.VISIBLE);
        barBackBtu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView barTitle = (TextView) bar.findViewById(R.id.bar_title_text);
        barTitle.setText(getString(R.string.personal_infor));
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs init again on return from a child editing screen, so values those screens changed
        // in the shared user info are shown.
        init();
    }

    /**
     * Looks up the views, copies each profile field from MyApplication.getUserInfo() into them,
     * and attaches listeners; because it runs on every restart, fresh listener instances replace
     * the earlier ones each time.
     */
    private void init() {
        TextView personalName = (TextView) findViewById(R.id.personal_info_name);
        TextView personalCompany = (TextView) findViewById(R.id.personal_info_company);
        TextView personalDepartment = (TextView) findViewById(R.id.personal_info_department);
        TextView telephone = (TextView) findViewById(R.id.telephone_data);
        TextView hobbies = (TextView) findViewById(R.id.hobbies_data);
        TextView birthday = (TextView) findViewById(R.id.birthday_data);
        TextView email = (TextView) findViewById(R.id.email_data);
        loginName = (TextView) findViewById(R.id.login_user_name);

        //填充数据
        personalName.setText(MyApplication.getUserInfo().getUser_Name());
        personalCompany.setText(MyApplication.getUserInfo().getCompany_Short_Name());
        personalDepartment.setText(MyApplication.getUserInfo().getDepartment_Name());
        telephone.setText(MyApplication.getUserInfo().getMobile());
        hobbies.setText(MyApplication.getUserInfo().getInterest());
        email.setText(MyApplication.getUserInfo().getEmail());
        birthday.setText(MyApplication.getUserInfo().getBirthday());
        loginName.setText(MyApplication.getUserInfo().getAccount());

        changePersonalImageLayout = (RelativeLayout) findViewById(R.id.change_personal_image);
        headImage = (RoundedImageView) findViewById(R.id.personal_image);
        mainImage = (ImageView) findViewById(R.id.rank_image);

        telephoneLayout = (RelativeLayout) findViewById(R.id.telephone);
        hobbiesLayout = (RelativeLayout) findViewById(R.id.hobbies);
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthday);
        emailLayout = (RelativeLayout) findViewById(R.id.email);

        isPublic = (SwitchButton) findViewById(R.id.is_public_btn);


        changePersonalImageLayout.setOnClickListener(new ItemOnClickListener());
        telephoneLayout.setOnClickListener(new ItemOnClickListener());
        hobbiesLayout.setOnClickListener(new ItemOnClickListener());
        birthdayLayout.setOnClickListener(new ItemOnClickListener());
        emailLayout.setOnClickListener(new ItemOnClickListener());

        // The switch starts on only when Is_Public is exactly "0"; null or any other value, "1"
        // included, leaves it off.
        if(MyApplication.getUserInfo().getIs_Public()!=null&&MyApplication.getUserInfo().getIs_Public().equals("0")){
            isPublic.setSwitch(true);
        }else {
            isPublic.setSwitch(false);
        }
        //是否公开
        isPublic.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public boolean onSwitch(SwitchButton switchView, boolean isOn) {
                // Sends "1" when switched on and "0" when off; the local Is_Public value is not
                // changed here but later, in setUserInfor's success callback.
                if(isOn){
                    setUserInfor(MyApplication.getUserInfo().getUser_Id(), "1");
                }else {
                    setUserInfor(MyApplication.getUserInfo().getUser_Id(), "0");
                }
                return false;
            }
        });

        // With a stored path, the avatar is fetched through ImageManager after StringUtils.toSlash
        // converts the path; with a null or empty path a built-in image is used, where Sex "0"
        // picks the man image and null or any other value the woman image.
        if(MyApplication.getUserInfo().getHead_Img()!=null&&MyApplication.getUserInfo().getHead_Img().length()>0) {
            ImageManager.getSingleTon(this).getUserPic(0, StringUtils.toSlash(MyApplication.getUserInfo().getHead_Img()), new ImageManager.getBitmapCallback() {
                @Override
                public void bitmapGot(int positon, String url, Bitmap bitmap) {
                        headImage.setImageBitmap(bitmap);//设置头像
                }
            });
        }else {
            if(MyApplication.getUserInfo().getSex()!=null&&MyApplication.getUserInfo().getSex().equals("0")){
                headImage.setImageResource(R.mipmap.user_man84);
            }else {
                headImage.setImageResource(R.mipmap.user_woman84);
            }
        }

    }




    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Camera results carry no usable data, because the photo was written straight to
     * PHOTO_FILE_NAME through EXTRA_OUTPUT, so that file is cropped instead; gallery results pass
     * the returned content Uri; crop results are read back from uritempFile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // A null intent or a cancelled pick ends the flow here without starting a crop.
            if (data != null && resultCode != RESULT_CANCELED) {
                Uri uri = data.getData();
                if (isHead){
                    startPhotoZoom(uri);
                } else {
                    startPhotoZoomHome(uri);
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            // When storage is not mounted the camera had no file to write, so a finished capture
            // only shows a toast, while a cancelled capture deletes any file left at
            // PHOTO_FILE_NAME.
            if (hasSdcard() && resultCode != RESULT_CANCELED) {
                tempFile = new File(Environment.getExternalStorageDirectory(),
                        PHOTO_FILE_NAME);
                if (isHead){
                    startPhotoZoom(Uri.fromFile(tempFile));
                } else {
                    startPhotoZoomHome(Uri.fromFile(tempFile));
                }
            } else {
                if (resultCode!=RESULT_CANCELED){
                    Toast.makeText(PersonalInfoActivity.this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_SHORT).show();
                }else {
                    File tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                    tempFile.delete();
                }

            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (resultCode != RESULT_CANCELED) {
                try {
                    // decodeStream gives null when the file holds no decodable image, and then no
                    // upload starts.
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
                    if (bitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        if (isHead){
                            // Type "0" marks an avatar: after a successful upload, upload also
                            // stores the new server path in the user info, while type "1" only
                            // updates the image view.
                            upload(headImage, "0",bitmap);//类型设置为0
                            // 上传到服务器 获取新的图片地址

                        } else {
                            upload(mainImage, "1", bitmap);//类型设置为1
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
            // Deleted whether the crop was kept or cancelled, so the next crop never reads an old
            // result.
            File tempFile =  new File(uritempFile.getPath());
            tempFile.delete();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示选择头像展示框
     */
    private void showSelectPictureDialog(boolean head) {
        // The title follows the head flag, and both choices start an activity for result whose
        // answer returns to onActivityResult under the matching request code.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);// 创建对话框构建器
        // 设置参数
        builder.setTitle(head?"设置头像":"设置排行榜背景")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:

                                Intent intentFromGallery = new Intent(
                                        Intent.ACTION_PICK);
                                intentFromGallery.setType(IMAGE_UNSPECIFIED); // 设置文件类型
                                startActivityForResult(intentFromGallery,
                                        PHOTO_REQUEST_GALLERY);


                                break;
                            case 1:

                                Intent intentFromCapture = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // 判断存储卡是否可用，存储照片文件
                                if (hasSdcard()) {
                                    // The camera is told to save the full photo to PHOTO_FILE_NAME
                                    // only when storage is mounted; otherwise it starts without an
                                    // output file and the result branch shows the missing-card
                                    // toast.
                                    intentFromCapture.putExtra(

                                            MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(Environment

                                                    .getExternalStorageDirectory(),
                                                    PHOTO_FILE_NAME)));
                                }

                                startActivityForResult(intentFromCapture,
                                        PHOTO_REQUEST_CAMERA);
                                break;
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        // 生成并显示对话框
        builder.show();


    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */

    private boolean hasSdcard() {
        // Storage counts as usable only in the MEDIA_MOUNTED state; read-only mounts and every
        // other state give false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }

    /**
     * Avatar crop: a 1:1 region scaled to 84 by 84 pixels, written as JPEG to uritempFile, with
     * the result coming back as PHOTO_REQUEST_CUT.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);//设置宽高比
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 84);//设置缩放后大小
        intent.putExtra("outputY", 84);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("output", uritempFile);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Background crop: a 45:28 region scaled to 1080 by 672, which keeps the same ratio because
     * 1080 / 45 = 24 = 672 / 28.
     */
    public void startPhotoZoomHome(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 45);//设置宽高比
        intent.putExtra("aspectY", 28);
        intent.putExtra("outputX", 1080);//设置缩放后大小
        intent.putExtra("outputY", 672);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("output", uritempFile);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    //设置开关
    private String setUserInfor(final String userId,final String fieldValue){
        final String[] result = new String[1];
        final String token = MyApplication.getToken();
        String url = "http://sports-api.example:8090//api/UserInfo/ChaneUserInfo";
        Log.d(TAG, "url:" + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new BaseResponseListener(this) {
            @Override
            public void onSucceedResponse(String response) {
                Log.d(TAG, response.toString());
                Gson gson = new Gson();
                //使用Gson解析数据
                BaseResponse entity = gson.fromJson(response, new TypeToken<BaseResponse>() {
                }.getType());
                // Shows the server message whatever the result type is.
                Toast.makeText(PersonalInfoActivity.this,entity.getMessage(),Toast.LENGTH_SHORT).show();
                // On success the local Is_Public flips from its current value rather than being
                // set to fieldValue: "0" becomes "1", and null or any other value becomes "0".
                if("0".equals(MyApplication.getUserInfo().getIs_Public())){
                    MyApplication.getUserInfo().setIs_Public("1");
                }else {
                    MyApplication.getUserInfo().setIs_Public("0");
                }
                result[0] = entity.getResultType();
            }
        }, new BaseErrorListener(this)) {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> map = new HashMap<String, String>();
                map.put("UserId", userId);
                map.put("IsPublic", fieldValue);
                map.put("Token",token);
                Log.d(TAG, "map:{UserId=" + userId + ", IsPublic=" + fieldValue + "}");
                return map;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "setUserInfor");
        return result[0];
    }

    /**
     * Routes clicks by view id: each of the four text rows opens its own editing activity, and the
     * avatar row sets isHead before opening the picture chooser; any other id does nothing.
     */
    private class ItemOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()){
                case R.id.telephone:
                    intent.setClass(PersonalInfoActivity.this,ChangeTelephoneActivity.class);
                    startActivity(intent);
                    break;
                case R.id.hobbies:
                    intent.setClass(PersonalInfoActivity.this,ChangeHobbiesActivity.class);
                    startActivity(intent);
                    break;
                case R.id.birthday:
                    intent.setClass(PersonalInfoActivity.this,ChangeBirthdayActivity.class);
                    startActivity(intent);
                    break;
                case R.id.email:
                    intent.setClass(PersonalInfoActivity.this,ChangeEmailActivity.class);
                    startActivity(intent);
                    break;
                case R.id.change_personal_image:
                    isHead = true;
                    showSelectPictureDialog(true);
                    break;

            }
        }
    }

    /**
     * Writes the bitmap to a PNG file and posts it as the multipart field FiledData, with Token
     * and UserId in the query string; on a ResultType of "Success" the bitmap goes into imageView.
     * The progress dialog opened in onPreExecute is dismissed in onPostExecute, both on the UI
     * thread.
     */
    private void upload(final ImageView imageView,final  String imgType,final Bitmap bitmap){
        final String user_Id = MyApplication.getUserInfo().getUser_Id();
        final String upload_URL = "http://sports-api.example:8090//api/UserInfo/UploadHeadImg?Token="+ MyApplication.getToken()+"&UserId=" + user_Id;
        // Logs only the part before the '?', so the token and user id in the query are kept out of
        // the log.
        Log.e(TAG, "url" + upload_URL.split("\\?")[0]);
        new AsyncTask<Bitmap, Void, String>() {
            ProgressDialog progressDialog;
            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(PersonalInfoActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);// 点击对话框外部时不取消
                progressDialog.setMessage("上传图片中……");
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Bitmap... bitmaps) {
                String result = null;
                try {
                    //缓存目录不存在时创建
                    File fileDir = new File("/mnt/sdcard/android/cache");
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    //将Bitmap转化为本地文件
                    File file = new File(fileDir, "photo.png");
                    // PNG is lossless, so the quality value 50 has no effect; if compress returns
                    // false nothing is sent and result stays null.
                    if (bitmaps[0].compress(Bitmap.CompressFormat.PNG, 50, new FileOutputStream(file))) {
                        System.out.println("保存图片成功");
                        //将图片文件上传到服务器
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpPost httpPost = new HttpPost(upload_URL);

                        //构建MultipartEntity将头像用表单的形式提交给服务器Post中设置的Key为FiledData,服务器获取时就需要知道这个名字
                        MultipartEntity mult = new MultipartEntity();

                        //往里面添加文件流
                        mult.addPart("FiledData", new FileBody(file));

                        //最终是将MultipartEntity提交给服务器的
                        Log.d(TAG, mult.toString());
                        httpPost.setEntity(mult);
                        HttpResponse httpResponse = httpClient.execute(httpPost);
                        // Only a 200 response body is read; any other status leaves result null,
                        // and both branches delete the PNG and the camera file.
                        if (httpResponse.getStatusLine().getStatusCode() == 200) {
                            //获得返回的结果，一般为字符串
                            HttpEntity entity = httpResponse.getEntity();
                            //获取服务器返回的输入流
                            InputStream is = entity.getContent();
                            byte[] tempbytes = new byte[1024];
                            int byteread = 0;
                            StringBuffer stringBuffer = new StringBuffer();
                            //根据输入流构建字符串
                            while ((byteread = is.read(tempbytes)) != -1) {
                                String str = new String(tempbytes, 0, byteread, "utf-8");
                                stringBuffer.append(str);
                            }
                            System.out.println("stringBuffer = " + stringBuffer.toString().trim());
                            file.delete();
                            result = stringBuffer.toString().trim();
                            File tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                            tempFile.delete();
                        } else {
                            result = null;
                            file.delete();
                            File tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                            tempFile.delete();
                        }

                    }
                } catch (Exception e) {
                    // Any failure in writing, sending or reading is logged, and the method returns
                    // whatever result held at that point.
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                progressDialog.dismiss();
                Log.e(TAG, "result" + result);
                Gson gson = new Gson();
                //使用Gson解析数据
                BaseResponse<String> entity = gson.fromJson(result, new TypeToken<BaseResponse<String>>() {
                }.getType());
                if(entity!=null &&entity.getResultType().equals("Success")){
                    imageView.setImageBitmap(bitmap);
                    if(imgType.equals("0")) {//头像
                        // Only avatars store entity.getData() as Head_Img, which init later uses
                        // to load the picture.
                        MyApplication.getUserInfo().setHead_Img(entity.getData());
                    }
                    Toast.makeText(PersonalInfoActivity.this,entity.getMessage(),Toast.LENGTH_SHORT).show();
                }else if (entity != null) {
                    Toast.makeText(PersonalInfoActivity.this,entity.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(bitmap);
    }
}
