/*
 * Switches status-bar icons to a dark style and tints the bar. applyLightStatusBar tries two
 * vendor hooks reached by reflection and then the platform flag on Android M and later, and
 * returns a code for whichever worked. applyStatusBarMode takes that code later and reapplies the
 * same method without probing again. setColor tints the bar from Lollipop on.
 */
package com.jalbevex.sime.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * Returns 1 when setMiuiDarkIcon succeeds, 2 when setMeizuDarkIcon does, 3 when the platform
     * flags are set, and 0 when none applies, including below KitKat.
     */
    public static int applyLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (setMiuiDarkIcon(activity.getWindow(), true)) {
                return 1;
            } else if (setMeizuDarkIcon(activity.getWindow(), true)) {
                return 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //全屏布局并使用深色状态栏图标
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                return 3;
            }

        }

        return 0;
    }

    /**
     * Any code other than 1, 2 or 3 changes nothing, so a 0 from applyLightStatusBar does nothing
     * here.
     */
    public static void applyStatusBarMode(Activity activity, int mode) {
        if (mode == 1) {
            setMiuiDarkIcon(activity.getWindow(), true);
        } else if (mode == 2) {
            setMeizuDarkIcon(activity.getWindow(), true);
        } else if (mode == 3) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Looks up a vendor LayoutParams class and its flag constant by name, then calls
     * setExtraFlags(value, mask) on the window. Passing the flag as both value and mask sets it,
     * and passing 0 with the flag as mask clears it. Where the class or method is absent, the
     * reflection exception is caught and false is returned.
     */
    public static boolean setMiuiDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    //状态栏亮色且黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Reads a private flag bit and a flags field from WindowManager.LayoutParams by reflection,
     * sets or clears the bit, and writes the params back. Missing fields make it return false.
     */
    public static boolean setMeizuDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // setAttributes is needed for the changed field to reach the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Colours the status bar; alpha 0 to 255 darkens the colour by that much.
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Example: statusBarAlpha 51 gives a = 0.8, so red 200 becomes 160. A value of 0 keeps the
        // colour and 255 gives black. The result is opaque, since Color.rgb sets full alpha.
        float a = 1 - statusBarAlpha / 255f;
        int shaded = Color.rgb((int) (Color.red(color) * a), (int) (Color.green(color) * a),
                (int) (Color.blue(color) * a));
        // The window must draw system bar backgrounds for setStatusBarColor to take effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(shaded);
    }

    public static void setStatusBarColor(Activity activity, int color, int statusBarAlpha) {
        setColor(activity, color, statusBarAlpha);
    }
}
