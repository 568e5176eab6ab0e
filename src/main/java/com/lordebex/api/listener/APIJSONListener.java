/*
 * Callback base for requests whose reply is parsed into a BaseResult subtype T and handed to
 * onComplete.
 */
package com.lordebex.api.listener;

import com.lordebex.api.resp.BaseResult;

public abstract class APIJSONListener<T extends BaseResult> implements APIListener {


    public abstract void onFail(Exception e);

    public abstract void onStart();

    public abstract void onComplete(T t);

}
