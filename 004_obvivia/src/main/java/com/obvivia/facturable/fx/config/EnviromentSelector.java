package com.obvivia.facturable.fx.config;

import com.obvivia.facturable.toolkit.config.PropUtil;

import java.util.prefs.Preferences;

/**
 * The environment in use: the one chosen in the environment dialog (preference "enviroment"),
 * else the one whose URL is rest.url, else PROD.
 */
public class EnviromentSelector {

    private Enviroments enviroment;

    public EnviromentSelector() {
        // Resolved once here. A preference saved later is not seen until setEnviroment is called
        // or a new selector is built.
        enviroment = guardado();
    }

    /**
     * The environment stored in the preference "enviroment", else the one whose URL is rest.url,
     * else PROD.
     */
    public static Enviroments guardado() {
        String pref = Preferences.userNodeForPackage(ServerConfig.class).get("enviroment", null);
        if (pref != null) {
            try {
                // valueOf is case-sensitive and must match a constant name exactly.
                return Enviroments.valueOf(pref);
            } catch (IllegalArgumentException e) {
                // an unknown stored name falls back to the default below
            }
        }
        // fromUrl may give null, which falls through to PROD.
        Enviroments def = Enviroments.fromUrl(PropUtil.get("rest.url"));
        return def != null ? def : Enviroments.PROD;
    }

    public Enviroments getEnviroment() {
        return enviroment;
    }

    public void setEnviroment(Enviroments enviroment) {
        this.enviroment = enviroment;
    }
}
