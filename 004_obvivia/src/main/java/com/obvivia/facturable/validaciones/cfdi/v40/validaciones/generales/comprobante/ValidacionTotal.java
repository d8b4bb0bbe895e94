/*
 * Checks a CFDI 4.0 comprobante's Total. It rebuilds the expected total from SubTotal, Descuento,
 * the comprobante-level tax totals and the ImpuestosLocales complement, then compares that figure
 * with the declared Total through the inherited diferenciaSignificativa check. If that check
 * passes, it looks up the comprobante type by its SAT key. For any type except N, it then checks
 * Total against that type's ValorMaximo and requires a non-empty Confirmacion when the maximum is
 * exceeded. Any exception is logged and turned into a result of 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.impuestoslocales.ImpuestosLocales;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos;
import com.obvivia.facturable.comprobantesFiscales.blImp.TipoDeComprobanteBLImp;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.comprobantesFiscales.to.TipoDeComprobanteTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionTotal extends AbstractValidacion implements IValidacion{	
	private static final Logger log = LoggerFactory.getLogger(ValidacionTotal.class);
	private final String TOTAL="Total inválido: ";
	/**
	 * The result starts at 1 and is only lowered. The significance failure returns at once. The
	 * maximum-amount failure does not return, but nothing after it resets the result.
	 */
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO,DBSessionTO session,HashMap<String,Object> parametros){
    	ResultadoWS resultado=new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Total válido");
        try{
        	//Total =(+)SubTotal + (+)ImporteImpuestosTrasladados - (-)ImporteImpuestosRetenidos (-)Descuento (+)ImporteImpuestosLocalesTrasladados  - (-)ImporteImpuestosLocalesRetenidos  
	    	BigDecimal totalCalculado=BigDecimal.ZERO;
        	// A null SubTotal makes BigDecimal.add throw NullPointerException, and the catch below
        	// reports it as an error result. Example: SubTotal 100.00, Descuento 10.00, traslados
        	// 16.00, retenidos 1.00 and local traslados 2.00 give 100 - 10 + 16 - 1 + 2 = 107.00.
        	totalCalculado=totalCalculado.add(comprobanteVO.getSubTotal());	//+SubTotal
	    	if(comprobanteVO.getDescuento()!=null){																	//-Descuento
        		totalCalculado=totalCalculado.subtract(comprobanteVO.getDescuento());
        	}
        	if(comprobanteVO.getImpuestos()!=null) {
	        	// Tax totals are applied only when present and positive, so a zero or negative
	        	// total is skipped. Descuento above is subtracted whatever its sign.
	        	if(comprobanteVO.getImpuestos().getTotalImpuestosTrasladados()!=null && 
		        		comprobanteVO.getImpuestos().getTotalImpuestosTrasladados().doubleValue()>0.0) {			//+Traslado 			
	        		totalCalculado=totalCalculado.add(comprobanteVO.getImpuestos().getTotalImpuestosTrasladados());
	        	}
	        	if(comprobanteVO.getImpuestos().getTotalImpuestosRetenidos()!=null && 
	        			comprobanteVO.getImpuestos().getTotalImpuestosRetenidos().doubleValue()>0.0) {				//-Retenidos
	        		totalCalculado=totalCalculado.subtract(comprobanteVO.getImpuestos().getTotalImpuestosRetenidos());
	        	}
        	}
        	ComplementoHelper helper=new ComplementoHelper();
        	// Fetches the local-tax complement through ComplementoHelper. A null result means no
        	// local taxes are added or subtracted.
        	ImpuestosLocales impuestosLocales = (ImpuestosLocales)helper.getComplemento(comprobanteVO, Complemento.IMPUESTOS_LOCALES,false);
        	if(impuestosLocales!=null) {
        		if(impuestosLocales.getTotaldeTraslados() != null && impuestosLocales.getTotaldeTraslados().doubleValue()>0.0) {//+Traslado 			
	        		totalCalculado=totalCalculado.add(impuestosLocales.getTotaldeTraslados());
	        	}
	        	if(impuestosLocales.getTotaldeRetenciones() != null && impuestosLocales.getTotaldeRetenciones().doubleValue()>0.0) {	//-Retenidos
	        		totalCalculado=totalCalculado.subtract(impuestosLocales.getTotaldeRetenciones());
	        	}
        	}
        	//Se aplica validación de diferencia significativa
        	if(diferenciaSignificativa(comprobanteVO.getTotal(),totalCalculado,comprobanteVO.getMoneda().value(),session)){
        		// Reached when the inherited check flags the declared Total against totalCalculado
        		// for the comprobante's currency code. The message shows both amounts, and the
        		// method returns before the type lookup.
        		resultado.setResultado(0);
    	        resultado.setMensaje(TOTAL+"Monto ("+comprobanteVO.getTotal()+") no corresponde al cálculo de total (subtotal - desc + impTras - impRet) ("+totalCalculado+")");
        		return resultado;
        	}
        	GeneralUtils generalUtils = new GeneralUtils();
        	TipoDeComprobanteBLImp tipoComprobanteBL = new TipoDeComprobanteBLImp();
        	TipoDeComprobanteTO find = new TipoDeComprobanteTO();
        	// The search uses id 0 and the SAT key of the comprobante type. Only the first match's
        	// ValorMaximo is used below.
        	find.setidTipoDeComprobante(0);
        	find.setClaveSAT(comprobanteVO.getTipoDeComprobante().value());
        	
        	ArrayList<TipoDeComprobanteTO> tipos = tipoComprobanteBL.getTipoDeComprobantesBySearch(find, session);
        	
        	// A result judged empty by listIsEmpty fails validation, because no maximum is
        	// available to compare against.
        	if(!generalUtils.listIsEmpty(tipos)){
        		if(CTipoDeComprobante.N != comprobanteVO.getTipoDeComprobante())
        		{
        			// Exceeding ValorMaximo fails only when Confirmacion is null or empty.
        			// Example: maximum 1000, Total 1500 and Confirmacion "" give a failure, while
        			// any non-empty Confirmacion lets it pass.
        			if(comprobanteVO.getTotal().doubleValue() > tipos.get(0).getValorMaximo().doubleValue()) {
			        	if(comprobanteVO.getConfirmacion() == null || comprobanteVO.getConfirmacion().length() == 0){
				          	resultado.setResultado(0);
				  	        resultado.setMensaje(TOTAL+"Monto sobrepasa el valor permitido y no existe atributo confirmación");
				        }
        				
        			}
        			
        			
        			int numPartida = 1;
        			if(comprobanteVO.getComplemento() != null && comprobanteVO.getComplemento().getAny() !=null 
        					&& comprobanteVO.getComplemento().getAny().size() > 0) {
        				// Walks the complements until the first Pagos instance. Each Pago's Monto
        				// is compared against the same ValorMaximo, and numPartida counts the
        				// pagos. A null Monto throws and ends in the error result.
        				for(Object complemento : comprobanteVO.getComplemento().getAny()) {
        					if(complemento instanceof Pagos) {
        						Pagos complementoPagos = (Pagos) complemento;
        						if(complementoPagos.getPago() != null && complementoPagos.getPago().size() > 0) {
        							for(Pagos.Pago pago : complementoPagos.getPago()) {
        								if(pago.getMonto().doubleValue() > tipos.get(0).getValorMaximo().doubleValue()) {
        									if(comprobanteVO.getConfirmacion() != null && comprobanteVO.getConfirmacion().length() == 0) {
        										//Los pagos que exceden el valor máximo no se marcan como error
        									}
        								}
							        	numPartida++;
        							}
        						}
        						//Solo se revisa el primer complemento de pagos
        						break;
        					}
        				}
        			}
        		}
        	}else {
        		resultado.setResultado(0);
	  	        resultado.setMensaje(TOTAL+"Tipo de Comprobante no encontrado. No es posible validar el valor máximo.");
        	}
        }catch(Exception e){
        	// Any exception ends here, including one from a null Moneda or TipoDeComprobante, and
        	// the validation is reported as failed with the exception message.
        	log.error(e.getMessage(),e);
            resultado.setResultado(0);
            resultado.setMensaje("Error al validar Total: "+e.getMessage());
        }
		return resultado;
	}
}
