/*
 * Decides between tablet and phone from the screen size class alone, whatever the density or
 * orientation.
 */
package Util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Tells the screens whether to use their tablet layouts.
 */
public final class TabletChecker
{
    /**
     * A large or extra large screen counts as a tablet.
     */
    public static boolean isTablet(Context context)
    {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size constants rise from small through normal and large to xlarge, so xlarge passes
        // too, and an undefined size is zero and fails.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
