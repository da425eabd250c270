package com.valroria.charging;

/**
 * EventBus message from ChargingService to the main screens; the action is one of Actions' codes 1 to 3.
 */
public class Event {

    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
