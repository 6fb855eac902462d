/*
 * Finds this process's name by matching its pid against the running app processes, and keeps
 * polling until a match appears.
 */
package com.jalbevex.sime.system2;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtils {

    public static final String getCurrentProcessName(Context c) {
        ActivityManager am = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
        // The loop has no limit: a null list, no matching pid or an empty name sleeps 100 ms and
        // retries, so the calling thread blocks until a name is found.
        while (true) {
            String processName = null;
            List<RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            if (processInfoList != null) {
                for (RunningAppProcessInfo info : processInfoList) {
                    if (info.pid == android.os.Process.myPid()) {
                        processName = info.processName;
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }

            //循环到Service创建可用为止
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
