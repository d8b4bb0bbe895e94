/*
 * Shows one goods-exit document read-only. initialize binds the date, status and comment labels to
 * the model through one-way converters. It then builds a line-item table that shares the model's
 * concept list. The save, validation and audit entry points pass straight through to the model's
 * commands and add no logic of their own.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.local.ui.models.inventarios.SalidaDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;

import javafx.beans.property.SimpleListProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class SalidaDetailController extends PaneController<SalidaDetailModel> {
    
    @FXML
    private LabeledLabel fecha;
    @FXML
    private LabeledLabel estatus;
    @FXML
    private LabeledLabel comentarios;
    @FXML
    private FTableView<SalidaMercanciasPartidaTO> ocConceptos;
    
    public SalidaDetailController() {
        super(new SalidaDetailModel());
    }
    
    @FXML
    public void initialize() {
        // The cast assumes the model's date property holds a LocalDate. Any other value type fails
        // with ClassCastException when the label converts it.
        fecha.bind(model.fechaProperty(), StringConverterUtil.oneWayConverter(f -> Formatter.DATE_FORMAT.format((LocalDate)f)));
        estatus.bind(model.estatusProperty(), StringConverterUtil.oneWayConverter(EstatusDocumentoAdmin::getNombre));
        comentarios.bind(model.comentariosProperty());
        initConceptos();
    }
    
    private void initConceptos(){
        TableColumn alCol = new ColumnBuilder("Almacén", "nombreAlmacen").width(150d).build();
        // The product cell joins code and description. For example, code "A1" with description
        // "Tornillo" renders as "[A1] Tornillo".
        TableColumn prCol = new ColumnBuilder<SalidaMercanciasPartidaTO, String>("Producto")
                .getter(x -> {
                    // A line with no description shows an empty cell, even when it has a code.
                    if(x.getDescripcion() != null)
                        return String.format("[%s] %s", x.getCodigo(), x.getDescripcion());
                    return "";
                })
                .width(450d).build();
        TableColumn caCol = new ColumnBuilder<SalidaMercanciasPartidaTO, String>("Cantidad")
                .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad()))
                .width(150d).build();
        TableColumn impCol = new ColumnBuilder<SalidaMercanciasPartidaTO, String>("Costo Unitario").getter(x -> Formatter.MONEY_FORMAT.format(x.getPrecioSalida())).width(150d).build();
        TableColumn coCol = new ColumnBuilder<SalidaMercanciasPartidaTO, String>("Importe Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getCostoSalida())).width(150d).build();
        ocConceptos.getColumns().addAll(alCol, prCol, caCol, impCol, coCol);
        // Wrapping the model's observable list in a new list property lets the table show that
        // same list. Concepts the model loads appear without rebinding.
        ocConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }
    
    public void save() {
        // The controller only triggers the model's command here. Saving and validation rules live
        // in SalidaDetailModel.
        model.getSaveCommand().execute();
    }
    public ValidationStatus formValidation(){
        return model.formValidation();
    }
    
    public void auditoriaClick(Event event) {
        model.getAuditoriaCommand().execute();
    }
}
