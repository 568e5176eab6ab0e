/*
 * Serializable holder for the channel id and registration id that PushMessageReceiver takes from
 * the push service's response and sends as an Intent extra.
 */
package com.galsalia.android.entity;

import java.io.Serializable;

public class ReceiveResult implements Serializable{
    private String channel;
    private String regId;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }
}
