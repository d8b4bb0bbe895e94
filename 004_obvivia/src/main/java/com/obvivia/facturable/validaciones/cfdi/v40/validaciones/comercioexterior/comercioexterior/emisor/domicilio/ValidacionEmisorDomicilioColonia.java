/*
 * Checks that the emitter address colonia in a ComercioExterior complement is a catalog entry
 * belonging to the address's postal code. It reads only the 'complemento' entry and does not look
 * at the comprobante version. Failure text gathered in MSG turns the preset success into result 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.emisor.domicilio;

import com.obvivia.facturable.admin.blImp.ColoniaBLImp;
import com.obvivia.facturable.admin.to.ColoniaTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionEmisorDomicilioColonia extends AbstractValidacion implements IValidacion {
	
	private final StringBuilder FAIL = new StringBuilder("CE.Emisor.Domicilio.Colonia").append(" inválido: ");
	
	private final StringBuilder SUCCESS = new StringBuilder("CE.Emisor.Domicilio.Colonia").append(" válido: ");
	
	private final StringBuilder MSG = new StringBuilder("");
	
	/**
	 * Exact length a colonia key must have for the lookup to run.
	 */
	private final int NUM_POSICIONES_COLONIA = 4;

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(this.SUCCESS.toString());
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		
		// Every condition must hold before any check happens. A colonia of any length other than
		// 4, or a missing or empty postal code, skips the lookup, and the call reports success.
		if(complemento != null
				&& complemento.getEmisor() != null
				&& complemento.getEmisor().getDomicilio() != null
				&& complemento.getEmisor().getDomicilio().getColonia() != null
				&& !complemento.getEmisor().getDomicilio().getColonia().isEmpty()
				&& this.NUM_POSICIONES_COLONIA == complemento.getEmisor().getDomicilio().getColonia().length()
				&& complemento.getEmisor().getDomicilio().getCodigoPostal() != null
				&& !complemento.getEmisor().getDomicilio().getCodigoPostal().isEmpty()) {
			
			ColoniaBLImp coloniaBl = new ColoniaBLImp();
			ColoniaTO colonia = coloniaBl.getByCodigoColoniaAndCodigoPostal(complemento.getEmisor().getDomicilio().getColonia(), complemento.getEmisor().getDomicilio().getCodigoPostal());
			
			// A null lookup means no catalog row pairs this colonia key with this postal code. An
			// example is a valid key listed under a different code.
			if(colonia == null) {
				MSG
				.append(coma(MSG))
				.append("el atributo (")
				.append(complemento.getEmisor().getDomicilio().getColonia())
				.append(") ")
				.append("CE.Emisor.Domicilio.Colonia")
				.append(" debe contener una clave que corresponda al código postal ")
				.append(complemento.getEmisor().getDomicilio().getCodigoPostal());
				
			}
		}
		
		// Valida Mensaje final
		if (MSG.length() > 0) {
			// Result 0 marks failure, and the message is FAIL followed by the accumulated text.
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(this.FAIL).append(MSG).toString());
		}
		return resultado;
	}
}
