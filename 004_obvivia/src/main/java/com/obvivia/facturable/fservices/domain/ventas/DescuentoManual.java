/*
 * Models a manual discount as observable JavaFX values: a base amount, the discount, a percentage
 * and a reason. Setting the percentage recomputes the discount from the base amount through a
 * listener, but setting the discount directly does not update the percentage.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class DescuentoManual {
    private final ObjectProperty<BigDecimal> importe=new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> descuento=new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> pct=new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final StringProperty motivo=new SimpleStringProperty();

    /**
     * Calls the no-argument constructor first so the percentage listener is installed before any
     * value is set; pct stays at zero here.
     */
    public DescuentoManual(BigDecimal importe, BigDecimal inicial, String motivoInicial) {
	this();
	this.importe.setValue(importe);
	this.descuento.setValue(inicial);
	this.motivo.setValue(motivoInicial);
    }

    public DescuentoManual() {
	// Recalcula el descuento cuando cambia el porcentaje
	pct.addListener((observable,oldValue,newValue)->{
	    // Skips null values and values numerically equal to the old one, so a change from 10 to
	    // 10.00 does not recompute the discount.
	    if((newValue!=null) && (oldValue==null || oldValue.compareTo(newValue)!=0))
		descuento.set(BigDecimal.valueOf(newValue.doubleValue()*importe.get().doubleValue()/100d).setScale(2, BigDecimal.ROUND_HALF_DOWN));
	});
    }

    public BigDecimal getImporte() {
        return importe.get();
    }

    public ObjectProperty<BigDecimal> importeProperty() {
        return importe;
    }

    public void setImporte(BigDecimal importe) {
        this.importe.set(importe);
    }

    public BigDecimal getDescuento() {
        return descuento.get();
    }

    public ObjectProperty<BigDecimal> descuentoProperty() {
        return descuento;
    }

    public void setDescuento(BigDecimal descuento) {
        this.descuento.set(descuento);
    }

    public BigDecimal getPct() {
        return pct.get();
    }

    public ObjectProperty<BigDecimal> pctProperty() {
        return pct;
    }

    public void setPct(BigDecimal pct) {
        this.pct.set(pct);
    }

    public String getMotivo() {
        return motivo.get();
    }

    public StringProperty motivoProperty() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo.set(motivo);
    }
}
