package com.obvivia.facturable.maps;

import com.google.maps.GeoApiContext;
import com.obvivia.facturable.toolkit.config.FacturableProperties;

/**
 * Helper de comunes para mapas
 *
 */
public class CommonsHelper {

    public static final String GAPIK = "YOUR_API_KEY";

    /**
     * Each call builds a new context from the key of maps.key (unset, GAPIK), so no client state is
     * shared between requests; maps.endpoint names a geocoding server (unset, Google's).
     */
    public static GeoApiContext getContext() {
        String key = FacturableProperties.INSTANCE.MAPS_KEY;
        GeoApiContext.Builder builder = new GeoApiContext.Builder()
                .apiKey(key == null || key.isEmpty() ? GAPIK : key);
        String endpoint = FacturableProperties.INSTANCE.MAPS_ENDPOINT;
        if (endpoint != null && !endpoint.isEmpty()) {
            builder.baseUrlOverride(endpoint);
        }
        return builder.build();
    }

}
