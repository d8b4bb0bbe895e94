/*
 * Builds the price-list search form. FormController provides the results table, and the list's
 * edit fields come from an embedded ListasPrecioPaneController. Initialization links the form
 * model to that pane's model and then defines the result columns.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.ventas.ListasPrecioModel;

import javafx.fxml.FXML;

public class ListasPrecioController extends FormController<ListasPrecioModel, ListaPrecioTO> {

    @FXML
    private ListasPrecioPaneController paneController;

    public ListasPrecioController() {
        super(new ListasPrecioModel(), "mule", "lista-precio");
    }

    @Override
    public void initialize() {
        super.initialize();
        // This must follow super.initialize. The injected pane controller already exists here, and
        // its model becomes the form model's pane model.
        this.model.setPaneModel(this.paneController.getModel());
        // The margin type is shown by enum name, and the default and point-of-sale flags are shown
        // as "Si" or "No".
        this.base.getResultados().getColumns().addAll(
            new ColumnBuilder("Id", "idListaPrecio").width(100).build(),
            new ColumnBuilder("Nombre", "nombre").width(200).build(),
            new ColumnBuilder<ListaPrecioTO, String>("Tipo").getter(to -> to.getTipoMargen().name()).width(200).build(),
            new ColumnBuilder<ListaPrecioTO, String>("Default").getter(to -> to.isListaDefault() ? "Si" : "No").width(100).build(),
            new ColumnBuilder<ListaPrecioTO, String>("PV").getter(to -> to.isUsoPos() ? "Si" : "No").width(100).build(),
            new ColumnBuilder("Descripcion", "descripcion").width(300).build());
    }

}
