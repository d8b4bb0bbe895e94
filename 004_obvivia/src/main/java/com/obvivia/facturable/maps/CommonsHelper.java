package com.obvivia.facturable.maps;

import com.google.maps.GeoApiContext;

/**
 * Helper de comunes para mapas
 *
 */
public class CommonsHelper {

    public static final String GAPIK = "YOUR_API_KEY";

    /**
     * Each call builds a new context from GAPIK, so no client state is shared between requests.
     */
    public static GeoApiContext getContext() {
        return new GeoApiContext.Builder()
                .apiKey(GAPIK)
                .build();
    }

}
