/*
 * Lists the payment types for tax withholdings, each with a two-digit key, a description and the
 * tax it applies to. getListaAngular converts them into key/value Tupla pairs.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.retenciones;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.io.Tupla;

import java.util.ArrayList;
import java.util.List;

public enum TipoPagoRetencion {
    TP01("01","Pago definitivo IVA", TipoImpuestoSAT.IVA),
    TP02("02","Pago definitivo IEPS", TipoImpuestoSAT.IEPS),
    TP03("03","Pago definitivo ISR", TipoImpuestoSAT.ISR),
    TP04("04","Pago provisional ISR", TipoImpuestoSAT.ISR);

    private String clave;
    private String descripcion;
    /**
     * Several constants share a tax: TP03 and TP04 both map to ISR, so the tax alone does not
     * identify the payment type.
     */
    private TipoImpuestoSAT tipoImpuesto;

    TipoPagoRetencion(String clave,String descripcion,TipoImpuestoSAT tipoImpuesto){
        this.clave = clave;
        this.descripcion = descripcion;
        this.tipoImpuesto = tipoImpuesto;
    }

    public String getClave() {
        return this.clave;
    }

    public String getDescripcion() {
        return this.descripcion;
    }

    public TipoImpuestoSAT getTipoImpuesto() {
        return tipoImpuesto;
    }

    /**
     * Builds a new list on each call, one Tupla per constant in declaration order, with clave as
     * key and descripcion as value; the first entry is "01" / "Pago definitivo IVA".
     */
    public static List<Tupla> getListaAngular(){
        List<Tupla> resultado = new ArrayList<>();
        for(TipoPagoRetencion tipo : TipoPagoRetencion.values()){
            Tupla obj = new Tupla();
            obj.setClave(tipo.getClave());
            obj.setValor(tipo.getDescripcion());
            resultado.add(obj);
        }
        return resultado;
    }
}
