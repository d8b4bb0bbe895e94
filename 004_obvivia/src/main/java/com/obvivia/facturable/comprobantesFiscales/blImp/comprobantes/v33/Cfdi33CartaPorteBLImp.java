/*
 * Generates carta porte tax receipts and their PDFs. Each generation path reserves a folio, builds
 * the receipt data with a CFDI 4.0 or 3.3 service, saves a new document or updates an existing
 * draft together with its complements, stamps it, then stores the PDF and emails it. Errors become
 * a ResultadoWS with resultado 0. Failures before stamping also run the error processors, return
 * the folio, send a rollback notification and roll back the transaction. The CP 3.0/3.1 path has
 * one more outcome: when the receipt is too large to stamp at once, it records a token, the seal
 * data and the XML, and marks the document as GENERANDO. A separate path builds the carrier PDF
 * from Jasper templates, subreports and parameters taken from the stamped document.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33;

import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.TimbradoAsincronoException;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.FechaException;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.TimbradoException;
import com.obvivia.facturable.comprobantes.cfdi.utilities.FileNameGenerator;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.UbicacionFormateadoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.CartaPorte20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.CartaPorte30ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.CartaPorteCodigoQR;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.errores.ProcesaErroresCBFCFDI33;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.errores.ProcesaErroresSBFCFDI33;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusRemision;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.RegimenAduanero;
import com.obvivia.facturable.comprobantesFiscales.exceptions.GuardadoCFDIException;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.helpers.EmailComprobanteHelper;
import com.obvivia.facturable.comprobantesFiscales.helpers.PdfHelper;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI33;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI40;
import com.obvivia.facturable.comprobantesFiscales.impl.IComprobanteFiscalCFDI;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.JasperReportBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.PdfBuilder;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DatosCfdVO;
import com.obvivia.facturable.empresa.bl.RegimenFiscalBl;
import com.obvivia.facturable.empresa.blimp.RegimenFiscalBLImp;
import com.obvivia.facturable.empresa.blimp.UsoCfdBLImp;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.notifications.SNSTopics;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.to.SubReportTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The rollback(...) call and the generalUtils field used below are inherited from AbstractBL. A
 * new instance creates its own Cfdi33Helper, so instances share no state beyond that inherited
 * behaviour.
 */
public class Cfdi33CartaPorteBLImp extends AbstractBL {

	/**
	 * Used for two steps: persisting the stamped PDF in both generation paths, and writing the CFD
	 * row in guardarCfd.
	 */
	private final Cfdi33Helper cfdi33Helper;
	private static final Logger log = LoggerFactory.getLogger(Cfdi33CartaPorteBLImp.class);

	public Cfdi33CartaPorteBLImp() {
		
		cfdi33Helper = new Cfdi33Helper();
	}

	/**
	 * Carta porte 2.0 path. The order is: validate and lock an existing draft, consume a folio,
	 * build the data, save or update it, stamp it, then post-process. A success returns resultado
	 * 1, with valor set to the receipt id and the in-generation message.
	 */
	public ResultadoWS generaComprobanteAsincrono(ComprobanteCapturaVO captura, DBSessionTO session) {
		
		FolioAdminBl folioAdminBl = new FolioAdminBlImp();
		Cfdi33BLImp cfdBL = new Cfdi33BLImp();
		ComprobanteData comprobanteData = null;
		DatosCfdVO cfdDatosVO = null;
		// Becomes true only after generarComprobante returns. The generic catch reads it, so that
		// once a receipt has been stamped, later errors never return its folio or change its
		// status.
		boolean timbrado = false;
		ResultadoWS resultado;
		try {
			// A positive idDocumento means a stored draft is being finished. If the draft check
			// fails, its result is returned at once, before any folio has been consumed.
			if (captura.getIdDocumento() > 0) {
				ResultadoWS resultado1 = cfdBL.validaEstatusBorrador(captura.getIdDocumento(), session);
				if (!resultado1.isSuccess()) {
					return resultado1;
				}
				cfdBL.marcarComprobanteEnProceso(captura.getIdDocumento(), session);
			}

			// One folio is consumed here. The generic catch later returns exactly one with
			// rollbackFolio(..., 1), which keeps the count balanced for this single receipt.
			folioAdminBl.consumeFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(),TipoEntidad.CLIENTE_FACTURABLE);
			
			IComprobanteFiscalCFDI service;
			// The service is chosen by receipt type. Types that is40 accepts use the 4.0 service,
			// and every other type falls back to the 3.3 service.
			if(TiposComprobante.is40(captura.getTipoComprobante().getTipo())) {
				service = new ComprobanteFiscalCFDI40();
			}else {
				service = new ComprobanteFiscalCFDI33();
			}
			cfdDatosVO = service.getDatosComprobante(captura, true, captura.getCartaPorte20ComplementoVO(), session);
			log.info("idTipoComprobante: "+ cfdDatosVO.getCfd().getIdTipoComprobante() + ", cfd: "+cfdDatosVO.getCfd().toString());
			
			int idCfd;
			// A document id of 0 means nothing has been stored yet. guardarComprobante inserts the
			// document and its valor becomes the new receipt id. Otherwise the draft is updated
			// and its existing receipt id is kept.
			if (cfdDatosVO.getCfd().getIdDocumento()==0) {
				resultado =  guardarComprobante(cfdDatosVO.getCfd(),cfdDatosVO.getComplementos(),session);
				idCfd = resultado.getValor();
			}else {
				resultado =  actualizarComprobante(cfdDatosVO.getCfd(),cfdDatosVO.getComplementos(),session);
				idCfd = cfdDatosVO.getCfd().getIdComprobante();
			}
			
			// Writing the id back lets generaComprobanteData use it. It also lets the generic
			// catch see getIdComprobante() > 0 and pick the receipt-level error processor.
			cfdDatosVO.getCfd().setIdComprobante(idCfd);
						
			comprobanteData =  service.generaComprobanteData(cfdDatosVO.getCfd(),cfdDatosVO.getComplementos(), session);
			// Stamping happens here. An XmlInvalidoException or a TimbradoException from this call
			// goes to its own catch block below.
			Resultado resultadoTimbrado = service.generarComprobante(comprobanteData, session);
			timbrado = true;
			
			// PDF persistence and email each run in their own try block. A failure there is only
			// logged, and the result still reports success because the receipt is already stamped.
			cfdBL.procesaComprobanteTimbrado(captura,resultadoTimbrado,cfdDatosVO.getCfd(), session);
			try {
				cfdi33Helper.persistePdf(cfdBL.getPdfComprobanteInputStream(cfdDatosVO.getCfd(), session), resultadoTimbrado, session);
			}catch (Exception e) {
				log.error(e.getMessage(), e);
			}
			
			EmailComprobanteHelper ehelper = new EmailComprobanteHelper();
			try {
				ehelper.enviaComprobantePorEmail(resultadoTimbrado, session);
			} catch (Exception e) {
				log.error(e.getMessage(),e);
			}

			// This reuses the ResultadoWS returned by the save or update step, overwriting its
			// code, value and message.
			resultado.setResultado(1);
			resultado.setValor(idCfd);
			resultado.setMensaje(Bundle.get(FacturacionBundle.COMPROBANTE_EN_GENERACION));
			
		} catch (FolioFacturableException | FechaException ffe) {
			log.error(captura.toString());
			log.debug(ffe.getMessage());
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje(ffe.getMessage());
			
		} catch (XmlInvalidoException e) {
			log.error(e.getMessage(), e);
			ProcesaErroresCBFCFDI33 pe = new ProcesaErroresCBFCFDI33();
			pe.procesa(cfdDatosVO.getCfd(), e.getDocumentoId(), e.getErrores(), session);
			
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje("Hubo un error al armar el xml");
			
			Notifier notifier = new Notifier();
			notifier.sendNotification(SNSTopics.ERROR_WS,
				"Xml CP Invalido Empresa: "+session.getIdEmpresa()+" idDocumento: " + e.getDocumentoId(), e.getXml());
				
		} catch (TimbradoException e) {
			if (cfdDatosVO.getCfd() != null) {
				ProcesaErroresSBFCFDI33 ps = new ProcesaErroresSBFCFDI33();

				List<String> error = new ArrayList<>();
				error.add(e.getMessage());
				ps.procesa(cfdDatosVO.getCfd(), error, session);
			}
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje("Hubo un error al timbrar el xml");

			Notifier notifier = new Notifier();
			notifier.sendNotification(SNSTopics.ERROR_WS,
				"Error Timbrado CP Empresa: "+session.getIdEmpresa()+" idDocumento: " + (cfdDatosVO.getCfd() != null ? cfdDatosVO.getCfd().getIdDocumento() : "0"), e.getXml());
					
		} catch (Exception e) {
			log.error(captura.toString());
			log.error(e.getMessage(), e);
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			// A stamped invoice keeps its status and its consumed folio.
			if (timbrado)
				return resultado;

			// The receipt-level processor is used once a receipt id exists. If only a document id
			// exists, the document is set to ERROR_AL_GENERAR. Otherwise the case is just logged.
			// For example, if actualizarComprobante throws for document 15 while the receipt id is
			// still unset, the second branch marks document 15 as ERROR_AL_GENERAR.
			if (cfdDatosVO != null && cfdDatosVO.getCfd() != null && cfdDatosVO.getCfd().getIdComprobante()!= null && cfdDatosVO.getCfd().getIdComprobante() > 0) {
				ProcesaErroresCBFCFDI33 ps = new ProcesaErroresCBFCFDI33();
				List<String> error = new ArrayList<>();
				error.add(e.getMessage());
				ps.procesa(cfdDatosVO.getCfd(), cfdDatosVO.getCfd().getIdDocumento(),error, session);
			}else if (cfdDatosVO != null && cfdDatosVO.getCfd() != null && cfdDatosVO.getCfd().getIdDocumento() != null && cfdDatosVO.getCfd().getIdDocumento()>0) {
				DocumentoBLImp documentoBL = new DocumentoBLImp();
				documentoBL.setEstatus(cfdDatosVO.getCfd().getIdDocumento(), EstatusDocumento.ERROR_AL_GENERAR, session);
			}else {
				log.error("Caso de error sin procesamiento : " + captura);
			}
			// Runs for every unstamped failure that reaches this catch, whichever branch above was
			// taken, so the folio consumed earlier is returned before the transaction is rolled
			// back.
			folioAdminBl.rollbackFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), 1);
			Notifier notifier = new Notifier();
			notifier.sendNotification(SNSTopics.ROLLBACK, "Rollback",
				"Se hizo rollback al generar la factura del cliente: "+session.getidCliente() +" idEmpresa: "+session.getIdEmpresa()+" mensaje: "+ e.getMessage());
			rollback("Rollback al generar una factura");
		}
		return resultado;
	}
	/**
	 * Same flow as generaComprobanteAsincrono, but for the carta porte 3.0 or 3.1 complement. It
	 * also handles TimbradoAsincronoException, which moves an oversized receipt to asynchronous
	 * stamping.
	 */
	public ResultadoWS generaComprobanteCP30Asincrono(ComprobanteCapturaVO captura, DBSessionTO session) {
		
		FolioAdminBl folioAdminBl = new FolioAdminBlImp();
		Cfdi33BLImp cfdBL = new Cfdi33BLImp();
		ComprobanteData comprobanteData = null;
		DatosCfdVO cfdDatosVO = null;
		boolean timbrado = false;
		
		ResultadoWS resultado;
		
		try {
			if (captura.getIdDocumento() > 0) {
				ResultadoWS resultado1 = cfdBL.validaEstatusBorrador(captura.getIdDocumento(), session);
				if (!resultado1.isSuccess()) {
					return resultado1;
				}
				cfdBL.marcarComprobanteEnProceso(captura.getIdDocumento(), session);
			}
			
			folioAdminBl.consumeFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(),TipoEntidad.CLIENTE_FACTURABLE);
			
			IComprobanteFiscalCFDI service;
			if(TiposComprobante.is40(captura.getTipoComprobante().getTipo())) {
				service = new ComprobanteFiscalCFDI40();
			}else {
				service = new ComprobanteFiscalCFDI33();
			}
			// Each complement present triggers its own getDatosComprobante call. If both are set,
			// the 3.1 result replaces the 3.0 one because it is assigned last.
			if(captura.getCartaPorte30ComplementoVO()!=null) {
				cfdDatosVO = service.getDatosComprobante(captura, true, captura.getCartaPorte30ComplementoVO(), session);
			}
			if(captura.getCartaPorte31ComplementoVO()!=null) {
				cfdDatosVO = service.getDatosComprobante(captura, true, captura.getCartaPorte31ComplementoVO(), session);
			}
			
			log.info("idTipoComprobante: "+ cfdDatosVO.getCfd().getIdTipoComprobante() + ", cfd: "+cfdDatosVO.getCfd().toString());
			
			int idCfd;
			// As in the 2.0 path, a document id of 0 leads to an insert whose valor is the new
			// receipt id. Otherwise the stored draft is updated.
			if (cfdDatosVO.getCfd().getIdDocumento()==0) {
				resultado =  guardarComprobante(cfdDatosVO.getCfd(),cfdDatosVO.getComplementos(),session);
				idCfd = resultado.getValor();
			}else {
				resultado =  actualizarComprobante(cfdDatosVO.getCfd(),cfdDatosVO.getComplementos(),session);
				idCfd = cfdDatosVO.getCfd().getIdComprobante();
			}
			
			cfdDatosVO.getCfd().setIdComprobante(idCfd);
				
			comprobanteData =  service.generaComprobanteData(cfdDatosVO.getCfd(),cfdDatosVO.getComplementos(), session);
			// Besides the stamping errors of the 2.0 path, this call can raise
			// TimbradoAsincronoException, which is handled below without rolling anything back.
			Resultado resultadoTimbrado = service.generarComprobante(comprobanteData, session);
			timbrado = true;
				
			cfdBL.procesaComprobanteTimbrado(captura,resultadoTimbrado,cfdDatosVO.getCfd(), session);
			try {
				cfdi33Helper.persistePdf(cfdBL.getPdfComprobanteInputStream(cfdDatosVO.getCfd(), session), resultadoTimbrado, session);
			}catch (Exception e) {
				log.error(e.getMessage(), e);
			}
				
			EmailComprobanteHelper ehelper = new EmailComprobanteHelper();
			try {
				ehelper.enviaComprobantePorEmail(resultadoTimbrado, session);
			} catch (Exception e) {
				log.error(e.getMessage(),e);
			}

			// Overwrites the save or update result with the success code, the receipt id and the
			// in-generation message.
			resultado.setResultado(1);
			resultado.setValor(idCfd);
			resultado.setMensaje(Bundle.get(FacturacionBundle.COMPROBANTE_EN_GENERACION));
			
		} catch (FolioFacturableException | FechaException ffe) {
			log.error(captura.toString());
			log.debug(ffe.getMessage());
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje(ffe.getMessage());
			
		} catch (XmlInvalidoException e) {
			log.error(e.getMessage(), e);
			ProcesaErroresCBFCFDI33 pe = new ProcesaErroresCBFCFDI33();
			pe.procesa(cfdDatosVO.getCfd(), e.getDocumentoId(), e.getErrores(), session);
			
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje("Hubo un error al armar el xml");
			
			Notifier notifier = new Notifier();
			notifier.sendNotification(SNSTopics.ERROR_WS,
				"Xml CP Invalido Empresa: "+session.getIdEmpresa()+" idDocumento: " + e.getDocumentoId(), e.getXml());
				
		} catch (TimbradoException e) {
			if (cfdDatosVO.getCfd() != null) {
				ProcesaErroresSBFCFDI33 ps = new ProcesaErroresSBFCFDI33();

				List<String> error = new ArrayList<>();
				error.add(e.getMessage());
				ps.procesa(cfdDatosVO.getCfd(), error, session);
			}
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje("Hubo un error al timbrar el xml");

			Notifier notifier = new Notifier();
			notifier.sendNotification(SNSTopics.ERROR_WS,
				"Error Timbrado CP Empresa: "+session.getIdEmpresa()+" idDocumento: " + (cfdDatosVO.getCfd() != null ? cfdDatosVO.getCfd().getIdDocumento() : "0"), e.getXml());
					
		}catch (TimbradoAsincronoException e) {
			if (cfdDatosVO.getCfd() != null) {
				ProcesaErroresSBFCFDI33 ps = new ProcesaErroresSBFCFDI33();

				List<String> error = new ArrayList<>();
				error.add(e.getMessage());
				ps.procesa(cfdDatosVO.getCfd(), error, session);

				ResultadoWS resultado1 = new ResultadoWS();
				resultado1.setResultado(1);
				resultado1.setMensaje("Comprobante excede tamaño maximo permitido. Se prepara para generación asincrona.");

				actualizaComprobanteGeneracionAsincrona(cfdDatosVO.getCfd(),e,session);
		 		return resultado1;
			}else {
				resultado = new ResultadoWS();
				resultado.setResultado(0);
				resultado.setMensaje("Hubo un error al timbrar el xml");
			}
		} catch (Exception e) {								
			log.error(captura.toString());
			log.error(e.getMessage(), e);
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			// A stamped invoice keeps its status and its consumed folio.
			if (timbrado)
				return resultado;

			// The branch choice works the same way: a receipt id above 0 goes to the receipt-level
			// processor, a document id above 0 gets ERROR_AL_GENERAR, and anything else is only
			// logged.
			if (cfdDatosVO != null && cfdDatosVO.getCfd() != null && cfdDatosVO.getCfd().getIdComprobante()!= null && cfdDatosVO.getCfd().getIdComprobante() > 0) {
				ProcesaErroresCBFCFDI33 ps = new ProcesaErroresCBFCFDI33();
				List<String> error = new ArrayList<>();
				error.add(e.getMessage());
				ps.procesa(cfdDatosVO.getCfd(), cfdDatosVO.getCfd().getIdDocumento(),error, session);
			}else if (cfdDatosVO != null && cfdDatosVO.getCfd() != null && cfdDatosVO.getCfd().getIdDocumento() != null && cfdDatosVO.getCfd().getIdDocumento()>0) {
				DocumentoBLImp documentoBL = new DocumentoBLImp();
				documentoBL.setEstatus(cfdDatosVO.getCfd().getIdDocumento(), EstatusDocumento.ERROR_AL_GENERAR, session);
			}else {
				log.error("Caso de error sin procesamiento : " + captura);
			}
			folioAdminBl.rollbackFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), 1);
			Notifier notifier = new Notifier();
			notifier.sendNotification(SNSTopics.ROLLBACK, "Rollback",
				"Se hizo rollback al generar la factura del cliente: "+session.getidCliente() +" idEmpresa: "+session.getIdEmpresa()+" mensaje: "+ e.getMessage());
			rollback("Rollback al generar una factura");
		}
		return resultado;
	}

	/**
	 * The insert is delegated to Cfdi33BLImp, and the complements are then saved under the CFD's
	 * document id. The complements are written before the success check, so they are attempted
	 * even when the insert reports failure, and GuardadoCFDIException is thrown afterwards.
	 */
	private ResultadoWS guardarComprobante(CfdTO cfd ,ArrayList<ComprobanteComplementoVO> complementos, DBSessionTO session) throws GuardadoCFDIException {
	
		Cfdi33BLImp cfdi33Bl = new Cfdi33BLImp();
		
		ResultadoWS resultado = cfdi33Bl.guardarComprobante(cfd,complementos, session);
		// The id is captured before the complements are saved and written back just before
		// returning, so the caller always receives the insert's id as valor.
		Integer idCfd = resultado.getValor();
		
		guardarComplementos(cfd.getIdDocumento(), complementos, session);
		
		if (!isResultadoExitoso(resultado)) {
			throw new GuardadoCFDIException();
		}
		resultado.setValor(idCfd);
		return resultado;
	}
	
	/**
	 * Refuses to update a document whose status is PENDIENTE or PAGADA. It then updates the
	 * document, its extra info, complements and references, and finishes with guardarCfd, whose
	 * result is what the caller receives.
	 */
	private ResultadoWS actualizarComprobante(CfdTO cfd, ArrayList<ComprobanteComplementoVO> complementos, DBSessionTO session) throws GuardadoCFDIException {
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INFO_ACTUALIZAR));

		try {

			DocumentoBLImp documentoBl = new DocumentoBLImp();
			EstatusDocumento estatus = documentoBl.getEstatus(cfd.getIdDocumento(), session);

			// Both statuses throw with the bundle message for previously generated receipts. That
			// exception passes through the first catch unchanged, so the message reaches the
			// caller intact.
			if (EstatusDocumento.PENDIENTE == estatus || EstatusDocumento.PAGADA == estatus) {
				String mensaje = Bundle.get(FacturacionBundle.ERROR_ACTUALIZAR_COMPROBANTE_PREVIAMENTE_GENERADO);
				throw new GuardadoCFDIException(mensaje);
			}

			// Each step below replaces resultado, so the initial INFO_ACTUALIZAR result survives
			// only until this call.
			resultado = documentoBl.update(cfd, session);

			if (!resultado.isSuccess()) {
				throw new GuardadoCFDIException();
			}

			resultado = documentoBl.agregaInfoExtraDocumento(cfd.getIdDocumento(),cfd.getIdTipoComprobante(),
					cfd.getIdRegimen(),cfd.getInfoExtra(),cfd.getComplementos(), session);

			if (!isResultadoExitoso(resultado)) {
				throw new GuardadoCFDIException();
			}
			
			guardarComplementos(cfd.getIdDocumento(), complementos, session);

			// References are attached only when the list is non-empty, and they are stored with
			// the CERRADA remission status.
			if (!generalUtils.listIsEmpty(cfd.getReferencias())) {
				Cfdi33BLImp cfdBL = new Cfdi33BLImp();
				cfdBL.agregaReferencias(cfd.getIdDocumento(), cfd.getReferencias(), EstatusRemision.CERRADA, session);
			}

			resultado = guardarCfd(cfd, session);
		} catch (GuardadoCFDIException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new GuardadoCFDIException(e.getMessage());
		}
		return resultado;
	}
	
	/**
	 * Saves the complements as extra info on the given document. Any unsuccessful result becomes a
	 * GuardadoCFDIException with no message.
	 */
	public void guardarComplementos(Integer idDocumento , ArrayList<ComprobanteComplementoVO> complementos, DBSessionTO session)throws GuardadoCFDIException{
		InfoExtraDocumentoBLImp infoExtraDocumentoBl = new InfoExtraDocumentoBLImp();
		ResultadoWS resultado = infoExtraDocumentoBl.agregaInfoExtraDocumentoComplementos(idDocumento, complementos, session);

		if (!resultado.isSuccess()) {
			throw new GuardadoCFDIException();
		}
	}
	
	/**
	 * A vendedorTitular of 0 is filled from the client's default before the CFD is written through
	 * the shared helper.
	 */
	private ResultadoWS guardarCfd(CfdTO cfd, DBSessionTO session) throws GuardadoCFDIException {

		if (cfd.getVendedorTitular() == 0) {
			ClienteBLImp cbl = new ClienteBLImp();
			cfd.setVendedorTitular(cbl.getVendedorTitular(cfd.getIdCliente(), session));
		}
		ResultadoWS resultado = cfdi33Helper.guardarCfd(cfd, session);
		// The helper's result code and message are then overwritten with a generic insert success.
		int idCfd = resultado.getValor();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INFO_INSERTAR));
		resultado.setValor(idCfd);
		return resultado;
	}
	
	/**
	 * Loads the CFD for the document id and builds the carrier PDF from it.
	 */
	public ResultadoWS generaPdfOperadorComprobante(int idDocumento,  DBSessionTO session) {
		ComprobanteGetter getter = new ComprobanteGetter();
		CfdTO cfd = getter.getCfdToByIdDocumento(idDocumento, session);
		return generaPdfOperadorComprobante(cfd, session);
	}
	/**
	 * Builds the carrier PDF into the TMP repository under a name made of "CPCO_", the current
	 * time in XML file format and the PDF extension. Any failure while building it returns
	 * ResultadoWS(0, 0, message).
	 */
	private ResultadoWS generaPdfOperadorComprobante(CfdTO cfd, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		JasperReportBuilder jrBuilder = new JasperReportBuilder();
		StorageRequest archivo = new StorageRequest(session)
			.setRepository(Repository.TMP)
			.setFileName(String.format("%s%s%s", "CPCO_", DateUtils.XML_FILE_FORMATTER.format(LocalDateTime.now()), Extension.PDF.getExtension()));

		try {
			// Type CARTA_PORTE_CFDI_40_C30 uses the C30_2 main template. Every other type uses the
			// C31_1 template. The three subreports are added in the order cargas, ubicaciones,
			// figuras.
			jrBuilder.setFormato(new StorageRequest(session.getFolderLocal())
				.setRepository(Repository.REPORTS)
				.setFileName(TiposComprobante.fromInt(cfd.getIdTipoComprobante()).equals(TiposComprobante.CARTA_PORTE_CFDI_40_C30)?"CartaPorteCFDI_004_C30_2_CP.jasper":"CartaPorteCFDI_004_C31_1_CP.jasper")
				.setRemoteOnly(false),new ArrayList<>(), session)
				.addParametrosEmpresa(session)
				.addParametrosSucursal(cfd.getIdSucursal(), session)
				.addSubReport(generaSubReporteCargas(cfd, session))
				.addSubReport(generaSubReporteUbicaciones(cfd, session))
				.addSubReport(generaSubReporteFiguras(cfd, session));
			jrBuilder
				.addDataSourceDocPartidas(cfd.getPartidas())
				.addParametrosCliente(cfd.getIdCliente(), session)
				.obtenParametrosFiscalesCFDI(cfd, session)
				.addParametrosFiscales40(cfd, session);
			// Stamp data, folio, regimen, usage and complement parameters are added after the
			// client and fiscal parameters, just before the report is built.
			obtenParametrosComplementoCartaPorte3031(cfd, jrBuilder, session);
			PdfBuilder pdfBuilder = new PdfBuilder(jrBuilder.build(), archivo);
			resultado = pdfBuilder.build();
		} catch (Exception e) {
			resultado = new ResultadoWS(0, 0, e.getMessage());
		}
		return resultado;
	}
	/**
	 * Fills the report parameters for a carta porte 2.0 receipt. Stamp fields that are null become
	 * empty strings. The complement block is added only when a 2.0 complement is present.
	 */
	private void obtenParametrosComplementoCartaPorte20(CfdTO cfd, JasperReportBuilder jrBuilder, DBSessionTO session) {
		
		jrBuilder.addParametro("sello", cfd.getsello());
		jrBuilder.addParametro("cadenaoriginal", cfd.getcadenaOriginal());
		jrBuilder.addParametro("noCertificado", cfd.getnoCertificado());
		jrBuilder.addParametro("folioFiscal",cfd.getTimbreFiscal().getUuid()!=null ? cfd.getTimbreFiscal().getUuid() : "");
		jrBuilder.addParametro("noCertificadoSAT", cfd.getTimbreFiscal().getNumeroCertificadoSAT()!=null ? cfd.getTimbreFiscal().getNumeroCertificadoSAT() : "");
		jrBuilder.addParametro("fechaHoraTimbrado",cfd.getTimbreFiscal().getFechaTimbrado()!=null ? cfd.getTimbreFiscal().getFechaTimbrado() : "");
		jrBuilder.addParametro("selloDelSAT", cfd.getTimbreFiscal().getSelloSAT()!=null ? cfd.getTimbreFiscal().getSelloSAT() : "");
		jrBuilder.addParametro("cadenaOriginalSAT", cfd.getTimbreFiscal().getCadenaOriginalSAT()!=null ? cfd.getTimbreFiscal().getCadenaOriginalSAT() : "");
		jrBuilder.addParametro("comprobante", "Factura");
		jrBuilder.addParametro("tipoDeComprobante",
				cfd.getTipoDeComprobanteSAT() + " - " + cfd.gettipoDeComprobante());

		// A folio of "0" leaves both serie and folio out of the parameters. Any other folio sends
		// both, with a null serie sent as an empty string.
		if (!cfd.getFolio().equals("0")) {
			jrBuilder.addParametro("serie", cfd.getSerie() != null ? cfd.getSerie() : "");
			jrBuilder.addParametro("folio", cfd.getFolio().toString());
		}
		
		RegimenFiscalBl regimenFiscalBl = new RegimenFiscalBLImp();
		// An unknown régimen key or a null key both end up as an empty regimenFiscal.
		if(cfd.getRegimenFiscal() != null) {
			RegimenFiscalTO regimenFiscal = regimenFiscalBl.getRegimenFiscalByClave(cfd.getRegimenFiscal(), session);
			jrBuilder.addParametro("regimenFiscal", regimenFiscal != null ? regimenFiscal.getLabel() : "");
		}else {
			jrBuilder.addParametro("regimenFiscal", "");
		}
	
		// The codigoUso parameter is set only when the usage code resolves, and it reads "(code)
		// description".
		if(cfd.getCodigoUso()!= null) {
		UsoCfdBLImp usoCfdBL = new UsoCfdBLImp();
		UsoCfdTO usoCfdTO  = usoCfdBL.getUsoCfdByCodigo(cfd.getCodigoUso(), session);
		if(usoCfdTO!=null) {
			jrBuilder.addParametro("codigoUso", "("+usoCfdTO.getUsoCFDI()+") "+usoCfdTO.getDescripcion());
			}
		}
		
		if(cfd.getCartaPorte20ComplementoVO()!=null) { 

			// The pattern groups thousands and keeps two decimals, and negatives appear in
			// parentheses. For example, 1234.5 becomes "1,234.50" and -3 becomes "(3.00)".
			DecimalFormat FORMATO_DINERO = new DecimalFormat("#,##0.00;(#,##0.00)");
			
			CartaPorte20ComplementoVO cp = cfd.getCartaPorte20ComplementoVO();

			jrBuilder.addParametro("transpInternac", cp.getTranspInternac());
			jrBuilder.addParametro("entradaSalida", cp.getEntradaSalidaMerc());
			jrBuilder.addParametro("totalDistRec", FORMATO_DINERO.format(cp.getTotalDistRec()));
			jrBuilder.addParametro("pesoBrutoTotal", FORMATO_DINERO.format(cp.getPesoBrutoMercancias()));
			jrBuilder.addParametro("unidadPeso", "KGM");
			jrBuilder.addParametro("totalDistRec", FORMATO_DINERO.format(cp.getTotalDistRec()));
			jrBuilder.addParametro("viaEntradaSalida", cp.getViaEntradaSalida());
			if(cp.getPaisOrigenDestino()!=null && cp.getPaisOrigenDestino().getCodigo()!=null) {
				jrBuilder.addParametro("paisOrigenDestino", cp.getPaisOrigenDestino().getCodigo());
			}else {
				jrBuilder.addParametro("paisOrigenDestino", "");
			}
			jrBuilder.addParametro("permSCT", cp.getCamion().getPermSCT());
			jrBuilder.addParametro("numPermSCT", cp.getCamion().getNumPermisoSCT());
			jrBuilder.addParametro("numTotalMercancias", FORMATO_DINERO.format(cp.getNumTotalMercancias()));
			// Each policy that is present appends its label, the insurer name, "/" and the policy
			// number, then a space. For example, only a civil policy 9 with insurer A gives "
			// Resp.Civil: A/9 ".
			String seguros = "";
			
			 if(cp.getCamion().getNumPolizaSeguro()!= null) {
				 seguros=seguros.concat(" Resp.Civil: ");
				 seguros=seguros.concat(cp.getCamion().getNombreAseg());
				 seguros=seguros.concat("/"+cp.getCamion().getNumPolizaSeguro()+" ");
			}
			if(cp.getCamion().getNumPolizaSeguroMA()!= null) {
				seguros=seguros.concat("Seguro Ambiental: ");
				seguros=seguros.concat(cp.getCamion().getNombreAsegMA());
				seguros=seguros.concat("/"+cp.getCamion().getNumPolizaSeguroMA()+" ");
			}
			if(cp.getCamion().getNumPolizaSeguroC()!= null) {
				seguros=seguros.concat(" Carga: ");
				seguros=seguros.concat(cp.getCamion().getNombreAsegC());
				seguros=seguros.concat("/"+cp.getCamion().getNumPolizaSeguroC()+" ");
			}
			jrBuilder.addParametro("seguros", seguros);
			jrBuilder.addParametro("configVehicular", cp.getCamion().getConfigVehicular().value());
			jrBuilder.addParametro("anioModeloVM", String.valueOf(cp.getCamion().getAnioModeloVM()));
			jrBuilder.addParametro("placaVM", cp.getCamion().getPlacaVM());
			jrBuilder.addParametro("cveTransporte", "01 Autotransporte Federal");
			String remolques = "";
			// Each trailer becomes "subtype-plate" plus "-number" when its economic number is
			// non-empty, followed by a comma. The last comma is then cut off, so S1/P1/E1 and
			// S2/P2 give "S1-P1-E1,S2-P2". The list is checked as non-empty, so the substring
			// always has a comma to remove.
			if(cp.getRemolques()!=null && cp.getRemolques().size()>0) {
				for(RemolqueTO remolque: cp.getRemolques()) {
					remolques+= remolque.getSubTipoRem().value()+ "-"+remolque.getPlaca()+ ((remolque.getNumeroEconomico()!=null && remolque.getNumeroEconomico().length()>0) ? "-"+remolque.getNumeroEconomico()+",":",");
				}
				jrBuilder.addParametro("remolques", remolques.substring(0, remolques.length()-1));
			}
		}
	}
	
	/**
	 * Fills the report parameters for 3.0 and 3.1 receipts. The base fields are the same as the
	 * 2.0 version, plus the issuer name as Nombre_Encabezado. Then comes a block for each
	 * complement present; both blocks run if both complements are set.
	 */
	private void obtenParametrosComplementoCartaPorte3031(CfdTO cfd, JasperReportBuilder jrBuilder, DBSessionTO session) {
		jrBuilder.addParametro("sello", cfd.getsello());
		jrBuilder.addParametro("cadenaoriginal", cfd.getcadenaOriginal());
		jrBuilder.addParametro("noCertificado", cfd.getnoCertificado());
		jrBuilder.addParametro("folioFiscal",cfd.getTimbreFiscal().getUuid()!=null ? cfd.getTimbreFiscal().getUuid() : "");
		jrBuilder.addParametro("noCertificadoSAT", cfd.getTimbreFiscal().getNumeroCertificadoSAT()!=null ? cfd.getTimbreFiscal().getNumeroCertificadoSAT() : "");
		jrBuilder.addParametro("fechaHoraTimbrado",cfd.getTimbreFiscal().getFechaTimbrado()!=null ? cfd.getTimbreFiscal().getFechaTimbrado() : "");
		jrBuilder.addParametro("selloDelSAT", cfd.getTimbreFiscal().getSelloSAT()!=null ? cfd.getTimbreFiscal().getSelloSAT() : "");
		jrBuilder.addParametro("cadenaOriginalSAT", cfd.getTimbreFiscal().getCadenaOriginalSAT()!=null ? cfd.getTimbreFiscal().getCadenaOriginalSAT() : "");
		jrBuilder.addParametro("comprobante", "Factura");
		jrBuilder.addParametro("tipoDeComprobante",
				cfd.getTipoDeComprobanteSAT() + " - " + cfd.gettipoDeComprobante());
		jrBuilder.addParametro("Nombre_Encabezado",cfd.getrazonSocialEmisor());

		// As in the 2.0 version, a folio of "0" leaves serie and folio out.
		if (!cfd.getFolio().equals("0")) {
			jrBuilder.addParametro("serie", cfd.getSerie() != null ? cfd.getSerie() : "");
			jrBuilder.addParametro("folio", cfd.getFolio().toString());
		}
		
		RegimenFiscalBl regimenFiscalBl = new RegimenFiscalBLImp();
		if(cfd.getRegimenFiscal() != null) {
			RegimenFiscalTO regimenFiscal = regimenFiscalBl.getRegimenFiscalByClave(cfd.getRegimenFiscal(), session);
			jrBuilder.addParametro("regimenFiscal", regimenFiscal != null ? regimenFiscal.getLabel() : "");
		}else {
			jrBuilder.addParametro("regimenFiscal", "");
		}
	
		if(cfd.getCodigoUso()!= null) {
		UsoCfdBLImp usoCfdBL = new UsoCfdBLImp();
		UsoCfdTO usoCfdTO  = usoCfdBL.getUsoCfdByCodigo(cfd.getCodigoUso(), session);
		if(usoCfdTO!=null) {
			jrBuilder.addParametro("codigoUso", "("+usoCfdTO.getUsoCFDI()+") "+usoCfdTO.getDescripcion());
			}
		}
		
		// Beyond the 2.0 fields, the 3.0 block adds the vehicle weight, the reverse-logistics flag
		// and a single customs regime.
		if(cfd.getCartaPorte30ComplementoVO() != null) {
			DecimalFormat FORMATO_DINERO = new DecimalFormat("#,##0.00;(#,##0.00)");
			
			CartaPorte30ComplementoVO cp = cfd.getCartaPorte30ComplementoVO();
			
			jrBuilder.addParametro("transpInternac", cp.getTranspInternac());
			jrBuilder.addParametro("entradaSalida", cp.getEntradaSalidaMerc());
			jrBuilder.addParametro("totalDistRec", FORMATO_DINERO.format(cp.getTotalDistRec()));
			jrBuilder.addParametro("pesoBrutoTotal", FORMATO_DINERO.format(cp.getPesoBrutoMercancias()));
			jrBuilder.addParametro("unidadPeso", "KGM");
			jrBuilder.addParametro("totalDistRec", FORMATO_DINERO.format(cp.getTotalDistRec()));
			jrBuilder.addParametro("viaEntradaSalida", cp.getViaEntradaSalida());
			if(cp.getPaisOrigenDestino()!=null && cp.getPaisOrigenDestino().getCodigo()!=null) {
				jrBuilder.addParametro("paisOrigenDestino", cp.getPaisOrigenDestino().getCodigo());
			}else {
				jrBuilder.addParametro("paisOrigenDestino", "");
			}
			jrBuilder.addParametro("permSCT", cp.getCamion().getPermSCT());
			jrBuilder.addParametro("numPermSCT", cp.getCamion().getNumPermisoSCT());
			jrBuilder.addParametro("numTotalMercancias", FORMATO_DINERO.format(cp.getNumTotalMercancias()));
			String seguros = "";
			
			 if(cp.getCamion().getNumPolizaSeguro()!= null) {
				 seguros=seguros.concat(" Resp.Civil: ");
				 seguros=seguros.concat(cp.getCamion().getNombreAseg());
				 seguros=seguros.concat("/"+cp.getCamion().getNumPolizaSeguro()+" ");
			}
			if(cp.getCamion().getNumPolizaSeguroMA()!= null) {
				seguros=seguros.concat("Seguro Ambiental: ");
				seguros=seguros.concat(cp.getCamion().getNombreAsegMA());
				seguros=seguros.concat("/"+cp.getCamion().getNumPolizaSeguroMA()+" ");
			}
			if(cp.getCamion().getNumPolizaSeguroC()!= null) {
				seguros=seguros.concat(" Carga: ");
				seguros=seguros.concat(cp.getCamion().getNombreAsegC());
				seguros=seguros.concat("/"+cp.getCamion().getNumPolizaSeguroC()+" ");
			}
			jrBuilder.addParametro("seguros", seguros);
			jrBuilder.addParametro("configVehicular", cp.getCamion().getConfigVehicular().value());
			jrBuilder.addParametro("anioModeloVM", String.valueOf(cp.getCamion().getAnioModeloVM()));
			jrBuilder.addParametro("placaVM", cp.getCamion().getPlacaVM());
			jrBuilder.addParametro("cveTransporte", "01 Autotransporte Federal");
			jrBuilder.addParametro("pesoVehicular", FORMATO_DINERO.format(cp.getCamion().getPesoBrutoVehicular()));
			// The Boolean is uppercased, so the report receives "TRUE" or "FALSE". When the flag
			// is null, the parameter is left out.
			if(cp.isLogisticaInversaRecoleccionDevolucion()!=null) 
				jrBuilder.addParametro("logisticaInversa", cp.isLogisticaInversaRecoleccionDevolucion().toString().toUpperCase());
			// The value reads "key description", with the description looked up from the
			// RegimenAduanero enum.
			if(cp.getRegimenAduanero()!=null && !cp.getRegimenAduanero().isEmpty()) 
				jrBuilder.addParametro("regimenAduanero", String.format("%s %s",cp.getRegimenAduanero(), RegimenAduanero.fromClaveToRegimenAduanero(cp.getRegimenAduanero()).getDescripcion()));
			String remolques = "";
			if(cp.getRemolques()!=null && cp.getRemolques().size()>0) {
				for(RemolqueTO remolque: cp.getRemolques()) {
					remolques+= remolque.getSubTipoRem().value()+ "-"+remolque.getPlaca()+ ((remolque.getNumeroEconomico()!=null && remolque.getNumeroEconomico().length()>0) ? "-"+remolque.getNumeroEconomico()+",":",");
				}
				jrBuilder.addParametro("remolques", remolques.substring(0, remolques.length()-1));
			}
		}
		
		// The 3.1 block repeats the 3.0 fields but accepts a list of customs regimes. It also adds
		// the carta porte QR code.
		if(cfd.getCartaPorte31ComplementoVO() != null) {
			DecimalFormat FORMATO_DINERO = new DecimalFormat("#,##0.00;(#,##0.00)");
			
			CartaPorte31ComplementoVO cp = cfd.getCartaPorte31ComplementoVO();
			
			jrBuilder.addParametro("transpInternac", cp.getTranspInternac());
			jrBuilder.addParametro("entradaSalida", cp.getEntradaSalidaMerc());
			jrBuilder.addParametro("totalDistRec", FORMATO_DINERO.format(cp.getTotalDistRec()));
			jrBuilder.addParametro("pesoBrutoTotal", FORMATO_DINERO.format(cp.getPesoBrutoMercancias()));
			jrBuilder.addParametro("unidadPeso", "KGM");
			jrBuilder.addParametro("totalDistRec", FORMATO_DINERO.format(cp.getTotalDistRec()));
			jrBuilder.addParametro("viaEntradaSalida", cp.getViaEntradaSalida());
			if(cp.getPaisOrigenDestino()!=null && cp.getPaisOrigenDestino().getCodigo()!=null) {
				jrBuilder.addParametro("paisOrigenDestino", cp.getPaisOrigenDestino().getCodigo());
			}else {
				jrBuilder.addParametro("paisOrigenDestino", "");
			}
			jrBuilder.addParametro("permSCT", cp.getCamion().getPermSCT());
			jrBuilder.addParametro("numPermSCT", cp.getCamion().getNumPermisoSCT());
			jrBuilder.addParametro("numTotalMercancias", FORMATO_DINERO.format(cp.getNumTotalMercancias()));
			String seguros = "";
			
			 if(cp.getCamion().getNumPolizaSeguro()!= null) {
				 seguros=seguros.concat(" Resp.Civil: ");
				 seguros=seguros.concat(cp.getCamion().getNombreAseg());
				 seguros=seguros.concat("/"+cp.getCamion().getNumPolizaSeguro()+" ");
			}
			if(cp.getCamion().getNumPolizaSeguroMA()!= null) {
				seguros=seguros.concat("Seguro Ambiental: ");
				seguros=seguros.concat(cp.getCamion().getNombreAsegMA());
				seguros=seguros.concat("/"+cp.getCamion().getNumPolizaSeguroMA()+" ");
			}
			if(cp.getCamion().getNumPolizaSeguroC()!= null) {
				seguros=seguros.concat(" Carga: ");
				seguros=seguros.concat(cp.getCamion().getNombreAsegC());
				seguros=seguros.concat("/"+cp.getCamion().getNumPolizaSeguroC()+" ");
			}
			jrBuilder.addParametro("seguros", seguros);
			jrBuilder.addParametro("configVehicular", cp.getCamion().getConfigVehicular().value());
			jrBuilder.addParametro("anioModeloVM", String.valueOf(cp.getCamion().getAnioModeloVM()));
			jrBuilder.addParametro("placaVM", cp.getCamion().getPlacaVM());
			jrBuilder.addParametro("cveTransporte", "01 Autotransporte Federal");
			jrBuilder.addParametro("pesoVehicular", FORMATO_DINERO.format(cp.getCamion().getPesoBrutoVehicular()));
			if(cp.isLogisticaInversaRecoleccionDevolucion()!=null) 
				jrBuilder.addParametro("logisticaInversa", cp.isLogisticaInversaRecoleccionDevolucion().toString().toUpperCase());
			// Each key becomes "[key] description", and the entries are joined with commas. For
			// example, keys A and B give "[A] descA,[B] descB".
			if(cp.getRegimenesAduanero()!=null && cp.getRegimenesAduanero().size()>0) 
				jrBuilder.addParametro("regimenAduanero", String.join(",", cp.getRegimenesAduanero().stream().map(s -> String.format("[%s] %s",s, RegimenAduanero.fromClaveToRegimenAduanero(s).getDescripcion())).collect(Collectors.toList())));
			String remolques = "";
			if(cp.getRemolques()!=null && cp.getRemolques().size()>0) {
				for(RemolqueTO remolque: cp.getRemolques()) {
					remolques+= remolque.getSubTipoRem().value()+ "-"+remolque.getPlaca()+ ((remolque.getNumeroEconomico()!=null && remolque.getNumeroEconomico().length()>0) ? "-"+remolque.getNumeroEconomico()+",":",");
				}
				jrBuilder.addParametro("remolques", remolques.substring(0, remolques.length()-1));
			}
			// The QR takes the complement's idccp, the date of the first location whose type is
			// DIRECCION_ORIGEN_CARGA, and the stamp date. If building it fails, for instance
			// because there is no origin location, qrcodeCP31 is not added and the PDF is still
			// built.
			try {
				CartaPorteCodigoQR codigoQR = new CartaPorteCodigoQR();
				InputStream codigoQr = codigoQR.generaCodigoQRCP31(cfd.getCartaPorte31ComplementoVO().getIdccp(), DateUtils.FECHA_XML_CFDITER.format(cfd.getCartaPorte31ComplementoVO().getUbicaciones().stream().filter(u -> u.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA)).collect(Collectors.toList()).get(0).getFechaHora()), cfd.getTimbreFiscal().getFechaTimbrado());
				jrBuilder.addParametro("qrcodeCP31", codigoQr);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * The same cargo template is used for both versions. Type C30 reads the goods from the 3.0
	 * complement, and any other type reads them from the 3.1 complement. Both go through
	 * getDataSourceMercanciasCP30.
	 */
	private SubReportTO generaSubReporteCargas(CfdTO cfd, DBSessionTO session) {
		SubReportTO reportCarga  = new SubReportTO();
		reportCarga.setParametroJasper("subReportCarga");
		reportCarga.setJasper(new StorageRequest(session.getFolderLocal())
			.setRepository(Repository.REPORTS)
			.setFileName("CartaPorteCFDI_004_C30_2_Carga.jasper")
			.setRemoteOnly(true));
		reportCarga.setParametroDataSource("dataSourceCarga");

		if(TiposComprobante.fromInt(cfd.getIdTipoComprobante()).equals(TiposComprobante.CARTA_PORTE_CFDI_40_C30)) {
			reportCarga.setDataSource(new PdfHelper().getDataSourceMercanciasCP30(cfd.getCartaPorte30ComplementoVO().getMercancias()));
		}else {
			reportCarga.setDataSource(new PdfHelper().getDataSourceMercanciasCP30(cfd.getCartaPorte31ComplementoVO().getMercancias()));
		}
		return reportCarga;
	}

	/**
	 * Each location is wrapped in a UbicacionFormateadoVO for the ubicaciones subreport. The
	 * complement is chosen by type, as for the cargo subreport.
	 */
	private SubReportTO generaSubReporteUbicaciones(CfdTO cfd, DBSessionTO session) {
		SubReportTO reportUbicaciones = new SubReportTO();
		reportUbicaciones.setParametroJasper("subReportUbicaciones");
		reportUbicaciones.setJasper(new StorageRequest(session.getFolderLocal())
			.setRepository(Repository.REPORTS)
			.setFileName("CartaPorteCFDI_004_C30_2_Ubicaciones.jasper")
			.setRemoteOnly(true));
		reportUbicaciones.setParametroDataSource("dataSourceUbicaciones");
		if(TiposComprobante.fromInt(cfd.getIdTipoComprobante()).equals(TiposComprobante.CARTA_PORTE_CFDI_40_C30)) {
			reportUbicaciones.setDataSource(cfd.getCartaPorte30ComplementoVO().getUbicaciones().stream().map(ubicacionVO -> new UbicacionFormateadoVO(ubicacionVO)).collect(Collectors.toList()));
		}else {
			reportUbicaciones.setDataSource(cfd.getCartaPorte31ComplementoVO().getUbicaciones().stream().map(ubicacionVO -> new UbicacionFormateadoVO(ubicacionVO)).collect(Collectors.toList()));
		}
		return reportUbicaciones;
	}

	/**
	 * Builds the transport-figure list in a fixed order: the operator first, then the owners, then
	 * the lessees. Each part comes from the 3.0 complement for type C30 and from the 3.1
	 * complement otherwise.
	 */
	private SubReportTO generaSubReporteFiguras(CfdTO cfd, DBSessionTO session) {
		SubReportTO reportFigura = new SubReportTO();
		reportFigura.setParametroJasper("subReportFiguraTransporte");
		reportFigura.setJasper(new StorageRequest(session.getFolderLocal())
			.setRepository(Repository.REPORTS)
			.setFileName("CartaPorteCFDI_004_C30_2_Figura.jasper")
			.setRemoteOnly(true));
		reportFigura.setParametroDataSource("dataSourceFiguraTransporte");
		
		ArrayList<OperadorTO> figuras = new ArrayList<>();
		//operador
		if(TiposComprobante.fromInt(cfd.getIdTipoComprobante()).equals(TiposComprobante.CARTA_PORTE_CFDI_40_C30)) {
			figuras.add(cfd.getCartaPorte30ComplementoVO().getOperador());
		}else {
			figuras.add(cfd.getCartaPorte31ComplementoVO().getOperador());
		}
		//propietarios
		if(TiposComprobante.fromInt(cfd.getIdTipoComprobante()).equals(TiposComprobante.CARTA_PORTE_CFDI_40_C30)) {
			// Owners and lessees are added only when their lists are non-null and non-empty. The
			// operator is always added.
			if(cfd.getCartaPorte30ComplementoVO().getPropietarios()!=null && cfd.getCartaPorte30ComplementoVO().getPropietarios().size()>0) {
				figuras.addAll(cfd.getCartaPorte30ComplementoVO().getPropietarios());
			}
		}else {
			if(cfd.getCartaPorte31ComplementoVO().getPropietarios()!=null && cfd.getCartaPorte31ComplementoVO().getPropietarios().size()>0) {
				figuras.addAll(cfd.getCartaPorte31ComplementoVO().getPropietarios());
			}
		}
		//arrendatarios
		if(TiposComprobante.fromInt(cfd.getIdTipoComprobante()).equals(TiposComprobante.CARTA_PORTE_CFDI_40_C30)) {
			if(cfd.getCartaPorte30ComplementoVO().getArrendatarios()!=null && cfd.getCartaPorte30ComplementoVO().getArrendatarios().size()>0) {
				figuras.addAll(cfd.getCartaPorte30ComplementoVO().getArrendatarios());
			}
		}else {
			if(cfd.getCartaPorte31ComplementoVO().getArrendatarios()!=null && cfd.getCartaPorte31ComplementoVO().getArrendatarios().size()>0) {
				figuras.addAll(cfd.getCartaPorte31ComplementoVO().getArrendatarios());
			}
		}


		// The combined list becomes the data source of the figure subreport in the order it was
		// built.
		reportFigura.setDataSource(new PdfHelper().getDataSourceFiguraTransporte(figuras));
		return reportFigura;
	}
	/**
	 * Passes the stored CFD and token to the 4.0 service for recovery. The returned ResultadoWS is
	 * always a new one and does not reflect the service's outcome.
	 */
	public ResultadoWS recuperaComprobanteAsincrono(int idDocumento, String token, DBSessionTO session) {
		new ComprobanteFiscalCFDI40().recuperaComprobanteAsincrono(new ComprobanteGetter().getCfdToByIdDocumento(idDocumento, session),token,session);
		return new ResultadoWS();
	}
	/**
	 * Prepares a receipt for asynchronous stamping. It stores the token as extra info, copies the
	 * seal data from the exception onto the CFD and saves it, writes the XML to FILES, and only
	 * then sets the status to GENERANDO.
	 */
	public void actualizaComprobanteGeneracionAsincrona(CfdTO cfd, TimbradoAsincronoException e, DBSessionTO session) {
 		InfoExtraDocumentoTO infoTO = new InfoExtraDocumentoTO(cfd.getIdDocumento());
 		infoTO.setParametro(InfoExtraDocumento.TOKEN_TIMBRADO_ASINCRONO);
 		// The token is the last space-separated word of the result message. For example, the
 		// message "token is ABC" stores "ABC".
 		infoTO.setValor(e.getResultado().getMensaje().split(" ")[e.getResultado().getMensaje().split(" ").length-1]);
 		
 		new InfoExtraDocumentoBLImp().insert(infoTO, false, session);
 		
 		cfd.setcadenaOriginal(e.getResultado().getCadenaOriginalCfdi());
 		cfd.setsello(e.getResultado().getSello());
 		cfd.setnoCertificado(e.getResultado().getNoCertificado());
 		cfd.setcertificado(e.getResultado().getCertificado());
 		// The seal, certificate and original string must be on the CFD before this update, because
 		// this call persists them.
 		new CfdDAOImp().updateDatosSelladoCfd(cfd, session);
 		
 		try {
				// The file name comes from the serie, folio, both RFCs and the receipt date, with
				// the XML extension. A storage failure is only logged, and the status is still set
				// to GENERANDO.
				StorageRequest sr = new StorageRequest(session, Repository.FILES)
					.setFileName(
							FileNameGenerator.generateFileName(
									cfd.getSerie(), 
									cfd.getFolio(), 
									cfd.getRfcEmisor(), 
									cfd.getRfcReceptor(), 
									cfd.getFecha().toLocalDate(), 
									Extension.XML.getExtensionSinPunto()));
				// The pending XML is stored as UTF-8 bytes.
				Storage.getInstance().putFile(new StoragePutRequest(sr, new ByteArrayInputStream(e.getXml().getBytes(StandardCharsets.UTF_8))));
			} catch (StorageException ex) {
				log.error(ex.getMessage(),ex);
			}  
 		
 		DocumentoBLImp documentoBL = new DocumentoBLImp();
		documentoBL.setEstatus(cfd.getIdDocumento(), EstatusDocumento.GENERANDO, session);
	}
}
