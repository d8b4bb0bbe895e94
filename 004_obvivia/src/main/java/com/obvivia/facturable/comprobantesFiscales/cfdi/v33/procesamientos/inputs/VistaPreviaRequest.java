/*
 * Serializable holder for one invoice capture, its complements and a company id. The PDF preview
 * processor reads the capture's comprobante type from it and passes the complements on to
 * printing.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.inputs;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;

import java.io.Serializable;
import java.util.ArrayList;

public class VistaPreviaRequest implements Serializable{
	/**
	 * Has the same value as RegeneraHistoricosRequest's.
	 */
	private static final long serialVersionUID = -6534248002366398455L;
	/**
	 * The preview processor dereferences the capture and its type, so the capture must be set
	 * before a preview is requested.
	 */
	private ComprobanteCapturaVO captura;
	private ArrayList<ComprobanteComplementoVO> complementos;
	private int idEmpresa;
	
	public ComprobanteCapturaVO getCaptura() {
		return captura;
	}
	/**
	 * Returns this so that setCaptura and setIdEmpresa can be chained; setComplementos returns
	 * void and cannot be chained.
	 */
	public VistaPreviaRequest setCaptura(ComprobanteCapturaVO captura) {
		this.captura = captura;
		return this;
	}
	public ArrayList<ComprobanteComplementoVO> getComplementos() {
		return complementos;
	}
	public void setComplementos(ArrayList<ComprobanteComplementoVO> complementos) {
		this.complementos = complementos;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public VistaPreviaRequest setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
		return this;
	}
	@Override
	public String toString() {
		return "VistaPreviaRequest [captura=" + captura + ", complementos=" + complementos + ", idEmpresa=" + idEmpresa
				+ "]";
	}
}
