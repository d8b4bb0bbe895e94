/*
 * Shows the stamping errors recorded for one CFD id in an observable list. The facturation service
 * comes from BeanUtil in the constructor, and initialize builds the command that replaces the
 * list's contents with the service's result for the current id. setEntidad stores the id and runs
 * that command at once, so initialize must be called before setEntidad. Until then the command is
 * null and setEntidad fails with a NullPointerException.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.CfdErrorTO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ErroresTimbradoModel implements PaneModel<Integer> {

  private IFacturacionService facturacionService;

  private final IntegerProperty idCfd;

  private final ObservableList<CfdErrorTO> lista;

  private Command getErroresCommand;

  private CompositeValidator formValidator;

  public ErroresTimbradoModel() {
    this.facturacionService = BeanUtil.getBean(IFacturacionService.class);
    this.idCfd = new SimpleIntegerProperty();
    this.lista = FXCollections.observableArrayList();
    this.formValidator = new CompositeValidator();
  }

  public void initialize() {
    // The single-argument DelegateCommand has no background flag, so the service call and the list
    // update run on the thread that calls execute.
    this.getErroresCommand = new DelegateCommand(() -> new Action() {

      @Override
      protected void action() throws Exception {
        // Clearing first makes each load replace the previous id's errors instead of adding to
        // them.
        lista.clear();
        lista.addAll(facturacionService.getErroresTimbrado(idCfd.get()));
      }

    });
  }

  @Override
  public Integer getEntidad() {
    return this.idCfd.get();
  }

  @Override
  public void setEntidad(Integer id) {
    // The id is stored before execute because the action reads idCfd when it runs. A null id
    // throws NullPointerException while being unboxed to int.
    this.idCfd.set(id);
    this.getErroresCommand.execute();
  }

  public int getIdCfd() {
    return idCfd.get();
  }

  public IntegerProperty idCfdProperty() {
    return idCfd;
  }

  /**
   * Changes the id only and does not reload the list; use setEntidad or run getErroresCommand to
   * refresh.
   */
  public void setIdCfd(int idCfd) {
    this.idCfd.set(idCfd);
  }

  public Command getGetErroresCommand() {
    return getErroresCommand;
  }

  public ValidationStatus formValidation() {
    return formValidator.getValidationStatus();
  }

  public CompositeValidator getFormValidator() {
    return formValidator;
  }

  public ObservableList<CfdErrorTO> getLista() {
    return lista;
  }

  public ObservableValue<Boolean> busyProperty() {
    return new SimpleBooleanProperty(false);
  }

}
