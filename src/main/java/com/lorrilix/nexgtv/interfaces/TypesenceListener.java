package com.lorrilix.nexgtv.interfaces;

/** Receives the raw JSON result of a Typesense search. */
public interface TypesenceListener {

    void typesenceResponse(String response);
}
