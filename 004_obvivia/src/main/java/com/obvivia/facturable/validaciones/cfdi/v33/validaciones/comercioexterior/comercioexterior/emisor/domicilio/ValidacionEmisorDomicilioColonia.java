/*
 * Checks that the foreign-trade complement's emitter colonia key exists in a colonia catalogue for
 * the address's postal code. Unlike the version-gated checks, it never reads the comprobante.
 * validar starts from result 1 with the success text and appends failure text to MSG; a non-empty
 * MSG yields result 0 with FAIL as the prefix. A lookup happens only for a colonia exactly
 * NUM_POSICIONES_COLONIA characters long with a non-empty postal code. Every other case passes
 * without a lookup, including a null, empty or differently sized colonia.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.emisor.domicilio;

import com.obvivia.facturable.admin.blImp.ColoniaBLImp;
import com.obvivia.facturable.admin.to.ColoniaTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionEmisorDomicilioColonia extends AbstractValidacion  implements IValidacion{
	private final StringBuilder FAIL = new StringBuilder("CE.Emisor.Domicilio.Colonia").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("CE.Emisor.Domicilio.Colonia").append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");
	/**
	 * Only colonia values of exactly this length are looked up. For example, a 3- or 5-character
	 * colonia skips the lookup and passes.
	 */
	private final int NUM_POSICIONES_COLONIA = 4;
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado  = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		MSG.setLength(0);

		ComercioExterior complemento = (ComercioExterior) input.get("complemento");

		if(complemento!=null){
			if(complemento.getEmisor() != null && complemento.getEmisor().getDomicilio() != null && complemento.getEmisor().getDomicilio().getColonia() != null && !complemento.getEmisor().getDomicilio().getColonia().isEmpty() && NUM_POSICIONES_COLONIA == complemento.getEmisor().getDomicilio().getColonia().length()){
				// With no postal code to pair against, the colonia is not checked and the call
				// succeeds.
				if(complemento.getEmisor().getDomicilio().getCodigoPostal()!=null && !complemento.getEmisor().getDomicilio().getCodigoPostal().isEmpty()){
					ColoniaBLImp coloniaBl = new ColoniaBLImp();
					// The lookup uses the colonia and postal code together. A null result means
					// this pair is not in the catalogue, even if the colonia exists under another
					// postal code.
					ColoniaTO colonia = coloniaBl.getByCodigoColoniaAndCodigoPostal(complemento.getEmisor().getDomicilio().getColonia(), complemento.getEmisor().getDomicilio().getCodigoPostal());
					if(colonia == null){
						MSG.append(coma(MSG)).append("el atributo ").append("(").append(complemento.getEmisor().getDomicilio().getColonia()).append(") ").append("CE.Emisor.Domicilio.Colonia").append(" debe contener una clave que corresponda al código postal ").append(complemento.getEmisor().getDomicilio().getCodigoPostal());
					}
				}
			}
		}

		if(MSG.length()>0){
			resultado.setResultado(0);
			// FAIL is copied before appending, so each failing call builds its own message.
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		
		return resultado;
	}
	
}
