package com.obvivia.facturable.comprobantesFiscales.to;

/**
 * Stamp data of a CFD, held in CfdTO.timbreFiscal. CfdTO's copy constructor passes on this same
 * object, so both documents share one instance.
 */
public class CfdiTimbradoTO {
	private String cadenaOriginalSAT;
	/**
	 * The stamp date is kept as text; this class never parses or checks it.
	 */
	private String fechaTimbrado;
	private int id;
	private Integer idCfd;
	private int idStatusTimbre;
	private String numeroCertificadoSAT;
	private String selloCFD;
	private String selloSAT;
	/**
	 * Separate from CfdTO's own UUID field. Neither class keeps the two in step.
	 */
	private String uuid;

	public String getCadenaOriginalSAT() {
		return cadenaOriginalSAT;
	}

	public void setCadenaOriginalSAT(String cadenaOriginalSAT) {
		this.cadenaOriginalSAT = cadenaOriginalSAT;
	}

	public String getFechaTimbrado() {
		return fechaTimbrado;
	}

	public void setFechaTimbrado(String fechaTimbrado) {
		this.fechaTimbrado = fechaTimbrado;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getIdCfd() {
		return idCfd;
	}

	public void setIdCfd(Integer idCfd) {
		this.idCfd = idCfd;
	}

	public int getIdStatusTimbre() {
		return idStatusTimbre;
	}

	public void setIdStatusTimbre(int idStatusTimbre) {
		this.idStatusTimbre = idStatusTimbre;
	}

	public String getNumeroCertificadoSAT() {
		return numeroCertificadoSAT;
	}

	public void setNumeroCertificadoSAT(String numeroCertificadoSAT) {
		this.numeroCertificadoSAT = numeroCertificadoSAT;
	}

	public String getSelloCFD() {
		return selloCFD;
	}

	public void setSelloCFD(String selloCFD) {
		this.selloCFD = selloCFD;
	}

	public String getSelloSAT() {
		return selloSAT;
	}

	public void setSelloSAT(String selloSAT) {
		this.selloSAT = selloSAT;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
