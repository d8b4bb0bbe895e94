package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Transfer-request line. Unlike the exit line, it fills both sides of IPartida: an entrada and a
 * salida warehouse, price and cost, each with its own field and setter. The movement type is fixed
 * to TRASPASO.
 */
public class SolicitudTraspasoPartidaTO implements Serializable, IPartida {
    private static final long serialVersionUID = 1L;

    private BigDecimal cantidad;
    /**
     * Held apart from cantidad. Nothing here keeps it within cantidad or updates it when cantidad
     * changes.
     */
    private BigDecimal cantidadPendiente;
    private String codigo;
    /**
     * costo and precio are not part of IPartida. Code that sees only the interface reads the
     * entrada and salida costs and prices instead, and nothing keeps these two in step with them.
     */
    private BigDecimal costo;
    private BigDecimal costoEntrada;
    private BigDecimal costoSalida;
    private String descripcion;
    /**
     * Both warehouse ids are Integer and may be null. Nothing here checks that both are set or
     * that they differ.
     */
    private Integer idAlmacenEntrada;
    private Integer idAlmacenSalida;
    /**
     * idCuenta and idCuentaContable are independent fields; only idCuentaContable is exposed
     * through IPartida.
     */
    private Integer idCuenta;
    private int idPartida;
    private int idProducto;
    private Integer idSolicitud;
    private Integer idUnidadMedida;
    private String nombreAlmacenEntrada;
    private String nombreAlmacenSalida;
    private BigDecimal precio;
    private BigDecimal precioEntrada;
    private BigDecimal precioSalida;
    private String unidadMedida;
    private Integer idCuentaContable;

    @Override
    public Integer getTipoMovimiento() {
        return TRASPASO;
    }

    @Override
    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public BigDecimal getCantidadPendiente() {
        return cantidadPendiente;
    }

    public void setCantidadPendiente(BigDecimal cantidadPendiente) {
        this.cantidadPendiente = cantidadPendiente;
    }

    @Override
    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public BigDecimal getCosto() {
        return costo;
    }

    public void setCosto(BigDecimal costo) {
        this.costo = costo;
    }

    @Override
    public BigDecimal getCostoEntrada() {
        return costoEntrada;
    }

    public void setCostoEntrada(BigDecimal costoEntrada) {
        this.costoEntrada = costoEntrada;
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
    public Integer getIdAlmacenEntrada() {
        return idAlmacenEntrada;
    }

    public void setIdAlmacenEntrada(Integer idAlmacenEntrada) {
        this.idAlmacenEntrada = idAlmacenEntrada;
    }

    @Override
    public Integer getIdAlmacenSalida() {
        return idAlmacenSalida;
    }

    public void setIdAlmacenSalida(Integer idAlmacenSalida) {
        this.idAlmacenSalida = idAlmacenSalida;
    }

    public Integer getIdCuenta() {
        return idCuenta;
    }

    public void setIdCuenta(Integer idCuenta) {
        this.idCuenta = idCuenta;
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

    public Integer getIdSolicitud() {
        return idSolicitud;
    }

    public void setIdSolicitud(Integer idSolicitud) {
        this.idSolicitud = idSolicitud;
    }

    @Override
    public Integer getIdUnidadMedida() {
        return idUnidadMedida;
    }

    public void setIdUnidadMedida(Integer idUnidadMedida) {
        this.idUnidadMedida = idUnidadMedida;
    }

    public String getNombreAlmacenEntrada() {
        return nombreAlmacenEntrada;
    }

    public void setNombreAlmacenEntrada(String nombreAlmacenEntrada) {
        this.nombreAlmacenEntrada = nombreAlmacenEntrada;
    }

    public String getNombreAlmacenSalida() {
        return nombreAlmacenSalida;
    }

    public void setNombreAlmacenSalida(String nombreAlmacenSalida) {
        this.nombreAlmacenSalida = nombreAlmacenSalida;
    }

    public BigDecimal getPrecio() {
        return precio;
    }

    public void setPrecio(BigDecimal precio) {
        this.precio = precio;
    }

    @Override
    public BigDecimal getPrecioEntrada() {
        return precioEntrada;
    }

    public void setPrecioEntrada(BigDecimal precioEntrada) {
        this.precioEntrada = precioEntrada;
    }

    @Override
    public BigDecimal getPrecioSalida() {
        return precioSalida;
    }

    public void setPrecioSalida(BigDecimal precioSalida) {
        this.precioSalida = precioSalida;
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
