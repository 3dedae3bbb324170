package cn.ac.bravilia.tiwtesports.util.Http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app, made on the application context so that no activity is
 * kept alive by it.
 */
public class VolleySingleton {
	private static VolleySingleton instance;
	private RequestQueue requestQueue;

	private VolleySingleton(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized VolleySingleton getInstance(Context context) {
		if (instance == null) {
			instance = new VolleySingleton(context);
		}
		return instance;
	}

	/**
	 * Queues the request under the given tag.
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(tag);
		requestQueue.add(req);
	}
}
