/*
 * Supplies the resource bundle name, stylesheet file and window icon path that the FConfigs
 * interface asks for, each backed by a public constant that other classes can also read directly.
 */
package com.obvivia.facturable.distribuidor.ui.utils;

import com.obvivia.facturable.fx.ui.configs.FConfigs;

public class Configs implements FConfigs{

    @Override
    public String getRB() {
        return RB_FILE;
    }
    
    public static final String RB_FILE = "distribuidor";
    
    @Override
    public String getCSS() {
        return CSS_FILE;
    }
    
    public static final String CSS_FILE = "facturablefx.css";
    
    /**
     * Builds a new instance on every call; the class holds no fields, so instances are
     * interchangeable.
     */
    public static FConfigs getInstance() {
        return new Configs();
    }

    @Override
    public String getIconPath() {
        return ICO_FILE;
    }

    public static final String ICO_FILE = "images/icono-ensumma.png";
}
