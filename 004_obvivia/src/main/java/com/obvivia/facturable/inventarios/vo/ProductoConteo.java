package com.obvivia.facturable.inventarios.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductoConteo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * cantidadContada and cantidadTeorica are stored separately. Nothing here computes the
     * difference between them.
     */
    private BigDecimal cantidadContada;
    private BigDecimal cantidadTeorica;
    private String codigo;
    private int idProducto;
    private int idTipoProducto;
    private int idUnidad;
    private String producto;
    private String tipoProducto;
    private String ubicacion;
    private int almacenId;

    /**
     * Declaring the one-argument constructor removes Java's implicit no-argument one. This empty
     * constructor keeps new ProductoConteo() and bean-style instantiation working, and almacenId
     * then reads 0.
     */
    public ProductoConteo() {
    }

    /**
     * Sets only almacenId; every other field starts null or 0.
     */
    public ProductoConteo(int almacenId) {
        this.almacenId = almacenId;
    }

    public BigDecimal getCantidadContada() {
        return cantidadContada;
    }

    public void setCantidadContada(BigDecimal cantidadContada) {
        this.cantidadContada = cantidadContada;
    }

    public BigDecimal getCantidadTeorica() {
        return cantidadTeorica;
    }

    public void setCantidadTeorica(BigDecimal cantidadTeorica) {
        this.cantidadTeorica = cantidadTeorica;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public int getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(int idProducto) {
        this.idProducto = idProducto;
    }

    public int getIdTipoProducto() {
        return idTipoProducto;
    }

    public void setIdTipoProducto(int idTipoProducto) {
        this.idTipoProducto = idTipoProducto;
    }

    public int getIdUnidad() {
        return idUnidad;
    }

    public void setIdUnidad(int idUnidad) {
        this.idUnidad = idUnidad;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public String getTipoProducto() {
        return tipoProducto;
    }

    public void setTipoProducto(String tipoProducto) {
        this.tipoProducto = tipoProducto;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public void setUbicacion(String ubicacion) {
        this.ubicacion = ubicacion;
    }

    public int getAlmacenId() {
        return almacenId;
    }

    public void setAlmacenId(int almacenId) {
        this.almacenId = almacenId;
    }
}
