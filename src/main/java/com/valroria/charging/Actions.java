/*
 * Integer action codes carried by Event objects on EventBus; the charging service posts the
 * charging, uncharging and heartbeat codes.
 */
package com.valroria.charging;

/**
 * 动作常量
 */
public class Actions {

    public static final int ACTION_CHARGING = 1;
    public static final int ACTION_UNCHARGING = 2;
    public static final int ACTION_SERVICE_HEARTBIT = 3;
    public static final int VOICE_LANG_SUPPORT = 4;
    public static final int ALIPAY_SUCCESS = 5;
    public static final int ALIPAY_CANCEL = 6;
}
