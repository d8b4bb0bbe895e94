/*
 * Supplies the fixed resource-bundle base name, stylesheet file and icon path for the
 * point-of-sale UI through FConfigs. It holds no state, and getInstance builds a new instance on
 * each call.
 */
package com.obvivia.facturable.local.extra.pos.config;

import com.obvivia.facturable.fx.ui.configs.FConfigs;

public class Configs implements FConfigs {

    public static final String RB_FILE = "pos";
    public static final String CSS_FILE = "facturablefx.css";
    public static final String ICO_FILE = "images/icono-ensumma.png";

    public Configs(){
    }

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

    public static FConfigs getInstance() {
        return new Configs();
    }

}
