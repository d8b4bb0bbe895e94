/*
 * Maps each numbered sale mode to its display label and to the point-of-sale scene to open.
 * fromInt turns a stored id back into a mode.
 */
package com.obvivia.facturable.local.extra.pos.domain;

import com.obvivia.facturable.local.extra.pos.config.Scenes;

import javafx.stage.Screen;

public enum PosMode {

    SCAN_MODE(1,"MODO ESCANEO", new Scenes[] {Scenes.PUNTO_VENTA_MD, Scenes.PUNTO_VENTA_HD}),
    TOUCH_MODE(2,"MODO PANTALLA TOUCH", new Scenes[] {Scenes.PUNTO_VENTA_TOUCH}),
    CATALOG_MODE(3,"MODO PANTALLA CATALOGO", new Scenes[] {Scenes.PUNTO_VENTA_CATALOG});

    private final int id;
    private final String label;
    private final Scenes[] scenes;

    PosMode(int id, String label, Scenes[] scenes) {
        this.id = id;
        this.label = label;
        this.scenes = scenes;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public Scenes getScene() {
        if(scenes.length > 1) {
            // For scan mode, if the primary screen's usable area ends past x = 1366, the second
            // entry (HD) is chosen; otherwise it is the first (MD). For example, a 1920-wide
            // screen gets HD and a 1366-wide screen gets MD.
            return Screen.getPrimary().getVisualBounds().getMaxX() > 1366 ? scenes[1] : scenes[0];
        } else return scenes[0];
    }

    public static PosMode fromInt(int i) {
        return switch (i) {
            case 1 -> SCAN_MODE;
            case 2 -> TOUCH_MODE;
            case 3 -> CATALOG_MODE;
            // Ids outside 1 to 3 return null rather than throwing.
            default -> null;
        };
    }

}
