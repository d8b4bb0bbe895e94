/*
 * Holds the sales, with their payments, that a cash-register cut pane shows, together with the sum
 * of their totals. setEntidad replaces the observable list and recomputes the total in one step,
 * so a table bound to getVentas and a label bound to totalProperty stay in sync.
 */
package com.obvivia.facturable.local.extra.pos.ui.models.caja;

import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;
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

public class CorteVentasModel implements PaneModel<List<PosVentaEncabezadoConPagoVO>> {

    /**
     * Exposed directly by getVentas, so views bound to it see each clear and addAll that
     * setEntidad makes.
     */
    private final ObservableList<PosVentaEncabezadoConPagoVO> ventas = FXCollections.observableArrayList();
    /**
     * Starts at zero so a bound label has a value before any sales are loaded.
     */
    private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
    private final CompositeValidator formValidator=new CompositeValidator();

    public void initialize() {

    }

    @Override
    public List<PosVentaEncabezadoConPagoVO> getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(List<PosVentaEncabezadoConPagoVO> vos) {
       // Clearing first makes each call replace the shown sales instead of appending to them.
       ventas.clear();
       if (vos!=null) {
           ventas.addAll(vos);
           // The reduce starts from zero, so an empty list gives 0. For example, sales of 10.50
           // and 4.25 give 14.75.
           total.set(vos.stream().map(PosVentaEncabezadoVO::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add));
       }
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public ObservableValue<Boolean> busyProperty() {
        return new SimpleBooleanProperty(false);
    }

    public ObservableList<PosVentaEncabezadoConPagoVO> getVentas() {
        return ventas;
    }

    public BigDecimal getTotal() {
        return total.get();
    }

    public ObjectProperty<BigDecimal> totalProperty() {
        return total;
    }
}
