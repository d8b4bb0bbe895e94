/*
 * Shows one lease pre-invoice in a detail pane and lets only the observations text be edited. The
 * constructor creates a model that this controller owns. After FXML injection, initialize binds
 * each labelled field to a model property and builds a concepts table over the model's concept
 * list. Lookup objects such as client, regime or currency are shown through one-way converters
 * that read a single text getter, and amounts go through money or four-decimal formatting. save
 * and formValidation pass straight through to the model's save command and validation status.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.models.ventas.PrefacturaArredamientoDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;

public class PrefacturaArrendamientoDetailController extends PaneController<PrefacturaArredamientoDetailModel> {
    @FXML
    private LabeledLabel cliente;
    @FXML
    private LabeledLabel regimen;
    @FXML
    private LabeledLabel uso;
    @FXML
    private LabeledLabel folio;
    @FXML
    private LabeledLabel moneda;
    @FXML
    private LabeledLabel mpago;
    @FXML
    private LabeledLabel cuenta;
    @FXML
    private LabeledLabel tc;
    @FXML
    private LabeledLabel fpago;
    @FXML
    private LabeledLabel tpago;
    @FXML
    private LabeledLabel descripcion;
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
    private LabeledTextArea observaciones;
    @FXML
    private FTableView<ConceptoCapturaVO> tvConceptos;

    /**
     * A new model is created per controller instance, so two open detail panes never share state.
     */
    public PrefacturaArrendamientoDetailController() {
        super(new PrefacturaArredamientoDetailModel());
    }

    @FXML
    public void initialize() {
        // The one-way converter turns the bound object into display text only; a label has no
        // input to convert back.
        cliente.bind(model.clienteProperty(), StringConverterUtil.oneWayConverter(ClienteBase::getRazonSocial));
        regimen.bind(model.regimenProperty(), StringConverterUtil.oneWayConverter(RegimenFiscalTO::getDescripcion));
        uso.bind(model.usoProperty(), StringConverterUtil.oneWayConverter(UsoCfdTO::getDescripcion));
        folio.bind(model.folioProperty());
        moneda.bind(model.monedaProperty(), StringConverterUtil.oneWayConverter(MonedaTO::getdescripcion));
        mpago.bind(model.metodoPagoProperty(), StringConverterUtil.oneWayConverter(FormaDePagoTO::getLabel));
        cuenta.bind(model.cuentaProperty(), StringConverterUtil.oneWayConverter(CuentaPagoTO::getCuentaPago));
        // The exchange rate uses DECIMAL4_FORMAT, so it shows four decimals, unlike the
        // money-formatted totals below.
        tc.bind(model.tipoCambioProperty(), new BigDecimalConverter(Formatter.DECIMAL4_FORMAT));
        fpago.bind(model.formaPagoProperty());
        tpago.bind(model.tipoPagoProperty(), StringConverterUtil.oneWayConverter(TipoPago::getString));
        // Observations is the one field bound both ways, so text typed here is written back into
        // the model before save runs.
        observaciones.bindBidirectional(model.observacionesProperty());
        descripcion.bind(model.descripcionProperty());
        // The label is bound both ways, but it takes no user input, so in practice model amounts
        // only flow out, formatted with MONEY_FORMAT.
        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        initConceptos();
    }

    /**
     * Builds six read-only columns and points the table at the model's concept list.
     */
    private void initConceptos() {
        TableColumn cantidadCol = new ColumnBuilder<ConceptoCapturaVO, String>("Cantidad", "Cantidad").width(100).build();
        TableColumn unidadCol = new ColumnBuilder<ConceptoCapturaVO, String>("Unidad")
                .getter(x -> {
                    // A concept with no unit shows an empty cell instead of failing on the null
                    // unit.
                    if (x.getUnidad() != null) {
                        return x.getUnidad().getunidad();
                    }
                    return "";
                }).width(100).build();
        TableColumn prodCol = new ColumnBuilder<ConceptoCapturaVO, String>("Producto", "descripcion")
                .width(400).build();
        TableColumn vuCol = new ColumnBuilder<ConceptoCapturaVO, String>("Valor Unitario")
                .getter(x -> {
                    if (x.getPrecio() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getPrecio());
                    }
                    return "";
                }).width(100).build();
        TableColumn imCol = new ColumnBuilder<ConceptoCapturaVO, String>("Importe")
                .getter(x -> {
                    if (x.getMonto() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getMonto());
                    }
                    return "";
                }).width(100).build();
        // Unlike price and amount, the discount is formatted with DECIMAL_FORMAT and has no null
        // guard.
        TableColumn desCol = new ColumnBuilder<ConceptoCapturaVO, String>("Descuento")
                .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal())).width(100).build();

        // Columns appear in this order, so Descuento sits before Importe even though it was built
        // after it.
        tvConceptos.getColumns().addAll(cantidadCol, unidadCol, prodCol, vuCol, desCol, imCol);
        // Wrapping the model's list in a SimpleListProperty keeps the same observable list, so
        // concept changes in the model show in the table.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    /**
     * Callers can check this status before calling save.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
