package com.obvivia.facturable.inventarios.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Every amount is set independently. faltante is not computed from existencia, minimo or maximo
 * here, and consumoMinimo, consumoPromedio and consumoMaximo are not checked to be in order.
 */
public class ProductoAlmacenVO2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private String codigo;
    private String codigoBarras;
    private BigDecimal consumoMaximo;
    private BigDecimal consumoMinimo;
    private BigDecimal consumoPromedio;
    /**
     * BigDecimal amounts read null until set, so arithmetic on them needs a null check first.
     * Compare them with compareTo, since equals also compares scale, so 0.0 and 0 are not equal.
     */
    private BigDecimal costo;
    private BigDecimal existencia;
    private BigDecimal faltante;
    /**
     * idProducto is an int and reads 0 when never set.
     */
    private int idProducto;
    private BigDecimal maximo;
    private BigDecimal minimo;
    private String producto;
    private String ubicacion;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public BigDecimal getConsumoMaximo() {
        return consumoMaximo;
    }

    public void setConsumoMaximo(BigDecimal consumoMaximo) {
        this.consumoMaximo = consumoMaximo;
    }

    public BigDecimal getConsumoMinimo() {
        return consumoMinimo;
    }

    public void setConsumoMinimo(BigDecimal consumoMinimo) {
        this.consumoMinimo = consumoMinimo;
    }

    public BigDecimal getConsumoPromedio() {
        return consumoPromedio;
    }

    public void setConsumoPromedio(BigDecimal consumoPromedio) {
        this.consumoPromedio = consumoPromedio;
    }

    public BigDecimal getCosto() {
        return costo;
    }

    public void setCosto(BigDecimal costo) {
        this.costo = costo;
    }

    public BigDecimal getExistencia() {
        return existencia;
    }

    public void setExistencia(BigDecimal existencia) {
        this.existencia = existencia;
    }

    public BigDecimal getFaltante() {
        return faltante;
    }

    public void setFaltante(BigDecimal faltante) {
        this.faltante = faltante;
    }

    public int getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(int idProducto) {
        this.idProducto = idProducto;
    }

    public BigDecimal getMaximo() {
        return maximo;
    }

    public void setMaximo(BigDecimal maximo) {
        this.maximo = maximo;
    }

    public BigDecimal getMinimo() {
        return minimo;
    }

    public void setMinimo(BigDecimal minimo) {
        this.minimo = minimo;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public void setUbicacion(String ubicacion) {
        this.ubicacion = ubicacion;
    }
}
