/*
 * Decides whether a comprobante counts as already imported. It passes the emitter RFC, folio,
 * timbre UUID, serie, an optional registro id and the DB session to
 * ValidadorGeneral.validaComprobanteImportadoPreviamente. The interface method sends no registro
 * id, and the overload forwards one from the caller. Otherwise both build the same result: 1 by
 * default, or 0 with a message of the form id@prefix+detail when the detail is unsuccessful or an
 * exception occurs.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.validador.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.comprobantesFiscales.validacion.ValidadorGeneral;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionImportadoPrevio implements IValidacion {

	private static final Logger log = LoggerFactory.getLogger(ValidacionImportadoPrevio.class);
	/**
	 * Prefix placed after the validation id and "@" in every failure message of both methods.
	 */
	private final String IMP_PREV = "Importación previa inválida: ";
	
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String,Object> parametros){
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Importación previa válida");
		
		// Starts from a freshly built detail. Without a TimbreFiscalDigital, no lookup is made,
		// and the outcome rests on this object's default state.
		DetalleValidacionXMLVO detalle = new DetalleValidacionXMLVO();
		try {
			ComplementoHelper complementoHelper = new ComplementoHelper();
			// The TimbreFiscalDigital is fetched from the complement so its UUID can be part of
			// the lookup.
			TimbreFiscalDigital timbre = (TimbreFiscalDigital) complementoHelper.getComplemento(comprobanteVO,
					Complemento.TIMBRE_FISCAL_DIGITAL, false);
			
			if(timbre != null) {
				ValidadorGeneral validadorGral = new ValidadorGeneral();
				// Null is passed as the registro id, unlike the overload, which forwards its
				// caller's value.
				detalle = validadorGral.validaComprobanteImportadoPreviamente(comprobanteVO.getEmisor().getRfc(), 
						comprobanteVO.getFolio(), timbre.getUUID(), comprobanteVO.getSerie(), null, session);
			}
			
			// An unsuccessful detail is reported with the text the validator supplied, after the
			// id and prefix.
			if(!detalle.getExitosa()) {
				resultado.setResultado(0);
				resultado.setMensaje(TipoValidacion.IMPORTACION_PREVIA.getIdValidacion() + "@" + IMP_PREV + detalle.getDetalle());			
			}
		} catch (Exception e) {
			// Exceptions from the helper, the validator or a missing emitter are logged and
			// reported as a failed import check.
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(TipoValidacion.IMPORTACION_PREVIA.getIdValidacion() + "@" + IMP_PREV + e.getMessage());
		}

		return resultado;
	}
	
	/**
	 * Variant outside the IValidacion interface that takes an extra idRegistro and forwards it to
	 * the lookup. Apart from that argument, its result and messages match the interface method. It
	 * takes no parametros map.
	 */
	public ResultadoWS validar(Comprobante comprobanteVO, Integer idRegistro, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Importación previa válida");
		
		// Same default-detail rule as the interface method: with no timbre found, no lookup is
		// made.
		DetalleValidacionXMLVO detalle = new DetalleValidacionXMLVO();
		try {
			ComplementoHelper complementoHelper = new ComplementoHelper();
			TimbreFiscalDigital timbre = (TimbreFiscalDigital) complementoHelper.getComplemento(comprobanteVO,
					Complemento.TIMBRE_FISCAL_DIGITAL, false);
			
			if(timbre != null) {
				ValidadorGeneral validadorGral = new ValidadorGeneral();
				// Here idRegistro is forwarded unchanged, and it may be null.
				detalle = validadorGral.validaComprobanteImportadoPreviamente(comprobanteVO.getEmisor().getRfc(), 
						comprobanteVO.getFolio(), timbre.getUUID(), comprobanteVO.getSerie(), idRegistro, session);
			}
			
			if(!detalle.getExitosa()) {
				resultado.setResultado(0);
				resultado.setMensaje(TipoValidacion.IMPORTACION_PREVIA.getIdValidacion() + "@" + IMP_PREV + detalle.getDetalle());			
			}
		} catch (Exception e) {
			// The error handling matches the interface method: the exception is logged and its
			// message is appended after the prefix.
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(TipoValidacion.IMPORTACION_PREVIA.getIdValidacion() + "@" + IMP_PREV + e.getMessage());
		}

		return resultado;
	}
	
}
