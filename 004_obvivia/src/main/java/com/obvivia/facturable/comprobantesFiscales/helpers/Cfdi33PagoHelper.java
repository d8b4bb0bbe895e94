package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.XFormaPago;
import com.obvivia.facturable.comprobantesFiscales.vo.DatosValidaGeneraComprobantePagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoValidaGeneraComprobantePagoVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;

/**
 * Each check nests inside the previous one, so the message reports only the first failed rule.
 */
public class Cfdi33PagoHelper {
	
	/**
	 * Si el comprobante es apto para generar una comprobante de Pagos la propiedad valido=true, 
	 * en caso contrario la propiedad valido=false y mensaje tendra la causa de la invalidez.
	 * @param datos
	 * @return ResultadoValidaGeneraComprobantePagoVO
	 */
	public ResultadoValidaGeneraComprobantePagoVO isComprobanteValidoParaGenerarDocumentoPago(DatosValidaGeneraComprobantePagoVO datos) {
		
		ResultadoValidaGeneraComprobantePagoVO resultado = new ResultadoValidaGeneraComprobantePagoVO();
		// The success message is set up front and only replaced on a failed check, so a valid
		// result keeps it while valido stays at its default until line 49.
		resultado.setMensaje("El comprobante es apto para generar comprobante de pagos");
		resultado.setSerie(datos.getSerie());
		resultado.setFolio(datos.getFolio());
		
		/** Valida version facturación facturable */
		boolean isVersionFacturacionFacturable33 = "3.3".equals(datos.getVersionCFDIFacturable()!=null?datos.getVersionCFDIFacturable():"");
		// A null version is compared as an empty string, so it fails this check instead of
		// throwing.
		if(isVersionFacturacionFacturable33) {
			
			/** Valida tipo comprobante */
			boolean isTipoComprobantev33 = TiposComprobante.isV33(datos.getTipoComprobante().getTipo()) || TiposComprobante.is40(datos.getTipoComprobante().getTipo());
			// Despite the variable name, both 3.3 and 4.0 comprobante types pass; a null
			// tipoComprobante would throw here.
			if(isTipoComprobantev33) {
				
				/**  No debe ser remision ni ninguna de sus variedades */
				boolean isRemision = TiposComprobante.REMISION == datos.getTipoComprobante() ||
									 TiposComprobante.REMISION_33 == datos.getTipoComprobante();
				if(!isRemision) {
					
					/**  Debe tener metodo de pago en el documento PPD */
					boolean isClaveMetodoDePagoDocumentoPPD = CMetodoPago.PPD.value().equals(datos.getClaveMetodoDePagoDelDocumento()!=null?datos.getClaveMetodoDePagoDelDocumento():"");
					// Only documents whose payment method is PPD may get a payment complement; a
					// null key is treated as empty and rejected.
					if(isClaveMetodoDePagoDocumentoPPD) {
						
						
						/**  Validar la clave de formaDePago proporcionada */
						boolean isClaveFormaDePagoDelPagoEnCatalogoSAT = true;
						// fromValue throws for a key outside the XFormaPago catalog, and that
						// throw is the only signal used; any exception, including one from a null
						// key, counts as invalid.
						try { XFormaPago.fromValue(datos.getClaveFormaDePagoDelPago());
						} catch (Exception e) { isClaveFormaDePagoDelPagoEnCatalogoSAT = false; }
						
						if(isClaveFormaDePagoDelPagoEnCatalogoSAT) {
							resultado.setValido(true);
						} else resultado.setMensaje("La clave de forma de pago "+datos.getClaveFormaDePagoDelPago()+" no es válida");
						
					} else resultado.setMensaje("El método de pago "+datos.getClaveMetodoDePagoDelDocumento()+" del comprobante "+resultado.getSerieFolio()+" no es válido para generar un comprobante de pago");
				} else resultado.setMensaje("El comprobante "+resultado.getSerieFolio() +" es una remisión y no puede generar comprobante de pago");
			} else resultado.setMensaje("El comprobante "+resultado.getSerieFolio()+" no es versión 3.3");
		} else resultado.setMensaje("La versión de Facturación requerida para generar comprobantes de pago debe ser 3.3");
		return resultado;
	}
}
