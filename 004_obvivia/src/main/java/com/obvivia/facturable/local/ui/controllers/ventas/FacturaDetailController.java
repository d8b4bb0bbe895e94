/*
 * Shows one invoice read-only. initialize binds each label to a FacturaDetailModel property
 * through a string converter, then builds the concepts, audit and payment tables, whose rows
 * follow the model's observable lists. The money labels use bidirectional bindings with
 * MONEY_FORMAT, so the model's BigDecimal values are rendered as formatted text. The payments
 * table has an options column: per row, it can open the stored XML or PDF through Storage, or open
 * a dialog for deleting payments. The payments, credit-note and deleted-payments tabs are disabled
 * while their lists are empty.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoCompensacionesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoPagoComprobanteVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.CellMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.ventas.FacturaDetailModel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;

/**
 * The FXML fields below are injected before initialize runs, so each of them is non-null by the
 * time the bindings are made.
 */
public class FacturaDetailController extends PaneController<FacturaDetailModel> {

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
    private LabeledLabel direccion;
    @FXML
    private LabeledLabel operador;
    @FXML
    private LabeledLabel trasporte;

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
    private LabeledLabel observaciones;
    @FXML
    private LabeledLabel vendedor;
    
    @FXML
    private FTableView<ConceptoDTO> tvConceptos;
    @FXML
    private FTableView<ProcesoAuditoria> auditoria;

    @FXML
    private FTableView<HistoricoPagoComprobanteVO> pagos;
    @FXML
    private FTableView<HistoricoPagoComprobanteVO> eliminados;
    @FXML
    private FTableView<HistoricoCompensacionesVO> compensaciones;
    @FXML
    private Tab tpagos;
    @FXML
    private Tab tcompensaciones;
    @FXML
    private Tab teliminados;

    /**
     * The controller builds its own model and hands it to PaneController; every method below
     * reaches it as model.
     */
    public FacturaDetailController() {
        super(new FacturaDetailModel());
    }

    @FXML
    public void initialize() {

        // The converter renders the client as "[rfc] razon social", so RFC "ABC" with name "Acme"
        // shows "[ABC] Acme". The regime label below uses the same pattern with nombre and
        // descripcion.
        cliente.bind(model.clienteProperty(), StringConverterUtil.<ClienteBase>oneWayConverter(x -> String.format("[%s] %s", x.getRfc(), x.getRazonSocial())));
        regimen.bind(model.regimenProperty(), StringConverterUtil.<RegimenFiscalTO>oneWayConverter(x -> String.format("[%s] %s", x.getNombre(), x.getDescripcion())));
        uso.bind(model.usoProperty(), StringConverterUtil.oneWayConverter(UsoCfdTO::getDescripcion));
        folio.bind(model.folioProperty());
        moneda.bind(model.monedaProperty(), StringConverterUtil.oneWayConverter(MonedaTO::getdescripcion));
        mpago.bind(model.metodoPagoProperty(), StringConverterUtil.oneWayConverter(FormaDePagoTO::getLabel));
        cuenta.bind(model.cuentaProperty(), StringConverterUtil.oneWayConverter(CuentaPagoTO::getCuentaPago));
        // The exchange rate uses BigDecimalConverter's default format, not MONEY_FORMAT like the
        // totals below, so it is not shown as a money amount.
        tc.bind(model.tipoCambioProperty(), new BigDecimalConverter());
        fpago.bind(model.formaPagoProperty());
        tpago.bind(model.tipoPagoProperty(), StringConverterUtil.oneWayConverter(TipoPago::getString));
        observaciones.bind(model.observacionesProperty());
        descripcion.bind(model.descripcionProperty());
        vendedor.bind(model.vendedorProperty(), StringConverterUtil.oneWayConverter(VendedorTO::getNombreCompleto));
        
        // Each total passes through a converter built with MONEY_FORMAT. A change in the model's
        // BigDecimal redraws the label text in that format.
        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        
        direccion.bind(model.direccionEntregaProperty());
        operador.bind(model.operadorProperty());
        trasporte.bind(model.trasporteProperty());

        initConceptos();
        initAuditoria();
        initPagos();

    }

    /**
     * Both methods delegate straight to the model. This controller holds no validation or save
     * logic of its own.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
    
    /**
     * Unidad, Valor Unitario and Importe check for null and show an empty cell instead of
     * formatting it. Cantidad, Código and Producto read their properties by name through
     * ColumnBuilder.
     */
    private void initConceptos() {
        
        TableColumn cantidadCol = new ColumnBuilder<ConceptoDTO, String>("Cantidad", "Cantidad").width(100.0).build();
        TableColumn unidadCol = new ColumnBuilder<ConceptoDTO, String>("Unidad").getter(x -> {
            if (x.getUnidad() != null) {
                return x.getUnidad();
            } else {
                return "";
            }
        }).width(150.0).build();
        TableColumn codCol = new ColumnBuilder<ConceptoDTO, String>("Código", "noIdentificacion").width(100.0).build();
        TableColumn prodCol = new ColumnBuilder<ConceptoDTO, String>("Producto", "descripcion").width(400.0).build();
        TableColumn vuCol = new ColumnBuilder<ConceptoDTO, String>("Valor Unitario").getter(x -> {
            if (x.getValorUnitario() != null) {
                return Formatter.MONEY_FORMAT.format(x.getValorUnitario());
            } else {
                return "";
            }
        }).width(100.0).build();
        TableColumn imCol = new ColumnBuilder<ConceptoDTO, String>("Importe").getter(x -> {
            if (x.getImporte() != null) {
                return Formatter.MONEY_FORMAT.format(x.getImporte());
            } else {
                return "";
            }
        }).width(100.0).build();
        // Descuento is formatted with DECIMAL_FORMAT rather than MONEY_FORMAT, so it is shown as a
        // plain decimal.
        TableColumn desCol = new ColumnBuilder<ConceptoDTO, String>("Descuento").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal())).width(100.0).build();

        // Columns are added in display order, which puts Descuento before Importe even though
        // Importe is built first.
        tvConceptos.getColumns().addAll(cantidadCol, unidadCol, codCol, prodCol, vuCol, desCol, imCol);
        // The SimpleListProperty wraps the model's ObservableList itself, so items the model adds
        // or removes appear in the table without further calls.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));

    }

    private void initAuditoria() {
        // The Usuario cell scans the session's company users for the first one whose id equals the
        // row's usuarioId. With no match it falls back to a new UsuarioAdminTO and shows that
        // object's name.
        auditoria.getColumns().addAll(
                new ColumnBuilder<ProcesoAuditoria, String>("Tipo Doc").getter(x -> x.getTipoDocumento().getEsquemaString()).width(100.0).build(),
                new ColumnBuilder("Folio", "folio").width(100.0).build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Fecha").getter(x -> Formatter.DATETIME_SHORT_FORMAT.format(x.getFecha())).width(150.0).build(),
                new ColumnBuilder("Estatus", "estatus").width(150.0).build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Usuario").getter(x -> SessionHelper.getUsuariosEmpresa().values().stream().filter(y -> y.getIdUsuario().equals(x.getUsuarioId())).findFirst().orElse(new UsuarioAdminTO()).getNombre()).width(450.0).build()
        );
        auditoria.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getAuditoria()));
    }
    
    /**
     * The event argument is ignored; every click just runs the model's audit command.
     */
    public void auditoriaClick(Event event) {
        model.getAuditoriaCommand().execute();
    }
     
    
    /**
     * Sets the tab states first, then builds three tables. Pagos gets per-row actions;
     * compensaciones and eliminados only display data.
     */
    private void initPagos() {
        
        // tabs stay disabled while their lists are empty
        tpagos.disableProperty().bind(Bindings.greaterThanOrEqual(0, Bindings.size(model.getPagos())));
        // greaterThanOrEqual(0, size) is true only at size 0. With 0 credit notes it gives 0 >= 0,
        // so the tab is disabled; with 2 it gives 0 >= 2, so the tab is enabled.
        tcompensaciones.disableProperty().bind(Bindings.greaterThanOrEqual(0, Bindings.size(model.getCompensaciones())));
        teliminados.disableProperty().bind(Bindings.greaterThanOrEqual(0, Bindings.size(model.getEliminados())));
        
        TableColumn feColumn = new ColumnBuilder("Fecha", "fecha").width(150.0).build();
        TableColumn imColumn = new ColumnBuilder<HistoricoPagoComprobanteVO, String>("Importe").getter(x -> Formatter.MONEY_FORMAT.format(x.getImporte())).width(100.0).build();
        TableColumn moColumn = new ColumnBuilder("Moneda", "moneda").width(100.0).build();
        TableColumn esColumn = new ColumnBuilder<HistoricoPagoComprobanteVO, String>("Estatus Doc").getter(x -> {
            // A payment with no document status shows an empty cell here. The deleted-payments
            // table below does the same.
            if (x.getIdEstatusDocumentoPago() != null){
                return EstatusDocumentoPagoMultiple.getById(x.getIdEstatusDocumentoPago()).getDescripcion();
            } else {
                return "";
            }
        }).width(150.0).build();
        TableColumn obsColumn = new ColumnBuilder("Observaciones", "observaciones").width(250.0).build();
        
        // The action asks Storage for fileName + ".xml" in the FILES repository of the current DB
        // session and opens it. It does nothing when fileName is null and turns a StorageException
        // into an error notification. The third argument is the per-row condition, which is true
        // only when the row's status id resolves to GENERADO.
        CellMenuItem<HistoricoPagoComprobanteVO> mnXml = new CellMenuItem<>("XML", vo -> {
            try {
                if (vo.getFileName() != null) {
                    FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(vo.getFileName() + ".xml")));
                }
            } catch (StorageException e) {
                NotificationHelper.showErrorNotif("Comprobante Pago", "No se pudo abrir el xml", null);
            }
        }, vo -> vo.getIdEstatusDocumentoPago() != null && EstatusDocumentoPagoMultiple.GENERADO.equals(EstatusDocumentoPagoMultiple.getById(vo.getIdEstatusDocumentoPago())));
        
        // This works like the XML item but fetches fileName + ".pdf", with the same GENERADO
        // condition.
        CellMenuItem<HistoricoPagoComprobanteVO> mnPdf = new CellMenuItem<>("PDF", vo -> {
                try {
                    if (vo.getFileName() != null) {
                        FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(vo.getFileName() + ".pdf")));
                    }
                } catch (StorageException e) {
                    NotificationHelper.showErrorNotif("Comprobante Pago", "No se pudo abrir el pdf", null);
                }
        }, vo -> vo.getIdEstatusDocumentoPago() != null && EstatusDocumentoPagoMultiple.GENERADO.equals(EstatusDocumentoPagoMultiple.getById(vo.getIdEstatusDocumentoPago())));
        
        // The condition is true only for rows whose payment id is positive.
        CellMenuItem<HistoricoPagoComprobanteVO> mnBorrar = new CellMenuItem<>("Eliminar Pagos", vo -> borrarPolizas(vo), vo -> vo.getIdPago() > 0);
        
        // The options column goes last and carries the three menu items, in the order XML, PDF,
        // Eliminar Pagos.
        pagos.getColumns().addAll(feColumn, imColumn, moColumn, esColumn, obsColumn, TableViewHelper.generaOptionsColumn("Opciones", mnXml, mnPdf, mnBorrar));
        pagos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPagos()));
        
        // Credit-note rows get Nota Credito, Fecha and a money-formatted Importe, with no per-row
        // actions.
        TableColumn ncColumn = new ColumnBuilder("Nota Credito", "notaCredito").width(150.0).build();
        TableColumn ncfeColumn = new ColumnBuilder("Fecha", "fecha").width(200.0).build();
        TableColumn ncimColumn = new ColumnBuilder<HistoricoCompensacionesVO, String>("Importe").getter(x -> Formatter.MONEY_FORMAT.format(x.getImporte())).width(150.0).build();
        compensaciones.getColumns().addAll(ncColumn, ncfeColumn, ncimColumn);
        compensaciones.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getCompensaciones()));
        
        // These columns mirror the pagos table, but no options column is added, so deleted
        // payments offer no XML, PDF or delete actions here.
        TableColumn efeColumn = new ColumnBuilder("Fecha", "fecha").width(150.0).build();
        TableColumn eimColumn = new ColumnBuilder<HistoricoPagoComprobanteVO, String>("Importe").getter(x -> Formatter.MONEY_FORMAT.format(x.getImporte())).width(100.0).build();
        TableColumn emoColumn = new ColumnBuilder("Moneda", "moneda").width(100.0).build();
        TableColumn eesColumn = new ColumnBuilder<HistoricoPagoComprobanteVO, String>("Estatus Doc").getter(x -> x.getIdEstatusDocumentoPago() != null ? EstatusDocumentoPagoMultiple.getById(x.getIdEstatusDocumentoPago()).getDescripcion() : "").width(150.0).build();
        TableColumn eobsColumn = new ColumnBuilder("Observaciones", "observaciones").width(250.0).build();
        eliminados.getColumns().addAll(efeColumn, eimColumn, emoColumn, eesColumn, eobsColumn);
        eliminados.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getEliminados()));
        
    }

    /**
     * Builds a PagoTO from the row's payment id, the row's multi-payment id and the model's
     * current document id. It then shows the FACTURA_PAGOS scene in a DialogPop titled "Eliminar
     * Pagos".
     */
    private void borrarPolizas(HistoricoPagoComprobanteVO vo) {
        PagoTO entidad = new PagoTO();
        entidad.setIdPago(vo.getIdPago());
        entidad.setIdPagosMultiples(vo.getIdPagoMultiple());
        entidad.setIdDocumento(model.getIdDoc());
        
        DialogPop<PagoTO> dialog = new DialogPop<>(entidad, Scenes.FACTURA_PAGOS, Configs.getInstance(), "Eliminar Pagos");
        dialog.showAndWait();
    }
}
