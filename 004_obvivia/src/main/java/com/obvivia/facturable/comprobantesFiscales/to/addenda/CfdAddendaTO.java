/*
 * Serializable holder that ties one addenda to a CFD and a document by id. The addenda is kept as
 * text, along with a separate addendaValores text and a nullable active flag. toString prints
 * every field for logging.
 */
package com.obvivia.facturable.comprobantesFiscales.to.addenda;

import java.io.Serializable;

public class CfdAddendaTO implements Serializable {
	
	private static final long serialVersionUID = 1L;

    private Integer idCfd;
    private Integer idDocumento;
    private Integer idAddenda;
    private String addenda;
    private Boolean activo;
    private String addendaValores;

    public CfdAddendaTO() {
    }

    public Integer getIdCfd() {
        return idCfd;
    }

    public void setIdCfd(Integer idCfd) {
        this.idCfd = idCfd;
    }

    /**
     * The accessors for idAddenda and addenda are named getIdAdenda, setIdAdenda, getAdenda and
     * setAdenda, so tools that bind by accessor see properties idAdenda and adenda rather than the
     * field names.
     */
    public Integer getIdAdenda() {
        return idAddenda;
    }

    public void setIdAdenda(Integer idAdenda) {
        this.idAddenda = idAdenda;
    }

    public String getAdenda() {
        return addenda;
    }

    public void setAdenda(String adenda) {
        this.addenda = adenda;
    }

    public Boolean getActivo() {
        return activo;
    }

    public void setActivo(Boolean activo) {
        this.activo = activo;
    }

    public String getAddendaValores() {
        return addendaValores;
    }

    public void setAddendaValores(String addendaValores) {
        this.addendaValores = addendaValores;
    }

	public Integer getIdDocumento() {
		return idDocumento;
	}

	public void setIdDocumento(Integer idDocumento) {
		this.idDocumento = idDocumento;
	}

	@Override
	public String toString() {
		// The printed text starts with CfdAdendaTO and labels the id as idAdenda.
		return "CfdAdendaTO [idCfd=" + idCfd + ", idDocumento=" + idDocumento + ", idAdenda=" + idAddenda + ", adenda="
				+ addenda + ", addendaValores=" + addendaValores + ",activo=" + activo + "]";
	}
	
}
