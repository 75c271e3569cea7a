/*
 * Sends the login request and routes each server outcome. A verification-code reply opens a dialog
 * that calls startLogin again. A lock state goes to the listener as needUnlocked, and several
 * accounts go to it as hasMoreAccount. A normal login hands off to GetUserDataThread. Every
 * overload ends in the nine-argument startLogin, with empty strings for absent codes.
 * isUpdateCache switches from an interactive login that shows messages to a silent refresh.
 * loginOutMethods resets the session and push state.
 */
package com.vellara.manage.thread;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.activity.MainActivity;
import com.vellara.manage.activity.login.CheckSafeSmsYzmDialog;
import com.vellara.manage.activity.login.CheckYzmDialog;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.activity.main.notifications.jpush.JpushUtils;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.config.NetConfig;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.intf.YzmCallBack;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.MyAcacheTools;
import com.vellara.manage.util.MySPTools;
import com.vellara.manage.util.MyUtils;
import com.work.utils.TS;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 登陆处理
 */
public class DoLoginUtils {

	/**
	 * Plain login: no codes, isThird "0", and not a cache refresh.
	 */
	public static void startLogin(String account, String pwd, Activity mActivity, final OnDoSomeListener listener) {
		startLogin(account, pwd, "", "", "0", mActivity, false, listener);
	}

	public static void startLogin(String account, String pwd, String isThird, Activity mActivity, final OnDoSomeListener listener) {
		startLogin(account, pwd, "", "", isThird, mActivity, false, listener);
	}

	public static void startLogin(String account, String pwd, String isThird, Activity mActivity, final boolean isUpdateCache, final OnDoSomeListener listener) {
		startLogin(account, pwd, "", "", isThird, mActivity, isUpdateCache, listener);
	}

	/**
	 * Passes an empty gsdm, so the full method reads the stored one for this phone.
	 */
	public static void startLogin(String phone, String pwd, String yzm, final String safeYzm, String isThird, final Activity mActivity, final boolean isUpdateCache, final OnDoSomeListener listener) {
		startLogin(phone, pwd, "", yzm, safeYzm, isThird, mActivity, isUpdateCache, listener);
	}


	public static void startLogin(final String phone, final String pwd, String gsdm, final String yzm, String safeYzm, String isThird, final Activity mActivity, final boolean isUpdateCache, final OnDoSomeListener listener) {

		// Example: safeYzm "" becomes MySPTools.getSafeCode(mActivity, phone). If that is also
		// empty, the safeyzm parameter is left out below. gsdm falls back the same way through
		// MyAcacheTools.
		if (MTextUtils.INSTANCE.isEmpty(safeYzm)) {
			safeYzm = MySPTools.getSafeCode(mActivity, phone);
		}

		if (MTextUtils.INSTANCE.isEmpty(gsdm)) {
			gsdm = MyAcacheTools.getGsdm(mActivity, phone);
		}

		RequestParams params = new RequestParams(NetConfig.LOGIN_URL);
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("pwd", pwd);
		params.addQueryStringParameter("czxtType", "Android");
		params.addQueryStringParameter("appVer", MyUtils.getAppVersionName(mActivity));

		if (!MTextUtils.INSTANCE.isEmpty(safeYzm)) {
			params.addQueryStringParameter("safeyzm", safeYzm);
		}

		if (!MTextUtils.INSTANCE.isEmpty(yzm)) {
			params.addQueryStringParameter("erroryzm", yzm);
		}

		if (!MTextUtils.INSTANCE.isEmpty(gsdm)) {
			params.addQueryStringParameter("gsdm", gsdm);
		}
		params.addQueryStringParameter("clientType", "app");
		params.addQueryStringParameter("isThird", isThird);

		// A separate final copy is needed because safeYzm is reassigned above and the inner
		// classes below capture it.
		final String finalSafeYzm = safeYzm;
		MyHttpsUtils.INSTANCE.exeRequest(mActivity, params, new OnRequestListener() {

			@Override
			public void onFailed(HttpException error, String msg) {
				super.onFailed(error, msg);

				// With isUpdateCache true this calls loginOutMethods with isExit true. That resets
				// the app flags and push and finishes MainActivity, but it keeps the stored
				// password and cache and does not open LoginActivity.
				if (!isUpdateCache) {
					new MyAlertDialog(mActivity).show("提示", msg);
				} else {
					loginOutMethods(mActivity, isUpdateCache);
				}
				if (listener != null) {
					listener.onFailed();
				}
			}

			@Override
			public void onSuccess(JSONObject result, boolean is) {
				// Only the flagged result is inspected here. "mustyzm" and "yzmerror" open the
				// image-code dialog, "mustsafeYzm" opens the SMS dialog, and any other message is
				// ignored.
				if (is) {
					String msg = result.optString("message");
					if (msg.equals("mustyzm") || msg.equals("yzmerror")) {

						if (msg.equals("yzmerror")) {
							TS.showMsg(mActivity, "验证码错误，请重新输入！");
						}

						// Loading is turned off while the user types the code. The retry turns it
						// back on.
						listener.onLoadding(false);
						CheckYzmDialog dialog = new CheckYzmDialog(mActivity);
						dialog.setDatas(phone, result.optString("image"), new YzmCallBack() {
							@Override
							public void reLogin(String... strings) {
								// The retry sends the typed code as yzm, keeps finalSafeYzm and
								// forces isThird to "0". It calls the overload that passes an
								// empty gsdm, so gsdm is looked up again.
								startLogin(phone, pwd, strings[0], finalSafeYzm, "0", mActivity, isUpdateCache, listener);
								listener.onLoadding(true);
							}
						}, listener);
						// Posted through runOnUiThread, so the dialog is shown on the UI thread
						// whatever thread runs this callback.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.show();
							}
						});


					} else if (msg.equals("mustsafeYzm")) {
						//需要安全验证
						listener.onLoadding(false);
						CheckSafeSmsYzmDialog dialog = new CheckSafeSmsYzmDialog(mActivity);
						dialog.setDatas(phone, result.optString("image"), new YzmCallBack() {
							@Override
							public void reLogin(String... strings) {
								// The typed SMS code becomes safeYzm, and the image code yzm is
								// cleared.
								startLogin(phone, pwd, "", strings[0], "0", mActivity, isUpdateCache, listener);
								listener.onLoadding(true);
							}
						}, listener);
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.show();
							}
						});
					}

				}

			}

			@Override
			public void onSuccess(String result) {
				try {
					final JSONObject data = new JSONObject(result);
					// An error reply is handled only for interactive logins. Inside MainActivity
					// it logs out fully on the UI thread; elsewhere it shows the server message.
					// With isUpdateCache true, an error reply triggers nothing here.
					if (JsonUtil.isError(data)) {
						if (!isUpdateCache) {
							if (listener != null) {
								listener.onFailed();
							}
							if (mActivity instanceof MainActivity) {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										loginOutMethods(mActivity, isUpdateCache);
									}
								});
							} else {
								new MyAlertDialog(mActivity).show("提示", JsonUtil.getMessage(data));
							}
							return;
						}

					} else {

						//0 正常登录  1 锁机 2：锁条码
						if (data.optInt("lockType") == 0) {
							// Phone, password and isThird are passed on to the user-data load.
							// lockType values other than 0, 1 or 2 do nothing.
							GetUserDataThread thread = new GetUserDataThread(mActivity, data, listener, isUpdateCache);
							thread.execute(phone, pwd, isThird);
						} else if (data.optInt("lockType") == 1) {

							//锁机
							if (listener != null) {
								// The device lock passes empty strings. Only the barcode lock sends
								// the id, gsdm and tokenid from the response.
								listener.needUnlocked("", "", "");
							}

						} else if (data.optInt("lockType") == 2) {
							//锁条码
							JSONObject vo = data.optJSONObject("VO");
							if (listener != null) {
								// id and gsdm come from the nested VO object, while tokenid comes
								// from the top level of the reply.
								listener.needUnlocked(vo.optString("id"), vo.optString("gsdm"), data.optString("tokenid"));
							}

						}
					}
				} catch (JSONException e) {
					// Invalid JSON is only logged, and the listener is not told.
					Log.i("0", "转化为json出错!");
				}
			}

			@Override
			public boolean getIsShowDefaultDialog() {
				// The default dialog is turned off because this listener shows its own messages.
				return false;
			}

			@Override
			public int showWhatErrorDialog() {
				return 4;
			}

			@Override
			public void onMultipleZt(JSONObject result) {
				// An interactive login gets the ztList entries as maps so the user can choose one.
				// A cache refresh treats several accounts as a failure.
				if (!isUpdateCache && listener != null) {
					List<Map<String, Object>> dataList = JsonUtil.jsonArrayToMapList(result.optJSONArray("ztList"));
					listener.hasMoreAccount(dataList);
				} else {
					if (listener != null) {
						listener.onFailed();
					}
				}

			}

			@Override
			public boolean isNeedOriginDatas() {
				return true;
			}
		});
	}

	public static void loginOutMethods(Context context) {
		loginOutMethods(context, false);
	}

	/**
	 * isExit false clears the stored login, the cache and the password, and opens LoginActivity
	 * unless an instance already exists. Both modes clear the app login flags and system params,
	 * empty the JPush alias and stop push. If MainActivity exists, they stop its services and
	 * finish it.
	 */
	public static void loginOutMethods(Context context, boolean isExit) {
		if (!isExit) {
			MySPTools.logOut(context);
			MyAcacheTools.clearData(context);
			MySPTools.setUserPwd(context, "");
		}

		YxApp.Companion.getAppInstance().setIsxhLogin(false);
		YxApp.Companion.getAppInstance().setCurrentIsLogin(false);
		YxApp.Companion.getAppInstance().setCurrentIsCanReceive(false);
		YxApp.appInstance.getSystemParams().clear();
		JpushUtils.setJpushAlias("");
		JpushUtils.clearAllNotifications(context); //取消推送的通知，但并没有停止推送
		JPushInterface.stopPush(context); //停止推送
		if (LoginActivity.Companion.getInstance() == null && !isExit) {
			EnterIntentUtils.startEnterActivity(context, LoginActivity.class);
		}
		if (MainActivity.Companion.getInstance() != null) {
			MainActivity.Companion.getInstance().stopAllService();
			MainActivity.Companion.getInstance().finish();
		}
	}

}
