package com.jalbevex.sime.base;

import com.jalbevex.sime.bean.system.ResourcesBean;

/**
 * Values the server hands out at start: the resources (levels, badges) and the two system
 * accounts, the subscription account (primaryToken) and the secretary (secondaryToken).
 */
public class AppGlobals {
    public static String primaryToken;
    public static String secondaryToken;
    private static ResourcesBean resources;

    public static void setResources(ResourcesBean resourcesBean) {
        resources = resourcesBean;
    }

    public static ResourcesBean getResources() {
        return resources;
    }
}
