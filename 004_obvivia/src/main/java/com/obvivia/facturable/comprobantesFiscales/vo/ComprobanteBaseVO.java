package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.time.LocalDateTime;

/**
 * Data that name a comprobante: serie, folio, date and the issuer and receiver RFCs. Its XML and
 * PDF are stored under a name built from them.
 */
public class ComprobanteBaseVO {

	private String serie;
	private String folio;
	private LocalDateTime fecha;
	private String rfcEmisor;
	private String rfcReceptor;

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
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

	public String getRfcEmisor() {
		return rfcEmisor;
	}

	public void setRfcEmisor(String rfcEmisor) {
		this.rfcEmisor = rfcEmisor;
	}

	public String getRfcReceptor() {
		return rfcReceptor;
	}

	public void setRfcReceptor(String rfcReceptor) {
		this.rfcReceptor = rfcReceptor;
	}

	/**
	 * The request is built from fecha, serie, folio and both RFCs as they stand when called, so
	 * they must be set first. Changing any of them after the file is stored asks for a different
	 * name.
	 */
	public StorageRequest getRutaXML(DBSessionTO session) {
		return FilenameComprobanteUtils.getXMLPDFGenericFileName(getFecha(), getSerie(), getFolio(), getRfcEmisor(), getRfcReceptor(), Extension.XML, session);
	}

	/**
	 * This passes the same arguments as getRutaXML except Extension.PDF, so a comprobante's XML
	 * and PDF are requested from identical data.
	 */
	public StorageRequest getRutaPDF(DBSessionTO session) {
		return FilenameComprobanteUtils.getXMLPDFGenericFileName(getFecha(), getSerie(), getFolio(), getRfcEmisor(), getRfcReceptor(), Extension.PDF, session);
	}
}
