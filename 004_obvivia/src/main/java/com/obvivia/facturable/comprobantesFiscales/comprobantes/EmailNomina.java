/*
 * Sends a payroll comprobante by email to the employee and to the issuing company.
 * enviarComprobante loads the company and the employee linked to the document, then reads a
 * default body template from storage. When a format is configured for the comprobante type, it
 * renders the subject and body from that format using a parameter map. It then builds an
 * EmailMessage with the caller's attachments and hands it to EmailListaNegraHelper, whose result
 * becomes the return value. Any exception along the way is logged and turned into result 0 with
 * the send-error message.
 */
package com.obvivia.facturable.comprobantesFiscales.comprobantes;

import com.obvivia.facturable.admin.helpers.EmailListaNegraHelper;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormatosEmailComprobanteBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.FormatosEmailComprobanteTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteVO;
import com.obvivia.facturable.email.model.EmailMessage;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.nomina.bl.EmpleadoBL;
import com.obvivia.facturable.nomina.blImp.EmpleadoBLImp;
import com.obvivia.facturable.nomina.to.EmpleadoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.StringTemplate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailNomina extends EmailComprobanteAbstract {

	private static final Logger logger = LoggerFactory.getLogger(EmailNomina.class);
	
	/**
	 * The initial result of 1 with the info message never reaches the caller: validaYEnvia
	 * replaces it on the normal path, and the catch sets it to 0 on failure.
	 */
	public ResultadoWS enviarComprobante(ComprobanteVO comprobante, ArrayList<StorageRequest> attachments, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INFO_ENVIAR_CORREO));
		EmailMessage message = null;
		ArrayList<String> tos = null;
		// Set when the employee has no usable address, so that only the company's addresses end up
		// as recipients.
		boolean empleadoSinEmail = false;
		try {
			String emailEmpleado = null;
			EmpresaBL empresaBl = new EmpresaBLImp();
			EmpresaTO empresaRemitente = empresaBl.getEmpresaById(session.getIdEmpresa());
			String emailEmpresa = empresaRemitente.getEmail();
			String telefonosEmpresaRemitente = getTelefonosEmpresaRemitente(empresaRemitente);
			
			// buscamos al empleado en base al idDocumento
			EmpleadoTO empleado = getEmpleadoByIdDocumento(comprobante.getIdDocumento(), session);
			// A null or empty email counts as missing. A null empleado throws here and ends in the
			// catch with result 0.
			if(empleado.getEmail() != null && !empleado.getEmail().isEmpty()) {
				emailEmpleado = empleado.getEmail();
			}
			else {
				empleadoSinEmail = true;
			}
			
			//template para correo al empleado
			StringTemplate template = new StringTemplate();
			// The default body comes from the notification template in the session's local folder.
			// It is read even when a format later replaces it.
			StorageRequest sr = new StorageRequest(session.getFolderLocal()).setRepository(Repository.TEMPLATES).setFileName(Bundle.get(ConstantesBundle.TEMPLATE_NOTIFICACION_ENVIAR_FACTURA_EMAIL));
			InputStream templateIS = Storage.getInstance().getFile(sr);
			
			String razonSocialEmpresaFacturable = getRazonSocialEmpresa(session);
			String from = Bundle.get(ConstantesBundle.EMAIL_FACTURABLE);
			// Fallback subject, kept only when no format exists for the comprobante type.
			String subject = "Nómina electrónica de: " + razonSocialEmpresaFacturable;
			String bodyText = template.getEmailTemplate(templateIS);
			FormatosEmailComprobanteBLImp fecBl = new FormatosEmailComprobanteBLImp();
			FormatosEmailComprobanteTO formato = fecBl.getFormatoByIdTipoComprobante(comprobante.getIdTipoComprobante(), session);
			
			TreeMap<String, StorageRequest> embeddedImages = new TreeMap<String, StorageRequest>();
			// The returned cid is what the format's urlLogo placeholder points to, written as cid:
			// followed by the id.
			String cid = addLogotipoToEmbeddedImages(embeddedImages, session);
			
			// se agrega el logotipo de la empresa al correo solo si existe un formato
			if(formato != null) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("razonSocialEmpresaFacturable", razonSocialEmpresaFacturable);
				params.put("nombreEmpleado", empleado.getNombreCompleto());
				params.put("rfcEmpleado", empleado.getRfc());
				params.put("fechaEmision", comprobante.getFecha().format(DateUtils.FORMATTER_EEEE_dd_MMM_yyyy));
				// Serie and folio are joined with " - " only when both are non-empty. For example,
				// serie A with folio 123 gives "A - 123", while an empty serie with folio 123
				// gives "123".
				params.put("folio", comprobante.getSerie()+((comprobante.getSerie() != null && !comprobante.getSerie().isEmpty() && comprobante.getFolio() != null && !comprobante.getFolio().isEmpty()) ? " - " : "")+comprobante.getFolio());
				params.put("telefonos", Bundle.get(ConstantesBundle.TELEFONOS_FACTURABLE));
				params.put("urlLogo", "cid:" + cid);
				params.put("telefonosRemitente", telefonosEmpresaRemitente);
				subject = template.getEmailTemplate(formato.getTitulo(), params);
				bodyText = template.getEmailTemplate(formato.getFormato(), params);
			}
			// destinatarios: el correo del empleado, si lo tiene, y los correos de la empresa
			tos = new ArrayList<String>();
			// Both lists are built before the check. Employee addresses go first, and the
			// company's addresses are always appended after them.
			ArrayList<String> tosEmpleado = descomponeDestinatariosEmail(emailEmpleado);
			ArrayList<String> tosEmpresa = descomponeDestinatariosEmail(emailEmpresa);
			if(!empleadoSinEmail) {
				tos.addAll(tosEmpleado); // agregamos el correo del empleado si es que lo tiene
			}
			tos.addAll(tosEmpresa); //agregamos los correos de la empresa
			
			message = new EmailMessage();
			message.setFromAddress(from);
			message.setToAddresses(tos);
			message.setSubject(subject);
			message.setBody(bodyText);
			message.setAttachments(attachments);
			// Replies go to the company address; an empty address is sent as null.
			message.setReplyToAddress(emailEmpresa != null && !emailEmpresa.isEmpty() ? emailEmpresa : null);
			// Missing attachments are logged with a synthetic exception to record the stack and
			// the document id, but the email is still sent.
			if(message.getAttachments() == null || message.getAttachments().size() == 0){
				logger.error("Envío de email sin attachments", new Exception("idDocumento (nómina): " + comprobante.getIdDocumento()));
			}
			EmailListaNegraHelper emailHelper = new EmailListaNegraHelper();
			resultado = emailHelper.validaYEnvia(message);
		}
		catch(Exception e) { 
			// message and tos may still be null here if the failure happened before they were
			// built.
			logger.error(e+"mesage: " + (message != null ? message.toString() : null) + " tos: " + tos, e);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.ERROR_ENVIAR_CORREO));
		}

		return resultado;
	}

	/**
	 * Obtiene un empleado por medio de su idDocumento de nómina
	 * @param idDocumento
	 * @param session
	 * @return EmpleadoTO
	 */
	private EmpleadoTO getEmpleadoByIdDocumento(Integer idDocumento, DBSessionTO session) {
		// A new EmpleadoBLImp is created on every call; no state is kept between calls.
		EmpleadoBL empleadoBl = new EmpleadoBLImp();
		return empleadoBl.getEmpleadoByIdDocumento(idDocumento, session);
	}

}
