/*
 * Checks exchange rates in the first Pagos complement against configured currency data and the
 * published daily rate. For each Pago it loads the MonedaTO for MonedaP through MonedaBLImp. A USD
 * Pago with TipoCambioP above 1 is compared with the rate DofBLImp returns for the comprobante
 * date, and its Monto precision is checked against the currency's decimals. Other Pagos have the
 * comprobante-level TipoCambio checked under separate MXN and non-MXN rules. Any exception in the
 * scan is logged and turned into result 0 with the exception message.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago;

import com.obvivia.facturable.admin.blImp.DofBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionTC extends AbstractValidacion implements IValidacion {

	  /**
	   * Used only by the outer catch to log the exception with its stack trace.
	   */
	  private static final Logger log = LoggerFactory.getLogger(ValidacionTC.class);

    
    /**
     * @param comprobanteVO, comprobante de Entrada
     * @param parametros, Parametros Extra que se desean pasar a la validacion
     * @return ResultadoWS
     */
    @Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros){
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Variacion TC Valido.");
        
        try{
        
	        int numPartida=1;
	        if(comprobanteVO.getComplemento() != null && 
	        		comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0){
	        	for(Object complemento: comprobanteVO.getComplemento().getAny()){
	        		if (complemento instanceof Pagos){
	        			Pagos complementoPagos = (Pagos)complemento;
	        			if (complementoPagos.getPago() != null && complementoPagos.getPago().size() > 0){
	        				for(Pagos.Pago pago:complementoPagos.getPago()){
	        					
	        					// The lookup runs before the branches for every Pago. A lookup
	        					// failure or a null MonedaP therefore reaches the outer catch even
	        					// for Pagos that no branch would check.
	        					MonedaBLImp monedaBL = new MonedaBLImp();
	        					MonedaTO moneda = monedaBL.getMonedaByCodigo(pago.getMonedaP().value(), session);
	        					
	        					if (CMoneda.USD.equals(pago.getMonedaP()) && pago.getTipoCambioP() != null && pago.getTipoCambioP().doubleValue() > 1){
	
	        						DofBLImp dofBl = new DofBLImp();
	    							// The comprobante Fecha in XML form is parsed with
	    							// DateUtils.FECHA_XML_CFDITER. A parse failure, or a null or
	    							// zero rate in the later division, ends in the outer catch.
	    							BigDecimal TCdia = dofBl.getTipoCambioFecha(LocalDate.parse(comprobanteVO.getFecha().toXMLFormat(),DateUtils.FECHA_XML_CFDITER), true);
	    							
	    							// A missing MonedaTO is reported as a decimals problem because
	    							// its decimals feed the precision check below.
	    							if(moneda == null){
	    								resultado.setResultado(0);
	                                    resultado.setMensaje("Complemento Pagos nodo Pago "+numPartida+"Moneda invalida (DECIMALES). ");
	                                    return resultado;
	    							}
	    							
	    							BigDecimal variacionMoneda = moneda.getVariacion();
	    							
	    							// Sin variacion configurada se termina la validacion
	    							if(variacionMoneda.doubleValue() <= 0.0){
	    								// This returns success for the whole comprobante, so the
	    								// Pagos after this one are not checked.
	    								return resultado;
	    							}
	    							
	    							// TipoCambioP 20.50 against a daily rate of 20.00 gives 1.0250
	    							// at four decimals rounded half down, so variacion is -0.0250.
	    							// With a configured variation of 0.03, its absolute value
	    							// passes.
	    							BigDecimal variacion = new BigDecimal(1).subtract(pago.getTipoCambioP().divide(TCdia, 4, RoundingMode.HALF_DOWN));
	        						// A nonempty Confirmacion on the comprobante accepts the rate
	        						// whatever the variation.
	        						if(Math.abs(variacion.doubleValue()) <= Math.abs(variacionMoneda.doubleValue()) ||
	        								(comprobanteVO.getConfirmacion() != null && comprobanteVO.getConfirmacion().length() > 0)){
	        							/* Es correcto */
	        						} else {
	        							// This failure does not return. The decimals check below
	        							// still runs and may replace the message, and the loop
	        							// continues to later Pagos.
	        							resultado.setResultado(0);
	                                    resultado.setMensaje("Complemento Pagos nodo Pago "+numPartida+" TC Invalido. "
	                                    		+ "la variación Debe ser menor a " + FormatUtilities.FORMATO_DECIMAL.format(variacionMoneda.multiply(new BigDecimal(100)).doubleValue()) + " % del TC publicado en el DOF.");
	        						}
	    							
		                            // validarPresicionMonto comes from AbstractValidacion and
		                            // receives the Monto and the currency's decimals. A false
		                            // result returns 0 immediately.
		                            if(!validarPresicionMonto(pago.getMonto(), moneda.getDecimales())) {
		                            	resultado.setResultado(0);
	                                    resultado.setMensaje("Complemento Pagos nodo Pago "+numPartida+" Decimales Monto Pago invalidos. ");
	                                    return resultado;
		                            }
	    							
	        					} else if (pago.getMonedaP().value().equals(CMoneda.MXN.value())
	        							&& comprobanteVO.getTipoCambio() != null
	        							&& comprobanteVO.getTipoCambio().doubleValue() >= 0){
	        						
	        						// Reached for an MXN Pago when the comprobante's own
	        						// TipoCambio is present and not negative. Any such value
	        						// fails, and the loop keeps going afterwards.
	        						resultado.setResultado(0);
	                                resultado.setMensaje("Complemento de Pagos nodo Pago "+numPartida+" Tipo de Cambio para MXN no debe existir.");
	        						
	        					} else if(!pago.getMonedaP().value().equals(CMoneda.MXN.value())
	        							&& comprobanteVO.getTipoCambio() != null
	        							&& comprobanteVO.getTipoCambio().doubleValue() <= 1){
	        						
	        						// Non-MXN Pagos reach this branch when the USD branch did not
	        						// apply, for example USD with TipoCambioP missing or at most
	        						// 1. They fail when the comprobante TipoCambio is 1 or less.
	        						resultado.setResultado(0);
	                                resultado.setMensaje("Complemento de Pagos nodo Pago "+numPartida+" Tipo de Cambio debe ser mayor a 1.");
	        						
	        					}
	        					
	        					numPartida++;
	        				}
	        			}
	        			// Solo se valida el primer complemento Pagos
	        			break;
	        		}
	        	}
	        }
        } catch(Exception e){
        	// Catches anything thrown during the scan, including failures in the database lookups.
        	log.error(e.getMessage(),e);
        	resultado.setResultado(0);
            resultado.setMensaje("Error al validar TC complemento Pagos. " + e.getMessage());
            return resultado;
        }
        
        return resultado;
    }
	
}
