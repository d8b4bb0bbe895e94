/*
 * Runs the invoicing checks on a CFDI 4.0 comprobante and collects the message of each failed
 * check. validaComprobante walks what validacionCatalogo builds: the certificate check, the folio
 * check, then the general rules. Messages keep that order, and an empty list means every check
 * passed.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.facturacion;

import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.facturacion.comprobante.ValidacionCertificado;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.facturacion.comprobante.ValidacionFoliosFacturable;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.ValidacionGeneralesBLImp;

import java.util.ArrayList;
import java.util.List;

public class ValidacionFacturacionBLImp {
	
	//Valida las reglas de facturación del comprobante
	public List<String> validaComprobante(ComprobanteData comprobanteVO, DBSessionTO session) {
		List<String> resultado = new ArrayList<>();		
		for (IValidacion validacion : validacionCatalogo()) {
			ResultadoWS resultadoValidacion = validacion.validar(comprobanteVO.getComprobante40(), session, null);			
			// Only a result of 0 counts as a failure. A failed rule does not stop the rules after
			// it, and each rule gets a null parameter map.
			if (resultadoValidacion.getResultado() == 0) {
				resultado.add(resultadoValidacion.getMensaje());
			}
		}
		return resultado;
	}

	//Catálogo de las reglas de validación
	public List<IValidacion> validacionCatalogo() {		
		List<IValidacion> resultado = new ArrayList<>();		
		ValidacionGeneralesBLImp validacionesGenerales = new ValidacionGeneralesBLImp();		
		resultado.add(new ValidacionCertificado());
		resultado.add(new ValidacionFoliosFacturable());
		// Adds the 28 general rules after these two; the whole list is built anew on each call.
		resultado.addAll(validacionesGenerales.validacionCatalogo());		
		return resultado;
	}
}
