/*
 * Checks whether a given activity class name is the top activity of the foremost running task, as
 * reported by ActivityManager.
 */
package com.jalbevex.sime.system2;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class TopActivityChecker {

    /**
     * 判断某个页面是否位于手机最上层，即用户正在操作
     *
     * @param context       上下文
     * @param activityClass 页面名
     * @return 如果当前页面位于手机最上层，即用户正在操作，返回true；否则返回false
     */
    public static boolean isTopActivity(Context context, String activityClass) {
        boolean isTopActivity = false;
        // 如果context或者activityClass为空，就不做判断了
        if (context != null && !TextUtils.isEmpty(activityClass)) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first task is requested, so only its top activity is compared.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            // A null or empty list leaves the result false. A match needs the full class name
            // including its package; the simple class name alone never matches.
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                // 获取手机最顶层Activity的类全名
                String activityClassName = runningTaskInfos.get(0).topActivity.getClassName();
                // 判断该页面是否位于手机最顶层
                if (activityClass.equals(activityClassName)) {
                    isTopActivity = true;
                }
            }
        }
        return isTopActivity;
    }

}
