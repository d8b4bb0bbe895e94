/*
 * Mutable bean for one loyalty policy: its own id, the id of the scheme it belongs to, a
 * TipoEntidadProducto with an entity id, and an accumulation factor. EsquemaLealtad keeps these in
 * its politicas list.
 */
package com.obvivia.facturable.cliente.to;

import com.obvivia.facturable.empresa.enums.vendedores.TipoEntidadProducto;

import java.math.BigDecimal;

public class PoliticaLealtad {

    private int id;
    private int esquemaId;
    private TipoEntidadProducto tipo;
    private int entidadId;
    /**
     * Kept as BigDecimal; no scale, sign or range is enforced in this class.
     */
    private BigDecimal factorAcumulacion;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getEsquemaId() {
        return esquemaId;
    }
    public void setEsquemaId(int esquemaId) {
        this.esquemaId = esquemaId;
    }
    public TipoEntidadProducto getTipo() {
        return tipo;
    }
    public void setTipo(TipoEntidadProducto tipo) {
        this.tipo = tipo;
    }
    public int getEntidadId() {
        return entidadId;
    }
    public void setEntidadId(int entidadId) {
        this.entidadId = entidadId;
    }
    public BigDecimal getFactorAcumulacion() {
        return factorAcumulacion;
    }
    public void setFactorAcumulacion(BigDecimal factorAcumulacion) {
        this.factorAcumulacion = factorAcumulacion;
    }
}
