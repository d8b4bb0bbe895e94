/*
 * Sends a retention and payment receipt by email and reports the outcome as a ResultadoWS. It
 * loads the sending company and the recipient's RFC record, then generates the XML and PDF
 * attachments. Subject and body come from the stored format for the receipt type when one exists,
 * or from a notification template otherwise. The company logo is embedded and the message is
 * handed to EmailListaNegraHelper.validaYEnvia. Any exception along the way is logged and turned
 * into a failure result instead of propagating.
 */
package com.obvivia.facturable.comprobantesFiscales.comprobantes;

import com.obvivia.facturable.admin.helpers.EmailListaNegraHelper;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormatosEmailComprobanteBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.comprobantesFiscales.rif.EstatusRIP;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalRetencionPago;
import com.obvivia.facturable.comprobantesFiscales.to.FormatosEmailComprobanteTO;
import com.obvivia.facturable.comprobantesFiscales.vo.RetencionPagoVO;
import com.obvivia.facturable.contabilidad.blImp.RfcBLImp;
import com.obvivia.facturable.contabilidad.to.RfcTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.email.model.EmailMessage;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.toolkit.utilities.StringTemplate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailComprobanteRIP extends EmailComprobanteAbstract {

	private static final Logger logger = LoggerFactory.getLogger(EmailComprobanteRIP.class);

	public ResultadoWS enviarComprobante(RetencionPagoVO comprobante, DBSessionTO session) {
		// The result comes from validaYEnvia when the message is sent, or is set to 0 with the
		// error message when any step throws.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INFO_ENVIAR_CORREO));

		EmailMessage message = null;
		ArrayList<String> tos = null;

		try {
			String emailEmpresa;
			String emailDestinatario = null;
			String from;
			String subject;

			// datos de la empresa remitente
			EmpresaBL empresaBl = new EmpresaBLImp();
			EmpresaTO empresaRemitente = empresaBl.getEmpresaById(session.getIdEmpresa());
			emailEmpresa = empresaRemitente.getEmail();

			String telefonosEmpresaRemitente = "";
			// Uses the same phone legend rules as getTelefonosEmpresaRemitente in the parent: the
			// label appears only when a phone exists, and the numbers are joined with " y ".
			if ((empresaRemitente.getTelefono1() != null && !empresaRemitente.getTelefono1().isEmpty())
					|| (empresaRemitente.getTelefono2() != null && !empresaRemitente.getTelefono2().isEmpty())) {
				telefonosEmpresaRemitente = Bundle.get(ConstantesBundle.EMAIL_TELEFONOS_TEXTO);
			}

			if (empresaRemitente.getTelefono1() != null && !empresaRemitente.getTelefono1().isEmpty()) {
				telefonosEmpresaRemitente += empresaRemitente.getTelefono1();
			}

			if (empresaRemitente.getTelefono2() != null && !empresaRemitente.getTelefono2().isEmpty()) {
				if (!telefonosEmpresaRemitente.isEmpty()) {
					telefonosEmpresaRemitente += " y " + empresaRemitente.getTelefono2();
				} else {
					telefonosEmpresaRemitente += empresaRemitente.getTelefono2();
				}
			}

			// obtenemos el email del destinatario
			RfcBLImp rfcBl = new RfcBLImp();
			RfcTO rfcDestinatario = rfcBl.getById(comprobante.getIdRfc(), session);
			// A recipient without an email is only logged; sending continues with just the company
			// addresses.
			if (rfcDestinatario.getEmail() != null && !rfcDestinatario.getEmail().isEmpty()) {
				emailDestinatario = rfcDestinatario.getEmail();
			} else
				logger.debug("Rfc destinatario sin email: " + rfcDestinatario.getIdRFC()
						+ " al enviar el rip: " + comprobante.getIdRetencionPago());

			ArrayList<StorageRequest> atachments = new ArrayList<>();

			// generamos documentos xml y pdf
			ComprobanteFiscalRetencionPago service = new ComprobanteFiscalRetencionPago(
					VersionComprobante.VersionesComprobante.CFDRIPv1);
			// no se adjunta XML si hubo problema de timbrado

			if (EstatusRIP.PROBLEMA_TIMBRADO.getEstatus() != comprobante.getIdEstatus().intValue()) {
				ResultadoWS resultadoXML = service.generaXML(comprobante, session);

				// On success, the message field carries the generated file name, which becomes the
				// attachment's file name.
				if (resultadoXML.getResultado() == 1) {
					atachments.add(new StorageRequest(session).setFileName(resultadoXML.getMensaje()));
				}
			}

			// The PDF is generated for every status; if generation fails, it is simply left out.
			ResultadoWS resultadoPDF = service.generaPDF(comprobante, false, session);

			if (resultadoPDF.getResultado() == 1) {
				atachments.add(new StorageRequest(session).setFileName(resultadoPDF.getMensaje()));
			}

			StringTemplate template = new StringTemplate();
			StorageRequest sr = new StorageRequest(session.getFolderLocal()).setRepository(Repository.TEMPLATES)
					.setFileName(Bundle.get(ConstantesBundle.TEMPLATE_NOTIFICACION_ENVIAR_FACTURA_EMAIL));
			// The default template is read from the session's local folder and becomes the body
			// when no stored format exists.
			InputStream templateIS = Storage.getInstance().getFile(sr);

			String razonSocialEmpresaFacturable = getRazonSocialEmpresa(session);

			from = Bundle.get(ConstantesBundle.EMAIL_FACTURABLE);
			subject = "Documento electrónico - " + razonSocialEmpresaFacturable;
			String bodyText = template.getEmailTemplate(templateIS);

			FormatosEmailComprobanteBLImp formatosEmailComprobanteBl = new FormatosEmailComprobanteBLImp();
			FormatosEmailComprobanteTO formato = formatosEmailComprobanteBl
					.getFormatoByIdTipoComprobante(TiposComprobante.RIP.getTipo(), session);

			TreeMap<String, StorageRequest> embeddedImages = new TreeMap<>();
			String cid = addLogotipoToEmbeddedImages(embeddedImages, session);

			// With a stored format, both subject and body are rebuilt from it, replacing the
			// defaults set above.
			if (formato != null) {
				HashMap<String, Object> params = new HashMap<>();
				params.put("razonSocialEmpresaFacturable", razonSocialEmpresaFacturable);
				// A missing receptor name falls back to the word "destinatario" and a missing RFC
				// to an empty string, so both placeholders always receive a value.
				params.put("razonSocialReceptor",
						(rfcDestinatario.getRazonSocial() != null && !rfcDestinatario.getRazonSocial().isEmpty())
								? rfcDestinatario.getRazonSocial()
								: "destinatario");
				params.put("claveReceptor",
						(rfcDestinatario.getRFC() != null && !rfcDestinatario.getRFC().isEmpty())
								? rfcDestinatario.getRFC()
								: "");
				params.put("fechaExpedicion",
						comprobante.getFechaExpedicion()
								.format(DateUtils.FORMATTER_EEEE_dd_MMM_yyyy));

				// The total is formatted with the currency pattern, then followed by a space and
				// the peso code.
				params.put("totalMonto", FormatUtilities.FORMATO_DINERO_SIGNO
						.format(comprobante.getMontoTotalOperacion().doubleValue()) + " "
						+ Moneda.PESO_MEXICANO.getCodigo());
				params.put("folio", comprobante.getFolioInterno());
				params.put("telefonos", Bundle.get(ConstantesBundle.TELEFONOS_FACTURABLE));
				// Links the body's image reference to the logo key returned by
				// addLogotipoToEmbeddedImages.
				params.put("urlLogo", "cid:" + cid);
				params.put("telefonosRemitente", telefonosEmpresaRemitente);

				subject = template.getEmailTemplate(formato.getTitulo(), params);
				bodyText = template.getEmailTemplate(formato.getFormato(), params);
			}

			// Recipient addresses come first, then company addresses; duplicates are not removed.
			tos = new ArrayList<>();

			// se separan los correos del destinatario y de la empresa
			ArrayList<String> tosCliente = descomponeDestinatariosEmail(emailDestinatario);
			ArrayList<String> tosEmpresa = descomponeDestinatariosEmail(emailEmpresa);
			tos.addAll(tosCliente);
			tos.addAll(tosEmpresa);

			message = new EmailMessage();
			message.setFromAddress(from);
			message.setToAddresses(tos);
			message.setSubject(subject);
			message.setBody(bodyText);
			message.setAttachments(atachments);
			// The reply-to takes the company email string as stored, without splitting it.
			message.setReplyToAddress(emailEmpresa != null && !emailEmpresa.isEmpty() ? emailEmpresa : null);
			message.setEmbeddedAssets(embeddedImages);

			// A message without attachments is still sent; the exception is created only so the
			// log carries a stack trace with the receipt and RFC ids.
			if (message.getAttachments() == null || message.getAttachments().size() == 0) {
				logger.error("Envío de email sin attachments", new Exception(
						"idRetencionPago: " + comprobante.getIdRetencionPago() + ", idRfc: " + comprobante.getIdRfc()));
			}

			EmailListaNegraHelper emailHelper = new EmailListaNegraHelper();
			resultado = emailHelper.validaYEnvia(message);

		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.ERROR_ENVIAR_CORREO));

			logger.error(e.getMessage(), e);
		}

		return resultado;
	}
}
