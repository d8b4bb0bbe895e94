/*
 * Checks rule CCE209: the UnidadAduana of each good that also has a FraccionArancelaria must equal
 * the unit recorded for that fraction in the catalog. Each such good is looked up through
 * FraccionArancelariaBLImp.existe. Any mismatch adds the good's zero-based position to a list. A
 * non-empty list becomes the single error message, and the result code becomes 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.mercancia;

import com.obvivia.facturable.admin.blImp.FraccionArancelariaBLImp;
import com.obvivia.facturable.admin.to.FraccionArancelariaTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Mercancias.Mercancia;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionMercanciaUnidadAduana extends AbstractValidacion implements IValidacion {
	private final StringBuilder FAIL = new StringBuilder("CE.Mercancias.Mercancia.UnidadAduana").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("CE.Mercancias.Mercancia.UnidadAduana").append(" válido: ");
	/**
	 * Collects the error text of one call; it is cleared at the start of each call.
	 */
	private final StringBuilder MSG = new StringBuilder("");

	/**
	 * Reads only the complemento entry of input; the comprobante and session arguments are not
	 * used.
	 */
	@Override
	public ResultadoWS validar(Comprobante comprobante,	DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		
		// With no complement the success result is returned.
		if(complemento != null) {
			/*
			 * CCE209: El atributo CE.Mercancias.Mercancia.UnidadAduana debe ser igual al valor de la columna UMT del catálogo c_FraccionArancelaria cuando el atributo
			 * CE.Mercancias.Mercancia. FraccionArancelaria esté registrado.
			 */
			//  para las mercancías: 0,1,2,3
			StringBuilder CCE209 = new StringBuilder("")
				.append("el atributo ").append("CE.Mercancias.Mercancia.UnidadAduana")
				.append(" no coincide con el valor de la columna UMT del catálogo c_FraccionArancelaria cuando el atributo ").append("CE.Mercancias.Mercancia.FraccionArancelaria")
				.append(" está registrado para las mercancías : ");
			// Positions of goods whose unit differs from the catalog unit.
			StringBuilder mercancias = new StringBuilder("");
			if(complemento.getMercancias() != null && complemento.getMercancias().getMercancia() != null && complemento.getMercancias().getMercancia().size() > 0) {
				// One lookup object is created per call and reused for every good.
				FraccionArancelariaBLImp fraccionArancelariaBl = new FraccionArancelariaBLImp();
				for(Mercancia mercancia : complemento.getMercancias().getMercancia()) {
					// Goods without both a non-empty fraction and a non-empty unit are not checked
					// by this rule.
					if(mercancia.getFraccionArancelaria() != null && ! mercancia.getFraccionArancelaria().isEmpty() && mercancia.getUnidadAduana() != null && ! mercancia.getUnidadAduana().isEmpty() ) {
						// A fraction that existe does not find returns null and is skipped, so
						// this validation does not report unknown fractions.
						FraccionArancelariaTO fraccionArancelaria = fraccionArancelariaBl.existe(mercancia.getFraccionArancelaria());
						// The comparison is exact String equality, so unit "06" against catalog
						// unit "01" lists the good.
						if(fraccionArancelaria != null	&& ! (mercancia.getUnidadAduana().equals(fraccionArancelaria.getUnidad())) ) {
							mercancias.append(coma(mercancias)).append(complemento.getMercancias().getMercancia().indexOf(mercancia));
						}
					}
				}
			}
			// The rule text is only added when at least one good was listed.
			if(mercancias.length() > 0) {
				CCE209.append(mercancias);
				MSG.append(coma(MSG)).append(CCE209);
			}
		}
			
		// Any collected text makes the result code 0, and the FAIL prefix is added.
		if(MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		return resultado;
	}
}
