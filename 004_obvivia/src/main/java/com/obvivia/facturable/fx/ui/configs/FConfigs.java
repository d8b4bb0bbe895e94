/*
 * Supplies the resource bundle, stylesheet and icon path that FScene.load passes to SceneLoader.
 */
package com.obvivia.facturable.fx.ui.configs;

public interface FConfigs {
    String getRB();
    String getCSS();
    String getIconPath();
}
