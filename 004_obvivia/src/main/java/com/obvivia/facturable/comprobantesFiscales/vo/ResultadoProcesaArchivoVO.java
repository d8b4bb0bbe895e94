/*
 * Pairs a StorageRequest for a processed file with the ProcesamientoArchivo outcome of processing
 * it, and ResultadoRegistroVO carries it as part of a registration result.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.enums.ProcesamientoArchivo;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

public class ResultadoProcesaArchivoVO {
	
	/**
	 * Despite its name, this holds a StorageRequest object, not a file name string.
	 */
	private StorageRequest fileName;
	private ProcesamientoArchivo resultado;

	/**
	 * Leaves both fields null, for callers that fill them through the setters afterwards.
	 */
	public ResultadoProcesaArchivoVO() {
	}

	public ResultadoProcesaArchivoVO(StorageRequest fileName, ProcesamientoArchivo resultado) {
		this.fileName = fileName;
		this.resultado = resultado;
	}

	/**
	 * @return the fileName
	 */
	public StorageRequest getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(StorageRequest fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the resultado
	 */
	public ProcesamientoArchivo getResultado() {
		return resultado;
	}

	/**
	 * @param resultado the resultado to set
	 */
	public void setResultado(ProcesamientoArchivo resultado) {
		this.resultado = resultado;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "ResultadoProcesaArchivoVO [fileName=" + fileName + ", resultado=" + resultado + "]";
	}

}
