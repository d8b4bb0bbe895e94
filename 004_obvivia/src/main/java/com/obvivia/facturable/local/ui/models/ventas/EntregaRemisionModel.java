/*
 * Holds one delivery date-time for a pane, exposed both as the pane's entity and as the bindable
 * fentrega property, which share one value. The form validator starts with no validators, so its
 * status reports nothing until some are added through getFormValidator.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDateTime;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;

public class EntregaRemisionModel implements PaneModel<LocalDateTime> {

  /**
   * getEntidad, setEntidad and the fentrega accessors all read and write this one property, so a
   * view bound to it sees values set through setEntidad.
   */
  private final ObjectProperty<LocalDateTime> fentrega = new SimpleObjectProperty<>();

  private CompositeValidator formValidator = new CompositeValidator();

  public void initialize() {

  }

  @Override
  public LocalDateTime getEntidad() {
    return fentrega.get();
  }

  @Override
  public void setEntidad(LocalDateTime dm) {
    fentrega.set(dm);
  }

  public LocalDateTime getFentrega() {
    return fentrega.get();
  }

  public ObjectProperty<LocalDateTime> fentregaProperty() {
    return fentrega;
  }

  public void setFentrega(LocalDateTime fentrega) {
    this.fentrega.set(fentrega);
  }

  public ValidationStatus formValidation() {
    return formValidator.getValidationStatus();
  }

  public CompositeValidator getFormValidator() {
    return formValidator;
  }

  /**
   * Each call returns a new property set to false, and the model keeps no reference to it, so
   * nothing here can ever mark it busy.
   */
  public ObservableValue<Boolean> busyProperty() {
    return new SimpleBooleanProperty(false);
  }

}
