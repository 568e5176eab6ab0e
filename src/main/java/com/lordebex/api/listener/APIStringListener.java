/*
 * Callback base for requests whose reply reaches onComplete as the raw JSON string.
 */
package com.lordebex.api.listener;

public abstract class APIStringListener implements APIListener {

    public abstract void onComplete(String json);

    public abstract void onFail(Exception e);

    public abstract void onStart();

}
