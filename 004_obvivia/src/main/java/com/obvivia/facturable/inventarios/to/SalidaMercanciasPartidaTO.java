package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Line of a goods exit. As an IPartida it describes only the outgoing side: the movement type is
 * SALIDA, and every entrada getter returns null with no field or setter behind it.
 */
public class SalidaMercanciasPartidaTO implements Serializable, IPartida {
    private static final long serialVersionUID = 1L;

    private BigDecimal cantidad;
    private String codigo;
    /**
     * costoSalida and precioSalida are separate values, and the line stores no quantity-times-cost
     * total.
     */
    private BigDecimal costoSalida;
    private String descripcion;
    private Integer idAlmacenSalida;
    private int idPartida;
    private int idProducto;
    private Integer idSalida;
    private Integer idUnidadMedida;
    private String nombreAlmacen;
    private BigDecimal precioSalida;
    private String unidadMedida;
    /**
     * Nullable, unlike the int product id, which reads 0 when unset.
     */
    private Integer idCuentaContable;

    /**
     * Fixed for this class with no setter, so this line type always reports an exit.
     */
    @Override
    public Integer getTipoMovimiento() {
        return SALIDA;
    }

    /**
     * Always null whatever else is set. Code reading the entry warehouse, price or cost through
     * IPartida must handle null.
     */
    @Override
    public Integer getIdAlmacenEntrada() {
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

    public Integer getIdSalida() {
        return idSalida;
    }

    public void setIdSalida(Integer idSalida) {
        this.idSalida = idSalida;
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
