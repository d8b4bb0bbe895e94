/*
 * Validates the receptor's UsoCFDI in two steps. First, its value must be accepted by
 * CUsoCFDI.fromValue. Then the matching row, loaded through UsoCfdBLImp with the session, must
 * allow the receptor's kind of RFC. The result starts at 1 and becomes 0 with a reason on the
 * first failing step or on an exception.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.receptor;

import com.obvivia.facturable.comprobantes.cfdi.v33.CUsoCFDI;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.empresa.blimp.UsoCfdBLImp;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionUsoCfd implements IValidacion{
	private static final Logger log = LoggerFactory.getLogger(ValidacionUsoCfd.class);
	private final String USO_CFDI = "Uso CFDI inválido: ";
	
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO,DBSessionTO session, HashMap<String, Object> parametros){
		ResultadoWS resultado=new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Uso CFDI válido");
		try{
			// The inner try turns a rejected code into a catalog message and returns early, so the
			// database lookup runs only for values CUsoCFDI accepts.
			try{
				CUsoCFDI.fromValue(comprobanteVO.getReceptor().getUsoCFDI().value());
			}catch(Exception e){
				resultado.setResultado(0);
				resultado.setMensaje(USO_CFDI+"["+comprobanteVO.getReceptor().getUsoCFDI().value()+"] no existe en el catálogo del SAT");
				return resultado;
			}
			UsoCfdBLImp usoCfdBL=new UsoCfdBLImp();
			UsoCfdTO usoCfdTO= usoCfdBL.getUsoCfdByCodigo(comprobanteVO.getReceptor().getUsoCFDI().value(), session);
			// If no matching row is found, the result stays 1; the física and moral restrictions
			// apply only to found rows.
			if(usoCfdTO!=null){
				// RFCUtil classifies the RFC. Física is checked first and moral only when that
				// check does not match, so at most one rejection message is set. For example, a
				// persona moral RFC with a use whose isMoral is false gets the Persona Moral
				// message.
				if(RFCUtil.isPersonaFisica(comprobanteVO.getReceptor().getRfc())&&!usoCfdTO.getFisica()){
					resultado.setResultado(0);
					resultado.setMensaje(USO_CFDI+"No válido para régimen Receptor (Persona Física)");
				}else if(RFCUtil.isPersonaMoral(comprobanteVO.getReceptor().getRfc())&&!usoCfdTO.isMoral()){
					resultado.setResultado(0);
					resultado.setMensaje(USO_CFDI+" No válido para régimen Receptor (Persona Moral)");
				}
			}
		}catch(Exception e){
			log.error(e.getMessage(),e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Uso CFDI: "+e.getMessage());
		}
		return resultado;
	}

}
