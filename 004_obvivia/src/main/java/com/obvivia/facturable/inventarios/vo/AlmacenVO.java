/*
 * Holds warehouse data: id, code, name, branch text, a TipoAlmacen and five boolean flags, each
 * with a getter and setter that do no checks. The flags start false, the id starts at 0 and the
 * object fields start null.
 */
package com.obvivia.facturable.inventarios.vo;

import com.obvivia.facturable.inventarios.enums.TipoAlmacen;

public class AlmacenVO {
    /**
     * A primitive int, so an id that was never set reads as 0 rather than null.
     */
    private int almacenId;
    private String codigo;
    private String nombre;
    private String sucursal;
    /**
     * Starts null, so a switch on it throws NullPointerException until it is set.
     */
    private TipoAlmacen tipo;
    private boolean geolocalizado;
    private boolean almacenTransito;
    private boolean almacenTaller;
    private boolean almacenProduccion;
    /**
     * Read through isBloqueado, following the JavaBean naming for boolean getters.
     */
    private boolean bloqueado;

    public int getAlmacenId() {
        return almacenId;
    }

    public void setAlmacenId(int almacenId) {
        this.almacenId = almacenId;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public boolean isGeolocalizado() {
        return geolocalizado;
    }

    public void setGeolocalizado(boolean geolocalizado) {
        this.geolocalizado = geolocalizado;
    }

    public boolean isAlmacenTransito() {
        return almacenTransito;
    }

    public void setAlmacenTransito(boolean almacenTransito) {
        this.almacenTransito = almacenTransito;
    }

    public boolean isAlmacenTaller() {
        return almacenTaller;
    }

    public void setAlmacenTaller(boolean almacenTaller) {
        this.almacenTaller = almacenTaller;
    }

    public boolean isAlmacenProduccion() {
        return almacenProduccion;
    }

    public void setAlmacenProduccion(boolean almacenProduccion) {
        this.almacenProduccion = almacenProduccion;
    }

    public String getSucursal() {
        return sucursal;
    }

    public void setSucursal(String sucursal) {
        this.sucursal = sucursal;
    }

    public TipoAlmacen getTipo() {
        return tipo;
    }

    public void setTipo(TipoAlmacen tipo) {
        this.tipo = tipo;
    }

    public boolean isBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(boolean bloqueado) {
        this.bloqueado = bloqueado;
    }
}
