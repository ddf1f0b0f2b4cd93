/*
 * Parses the share link and creates a WeChat API object with GameConfig.wxAppId. If WeChat isn't
 * installed, it toasts and stops. Otherwise it builds a webpage message from the link's
 * parameters: the URL is the decoded url parameter, and the title and description come from title
 * and desc. Any missing parameter becomes an empty string. The message is then sent to a chat
 * session.
 */
package com.lorlenix.wygamesdk.utils;

import android.net.Uri;

import com.lorlenix.wygamesdk.config.GameConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares the page that an H5 share link names (its url, title and desc parameters) to WeChat.
 */
public class WeChatShareUtils {

    public static void share(String url) {
        Uri uri = Uri.parse(url);
        IWXAPI api = WXAPIFactory.createWXAPI(AppUtils.getContext(), GameConfig.wxAppId, false);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showLong("您的设备未安装微信客户端");
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = AppUtils.decodeUrl(UriParamUtils.getParam(uri, "url"));
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = UriParamUtils.getParam(uri, "title");
        message.description = UriParamUtils.getParam(uri, "desc");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag carries the current time in milliseconds, so shares made at
        // different moments get different tags.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
