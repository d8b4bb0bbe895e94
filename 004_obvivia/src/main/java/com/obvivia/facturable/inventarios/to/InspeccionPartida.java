/*
 * Holds one product's line of an inspection, with the quantities on both sides of
 * existenciaOriginal - vendido = existenciaFinal + merma. getCuadre derives the gap between the
 * sides and is excluded from JSON.
 */
package com.obvivia.facturable.inventarios.to;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

/**
 * <p>
 * Objeto de transferencia para almacenar la inspección de cada partida. El cálculo de la inspección se
 * sigue con la siguiente ecuación:</p><br/>
 * <b>existencia_original-vendido</b> = existencia_final + merma
 * <br/> <br/>
 * <p>El cuadre es la diferencia entre ambos lados de la ecuación.</p>
 *
 */
public class InspeccionPartida {
    private int id;
    private int inspeccionId;
    private int productoId;
    /**
     * All four quantities start at zero, so getCuadre works on a fresh object; a setter given null
     * makes getCuadre throw NullPointerException.
     */
    private BigDecimal existenciaOriginal = BigDecimal.ZERO;
    private BigDecimal vendido = BigDecimal.ZERO;
    private BigDecimal merma = BigDecimal.ZERO;
    private BigDecimal existenciaFinal = BigDecimal.ZERO;
    
    public InspeccionPartida() {
        
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInspeccionId() {
        return inspeccionId;
    }

    public void setInspeccionId(int inspeccionId) {
        this.inspeccionId = inspeccionId;
    }

    public int getProductoId() {
        return productoId;
    }

    public void setProductoId(int productoId) {
        this.productoId = productoId;
    }

    public BigDecimal getExistenciaOriginal() {
        return existenciaOriginal;
    }

    public void setExistenciaOriginal(BigDecimal existenciaOriginal) {
        this.existenciaOriginal = existenciaOriginal;
    }

    public BigDecimal getVendido() {
        return vendido;
    }

    public void setVendido(BigDecimal vendido) {
        this.vendido = vendido;
    }

    public BigDecimal getExistenciaFinal() {
        return existenciaFinal;
    }

    public void setExistenciaFinal(BigDecimal existenciaFinal) {
        this.existenciaFinal = existenciaFinal;
    }

    public BigDecimal getMerma() {
        return merma;
    }

    public void setMerma(BigDecimal merma) {
        this.merma = merma;
    }

    /**
     * Jackson leaves this derived value out of the JSON it writes.
     */
    @JsonIgnore
    public BigDecimal getCuadre() {
        // Computes existenciaOriginal - vendido - merma - existenciaFinal; for example 100 - 30 -
        // 5 - 60 gives 5, and zero means both sides balance.
        return this.existenciaOriginal.subtract(this.vendido).subtract(this.merma).subtract(this.existenciaFinal);
    }

}
