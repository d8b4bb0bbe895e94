/*
 * Carries a CfdAddendaTO and an Addenda together as one Serializable value.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.addenda.CfdAddendaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;

import java.io.Serializable;

public class CfdAddendaSaveVO implements Serializable{
    private static final long serialVersionUID = 1L;
    
    /**
     * Both fields start null. Java serialization of this object requires each non-null value to be
     * serializable.
     */
    private CfdAddendaTO cfdAddendaTO;
    private Addenda addenda;

    public CfdAddendaTO getCfdAddendaTO() {
        return cfdAddendaTO;
    }

    public void setCfdAddendaTO(CfdAddendaTO cfdAddendaTO) {
        this.cfdAddendaTO = cfdAddendaTO;
    }

    public Addenda getAddenda() {
        return addenda;
    }

    public void setAddenda(Addenda addenda) {
        this.addenda = addenda;
    }
    
}
