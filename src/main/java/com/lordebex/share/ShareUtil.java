/*
 * Starts a share through the ShareSDK one-key share dialog and reports the outcome as a brief
 * notification. showShare first registers WechatMoments settings whose BypassApproval depends on
 * with_link. It then fills a new OnekeyShare from the ShareObj with title, text, image, URL and
 * site. It attaches oneKeyShareCallback and a ShareContentCustomizeDemo that adjusts content per
 * platform. The callback's notifications read the context field that showShare sets, so they use
 * the context from the latest call.
 */
package com.lordebex.share;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.StringUtil;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.ViewUtils.NotificationHelper;
import com.lordebex.IO.Tags;
import com.lordebex.android.R;
import com.lordebex.api.entity.ShareObj;

import java.util.HashMap;

public class ShareUtil {

    private Context context;


    /**
     * A new instance replaces this on every showShare call; the callbacks only check it for null
     * before logging.
     */
    public OnekeyShare oneKeyShare;

    /**
     * Error, completion and cancel all end the same way: a notification under the fixed id 1001,
     * removed 2000 ms later.
     */
    private PlatformActionListener oneKeyShareCallback = new PlatformActionListener() {

        private final int notificationId = 1001;
        private final int autoCancelNotificationTime = 2000;

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            if (oneKeyShare != null) {
                LogCat.d(Tags.SHARE, "-----SHARE ON ERROR-----throwable：" + throwable.toString());
            }
            showNotification("");
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            if (oneKeyShare != null) {
                LogCat.d(Tags.SHARE, "----SHARE ON COMPLETE------");
            }
            showNotification("");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (oneKeyShare != null) {
                LogCat.d(Tags.SHARE, "------SHARE ON CANCEL-------");
            }
            showNotification("");
        }

        // Reads the outer context field, which showShare sets before it attaches this callback.
        private void showNotification(String msg) {
            NotificationHelper.show(context, R.drawable.icon,
                    "", msg, new Intent(), notificationId);
            cancelNotification();
        }

        private void cancelNotification() {
            // The cancel is posted through UIHandler after 2000 ms. Because every result uses id
            // 1001, a timer left from an earlier result can remove a newer notification before its
            // own two seconds are up.
            UIHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    NotificationHelper.cancel(notificationId);
                }
            }, autoCancelNotificationTime);
        }
    };

    /**
     * savePath is used only when hasDownloaded is true. A null platform skips setPlatform, and
     * silent goes straight to setSilent.
     */
    public void showShare(Context context, boolean silent, String platform, final ShareObj shareObj, String savePath, boolean hasDownloaded) {
        // Only an explicit false for with_link turns BypassApproval on for WechatMoments; null or
        // true turn it off. The branches otherwise register the same settings, and since this is
        // global ShareSDK state it stays in effect for later shares until changed.
        if (shareObj.getWith_link() != null && shareObj.getWith_link() != true) {
            LogCat.d("SHARE", "");
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("", 5);
            data.put("SortId", 5);
            data.put("AppId", "");
            data.put("BypassApproval", true);
            data.put("Enable", true);
            ShareSDK.setPlatformDevInfo("WechatMoments", data);
        } else {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("", 5);
            data.put("SortId", 5);
            data.put("AppId", "");
            data.put("BypassApproval", false);
            data.put("Enable", true);
            ShareSDK.setPlatformDevInfo("WechatMoments", data);
            LogCat.d("SHARE", "");
        }
        LogCat.d(Tags.SHARE, "" + shareObj.toString());
        // This is stored before the callback is attached, because the callback's notifications
        // read this field.
        this.context = context;
        oneKeyShare = new OnekeyShare();
        oneKeyShare.setNotification(R.drawable.icon, context.getString(com.galsalia.android.R.string.app_name));
        oneKeyShare.setTitle(shareObj.getTitle());
        oneKeyShare.setTitleUrl(shareObj.getUrl());
        // With no description, the title is written into shareObj as its description. Later code
        // and ShareContentCustomizeDemo then see the title there, while the dialog text gets the
        // title with a space on each side.
        if (StringUtil.isEmptyOrNull(shareObj.getDescription())) { //如果描述不存在，使用title
            shareObj.setDescription(shareObj.getTitle());
            LogCat.d(Tags.SHARE, "" + shareObj.getTitle());
            oneKeyShare.setText(" " + shareObj.getTitle() + " ");
        } else {
            LogCat.d(Tags.SHARE, "" + shareObj.getDescription());
            oneKeyShare.setText(shareObj.getDescription());
        }
        // Example: hasDownloaded false, thumbnail t and img_url i end with image URL i, because
        // the second setImageUrl overwrites the first. The text is reset to the description, which
        // after the fallback above may be the bare title without the padding.
        if (hasDownloaded) {
            oneKeyShare.setImagePath(savePath);
            LogCat.d(Tags.SHARE, "本地图片分享: " + savePath);
        } else {
            oneKeyShare.setImageUrl(shareObj.getThumbnail_pic_url());
            oneKeyShare.setText(shareObj.getDescription());
            oneKeyShare.setImageUrl(shareObj.getImg_url());
            LogCat.d(Tags.SHARE, "" + shareObj.getImg_url());
        }
        // An empty or null URL skips setUrl only; setTitleUrl and setSiteUrl still receive the
        // value as it is.
        if (!StringUtil.isEmptyOrNull(shareObj.getUrl())) {
            oneKeyShare.setUrl(shareObj.getUrl());
        }
        oneKeyShare.setSite(context.getString(com.galsalia.android.R.string.app_name));
        oneKeyShare.setSiteUrl(shareObj.getUrl());
        oneKeyShare.setSilent(silent);
        if (platform != null) {
            oneKeyShare.setPlatform(platform);
        }
        oneKeyShare.setCallback(oneKeyShareCallback);
        // The customizer gets this same shareObj instance, so its edits, such as clearing the URL,
        // change that object.
        oneKeyShare.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(context, shareObj));
        LogCat.d(Tags.SHARE, "" + shareObj.getDescription() + "  " + shareObj.getImg_url()
                + "  " + shareObj.getTitle() + "  " + shareObj.getUrl() + "   context=" + context);
        oneKeyShare.show(context);
    }
}
