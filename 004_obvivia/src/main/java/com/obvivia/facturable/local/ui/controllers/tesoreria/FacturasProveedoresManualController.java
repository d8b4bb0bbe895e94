package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.tesoreria.FacturasProveedoresManualModel;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;

/**
 * Supplier invoices captured by hand (Scenes.FACTURAS_PROVEEDORES_MANUAL): the header and its
 * concepts (each added through the concept pane, Scenes.CONCEPTO_FP) give the totals the model
 * saves; the search lists the supplier invoices.
 */
public class FacturasProveedoresManualController extends FormController<FacturasProveedoresManualModel, CfdProveedorResultadoVO> {

    @FXML
    private LabeledAutoComplete<ProveedorVO> proveedor;
    @FXML
    private LabeledChoice<SucursalTO> sucursal;
    @FXML
    private LabeledText serie;
    @FXML
    private LabeledText folio;
    @FXML
    private LabeledDatePicker fecha;
    @FXML
    private LabeledChoice<MonedaTO> moneda;
    @FXML
    private LabeledText tipoCambio;
    @FXML
    private LabeledChoice<TipoComprobante> tipoComprobante;
    @FXML
    private LabeledText importe;
    @FXML
    private LabeledText descuento;
    @FXML
    private LabeledText subtotal;
    @FXML
    private LabeledText traslados;
    @FXML
    private LabeledText retenciones;
    @FXML
    private LabeledText total;
    @FXML
    private FTableView<CfdConceptoProveedorTO> tvConceptos;

    @FXML
    private LabeledText frsocial;
    @FXML
    private LabeledText frfc;
    @FXML
    private LabeledText fserie;
    @FXML
    private LabeledText ffolio;
    @FXML
    private LabeledText fusuario;
    @FXML
    private LabeledText fdias;
    @FXML
    private LabeledChoice<SucursalTO> fsucursal;
    @FXML
    private LabeledChoice<TipoFecha> ftipoFecha;
    @FXML
    private LabeledChoice<CuentaPagoTO> fcaja;
    @FXML
    private LabeledChoice<TipoComprobante> ftipo;
    @FXML
    private LabeledChoice<MetodoDePagoTO> ffpago;
    @FXML
    private LabeledChoice<FormaDePagoTO> fmpago;
    @FXML
    private LabeledDateRangePicker rango;

    public FacturasProveedoresManualController() {
        super(new FacturasProveedoresManualModel(), "mule", "facturasProveedor");
    }

    @Override
    public void initialize() {
        // Runs first, before this screen's bindings and columns.
        super.initialize();

        // The supplier is picked from the model's list, shown by business name and laid out with
        // the selector's standard columns.
        proveedor.bind(model.getProveedores(), model.proveedorProperty(), ProveedorVO::getRazonSocial, CommonSelectors.buildProveedorColumns());
        // The supplier's cost centres go with the invoice.
        model.proveedorProperty().addListener((o, anterior, nuevo) -> model.loadCentrosCostos());
        // This branch choice shares getSucursales() with the search's branch filter below, but
        // each writes its own property.
        sucursal.bind(model.getSucursales(), model.sucursalProperty(), SucursalTO::getSucursal);
        serie.bindBidirectional(model.serieProperty());
        folio.bindBidirectional(model.folioProperty());
        fecha.bindBidirectional(model.fechaProperty());
        moneda.bind(model.getMonedas(), model.monedaProperty(), MonedaTO::getmoneda);
        // Each amount field gets its own BigDecimalConverter, which turns the typed text into the
        // model's BigDecimal and back.
        tipoCambio.bindBidirectional(model.tipoCambioProperty(), new BigDecimalConverter());
        tipoComprobante.bind(model.getTipos(), model.tipoComprobanteProperty(), TipoComprobante::getString);
        importe.bindBidirectional(model.importeProperty(), new BigDecimalConverter());
        descuento.bindBidirectional(model.descuentoProperty(), new BigDecimalConverter());
        subtotal.bindBidirectional(model.subtotalProperty(), new BigDecimalConverter());
        traslados.bindBidirectional(model.trasladosProperty(), new BigDecimalConverter());
        retenciones.bindBidirectional(model.retencionesProperty(), new BigDecimalConverter());
        total.bindBidirectional(model.totalProperty(), new BigDecimalConverter());

        // Null quantities show as empty and null amounts as zero; toPlainString shows 1E+2 as 100
        // rather than in scientific notation.
        tvConceptos.getColumns().addAll(
                new ColumnBuilder<CfdConceptoProveedorTO, String>("Descripción").getter(CfdConceptoProveedorTO::getDescripcion).width(300).build(),
                new ColumnBuilder<CfdConceptoProveedorTO, String>("Cantidad").getter(c -> c.getCantidad() == null ? "" : c.getCantidad().toPlainString()).width(100).build(),
                new ColumnBuilder<CfdConceptoProveedorTO, String>("Importe").getter(c -> Formatter.MONEY_FORMAT.format(c.getImporte() == null ? BigDecimal.ZERO : c.getImporte())).width(150).build(),
                TableViewHelper.<CfdConceptoProveedorTO>generaDeleteColumn((concepto, index) -> {
                    // Removes through the model by row index, so the model's concept list is what
                    // changes and the table follows it.
                    model.eliminarConcepto(index);
                    return concepto;
                }, c -> c.getCantidad() == null));
        // Binding a fresh property sets the table's items to the model's own concept list, so
        // additions and removals made there show at once.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));

        // Search filters: each field writes its own model property, separate from the invoice
        // fields above.
        frsocial.bindBidirectional(model.razonSocialProperty());
        frfc.bindBidirectional(model.rfcProperty());
        fserie.bindBidirectional(model.serieFProperty());
        ffolio.bindBidirectional(model.folioFProperty());
        fusuario.bindBidirectional(model.usuarioProperty());
        fdias.bindBidirectional(model.diasProperty());
        // Uses the same branch list as the invoice, but is bound to the filter's own property,
        // sucursalF.
        fsucursal.bind(model.getSucursales(), model.sucursalFProperty(), SucursalTO::getSucursal);
        ftipoFecha.bind(model.getTiposFecha(), model.tipoFechaProperty(), TipoFecha::getValor);
        fcaja.bind(model.getCajas(), model.cajaProperty(), CuentaPagoTO::getDescripcion);
        ftipo.bind(model.getTipos(), model.tipoComprobanteFProperty(), TipoComprobante::getString);
        ffpago.bind(model.getFormasPago(), model.formaPagoProperty(), MetodoDePagoTO::getLabel);
        fmpago.bind(model.getMetodosPago(), model.metodoPagoProperty(), FormaDePagoTO::getLabel);
        // One picker fills both ends of the date range filter.
        rango.bindBidirectional(model.fechaInicialProperty(), model.fechaFinalProperty());

        // The results list supplier invoices; a null total shows as zero in the money format.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<CfdProveedorResultadoVO, String>("Folio").getter(CfdProveedorResultadoVO::getSerieYFolio).width(200).build(),
                new ColumnBuilder<CfdProveedorResultadoVO, String>("Razón Social").getter(CfdProveedorResultadoVO::getRazonSocialProveedor).width(300).build(),
                new ColumnBuilder<CfdProveedorResultadoVO, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal() == null ? BigDecimal.ZERO : x.getTotal())).width(150).build(),
                new ColumnBuilder<CfdProveedorResultadoVO, String>("Moneda").getter(CfdProveedorResultadoVO::getMoneda).width(100).build());
        // Captured invoices are not edited or deleted here.
        disableDelete();
        disableEdit();

        // These validators are attached on a later FX pulse, after initialize returns; until then
        // none of these fields is checked.
        Platform.runLater(() -> {
            // Series, discount, transfers and withholdings get no field validator here.
            proveedor.setValidator(model.getProveedorValidator(), visualizer);
            sucursal.setValidator(model.getSucursalValidator(), visualizer);
            folio.setValidator(model.getFolioValidator(), visualizer);
            fecha.setValidator(model.getFechaValidator(), visualizer);
            moneda.setValidator(model.getMonedaValidator(), visualizer);
            tipoCambio.setValidator(model.getTipoCambioValidator(), visualizer);
            tipoComprobante.setValidator(model.getTipoComprobanteValidator(), visualizer);
            importe.setValidator(model.getImporteValidator(), visualizer);
            subtotal.setValidator(model.getSubtotalValidator(), visualizer);
            total.setValidator(model.getTotalValidator(), visualizer);
        });
    }

    /** Adds a concept captured in the concept pane; the totals follow. */
    public void conceptoClick(ActionEvent actionEvent) {
        // A new empty concept seeds the dialog; only a concept the dialog returns reaches
        // relacionarConcepto, so cancelling adds nothing.
        new DialogPop<CfdConceptoProveedorTO>(new CfdConceptoProveedorTO(), Scenes.CONCEPTO_FP, Configs.getInstance(), "Concepto")
                .showAndWait().ifPresent(model::relacionarConcepto);
    }
}
