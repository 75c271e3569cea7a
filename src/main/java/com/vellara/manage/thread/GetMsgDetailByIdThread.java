/*
 * Fetches the details for one message id from /api/tx/getTxDetailByMsgid.do. It converts the
 * reply's "List" array to maps and passes them to the listener on the UI thread. With no argument,
 * no request is sent. A failed request never reaches the listener, because only onSuccess is
 * overridden. The Boolean result is always null.
 */
package com.vellara.manage.thread;

import android.app.Activity;
import android.os.AsyncTask;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.activity.main.notifications.jpush.utils.Logger;
import com.vellara.manage.util.JsonUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 获取消息详情,设置已读
 */
public class GetMsgDetailByIdThread extends AsyncTask<String, Void, Boolean> {

	private Activity activity;
	private OnLoadSuccessListener listener;

	public interface OnLoadSuccessListener {
		void onSuccess(List<Map<String, Object>> dataLists);
	}

	public GetMsgDetailByIdThread(Activity activity, OnLoadSuccessListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... strings) {

		if (strings.length != 0) {
			RequestParams params = MyHttps.getRequestParams("/api/tx/getTxDetailByMsgid.do");
			//msgid
			params.addQueryStringParameter("msgid", strings[0]);
			MyHttpsUtils.INSTANCE.exeRequest(activity, params, new OnRequestListener() {
				@Override
				public void onSuccess(JSONObject result) {
					super.onSuccess(result);
					Logger.e("SetMsgReadThread", "设置已读成功");

					// Converted on the request-callback thread before the UI post, so the listener
					// receives a ready list.
					final List<Map<String, Object>> dataLists = JsonUtil.jsonArrayToMapList(result.optJSONArray("List"));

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

				@Override
				public boolean getIsShowDefaultDialog() {
					return false;
				}
			});

		}

		return null;
	}
}
