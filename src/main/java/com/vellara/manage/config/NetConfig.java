/*
 * Holds server endpoint paths as string constants. The three login entries are full addresses,
 * built by putting MyHttps.mainServerUrl in front of their path. The rest are paths only, and
 * callers join them to a base address themselves.
 */
package com.vellara.manage.config;

import com.vellara.manage.Myhttp.MyHttps;

/**
 * 网络请求常量类
 * 
 * 
 */
public class NetConfig {

	/**
	 * The prefix is read once, when this class is initialised, so a change to mainServerUrl after
	 * that does not reach these three URLs.
	 */
	public static final String LOGIN_URL = MyHttps.mainServerUrl
			+ "/x3.0/api/x6/login.do";// 用户登录
	public static final String LOGIN_GET_YZMC_IMG = MyHttps.mainServerUrl
			+ "/x3.0/api/x6/refshLoginErorYzm.do";// 获取验证码
	public static final String LOGIN_CHECK_SAFE_YZM = MyHttps.mainServerUrl
			+ "/x3.0/api/x6/checkSafeLoginYzm.do";// 根据Session校验验证码是否正确

	/**
	 * Unlike the login URLs, these paths start at "/api" with no "/x3.0" segment in front.
	 */
	public static final String GET_USERLIST = "/api/app/loadUserList.do";// 获取所有
	public static final String GET_USER_INFO_URL = "/api/app/getUserInfoHaveGf.do";// 获取用户信息包括工分
	public static final String UPLOAD_USER_HEADER = "/api/app/uploadUserPic.do";// 上传用户头像
	public static final String SAVE_UPLOAD_USER_HEADER = "/api/app/saveUserPic.do";// 保存上传用户头像
	public static final String LOGIN_OUT_SYSTEM_URL = "/api/x6/logout.do";// 退出系统
	public static final String SELECTED_RECEIVED_JOB_URL = "/api/app/loadGwxxList.do";// 岗位信息
	public static final String UPDATEHXFLAG = "/api/app/updateHxFlag.do";// 更新环信id
	public static final String WORKCIRCLE_MODE_URL = "/api/app/getMsgList.do";// 拉取工作圈数据
	public static final String LIKE_OR_NOT_URL = "/api/app/changeAgreeStatus.do";// 喜欢or取消喜欢
	public static final String CARE_OR_NOT_URL = "/api/app/changeGzStatus.do";// 关注or取消关注
	public static final String FAVORITE_OR_NOT_URL = "/api/app/changeScStatus.do";// 收藏or取消收藏
	public static final String GET_PERSON_MSGS = "/api/app/gePersonMsgList.do";// 个人中心相关信息
}
