package com.lorrilix.nexgtv.interfaces;

/** Told when the preview player starts playing. */
public interface OnPLayPreview {

    void onPlay();
}
