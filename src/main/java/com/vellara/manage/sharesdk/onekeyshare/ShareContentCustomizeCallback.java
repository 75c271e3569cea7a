package com.vellara.manage.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 自定义分享的回调 详解：不同的平台要分享不同的内容
 */
public interface ShareContentCustomizeCallback {
	/**
	 * 这里写上你不同平台的分享内容
	 *
	 * @param platform
	 *            要被分享的平台
	 * @param paramsToShare
	 *            分享内容的实体类
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
