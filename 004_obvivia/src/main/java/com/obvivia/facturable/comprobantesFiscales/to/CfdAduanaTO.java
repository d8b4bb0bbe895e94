package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import java.time.LocalDate;

/**
 * Declares its own aduana, fecha and numero, hiding those of AduanaConceptoDTO. The overriding
 * getters and setters use these, so the parent's copies stay null.
 */
public class CfdAduanaTO extends AduanaConceptoDTO {
	private String aduana;
	private LocalDate fecha;
	private int idCfdAduana;
	private int idCfdConcepto;
	private String numero;

	public CfdAduanaTO() {
	}

	/**
	 * Stores a concept's customs data under the given concept id.
	 */
	public CfdAduanaTO(Integer idCfdConcepto, AduanaConceptoDTO aduana) {
		// The assignment unboxes idCfdConcepto, so a null id throws NullPointerException. A null
		// aduana also throws on the next line.
		this.idCfdConcepto = idCfdConcepto;
		setNumero(aduana.getNumero());
		setFecha(aduana.getFecha());
		setAduana(aduana.getAduana());
	}

	public String getAduana() {
		return aduana;
	}

	public void setAduana(String aduana) {
		this.aduana = aduana;
	}

	public LocalDate getFecha() {
		return fecha;
	}

	public void setFecha(LocalDate fecha) {
		this.fecha = fecha;
	}

	public int getidCfdAduana() {
		return idCfdAduana;
	}

	public void setidCfdAduana(int idCfdAduana) {
		this.idCfdAduana = idCfdAduana;
	}

	public int getidCfdConcepto() {
		return idCfdConcepto;
	}

	public void setidCfdConcepto(int idCfdConcepto) {
		this.idCfdConcepto = idCfdConcepto;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}
}
