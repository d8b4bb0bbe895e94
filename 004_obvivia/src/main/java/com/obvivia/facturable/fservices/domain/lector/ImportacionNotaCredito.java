/*
 * Groups a registration result, a list of CompensacionVO entries, a TipoOrigenDocumento and a user
 * name into one mutable holder. It is filled either all at once by the four-argument constructor
 * or piece by piece through setters after the empty constructor, and no value is checked.
 */
package com.obvivia.facturable.fservices.domain.lector;

import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.io.TipoOrigenDocumento;

import java.util.List;

public class ImportacionNotaCredito {

    private ResultadoRegistroVO registro;
    /**
     * Unlike the other fields this one has package access, so classes in the same package can read
     * or replace the list directly as well as through the getter and setter.
     */
    List<CompensacionVO> compensaciones;
    private TipoOrigenDocumento tipoOrigenDocumento;
    private String usuario;

    public ImportacionNotaCredito() {
    }

    /**
     * Stores the four references as given and accepts nulls; the list is kept by reference, so
     * later changes the caller makes to it show through getCompensaciones.
     */
    public ImportacionNotaCredito(ResultadoRegistroVO registro, List<CompensacionVO> compensaciones, TipoOrigenDocumento tipoOrigenDocumento, String usuario) {
        this.registro = registro;
        this.compensaciones = compensaciones;
        this.tipoOrigenDocumento = tipoOrigenDocumento;
        this.usuario = usuario;
    }

    public ResultadoRegistroVO getRegistro() {
        return registro;
    }

    public void setRegistro(ResultadoRegistroVO registro) {
        this.registro = registro;
    }

    public List<CompensacionVO> getCompensaciones() {
        return compensaciones;
    }

    public void setCompensaciones(List<CompensacionVO> compensaciones) {
        this.compensaciones = compensaciones;
    }

    public TipoOrigenDocumento getTipoOrigenDocumento() {
        return tipoOrigenDocumento;
    }

    public void setTipoOrigenDocumento(TipoOrigenDocumento tipoOrigenDocumento) {
        this.tipoOrigenDocumento = tipoOrigenDocumento;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }
}
