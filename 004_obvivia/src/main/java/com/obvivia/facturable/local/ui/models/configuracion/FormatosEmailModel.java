/*
 * Edits the email template (title and body) for each kind of fiscal document listed in the
 * FormatosEmail enum. Choosing a type in tipo loads the stored template for that type into the
 * form through a listener, and saving turns the form back into a FormatosEmailComprobanteTO tied
 * to that type. The save command runs in the background, keeps the id returned by a successful
 * save, and reports the outcome through notifications posted to the FX thread. initialize must run
 * before the form is used, because it creates the listener, the validator and the save command
 * that busyProperty reads.
 */
package com.obvivia.facturable.local.ui.models.configuracion;

import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.to.FormatosEmailComprobanteTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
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

public class FormatosEmailModel extends SimpleFormModel<FormatosEmailComprobanteTO> {

	private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty formato = new SimpleStringProperty();
	private final StringProperty titulo = new SimpleStringProperty();
	private final ObjectProperty<FormatosEmail> tipo = new SimpleObjectProperty<>();

	/**
	 * Every constant of FormatosEmail is offered, in declaration order.
	 */
	private final ObservableList<FormatosEmail> tipos = FXCollections.observableArrayList();

	private Validator tipoValidator;
	private CompositeValidator formValidator = new CompositeValidator();

	public FormatosEmailModel() {
	}

	public void initialize() {
		tipos.addAll(FormatosEmail.values());
		tipoValidator = ValidationUtils.createNotNullValidator(tipo, "El tipo de formato es requerido");
		formValidator.addValidators(tipoValidator);

		// A non-null new type causes one service call, and its result replaces id, formato and
		// titulo; clearing the selection to null leaves the fields as they are.
		tipo.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				FormatosEmailComprobanteTO to = catalogosService.getFormatoEmailByTipo(newValue);
				// setEntidad never touches tipo, so filling the form from here does not fire this
				// listener again.
				setEntidad(to);
			}
		});

		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				FormatosEmailComprobanteTO to = getEntidad();
				ResultadoWS rw = catalogosService.saveFormatoEmail(to);
				// On success the returned value becomes the form id, so the next getEntidad sends
				// it as idFormato.
				if (rw.getResultado() == 1) {
					id.set(rw.getValor());
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Formatos",
							"El formato fue guardado exitosamente", null));
				} else {
					Platform.runLater(
							() -> NotificationHelper.showErrorNotif("Formatos", rw.getMensaje(), null));
				}
			}
		}, true);
	}

	@Override
	public FormatosEmailComprobanteTO getEntidad() {
		FormatosEmailComprobanteTO entidad = new FormatosEmailComprobanteTO();
		// With id 0 no idFormato is set on the TO, so the service receives the template without an
		// id.
		if (id.get() > 0) {
			entidad.setIdFormato(id.get());
		}
		entidad.setFormato(this.formato.get());
		entidad.setTitulo(this.titulo.get());
		// tipo must be non-null here; tipoValidator is the form's check for that.
		entidad.setIdTipoComprobante(this.tipo.get().getId());
		return entidad;
	}

	@Override
	public void setEntidad(FormatosEmailComprobanteTO entidad) {
		// Only id and text fields are filled; the type selection stays as chosen, so editEntidad
		// keeps the type already selected.
		id.set(entidad.getIdFormato());
		formato.set(entidad.getFormato());
		titulo.set(entidad.getTitulo());
	}

	public void clearForm() {

	}

	public void clearSearch() {
		this.searchResult.clear();
	}

	@Override
	public void editEntidad(FormatosEmailComprobanteTO formatoImpresion) {
		setEntidad(formatoImpresion);
	}

	@Override
	public Command getSaveCommand() {
		return saveCommand;
	}

	@Override
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

	// -------------GETTER / SETTERS

	public String getFormato() {
		return formato.get();
	}

	public StringProperty formatoProperty() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato.set(formato);
	}

	public FormatosEmail getTipo() {
		return tipo.get();
	}

	public ObjectProperty<FormatosEmail> tipoProperty() {
		return tipo;
	}

	public void setTipo(FormatosEmail tipo) {
		this.tipo.set(tipo);
	}

	public ObservableList<FormatosEmail> getTipos() {
		return tipos;
	}

	public Validator getTipoValidator() {
		return tipoValidator;
	}

	public ValidationStatus getFormValidationStatus() {
		return formValidator.getValidationStatus();
	}

	public String getTitulo() {
		return titulo.get();
	}

	public StringProperty tituloProperty() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo.set(titulo);
	}

}
