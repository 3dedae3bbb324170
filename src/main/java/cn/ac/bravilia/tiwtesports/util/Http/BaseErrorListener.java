/*
 * Volley error callback that logs the failure and then releases whatever loading UI it was given:
 * a progress dialog, a pull-to-refresh list or a CommonDialog. Each constructor fills a different
 * subset of these fields and leaves the rest null. onErrorResponse checks each one for null before
 * touching it, so one class serves screens with any of these combinations.
 */
package cn.ac.bravilia.tiwtesports.util.Http;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import cn.ac.bravilia.tiwtesports.util.view.CommonDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BaseErrorListener implements Response.ErrorListener {

	private Context context;
	private ProgressDialog progress;
	private static String TAG = "BaseErrorListener";
	private PullToRefreshListView listView;
	private CommonDialog commonDialog;
	public BaseErrorListener(Context c){
		context=c;
	}
	public BaseErrorListener(ProgressDialog progress, Context c) {
		this.progress = progress;
		this.context = c;
	}

	public BaseErrorListener(Context c, PullToRefreshListView lv) {
		this.context = c;
		this.listView = lv;
	}

	public BaseErrorListener(Context c, CommonDialog commonDialog) {
		this.context = c;
		this.commonDialog = commonDialog;

	}

	public BaseErrorListener(Context c, ProgressDialog progress, PullToRefreshListView listView) {
		this.context = c;
		this.progress = progress;
		this.listView = listView;
	}
	public BaseErrorListener(Context c, CommonDialog commonDialog, ProgressDialog progress) {
		this.context = c;
		this.commonDialog = commonDialog;
		this.progress = progress;

	}
	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e(TAG,error.toString());
		// The dialog is dismissed only while showing; one already closed elsewhere is left alone.
		if (null != progress && progress.isShowing()) {
			progress.dismiss();
		}
		if (null != listView) {
			listView.onRefreshComplete();
		}
		// There is no showing check here; CommonDialog.dismiss acts on the dialog that its
		// showDialog created.
		if(null != commonDialog){
			commonDialog.dismiss();
		}

	}

}
