/*
 * Holds one stock-transfer document: its key, folio, date, reference, status, user id and its
 * lines, which start as an empty list.
 */
package com.obvivia.facturable.inventarios.to;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.toolkit.to.Foliado;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class TraspasoTO implements Serializable, Foliado {
	private static final long serialVersionUID = 1L;

	private Integer idTraspaso;
	private String folio;
	private LocalDateTime fecha;
	private String referencia;
	private EstatusDocumentoAdmin estatus;
	private int usuarioId;

	/**
	 * setPartidas replaces the list reference itself, so passing null there makes getPartidas
	 * return null.
	 */
	private List<TraspasoPartidaTO> partidas = new ArrayList<>();

	public Integer getIdTraspaso() {
		return idTraspaso;
	}

	public void setIdTraspaso(Integer idTraspaso) {
		this.idTraspaso = idTraspaso;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public List<TraspasoPartidaTO> getPartidas() {
		return partidas;
	}

	public void setPartidas(List<TraspasoPartidaTO> partidas) {
		this.partidas = partidas;
	}

	public EstatusDocumentoAdmin getEstatus() {
		return estatus;
	}

	public void setEstatus(EstatusDocumentoAdmin estatus) {
		this.estatus = estatus;
	}

	public int getUsuarioId() {
		return usuarioId;
	}

	public void setUsuarioId(int usuarioId) {
		this.usuarioId = usuarioId;
	}

	/**
	 * Widens the Integer key to long. Unboxing throws NullPointerException while idTraspaso is
	 * still null, so call this only after the key is set.
	 */
	public long getId() {
		return idTraspaso.intValue();
	}
	
}
