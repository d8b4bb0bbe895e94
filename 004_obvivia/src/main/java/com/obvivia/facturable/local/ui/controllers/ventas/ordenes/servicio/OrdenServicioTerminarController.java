/*
 * Pane for completing a service order, backed by an OrdenServicioTerminarModel. Labels and a radio
 * group of processing options are bound to the model, and a table lists the order's items. One
 * list listener enables the radio group only when every item has a delivery date. A listener on
 * the model's inner order adds a per-row button whose label and dialog mode depend on that order's
 * status. Each button replaces its row with the selector dialog's result, which changes the item
 * list and so re-runs the date check.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.ordenes.servicio;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledRadio;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.ui.dialogs.OrdenServicioTerminarSelector;
import com.obvivia.facturable.local.ui.models.ventas.orden.servicio.OrdenServicioTerminarModel;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.Arrays;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.util.converter.LocalDateStringConverter;

import org.controlsfx.glyphfont.FontAwesome;

public class OrdenServicioTerminarController extends PaneController<OrdenServicioTerminarModel> {

    @FXML
    private LabeledLabel estatus;

    @FXML
    private LabeledLabel folio;

    @FXML
    private LabeledLabel fecha;

    @FXML
    private LabeledLabel cliente;

    @FXML
    private LabeledLabel contacto;

    @FXML
    private LabeledLabel vendedor;

    @FXML
    private LabeledLabel comentario;

    @FXML
    private FTableView<PartidaOrdenServicioVO> tvConceptos;

    @FXML
    private LabeledRadio<Tupla> remisionarC;

    public OrdenServicioTerminarController() {
        super(new OrdenServicioTerminarModel());
    }

    @FXML
    public void initialize() {
        this.cliente.bind(model.clienteProperty());
        this.folio.bind(model.folioProperty());
        this.contacto.bind(model.contactoProperty());
        this.vendedor.bind(model.vendedorProperty());
        this.comentario.bind(model.comentariosProperty());
        this.estatus.bind(model.estatusProperty());
        // The radio choices come from the model's option list, the selection is bound to
        // opcionProcesado, and each Tupla is labelled by its getValor text.
        this.remisionarC.bind(model.getOpcionesProcesamiento(), model.opcionProcesadoProperty(), Tupla::getValor);
        // The date is rendered by LocalDateStringConverter with that converter's default format.
        this.fecha.bind(model.fechaProperty(), new LocalDateStringConverter());

        // Processing options are only enabled once every item has a delivery date
        this.model.getConceptos().addListener(new ListChangeListener<PartidaOrdenServicioVO>() {
            @Override
            public void onChanged(Change<? extends PartidaOrdenServicioVO> c) {
                // The whole list is rescanned, so it does not matter which change fired. For
                // example, three items with two dates gives anyMatch true and noneMatch false, so
                // the radio stays disabled. An empty list fails anyMatch and is disabled too.
                if (c.next()) {
                    if (model.getConceptos().stream().anyMatch(p -> p.getFechaEntrega() != null)) {
                        if (model.getConceptos().stream().noneMatch(p -> p.getFechaEntrega() == null)) {
                            remisionarC.setDisable(false);
                        } else {
                            remisionarC.setDisable(true);
                        }
                    } else {
                        remisionarC.setDisable(true);
                    }
                }
            }
        });
        // This fires only when the inner order is replaced by a different non-null object, and
        // that order's status decides which button column is added.
        this.model.innerProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                // Orders that are neither ASIGNADA nor PARCIAL get an "Asignar" button that opens
                // the selector in AFECTADO mode. ASIGNADA and PARCIAL orders get a "Cerrar" button
                // that opens it in ASIGNADA mode.
                if (!newValue.getEstatus().equals(EstatusDocumentoAdmin.ASIGNADA)
                        && !newValue.getEstatus().equals(EstatusDocumentoAdmin.PARCIAL)) {
                    TableColumn cmd = TableViewHelper.generateButtonColumn("Asignar", FontAwesome.Glyph.EDIT, (item, index) -> {
                        // The row is removed before the dialog opens and reinserted at the same
                        // index afterwards. A cancelled dialog puts the original item back. For
                        // example, editing row 2 of 5 leaves 4 rows while the dialog is open, then
                        // 5 again with the result at index 2.
                        model.eliminarConcepto(index);
                        OrdenServicioTerminarSelector dialog = new OrdenServicioTerminarSelector(EstatusDocumentoAdmin.AFECTADO, (PartidaOrdenServicioVO) item);
                        model.agregarConcepto(index, dialog.showAndWait().orElse((PartidaOrdenServicioVO) item));
                        return item;
                    });
                    cmd.setPrefWidth(100.0);
                    tvConceptos.getColumns().addAll(cmd);
                } else {
                    // This branch mirrors the one above and differs only in the button label and
                    // the status passed to the selector.
                    TableColumn cmd = TableViewHelper.generateButtonColumn("Cerrar", FontAwesome.Glyph.EDIT, (item, index) -> {
                        model.eliminarConcepto(index);
                        OrdenServicioTerminarSelector dialog = new OrdenServicioTerminarSelector(EstatusDocumentoAdmin.ASIGNADA, (PartidaOrdenServicioVO) item);
                        model.agregarConcepto(index, dialog.showAndWait().orElse((PartidaOrdenServicioVO) item));
                        return item;
                    });
                    cmd.setPrefWidth(100.0);
                    tvConceptos.getColumns().addAll(cmd);
                }
            }
        });
        this.initConceptos();
    }

    /**
     * The Cantidad and Producto columns read their fields without null checks. The code, date and
     * commission columns fall back to an empty string.
     */
    private void initConceptos() {

        TableColumn cantidadCol = new ColumnBuilder<PartidaOrdenServicioVO, String>("Cantidad")
                .getter(x -> x.getCantidad().toPlainString())
                .width(100.0)
                .build();

        TableColumn prodCol = new ColumnBuilder<PartidaOrdenServicioVO, String>("Producto")
                .getter(x -> x.getDescripcion())
                .width(300.0)
                .build();

        TableColumn codCol = new ColumnBuilder<PartidaOrdenServicioVO, String>("C\u00f3digo")
                .getter(x -> x.getProducto() != null ? x.getProducto().getCodigo() : "")
                .width(100.0)
                .build();

        TableColumn fechaE = new ColumnBuilder<PartidaOrdenServicioVO, String>("Fecha Estimada")
                .getter(x -> x.getFechaEstimada() != null ? x.getFechaEstimada().toString() : "")
                .width(150.0)
                .build();

        TableColumn fechaT = new ColumnBuilder<PartidaOrdenServicioVO, String>("Fecha Terminada")
                .getter(x -> x.getFechaEntrega() != null ? x.getFechaEntrega().toString() : "")
                .width(150.0)
                .build();

        TableColumn comColumn = new ColumnBuilder<PartidaOrdenServicioVO, String>("Comisi\u00f3n")
                .getter(x -> x.getComision() != null ? Formatter.MONEY_FORMAT.format(x.getComision()) : "")
                .currecyComparator()
                .width(100.0)
                .build();

        // The table is not editable, so items change only through the button column's
        // remove-and-insert.
        this.tvConceptos.setEditable(false);
        this.tvConceptos.getColumns().addAll(cantidadCol, codCol, prodCol, fechaE, fechaT, comColumn);
        // The table shows the model's own concept list, which is the same list the delivery-date
        // listener observes.
        this.tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty(model.getConceptos()));

    }


    /**
     * Saving and validation are delegated to the model, which holds the form state.
     */
    public void save() {
        this.model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
