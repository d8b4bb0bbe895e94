/*
 * Checks each concepto's ACuentaTerceros node. Its fiscal regime key must exist in the regime
 * catalog, and its RFC must differ from both the receptor's and the emisor's RFC. Conceptos
 * without the node are skipped. The result starts at 1, and each failing check sets it to 0 with
 * its own message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.empresa.blimp.RegimenFiscalBLImp;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionCuentaTerceros implements IValidacion{
	private static final Logger log = LoggerFactory.getLogger(ValidacionCuentaTerceros.class);
	private final String CTA_TERCEROS="Cuenta a terceros inválida: ";
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO,DBSessionTO session,HashMap<String,Object> parametros){
    	ResultadoWS resultado=new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Cuenta a terceros válido");
        try{
        	List<Comprobante.Conceptos.Concepto> lista;
        	
        	// A null Conceptos throws NullPointerException here, and the catch reports it as an
        	// error result.
        	lista = comprobanteVO.getConceptos().getConcepto();
        	if(lista != null) {
	        	for(Comprobante.Conceptos.Concepto concepto : lista) {
	        		if(concepto.getACuentaTerceros() != null
	        				&& concepto.getACuentaTerceros().getRegimenFiscalACuentaTerceros() != null 
	        				&& concepto.getACuentaTerceros().getRegimenFiscalACuentaTerceros().length() > 0
		        			&& concepto.getACuentaTerceros().getRegimenFiscalACuentaTerceros() != null){
		        			RegimenFiscalBLImp regimenBL = new RegimenFiscalBLImp();
		        			// Looks up the regime key using the request's session. A null result
		        			// counts as not found.
		        			RegimenFiscalTO regimenTO = regimenBL.getRegimenFiscalByClave(concepto.getACuentaTerceros().getRegimenFiscalACuentaTerceros(),session);
		        			if(regimenTO == null){
		    	        		resultado.setResultado(0);
		    	    	        resultado.setMensaje(CTA_TERCEROS+"No existe en el catálogo del SAT");
		    	    	        // The break leaves the whole loop, so the RFC checks of this
		    	    	        // concepto and of all later conceptos are skipped.
		    	    	        break;
		    	        	}	
		        		}
	        		
	        		// The RFC checks do not break, so the loop keeps going and later failures
	        		// overwrite the message. If one concepto matches both receptor and emisor, the
	        		// emisor message is the one kept. A null RfcACuentaTerceros throws and ends in
	        		// the error result.
	        		if(concepto.getACuentaTerceros() != null
	        				&& concepto.getACuentaTerceros().getRfcACuentaTerceros().equals(comprobanteVO.getReceptor().getRfc())){
	    	        	resultado.setResultado(0);
	    	  	        resultado.setMensaje(CTA_TERCEROS+"El RFC Cuenta a Terceros no puede ser igual al RFC Receptor");
		        	}
	        		
	        		if(concepto.getACuentaTerceros() != null
	        				&& concepto.getACuentaTerceros().getRfcACuentaTerceros().equals(comprobanteVO.getEmisor().getRfc())){
	    	        	resultado.setResultado(0);
	    	        	resultado.setMensaje(CTA_TERCEROS+"El RFC Cuenta a Terceros no puede ser igual al RFC Emisor");
	        		}
	        	}
        	}
        }catch(Exception e){
        	log.error(e.getMessage(),e);
            resultado.setResultado(0);
            resultado.setMensaje("Error al validar Cuenta a terceros: "+e.getMessage());
        }
        return resultado;
	}	
}
