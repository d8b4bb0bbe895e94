/*
 * Holds the form state for recording one payment to a supplier that is spread over several of that
 * supplier's pending invoices, as JavaFX properties and observable lists a view can bind to.
 * initialize() loads the catalogs and wires listeners so that choosing a supplier or changing the
 * date range reloads the pending invoices. It also binds total to the sum of the selected
 * invoices' amounts and diferencia to monto minus that total. Each loaded invoice row has its
 * currency and rate properties bound to the form's, so a change here reaches every row.
 * getPagoMultiple() turns the current state into one PagoMultipleVO holding a header, an account
 * movement and one payment per selected invoice. initialize() must run before the other methods,
 * since the validators, bindings and monedaDefault are only set there.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.DescuentoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCfdProveedorPorPagar;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.utilis.BindingUtils;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.domain.tesoreria.CobranzaProveedorMO;
import com.obvivia.facturable.local.domain.utils.CobranzaHelper;

import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PagosProveedorPaneModel implements PagoMultipleComprobanteBaseModel {

	/**
	 * Service lookups happen once, through BeanUtil, when the model is constructed.
	 */
	private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty();
	private final ObjectProperty<CuentaPagoTO> cuentaEmp = new SimpleObjectProperty();
	private final ObjectProperty<CuentaPagoTO> cuentaProv = new SimpleObjectProperty();
	private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty(LocalDate.now());
	private final ObjectProperty<MetodoDePagoTO> mpago = new SimpleObjectProperty();
	private final ObjectProperty<BigDecimal> monto = new SimpleObjectProperty(BigDecimal.ZERO);
	private final ObjectProperty<Moneda> moneda = new SimpleObjectProperty();
	private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty(BigDecimal.ONE);
	/**
	 * Filled from SessionHelper.getTcUSD() by setDefaults and bound into every invoice row; unlike
	 * tipoCambio, the currency listener never changes it.
	 */
	private final ObjectProperty<BigDecimal> tipoCambioC = new SimpleObjectProperty();
	private final StringProperty referencia = new SimpleStringProperty();
	private final StringProperty observacion = new SimpleStringProperty();
	/**
	 * Invoice search window, which defaults to the first day of the current month through today.
	 */
	private final ObjectProperty<LocalDate> inicial = new SimpleObjectProperty(LocalDate.now().withDayOfMonth(1));
	private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty(LocalDate.now());
	/**
	 * Both diferencia and total are bound in initialize, so afterwards their values come only from
	 * the bindings, and setDiferencia or setTotal throw, because JavaFX rejects set on a bound
	 * property.
	 */
	private final ObjectProperty<BigDecimal> diferencia = new SimpleObjectProperty(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty(BigDecimal.ZERO);

	private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();
	private final ObservableList<CuentaPagoTO> cuentasP = FXCollections.observableArrayList();
	private final ObservableList<CuentaPagoTO> cuentasE = FXCollections.observableArrayList();
	private final ObservableList<MetodoDePagoTO> metodos = FXCollections.observableArrayList();
	private final ObservableList<Moneda> monedas = FXCollections.observableArrayList();

	/**
	 * The extractor lets listeners of this list hear when a row's selected flag or pagar amount
	 * changes, not only when rows are added or removed; the totals depend on this.
	 */
	private final ObservableList<CobranzaProveedorMO> facturas = FXCollections.observableArrayList(cobranza -> new Observable[]{cobranza.selectedProperty(), cobranza.pagarProperty()});
	private final ObservableList<DescuentoProveedorTO> descuentosProveedor = FXCollections.observableArrayList();

	private Validator proveedorValidator;
	private Validator montoValidator;
	private Validator formaValidator;
	private Validator totalValidator;
	private MonedaTO monedaDefault;

	/**
	 * Package-private, created in initialize and null before it.
	 */
	ObjectBinding<BigDecimal> totalBinding;
	ObjectBinding<BigDecimal> diferenciaBinding;

	private void setDefaults() {
		// Picks the Moneda whose id matches monedaDefault, or null if none matches. A non-null
		// change fires the currency listener, which then chooses the company account and exchange
		// rate.
		moneda.set(monedas.stream().filter(c -> c.getId() == monedaDefault.getidMoneda()).findFirst().orElse(null));
		tipoCambioC.set(SessionHelper.getTcUSD());
	}

	public void initialize() {
		proveedores.addAll(compraService.getProveedoresTodosActivos());
		monedas.addAll(Moneda.aplicables());
		metodos.addAll(facturacionService.getMetodosPagoCobranza());
		cuentasE.addAll(catalogosService.getCuentasTesoreria());

		monedaDefault = catalogosService.getMonedaDefault();

		// Registered before setDefaults runs, so the default currency also selects its account and
		// rate.
		moneda.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue != oldValue) {
				// Replaces the company account with the branch's default for the new currency on
				// every currency change, overwriting any account chosen by hand.
				cuentaEmp.set(catalogosService.getCuentaBancoDefault(SessionHelper.getSucursal().getIdSucursal(), newValue.getId()));
				// Peso gives a rate of 1, dollar gives the session USD rate, and any other
				// currency gives zero.
				if (newValue.equals(Moneda.PESO_MEXICANO)) {
					tipoCambio.set(BigDecimal.ONE);
				} else if (newValue.equals(Moneda.DOLAR_ESTADOUNIDENSE)) {
					tipoCambio.set(SessionHelper.getTcUSD());
				} else {
					tipoCambio.set(BigDecimal.ZERO);
				}
			}
		});

		// A null supplier is ignored here, so clearForm empties the lists itself. Discounts are
		// loaded before the search because buscarFacturasProveedor reads them for each row.
		proveedor.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue != oldValue) {
				cuentasP.clear();
				descuentosProveedor.clear();
				if (newValue.getCuentasPago() != null && newValue.getCuentasPago().size() > 0) {
					cuentasP.addAll(newValue.getCuentasPago());
				}
				descuentosProveedor.addAll(compraService.getDescuentosProntoPagoProveedor(newValue.getIdProveedor()));

				buscarFacturasProveedor();
			}
		});

		fecha.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue != oldValue) {
				if (proveedor.get() != null) {

				}
			}
		});

		// The date bounds reload only once a supplier is chosen, because buscarFacturasProveedor
		// reads the supplier's id.
		inicial.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue != oldValue) {
				if (proveedor.get() != null) {
					buscarFacturasProveedor();
				}
			}
		});

		fin.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue != oldValue) {
				if (proveedor.get() != null) {
					buscarFacturasProveedor();
				}
			}
		});

		setDefaults();

		proveedorValidator = ValidationUtils.createNotNullValidator(proveedor, "Debe seleccionar un proveedor");
		montoValidator = ValidationUtils.createMayorCeroValidator(monto, "El monto a cobrar debe ser mayor a cero");
		formaValidator = ValidationUtils.createNotNullValidator(mpago, "Debe seleccionar una forma de pago");
        // Valid only when diferencia equals zero by compareTo, so 0 and 0.00 both pass and null
        // fails.
        totalValidator =new FunctionBasedValidator<>(
                diferencia,
                input -> input != null && input.compareTo(BigDecimal.ZERO) == 0,
                ValidationMessage.error("La diferencia debe ser cero"));

		// total is the sum of pagar over the rows whose selected flag is true.
		totalBinding = BindingUtils.sumarizeFiltered(
				facturas,
				CobranzaProveedorMO::isSelected,
				CobranzaProveedorMO::getPagar
		);

		// Example: monto 1000 with selected rows of 600 and 400 gives total 1000 and diferencia 0,
		// so totalValidator passes. Deselecting the 400 row gives diferencia 400.
		diferenciaBinding = BindingUtils.subtractBigDecimals(monto, totalBinding);

		total.bind(totalBinding);
		diferencia.bind(diferenciaBinding);
	}

	/**
	 * Replaces all rows with the supplier's pending invoices between inicial at 00:00 and fin at
	 * 23:59:59. It needs proveedor, inicial, fin and fecha to be non-null.
	 */
	private void buscarFacturasProveedor() {
		facturas.clear();
		FiltroCfdProveedorPorPagar filtro = new FiltroCfdProveedorPorPagar();
		filtro.setIdProveedor(proveedor.get().getIdProveedor());
		// The pane has no branch selector: the invoices of every branch (0).
		filtro.setIdSucursal(0);
		filtro.setFechaInicio(inicial.get().atStartOfDay());
		filtro.setFechaFin(fin.get().atTime(23, 59, 59));
		// This local shadows the field, hence this.facturas below.
		List<CfdProveedorResultadoVO> facturas = compraService.getComprobantesPendientesDePago(filtro);
		this.facturas.addAll(facturas.stream().map((cfd -> {
			// An invoice without a due date takes its own issue date as the due date.
			if (cfd.getVencimiento() == null) {
				cfd.setVencimiento(cfd.getFecha().toLocalDate());
			}
			CobranzaProveedorMO mo = new CobranzaProveedorMO(cfd, SessionHelper.getDbSession());
			// Binding means later changes to the form's currency or rates recalculate every row
			// without a reload.
			mo.monedaProperty().bind(moneda);
			mo.tipoCambioProperty().bind(tipoCambio);
			mo.tipoCambioCProperty().bind(tipoCambioC);
			// descuento por pronto pago segun los dias transcurridos desde la fecha del comprobante
			Duration duration = Duration.between(fecha.get().atTime(0, 0, 0), cfd.getFecha());
			// Duration runs from the payment date at midnight to the invoice date-time, and toDays
			// truncates toward zero. Example: payment on the 10th, invoice on the 3rd at 09:00
			// gives -6 days 15 hours, so toDays is -6 and dias is 6. An invoice dated later on the
			// payment day gives 0 days and still qualifies.
			if (descuentosProveedor.size() > 0 && (int) duration.toDays() <= 0) {
				int dias = Math.abs((int) duration.toDays());
				// Takes the first tier, in the order the service returned them, whose numDias is
				// at least dias. With tiers [10 days 2%, 30 days 1%] and dias 6, the 2% tier wins.
				DescuentoProveedorTO descuento = descuentosProveedor.stream().filter(d -> dias <= d.getNumDias()).findFirst().orElse(null);
				if (descuento != null) {
					// Discount is the pending amount times percent/100, e.g. 5000 × (2/100) = 100.
					mo.setDescuento(mo.getPendienteCalculado().multiply(descuento.getDescuento().divide(new BigDecimal(100))));
				}
			}
			return mo;
		})).collect(Collectors.toList()));
	}

	/**
	 * Reloads the discount tiers for the current supplier, which must not be null.
	 */
	private void getDescuentosProveedor(){
		descuentosProveedor.clear();
		descuentosProveedor.addAll(compraService.getDescuentosProntoPagoProveedor(proveedor.get().getIdProveedor()));
	}

	@Override
	public PagoMultipleVO getPagoMultiple() {
		PagoMultipleVO entidad = new PagoMultipleVO();

		PagosMultiplesTO pm = new PagosMultiplesTO();
		pm.setIdCliente(getProveedor().getIdProveedor());
		pm.setFecha(getFecha());
		pm.setMonto(getMonto());
		pm.setIdMonedaPago(getMoneda().getId());
		pm.setIdSucursal(SessionHelper.getSucursal().getIdSucursal());
		pm.setIdMetodoDePago(getMpago().getIdMetodoDePago());
		pm.setEstatusDocumentoPago(EstatusDocumentoPagoMultiple.NO_REQUERIDO);
		entidad.setPagoMultiple(pm);

		MovimientoCuentaTO mov = new MovimientoCuentaTO();
		// The movement is stamped at noon of the payment date.
		mov.setFecha(getFecha().atTime(12, 0, 0));
		mov.setImporte(getMonto());
		mov.setTipoCambio(getTipoCambio());
		mov.setTipo(TipoMovimientoCuenta.PAGO_PROVEEDORES);
		mov.setObservacion(getObservacion());
		mov.setMoneda(getMoneda());
		// Both accounts are optional; when one is absent, its id is left unset on the movement.
		if (getCuentaProv() != null) {
			mov.setIdCuentaPagoDestino(getCuentaProv().getIdCuenta());
		}
		if (getCuentaEmp() != null) {
			mov.setIdCuentaPagoOrigen(getCuentaEmp().getIdCuenta());
		}
		mov.setIdReferencia(getProveedor().getIdProveedor());
		// The helper receives the whole facturas list, selected or not.
		mov.setDescripcion(CobranzaHelper.getDescripcionPagoMultiple(getProveedor().getRazonSocial(), getMpago(), facturas));
		entidad.setMovimiento(mov);

		entidad.setPagosProveedor(preparaPagos());
		entidad.setFechaPago(getFecha());
		entidad.setClaveFormaDePagoDelPago(getMpago().getClave());
		entidad.setTotalAPagar(getMonto());
		entidad.setPagoVirtual(false);

		return entidad;
	}

	@Override
	public FiltroCfdProveedorPorPagar getEntidad() {
		return new FiltroCfdProveedorPorPagar();
	}

	@Override
	public void setEntidad(FiltroCfdProveedorPorPagar filtro) {
		// Setting inicial and fin first may already reload rows for a previously chosen supplier.
		// Setting proveedor then fires its listener, which runs another search. If no loaded
		// supplier has that id, proveedor becomes null.
		inicial.set(filtro.getFechaInicio().toLocalDate());
		fin.set(filtro.getFechaFin().toLocalDate());
		proveedor.set(proveedores.stream().filter(c -> c.getIdProveedor().equals(filtro.getIdProveedor())).findFirst().orElse(null));

		final List<CfdProveedorResultadoVO> cfds = compraService.getComprobantesPendientesDePagoVencidos(filtro);

		// Only a non-empty result replaces the rows. These rows come preselected, with no
		// prompt-payment discount and no due-date fallback, unlike buscarFacturasProveedor.
		if (cfds != null && cfds.size() > 0) {
			facturas.clear();
			facturas.addAll(cfds
					.stream()
					.map(cfd -> {
						CobranzaProveedorMO mo = new CobranzaProveedorMO(cfd, SessionHelper.getDbSession());
						mo.setSelected(true);
						mo.tipoCambioProperty().bind(tipoCambio);
						mo.monedaProperty().bind(moneda);
						mo.tipoCambioCProperty().bind(tipoCambioC);
						return mo;
					})
					.collect(Collectors.toList()));
		}
	}

	/**
	 * Builds one payment per selected row. Each payment shares the form's date, reference, note,
	 * currency, method and company account.
	 */
	private List<PagoProveedorTO> preparaPagos() {

		List<PagoProveedorTO> vos = new ArrayList();
		for (CobranzaProveedorMO cfd : getFacturas()) {
			if (cfd.isSelected()) {
				PagoProveedorTO to = new PagoProveedorTO();
				to.setFecha(getFecha());
				to.setIdCfdProveedor(cfd.getCfd().getIdCfd());
				to.setReferencia(getReferencia());
				to.setObservacion(getObservacion());
				// When the payment currency matches the invoice's, pagar is used as is. Otherwise
				// it is divided by the row's calculated rate to 4 decimals, half-up; e.g. 1850 /
				// 18.5 gives 100.0000.
				if (moneda.get().toMonedaTO().getidMoneda() == cfd.getCfd().getIdMoneda()) {
					to.setImporte(cfd.getPagar());
				} else {
					to.setImporte(cfd.getPagar().divide(cfd.getTipoCambioCalculado(), 4, RoundingMode.HALF_UP));
				}
				to.setUsuario(SessionHelper.getUsuario());
				to.setIdMoneda(getMoneda().getId());
				to.setIdMetodoDePago(getMpago().getIdMetodoDePago());
				// The rate comes from the row, which is bound to the form's tipoCambio.
				to.setTipoCambio(cfd.getTipoCambio());
				if (cuentaEmp.get() != null) {
					to.setIdCuenta(cuentaEmp.get().getIdCuenta());
				}
				vos.add(to);
			}
		}

		return vos;
	}

	public CuentaPagoTO getCuentaEmp() {
		return cuentaEmp.get();
	}

	public ObjectProperty<CuentaPagoTO> cuentaEmpProperty() {
		return cuentaEmp;
	}

	public void setCuentaEmp(CuentaPagoTO cuentaEmp) {
		this.cuentaEmp.set(cuentaEmp);
	}

	public LocalDate getFecha() {
		return fecha.get();
	}

	public ObjectProperty<LocalDate> fechaProperty() {
		return fecha;
	}

	public void setFecha(LocalDate fecha) {
		this.fecha.set(fecha);
	}

	public MetodoDePagoTO getMpago() {
		return mpago.get();
	}

	public ObjectProperty<MetodoDePagoTO> mpagoProperty() {
		return mpago;
	}

	public void setMpago(MetodoDePagoTO mpago) {
		this.mpago.set(mpago);
	}

	public BigDecimal getMonto() {
		return monto.get();
	}

	public ObjectProperty<BigDecimal> montoProperty() {
		return monto;
	}

	public void setMonto(BigDecimal monto) {
		this.monto.set(monto);
	}

	public Moneda getMoneda() {
		return moneda.get();
	}

	public ObjectProperty<Moneda> monedaProperty() {
		return moneda;
	}

	/**
	 * Through the listener, this also changes the company account and tipoCambio, and through the
	 * bindings every loaded row.
	 */
	public void setMoneda(Moneda moneda) {
		this.moneda.set(moneda);
	}

	public String getReferencia() {
		return referencia.get();
	}

	public StringProperty referenciaProperty() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia.set(referencia);
	}

	public String getObservacion() {
		return observacion.get();
	}

	public StringProperty observacionProperty() {
		return observacion;
	}

	public void setObservacion(String observacion) {
		this.observacion.set(observacion);
	}

	public LocalDate getInicial() {
		return inicial.get();
	}

	public ObjectProperty<LocalDate> inicialProperty() {
		return inicial;
	}

	/**
	 * Triggers a reload of the invoices when a supplier is selected; setFin does the same.
	 */
	public void setInicial(LocalDate inicial) {
		this.inicial.set(inicial);
	}

	public LocalDate getFin() {
		return fin.get();
	}

	public ObjectProperty<LocalDate> finProperty() {
		return fin;
	}

	public void setFin(LocalDate fin) {
		this.fin.set(fin);
	}

	public BigDecimal getDiferencia() {
		return diferencia.get();
	}

	public ObjectProperty<BigDecimal> diferenciaProperty() {
		return diferencia;
	}

	public void setDiferencia(BigDecimal diferencia) {
		this.diferencia.set(diferencia);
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

	public ProveedorVO getProveedor() {
		return proveedor.get();
	}

	public ObjectProperty<ProveedorVO> proveedorProperty() {
		return proveedor;
	}

	/**
	 * A non-null change reloads accounts, discounts and invoices for that supplier.
	 */
	public void setProveedor(ProveedorVO proveedor) {
		this.proveedor.set(proveedor);
	}

	public CuentaPagoTO getCuentaProv() {
		return cuentaProv.get();
	}

	public ObjectProperty<CuentaPagoTO> cuentaProvProperty() {
		return cuentaProv;
	}

	public void setCuentaProv(CuentaPagoTO cuentaProv) {
		this.cuentaProv.set(cuentaProv);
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

	public ObservableList<CuentaPagoTO> getCuentasE() {
		return cuentasE;
	}

	public ObservableList<MetodoDePagoTO> getMetodos() {
		return metodos;
	}

	public ObservableList<Moneda> getMonedas() {
		return monedas;
	}

	public ObservableList<CobranzaProveedorMO> getFacturas() {
		return facturas;
	}

	public Validator getMontoValidator() {
		return montoValidator;
	}

	public Validator getFormaValidator() {
		return formaValidator;
	}

	public Validator getTotalValidator() {
		return totalValidator;
	}

	public ObservableList<ProveedorVO> getProveedores() {
		return proveedores;
	}

	public ObservableList<CuentaPagoTO> getCuentasP() {
		return cuentasP;
	}

	public Validator getProveedorValidator() {
		return proveedorValidator;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		return null;
	}

	public ValidationStatus formValidation() {
		return null;
	}

	@Override
	public void clearForm() {
		// proveedor is cleared first; its listener ignores null, so cuentasP keeps the last
		// supplier's accounts and the date range is kept.
		proveedor.set(null);
		cuentaEmp.set(null);
		cuentaProv.set(null);
		fecha.set(LocalDate.now());
		mpago.set(null);
		monto.set(BigDecimal.ZERO);
		// Clearing moneda first makes the value set in setDefaults count as a change, so the
		// listener applies the default account and rate again.
		moneda.set(null);
		referencia.set("");
		observacion.set("");
		facturas.clear();
		descuentosProveedor.clear();

		setDefaults();
	}

	public BigDecimal getTipoCambioC() {
		return tipoCambioC.get();
	}

	public ObjectProperty<BigDecimal> tipoCambioCProperty() {
		return tipoCambioC;
	}

	/**
	 * The value flows into every loaded row through the binding made when the rows were built.
	 */
	public void setTipoCambioC(BigDecimal tipoCambioC) {
		this.tipoCambioC.set(tipoCambioC);
	}


}
