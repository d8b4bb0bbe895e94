/*
 * View model for one vehicle brand: a name, a text field for typing a model, and the list of
 * models added so far. getEntidad builds a new MarcaVehiculo from these properties on each call,
 * and setEntidad copies an entity back into them. initialize must run before getSaveCommand,
 * busyProperty or getNombreValidator are used, because it creates the save command and the name
 * validator. On a successful save, the id returned by the service is stored so that later calls to
 * getEntidad carry it.
 */
package com.obvivia.facturable.local.ui.models.ventas.servicio.taller;

import com.obvivia.facturable.fservices.api.IServicioAuto;
import com.obvivia.facturable.fx.caching.CacheCatalogos;
import com.obvivia.facturable.fx.caching.Models;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.MarcaVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.ModeloVehiculo;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class MarcaVehiculosPaneModel implements PaneModel<MarcaVehiculo>{
	private final IServicioAuto servicioAuto;
	
  	/**
  	 * 0 means the brand has not been saved yet; a positive value is the stored brand's id.
  	 */
  	private final IntegerProperty		id;
  	private final StringProperty 		nombre;
  	/**
  	 * Text of the model the user is typing; addModelo moves it into modelos.
  	 */
  	private final StringProperty 		modelo;
  	private final ObservableList<ModeloVehiculo>		modelos;
  	private Command		  					saveCommand;
	private Validator nombreValidator;
	private final CompositeValidator formValidator;
	
  	public MarcaVehiculosPaneModel() {
  		this.servicioAuto = BeanUtil.getBean(IServicioAuto.class);
  		
  		this.id	= new SimpleIntegerProperty(0);
  		this.nombre = new SimpleStringProperty();
  		this.modelo = new SimpleStringProperty();
  		this.modelos = FXCollections.observableArrayList();
  		
  		this.formValidator = new CompositeValidator();
  	}
  	
  	public void initialize() {
		// Requires a non-empty name; formValidation reports the combined state through
		// formValidator.
		nombreValidator =ValidationUtils.createNotEmptyValidator(nombre, "El nombre del transporte es requerido");
		
		formValidator.addValidators(nombreValidator);
		
		// Created without the background flag, unlike the commands in the form model.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				MarcaVehiculo to = getEntidad();
				ResultadoWS rw = servicioAuto.saveMarcaVehiculo(to);
				if(rw.getResultado()==1) {
					// Keeps the id assigned by the service, so a second save sends it instead of
					// 0.
					id.set(rw.getValor());
					CacheCatalogos.INSTANCE.reload(Models.MARCAS_VEHICULO);
					Platform.runLater(()->{
						NotificationHelper.showConformationNotif("Marcas", "La marca fue guardada exitosamente", null);
					});
				}else {
					Platform.runLater(()->{
						NotificationHelper.showConformationNotif("Marcas", rw.getMensaje(),	null);
					});
				}
				
			}
		});
		
  	}
  	
	@Override
	public MarcaVehiculo getEntidad() {
		MarcaVehiculo entidad = new MarcaVehiculo();
		// The id is set only when positive, so the entity's own default is left unchanged for a
		// new brand.
		if(id.get()>0)entidad.setId((long)id.get());
		entidad.setNombre(nombre.get());
		// Models are attached only when there are some, and the live observable list itself is
		// passed, not a copy.
		if(!modelos.isEmpty()) {
			entidad.setModelos(modelos);
		}
		return entidad;
	}

	@Override
	public void setEntidad(MarcaVehiculo entidad) {
		// Ids that are not positive are normalised to 0, so the save and delete checks treat them
		// as unsaved.
		if(entidad.getId()>0L)id.set((int)entidad.getId());
		else id.set(0);
		nombre.set(entidad.getNombre());
		
		// Clearing first replaces the list instead of appending to it; null models leave it empty.
		modelos.clear();
		if(entidad.getModelos()!=null) {
			modelos.addAll(entidad.getModelos());			
		}
	}
	
	public void addModelo() {
		// Null or empty text is ignored; otherwise a new ModeloVehiculo with only a name is
		// appended and the field is reset to "" for the next entry.
		if(modelo.get()!=null && !modelo.get().isEmpty()) {
			ModeloVehiculo modeloVehiculo = new ModeloVehiculo();
			modeloVehiculo.setNombre(modelo.get());
			modelos.add(modeloVehiculo);
			modelo.set("");
		}
	}

	public Command getSaveCommand() {
		return saveCommand;
	}
	
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public String getNombre() {
		return nombre.get();
	}

	public StringProperty nombreProperty() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre.set(nombre);
	}

	public Validator getNombreValidator() {
		return nombreValidator;
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Busy while the save command is running; before initialize this throws, because
		// saveCommand is still null.
		return saveCommand.runningProperty();
	}

	public String getModelo() {
		return modelo.get();
	}

	public StringProperty modeloProperty() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo.set(modelo);
	}

	public ObservableList<ModeloVehiculo> getModelos() {
		return modelos;
	}

}
