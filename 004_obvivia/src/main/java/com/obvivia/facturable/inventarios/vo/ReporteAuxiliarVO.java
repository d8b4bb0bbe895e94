package com.obvivia.facturable.inventarios.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ReporteAuxiliarVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String almacen;
    private String codigo;
    private BigDecimal entrada;
    /**
     * idAlmacen and idProducto are Integer and read null until set, unlike the int ids used in
     * several other classes of this package.
     */
    private Integer idAlmacen;
    private Integer idProducto;
    private BigDecimal inicial;
    /**
     * neto is stored as given. Nothing here derives it from inicial, entrada and salida, so
     * changing those leaves neto unchanged.
     */
    private BigDecimal neto;
    private String producto;
    private BigDecimal salida;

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

    public BigDecimal getEntrada() {
        return entrada;
    }

    public void setEntrada(BigDecimal entrada) {
        this.entrada = entrada;
    }

    public Integer getIdAlmacen() {
        return idAlmacen;
    }

    public void setIdAlmacen(Integer idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public Integer getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(Integer idProducto) {
        this.idProducto = idProducto;
    }

    public BigDecimal getInicial() {
        return inicial;
    }

    public void setInicial(BigDecimal inicial) {
        this.inicial = inicial;
    }

    public BigDecimal getNeto() {
        return neto;
    }

    public void setNeto(BigDecimal neto) {
        this.neto = neto;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public BigDecimal getSalida() {
        return salida;
    }

    public void setSalida(BigDecimal salida) {
        this.salida = salida;
    }
}
