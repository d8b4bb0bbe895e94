/*
 * Holds the state of a supplier invoice detail pane as JavaFX properties and observable lists that
 * a view can bind to. initialize() fills the catalog lists from three service beans and creates
 * the save command. setEntidad() then copies a CfdImportacionTO into the properties, resolving
 * each catalog reference by matching an id or code against those lists. The supplier must be set
 * through setProveedor before setEntidad, because the CFDI-use catalog is fetched by the
 * supplier's RFC. The remaining methods expose each property to the view.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.util.stream.Collectors;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class FacturaProveedorDetailModel implements PaneModel<CfdImportacionTO> {

    /**
     * The three services are looked up from BeanUtil once, when the instance is constructed, and
     * are shared by initialize and setEntidad.
     */
    private IVentasService ventasService = BeanUtil.getBean(IVentasService.class);

    private IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);

    private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * Set from the document's id in setEntidad and 0 before that; this class exposes no accessor
     * for it.
     */
    private final IntegerProperty idDoc = new SimpleIntegerProperty(0);

    private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();

    private final ObjectProperty<RegimenFiscalTO> regimen = new SimpleObjectProperty<>();

    private final ObjectProperty<UsoCfdTO> uso = new SimpleObjectProperty<>();

    private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();

    private final StringProperty folio = new SimpleStringProperty();

    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();

    private final ObjectProperty<CuentaPagoTO> cuenta = new SimpleObjectProperty<>();

    /**
     * Defaults to ONE until setEntidad copies the document's exchange rate.
     */
    private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);

    private final ObjectProperty<TipoPago> tipoPago = new SimpleObjectProperty<>();

    private final StringProperty formaPago = new SimpleStringProperty();

    private final ObjectProperty<FormaDePagoTO> metodoPago = new SimpleObjectProperty<>();

    /**
     * PENDIENTE is the starting value, and setEntidad falls back to it when the document carries
     * no status.
     */
    private final ObjectProperty<EstatusDocumento> estatus = new SimpleObjectProperty<>(EstatusDocumento.PENDIENTE);

    /**
     * The amount properties start at ZERO, so bound fields show a number before any document is
     * loaded.
     */
    private final ObjectProperty<BigDecimal> importe = new SimpleObjectProperty<>(BigDecimal.ZERO);

    private final ObjectProperty<BigDecimal> descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);

    private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);

    private final ObjectProperty<BigDecimal> trasladados = new SimpleObjectProperty<>(BigDecimal.ZERO);

    private final ObjectProperty<BigDecimal> retenidos = new SimpleObjectProperty<>(BigDecimal.ZERO);

    private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);

    private final StringProperty observaciones = new SimpleStringProperty("");

    private final StringProperty descripcion = new SimpleStringProperty();

    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();

    /**
     * Replaced as a whole on every setEntidad call.
     */
    private final ObservableList<ConceptoDTO> conceptos = FXCollections.observableArrayList();

    /**
     * The catalog lists are the item sources for the view's selectors; setEntidad picks each
     * selected value from among these same instances, so a selection can only resolve to an item
     * already in its list.
     */
    private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();

    private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList();

    /**
     * Unlike the other catalogs, usos is filled in setEntidad rather than initialize, because it
     * depends on the supplier's RFC, and setAll replaces it on every load.
     */
    private final ObservableList<UsoCfdTO> usos = FXCollections.observableArrayList();

    private final ObservableList<FolioTO> series = FXCollections.observableArrayList();

    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();

    /**
     * formasPago holds MetodoDePagoTO items, while metodosPago holds FormaDePagoTO items and is
     * the list the metodoPago property selects from.
     */
    private final ObservableList<MetodoDePagoTO> formasPago = FXCollections.observableArrayList();

    private final ObservableList<CuentaPagoTO> cuentas = FXCollections.observableArrayList();

    private final ObservableList<FormaDePagoTO> metodosPago = FXCollections.observableArrayList();

    /**
     * tiposPago and estatuses are filled from their enums' values() rather than from a service.
     */
    private final ObservableList<TipoPago> tiposPago = FXCollections.observableArrayList();

    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();

    private final ObservableList<EstatusDocumento> estatuses = FXCollections.observableArrayList();

    /**
     * Null until initialize runs; getSaveCommand and busyProperty both depend on it.
     */
    private Command saveCommand;

    private CompositeValidator formValidator = new CompositeValidator();


    /**
     * Must run before setEntidad, whose lookups filter the lists filled here. addAll appends, so a
     * second call would duplicate every catalog entry.
     */
    public void initialize() {

        regimenes.addAll(facturacionService.getRegimenesFacturacion());
        series.addAll(facturacionService.getSeriesFacturacion());
        monedas.addAll(catalogosService.getMonedas());
        formasPago.addAll(facturacionService.getMetodosPagoFacturacion());
        metodosPago.addAll(catalogosService.getFormasPago());
        tiposPago.addAll(TipoPago.values());
        vendedores.addAll(ventasService.getAllVendedores());
        estatuses.addAll(EstatusDocumento.values());

        // DelegateCommand receives a supplier of the Action; its running state is what
        // busyProperty exposes.
        saveCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() {

            }
        });

    }

    @Override
    public CfdImportacionTO getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(CfdImportacionTO vo) {

        // The folio is copied as a plain string, while the series is resolved against the catalog
        // below.
        idDoc.set(vo.getIdDocumento());
        folio.set(vo.getFolio());

        // Precondition: proveedor must already be non-null, since its RFC selects which uses are
        // loaded.
        usos.setAll(facturacionService.getUsos(proveedor.get().getRfc()));
        // Each lookup follows the same pattern: filter the catalog by id, take findFirst, else
        // null. With duplicates the first match wins; with no match the selection is cleared, for
        // example a regime id absent from regimenes leaves regimen null.
        regimen.set(regimenes.stream().filter(c -> c.getIdRegimen().equals(vo.getIdRegimen())).findFirst().orElse(null));
        // The use code comes from the DTO built by toComprobanteDTO(), and it is compared with
        // each catalog entry's usoCFDI string.
        uso.set(usos.stream().filter(x -> x.getUsoCFDI().equals(vo.toComprobanteDTO().getCodigoUso())).findFirst().orElse(null));
        serie.set(series.stream().filter(x -> x.getserie().equals(vo.getSerie())).findFirst().orElse(null));
        // Currency ids are compared with ==, not equals.
        moneda.set(monedas.stream().filter(x -> x.getidMoneda() == vo.getMoneda().getidMoneda()).findFirst().orElse(null));

        // The enum constant is found by comparing its getString() text with the document's
        // tipoPago string.
        tipoPago.set(tiposPago.stream().filter(x -> x.getString().equals(vo.gettipoPago())).findFirst().orElse(null));
        // The document's payment-form id picks the FormaDePagoTO from metodosPago.
        metodoPago.set(metodosPago.stream().filter(x -> x.getIdFormaDePago().equals(vo.getIdFormaDePago())).findFirst().orElse(null));

        // This is not a lookup but a display string: labels "A" and "B" become "A,B". When the
        // document has no list, formaPago keeps whatever the previously loaded document set.
        if (vo.getMetodosDePago() != null) {
            formaPago.set(vo.getMetodosDePago().stream().map(MetodoDePagoTO::getLabel).collect(Collectors.joining(",")));
        }

        // A null account id clears the selection; otherwise the account is searched for in
        // cuentas.
        if (vo.getIdCuentaPagoCliente() != null) {
            cuenta.set(cuentas.stream().filter(x -> x.getIdCuenta().equals(vo.getIdCuentaPagoCliente())).findFirst().orElse(null));
        } else {
            cuenta.set(null);
        }

        // Null-safety of the amounts below depends on the document: subtract is called on
        // getSubtotal() and would throw if it or the discount were null.
        tipoCambio.set(vo.getTipoCambio());
        // importe is derived as subtotal minus discount, e.g. 1000 - 50 = 950. The subtotal
        // property itself is read from the separate getSubTotal() getter on the next lines.
        importe.set(vo.getSubtotal().subtract(vo.getDescuentoTotal()));
        descuento.set(vo.getDescuentoTotal());
        subtotal.set(vo.getSubTotal());
        trasladados.set(vo.gettotalImpuestosTrasladados());
        retenidos.set(vo.gettotalImpuestosRetenidos());
        total.set(vo.getTotal());

        // Both text fields take the document's values directly, so a null observation replaces the
        // initial empty string.
        observaciones.set(vo.getObservaciones());
        descripcion.set(vo.getDescripcion());

        // The document's vendor id is unboxed with intValue() and compared by == with each
        // VendedorTO's id; a null id clears the selection.
        if (vo.getIdVendedor() != null) {
            vendedor.set(vendedores.stream().filter(x -> x.getIdVendedor() == vo.getIdVendedor().intValue()).findFirst().orElse(null));
        } else {
            vendedor.set(null);
        }

        // A missing status resets to PENDIENTE instead of keeping the previous document's value.
        if (vo.getEstatusDocumento() != null) {
            estatus.set(vo.getEstatusDocumento());
        } else {
            estatus.set(EstatusDocumento.PENDIENTE);
        }

        // Clearing first keeps concepts from an earlier document from mixing with the new ones;
        // listeners see two change events, one for the removal and one for the addition.
        conceptos.clear();
        conceptos.addAll(vo.getConceptos());

    }

    /**
     * Returns null if initialize has not run yet.
     */
    public Command getSaveCommand() {
        return saveCommand;
    }

    /**
     * Reports the status of the composite validator, to which the view can bind its validity
     * checks.
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    /**
     * The proveedor property is also the input of setEntidad, which reads its RFC, so set it
     * before loading a document.
     */
    public ProveedorVO getProveedor() {
        return proveedor.get();
    }

    public ObjectProperty<ProveedorVO> proveedorProperty() {
        return proveedor;
    }

    public void setProveedor(ProveedorVO proveedor) {
        this.proveedor.set(proveedor);
    }

    public RegimenFiscalTO getRegimen() {
        return regimen.get();
    }

    public ObjectProperty<RegimenFiscalTO> regimenProperty() {
        return regimen;
    }

    public void setRegimen(RegimenFiscalTO regimen) {
        this.regimen.set(regimen);
    }

    public UsoCfdTO getUso() {
        return uso.get();
    }

    public ObjectProperty<UsoCfdTO> usoProperty() {
        return uso;
    }

    public void setUso(UsoCfdTO uso) {
        this.uso.set(uso);
    }

    public FolioTO getSerie() {
        return serie.get();
    }

    public ObjectProperty<FolioTO> serieProperty() {
        return serie;
    }

    public void setSerie(FolioTO serie) {
        this.serie.set(serie);
    }

    public MonedaTO getMoneda() {
        return moneda.get();
    }

    public ObjectProperty<MonedaTO> monedaProperty() {
        return moneda;
    }

    public void setMoneda(MonedaTO moneda) {
        this.moneda.set(moneda);
    }

    public CuentaPagoTO getCuenta() {
        return cuenta.get();
    }

    public ObjectProperty<CuentaPagoTO> cuentaProperty() {
        return cuenta;
    }

    public void setCuenta(CuentaPagoTO cuenta) {
        this.cuenta.set(cuenta);
    }

    public BigDecimal getTipoCambio() {
        return tipoCambio.get();
    }

    public ObjectProperty<BigDecimal> tipoCambioProperty() {
        return tipoCambio;
    }

    public void setTipoCambio(BigDecimal tipoCambio) {
        this.tipoCambio.set(tipoCambio);
    }

    public TipoPago getTipoPago() {
        return tipoPago.get();
    }

    public ObjectProperty<TipoPago> tipoPagoProperty() {
        return tipoPago;
    }

    public void setTipoPago(TipoPago tipoPago) {
        this.tipoPago.set(tipoPago);
    }

    public FormaDePagoTO getMetodoPago() {
        return metodoPago.get();
    }

    public ObjectProperty<FormaDePagoTO> metodoPagoProperty() {
        return metodoPago;
    }

    public void setMetodoPago(FormaDePagoTO metodoPago) {
        this.metodoPago.set(metodoPago);
    }

    public EstatusDocumento getEstatus() {
        return estatus.get();
    }

    public ObjectProperty<EstatusDocumento> estatusProperty() {
        return estatus;
    }

    public void setEstatus(EstatusDocumento estatus) {
        this.estatus.set(estatus);
    }

    public BigDecimal getImporte() {
        return importe.get();
    }

    public ObjectProperty<BigDecimal> importeProperty() {
        return importe;
    }

    public void setImporte(BigDecimal importe) {
        this.importe.set(importe);
    }

    public BigDecimal getDescuento() {
        return descuento.get();
    }

    public ObjectProperty<BigDecimal> descuentoProperty() {
        return descuento;
    }

    public void setDescuento(BigDecimal descuento) {
        this.descuento.set(descuento);
    }

    public BigDecimal getSubtotal() {
        return subtotal.get();
    }

    public ObjectProperty<BigDecimal> subtotalProperty() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal.set(subtotal);
    }

    public BigDecimal getTrasladados() {
        return trasladados.get();
    }

    public ObjectProperty<BigDecimal> trasladadosProperty() {
        return trasladados;
    }

    public void setTrasladados(BigDecimal trasladados) {
        this.trasladados.set(trasladados);
    }

    public BigDecimal getRetenidos() {
        return retenidos.get();
    }

    public ObjectProperty<BigDecimal> retenidosProperty() {
        return retenidos;
    }

    public void setRetenidos(BigDecimal retenidos) {
        this.retenidos.set(retenidos);
    }

    public BigDecimal getTotal() {
        return total.get();
    }

    public ObjectProperty<BigDecimal> totalProperty() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total.set(total);
    }

    public String getObservaciones() {
        return observaciones.get();
    }

    public StringProperty observacionesProperty() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones.set(observaciones);
    }

    public String getDescripcion() {
        return descripcion.get();
    }

    public StringProperty descripcionProperty() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion.set(descripcion);
    }

    public VendedorTO getVendedor() {
        return vendedor.get();
    }

    public ObjectProperty<VendedorTO> vendedorProperty() {
        return vendedor;
    }

    public void setVendedor(VendedorTO vendedor) {
        this.vendedor.set(vendedor);
    }

    /**
     * Holds the comma-joined payment-method labels built in setEntidad rather than a catalog item.
     */
    public String getFormaPago() {
        return formaPago.get();
    }

    public StringProperty formaPagoProperty() {
        return formaPago;
    }

    public void setFormaPago(String formaPago) {
        this.formaPago.set(formaPago);
    }

    public String getFolio() {
        return folio.get();
    }

    public StringProperty folioProperty() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio.set(folio);
    }

    /**
     * Returns the live list, so changes made through it are seen by any view bound to it.
     */
    public ObservableList<ConceptoDTO> getConceptos() {
        return conceptos;
    }

    /**
     * Exposes the save command's running state as the pane's busy flag through a cast; it requires
     * initialize to have created saveCommand.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return (ObservableValue<Boolean>) saveCommand.runningProperty();
    }
}
