package com.obvivia.facturable.comprobantes.cfdi.timbrado.impl;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.RespuestaTimbrado;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.Timbrado;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.Timbrado40;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.TimbradoException;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.ArrayOfDetalleCFDICancelacion;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.DetalleCFDICancelacion;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.RespuestaCancelacion;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.RespuestaTFD33;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.io.CancelacionRequest;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.InputStream;
import java.io.StringReader;
import java.util.Base64;

import javax.xml.bind.JAXBContext;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stamping and cancellation through the FEL PAC (test or production service as the settings
 * say). The stamp data come from the TimbreFiscalDigital inside the stamped XML.
 */
public class FEL33 implements Timbrado, Timbrado40 {

	private static final Logger log = LoggerFactory.getLogger(FEL33.class);

	/**
	 * The lookup below is namespace-aware, so this must match the stamp's namespace exactly.
	 */
	private static final String TFD_NS = "http://www.sat.gob.mx/TimbreFiscalDigital";

	@Override
	public RespuestaTimbrado timbraCFDI(String usuario, String clave, String xml, String referencia) {
		log.info("******------Timbrando mediante FEL--------*******");
		RespuestaTFD33 respuesta = TimbradoAmbientesFactories.getFELInstance().timbraCFDI(usuario, clave, xml, referencia);
		return procesaRespuesta(respuesta, xml);
	}

	/**
	 * The stamped XML of a reference already stamped.
	 */
	public RespuestaTimbrado recuperarXml(String usuario, String clave, String referencia) {
		RespuestaTFD33 respuesta = TimbradoAmbientesFactories.getFELInstance().recuperarXml(usuario, clave, referencia);
		// Recovery has no XML to report, so the reference is what a TimbradoException carries
		// instead.
		return procesaRespuesta(respuesta, referencia);
	}

	private RespuestaTimbrado procesaRespuesta(RespuestaTFD33 respuestaPac, String xml) {
		// A null reply and an OperacionExitosa that is null or false both count as failure. Code
		// "9999" marks that no reply arrived.
		if (respuestaPac == null || !Boolean.TRUE.equals(respuestaPac.getOperacionExitosa())) {
			String codigo = respuestaPac == null ? "9999" : respuestaPac.getCodigoRespuesta();
			String mensaje = respuestaPac == null ? "Sin respuesta del PAC" : respuestaPac.getMensajeError();
			log.error("codigo: {} mensaje: {}", codigo, mensaje);
			throw new TimbradoException(mensaje, codigo, xml);
		}
		RespuestaTimbrado respuesta = new RespuestaTimbrado();
		respuesta.setExito(true);
		respuesta.setXmlTimbrado(respuestaPac.getXMLResultado());
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without namespace awareness, getElementsByTagNameNS finds nothing and every stamp
			// fails with 9998.
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(respuestaPac.getXMLResultado())));
			NodeList timbres = doc.getElementsByTagNameNS(TFD_NS, "TimbreFiscalDigital");
			// Only the first stamp is read. If there is none, item(0) is null, unmarshal throws,
			// and the caller gets code 9998.
			TimbreFiscalDigital tfd = JAXBContext.newInstance(TimbreFiscalDigital.class).createUnmarshaller()
					.unmarshal(timbres.item(0), TimbreFiscalDigital.class).getValue();
			// Clearing the timezone and milliseconds makes the stamp date print as local time to
			// whole seconds, without an offset.
			tfd.getFechaTimbrado().setTimezone(DatatypeConstants.FIELD_UNDEFINED);
			tfd.getFechaTimbrado().setMillisecond(DatatypeConstants.FIELD_UNDEFINED);
			respuesta.setTfd(tfd);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new TimbradoException("No se pudo obtener los datos de timbre", "9998", xml);
		}
		return respuesta;
	}

	/**
	 * Uses the company's cancellation PFX kept in the certificates repository, as the other PAC
	 * does, sent in base64 with its password.
	 */
	@Override
	public ResultadoWS cancelarComprobante(String usr, String pwd, String rfc, String uuid, String idEmpresa, DBSessionTO session) {
		// The path combines both ids. For session company 7 and idEmpresa 12, the key is read from
		// c-7-12/7.pfx in the CERTS repository.
		StorageRequest sr = new StorageRequest(session, Repository.CERTS).setSubFolder("c-" + session.getIdEmpresa() + "-" + idEmpresa)
				.setFileName(session.getIdEmpresa() + ".pfx");
		String llave;
		try (InputStream is = Storage.getInstance().getFile(sr)) {
			// The whole PFX is read into memory and sent in base64, the form the service takes it
			// in.
			llave = Base64.getEncoder().encodeToString(IOUtils.toByteArray(is));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// A read failure returns a code 0 result instead of throwing, unlike stamping.
			return new ResultadoWS(0, 0, "No se pudo leer el certificado para cancelar");
		}
		DetalleCFDICancelacion detalle = new DetalleCFDICancelacion();
		detalle.setUUID(uuid);
		// The password is derived from the session's company id, the same way as in
		// cancelarComprobanteNuevo.
		return cancela(usr, pwd, rfc, detalle, llave, session.getIdEmpresa() + "-cancela");
	}

	@Override
	public ResultadoWS cancelarComprobante(String usr, String pwd, String rfc, String uuid, String certificado, String passwordCert,
			DBSessionTO session) {
		DetalleCFDICancelacion detalle = new DetalleCFDICancelacion();
		detalle.setUUID(uuid);
		// certificado goes to the service unchanged, with no Storage read or base64 step here.
		return cancela(usr, pwd, rfc, detalle, certificado, passwordCert);
	}

	/**
	 * The key is the certificate file of the request (read through Storage, sent in base64) with the
	 * company's cancellation password.
	 */
	@Override
	public ResultadoWS cancelarComprobanteNuevo(CancelacionRequest request, DBSessionTO session) {
		DetalleCFDICancelacion detalle = new DetalleCFDICancelacion();
		detalle.setUUID(request.getUuid());
		detalle.setRFCReceptor(request.getRfcReceptor());
		detalle.setTotal(request.getTotal());
		// A missing motivo is sent as a nil element rather than causing a NullPointerException.
		detalle.setMotivo(request.getMotivo() == null ? null : request.getMotivo().getCodigo());
		detalle.setFolioSustitucion(request.getFolioSustitucion());
		String llave;
		// The certificate location comes from the request itself, not from the CERTS path built
		// above.
		try (InputStream is = Storage.getInstance().getFile(request.getCertificado())) {
			llave = Base64.getEncoder().encodeToString(IOUtils.toByteArray(is));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return new ResultadoWS(0, 0, "No se pudo leer el certificado para cancelar");
		}
		return cancela(request.getUsuario(), request.getPassword(), request.getRfcEmisor(), detalle, llave,
				session.getIdEmpresa() + "-cancela");
	}

	private ResultadoWS cancela(String usr, String pwd, String rfc, DetalleCFDICancelacion detalle, String llave, String password) {
		ArrayOfDetalleCFDICancelacion lista = new ArrayOfDetalleCFDICancelacion();
		// Each call sends a single detail, although the service accepts a list.
		lista.getDetalleCFDICancelacion().add(detalle);
		RespuestaCancelacion respuesta = TimbradoAmbientesFactories.getFELInstance().cancelarNuevo(usr, pwd, rfc, lista, llave, password);
		if (respuesta == null || !Boolean.TRUE.equals(respuesta.getOperacionExitosa())) {
			// The message joins code and text, for example "205 <text>". A null part prints as
			// "null".
			String mensaje = respuesta == null ? "Sin respuesta del PAC" : respuesta.getCodigoRespuesta() + " " + respuesta.getMensajeError();
			log.error("Error de cancelacion {}: {}", detalle.getUUID(), mensaje);
			return new ResultadoWS(0, 0, mensaje);
		}
		// Per-UUID DetallesCancelacion are not read. Success rests only on OperacionExitosa, and
		// the acuse XML travels as the transport object.
		ResultadoWS resultado = new ResultadoWS(1, 0, "Cancelacion exitosa");
		resultado.setTransportObject(respuesta.getXMLAcuse());
		return resultado;
	}

	@Override
	public ResultadoWS recuperarAcuseCancelacion(String usr, String pwd, String uuid) {
		RespuestaTFD33 respuesta = TimbradoAmbientesFactories.getFELInstance().recuperarAcuseCancelacion(usr, pwd, uuid);
		// This uses the same failure rule as stamping but returns a code 0 result instead of
		// throwing.
		if (respuesta == null || !Boolean.TRUE.equals(respuesta.getOperacionExitosa())) {
			return new ResultadoWS(0, 0, respuesta == null ? "Sin respuesta del PAC" : respuesta.getMensajeError());
		}
		ResultadoWS resultado = new ResultadoWS(1, 0, "Acuse recuperado");
		resultado.setTransportObject(respuesta.getXMLResultado());
		return resultado;
	}
}
