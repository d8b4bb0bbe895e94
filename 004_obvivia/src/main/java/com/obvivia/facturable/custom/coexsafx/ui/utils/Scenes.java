/*
 * Lists the project screens, each with a numeric id, an FXML path, a window title and a modal
 * flag, exposed to the UI layer through FScene.
 */
package com.obvivia.facturable.custom.coexsafx.ui.utils;

import com.obvivia.facturable.fx.ui.configs.FScene;

public enum Scenes implements FScene {
   
    

    PROYECTOS(99101, "views/Proyectos.fxml", "Proyectos"),
    PROYECTO_PANE(99102, "views/ProyectoPane.fxml", "Proyecto", true),
    PROYECTO_CONCEPTOS(99103, "views/ProyectoConceptos.fxml", "Conceptos", true),
    PROYECTO_PRESUPUESTO(99104, "views/PresupuestoPane.fxml", "Presupuesto", true),
    PROYECTO_AVANCE(99105, "views/ProyectoAvancePane.fxml", "Presupuesto", true);
    
    
    private final String path;
    private final int id;
    private final String title;
    private final boolean modal;

    /**
     * Used by PROYECTOS, the only constant without a fourth argument, so that screen is non-modal.
     */
    Scenes(int id, String path, String title) {
        this.path = path;
        this.id = id;
        this.title = title;
        this.modal = false;
    }
    
    /**
     * The other four screens pass true here, so they open as modal windows.
     */
    Scenes(int id, String path, String title, boolean modal) {
        this.path = path;
        this.id = id;
        this.title = title;
        this.modal = modal;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public boolean isModal() {
        return modal;
    }
}
