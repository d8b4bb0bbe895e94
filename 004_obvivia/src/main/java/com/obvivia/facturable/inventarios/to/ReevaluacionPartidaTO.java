/*
 * Holds one line of a revaluation as plain serializable data: a product with its code and name, a
 * warehouse, a unit of measure, a current cost and a new cost, plus the ids that link them. It
 * does no checks or calculations; the getters and setters only read and write the fields.
 */
package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class ReevaluacionPartidaTO implements Serializable {
    /**
     * Fixed at 1L. Changing it makes serialized instances written before the change fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String almacen;
    private String codigo;
    private String codigoAlmacen;
    /**
     * BigDecimal keeps the exact decimal value of the cost; the field is null until set.
     */
    private BigDecimal costoActual;
    /**
     * Also null until set; the class never compares this value with costoActual.
     */
    private BigDecimal costoNuevo;
    private int idAlmacen;
    /**
     * Integer, unlike the int ids, so this field can be null when unset. The int ids read as 0
     * instead.
     */
    private Integer idCuentaContable;
    private int idPartida;
    private int idProducto;
    /**
     * Nullable like idCuentaContable, so a line can exist before it is tied to a revaluation id.
     */
    private Integer idReevaluacion;
    private int idUnidadMedida;
    private String producto;
    private String unidadMedida;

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

    public String getCodigoAlmacen() {
        return codigoAlmacen;
    }

    public void setCodigoAlmacen(String codigoAlmacen) {
        this.codigoAlmacen = codigoAlmacen;
    }

    public BigDecimal getCostoActual() {
        return costoActual;
    }

    public void setCostoActual(BigDecimal costoActual) {
        this.costoActual = costoActual;
    }

    public BigDecimal getCostoNuevo() {
        return costoNuevo;
    }

    public void setCostoNuevo(BigDecimal costoNuevo) {
        this.costoNuevo = costoNuevo;
    }

    public int getIdAlmacen() {
        return idAlmacen;
    }

    public void setIdAlmacen(int idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public Integer getIdCuentaContable() {
        return idCuentaContable;
    }

    public void setIdCuentaContable(Integer idCuentaContable) {
        this.idCuentaContable = idCuentaContable;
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

    public Integer getIdReevaluacion() {
        return idReevaluacion;
    }

    public void setIdReevaluacion(Integer idReevaluacion) {
        this.idReevaluacion = idReevaluacion;
    }

    public int getIdUnidadMedida() {
        return idUnidadMedida;
    }

    public void setIdUnidadMedida(int idUnidadMedida) {
        this.idUnidadMedida = idUnidadMedida;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public String getUnidadMedida() {
        return unidadMedida;
    }

    public void setUnidadMedida(String unidadMedida) {
        this.unidadMedida = unidadMedida;
    }
}
