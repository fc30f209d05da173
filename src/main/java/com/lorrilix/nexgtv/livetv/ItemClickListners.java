package com.lorrilix.nexgtv.livetv;

/** Told when the preview is closed or stops. */
public interface ItemClickListners {

    void onItemClick();
}
