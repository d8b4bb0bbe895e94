/*
 * Keeps the list of warehouse locations assigned to one product, chosen through a warehouse picker
 * and a location picker. initialize loads the warehouses and all locations, and registers a
 * listener that narrows ubicaciones to the chosen warehouse's locations whenever almacen changes.
 * agregarUbicacionProducto turns the current picks into a new active entry in lista, and
 * getEntidad and setEntidad copy that list out and in. The validators, the listener and
 * saveCommand exist only after initialize has run.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.UbicacionProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionTO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.to.AlmacenTO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import lombok.Getter;

public class UbicacionProductoPaneModel implements PaneModel<ObservableList<UbicacionProductoTO>> {

	private final IAlmacenesService almacenesService;
	
	
	/**
	 * Product the entries belong to; it is copied into each added entry.
	 */
	@Getter
	private final IntegerProperty id = new SimpleIntegerProperty(0);


	@Getter
	private final ObjectProperty<UbicacionTO> ubicacion = new SimpleObjectProperty<>();
	
	@Getter
	private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();

	/**
	 * Locations offered for the current warehouse, refilled by the almacen listener.
	 */
	@Getter 
	private final ObservableList<UbicacionTO> ubicaciones = FXCollections.observableArrayList();
	
	/**
	 * Every location, loaded once in initialize.
	 */
	@Getter 
	private final ObservableList<UbicacionTO> allUbicaciones = FXCollections.observableArrayList();
	
	@Getter 
	private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();
	
	
	/**
	 * Entries built so far, including inactive ones; only active entries count in the duplicate
	 * check.
	 */
	@Getter 
	private final ObservableList<UbicacionProductoTO> lista = FXCollections.observableArrayList();

	@Getter
	private Validator ubicacionValidator;
	
	@Getter
	private Validator almacenValidator;
	
	
	@Getter
	private Command saveCommand;
	

	/**
	 * Gates adding an entry: both a location and a warehouse must be chosen.
	 */
	@Getter
	private CompositeValidator addValidator = new CompositeValidator();
	
	
	@Getter
	private final CompositeValidator formValidator = new CompositeValidator();
	

	public UbicacionProductoPaneModel() {
		this.almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	}

	public void initialize() {
		almacenes.addAll(almacenesService.getAlmacenesEmpresa());
		allUbicaciones.addAll(almacenesService.getAllUbicaciones());
		
		almacen.addListener((observable, oldValue, newValue) -> {
			// A ChangeListener fires only on a change, so the else branch is reached when the
			// warehouse is cleared to null; the list then falls back to all locations.
			if(newValue != null && newValue != oldValue) {
				ubicaciones.clear();
				// almacen.get() equals newValue here, since the listener runs after the value is
				// set.
				ubicaciones.addAll(almacenesService.getUbicacionesByIdAlmacen(almacen.get().getIdAlmacen()));	
			}else {
				ubicaciones.clear();
				ubicaciones.addAll(almacenesService.getAllUbicaciones());	
			}
			
		});
		
		
		ubicacionValidator = ValidationUtils.createNotNullValidator(ubicacion, "La ubicación es requerida");
		almacenValidator = ValidationUtils.createNotNullValidator(almacen, "El almacen es requerido");
		addValidator.addValidators(ubicacionValidator,almacenValidator);		
		
		saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
				// no realiza ninguna acción
			}
		});
		

	}

	@Override
	public ObservableList<UbicacionProductoTO> getEntidad() {
		// Returns a new list holding the same elements, so adding to or removing from it leaves
		// lista untouched.
		return FXCollections.observableArrayList(lista);
	}

	@Override
	public void setEntidad(ObservableList<UbicacionProductoTO> entidad) {
		// Clearing first makes this a replace, not an append.
		lista.clear();
		lista.addAll(entidad);
	}

	public void agregarUbicacionProducto(){
		
		// Allows at most one active entry per warehouse. If lista has an active entry for
		// warehouse 2, picking warehouse 2 again adds nothing, while an inactive entry does not
		// block. The validator check comes first, so noneMatch runs only once almacen is non-null.
		// A rejected add gives no message.
		if(addValidator.getValidationStatus().isValid() && lista.stream().noneMatch(x -> x.getIdAlmacen() == almacen.get().getIdAlmacen() && x.isActivo())) {
			UbicacionProductoTO to = new UbicacionProductoTO();
			
			to.setIdUbicacion(ubicacion.get().getIdUbicacion());
			to.setIdAlmacen(almacen.get().getIdAlmacen());
			// The product id is filled from this model's id.
			to.setIdProducto(id.get());
			to.setActivo(true);
			
			lista.add(to);
		}
	}


	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Mirrors saveCommand's running state.
		return saveCommand.runningProperty();
	}

	public int getId() {
		return id.get();
	}

	public IntegerProperty idProperty() {
		return id;
	}

	public void setId(int id) {
		this.id.set(id);
	}

	public UbicacionTO getUbicacion() {
		return ubicacion.get();
	}

	public ObjectProperty<UbicacionTO> ubicacionProperty() {
		return ubicacion;
	}

	public void setUbicacion(UbicacionTO ubicacion) {
		this.ubicacion.set(ubicacion);
	}
	
	public AlmacenTO getAlmacen() {
		return almacen.get();
	}

	public ObjectProperty<AlmacenTO> almacenProperty() {
		return almacen;
	}

	public void setAlmacen(AlmacenTO almacen) {
		this.almacen.set(almacen);
	}

	public ObservableList<UbicacionTO> getUbicaciones() {
		return ubicaciones;
	}
	
	public ObservableList<UbicacionTO> getAllUbicaciones() {
		return allUbicaciones;
	}

	public ObservableList<AlmacenTO> getAlmacenes() {
		return almacenes;
	}

	public ObservableList<UbicacionProductoTO> getLista() {
		return lista;
	}
	
	
	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public Validator getUbicacionValidator() {
		return ubicacionValidator;
	}

	public Validator getAlmacenValidator() {
		return almacenValidator;
	}

	public CompositeValidator getAddValidator() {
		return addValidator;
	}

	
	
}
