/*
 * Builds a detached JDOM element for the INE complement from an INEComplementoVO. The root carries
 * a version and a process type. Which children or attributes follow depends first on the process
 * type and then, for ordinary processes, on the committee type. generaComplementoINE is the public
 * entry point. generaNodoEntidad and generaNodoContabilidad build the nested Entidad and
 * Contabilidad nodes, and every element shares the static ineNS namespace.
 */
package com.obvivia.facturable.comprobantesFiscales.exporters.complementos;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.EntidadINEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.INEComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.AmbitoINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoComiteINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoProcesoINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo.EntidadINEComplementoAtributo;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo.INEComplementoAtributo;

import org.jdom.Element;
import org.jdom.Namespace;

public class INEComplementoExporter {
	
	public static final String NS 				= "http://www.sat.gob.mx/ine";
	public static final String XSD 				= "http://www.sat.gob.mx/sitio_internet/cfd/ine/ine11.xsd";
	public static final String VERSION 			= "1.1";
	/**
	 * All elements are created in this one namespace, so serialized output uses the "ine" prefix
	 * for the root and every nested node.
	 */
	public static final Namespace ineNS = Namespace.getNamespace("ine", NS);
	

	public INEComplementoExporter() {
		super();
	}

	public Element generaComplementoINE(INEComplementoVO vo) {
		Element ineElement = new Element(INEComplementoAtributo.INE.getNombre(), ineNS);
          ineElement.setAttribute(INEComplementoAtributo.VERSION.getNombre()    , VERSION);
          // The process type is written before any branching, so it appears in every output; a
          // null tipoProceso throws a NullPointerException at intValue.
          ineElement.setAttribute(INEComplementoAtributo.TIPO_PROCESO.getNombre(), TipoProcesoINEComplemento.getTipoProceso(vo.getTipoProceso().intValue()).getNombre());
          // Only ordinary processes get a committee type attribute; a null tipoComite throws at
          // intValue on the next line.
          if(TipoProcesoINEComplemento.ORDINARIO == TipoProcesoINEComplemento.getTipoProceso(vo.getTipoProceso())) {
        	  ineElement.setAttribute(INEComplementoAtributo.TIPO_COMITE.getNombre(), TipoComiteINEComplemento.getTipoComite(vo.getTipoComite().intValue()).getNombre());
              // A national executive committee gets only an IdContabilidad attribute on the root
              // and no Entidad children.
              if(TipoComiteINEComplemento.EJECUTIVO_NACIONAL == TipoComiteINEComplemento.getTipoComite(vo.getTipoComite())) {
                  ineElement.setAttribute(INEComplementoAtributo.ID_CONTABILIDAD.getNombre(), vo.getIdContabilidad());
              }else if(TipoComiteINEComplemento.EJECUTIVO_ESTATAL == TipoComiteINEComplemento.getTipoComite(vo.getTipoComite())) {
                  // State committees list their entities without the Ambito attribute, which is
                  // only written for campaign and precampaign processes.
                  for(EntidadINEComplementoVO entidad: vo.getEntidadLista()) {
                	  ineElement.addContent(generaNodoEntidad(entidad, false));
                  }
              }else if(TipoComiteINEComplemento.DIRECTIVO_ESTATAL == TipoComiteINEComplemento.getTipoComite(vo.getTipoComite())) {
                  for(EntidadINEComplementoVO entidad: vo.getEntidadLista()) {
                	  ineElement.addContent(generaNodoEntidad(entidad, false));
                  }
              }
          }else if(TipoProcesoINEComplemento.CAMPANIA == TipoProcesoINEComplemento.getTipoProceso(vo.getTipoProceso())
        		  || TipoProcesoINEComplemento.PRECAMPANIA == TipoProcesoINEComplemento.getTipoProceso(vo.getTipoProceso())) {
        	  // Campaign and precampaign entities include Ambito. Any other process type leaves
        	  // the root with just version and process type.
        	  for(EntidadINEComplementoVO entidad: vo.getEntidadLista()) {
            	  ineElement.addContent(generaNodoEntidad(entidad, true));
              }
          }
          
          return ineElement;
    }
    
	/**
	 * incluirAmbito is a boxed Boolean and is unboxed in the if, so a null value would throw; the
	 * callers here pass only literals.
	 */
	private Element generaNodoEntidad(EntidadINEComplementoVO vo, Boolean incluirAmbito) {
    	Element entidadElement = new Element(EntidadINEComplementoAtributo.ENTIDAD.getNombre(), ineNS);
    	entidadElement.setAttribute(EntidadINEComplementoAtributo.CLAVE_ENTIDAD.getNombre(), vo.getClaveEntidad());
    	if(incluirAmbito) {
    		entidadElement.setAttribute(EntidadINEComplementoAtributo.AMBITO.getNombre(), AmbitoINEComplemento.getTipoAmbito(vo.getAmbito().intValue()).getNombre());        	
    	}
    	
    	// The entity's id string is split on commas with no trimming. For example, "12,34," yields
    	// two Contabilidad children, "12" and "34", because String.split drops trailing empty
    	// strings; "12, 34" yields "12" and " 34".
    	for(String idContabilidad : vo.getContabilidad().getIdContabilidad().split(",")) {
    		entidadElement.addContent(generaNodoContabilidad(idContabilidad));
    	}
    	
    	return entidadElement;
    }
    
	/**
	 * Produces one Contabilidad node carrying a single id taken from the comma-separated list.
	 */
	private Element generaNodoContabilidad(String idContabilidad) {
    	Element contabilidadElement = new Element(EntidadINEComplementoAtributo.CONTABILIDAD.getNombre(), ineNS);
    	contabilidadElement.setAttribute(EntidadINEComplementoAtributo.ID_CONTABILIDAD.getNombre(), idContabilidad);
    	
    	return contabilidadElement;
    }

}
