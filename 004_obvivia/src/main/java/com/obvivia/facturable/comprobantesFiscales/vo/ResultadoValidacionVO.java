package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import java.util.ArrayList;

/**
 * Outcome of one validation, with per-check details in validaciones.
 */
public class ResultadoValidacionVO {
	private String folio;
	/**
	 * A boxed Integer, so null means no status was set. The int ids elsewhere default to 0
	 * instead.
	 */
	private Integer idEstatus;
	private String nombreArchivo;
	private String nombreEstatus;
	private String rfcEmisor;
	private String rfcReceptor;
	private StorageRequest rutaArchivo;
	private ArrayList<DetalleValidacionXMLVO> validaciones;

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public Integer getIdEstatus() {
		return idEstatus;
	}

	public void setIdEstatus(Integer idEstatus) {
		this.idEstatus = idEstatus;
	}

	public String getNombreArchivo() {
		return nombreArchivo;
	}

	public void setNombreArchivo(String nombreArchivo) {
		this.nombreArchivo = nombreArchivo;
	}

	public String getNombreEstatus() {
		return nombreEstatus;
	}

	public void setNombreEstatus(String nombreEstatus) {
		this.nombreEstatus = nombreEstatus;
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

	public StorageRequest getRutaArchivo() {
		return rutaArchivo;
	}

	public void setRutaArchivo(StorageRequest rutaArchivo) {
		this.rutaArchivo = rutaArchivo;
	}

	public ArrayList<DetalleValidacionXMLVO> getValidaciones() {
		return validaciones;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show
	 * through getValidaciones. Before the first call the list is null.
	 */
	public void setValidaciones(ArrayList<DetalleValidacionXMLVO> validaciones) {
		this.validaciones = validaciones;
	}
}
