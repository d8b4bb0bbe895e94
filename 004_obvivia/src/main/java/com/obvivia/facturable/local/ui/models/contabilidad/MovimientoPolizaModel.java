/*
 * Backs an edit form for one MovimientoPolizaTO using JavaFX properties. initialize loads the
 * choice lists, registers not-null validators and listeners, builds the save command and then
 * shows an empty entity. setEntidad copies a TO into the properties, and getEntidad copies them
 * back, either into the stored edit entity or into a new TO. Listeners keep cargo and abono
 * exclusive, refresh tipoCambio when the currency changes, and cascade unidad to proyectos to
 * centros. Because of that cascade, the order of property writes matters.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.contabilidad.enums.TipoDIOT;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.local.domain.utils.MonedaHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class MovimientoPolizaModel extends SimpleFormModel<MovimientoPolizaTO> {

	/**
	 * Resolved from BeanUtil as each instance is created, so the beans must already exist when the
	 * model is constructed.
	 */
	private IContabilidadService contabilidadService  =  BeanUtil.getBean(IContabilidadService.class);
	private ICatalogosService catalogosService  =  BeanUtil.getBean(ICatalogosService.class);

	/**
	 * 0 marks a new movement; setEntidad stores only positive ids and the save command acts only
	 * when this is above 0.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty numMov = new SimpleStringProperty();
	private final ObjectProperty<CuentaContableTO> cuenta = new SimpleObjectProperty<CuentaContableTO>();
	private final ObjectProperty<BigDecimal> cargo = new SimpleObjectProperty<BigDecimal>();
	private final ObjectProperty<BigDecimal> abono = new SimpleObjectProperty<BigDecimal>();
	private final StringProperty referencia = new SimpleStringProperty();
	private final StringProperty referencia2 = new SimpleStringProperty();
	private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<MonedaTO>();
	private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<BigDecimal>();
	private final ObjectProperty<TipoDIOT> tasaDiot = new SimpleObjectProperty<TipoDIOT>();
	private final ObjectProperty<CentroCostoTO> centro = new SimpleObjectProperty<CentroCostoTO>();
	private final ObjectProperty<UnidadNegocioTO> unidad = new SimpleObjectProperty<UnidadNegocioTO>();
	private final ObjectProperty<Proyecto> proyecto = new SimpleObjectProperty<Proyecto>();

	private final ObservableList<CuentaContableTO> cuentas = FXCollections.observableArrayList();
	private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
	private final ObservableList<TipoDIOT> tasasDiot = FXCollections.observableArrayList();
	/**
	 * centros and proyectos hold only the options for the current unidad or proyecto; the helper
	 * methods below clear and refill them in place.
	 */
	private final ObservableList<CentroCostoTO> centros = FXCollections.observableArrayList();
	private final ObservableList<UnidadNegocioTO> unidades = FXCollections.observableArrayList();
	private final ObservableList<Proyecto> proyectos = FXCollections.observableArrayList();

	/**
	 * Loaded once in initialize with empty filters (unit 0 for projects); no listener changes
	 * them.
	 */
	private final ObservableList<CentroCostoTO> centrosAll = FXCollections.observableArrayList();
	private final ObservableList<Proyecto> proyectosAll = FXCollections.observableArrayList();

	/**
	 * Created in initialize, so these and their getters are null before it runs.
	 */
	private Validator cuentaValidator;
	private Validator cargoValidator;
	private Validator abonoValidator;
	private Validator monedaValidator;
	private Validator tipoCambioValidator;

	/**
	 * Set by editEntidad; getEntidad writes back into this same object while the editing index is
	 * 0 or more.
	 */
	private MovimientoPolizaTO editEntity;

	public MovimientoPolizaModel() {
	}

	/**
	 * Must run before setEntidad or getEntidad, because it fills the lists they search by id and
	 * registers the listeners that drive the cascade.
	 */
	public void initialize() {
		cuentas.addAll(contabilidadService.getCuentasContablesAfectables());
		monedas.addAll(catalogosService.getMonedas());
		tasasDiot.addAll(TipoDIOT.values());
		unidades.addAll(contabilidadService.getUnidadesNegocio(new UnidadNegocioTO()));
		
		// With proyecto still null this only clears centro and centros, leaving centros empty
		// until a unidad or proyecto is chosen.
		getCentrosCostos();
		centrosAll.addAll(contabilidadService.searchCentrosCostos(new CentroCostoTO()));
		proyectosAll.addAll(contabilidadService.getProyectosUnidadNegocio(0));	

		cuentaValidator = ValidationUtils.createNotNullValidator(cuenta, "Seleccione una cuenta contable");
		cargoValidator = ValidationUtils.createNotNullValidator(cargo, "Debe haber un cargo");
		abonoValidator = ValidationUtils.createNotNullValidator(abono, "Debe haber un abono");
		monedaValidator = ValidationUtils.createNotNullValidator(moneda, "Seleccione una moneda");
		tipoCambioValidator = ValidationUtils.createNotNullValidator(tipoCambio, "Escriba el tipo de cambio");

		formValidator.addValidators(cuentaValidator, cargoValidator, abonoValidator, monedaValidator, tipoCambioValidator);

		// Only a non-null currency updates tipoCambio; clearing moneda keeps the last rate.
		moneda.addListener((observable, oldValue, newValue) -> {
			if(newValue != null) {
				tipoCambio.set(MonedaHelper.getTipoCambio(newValue));
			}
		});
		
		// cargo and abono are mutually exclusive: setting one clears the other
		cargo.addListener((observable, oldValue, newValue) -> {
			if(newValue != null && newValue.compareTo(BigDecimal.ZERO) != 0) {
				abono.set(BigDecimal.ZERO);
			}
		});
		
		abono.addListener((observable, oldValue, newValue) -> {
			if(newValue != null && newValue.compareTo(BigDecimal.ZERO) != 0) {
				cargo.set(BigDecimal.ZERO);
			}
		});
		
		// Centros are reloaded for the unit first, then proyectos; getProyectosUnidadNegocio nulls
		// proyecto, and if a project was selected that fires the proyecto listener, which empties
		// centros again because proyecto is now null.
		unidad.addListener((observable, oldValue, newValue) -> {
			if(newValue != oldValue) {
				getAllCentrosCostos();
				getProyectosUnidadNegocio();
			}
		});
		
		proyecto.addListener((observable, oldValue, newValue) -> {
			if(newValue != oldValue) {
				getCentrosCostos();
			}
		});

		// The true flag makes mvvmfx run the action on a background thread, so UI work is posted
		// with Platform.runLater. Only a movement with id above 0 is sent to updateMovimiento, and
		// the confirmation appears only for result code 1.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				if(id.get() > 0) {
					ResultadoWS rw = contabilidadService.updateMovimiento(getEntidad());
					if(rw.getResultado() == 1) {
						if(id.get() == 0) {
							Platform.runLater(()-> clearForm());
						}
						Platform.runLater(()-> NotificationHelper.showConformationNotif("Movimiento Poliza", "El movimiento fue guardado exitosamente", null));
					}
				}
			}
		}, true);
		
		setEntidad(new MovimientoPolizaTO());

	}


	/**
	 * An editing index of -1 makes getEntidad build a new TO instead of reusing editEntity.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		setEntidad(new MovimientoPolizaTO());
	}

	public void clearSearch() {

	}

	/**
	 * cuenta, moneda and tasaDiot are dereferenced without null checks, so they must be set before
	 * calling. The id is written to both the wrapper and its inner movimiento; an id of 0 writes 0
	 * into both.
	 */
	@Override
	public MovimientoPolizaTO getEntidad() {
		if(getEditingIndex().intValue() >= 0 && this.editEntity != null) {
			this.entidad = this.editEntity;
		}else {
			this.entidad = new MovimientoPolizaTO();
		}
		if(id.get() > 0) {
			entidad.setIdMovimiento(id.get());
			entidad.getMovimiento().setIdMovimiento(id.get());
		}else {
			entidad.setIdMovimiento(0);
			entidad.getMovimiento().setIdMovimiento(0);
		}
		
		entidad.setNumero(numMov.get());
		entidad.getMovimiento().setIdCuenta(cuenta.get().getIdCuenta());
		entidad.getMovimiento().setCargo(cargo.get());
		entidad.getMovimiento().setAbono(abono.get());
		entidad.getMovimiento().setReferencia(referencia.get());
		entidad.getMovimiento().setReferencia2(referencia2.get());
		entidad.getMovimiento().setIdMoneda(moneda.get().getidMoneda());
		entidad.getMovimiento().setTipoCambio(tipoCambio.get());
		entidad.getMovimiento().setTipoDIOT(tasaDiot.get().getId());
		// For centro, unidad and proyecto a null selection leaves whatever id the target entity
		// already carries.
		if(centro.get() != null) {
			entidad.getMovimiento().setIdCentro(centro.get().getIdCentro());	
		}
		if(unidad.get() != null) {
			entidad.getMovimiento().setIdUnidad(unidad.get().getIdunidad());
		}
		if(proyecto.get() != null) {
			entidad.getMovimiento().setIdProyecto(proyecto.get().getId());
		}
		return entidad;
	}


	@Override
	public void setEntidad(MovimientoPolizaTO entidad) {
		// Any non-positive id is normalised to 0.
		if(entidad.getIdMovimiento() > 0) {
			id.set(entidad.getIdMovimiento());	
		}else {
			id.set(0);
		}
		numMov.set(entidad.getNumero());
		// Matched with equals on the boxed ids; an unknown id leaves cuenta null, which
		// cuentaValidator then reports.
		if(entidad.getMovimiento().getIdCuenta() != null && entidad.getMovimiento().getIdCuenta() > 0) {
			cuenta.set(cuentas.stream().filter(c -> c.getIdCuenta().equals(entidad.getMovimiento().getIdCuenta())).findFirst().orElse(null));
		}else {
			cuenta.set(null);
		}
		// Null amounts become zero. A non-zero cargo fires its listener and zeroes abono before
		// abono is written. If the TO has both non-zero, the later abono write zeroes cargo.
		// Example: cargo 100, abono null gives cargo 100, abono 0.
		if(entidad.getMovimiento().getCargo() != null) {
			cargo.set(entidad.getMovimiento().getCargo());	
		}else {
			cargo.set(BigDecimal.ZERO);
		}
		if(entidad.getMovimiento().getAbono() != null) {
			abono.set(entidad.getMovimiento().getAbono());
		}else {
			abono.set(BigDecimal.ZERO);
		}
		referencia.set(entidad.getMovimiento().getReferencia());
		referencia2.set(entidad.getMovimiento().getReferencia2());
		// With no currency id the first entry of monedas is chosen. Setting moneda fires its
		// listener, which sets tipoCambio from MonedaHelper; the block below then overwrites that
		// value.
		if(entidad.getMovimiento().getIdMoneda() != null && entidad.getMovimiento().getIdMoneda() > 0) {
			moneda.set(monedas.stream().filter(c -> c.getidMoneda() == entidad.getMovimiento().getIdMoneda()).findFirst().orElse(null));	
		}else {
			moneda.set(monedas.stream().findFirst().orElse(null));
		}
		
		// Without a stored rate, MXN gets 1 and any other currency gets null, which
		// tipoCambioValidator reports. moneda is dereferenced here, so monedas cannot be empty
		// when the TO has neither a currency nor a rate.
		if(entidad.getMovimiento().getTipoCambio() != null) {
			tipoCambio.set(entidad.getMovimiento().getTipoCambio());	
		}else {
			if(moneda.get().getmoneda().equals("MXN")) {
				tipoCambio.set(BigDecimal.ONE);
			}else {
				tipoCambio.set(null);	
			}
		}
		
		// A missing DIOT type falls back to NINGUNO.
		if(entidad.getMovimiento().getTipoDIOT() != null) {
			tasaDiot.set(TipoDIOT.fromInt(entidad.getMovimiento().getTipoDIOT()));
		}else {
			tasaDiot.set(TipoDIOT.NINGUNO);
		}
		
		// unidad must be set before proyecto: a changed unit reloads proyectos, and the project
		// lookup below searches that reloaded list.
		if(entidad.getMovimiento().getIdUnidad() > 0) {
			unidad.set(unidades.stream().filter(c -> c.getIdunidad() == entidad.getMovimiento().getIdUnidad()).findFirst().orElse(null));
		}else {
			unidad.set(null);
		}

		// A non-null project fires the proyecto listener, which reloads centros for that project
		// and clears centro, so centro is looked up afterwards.
		if(entidad.getMovimiento().getIdProyecto() > 0) {
			proyecto.set(proyectos.stream().filter(c -> c.getId() == entidad.getMovimiento().getIdProyecto()).findFirst().orElse(null));
		} else {
			proyecto.set(null);
		}

		// If proyecto stayed null without changing, centros is still the list left by the unidad
		// step; otherwise it holds the chosen project's centros.
		if(entidad.getMovimiento().getIdCentro() > 0) {
			centro.set(centros.stream().filter(c -> c.getIdCentro() == entidad.getMovimiento().getIdCentro()).findFirst().orElse(null));
		} else {
			centro.set(null);
		}
	}
	

	@Override
	public void editEntidad(MovimientoPolizaTO busquedaVo) {
		editEntity = busquedaVo;
		setEntidad(editEntity);
	}
	
	/**
	 * Clears proyecto and the list first, so with no unit selected the list stays empty.
	 */
	private void getProyectosUnidadNegocio() {
		proyecto.set(null);
		proyectos.clear();
		if(unidad.get() != null) {
			proyectos.addAll(contabilidadService.getProyectosUnidadNegocio(unidad.get().getIdunidad()));	
		}
		
	}

	/**
	 * Loads only the selected project's centros; with proyecto null the list stays empty.
	 */
	private void getCentrosCostos() {
		centro.set(null);
		centros.clear();
		if(proyecto.get() != null) {
			centros.addAll(contabilidadService.getProyectoCentrosCosto(proyecto.get().getId()));	
		}
		
	}

	/**
	 * Without a positive unit id the filter is a blank CentroCostoTO, so getCentrosCosto gets no
	 * unit restriction.
	 */
	private void getAllCentrosCostos() {
		centro.set(null);
		centros.clear();
		CentroCostoTO find = new CentroCostoTO();
		if(unidad.get() != null && unidad.get().getIdunidad() > 0) {
			find.setIdUnidad(unidad.get().getIdunidad());
		}
		centros.addAll(contabilidadService.getCentrosCosto(find));	
	}
	
	
	public String getNumMov() {
		return numMov.get();
	}


	public StringProperty numMovProperty() {
		return numMov;
	}


	public void setNumMov(String numMov) {
		this.numMov.set(numMov);
	}


	public CuentaContableTO getCuenta() {
		return cuenta.get();
	}


	public ObjectProperty<CuentaContableTO> cuentaProperty() {
		return cuenta;
	}


	public void setCuenta(CuentaContableTO cuenta) {
		this.cuenta.set(cuenta);
	}


	public BigDecimal getCargo() {
		return cargo.get();
	}


	public ObjectProperty<BigDecimal> cargoProperty() {
		return cargo;
	}


	public void setCargo(BigDecimal cargo) {
		this.cargo.set(cargo);
	}


	public BigDecimal getAbono() {
		return abono.get();
	}


	public ObjectProperty<BigDecimal> abonoProperty() {
		return abono;
	}


	public void setAbono(BigDecimal abono) {
		this.abono.set(abono);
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


	public String getReferencia2() {
		return referencia2.get();
	}


	public StringProperty referencia2Property() {
		return referencia2;
	}


	public void setReferencia2(String referencia2) {
		this.referencia2.set(referencia2);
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


	public BigDecimal getTipoCambio() {
		return tipoCambio.get();
	}


	public ObjectProperty<BigDecimal> tipoCambioProperty() {
		return tipoCambio;
	}


	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio.set(tipoCambio);
	}


	public TipoDIOT getTasaDiot() {
		return tasaDiot.get();
	}


	public ObjectProperty<TipoDIOT> tasaDiotProperty() {
		return tasaDiot;
	}


	public void setTasaDiot(TipoDIOT tasaDiot) {
		this.tasaDiot.set(tasaDiot);
	}


	public CentroCostoTO getCentro() {
		return centro.get();
	}


	public ObjectProperty<CentroCostoTO> centroProperty() {
		return centro;
	}


	public void setCentro(CentroCostoTO centro) {
		this.centro.set(centro);
	}


	public UnidadNegocioTO getUnidad() {
		return unidad.get();
	}


	public ObjectProperty<UnidadNegocioTO> unidadProperty() {
		return unidad;
	}


	public void setUnidad(UnidadNegocioTO unidad) {
		this.unidad.set(unidad);
	}


	public Proyecto getProyecto() {
		return proyecto.get();
	}


	public ObjectProperty<Proyecto> proyectoProperty() {
		return proyecto;
	}


	public void setProyecto(Proyecto proyecto) {
		this.proyecto.set(proyecto);
	}
	

	/**
	 * Returns the live list itself; controls bound to it see later changes.
	 */
	public ObservableList<CuentaContableTO> getCuentas() {
		return cuentas;
	}


	public ObservableList<MonedaTO> getMonedas() {
		return monedas;
	}

	/**
	 * Live list that the cascade helpers clear and refill; bound controls follow it without
	 * rebinding.
	 */
	public ObservableList<CentroCostoTO> getCentros() {
		return centros;
	}

	public ObservableList<UnidadNegocioTO> getUnidades() {
		return unidades;
	}

	public ObservableList<TipoDIOT> getTasasDiot() {
		return tasasDiot;
	}

	public ObservableList<Proyecto> getProyectos() {
		return proyectos;
	}
	
	/**
	 * Unlike centros, this list is fixed after initialize.
	 */
	public ObservableList<CentroCostoTO> getCentrosAll() {
		return centrosAll;
	}

	public ObservableList<Proyecto> getProyectosAll() {
		return proyectosAll;
	}

	/**
	 * Null until initialize has run.
	 */
	public Validator getCuentaValidator() {
		return cuentaValidator;
	}

	public Validator getCargoValidator() {
		return cargoValidator;
	}

	public Validator getAbonoValidator() {
		return abonoValidator;
	}


	public Validator getMonedaValidator() {
		return monedaValidator;
	}


	public Validator getTipoCambioValidator() {
		return tipoCambioValidator;
	}
}
