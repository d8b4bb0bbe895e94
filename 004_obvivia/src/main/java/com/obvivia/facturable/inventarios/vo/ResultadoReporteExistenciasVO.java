package com.obvivia.facturable.inventarios.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Each field is set independently. costoCalculado is not computed from costo or stock here, so
 * both hold whatever the caller stores.
 */
public class ResultadoReporteExistenciasVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String almacen;
    private String codigo;
    private String codigoBarras;
    private BigDecimal costo;
    private BigDecimal costoCalculado;
    /**
     * fecha is a String, not a LocalDateTime; no format is applied or checked here.
     */
    private String fecha;
    /**
     * The ids are ints and read 0 when never set, so a 0 cannot be told apart from an unset id.
     * The String and BigDecimal fields read null.
     */
    private int idAlmacen;
    private int idExistencia;
    private int idProducto;
    private int idTipoProducto;
    private String producto;
    /**
     * Compare stock with compareTo, because new BigDecimal("0.00").equals(BigDecimal.ZERO) is
     * false.
     */
    private BigDecimal stock;
    private String tipoProducto;
    private String ubicacion;

    public String getAlmacen() {
        return almacen;
    }

    public void setAlmacen(String almacen) {
        this.almacen = almacen;
    }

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

    public BigDecimal getCosto() {
        return costo;
    }

    public void setCosto(BigDecimal costo) {
        this.costo = costo;
    }

    public BigDecimal getCostoCalculado() {
        return costoCalculado;
    }

    public void setCostoCalculado(BigDecimal costoCalculado) {
        this.costoCalculado = costoCalculado;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public int getIdAlmacen() {
        return idAlmacen;
    }

    public void setIdAlmacen(int idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public int getIdExistencia() {
        return idExistencia;
    }

    public void setIdExistencia(int idExistencia) {
        this.idExistencia = idExistencia;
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

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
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
}
