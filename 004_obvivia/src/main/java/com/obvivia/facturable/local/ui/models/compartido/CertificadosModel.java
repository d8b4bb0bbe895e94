/*
 * Collects a certificate, its public key and private password text, plus a certificate type, and
 * sends them to the catalog service as a CertificadoTO. initialize wires three not-empty
 * validators into formValidator and builds a save command that snapshots the current fields
 * through getEntidad, calls saveCertificado and shows a success or error notification depending on
 * the result. setEntidad only restores the type, so the text fields keep whatever the user typed.
 * busyProperty follows the save command, so initialize must run first.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.empresa.enums.TipoCertificado;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

public class CertificadosModel implements PaneModel<CertificadoTO> {
	/**
	 * Looked up from BeanUtil when the model is constructed, not in initialize, so the service
	 * must already be available at that point.
	 */
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	private final StringProperty certificado = new SimpleStringProperty();
	private final StringProperty llave = new SimpleStringProperty();
	private final StringProperty clave = new SimpleStringProperty();
	/**
	 * Defaults to CSD, and setEntidad falls back to CSD whenever it receives a null entity or a
	 * null type.
	 */
	private final ObjectProperty<TipoCertificado> tipo = new SimpleObjectProperty<>(TipoCertificado.CSD);
	
	private Command saveCommand;
	private Validator certificadoValidator;
	private Validator llaveValidator;
	private Validator claveValidator;
	private final CompositeValidator formValidator = new CompositeValidator();

	public void initialize() {
		// Each validator watches one property and reports its message while that property is
		// empty; the view can fetch them one by one through the getters below to decorate single
		// fields.
		certificadoValidator = ValidationUtils.createNotEmptyValidator(certificado, "El certificado es requerido");
		llaveValidator = ValidationUtils.createNotEmptyValidator(llave, "La llave publica es requerida");
		claveValidator = ValidationUtils.createNotEmptyValidator(clave, "La clave privada es requerida");
		// formValidator combines all three, so formValidation is only valid when the certificate,
		// key and password are all filled in.
		formValidator.addValidators(certificadoValidator, llaveValidator, claveValidator);
		
		saveCommand = new DelegateCommand(() -> new Action() {
			protected void action() {
				// getEntidad is called when the command runs, not when it is built, so the values
				// sent are the ones in the fields at the moment of saving.
				ResultadoWS rw =  catalogosService.saveCertificado(getEntidad());
				if (rw.isSuccess()) {
					// Notifications go through Platform.runLater so the UI work runs on the JavaFX
					// application thread whichever thread ran the action; the error branch shows
					// the message returned by the service.
					Platform.runLater(() ->NotificationHelper.showConformationNotif(
							"Certficado",
							"El certificado fue guardado exitosamente",
							null));
				} else
					Platform.runLater(() ->NotificationHelper.showErrorNotif(
							"Certficado",
							rw.getMensaje(),
							null));
			}
		});
	}

	@Override
	public CertificadoTO getEntidad() {
		// A new object is built on every call, so changes made to the returned object never flow
		// back into the properties.
		CertificadoTO entidad = new CertificadoTO();
		entidad.setCertificadoDigital(certificado.get());
		entidad.setClavePublica(llave.get());
		entidad.setClavePrivada(clave.get());
		entidad.setTipo(tipo.get());
		return entidad;
	}

	@Override
	public void setEntidad(final CertificadoTO entidad) {
		// Only the type is copied from the entity; certificado, llave and clave are not touched
		// here.
		if (entidad != null && entidad.getTipo() != null)
			tipo.set(entidad.getTipo());
		else
			tipo.set(TipoCertificado.CSD);
	}
	
	public String getCertificado() {
		return certificado.get();
	}

	public StringProperty certificadoProperty() {
		return certificado;
	}

	public void setCertificado(final String certificado) {
		this.certificado.set(certificado);
	}

	public String getLlave() {
		return llave.get();
	}

	public StringProperty llaveProperty() {
		return llave;
	}

	public void setLlave(final String llave) {
		this.llave.set(llave);
	}

	public String getClave() {
		return clave.get();
	}

	public StringProperty claveProperty() {
		return clave;
	}

	public void setClave(final String clave) {
		this.clave.set(clave);
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public Validator getCertificadoValidator() {
		return certificadoValidator;
	}
	public Validator getLlaveValidator() {
		return llaveValidator;
	}
	public Validator getClaveValidator() {
		return claveValidator;
	}

	/**
	 * True while the save action is running, which lets the view disable the form or show progress
	 * during the service call.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

}
