/*
 * Edits the user's birthday. The field shows the stored birthday, or a "1970/01/01" hint when
 * there is none. Tapping it opens a DatePickerDialog preset to today and writes the chosen date
 * back as year/month/day. Save rejects an empty field and otherwise posts the value with the user
 * id and token. On success the server's message is toasted, the in-memory UserInfo birthday is
 * updated and the screen closes. Cancel closes without sending.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChangeBirthdayActivity extends ExitReceiverActivity {

    private static String TAG = ChangeBirthdayActivity.class.getSimpleName();

    private TextView changeEdit;
    private String newData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_birthday);
        changeEdit = (TextView) findViewById(R.id.new_data);
        // Null and empty both fall back to the hint, so the field text is only ever a real stored
        // value.
        if (MyApplication.getUserInfo().getBirthday() != null && MyApplication.getUserInfo().getBirthday().length() > 0) {
            changeEdit.setText(MyApplication.getUserInfo().getBirthday());
        } else {
            changeEdit.setHint("1970/01/01");
        }
        View barView = findViewById(R.id.change__bar);
        TextView cancel = (TextView) barView.findViewById(R.id.bar_cancle_text);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeBirthdayActivity.this.finish();
            }
        });
        TextView save = (TextView) barView.findViewById(R.id.bar_save_text);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a field holding only spaces counts as empty and triggers the
                // toast instead of a request.
                newData = changeEdit.getText().toString().trim();
                if (newData == null || newData.length() <= 0) {
                    Toast.makeText(ChangeBirthdayActivity.this, "请输入您的出生日期！", Toast.LENGTH_SHORT).show();
                } else {
                    setPersonalInfor(MyApplication.getUserInfo().getUser_Id(), newData);
                }
            }
        });
        changeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today's date is split into year, month and day strings only to preset the
                // picker; each is parsed back to an int below.
                Date date = new Date();
                date.setTime(System.currentTimeMillis());
                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
                String year = yearFormat.format(date);
                String month = monthFormat.format(date);
                String day = dayFormat.format(date);
                DatePickerDialog datePickerDialog = null;    //实例化时选择显示时间
                // DatePickerDialog 的月份从 0 开始
                datePickerDialog = new DatePickerDialog(ChangeBirthdayActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                        // The picker month is zero-based, so +1 restores the calendar month. Parts
                        // are not zero-padded: choosing 1990, month index 0, day 5 gives
                        // "1990/1/5".
                        changeEdit.setText(String.format("%d/%d/%d", selectedYear, selectedMonth + 1, selectedDay));
                        Date date = new Date();
                        date.setYear(selectedYear);
                        date.setMonth(selectedMonth);
                        date.setDate(selectedDay);
                    }
                }, Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
                datePickerDialog.show();

            }
        });
        TextView barTitle = (TextView) barView.findViewById(R.id.bar_title_text);
        barTitle.setText(getString(R.string.personal_infor));
        TextView changeText = (TextView) findViewById(R.id.change_text);
        changeText.setText(getString(R.string.birthday));
    }

    //发送用户个人信息
    private void setPersonalInfor(final String userId, final String fieldValue) {
        // The token is read once here and captured, so the body carries the token current when
        // save was pressed.
        final String token = MyApplication.getToken();
        Log.d(TAG, "url:" + "http://sports.example:8090//api/UserInfo/ChaneUserInfo");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://sports.example:8090//api/UserInfo/ChaneUserInfo",
                new BaseResponseListener(this) {
                    @Override
                    public void onSucceedResponse(String result) {
                        Log.d(TAG, result.toString());
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseResponse>() {
                        }.getType();
                        BaseResponse baseResponse = gson.fromJson(result, type);
                        // The server's own message text is shown as returned, then the local
                        // birthday is set to the value just sent.
                        Toast.makeText(ChangeBirthdayActivity.this, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        MyApplication.getUserInfo().setBirthday(fieldValue);
                        ChangeBirthdayActivity.this.finish();
                    }
                },
                new BaseErrorListener(this)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("UserId", userId);
                params.put("Birthday", fieldValue);
                params.put("Token", token);
                Log.d(TAG, "map:" + params.toString());
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "setPersonalInfor");

    }

}
