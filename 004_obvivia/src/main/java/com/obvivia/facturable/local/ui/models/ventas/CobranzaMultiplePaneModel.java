/*
 * Holds the state for a screen that records one customer payment spread across several invoices,
 * and turns that state into a PagoMultipleVO. initialize loads the catalogs, registers the
 * listeners and builds the bindings; it must run before the other methods, since the validators
 * and bindings stay null until then. Choosing a customer, currency, payment-type filter or date
 * range reloads the invoice list through refreshSearch, and each loaded CobranzaMO is bound to the
 * model's currency and rates. The amounts of the selected invoices are summed into total, and
 * diferencia tracks monto minus that total. getPagoMultiple reads the current properties and the
 * selected invoices to build the payment header, the account movement and one payment per invoice.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteFacturaVO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.to.factoraje.FactorajeDetalleTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCfdProveedorPorPagar;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.domain.ventas.CobranzaVO;
import com.obvivia.facturable.fservices.domain.ventas.FiltroFacturasPorCobrar;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.utilis.BindingUtils;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.domain.utils.CobranzaHelper;
import com.obvivia.facturable.local.domain.ventas.CobranzaMO;
import com.obvivia.facturable.local.ui.models.tesoreria.PagoMultipleComprobanteBaseModel;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CobranzaMultiplePaneModel implements PagoMultipleComprobanteBaseModel {
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
	protected final ObjectProperty<ClienteFacturaVO> clienteFactura = new SimpleObjectProperty<>();
	private final ObjectProperty<RegimenFiscalTO> regimen = new SimpleObjectProperty<>();
	private final ObjectProperty<RegimenFiscalTO> regimenCliente = new SimpleObjectProperty<>();
	private final ObjectProperty<CuentaPagoTO> cuentaEmp = new SimpleObjectProperty<>();
	private final ObjectProperty<CuentaPagoTO> cuentaCte = new SimpleObjectProperty<>();
	private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<MetodoDePagoTO> fpago = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> monto = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<Moneda> moneda = new SimpleObjectProperty<>();
	/**
	 * Rate for the payment currency: ONE for pesos and the session USD rate for dollars, set by
	 * the moneda listener; every loaded CobranzaMO binds to it.
	 */
	private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);
	/**
	 * Counterpart of tipoCambio with the choice reversed: the session USD rate when paying in
	 * pesos and ONE when paying in dollars; null until a currency is chosen.
	 */
	private final ObjectProperty<BigDecimal> tipoCambioC = new SimpleObjectProperty<>();
	private final StringProperty referencia = new SimpleStringProperty();
	private final StringProperty observacion = new SimpleStringProperty();
	private final StringProperty msjSustitucion = new SimpleStringProperty();
	/**
	 * When false, getPagoMultiple marks the payment as virtual even when the payment type is not
	 * PUE.
	 */
	private final BooleanProperty generar = new SimpleBooleanProperty(true);
	/**
	 * Id of the payment receipt this cobro replaces; zero means no substitution, and only positive
	 * values are copied into the result.
	 */
	private final IntegerProperty idCfdSustitucion = new SimpleIntegerProperty(0);
	private final ObjectProperty<FactorajeDetalleTO> informacionFactoraje = new SimpleObjectProperty<>();
	/**
	 * The search range defaults to the first of the current month through today, but it only
	 * applies while filtraFechas is true.
	 */
	private final ObjectProperty<LocalDate> inicial = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
	private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());
	private final BooleanProperty filtraFechas = new SimpleBooleanProperty(false);
	private final ObjectProperty<FormaDePagoTO> mpago = new SimpleObjectProperty<>();
	/**
	 * Bound in initialize to monto minus total; totalValidator requires it to be zero.
	 */
	private final ObjectProperty<BigDecimal> diferencia = new SimpleObjectProperty<>(BigDecimal.ZERO);
	/**
	 * Bound in initialize to the sum of pagar plus factoraje over the selected invoices.
	 */
	private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final BooleanProperty imprimir = new SimpleBooleanProperty(false);

	/**
	 * Loaded once in initialize; setComprobanteSustituir searches it by customer id.
	 */
	private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
	private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList();
	private final ObservableList<RegimenFiscalTO> regimenesCliente = FXCollections.observableArrayList();
	private final ObservableList<CuentaPagoTO> cuentasC = FXCollections.observableArrayList();
	private final ObservableList<CuentaPagoTO> cuentasE = FXCollections.observableArrayList();
	private final ObservableList<MetodoDePagoTO> formas = FXCollections.observableArrayList();
	/**
	 * While a company account is chosen, the cuentaEmp listener replaces this list with just that
	 * account's currency.
	 */
	private final ObservableList<Moneda> monedas = FXCollections.observableArrayList();
	// the extractor makes changes in selection or amount to pay update the list listeners (totals)
	private final ObservableList<CobranzaMO> facturas = FXCollections
			.observableArrayList(cobranzaMO -> new Observable[] { cobranzaMO.selectedProperty(), cobranzaMO.pagarProperty() });
	private final ObservableList<FormaDePagoTO> metodosPago = FXCollections.observableArrayList();

	private Validator clienteValidator;
	private Validator regimenValidator;
	private Validator regimenClienteValidator;
	private Validator montoValidator;
	private Validator formaValidator;
	private Validator totalValidator;
	/**
	 * Both defaults are fetched in initialize and read by setDefaults, including when clearForm
	 * calls it.
	 */
	private MonedaTO monedaDefault;
	private RegimenFiscalTO regminDefault;
	ObjectBinding<BigDecimal> totalBinding;
	ObjectBinding<BigDecimal> diferenciaBinding;

	/**
	 * Picks default selections from the already-loaded lists, so it must run after initialize
	 * fills regimenes, monedas and metodosPago. Matching is by id, and each choice becomes null
	 * when nothing matches; regimen is left as it is when there is no default regimen. The payment
	 * type defaults to the one whose clave is PPD, ignoring case.
	 */
	private void setDefaults() {
		if (regminDefault != null) {
			this.regimen.set(this.regimenes.stream().filter(x -> x.getIdRegimen().equals(regminDefault.getIdRegimen()))
					.findFirst().orElse(null));
		}
		// Setting moneda fires its listener, which sets both rates and refreshes the invoice list.
		this.moneda.set(this.monedas.stream().filter(c -> c.getId() == monedaDefault.getidMoneda()).findFirst().orElse(null));
		this.mpago.set(this.metodosPago.stream().filter(c -> c.getClave().equalsIgnoreCase("PPD")).findFirst().orElse(null));
	}

	/**
	 * Order matters here: catalogs first, then listeners, then defaults, then validators and
	 * bindings. setDefaults searches the loaded lists, and its moneda change must reach the
	 * already-registered moneda listener so the rates get set.
	 */
	public void initialize() {
		final ClienteTO to = new ClienteTO();
		to.setIdCliente(0);
		this.clientes.addAll(this.facturacionService.getClientesFacturacion());
		this.regimenes.addAll(this.facturacionService.getRegimenesFacturacion());
		this.monedas.addAll(Moneda.aplicables());
		this.formas.addAll(this.facturacionService.getMetodosPagoCobranza());
		this.cuentasE.addAll(this.catalogosService.getCuentasBanco());
		this.metodosPago.addAll(this.catalogosService.getFormasPago());
		this.regminDefault = this.facturacionService.getRegimenDefault();
		this.monedaDefault = this.catalogosService.getMonedaDefault();
		// A new customer reloads its bank accounts, its billing data and its fiscal regimens, and
		// then the invoices; a null customer is ignored, so nothing is cleared.
		this.cliente.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue != oldValue) {
				this.cuentasC.clear();
				this.cuentasC.addAll(this.facturacionService.getCuentasCliente(newValue.getIdCliente()));
				this.clienteFactura.set(this.facturacionService.getClienteFacturacionById(newValue.getIdCliente()));
				this.regimenesCliente.clear();
				if (this.clienteFactura.get().getRegimenes() != null) {
					this.regimenesCliente.addAll(this.clienteFactura.get().getRegimenes());
				}
				// A customer with no stored regimens gets the catalog for its person type, derived
				// from the RFC, and regimenCliente is cleared so the user must choose one;
				// otherwise the first stored regimen is preselected.
				if (this.regimenesCliente.isEmpty()) {
					this.regimenesCliente.addAll(this.catalogosService
							.getRegimenesByTipoPersona(RFCUtil.isPersonaFisica(newValue.getRfc())));
					this.regimenCliente.set(null);
				} else {
					this.regimenCliente.set(this.regimenesCliente.stream().findFirst().orElse(null));
				}
				refreshSearch();
			}
		});
		// The range, filter flag and payment-type listeners reload only when a customer is
		// selected; the != test compares references, so an equal but distinct value still triggers
		// a reload.
		this.inicial.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue != oldValue && this.cliente.get() != null) {
				refreshSearch();
			}
		});
		this.fin.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue != oldValue && this.cliente.get() != null) {
				refreshSearch();
			}
		});
		this.filtraFechas.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue && this.cliente.get() != null) {
				refreshSearch();
			}
		});
		this.mpago.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue && this.cliente.get() != null) {
				refreshSearch();
			}
		});
		// A company account narrows the currency list to the account's own currency and selects
		// it, which in turn fires the moneda listener. Clearing the account restores all
		// applicable currencies but leaves the current moneda value as it is.
		this.cuentaEmp.addListener((Observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				this.monedas.clear();
				this.monedas.add(Moneda.fromInt(newValue.getMoneda().getId()));
				this.moneda.set(this.monedas.get(0));
			} else if (newValue == null && oldValue != null) {
				this.monedas.setAll(Moneda.aplicables());
			}
		});
		// Only pesos and dollars set the rates; any other currency keeps the previous rates but
		// still reloads the invoices.
		this.moneda.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue != oldValue) {
				if (newValue.equals(Moneda.PESO_MEXICANO)) {
					this.tipoCambio.set(BigDecimal.ONE);
					this.tipoCambioC.set(SessionHelper.getTcUSD());
				} else if (newValue.equals(Moneda.DOLAR_ESTADOUNIDENSE)) {
					this.tipoCambio.set(SessionHelper.getTcUSD());
					this.tipoCambioC.set(BigDecimal.ONE);
				}
				refreshSearch();
			}
		});
		setDefaults();
		this.clienteValidator = ValidationUtils.createNotNullValidator(this.cliente, "Debe seleccionar un cliente");
		this.regimenValidator = ValidationUtils.createNotNullValidator(this.regimen, "Debe seleccionar un regimen fiscal");
		this.montoValidator = ValidationUtils.createMayorCeroValidator(this.monto, "El monto a cobrar debe ser mayor a cero");
		this.formaValidator = ValidationUtils.createNotNullValidator(this.fpago, "Debe seleccionar una forma de pago");
		this.totalValidator = ValidationUtils.createCeroValidator(this.diferencia, "La diferencia debe ser cero");
		this.regimenClienteValidator = ValidationUtils.createNotNullValidator(this.regimenCliente,
				"Debe seleccionar un regimen fiscal para el cliente");
		// Example: monto 1500 with two selected invoices, one paying 1000 and one paying 400 with
		// factoraje 100, gives total 1500 and diferencia 0, which satisfies totalValidator;
		// unselected rows are left out of the sum.
		this.totalBinding = BindingUtils.sumarizeFiltered(this.facturas, CobranzaMO::isSelected,
				cobranzaMO -> cobranzaMO.getPagar().add(cobranzaMO.getFactoraje()));
		this.diferenciaBinding = BindingUtils.subtractBigDecimals(this.monto, this.totalBinding);
		// After these binds, calling set on total or diferencia throws, because JavaFX does not
		// allow setting a bound property.
		this.total.bind(this.totalBinding);
		this.diferencia.bind(this.diferenciaBinding);
	}

	/**
	 * Rebuilds the invoice list from the service. The list is cleared first, so it stays empty
	 * while no customer or no payment type is chosen.
	 */
	private void refreshSearch() {
		this.facturas.clear();
		if (this.cliente.get() != null && this.mpago.get() != null) {
			final List<CobranzaVO> cfds = this.facturacionService
					.getFacturasACobrar(new FiltroFacturasPorCobrar(this.cliente.get().getIdCliente(),
							preparaRango(this.inicial.get(), this.fin.get()), this.moneda.get(),
							this.tipoCambio.get(), this.mpago.get()));
			this.facturas.addAll(cfds.stream().map(cfd -> {
				// Binding each row to the model's rates and currency keeps the row's computed
				// amounts in step with later changes of currency or rate without another reload.
				final CobranzaMO mo = new CobranzaMO(cfd, SessionHelper.getDbSession());
				mo.tipoCambioProperty().bind(this.tipoCambio);
				mo.tipoCambioCProperty().bind(this.tipoCambioC);
				mo.monedaProperty().bind(this.moneda);
				return mo;
			}).collect(Collectors.toList()));
		}
	}

	/**
	 * Returns null when date filtering is off, which leaves the range out of the filter. When
	 * filtering is on, the range runs from midnight of the first day to 23:59:59 of the last, so
	 * invoices from any time on the final day are included; both dates must then be non-null.
	 */
	private RangoFechasVO preparaRango(final LocalDate inicial, final LocalDate fin) {
		if (this.filtraFechas.get()) {
			return new RangoFechasVO(inicial.atStartOfDay(), fin.atTime(23, 59, 59));
		} else {
			return null;
		}
	}

	@Override
	public FiltroCfdProveedorPorPagar getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(final FiltroCfdProveedorPorPagar arg0) {
	}

	/**
	 * Resets the capture fields, empties the invoice list and reapplies the defaults. Setting
	 * cliente to null reloads nothing, because the customer listener ignores null; clearing
	 * cuentaEmp restores the full currency list through its listener.
	 */
	@Override
	public void clearForm() {
		this.cliente.set(null);
		this.regimenCliente.set(null);
		this.cuentaEmp.set(null);
		this.cuentaCte.set(null);
		this.fecha.set(LocalDate.now());
		this.fpago.set(null);
		this.monto.set(BigDecimal.ZERO);
		this.tipoCambio.set(BigDecimal.ONE);
		this.referencia.set(null);
		this.observacion.set(null);
		this.generar.set(true);
		this.msjSustitucion.set(null);
		this.idCfdSustitucion.set(0);
		this.facturas.clear();
		setDefaults();
	}

	@Override
	public PagoMultipleVO getPagoMultiple() {
		final PagoMultipleVO entidad = new PagoMultipleVO();
		final PagosMultiplesTO pm = new PagosMultiplesTO();
		pm.setIdCliente(getCliente().getIdCliente());
		pm.setFecha(getFecha());
		pm.setMonto(getMonto());
		pm.setIdMonedaPago(getMoneda().getId());
		pm.setIdSucursal(SessionHelper.getSucursal().getIdSucursal());
		pm.setIdRegimenFiscalEmisor(getRegimen().getIdRegimen());
		pm.setIdMetodoDePago(getFpago().getIdMetodoDePago());
		entidad.setPagoMultiple(pm);
		if (this.idCfdSustitucion.get() > 0) {
			entidad.setIdCfdSustituido(this.idCfdSustitucion.get());
		}
		final MovimientoCuentaTO mov = new MovimientoCuentaTO();
		// The movement date is the payment date at noon.
		mov.setFecha(getFecha().atTime(12, 00, 00));
		mov.setImporte(getMonto());
		mov.setTipo(TipoMovimientoCuenta.COBRANZA_CLIENTES);
		mov.setObservacion(getObservacion());
		mov.setMoneda(getMoneda());
		// Either account may be absent; the origin or destination id is then left unset.
		if (getCuentaCte() != null) {
			mov.setIdCuentaPagoOrigen(getCuentaCte().getIdCuenta());
		}
		if (getCuentaEmp() != null) {
			mov.setIdCuentaPagoDestino(getCuentaEmp().getIdCuenta());
		}
		mov.setIdReferencia(getCliente().getIdCliente());
		mov.setDescripcion(CobranzaHelper.getDescripcionCobroMultiple(getCliente().getRazonSocial(), getFpago(), getFacturas()));
		entidad.setMovimiento(mov);
		entidad.setPagos(preparaPagos());
		entidad.setFechaPago(getFecha());
		entidad.setClaveFormaDePagoDelPago(getFpago().getClave());
		entidad.setTotalAPagar(getMonto());
		// Example: payment type PUE gives a virtual payment whatever generar holds; with PPD the
		// payment is virtual only when generar is false.
		entidad.setPagoVirtual(this.mpago.get().getClave().equalsIgnoreCase("PUE") || !this.generar.get());
		entidad.setRegimenCliente(this.regimenCliente.get().getNombre());
		entidad.setTipoComprobante(TiposComprobante.FACTURA_CFDI_40);
		return entidad;
	}

	/**
	 * Returns whatever informacionFactorajeAccept last stored, or null until it has been called.
	 */
	public FactorajeDetalleTO getInformacionFactoraje() {
		return this.informacionFactoraje.get();
	}

	/**
	 * Prepares a replacement for an existing payment receipt. Selecting the matching customer
	 * fires the customer listener, which loads its accounts, regimens and invoices. If no listed
	 * customer matches, cliente becomes null and nothing reloads, yet the substitution id and
	 * message are still set.
	 */
	public void setComprobanteSustituir(final BusquedaPagoMultipleVO to) {
		this.cliente.set(this.clientes.stream().filter(cliente -> cliente.getIdCliente() == to.getIdCliente()).findFirst()
				.orElse(null));
		this.idCfdSustitucion.set(to.getIdCfdPago());
		this.msjSustitucion.set("Este cobro Sustituira al del Comprobante de Pago: " + to.getUuidCfdPago());
	}

	/**
	 * Builds one PagoVO per selected invoice, in list order; unselected rows are skipped, so an
	 * empty selection gives an empty list. Each payment carries the payment date, currency, rate,
	 * reference and note shared by the whole cobro.
	 */
	private List<PagoVO> preparaPagos() {
		final List<PagoVO> vos = new ArrayList<PagoVO>();
		for (final CobranzaMO cfd : getFacturas()) {
			if (cfd.isSelected()) {
				final PagoTO to = new PagoTO();
				to.setIdTipoComprobante(cfd.getCfd().getIdTipoComprobante());
				to.setFecha(getFecha());
				to.setIdDocumento(cfd.getCfd().getIdDocumento());
				to.setIdMonedaPago(this.moneda.get().getId());
				to.setTipoCambio(getTipoCambio());
				to.setReferencia(getReferencia());
				to.setObservacion(getObservacion());
				// When the payment currency differs from the invoice currency, the amount to pay
				// is divided by the row's calculated rate and rounded half-up to four decimals;
				// for example pagar 1000 with rate 17.5 gives 57.1429. A zero rate makes
				// BigDecimal.divide throw ArithmeticException. When the currencies match, pagar is
				// used unchanged.
				if (this.moneda.get().toMonedaTO().getidMoneda() != cfd.getCfd().getMoneda().getidMoneda()) {
					to.setImporte(cfd.getPagar().divide(cfd.getTipoCambioCalculado(), 4, RoundingMode.HALF_UP));
					to.setImporteRecibidoCuentaBancaria(
							cfd.getPagar().divide(cfd.getTipoCambioCalculado(), 4, RoundingMode.HALF_UP));
				} else {
					to.setImporte(cfd.getPagar());
					to.setImporteRecibidoCuentaBancaria(cfd.getPagar());
				}
				to.setUsuario(SessionHelper.getUsuario());
				to.setIdMonedaPago(getMoneda().getId());
				to.setIdSucursal(SessionHelper.getSucursal().getIdSucursal());
				to.setIdMetodoDePago(getFpago().getIdMetodoDePago());
				to.setMetodoDePago(getFpago().getMetodoDePago());
				// When a company account is chosen, it is recorded on each payment.
				if (getCuentaEmp() != null) {
					to.setCuentaPago(getCuentaEmp().getCuentaPago());
					to.setIdCuenta(getCuentaEmp().getIdCuenta());
				}
				final PagoVO pagoVO = new PagoVO(to, true);
				// Factoraje is carried on the PagoVO and is not part of the PagoTO amounts.
				pagoVO.setFactoraje(cfd.getFactoraje());
				vos.add(pagoVO);
			}
		}
		return vos;
	}

	public ClienteBase getCliente() {
		return this.cliente.get();
	}

	public ObjectProperty<ClienteBase> clienteProperty() {
		return this.cliente;
	}

	/**
	 * A new non-null customer triggers the reload of accounts, regimens and invoices through the
	 * customer listener.
	 */
	public void setCliente(final ClienteBase cliente) {
		this.cliente.set(cliente);
	}

	public RegimenFiscalTO getRegimen() {
		return this.regimen.get();
	}

	public ObjectProperty<RegimenFiscalTO> regimenProperty() {
		return this.regimen;
	}

	public void setRegimen(final RegimenFiscalTO regimen) {
		this.regimen.set(regimen);
	}

	public RegimenFiscalTO getRegimenCliente() {
		return this.regimenCliente.get();
	}

	public ObjectProperty<RegimenFiscalTO> regimenClienteProperty() {
		return this.regimenCliente;
	}

	public void setRegimenCliente(final RegimenFiscalTO regimenCliente) {
		this.regimenCliente.set(regimenCliente);
	}

	public CuentaPagoTO getCuentaEmp() {
		return this.cuentaEmp.get();
	}

	public ObjectProperty<CuentaPagoTO> cuentaEmpProperty() {
		return this.cuentaEmp;
	}

	/**
	 * Also narrows or restores the currency list through the cuentaEmp listener.
	 */
	public void setCuentaEmp(final CuentaPagoTO cuentaEmp) {
		this.cuentaEmp.set(cuentaEmp);
	}

	public CuentaPagoTO getCuentaCte() {
		return this.cuentaCte.get();
	}

	public ObjectProperty<CuentaPagoTO> cuentaCteProperty() {
		return this.cuentaCte;
	}

	public void setCuentaCte(final CuentaPagoTO cuentaCte) {
		this.cuentaCte.set(cuentaCte);
	}

	public LocalDate getFecha() {
		return this.fecha.get();
	}

	public ObjectProperty<LocalDate> fechaProperty() {
		return this.fecha;
	}

	public void setFecha(final LocalDate fecha) {
		this.fecha.set(fecha);
	}

	public MetodoDePagoTO getFpago() {
		return this.fpago.get();
	}

	public ObjectProperty<MetodoDePagoTO> fpagoProperty() {
		return this.fpago;
	}

	public void setFpago(final MetodoDePagoTO fpago) {
		this.fpago.set(fpago);
	}

	public BigDecimal getMonto() {
		return this.monto.get();
	}

	public ObjectProperty<BigDecimal> montoProperty() {
		return this.monto;
	}

	public void setMonto(final BigDecimal monto) {
		this.monto.set(monto);
	}

	public Moneda getMoneda() {
		return this.moneda.get();
	}

	public ObjectProperty<Moneda> monedaProperty() {
		return this.moneda;
	}

	/**
	 * Pesos or dollars reset both rates; any change of currency reloads the invoice list.
	 */
	public void setMoneda(final Moneda moneda) {
		this.moneda.set(moneda);
	}

	public BigDecimal getTipoCambio() {
		return this.tipoCambio.get();
	}

	public ObjectProperty<BigDecimal> tipoCambioProperty() {
		return this.tipoCambio;
	}

	/**
	 * Rows bound to this rate follow it at once, while getPagoMultiple and refreshSearch read it
	 * only when they run.
	 */
	public void setTipoCambio(final BigDecimal tipoCambio) {
		this.tipoCambio.set(tipoCambio);
	}

	public String getReferencia() {
		return this.referencia.get();
	}

	public StringProperty referenciaProperty() {
		return this.referencia;
	}

	public void setReferencia(final String referencia) {
		this.referencia.set(referencia);
	}

	public String getObservacion() {
		return this.observacion.get();
	}

	public StringProperty observacionProperty() {
		return this.observacion;
	}

	public void setObservacion(final String observacion) {
		this.observacion.set(observacion);
	}

	public StringProperty msjSustitucionProperty() {
		return this.msjSustitucion;
	}

	public LocalDate getInicial() {
		return this.inicial.get();
	}

	public ObjectProperty<LocalDate> inicialProperty() {
		return this.inicial;
	}

	public void setInicial(final LocalDate inicial) {
		this.inicial.set(inicial);
	}

	public LocalDate getFin() {
		return this.fin.get();
	}

	public ObjectProperty<LocalDate> finProperty() {
		return this.fin;
	}

	public void setFin(final LocalDate fin) {
		this.fin.set(fin);
	}

	public BigDecimal getDiferencia() {
		return this.diferencia.get();
	}

	public ObjectProperty<BigDecimal> diferenciaProperty() {
		return this.diferencia;
	}

	public void setDiferencia(final BigDecimal diferencia) {
		this.diferencia.set(diferencia);
	}

	public BigDecimal getTotal() {
		return this.total.get();
	}

	public ObjectProperty<BigDecimal> totalProperty() {
		return this.total;
	}

	public void setTotal(final BigDecimal total) {
		this.total.set(total);
	}

	public FormaDePagoTO getMpago() {
		return this.mpago.get();
	}

	public ObjectProperty<FormaDePagoTO> mpagoProperty() {
		return this.mpago;
	}

	/**
	 * With a customer selected, a new payment type reloads the invoices, since it is part of the
	 * search filter.
	 */
	public void setMpago(final FormaDePagoTO mpago) {
		this.mpago.set(mpago);
	}

	public ObservableList<ClienteBase> getClientes() {
		return this.clientes;
	}

	public ObservableList<RegimenFiscalTO> getRegimenes() {
		return this.regimenes;
	}

	public ObservableList<CuentaPagoTO> getCuentasC() {
		return this.cuentasC;
	}

	public ObservableList<CuentaPagoTO> getCuentasE() {
		return this.cuentasE;
	}

	public ObservableList<MetodoDePagoTO> getFormas() {
		return this.formas;
	}

	public ObservableList<Moneda> getMonedas() {
		return this.monedas;
	}

	/**
	 * Returns the live list, which refreshSearch clears and refills in place, so any view bound to
	 * it follows each reload.
	 */
	public ObservableList<CobranzaMO> getFacturas() {
		return this.facturas;
	}

	public ObservableList<FormaDePagoTO> getMetodosPago() {
		return this.metodosPago;
	}

	public ObservableList<RegimenFiscalTO> getRegimenesCliente() {
		return this.regimenesCliente;
	}

	/**
	 * All validator getters return null until initialize has run.
	 */
	public Validator getClienteValidator() {
		return this.clienteValidator;
	}

	public Validator getRegimenValidator() {
		return this.regimenValidator;
	}

	public Validator getMontoValidator() {
		return this.montoValidator;
	}

	public Validator getFormaValidator() {
		return this.formaValidator;
	}

	public Validator getTotalValidator() {
		return this.totalValidator;
	}

	public Validator getRegimenClienteValidator() {
		return this.regimenClienteValidator;
	}

	public Validator getVersionValidator() {
		return this.regimenClienteValidator;
	}

	public void informacionFactorajeAccept(final FactorajeDetalleTO factoraje) {
		this.informacionFactoraje.set(factoraje);
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		return null;
	}

	public ValidationStatus formValidation() {
		return null;
	}

	public boolean isFiltraFechas() {
		return this.filtraFechas.get();
	}

	public BooleanProperty filtraFechasProperty() {
		return this.filtraFechas;
	}

	/**
	 * With a customer selected, toggling this reloads the invoices with or without the date range.
	 */
	public void setFiltraFechas(final boolean filtraFechas) {
		this.filtraFechas.set(filtraFechas);
	}

	public boolean isGenerar() {
		return this.generar.get();
	}

	public BooleanProperty generarProperty() {
		return this.generar;
	}

	public void setGenerar(final boolean generar) {
		this.generar.set(generar);
	}

	public BigDecimal getTipoCambioC() {
		return this.tipoCambioC.get();
	}

	public ObjectProperty<BigDecimal> tipoCambioCProperty() {
		return this.tipoCambioC;
	}

	public void setTipoCambioC(final BigDecimal tipoCambioC) {
		this.tipoCambioC.set(tipoCambioC);
	}

	public boolean isImprimir() {
		return this.imprimir.get();
	}

	public BooleanProperty imprimirProperty() {
		return this.imprimir;
	}

	public void setImprimir(final boolean imprimir) {
		this.imprimir.set(imprimir);
	}
}
