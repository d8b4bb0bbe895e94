/*
 * Serializable transfer form of a folio series. It is filled field by field through setters or
 * copied from a FolioVO, with enum values stored as their integer codes. FolioHelper reads
 * getidFolio from it and passes it to the series generator factory.
 */
package com.obvivia.facturable.folios.to;

import com.obvivia.facturable.folios.vo.FolioVO;

import java.io.Serializable;

public class FolioTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer idFolio; 
    private String serie;
    private Integer folioActual;
    private Integer idTipoFolio;
    private String detalles;
    private Integer idRegimen;
    private Integer idTipoReinicio;
    private Integer idFormatoFolio;
    private String mascaraFolio;
    /**
     * Primitive int, so the no-arg constructor leaves it at 0, the same value FolioHelper uses as
     * its fallback branch.
     */
    private int idSucursal;

    public FolioTO( ) {
    }

    /**
     * The VO's tipo folio, reinicio and formato getters are each dereferenced, so any of them
     * returning null throws NullPointerException; detalles is not copied and stays null.
     */
    public FolioTO(FolioVO folio) {
        this.idFolio = folio.getIdFolio();
        this.serie = folio.getSerie();
        this.folioActual = folio.getFolioActual();
        // Stores the numeric code, so FACTURA becomes 2, matching what FolioHelper puts into
        // FiltroFolioTO.
        this.idTipoFolio = folio.getTipoFolio().getTipo();
        this.idRegimen = folio.getIdRegimen();
        // A series with REINICIO_MENSUAL is stored as 2 and can be turned back into the constant
        // with TipoReinicioSerie.fromInt.
        this.idTipoReinicio = folio.getIdTipoReinicio().getTipoReinicioSerie();
        this.idFormatoFolio = folio.getIdFormatoFolio().getTipoFormatoSerie();
        this.mascaraFolio = folio.getMascaraFolio();
        this.idSucursal = folio.getIdSucursal();

    }

    public Integer getidFolio() {
        return this.idFolio;
    }

    public void setidFolio(Integer idFolio) {
        this.idFolio = idFolio;
    }

    public String getserie() {
        return this.serie;
    }

    public void setserie(String serie) {
        this.serie = serie;
    }

    public Integer getfolioActual() {
        return this.folioActual;
    }

    public void setfolioActual(Integer folioActual) {
        this.folioActual = folioActual;
    }

    public String getdetalles() {
        return this.detalles;
    }

    public void setdetalles(String detalles) {
        this.detalles = detalles;
    }

    public Integer getIdTipoFolio() {
        return idTipoFolio;
    }

    public void setIdTipoFolio(Integer idTipoFolio) {
        this.idTipoFolio = idTipoFolio;
    }

    public Integer getIdRegimen() {
        return idRegimen;
    }

    public void setIdRegimen(Integer idRegimen) {
        this.idRegimen = idRegimen;
    }

    public Integer getIdTipoReinicio() {
        return idTipoReinicio;
    }

    public void setIdTipoReinicio(Integer idTipoReinicio) {
        this.idTipoReinicio = idTipoReinicio;
    }

    public Integer getIdFormatoFolio() {
        return idFormatoFolio;
    }

    public void setIdFormatoFolio(Integer idFormatoFolio) {
        this.idFormatoFolio = idFormatoFolio;
    }

    public String getMascaraFolio() {
        return mascaraFolio;
    }

    public void setMascaraFolio(String mascaraFolio) {
        this.mascaraFolio = mascaraFolio;
    }

    public int getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(int idSucursal) {
        this.idSucursal = idSucursal;
    }

    @Override
    public String toString() {
        // Only six fields are printed; reinicio, formato, mascara and sucursal are left out.
        return "FolioTO [idFolio=" + idFolio + ", serie=" + serie + ", folioActual=" + folioActual + ", idTipoFolio="
                + idTipoFolio + ", detalles=" + detalles + ", idRegimen=" + idRegimen + "]";
    }

}
