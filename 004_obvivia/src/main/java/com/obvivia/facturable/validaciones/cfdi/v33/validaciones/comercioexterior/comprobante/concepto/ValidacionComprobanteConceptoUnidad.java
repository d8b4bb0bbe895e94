/*
 * Checks the Unidad of each concepto of a CFDI 3.3 comprobante against its comercio exterior
 * complemento. It returns a ResultadoWS with resultado 1 and the success text, or 0 with the
 * failure prefix followed by each rule that failed. The comprobante, complemento and session are
 * read from the input map, and the mercancias are indexed by NoIdentificacion. Each concepto is
 * then tested against two rules: CCE202 compares its Unidad with the active COMERCIO_EXTERIOR unit
 * catalog, and CCE210 compares it with the fraccion arancelaria unit of its linked mercancia.
 * Failing concepto positions are collected per rule and joined into MSG, which is reset on each
 * call.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comprobante.concepto;

import com.obvivia.facturable.admin.blImp.FraccionArancelariaBLImp;
import com.obvivia.facturable.admin.to.FraccionArancelariaTO;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantesFiscales.bl.UnidadBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoUnidadCFDI;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ValidacionComprobanteConceptoUnidad extends AbstractValidacion implements IValidacion {
	
	private final StringBuilder FAIL = new StringBuilder("Comprobante.Conceptos.Concepto.Unidad")
			.append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("Comprobante.Conceptos.Concepto.Unidad")
			.append(" válido: ");
	/**
	 * MSG is an instance field cleared at the start of each validar call, so it only holds text
	 * from the current call.
	 */
	private final StringBuilder MSG = new StringBuilder("");
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		MSG.setLength(0);
		// The comprobante and session parameters are replaced by the input map's "comprobante" and
		// "session" entries, so callers must supply them there; when a complemento is present the
		// comprobante must be non-null, since its conceptos are then read.
		comprobante = (Comprobante)input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior)input.get("complemento");
		session = (DBSessionTO)input.get("session");
		
		// Without a complemento no rule applies and the success result is returned.
		if(complemento != null) {
			StringBuilder CCE202 = new StringBuilder("")
					.append("el atributo ")
					.append("Comprobante.Conceptos.Concepto.Unidad")
					.append(" no se encuentra en el catálogo c_UnidadAduana cuando no se registra el atributo ")
					.append("CE.Mercancias.Mercancia.CantidadAduana")
					.append(" para los conceptos: ");
			StringBuilder conceptosCCE202 = new StringBuilder("");
			StringBuilder CCE210 = new StringBuilder("")
					.append("si el atributo ")
					.append("CE.Mercancias.Mercancia.UnidadAduana")
					.append(" no existe el atributo ")
					.append("Comprobante.Conceptos.Concepto.Unidad")
					.append(" del concepto relacionado debe tener el valor especificado en el catálogo c_FraccionArancelaria columna UMT para los conceptos: ");
			StringBuilder conceptosCCE210 = new StringBuilder("");
			
			// Keyed by NoIdentificacion; when two mercancias share one, the later replaces the
			// earlier, and mercancias with a null or empty NoIdentificacion cannot be linked to
			// any concepto.
			HashMap<String, ComercioExterior.Mercancias.Mercancia> mercanciasByNoIdentificacion = new HashMap<String, ComercioExterior.Mercancias.Mercancia>();
			boolean cantidadAduanaRegistrado = false;
			
			if(complemento.getMercancias() != null && complemento.getMercancias().getMercancia() != null && complemento.getMercancias().getMercancia().size() > 0) {
				for(ComercioExterior.Mercancias.Mercancia mercancia: complemento.getMercancias().getMercancia()) {
					// Becomes true as soon as any mercancia has CantidadAduana; once true, CCE202
					// is skipped for every concepto.
					if(mercancia.getCantidadAduana() != null && cantidadAduanaRegistrado == false) {
						cantidadAduanaRegistrado = true;
					}
					if(mercancia.getNoIdentificacion() != null && !mercancia.getNoIdentificacion().isEmpty()) {
						mercanciasByNoIdentificacion.put(mercancia.getNoIdentificacion(), mercancia);
					}
				}
			}
			
			if(comprobante.getConceptos() != null && comprobante.getConceptos().getConcepto() != null && comprobante.getConceptos().getConcepto().size() > 0) {
				FraccionArancelariaBLImp fraccionArancelariaBl = new FraccionArancelariaBLImp();
				for(Comprobante.Conceptos.Concepto concepto: comprobante.getConceptos().getConcepto()) {
					if(cantidadAduanaRegistrado == false) {
						UnidadBL unidadBl = new UnidadBLImp();
						UnidadTO filtro = new UnidadTO();
						filtro.setactivo(true);
						filtro.setTipo(TipoUnidadCFDI.COMERCIO_EXTERIOR.getTipo());
						// The catalog is queried again for each concepto, filtered to active units
						// of the COMERCIO_EXTERIOR type, and only their codigo values are
						// compared.
						ArrayList<UnidadTO> unidades = unidadBl.getUnidadesBySearch(filtro, session);
						HashSet<String> claves = new HashSet<String>();
						for(UnidadTO unidad: unidades) {
							claves.add(unidad.getCodigo());
						}
						// A null concepto Unidad is reported unless some catalog codigo is null.
						if(claves.contains(concepto.getUnidad()) == false) {
							// Entries are zero-based positions from indexOf; with failing
							// conceptos at 0 and 2 the list holds 0, then coma's output, then 2.
							conceptosCCE202.append(coma(conceptosCCE202)).append(comprobante.getConceptos().getConcepto().indexOf(concepto));
						}
					}
					
					if(concepto.getNoIdentificacion() != null && !concepto.getNoIdentificacion().isEmpty() && mercanciasByNoIdentificacion.get(concepto.getNoIdentificacion()) != null) {
						ComercioExterior.Mercancias.Mercancia mercanciaRelacionada = mercanciasByNoIdentificacion.get(concepto.getNoIdentificacion());
						// CCE210 applies only when the linked mercancia has no UnidadAduana but
						// names a FraccionArancelaria, which is looked up through existe.
						if(mercanciaRelacionada.getUnidadAduana() == null && mercanciaRelacionada.getFraccionArancelaria() != null && !mercanciaRelacionada.getFraccionArancelaria().isEmpty()) {
							FraccionArancelariaTO fraccionArancelaria = fraccionArancelariaBl.existe(mercanciaRelacionada.getFraccionArancelaria());
							// A fraccion not found or without a unit is not reported; a null
							// concepto Unidad is reported.
							if(fraccionArancelaria != null && fraccionArancelaria.getUnidad() != null && !fraccionArancelaria.getUnidad().isEmpty() && !fraccionArancelaria.getUnidad().equals(concepto.getUnidad())) {
								conceptosCCE210.append(coma(conceptosCCE210)).append(comprobante.getConceptos().getConcepto().indexOf(concepto));
							}
						}
					}
				}
			}
			
			// The CCE202 text goes into MSG before the CCE210 text, and each is added only when it
			// has at least one concepto position.
			if(conceptosCCE202.length() > 0) {
				CCE202.append(conceptosCCE202);
				MSG.append(coma(MSG)).append(CCE202);
			}
			
			if(conceptosCCE210.length() > 0) {
				CCE210.append(conceptosCCE210);
				MSG.append(coma(MSG)).append(CCE210);
			}
			
		}
		if(MSG.length() > 0) {
			resultado.setResultado(0);
			// The message is built on a copy of FAIL, so the field's prefix stays the same for
			// later calls.
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		return resultado;
	}
}
