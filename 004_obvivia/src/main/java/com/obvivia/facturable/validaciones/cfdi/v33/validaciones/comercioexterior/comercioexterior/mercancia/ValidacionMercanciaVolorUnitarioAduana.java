/*
 * Flags each goods line in the foreign-trade complement whose customs unit value is zero while its
 * customs unit is set to something other than "99". One failure message reports the list positions
 * of all such lines. The complement comes from the input map under "complemento", and the
 * comprobante argument is not read. The result starts as success (1) and turns to failure (0) only
 * when MSG has collected text.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.mercancia;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

public class ValidacionMercanciaVolorUnitarioAduana extends AbstractValidacion implements IValidacion{
	
	private final StringBuilder FAIL = new StringBuilder().append("CE.Mercancias.Mercancia.ValorUnitarioAduana").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder().append("CE.Mercancias.Mercancia.ValorUnitarioAduana").append(" válido: ");

	/**
	 * MSG is shared across calls on the same instance, so validar clears it first; without that
	 * reset, failure text from an earlier invoice would carry into the next result.
	 */
	private final StringBuilder MSG = new StringBuilder("");
	
	private final String UNIDAD_ADUANA_99 = "99";

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,
			HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		
		if(complemento != null){
			
			StringBuilder CCE215 = new StringBuilder("").append("el atributo ").append("CE.Mercancias.Mercancia.ValorUnitarioAduana")
			.append(" debe ser mayor que 0 cuando el atributo ").append("CE.Mercancias.Mercancia.UnidadAduana")
			.append(" es distinto de ").append(UNIDAD_ADUANA_99).append(" para las mercancías:");
			
			StringBuilder mercanciasCCE215 = new StringBuilder("");
			
			if(complemento.getMercancias() != null && complemento.getMercancias().getMercancia() != null &&
					complemento.getMercancias().getMercancia().size() > 0){
				for(ComercioExterior.Mercancias.Mercancia mercancia : complemento.getMercancias().getMercancia()){
					// All four conditions must hold: a null or empty UnidadAduana, or a null
					// value, skips the line. compareTo is used rather than equals so that 0.00
					// also counts as zero, because BigDecimal.equals also compares scale.
					if(mercancia.getUnidadAduana() != null && !mercancia.getUnidadAduana().isEmpty() && mercancia.getValorUnitarioAduana() != null &&
							! UNIDAD_ADUANA_99.equals(mercancia.getUnidadAduana()) &&
							BigDecimal.ZERO.compareTo(mercancia.getValorUnitarioAduana()) == 0){
						// The position appended is zero-based, from indexOf on the same list; e.g.
						// if the first and third lines match, 0 and 2 are appended, each after
						// whatever coma(mercanciasCCE215) returns for the text so far.
						mercanciasCCE215.append(coma(mercanciasCCE215)).append(complemento.getMercancias().getMercancia().indexOf(mercancia));
					}
				}
			}
			
			// CCE215 is attached only when at least one line matched, so a missing or empty
			// Mercancias list leaves the success result untouched.
			if(mercanciasCCE215.length() > 0){
				CCE215.append(mercanciasCCE215);
				
				MSG.append(coma(MSG)).append(CCE215);
			}
		}
		
		if(MSG.length() > 0){
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		
		return resultado;
	}

}
