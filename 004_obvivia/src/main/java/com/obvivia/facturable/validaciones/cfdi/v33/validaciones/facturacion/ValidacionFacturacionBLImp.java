/*
 * Runs the facturación validations over a comprobante and collects their failure messages.
 * validacionCatalogo builds a new list on each call: the certificate check first, the folio check
 * second, then the general catalog. validaComprobante walks that list in order.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.facturacion;

import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.facturacion.comprobante.ValidacionCertificado;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.facturacion.comprobante.ValidacionFoliosFacturable;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.ValidacionGeneralesBLImp;

import java.util.ArrayList;
import java.util.List;

public class ValidacionFacturacionBLImp {
	
	public List<String> validaComprobante(ComprobanteData comprobanteVO, DBSessionTO session) {
		List<String> resultado = new ArrayList<String>();
		for (IValidacion validacion : validacionCatalogo()) {
			// Each validation receives null as its parameter map. Only results with 0 add a
			// message, so an empty list means every validation passed.
			ResultadoWS resultadoValidacion = validacion.validar(comprobanteVO.getComprobante(), session, null);
			if(resultadoValidacion.getResultado() == 0)
				resultado.add(resultadoValidacion.getMensaje());
		}
		
		return resultado;
	}
	
	public List<IValidacion> validacionCatalogo(){
		List<IValidacion> resultado = new ArrayList<>();
		ValidacionGeneralesBLImp validacionesGenerales = new ValidacionGeneralesBLImp();
		resultado.add(new ValidacionCertificado());
		resultado.add(new ValidacionFoliosFacturable());
		resultado.addAll(validacionesGenerales.validacionCatalogo());
		
		return resultado;
	}

}
