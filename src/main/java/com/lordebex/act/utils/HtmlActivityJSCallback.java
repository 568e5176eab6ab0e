package com.lordebex.act.utils;

/**
 * Html活动JS调用本地Java回调
 */
public class HtmlActivityJSCallback {
}
