/*
 * Volley success callback that reads the server's JSON envelope and routes on its result type
 * before any screen-specific handling. The body is parsed into BaseResponse. "Success" passes the
 * unchanged string to the subclass, "ServerError" logs the user out and opens LoginActivity, and
 * anything else shows the server message and releases the loading UI. The constructors decide
 * which of the progress dialog, refresh list and CommonDialog are set; unset ones stay null and
 * are skipped.
 */
package cn.ac.bravilia.tiwtesports.util.Http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.activity.LoginActivity;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.util.view.CommonDialog;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;

public abstract class BaseResponseListener implements Response.Listener<String> {

	private Context context;

	private ProgressDialog progressDialog;

	private PullToRefreshListView pullToRefreshListView;

	private CommonDialog commonDialog;

	private static String  TAG = "BaseResponseListener";

    public BaseResponseListener(Context c){
        this.context=c;
    }

	public BaseResponseListener(Context context, ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
	}

	public BaseResponseListener(Context context, PullToRefreshListView pullToRefreshListView) {
        this.context = context;
		this.pullToRefreshListView = pullToRefreshListView;
	}

	public BaseResponseListener(Context context, CommonDialog commonDialog) {
        this.context = context;
		this.commonDialog = commonDialog;

	}

	public BaseResponseListener(Context context, ProgressDialog progressDialog, PullToRefreshListView pullToRefreshListView) {
        this.context = context;
		this.progressDialog = progressDialog;
		this.pullToRefreshListView = pullToRefreshListView;
	}

	/**
	 * Receives the full raw response string rather than the parsed envelope, so subclasses parse
	 * their own typed payload from it.
	 */
	public abstract void onSucceedResponse(String response);
	
	
	@Override
	public void onResponse(String response) {
		Gson gson = new Gson();
		Type type = new TypeToken<BaseResponse>() {}.getType();
		Log.d(TAG, response);
		BaseResponse baseResponse = gson.fromJson(response, type);
		// The null check comes first, so a body without a result type falls through to the final
		// else branch instead of throwing.
		if (baseResponse.getResultType()!=null && baseResponse.getResultType().equals("Success")) {
			onSucceedResponse(response);
		} else if(baseResponse.getResultType()!=null && baseResponse.getResultType().equals("ServerError")){
			Toast.makeText(context, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            // Wipes the "tks" preferences but keeps the stored username and password. Both are
            // read before clear() and written back afterwards, so every other saved key is dropped
            // while the credentials survive.
            SharedPreferences sharedPreferences = context.getSharedPreferences("tks", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
			String username = sharedPreferences.getString("username","");
			String psw = sharedPreferences.getString("password","");
            editor.clear();
            editor.commit();
            editor.putString("password", psw);
            editor.putString("username", username);
            editor.commit();
            // Push delivery is stopped for the logged-out session before the login screen is
            // brought up.
            JPushInterface.stopPush(context.getApplicationContext());
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
		}else{
			Toast.makeText(context, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
			
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			if (null != pullToRefreshListView) {
				pullToRefreshListView.onRefreshComplete();
			}
			if(null != commonDialog){
				commonDialog.dismiss();
			}
		}
	}
}
