/*
 * Groups the addendas for one CFD identifier in a map keyed by an integer.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CfdAddendaEdicionVO implements Serializable{
    private static final long serialVersionUID = 1L;
    
    private int idCfd;
    private Map<Integer, Addenda> addendasCfd;
    
    /**
     * Starts with an empty HashMap so callers can put entries without a null check. setAddendasCfd
     * replaces the map and accepts null.
     */
    public CfdAddendaEdicionVO() {
		setAddendasCfd(new HashMap<>());
	}

	public int getIdCfd() {
        return idCfd;
    }

    public void setIdCfd(int idCfd) {
        this.idCfd = idCfd;
    }

    /**
     * Returns the live map, so changes made through it change this object.
     */
    public Map<Integer, Addenda> getAddendasCfd() {
        return addendasCfd;
    }

    public void setAddendasCfd(Map<Integer, Addenda> addendasCfd) {
        this.addendasCfd = addendasCfd;
    }
    
}
