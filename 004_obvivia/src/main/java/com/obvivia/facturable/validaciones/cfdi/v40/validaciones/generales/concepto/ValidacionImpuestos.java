/*
 * Checks the tax nodes of every concepto in a CFDI 4.0 comprobante and reports the outcome in a
 * ResultadoWS, which starts at resultado 1 and is set to 0 with a message when a rule fails. Each
 * concepto that has an Impuestos node must hold at least one traslado or retención. Its traslados
 * and retenciones are then checked for base, for impuesto and TipoFactor against the catalogs, and
 * for their TasaOCuota and Importe combinations. numPartida numbers the conceptos from 1 so that
 * messages can name the failing one, and any exception is logged and turned into a failure
 * message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor;
import com.obvivia.facturable.comprobantes.cfdi.v33.XImpuesto;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionImpuestos implements IValidacion {

	private final static Logger log = LoggerFactory.getLogger(ValidacionImpuestos.class);

	private final String IMP_CON = "Impuestos Concepto inválidos: ";

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO sesion, HashMap<String, Object> hmParametros) {
		ResultadoWS result = new ResultadoWS();
		result.setResultado(1);
		result.setMensaje("Impuestos Concepto válidos");
		// Holds the 1-based position of the current concepto for messages; it is declared outside
		// the try because the catch block reads it too.
		int numPartida = 1;

		try {
			if (comprobanteVO.getConceptos() != null && comprobanteVO.getConceptos().getConcepto() != null) {
				if(comprobanteVO.getConceptos().getConcepto().size() > 0){
					
						for(Comprobante.Conceptos.Concepto concepto:  comprobanteVO.getConceptos().getConcepto()){
					
						if( concepto.getImpuestos() != null ){
							// An Impuestos node with neither list, or with only empty lists,
							// fails; this break leaves the concepto loop, so later conceptos are
							// not checked.
							if( (concepto.getImpuestos().getRetenciones() == null || concepto.getImpuestos().getRetenciones().getRetencion() == null || concepto.getImpuestos().getRetenciones().getRetencion().size() == 0) &&
									(concepto.getImpuestos().getTraslados() == null || concepto.getImpuestos().getTraslados().getTraslado() == null || concepto.getImpuestos().getTraslados().getTraslado().size() == 0) ){	
						
								result.setResultado(0);
								result.setMensaje(IMP_CON + "Nodo Impuestos sin Retenciones o Traslados en partida " + numPartida);
								break;
							}
							
							//traslados
							if( concepto.getImpuestos() != null && concepto.getImpuestos().getTraslados() != null && 
									concepto.getImpuestos().getTraslados().getTraslado() != null && concepto.getImpuestos().getTraslados().getTraslado().size() > 0){
								// The breaks inside this loop end only the traslado loop, so the
								// retenciones of the same concepto and all later conceptos are
								// still checked, and a later failure replaces the message set
								// here.
								for(Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado travslado:  concepto.getImpuestos().getTraslados().getTraslado()){
									
									// Any TipoFactor other than Exento needs a positive Base, so a
									// null Base or a Base of 0 fails.
									if( (!CTipoFactor.EXENTO.equals(travslado.getTipoFactor())) &&
											(travslado.getBase() == null || travslado.getBase().doubleValue() <= 0)){
										
										result.setResultado(0);
										result.setMensaje(IMP_CON + " Traslado sin Base en partida " + numPartida);
										break;
									}
		
									// The impuesto passes if either XImpuesto.fromValue or
									// fromDescripton accepts it; it is reported as missing from
									// the catalog only when both throw.
									try {
										XImpuesto.fromValue(travslado.getImpuesto());
									} catch (Exception e) {
										try {
											XImpuesto.fromDescripton(travslado.getImpuesto());	
										} catch (Exception ex) {
											result.setResultado(0);
											result.setMensaje(IMP_CON + "Impuesto traslado [" + travslado.getImpuesto() + "] no existe en el catálogo del SAT en partida " + numPartida);
											break;
										}
									}
									
									try {
										CTipoFactor.fromValue(travslado.getTipoFactor().value());
										
									} catch (Exception e) {
										result.setResultado(0);
										result.setMensaje(IMP_CON + "TipoFactor [" + travslado.getTipoFactor().value()  + "] no existe en el catálogo del SAT en partida " + numPartida);
										break;
									}
									
									// An Exento entry must carry no non-zero TasaOCuota and no
									// Importe. The test is Importe >= 0, so any non-null Importe,
									// even 0, fails. BigDecimal.equals also compares scale, so a
									// TasaOCuota of 0.000000 is not equal to BigDecimal.ZERO and
									// fails here.
									if( (travslado.getTipoFactor().equals(CTipoFactor.EXENTO)) &&
											( (travslado.getTasaOCuota() != null && !travslado.getTasaOCuota().equals(BigDecimal.ZERO)) ||
												(travslado.getImporte() != null && travslado.getImporte().doubleValue() >= 0))){
										
										result.setResultado(0);
										result.setMensaje(IMP_CON + "Traslado tipoFactor: Excento no debe llevar tasaOcuota o Importe en partida " + numPartida);
										break;
									}
									
									// For Tasa or Cuota, a TasaOCuota that compares equal to zero
									// exempts the entry; otherwise, including a null TasaOCuota, a
									// null or non-positive Importe fails. For example, Tasa
									// 0.160000 with Importe 0 fails, while Tasa 0.000000 with
									// Importe 0 passes.
									if( (travslado.getTipoFactor().equals(CTipoFactor.TASA) || travslado.getTipoFactor().equals(CTipoFactor.CUOTA)) &&
											!(travslado.getTasaOCuota() != null && travslado.getTasaOCuota().compareTo(BigDecimal.ZERO) == 0) &&
												(travslado.getImporte() == null || (travslado.getImporte().doubleValue() <= 0))){
										
										result.setResultado(0);
										result.setMensaje(IMP_CON + "Traslado tipoFactor: Si no es Excento debe llevar tasaOcuota e Importe en partida " + numPartida);
										break;
									}
								}
							}
								
							//Retenciones
							if(concepto.getImpuestos() != null && concepto.getImpuestos().getRetenciones() != null && 
								concepto.getImpuestos().getRetenciones().getRetencion() != null && concepto.getImpuestos().getRetenciones().getRetencion().size() > 0 ){
								
								// Retenciones follow the same pattern as traslados. A null Base
								// throws when doubleValue is called and is handled by the outer
								// catch.
								for(Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion retencion: concepto.getImpuestos().getRetenciones().getRetencion()){
									
									if(retencion.getBase().doubleValue() <=0) {
										result.setResultado(0);
										result.setMensaje(IMP_CON + "Retención sin Base en partida " + numPartida);
										break;
									}
		
									try {
										XImpuesto.fromValue(retencion.getImpuesto());
									} catch (Exception e) {
										try {
											XImpuesto.fromDescripton(retencion.getImpuesto());	
										} catch (Exception ex) {
											result.setResultado(0);
											result.setMensaje(IMP_CON + "Impuesto retención [" + retencion.getImpuesto() + "] no existe en el catálogo del SAT en partida " + numPartida);
											break;
										}
									}
									
									try {
										CTipoFactor.fromValue(retencion.getTipoFactor().value());
										
									} catch (Exception e) {
										result.setResultado(0);
										result.setMensaje(IMP_CON + "Retención tipo factor [" + retencion.getTipoFactor().value() + "] no existe n el catálogo del SAT en partida " + numPartida);
										break;							
									}
									
									// A retención can never use TipoFactor Exento.
									if(retencion.getTipoFactor().equals(CTipoFactor.EXENTO)) {
										result.setResultado(0);
										result.setMensaje(IMP_CON + "Retención tipo factor no puede ser Exento en partida " + numPartida);
										break;
									}
									
									// For IVA retenciones, TasaOCuota is compared as a plain
									// number with the closed range 0 to 16: 0.106667 and 16 pass,
									// while 16.01 and -0.1 fail.
									if( (TipoImpuestoSAT.getIdByClave(retencion.getImpuesto()) == TipoImpuestoSAT.IVA.getId()) &&
											((retencion.getTasaOCuota().doubleValue() < 0) || (retencion.getTasaOCuota().doubleValue() > 16)) ) {
										result.setResultado(0);
										result.setMensaje(IMP_CON + "Retención tasaOCuota fuera de rango (0 - 16) en partida " + numPartida);
										break;		
									}
								}
							}
						}
						// Runs for every concepto, including those without Impuestos, so
						// numPartida matches the concepto's position in the list.
						numPartida++;
					}
				}
			} 
		} catch (Exception e) {
			// Any exception, such as one from a null field read above, becomes resultado 0 with
			// the numPartida reached and replaces any earlier message.
			log.error(e.getMessage(), e);
			result.setResultado(0);
			result.setMensaje("Error al validar Impuestos Concepto en partida: [" + numPartida + "]: " + e.getMessage());
		}
		
		return result;
	}
}
