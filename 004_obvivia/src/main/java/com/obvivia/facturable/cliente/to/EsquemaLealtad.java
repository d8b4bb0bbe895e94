/*
 * Mutable bean describing a loyalty scheme: name, active flag, validity timestamp, point value,
 * point limit, point expiry, company id, a default flag and the list of PoliticaLealtad entries
 * that belong to it. The policy list starts as an empty ArrayList, so getPoliticas returns a
 * non-null list until setPoliticas is called with null.
 */
package com.obvivia.facturable.cliente.to;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class EsquemaLealtad {
    private int id;
    private String nombre;
    private boolean activo;
    /**
     * Stored as LocalDateTime with no time zone attached.
     */
    private LocalDateTime vigencia;

    //Equivalencia de entero a BigDecimal
    private BigDecimal valorPuntos;
    private int limitePuntos;
    //valor en dias
    private int caducidadPuntos;
    private int empresaId;
    /**
     * The setter stores the given list reference as is, so later changes the caller makes to that
     * list show up here.
     */
    private List< PoliticaLealtad > politicas = new ArrayList<>();
    private boolean predeterminado;

    public int getId() {
        return id;
    }

    public void setId( int id ) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre( String nombre ) {
        this.nombre = nombre;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo( boolean activo ) {
        this.activo = activo;
    }

    public LocalDateTime getVigencia() {
        return vigencia;
    }

    public void setVigencia( LocalDateTime vigencia ) {
        this.vigencia = vigencia;
    }

    public BigDecimal getValorPuntos() {
        return valorPuntos;
    }

    public void setValorPuntos( BigDecimal valorPuntos ) {
        this.valorPuntos = valorPuntos;
    }

    public int getLimitePuntos() {
        return limitePuntos;
    }

    public void setLimitePuntos( int limitePuntos ) {
        this.limitePuntos = limitePuntos;
    }

    public int getCaducidadPuntos() {
        return caducidadPuntos;
    }

    public void setCaducidadPuntos( int caducidadPuntos ) {
        this.caducidadPuntos = caducidadPuntos;
    }

    public int getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId( int empresaId ) {
        this.empresaId = empresaId;
    }

    /**
     * Returns the live list, so adding to it changes this scheme's policies directly.
     */
    public List< PoliticaLealtad > getPoliticas() {
        return politicas;
    }

    public void setPoliticas( List< PoliticaLealtad > politicas ) {
        this.politicas = politicas;
    }

    public boolean isPredeterminado() {
        return predeterminado;
    }

    public void setPredeterminado( boolean predeterminado ) {
        this.predeterminado = predeterminado;
    }
}
