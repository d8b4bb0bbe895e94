/*
 * Holds the donataria complement fields (version, authorization number, legend and authorization
 * date) as JavaFX properties for a form, with one required-value validator per field combined in
 * formValidator. getEntidad copies the non-null values into a new DonatariaComplementoVO, and
 * setEntidad copies back only non-empty values. Because of that, blank incoming fields keep
 * whatever the form already holds. initialize must run before the validators, saveCommand or
 * busyProperty are used.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

public class DonatariaModel implements PaneModel<DonatariaComplementoVO> {

	/**
	 * Defaults to "1.1". clearForm empties it, and versionValidator in formValidator then blocks the
	 * form until a version is entered.
	 */
	private final StringProperty version = new SimpleStringProperty("1.1");
	/**
	 * Defaults to today, and clearForm resets it to today as well, so fechaValidator only fails if
	 * it is set to null explicitly.
	 */
	private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>(LocalDate.now());
	private final StringProperty autorizacion = new SimpleStringProperty();
	private final StringProperty leyenda = new SimpleStringProperty();

	private Command saveCommand;

	private Validator versionValidator;
	private Validator fechaValidator;
	private Validator autorizacionValidator;
	private Validator leyendaValidator;

	/**
	 * Created when the model is constructed, so getFormValidator never returns null. It holds no
	 * validators, though, until initialize adds them.
	 */
	private CompositeValidator formValidator = new CompositeValidator();

	public void initialize() {

		versionValidator = ValidationUtils.createNotEmptyValidator(version, "Versión es requerido");
		autorizacionValidator = ValidationUtils.createNotEmptyValidator(autorizacion, "No. Autorización es requerido");
		leyendaValidator = ValidationUtils.createNotEmptyValidator(leyenda, "Leyebda es requerida");
		fechaValidator = ValidationUtils.createNotNullValidator(fecha, "Fecha es requerida");

		// Version, authorization, legend and date decide formValidation.
		formValidator.addValidators(versionValidator, autorizacionValidator, leyendaValidator, fechaValidator);

		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

			}
		});

	}

	/**
	 * Returns a new object on each call. Null properties leave the matching setter uncalled, but
	 * empty strings, such as those left by clearForm, are copied as they are.
	 */
	@Override
	public DonatariaComplementoVO getEntidad() {
		DonatariaComplementoVO entidad = new DonatariaComplementoVO();
		if (version.get() != null)
			entidad.setVersion(version.get());
		if (autorizacion.get() != null)
			entidad.setNoAutorizacion(autorizacion.get());
		if (leyenda.get() != null)
			entidad.setLeyenda(leyenda.get());
		if (fecha.get() != null)
			entidad.setFechaAutorizacion(fecha.get());
		return entidad;
	}

	/**
	 * A null or empty value in the incoming entity does not overwrite the current one. To load a
	 * record without keeping earlier values, call clearForm first.
	 */
	@Override
	public void setEntidad(DonatariaComplementoVO entidad) {

		if (entidad.getVersion() != null && entidad.getVersion().length() > 0)
			version.set(entidad.getVersion());
		if (entidad.getNoAutorizacion() != null && entidad.getNoAutorizacion().length() > 0)
			autorizacion.set(entidad.getNoAutorizacion());
		if (entidad.getLeyenda() != null && entidad.getLeyenda().length() > 0)
			leyenda.set(entidad.getLeyenda());
		if (entidad.getFechaAutorizacion() != null)
			fecha.set(entidad.getFechaAutorizacion());
	}

	/**
	 * version becomes "" instead of going back to "1.1", and the other text fields become "" as
	 * well, so every not-empty validator fails until the user fills them again.
	 */
	public void clearForm() {
		version.set("");
		autorizacion.set("");
		leyenda.set("");
		fecha.set(LocalDate.now());
	}

	public LocalDate getFecha() {
		return fecha.get();
	}

	public ObjectProperty<LocalDate> fechaProperty() {
		return fecha;
	}

	public void setFecha(LocalDate fecha) {
		this.fecha.set(fecha);
	}

	public String getAutorizacion() {
		return autorizacion.get();
	}

	public StringProperty autorizacionProperty() {
		return autorizacion;
	}

	public void setAutorizacion(String autorizacion) {
		this.autorizacion.set(autorizacion);
	}

	public String getLeyenda() {
		return leyenda.get();
	}

	public StringProperty leyendaProperty() {
		return leyenda;
	}

	public void setLeyenda(String leyenda) {
		this.leyenda.set(leyenda);
	}

	public String getVersion() {
		return version.get();
	}

	public StringProperty versionProperty() {
		return version;
	}

	public void setVersion(String version) {
		this.version.set(version);
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	/**
	 * Returns the live status of the combined validator, so its valid flag follows the four
	 * properties as they change.
	 */
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// The cast works because runningProperty is a boolean property. saveCommand is created in
		// initialize, so calling this earlier throws a NullPointerException.
		return (ObservableValue<Boolean>) saveCommand.runningProperty();
	}

	public Validator getAutorizacionValidator() {
		return autorizacionValidator;
	}

	public Validator getLeyendaValidator() {
		return leyendaValidator;
	}

	public Validator getFechaValidator() {
		return fechaValidator;
	}

	public Validator getVersionValidator() {
		return versionValidator;
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

}
