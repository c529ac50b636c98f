package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * State that the advert screens share in one process.
 */
public class SharedState {

    /**
     * 开屏广告事件的参数（图片序号、图片地址）
     */
    public static Map<String, Object> paramsMap = new HashMap<>();

    /**
     * 结果页广告事件的参数
     */
    public static Map<String, Object> extraMap = new HashMap<>();

    /**
     * True once the user has tapped the in-house launch ad.
     */
    public static boolean launchAdClicked;
}
