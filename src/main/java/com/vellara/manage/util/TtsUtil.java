/*
 * Wraps one TextToSpeech engine set to Chinese; init must run before speak, which otherwise has no
 * engine to call.
 */
package com.vellara.manage.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.Locale;

// 语音朗读工具
public class TtsUtil {

	private TextToSpeech tts = null;
	private Context mContext;

	public void init(Context context) {
		// Re-initializing shuts down the previous engine first, and the engine is built on the
		// application context rather than the one passed in.
		if (tts != null) {
			tts.shutdown();
		}
		mContext = context.getApplicationContext();
		tts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					int result = tts.setLanguage(Locale.CHINA);
					if (result != TextToSpeech.LANG_AVAILABLE && result != TextToSpeech.LANG_COUNTRY_AVAILABLE) {
						Toast.makeText(mContext, "当前手机不支持中文，请到 设置\\语言和输入法 内添加中文支持！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	public void speak(String str) {
		tts.setPitch(1.0f);//语调
		tts.setSpeechRate(1.0f);//语速
		// QUEUE_FLUSH drops anything still being spoken or queued.
		tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
	}

}
