/*
 * Integer codes that tell a registration-token event apart from a push-message event.
 */
package com.galsalia.android.entity;

public class ReceiveAction {

    /**
     * 接收到token
     */
    public static final int ACTION_REGIST = 0X01;

    /**
     * 接收到推送消息
     */
    public static final int ACTION_MESSAGE = 0X02;
}
