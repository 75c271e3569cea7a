/*
 * Background task that loads a list keyed by the URL of its first TypeCache argument. It reads
 * ACache first. On a miss it requests the URL and caches the reply for twelve hours. Either way,
 * the "List" array is converted to maps and passed to the listener on the UI thread. The task's
 * Boolean result is always null, so data arrives only through the listener.
 */
package com.vellara.manage.thread;

import android.app.Activity;
import android.os.AsyncTask;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.util.ACache;
import com.vellara.manage.util.JsonUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 初始化信息
 */
public class GetCacheDataThread extends AsyncTask<TypeCache, Void, Boolean> {

	private Activity activity;
	private OnGetCacheSuccessListener listener;

	public interface OnGetCacheSuccessListener {
		void onSuccess(List<Map<String, Object>> dataLists);
	}

	public GetCacheDataThread(Activity activity, OnGetCacheSuccessListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(TypeCache... strings) {

		// With no argument nothing happens, and the listener is never called.
		if (strings.length != 0) {
			ACache aCache = ACache.get(activity);
			JSONObject jobj = aCache.getAsJSONObject(strings[0].getUrl());
			if (jobj != null) {
				doSuccess(jobj);
			} else {
				RequestParams params = MyHttps.getRequestParams(strings[0].getUrl());
				MyHttpsUtils.INSTANCE.exeRequest(activity, params, new OnRequestListener() {
					@Override
					public void onSuccess(JSONObject result) {
						super.onSuccess(result);
						//半天过期
						aCache.put(strings[0].getUrl(), result, 60 * 60 * 12);
						doSuccess(result);
					}

					@Override
					public boolean getIsShowDefaultDialog() {
						return false;
					}
				});
			}
		}
		return null;
	}

	private void doSuccess(final JSONObject result) {
		// The conversion runs on the calling thread; only the listener call is posted to the UI
		// thread.
		List<Map<String, Object>> dataLists = JsonUtil.jsonArrayToMapList(result.optJSONArray("List"));

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onSuccess(dataLists);
						}

					}
				});
			}
		});

	}
}
