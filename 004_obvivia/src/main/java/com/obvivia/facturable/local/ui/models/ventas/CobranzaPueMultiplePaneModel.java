/*
 * Holds the form state for recording one payment against several receivable invoices at once. The
 * user picks a date range, a currency and a company bank account. The model then loads the
 * matching invoices from the billing service, and each row's selection and amount to pay feed a
 * running total. initialize must run once before anything else: it fills the catalog lists,
 * applies defaults, wires listeners so that date-range or currency changes reload the invoices,
 * and binds total and diferencia. A validator requires diferencia, which is the entered amount
 * minus that total, to be zero. getVO turns the selected rows into the entity returned by
 * getEntidad.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.domain.ventas.CobranzaVO;
import com.obvivia.facturable.fservices.domain.ventas.FiltroFacturasPorCobrar;
import com.obvivia.facturable.fservices.domain.ventas.PagoMultiplePueVO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.ui.models.ReusableModel;
import com.obvivia.facturable.fx.utilis.BindingUtils;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.domain.ventas.CobranzaMO;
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
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CobranzaPueMultiplePaneModel implements PaneModel<PagoMultiplePueVO>, ReusableModel {
    /**
     * Both services are fetched from the bean container when the object is constructed, so the
     * container must be up before this model is instantiated.
     */
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    private final ObjectProperty<CuentaPagoTO> cuentaEmp = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>();
    private final ObjectProperty<MetodoDePagoTO> fpago = new SimpleObjectProperty<>();
    /**
     * Starts at zero, and clearForm resets it to zero; diferencia is derived from this value.
     */
    private final ObjectProperty<BigDecimal> monto = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<Moneda> moneda = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);
    /**
     * Separate from tipoCambio: setDefaults fills it with the session USD rate and every loaded
     * row binds to it, while tipoCambio follows the selected currency.
     */
    private final ObjectProperty<BigDecimal> tipoCambioC = new SimpleObjectProperty<>();
    private final StringProperty referencia = new SimpleStringProperty();
    private final StringProperty observacion = new SimpleStringProperty();
    /**
     * The default search range runs from the first day of the current month to today; on the 17th,
     * for example, it covers days 1 through 17.
     */
    private final ObjectProperty<LocalDate> inicial = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<FormaDePagoTO> mpago = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> diferencia = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final BooleanProperty imprimir = new SimpleBooleanProperty(false);
    
    private final ObservableList<CuentaPagoTO> cuentasE = FXCollections.observableArrayList();
    private final ObservableList<MetodoDePagoTO> formas = FXCollections.observableArrayList();
    private final ObservableList<Moneda> monedas = FXCollections.observableArrayList();
    /**
     * The extractor makes the list fire update events when a row's selected or pagar property
     * changes, not only on add or remove. This is what lets totalBinding recompute as the user
     * ticks rows or edits amounts.
     */
    private final ObservableList<CobranzaMO> facturas = FXCollections.observableArrayList(c -> new Observable[]{c.selectedProperty(), c.pagarProperty()});
    private final ObservableList<FormaDePagoTO> metodosPago = FXCollections.observableArrayList();

    private Validator montoValidator;
    private Validator fechaValidator;
    private Validator formaValidator;
    private Validator totalValidator;

    /**
     * Assigned in initialize and dereferenced by setDefaults, so setDefaults and clearForm need
     * initialize to have run first.
     */
    private MonedaTO monedaDefault;

    /**
     * total and diferencia are bound to these in initialize, so calling setTotal or setDiferencia
     * afterwards throws, because JavaFX rejects set on a bound property.
     */
    ObjectBinding<BigDecimal> totalBinding;
    ObjectBinding<BigDecimal> diferenciaBinding;

    private void setDefaults() {
    	// Picks the entry in monedas whose id matches the catalog default, or null if none does.
    	// After an account has been chosen, monedas holds only that account's currency, so the
    	// default may not be found.
    	moneda.set(monedas.stream().filter(c -> c.getId() == monedaDefault.getidMoneda()).findFirst().orElse(null));
    	// The default payment method is the entry whose clave is PUE, ignoring case, or null if
    	// absent; mpago also goes into the invoice search filter.
    	mpago.set(metodosPago.stream().filter(c -> c.getClave().equalsIgnoreCase("PUE")).findFirst().orElse(null));
    	tipoCambioC.set(SessionHelper.getTcUSD());
    }
    
    /**
     * The order matters: the catalogs load first because setDefaults reads them and monedaDefault.
     * Listeners are attached after the defaults, so setting the default currency here neither
     * reloads the list nor changes tipoCambio. The bindings come last, then one explicit search
     * fills the table.
     */
    public void initialize() {
    	monedas.addAll(Moneda.aplicables());
    	formas.addAll(facturacionService.getMetodosPagoCobranza());
    	cuentasE.addAll(catalogosService.getCuentasBanco());
    	metodosPago.addAll(catalogosService.getFormasPago());
    	monedaDefault = catalogosService.getMonedaDefault();
    	
    	setDefaults();
    	
    	// A new non-null start date reloads the invoices; null is ignored, so clearing the picker
    	// keeps the current rows.
    	inicial.addListener((o, ov, nv) -> {
    		if (nv != null && nv != ov)
    			refreshSearch();
    	});
    	
    	fin.addListener((o, ov, nv) -> {
    		if (nv != null && nv != ov)
    			refreshSearch();
    	});
    	
    	// Choosing an account narrows the currency list to that account's single currency and
    	// selects it. If that changes moneda, the listener below adjusts the rate and reloads the
    	// invoices.
    	cuentaEmp.addListener((o, ov, nv) -> {
            if (nv != null && ov != nv) {
                monedas.clear();
                monedas.add(Moneda.fromInt(nv.getMoneda().getId()));
                moneda.set(monedas.get(0));
            }
        });

        // Peso forces a rate of 1 and dollar takes the session USD rate; any other currency keeps
        // the previous tipoCambio. The search reruns because both currency and rate are part of
        // the filter.
        moneda.addListener((o, ov, nv) -> {
            if (nv != null && nv != ov){
                if (nv.equals(Moneda.PESO_MEXICANO)) {
                	tipoCambio.set(BigDecimal.ONE);
                } else if (nv.equals(Moneda.DOLAR_ESTADOUNIDENSE)) {
                	tipoCambio.set(SessionHelper.getTcUSD());
                }
                refreshSearch();
            }
        });

        montoValidator = ValidationUtils.createMayorCeroValidator(monto, "El monto a cobrar debe ser mayor a cero");
        formaValidator = ValidationUtils.createNotNullValidator(fpago, "Debe seleccionar una forma de pago");
        // Passes only when diferencia is zero, meaning the amount entered must equal the selected
        // rows' total exactly.
        totalValidator = ValidationUtils.createCeroValidator(diferencia, "La direfecia debe ser cero");
        fechaValidator = ValidationUtils.createNotNullValidator(fecha, "La fecha es requerida");
        
        // Only selected rows count, each contributing pagar plus factoraje. Example: A is selected
        // with pagar 100 and factoraje 5, and B is unselected with pagar 50, so total is 105. With
        // monto 105, diferencia is 0 and the total validator passes.
        totalBinding = BindingUtils.sumarizeFiltered(facturas, CobranzaMO::isSelected, c -> c.getPagar().add(c.getFactoraje()));
        diferenciaBinding = BindingUtils.subtractBigDecimals(monto, totalBinding);
        
        total.bind(totalBinding);
        diferencia.bind(diferenciaBinding);
        
    	refreshSearch();
    }
    
    /**
     * Each reload discards the previous rows, along with their selections and edited amounts. Each
     * new row's tipoCambio, tipoCambioC and moneda are bound to the form's, so later changes to
     * these reach the loaded rows without another search.
     */
    private void refreshSearch() {
    	facturas.clear();
    	List<CobranzaVO> cfds = facturacionService.getFacturasACobrar(new FiltroFacturasPorCobrar(0, preparaRango(inicial.get(), fin.get()), moneda.get(), tipoCambio.get(), mpago.get()));
    	facturas.addAll(cfds.stream().map(cfd -> {
    		CobranzaMO mo = new CobranzaMO(cfd, SessionHelper.getDbSession());
    		mo.tipoCambioProperty().bind(tipoCambio);
    		mo.tipoCambioCProperty().bind(tipoCambioC);
    		mo.monedaProperty().bind(moneda);
    		return mo;
    	}).collect(Collectors.toList()));
    }
    
    private RangoFechasVO preparaRango(LocalDate inicial, LocalDate fin) {
    	// Covers whole days, from 00:00:00 on the start date to 23:59:59 on the end date. Both
    	// dates must be non-null here, or atStartOfDay and atTime throw NullPointerException.
    	return new RangoFechasVO(inicial.atStartOfDay(), fin.atTime(23, 59, 59));
    }
    
	@Override
	public PagoMultiplePueVO getEntidad() {
		// Builds a new entity on every call from the current form state.
		return getVO();
	}

	@Override
	public void setEntidad(PagoMultiplePueVO arg0) {

	}

	@Override
	public void clearForm() {
    	// inicial, fin, imprimir and the catalog lists are left as they are. Clearing facturas
    	// drives total back to zero and diferencia to zero minus zero. A null cuentaEmp is ignored
    	// by its listener, so monedas is not restored to the full list.
    	cuentaEmp.set(null);
    	fecha.set(null);
    	fpago.set(null);
    	monto.set(BigDecimal.ZERO);
    	tipoCambio.set(BigDecimal.ONE);
    	referencia.set(null);
    	observacion.set(null);
    	facturas.clear();
    	setDefaults();
	}

	/**
	 * Only selected rows are included. The chosen payment method's id is written onto each row's
	 * CfdTO before it is added, so fpago must be set whenever any row is selected or getFpago() is
	 * null and this throws.
	 */
	public PagoMultiplePueVO getVO() {
		PagoMultiplePueVO entidad = new PagoMultiplePueVO();
		entidad.setFechaPago(fecha.get());
		entidad.setUsuario(SessionHelper.getUsuario());
		entidad.setCfds(new ArrayList<>());
		if (cuentaEmp.get() != null) {
			entidad.setCuentaEmpresa(cuentaEmp.get());
		}
		for (CobranzaMO cfd : getFacturas()) {
			if (cfd.isSelected()) {
				CfdTO to = cfd.getCfd();
				to.setIdMetodoDePago(getFpago().getIdMetodoDePago());
				entidad.getCfds().add(to);
			}
		}
		return entidad;
	}
	
	/**
	 * Builds one payment per selected row, copying the form's date, currency, rate, reference,
	 * note, payment method and optional account.
	 */
	private List<PagoVO> preparaPagos() {
		List<PagoVO> vos = new ArrayList<>();
		for (CobranzaMO cfd : getFacturas()) {
			if (cfd.isSelected()) {
				PagoTO to = new PagoTO();
				to.setIdTipoComprobante(cfd.getCfd().getIdTipoComprobante());
				to.setFecha(getFecha());
				to.setIdDocumento(cfd.getCfd().getIdDocumento());
				to.setIdMonedaPago(moneda.get().getId());
				to.setTipoCambio(getTipoCambio());
				to.setReferencia(getReferencia());
				to.setObservacion(getObservacion());
				// When the payment currency matches the invoice's, pagar is used as is. Otherwise
				// it is divided by the row's calculated rate to four decimals with HALF_UP: pagar
				// 2000 at a rate of 20 gives 100.0000. A zero rate makes divide throw
				// ArithmeticException.
				if (moneda.get().toMonedaTO().getidMoneda() == cfd.getCfd().getMoneda().getidMoneda()) {
					to.setImporte(cfd.getPagar());
					to.setImporteRecibidoCuentaBancaria(cfd.getPagar());
				} else {
					to.setImporte(cfd.getPagar().divide(cfd.getTipoCambioCalculado(), 4, RoundingMode.HALF_UP));
					to.setImporteRecibidoCuentaBancaria(cfd.getPagar().divide(cfd.getTipoCambioCalculado(), 4, RoundingMode.HALF_UP));
				}
				to.setUsuario(SessionHelper.getUsuario());
				to.setIdMonedaPago(getMoneda().getId());
				to.setIdSucursal(SessionHelper.getSucursal().getIdSucursal());
				to.setIdMetodoDePago(getFpago().getIdMetodoDePago());
				to.setMetodoDePago(getFpago().getMetodoDePago());
				// The account is optional; without one, the payment carries no account fields.
				if (getCuentaEmp() != null) {
					to.setCuentaPago(getCuentaEmp().getCuentaPago());
					to.setIdCuenta(getCuentaEmp().getIdCuenta());
				}
				PagoVO pagoVO = new PagoVO(to, true);
				// Factoring is carried on the PagoVO itself rather than in the PagoTO.
				pagoVO.setFactoraje(cfd.getFactoraje());
				vos.add(pagoVO);
			}
		}
		return vos;
	}
	
	// GETTERS AND SETTERS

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

	public MetodoDePagoTO getFpago() {
		return fpago.get();
	}

	public ObjectProperty<MetodoDePagoTO> fpagoProperty() {
		return fpago;
	}

	public void setFpago(MetodoDePagoTO fpago) {
		this.fpago.set(fpago);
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

	public void setMoneda(Moneda moneda) {
		this.moneda.set(moneda);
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

	public FormaDePagoTO getMpago() {
		return mpago.get();
	}

	public ObjectProperty<FormaDePagoTO> mpagoProperty() {
		return mpago;
	}

	public void setMpago(FormaDePagoTO mpago) {
		this.mpago.set(mpago);
	}

	public ObservableList<CuentaPagoTO> getCuentasE() {
		return cuentasE;
	}

	public ObservableList<MetodoDePagoTO> getFormas() {
		return formas;
	}

	public ObservableList<Moneda> getMonedas() {
		return monedas;
	}

	/**
	 * The live row list; selection and pagar edits made by the view on these rows flow straight
	 * into total and diferencia.
	 */
	public ObservableList<CobranzaMO> getFacturas() {
		return facturas;
	}

	public ObservableList<FormaDePagoTO> getMetodosPago() {
		return metodosPago;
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

	@Override
	public ObservableValue<Boolean> busyProperty() {
		return null;
	}

	public ValidationStatus formValidation() {
		return null;
	}

	public BigDecimal getTipoCambioC() {
		return tipoCambioC.get();
	}

	/**
	 * Every loaded row binds to this property, so changing it updates tipoCambioC on all current
	 * rows at once.
	 */
	public ObjectProperty<BigDecimal> tipoCambioCProperty() {
		return tipoCambioC;
	}

	public void setTipoCambioC(BigDecimal tipoCambioC) {
		this.tipoCambioC.set(tipoCambioC);
	}

	public boolean isImprimir() {
		return imprimir.get();
	}

	public BooleanProperty imprimirProperty() {
		return imprimir;
	}

	public void setImprimir(boolean imprimir) {
		this.imprimir.set(imprimir);
	}

	public Validator getFechaValidator() {
		return fechaValidator;
	}
}
