/*
 * Rejects a Pago that carries a non-empty CtaOrdenante while its FormaDePagoP is outside a fixed
 * set of payment forms. Only the first Pagos element in the Complemento's any list is examined,
 * one Pago at a time in order. The first failure returns result 0 with the Pago's 1-based
 * position; otherwise the default result 1 is returned.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20;

import com.obvivia.facturable.comprobantes.cfdi.v33.XFormaPago;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * <b>Descripción:</b> Clase de tipo {@link IValidacion} que valida que CtaOrdenante solo exista para las formas de pago que la permiten
 * <b>Nombre archivo:</b> ValidacionCuentaOrdenante.java
 *
 */

public class ValidacionCuentaOrdenante implements IValidacion {

	/**
	 * Default Constructor
	 */
	public ValidacionCuentaOrdenante() {
	}

	/**
	 * A Pago with a null or empty FormaDePagoP is skipped. An unparseable code ends the check
	 * immediately with an invalid-form message, before CtaOrdenante is looked at.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("CuentaOrdenante Valida.");
		int numPartida = 1;
		if(comprobanteVO.getComplemento() != null
 				&& comprobanteVO.getComplemento().getAny()!=null && comprobanteVO.getComplemento().getAny().size()>0){
			for(Object obj:comprobanteVO.getComplemento().getAny()){
				if(obj instanceof Pagos){
					Pagos complementoPago = (Pagos) obj;
					if(complementoPago.getPago()!=null && complementoPago.getPago().size()>0){
						for(Pago pago:complementoPago.getPago()){
							if (pago.getFormaDePagoP()!=null && pago.getFormaDePagoP().length()>0) {
								XFormaPago xFormaPago = null;
								try{
									// Any exception from XFormaPago.fromValue counts as an unknown
									// form, so xFormaPago is non-null past the catch.
									xFormaPago = XFormaPago.fromValue(pago.getFormaDePagoP());
								} catch (Exception e) {
									resultado.setResultado(0);
									resultado.setMensaje("Pago "+numPartida+"Forma de Pago invalida.");
									return resultado;
								}
								// The allowed set is MP_02, MP_03, MP_04, MP_05, MP_06, MP_28 and
								// MP_29, which adds MP_06 to the CtaBeneficiario set. For example,
								// MP_06 with CtaOrdenante filled passes, MP_01 with it filled
								// fails, and any form passes when CtaOrdenante is null or empty.
								if(!(xFormaPago.equals(XFormaPago.MP_02) || xFormaPago.equals(XFormaPago.MP_03) || xFormaPago.equals(XFormaPago.MP_04) || xFormaPago.equals(XFormaPago.MP_05) || xFormaPago.equals(XFormaPago.MP_06) || xFormaPago.equals(XFormaPago.MP_28)|| xFormaPago.equals(XFormaPago.MP_29)) && pago.getCtaOrdenante()!=null && pago.getCtaOrdenante().length()>0){
									resultado.setResultado(0);
									resultado.setMensaje("Complemento Pagos Pago "+numPartida+" CtaOrdenante no debe existir para esta FormaDePagoP.");
									return resultado;
								}
							}
							// The counter advances for every Pago, skipped or not, keeping
							// positions aligned with document order.
							numPartida++;
						}
					}
					break;
				}
			}
		}
		return resultado;
	}
}
