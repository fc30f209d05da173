package com.lorrilix.nexgtv.models;

/** Placeholder content model of the recently watched list. */
public class QuickyContentModel {

    public QuickyContentModel() {
    }
}
