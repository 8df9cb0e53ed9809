/*
 * Resolves strings, drawables and animations by name at run time through Resources.getIdentifier
 * in the context's own package, from one lazily created instance.
 */
package com.ixnovio.platform.resource;

import android.content.Context;

/**
 * The platform's resources, looked up by name in the app's package.
 */
public class KNPlatformResource {
    private static KNPlatformResource instance;

    public static synchronized KNPlatformResource getInstance() {
        if (instance == null) {
            instance = new KNPlatformResource();
        }
        return instance;
    }

    public String getString(Context context, String name) {
        return context.getString(getResourceId(context, name, "string"));
    }

    public int getDrawableResourceId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public int getAnimationResourceId(Context context, String name) {
        return getResourceId(context, name, "anim");
    }

    private int getResourceId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists; getString then
        // throws for id 0, while the two id methods return the 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
