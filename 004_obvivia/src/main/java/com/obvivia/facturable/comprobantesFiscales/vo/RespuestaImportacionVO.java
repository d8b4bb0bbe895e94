/*
 * Reports the result of an import: a numeric result code, a message, a list of failure details and
 * a list of imported-document results. All four start null until set.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class RespuestaImportacionVO implements Serializable  {
	private static final long serialVersionUID = -4565884371677014416L;
	private Integer resultado;
	private String mensaje;
	/**
	 * Declared as ArrayList rather than List so the field type itself is Serializable. Serializing
	 * still requires the element classes to be Serializable.
	 */
	private ArrayList<DetalleImportacionVO>  fallas;
	private ArrayList<CfdImportacionResultadoVO> comprobantes;
	
	public Integer getResultado() {
		return resultado;
	}
	public void setResultado(Integer resultado) {
		this.resultado = resultado;
	}
	public String getMensaje() {
		return mensaje;
	}
	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
	
	public ArrayList<CfdImportacionResultadoVO> getComprobantes() {
		return comprobantes;
	}
	public void setComprobantes(ArrayList<CfdImportacionResultadoVO> comprobantes) {
		this.comprobantes = comprobantes;
	}	
	public ArrayList<DetalleImportacionVO> getFallas() {
		return fallas;
	}
	public void setFallas(ArrayList<DetalleImportacionVO> fallas) {
		this.fallas = fallas;
	}

	@Override
	public String toString() {
		return "RespuestaImportacionVO [resultado=" + resultado + ", mensaje=" + mensaje + ", fallas=" + fallas
				+ ", comprobantes=" + comprobantes + "]";
	}
	
	
}
