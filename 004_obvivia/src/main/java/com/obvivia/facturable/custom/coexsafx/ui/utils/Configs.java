/*
 * Supplies the fixed resource bundle name, stylesheet file and window icon path that the shared UI
 * layer reads through FConfigs.
 */
package com.obvivia.facturable.custom.coexsafx.ui.utils;

import com.obvivia.facturable.fx.ui.configs.FConfigs;

public class Configs implements FConfigs {

   public static final String RB_FILE = "coexsa";
   public static final String CSS_FILE = "facturablefx.css";
   public static final String ICO_FILE = "images/icono-ensumma.png";
   
    @Override
    public String getRB() {
       return RB_FILE;
    }

    @Override
    public String getCSS() {
        return CSS_FILE;
    }

    @Override
    public String getIconPath() {
        return ICO_FILE;
    }
    
    /**
     * Returns a new instance on each call; there is no shared singleton.
     */
    public static FConfigs getInstance() {
        return new Configs();
    }
}
