/*
 * Builds a JDOM element for an addenda from either the deprecated AddendaCampoVO tree or the
 * Addenda model. Each generaAdenda reads a schema location, a "prefix|uri" namespace and a wrap
 * flag, stores the namespace in the defaultNS field and then calls the recursive agregaAdendaCampo
 * builders. Those builders read defaultNS, so they only work after generaAdenda has set it. With
 * wrapping, every field becomes a child of a root named after the addenda. Without it, the first
 * field's element is returned and later fields are nested inside it.
 */
package com.obvivia.facturable.comprobantesFiscales.exporters.addendas;

import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.AddendaCampo;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.AddendaCampoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.AddendaDetalle;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.AddendaPropiedadVO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Propiedad;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Row;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.TipoXml;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddendaExporter {
	
	private static final Logger logger = LoggerFactory.getLogger(AddendaExporter.class);
	
	/**
	 * Set by generaAdenda whenever a namespace is given and read by both builders. It is left
	 * unchanged when the namespace is empty, but the builders then skip it because they test
	 * nameSpace first.
	 */
	protected Namespace defaultNS;
	public GeneralUtils generalUtils = new GeneralUtils();
	
	/**
	 * These string constants are compared with AddendaPropiedadVO.getTipoXML() only in the VO
	 * builder; the Addenda model uses the TipoXml enum instead.
	 */
	private static final String ATRIBUTO = "ATRIBUTO";
	private static final String DEPENDENCIA = "DEPENDENCIA";
	private static final String VALOR = "VALOR";
	
	
	/**
	 * Settings come from the properties named schemaLocation, namespace and generawrap, and the
	 * names are matched case-sensitively. Wrapping defaults to true when generawrap is absent, and
	 * any value other than "true" (in any case) turns it off.
	 */
	@Deprecated
	public Element generaAdenda(AddendaCampoVO adenda){
		String schema = "";
		String nameSpace = "";
		String prefix = "";
		boolean generaWrap = true;
				
		if(!generalUtils.listIsEmpty(adenda.getPropiedades())){
			for(AddendaPropiedadVO propiedad : adenda.getPropiedades()){
				if(propiedad.getNombre().equals("schemaLocation")){
					schema = propiedad.getValor();
				}else if(propiedad.getNombre().equals("namespace")){
					// For example, "cfd|urn:x" gives prefix "cfd" and nameSpace "urn:x". A value
					// without a bar becomes a default, unprefixed namespace.
					if(propiedad.getValor().contains("|")){
						nameSpace = propiedad.getValor().split("\\|")[1];
						prefix = propiedad.getValor().split("\\|")[0];
					}else{
						nameSpace = propiedad.getValor();
					}
				}else if(propiedad.getNombre().equals("generawrap")){
					// If a setting is repeated, the later value overwrites the earlier one.
					generaWrap = propiedad.getValor().toLowerCase().equals("true");
				}
			}
		}
		
		Element adendaElem = null;
		Namespace xsiNS = null;
		Namespace xsiNS2 = null;
		
		// The xsi namespace is always built because the schemaLocation attribute below uses it. A
		// second namespace is built only when there is a prefix, and in that case it is declared
		// on the root instead of xsi.
		if(prefix.isEmpty()){
			xsiNS = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		} else{
			xsiNS = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			xsiNS2 = Namespace.getNamespace(prefix, nameSpace);
		}
		
		// When there is no namespace, the root has no namespace, and the fields are also built
		// without one.
		if(!nameSpace.isEmpty()){
			if(prefix.isEmpty()){
				this.defaultNS = Namespace.getNamespace(nameSpace);
			} else{
				this.defaultNS = Namespace.getNamespace(prefix, nameSpace);
			}
						
			if(generaWrap){
				adendaElem = new Element(adenda.getNombre(), this.defaultNS);
			}
						
			if(xsiNS2 == null && generaWrap){
				adendaElem.addNamespaceDeclaration(xsiNS);
			}
			
			if(xsiNS2 != null && generaWrap){
				adendaElem.addNamespaceDeclaration(xsiNS2);
			}						
		} else{
			if(generaWrap){
				adendaElem = new Element(adenda.getNombre());
			}
			
		}
		
		// The schemaLocation attribute is added only when there is a root to carry it.
		if(!schema.isEmpty() && generaWrap){
			adendaElem.setAttribute(new Attribute("schemaLocation", schema, xsiNS));
		}		
		
		// When wrapping is off, dependencies A, B and C give element A with B and C as its
		// children, not three siblings.
		if(!generalUtils.listIsEmpty(adenda.getDependencias())){
			for(AddendaCampoVO campoAdenda : adenda.getDependencias()){
				try {
					if(generaWrap){
						adendaElem.addContent(agregaAdendaCampo(campoAdenda, nameSpace));
					} else{
						if(adendaElem == null){
							adendaElem = agregaAdendaCampo(campoAdenda, nameSpace);							
						} else{
							adendaElem.addContent(agregaAdendaCampo(campoAdenda, nameSpace));
						}
					}
				} catch (UnsupportedEncodingException e) {
					// Only the message is logged; that dependency is skipped and the loop goes on
					// with the next one.
					logger.error(e.getMessage());
				}				
			}
		}
			
		// This can be null when wrapping is off and there are no dependencies.
		return adendaElem;
	}

	/**
	 * Same layout as the deprecated overload, but the settings come from typed getters. A null
	 * schema location or namespace is treated as empty.
	 */
	public Element generaAdenda(Addenda adenda){
		String schema = "";
		String nameSpace = "";
		String prefix = "";
		boolean generaWrap = adenda.isGenerawrap();
				
		if(adenda.getSchemaLocation() != null){
			schema = adenda.getSchemaLocation();				
		}
				
		if (adenda.getNamespace() != null) {
			if(adenda.getNamespace().contains("|")){
				nameSpace = adenda.getNamespace().split("\\|")[1];
				prefix = adenda.getNamespace().split("\\|")[0];						
			}else{
				nameSpace = adenda.getNamespace();
			}
		}
		
		Element adendaElem = null;
		Namespace xsiNS = null;
		Namespace xsiNS2 = null;
		
		if(prefix.isEmpty()){
			xsiNS = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		} else{
			xsiNS = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			xsiNS2 = Namespace.getNamespace(prefix, nameSpace);
		}
		
		if(!nameSpace.isEmpty()){
			if(prefix.isEmpty()){
				this.defaultNS = Namespace.getNamespace(nameSpace);
			} else{
				this.defaultNS = Namespace.getNamespace(prefix, nameSpace);
			}
						
			if(generaWrap){
				adendaElem = new Element(adenda.getName(), this.defaultNS);
			}
						
			if(xsiNS2 == null && generaWrap){
				adendaElem.addNamespaceDeclaration(xsiNS);
			}
			
			if(xsiNS2 != null && generaWrap){
				adendaElem.addNamespaceDeclaration(xsiNS2);
			}						
		} else{
			if(generaWrap){
				adendaElem = new Element(adenda.getName());
			}
			
		}
		
		if(!schema.isEmpty() && generaWrap){
			adendaElem.setAttribute(new Attribute("schemaLocation", schema, xsiNS));
		}		
		
				
		// An AddendaCampo entry is added directly. The values of an AddendaDetalle are flattened
		// to the same level, and entries of any other type are ignored.
		for(Object campo : adenda.getAddendaDetalle()){
			
			if(campo instanceof AddendaCampo){
				
				if(generaWrap){
					adendaElem.addContent(agregaAdendaCampo((AddendaCampo)campo, nameSpace));
				} else{
					if(adendaElem == null){
						adendaElem = agregaAdendaCampo((AddendaCampo)campo, nameSpace);							
					} else{
						adendaElem.addContent(agregaAdendaCampo((AddendaCampo)campo, nameSpace));
					}
				}
				
			} else if(campo instanceof AddendaDetalle){				
				
				for(AddendaCampo subC : ((AddendaDetalle)campo).getValores()){
					
					if(generaWrap){
						adendaElem.addContent(agregaAdendaCampo(subC, nameSpace));
					} else{
						if(adendaElem == null){
							adendaElem = agregaAdendaCampo(subC, nameSpace);							
						} else{
							adendaElem.addContent(agregaAdendaCampo(subC, nameSpace));
						}
					}
					
				}
				
			}
			
		}//End For				
			
		// This is null when wrapping is off and no field was produced.
		return adendaElem;
	}

	/**
	 * An element name keeps only the text before the first bar, so "Pedido|2" becomes "Pedido".
	 * The same rule applies to sub-node names.
	 */
	private Element agregaAdendaCampo(AddendaCampo campoAdenda, String nameSpace){
		Element campoAdendaElem;
		
		if(!nameSpace.isEmpty()){
			campoAdendaElem = new Element(campoAdenda.getName().split("\\|")[0], this.defaultNS);
		}
		else{
			campoAdendaElem = new Element(campoAdenda.getName().split("\\|")[0]);
		}
		
		// Properties from all rows go onto one element. A repeated attribute name keeps the last
		// value. Because JDOM setText replaces all content, a VALOR property removes any sub-nodes
		// added before it.
		for(Row row : campoAdenda.getRows()){

			//Propiedades
			for(Propiedad propiedad : row.getPropiedades()){

				//Atributo
				if(propiedad.getXmltype().equals(TipoXml.ATRIBUTO)){
					campoAdendaElem.setAttribute(propiedad.getName(), 
							new String(propiedad.getValue().getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
					
				}	
				//Sub nodo
				else if(propiedad.getXmltype().equals(TipoXml.DEPENDENCIA)){
					Element campoAddendaDep;
					
					if(!nameSpace.isEmpty()){
						campoAddendaDep = new Element(propiedad.getName().split("\\|")[0], this.defaultNS);
					}
					else{
						campoAddendaDep = new Element(propiedad.getName().split("\\|")[0]);
					}
					
					campoAddendaDep.setText(propiedad.getValue());
					campoAdendaElem.addContent(campoAddendaDep);
					
				}
				//Texto antre nodo
				else if(propiedad.getXmltype().equals(TipoXml.VALOR)){
					campoAdendaElem.setText(propiedad.getValue());
				}
				
			}
			//End-Propiedades
			
		}//End-rows
		
		// Child fields are added after the properties, so text set above does not remove them.
		for(AddendaCampo registro : campoAdenda.getCampos()){
			campoAdendaElem.addContent(agregaAdendaCampo(registro, nameSpace));
		}
		
		return campoAdendaElem;
	}
	
	/**
	 * Overridable VO builder. It declares UnsupportedEncodingException because it uses getBytes
	 * with a charset name.
	 */
	protected Element agregaAdendaCampo(AddendaCampoVO campoAdenda, String nameSpace) throws UnsupportedEncodingException{
		Element campoAdendaElem;
		
		if(!nameSpace.isEmpty()){
			campoAdendaElem = new Element(campoAdenda.getNombre().split("\\|")[0], this.defaultNS);
		}
		else{
			campoAdendaElem = new Element(campoAdenda.getNombre().split("\\|")[0]);
		}
		
		if(!generalUtils.listIsEmpty(campoAdenda.getPropiedades())){
			// A property whose tipoXML is empty is treated like DEPENDENCIA and becomes a
			// sub-node. A null tipoXML is not handled by these comparisons.
			for(AddendaPropiedadVO propiedad : campoAdenda.getPropiedades()){
					
					//Atributo
					if(propiedad.getTipoXML().equals(ATRIBUTO)){
						campoAdendaElem.setAttribute(propiedad.getNombre(), new String(propiedad.getValor().getBytes("UTF-8"), "UTF-8"));
					}	
					//Sub nodo
					else if(propiedad.getTipoXML().equals(DEPENDENCIA) || propiedad.getTipoXML().isEmpty()){
						Element campoAddendaDep;
						
						if(!nameSpace.isEmpty()){
							campoAddendaDep = new Element(propiedad.getNombre().split("\\|")[0], this.defaultNS);
						}
						else{
							campoAddendaDep = new Element(propiedad.getNombre().split("\\|")[0]);
						}
						
						campoAddendaDep.setText(propiedad.getValor());
						campoAdendaElem.addContent(campoAddendaDep);
					}
					//Texto antre nodo
					else if(propiedad.getTipoXML().equals(VALOR)){
						campoAdendaElem.setText(propiedad.getValor());
					}
					
			}
		}
		
		// Nested dependencies are added last, so an earlier VALOR text on this element does not
		// remove them.
		if(!generalUtils.listIsEmpty(campoAdenda.getDependencias())){
			for(AddendaCampoVO registro : campoAdenda.getDependencias()){
				campoAdendaElem.addContent(agregaAdendaCampo(registro, nameSpace));
			}
		}
		
		return campoAdendaElem;
	}
	
}
