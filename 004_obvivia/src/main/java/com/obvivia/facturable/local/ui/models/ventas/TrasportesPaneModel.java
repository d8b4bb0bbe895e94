/*
 * Holds the editable fields of one transport (id, name, type) and the list of all TipoTrasporte
 * values for a chooser. getEntidad builds a new Trasporte from the fields and setEntidad copies
 * one back into them. The save command sends getEntidad to the sales service and, on success,
 * stores the returned id, so later getEntidad calls carry it. initialize fills the type list and
 * creates the validators and the command, and it must run before getSaveCommand or busyProperty.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.campo.enums.TipoTrasporte;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TrasportesPaneModel implements PaneModel<Trasporte>{
	
	private IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	
	/**
	 * 0 means the transport has no stored id yet; getEntidad copies the id only when it is
	 * positive.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty nombre = new SimpleStringProperty();
	
	private final ObjectProperty<TipoTrasporte> tipo = new SimpleObjectProperty<>();
	
	private final ObservableList<TipoTrasporte> tipos = FXCollections.observableArrayList();
	
	private Command saveCommand;
	
	// Validadores
	private Validator nombreValidator;
	private Validator tipoValidator;
	
	private final CompositeValidator formValidator = new CompositeValidator();
	
	public void initialize() {
		
		// Adds every enum constant once per call, so calling initialize twice would list each type
		// twice.
		tipos.addAll(TipoTrasporte.values());
		
		nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre del transporte es requerido");
		tipoValidator = ValidationUtils.createNotNullValidator(tipo, "El tipo de trassporte es requerido");
		
		// The form is valid only with a non-empty name and a chosen type.
		formValidator.addValidators(nombreValidator,tipoValidator);
		
		
		saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
				
				Trasporte to = getEntidad();
				
				ResultadoWS rw = ventasService.saveTrasporte(to);
				
				if(rw.getResultado() == 1) {
					// The id returned by the service is kept, so a second save of the same form
					// sends that id.
					id.set(rw.getValor());
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Transportes", "El transporte fue guardado exitosamente", null);
					});
				}else {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Transportes", rw.getMensaje(), null);
					});
				}
			}
		});
	}
	
	@Override
	public Trasporte getEntidad() {
		Trasporte entidad = new Trasporte();
		
		// With id 0 the new Trasporte keeps its own default id.
		if(id.get() > 0) {
			entidad.setId(id.get());
		}
		
		entidad.setNombre(nombre.get());
		entidad.setTipo(tipo.get());
		
		return entidad;
	}

	@Override
	public void setEntidad(Trasporte entidad) {
		
		// Ids of 0 or less reset the field to 0; positive ids are narrowed to int.
		if(entidad.getId() > 0) {
			id.set((int)entidad.getId());
		}else {
			id.set(0);
		}
		
		nombre.set(entidad.getNombre());
		
		// A null type leaves the previous selection, so loading a new Trasporte() clears the name
		// and id but keeps the last chosen type.
		if(entidad.getTipo() != null) {
			tipo.set(entidad.getTipo());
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

	/**
	 * Throws before initialize because saveCommand is still null.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

	public TipoTrasporte getTipo() {
		return tipo.get();
	}

	public ObjectProperty<TipoTrasporte> tipoProperty() {
		return tipo;
	}

	public void setTipo(TipoTrasporte tipo) {
		this.tipo.set(tipo);
	}

	public ObservableList<TipoTrasporte> getTipos() {
		return tipos;
	}

	public Validator getTipoValidator() {
		return tipoValidator;
	}

	

}
