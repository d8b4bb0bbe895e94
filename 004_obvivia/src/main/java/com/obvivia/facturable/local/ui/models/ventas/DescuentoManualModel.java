/*
 * Edits a manual discount (amount, percentage, reason) through the JavaFX properties of one
 * DescuentoManual that the model keeps for its whole life. The view binds to those properties, so
 * user input changes that entity in place, and getEntidad returns the same instance rather than a
 * copy. initialize attaches a not-empty check on the reason, which forms the form's validation
 * status.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.fservices.domain.ventas.DescuentoManual;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

import lombok.Getter;

public class DescuentoManualModel implements PaneModel<DescuentoManual>{
	/**
	 * Never replaced, so every property handed out by the binding methods and the reason validator
	 * stays tied to this one instance.
	 */
	private ObjectProperty<DescuentoManual> descuento = new SimpleObjectProperty<>(new DescuentoManual());
	//Validator
	private Validator motivoValidator;	

	/** Validacion del formulario*/
	@Getter
	private CompositeValidator formValidator = new CompositeValidator();
	
	public void initialize() {
		this.motivoValidator = ValidationUtils.createNotEmptyValidator(motivoProperty(), "El motivo es requerido");
		this.formValidator.addValidators(motivoValidator);

	}

	
	@Override
	public DescuentoManual getEntidad() {
		return this.descuento.get();
	}

	/**
	 * SOlo se setean datos del Descuento manual no el obj completo
	 */
	@Override
	public void setEntidad(DescuentoManual dm) {
		// Copies values into the held instance instead of swapping it, which keeps existing
		// bindings live; pct is not copied, and dm must not be null.
		this.descuento.get().setImporte(dm.getImporte());
		this.descuento.get().setDescuento(dm.getDescuento());
		this.descuento.get().setMotivo(dm.getMotivo());
	}
	
	//Bindings
	
	public BigDecimal getDescuento() {
		return this.descuento.get().getDescuento();
	}
	public ObjectProperty<BigDecimal> descuentoProperty() {
		return this.descuento.get().descuentoProperty();
	}
	public void setDescuento(BigDecimal descuento) {
		this.descuento.get().setDescuento(descuento);
	}
	public BigDecimal getPct() {
		return this.descuento.get().getPct();
	}
	public ObjectProperty<BigDecimal> pctProperty() {
		return this.descuento.get().pctProperty();
	}
	public void setPct(BigDecimal pct) {
		this.descuento.get().setPct(pct);
	}

	public String getMotivo() {
		return this.descuento.get().getMotivo();
	}
	public StringProperty motivoProperty() {
		return this.descuento.get().motivoProperty();
	}
	public void setMotivo(String motivo) {
		this.descuento.get().setMotivo(motivo);
	}
	

	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}

	public Validator getMotivoValidator() {
		return motivoValidator;
	}


	@Override
	public ObservableValue<Boolean> busyProperty() {
		// A new property on each call that is always false, so this pane never reports itself
		// busy.
		return new SimpleBooleanProperty(false);
	}



}
