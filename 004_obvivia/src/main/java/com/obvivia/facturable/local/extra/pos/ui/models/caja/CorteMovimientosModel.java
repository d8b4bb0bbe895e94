/*
 * Holds the cash movements of a corte for display. setEntidad replaces the list and recomputes
 * both the grand total and a subtotal per reason. getEntidad returns null, so nothing is read back
 * from this model.
 */
package com.obvivia.facturable.local.extra.pos.ui.models.caja;

import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.RazonMovimientoCaja;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

/**
 * PaneModel listing the cash movements of a corte with their totals by reason.
 */
public class CorteMovimientosModel implements PaneModel<List<MovimientoCaja>> {

  /**
   * The movement list exposed through getMovimientos.
   */
  private final ObservableList<MovimientoCaja> ventas = FXCollections.observableArrayList();
  private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
  /**
   * Running sum of movement amounts per reason.
   */
  private final ObservableMap<RazonMovimientoCaja, BigDecimal> totales =
      FXCollections.observableHashMap();


  /**
   * No validators are added to it here, so its status comes only from what is added elsewhere.
   */
  private final CompositeValidator formValidator = new CompositeValidator();


  /**
   * Initializes the model
   *
   * <p>Should be called after creating a model
   */
  @Override
  public void initialize() {

  }


  @Override
  public List<MovimientoCaja> getEntidad() {
    return null;
  }

  /**
   * Both totals are rebuilt from scratch on every call. For example, amounts of 100 and 30 under
   * one reason and 50 under another give a total of 180, with subtotals of 130 and 50.
   */
  @Override
  public void setEntidad(List<MovimientoCaja> vos) {
    ventas.clear();
    ventas.addAll(vos);
    totales.clear();
    BigDecimal tot = BigDecimal.ZERO;
    for (MovimientoCaja mov : vos) {
      tot = tot.add(mov.getMovimiento());
      totales.put(mov.getRazon(),
          mov.getMovimiento().add(totales.getOrDefault(mov.getRazon(), BigDecimal.ZERO)));
    }
    this.total.set(tot);
  }


  @Override
  public ValidationStatus formValidation() {
    return formValidator.getValidationStatus();
  }


  @Override
  public ObservableValue<Boolean> busyProperty() {
    // A fresh false property is returned on every call, so anything bound to it never sees a
    // change.
    return new SimpleBooleanProperty(false);
  }


  public ObservableList<MovimientoCaja> getMovimientos() {
    return ventas;
  }

  public BigDecimal getTotal() {
    return total.get();
  }

  public ObjectProperty<BigDecimal> totalProperty() {
    return total;
  }

  public ObservableMap<RazonMovimientoCaja, BigDecimal> getTotales() {
    return totales;
  }
}
