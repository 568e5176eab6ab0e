/*
 * Action strings that link the push receiver to its in-app listeners.
 */
package com.galsalia.android.entity;

public class GBPMAction {
    public static String action = "com.gbom.android.Action.Start";
    public static String MESSAGE_RECEIVER = "com.gbom.android.Action.MESSAGE_RECEIVER";
}
