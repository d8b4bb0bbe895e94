/*
 * Payment status of a comprobante; each constant holds a fixed estatus code from 1 to 3.
 */
package com.obvivia.facturable.comprobantesFiscales.comprobantes;

public enum PagoComprobante {

    PENDIENTE(1), CONTADO(2), PARCIALIDADES(3);

    private final int estatus;
    PagoComprobante(Integer val){
        this.estatus = val;
    }

    public int getEstatus(){ return this.estatus;}

}
