/*
 * Wraps a PeriodoAjusteVO so its active flag can be bound as a JavaFX BooleanProperty. The
 * property is seeded from the VO when constructed and written back into that VO only when
 * toPeriodoAjusteVO runs, so edits made through the property leave the VO unchanged until then.
 */
package com.obvivia.facturable.fservices.domain.contabilidad;

import com.obvivia.facturable.contabilidad.vo.PeriodoAjusteVO;

import java.io.Serializable;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class PeriodoAjusteMO implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    private PeriodoAjusteVO periodoAjusteVO;
    /**
     * Starts false, so an instance built with the no-argument constructor reports inactive.
     */
    private BooleanProperty  activo = new SimpleBooleanProperty(false);

    public PeriodoAjusteMO() {

    }

    public PeriodoAjusteMO(PeriodoAjusteVO periodoAjuste) {
        setPeriodoAjusteVO(periodoAjuste);
        if (periodoAjuste != null) {
            activo.set(periodoAjuste.getActivo());
        } else {
            activo.set(false);
        }
    }

    public PeriodoAjusteVO getPeriodoAjusteVO() {
        return periodoAjusteVO;
    }

    public void setPeriodoAjusteVO(PeriodoAjusteVO periodoAjusteVO) {
        this.periodoAjusteVO = periodoAjusteVO;
    }

    public boolean isActivo() {
        return activo.get();
    }

    public BooleanProperty activoProperty() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo.set(activo);
    }

    /**
     * Requires the wrapped VO to be set; with none, this and getNombre throw NullPointerException.
     */
    public Integer getMes() {
        return getPeriodoAjusteVO().getMes();
    }

    public String getNombre() {
        return getPeriodoAjusteVO().getNombre();
    }

    /**
     * Copies the property into both the activo and selected flags of the wrapped VO and returns
     * that same instance, not a copy.
     */
    public PeriodoAjusteVO toPeriodoAjusteVO() {
        periodoAjusteVO.setActivo(activo.get());
        periodoAjusteVO.setSelected(activo.get());
        return periodoAjusteVO;
    }
}
