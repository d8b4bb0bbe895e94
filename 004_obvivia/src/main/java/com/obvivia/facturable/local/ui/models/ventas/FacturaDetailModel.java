/*
 * Backs a read-only detail pane for one sales invoice by turning a CfdTO into observable JavaFX
 * properties and lists that a view can bind to. initialize() must run first. It fills the catalog
 * lists (clients, regimes, currencies, payment codes, sellers, statuses) and creates both
 * commands. setEntidad() then resolves the document's ids against those catalogs and against
 * per-document lookups (client accounts, usage codes, delivery address, operator, transport,
 * payment balance). The audit trail is loaded separately and lazily through auditoriaCommand.
 * setEntidad clears that trail for each new document.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoCompensacionesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoPagoComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoPagosVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComExtService;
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

public class FacturaDetailModel implements PaneModel<CfdTO> {

  /**
   * The four services are resolved through BeanUtil once, when the model is constructed, and are
   * shared by initialize, setEntidad and the audit command.
   */
  private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
  private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
  private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
  private final IComExtService comExtService = BeanUtil.getBean(IComExtService.class);

  /**
   * idDoc keys the balance query in setEntidad, and idCfd keys the audit query. Both stay 0 until
   * a document is set.
   */
  private final IntegerProperty idDoc = new SimpleIntegerProperty(0);
  private final IntegerProperty idCfd = new SimpleIntegerProperty(0);
  private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty();
  private final ObjectProperty<RegimenFiscalTO> regimen = new SimpleObjectProperty();
  private final ObjectProperty<UsoCfdTO> uso = new SimpleObjectProperty();
  private final StringProperty folio = new SimpleStringProperty();
  private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty();
  private final ObjectProperty<CuentaPagoTO> cuenta = new SimpleObjectProperty();
  /**
   * Defaults to one until setEntidad copies the document's exchange rate.
   */
  private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);
  private final ObjectProperty<TipoPago> tipoPago = new SimpleObjectProperty();
  private final StringProperty formaPago = new SimpleStringProperty();
  private final ObjectProperty<FormaDePagoTO> metodoPago = new SimpleObjectProperty();
  /**
   * PENDIENTE is both the initial value and the fallback setEntidad uses when the document carries
   * no status.
   */
  private final ObjectProperty<EstatusDocumento> estatus = new SimpleObjectProperty<>(EstatusDocumento.PENDIENTE);
  private final StringProperty direccionEntrega = new SimpleStringProperty();
  private final StringProperty operador = new SimpleStringProperty();
  private final StringProperty trasporte = new SimpleStringProperty();

  /**
   * The amount properties start at zero and are overwritten from the document in setEntidad. They
   * are never recomputed from the concept lines.
   */
  private final ObjectProperty<BigDecimal> importe = new SimpleObjectProperty<>(BigDecimal.ZERO);
  private final ObjectProperty<BigDecimal> descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);
  private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);
  private final ObjectProperty<BigDecimal> trasladados = new SimpleObjectProperty<>(BigDecimal.ZERO);
  private final ObjectProperty<BigDecimal> retenidos = new SimpleObjectProperty<>(BigDecimal.ZERO);
  private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
  private final StringProperty observaciones = new SimpleStringProperty("");
  private final StringProperty descripcion = new SimpleStringProperty();
  private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty();

  private final ObservableList<ConceptoDTO> conceptos = FXCollections.observableArrayList();
  /**
   * Empty means not yet fetched for the current document. The audit command relies on that, and
   * setEntidad clears the list to force a new fetch.
   */
  private final ObservableList<ProcesoAuditoria> auditoria = FXCollections.observableArrayList();
  private final ObservableList<HistoricoPagoComprobanteVO> pagos = FXCollections.observableArrayList();
  private final ObservableList<HistoricoPagoComprobanteVO> eliminados = FXCollections.observableArrayList();
  private final ObservableList<HistoricoCompensacionesVO> compensaciones = FXCollections.observableArrayList();
  /**
   * These catalog lists are filled once in initialize and serve as the lookup sources setEntidad
   * searches. A document value absent from them resolves to null.
   */
  private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
  private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList();
  private final ObservableList<UsoCfdTO> usos = FXCollections.observableArrayList();
  private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
  /**
   * formasPago holds MetodoDePagoTO entries used only to turn a stored code into the formaPago
   * label. metodosPago holds the FormaDePagoTO entries that metodoPago is selected from.
   */
  private final ObservableList<MetodoDePagoTO> formasPago = FXCollections.observableArrayList();
  /**
   * The accounts and usage lists depend on the document's client, so setEntidad refills them per
   * document instead of initialize loading them.
   */
  private final ObservableList<CuentaPagoTO> cuentas = FXCollections.observableArrayList();
  private final ObservableList<FormaDePagoTO> metodosPago = FXCollections.observableArrayList();
  private final ObservableList<TipoPago> tiposPago = FXCollections.observableArrayList();
  private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
  private final ObservableList<EstatusDocumento> estatuses = FXCollections.observableArrayList();

  private Command saveCommand;
  private Command auditoriaCommand;

  private CompositeValidator formValidator = new CompositeValidator();

  /**
   * Loads every catalog with addAll onto the existing lists, so calling this a second time appends
   * each entry again. It also creates the commands that busyProperty and the view depend on.
   */
  public void initialize() {
    clientes.addAll(facturacionService.getClientesFacturacion());
    regimenes.addAll(facturacionService.getRegimenesFacturacion());
    monedas.addAll(catalogosService.getMonedas());
    formasPago.addAll(facturacionService.getMetodosPagoFacturacion());
    metodosPago.addAll(catalogosService.getFormasPago());
    tiposPago.addAll(TipoPago.values());
    vendedores.addAll(ventasService.getAllVendedores());
    estatuses.addAll(EstatusDocumento.values());

    saveCommand = new DelegateCommand(() -> new Action() {
      @Override
      protected void action() {

      }
    });

    // The command's action fills the audit list for the current document on demand rather than in
    // setEntidad.
    auditoriaCommand = new DelegateCommand(() -> new Action() {
      @Override
      protected void action() throws Exception {
        // audit trail is fetched only on first request for the current document
        if (auditoria.size() == 0) {
          // Queries by idCfd with the CFDI_33 document type. Run before setEntidad, it would query
          // with id 0.
          auditoria.addAll(catalogosService.getAuditoriaDocumento(TiposComprobante.CFDI_33, idCfd.get()));
        }
      }
    });
  }

  @Override
  public CfdTO getEntidad() {
    return null;
  }

  /**
   * Copies one document into the properties in a fixed order. Each catalog field is matched by id
   * against the lists loaded in initialize, falling back to null when nothing matches.
   * Client-dependent lists are refreshed before the fields that search them. History lists are
   * replaced from a fresh balance query.
   */
  @Override
  public void setEntidad(CfdTO vo) {
    idDoc.set(vo.getIdDocumento());
    idCfd.set(vo.getIdComprobante());
    // A null series becomes an empty prefix. For example, series "A" with folio 57 gives "A57",
    // and a null series with folio 57 gives "57".
    folio.set(String.format("%s%s", vo.getSerie() != null ? vo.getSerie() : "", vo.getFolio()));

    cuentas.clear();
    cuentas.addAll(facturacionService.getCuentasCliente(vo.getClienteId()));
    // Matches on the client id against the catalog. A client missing from the catalog leaves
    // cliente null, which in turn leaves the usage list empty.
    cliente.set(clientes.stream().filter(c -> vo.getIdCliente().equals(c.getIdCliente())).findFirst().orElse(null));

    usos.clear();
    if (cliente.get() != null) {
      usos.addAll(facturacionService.getUsos(cliente.get().getRfc()));
    }

    regimen.set(regimenes.stream().filter(c -> c.getIdRegimen().equals(vo.getIdRegimen())).findFirst().orElse(null));
    uso.set(usos.stream().filter(x -> x.getUsoCFDI().equals(vo.getCodigoUso())).findFirst().orElse(null));
    // The document's currency object must be non-null here, since its id is read directly for the
    // comparison.
    moneda.set(monedas.stream().filter(x -> x.getidMoneda() == vo.getMoneda().getidMoneda()).findFirst().orElse(null));
    // Compares the enum constant name to the stored text ignoring case, so a lowercase stored
    // value still selects the constant with the same letters.
    tipoPago.set(tiposPago.stream().filter(x -> x.name().equalsIgnoreCase(vo.gettipoPago())).findFirst().orElse(null));
    metodoPago.set(metodosPago.stream().filter(x -> x.getIdFormaDePago().equals(vo.getIdFormaDePago())).findFirst().orElse(null));

    // A list of payment methods wins over a single code. The list's labels are joined with commas,
    // so labels "X" and "Y" give "X,Y", and an empty list gives "".
    if (vo.getMetodosDePago() != null) {
      formaPago.set(vo.getMetodosDePago().stream().map(MetodoDePagoTO::getLabel).collect(Collectors.joining(",")));
    } else if (vo.getmetodoDePago() != null) {
      // A single code is matched case-insensitively against the catalog. An unknown code yields
      // the label of a new, empty MetodoDePagoTO instead of throwing.
      formaPago.set(formasPago.stream()
        .filter(x -> x.getClave().equalsIgnoreCase(vo.getmetodoDePago()))
        .findFirst().orElse(new MetodoDePagoTO())
        .getLabel());
    }

    // Only searches the accounts just loaded for this client. A document without an account id
    // clears the previous selection.
    if (vo.getIdCuentaPagoCliente() != null) {
      cuenta.set(cuentas.stream().filter(x -> x.getIdCuenta().equals(vo.getIdCuentaPagoCliente())).findFirst().orElse(null));
    } else {
      cuenta.set(null);
    }

    tipoCambio.set(vo.getTipoCambio());
    // importe takes the pre-discount subtotal. subtotal is derived net of discount, so a subtotal
    // of 1000 with a discount of 100 shows importe 1000 and subtotal 900.
    importe.set(vo.getSubtotal());
    descuento.set(vo.getDescuentoTotal());
    subtotal.set(vo.getSubTotal().subtract(vo.getDescuentoTotal()));
    trasladados.set(vo.gettotalImpuestosTrasladados());
    retenidos.set(vo.gettotalImpuestosRetenidos());
    total.set(vo.getTotal());
    observaciones.set(vo.getObservaciones());
    descripcion.set(vo.getDescripcion());

    // Without a seller id the selection is cleared explicitly, so the previous document's seller
    // does not linger.
    if (vo.getIdVendedor() != null) {
      vendedor.set(vendedores.stream().filter(x -> x.getIdVendedor() == vo.getIdVendedor()).findFirst().orElse(null));
    } else {
      vendedor.set(null);
    }

    if (vo.getEstatusDocumento() != null) {
      estatus.set(vo.getEstatusDocumento());
    } else {
      estatus.set(EstatusDocumento.PENDIENTE);
    }

    // The extra-info value is a numeric string id. A non-numeric value makes Integer.parseInt
    // throw NumberFormatException. The resolved address is shown as street, exterior number and
    // neighbourhood, joined by single spaces.
    if (vo.getInfoExtra().containsKey(InfoExtraDocumento.DIRECCION_ENTREGA)) {
      DireccionDTO dto = ventasService.getDireccionEntrega(Integer.parseInt(vo.getInfoExtra().get(InfoExtraDocumento.DIRECCION_ENTREGA)));
      direccionEntrega.set(String.format("%s %s %s", dto.getCalle(), dto.getNumExterior(), dto.getColonia()));
    } else {
      direccionEntrega.set(null);
    }

    // The operator is fetched only for a positive id, so a stored 0 or negative value shows no
    // operator instead of calling the service.
    if (vo.getInfoExtra().containsKey(InfoExtraDocumento.OPERADOR) && Integer.parseInt(vo.getInfoExtra().get(InfoExtraDocumento.OPERADOR)) > 0) {
      operador.set(comExtService.getOperador(Integer.parseInt(vo.getInfoExtra().get(InfoExtraDocumento.OPERADOR))).getNombreCompleto());
    } else {
      operador.set(null);
    }

    // Follows the same positive-id rule as the operator, resolving the transport's name.
    if (vo.getInfoExtra().containsKey(InfoExtraDocumento.TRASPORTE) && Integer.parseInt(vo.getInfoExtra().get(InfoExtraDocumento.TRASPORTE)) > 0) {
      trasporte.set(ventasService.getTrasporte(Integer.parseInt(vo.getInfoExtra().get(InfoExtraDocumento.TRASPORTE))).getNombre());
    } else {
      trasporte.set(null);
    }

    // The concept lines are replaced rather than appended, so the table shows only this document's
    // lines.
    conceptos.clear();
    conceptos.addAll(vo.getConceptos());

    // Clearing auditoria here makes the audit command fetch again for the new document instead of
    // keeping the old trail.
    pagos.clear();
    eliminados.clear();
    compensaciones.clear();
    auditoria.clear();

    // The balance query is keyed by idDoc, set above. Each history list is filled only when the
    // result returns a non-null list, so a missing part leaves its list empty.
    ResultadoPagosVO res = facturacionService.getSaldoFactura(idDoc.get());
    if (res.getPagos() != null)
      pagos.addAll(res.getPagos());
    if (res.getPagosEliminados() != null)
      eliminados.addAll(res.getPagosEliminados());
    if (res.getCompensaciones() != null)
      compensaciones.addAll(res.getCompensaciones());
  }

  public Command getSaveCommand() {
    return saveCommand;
  }

  /**
   * Reports the combined status of whatever validators have been added to formValidator.
   */
  public ValidationStatus formValidation() {
    return formValidator.getValidationStatus();
  }

  /**
   * Returns the current document id boxed as Integer. It is 0 before setEntidad.
   */
  public Integer getIdDoc() {
    return idDoc.get();
  }

  public ClienteBase getCliente() {
    return cliente.get();
  }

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

  /**
   * Holds the value already net of discount, unlike getImporte, which is the pre-discount amount.
   */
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
   * Returns display text built in setEntidad, either comma-joined labels or one catalog label, not
   * a selectable catalog object.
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
   * Returns the series and folio concatenated for display.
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

  public ObservableList<ConceptoDTO> getConceptos() {
    return conceptos;
  }

  /**
   * Delegates to saveCommand, so calling this before initialize throws NullPointerException
   * because the command does not exist yet.
   */
  @Override
  public ObservableValue<Boolean> busyProperty() {
    return saveCommand.runningProperty();
  }

  /**
   * Stays empty until the audit command runs for the current document.
   */
  public ObservableList<ProcesoAuditoria> getAuditoria() {
    return auditoria;
  }

  /**
   * The view executes this command to populate getAuditoria for the document set last.
   */
  public Command getAuditoriaCommand() {
    return auditoriaCommand;
  }

  /**
   * Built in setEntidad from the address looked up by id. It is null when the document stores
   * none.
   */
  public String getDireccionEntrega() {
    return direccionEntrega.get();
  }

  public StringProperty direccionEntregaProperty() {
    return direccionEntrega;
  }

  public void setDireccionEntrega(String direccionEntrega) {
    this.direccionEntrega.set(direccionEntrega);
  }

  public String getOperador() {
    return operador.get();
  }

  public StringProperty operadorProperty() {
    return operador;
  }

  public void setOperador(String operador) {
    this.operador.set(operador);
  }

  public String getTrasporte() {
    return trasporte.get();
  }

  public StringProperty trasporteProperty() {
    return trasporte;
  }

  public void setTrasporte(String trasporte) {
    this.trasporte.set(trasporte);
  }

  /**
   * Filled by setEntidad from the balance query. It is cleared and replaced for each document.
   */
  public ObservableList<HistoricoPagoComprobanteVO> getPagos() {
    return pagos;
  }

  /**
   * Holds the deleted payments from the same balance query, kept apart from the active ones in
   * getPagos.
   */
  public ObservableList<HistoricoPagoComprobanteVO> getEliminados() {
    return eliminados;
  }

  /**
   * Holds the offsets from the same balance query. It stays empty when that query returns none.
   */
  public ObservableList<HistoricoCompensacionesVO> getCompensaciones() {
    return compensaciones;
  }
}
