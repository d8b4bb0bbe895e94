/*
 * Checks the ObjetoImp of every concepto and whether its Impuestos node agrees with it. The clave
 * must be present and must be found by ObjetoDeImpuesto.fromString. The SI_OBJETO_DE_IMPUESTO
 * clave needs an Impuestos node, while NO_OBJETO_DE_IMPUESTO, SI_OBJETO_DE_IMPUESTO_NO_DESGLOSE
 * and "04" must have none. The result starts as valid, a broken rule sets resultado 0, and the
 * messages do not name the partida.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionObjetoImp implements IValidacion {

	private final static Logger log = LoggerFactory.getLogger(ValidacionObjetoImp.class);

	private final String OBJ = "Objeto de impuesto inválido: ";

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO sesion, HashMap<String, Object> hmParametros) {
		ResultadoWS result = new ResultadoWS();
		result.setResultado(1);
		result.setMensaje("Objeto de impuesto válido");

		try {
			// A null Conceptos node throws here and is reported through the catch block.
			List<Comprobante.Conceptos.Concepto> lista	  = comprobanteVO.getConceptos().getConcepto();
	
			if(lista != null) {
			
				for(Comprobante.Conceptos.Concepto comprobante:  lista) {
					
					if(comprobante.getObjetoImp() != null && comprobante.getObjetoImp().length() > 0 ){				
						// An unknown clave sets the failure but does not break, so the Impuestos
						// checks and the later conceptos still run and may replace the message.
						if(ObjetoDeImpuesto.fromString(comprobante.getObjetoImp()) == null) {
							result.setResultado(0);
							result.setMensaje(OBJ + "No existe en el catálogo del SAT");
						}
					} else {
						result.setResultado(0);
						result.setMensaje(OBJ + "El tipo Objeto de impuesto es requerido");
						// A missing or empty ObjetoImp stops the loop at once, which also keeps
						// the equals calls below from running on a null value.
						break;
					}
					
					if(comprobante.getObjetoImp().equals(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO.getClave()) &&
							comprobante.getImpuestos() == null) {
						result.setResultado(0);
						result.setMensaje(OBJ + "No contiene el nodo hijo Impuestos ");
						break;
					}
					
					if( (comprobante.getObjetoImp().equals(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO.getClave()) || 
							comprobante.getObjetoImp().equals(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO_NO_DESGLOSE.getClave()) ||
							comprobante.getObjetoImp().equals("04"))
							&& comprobante.getImpuestos() != null) {
						result.setResultado(0);
						result.setMensaje(OBJ + "No debe existir el nodo hijo Impuestos");
						break;
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.setResultado(0);
			result.setMensaje("Error al validar el Objeto de impuesto: " + e.getMessage());
		}
		return result;
	}
}
