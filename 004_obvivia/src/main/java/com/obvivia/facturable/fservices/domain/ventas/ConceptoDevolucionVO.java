/*
 * Wraps one captured concept with two observable BigDecimal values, devolucion and
 * importeDevolucion. They are exposed as JavaFX properties so that controls can bind to them and
 * watch for changes.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class ConceptoDevolucionVO {
    private final ConceptoCapturaVO concepto;
    private final ObjectProperty<BigDecimal> devolucion=new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> importeDevolucion=new SimpleObjectProperty<>();

    /**
     * Both values start at zero rather than null, so arithmetic on a new row works before any
     * edit.
     */
    public ConceptoDevolucionVO(ConceptoCapturaVO concepto) {
	this.concepto = concepto;
	this.devolucion.set(BigDecimal.ZERO);
	this.importeDevolucion.set(BigDecimal.ZERO);
    }

    public ConceptoCapturaVO getConcepto() {
        return concepto;
    }

    public BigDecimal getDevolucion() {
        return devolucion.get();
    }

    /**
     * Returns the property object itself. Binding to it tracks later changes, whereas
     * getDevolucion reads the value only once.
     */
    public ObjectProperty<BigDecimal> devolucionProperty() {
        return devolucion;
    }

    public void setDevolucion(BigDecimal devolucion) {
        this.devolucion.set(devolucion);
    }

    public BigDecimal getImporteDevolucion() {
        return importeDevolucion.get();
    }

    public ObjectProperty<BigDecimal> importeDevolucionProperty() {
        return importeDevolucion;
    }

    public void setImporteDevolucion(BigDecimal importeDevolucion) {
        this.importeDevolucion.set(importeDevolucion);
    }
}
