/*
 * Edits a single predio (description and predial number) and saves it through the facturación
 * service. initialize wires three validators into formValidator and creates saveCommand, which
 * runs in the background and pushes its follow-up UI work to the FX thread. setEntidad loads an
 * existing predio and getEntidad builds the transfer object. An id of 0 marks a new predio, whose
 * form is cleared after a successful save.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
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
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

public class PredioPaneModel implements PaneModel<PredioTO> {

	private final IFacturacionService facturacionService;

	private final IntegerProperty id;
	private final StringProperty descripcion;
	private final StringProperty predial;
	private Command saveCommand;

	private Validator descripcionValidator;
	private Validator predialValidator;

	private final CompositeValidator formValidator;

	/**
	 * Extra rule on predial beyond non-emptiness: at most 150 characters after trimming.
	 */
	private FunctionBasedValidator<String> predialSizeValidator;

	public PredioPaneModel() {
		this.facturacionService = BeanUtil.getBean(IFacturacionService.class);
		this.id = new SimpleIntegerProperty();
		this.descripcion = new SimpleStringProperty();
		this.predial = new SimpleStringProperty();
		this.formValidator = new CompositeValidator();
	}

	public void initialize() {
		this.descripcionValidator = ValidationUtils.createNotEmptyValidator(descripcion, "Descripción es requerido");
		this.predialValidator = ValidationUtils.createNotEmptyValidator(predial, "Predial es requerido");
		// Null fails. Otherwise the trimmed length is compared, so "  abc  " counts as 3 and a
		// 151-character value is rejected.
		this.predialSizeValidator = new FunctionBasedValidator<>(this.predial, s -> {
			if (s == null)
				return false;
			return s.trim().length() <= 150;
		}, ValidationMessage.error("Predial requerido y debe ser de maximo 150 digitos."));

		this.formValidator.addValidators(this.descripcionValidator, this.predialValidator, this.predialSizeValidator);

		// Passing true makes the action run off the FX thread, which is why each UI update below
		// goes through Platform.runLater.
		this.saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
				ResultadoWS rw = facturacionService.savePredio(getEntidad());
				// Result code 1 means success; any other value shows the service message in an
				// error notification.
				if (rw.getResultado() == 1) {
					// Only new predios clear the form, so an edited one stays visible after
					// saving.
					if (id.get() == 0) {
						Platform.runLater(() -> {
							clearForm();
						});
					}
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Predios", "El predio fue guardado exitosamente",
								null);
					});
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Predios", "Error al guardar el predio. " + rw.getMensaje(),
								null);
					});
				}
			}
		}, true);
	}

	@Override
	public PredioTO getEntidad() {
		PredioTO to = new PredioTO();
		// idPredio is left unset for a new predio, i.e. when id is 0.
		if (id.get() > 0) {
			to.setIdPredio(id.get());
		}
		to.setDescripcion(descripcion.get());
		to.setNumeroPredial(predial.get());
		return to;
	}

	@Override
	public void setEntidad(PredioTO entidad) {
		// Null or empty fields in the incoming predio leave the current values untouched; the id
		// is copied only when it is positive.
		if (entidad.getDescripcion() != null && entidad.getDescripcion().length() > 0) {
			this.descripcion.set(entidad.getDescripcion());
		}
		if (entidad.getNumeroPredial() != null && entidad.getNumeroPredial().length() > 0) {
			this.predial.set(entidad.getNumeroPredial());
		}
		if (entidad.getIdPredio() != null && entidad.getIdPredio() > 0) {
			id.set(entidad.getIdPredio());
		}
	}

	/**
	 * Sets empty strings, so the not-empty validators flag both fields until the user types again;
	 * id is not reset.
	 */
	public void clearForm() {
		descripcion.set("");
		predial.set("");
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

	public String getPredial() {
		return predial.get();
	}

	public StringProperty predialProperty() {
		return predial;
	}

	public void setPredial(String predial) {
		this.predial.set(predial);
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public Validator getDescripcionValidator() {
		return descripcionValidator;
	}

	public Validator getPredialValidator() {
		return predialValidator;
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

}
