/*
 * Sends analytics events through a_2.a with a matching debug log line. It also derives two codes
 * attached to clean_action: an install-state code for the package cn.jj and a launch-interval
 * bucket. Each code is computed on first use and cached in a static string. Computing it also
 * overwrites its SharedPrefs value, so a later direct call to getJjState or getIntervalBucket
 * compares against that newer value. The network reports pick their tag from the active connection
 * type.
 */
package com.brilanor.supercleaner.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.report.b_2;
import b.e.a.f.a_2;

import com.brilanor.supercleaner.base.CleanApplication;

import java.util.HashMap;
import java.util.Map;

public class StatisticsReporter {

    /**
     * pacagename, appname and size come from the entity's b(), a() and c(). separate is 0 when
     * CleanApplication reports enough space, else 1.
     */
    public static void reportCleanAction(b_2.b_3 entity){
        Map<String, Object> params = new HashMap<>();
        params.put("pacagename",entity.b());
        params.put("appname",entity.a());
        params.put("size", SizeFormatter.formatSize(entity.c()));
        params.put("phonesize",StorageUtil.getTotalSize());
        params.put("separate",(CleanApplication.isHasEnoughSpace() ? 0 :1));
        params.put("people",getPeopleCode());
        params.put("interval", getIntervalCode());
        reportEventWithParams("clean_action",params);
    }

    public static String getJjState(){
        // has_jj holds the state stored by the previous call, 1 for absent and 2 for installed; 0
        // is treated as no earlier state and gives 4.
        int jjExist = SharedPrefs.getInt("has_jj");
        int nowJjExist = 1;
        try {
            PackageInfo packageInfo = CleanApplication.getInstance().getPackageManager().getPackageInfo("cn.jj", 0);
            if(packageInfo != null){
                nowJjExist = 2;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves nowJjExist at 1.
            e.printStackTrace();
        }
        // Stored before the comparisons, so the next call compares against this result. Example:
        // stored 1 and installed now gives 1; stored 2 and absent now gives 0; stored 1 and absent
        // now gives 3. Any unmatched stored value also falls through to 3.
        SharedPrefs.putInt("has_jj",nowJjExist);
        if(jjExist == 0){
            //什么都没有
            return 4+"";
        }
        if( nowJjExist ==2 && jjExist == 2) {
            //一直安装
            return 2 + "";
        }
        if(nowJjExist == 2 && jjExist == 1){
            //新安装
            return 1+"";
        }
        if(nowJjExist == 1 && jjExist == 2){
            //新卸载
            return 0+"";
        }
        return 3 +""; //从未安装
    }

    public static void reportEvent(String tag){
        a_2.a(CleanApplication.getInstance(),tag);
        DebugLog.log("数据上报："+tag);
    }


    public static void reportEventWithParams(String tag, Map<String,Object> params){
        a_2.a(CleanApplication.getInstance(),tag,params);
        DebugLog.log("数据上报："+tag+params.toString());
    }

    public static String getIntervalBucket(){
        // Stores the current time before comparing, so each call measures the gap since the
        // previous call, not since the first launch.
        long lastLauncherTime = SharedPrefs.getLong("last_launcher_time");
        long currentTimeMillis = System.currentTimeMillis();
        SharedPrefs.putLong("last_launcher_time",currentTimeMillis);
        long dTime = currentTimeMillis - lastLauncherTime;
        //首次启动
        if(lastLauncherTime ==0){
            return "0";
        }
        // 86,400,000 ms fits in int before widening, and the multiples are long because
        // ONE_DAY_TIME is. Example: a gap of 36 hours is over one day and at most two, giving 2; a
        // gap of 10 days gives 8. A gap of zero or less after an earlier launch, as when the clock
        // moves back, matches no range and returns 10.
        long ONE_DAY_TIME = 1000*60*60*24;
        //0-1天
        if(dTime>0 && dTime <=ONE_DAY_TIME){
            return "1";
        }
        //两天
        if(dTime>ONE_DAY_TIME && dTime <=2*ONE_DAY_TIME){
            return "2";
        }
        //两天-三天
        if(dTime>2*ONE_DAY_TIME && dTime <=3*ONE_DAY_TIME){
            return "3";
        }

        //3天-4天
        if(dTime>3*ONE_DAY_TIME && dTime <=4*ONE_DAY_TIME){
            return "4";
        }

        //4天-5天
        if(dTime>4*ONE_DAY_TIME && dTime <=5*ONE_DAY_TIME){
            return "5";
        }
        //5天-6天
        if(dTime>5*ONE_DAY_TIME && dTime <=6*ONE_DAY_TIME){
            return "6";
        }

        //6天-7天
        if(dTime>6*ONE_DAY_TIME && dTime <=7*ONE_DAY_TIME){
            return "7";
        }

        //7天-14天
        if(dTime>7*ONE_DAY_TIME && dTime <=14*ONE_DAY_TIME){
            return "8";
        }

        //14天-30天
        if(dTime>14*ONE_DAY_TIME && dTime <=30*ONE_DAY_TIME){
            return "9";
        }

        //30天以上
        return "10";
    }

    /**
     * Empty means not yet computed; getJjState never returns empty, so after the first
     * getPeopleCode call it is not recomputed.
     */
    private static String cachedPeopleCode = "";
    //用户启动间隔，用于统计启动间隔
    public static String cachedInterval = "";

    public static String getPeopleCode(){
        if(TextUtils.isEmpty(cachedPeopleCode)){
            cachedPeopleCode = getJjState();
        }
        return cachedPeopleCode;
    }
    public static String getIntervalCode(){
        if(TextUtils.isEmpty(cachedInterval)){
            // cachedInterval is public, so code outside this class can clear it to force a new
            // bucket, which also rewrites last_launcher_time.
            cachedInterval = getIntervalBucket();
        }
        return cachedInterval;
    }

    public static void reportNetworkStart(){
        ConnectivityManager connectivityManager = (ConnectivityManager) CleanApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        String tag;
        // With no connectivity service or no active network, the tag is start_no_net and start_net
        // is not sent.
        if(connectivityManager != null){
            NetworkInfo activeNetwork =
                    connectivityManager.getActiveNetworkInfo();
            if(activeNetwork != null){
                StatisticsReporter.reportEvent("start_net");
                int type = activeNetwork.getType();
                if(type == ConnectivityManager.TYPE_MOBILE){
                    tag = "start_shuju";
                }else if(type == ConnectivityManager.TYPE_WIFI){
                    tag = "start_wifi";
                }else {
                    // Active networks of any other type still send start_net, followed by
                    // start_no_net.
                    tag = "start_no_net";
                }
            }else {
               tag = "start_no_net";
            }
        }else {
            tag = "start_no_net";
        }
        StatisticsReporter.reportEvent(tag);
    }

    public static void reportResultPage(){
        ConnectivityManager connectivityManager = (ConnectivityManager) CleanApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only mobile (status 2) and Wi-Fi (status 1) send result_page; no service, no active
        // network or any other type sends nothing.
        if(connectivityManager != null){
            NetworkInfo activeNetwork =
                    connectivityManager.getActiveNetworkInfo();
            if(activeNetwork != null){
                int type = activeNetwork.getType();
                if(type == ConnectivityManager.TYPE_MOBILE){
                    Map<String, Object> params = new HashMap<>();
                    params.put("status","2");
                    StatisticsReporter.reportEventWithParams("result_page",params);
                }else if(type == ConnectivityManager.TYPE_WIFI){
                    Map<String, Object> params = new HashMap<>();
                    params.put("status","1");
                    StatisticsReporter.reportEventWithParams("result_page",params);

                }
            }
        }
    }
}
