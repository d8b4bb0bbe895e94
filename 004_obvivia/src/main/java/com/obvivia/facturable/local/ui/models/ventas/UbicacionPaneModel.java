/*
 * Holds the editable fields of one location (id, name, warehouse and parent) as JavaFX properties
 * and converts between them and a UbicacionTO. initialize must run first. It builds the
 * validators, fills the warehouse and location lists that setEntidad searches to turn stored ids
 * back into selected objects, and creates saveCommand, whose running state is exposed as
 * busyProperty. getEntidad builds a fresh TO from the fields on every call, and UbicacionModel
 * reads and writes the form through these two methods.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.UbicacionTO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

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
import lombok.Getter;

public class UbicacionPaneModel implements PaneModel<UbicacionTO> {

	private final IAlmacenesService almacenesService;

	/**
	 * 0 means a location not yet stored; getEntidad copies the id only when it is positive.
	 */
	@Getter
	private final IntegerProperty id = new SimpleIntegerProperty(0);

	@Getter
	private final StringProperty nombreUbicacion = new SimpleStringProperty();

	@Getter
	private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();

	/**
	 * Parent location chosen from ubicaciones; it may stay null.
	 */
	@Getter
	private final ObjectProperty<UbicacionTO> padre = new SimpleObjectProperty<>();

	@Getter
	private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();

	@Getter
	private final ObservableList<UbicacionTO> ubicaciones = FXCollections.observableArrayList();

	@Getter
	private Command saveCommand;

	@Getter
	private Validator nombreValidator;
	
	@Getter
	private Validator almacenValidator;
	
	

	/**
	 * Combines the name and warehouse validators; formValidation reports its status.
	 */
	@Getter
	private final CompositeValidator formValidator = new CompositeValidator();
	

	public UbicacionPaneModel() {
		this.almacenesService =  BeanUtil.getBean(IAlmacenesService.class);
	}

	public void initialize() {
		nombreValidator = ValidationUtils.createNotEmptyValidator(nombreUbicacion, "El nombre de la ubicación es requerido");
		almacenValidator = ValidationUtils.createNotNullValidator(almacen, "El almacen es requerido");
		formValidator.addValidators(nombreValidator, almacenValidator);

		almacenes.addAll(almacenesService.getAlmacenesEmpresa());
		// Every location is loaded, so any one can be picked as parent, and setEntidad resolves
		// parent ids against this list.
		ubicaciones.addAll(almacenesService.getAllUbicaciones());

		// Created without mvvmFX's background flag, so the action runs on the thread that executes
		// the command.
		saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {

				UbicacionTO to = getEntidad();
				
				ResultadoWS rw = almacenesService.saveUbicacion(to);
				
				if (rw.getResultado() == 1) {
					// Storing the returned value as the id means later getEntidad calls carry it
					// as idUbicacion.
					id.set(rw.getValor());
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Ubicaciones",
								"La ubicación fue guardada exitosamente", null);
					});
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Ubicaciones", rw.getMensaje(), null);
					});
				}

			}
		});
	}

	@Override
	public UbicacionTO getEntidad() {

		UbicacionTO entidad = new UbicacionTO();
		if(id.get() > 0) {
			entidad.setIdUbicacion(id.get());
		}

		entidad.setNombreUbicacion(nombreUbicacion.get());
		// The parent is copied only when one is picked and its id is positive.
		if(padre.get() != null && padre.get().getIdUbicacion() > 0) {
			entidad.setIdUbicacionPadre(padre.get().getIdUbicacion());
		}
		// Requires almacen to be set: a null warehouse throws NullPointerException here, and
		// almacenValidator reports that case as invalid.
		entidad.setIdAlmacen(almacen.get().getIdAlmacen());
		
		return entidad;
	}

	@Override
	public void setEntidad(UbicacionTO entidad) {
		if(entidad.getIdUbicacion() > 0) {
			id.set(entidad.getIdUbicacion());
		}else {
			id.set(0);
		}
		
		nombreUbicacion.set(entidad.getNombreUbicacion());
		if(entidad.getIdAlmacen() > 0) {
			// Looks the warehouse up by id in almacenes; for example, idAlmacen 3 selects the
			// loaded entry with id 3, or null if none was loaded.
			almacen.set(almacenes.stream().filter(x -> x.getIdAlmacen() ==  entidad.getIdAlmacen()).findFirst().orElse(null));
		}else {
			almacen.set(null);
		}
		
		if(entidad.getIdUbicacionPadre() > 0) {
			// Same lookup for the parent against ubicaciones; an unknown parent id leaves padre
			// null.
			padre.set(ubicaciones.stream().filter(x -> x.getIdUbicacion() ==  entidad.getIdUbicacionPadre()).findFirst().orElse(null));
		}else {
			padre.set(null);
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
		// Busy while saveCommand runs; calling this before initialize fails because saveCommand is
		// still null.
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

	public String getNombreUbicacion() {
		return nombreUbicacion.get();
	}

	public StringProperty nombreUbicacionProperty() {
		return nombreUbicacion;
	}

	public void setNombreUbicacion(String nombreUbicacion) {
		this.nombreUbicacion.set(nombreUbicacion);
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

	public UbicacionTO getPadre() {
		return padre.get();
	}

	public ObjectProperty<UbicacionTO> padreProperty() {
		return padre;
	}

	public void setPadre(UbicacionTO padre) {
		this.padre.set(padre);
	}

	public ObservableList<AlmacenTO> getAlmacenes() {
		return almacenes;
	}

	public ObservableList<UbicacionTO> getUbicaciones() {
		return ubicaciones;
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public Validator getAlmacenValidator() {
		return almacenValidator;
	}

	
	
	

}
