/*
 * Lists the distributor screens, each pairing a numeric id, an FXML resource path and a window
 * title, plus a flag saying whether it opens modally.
 */
package com.obvivia.facturable.distribuidor.ui.utils;

import com.obvivia.facturable.fx.ui.configs.FScene;

public enum Scenes implements FScene {

    CLIENTES(100001, "views/distribuidor/Cliente.fxml", "Clientes"),
    VENTAS(100002, "views/distribuidor/VentasPane.fxml", "Ventas")
    , USUARIOS_PANE(100003, "views/distribuidor/UsuariosPane.fxml", "Ventas", true)
    , DESPACHO_PANE(100004, "views/distribuidor/DespachoPane.fxml", "Despachos", true);

    private final String path;
    private final int id;
    private final String title;
    /**
     * False unless the four-argument constructor is used; only the two pane entries pass true.
     */
    private final boolean modal;

    /**
     * The three-argument form always leaves the scene non-modal.
     */
    Scenes(int id, String path, String title) {
        this.path = path;
        this.id = id;
        this.title = title;
        this.modal = false;
    }

    Scenes(int id, String path, String title, boolean modal) {
        this.path = path;
        this.id = id;
        this.title = title;
        this.modal = modal;
    }

    public int getId() {
        return this.id;
    }

    public String getPath() {
        return this.path;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isModal(){
        return this.modal;
    }
}
