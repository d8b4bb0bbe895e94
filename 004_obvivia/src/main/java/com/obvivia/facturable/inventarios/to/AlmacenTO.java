package com.obvivia.facturable.inventarios.to;

import com.obvivia.facturable.inventarios.enums.TipoAlmacen;
import java.io.Serializable;

/**
 * Warehouse transfer object with plain setters.
 */
public class AlmacenTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean activo;
    private boolean bloqueado;
    private String codigo;
    private String direccion;
    private int idAlmacen;
    private Integer idAlmacenRelacionado;
    /**
     * Starts at 0, not null, unlike idCuentaContableC and idAlmacenRelacionado. A null test on a
     * fresh instance is therefore false, though setting it to null later is still allowed.
     */
    private Integer idCuentaContable = 0;
    private Integer idCuentaContableC;
    /**
     * Latitude and longitude are 0.0 when unset, which is also a valid coordinate. No range is
     * checked.
     */
    private double latitud;
    private double longitud;
    private String nombre;
    private TipoAlmacen tipo;

    public AlmacenTO() {
    }

    /**
     * Sets only nombre; activo and bloqueado start false.
     */
    public AlmacenTO(String nombre) {
        this.nombre = nombre;
    }

    public boolean isActivo() {
        return activo;
    }

    /**
     * Returns this so calls can chain, as in new AlmacenTO("A").setActivo(true). The other setters
     * return void, and tools that expect void setters may not treat activo as writable.
     */
    public AlmacenTO setActivo(boolean activo) {
        this.activo = activo;
        return this;
    }

    public boolean isBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(boolean bloqueado) {
        this.bloqueado = bloqueado;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public int getIdAlmacen() {
        return idAlmacen;
    }

    public void setIdAlmacen(int idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public Integer getIdAlmacenRelacionado() {
        return idAlmacenRelacionado;
    }

    public void setIdAlmacenRelacionado(Integer idAlmacenRelacionado) {
        this.idAlmacenRelacionado = idAlmacenRelacionado;
    }

    public Integer getIdCuentaContable() {
        return idCuentaContable;
    }

    public void setIdCuentaContable(Integer idCuentaContable) {
        this.idCuentaContable = idCuentaContable;
    }

    public Integer getIdCuentaContableC() {
        return idCuentaContableC;
    }

    public void setIdCuentaContableC(Integer idCuentaContableC) {
        this.idCuentaContableC = idCuentaContableC;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public TipoAlmacen getTipo() {
        return tipo;
    }

    public void setTipo(TipoAlmacen tipo) {
        this.tipo = tipo;
    }
}
