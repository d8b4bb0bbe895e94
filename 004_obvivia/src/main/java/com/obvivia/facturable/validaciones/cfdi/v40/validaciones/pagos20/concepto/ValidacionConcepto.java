/*
 * Checks the concept lines of a P voucher. At most one line is allowed, and that line needs
 * ClaveProdServ "84111506" and no complement, customs information, taxes, identification number,
 * unit or positive discount. Any quantity, unit key, description, unit value, amount or tax-object
 * value that is given must match the fixed value tested. Rules run in a fixed order, and only the
 * first failure is reported, as code 0 with the line number in the message. Otherwise the code
 * stays 1, and null or empty conceptos pass.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;
import java.util.Iterator;

/**
 * ValidacionConcepto
 *  Description: Valida los conceptos para que cumpla con las reglas del CFDI para complemento de pagos 2.0.
 * 
 */
public class ValidacionConcepto	implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		Comprobante.Conceptos.Concepto concepto = null;
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("ClavesProdServ Validas.");
		// A one-based line counter used in every message, including the exception message. It
		// names the line being checked when an error happens.
		int numPartida = 1;
		try {
			// This check runs before the loop, so a voucher with two lines fails here with no
			// per-line message. With exactly one line, the loop below runs once.
			if (comprobanteVO.getConceptos() != null && comprobanteVO.getConceptos().getConcepto() != null && comprobanteVO.getConceptos().getConcepto().size() > 1) {
				resultado.setResultado(0);
				resultado.setMensaje("Comprobante tipo P debe traer solo 1 partida.");
				return resultado;
			}
			if (comprobanteVO.getConceptos() != null && comprobanteVO.getConceptos().getConcepto() != null
					&& comprobanteVO.getConceptos().getConcepto().size() > 0) {
				for (Iterator<Comprobante.Conceptos.Concepto> iterator = comprobanteVO.getConceptos().getConcepto().iterator(); iterator.hasNext();) {
					concepto = iterator.next();										
					// A missing or empty key gets its own message. The else chain is ordered, and
					// every failure breaks the loop, so only the first failing rule is reported.
					if ((concepto.getClaveProdServ() == null) || (concepto.getClaveProdServ().length() == 0)) {
						resultado.setResultado(0);
						resultado.setMensaje("Partida " + numPartida + " ClaveProdServ no asignada.");
						break;
					} else {
						if (!concepto.getClaveProdServ().equals("84111506")) {
							resultado.setResultado(0);
							resultado.setMensaje("Partida " + numPartida +" ClaveProdServ invalida para comprobante tipo P.");
							break;

						}
						else if (concepto.getComplementoConcepto()!= null && (concepto.getComplementoConcepto().getAny() != null && concepto.getComplementoConcepto().getAny().size() > 0)) {
							resultado.setResultado(0);
							resultado.setMensaje("Partida " + numPartida +" no debe tener dependencias para comprobante tipo P.");
							break;
						}
						else if (concepto.getInformacionAduanera() != null && concepto.getInformacionAduanera().size() > 0) {
							resultado.setResultado(0);
							resultado.setMensaje("Partida " + numPartida +" no debe tener dependencias para comprobante tipo P.");
							break;
						}
						else if (concepto.getImpuestos() != null) {
							// Any non-null Impuestos element fails, even one holding no taxes.
							resultado.setResultado(0);
							resultado.setMensaje("Partida " + numPartida +" no debe tener dependencias para comprobante tipo P.");
							break;
						}						
						else if (concepto.getNoIdentificacion() != null && concepto.getNoIdentificacion().length() > 0) {
							resultado.setResultado(0);
							resultado.setMensaje("Partida " + numPartida +" no debe tener noIdentificacion para comprobante tipo P.");
							break;
						}
						else if (concepto.getUnidad() != null && concepto.getUnidad().length() > 0) {
							resultado.setResultado(0);
							resultado.setMensaje("Partida " + numPartida +" no debe tener unidad para comprobante tipo P.");
							break;
						}
						else if (concepto.getDescuento() != null && concepto.getDescuento().doubleValue() > 0.00) {
							resultado.setResultado(0);
							resultado.setMensaje("Partida " + numPartida +" no debe tener descuento para comprobante tipo P.");
							break;
						}
						else if (concepto.getCantidad() != null && concepto.getCantidad().doubleValue() != 1) {
							resultado.setResultado(0);
							resultado.setMensaje("Partida " + numPartida +" cantidad debe ser 1 para comprobante tipo P.");
							break;
						}
						else if (concepto.getClaveUnidad() != null && concepto.getClaveUnidad().length() > 0 && !concepto.getClaveUnidad().equals("ACT")) {
							resultado.setResultado(0);
							resultado.setMensaje("Partida " + numPartida +" claveUnidad debe ser ACT para comprobante tipo P.");
							break;
						}
						else if (concepto.getDescripcion() != null && concepto.getDescripcion().length() > 0 && !concepto.getDescripcion().toLowerCase().equals("pago")) {
							resultado.setResultado(0);
							resultado.setMensaje("Partida " + numPartida +" descripcion debe ser Pago para comprobante tipo P.");
							break;
						}
						else if (concepto.getValorUnitario() != null && concepto.getValorUnitario().doubleValue() != 0) {
							resultado.setResultado(0);
							resultado.setMensaje("Partida " + numPartida +" valor unitario debe ser 0 para comprobante tipo P.");
							break;
						}
						else if (concepto.getImporte() != null && concepto.getImporte().doubleValue() != 0) {
							resultado.setResultado(0);
							resultado.setMensaje("Partida " + numPartida +" valor importe debe ser 0 para comprobante tipo P.");
							break;
						}
						else if (concepto.getObjetoImp() != null && concepto.getObjetoImp().length() > 0 && !concepto.getObjetoImp().equals(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO.getClave()) ) {
							resultado.setResultado(0);
							resultado.setMensaje("Partida " + numPartida +" valor objeto de impuestos debe ser 01/No objeto de impuestos para comprobante tipo P.");
							break;
						}
					}
					// Reached only when no rule failed, since every failure breaks out first.
					numPartida++;
				}
			}

		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Claves de Producto en Conceptos Partida: [" + numPartida + "]. "+ e.getMessage());
		}
		return resultado;
	}
}
