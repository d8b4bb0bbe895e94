/*
 * Bundles a ResultadoValidacionVO, a DetalleRegistroVO and a RegistroImportacionTO into one value
 * that can be passed around together. It holds only references with getters and setters; none of
 * them is created or checked here, so any of them may be null.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.to.RegistroImportacionTO;

public class InformacionRegistroVO {

	private ResultadoValidacionVO resultadoValidacionVO;
	private DetalleRegistroVO detalleRegistroVO;
	private RegistroImportacionTO registroImportacionTO;

	public ResultadoValidacionVO getResultadoValidacionVO() {
		return resultadoValidacionVO;
	}

	public void setResultadoValidacionVO(ResultadoValidacionVO resultadoValidacionVO) {
		this.resultadoValidacionVO = resultadoValidacionVO;
	}

	public DetalleRegistroVO getDetalleRegistroVO() {
		return detalleRegistroVO;
	}

	public void setDetalleRegistroVO(DetalleRegistroVO detalleRegistroVO) {
		this.detalleRegistroVO = detalleRegistroVO;
	}

	public RegistroImportacionTO getRegistroImportacionTO() {
		return registroImportacionTO;
	}

	public void setRegistroImportacionTO(RegistroImportacionTO registroImportacionTO) {
		this.registroImportacionTO = registroImportacionTO;
	}

	@Override
	public String toString() {
		// Each part prints through its own toString, and an unset part prints as null.
		return "InformacionRegistroVO [resultadoValidacionVO=" + resultadoValidacionVO + ", detalleRegistroVO="
				+ detalleRegistroVO + ", registroImportacionTO=" + registroImportacionTO + "]";
	}

	
	
}
