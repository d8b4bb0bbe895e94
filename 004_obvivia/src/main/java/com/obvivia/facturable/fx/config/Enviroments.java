package com.obvivia.facturable.fx.config;

import com.obvivia.facturable.toolkit.config.PropUtil;

/**
 * The backends the application can work against; each URL comes from configuration.properties
 * (rest.url.dev, rest.url.can, rest.url.prod).
 */
public enum Enviroments {
    DEV,
    CAN,
    PROD;

    public String getUrl() {
        // The key comes from the lower-case name; for example, CAN reads rest.url.can.
        return PropUtil.get("rest.url." + name().toLowerCase());
    }

    /**
     * The environment whose URL is the one given; null when none is.
     */
    public static Enviroments fromUrl(String url) {
        for (Enviroments env : values()) {
            // Environments without a configured URL are skipped and never match.
            if (env.getUrl() != null && env.getUrl().equals(url)) {
                return env;
            }
        }
        return null;
    }
}
