package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.validador.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * Valida el certificado con el que se timbro el comprobante.
 * 
 * 1. Obtener el Numero de Certificado del PAC.
 * 2. Consultar si ya se cuenta con el certificado en el repositorio.
 * 3. ¿No se encuentra el Certificado?
 *    El certificado no es valido
 * </pre>
 */
public class ValidacionCertificadoPac implements IValidacion {
	
	//LOG
	private static final Logger log = LoggerFactory.getLogger(ValidacionCertificadoPac.class);
	
	//CONSTANTES
	private static final String CER_PAC = "Certificado PAC inválido: ";
	
	/**
	 * Validacion para el Certificado del PAC.
	 * 
	 * @param comprobanteVO, {@link Comprobante}, Comprobante a validar.
	 * @param session, {@link DBSessionTO}, Objeto para consultas a base de datos.
	 * @param parametros, {@link HashMap<String,Object>}, Parametros extras (En caso de requerirlos)
	 */
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String,Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Certificado PAC válido");
		
		try {
			// With no complemento at all the check passes, because no stamp can be looked up.
			if (comprobanteVO.getComplemento() != null) {
				ComplementoHelper complementoHelper = new ComplementoHelper();
				TimbreFiscalDigital tfd = (TimbreFiscalDigital) complementoHelper.getComplemento(comprobanteVO,
						Complemento.TIMBRE_FISCAL_DIGITAL, false);
				
				// A missing stamp or a missing NoCertificadoSAT fails. A present number is looked
				// up as certificadosPAC/<number>.cer in remote storage.
				if (tfd != null && tfd.getNoCertificadoSAT() != null) {
					// For example, certificate number 123 becomes certificadosPAC/123.cer.
					String cerFile = String.format("certificadosPAC/%s.cer", tfd.getNoCertificadoSAT());
					// setRemoteOnly(true) restricts the existence check to remote storage.
					StorageRequest sr = new StorageRequest("").setRemoteOnly(true).setFileName(cerFile);
					
					if(!Storage.getInstance().exists(sr)) {
						resultado.setResultado(0);
						resultado.setMensaje(TipoValidacion.CERTIFICADO_PAC.getIdValidacion() + "@" + CER_PAC + "No encontrado");	
					}
				} else {
					resultado.setResultado(0);
					resultado.setMensaje(TipoValidacion.CERTIFICADO_PAC.getIdValidacion() + "@" + CER_PAC + "No se pudo obtener el número de certificado del PAC");	
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(TipoValidacion.CERTIFICADO_PAC.getIdValidacion() + "@" + CER_PAC + e.getMessage());
		}

		return resultado;
	}
	
}
