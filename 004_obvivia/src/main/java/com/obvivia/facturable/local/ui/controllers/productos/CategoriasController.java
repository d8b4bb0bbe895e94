/*
 * Shows categories (TipoProductoTO) in a searchable results table and uses the nested
 * CategoriaPaneController for editing. initialize hands the pane's model to CategoriasModel, binds
 * the code and name filter fields, and calls super.initialize. It then links the Excel button to
 * the export command and adds code, parent and category columns.
 */
package com.obvivia.facturable.local.ui.controllers.productos;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.productos.CategoriaPaneModel;
import com.obvivia.facturable.local.ui.models.productos.CategoriasModel;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class CategoriasController extends FormController<CategoriasModel, TipoProductoTO> {

    @FXML
    private CategoriaPaneController paneController;
    @FXML
    protected ShiroButton btnExcel;
    @FXML
    protected LabeledText fcodigo;
    @FXML
    protected LabeledText ftipoProducto;

    public CategoriasController() {
        super(new CategoriasModel(), "mule", "categoria");
    }

    @Override
    public void initialize() {
        // The pane model is set before any column is added because the parent column below reads
        // its padres list through model.getPaneModel().
        model.setPaneModel(paneController.getModel());
        fcodigo.bindBidirectional(this.model.fcodigoProperty());
        ftipoProducto.bindBidirectional(this.model.FtipoProductoProperty());
        super.initialize();
        btnExcel.setOnAction(event -> {
            model.getExportarCommand().execute();
        });
        // A parent name is found by matching getIdTipoProductoPadre against the pane's padres
        // list; when the parent id is null or not in that list, a new empty TipoProductoTO
        // supplies the displayed name.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder("Código", "codigo").width(100).build(),
                new ColumnBuilder<TipoProductoTO, String>("Padre").getter(x -> model.getPaneModel().getPadres().stream()
                        .filter(t -> t.getidTipoProducto().equals(x.getIdTipoProductoPadre()))
                        .findFirst().orElse(new TipoProductoTO()).gettipoProducto()).width(300).build(),
                new ColumnBuilder<TipoProductoTO, String>("Categoría").getter(TipoProductoTO::gettipoProducto).width(300).build()
        );
    }
}
