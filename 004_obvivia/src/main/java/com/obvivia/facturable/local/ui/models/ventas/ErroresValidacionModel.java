/*
 * Holds the validation error messages shown by a pane in one observable list that lives as long as
 * the model. setEntidad copies the given messages into that list instead of replacing it, so views
 * bound to getLista keep their binding. getEntidad hands back that same list, not a copy.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ErroresValidacionModel implements PaneModel<ObservableList<String>> {

  private final ObservableList<String> lista;

  private Command saveCommand;

  private CompositeValidator formValidator;

  public ErroresValidacionModel() {
    this.lista = FXCollections.observableArrayList();
    this.formValidator = new CompositeValidator();
  }

  public void initialize() {
    this.saveCommand = new DelegateCommand(() -> new Action() {

      @Override
      protected void action() throws Exception {

      }
    });
  }

  @Override
  public ObservableList<String> getEntidad() {
    return this.lista;
  }

  @Override
  public void setEntidad(ObservableList<String> entidad) {
    // Clear-then-addAll swaps the contents in place. Passing the model's own list, as in
    // setEntidad(getEntidad()), empties it before the copy and leaves it empty.
    this.lista.clear();
    this.lista.addAll(entidad);
  }

  public Command getSaveCommand() {
    return saveCommand;
  }

  public ValidationStatus formValidation() {
    return formValidator.getValidationStatus();
  }

  public CompositeValidator getFormValidator() {
    return formValidator;
  }

  public ObservableList<String> getLista() {
    return lista;
  }

  @Override
  public ObservableValue<Boolean> busyProperty() {
    return new SimpleBooleanProperty(false);
  }

}
