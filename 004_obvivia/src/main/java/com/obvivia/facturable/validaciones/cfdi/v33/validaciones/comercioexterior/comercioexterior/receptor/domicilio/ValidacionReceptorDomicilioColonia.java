/*
 * The invoice and complement are read from the map keys "comprobante" and "complemento". When
 * every guard holds, ColoniaBLImp is asked for the entry matching both the Colonia key and the
 * CodigoPostal, and a null answer adds one failure text to MSG. Any other Colonia length, a
 * non-MEX country, a missing postal code or a version other than "3.3" skips the lookup and
 * returns the success result 1.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.receptor.domicilio;

import com.obvivia.facturable.admin.blImp.ColoniaBLImp;
import com.obvivia.facturable.admin.to.ColoniaTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

/**
 * For CFDI 3.3 MEX addresses, a Colonia given as a four-character key must exist in the colony
 * catalogue under the given postal code.
 */
public class ValidacionReceptorDomicilioColonia extends AbstractValidacion implements IValidacion{
	
	private final StringBuilder FAIL = new StringBuilder().append("CE.Receptor.Domicilio.Colonia").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder().append("CE.Receptor.Domicilio.Colonia").append(" válido: ");

	/**
	 * MSG is an instance field reused by every call, hence the reset at the top of validar.
	 */
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,
			HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		
		// The argument is replaced by the map entry, which must be present whenever a complemento
		// is, because getVersion is called on it in the guard.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		 
		// The guards run left to right, so each getter is reached only after its parent is known
		// to be non-null. The length test comes last, so e.g. a ten-character colony name is
		// accepted without any catalogue lookup.
		if(complemento != null && "3.3".equals(comprobante.getVersion()) && complemento.getReceptor() != null && complemento.getReceptor().getDomicilio() != null &&
			CPais.MEX == complemento.getReceptor().getDomicilio().getPais() && complemento.getReceptor().getDomicilio().getColonia() != null 
			&& !complemento.getReceptor().getDomicilio().getColonia().isEmpty() && complemento.getReceptor().getDomicilio().getCodigoPostal() != null
			&& complemento.getReceptor().getDomicilio().getColonia().length() == 4){
			
			// A new business object is built on each call, and the session argument is not passed
			// to it.
			ColoniaBLImp coloniaBl = new ColoniaBLImp();
			ColoniaTO colonia = coloniaBl.getByCodigoColoniaAndCodigoPostal(complemento.getReceptor().getDomicilio().getColonia(), complemento.getReceptor().getDomicilio().getCodigoPostal());
			
			// The lookup combines both keys, so a colony key that exists only under a different
			// postal code still returns null and fails.
			if(colonia == null){
				
				MSG.append(coma(MSG)).append("el atributo (").append(complemento.getReceptor().getDomicilio().getColonia()).
					append(") ").append("CE.Receptor.Domicilio.Colonia").append(" debe tener un valor del catálogo de colonia donde la columna 'código postal' sea igual a la clave registrada en el atributo ").
					append("CE.Receptor.Domicilio.CodigoPostal").append(" cuando la clavel país es ").
					append(CPais.MEX.value()).append(" y la versión de CFDI es 3.3");
				 
			}
		}
		
		if(MSG.length() > 0){
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		
		return resultado;
	}

}
