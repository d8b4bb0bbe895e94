/*
 * Chooses a stamping provider by matching a numeric PAC id against the PACs enum.
 * getImplementation builds a new object on each call, while getImplementation4 creates each
 * Timbrado40 once and keeps it in a static field for later calls. An unknown id is logged as an
 * error and falls back to the FactureHoy implementation.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.FEL33;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.FactureHoy33;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.FactureHoy40;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimbradoImplFactory {
	private static final Logger log = LoggerFactory.getLogger(TimbradoImplFactory.class);
	private static Timbrado40 fel33;
	private static Timbrado40 fhoy40;
	
	public static Timbrado getImplementation(int pacId) {
		if(pacId == PACs.FACTURE_HOY.getPacId()){
			return new FactureHoy33();
		} else if(pacId == PACs.FEL.getPacId()) {
			return new FEL33();
		}else {
			log.error("No encontro el PAC enviado: {}, instanciando default", pacId);
			return new FactureHoy33();
		}
	}
	
	public static Timbrado40 getImplementation4(int pacId) {
		if(pacId == PACs.FACTURE_HOY.getPacId()){
			if(fhoy40 == null){
				fhoy40 = new FactureHoy40();
			}
			return fhoy40;
		} else if(pacId == PACs.FEL.getPacId()) {
			if(fel33 == null){
				fel33 = new FEL33();
			}
			return fel33;
		}else {
			log.error("No encontro el PAC enviado: {}, instanciando default", pacId);
			if(fhoy40 == null){
				fhoy40 = new FactureHoy40();
			}
			return fhoy40;
		}
	}
}
