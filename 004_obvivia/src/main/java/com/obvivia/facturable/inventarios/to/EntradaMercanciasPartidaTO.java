package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An entry line is always an incoming movement under IPartida. The movement type is fixed to
 * ENTRADA and every exit-side getter returns null.
 */
public class EntradaMercanciasPartidaTO implements Serializable, IPartida {
    private static final long serialVersionUID = 1L;

    private BigDecimal cantidad;
    private String codigo;
    private BigDecimal costoEntrada;
    private String descripcion;
    private Integer idAlmacenEntrada;
    /**
     * Matches idEntrada on EntradaMercanciasTO.
     */
    private Integer idEntrada;
    /**
     * idEquivalencia, idProveedor, nombreAlmacen and unidadMedida are not part of IPartida.
     * nombreAlmacen and unidadMedida are text kept beside idAlmacenEntrada and idUnidadMedida, and
     * nothing here keeps each pair in step.
     */
    private Integer idEquivalencia;
    private int idPartida;
    private int idProducto;
    private Integer idProveedor;
    private Integer idUnidadMedida;
    private String nombreAlmacen;
    private BigDecimal precioEntrada;
    private String unidadMedida;
    private Integer idCuentaContable;

    @Override
    public Integer getTipoMovimiento() {
        // The value is fixed, not stored, so no instance can report a different movement type.
        return ENTRADA;
    }

    @Override
    public Integer getIdAlmacenSalida() {
        // The exit-side getters always return null. Generic IPartida code must check for null
        // first, since unboxing getIdAlmacenSalida to an int throws NullPointerException.
        return null;
    }

    @Override
    public BigDecimal getPrecioSalida() {
        return null;
    }

    @Override
    public BigDecimal getCostoSalida() {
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
    public BigDecimal getCostoEntrada() {
        return costoEntrada;
    }

    public void setCostoEntrada(BigDecimal costoEntrada) {
        this.costoEntrada = costoEntrada;
    }

    @Override
    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    public Integer getIdAlmacenEntrada() {
        return idAlmacenEntrada;
    }

    public void setIdAlmacenEntrada(Integer idAlmacenEntrada) {
        this.idAlmacenEntrada = idAlmacenEntrada;
    }

    public Integer getIdEntrada() {
        return idEntrada;
    }

    public void setIdEntrada(Integer idEntrada) {
        this.idEntrada = idEntrada;
    }

    public Integer getIdEquivalencia() {
        return idEquivalencia;
    }

    public void setIdEquivalencia(Integer idEquivalencia) {
        this.idEquivalencia = idEquivalencia;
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

    public Integer getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(Integer idProveedor) {
        this.idProveedor = idProveedor;
    }

    @Override
    public Integer getIdUnidadMedida() {
        return idUnidadMedida;
    }

    public void setIdUnidadMedida(Integer idUnidadMedida) {
        this.idUnidadMedida = idUnidadMedida;
    }

    public String getNombreAlmacen() {
        return nombreAlmacen;
    }

    public void setNombreAlmacen(String nombreAlmacen) {
        this.nombreAlmacen = nombreAlmacen;
    }

    @Override
    public BigDecimal getPrecioEntrada() {
        return precioEntrada;
    }

    public void setPrecioEntrada(BigDecimal precioEntrada) {
        this.precioEntrada = precioEntrada;
    }

    public String getUnidadMedida() {
        return unidadMedida;
    }

    public void setUnidadMedida(String unidadMedida) {
        this.unidadMedida = unidadMedida;
    }

    @Override
    public Integer getIdCuentaContable() {
        return idCuentaContable;
    }

    public void setIdCuentaContable(Integer idCuentaContable) {
        this.idCuentaContable = idCuentaContable;
    }
}
