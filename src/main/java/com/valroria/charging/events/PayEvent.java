package com.valroria.charging.events;

/**
 * EventBus message from AliPay to the ring store: action 5 is a paid order, 6 a cancelled one.
 */
public class PayEvent {

    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
