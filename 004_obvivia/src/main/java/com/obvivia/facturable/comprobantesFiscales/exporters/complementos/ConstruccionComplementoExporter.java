/*
 * Builds the JDOM subtree for the partial construction services complement under the
 * servicioparcial prefix. The root parcialesconstruccion element carries Version and NumPerLicoAut
 * and holds one Inmueble child describing the property address. That child is produced by
 * generaComplementoInmueble, which is public and can also be called on its own.
 */
package com.obvivia.facturable.comprobantesFiscales.exporters.complementos;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ConstruccionComplementoVO;

import org.jdom.Element;
import org.jdom.Namespace;

public class ConstruccionComplementoExporter {
	public static final String NS			= "http://www.sat.gob.mx/servicioparcialconstruccion";
	public static final String XSD			= "http://www.sat.gob.mx/sitio_internet/cfd/servicioparcialconstruccion/servicioparcialconstruccion.xsd";
	private static final String VERSION 	= "1.0";
	
	private final Namespace construccionNS = Namespace.getNamespace("servicioparcial",NS);
	
	/**
	 * Adding the child before setting the root attributes does not change the output, since JDOM
	 * keeps attributes and content separately.
	 */
	public Element generaComplementoParcialesConstruccion(ConstruccionComplementoVO vo) {
		//CREA EL ELEMENTO RAIZ DEL NODO
		Element parcialesConstruccionElement = new Element("parcialesconstruccion", construccionNS);
		
		//AGREGAMOS LOS NODOS INTERNOS
		parcialesConstruccionElement.addContent(generaComplementoInmueble(vo));
		
		//SE AGREGAN LOS ATRIBUTOS DE LA RAIZ
		parcialesConstruccionElement.setAttribute("Version", VERSION);
		parcialesConstruccionElement.setAttribute("NumPerLicoAut", vo.getNumPerLicoAut());
		
		return parcialesConstruccionElement;
	}
	
	public Element generaComplementoInmueble(ConstruccionComplementoVO vo) {
		Element inmuebleElement = new Element("Inmueble", construccionNS);
		// Calle, Municipio, Estado and CodigoPostal are written without a presence check;
		// NoExterior, NoInterior, Colonia, Localidad and Referencia only when non-null and
		// non-empty.
		inmuebleElement.setAttribute("Calle", vo.getCalle());
		
		if (vo.getNoExterior()!=null && !vo.getNoExterior().isEmpty()) {
			inmuebleElement.setAttribute("NoExterior", vo.getNoExterior());
		}
		
		if (vo.getNoInterior()!=null && !vo.getNoInterior().isEmpty()) {
			inmuebleElement.setAttribute("NoInterior", vo.getNoInterior());
		}
		
		if (vo.getColonia()!=null && !vo.getColonia().isEmpty()) {
			inmuebleElement.setAttribute("Colonia", vo.getColonia());
		}
		
		if (vo.getLocalidad()!=null && !vo.getLocalidad().isEmpty()) {
			inmuebleElement.setAttribute("Localidad", vo.getLocalidad());
		}
		
		if (vo.getReferencia()!=null && !vo.getReferencia().isEmpty()) {
			inmuebleElement.setAttribute("Referencia", vo.getReferencia());
		}
		
		inmuebleElement.setAttribute("Municipio", vo.getMunicipio());
		inmuebleElement.setAttribute("Estado", vo.getEstado());
		inmuebleElement.setAttribute("CodigoPostal", vo.getCodigoPostal());
		
		return inmuebleElement;
	}
}
