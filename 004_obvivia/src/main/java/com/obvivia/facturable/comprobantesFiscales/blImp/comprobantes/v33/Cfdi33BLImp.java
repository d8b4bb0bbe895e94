/*
 * Runs the life cycle of CFDI 3.3 and 4.0 documents for one company session: capture and saving,
 * stamping through a PAC service, the bookkeeping that follows, PDF and email delivery,
 * cancellation, SAT status checks, acknowledgement download, zip export, addendas and import
 * confirmation emails. The main path is generaComprobanteAsincrono. It checks the draft, consumes
 * a folio, builds a CfdTO with a CFDI33 or CFDI40 service chosen by tipo, saves it through
 * guardarComprobante or actualizarComprobante, and stamps it. It then hands off to
 * procesaComprobanteTimbrado, which dispatches to a type-specific success handler. Document status
 * moves among INCOMPLETA, GENERANDO, PENDIENTE, PAGADA, PARCIAL, CANCELADA and error states
 * through DocumentoBLImp.setEstatus. Cancellation and SAT-status completion run inside the
 * transaction calls inherited from AbstractBL.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.comprobantes.cfdi.CancelacionCfdi33;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.TimbradoAsincronoException;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.RespuestaTimbrado;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.FechaException;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.TimbradoException;
import com.obvivia.facturable.comprobantes.cfdi.utilities.FileNameGenerator;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.CodigoQR;
import com.obvivia.facturable.comprobantesFiscales.bl.LogTimbradoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.RegistroBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.ClavePacBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.CompensacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.LogTimbradoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ReferenciaDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroImportacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ResultadoValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.addenda.CfdAddendaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.ReporteClaveProdServBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico.HistoricoReporteCfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.errores.ProcesaErroresCBFCFDI33;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.errores.ProcesaErroresSBFCFDI33;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.ProcesaVistaPreviaPdfCFDI33;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.inputs.VistaPreviaRequest;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.IDocumentoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusRemision;
import com.obvivia.facturable.comprobantesFiscales.enums.timbrado.MetodoUsadoCliente;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CancelacionException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.comprobantesFiscales.exceptions.GeneraArchivosException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.GuardadoCFDIException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.InsertException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.UpdateException;
import com.obvivia.facturable.comprobantesFiscales.exporters.addendas.AddendaExporter;
import com.obvivia.facturable.comprobantesFiscales.helpers.CancelacionCfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.helpers.ConfirmacionImportacion;
import com.obvivia.facturable.comprobantesFiscales.helpers.EmailComprobanteHelper;
import com.obvivia.facturable.comprobantesFiscales.helpers.PdfHelper;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI33;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI40;
import com.obvivia.facturable.comprobantesFiscales.impl.IComprobanteFiscalCFDI;
import com.obvivia.facturable.comprobantesFiscales.services.ComisionService;
import com.obvivia.facturable.comprobantesFiscales.timbrado.operaciones.OperacionTimbrado;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ClavePacTO;
import com.obvivia.facturable.comprobantesFiscales.to.CompensacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.CfdAddendaTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.utilities.ProcesoAuditoriaUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoCompensacionesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.InfoCancelacionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.AddendaCampoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ProcesaReporteClaveProdServVO;
import com.obvivia.facturable.contabilidad.blImp.CfdUnidadNegocioBLImp;
import com.obvivia.facturable.contabilidad.blImp.ProductoUnidadNegocioBLImp;
import com.obvivia.facturable.contabilidad.blImp.SucursalUnidadNegocioBLImp;
import com.obvivia.facturable.contabilidad.to.CfdUnidadNegocioTO;
import com.obvivia.facturable.contabilidad.to.ProductoUnidadNegocioTO;
import com.obvivia.facturable.contabilidad.to.SucursalUnidadNegocioTO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVentaComision;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.io.CancelacionRequest;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.sat.RespuestaSat;
import com.obvivia.facturable.sat.validator.VigenciaSatEmision;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.notifications.SNSTopics;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.storage.io.ZipRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import javax.xml.datatype.DatatypeConfigurationException;

import org.apache.commons.io.IOUtils;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Inherits iniciarTransaccion, commit, rollback, isResultadoExitoso and generalUtils from
 * AbstractBL. Collaborators such as DocumentoBLImp and CfdDAOImp are created fresh inside each
 * method. The only state that lives across calls on one instance is the three helper fields below.
 */
public class Cfdi33BLImp extends AbstractBL {

	/**
	 * Shared helper for writing sealing data, saving the CFD row, persisting and regenerating
	 * PDFs, queuing the accounting policy, checking the open fiscal period and turning SAT status
	 * answers into messages.
	 */
	private final Cfdi33Helper cfdi33Helper = new Cfdi33Helper();
	/**
	 * Loads a CfdTO by document id for cancellation, acknowledgement, addenda and SAT status work.
	 * recuperaComprobanteAsincrono declares its own local getter, which hides this field.
	 */
	private final ComprobanteGetter getter = new ComprobanteGetter();
	/**
	 * Reads the boolean company settings "utilizarUNCC" and "contabilidad.informacion.contable",
	 * which switch business-unit records and accounting policies on or off.
	 */
	private final ConfiguracionBLImp confBl = new ConfiguracionBLImp();

	private static final Logger logger = LoggerFactory.getLogger(Cfdi33BLImp.class);

	/**
	 * Genera un comprobante con los datos
	 * 
	 * @param captura
	 *            Datos para generar el comprobante
	 * @param session
	 *            Objeto de sesion
	 * @return Resultado de la operacion
	 */
	public ResultadoWS generaComprobanteAsincrono(ComprobanteCapturaVO captura, DBSessionTO session) {
	    
		// A folio is consumed near the start and handed back with rollbackFolio in the generic
		// catch, but only while stamping has not yet succeeded.
		FolioAdminBl folioAdminBl = new FolioAdminBlImp();
		ResultadoWS resultado;
		ComprobanteData comprobanteData = null;
		CfdTO cfd = null;
		// Becomes true only after generarComprobante returns. A later failure in the generic catch
		// then returns the error without rolling back the folio or touching the status.
		boolean timbrado = false;
		IComprobanteFiscalCFDI service;
		try {
			// A positive id means the capture continues an existing draft. The draft must still be
			// INCOMPLETA, otherwise the failure from validaEstatusBorrador is returned as is.
			// Marking it GENERANDO right away means a second request for the same draft fails the
			// same check.
			if(captura.getIdDocumento() > 0) {
				ResultadoWS resultado1 = this.validaEstatusBorrador(captura.getIdDocumento(), session);
				if (!resultado1.isSuccess())
					return resultado1;
				else
					marcarComprobanteEnProceso(captura.getIdDocumento(), session);
			}
			// Obtiene Folio del comprobante
			folioAdminBl.consumeFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE);
			// The 4.0 or 3.3 implementation is picked from the capture's tipo. Both implement
			// IComprobanteFiscalCFDI, so the rest of the method does not depend on the version.
			if (TiposComprobante.is40(captura.getTipoComprobante().getTipo()))
				service = new ComprobanteFiscalCFDI40();
			else
				service = new ComprobanteFiscalCFDI33();
			// Obtiene VO con informacion del CFD, se guarda y retorna
			cfd = service.getDatosComprobante(captura, Boolean.TRUE, session);
			logger.info("idTipoComprobante: " + cfd.getIdTipoComprobante() + ", cfd: " + cfd.toString());

			// Guarda o actualiza el documento y se recupera el id
			// de registro en tabla cfd
			int idCfd; 
			// An id of 0 means no document row exists yet. The insert path takes the new cfd id
			// from the result's valor. The update path keeps the idComprobante already held by the
			// CfdTO.
			if(cfd.getIdDocumento() == 0) {
				resultado = guardarComprobante(cfd, null, session);
				idCfd = resultado.getValor();
			}
			else {
				resultado = actualizarComprobante(cfd, null, session);
				idCfd = cfd.getIdComprobante();
			}
			// The id must be on the CfdTO before the PAC data is built and before the success
			// handler, which uses it for the policy, commission, audit and business-unit rows.
			cfd.setIdComprobante(idCfd);
	
			// Obtiene objeto con la informacion del comprobante para enviar al PAC
			comprobanteData = service.generaComprobanteData(cfd, null, session);
			// Genera el comprobante dependiendo del tipo especificado
			Resultado resultadoTimbrado = service.generarComprobante(comprobanteData, session);
			// From this point the PAC has stamped the document, so the failure handling below
			// treats it as issued.
			timbrado = true;
			// An exception thrown here reaches the generic catch with timbrado set to true. The
			// caller then gets the error message, but the folio and status stay as they are.
			procesaComprobanteTimbrado(captura, resultadoTimbrado, cfd, session);
			
			try {
			    // PDF persistence failures are only logged. The stamped document and the result
			    // returned to the caller are not affected.
			    cfdi33Helper.persistePdf(this.getPdfComprobanteInputStream(cfd, session), resultadoTimbrado, session);
			}catch(Exception e) {
			    logger.error(e.getMessage(), e);
			}
			
			EmailComprobanteHelper ehelper = new EmailComprobanteHelper();
			// Email delivery failures are also only logged, so an unreachable recipient does not
			// turn a stamped invoice into an error.
			try {
				// Envia comprobante por email
				ehelper.enviaComprobantePorEmail(resultadoTimbrado, session);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			
			// The result object from the save step is reused. It is overwritten with success, the
			// cfd id and the "in generation" message.
			resultado.setResultado(1);
			resultado.setValor(idCfd);
			resultado.setMensaje(Bundle.get(FacturacionBundle.COMPROBANTE_EN_GENERACION));
			
		} catch (FolioFacturableException | FechaException ffe) {
			logger.error(captura.toString());
			logger.debug(ffe.getMessage());
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje(ffe.getMessage());
		} catch (XmlInvalidoException e) {
			// XML build failures are recorded against the document id carried by the exception. An
			// ERROR_WS notification is sent with the invalid XML attached for inspection.
			logger.error(e.getMessage(), e);
			ProcesaErroresCBFCFDI33 pe = new ProcesaErroresCBFCFDI33();
			pe.procesa(cfd, e.getDocumentoId(), e.getErrores(), session);
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje("Hubo un error al armar el xml");
			Notifier notifier = new Notifier();
			notifier.sendNotification(SNSTopics.ERROR_WS, "Xml Invalido Empresa: " + session.getIdEmpresa() + " idDocumento: " + e.getDocumentoId(), e.getXml());
		} catch (TimbradoException e) {
			// Actualiza los errores del comprobante y el estatus a
			// 'Problema timbrado'

			if (cfd != null) {

				ProcesaErroresSBFCFDI33 ps = new ProcesaErroresSBFCFDI33();
				List<String> error = new ArrayList<>();
				error.add(e.getMessage());
				ps.procesa(cfd, error, session);

			}
			
			// The caller gets a generic stamping message, while the PAC's own message was stored
			// with the document errors above.
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje("Hubo un error al timbrar el xml");
			Notifier notifier = new Notifier();
			// The notification names the document id, or "0" when the CfdTO carries no positive
			// id.
			notifier.sendNotification(SNSTopics.ERROR_WS, "Error Timbrado Empresa: " + session.getIdEmpresa() + " idDocumento: " + (cfd.getIdDocumento() != null && cfd.getIdDocumento() > 0 ? cfd.getIdDocumento() : "0"), e.getXml());

		} catch (TimbradoAsincronoException e) {
			
			// A document too large for synchronous stamping is reported as accepted (resultado 1).
			// actualizaComprobanteGeneracionAsincrona runs after the error processing, so its
			// token, sealing data and GENERANDO status are the last things this method writes.
			// recuperaComprobanteAsincrono later uses that token.
			if (cfd != null) {

				ProcesaErroresSBFCFDI33 ps = new ProcesaErroresSBFCFDI33();
				List<String> error = new ArrayList<>();
				error.add(e.getMessage());
				ps.procesa(cfd, error, session);

				// Regresa resultado
				ResultadoWS resultado1 = new ResultadoWS();
				resultado1.setResultado(1);
				resultado1.setMensaje("Comprobante excede tamaño maximo permitido. Se prepara para generación asincrona.");
				
				this.actualizaComprobanteGeneracionAsincrona(cfd, e, session);
				
				return resultado1;
			}else {
				
				// Without a CfdTO there is nothing to mark for asynchronous recovery, so this is a
				// plain failure.
				resultado = new ResultadoWS();
	            resultado.setResultado(0);
	            resultado.setMensaje("Hubo un error al timbrar el xml");
			}

		} catch (Exception e) {
			// Catches everything else, including failures in saving, PAC data building and the
			// success handler. The message returned is the exception's own.
			logger.error(captura.toString());
			logger.error(e.getMessage(), e);
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			
			// A stamped invoice keeps its status and its consumed folio.
			if (timbrado)
				return resultado;
			// There are three cases. If the CFD row was saved (idComprobante > 0), the errors are
			// recorded with the CBF processor. If only the document row exists, it is set to
			// ERROR_AL_GENERAR. If nothing was saved, the capture is only logged. For example, a
			// failure in guardarCfd after documentoBl.insert leaves idDocumento set but no
			// idComprobante, which takes the second case.
			if (cfd != null && (cfd.getIdComprobante() != null && cfd.getIdComprobante() > 0)) {

				ProcesaErroresCBFCFDI33 ps = new ProcesaErroresCBFCFDI33();
				List<String> error = new ArrayList<>();
				error.add(e.getMessage());
				ps.procesa(cfd, cfd.getIdDocumento(), error, session);			
			}else if(cfd != null && (cfd.getIdDocumento() != null && cfd.getIdDocumento() > 0)){
				DocumentoBLImp documentoBL  = new DocumentoBLImp();		
				documentoBL.setEstatus(cfd.getIdDocumento(), EstatusDocumento.ERROR_AL_GENERAR, session);
			}else {
				logger.error("Caso de error sin procesamiento : " + captura);
			}
			
			// Returns one folio (the third argument) for the company's invoicing module. A
			// ROLLBACK notification then names the client, the company and the message. This is
			// reached only when stamping did not complete.
			folioAdminBl.rollbackFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), 1);
			Notifier notifier = new Notifier();
			notifier.sendNotification(SNSTopics.ROLLBACK, "Rollback", "Se hizo rollback al generar la factura del cliente: " + session.getidCliente() + " idEmpresa: " + session.getIdEmpresa() + " mensaje: " + e.getMessage());
		}
		
		return resultado;
	}

	/**
	 * Actualiza los datos del comprobante y informacion adicional recibiendo el
	 * VO
	 * 
	 * @param captura
	 *            Contiene informacion que no se puede recuperar desde el objeto
	 *            Resultado
	 * @param resultado
	 *            Contiene la informacion devuelta por el PAC despues de procesar el
	 *            comprobante
	 * @param session
	 *            Objeto de connection
	 * @throws MissingDataException
	 *             Si no se encontro data
	 * @throws UpdateException
	 *             Ocurrio un error al actualizar
	 * @throws InsertException
	 */
	public void procesaComprobanteTimbrado(ComprobanteCapturaVO captura, Resultado resultado, CfdTO cfd, DBSessionTO session) throws MissingDataException, UpdateException, InsertException {
		// Verifica que se haya recuperado el objeto con datos recuperados desde la
		// base de datos
		if (cfd == null)
			throw new MissingDataException(session.getIdEmpresa(), "No se encontró el registro de documento para actualizar");
		// The PAC's sealing data is written to the CfdTO and the database first, before any
		// type-specific handler changes the status.
		cfdi33Helper.actualizarSello(resultado, cfd, session);
		// Actualiza el comprobante de acuerdo al tipo de comprobante
		if (TiposComprobante.CFDI_33.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.DONATARIA_33.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.COMERCIO_EXTERIOR_33_INGRESO.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.NOTA_CREDITO_33.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_33.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_33_C10.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_33_C20.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.ANTICIPO_33.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.TICKETS.getTipo() == cfd.getIdTipoComprobante() 
	                || TiposComprobante.FACTURA_CFDI_40.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.ANTICIPO_40.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.DONATARIA_40.getTipo() == cfd.getIdTipoComprobante() 
	                || TiposComprobante.NOTA_CREDITO_40.getTipo() == cfd.getIdTipoComprobante() 
	                || TiposComprobante.COMERCIO_EXTERIOR_40_INGRESO.getTipo() == cfd.getIdTipoComprobante() 
	                || TiposComprobante.COMERCIO_EXTERIOR_40_C20_INGRESO.getTipo() == cfd.getIdTipoComprobante()
	                || TiposComprobante.CARTA_PORTE_CFDI_40.getTipo() == cfd.getIdTipoComprobante() 
	                || TiposComprobante.CARTA_PORTE_CFDI_40_C20.getTipo() == cfd.getIdTipoComprobante() 
	                || TiposComprobante.CARTA_PORTE_CFDI_40_C30.getTipo() == cfd.getIdTipoComprobante() 
	                || TiposComprobante.CARTA_PORTE_CFDI_40_C31.getTipo() == cfd.getIdTipoComprobante() 
	                ) {
			// Income, credit note, donataria, foreign trade, carta porte, advance and ticket types
			// of both versions use the full success handler, which sets PENDIENTE. A tipo matched
			// by none of these branches gets no status change here, but still updates the client
			// and the stamp log below.
			actualizarComprobanteGeneradoExitosamente(cfd, captura, session);
		} else if (TiposComprobante.TRASLADO_33.getTipo() == cfd.getIdTipoComprobante()|| TiposComprobante.TRASLADO_33_C10.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.TRASLADO_33_C20.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.TRASLADO_40_C20.getTipo() == cfd.getIdTipoComprobante()|| TiposComprobante.TRASLADO_40_C30.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.TRASLADO_40_C31.getTipo() == cfd.getIdTipoComprobante()) {
			// Traslado types in 3.3 and 4.0, with their complement variants, are set straight to
			// PAGADA by a shorter handler.
			actualizarComprobanteTrasladoGeneradoExitosamente(cfd, session);
		} else if (TiposComprobante.CFDI_PAGO.getTipo() == cfd.getIdTipoComprobante()) {
			// Single and multiple payment documents, and payroll below, use their own BL classes
			// for the after-stamping updates.
			Cfdi33PagoBLImp cfdi33PagoBl = new Cfdi33PagoBLImp();
			cfdi33PagoBl.actualizarComprobantePagoGeneradoExitosamente(cfd, session);
		} else if (TiposComprobante.PAGO_MULTIPLE.getTipo() == cfd.getIdTipoComprobante()) {
			Cfdi33PagoMultipleBLImp cfdi33PagoMultipleBl = new Cfdi33PagoMultipleBLImp();
			cfdi33PagoMultipleBl.actualizarComprobanteGeneradoExitosamente(cfd, session);
		} else if (TiposComprobante.NOMINA_12.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.CFDI_40_NOMINA_12.getTipo() == cfd.getIdTipoComprobante()) {
			Cfdi33NominaBLImp cfdi33NominaBl = new Cfdi33NominaBLImp();
			cfdi33NominaBl.actualizarComprobanteGeneradoExitosamente(cfd, session);
		}

		// Actualiza la fecha de la venta del cliente
		ClienteBLImp cbl = new ClienteBLImp();
		// Reads the client id from captura, so this method needs a non-null captura even though
		// the dispatch above only uses cfd.
		cbl.setFechaUltimaVenta(captura.getIdCliente(), session);

		// Agregar timbre al log de timbrado
		LogTimbradoBL logTimbradoBl = new LogTimbradoBLImp();
		// Counts one stamp for the invoicing operation, whichever type branch ran.
		logTimbradoBl.insertar(1, MetodoUsadoCliente.GENERA_COMPROBANTE, OperacionTimbrado.FACTURACION, session);

	}

	/**
	 * Guarda el comprobante obteniendo el objeto CfdTO
	 * 
	 * @param cfd
	 *            Datos necesarios para crear comprobante
	 * @param complementos
	 *            Datos necesarios (recibe tipo de comprobante y objeto
	 *            'complemento')
	 * @param session
	 *            Objeto de connection
	 * @return Resultado info extra
	 * @throws GuardadoCFDIException
	 *             Ocurrio un error al guardar el comprobante
	 */
	public ResultadoWS guardarComprobante(CfdTO cfd, ArrayList<ComprobanteComplementoVO> complementos, DBSessionTO session) throws GuardadoCFDIException {
		// Steps run in a fixed order: insert the document row, store its id on the CfdTO, save
		// extra info and complements, then credit-note compensations, then remission references,
		// then the CFD row. Each failing step throws GuardadoCFDIException with the callee's
		// message and stops the steps after it. The result returned is guardarCfd's, whose valor
		// is the new cfd id.
		int idDocumento = 0;
		DocumentoBLImp documentoBl = new DocumentoBLImp();
		ResultadoWS resultado;
		try {
			// Any exception from the insert is rethrown as GuardadoCFDIException with the same
			// message, so callers deal with a single exception type.
			resultado = documentoBl.insert(cfd, session);
		} catch (Exception e) {
			throw new GuardadoCFDIException(e.getMessage());
		}
		if (isResultadoExitoso(resultado))
			idDocumento = resultado.getValor();
		else
			throw new GuardadoCFDIException(resultado.getMensaje());
		// The later steps all key on the document id, so it must be set on the CfdTO before they
		// run.
		cfd.setIdDocumento(idDocumento);
		// Guarda la informacion del local y las relaciones

		resultado = documentoBl.agregaInfoExtraDocumento(cfd.getIdDocumento(), cfd.getIdTipoComprobante(), cfd.getIdRegimen(), cfd.getInfoExtra(), cfd.getComplementos(), session);
		
		if (!isResultadoExitoso(resultado))
			throw new GuardadoCFDIException(resultado.getMensaje());
		//Agrega las compensaciones para pagos realizados por el comprobante padre
		
		if(TiposComprobante.isNotaCredito(cfd.getIdTipoComprobante())) {
			
			// Only credit notes carry compensations. They are inserted inactive and are applied
			// and activated by the success handler once stamping succeeds.
			agregaCompensaciones(cfd, session, cfd.getCompensaciones());
		}
		
	
		//Agrega las referencias de remisión
		
		if(!generalUtils.listIsEmpty(cfd.getReferencias())) {			
			// Referenced remissions are linked to this document with status CERRADA. An empty or
			// null list skips the insert.
			agregaReferencias(cfd.getIdDocumento(), cfd.getReferencias(), EstatusRemision.CERRADA,  session);	
		}
	
		
		// Guarda el comprobante y retorna resultado ok
		resultado = guardarCfd(cfd, session);
		return resultado;
	}
	
	
	/**
	 * Agrega referencias de Remisión 
	 * 
	 * @param idDocumentoDestino
	 * @param referencias
	 * @param estatusRemision
	 * @param session
	 * @throws GuardadoCFDIException 
	 */
	public void agregaReferencias(Integer idDocumentoDestino, List<ReferenciaDocumentoVO> referencias, EstatusRemision estatusRemision, DBSessionTO session) throws GuardadoCFDIException {
		
		// Inserts every reference in one call. A result of 0 throws with the callee's message, so
		// a failed link aborts the enclosing save.
		ReferenciaDocumentoBLImp bl = new ReferenciaDocumentoBLImp();		
		ResultadoWS resultado = bl.insert(idDocumentoDestino, referencias, estatusRemision, session);
		
		if(resultado.getResultado() == 0)
			throw new GuardadoCFDIException(resultado.getMensaje());	
	}
	
	
	/**
	 * Read-only check used by validarComprobante. For each entry, the target document's pending
	 * balance must be at least the importe. For example, a balance of 100 against 120 returns
	 * false, while 100 against 100 passes. A null list passes.
	 */
	private boolean validarCompensaciones(List<CompensacionVO> compensaciones, DBSessionTO session) {
		if(compensaciones != null) {			
			DocumentoBLImp docBl = new DocumentoBLImp();
			
			for(CompensacionVO vo :  compensaciones) {
				BigDecimal saldo = docBl.getSaldoPendiente(vo.getIdDocumento(), session);
				if(saldo.compareTo(vo.getImporte()) < 0) {
					return false;
				}						
			}			
		}
		
		return true;
	}
	
	/**
	 * Agrega las compensaciones para pagos realizados por el comprobante padre
	 * @param cfd
	 * @param session
	 * @throws GuardadoCFDIException
	 */
	private void agregaCompensaciones(CfdTO cfd, DBSessionTO session, List<CompensacionVO> compensaciones) throws GuardadoCFDIException {
		// Runs the same balance check as validarCompensaciones, but throws on the first shortfall.
		// Otherwise it inserts one CompensacionTO per entry, linking this credit note (origin) to
		// the target document (destination) with the credit note's date. A null or empty list does
		// nothing.
		CompensacionBLImp bl = new CompensacionBLImp();
		DocumentoBLImp docBl = new DocumentoBLImp();
		
		if(!generalUtils.listIsEmpty(compensaciones)) {

			for(CompensacionVO vo : compensaciones) {
				BigDecimal saldo = docBl.getSaldoPendiente(vo.getIdDocumento(), session);
				if(saldo.compareTo(vo.getImporte()) < 0) {
					throw new GuardadoCFDIException("El saldo pendiente es menor a la compensación");
				}
				CompensacionTO to = new CompensacionTO();
				to.setIdDocOrigen(cfd.getIdDocumento());
				to.setFecha(cfd.getFecha());
				to.setIdDocDestino(vo.getIdDocumento());
				to.setImporte(vo.getImporte());
				to.setTipoRelacion(vo.getTipoRelacion());
				// Rows start inactive. The success handler activates them with
				// activarByIdDocumento after aplicaCompensaciones has run.
				to.setActivo(false);
				
				ResultadoWS rw = bl.insert(to, session);
				
				if(rw.getResultado() == 0) {
					throw new GuardadoCFDIException(rw.getMensaje());
				}	
			}			
		}		
	}
	
	/**
	 * Runs in the success handler before activarByIdDocumento, while the rows from
	 * agregaCompensaciones are still inactive. For each target document, the pending balance minus
	 * the importe decides the status: zero sets PAGADA through setComprobantePagado with today's
	 * date, a positive remainder sets PARCIAL, and a negative one changes nothing. For example,
	 * balance 500 and importe 500 gives PAGADA, and 500 with 200 gives PARCIAL.
	 */
	private void aplicaCompensaciones(Integer idDocumento, DBSessionTO session) throws GuardadoCFDIException {
		CompensacionBLImp bl = new CompensacionBLImp();
		DocumentoBLImp docBL = new DocumentoBLImp(); 

		ArrayList<HistoricoCompensacionesVO> compensaciones = bl.getHistoricoByNotaCredito(idDocumento, false, session);
		BigDecimal saldo;
		PagoComprobanteVO pagada;
		ResultadoWS rw;
		
		if(!generalUtils.listIsEmpty(compensaciones)) {
			for(HistoricoCompensacionesVO vo : compensaciones) {
				saldo = docBL.getSaldoPendiente(vo.getIdDocDestino(), session);
				
				// BigDecimal.compareTo ignores scale, so 100.00 minus 100 counts as exactly zero
				// here, where equals would not.
				if(saldo.subtract(vo.getImporte()).compareTo(new BigDecimal(0)) == 0) {
		
					pagada = new PagoComprobanteVO();
					pagada.setPagada(1);
					pagada.setIdDocumento(vo.getIdDocDestino());
					pagada.setFechaPagada(LocalDate.now());
					
					setComprobantePagado(pagada, EstatusDocumento.PAGADA, session);
				} else if(saldo.subtract(vo.getImporte()).compareTo(new BigDecimal(0)) > 0) {
					
					rw = docBL.setEstatus(vo.getIdDocDestino(), EstatusDocumento.PARCIAL, session);
					
					if(rw.getResultado() == 0) {
						throw new GuardadoCFDIException(rw.getMensaje());
					}
				}
			}
		}
	}

	/**
	 * Guarda los datos de información complementaria de los complementos
	 * 
	 * @param idDocumento
	 *            Identificador del local y relaciones
	 * @param complementos
	 *            Complementos a agregar informacion extra
	 * @param session
	 *            Objeto de connection
	 * @throws GuardadoCFDIException
	 *             Ocurrio un error
	 */
	public void guardarComplementos(Integer idDocumento, ArrayList<ComprobanteComplementoVO> complementos, DBSessionTO session) throws GuardadoCFDIException {
		// Agrega la informacion de los complementos del comprobante
		InfoExtraDocumentoBLImp infoExtraDocumentoBl = new InfoExtraDocumentoBLImp();
		// Stores the complement data as extra info for the document. A failed result throws
		// GuardadoCFDIException without a message.
		ResultadoWS resultado = infoExtraDocumentoBl.agregaInfoExtraDocumentoComplementos(idDocumento, complementos, session);
		if (!resultado.isSuccess()) {
			throw new GuardadoCFDIException();
		}
	}

	/**
	 * Actualiza el comprobante como pagado
	 * 
	 * @param pago
	 *            Datos de pago para actualizar en base de datos
	 * @param session
	 *            Objeto de connection
	 * @return Resultado con el estado de la operación
	 */
	public ResultadoWS setComprobantePagado(PagoComprobanteVO pago, EstatusDocumento estatus, DBSessionTO session) {
		CfdDAOImp dao = new CfdDAOImp();
		DocumentoBLImp docBl = new DocumentoBLImp();
		// The status is written first. If that fails, its result is returned and the paid flag and
		// date are not recorded.
		ResultadoWS resultado = docBl.setEstatus(pago.getIdDocumento(), estatus, session);
		
		if(resultado.getResultado() == 0)
			return resultado;
		
		// The DAO records the paid data from the VO, such as the flag and date that
		// aplicaCompensaciones fills.
		return dao.setComprobantePagada(pago, session);
	}

	/**
	 * Actualiza el comprobante guardado con nuevos datos
	 * 
	 * @param cfd
	 *            Datos necesarios para crear comprobante
	 * @param complementos
	 *            Datos necesarios (recibe tipo de comprobante y objeto
	 *            'complemento')
	 * @param session
	 *            Objeto de connection
	 * @return Resultado info extra
	 * @throws GuardadoCFDIException
	 */
	private ResultadoWS actualizarComprobante(CfdTO cfd, ArrayList<ComprobanteComplementoVO> complementos, DBSessionTO session) throws GuardadoCFDIException {
		// The result starts as success with the update message. The body then follows the same
		// order as guardarComprobante, but uses update on the existing document row.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INFO_ACTUALIZAR));
		try {
			DocumentoBLImp documentoBl = new DocumentoBLImp();
			EstatusDocumento estatus = documentoBl.getEstatus(cfd.getIdDocumento(), session);
			// A document already PENDIENTE or PAGADA was generated before and must not be
			// overwritten, so the update is refused with a specific message.
			if (EstatusDocumento.PENDIENTE == estatus || EstatusDocumento.PAGADA == estatus) {
				throw new GuardadoCFDIException(Bundle.get(FacturacionBundle.ERROR_ACTUALIZAR_COMPROBANTE_PREVIAMENTE_GENERADO));
			}
			
			resultado = documentoBl.update(cfd, session);
			// Update and extra-info failures throw without a message. Only the refusal above and
			// the callee exceptions carry text.
			if (!resultado.isSuccess())
				throw new GuardadoCFDIException();
			// Guarda la informacion del local y las relaciones
			resultado = documentoBl.agregaInfoExtraDocumento(cfd.getIdDocumento(), cfd.getIdTipoComprobante(), cfd.getIdRegimen(), cfd.getInfoExtra(), cfd.getComplementos(), session);
			if (!isResultadoExitoso(resultado))
				throw new GuardadoCFDIException();
	
			//Agrega las compensaciones para pagos realizados por el comprobante padre
			
			if(TiposComprobante.isNotaCredito(cfd.getIdTipoComprobante())) {				
				agregaCompensaciones(cfd, session, cfd.getCompensaciones());
			}
	
			//Agrega las referencias de remisión
			if(!generalUtils.listIsEmpty(cfd.getReferencias())) {			
				agregaReferencias(cfd.getIdDocumento(), cfd.getReferencias(), EstatusRemision.CERRADA,  session);	
			}
			
			resultado = guardarCfd(cfd, session);
		} catch(GuardadoCFDIException e) {
			// Rethrown as is, so the specific message from the status check is not lost in the
			// generic wrapping below.
			throw e;
		} catch (Exception e) {
			throw new GuardadoCFDIException(e.getMessage());
		}
		return resultado;
	}

	/**
	 * Guarda la informacion especifica para guardar el CFD
	 * 
	 * @param cfd
	 *            CfdTO con informacion del CFD
	 * @param session
	 *            Objeto de connection
	 * @return Resultado con la informacion guardada
	 * @throws GuardadoCFDIException
	 */
	private ResultadoWS guardarCfd(CfdTO cfd, DBSessionTO session) throws GuardadoCFDIException {
		// A vendedor titular of 0 is filled from the client's assigned seller before the CFD row
		// is written.
		if (cfd.getVendedorTitular() == 0) {
			ClienteBLImp cbl = new ClienteBLImp();
			cfd.setVendedorTitular(cbl.getVendedorTitular(cfd.getIdCliente(), session));
		}
		// The helper's result is rewritten to success with the insert message, keeping only its
		// valor. Callers use that valor as the new cfd id.
		ResultadoWS resultado = cfdi33Helper.guardarCfd(cfd, session);
		int idCfd = resultado.getValor();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INFO_INSERTAR));
		resultado.setValor(idCfd);
		return resultado;
	}

	/**
	 * Actualiza el estatus del comprobante generado a Pendiente y registra la
	 * informacion adicional (unidades de negocio, poliza, comision, auditoria,
	 * pagos, compensaciones y reportes)
	 * 
	 * @param cfd
	 *            Informacion del comprobante para actualizar (idDocumento,
	 *            cadenaOriginalSAT, sello, noCertificado)
	 * @param captura
	 *            Informacion recibida al capturar el comprobante
	 * @param session
	 *            Objeto de connection
	 * @throws MissingDataException
	 *             No hay informacion para llevar a cabo la operacion
	 * @throws UpdateException
	 *             Ocurrio un error al actualizar
	 * @throws InsertException
	 *             Ocurrio un error al insertar
	 */
	public void actualizarComprobanteGeneradoExitosamente(CfdTO cfd, ComprobanteCapturaVO captura, DBSessionTO session) throws MissingDataException, UpdateException, InsertException {
		// Order matters. Status goes to PENDIENTE first, then business units, policy, commission,
		// audit, immediate payment or compensations, the product-key report and the emission
		// movement. Any exception is logged and rethrown as MissingDataException, which
		// generaComprobanteAsincrono then handles without a folio rollback because the document is
		// already stamped.
		try {
			// Asigna nuevo estatus a pendiente
			cfd.setEstatusDocumento(EstatusDocumento.PENDIENTE);
			// Actualiza datos al terminar el cfd
			DocumentoBLImp documentoBl = new DocumentoBLImp();
			// A failed status update throws UpdateException. The callee's transport object is
			// passed as the cause, cast to Throwable.
			ResultadoWS resultadoWS = documentoBl.setEstatus(cfd.getIdDocumento(), cfd.getEstatusDocumento(), session);
			if (!resultadoWS.isSuccess())
				throw new UpdateException(session.getIdEmpresa(), "Error al actualizar el estatus del documento", (Throwable) resultadoWS.getTransportObject());
			//Si el cliente individual utiliza unidades de negocio se generan los registros
			
			if(confBl.getConfiguracionBool("utilizarUNCC", session) ) {
				// Business-unit rows are written only when the company uses them. They need the
				// branch id from captura.
				generarUnidadNegocioCCinfo(cfd,captura.getSucursal().getIdSucursal(), session );
			}

			if (confBl.getConfiguracionBool("contabilidad.informacion.contable", session)) {
				// When accounting information is enabled, the helper queues the policy for the new
				// cfd id instead of building it here.
				this.cfdi33Helper.generaPolizaComprobanteAsincrono(cfd.getIdComprobante(),session);		
			}
			
			// Commissions are generated only for FACTURA_CFDI_40 captures that request them, name
			// a seller and have no relations. The cfd id and folio are copied into captura first
			// because generarComision reads everything from it.
			if(captura != null && captura.isGeneraComision() ) {
				if(captura.getTipoComprobante().equals(TiposComprobante.FACTURA_CFDI_40) &&
						captura.getIdVendedor() != null && captura.getRelaciones() == null) {												
					captura.setIdComprobante(cfd.getIdComprobante());
					captura.setFolio(cfd.getFolio());
					
					generarComision(captura, session);
				}				
			}
						
			
			
			// The audit folio is the series followed by the folio, with a series of "sin serie"
			// (in any case) dropped. For example, serie "A" and folio "123" give "A123", and "SIN
			// SERIE" with "123" gives "123". An audit failure is logged and does not stop the
			// handler.
			ResultadoWS rwp = guardaAuditoriaProceso(cfd.getIdComprobante(), String.format("%s%s", cfd.getSerie().compareToIgnoreCase("sin serie") == 0 ? "": cfd.getSerie(), cfd.getFolio() ), cfd.getEstatusDocumento().getString(), captura.getRelaciones(), session);			
			if(!rwp.isSuccess()) {
				logger.error("Error al insertar la auditoria de proceso");
				logger.error(rwp.getMensaje());
			}
			
			// Requires a PAGADA entry in infoExtra. Only the text "true", in any letter case,
			// counts as paid. A paid document records its emission movement and then, unless it is
			// a credit note, an immediate payment for the user stored in infoExtra.
			if (Boolean.parseBoolean(cfd.getInfoExtra().get(InfoExtraDocumento.PAGADA).toLowerCase())) {
				// Guarda el movimiento
				HistoricoReporteCfdBLImp historicoBL = new HistoricoReporteCfdBLImp();
				historicoBL.insertMovimientoEmision(cfd, session);
				
				PagoBL pagoBL = new PagoBLImp();
				if(cfd.getInfoExtra().get(InfoExtraDocumento.USUARIO) == null){
					// A paid document with no USUARIO entry cannot have its payment attributed, so
					// the whole handler fails here.
					throw new MissingDataException(session.getIdEmpresa(), "No se encontró la información de usuario que realizó el pago del comprobante");
				}
				
				Integer idCuentaPagoCliente = null;
				if (cfd.getInfoExtra().get(InfoExtraDocumento.CUENTA_PAGO_CLIENTE) != null)
					idCuentaPagoCliente = Integer.parseInt(cfd.getInfoExtra().get(InfoExtraDocumento.CUENTA_PAGO_CLIENTE));

				Integer idCuentaPagoEmpresa = null;
				if (cfd.getInfoExtra().get(InfoExtraDocumento.CUENTA_PAGO_EMPRESA) != null)
					idCuentaPagoEmpresa = Integer.parseInt(cfd.getInfoExtra().get(InfoExtraDocumento.CUENTA_PAGO_EMPRESA));
				
				if (!TiposComprobante.isNotaCredito(cfd.getIdTipoComprobante())) {
					pagoBL.insertPagoInmediato(cfd, idCuentaPagoCliente, idCuentaPagoEmpresa, cfd.getInfoExtra().get(InfoExtraDocumento.USUARIO), session);
				}
			}			
			
			// Si es un comprobante de nota de credito se aplican las compensaciones
			if(TiposComprobante.isNotaCredito(cfd.getIdTipoComprobante())) {
				CompensacionBLImp compensacionBL = new CompensacionBLImp();		
				// Balances are adjusted before the compensations are activated, and the
				// credit-note movement is written last.
				this.aplicaCompensaciones(cfd.getIdDocumento(), session);
				compensacionBL.activarByIdDocumento(cfd.getIdDocumento(), session);
				HistoricoReporteCfdBLImp historicoBL = new HistoricoReporteCfdBLImp();
				historicoBL.insertMovimientoNCCompensaciones(cfd, session);
			}			
			
			ReporteClaveProdServBLImp reporteClaveProdServBl = new ReporteClaveProdServBLImp();
			// Records the product and service keys of the concepts for the key report, built
			// directly from the CfdTO.
			reporteClaveProdServBl.guardarInformacionReporteClavesProdServ(ProcesaReporteClaveProdServVO.fromCfdTO(cfd), session);
						
			// Guarda el registro de emisión
			
			if (!Boolean.parseBoolean(cfd.getInfoExtra().get(InfoExtraDocumento.PAGADA).toLowerCase())) {
				// Guarda el movimiento
				HistoricoReporteCfdBLImp historicoBL = new HistoricoReporteCfdBLImp();
				// The same PAGADA test as above, negated. Each document therefore gets exactly one
				// emission movement, either in the paid branch or here.
				historicoBL.insertMovimientoEmision(cfd, session);
			}			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new MissingDataException(session.getIdEmpresa(), e.getMessage(), e);
		}
	}
	
	/**
	 * Tags every entry as CFDI_33, whatever the document's real tipo. One audit row is inserted
	 * per related UUID, reusing the same object with the identifier replaced. The result of the
	 * last insert is returned, or a success result when there are no related ids.
	 */
	private ResultadoWS guardaAuditoriaProceso(int idComprobante, String folio, String estatus, ReferenciaFacturacion referencias, DBSessionTO session ) {
		ProcesoAuditoriaBlImp pabl = new ProcesoAuditoriaBlImp();
		
		ProcesoAuditoria pa = new ProcesoAuditoria();
		
		pa.setTipoDocumento(TiposComprobante.CFDI_33);
		pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.CFDI_33));
		pa.setDocumentoId(idComprobante);
		pa.setFolio(folio);
		pa.setFecha(LocalDateTime.now());
		pa.setEstatus(estatus);
		
		ProcesoAuditoriaUtil pu = new ProcesoAuditoriaUtil();
		Set<UUID> relacionados = pu.getIndentificadoresRelacionadosVentas(TiposComprobante.CFDI_33,idComprobante, referencias, session);
		
		ResultadoWS rw = new ResultadoWS(1,0, "exito");
		
		for(UUID id: relacionados) {
			pa.setIdentificador(id);
			rw = pabl.insert(pa, session);
		}
		
		return rw;
		
	}
	
	/**
	 * Exceptions are only logged, so a commission failure never undoes a stamped invoice.
	 */
	private void generarComision(ComprobanteCapturaVO vo, DBSessionTO session) {
		ComisionService service = new ComisionService(session);
		try {
			service.generaComision(vo, vo.getIdCliente(), vo.getIdVendedor(), vo.getIdVendedorCuenta(), TipoVentaComision.FACTURA);		
	     }catch(Exception e) {
			logger.error(e.getMessage(), e);
		}

	}
	

	/**
	 * Runs in two passes. First, one row per business unit of the branch is written with product 0
	 * and the branch's percentage. Then, for each concept whose product has units, one row per
	 * product unit is written. A single transfer object is reused and mutated before each insert
	 * within a pass. Failures in the branch pass reach the caller, while failures for a concept
	 * are logged and skip only that concept.
	 */
	private void generarUnidadNegocioCCinfo(CfdTO cfd, int idSUcursal, DBSessionTO session) {
		CfdUnidadNegocioBLImp  cfdUnBL = new CfdUnidadNegocioBLImp();
		SucursalUnidadNegocioBLImp sucursalUnBL = new SucursalUnidadNegocioBLImp();
		ProductoUnidadNegocioBLImp prodUnBL = new ProductoUnidadNegocioBLImp();
		
		 List<SucursalUnidadNegocioTO> sucursalUns = sucursalUnBL.getUnidadesNegocioSucursal(idSUcursal, session);
		 
		if (sucursalUns != null && sucursalUns.size() > 0) {
			CfdUnidadNegocioTO cfdUnTO = new CfdUnidadNegocioTO();
			 cfdUnTO.setIdCfd(cfd.getIdComprobante());
			 cfdUnTO.setIdProducto(0);		
			 sucursalUns.forEach(sucursalUnidadNegocioTO -> {
				cfdUnTO.setIdUnidad(sucursalUnidadNegocioTO.getIdUnidad());
				cfdUnTO.setPorcentaje(sucursalUnidadNegocioTO.getPorcentaje());									
				cfdUnBL.insert(cfdUnTO, session);
			});				 			 
		}
			cfd.getConceptos().forEach(conceptoDTO -> {
				 List<ProductoUnidadNegocioTO> productoUns = prodUnBL.getUnidadesNegocioProducto(conceptoDTO.getIdProducto(), session);
				try {
					if (productoUns != null && productoUns.size() > 0) {								
						CfdUnidadNegocioTO cfdUnTO = new CfdUnidadNegocioTO();
						 cfdUnTO.setIdCfd(cfd.getIdComprobante());
						 cfdUnTO.setIdProducto(conceptoDTO.getIdProducto());	
						 cfdUnTO.setIdUnidad(conceptoDTO.getIdUnidad());
						 // TEN times TEN is 100. The unit and percentage set here are replaced by
						 // each product unit's values before any insert runs.
						 cfdUnTO.setPorcentaje(BigDecimal.TEN.multiply(BigDecimal.TEN));	
						 productoUns.forEach(productoUnidadNegocioTO -> {
							cfdUnTO.setIdUnidad(productoUnidadNegocioTO.getIdUnidad());
							cfdUnTO.setPorcentaje(productoUnidadNegocioTO.getPorcentaje());									
							cfdUnBL.insert(cfdUnTO, session);
						});								
					}
				}catch(Exception e) {
					logger.error(e.getMessage(), e);
				}				
		 });
	}

	/**
	 * Actualiza el estatus del comprobante de traslado generado a pagada
	 * 
	 * @param cfd
	 *            Informacion del comprobante para actualizar (idDocumento,
	 *            cadenaOriginalSAT, sello, noCertificado)
	 * @param session
	 *            Objeto de connection
	 * @throws MissingDataException
	 *             No hay informacion para llevar a cabo la operacion
	 * @throws UpdateException
	 *             Ocurrio un error al actualizar
	 * @throws InsertException
	 *             Ocurrio un error al insertar
	 */
	public void actualizarComprobanteTrasladoGeneradoExitosamente(CfdTO cfd, DBSessionTO session) throws MissingDataException, UpdateException, InsertException {
		// Traslado documents go straight to PAGADA with no other bookkeeping. A failed status
		// update or any exception is rethrown as MissingDataException.
		try {
			// Asigna nuevo estatus a pagada
			cfd.setEstatusDocumento(EstatusDocumento.PAGADA);
			// Actualiza datos al terminar el cfd
			DocumentoBLImp documentoBl = new DocumentoBLImp();
			ResultadoWS resultadoWS = documentoBl.setEstatus(cfd.getIdDocumento(), cfd.getEstatusDocumento(), session);
			if (!isResultadoExitoso(resultadoWS))
				throw new UpdateException(session.getIdEmpresa(), "Error al actualizar el estatus del documento", (Throwable) resultadoWS.getTransportObject());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new MissingDataException(session.getIdEmpresa(), e.getMessage(), e);
		}
	}

	public void actualizaComprobanteGeneracionAsincrona(CfdTO cfd, TimbradoAsincronoException e, DBSessionTO session) {
		
		// Saves the token for asynchronous stamping as extra info, so recuperaComprobanteAsincrono
		// can ask the PAC for the finished XML later.
		InfoExtraDocumentoTO infoTO = new InfoExtraDocumentoTO(cfd.getIdDocumento());
		infoTO.setParametro(InfoExtraDocumento.TOKEN_TIMBRADO_ASINCRONO);
		// The token is taken as the last space-separated word of the PAC message. For example,
		// "Solicitud en proceso XYZ9" gives "XYZ9". A message with no spaces yields the whole
		// text.
		infoTO.setValor(e.getResultado().getMensaje().split(" ")[e.getResultado().getMensaje().split(" ").length -1]);
		
		InfoExtraDocumentoBLImp infoBL = new InfoExtraDocumentoBLImp();
		infoBL.insert(infoTO, false, session);
		
		// The sealing data already produced is written to the CFD row, so the stored CFD row
		// matches what the PAC is stamping.
		cfd.setcadenaOriginal(e.getResultado().getCadenaOriginalCfdi());
		cfd.setsello(e.getResultado().getSello());
		cfd.setnoCertificado(e.getResultado().getNoCertificado());
		cfd.setcertificado(e.getResultado().getCertificado());
		
		CfdDAOImp dao = new CfdDAOImp();
		dao.updateDatosSelladoCfd(cfd, session);
		
		DocumentoBLImp documentoBL = new DocumentoBLImp();
		// GENERANDO marks the document as waiting for recovery, which then sets PENDIENTE or an
		// error status.
		documentoBL.setEstatus(cfd.getIdDocumento(), EstatusDocumento.GENERANDO, session);
		
	}
	
	
	
	public CfdiTimbradoTO getCfdiTimbrado(int cfdiId, DBSessionTO session) {		
		// Returns the stamp data straight from the DAO, with no status or ownership checks in this
		// method.
		CfdDAOImp dao = new CfdDAOImp();
		return dao.getCfdiTimbrado(cfdiId, session);		
	}
	

	public void generaPolizaComprobanteGenerado(CfdTO cfd, DBSessionTO session) throws MissingDataException {
		
		try {
			
			// Payroll documents, in either version, get no policy from this method. Here the
			// policy is built with false as the second argument, while the cancellation paths in
			// this class pass true.
			if (TiposComprobante.NOMINA_12.getTipo() != cfd.getIdTipoComprobante() && TiposComprobante.CFDI_40_NOMINA_12.getTipo() != cfd.getIdTipoComprobante()) {
				PolizaCfdBLImp polizaBL = new PolizaCfdBLImp();
				polizaBL.generaPolizaContable(cfd, false, session);			
			}
		
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new MissingDataException(session.getIdEmpresa(), e.getMessage(), e);
		}		

	}
	
	/**
	 * Genera vista previa del cfdi
	 * @param comprobanteCaptura
	 * @param session
	 * @return Resultado con la ruta del pdf generado
	 */
	public ResultadoWS generaVistaPrevia(ComprobanteCapturaVO comprobanteCaptura, DBSessionTO session) {
		
		// Debug logging is wrapped on its own, so an exception while logging can never stop the
		// preview.
		try {
			logger.debug(comprobanteCaptura.toString());
			logger.debug(session.toString());
		}
		catch(Exception e) {
		}
		
		ResultadoWS resultado = new ResultadoWS();
		
		try {
			VistaPreviaRequest input = new VistaPreviaRequest();
			input.setCaptura(comprobanteCaptura);
			input.setIdEmpresa(session.getIdEmpresa());
			
			// Foreign trade previews need the complement in the request. The 3.3 and 4.0 income
			// types use the original complement, and the C20 type below uses the 2.0 variant from
			// getComercioExterior20.
			if(comprobanteCaptura.getTipoComprobante() == TiposComprobante.COMERCIO_EXTERIOR_33_INGRESO || comprobanteCaptura.getTipoComprobante() == TiposComprobante.COMERCIO_EXTERIOR_40_INGRESO) {
				ComprobanteComplementoVO ce = new ComprobanteComplementoVO();			
				ce.setComplementoEnum(Complemento.COMERCIO_EXTERIOR);
				ce.setComplemento(comprobanteCaptura.getComercioExterior());
				ArrayList<ComprobanteComplementoVO> complementos = new ArrayList<>();
				complementos.add(ce);
				input.setComplementos(complementos);
			}
			
			if(comprobanteCaptura.getTipoComprobante() == TiposComprobante.COMERCIO_EXTERIOR_40_C20_INGRESO) {
				ComprobanteComplementoVO ce = new ComprobanteComplementoVO();			
				ce.setComplementoEnum(Complemento.COMERCIO_EXTERIOR_20);
				ce.setComplemento(comprobanteCaptura.getComercioExterior20());
				ArrayList<ComprobanteComplementoVO> complementos = new ArrayList<>();
				complementos.add(ce);
				input.setComplementos(complementos);
			}
			
			ProcesaVistaPreviaPdfCFDI33 procesa = new ProcesaVistaPreviaPdfCFDI33();
			InputStream pdfIS = procesa.procesa(input, session);
			
			if(pdfIS != null) {
				// The preview PDF is stored in the temporary repository under a random UUID name,
				// and its file-system path is returned in mensaje. A null stream stores nothing
				// and returns the result as constructed.
				StorageRequest sr = new StorageRequest(session).setRepository(Repository.TMP).setFileName(UUID.randomUUID().toString()+".pdf");
				Storage.getInstance().putFile(new StoragePutRequest(sr, pdfIS));
				resultado.setResultado(1);
				resultado.setMensaje(sr.getPathForFileSystem());
			}			
			
		}
		catch(Exception e) {
			// Any failure, including unknown capture types or storage errors, is reported as
			// resultado 0 with the exception text appended.
			resultado.setResultado(0);
			resultado.setMensaje("Ocurrió un error generar vista previa cfdi33: " + e.getMessage());
		}
		
		return resultado;
	}

	
	/**
	 * Recupera los datos del comprobante y regresa los errores si los hay en la información
	 * @param captura Información capturada para generar comprobante
	 * @param validaFunction Función utilizada para validar la información
	 * @param session
	 * @return Lista de String con los errores
	 */
	public List<String> validarComprobante(ComprobanteCapturaVO captura, Function<ComprobanteData, List<String>> validaFunction, DBSessionTO session) {
		
		// Builds the same CfdTO and PAC data as generation, but saves, stamps and consumes
		// nothing. An empty list means no errors were found. Every exception is turned into a
		// message in the list instead of being thrown.
		ArrayList<String> errores = new ArrayList<>();
		
		try {
			IComprobanteFiscalCFDI service;
			if (TiposComprobante.is40(captura.getTipoComprobante().getTipo()))
				service = new ComprobanteFiscalCFDI40();
			else
				service = new ComprobanteFiscalCFDI33();
			// Obtiene VO con informacion del CFD
			CfdTO cfd = service.getDatosComprobante(captura, Boolean.FALSE, session);
			// Obtiene objeto con la informacion del comprobante para enviar al PAC
			ComprobanteData comprobanteData = service.generaComprobanteData(cfd, null, session);
			
			//Jala la información y checa únicamente si existe comprobante
			if(comprobanteData.getComprobante() != null || comprobanteData.getComprobante40() != null) {				
				//Validaciones de compensaciones. Que el saldo sea mayor o igual a lo compensado
				if(TiposComprobante.isNotaCredito(cfd.getIdTipoComprobante())) {
					// Credit notes are checked for balance shortfalls before the caller's function
					// runs. Both sets of errors end up in the same list.
					if(!this.validarCompensaciones(cfd.getCompensaciones(), session)) {
						errores.add("El saldo pendiente es menor a la compensación");
					}
				}			
				errores.addAll(validaFunction.apply(comprobanteData));
			}
		} catch (DatatypeConfigurationException e) {
			logger.error(e.getMessage(), e);
			// Date conversion failures get a fixed message. Certificate problems pass their own
			// message through, and anything else gets a generic text.
			errores.add("Error al convertir fechas");
		} catch (CertificadoInvalido e) {
			logger.error(e.getMessage(), e);
			errores.add(e.getMessage());
		} catch(Exception e) {
			logger.error(e.getMessage(), e);
			errores.add("Error inesperado al obtener los datos del comprobante");
		}
		return errores;
	}

	/**
	 * Obtiene el input stream del pdf del comprobante
	 * 
	 * @param cfd
	 * @param session
	 * @return
	 * @throws StorageException
	 */
	public InputStream getPdfComprobanteInputStream(CfdTO cfd, DBSessionTO session) throws StorageException, MissingDataException {
		DocumentoBLImp documentoBl = new DocumentoBLImp();
		// Complements are reloaded from the database by document id rather than taken from the
		// CfdTO, and PdfHelper renders them together with the document.
		List<ComprobanteComplementoVO> complementos = documentoBl.getComplementosByIdDocumento(cfd.getIdDocumento(), session);
		logger.debug("idTipoComprobante: " + cfd.getIdTipoComprobante() + ", cfd: " + cfd.toString());
		PdfHelper pdfHelper = new PdfHelper();
		return pdfHelper.imprimePdf(cfd, complementos, session);
	}

	/**
	 * Genera y persiste el archivo pdf para el comprobante
	 * 
	 * @param rutaArchivo
	 * @param cfd
	 * @param session
	 */
	public ResultadoWS generaPdfComprobante(StorageRequest rutaArchivo, CfdTO cfd, DBSessionTO session) {
		try {
			InputStream pdfFile = getPdfComprobanteInputStream(cfd, session);
			// A null stream is reported as a failure with no file written. Storage and
			// missing-data errors return their message with resultado 0.
			if (pdfFile != null) {
				Storage.getInstance().putFile(new StoragePutRequest(rutaArchivo, pdfFile));
				return new ResultadoWS(1, 0, "Pdf generado");
			}
			return new ResultadoWS(0, 0, "No se pudo generar el pdf");
		} catch (StorageException | MissingDataException e) {
			logger.error(e.getMessage(), e);
			return new ResultadoWS(0, 0, e.getMessage());
		}
	}

	/**
	 * Cancela el comprobante con el id que se obtiene en el objeto
	 * 
	 * @param cancelacion
	 *            Datos para cancelar el comprobante
	 * @param session
	 *            Objeto de connection
	 * @return Resultado de la operación
	 */
	public ResultadoWS cancelaCfdi33(CancelacionComprobanteVO cancelacion, DBSessionTO session) {
	
		// Takes one of three paths. Drafts and REMISION_33 documents are only marked CANCELADA. A
		// stamped document with no payments in an open fiscal period is cancelled through the PAC
		// inside a transaction. Any other case returns resultado 0 with a reason.
		ResultadoWS resultado = new ResultadoWS();
		
		try {
			DocumentoBLImp documentoBl = new DocumentoBLImp();
			IDocumentoDTO doc = documentoBl.getById(cancelacion.getIdDocumento(), session);
			// These documents never reached the PAC, so only the status changes. If that status
			// update fails, an exception sends control to the generic catch.
			if (EstatusDocumento.INCOMPLETA == doc.getEstatusDocumento() || TiposComprobante.REMISION_33.getTipo() == doc.getIdTipoComprobante()) {
				// Solo se cambia el estatus ya que este comprobante nunca se timbro
				resultado = documentoBl.setEstatus(cancelacion.getIdDocumento(), EstatusDocumento.CANCELADA, session);
				if (resultado.getResultado() == 0)
					throw new Exception("Error al cambiar el estatus");
			} else {
				// Cancela en servicio en el SAT
				if (esCancelableEnSAT(cancelacion, session)) {
					PagoBL pagoBl = new PagoBLImp();
					int numPagos = pagoBl.getNumeroPagosConComprobante(cancelacion.getIdDocumento(), session);
					// A document with any registered payment cannot be cancelled through this
					// method.
					if (numPagos == 0) {
						// Obtiene los datos actualizados del comprobante
						CfdTO cfd = getter.getCfdToByIdDocumento(cancelacion.getIdDocumento(), session);

						if (cfd != null) {
							
							// With the accounting module, the period of the document's date must
							// still be open. Otherwise the closed-period message is returned.
							if(cfdi33Helper.isEjercicioAbiertoSiTieneModuloContabiliadad(cfd.getFecha().toLocalDate(), session)) {
								FolioAdminBl folioAdminBl = new FolioAdminBlImp();
								// Obtiene Folio del comprobante
								folioAdminBl.consumeFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE);
								// Inicia la transacción
								iniciarTransaccion(session);
								// Agregar datos necesarios al objeto cancelacion
								cancelacion.setIdPacTimbrado(cfd.getPacTimbrado() != null ? cfd.getPacTimbrado().intValue() : 0);
								// The cancellation request is filled from the stored document. The
								// PAC id defaults to 0 when none is stored, the UUID comes from
								// the fiscal stamp, and the user comes from the session.
								cancelacion.setRfcEmisor(cfd.getRfcEmisor());
								cancelacion.setUuid(cfd.getTimbreFiscal().getUuid());
								cancelacion.setIdUsuario(session.getIdUsuario());
								// Obtiene el certificado timbrado
								CertificadoBLImp certBl = new CertificadoBLImp();
								// The certificate number sent for cancellation is the session
								// company's current certificate, not the one stored with the
								// document.
								CertificadoTO cert = certBl.getCertificado(session);
								cancelacion.setNoCertificado(cert.getNoCertificado());
								// Cancela el cfd
								CancelacionCfdi33Helper cancelacionCfdi33Helper = new CancelacionCfdi33Helper();
								// The helper cancels at the PAC and updates the data within the
								// open transaction. PDF regeneration and the audit run after the
								// commit, so an exception from them leaves the cancellation
								// committed.
								resultado = cancelacionCfdi33Helper.cancelaCfdi33ConActualizacionDatos(cancelacion, cfd, session);
								// Commit
								commit();
								// Regenera el PDF para el comprobante ya cancelado
								cfdi33Helper.regeneraPdfByIdDocumento(cfd.getIdDocumento(), session);
								
								// Guardar auditoria de proceso
								guardaAuditoriaProceso(cfd.getIdComprobante(), String.format("%s%s", cfd.getSerie().compareToIgnoreCase("sin serie") == 0 ? "": cfd.getSerie(), cfd.getFolio() ), EstatusDocumento.CANCELADA.getString(), null, session);
		
							}
							else { 
								// valor stays 0 in these refusals, which separates them from the
								// exception paths, where valor is 999.
								resultado.setResultado(0);
								resultado.setValor(0);
								resultado.setMensaje(Bundle.get(ContabilidadBundle.ERROR_PERIODO_CERRADO_CFDI_EMITIDO));
							}
						} else {
							resultado.setResultado(0);
							resultado.setValor(0);
							resultado.setMensaje("No se encontró el comprobante a cancelar");
						}
					} else {
						resultado.setResultado(0);
						resultado.setValor(0);
						resultado.setMensaje("Este comprobante no puede ser cancelado porque contiene pagos");
					}
				} else
					resultado = new ResultadoWS(0, 0, "Estatus actual del comprobante no permite su cancelación.");
			}
		} catch (FolioFacturableException ffe) {
			// This catch does not call rollback, and iniciarTransaccion comes after consumeFolio
			// in the path above.
			logger.debug(ffe.getMessage());
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje(ffe.getMessage());
		} catch (CancelacionException ce) {
			logger.error(ce.getMessage());
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			// The two remaining catches set valor to 999, send a ROLLBACK notification and roll
			// back the transaction.
			resultado.setValor(999);
			resultado.setMensaje(ce.getMessage());
			Notifier notifier = new Notifier();
			notifier.sendNotification(SNSTopics.ROLLBACK, "Rollback", "Se hizo rollback al cancelar la factura del cliente: " + session.getidCliente() + " idEmpresa: " + session.getIdEmpresa() + " mensaje: " + ce.getMessage());
			rollback("Rollback al cancelar la factura");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setValor(999);
			resultado.setMensaje(e.getMessage());
			Notifier notifier = new Notifier();
			notifier.sendNotification(SNSTopics.ROLLBACK, "Rollback", "Se hizo rollback al cancelar la factura del cliente: " + session.getidCliente() + " idEmpresa: " + session.getIdEmpresa() + " mensaje: " + e.getMessage());
			rollback("Rollback al cancelar la factura");
		}
		return resultado;
	}

	/**
	 * Actualiza el comprobante como cancelado
	 * 
	 * @param cancelacion
	 *            Datos de cancelación para actualizar en base de datos
	 * @param session
	 *            Objeto de connection
	 * @throws MissingDataException 
	 */
	public void actualizarComprobanteCancelado(CancelacionComprobanteVO cancelacion, DBSessionTO session) throws MissingDataException {
		try {
			// Loads the document without complements. It sets CANCELADA, stores the cancellation
			// data and, when accounting is enabled, builds the policy with true. Any failure
			// becomes MissingDataException.
			CfdDAOImp cfdDAO = new CfdDAOImp();
			DocumentoBLImp docBL = new DocumentoBLImp();
			CfdTO cfd = getter.getCfdSinComplementos(cancelacion.getIdDocumento(), session);
			if (cfd == null)
				throw new MissingDataException(session.getIdEmpresa(), "No se encontró el registro de documento para actualizar datos de cancelación");
			docBL.setEstatus(cfd.getIdDocumento(), EstatusDocumento.CANCELADA, session);
			cfdDAO.setComprobanteCancelada(cancelacion, session);
			
			if (confBl.getConfiguracionBool("contabilidad.informacion.contable", session)) {
				PolizaCfdBLImp polizaBL = new PolizaCfdBLImp();
				polizaBL.generaPolizaContable(cfd, true, session);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new MissingDataException(session.getIdEmpresa(), e.getMessage(), e);
		}
	}

	/**
	 * Actualiza el borrador como cancelado
	 * 
	 * @param idDocumento
	 *            Id del documento en estatus borrador
	 * @param session
	 *            Objeto de connection
	 * @return Resultado
	 */
	public ResultadoWS actualizarBorradorCancelado(int idDocumento, DBSessionTO session) {
		new CfdDAOImp();
		DocumentoBLImp docBL = new DocumentoBLImp();
		// Only an INCOMPLETA draft can be cancelled here. Any other status returns resultado 0
		// without a change.
		EstatusDocumento actual = docBL.getEstatus(idDocumento, session);
		if (!actual.equals(EstatusDocumento.INCOMPLETA))
			return new ResultadoWS(0, 0, "El comprobante no se encuentra en estatus borrador");
		return docBL.setEstatus(idDocumento, EstatusDocumento.CANCELADA, session);
	}

	/**
	 * Realiza la petición al PAC para descargar el acuse de cancelación.
	 * 
	 * @param idDocumento
	 *            Id del documento a recuperar
	 * @param session
	 *            Objeto de connection
	 * @return Resultado de la operación.
	 */
	public ResultadoWS descargarAcuse(Integer idDocumento, DBSessionTO session) {
		// Looks in three places, in order. First an existing file acuses/Acuse_<serie><folio>.xml,
		// then the acknowledgement stored in the database, then a request to the PAC. For example,
		// serie "A" and folio "15" give Acuse_A15.xml.
		CfdTO cfd = getter.getCfdToByIdDocumento(idDocumento, session);
		CfdDAOImp dao = new CfdDAOImp();
		ResultadoWS resultado = new ResultadoWS();
		InfoCancelacionVO acuse = null;
		InputStream is = null;
		StorageRequest sr = new StorageRequest(session).setRepository(Repository.FILES).setSubFolder("acuses").setFileName(String.format("Acuse_%s%s.xml", cfd.getSerie(), cfd.getFolio()));
		try {
			boolean existe = Storage.getInstance().exists(sr);
			// An existing file is returned immediately as its path, and no database or PAC access
			// follows.
			if (existe) {
				resultado.setResultado(1);
				resultado.setMensaje(sr.getPathForFileSystem());
			} else {
				// Busca el xml o el pdf del acuse en la BD
				acuse = dao.getAcuseCancelacion(cfd.getIdComprobante(), session);
				// With no file and no database row, the thrown exception ends the method with that
				// message, so the PAC is never asked.
				if (acuse == null)
					throw new Exception("No existe información de timbrado para este comprobante.");
			}
			// Stored XML text is written to the expected file and its path returned. A stored file
			// name instead replaces the request's file name.
			if (acuse != null && acuse.getAcuseXML() != null) {
				is = new ByteArrayInputStream(acuse.getAcuseXML().getBytes(StandardCharsets.UTF_8));
				// Guarda el xml del acuse en la carpeta /acuses con el nombre con el formato
				// Acuse_<serie><folio>.xml
				Storage.getInstance().putFile(new StoragePutRequest(sr, is));
				resultado.setMensaje(sr.getPathForFileSystem());
				resultado.setResultado(1);
			} else if (acuse != null && acuse.getAcuse() != null) {
				sr.setFileName(acuse.getAcuse());
				resultado.setResultado(1);
				resultado.setMensaje(sr.getPathForFileSystem());
			}
			// The PAC is asked only when no file existed and the database row held neither XML nor
			// a file name, since both of those branches set resultado to 1.
			if (!existe && resultado.getResultado() == 0) {
				// Obtiene los datos del PAC
				ClavePacBLImp bl = new ClavePacBLImp();
				// Se toma el idPac de cancelacion del comprobante; si no tiene se usa
				// la clave del PAC configurada
				Integer idPac = 0;
				ClavePacTO clave = null;
				// The PAC that cancelled the document is used when recorded. Otherwise the
				// configured PAC key and its id are used.
				if (cfd.getPacCancelacion() != null && cfd.getPacCancelacion() > 0) {
					idPac = cfd.getPacCancelacion();
					clave = bl.getClavePacByPac(idPac, session);
				} else {
					clave = bl.getClavePac(session);
					idPac = clave.getIdPac();
				}
				// Agrega los datos al objeto de entrada al PAC para recuperar el acuse
				CancelacionRequest input = new CancelacionRequest();
				input.setIdEmpresa(session.getIdEmpresa());
				input.setIdPac(idPac);
				input.setUsuario(clave.getUsuario());
				input.setPassword(clave.getClave());
				input.setUuid(cfd.getTimbreFiscal().getUuid());
				// Descarga el acuse desde el PAC
				CancelacionCfdi33 cc = new CancelacionCfdi33();
				resultado = cc.recuperaAcuse(input);
				// A null PAC answer becomes a failure result, so the check below never sees null.
				if (resultado == null)
					resultado = new ResultadoWS(0, 0, "No se pudo recuperar el acuse");
				// On success the message holds the acknowledgement XML. It is stored as a file and
				// in the database, then mensaje is replaced by the bare file name, where the other
				// branches return a full path.
				if (resultado != null && resultado.getResultado() > 0) {
					is = new ByteArrayInputStream(resultado.getMensaje().getBytes(StandardCharsets.UTF_8));
					// Guarda el xml del acuse en la carpeta /acuses con el nombre con el formato
					// Acuse_<serie><folio>.xml y lo registra en la base de datos
					Storage.getInstance().putFile(new StoragePutRequest(sr, is));
					dao.guardarCancelacionCfdi(cfd.getTimbreFiscal().getId(), resultado.getMensaje(), session);
				    resultado.setMensaje(sr.getFileName());
				}
			}
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error(e.getMessage(), e);
		} finally {
			// Closes whichever stream was last created by this method, whether or not an exception
			// occurred.
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
				}
		}
		return resultado;
	}

	/**
	 * Guarda en la base de datos el acuse de cancelación obtenido desde el PAC
	 * 
	 * @param idDocumento
	 *            Id del documento al que pertenece el acuse
	 * @param acuse
	 *            String con el xml del acuse
	 * @param session
	 *            Objeto de connection
	 * @return Resultado de la operación.
	 */
	public ResultadoWS guardarAcuse(Integer idDocumento, String acuse, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		InputStream is = null;
		try {
			// Writes the given XML to acuses/Acuse_<serie><folio>.xml and then stores it against
			// the fiscal stamp id. The DAO's result replaces the one carrying the file path, so
			// the caller gets the database outcome.
			CfdTO cfd = getter.getCfdToByIdDocumento(idDocumento, session);
			StorageRequest sr = new StorageRequest(session).setRepository(Repository.FILES).setSubFolder("acuses").setFileName(String.format("Acuse_%s%s.xml", cfd.getSerie(), cfd.getFolio()));
			is = new ByteArrayInputStream(acuse.getBytes(StandardCharsets.UTF_8));
			// Guarda el xml del acuse en la carpeta /acuses con el nombre con el formato
			// Acuse_<serie><folio>.xml
			Storage.getInstance().putFile(new StoragePutRequest(sr, is));
			resultado.setMensaje(sr.getPathForFileSystem());
			resultado.setResultado(1);
			// Guarda el acuse en la base de datos
			CfdDAOImp dao = new CfdDAOImp();
			resultado = dao.guardarCancelacionCfdi(cfd.getTimbreFiscal().getId(), acuse, session);
		} catch (StorageException e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error(e.getMessage(), e);
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error(e.getMessage(), e);
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
				}
		}
		return resultado;
	}

	/**
	 * Genera un zip con todos los XML y PDF de las facturas.
	 * 
	 * @param cfds
	 *            Objetos de busqueda de comprobante
	 * @param desdeProcesoExterno
	 *            Indica si el zip se genera desde un proceso externo; en ese caso
	 *            solo se regresa la solicitud del zip
	 * @param session
	 *            Objeto de connection
	 * @return Resultado de la operación.
	 */
	public ResultadoWS generaZipFacturas(List<ResultadoBusquedaComprobanteVO> cfds, boolean desdeProcesoExterno, DBSessionTO session) {
		// Documents still INCOMPLETA or PROBLEMA_TIMBRADO are skipped. For the rest, each existing
		// PDF and XML is added, and each missing one is noted by folio. For example, three
		// documents where one lacks its PDF give a zip with three XMLs and two PDFs.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("El archivo zip se generó correctamente");
		ArrayList<String> fracasosPDF = new ArrayList<>();
		ArrayList<String> fracasosXML = new ArrayList<>();
		ArrayList<StorageRequest> archivos = new ArrayList<>();
		// Por cada comprobante agrega los nombres de archivos xml y pdf en una lista
		for (ResultadoBusquedaComprobanteVO cfd : cfds) {
			if (EstatusDocumento.INCOMPLETA != cfd.getEstatus() && EstatusDocumento.PROBLEMA_TIMBRADO != cfd.getEstatus()) {
				StorageRequest fileNamePDF = FilenameComprobanteUtils.getXMLPDFGenericFileName(cfd.getFecha(), cfd.getSerie(), cfd.getFolio(), cfd.getRfcEmisor(), cfd.getRfcReceptor(), Extension.PDF, session);
				StorageRequest fileNameXML = FilenameComprobanteUtils.getXMLPDFGenericFileName(cfd.getFecha(), cfd.getSerie(), cfd.getFolio(), cfd.getRfcEmisor(), cfd.getRfcReceptor(), Extension.XML, session);
				if (!Storage.getInstance().exists(fileNamePDF)) {
					fracasosPDF.add(cfd.getFolio());
				} else {
					archivos.add(fileNamePDF);
				}

				if (!Storage.getInstance().exists(fileNameXML)) {
					fracasosXML.add(cfd.getFolio());
				} else {
					archivos.add(fileNameXML);
				}
			}
		}
		// Missing files are only logged through a GeneraArchivosException that is never thrown.
		// The zip is still built from the files that were found, and the result stays a success.
		if (!fracasosPDF.isEmpty() || !fracasosXML.isEmpty()) {
			GeneraArchivosException gae = new GeneraArchivosException("Errores al buscar archivos", fracasosPDF, fracasosXML);
			logger.error(gae.getMessage(), gae);
		}
		// The zip is named facturas_ plus the current date in the file date format, inside the tmp
		// subfolder of the files repository.
		StringBuilder zipNameSolo = new StringBuilder().append("facturas_").append(DateUtils.FILE_DATE_FORMAT.format(DateUtils.getFechaActual())).append(".zip");
		ZipRequest zr = new ZipRequest();
		zr.setZipName(new StorageRequest(session).setRepository(Repository.FILES).setSubFolder("tmp").setFileName(zipNameSolo.toString()));
		zr.setFileNames(archivos);
		// For an external process, no zip is built: the ZipRequest is returned in the transport
		// object with an empty message, so that process can build the zip itself. Otherwise the
		// zip is built here, and a failure returns the generic zip error.
		if (!desdeProcesoExterno)
			try {
				StorageHelper.zip(zr);
				resultado.setMensaje(zr.getZipName().getPathForFileSystem());
				resultado.setResultado(1);
			} catch (Exception e) {
				logger.debug(e.getMessage(), e);
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.ERROR_GENERAR_ZIP));
			}
		else {
			resultado.setResultado(1);
			resultado.setMensaje("");
			resultado.setTransportObject(zr);
		}
		return resultado;
	}

	/**
	 * Envía correo con resultado de la importación de comprobantes.
	 * 
	 * @param idRegistros
	 *            Lista de idRegistro para conseguir resultados de proceso
	 * @param session
	 *            Objeto de connection
	 */
	public void sendConfirmacionEmail(List<Integer> idRegistros, DBSessionTO session) {
		// One confirmation is built from all registros. The first non-empty registro user becomes
		// the supplier recipient. Each registro adds an entry keyed by file name, "@#@" and folio.
		// The same map is sent to the supplier and to the company email, and each send is skipped
		// with an error log when its address is empty.
		EmpresaBL empresaBL = new EmpresaBLImp();
		String razonSocial = empresaBL.getRazonSocialEmpresa(session.getIdEmpresa());
		// Obtiene el correo electronico de la empresa para enviar el mismo correo
		String correoEmpresa = empresaBL.getCorreoElectronico(session.getIdEmpresa());
		Map<String, List<DetalleValidacionXMLVO>> resultados = new HashMap<>();
		RegistroBL registroBL = new RegistroBLImp();
		RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();
		ResultadoValidadorBLImp resultadosBL = new ResultadoValidadorBLImp();
		RegistroTO registro = new RegistroTO();
		String destinatario = "";
		for (Integer idRegistro : idRegistros) {
			registro = registroBL.getById(idRegistro, session);
			RegistroImportacionTO registroImpTO = registroImpBL.getByIdRegistroProveedor(idRegistro, session);
			if (destinatario.length() == 0)
				if (registro.getUsuario() != null && !registro.getUsuario().isEmpty())
					destinatario = registro.getUsuario();
			ArrayList<DetalleValidacionXMLVO> validaciones = resultadosBL.getByIdRegistroProveedorForDetalle(idRegistro, session);
			String folio = "";
			if (registroImpTO != null && registroImpTO.getIdRegistroImportacion() > 0) {
				// The mapper tolerates unknown properties and maps unknown enum values to null, so
				// stored import JSON from other shapes still gives a series and folio.
				ObjectMapper mapper = new ObjectMapper();
				mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
				mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
				try {
					CfdImportacionTO cfd = mapper.readValue(registroImpTO.getImportacion(), CfdImportacionTO.class);
					// The folio is the series followed by the folio, with nulls read as empty and
					// the result trimmed. An empty result or a parse failure gives "NA". For
					// example, file "f.xml", serie "B" and folio "7" give the key "f.xml@#@B7".
					folio = cfd.getSerie() != null ? cfd.getSerie() : "";
					folio = folio + (cfd.getFolio() != null ? cfd.getFolio() : "");
					folio = folio.trim();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
			if (folio.length() <= 0)
				folio = "NA";
			// Two registros with the same file name and folio produce the same key, and the later
			// one replaces the earlier in the HashMap.
			resultados.put(registro.getNombreArchivo() + "@#@" + folio, validaciones);
		}
		ConfirmacionImportacion confirmacionBL = new ConfirmacionImportacion();
		if (destinatario != null && !destinatario.isEmpty()) {
			confirmacionBL.sendConfirmacionDeImportacion(destinatario, razonSocial, resultados);
		} else {
			// With no registros, registro stays the empty object created above, and it is this
			// object that gets logged.
			logger.error("Error al enviar mail de confirmación de importación de facturas", new Error("No se pudo enviar el email de confirmación de importación de facturas al proveedor porque el destinatario está vacío (reply o from no existen) - " + registro.toString()));
		}
		if (correoEmpresa != null && !correoEmpresa.isEmpty()) {
			confirmacionBL.sendConfirmacionDeImportacion(correoEmpresa, razonSocial, resultados);
		} else {
			logger.error("Error al enviar mail de confirmación de importación de facturas", new Error("No se pudo enviar el email de confirmación de importación de facturas al cliente porque el destinatario está vacío (reply o from no existen) - " + registro.toString()));
		}
	}

	/**
	 * Recibe la información de adenda, genera el nodo de addenda, lo guarda y lo
	 * agrega al XML del comprobante
	 * 
	 * @param addendaTO
	 *            Información correspondiente a la adenda del comprobante
	 * @param addendaObj
	 *            Información con datos para generar campo adenda con estructura XML
	 * @param session
	 *            Objeto de connection
	 * @return Resultado de la operación.
	 */
	@Deprecated
	public ResultadoWS agregaComprobanteAdenda(CfdAddendaTO addendaTO, AddendaCampoVO addendaObj, DBSessionTO session) {
		// Renders the addenda as pretty-printed UTF-8 XML and saves it, inserting or updating by
		// entity. It then rewrites the stamped XML file to include it. When the XML file does not
		// exist, the insert or update result is returned unchanged.
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(0);

		CfdAddendaBLImp cfdAddendaBL = new CfdAddendaBLImp();
		AddendaExporter addendaExp = new AddendaExporter();
		XMLOutputter outputter = new XMLOutputter();
		outputter.setFormat(Format.getPrettyFormat());
		outputter.getFormat().setEncoding("UTF-8");
		StringWriter writer = new StringWriter();
		try {
			// An IOException while rendering is only logged, and the addenda saved below is then
			// whatever text the writer holds.
			outputter.output(addendaExp.generaAdenda(addendaObj), writer);
			writer.flush();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}

		addendaTO.setAdenda(writer.toString());
		addendaTO.setAddendaValores(cfdAddendaBL.agregaComprobanteAdendaValores(addendaObj, session));

		List<CfdAddendaTO> addendas = cfdAddendaBL.getByEntity(addendaTO, session);
		if (addendas != null && addendas.size() > 0)
			resultadoWS = cfdAddendaBL.update(addendaTO, session);
		else
			resultadoWS = cfdAddendaBL.insert(addendaTO, session);

		CfdTO cfdTO = getter.getCfdToByIdDocumento(addendaTO.getIdDocumento(), session);

		StorageRequest xml = FilenameComprobanteUtils.getXMLPDFGenericFileName(cfdTO.getFecha(), cfdTO.getSerieFormato(), cfdTO.getFolio(), cfdTO.getRfcEmisor(), cfdTO.getRfcReceptor(), Extension.XML, session);

		boolean existeXml = Storage.getInstance().exists(xml);
		int index = xml.getFileName().lastIndexOf(".");

		String sinExtension = xml.getFileName().substring(0, index);
		String nuevoNombre = sinExtension + "_ORIGINAL" + Extension.XML.getExtension();
		// The untouched stamped XML is kept as <name>_ORIGINAL.xml, for example F.xml and
		// F_ORIGINAL.xml. The first call copies the current file there. Later calls read the copy,
		// so each new addenda replaces the previous one instead of piling up.
		StorageRequest nuevoXml = xml.clone().setFileName(nuevoNombre);

		boolean existeCopiaOriginal = Storage.getInstance().exists(nuevoXml);

		if (existeXml) {
			try {
				InputStream fileIS = Storage.getInstance().getFile(xml);
				if (!existeCopiaOriginal) {
					Storage.getInstance().putFile(new StoragePutRequest(nuevoXml, fileIS));
					existeCopiaOriginal = true;
					fileIS = Storage.getInstance().getFile(xml);
				} else {
					fileIS = Storage.getInstance().getFile(nuevoXml);
				}

				if (existeXml && existeCopiaOriginal) {
					StringBuffer contenidoXML = new StringBuffer();
					String contenidoArchivo = IOUtils.toString(fileIS, "UTF-8");
					// se elimina el cierre del comprobante para agregar la adenda;
					contenidoArchivo = contenidoArchivo.replaceFirst("</cfdi:Comprobante>", "");
					contenidoXML.append(contenidoArchivo);
					contenidoXML.append("<cfdi:Addenda>");
					contenidoXML.append(addendaTO.getAdenda());
					contenidoXML.append("</cfdi:Addenda>");
					contenidoXML.append("</cfdi:Comprobante>");

					fileIS = IOUtils.toInputStream(contenidoXML.toString(), "UTF-8");
					Storage.getInstance().putFile(new StoragePutRequest(xml, fileIS));
				}
				// Success is reported only when the XML existed and no storage or IO error
				// occurred. Those errors are logged and leave the earlier result in place.
				resultadoWS.setResultado(1);
				resultadoWS.setMensaje("Addenda agregada existosamente.");
			} catch (StorageException | IOException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return resultadoWS;
	}

	/**
	 * Recibe la información de adenda, genera el nodo de addenda, lo guarda y lo
	 * agrega al XML del comprobante
	 * 
	 * @param addendaTO
	 *            Información correspondiente a la adenda del comprobante
	 * @param addenda
	 *            Información con datos para generar campo adenda con estructura XML
	 * @param session
	 *            Objeto de connection
	 * @return Resultado de la operación.
	 */
	public ResultadoWS agregaComprobanteAdenda(CfdAddendaTO addendaTO, Addenda addenda, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(0);

		CfdAddendaBLImp cfdAddendaBL = new CfdAddendaBLImp();
		AddendaExporter addendaExp = new AddendaExporter();
		XMLOutputter outputter = new XMLOutputter();
		outputter.setFormat(Format.getPrettyFormat());
		outputter.getFormat().setEncoding("UTF-8");
		StringWriter writer = new StringWriter();
		try {
			// Same flow as the deprecated overload, but it takes an Addenda object and stores its
			// values as XML serialized by Jackson.
			outputter.output(addendaExp.generaAdenda(addenda), writer);
			writer.flush();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}

		addendaTO.setAdenda(writer.toString());
		try {
			XmlMapper mapper = new XmlMapper();
			// A serialization failure leaves the addenda values unset, while the addenda XML
			// itself is still saved and applied.
			addendaTO.setAddendaValores(mapper.writeValueAsString(addenda));
		}
		catch (JsonProcessingException e) {
			//No se guarda si hay error
		}

		List<CfdAddendaTO> addendas = cfdAddendaBL.getByEntity(addendaTO, session);
		if (addendas != null && addendas.size() > 0)
			resultadoWS = cfdAddendaBL.update(addendaTO, session);
		else
			resultadoWS = cfdAddendaBL.insert(addendaTO, session);

		CfdTO cfdTO = getter.getCfdToByIdDocumento(addendaTO.getIdDocumento(), session);

		StorageRequest xml = FilenameComprobanteUtils.getXMLPDFGenericFileName(cfdTO.getFecha(), cfdTO.getSerieFormato(), cfdTO.getFolio(), cfdTO.getRfcEmisor(), cfdTO.getRfcReceptor(), Extension.XML, session);

		// The same _ORIGINAL copy rule as the deprecated overload applies, so repeated calls
		// rebuild the file from the pristine stamped XML.
		boolean existeXml = Storage.getInstance().exists(xml);
		int index = xml.getFileName().lastIndexOf(".");

		String sinExtension = xml.getFileName().substring(0, index);
		String nuevoNombre = sinExtension + "_ORIGINAL" + Extension.XML.getExtension();
		StorageRequest nuevoXml = xml.clone().setFileName(nuevoNombre);

		boolean existeCopiaOriginal = Storage.getInstance().exists(nuevoXml);

		if (existeXml) {
			try {
				InputStream fileIS = Storage.getInstance().getFile(xml);
				if (!existeCopiaOriginal) {
					Storage.getInstance().putFile(new StoragePutRequest(nuevoXml, fileIS));
					existeCopiaOriginal = true;
					fileIS = Storage.getInstance().getFile(xml);
				} else {
					fileIS = Storage.getInstance().getFile(nuevoXml);
				}

				if (existeXml && existeCopiaOriginal) {
					StringBuffer contenidoXML = new StringBuffer();
					String contenidoArchivo = IOUtils.toString(fileIS, "UTF-8");
					// se elimina el cierre del comprobante para agregar la adenda;
					contenidoArchivo = contenidoArchivo.replaceFirst("</cfdi:Comprobante>", "");
					contenidoXML.append(contenidoArchivo);
					contenidoXML.append("<cfdi:Addenda>");
					contenidoXML.append(addendaTO.getAdenda());
					contenidoXML.append("</cfdi:Addenda>");
					contenidoXML.append("</cfdi:Comprobante>");

					fileIS = IOUtils.toInputStream(contenidoXML.toString(), "UTF-8");
					Storage.getInstance().putFile(new StoragePutRequest(xml, fileIS));
				}
				resultadoWS.setResultado(1);
				resultadoWS.setMensaje("Addenda agregada existosamente.");
			} catch (StorageException | IOException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Hace la validación del estatus del CFDI timbrado contra el SAT y si está cancelado proceder a terminar de cancelarlo
	 * @param idDocumento Identificador único del comprobante en cuestión
	 * @param session Objeto de conexión
	 * @return ResultadoWS
	 */
	public ResultadoWS validarEstatusSATComprobante(int idDocumento, DBSessionTO session) {
		
		// Compares the local status with the SAT's. Documents already CANCELADA stop here. A SAT
		// "cancelado" finishes the cancellation locally in a transaction. A "vigente" with no
		// cancellation status reactivates the document as PENDIENTE. Any other answer leaves
		// resultado 0 with the helper's message.
		ResultadoWS resultado = new ResultadoWS(0,0,"Error al validar la vigencia del comprobante en el SAT");
		CfdTO cfd = getter.getCfdToByIdDocumento(idDocumento, session);
		
		if(cfd.getEstatusDocumento().equals(EstatusDocumento.CANCELADA)) {
			return new ResultadoWS(0,0,"El comprobante ya esta cancelado.");
		}
		
		RespuestaSat respuesta = obtenerEstatusSAT(idDocumento, session);
		
		if(respuesta != null && respuesta.getEstado() != null && !respuesta.getEstado().isEmpty()) {
			// Comparison is case-insensitive through toLowerCase, so "Cancelado" and "CANCELADO"
			// both match.
			if(respuesta.getEstado().toLowerCase().equals("cancelado")) {
				try {
					this.iniciarTransaccion(session);
					
					CancelacionComprobanteVO cancelacion = new CancelacionComprobanteVO();
					cancelacion.setIdDocumento(cfd.getIdDocumento());
					cancelacion.setIdTipoComprobante(cfd.getIdTipoComprobante());
					
					CancelacionCfdi33Helper cancelacion33Helper = new CancelacionCfdi33Helper();			
					// The local steps run in this order: cancellation data, bonifications, a
					// policy built with true (without the configuration check that
					// actualizarComprobanteCancelado uses), a stamp log entry, key report entries
					// with suma and entrada false, and the cancellation movement. All of them
					// commit together.
					cancelacion33Helper.actualizaDatosComprobanteCancelado(cancelacion, session);
					cancelacion33Helper.cancelarBonificaciones(cancelacion, session);
					
					PolizaCfdBLImp polizaBL = new PolizaCfdBLImp();
					polizaBL.generaPolizaContable(cfd, true, session);
					
					LogTimbradoBL logTimbradoBl = new LogTimbradoBLImp();
					logTimbradoBl.insertar(1, MetodoUsadoCliente.CANCELA_COMPROBANTE_CFDI_33, OperacionTimbrado.FACTURACION, session);
					
					ProcesaReporteClaveProdServVO vo = new ProcesaReporteClaveProdServVO();
					vo.setIdCfd(cfd.getIdComprobante());
					vo.setTipoComprobante(TiposComprobante.fromInt(cfd.getIdTipoComprobante()));
					vo.setFecha(cfd.getFecha());
					vo.setTipoDeCambio(cfd.getTipoCambio());
					vo.setConceptos(cfd.getConceptos());
					vo.setSuma(false);
					vo.setEntrada(false);
					ReporteClaveProdServBLImp reporteClaveProdServBl = new ReporteClaveProdServBLImp();
					reporteClaveProdServBl.guardarInformacionReporteClavesProdServ(vo, session);
					
					HistoricoReporteCfdBLImp historicoBL = new HistoricoReporteCfdBLImp();
					historicoBL.insertMovimientoCancelacion(cfd, session);
					
					this.commit();
					resultado.setResultado(1);
					resultado.setMensaje("Estatus en el SAT es Cancelado. Se procede a terminar de cancelar el comprobante");
				} 
				catch (Exception e) {
					// Any failure rolls back every step above, sends a ROLLBACK notification and
					// returns the exception message.
					logger.error(e.getMessage(), e);
					resultado = new ResultadoWS();
					resultado.setResultado(0);
					resultado.setMensaje(e.getMessage());
					Notifier notifier = new Notifier();
					notifier.sendNotification(SNSTopics.ROLLBACK, "Rollback", "Se hizo rollback al cancelar la factura del cliente: " + session.getidCliente() + " idEmpresa: " + session.getIdEmpresa() + " mensaje: " + e.getMessage());
					this.rollback("Rollback al cancelar la factura");
				}
				
			}
			else if(respuesta.getEstado().toLowerCase().equals("vigente") && (respuesta.getEstatusCancelacion() == null || respuesta.getEstatusCancelacion().length() == 0)) {
				// A document still vigente at the SAT with no pending cancellation status is set
				// back to PENDIENTE.
				this.marcarComprobantePendiente(cfd.getIdDocumento(), session);
				resultado.setResultado(1);
				resultado.setMensaje("Estatus en el SAT es Vigente. Se procede a reactivar el comprobante");
			}
			else {
				// For other combinations, such as a cancellation still in process, the helper
				// builds the message from the SAT answer and the result stays 0.
				resultado.setMensaje(this.cfdi33Helper.validarResultadosPeticionEstatusSAT(respuesta, cfd.getIdDocumento(), cfd.getIdTipoComprobante(), session));
			}
		}
		else {
			return new ResultadoWS(0,0,"No se puede validar el estatus del comprobante en el SAT");			
		}
		
		return resultado;
	}
	
	/**
	 * Obtiene el estatus del CFDI de acuerdo al SAT
	 * @param idDocumento
	 * @param session
	 * @return RespuestaSat
	 */
	private RespuestaSat obtenerEstatusSAT(int idDocumento, DBSessionTO session) {	
		
		// Loads the document again by id. It sends the SAT query expression built from the stamp
		// UUID, both RFCs and the total, formatted for SAT queries, and returns the raw answer.
		CfdTO cfd = getter.getCfdToByIdDocumento(idDocumento, session);
		CodigoQR codigo = new CodigoQR();
		String cadena = codigo.getCadena(cfd.getTimbreFiscal().getUuid(), cfd.getRfcEmisor(), cfd.getRfcReceptor(), FormatUtilities.formatoNumeroSATConsulta(cfd.getTotal().toString())).toString();
		VigenciaSatEmision valida = new VigenciaSatEmision();
		
		return valida.validaVigenciaComprobanteEnSAT(cadena);		
	}
	
	/**
	 * Indica si el comprobante es cancelable en el SAT; actualmente siempre lo permite
	 * @param cancelacion
	 * @param session
	 * @return boolean
	 */
	private boolean esCancelableEnSAT(CancelacionComprobanteVO cancelacion, DBSessionTO session) {
		// Returns true for every input, so the check in cancelaCfdi33 never blocks a cancellation.
		return true;
	}
	
	/**
	 * Marca como estatus 'Generando'
	 * @param idDocumento
	 * @param session
	 */
	public void marcarComprobanteEnProceso(Integer idDocumento, DBSessionTO session) {		
		DocumentoBLImp documentoBl = new DocumentoBLImp();
		// The result of setEstatus is not checked, so a failed update goes unnoticed by callers
		// such as generaComprobanteAsincrono.
		documentoBl.setEstatus(idDocumento, EstatusDocumento.GENERANDO, session);		
	}
	
	/**
	 * Marca como estatus 'Pendiente'
	 * @param idDocumento
	 * @param session
	 */
	public void marcarComprobantePendiente(Integer idDocumento, DBSessionTO session) {		
		DocumentoBLImp documentoBl = new DocumentoBLImp();
		// Used when the SAT reports a document as vigente. As with the method above, the
		// setEstatus result is ignored.
		documentoBl.setEstatus(idDocumento, EstatusDocumento.PENDIENTE, session);		
	}
	
	/**
	 * Verifica si el estatus del comprobante es borrador
	 * @param idDocumento
	 * @param session
	 * @return ResultadoWS
	 */
	public ResultadoWS validaEstatusBorrador(Integer idDocumento, DBSessionTO session) {
		DocumentoBLImp documentoBl = new DocumentoBLImp();		
		EstatusDocumento estatusDocumento = documentoBl.getEstatus(idDocumento, session);
		
		// Only INCOMPLETA counts as a draft. Every other status, including GENERANDO set by a
		// generation already in progress, returns the "already invoiced" failure.
		if(estatusDocumento.equals(EstatusDocumento.INCOMPLETA)) {
			return new ResultadoWS(1,0,"Exito");
		}
		else {
			return new ResultadoWS(0,0,"El borrador ya fue facturado previamente.");			
		}		
	}
	
	/**
	 * Servicio para intentar recuperar un CFD que no se pudo timbrar porque el borrador era muy grande y se hizo el tipo de recuperacion asincrona
	 * @param idDocumento
	 * @param session Objeto de conexión
	 * @return ResultadoWS
	 */
	public ResultadoWS recuperaComprobanteAsincrono(int idDocumento, DBSessionTO session) {
		
		ResultadoWS resultado;
		ComprobanteGetter getter = new ComprobanteGetter();
		// Uses the 4.0 service regardless of the document's version, with the token that
		// actualizaComprobanteGeneracionAsincrona stored in infoExtra.
		CfdTO cfd = getter.getCfdToByIdDocumento(idDocumento, false, session);
		
		ComprobanteFiscalCFDI40 service = new ComprobanteFiscalCFDI40();
		
		try {
			
			RespuestaTimbrado respuesta = service.recuperaComprobanteAsincrono(cfd, cfd.getInfoExtra().get(InfoExtraDocumento.TOKEN_TIMBRADO_ASINCRONO), session);
			
			// A null answer from the PAC returns resultado 0 and leaves the document status
			// untouched.
			if(respuesta == null) {
				return new ResultadoWS(0,0,"No se pudo recuperar el comprobante asincrono");
			}
									
			try {
				// The stamped XML is stored under the generated file name for this document. A
				// storage failure is turned into a TimbradoException with code "998", so it goes
				// through the same error handling as stamping failures.
				StorageRequest sr = new StorageRequest(session, Repository.FILES).setFileName(FileNameGenerator.generateFileName(cfd.getSerie(), cfd.getFolio(), cfd.getRfcEmisor(), cfd.getRfcReceptor(), cfd.getFecha().toLocalDate(), Extension.XML.getExtensionSinPunto()));
				Storage.getInstance().putFile(new StoragePutRequest(sr, new ByteArrayInputStream(respuesta.getXmlTimbrado().getBytes(StandardCharsets.UTF_8))));
			} 
			catch (StorageException e) {
				throw new TimbradoException("Error al guardar el xml", "998", respuesta.getXmlTimbrado().toString());
			}
			
			// The fiscal stamp fields come from the PAC answer. The stamp row is inserted before
			// the CFD is marked finished and the document set to PENDIENTE.
			CfdiTimbradoTO cfdiTimbradoTo = new CfdiTimbradoTO();
			cfdiTimbradoTo.setFechaTimbrado(respuesta.getTfd().getFechaTimbrado().toString());
			cfdiTimbradoTo.setIdCfd(cfd.getIdComprobante());
			cfdiTimbradoTo.setNumeroCertificadoSAT(respuesta.getTfd().getNoCertificadoSAT());
			cfdiTimbradoTo.setSelloCFD(respuesta.getTfd().getSelloCFD());
			cfdiTimbradoTo.setSelloSAT(respuesta.getTfd().getSelloSAT());
			cfdiTimbradoTo.setUuid(respuesta.getTfd().getUUID());
			cfdiTimbradoTo.setCadenaOriginalSAT(respuesta.getCadenaOriginalTimbreFiscalDigital());
			cfdiTimbradoTo.setIdStatusTimbre(4);
					
			CfdDAOImp cfdDao = new CfdDAOImp();			
			cfdDao.insertCfdiTimbrado(cfdiTimbradoTo, session);						
			cfdDao.setComprobanteTerminada(cfd.getIdComprobante(), session);
			
			DocumentoBLImp documentoBL  = new DocumentoBLImp();		
			documentoBL.setEstatus(cfd.getIdDocumento(), EstatusDocumento.PENDIENTE, session);			
			
			try {
			    // PDF regeneration failures are only logged, so a recovered document stays
			    // PENDIENTE.
			    cfdi33Helper.regeneraPdfByIdDocumento(idDocumento, session);
			}catch(Exception e) {
			    logger.error(e.getMessage(), e);
			}
			 
			resultado = new ResultadoWS(1,0,"Comprobante recuperado exitosamente.");
		} 
		catch (TimbradoException e) {
			// Actualiza los errores del comprobante y el estatus a
			// 'Problema timbrado'
			ProcesaErroresSBFCFDI33 ps = new ProcesaErroresSBFCFDI33();
			List<String> error = new ArrayList<>();
			error.add(e.getMessage());
			ps.procesa(cfd, error, session);

			// Errors are recorded with the SBF processor and the PAC message is returned. Only
			// runtime exceptions other than TimbradoException reach the caller.
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			
			// Error code "1003" additionally moves the document to ERROR_AL_GENERAR after the
			// error processing above.
			if(e.getCodigoError().equalsIgnoreCase("1003")) {
				DocumentoBLImp documentoBL  = new DocumentoBLImp();		
				documentoBL.setEstatus(cfd.getIdDocumento(), EstatusDocumento.ERROR_AL_GENERAR, session);
			}
		}
		
		return resultado;
	}
}
