/*
 * Validates a payments 2.0 CFDI 4.0 voucher by running a fixed list of IValidacion checks over it
 * and collecting the messages of the ones that fail. validaComprobante asks validacionCatalogo for
 * a fresh list and calls each check on the voucher's CFDI 4.0 view in list order. It keeps going
 * after a failure, so one call can report several errors. The list holds the voucher-level checks,
 * one check for the concepts, and then the Pago 2.0 complement checks.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20;

import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.comprobante.ValidacionCondicionesDePago;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.comprobante.ValidacionDescuento;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.comprobante.ValidacionExportacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.comprobante.ValidacionFormaPago;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.comprobante.ValidacionMetodoPago;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.comprobante.ValidacionMoneda;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.comprobante.ValidacionSubTotal;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.comprobante.ValidacionTipoComprobante;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.comprobante.ValidacionTotal;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.concepto.ValidacionConcepto;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20.ValidacionBancoOrdExt;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20.ValidacionCertPago;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20.ValidacionCuentaBeneficiario;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20.ValidacionCuentaOrdenante;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20.ValidacionDoctoRelacionado;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20.ValidacionFormaPagoP;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20.ValidacionImpuestos;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20.ValidacionMonto;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20.ValidacionObjetoImpDR;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20.ValidacionRfcEmisorCtaBen;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20.ValidacionRfcEmisorCtaOrd;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20.ValidacionTipoCadPago;

import java.util.ArrayList;
import java.util.List;

public class ValidacionPagosBLImp {
	/**
	 * Ejecuta las validaciones definidas en {@link #validacionCatalogo}
	 * @return Lista de mensajes de error o una lista vacía si no se encontraron errores.
	 */
	public List<String> validaComprobante( ComprobanteData comprobanteVO, DBSessionTO session ){
		List<String> resultado = new ArrayList<>();
		// validacionCatalogo() is called once per invocation, so every run works with new
		// instances of the checks.
		for( IValidacion validacion : validacionCatalogo() ){
			ResultadoWS validacionResponse = validacion.validar( comprobanteVO.getComprobante40(), session,null );
			// Only resultado 0 counts as a failure, and any other value is treated as a pass.
			// Messages are added in catalog order: if only the descuento and monto checks fail,
			// the list holds two messages with descuento first.
			if( validacionResponse.getResultado() == 0 ){
				resultado.add( validacionResponse.getMensaje() );
			}
		}
		return resultado;
	}
	
	/**
	 * Define el conjunto de validaciones a ejecutar para un comprobante de pagos 2.0 
	 * @return Conjunto de validaciones de un comprobante de pagos 2.0
	 */
	public List<IValidacion> validacionCatalogo(){
		// List order is the execution order and therefore the order of the returned messages.
		// Reordering entries changes the output order.
		List<IValidacion> resultado = new ArrayList<>();
		resultado.add( new ValidacionCondicionesDePago() );
		resultado.add( new ValidacionDescuento() );
		resultado.add( new ValidacionExportacion()  );
		resultado.add( new ValidacionFormaPago() );
		resultado.add( new ValidacionMetodoPago() );
		resultado.add( new ValidacionMoneda() );
		resultado.add( new ValidacionSubTotal() );
		resultado.add( new ValidacionTipoComprobante() );
		resultado.add( new ValidacionTotal() );
		resultado.add( new ValidacionConcepto() );
		
		//Complemento
		resultado.add( new ValidacionBancoOrdExt() );
		resultado.add( new ValidacionCertPago() );
		resultado.add( new ValidacionCuentaBeneficiario() );
		resultado.add( new ValidacionCuentaOrdenante() );
		resultado.add( new ValidacionDoctoRelacionado() );
		resultado.add( new ValidacionFormaPagoP() );
		resultado.add( new ValidacionImpuestos() );
		// This class is fully qualified because the comprobante package's ValidacionMoneda is
		// already imported under the same simple name. This entry is the pago20 class of that
		// name.
		resultado.add( new com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20.ValidacionMoneda() );
		resultado.add( new ValidacionMonto() );
		resultado.add( new ValidacionObjetoImpDR() );
		resultado.add( new ValidacionRfcEmisorCtaBen() );
		resultado.add( new ValidacionRfcEmisorCtaOrd() );
		resultado.add( new ValidacionTipoCadPago() );
		return resultado;
	}
}
