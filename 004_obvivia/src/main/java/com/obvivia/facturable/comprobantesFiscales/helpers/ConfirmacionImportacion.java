/*
 * Builds and emails an import confirmation to one address, listing for each imported file its
 * folio and the message of each validation. Each send method first renders the body with the
 * matching getBodyTextConfirmacionImportacion overload. That overload turns its input into rows of
 * ValidacionesArchivoVO plus a header list "columnas", then fills the .vm template read from
 * remote storage. The two overloads differ only in input shape: processed ResultadoRegistroVO
 * records, or a map from "file@#@folio" keys to that file's validation details. Delivery goes
 * through EmailListaNegraHelper.validaYEnvia, and its result is what the caller gets.
 */
package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.obvivia.facturable.admin.helpers.EmailListaNegraHelper;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ValidacionesArchivoVO;
import com.obvivia.facturable.email.model.EmailMessage;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;
import com.obvivia.facturable.toolkit.utilities.StringTemplate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfirmacionImportacion {
	
	private static final Logger log = LoggerFactory.getLogger(ConfirmacionImportacion.class);
	public ResultadoWS sendConfirmacionDeImportacion(String email, String empresa, List<ResultadoRegistroVO> registros) {
		ResultadoWS resultadoWS = new ResultadoWS();
		String from = Bundle.get(ConstantesBundle.EMAIL_FACTURABLE);
		final String subject = "Confirmación de facturas recibidas.";
		ArrayList<String> toAddresses = new ArrayList<String>();
		
		// The body is rendered and the address trimmed before the try. An exception here, such as
		// a null email, therefore reaches the caller instead of becoming resultado 0.
		String bodyText = getBodyTextConfirmacionImportacion(empresa, registros);
		
		toAddresses.add(email.trim());
		
		try {
			EmailMessage message = new EmailMessage();
			message.setFromAddress(from);
			
			message.setToAddresses(toAddresses);
			
			message.setSubject(subject);
			message.setBody(bodyText);
			
			message.setAttachments(null);
			
			EmailListaNegraHelper emailHelper = new EmailListaNegraHelper();
			// On success the returned result is entirely the one from validaYEnvia, replacing the
			// empty one created at the start.
			resultadoWS = emailHelper.validaYEnvia(message);
		} catch (Exception e) {
			// Any exception while building or sending the message gives resultado 0 with a fixed
			// error text. The stack trace goes only to the log.
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: No se ha podido enviar el correo.");
			log.error(e.getMessage(), e);
		}
		return resultadoWS;
	}
	
	public ResultadoWS sendConfirmacionDeImportacion(String email, String empresa, Map<String,List<DetalleValidacionXMLVO>>  registros) {
		ResultadoWS resultadoWS = new ResultadoWS();
		String from = Bundle.get(ConstantesBundle.EMAIL_FACTURABLE);
		final String subject = "Confirmación de facturas recibidas.";
		ArrayList<String> toAddresses = new ArrayList<String>();
		
		// As in the list overload, the body is rendered and the address trimmed outside the try.
		String bodyText = getBodyTextConfirmacionImportacion(empresa, registros);
		
		toAddresses.add(email.trim());
		
		try {
			EmailMessage message = new EmailMessage();
			message.setFromAddress(from);
			
			message.setToAddresses(toAddresses);
			
			message.setSubject(subject);
			message.setBody(bodyText);
			
			message.setAttachments(null);
			
			EmailListaNegraHelper emailHelper = new EmailListaNegraHelper();
			resultadoWS = emailHelper.validaYEnvia(message);
		} catch (Exception e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: No se ha podido enviar el correo.");
			log.error(e.getMessage(), e);
		}
		return resultadoWS;
	}
	
	/**
	 * Besides returning the body, this changes each record's ResultadoValidacionVO: the file name
	 * loses its path and nombreEstatus is set from EstatusRegistro. Callers see those changes
	 * after the call.
	 */
	public String getBodyTextConfirmacionImportacion(String empresa, List<ResultadoRegistroVO> registros) {
		final String TEMPLATE = "templates/confirmacionImportacion.vm";
		Map<String, Object> params = new HashMap<String, Object>();
		
		ArrayList<ValidacionesArchivoVO> validaciones = new ArrayList<ValidacionesArchivoVO>();
		
		ArrayList<String> columnas = null;
		
		for (ResultadoRegistroVO registro : registros) {
			ValidacionesArchivoVO validacion = new ValidacionesArchivoVO();
			
			
			String nombre = FileUtilities.getNombreArchivoSinRuta(registro.getResultadoValidacionVO().getNombreArchivo());
			registro.getResultadoValidacionVO().setNombreArchivo(nombre);
			registro.getResultadoValidacionVO().setNombreEstatus(EstatusRegistro.fromInt(registro.getResultadoValidacionVO().getIdEstatus()).getMensaje());
			validacion.setNombreArchivo(nombre);
			// The header comes from the first record whose file has the XML extension and is never
			// replaced after that. If no record qualifies, "columnas" reaches the template as
			// null. Example: a.txt, b.xml with 3 validations and c.xml with 5 give 4 headers,
			// Folio plus b.xml's three names.
			if(columnas==null && FileUtilities.tieneExtension(nombre) && FileUtilities.extensionIs(nombre, Extension.XML.getExtension())){
				columnas = new ArrayList<String>();
				columnas.add("Folio");
				for (DetalleValidacionXMLVO detalle : registro.getResultadoValidacionVO().getValidaciones()) {
					columnas.add(detalle.getNombreValidacion());
				}
			}
			
			
			// Each row starts with the folio, followed by the validation messages in order. A row
			// lines up with "columnas" only when its validations match those of the record that
			// supplied the header.
			validacion.getMensajesValidacion().add(registro.getResultadoValidacionVO().getFolio());
			for (DetalleValidacionXMLVO detalle : registro.getResultadoValidacionVO().getValidaciones()) {
				validacion.getMensajesValidacion().add(detalle.getMensaje());
			}
			
			validaciones.add(validacion);
		}
		
		params.put("columnas", columnas);
		params.put("validaciones", validaciones);
		params.put("empresa", empresa);
		
		StringTemplate template = new StringTemplate();
		InputStream templateIS = null;
		try {
			// On a StorageException only the message is logged, and templateIS stays null but is
			// still passed to getEmailTemplate.
			templateIS = Storage.getInstance().getFile(new StorageRequest("").setRemoteOnly(true).setFileName(TEMPLATE));
		} catch (StorageException e) {
			log.error(e.getMessage());
		}
		return template.getEmailTemplate(templateIS, params);
	}
	
	
	public String getBodyTextConfirmacionImportacion(String empresa, Map<String,List<DetalleValidacionXMLVO>> registros) {
		final String TEMPLATE = "templates/confirmacionImportacion.vm";
		Map<String, Object> params = new HashMap<String, Object>();
		
		ArrayList<ValidacionesArchivoVO> validaciones = new ArrayList<ValidacionesArchivoVO>();
		
		ArrayList<String> columnas = new ArrayList<String>();
		
		for (String llave : registros.keySet()) {
			ValidacionesArchivoVO validacion = new ValidacionesArchivoVO();
			List<DetalleValidacionXMLVO> registroValidaciones = registros.get(llave);
			
			validacion.setNombreArchivo(llave.split("@#@")[0]);
			validacion.setNombreArchivo(FileUtilities.getNombreArchivoSinRuta(validacion.getNombreArchivo()));
			
			
			ArrayList<String> columnasRegistro = new ArrayList<String>();
			columnasRegistro.add("Folio");
			for (DetalleValidacionXMLVO detalle : registroValidaciones) {
				columnasRegistro.add(detalle.getNombreValidacion());
			}
			// The header becomes the longest list seen so far, held as a copy. With equal lengths
			// the earlier one stays. Example: entries with 2 and then 4 validations end with 5
			// headers, Folio plus the second entry's names. Rows follow the map's own iteration
			// order.
			if(columnas.size()<columnasRegistro.size()){
				columnas = new ArrayList<String>();
				columnas.addAll(columnasRegistro);
			}
			
			
			validacion.getMensajesValidacion().add(llave.split("@#@")[1]);
			for (DetalleValidacionXMLVO detalle : registroValidaciones) {
				validacion.getMensajesValidacion().add(detalle.getMensaje());
			}
			
			validaciones.add(validacion);
		}
		
		params.put("columnas", columnas);
		params.put("validaciones", validaciones);
		params.put("empresa", empresa);
		
		StringTemplate template = new StringTemplate();
		InputStream templateIS = null;
		try {
			templateIS = Storage.getInstance().getFile(new StorageRequest("").setRemoteOnly(true).setFileName(TEMPLATE));
		} catch (StorageException e) {
			log.error(e.getMessage());
		}
		return template.getEmailTemplate(templateIS, params);
	}

}
