/*
 * Shows a read-only sales-note detail: header labels for customer, folio, date, delivery address,
 * operator, transport and currency, money totals, and a line-item table. All values come from the
 * model's properties and its concept list. save and formValidation are handed to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.extra.pos.vo.VentaPartidaHistoricoVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.models.ventas.NotaVentaDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;

public class NotaVentaDetailController extends PaneController<NotaVentaDetailModel> {

    @FXML
    private LabeledLabel cliente;

    @FXML
    private LabeledLabel folio;

    @FXML
    private LabeledLabel fecha;

    @FXML
    private LabeledLabel direccion;

    @FXML
    private LabeledLabel operador;

    @FXML
    private LabeledLabel trasporte;

    @FXML
    private LabeledLabel moneda;

    @FXML
    private Label tipoCambio;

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

    public NotaVentaDetailController() {
        super(new NotaVentaDetailModel());
    }

    @FXML
    public void initialize() {
        // Shows only the customer's business name, using a one-way converter from ClienteBase.
        this.cliente.bind(this.model.clienteProperty(), StringConverterUtil.oneWayConverter(ClienteBase::getRazonSocial));
        this.folio.bind(this.model.folioProperty());
        this.fecha.bind(this.model.fechaProperty());
        this.direccion.bind(this.model.direccionEntregaProperty());
        this.operador.bind(this.model.operadorProperty());
        this.trasporte.bind(this.model.trasporteProperty());
        this.moneda.bind(this.model.monedaProperty());
        // Exchange rate and totals are rendered with Formatter.MONEY_FORMAT through
        // BigDecimalConverter, which connects the label text to the BigDecimal properties.
        this.tipoCambio.textProperty().bindBidirectional(this.model.tipoCambioProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        this.importe.textProperty().bindBidirectional(this.model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        this.descuento.textProperty().bindBidirectional(this.model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        this.subtotal.textProperty().bindBidirectional(this.model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        this.trasladados.textProperty().bindBidirectional(this.model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        this.retenidos.textProperty().bindBidirectional(this.model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        this.total.textProperty().bindBidirectional(this.model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        this.initConceptos();
    }

    private void initConceptos() {
        // This column reads the property named "Cantidad" directly.
        TableColumn cantidadCol = new ColumnBuilder<VentaPartidaHistoricoVO, String>("Cantidad", "Cantidad").width(100).build();

        // The unit, unit price and amount columns all go blank when cantidad is null, so such rows
        // show only product and discount.
        TableColumn unidadCol = new ColumnBuilder<VentaPartidaHistoricoVO, String>("Unidad")
            .getter(x -> {
                if (x.getCantidad() != null) {
                    return x.getUnidad();
                }
                return "";
            })
            .width(100)
            .build();

        // A product with code A01 and name Tornillo shows as "[A01] Tornillo". A null product
        // shows an empty string.
        TableColumn prodCol = new ColumnBuilder<VentaPartidaHistoricoVO, String>("Producto")
            .getter(x -> {
                if (x.getProducto() != null) {
                    return String.format("[%s] %s", x.getCodigoProducto(), x.getProducto());
                }
                return "";
            }).width(400)
            .build();

        TableColumn vuCol = new ColumnBuilder<VentaPartidaHistoricoVO, String>("Valor Unitario")
            .getter(x -> {
                if (x.getCantidad() != null) {
                    // Only cantidad is checked, so precio is expected to be non-null whenever
                    // cantidad is set.
                    return Formatter.MONEY_FORMAT.format(x.getPrecio());
                }
                return "";
            })
            .width(100)
            .build();

        TableColumn imCol = new ColumnBuilder<VentaPartidaHistoricoVO, String>("Importe")
            .getter(x -> {
                if (x.getCantidad() != null) {
                    // The amount is precio times cantidad, for example 12.50 × 4 = 50.00,
                    // formatted as money. It needs both values to be non-null.
                    return Formatter.MONEY_FORMAT.format(x.getPrecio().multiply(x.getCantidad()));
                }
                return "";
            })
            .width(100)
            .build();

        // The discount uses DECIMAL_FORMAT rather than MONEY_FORMAT and has no null guard.
        TableColumn desCol = new ColumnBuilder<VentaPartidaHistoricoVO, String>("Descuento")
            .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal()))
            .width(100)
            .build();

        // On screen, Descuento comes before Importe, which differs from the order in which the
        // columns are built.
        this.tvConceptos.getColumns().addAll(cantidadCol, unidadCol, prodCol, vuCol, desCol, imCol);
        // The table shows the model's concept list through a SimpleListProperty wrapper, so it
        // tracks that list's contents.
        this.tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty(this.model.getConceptos()));
    }

    public void save() {
        this.model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }
}
