package com.lorrilix.nexgtv.interfaces;

/** Click on a row of a download-option list, with the row's message. */
public interface OnClickEvents {

    void onClick(String msg);
}
