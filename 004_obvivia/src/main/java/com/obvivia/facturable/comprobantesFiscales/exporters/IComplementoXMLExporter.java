/*
 * Contract for turning a payroll complement value object into a JDOM element.
 */
package com.obvivia.facturable.comprobantesFiscales.exporters;

import com.obvivia.facturable.nomina.vo.complemento.NominaComplementoVO;

import org.jdom.Element;

public interface IComplementoXMLExporter {

	public Element generaComplemento(NominaComplementoVO nominaComplementoVO) throws Exception;
	
}
