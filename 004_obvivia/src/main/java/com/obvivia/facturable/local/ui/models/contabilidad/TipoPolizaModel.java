/*
 * Edit-form model for a single policy type. initialize() fills the SAT type choices and builds the
 * validators and the save command. setEntidad() loads a TipoPolizaTO into bindable properties, and
 * getEntidad() builds a fresh TO from them. Saving sends getEntidad() to the accounting service
 * and, on result 1, keeps the returned id so later saves carry it. busyProperty() reads the save
 * command's running state, so initialize() must come first.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.contabilidad.enums.TipoSAT;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.application.Platform;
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

public class TipoPolizaModel implements PaneModel<TipoPolizaTO> {

	private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);

	/**
	 * 0 marks a record without an id; getEntidad() sets idTipoPoliza only when this is greater
	 * than 0.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty clave = new SimpleStringProperty();
	private final StringProperty descripcion = new SimpleStringProperty();
	private final ObjectProperty<TipoSAT> tipo = new SimpleObjectProperty<>();
	private final BooleanProperty editable = new SimpleBooleanProperty();

	/**
	 * Filled by initialize(); setEntidad() searches this list, so before initialize() every lookup
	 * ends in null.
	 */
	private final ObservableList<TipoSAT> tiposPoliza = FXCollections.observableArrayList();

	private TipoPolizaTO entidad;

	private Command saveCommand;

	private Validator claveValidator;
	private Validator tipoValidator;
	private CompositeValidator formValidator = new CompositeValidator();

	public void initialize() {

		tiposPoliza.addAll(TipoSAT.values());

		// Accepts a non-blank value of at most 3 characters, measured untrimmed: "ABC" passes, "
		// " fails as blank, and " AB " fails at length 4.
		claveValidator = new FunctionBasedValidator<String>(clave, 
				i -> i != null && !i.trim().isEmpty() && i.length()<=3,
				ValidationMessage.error("La clave debe ser no mayor a 3 caracteres")
		);
		
		tipoValidator = ValidationUtils.createNotNullValidator(tipo, "El tipo de poliza es requerido" );
		// The composite holds only tipoValidator; claveValidator is exposed separately through
		// getClaveValidator().
		formValidator.addValidators(tipoValidator );

		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ResultadoWS rw = contabilidadService.saveTipoPoliza(getEntidad());
				if (rw.getResultado() == 1) {

					// Storing the returned value as id makes the next getEntidad() include it in
					// the TO.
					id.set(rw.getValor());
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Tipo Póliza", "El tipo de poliza fue guardado exitosamente",
								null);
					});
				}
			}
		});
	}

	@Override
	public TipoPolizaTO getEntidad() {

		// Each call replaces the entidad field with a new TO built from the current property
		// values.
		entidad = new TipoPolizaTO();
		if (id.get()>0) {
			entidad.setIdTipoPoliza(id.get());
		}

		entidad.setClave(clave.get());
		entidad.setDescripcion(descripcion.get());
		// tipo must be set here; a null tipo makes getId() throw NullPointerException.
		entidad.setTipoSAT(tipo.get().getId());
		return entidad;
	}

	@Override
	public void setEntidad(TipoPolizaTO entidad) {
		// Null or non-positive ids are normalised to 0.
		if (entidad.getIdTipoPoliza() != null && entidad.getIdTipoPoliza() > 0) {
			id.set(entidad.getIdTipoPoliza());
		}else {
			id.set(0);
		}
		clave.set(entidad.getClave());
		descripcion.set(entidad.getDescripcion());
		
		// Picks the TipoSAT whose getId() equals the stored number, e.g. 2 selects the constant
		// with id 2; no match, null or a value of 0 or less clears tipo.
		if (entidad.getTipoSAT() != null && entidad.getTipoSAT() > 0) {
			tipo.set(tiposPoliza.stream()
					.filter(c -> entidad.getTipoSAT().equals(c.getId()))
					.findFirst()
					.orElse(null)
					);
		}else {
			tipo.set(null);
		}
		
		editable.set(entidad.getEditable());
	}

	public String getClave() {
		return clave.get();
	}

	public StringProperty claveProperty() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave.set(clave);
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

	public TipoSAT getTipo() {
		return tipo.get();
	}

	public ObjectProperty<TipoSAT> tipoProperty() {
		return tipo;
	}

	public void setTipo(TipoSAT tipo) {
		this.tipo.set(tipo);
	}

	public boolean isEditable() {
		return editable.get();
	}

	public BooleanProperty editableProperty() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable.set(editable);
	}

	public ObservableList<TipoSAT> getTiposPoliza() {
		return tiposPoliza;
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public Validator getClaveValidator() {
		return claveValidator;
	}

	public Validator getTipoValidator() {
		return tipoValidator;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Exposes the save command's running flag; saveCommand is null until initialize() runs.
		return (ObservableValue<Boolean>) saveCommand.runningProperty();
	}

}
