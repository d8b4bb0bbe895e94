/*
 * Checks the foreign-trade complement's goods for CCE213 and CCE214, the rules on when
 * CantidadAduana, UnidadAduana and ValorUnitarioAduana must be present together. A first pass
 * counts how often each NoIdentificacion occurs among the concepts and among the goods. A second
 * pass uses those complete counts to list the zero-based positions of the goods that break each
 * rule. When either list is non-empty, its rule text is added to MSG, and the result turns into a
 * failure.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.mercancia;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Mercancias.Mercancia;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante.Conceptos.Concepto;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionMercancia extends AbstractValidacion implements IValidacion {
	/**
	 * MSG is cleared at the start of each call; FAIL is copied, never appended to.
	 */
	private final StringBuilder FAIL = new StringBuilder("CE.Mercancias").append(" inválido: ");
	/**
	 * Message returned with result code 1 when no rule fails.
	 */
	private final StringBuilder SUCCESS = new StringBuilder("CE.Mercancias").append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");
	
	/**
	 * Validates the complement taken from input; the comprobante argument is ignored and replaced
	 * by the map entry.
	 */
	@Override
	public ResultadoWS validar(Comprobante comprobante,	DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		// The builders are instance fields, so MSG must be emptied or the previous call's errors
		// would be reported again.
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());

		// When "complemento" is present, getConceptos is called on this value, so input must also
		// hold "comprobante".
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		// With no complement nothing is checked and the success result is returned.
		if(complemento != null) {
			/*
			 * CCE213: Se deben registrar los tres siguientes atributos:
			 * CE.Mercancias.Mercancia.CantidadAduana, CE.Mercancias.Mercancia.UnidadAduana y CE.Mercancias.Mercancia.ValorUnitarioAduana
			 * si se ha registrado alguno de ellos, si existe más de un concepto con el mismo atributo Comprobante.Conceptos.Concepto.NoIdentificacion
			 * o si existe más de una mercancía con el mismo atributo CE.Mercancias.Mercancia.NoIdentificacion
			 */
			StringBuilder CCE213 = new StringBuilder("")
				.append("los atributos ").append("CE.Mercancias.Mercancia.CantidadAduana").append(", ").append("CE.Mercancias.Mercancia.UnidadAduana").append(" y ").append("CE.Mercancias.Mercancia.ValorUnitarioAduana")
				.append(" deben existir en los registros involucrados si se ha registrado alguno de ellos, si existe más de un concepto con el mismo atributo ").append("Comprobante.Conceptos.Concepto.NoIdentificacion")
				.append(" o si existe más de una mercancía con el mismo atributo ").append("CE.Mercancias.Mercancia.NoIdentificacion")
				.append(" para las mercancías: ");
			// Positions of goods failing CCE213, joined as they are found.
			StringBuilder mercancias213 = new StringBuilder("");
			/*
			 * CCE214: Se deben registrar los tres siguientes atributos:
			 * CE.Mercancias.Mercancia.CantidadAduana, CE.Mercancias.Mercancia.UnidadAduana y CE.Mercancias.Mercancia.ValorUnitarioAduana para todos los elementos mercancía,
			 * siempre que uno de ellos los tenga registrados
			 */
			StringBuilder CCE214 = new StringBuilder("")
				.append("los atributos ").append("CE.Mercancias.Mercancia.CantidadAduana").append(", ").append("CE.Mercancias.Mercancia.UnidadAduana").append(" y ").append("CE.Mercancias.Mercancia.ValorUnitarioAduana")
				.append(" deben registrarse para todos los elementos mercancía del comprobante, siempre que uno de ellos los tenga registrados, para las mercancías: ");
			StringBuilder mercancias214 = new StringBuilder("");
			
			
			// Concepts with a null or empty NoIdentificacion are skipped, so they never count
			// toward a duplicate.
			HashMap<String, Integer> contadorConceptosMismoNoIdentificacion = new HashMap<>();
			if(comprobante.getConceptos() != null && comprobante.getConceptos().getConcepto() != null && comprobante.getConceptos().getConcepto().size() > 0) {
				for(Concepto concepto: comprobante.getConceptos().getConcepto()) {
					if (! (concepto.getNoIdentificacion() != null && ! concepto.getNoIdentificacion().isEmpty()) ) {
						continue;
					}
					if(contadorConceptosMismoNoIdentificacion.containsKey(concepto.getNoIdentificacion())) {
						int contador = contadorConceptosMismoNoIdentificacion.get(concepto.getNoIdentificacion());
						contador++;
						contadorConceptosMismoNoIdentificacion.put(concepto.getNoIdentificacion(), contador);
					} else {
						contadorConceptosMismoNoIdentificacion.put(concepto.getNoIdentificacion(), 1);
					}
				}
			}
			// Goods are counted even without NoIdentificacion, so a HashMap null key groups them,
			// and two such goods count as a duplicate pair.
			HashMap<String, Integer> contadorMercanciasMismoNoIdentificacion = new HashMap<>();
			if(complemento.getMercancias() != null && complemento.getMercancias().getMercancia() != null && complemento.getMercancias().getMercancia().size() > 0) {
				// True when any good holds all three attributes; then every good is checked for CCE214.
				boolean debenRegistrarseTodos = false;
				for(Mercancia mercancia : complemento.getMercancias().getMercancia()) {
					if(mercancia.getCantidadAduana() != null && mercancia.getUnidadAduana() != null && mercancia.getValorUnitarioAduana() != null)
						debenRegistrarseTodos = true;
					if(contadorMercanciasMismoNoIdentificacion.containsKey(mercancia.getNoIdentificacion())) {
						int contador = contadorMercanciasMismoNoIdentificacion.get(mercancia.getNoIdentificacion());
						contador++;
						contadorMercanciasMismoNoIdentificacion.put(mercancia.getNoIdentificacion(), contador);
					} else {
						contadorMercanciasMismoNoIdentificacion.put(mercancia.getNoIdentificacion(), 1);
					}
				}
				// A second loop is needed because a good's duplicate count is only final after
				// every good has been counted.
				for(Mercancia mercancia : complemento.getMercancias().getMercancia()) {
					// An identifier absent from the concepts yields 0, and a null one always does,
					// since concepts never add a null key.
					int numConceptosMismoNoIdentificacion = contadorConceptosMismoNoIdentificacion.get(mercancia.getNoIdentificacion()) != null ? contadorConceptosMismoNoIdentificacion.get(mercancia.getNoIdentificacion()) : 0;
					int numMercanciasMismoNoIdentificacion = contadorMercanciasMismoNoIdentificacion.get(mercancia.getNoIdentificacion()) != null ? contadorMercanciasMismoNoIdentificacion.get(mercancia.getNoIdentificacion()) : 0;
					boolean existeAlMenosUno =
						   mercancia.getCantidadAduana() != null
						|| mercancia.getUnidadAduana() != null
						|| mercancia.getValorUnitarioAduana() != null;
					boolean tieneLosTres =
						   mercancia.getCantidadAduana() != null
						&& mercancia.getUnidadAduana() != null
						&& mercancia.getValorUnitarioAduana() != null;
					if(! debenRegistrarseTodos)
						debenRegistrarseTodos = tieneLosTres;
					// CCE213: a good needs all three attributes if it has any of them or shares
					// its NoIdentificacion. For example, with concepts A, A, B, a good A with none
					// of the three is listed because the A count is 2. A good B with only
					// CantidadAduana is listed because it has one of the attributes.
					if (
						(
							existeAlMenosUno
							|| numConceptosMismoNoIdentificacion > 1
							|| numMercanciasMismoNoIdentificacion > 1
						)
						&& (
							   mercancia.getCantidadAduana() == null
							|| mercancia.getUnidadAduana() == null
							|| mercancia.getValorUnitarioAduana() == null
						)
					) {
						mercancias213.append(coma(mercancias213)).append(complemento.getMercancias().getMercancia().indexOf(mercancia));
					}
					// CCE214: once any good has all three attributes, every good missing one is
					// listed. A good can therefore appear in both lists.
					if (
						debenRegistrarseTodos
						&& (
							   mercancia.getCantidadAduana() == null
							|| mercancia.getUnidadAduana() == null
							|| mercancia.getValorUnitarioAduana() == null
						)
					) {
						mercancias214.append(coma(mercancias214)).append(complemento.getMercancias().getMercancia().indexOf(mercancia));
					}
				}
			}
			// Rule texts are only added when they list goods, CCE213 first and CCE214 second.
			if(mercancias213.length() > 0) {
				CCE213.append(mercancias213);
				MSG.append(coma(MSG)).append(CCE213);
			}
			if(mercancias214.length() > 0) {
				CCE214.append(mercancias214);
				MSG.append(coma(MSG)).append(CCE214);
			}
		}
			
		// Any collected text makes the result code 0.
		if(MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		return resultado;
	}

}
