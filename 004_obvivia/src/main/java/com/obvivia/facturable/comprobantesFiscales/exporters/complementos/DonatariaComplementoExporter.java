/*
 * Builds the donee authorization complement as a single Donatarias element under the donat prefix.
 * It carries four attributes: the fixed version 1.1, the authorization number, the authorization
 * date and the legend, all written without presence checks.
 */
package com.obvivia.facturable.comprobantesFiscales.exporters.complementos;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import org.jdom.Element;
import org.jdom.Namespace;

public class DonatariaComplementoExporter {

public static final String NS			= "http://www.sat.gob.mx/donat";
public static final String XSD			= "http://www.sat.gob.mx/sitio_internet/cfd/donat/donat11.xsd";
private static final String VERSION 	= "1.1";

private final Namespace donatariaNS = Namespace.getNamespace("donat", NS);

public Element generaComplementoDonataria(DonatariaComplementoVO vo) {
	
	Element nominaElement = new Element("Donatarias", donatariaNS);
	
	nominaElement.setAttribute("version", VERSION);
	nominaElement.setAttribute("noAutorizacion", vo.getNoAutorizacion());
	// The date is rendered with DateUtils.READABLE_FORMATTER, so its text form is set by that
	// shared formatter.
	nominaElement.setAttribute("fechaAutorizacion", vo.getFechaAutorizacion().format(DateUtils.READABLE_FORMATTER));
	nominaElement.setAttribute("leyenda", vo.getLeyenda());
	
	return nominaElement;
}

}
