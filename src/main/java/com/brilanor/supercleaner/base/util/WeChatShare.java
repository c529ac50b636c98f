/*
 * Shares a webpage link to the WeChat timeline through the WeChat OpenSDK. shareToWeChat first
 * checks that the WeChat package is installed and shows a toast if not. Otherwise it creates and
 * registers an IWXAPI and hands it to sendWeChatRequest. That method builds the message with a
 * title and description from string resources and the launcher icon as a PNG thumbnail.
 */
package com.brilanor.supercleaner.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.CleanApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChatShare {
    /**
     * Returns null when the package is not installed, after printing the stack trace.
     */
    private static PackageInfo getPackageInfo(String packageName){
        PackageInfo packageInfo = null;
        PackageManager pm = CleanApplication.getInstance().getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(packageName,0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }
    public static void shareToWeChat(Activity activity,boolean fromHomeActivity){
        PackageInfo packageInfo = getPackageInfo("com.tencent.mm");
        if(packageInfo ==null){
            // Uses the application context, so the toast does not depend on the activity.
            Toast.makeText(CleanApplication.getInstance(),R.string.wechat_uninstall,Toast.LENGTH_SHORT).show();
        }else {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);

            // 将应用的appId注册到微信
            api.registerApp("YOUR_WECHAT_APP_ID");
            sendWeChatRequest(api,fromHomeActivity);
        }
    }

    private static void sendWeChatRequest(IWXAPI api,boolean fromHomeActivity) {
        Context context = CleanApplication.getInstance();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://info.appstore.vivo.com.cn/detail/1829171";
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = context.getString(R.string.share_wx_title);
        msg.description = context.getString(R.string.share_wx_content);
        // The decoded icon is recycled inside compressBitmapToPng once its bytes are taken.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);


        msg.thumbData = compressBitmapToPng(bmp);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Current time in ms, plus a marker suffix when fromHomeActivity is true, so the origin
        // travels in the transaction string.
        req.transaction = System.currentTimeMillis()+(fromHomeActivity?"isFromHomeActivity":""); //用于唯一标识一个请求
        req.message = msg;
        // The timeline scene posts to the user's feed instead of a chat session.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    private static byte[] compressBitmapToPng(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Recycling frees the pixels, so bmp must not be used after this call.
        bmp.recycle();
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
