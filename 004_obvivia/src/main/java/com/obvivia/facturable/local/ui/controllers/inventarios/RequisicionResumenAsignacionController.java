/*
 * Table of assignment summary rows, one per product and quantity, for the rows held in the model's
 * `resumen` list. Each row has an edit button. It records the row index in the model, takes the
 * row out of the list and opens an assignment dialog on it. The dialog's result, or the untouched
 * row, is then passed to the model's `relacionarProveedor`. The save button runs the model's save
 * command, and validation comes from the model.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.inventarios.vo.RequisicionAsignacionVO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.inventarios.RequisicionResumenAsignacionModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class RequisicionResumenAsignacionController extends PaneController<RequisicionResumenAsignacionModel> {

    @FXML
    private FTableView<RequisicionAsignacionVO> resumen;

    public RequisicionResumenAsignacionController() {
        super(new RequisicionResumenAsignacionModel());
    }

    @FXML
    public void initialize(){
        initResumen();

        Platform.runLater(() ->{
        });

    }

    /**
     * The model gets the index through `setId` before the row is removed. Both the index and the
     * row object are read from the list before `remove` shifts later rows up.
     */
    private void abrirPopAsignacion(int index){
        model.setId(index);
        RequisicionAsignacionVO entidad = model.getResumen().get(index);
        model.getResumen().remove(index);
        DialogPop<RequisicionAsignacionVO> dialog = new DialogPop<>(entidad,
                Scenes.ASIGNACION_REQ, Configs.getInstance(), "Asignaciones");
        // `showAndWait` blocks until the dialog closes. If it yields no value, the original row
        // object is what gets passed on.
        model.relacionarProveedor(dialog.showAndWait().orElse(entidad));
    }

    private void initResumen(){
        TableColumn<RequisicionAsignacionVO, BigDecimal> cantidadCol = new ColumnBuilder<RequisicionAsignacionVO, BigDecimal>("Cantidad", "cantidad")
                .width(100.0).build();
        // Codes sort with an alphanumeric comparator rather than plain string order.
        TableColumn<RequisicionAsignacionVO, String> prodCol = new ColumnBuilder<RequisicionAsignacionVO, String>("Código", "codigo")
                .alphaNumericComparator().width(100.0).build();
        TableColumn<RequisicionAsignacionVO, String> descCol = new ColumnBuilder<RequisicionAsignacionVO, String>("Producto")
                .getter(x -> {
                    // The text is "[code] name" when a code exists, and a missing or empty name
                    // leaves just "[code] ". For example, code "A12" with no name shows "[A12] ".
                    // With no code, the cell is empty.
                    if(x.getCodigo() != null && !x.getCodigo().isEmpty())
                        return String.format("[%s] %s", x.getCodigo(),
                                x.getProducto()!= null && !x.getProducto().isEmpty() ? x.getProducto() : "");
                    return  "";
                }).width(350.0).build();
        TableColumn<RequisicionAsignacionVO, String> pteCol = new ColumnBuilder<RequisicionAsignacionVO, String>("Pendiente/Asignado")
                .getter(x -> {
                    // A missing or non-positive quantity gives a blank cell. Otherwise the cell
                    // shows the formatted quantity, then " / ", then the formatted assigned
                    // amount. Zero is used when nothing positive has been assigned, so a quantity
                    // of 5 with no assignment shows the formatted 5 followed by " / " and the
                    // formatted 0.
                    if(x.getCantidad() != null && x.getCantidad().doubleValue()>0) {
                        if (x.getCantidadAsignada() != null && x.getCantidadAsignada().doubleValue() > 0)
                            return Formatter.DECIMAL_FORMAT.format(x.getCantidad())+ " / "
                                    + Formatter.DECIMAL_FORMAT.format(x.getCantidadAsignada());
                        else
                            return Formatter.DECIMAL_FORMAT.format(x.getCantidad())+ " / "
                                    + Formatter.DECIMAL_FORMAT.format(BigDecimal.ZERO);
                    }
                    return  "";
                }).width(150.0).build();

        // The edit column hands over both the row and its index. The index is what
        // `abrirPopAsignacion` needs, and the row is returned unchanged.
        TableColumn<RequisicionAsignacionVO, ?> cmd =
                TableViewHelper.generateEditColumn((item, index) -> {
                    abrirPopAsignacion(index);
                    return item;
                });

        // The edit button column is added last, after the four data columns.
        resumen.getColumns().addAll(cantidadCol, prodCol, descCol, pteCol, cmd);

        // The table shows the model's own `resumen` list, so the removal in `abrirPopAsignacion`
        // is visible at once.
        resumen.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getResumen()));
    }

    public void saveClick(ActionEvent actionEvent) {
        model.getSaveCommand().execute();
    }

    /**
     * Validation is entirely the model's; this controller adds no rules of its own.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    public void save() {
    }
}
