/*
 * View model for a form that records an advance payment to a supplier as an account movement.
 * initialize() fills the choice lists from the services, picks the default currency, refreshes the
 * supplier's accounts whenever the supplier changes, and builds the validators and the save
 * command. Saving turns the current property values into a MovimientoCuentaTO through
 * getMovimiento and sends it to the treasury service, then notifies the user and clears the form
 * on the JavaFX thread. initialize() must run before the validator and command getters return
 * anything but null.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.ITesoreriaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class EgresoAnticipoPaneModel implements MovimientoCuentaBaseModel{
		
	/**
	 * Services are looked up once, when the model is constructed, and are used only inside
	 * initialize() and the save action.
	 */
	private final IComprasService comprasService = BeanUtil.getBean(IComprasService.class);
	private final ITesoreriaService tesoreriaService = BeanUtil.getBean(ITesoreriaService.class);
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	/**
	 * No control in this class sets this. The caller supplies it through setTipoMovimiento, and
	 * getMovimiento copies it unchanged, so it stays null if never set.
	 */
	private final ObjectProperty<TipoMovimientoCuenta> tipoMovimiento = new SimpleObjectProperty<>();
	private final ObjectProperty<CuentaPagoTO> cuentaEmp = new SimpleObjectProperty<>();
	/**
	 * The date and amount start at today and zero, and clearForm restores the same values after
	 * each successful save.
	 */
	private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<BigDecimal> monto = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<Moneda> moneda = new SimpleObjectProperty<>();	
	private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();
	private final ObjectProperty<MetodoDePagoTO> mpago = new SimpleObjectProperty<>();	
	private final ObjectProperty<CuentaPagoTO> cuentaProv = new SimpleObjectProperty<>();	
	private final StringProperty observacion = new SimpleStringProperty();
	
	private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();
	/**
	 * Accounts of the selected supplier, refilled by the supplier listener in initialize(). It is
	 * empty until a supplier is chosen.
	 */
	private final ObservableList<CuentaPagoTO> cuentasP = FXCollections.observableArrayList();
	private final ObservableList<CuentaPagoTO> cuentasE = FXCollections.observableArrayList();
	private final ObservableList<MetodoDePagoTO> metodos = FXCollections.observableArrayList();
	private final ObservableList<Moneda> monedas = FXCollections.observableArrayList();
	
	/**
	 * These stay null until initialize() creates them.
	 */
	private Validator provValidator;
	private Validator montoValidator;
	private Validator formaValidator;
	private CompositeValidator formValidator;
	private Command saveCommand;
	
	public void initialize(){
		proveedores.addAll(comprasService.getProveedoresTodosActivos());
		monedas.addAll(Moneda.aplicables());
		metodos.addAll(facturacionService.getMetodosPagoCobranza());
		cuentasE.addAll(catalogosService.getCuentasTesoreria());
		
		MonedaTO monedaDefault = catalogosService.getMonedaDefault();
		
		// Chooses the applicable currency whose id matches the default currency's id. If none
		// matches, the currency is left null.
		moneda.set(monedas.stream()
				.filter(c -> c.getId() == monedaDefault.getidMoneda())
				.findFirst()
				.orElse(null));
		
		proveedor.addListener((observable, oldValue, newValue) -> {
			 // A null selection skips the refresh, so the previous supplier's accounts stay in the
			 // list. Reselecting the same object does not reload them.
			 if (newValue != null && newValue != oldValue) {
	                // Actualiza la lista de cuentas del proveedor seleccionado
				 	cuentasP.clear();
				 	cuentasP.addAll(newValue.getCuentasPago());
			 }
		});
		
		// Only supplier, amount and payment method are checked. Date, currency and both accounts
		// can be null when saving.
		provValidator = ValidationUtils.createNotNullValidator(proveedor, "Debe seleccionar un proveedor");
		montoValidator = ValidationUtils.createMayorCeroValidator(monto, "El monto a cobrar debe ser mayor a cero");
		formaValidator = ValidationUtils.createNotNullValidator(mpago, "Debe seleccionar una forma de pago");
		formValidator = new CompositeValidator();
        // A view can check formValidator before running the save. getMovimiento dereferences the
        // supplier, which this composite requires.
        formValidator.addValidators(provValidator, montoValidator, formaValidator);

		// The true flag makes mvvmFX run the action on a background thread. That is why every UI
		// update below is wrapped in Platform.runLater.
		saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            	// The service call blocks the background thread. Its ResultadoWS decides which
            	// notification is shown.
            	ResultadoWS rw = tesoreriaService.saveMovimientoAnticipoProveedor(getMovimiento());
                
                if(rw.isSuccess()) {
    				
    				Platform.runLater(()-> NotificationHelper.showConformationNotif("Anticipos", "Se guardó el movimiento en cuenta exitosamente", null));
    				// The form is cleared only on success, so a failed save leaves the input in
    				// place for a retry.
    				Platform.runLater(()-> clearForm());

    			}else {
    				Platform.runLater(()-> NotificationHelper.showErrorNotif("Anticipos", "Ocurrió un error al guardar el movimiento en cuenta", null));
    			}
            }
		}, true);
	}

	@Override
	public void clearForm() {
		// Supplier, currency and accounts are kept. Consecutive advances to the same supplier then
		// need only a new amount and payment method.
		fecha.set(LocalDate.now());
		monto.set(BigDecimal.ZERO);
		mpago.set(null);
		observacion.set("");
	}
	
	
	/**
	 * Builds a new transfer object from the current property values each time it is called. The
	 * supplier must be non-null, while either account may be missing.
	 */
	public MovimientoCuentaTO getMovimiento() {
		MovimientoCuentaTO mov = new MovimientoCuentaTO();
		
		// The date gets a fixed time of 12:00:00. For example, a picked date of the 5th becomes
		// the 5th at noon.
		mov.setFecha(getFecha().atTime(12, 0, 0));
		mov.setImporte(getMonto());
		mov.setTipo(tipoMovimiento.get());
		mov.setObservacion(getObservacion());
		mov.setMoneda(getMoneda());
		
		// The company account is optional. When it is absent, no origin account id is set on the
		// movement.
		if(getCuentaEmp() != null) {
			mov.setIdCuentaPagoOrigen(getCuentaEmp().getIdCuenta());
		}
		
		// The supplier account becomes the destination account id only when one is selected.
		if(getCuentaProv() != null) {
			mov.setIdCuentaPagoDestino(getCuentaProv().getIdCuenta());
		}
		
		// The supplier's id is the movement's reference. Its legal name is appended to a fixed
		// prefix to form the description.
		mov.setIdReferencia(getProveedor().getIdProveedor());
		mov.setDescripcion("Pago por concepto de anticipo a "+ getProveedor().getRazonSocial());
		
		return mov;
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

	public void setMoneda(Moneda moneda) {
		this.moneda.set(moneda);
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

	public ProveedorVO getProveedor() {
		return proveedor.get();
	}

	public ObjectProperty<ProveedorVO> proveedorProperty() {
		return proveedor;
	}
	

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

	public ObservableList<CuentaPagoTO> getCuentasE() {
		return cuentasE;
	}

	public ObservableList<MetodoDePagoTO> getMetodos(){
		return metodos;
	}

	public ObservableList<Moneda> getMonedas() {
		return monedas;
	}

	public Validator getMontoValidator() {
		return montoValidator;
	}

	public Validator getFormaValidator() {
		return formaValidator;
	}

	public ObservableList<ProveedorVO> getProveedores() {
		return proveedores;
	}

	public ObservableList<CuentaPagoTO> getCuentasP() {
		return cuentasP;
	}

	public Validator getProvValidator() {
		return provValidator;
	}

	/**
	 * The caller must call this before saving, because the movement type is read only in
	 * getMovimiento.
	 */
	@Override
	public void setTipoMovimiento(TipoMovimientoCuenta tipoMovimiento) {
		this.tipoMovimiento.set(tipoMovimiento);
	}

	@Override
	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	/**
	 * Returns null if initialize() has not run.
	 */
	@Override
	public Command getSaveCommand() {
		return saveCommand;
	}


}
