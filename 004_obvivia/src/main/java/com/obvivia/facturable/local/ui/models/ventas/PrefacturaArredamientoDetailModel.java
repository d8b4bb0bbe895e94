/*
 * Exposes an existing ComprobanteCapturaVO as JavaFX properties for a detail pane. initialize
 * loads the catalog lists (clients, regimes, currencies, payment forms and methods, plus enum
 * values) from the services. setEntidad then maps the VO onto the properties, mostly by finding
 * the catalog entry whose id matches the VO's id. Because those lookups search lists that
 * initialize fills, initialize must run first; otherwise every looked-up property ends up null.
 * busyProperty also reads saveCommand, which initialize creates.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.vo.FolioVO;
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

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PrefacturaArredamientoDetailModel implements PaneModel<ComprobanteCapturaVO> {


  private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
  private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
  private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

  private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
  private final ObjectProperty<RegimenFiscalTO> regimen = new SimpleObjectProperty<>();
  private final ObjectProperty<UsoCfdTO> uso = new SimpleObjectProperty<>();
  private final StringProperty folio = new SimpleStringProperty();
  private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
  private final ObjectProperty<CuentaPagoTO> cuenta = new SimpleObjectProperty<>();
  /**
   * The exchange rate starts at 1, the same-currency value, until a VO is loaded.
   */
  private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);
  private final ObjectProperty<TipoPago> tipoPago = new SimpleObjectProperty<>();
  private final StringProperty formaPago = new SimpleStringProperty();
  private final ObjectProperty<FormaDePagoTO> metodoPago = new SimpleObjectProperty<>();
  /**
   * The status starts as PENDIENTE; setEntidad also falls back to it when the VO carries none.
   */
  private final ObjectProperty<EstatusDocumento> estatus =
      new SimpleObjectProperty<>(EstatusDocumento.PENDIENTE);
  /**
   * The amount properties start at zero so bound totals show numbers before a VO is loaded.
   */
  private final ObjectProperty<BigDecimal> importe = new SimpleObjectProperty<>(BigDecimal.ZERO);
  private final ObjectProperty<BigDecimal> descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);
  private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);
  private final ObjectProperty<BigDecimal> trasladados =
      new SimpleObjectProperty<>(BigDecimal.ZERO);
  private final ObjectProperty<BigDecimal> retenidos = new SimpleObjectProperty<>(BigDecimal.ZERO);
  private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
  private final StringProperty observaciones = new SimpleStringProperty("");
  private final StringProperty descripcion = new SimpleStringProperty();
  private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();

  /**
   * Line items of the loaded VO; setEntidad replaces the contents rather than the list, so views
   * bound to it stay attached.
   */
  private final ObservableList<ConceptoCapturaVO> conceptos = FXCollections.observableArrayList();

  /**
   * Catalog lists that feed both the pane's choices and the id lookups in setEntidad. usos and
   * cuentas depend on the client, so setEntidad fills them, not initialize.
   */
  private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
  private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList();
  private final ObservableList<UsoCfdTO> usos = FXCollections.observableArrayList();
  private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
  private final ObservableList<MetodoDePagoTO> formasPago = FXCollections.observableArrayList();
  private final ObservableList<CuentaPagoTO> cuentas = FXCollections.observableArrayList();
  private final ObservableList<FormaDePagoTO> metodosPago = FXCollections.observableArrayList();
  private final ObservableList<TipoPago> tiposPago = FXCollections.observableArrayList();
  private final ObservableList<EstatusDocumento> estatuses = FXCollections.observableArrayList();

  private Command saveCommand;

  private final CompositeValidator formValidator = new CompositeValidator();

  /**
   * Fills the fixed catalogs once. tiposPago and estatuses take every constant of their enums, so
   * a VO's value can always be matched against them.
   */
  public void initialize() {
    clientes.addAll(facturacionService.getClientesFacturacion());
    regimenes.addAll(facturacionService.getRegimenesFacturacion());
    monedas.addAll(catalogosService.getMonedas());
    formasPago.addAll(facturacionService.getMetodosPagoFacturacion());
    metodosPago.addAll(catalogosService.getFormasPago());
    tiposPago.addAll(TipoPago.values());
    estatuses.addAll(EstatusDocumento.values());

    saveCommand = new DelegateCommand(() -> new Action() {
      @Override
      protected void action() {}
    });
  }

  @Override
  public ComprobanteCapturaVO getEntidad() {
    return null;
  }

  @Override
  public void setEntidad(ComprobanteCapturaVO vo) {
    // The displayed folio is the series prefix followed by the number, e.g. series "A" and folio
    // 15 give "A15". If no series is found for the id, the prefix is empty and only "15" is shown.
    FolioVO serie = catalogosService.getSerieById(vo.getIdFolio());
    folio.set(String.format("%s%s", serie != null ? serie.getSerie() : "", vo.getFolio()));

    // The client's accounts are loaded before the account lookup further down, which searches this
    // list.
    cuentas.addAll(facturacionService.getCuentasCliente(vo.getIdCliente()));

    // The client is matched by id against the loaded catalog. Usage codes are fetched by the
    // client's RFC only when a match exists, so without one the uso lookup below finds nothing and
    // uso becomes null.
    cliente.set(clientes.stream().filter(c -> vo.getIdCliente() == c.getIdCliente()).findFirst()
        .orElse(null));
    if (cliente.get() != null) {
      usos.addAll(facturacionService.getUsos(cliente.get().getRfc()));
    }

    // Each catalog entry must have a non-null regime id, because equals is called on the catalog
    // side.
    regimen.set(regimenes.stream().filter(c -> c.getIdRegimen().equals(vo.getIdRegimen()))
        .findFirst().orElse(null));

    uso.set(usos.stream().filter(x -> x.getUsoCFDI().equals(vo.getCodigoUso())).findFirst()
        .orElse(null));

    // vo.getMoneda() must not be null, since its id is read for every currency compared.
    moneda.set(monedas.stream().filter(x -> x.getidMoneda() == vo.getMoneda().getidMoneda())
        .findFirst().orElse(null));
    // The VO stores the payment type as text, so it is matched against each enum constant's
    // getString value.
    tipoPago.set(tiposPago.stream().filter(x -> x.getString().equals(vo.getTipoPago())).findFirst()
        .orElse(null));
    // The metodoPago property holds a FormaDePagoTO from the metodosPago list and is matched by
    // getIdFormaDePago.
    metodoPago.set(metodosPago.stream().filter(x -> x.getIdFormaDePago().equals(vo.getIdFormaDePago())).findFirst()
        .orElse(null));

    // The VO's payment methods become one comma-joined label string, e.g. labels "X" and "Y" give
    // "X,Y". When the VO has none, the previous text is left in place.
    if(vo.getMetodosDePago() != null){
      formaPago.set(vo.getMetodosDePago().stream().map(MetodoDePagoTO::getLabel).collect(Collectors.joining(",")));
    }

    // The account is cleared explicitly when the VO has none, so a selection from an earlier VO
    // does not carry over.
    if (vo.getIdCuentaPagoCliente() != null) {
      cuenta.set(cuentas.stream().filter(x -> x.getIdCuenta().equals(vo.getIdCuentaPagoCliente()))
          .findFirst().orElse(null));
    } else {
      cuenta.set(null);
    }

    tipoCambio.set(vo.getTipoCambio());

    // Importe is the amount before discount, subtotal plus discount, e.g. subtotal 900 and
    // discount 100 give 1000; both values must be non-null.
    importe.set(vo.getSubtotal().add(vo.getDescuentoTotal()));
    // These values are copied as they are, with no recalculation, so the totals shown are exactly
    // what the VO holds.
    descuento.set(vo.getDescuentoTotal());
    subtotal.set(vo.getSubtotal());
    trasladados.set(vo.getImpuestosTrasladados());
    retenidos.set(vo.getImpuestosRetenidos());
    total.set(vo.getTotal());

    observaciones.set(vo.getObservaciones());
    descripcion.set(vo.getDescripcion());

    // Falls back to PENDIENTE, the field's initial value, when the VO carries no status.
    if (vo.getEstatusDocumento() != null) {
      estatus.set(vo.getEstatusDocumento());
    } else {
      estatus.set(EstatusDocumento.PENDIENTE);
    }

    // Clearing first makes the line items replace the previous VO's items instead of adding to
    // them. vo.getConceptos() must not be null.
    conceptos.clear();
    conceptos.addAll(vo.getConceptos());
  }

  /**
   * The command the view binds to; it exists only after initialize has run.
   */
  public Command getSaveCommand() {
    return saveCommand;
  }

  /**
   * Reports the combined status of the validators registered on formValidator.
   */
  public ValidationStatus formValidation() {
    return formValidator.getValidationStatus();
  }

  public ClienteBase getCliente() {
    return cliente.get();
  }

  /**
   * Exposed so the view can bind two-way. setEntidad writes through the same property, so a loaded
   * client shows up in the bound control.
   */
  public ObjectProperty<ClienteBase> clienteProperty() {
    return cliente;
  }

  public void setCliente(ClienteBase cliente) {
    this.cliente.set(cliente);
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
   * Read-only summary text built in setEntidad, not a catalog selection.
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

  /**
   * Holds the combined series-plus-number text built in setEntidad.
   */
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
   * Returns the live list, so changes made by the caller show up in any view bound to it.
   */
  public ObservableList<ConceptoCapturaVO> getConceptos() {
    return conceptos;
  }

  /**
   * The pane counts as busy while the save command runs. saveCommand is null until initialize has
   * run, so calling this earlier throws a NullPointerException.
   */
  @Override
  public ObservableValue<Boolean> busyProperty() {
    return saveCommand.runningProperty();
  }

}
