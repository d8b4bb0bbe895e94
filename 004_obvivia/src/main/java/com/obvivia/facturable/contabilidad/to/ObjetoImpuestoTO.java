/*
 * Maps one tax-object entry, made of an id and its text, to five ledger account ids: cash sales,
 * credit sales, purchases and two discount accounts. The account ids are independent nullable
 * Integers with no defaults, so a caller that asks for the account of an operation gets null when
 * none was set.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;

/**
 * Serializable is declared without a serialVersionUID, so the JVM derives one from the class
 * structure. Adding, removing or changing members alters that value and makes instances serialized
 * earlier unreadable.
 */
public class ObjetoImpuestoTO implements Serializable{

    private Integer idObjetoImp;
    private String objetoImpuesto;
    private Integer idCuentaVentaContado;
    private Integer idCuentaVentaCredito;
    private Integer idCuentaCompra;
    private Integer idCuentaDescuentoV;
    private Integer idCuentaDescuentoC;

    public Integer getIdObjetoImp() {
        return idObjetoImp;
    }

    public void setIdObjetoImp(Integer idObjetoImp) {
        this.idObjetoImp = idObjetoImp;
    }

    public String getObjetoImpuesto() {
        return objetoImpuesto;
    }

    public void setObjetoImpuesto(String objetoImpuesto) {
        this.objetoImpuesto = objetoImpuesto;
    }

    public Integer getIdCuentaVentaContado() {
        return idCuentaVentaContado;
    }

    public void setIdCuentaVentaContado(Integer idCuentaVentaContado) {
        this.idCuentaVentaContado = idCuentaVentaContado;
    }

    public Integer getIdCuentaVentaCredito() {
        return idCuentaVentaCredito;
    }

    public void setIdCuentaVentaCredito(Integer idCuentaVentaCredito) {
        this.idCuentaVentaCredito = idCuentaVentaCredito;
    }

    public Integer getIdCuentaCompra() {
        return idCuentaCompra;
    }

    public void setIdCuentaCompra(Integer idCuentaCompra) {
        this.idCuentaCompra = idCuentaCompra;
    }

    public Integer getIdCuentaDescuentoV() {
        return idCuentaDescuentoV;
    }

    public void setIdCuentaDescuentoV(Integer idCuentaDescuentoV) {
        this.idCuentaDescuentoV = idCuentaDescuentoV;
    }

    public Integer getIdCuentaDescuentoC() {
        return idCuentaDescuentoC;
    }

    public void setIdCuentaDescuentoC(Integer idCuentaDescuentoC) {
        this.idCuentaDescuentoC = idCuentaDescuentoC;
    }

    /**
     * All seven fields are printed in declaration order.
     */
    @Override
    public String toString() {
        return "ObjetoImpuestoTO{" +
                "idObjetoImp=" + idObjetoImp +
                ", objetoImpuesto='" + objetoImpuesto +
                ", idCuentaVentaContado=" + idCuentaVentaContado +
                ", idCuentaVentaCredito=" + idCuentaVentaCredito +
                ", idCuentaCompra=" + idCuentaCompra +
                ", idCuentaDescuentoV=" + idCuentaDescuentoV +
                ", idCuentaDescuentoC=" + idCuentaDescuentoC +
                '}';
    }
}
