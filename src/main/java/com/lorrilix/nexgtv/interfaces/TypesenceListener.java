package com.lorrilix.nexgtv.interfaces;

/** Receives the raw JSON result of a Typesense search, or word that the search failed. */
public interface TypesenceListener {

    void typesenceResponse(String response);

    void typesenceError();
}
