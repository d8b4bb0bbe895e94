package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;

/**
 * Ties a product line in a warehouse to a logistics-cost document. The parent key is named
 * idGastoLogistico (singular), unlike idGastosLogisticos on the other two classes, so mappings
 * must use each name as it stands.
 */
public class GastosLogisticosPartidaTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String codigo;
    private int idAlmacen;
    /**
     * Null until the line is tied to a document; unboxing it into an int throws
     * NullPointerException.
     */
    private Integer idGastoLogistico;
    private int idPartida;
    private int idProducto;
    private String producto;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public int getIdAlmacen() {
        return idAlmacen;
    }

    public void setIdAlmacen(int idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public Integer getIdGastoLogistico() {
        return idGastoLogistico;
    }

    public void setIdGastoLogistico(Integer idGastoLogistico) {
        this.idGastoLogistico = idGastoLogistico;
    }

    public int getIdPartida() {
        return idPartida;
    }

    public void setIdPartida(int idPartida) {
        this.idPartida = idPartida;
    }

    public int getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(int idProducto) {
        this.idProducto = idProducto;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }
}
