// Stand-in (stubs/) for the vendor's resource loader: it keeps the context it is given.
package com.huawei.hms.utils;

import android.content.Context;

public final class ResourceLoaderUtil {
    private static Context context;

    private ResourceLoaderUtil() {
    }

    public static void setmContext(Context ctx) {
        context = ctx;
    }
}
