/*
 * Serializable holder for a company id, a CfdAddendaTO and an AddendaCampoVO, exposed through
 * plain getters and setters.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.inputs;

import com.obvivia.facturable.comprobantesFiscales.to.addenda.CfdAddendaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.AddendaCampoVO;

import java.io.Serializable;

public class RequestGeneraAddenda implements Serializable{
	/**
	 * Serializing an instance also requires the referenced addenda objects to be Serializable when
	 * they are non-null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A boxed Integer, so unlike the int ids in the sibling requests it is null when never set.
	 */
	private Integer idEmpresa;
	private CfdAddendaTO addendaTO;
	private AddendaCampoVO addendaObj; 
	
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	
	public CfdAddendaTO getAddendaTO() {
		return addendaTO;
	}
	
	public void setAddendaTO(CfdAddendaTO addendaTO) {
		this.addendaTO = addendaTO;
	}
	
	public AddendaCampoVO getAddendaObj() {
		return addendaObj;
	}
	
	public void setAddendaObj(AddendaCampoVO addendaObj) {
		this.addendaObj = addendaObj;
	}
}
