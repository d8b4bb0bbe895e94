/*
 * Keeps a counted amount for each cash denomination and sums them into a total for a cash-register
 * count. initialize creates one zero-valued property per EfectivoDenominacion constant, and it
 * must run before the view binds to the map. actualizaTotal does not run by itself, so callers
 * invoke it after changing any count to refresh the bound total.
 */
package com.obvivia.facturable.local.extra.pos.ui.components.models;

import com.obvivia.facturable.extra.pos.domain.cajas.EfectivoDenominacion;
import com.obvivia.facturable.fx.ui.models.BaseModel;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class CorteConteoModel implements BaseModel{

    

    /**
     * Filled only by initialize, with one entry per enum constant, so it is empty before that call
     * and the total stays zero.
     */
    private final Map<EfectivoDenominacion, ObjectProperty<BigDecimal>> denominaciones = new HashMap<>();
    private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);



    @Override
    public void initialize() {
        for(EfectivoDenominacion d: getDenominacionesList()){
            ObjectProperty<BigDecimal> sp = new SimpleObjectProperty<>(BigDecimal.ZERO);
            denominaciones.put(d, sp);
        }
    }

    public void actualizaTotal(){
        BigDecimal tot = BigDecimal.ZERO;
        for(Map.Entry<EfectivoDenominacion, ObjectProperty<BigDecimal>> den: denominaciones.entrySet()){
            // Each entry adds its denomination's getValor times the stored value; for example
            // valor 50 with 3 stored adds 150, and untouched entries add nothing because they
            // start at zero.
            tot=tot.add(den.getKey().getValor().multiply(den.getValue().get()));
        }

        this.total.set(tot);
    }

    public EfectivoDenominacion[] getDenominacionesList(){
        return EfectivoDenominacion.values();
    }

    public Map<EfectivoDenominacion, ObjectProperty<BigDecimal>> getDenominaciones() {
        return denominaciones;
    }

    public BigDecimal getTotal() {
        return total.get();
    }

    public ObjectProperty<BigDecimal> totalProperty() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total.set(total);
    }
    
}
