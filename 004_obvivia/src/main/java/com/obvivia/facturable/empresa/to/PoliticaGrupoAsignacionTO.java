/*
 * Describes one assignment of a policy: the kind of target (tipoDestino) and the target id
 * (idPadre) it applies to, optionally narrowed to an entity of type tipoEntidad with id idEntidad.
 * The constructors fill progressively more of these fields, and whatever they leave out keeps
 * Java's defaults: 0 for the ints and null for the two enum fields. The object stays mutable
 * through its setters and is Serializable.
 */
package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;

import java.io.Serializable;

public class PoliticaGrupoAsignacionTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only the five-argument constructor sets this; the others leave it at 0 until setIdPolitica
     * is called.
     */
    private int idPolitica;

    /**
     * Define a que tipo de cliente o relación se les aplicará esta política.
     */
    private TipoAsignacionPolitica tipoDestino;

    /**
     * El identificador del cliente o relación a los cuales aplicará esta política.
     */
    private int idPadre;

    /**
     * El tipo de relación entre la política y esta entidad.
     */
    private TipoAsignacionPolitica tipoEntidad;

    /**
     * El identificador en base de datos de la entidad.
     */
    private int idEntidad;

    /**
     * Leaves every int at 0 and both enum fields null. super() runs only Object's constructor.
     */
    public PoliticaGrupoAsignacionTO() {
        super();
    }

    /**
     * Assignment aimed at a target only: tipoEntidad stays null and idEntidad stays 0.
     */
    public PoliticaGrupoAsignacionTO(TipoAsignacionPolitica tipoDestino, int idPadre) {
        this.tipoDestino = tipoDestino;
        this.idPadre = idPadre;
    }

    /**
     * Sets the full target and entity pair but not idPolitica, which stays 0 until setIdPolitica
     * is called.
     */
    public PoliticaGrupoAsignacionTO(TipoAsignacionPolitica tipoDestino, int idPadre,
               TipoAsignacionPolitica tipoEntidad, int idEntidad) {
        this.tipoDestino = tipoDestino;
        this.idPadre = idPadre;
        this.tipoEntidad = tipoEntidad;
        this.idEntidad = idEntidad;
    }

    public PoliticaGrupoAsignacionTO(int idPolitica, TipoAsignacionPolitica tipoDestino, int idPadre,
                                     TipoAsignacionPolitica tipoEntidad, int idEntidad) {
        this.idPolitica = idPolitica;
        this.tipoDestino = tipoDestino;
        this.idPadre = idPadre;
        this.tipoEntidad = tipoEntidad;
        this.idEntidad = idEntidad;
    }

    public int getIdPolitica() {
        return idPolitica;
    }

    public void setIdPolitica(int idPolitica) {
        this.idPolitica = idPolitica;
    }

    public TipoAsignacionPolitica getTipoDestino() {
        return tipoDestino;
    }

    public void setTipoDestino(TipoAsignacionPolitica tipoDestino) {
        this.tipoDestino = tipoDestino;
    }

    public int getIdPadre() {
        return idPadre;
    }

    public void setIdPadre(int idPadre) {
        this.idPadre = idPadre;
    }

    public TipoAsignacionPolitica getTipoEntidad() {
        return tipoEntidad;
    }

    public void setTipoEntidad(TipoAsignacionPolitica tipoEntidad) {
        this.tipoEntidad = tipoEntidad;
    }

    public int getIdEntidad() {
        return idEntidad;
    }

    public void setIdEntidad(int idEntidad) {
        this.idEntidad = idEntidad;
    }

    @Override
    public String toString() {
        return "PoliticaGrupoAsignacionTO{" +
                "idPolitica=" + idPolitica +
                ", tipoDestino=" + tipoDestino +
                ", idPadre=" + idPadre +
                ", tipoEntidad=" + tipoEntidad +
                ", idEntidad=" + idEntidad +
                '}';
    }
}
