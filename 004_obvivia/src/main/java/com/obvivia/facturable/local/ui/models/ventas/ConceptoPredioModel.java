/*
 * Backs a form that attaches predio records to a sale line. initialize() loads the full catalogue
 * from IFacturacionService into predios for the picker and sets up a not-null check on the
 * selected predio; agregarPredio appends a record to listado and clears the selection. getEntidad
 * exposes the live listado and setEntidad replaces its contents, so views bound to listado keep
 * seeing the same list.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ConceptoPredioModel  implements PaneModel<ObservableList<PredioTO>>{
	/**
	 * Looked up through BeanUtil when the model is constructed, not in initialize, so the bean
	 * must be available by then.
	 */
	private IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final ObjectProperty<PredioTO> predio = (ObjectProperty<PredioTO>) new SimpleObjectProperty<PredioTO> ();
	private final ObservableList<PredioTO> predios = FXCollections.observableArrayList();
	private final ObservableList<PredioTO> listado = FXCollections.observableArrayList();
	private Command saveCommand;
	
	private Validator predioValidator;
	private CompositeValidator addValidator =new CompositeValidator();
	private CompositeValidator formValidator =new CompositeValidator();

	public void initialize() {
		// Loaded only here; calling initialize again appends the catalogue a second time.
		this.predios.addAll(facturacionService.getPredios());
		predioValidator = ValidationUtils.createNotNullValidator(predio, "Predio es requerido");
		addValidator.addValidators(predioValidator);
		// The true argument makes mvvmFX run the action in the background, so busyProperty
		// reflects that background run.
		saveCommand = new DelegateCommand(()-> new  Action() {
			@Override
			protected void action() throws Exception {
				// no-op
			}
		}, true);
		
		
	}
	

	@Override
	public ObservableList<PredioTO> getEntidad() {
		// The live list, not a copy; changes on either side are shared.
		return listado;
	}

	@Override
	public void setEntidad(ObservableList<PredioTO> entidad) {
		this.listado.clear();
		this.listado.addAll(entidad);
	}
	
	/**
	 * Appends the argument, not the predio property, and does not consult addValidator; the same
	 * record can be added more than once.
	 */
	public void agregarPredio(PredioTO predio) {
		listado.add(predio);
		clearForm();
	}
	
	public void clearForm() {
		this.predio.set(null);
	}
	
	

	public PredioTO getPredio() {
		return predio.get();
	}

	public ObjectProperty<PredioTO> predioProperty() {
		return predio;
	}

	public void setPredio(PredioTO predio) {
		this.predio.set(predio);
	}

	public ObservableList<PredioTO> getPredios() {
		return predios;
	}

	public ObservableList<PredioTO> getListado() {
		return listado;
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}
	
	public Validator getPredioValidator() {
		return predioValidator;
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public CompositeValidator getAddValidator() {
		return addValidator;
	}
	/**
	 * Busy exactly while the save command runs.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

}
