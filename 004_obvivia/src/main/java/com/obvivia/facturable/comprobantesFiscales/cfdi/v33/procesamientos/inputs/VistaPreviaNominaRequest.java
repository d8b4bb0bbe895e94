/*
 * Serializable holder for a list of payroll captures and a company id; the payroll PDF preview
 * processor reads the captures from it.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.inputs;

import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteNominaCapturaVO;

import java.io.Serializable;
import java.util.List;

public class VistaPreviaNominaRequest implements Serializable {
	private static final long serialVersionUID = 7878807123601939225L;
	/**
	 * The preview processor casts this list to ArrayList, so it must be set with an ArrayList or
	 * left null.
	 */
	private List<ComprobanteNominaCapturaVO> capturas;
	private int idEmpresa;
	
	public List<ComprobanteNominaCapturaVO> getCapturas() {
		return capturas;
	}
	public void setCapturas(List<ComprobanteNominaCapturaVO> capturas) {
		this.capturas = capturas;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	@Override
	public String toString() {
		// Prints the whole capture list, so the output grows with the number of captures.
		return "VistaPreviaNominaRequest [capturas=" + capturas + ", idEmpresa=" + idEmpresa + "]";
	}
	
}
