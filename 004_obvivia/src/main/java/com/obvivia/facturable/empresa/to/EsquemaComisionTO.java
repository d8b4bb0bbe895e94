package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.enums.vendedores.BaseEsquema;
import com.obvivia.facturable.empresa.enums.vendedores.PeriodicidadPago;
import com.obvivia.facturable.empresa.enums.vendedores.TipoEsquema;
import com.obvivia.facturable.empresa.enums.vendedores.TipoInclusionPago;

import java.util.ArrayList;
import java.util.List;

/**
 * Representa un esquema de comisión de ventas de una empresa a uno de sus vendedores. El esquema tiene sus
 * partes principales:
 *
 * <ul>
 * <li>el {@linkplain #getTipo() tipo de la comisión}, mismo que puede ser directa o indirecta.</li>
 * <li>el {@linkplain #getBase() tipo de base} que determina el alcance del esquema: por vertical, por
 * producto o por serie.</li>
 * <li>la {@linkplain #getPeriodicidad() periodicidad} con la que se pagará el esquema.</li>
 * <li>Si se requiere continuidad de servicio para poder pagar el esquema, el {@linkplain #getTipoInclusion()
 * tipo de inclusión}.</li>
 * </ul>
 *
 * Si el tipo del esquema es DIRECTO, se pueden asociar {@linkplain #getFactores() factores} al esquema.
 *
 */
public class EsquemaComisionTO {
    /**
     * idEsquema is 0 until the scheme is saved.
     */
    private int idEsquema;
    private String nombre;
    private TipoEsquema tipo;
    private BaseEsquema base;
    private boolean escalonado;
    private PeriodicidadPago periodicidad;
    private TipoInclusionPago tipoInclusion;
    /**
     * New schemes start active.
     */
    private boolean activo = true;
    /**
     * The lists start empty rather than null, but the setters accept null and replace the whole
     * list without copying it.
     */
    private List<EsquemaComisionDetalleTO> detalles = new ArrayList<>();
    private List<EsquemaComisionFactorTO> factores = new ArrayList<>();

    /**
     * escalonado would default to false anyway; the constructor sets it again.
     */
    public EsquemaComisionTO() {
        escalonado = false;
    }

    public int getIdEsquema() {
        return idEsquema;
    }

    public void setIdEsquema(int idEsquema) {
        this.idEsquema = idEsquema;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public TipoEsquema getTipo() {
        return tipo;
    }

    public void setTipo(TipoEsquema tipo) {
        this.tipo = tipo;
    }

    public BaseEsquema getBase() {
        return base;
    }

    public void setBase(BaseEsquema base) {
        this.base = base;
    }

    public boolean isEscalonado() {
        return escalonado;
    }

    public void setEscalonado(boolean escalonado) {
        this.escalonado = escalonado;
    }

    public PeriodicidadPago getPeriodicidad() {
        return periodicidad;
    }

    public void setPeriodicidad(PeriodicidadPago periodicidad) {
        this.periodicidad = periodicidad;
    }

    public TipoInclusionPago getTipoInclusion() {
        return tipoInclusion;
    }

    public void setTipoInclusion(TipoInclusionPago tipoInclusion) {
        this.tipoInclusion = tipoInclusion;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    /**
     * Returns the list it holds, so changes made by the caller change this scheme.
     */
    public List<EsquemaComisionDetalleTO> getDetalles() {
        return detalles;
    }

    public void setDetalles(List<EsquemaComisionDetalleTO> detalles) {
        this.detalles = detalles;
    }

    public List<EsquemaComisionFactorTO> getFactores() {
        return factores;
    }

    public void setFactores(List<EsquemaComisionFactorTO> factores) {
        this.factores = factores;
    }

    /**
     * toString leaves out the detail and factor lists, so the output stays short whatever their
     * size.
     */
    @Override
    public String toString() {
        return "EsquemaComisionTO{" +
                "idEsquema=" + idEsquema +
                ", nombre='" + nombre + '\'' +
                ", tipo=" + tipo +
                ", base=" + base +
                ", escalonado=" + escalonado +
                ", periodicidad=" + periodicidad +
                ", TipoInclusion=" + tipoInclusion +
                ", activo=" + activo +
                '}';
    }

}
