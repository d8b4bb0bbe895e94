package com.obvivia.facturable.fservices.domain.contabilidad;

import com.obvivia.facturable.comprobantesFiscales.vo.ImpuestoVO;

import java.util.List;

/**
 * Body of an update of the taxes' accounting configuration: the list of taxes.
 */
public class ImpuestosMO {

	/**
	 * Null when the body has no list.
	 */
	private List<ImpuestoVO> impuestos;

	public List<ImpuestoVO> getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(List<ImpuestoVO> impuestos) {
		this.impuestos = impuestos;
	}
}
