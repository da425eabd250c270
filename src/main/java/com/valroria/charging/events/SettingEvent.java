package com.valroria.charging.events;

/**
 * EventBus message from TTS to the settings screens: action 4 carries the supported languages as
 * "cn:true,us:false".
 */
public class SettingEvent {

    private int action;
    private String content;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
