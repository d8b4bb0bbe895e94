package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.XImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase que realiza la validación de los impuestos en cada concepto de acuerdo
 * a lo siguiente:
 * <ul>
 * <li>El nodo Impuestos debe incluir por lo menos a un traslado o retención.
 * <li>El traslado debe contener el campo base.
 * <li>El campo impuesto de traslado debe coincidir con las claves existentes en
 * el catalogo del SAT.
 * <li>El campo TipoFactor debe cumplir la regla de que debe tener un tipo de
 * valor perteneciente al catalogo del SAT.
 * <ul>
 * <li>Tasa
 * <li>Cuota
 * <li>Exento
 * </ul>
 * <li>Si el traslado es exento no debe llevar tasaOCuota o Importe.
 * <li>Si no es exento debe llevar tasaOCuota e Importe.
 *
 */
public class ValidacionImpuestos implements IValidacion {

	private static final Logger log = LoggerFactory.getLogger(ValidacionImpuestos.class);
	private final String IMP_CON = "Impuestos Concepto inv\u00E1lidos: ";

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
			HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		// Starts as valid; each rule below sets 0 and breaks, but a break inside a tax loop only
		// leaves that loop, so later taxes and items keep running and a later failure replaces the
		// message.
		resultado.setResultado(1);
		resultado.setMensaje("Impuestos Concepto válidos");
		int numPartida = 1;
		try {
			if (comprobanteVO.getConceptos() != null
					&& comprobanteVO.getConceptos().getConcepto() != null
					&& comprobanteVO.getConceptos().getConcepto().size() > 0) {
				for (Comprobante.Conceptos.Concepto concepto : comprobanteVO.getConceptos().getConcepto()) {
					// Si viene el nodo Impuestos sin retenciones ni
					// traslados
					if (concepto.getImpuestos() != null &&
							(concepto.getImpuestos().getRetenciones() == null ||
									concepto.getImpuestos().getRetenciones().getRetencion() == null ||
									concepto.getImpuestos().getRetenciones().getRetencion().size() == 0)
							&&
							(concepto.getImpuestos().getTraslados() == null ||
									concepto.getImpuestos().getTraslados().getTraslado() == null
									||
									concepto.getImpuestos().getTraslados().getTraslado().size() == 0)) {
						// An Impuestos node with neither withholdings nor transfers is rejected;
						// an item without the node at all passes.
						resultado.setResultado(0);
						resultado.setMensaje(
								IMP_CON +
										"Nodo Impuestos sin Retenciones o Traslados en partida " +
										numPartida);
						break;
					}
					// Si existen cada uno de los traslados tiene base y tasa de
					// impuesto
					// y tipo de factor
					if (concepto.getImpuestos() != null && concepto.getImpuestos().getTraslados() != null
							&& concepto.getImpuestos().getTraslados().getTraslado() != null
							&& concepto.getImpuestos().getTraslados().getTraslado().size() > 0) {
						for (Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado traslado : concepto
								.getImpuestos().getTraslados().getTraslado()) {
							if (!CTipoFactor.EXENTO.equals(traslado.getTipoFactor())) {
								// Base must be positive for Tasa and Cuota transfers; Exento
								// transfers may omit it.
								if (traslado.getBase() == null || traslado.getBase().doubleValue() <= 0) {
									resultado.setResultado(0);
									resultado.setMensaje(
											IMP_CON +
													" Traslado sin Base en partida " + numPartida);
									break;
								}
							}
							try {
								// The tax is accepted if it matches either the catalog key or its
								// description; only when both lookups fail is it reported.
								XImpuesto.fromValue(traslado.getImpuesto());
							} catch (Exception e) {
								try {
									XImpuesto.fromDescripton(traslado.getImpuesto());
								} catch (Exception e1) {
									resultado.setResultado(0);
									resultado.setMensaje(
											IMP_CON +
													"Impuesto traslado [" + traslado.getImpuesto() +
													"] no existe en el catálogo del SAT en partida " +
													numPartida);
									break;
								}
							}
							// Si el tipo factor no existe en el sistema
							try {
								// A null TipoFactor throws here; since this catch also reads the
								// value, the exception escapes to the outer catch.
								CTipoFactor.fromValue(traslado.getTipoFactor().value());
							} catch (Exception e) {
								resultado.setResultado(0);
								resultado.setMensaje(
										IMP_CON +
												"TipoFactor [" + traslado.getTipoFactor().value() +
												"] no existe en el catálogo del SAT en partida " +
												numPartida);
								break;
							}
							// Exento rejects any TasaOCuota text and any Importe of zero or more,
							// so an Exento transfer passes only without Importe or with a negative
							// one.
							if (traslado.getTipoFactor().equals(CTipoFactor.EXENTO)) {
								// Si lleva tasa o cuota para exento
								if ((traslado.getTasaOCuota() != null &&
										traslado.getTasaOCuota().length() > 0) ||
										(traslado.getImporte() != null &&
												traslado
														.getImporte()
														.doubleValue() >= 0)) {
									resultado.setResultado(0);
									resultado.setMensaje(IMP_CON + "Traslado tipoFactor: Excento"
											+ " no debe llevar tasaOcuota o Importe"
											+ " en partida " + numPartida);
									break;
								}
							} else if (traslado.getTipoFactor().equals(CTipoFactor.TASA) ||
									traslado.getTipoFactor().equals(CTipoFactor.CUOTA)) {
								// Sin tasaOCuota o sin Importe el traslado es inválido
								if ((traslado.getTasaOCuota() == null ||
										traslado.getTasaOCuota().length() == 0)
										|| traslado.getImporte() == null) {
									// This fails when TasaOCuota is null or empty, or when Importe
									// is missing.
									resultado.setResultado(0);
									resultado.setMensaje(IMP_CON + "Traslado tipoFactor: Si no es Excento"
											+ " debe llevar tasaOcuota e Importe en partida " +
											numPartida);
									break;
								}
							}
						}
					}
					// Si existe retención
					if (concepto.getImpuestos() != null && concepto.getImpuestos().getRetenciones() != null
							&& concepto.getImpuestos().getRetenciones().getRetencion() != null &&
							concepto.getImpuestos().getRetenciones().getRetencion().size() > 0) {
						for (Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion retencion : concepto
								.getImpuestos().getRetenciones().getRetencion()) {
							// si la base es menor o igual a 0
							if (retencion.getBase().doubleValue() <= 0) {
								resultado.setResultado(0);
								resultado.setMensaje(
										IMP_CON +
												"Retención sin Base en partida " + numPartida);
								break;
							}
							try {
								XImpuesto.fromValue(retencion.getImpuesto());
							} catch (Exception e) {
								try {
									XImpuesto.fromDescripton(retencion.getImpuesto());
								} catch (Exception e1) {
									resultado.setResultado(0);
									resultado.setMensaje(
											IMP_CON +
													"Impuesto retención [" +
													retencion.getImpuesto() +
													"] no existe en el catálogo del SAT en partida "
													+ numPartida);
									break;
								}
							}
							// Si el tipo factor no existe en el sistema
							try {
								CTipoFactor.fromValue(retencion.getTipoFactor().value());
							} catch (Exception e) {
								resultado.setResultado(0);
								resultado.setMensaje(
										IMP_CON + "Retención tipo factor [" +
												retencion.getTipoFactor().value() +
												"] no existe n el catálogo del SAT en partida "
												+ numPartida);
								break;
							}
							// Withholdings may never be Exento, unlike transfers.
							if (retencion.getTipoFactor().equals(CTipoFactor.EXENTO)) {
								resultado.setResultado(0);
								resultado.setMensaje(IMP_CON + "Retención tipo factor no puede ser "
										+ "Exento en partida " + numPartida);
								break;
							}
							if (TipoImpuestoSAT.getIdByClave(retencion.getImpuesto()) 
									== TipoImpuestoSAT.IVA.getId()) {
								// For IVA withholdings the rate must lie in 0 to 16 inclusive; a
								// null TasaOCuota throws.
								if (retencion.getTasaOCuota().doubleValue() < 0
										|| retencion.getTasaOCuota().doubleValue() > 16) {
									resultado.setResultado(0);
									resultado.setMensaje(IMP_CON + "Retención tasaOCuota fuera de "
											+ "rango (0 - 16) en partida " + numPartida);
									break;
								}
							}
						}
					}
					// Counts items only after both tax loops, so messages name the current
					// concept.
					numPartida++;
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Impuestos Concepto en partida: [" +
					numPartida + "]: " +
					e.getMessage());
		}

		return resultado;
	}
}
