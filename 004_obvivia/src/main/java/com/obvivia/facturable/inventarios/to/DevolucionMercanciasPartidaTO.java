package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A return line is always an outgoing movement under IPartida. The movement type is fixed to
 * SALIDA and every entry-side getter returns null.
 */
public class DevolucionMercanciasPartidaTO implements Serializable, IPartida {
    private static final long serialVersionUID = 1L;

    private BigDecimal cantidad;
    private String codigo;
    private BigDecimal costoSalida;
    private String descripcion;
    private Integer idAlmacenSalida;
    private Integer idDevolucionMercancias;
    private int idPartida;
    private int idProducto;
    private Integer idUnidadMedida;
    private BigDecimal precioSalida;
    private Integer idCuentaContable;

    @Override
    public Integer getTipoMovimiento() {
        // The value is fixed, not stored, so no instance can report a different movement type.
        return SALIDA;
    }

    @Override
    public Integer getIdAlmacenEntrada() {
        // The entry-side getters always return null. Generic IPartida code must check for null
        // first, since unboxing getIdAlmacenEntrada to an int throws NullPointerException.
        return null;
    }

    @Override
    public BigDecimal getPrecioEntrada() {
        return null;
    }

    @Override
    public BigDecimal getCostoEntrada() {
        return null;
    }

    @Override
    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    @Override
    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    @Override
    public BigDecimal getCostoSalida() {
        return costoSalida;
    }

    public void setCostoSalida(BigDecimal costoSalida) {
        this.costoSalida = costoSalida;
    }

    @Override
    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    public Integer getIdAlmacenSalida() {
        return idAlmacenSalida;
    }

    public void setIdAlmacenSalida(Integer idAlmacenSalida) {
        this.idAlmacenSalida = idAlmacenSalida;
    }

    /**
     * Not part of IPartida; it matches the field of the same name on DevolucionMercanciasTO.
     */
    public Integer getIdDevolucionMercancias() {
        return idDevolucionMercancias;
    }

    public void setIdDevolucionMercancias(Integer idDevolucionMercancias) {
        this.idDevolucionMercancias = idDevolucionMercancias;
    }

    public int getIdPartida() {
        return idPartida;
    }

    public void setIdPartida(int idPartida) {
        this.idPartida = idPartida;
    }

    @Override
    public int getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(int idProducto) {
        this.idProducto = idProducto;
    }

    @Override
    public Integer getIdUnidadMedida() {
        return idUnidadMedida;
    }

    public void setIdUnidadMedida(Integer idUnidadMedida) {
        this.idUnidadMedida = idUnidadMedida;
    }

    @Override
    public BigDecimal getPrecioSalida() {
        return precioSalida;
    }

    public void setPrecioSalida(BigDecimal precioSalida) {
        this.precioSalida = precioSalida;
    }

    @Override
    public Integer getIdCuentaContable() {
        return idCuentaContable;
    }

    public void setIdCuentaContable(Integer idCuentaContable) {
        this.idCuentaContable = idCuentaContable;
    }
}
