package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One expense line of a logistics-cost document. idGasto is a primitive, so an unset value reads
 * as 0, while idGastosLogisticos stays null until a parent id is assigned.
 */
public class GastosLogisticosGastoTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String concepto;
    private int idGasto;
    private Integer idGastosLogisticos;
    private BigDecimal importe;

    public String getConcepto() {
        return concepto;
    }

    public void setConcepto(String concepto) {
        this.concepto = concepto;
    }

    public int getIdGasto() {
        return idGasto;
    }

    public void setIdGasto(int idGasto) {
        this.idGasto = idGasto;
    }

    public Integer getIdGastosLogisticos() {
        return idGastosLogisticos;
    }

    public void setIdGastosLogisticos(Integer idGastosLogisticos) {
        this.idGastosLogisticos = idGastosLogisticos;
    }

    public BigDecimal getImporte() {
        return importe;
    }

    public void setImporte(BigDecimal importe) {
        this.importe = importe;
    }
}
