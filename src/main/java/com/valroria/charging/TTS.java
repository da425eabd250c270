/*
 * Wraps an Android TextToSpeech engine. Setup finishes asynchronously in onInit. On success it
 * sets the pitch and rate, checks whether US English and Simplified Chinese are usable, and posts
 * a SettingEvent reporting both. On failure it shows a toast. isSupportCN() returns false until
 * onInit has succeeded. startAuto then speaks text, replacing anything still queued.
 */
package com.valroria.charging;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.valroria.charging.events.SettingEvent;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class TTS {

    private TextToSpeech textToSpeech;

    private boolean isSupportCN = false;
    private boolean isSupportUS = false;

    private Context context;

    public TTS(Context context) {
        this.context = context;
        initTTS();
    }

    private void initTTS(){

        textToSpeech = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // 只是一次性的设置
                    textToSpeech.setPitch(1f); // 1.0是常规
                    textToSpeech.setSpeechRate(1f);
                    //判断是否支持这些语言
                    int usResult = textToSpeech.setLanguage(Locale.US);
                    int cnResult = textToSpeech.setLanguage(Locale.SIMPLIFIED_CHINESE);
                    // A language counts as supported unless the result is missing data or not
                    // supported; every other result counts as usable.
                    isSupportUS = !(usResult == TextToSpeech.LANG_MISSING_DATA || usResult == TextToSpeech.LANG_NOT_SUPPORTED);
                    isSupportCN = !(cnResult == TextToSpeech.LANG_MISSING_DATA || cnResult == TextToSpeech.LANG_NOT_SUPPORTED);
                    Log.i("zhh_tts", "US支持否？--》" + isSupportUS
                            + "\n" + "zh-CN支持否》--》" + isSupportCN);
                    SettingEvent settingEvent = new SettingEvent();
                    // TTS initialized
                    settingEvent.setAction(Actions.VOICE_LANG_SUPPORT);
                    // The content looks like "cn:true,us:false".
                    settingEvent.setContent("cn:"+isSupportCN+","+"us:"+isSupportUS);
                    EventBus.getDefault().post(
                            settingEvent
                    );
                } else {
                    Toast.makeText(context.getApplicationContext(), context.getString(R.string.t13), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void startAuto(String content) {
        textToSpeech.setPitch(1f);
        textToSpeech.setSpeechRate(0.75f);
        // Pitch and rate are set again on each call. QUEUE_FLUSH stops the current speech and
        // drops queued speech before this text is spoken.
        textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, null);
    }

    public boolean isSupportCN() {
        return isSupportCN;
    }
}
