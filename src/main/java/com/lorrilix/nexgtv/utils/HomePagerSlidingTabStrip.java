package com.lorrilix.nexgtv.utils;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * A scrolling strip of page tabs.
 */
public class HomePagerSlidingTabStrip extends HorizontalScrollView {

    public HomePagerSlidingTabStrip(Context context) {
        super(context);
    }
}
