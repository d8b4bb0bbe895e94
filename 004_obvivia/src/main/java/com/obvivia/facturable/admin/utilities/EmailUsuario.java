/*
 * Builds and sends notification emails for an admin user account. The two public entry points each
 * read a subject and a template path from the resource bundle, then pass them to one private
 * routine. That routine reads the template from storage, fills it with the user object under the
 * key "usuario", addresses the message from a fixed sender and hands it to the blacklist helper
 * for validation and delivery. Any failure is reported through the returned ResultadoWS rather
 * than thrown.
 */
package com.obvivia.facturable.admin.utilities;

import com.obvivia.facturable.admin.helpers.EmailListaNegraHelper;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.email.model.EmailMessage;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.StringTemplate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailUsuario extends FAdminAbstractDAO {
	private static final Logger logger=LoggerFactory.getLogger(EmailUsuario.class);
	/**
	 * Sender address, read once when the class loads; every message built here uses it.
	 */
	private static final String FROM_ADR= Bundle.get(ConstantesBundle.EMAIL_FACTURABLE);
	
	private GeneralUtils generalUtils = new GeneralUtils();
	
	/**
	 * Enviar el correo de la relacion del usuario nuevo
	 **/
	public ResultadoWS sendNewUsuarioByEmail(UsuarioAdminTO usuario,String toEmail, String ccEmail){
		String subject = Bundle.get(ConstantesBundle.NOTIFICACION_USUARIO_DATOS_ACCESO);
		String templatePath = Bundle.get(ConstantesBundle.TEMPLATE_NOTIFICACION_ALTA_USUARIO);
		// The storage request has an empty first argument, is flagged remote-only, and names the
		// template by the path read from the bundle.
		return sendEmail(usuario, toEmail, ccEmail, subject, new StorageRequest("").setRemoteOnly(true).setFileName(templatePath));
	}
	
	/**
	 * Envia el correo de restablecer contraseña
	 **/
	public ResultadoWS sendResetPasswordByEmail(UsuarioAdminTO usuario, String toEmail, String ccEmail){
		String subject = Bundle.get(ConstantesBundle.NOTIFICACION_USUARIO_RECUPERACION_PASSWORD);
		String templatePath = Bundle.get(ConstantesBundle.TEMPLATE_NOTIFICACION_RESTABLECER_PASSWORD);
		return sendEmail(usuario, toEmail, ccEmail, subject, new StorageRequest("").setRemoteOnly(true).setFileName(templatePath));
	}
	private ResultadoWS sendEmail(UsuarioAdminTO usuario, String toAddress, String ccAddress,String subject,StorageRequest templatePath){
		ResultadoWS resultadoWS = new ResultadoWS();
		 
		try {
			// Construimos el cuerpo del mensaje
			HashMap<String, Object> params = new HashMap<>();
			 // Establecemos diversos par\u00e1metro
			params.put("usuario", usuario);
			
			StringTemplate template = new StringTemplate();
			InputStream templateIS = Storage.getInstance().getFile(templatePath);
			String bodyText = template.getEmailTemplate(templateIS, params);
			
			EmailMessage message = new EmailMessage();
			message.setFromAddress(FROM_ADR);
			
			
			ArrayList<String> tos = new ArrayList<>();
			tos.add(toAddress);
			ArrayList<String> ccs = new ArrayList<>();
			// A null or empty cc is skipped, so ccs stays empty and the list check below never
			// sets cc addresses on the message.
			if(ccAddress != null && !ccAddress.isEmpty())
				ccs.add(ccAddress);
			
			message.setToAddresses(tos);
			
			if(!generalUtils.listIsEmpty(ccs))
				message.setCcAddresses(ccs);
			
			message.setSubject(subject);
			message.setBody(bodyText);
			
			EmailListaNegraHelper emailHelper = new EmailListaNegraHelper();
			 // The helper's result replaces the initially empty ResultadoWS, so the returned
			 // status comes from validation and sending.
			 resultadoWS = emailHelper.validaYEnvia(message);
			 logger.debug("Email sent to: "+toAddress+", cc: "+ccAddress);
		} catch (Exception e) {
			// Any exception while loading, rendering or sending ends here with resultado 0 and the
			// bundle's error text; only the exception message is logged.
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ENVIAR_CORREO));
			logger.error(e.getMessage());
		}
		return resultadoWS;
	}

}
