package com.obvivia.facturable.io;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.Serializable;

/**
 * Pairs stored XML and PDF locations with a file name.
 */
public class TuplaArchivoVO implements Serializable, Cloneable{
	
	private static final long serialVersionUID = 1L;
	
	private StorageRequest archivoXML;
	private StorageRequest archivoPDF;
	private String nombreArchivo;
	
	/**
	 * @return the archivoXML
	 */
	public StorageRequest getArchivoXML() {
		return archivoXML;
	}
	/**
	 * @param archivoXML the archivoXML to set
	 */
	public void setArchivoXML(StorageRequest archivoXML) {
		this.archivoXML = archivoXML;
	}
	/**
	 * @return the archivoPDF
	 */
	public StorageRequest getArchivoPDF() {
		return archivoPDF;
	}
	/**
	 * @param archivoPDF the archivoPDF to set
	 */
	public void setArchivoPDF(StorageRequest archivoPDF) {
		this.archivoPDF = archivoPDF;
	}
	/**
	 * @return the nombreArchivo
	 */
	public String getNombreArchivo() {
		return nombreArchivo;
	}
	/**
	 * @param nombreArchivo the nombreArchivo to set
	 */
	public void setNombreArchivo(String nombreArchivo) {
		this.nombreArchivo = nombreArchivo;
	}
	
	@Override
	public String toString() {
		return "TuplaArchivoVO [archivoXML=" + archivoXML + ", archivoPDF=" + archivoPDF + ", nombreArchivo="
				+ nombreArchivo + "]";
	}

	@Override
	public Object clone() {
		TuplaArchivoVO obj=new TuplaArchivoVO();
		obj.setArchivoXML(archivoXML);
		obj.setArchivoPDF(archivoPDF);
		obj.setNombreArchivo(nombreArchivo);
		return obj;
	}
	
}
