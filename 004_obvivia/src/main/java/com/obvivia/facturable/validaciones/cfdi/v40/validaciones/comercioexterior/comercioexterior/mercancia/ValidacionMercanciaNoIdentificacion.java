/*
 * Checks how the goods' NoIdentificacion values relate to the concepts' NoIdentificacion values.
 * The concept identifiers are gathered into a set first. A single pass over the goods then
 * collects their identifiers, records whether any of them matches a concept, and detects a
 * repeated NoIdentificacion plus FraccionArancelaria pair. Up to three fixed messages follow, and
 * any of them turns the result into a failure.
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
import java.util.HashSet;

/* Si el atributo Comprobante.Conceptos.Concepto.NoIdentificacion no contiene
 * ninguna ocurrencia en el comprobante, entonces el atributo CE.Mercancias.Mercancia.NoIdentificacion
 * no debe registrarse.
 * */
public class ValidacionMercanciaNoIdentificacion extends AbstractValidacion implements IValidacion {
	private final StringBuilder FAIL = new StringBuilder("Comprobante.Conceptos.Concepto.NoIdentificacion").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("Comprobante.Conceptos.Concepto.NoIdentificacion").append(" válido: ");
	/**
	 * Collects the error texts of one call; it is cleared at the start of each call.
	 */
	private final StringBuilder MSG = new StringBuilder("");

	/**
	 * Reads the comprobante and complemento entries of input; the comprobante argument is replaced
	 * by the map entry.
	 */
	@Override
	public ResultadoWS validar(Comprobante comprobante,	DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		

		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		
		// Without a complement or at least one concept nothing is checked, so goods with
		// identifiers still pass.
		if(complemento != null && comprobante.getConceptos() != null && comprobante.getConceptos().getConcepto() != null && comprobante.getConceptos().getConcepto().size() > 0) {

			// Only non-empty concept identifiers are kept, so matching below ignores concepts
			// without one.
			HashSet<String> noIdentificacionConceptos = new HashSet<>();
			for(Concepto concepto: comprobante.getConceptos().getConcepto()) {
				if (concepto.getNoIdentificacion() != null && ! concepto.getNoIdentificacion().isEmpty())
					noIdentificacionConceptos.add(concepto.getNoIdentificacion());
			}
			HashSet<String> noIdentificacionMercancias = new HashSet<>();	
			// The three messages are only possible when at least one good exists.
			if(complemento.getMercancias() != null && complemento.getMercancias().getMercancia() != null && complemento.getMercancias().getMercancia().size() > 0) {
				boolean mercanciasContieneAlMenosUnNoIdentificacionDeConceptos = false;
				// Once set, this flag stops further pair tracking, since one repeat is enough to
				// report the error.
				boolean mercanciaConNoIdentificacionYFraccionArancelariaRepetido = false;
				// Keys are NoIdentificacion and FraccionArancelaria concatenated with no
				// separator. Goods lacking either attribute never enter this set.
				HashSet<String> noIdentificacionFraccionArancelaria = new HashSet<>();
				for(Mercancia mercancia : complemento.getMercancias().getMercancia()) {
					if (mercancia.getNoIdentificacion() != null && ! mercancia.getNoIdentificacion().isEmpty()) {
						/* Los errores generados para este caso son los siguientes:
							•	ninguna CE.Mercancias.Mercancia.NoIdentificacion tiene el mismo valor que algún Comprobante.Conceptos.Concepto.NoIdentificacion
							•	alguna CE.Mercancias.Mercancia.NoIdentificacion no tiene correspondencia con ningún Comprobante.Conceptos.Concepto.NoIdentificacion
							•	existen elementos Mercancia con la misma combinación de CE.Mercancias.Mercancia.NoIdentificacion y
								CE.Mercancias.Mercancia.FraccionArancelaria
						 */
						if(! mercanciasContieneAlMenosUnNoIdentificacionDeConceptos)
							if (noIdentificacionConceptos.contains(mercancia.getNoIdentificacion())) {
								mercanciasContieneAlMenosUnNoIdentificacionDeConceptos = true;
							}
						noIdentificacionMercancias.add(mercancia.getNoIdentificacion());
						if(mercancia.getFraccionArancelaria() != null && ! mercancia.getFraccionArancelaria().isEmpty()) {
							if(! mercanciaConNoIdentificacionYFraccionArancelariaRepetido) {
								if (noIdentificacionFraccionArancelaria.contains(mercancia.getNoIdentificacion() + mercancia.getFraccionArancelaria())) {
									mercanciaConNoIdentificacionYFraccionArancelariaRepetido = true;
								} else {
									noIdentificacionFraccionArancelaria.add(mercancia.getNoIdentificacion() + mercancia.getFraccionArancelaria());
								}
							}
						}
					}
				}
				// Also fires when no good has a NoIdentificacion at all, because the flag is only
				// set by a matching identifier.
				if(! mercanciasContieneAlMenosUnNoIdentificacionDeConceptos)
					MSG.append(coma(MSG)).append(" debe existir al menos un ").append("Comprobante.Conceptos.Concepto.NoIdentificacion")
						.append(" relacionado con ").append("CE.Mercancias.Mercancia.NoIdentificacion");
				// For example, concepts {A, B} and goods {A, C}: the first check passes through A,
				// but C has no concept, so this fails. An empty goods set always passes.
				boolean todasLasMercanciasTienenUnConceptoRelacionadoPorNoIdentificacion = noIdentificacionConceptos.containsAll(noIdentificacionMercancias);
				if(! todasLasMercanciasTienenUnConceptoRelacionadoPorNoIdentificacion)
					MSG.append(coma(MSG))
					.append(" debe existir al menos un concepto en el nodo ").append("Comprobante.Conceptos.Concepto")
					.append(" por cada mercancía registrada en el nodo ").append("CE.Mercancias")
					.append(" donde el atributo ").append("CE.Mercancias.Mercancia.NoIdentificacion")
					.append(" sea igual al atributo ").append("Comprobante.Conceptos.Concepto.NoIdentificacion");
				if(mercanciaConNoIdentificacionYFraccionArancelariaRepetido)
					MSG.append(coma(MSG))
					.append("no se deben repetir elementos Mercancía donde el atributo ").append("CE.Mercancias.Mercancia.NoIdentificacion")
					.append(" y el atributo ").append("CE.Mercancias.Mercancia.FraccionArancelaria").append(" sean iguales");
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
