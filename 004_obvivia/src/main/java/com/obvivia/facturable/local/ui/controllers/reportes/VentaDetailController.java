/*
 * Runs a read-only detail pane for one sale. It shows the client, the folio and the money totals
 * held in VentaDetailModel, and lists its line items in a table. Labels are bound to model
 * properties, so whatever the model loads is shown without further calls. initialize binds the
 * header and totals first and then builds the line-item columns. Saving and validation are
 * delegated to the model's save command and validation status.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.extra.pos.vo.VentaPartidaHistoricoVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.reportes.VentaDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.util.StringConverter;

public class VentaDetailController extends PaneController<VentaDetailModel> {

    @FXML
    private LabeledLabel cliente;

    @FXML
    private LabeledLabel folio;

    @FXML
    private Label importe;

    @FXML
    private Label descuento;

    @FXML
    private Label subtotal;

    @FXML
    private Label retenidos;

    @FXML
    private Label trasladados;

    @FXML
    private Label total;

    @FXML
    private FTableView<VentaPartidaHistoricoVO> tvConceptos;

    public VentaDetailController() {
        super(new VentaDetailModel());
    }

    @FXML
    public void initialize() {
        // The client is displayed as "[codigo] razonSocial", for example "[C01] Comercial Norte",
        // and a null client shows as an empty string.
        cliente.bind(model.clienteProperty(), new StringConverter<ClienteBase>() {
            @Override
            public String toString(ClienteBase o) {
                if( o != null) {
                    return String.format("[%s] %s", o.getCodigo(), o.getRazonSocial());
                } else {
                    return "";
                }
            }

            @Override
            public ClienteBase fromString(String s) {
                // This label only displays text, so converting text back into a client is never
                // needed and simply yields null.
                return null;
            }
        });
        // The folio label follows the model's folio property.
        folio.bind(model.folioProperty());
//        labels
        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        // Each totals label is bound both ways through a BigDecimalConverter with MONEY_FORMAT, so
        // the model's BigDecimal values appear as formatted currency text.
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        // The line-item table is set up after the header bindings.
        initConceptos();
    }

    private void initConceptos() {
        TableColumn cantidadCol = new ColumnBuilder<VentaPartidaHistoricoVO, Double>("Cantidad", "Cantidad").width(100).build();
        // When a row's cantidad is null, the unit, unit value and amount cells are left blank
        // instead of being formatted.
        TableColumn unidadCol = new ColumnBuilder<VentaPartidaHistoricoVO, String>("Unidad").getter(x -> {
            if(x.getCantidad() != null) {
                return x.getUnidad();
            } else {
                return "";
            }
        }).width(100).build();
        TableColumn prodCol = new ColumnBuilder<VentaPartidaHistoricoVO, String>("Producto", "producto").width(400).build();
        TableColumn vuCol = new ColumnBuilder<VentaPartidaHistoricoVO, String>("Valor Unitario").getter(x -> {
            if(x.getCantidad() != null) {
                return Formatter.MONEY_FORMAT.format(x.getPrecio());
            } else {
                return "";
            }
        }).width(100).build();
        TableColumn imCol = new ColumnBuilder<VentaPartidaHistoricoVO, String>("Importe").getter(x -> {
            if(x.getCantidad() != null) {
                return Formatter.MONEY_FORMAT.format(x.getMonto());
            } else {
                return "";
            }
        }).width(100).build();
        // The discount cell is shown for every row, whatever its quantity, and uses DECIMAL_FORMAT
        // rather than the money format used by the neighbouring columns.
        TableColumn desCol = new ColumnBuilder<VentaPartidaHistoricoVO, String>("Descuento").getter(x -> {
            return Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal());
        }).width(100).build();

        // The order added here sets the on-screen order, so Descuento appears before Importe.
        tvConceptos.getColumns().addAll(cantidadCol, unidadCol, prodCol, vuCol, desCol, imCol);
        // The table's items are tied to a list property wrapping the model's conceptos list, so
        // the rows reflect that list's contents.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    /**
     * Saving is handled entirely by the model's save command.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    /**
     * This returns the model's own validation status, so the model alone decides whether the form
     * is valid.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }

}
