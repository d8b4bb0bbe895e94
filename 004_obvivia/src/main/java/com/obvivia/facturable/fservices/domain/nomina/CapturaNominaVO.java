/*
 * Wraps a list of ComprobanteNominaCapturaVO entries so they travel as one object; the list is
 * null until setNominas is called.
 */
package com.obvivia.facturable.fservices.domain.nomina;

import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteNominaCapturaVO;

import java.util.List;

public class CapturaNominaVO {

     private List<ComprobanteNominaCapturaVO> nominas;

    public List<ComprobanteNominaCapturaVO> getNominas() {
        return nominas;
    }

    public void setNominas(List<ComprobanteNominaCapturaVO> nominas) {
        this.nominas = nominas;
    }
}
