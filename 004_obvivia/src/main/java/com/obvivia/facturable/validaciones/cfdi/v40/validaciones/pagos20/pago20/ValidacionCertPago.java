/*
 * Requires CertPago, CadPago and SelloPago to appear exactly when TipoCadPago does, for each Pago
 * of the first Pagos element in the Complemento's any list. When TipoCadPago is present all three
 * must be non-empty, and when it is absent none may be present. A Pago with a null or empty
 * FormaDePagoP is skipped. The first violation returns result 0 with the Pago's 1-based position;
 * otherwise the default result 1 is returned.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * <b>Descripción:</b> Clase de tipo {@link IValidacion} que valida CertPago, CadPago y SelloPago segun TipoCadPago
 * <b>Nombre archivo:</b> ValidacionCertPago.java
 *
 */

public class ValidacionCertPago implements IValidacion {

	public ValidacionCertPago() {
	}

	/**
	 * Walks the any list until the first Pagos instance, checks its Pago entries and then breaks,
	 * so other complement types in the list are ignored.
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
								if(pago.getTipoCadPago()!=null && pago.getTipoCadPago().length()>0){
									// CertPago and SelloPago are measured as arrays and CadPago as
									// a string, so an empty array or an empty string counts as
									// missing; for example, TipoCadPago set with CertPago and
									// CadPago filled but an empty SelloPago fails here.
									if(!(pago.getCertPago()!=null && pago.getCertPago().length>0 && pago.getCadPago()!=null && pago.getCadPago().length()>0 && pago.getSelloPago()!=null && pago.getSelloPago().length>0)){
										resultado.setResultado(0);
										resultado.setMensaje("Complemento Pagos Pago "+numPartida+" TipoCadPago Existe CertPago, CadPago, SelloPago son requeridos.");
										return resultado;
									}
								}else{
									// With TipoCadPago absent, any one of the three being
									// non-empty is enough to fail.
									if((pago.getCertPago()!=null && pago.getCertPago().length>0) || (pago.getCadPago()!=null && pago.getCadPago().length()>0) || (pago.getSelloPago()!=null && pago.getSelloPago().length>0)){
										resultado.setResultado(0);
										resultado.setMensaje("Complemento Pagos Pago "+numPartida+" TipoCadPago No Existe CertPago, CadPago, SelloPago no deben Existir.");
										return resultado;
									}
								}
							}
							// The counter advances for every Pago, including those skipped for
							// lacking FormaDePagoP, so reported positions match document order.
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
