/*
 * Search criteria handed to FolioBLImp.getFoliosBySearch. The constructor creates both id lists
 * empty, so callers such as FolioHelper add type ids straight through the getter, which returns
 * the live list rather than a copy.
 */
package com.obvivia.facturable.folios.to;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FiltroFolioTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int idFolio;
    private String serie;
    private List<Integer> idTipoFolio;
    private List<Integer> idRegimen;
    /**
     * Primitive int, so an unset branch is 0.
     */
    private int idSucursal;

    public FiltroFolioTO() {
        idTipoFolio = new ArrayList<Integer>();
        idRegimen = new ArrayList<Integer>();
    }

    public int getIdFolio() {
        return idFolio;
    }

    public void setIdFolio(int idFolio) {
        this.idFolio = idFolio;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public List<Integer> getIdTipoFolio() {
        return idTipoFolio;
    }

    /**
     * Replaces the list outright; passing null makes getIdTipoFolio return null, so later add
     * calls through it would fail.
     */
    public void setIdTipoFolio(List<Integer> idTipoFolio) {
        this.idTipoFolio = idTipoFolio;
    }

    public List<Integer> getIdRegimen() {
        return idRegimen;
    }

    public void setIdRegimen(List<Integer> idRegimen) {
        this.idRegimen = idRegimen;
    }

    public int getIdSucursal() {
        return this.idSucursal;
    }

    public void setIdSucursal(int idSucursal) {
        this.idSucursal = idSucursal;
    }
}
