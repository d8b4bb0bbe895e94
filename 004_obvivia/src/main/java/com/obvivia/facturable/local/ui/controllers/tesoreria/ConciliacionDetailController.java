/*
 * Shows a read-only detail view of one invoice in treasury. Each header label, each money label
 * and the concepts table is bound to a property of a FacturaDetailModel that the constructor
 * creates, so the screen follows whatever the model holds. Saving and validation are passed
 * straight to that model.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.cliente.vo.ClienteInfoUltimaFacturaVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.models.ventas.FacturaDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;

public class ConciliacionDetailController extends PaneController<FacturaDetailModel> {
    @FXML private LabeledLabel cliente;
    @FXML private LabeledLabel regimen;
    @FXML private LabeledLabel uso;
    @FXML private LabeledLabel folio;
    @FXML private LabeledLabel moneda;
    @FXML private LabeledLabel mpago;
    @FXML private LabeledLabel cuenta;
    @FXML private LabeledLabel tc;
    @FXML private LabeledLabel fpago;
    @FXML private LabeledLabel tpago;
    @FXML private LabeledLabel descripcion;
    @FXML private Label importe;
    @FXML private Label descuento;
    @FXML private Label subtotal;
    @FXML private Label retenidos;
    @FXML private Label trasladados;
    @FXML private Label total;
    @FXML private LabeledLabel observaciones;
    @FXML private LabeledLabel vendedor;
    @FXML private FTableView<ConceptoDTO> tvConceptos;

    public ConciliacionDetailController() {
        super(new FacturaDetailModel());
    }

    @FXML
    public void initialize() {
        // Reference objects are shown through one-way converters that read one field of each, such
        // as the client's razón social or the seller's full name. These converters only turn the
        // model value into text.
        cliente.bind(model.clienteProperty(), StringConverterUtil.oneWayConverter(ClienteInfoUltimaFacturaVO::getRazonSocial));
        regimen.bind(model.regimenProperty(), StringConverterUtil.oneWayConverter(RegimenFiscalTO::getDescripcion));
        uso.bind(model.usoProperty(), StringConverterUtil.oneWayConverter(UsoCfdTO::getDescripcion));
        folio.bind(model.folioProperty());
        moneda.bind(model.monedaProperty(), StringConverterUtil.oneWayConverter(MonedaTO::getdescripcion));
        mpago.bind(model.metodoPagoProperty(), StringConverterUtil.oneWayConverter(FormaDePagoTO::getLabel));
        cuenta.bind(model.cuentaProperty(), StringConverterUtil.oneWayConverter(CuentaPagoTO::getCuentaPago));
        // The exchange rate uses a BigDecimalConverter with no format argument, unlike the money
        // totals below, which use MONEY_FORMAT.
        tc.bind(model.tipoCambioProperty(), new BigDecimalConverter());
        fpago.bind(model.formaPagoProperty());
        tpago.bind(model.tipoPagoProperty(), StringConverterUtil.oneWayConverter(TipoPago::getString));
        observaciones.bind(model.observacionesProperty());
        descripcion.bind(model.descripcionProperty());
        vendedor.bind(model.vendedorProperty(), StringConverterUtil.oneWayConverter(VendedorTO::getNombreCompleto));

        // Each total label is bound both ways to its BigDecimal property through a MONEY_FORMAT
        // converter, so a change to any model amount updates its label right away.
        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        // The table columns are built only after every label is bound, and the concepts list is
        // attached last in initConceptos.
        initConceptos();
    }

    private void initConceptos() {
        TableColumn cantidadCol = new ColumnBuilder("Cantidad", "Cantidad").width(100).build();
        // Rows without a quantity show blank unit, unit price and amount
        TableColumn unidadCol = new ColumnBuilder<ConceptoDTO, String>("Unidad").getter(x -> x.getCantidad() != null ? x.getUnidad() : "").width(100).build();
        TableColumn prodCol = new ColumnBuilder("Producto", "descripcion").width(400).build();
        TableColumn vuCol = new ColumnBuilder<ConceptoDTO, String>("Valor Unitario").getter(x -> x.getCantidad() != null ? Formatter.MONEY_FORMAT.format(x.getPrecio()) : "").width(100).build();
        // The amount is price times quantity, with no discount taken off. For example, a price of
        // 12.50 and a quantity of 3 show 37.50 in MONEY_FORMAT.
        TableColumn imCol = new ColumnBuilder<ConceptoDTO, String>("Importe").getter(x -> x.getCantidad() != null ? Formatter.MONEY_FORMAT.format(x.getPrecio().multiply(x.getCantidad())) : "").width(100).build();
        // The discount column is not guarded by quantity, so it is formatted for every row, and it
        // uses DECIMAL_FORMAT rather than MONEY_FORMAT.
        TableColumn desCol = new ColumnBuilder<ConceptoDTO, String>("Descuento").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal())).width(100).build();

        // The columns are added in an order different from the one they are built in: the discount
        // column comes before the amount column.
        tvConceptos.getColumns().addAll(cantidadCol, unidadCol, prodCol, vuCol, desCol, imCol);

        // The SimpleListProperty wraps the model's own concepts list, so adding or removing items
        // in that list adds or removes table rows.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    /**
     * This runs the model's save command directly. It does not call formValidation first.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    /**
     * This returns the model's validation status, so callers can check it before calling save.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
