/*
 * Sends the two notification emails for despacho–company relations: one telling a company that a
 * despacho was assigned to it, and one telling a despacho whether the company accepted or
 * declined. Each method fills a parameter map, loads the template named in the bundle from remote
 * storage, and renders it with StringTemplate. It then builds an EmailMessage from the configured
 * sender address and returns the result of EmailListaNegraHelper.validaYEnvia. Any exception is
 * logged and turned into a result of 0 with an error message, so callers never receive a throw.
 */
package com.obvivia.facturable.despacho.emails;

import com.obvivia.facturable.admin.helpers.EmailListaNegraHelper;
import com.obvivia.facturable.email.model.EmailMessage;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringTemplate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailsDespachoBlImp {
	
	private static final Logger log 	= LoggerFactory.getLogger(EmailsDespachoBlImp.class);
	
	
	/**
	 * The parameter keys must match the placeholders in the stored template. razonSocialEmpresa is
	 * a fixed literal here, not a value passed in.
	 */
	public ResultadoWS emailDespachoAsignadoAEmpresa(String emailDestino, String razonSocialCliente, 
			String razonSocialDespacho, String rfcDespacho){
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INFO_ENVIAR_CORREO));

		try{
			String template = Bundle.get(ConstantesBundle.TEMPLATE_NOTIFICACION_EMPRESA_DESPACHO_ASIGNADO);
			String subject 	= Bundle.get(ConstantesBundle.NOTIFICACION_EMPRESA_DESPACHO_ASIGNADO_SUBJECT);
			
			Map<String, Object> params 	= new HashMap<>();
			
			params.put("razonSocialCliente", razonSocialCliente);
			params.put("razonSocialDespacho", razonSocialDespacho);
			params.put("rfcDespacho", rfcDespacho);
			params.put("razonSocialEmpresa", "Equipo Facturable");
			params.put("emailEmpresa", Bundle.get(ConstantesBundle.EMAIL_FACTURABLE));
			params.put("equipoFacturable", Bundle.get(ConstantesBundle.EMAIL_REMITENTE_EQUIPO_FACTURABLE));
			params.put("telefonos", Bundle.get(ConstantesBundle.TELEFONOS_FACTURABLE));
			
			StringTemplate stringTemplate 	= new StringTemplate();
			// The template is fetched from remote storage only, by the file name read from the
			// bundle. A storage failure lands in the StorageException branch below.
			InputStream templateIS 			= Storage.getInstance().getFile(new StorageRequest("").setRemoteOnly(true).setFileName(template));
			String bodyText 				= stringTemplate.getEmailTemplate(templateIS, params);
			
			ArrayList<String> to 	= new ArrayList<>();
			to.add(emailDestino);
			
			EmailMessage message 	= new EmailMessage();
			message.setFromAddress(Bundle.get(ConstantesBundle.EMAIL_FACTURABLE));
			message.setToAddresses(to);
			message.setSubject(subject);
			message.setBody(bodyText);
			// Replies go to the same configured address as the sender.
			message.setReplyToAddress(Bundle.get(ConstantesBundle.EMAIL_FACTURABLE));
			
			EmailListaNegraHelper emailHelper = new EmailListaNegraHelper();
			resultado = emailHelper.validaYEnvia(message);
			
			return resultado;
		}catch(StorageException e){
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.ERROR_ENVIAR_CORREO));
			resultado.setMensaje(Bundle.get(DaosBundle.ERROR_ENVIAR_CORREO));
			return resultado;
		}catch(Exception e){
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			
			// Only the bundle message for an empty company email is passed to the caller word for
			// word. Any other exception message is replaced by the generic send-error text.
			if(Bundle.get(DaosBundle.NOTIFICACION_PROVEEDOR_COMPROBANTE_INVALIDO_EMAIL_EMPRESA_VACIO).equals(e.getMessage())){
				resultado.setMensaje(e.getMessage());
			}else{
				resultado.setMensaje(Bundle.get(DaosBundle.ERROR_ENVIAR_CORREO));
			}
			
			return resultado;
		}
	}
	
	/**
	 * The aceptado flag picks both the subject and the phrase inserted into the body. A null flag
	 * fails on unboxing inside the try, so it ends as result 0 through the generic catch.
	 */
	public ResultadoWS emailDespachoRechazadoOAceptadoPorEmpresa(Boolean aceptado, String emailDestino, 
			String razonSocialDespacho, String razonSocialEmpresa, String rfcEmpresa){
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INFO_ENVIAR_CORREO));

		try{
			String template = Bundle.get(ConstantesBundle.TEMPLATE_NOTIFICACION_ACCION_ELEGIDA_DESPACHO);
			String subject 	= aceptado ? 
					Bundle.get(ConstantesBundle.NOTIFICACION_DESPACHO_ACEPTADO_SUBJECT) 
					: Bundle.get(ConstantesBundle.NOTIFICACION_DESPACHO_RECHAZADO_SUBJECT); 
			
			Map<String, Object> params 	= new HashMap<>();
			
			params.put("razonSocialDespacho", razonSocialDespacho);
			params.put("razonSocialEmpresa", razonSocialEmpresa);
			params.put("rfcEmpresa", rfcEmpresa);
			// This phrase is what the template shows as the company's decision.
			params.put("accionElegidaEmpresa", aceptado ? "ha aceptado" : "no ha aceptado");
			params.put("equipoFacturable", Bundle.get(ConstantesBundle.EMAIL_REMITENTE_EQUIPO_FACTURABLE));
			params.put("telefonos", Bundle.get(ConstantesBundle.TELEFONOS_FACTURABLE));
			
			StringTemplate stringTemplate 	= new StringTemplate();
			InputStream templateIS 			= Storage.getInstance().getFile(new StorageRequest("").setRemoteOnly(true).setFileName(template));
			String bodyText 				= stringTemplate.getEmailTemplate(templateIS, params);
			
			ArrayList<String> to 	= new ArrayList<>();
			to.add(emailDestino);
			
			// Unlike the assignment email, this message sets no reply-to address.
			EmailMessage message 	= new EmailMessage();
			message.setFromAddress(Bundle.get(ConstantesBundle.EMAIL_FACTURABLE));
			message.setToAddresses(to);
			message.setSubject(subject);
			message.setBody(bodyText);
			
			EmailListaNegraHelper emailHelper = new EmailListaNegraHelper();
			resultado = emailHelper.validaYEnvia(message);
			
			return resultado;
		}catch(StorageException e){
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.ERROR_ENVIAR_CORREO));
			resultado.setMensaje(Bundle.get(DaosBundle.ERROR_ENVIAR_CORREO));
			return resultado;
		}catch(Exception e){
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			
			if(Bundle.get(DaosBundle.NOTIFICACION_PROVEEDOR_COMPROBANTE_INVALIDO_EMAIL_EMPRESA_VACIO).equals(e.getMessage())){
				resultado.setMensaje(e.getMessage());
			}else{
				resultado.setMensaje(Bundle.get(DaosBundle.ERROR_ENVIAR_CORREO));
			}
			
			return resultado;
		}
	}

}
