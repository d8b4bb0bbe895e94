/*
 * Supplies the fixed resource names the UI needs (bundle base name, stylesheet and icon path)
 * through FConfigs; getInstance returns a new stateless instance on each call.
 */
package com.obvivia.facturable.local.config;

import com.obvivia.facturable.fx.ui.configs.FConfigs;

public class Configs implements FConfigs {

    public static final String RB_FILE = "mule";

    public static final String CSS_FILE = "facturablefx.css";

    public static final String ICO_FILE = "images/icono-ensumma.png";


    public String getRB() {

        return RB_FILE;
    }

    @Override
    public String getCSS() {

        return CSS_FILE;
    }

    public static FConfigs getInstance() {

        return new Configs();
    }

    @Override
    public String getIconPath() {

        return ICO_FILE;
    }

}
