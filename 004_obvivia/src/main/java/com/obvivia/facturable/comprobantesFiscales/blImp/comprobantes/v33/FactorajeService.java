/*
 * Records customer multi-payments (pagos múltiples) that carry a factoring share per payment,
 * generates and stamps their payment CFDI, rebuilds the adjusted PDF and emails files named with
 * the factor's RFC. Before saving, each payment's amount is raised by its factoring share so
 * stored rows, the accounting policy and the saved CFDI use the full amount. After the CFDI is
 * saved, the amounts are lowered back and the shares are kept as JSON in an InfoExtraDocumento
 * under FACTORAJE_VALORES, keyed by payment id. The regenerate, PDF and email paths read that JSON
 * back and match shares to payments. Database work sits between the iniciarTransaccion, commit and
 * rollback calls inherited from AbstractBL, and the 4.0 or 3.3 payment implementation is chosen
 * from the comprobante type.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33;

import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.TimbradoAsincronoException;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.TimbradoException;
import com.obvivia.facturable.comprobantes.cfdi.utilities.FileNameGenerator;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.Pagos20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.PagosComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.bl.LogTimbradoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagosMultiplesBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.LogTimbradoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagosMultiplesBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico.HistoricoReporteCfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.errores.ProcesaErroresCBFCFDI33;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.errores.ProcesaErroresSBFCFDI33;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.enums.timbrado.MetodoUsadoCliente;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.comprobantesFiscales.exceptions.GuardadoCFDIException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.helpers.EmailComprobanteHelper;
import com.obvivia.facturable.comprobantesFiscales.helpers.ParametrosEmailHelper;
import com.obvivia.facturable.comprobantesFiscales.helpers.PdfHelper;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI33Pago;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI40Pago;
import com.obvivia.facturable.comprobantesFiscales.impl.IComprobanteFiscalCFDIPago;
import com.obvivia.facturable.comprobantesFiscales.timbrado.operaciones.OperacionTimbrado;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.to.factoraje.FactorajeDetalleTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DatosCfdVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.EmailCfdiRequest;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.notifications.SNSTopics;
import com.obvivia.facturable.toolkit.remote.FUnwrapperWorker;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.EmailUtilities;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each method builds its own collaborators per call; the only instance state is the GeneralUtils
 * helper, so one instance can serve calls with different sessions.
 */
public class FactorajeService extends AbstractBL {
	private static final Logger logger = LoggerFactory.getLogger(FactorajeService.class);
	private GeneralUtils generalUtils = new GeneralUtils();
	/**
	 * HALF_UP is used for every scale-6 gross-up or restore of a payment amount, and for rounding
	 * to the currency's decimals in the complement builder.
	 */
	private static final RoundingMode RM = RoundingMode.HALF_UP;
	
	/**
	 * Insertar pagos multiples con factoraje
	 * @param cliente
	 * @param session
	 * @return
	 */
	public ResultadoWS importaXmlFactor(FactorajeDetalleTO factoraje, PagoMultipleVO cliente, Function<ComprobanteData,List<String>> validaFunction, DBSessionTO session) {
		// The private method takes the payment first and the factoring detail second. The returned
		// valor is the pago múltiple id from the insert, or 0 if an exception is thrown before the
		// insert returns.
		return insertPagosMultiplesClienteFactor(cliente, factoraje, validaFunction, session);
	}
	/**
	 * Regenerar pdf de pagos multiples con factoraje
	 * @param idCfdPago
	 * @param session
	 * @return
	 */
	public ResultadoWS regenerarPdfComprobantePagosMultiplesFactor(Integer idCfdPago, DBSessionTO session) {
		// The result starts as success and is only replaced by the early returns below, so
		// reaching the end means the PDF was produced.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Pdf Factoraje Generado exitosamente.");
		
		ComprobanteGetter cfdi33BL = new ComprobanteGetter();
		// The argument is a CFDI id, but the stored factoring JSON and the CFD are keyed by
		// documento id, so it is converted first.
		int idDocumento = cfdi33BL.getIdDocumentoByIdCfd(idCfdPago, session);
		
		InfoExtraDocumentoBLImp infoExtraBL = new InfoExtraDocumentoBLImp();
		InfoExtraDocumentoTO find = new InfoExtraDocumentoTO();
		find.setIdDocumento(idDocumento);
		find.setParametro(InfoExtraDocumento.FACTORAJE_VALORES);
		// If no FACTORAJE_VALORES row exists, infoExtraTO is null. Both parse attempts below then
		// throw, the detail stays null, and the method returns the deserialization error.
		InfoExtraDocumentoTO infoExtraTO = infoExtraBL.getByParametro(find, session);
		FactorajeDetalleTO factorajeDetalleTO = null;
		
		FUnwrapperWorker worker = new FUnwrapperWorker();
		try {
			// The wrapped request format is tried first. Any exception falls back to the lenient
			// deserializer, and if that also fails the detail is null.
			factorajeDetalleTO = worker.obtenRequestOriginal(infoExtraTO.getValor(), FactorajeDetalleTO.class);
		} catch (Exception e) {
			try {
				factorajeDetalleTO = SerializerHelper.desearlizeWithIgnore(infoExtraTO.getValor(),
						FactorajeDetalleTO.class);
			} catch (Exception e1) {
				factorajeDetalleTO =null;
			}
		}

		if(factorajeDetalleTO == null) {
			return new ResultadoWS(0, 0, "Error al desearilzar el detalle");
		}
		ComprobanteGetter cfdiHelper = new ComprobanteGetter();
		CfdTO cfd = cfdiHelper.getCfdToByIdDocumento(idDocumento, session);
		
		IComprobanteFiscalCFDIPago service;
		// The same 4.0 or 3.3 implementation is used later for modificaCfdPorFactor, so it must
		// match the stored CFD's type.
		if(TiposComprobante.is40(cfd.getIdTipoComprobante())) {
			service = new ComprobanteFiscalCFDI40Pago();
		}else {
			service = new ComprobanteFiscalCFDI33Pago();
		}
		
		PagosMultiplesBLImp pmBL = new PagosMultiplesBLImp();
		PagoMultipleVO pagoMultipleVO = new PagoMultipleVO();
		// The pago múltiple is looked up by the CFDI id received; its fecha and payment method
		// fill the VO used to rebuild the adjusted CFD.
		pagoMultipleVO.setPagoMultiple(pmBL.getPagosMultiplesByIdCfd(idCfdPago, session));
		pagoMultipleVO.setPagos(new ArrayList<>());
				
		PagoVO pagoVO;
		pagoMultipleVO.setFechaPago(pagoMultipleVO.getPagoMultiple().getFecha());
		MetodoDePagoBLImp mpBL = new MetodoDePagoBLImp();
		pagoMultipleVO.setClaveFormaDePagoDelPago(mpBL.getClaveMetodoDePagoById(pagoMultipleVO.getPagoMultiple().getIdMetodoDePago(), session));
		
		
		PagoBLImp pagoBL = new PagoBLImp();
		List<PagoTO> pagos = pagoBL.getPagosByPagosMultiples(pagoMultipleVO.getPagoMultiple().getIdPagosMultiples(), session);
		Tupla tupla;
		
		// Rebuilds a PagoVO for each stored payment. Its factoring share is the first tuple whose
		// clave equals the payment id as text; for example, idPago 57 matches clave "57". A
		// payment with no matching tuple never has setFactoraje called.
		for(PagoTO pago : pagos) {
			pagoVO = new PagoVO();
			pagoVO.setPago(pago);
			
			if(factorajeDetalleTO!=null) {
				if(factorajeDetalleTO.getValoresFactoraje()!=null) {
					if(factorajeDetalleTO.getValoresFactoraje().size()>0) {
						for(Iterator i = factorajeDetalleTO.getValoresFactoraje().iterator(); i.hasNext(); ){
							tupla = (Tupla)i.next();
							if(tupla.getClave().equals(pago.getIdPago().toString())) {
								// The values were written with BigDecimal.toString when the CFDI
								// was generated, so they parse back exactly. A non-numeric value
								// throws NumberFormatException, which is not caught in this
								// method.
								pagoVO.setFactoraje(new BigDecimal(tupla.getValor()));
								break;
							}														
					     }
					}
				}
			}
			
			pagoMultipleVO.getPagos().add(pagoVO);										
		}	
		
		DatosCfdVO datosCfdVo = new DatosCfdVO();
		datosCfdVo.setCfd(cfd);

		InfoExtraDocumentoBLImp infoExtraDocumentoBl = new InfoExtraDocumentoBLImp();
		datosCfdVo.setComplementos(new ArrayList<>());
		
		// For 4.0, the Pagos 2.0 complement is read from the stored JSON and always added to the
		// list. For 3.3, the stored list is wrapped and added only when it has at least one
		// element.
		if(TiposComprobante.is40(cfd.getIdTipoComprobante())) {
			Pagos20ComplementoVO complementoPagos = infoExtraDocumentoBl.getComplementoRecepcionPago20Json(idDocumento, session);
			cfd.setPagos20ComplementoVO(complementoPagos);
			ComprobanteComplementoVO comprobanteComplementoVO = new ComprobanteComplementoVO();
			comprobanteComplementoVO.setComplemento(complementoPagos);
			comprobanteComplementoVO.setComplementoEnum(Complemento.PAGO_20);
			datosCfdVo.getComplementos().add(comprobanteComplementoVO);
		}
		else {
			List<RecepcionPagoComplementoVO> complementosPagos = infoExtraDocumentoBl.getComplementoRecepcionPagoJson(idDocumento, session);
			cfd.setRecepcionPagoComplementoVO(complementosPagos);
			datosCfdVo.setComplementos(new ArrayList<>());
			PagosComplementoVO complementoPagos = new PagosComplementoVO();
			complementoPagos.setVersion("");
			complementoPagos.setPagos(complementosPagos);
			if(complementosPagos != null && complementosPagos.size() > 0 ) {
				ComprobanteComplementoVO comprobanteComplementoVO = new ComprobanteComplementoVO();
				comprobanteComplementoVO.setComplemento(complementoPagos);
				comprobanteComplementoVO.setComplementoEnum(Complemento.PAGO);				
				datosCfdVo.getComplementos().add(comprobanteComplementoVO);
			}
		}
		
		// The CFD is adjusted with the factoring values and only a PDF is produced and stored;
		// nothing is stamped or saved to the database here.
		CfdTO cfdModificado = service.modificaCfdPorFactor(datosCfdVo, pagoMultipleVO, factorajeDetalleTO, session);		
		ResultadoWS resultadoPdf = generaPdfFactoraje(cfdModificado, datosCfdVo.getComplementos(), session);
		// A PDF failure returns generaPdfFactoraje's own result, which carries resultado 0 and the
		// exception message.
		if (!resultadoPdf.isSuccess()) {
			return resultadoPdf;
		}
		
		return resultado;
		
	}
	
	/**
	 * Envío el comprobante por correo.
	 * 
	 * @param comprobante
	 * @param direcciones
	 * @param session
	 * @return ResultadoWS
	 * @throws MissingDataException
	 */
	public ResultadoWS enviarComprobanteFactorajePorEmailByCfd(ComprobanteVO comprobante, List<ClienteTO> direcciones,
			DBSessionTO session) throws MissingDataException {

		// The success message is preset. The empty-recipient branch also keeps resultado 1 and
		// only changes the text.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("La petición de envío de email se realizó exitosamente");

		ComprobanteGetter getter = new ComprobanteGetter();
		// The CFD is loaded without complements because only its identity, date, serie, folio and
		// RFCs are needed to name files and fill email parameters.
		CfdTO cfd = getter.getCfdSinComplementos(comprobante.getIdDocumento(), session);
		if(cfd==null) {
			return new ResultadoWS(0, 0, "No se encontró el comprobante a enviar por email");
		}

		// Addresses are copied in the order received, with no filtering or deduplication.
		ArrayList<String> destinatarios = new ArrayList<>();
		for (ClienteTO c : direcciones) {
			destinatarios.add(c.getEmail());
		}
		
		StorageRequest fileNamePDF = null;
		StorageRequest fileNameXML = null;
		InfoExtraDocumentoBLImp infoExtraBL = new InfoExtraDocumentoBLImp();
		InfoExtraDocumentoTO find = new InfoExtraDocumentoTO();
		find.setIdDocumento(cfd.getIdDocumento());
		find.setParametro(InfoExtraDocumento.FACTORAJE_VALORES);
		// A null result means the document has no factoring row. The condition below then fails,
		// and both file names stay null when they are added to the attachments.
		InfoExtraDocumentoTO infoExtraTO = infoExtraBL.getByParametro(find, session);
		
		// Si es factoraje, los archivos se nombran con el RFC del factor
		if ((cfd.getIdDocumento().intValue() > 0) && (infoExtraTO != null) && (infoExtraTO.getIdDocumento() > 0)) {
						
			FactorajeDetalleTO factorajeDetalleTO = null;
			FUnwrapperWorker worker = new FUnwrapperWorker();
			try {
				factorajeDetalleTO = worker.obtenRequestOriginal(infoExtraTO.getValor(), FactorajeDetalleTO.class);
			} catch (Exception e) {
				try {
					factorajeDetalleTO = SerializerHelper.desearlizeWithIgnore(infoExtraTO.getValor(),
							FactorajeDetalleTO.class);
				} catch (Exception e1) {
					factorajeDetalleTO = null;
				}
			}

			if (factorajeDetalleTO == null) {
				return new ResultadoWS(0, 0, "Error al desearilzar el detalle");
			}
			
			// Both names use the same date, serie, folio and RFC pair and differ only in the
			// Extension, so the XML and PDF are stored side by side.
			fileNamePDF = FilenameComprobanteUtils.getXMLPDFGenericFileName(cfd.getFecha(), cfd.getSerie(), cfd.getFolio(), cfd.getRfcEmisor(), factorajeDetalleTO.getRfc(), Extension.PDF, session);
			fileNameXML = FilenameComprobanteUtils.getXMLPDFGenericFileName(cfd.getFecha(), cfd.getSerie(), cfd.getFolio(), cfd.getRfcEmisor(), factorajeDetalleTO.getRfc(), Extension.XML, session);
		}

		ParametrosEmailHelper parametrosEmailHelper = new ParametrosEmailHelper();
		// Template parameters for the email are derived from the CFD.
		List<Tupla> parametros = parametrosEmailHelper.getParametrosEmail(cfd, session);

		// The email request is built and sent only when at least one address was collected.
		if (!generalUtils.listIsEmpty(destinatarios)) {
			ArrayList<StorageRequest> archivos = new ArrayList<>();
			archivos.add(fileNameXML);
			archivos.add(fileNamePDF);
			EmailCfdiRequest request = new EmailCfdiRequest();
			request.setEmpresaId(session.getIdEmpresa());
			request.setDocumentoId(cfd.getIdDocumento());
			request.setDestinatarios(destinatarios);
			request.setParametros(parametros);
			request.setArchivos(archivos);
			request.setIdTipoComprobante(cfd.getIdTipoComprobante());
			
			EmailComprobanteHelper service = new EmailComprobanteHelper();
			// The helper's outcome is not inspected, so the preset message only reports that the
			// request was issued.
			service.enviaComprobantePorEmail(request, 2, session);
			
						
		} else {
			resultado.setResultado(1);
			resultado.setMensaje(
					"No se encontró ningún destinatario para enviar el email. Revise el email del (los) empleado (s)");
		}

		return resultado;
	}
	
	/**
	 * Recreates and stamps the payment CFDI for an existing factoring pago múltiple, using the
	 * shares stored with its current CFDI. It follows the same transaction and rollback rules as
	 * the insert path. The result starts as a failure and is overwritten by the generation result.
	 */
	public ResultadoWS regenerarComprobantePagoMultiple(int idPagosMultiples, Function<ComprobanteData,List<String>> validaFunction, DBSessionTO session) {

		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		resultado.setMensaje("No se pudo mandar a regenerar el comprobante");
		
		PagosMultiplesBLImp pmBL = new PagosMultiplesBLImp();
		// The argument is passed to getPagosMultiplesByIdCfd as given. The record's idCfdPago then
		// leads to the documento that holds the factoring JSON.
		PagosMultiplesTO pagoTO = pmBL.getPagosMultiplesByIdCfd(idPagosMultiples, session);
		
		ComprobanteGetter cfdi33BL = new ComprobanteGetter();
		int idDocumento = cfdi33BL.getIdDocumentoByIdCfd(pagoTO.getIdCfdPago(), session);
		
		// Valores de facturaje
		InfoExtraDocumentoBLImp infoExtraBL = new InfoExtraDocumentoBLImp();
		InfoExtraDocumentoTO find = new InfoExtraDocumentoTO();
		find.setIdDocumento(idDocumento);
		find.setParametro(InfoExtraDocumento.FACTORAJE_VALORES);
		InfoExtraDocumentoTO infoExtraTO = infoExtraBL.getByParametro(find, session);
		FactorajeDetalleTO factorajeDetalleTO = null;
		
		FUnwrapperWorker worker = new FUnwrapperWorker();
		try {
			factorajeDetalleTO = worker.obtenRequestOriginal(infoExtraTO.getValor(), FactorajeDetalleTO.class);
		} catch (Exception e) {
			try {
				factorajeDetalleTO = SerializerHelper.desearlizeWithIgnore(infoExtraTO.getValor(),
						FactorajeDetalleTO.class);
			} catch (Exception e1) {
				factorajeDetalleTO =null;
			}
		}

		if(factorajeDetalleTO == null) {
			return new ResultadoWS(0, 0, "Error al desearilzar el detalle");
		}
		
		ComprobanteGetter cfdiHelper = new ComprobanteGetter();
		CfdTO cfd = cfdiHelper.getCfdToByIdDocumento(idDocumento, session);
		
		PagoMultipleVO pagoMultipleVO = new PagoMultipleVO();
		pagoMultipleVO.setPagoMultiple(pagoTO);
		pagoMultipleVO.setPagos(new ArrayList<>());
		PagoVO pagoVO;
		pagoMultipleVO.setFechaPago(pagoMultipleVO.getPagoMultiple().getFecha());
		// Only the 4.0 case sets the tipo comprobante and the receptor regime from the CFD's
		// infoExtra. generaComprobanteMultipleAsincrono reads getTipoComprobante().getTipo() to
		// choose the implementation.
		if (TiposComprobante.is40(cfd.getIdTipoComprobante())) {
			pagoMultipleVO.setTipoComprobante(TiposComprobante.FACTURA_CFDI_40);
			pagoMultipleVO.setRegimenCliente(cfd.getInfoExtra().get(InfoExtraDocumento.REGIMEN_CLIENTE));
		}

		MetodoDePagoBLImp mpBL = new MetodoDePagoBLImp();
		pagoMultipleVO.setClaveFormaDePagoDelPago(mpBL.getClaveMetodoDePagoById(pagoMultipleVO.getPagoMultiple().getIdMetodoDePago(), session));
						
		PagoBLImp pagoBL = new PagoBLImp();
		List<PagoTO> pagos = pagoBL.getPagosByPagosMultiples(pagoMultipleVO.getPagoMultiple().getIdPagosMultiples(), session);
		Tupla tupla;
		// Share matching is the same as in the PDF regeneration: first tuple whose clave equals
		// the payment id as text, with unmatched payments left without setFactoraje.
		for(PagoTO pago : pagos) {
			pagoVO = new PagoVO();
			pagoVO.setPago(pago);
			
			if(factorajeDetalleTO!=null) {
				if(factorajeDetalleTO.getValoresFactoraje()!=null) {
					if(factorajeDetalleTO.getValoresFactoraje().size()>0) {
						for(Iterator i = factorajeDetalleTO.getValoresFactoraje().iterator(); i.hasNext(); ){
							tupla = (Tupla)i.next();
							if(tupla.getClave().equals(pago.getIdPago().toString())) {
								pagoVO.setFactoraje(new BigDecimal(tupla.getValor()));
								break;
							}														
					     }
					}
				}
			}
			
			pagoMultipleVO.getPagos().add(pagoVO);										
		}	
					
		// Each amount is raised by its share, just as on insert, so the regenerated CFDI carries
		// the full amount; for example, 1000.00 + 50.00 becomes 1050.000000.
		for(PagoVO pago : pagoMultipleVO.getPagos()) {
			pago.getPago().setImporte(pago.getPago().getImporte().add(pago.getFactoraje()).setScale(6,  RM));
		}
		
		// The transaction starts only after all reads, so the earlier error returns need no
		// rollback.
		iniciarTransaccion(session);
		
		try {
			EstatusDocumentoPagoMultiple estatusDocumentoPago = EstatusDocumentoPagoMultiple.PENDIENTE;
			pagoMultipleVO.getPagoMultiple().setTipoPagoMultiple(TipoPagoMultiple.PAGO_MULTIPLE_CLIENTE);
			pagoMultipleVO.getPagoMultiple().setEstatusDocumentoPago(estatusDocumentoPago);
			// The accounting policy is regenerated with the grossed-up amounts before the new CFDI
			// is produced.
			pmBL.generarPolizaPagoMultiple(pagoMultipleVO, session);
			
			// On success, valor is the new CFDI id. The shares stored in factorajeDetalleTO are
			// replaced inside this call.
			resultado = generaComprobanteMultipleAsincrono(pagoMultipleVO, factorajeDetalleTO, validaFunction, session);
			if (resultado.isSuccess()) {
				// History rows link each payment's original invoice to the new payment CFDI.
				generaHistoricoCfdPago(pagoTO.getIdPagosMultiples(), resultado.getValor(), session);
				
			} else {
				// A List transport object comes only from data-building, validation or CFDI-saving
				// failures, which roll back and return. Folio, certificate and stamping failures
				// carry none, so immediate-payment history is written and the transaction is
				// committed.
				if (resultado.getTransportObject() != null) {

					if (resultado.getTransportObject() instanceof List<?>) {
						String msg = resultado.getMensaje();
						rollback(msg);
						return resultado;
					}

				}
				generaHisotricoCfdPagoInmediato(pagoTO.getIdPagosMultiples(), session);
			}
			
			try {
				// If the commit fails, the SQLException message is returned instead of the
				// generation result.
				commit();
			} catch (SQLException e) {
				logger.error(e.getMessage(), e);
				return new ResultadoWS(0, 0, e.getMessage());
			}
			
		} catch (Exception e) {
			// Any exception in the transactional block logs, marks the result as failed with a
			// fixed message, and rolls back.
			logger.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje("No se pudo mandar a regenerar el comprobante");
			rollback("Rollback al regenerar el comprobante de un pago múltiple factoraje");
		}

		return resultado;
	}

	/**
	 * Inserta los pagos multiples con factoraje
	 * @param pagoMultipleVO
	 * @param session
	 * @return el valor del resultado indica el id del pago múltiple insertado
	 */
	private ResultadoWS insertPagosMultiplesClienteFactor(PagoMultipleVO pagoMultipleVO, FactorajeDetalleTO factoraje, Function<ComprobanteData,List<String>> validaFunction, DBSessionTO session){
		// Steps run in order: gross-up the amounts, insert the header, save the payments, save the
		// account movements, generate the policy, then generate the CFDI. Each failing step stops
		// the chain before the next.
		ResultadoWS resultado = new ResultadoWS();
		int idPagosMultiples = 0;
		PagosMultiplesBLImp pmBl = new PagosMultiplesBLImp();
		// The gross-up changes the caller's PagoVO objects before the transaction starts. Amounts
		// are lowered again only inside generaComprobanteMultipleAsincrono, after the CFDI is
		// saved.
		for(PagoVO pago : pagoMultipleVO.getPagos()) {
			pago.getPago().setImporte(pago.getPago().getImporte().add(pago.getFactoraje()).setScale(6,  RM));
		}
				
		iniciarTransaccion(session);
		try {
			EstatusDocumentoPagoMultiple estatusDocumentoPago = EstatusDocumentoPagoMultiple.PENDIENTE;
			pagoMultipleVO.getPagoMultiple().setTipoPagoMultiple(TipoPagoMultiple.PAGO_MULTIPLE_CLIENTE);
			pagoMultipleVO.getPagoMultiple().setEstatusDocumentoPago(estatusDocumentoPago);
			resultado = pmBl.insert(pagoMultipleVO.getPagoMultiple(), session);
			// The id is read before the success check so it can be written into the VO and
			// returned through valor whatever happens next.
			idPagosMultiples = resultado.getValor();
			pagoMultipleVO.getPagoMultiple().setIdPagosMultiples(idPagosMultiples);
			if(resultado.isSuccess()){
				// Saving may return an updated PagoMultipleVO as the transport object. It replaces
				// the local reference so later steps see what the save filled in.
				resultado = pmBl.guardarPagosDePagoMultipleFactor(pagoMultipleVO, session);
				if(resultado.isSuccess()) {
					if(resultado.getTransportObject() != null && resultado.getTransportObject() instanceof PagoMultipleVO){
						pagoMultipleVO = (PagoMultipleVO)resultado.getTransportObject();
					}
	
					// A failure here rolls back the header and payments already inserted and
					// returns that step's result unchanged.
					resultado = pmBl.guardarMovimientoDeCuentaPagoMultipleYActualizacionDePagos(pagoMultipleVO, session);
					
					if(resultado.isSuccess()) {
						pmBl.generarPolizaPagoMultiple(pagoMultipleVO, session);
						
						// The factoring detail passed in gets its share list replaced by the one
						// rebuilt from the payments inside this call.
						resultado = generaComprobanteMultipleAsincrono(pagoMultipleVO, factoraje, validaFunction, session);
						if(resultado.isSuccess()) {
							generaHistoricoCfdPago(idPagosMultiples, resultado.getValor(), session);
						} else {
							if(resultado.getTransportObject() != null) {
	
								// As in regeneration, only List-carrying failures roll back. Other
								// generation failures keep the inserted payments and record
								// immediate history.
								if(resultado.getTransportObject() instanceof List<?>) {
									String msg = resultado.getMensaje();
									rollback(msg);
									return resultado;
								}
								
							} 
						 generaHisotricoCfdPagoInmediato(idPagosMultiples, session);
						}
					} else {
						rollback(resultado.getMensaje());
						return resultado;
					}
				}else {
					rollback(resultado.getMensaje());
				}
					
				try {
					commit();
				} catch (SQLException e) {
					logger.error(e.getMessage(), e);
					return new ResultadoWS(0, 0, e.getMessage());
				}
			} else {
				rollback(resultado.getMensaje());
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			rollback("Rollback al insertar un pago múltiple factoraje");
		}
		
		// Valor is overwritten with the pago múltiple id, so callers never receive the CFDI id
		// that generation returned.
		resultado.setValor(idPagosMultiples);
		return resultado;
	}

	/**
	 * Builds the payment CFDI from grossed-up payments, consumes a folio, saves the CFDI, stores
	 * the factoring shares, restores the net amounts, links the CFDI to the pago múltiple,
	 * validates, stamps, then produces the PDF, email and audit. Failures that callers should roll
	 * back are marked with a List of messages as transport object.
	 */
	private ResultadoWS generaComprobanteMultipleAsincrono(PagoMultipleVO pagoMultipleVo, FactorajeDetalleTO factorajeDetalleTO,Function<ComprobanteData,List<String>> validaFunction, DBSessionTO session) {
		FolioAdminBl folioAdminBl = new FolioAdminBlImp();
		Cfdi33PagoMultipleBLImp pagoBl = new Cfdi33PagoMultipleBLImp();

		IComprobanteFiscalCFDIPago service;
		// getTipoComprobante must be non-null here, because it alone chooses between the 4.0 and
		// 3.3 implementations.
		if (TiposComprobante.is40(pagoMultipleVo.getTipoComprobante().getTipo())) {
			service = new ComprobanteFiscalCFDI40Pago();
		} else {
			service = new ComprobanteFiscalCFDI33Pago();
		}
		
		DatosCfdVO datosCfdVo = null;
		try {
			// The data is built while amounts are still grossed-up. On failure, the message list
			// marks the result so the caller rolls back.
			datosCfdVo = service.getDatosComprobantePagoMultiple(pagoMultipleVo, true, session);
		} catch (Exception e) {
			List<String> errores = new ArrayList<>();
			logger.error(e.getMessage(), e);
			errores.add(e.getMessage());
			ResultadoWS rw = new ResultadoWS(0, 0, "Error al obtener datos del comprobante de pago.");
			rw.setTransportObject(errores);
			return rw;
		}
		ResultadoWS resultado = null;
		
		try {
			// The folio is consumed before saving. The saving-failure and generic-exception
			// handlers return it with rollbackFolio; the folio, certificate and stamping handlers
			// do not.
			folioAdminBl.consumeFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE);
			resultado = pagoBl.guardarComprobante(datosCfdVo, pagoMultipleVo, session);
			// The new CFDI id is written into the CFD so the documento lookup and updateIdCfdPago
			// below can use it.
			int idCfd = resultado.getValor();
			datosCfdVo.getCfd().setIdComprobante(idCfd);
			
			//Se agregan los valores del factoraje en un infoExtraDocumento
			ComprobanteGetter cfdi33BL = new ComprobanteGetter();
			int idDocumento = cfdi33BL.getIdDocumentoByIdCfd(datosCfdVo.getCfd().getIdComprobante(), session);
			
			//Valores de factoraje
			ArrayList<Tupla> valoresFactoraje = new ArrayList<>();
			Tupla valores;
			// Each share is recorded as (payment id, share text), for example ("57", "50.00").
			// Then the amount is restored, so 1050.000000 − 50.00 gives 1000.000000, and
			// modificaCfdPorFactor sees net amounts.
			for(PagoVO pago : pagoMultipleVo.getPagos()) {
				valores = new Tupla();
				valores.setClave(pago.getPago().getIdPago().toString());
				valores.setValor(pago.getFactoraje().toString());								
				valoresFactoraje.add(valores);
				pago.getPago().setImporte(pago.getPago().getImporte().subtract(pago.getFactoraje()).setScale(6,  RM));
			}
			// This replaces whatever share list the caller's detail held, including the one read
			// back during regeneration.
			factorajeDetalleTO.setValoresFactoraje(valoresFactoraje);
			
			//Se guarda el JSON de procesado
			InfoExtraDocumentoBLImp infoExtraBL = new InfoExtraDocumentoBLImp();
			InfoExtraDocumentoTO infoExtraTO = new InfoExtraDocumentoTO();
			infoExtraTO.setIdDocumento(idDocumento);
			infoExtraTO.setParametro(InfoExtraDocumento.FACTORAJE_VALORES);
						
			// If serialization yields null, the row is still inserted without a valor, and the
			// later reads of this parameter fail to parse it.
			String json = SerializerHelper.serializeSimple(factorajeDetalleTO);
			if (json != null) {
				infoExtraTO.setValor(json);
			}

			// The insert result is overwritten by updateIdCfdPago's result without being checked.
			resultado = infoExtraBL.insert(infoExtraTO, session);
						
			PagosMultiplesBLImp pagoMultipleBl = new PagosMultiplesBLImp();
			resultado = pagoMultipleBl.updateIdCfdPago(pagoMultipleVo.getPagoMultiple().getIdPagosMultiples(), datosCfdVo.getCfd().getIdComprobante(), session);
			// A zero result throws GuardadoCFDIException, which returns the folio and marks the
			// result with a message list so the caller rolls back.
			if(resultado.getResultado()==0){
				throw new GuardadoCFDIException();
			}
				
			// The CFD is adjusted for the factor using the now-net payments and the new share
			// list. It is the version that gets stamped, sealed and printed.
			CfdTO cfdModificado = service.modificaCfdPorFactor(datosCfdVo, pagoMultipleVo, factorajeDetalleTO, session);
						
			ComprobanteData data = service.generaComprobanteData(cfdModificado, datosCfdVo.getComplementos(), session);
			
			try {
				// Validation runs only when a function is supplied. Any error list is recorded
				// against the CFD and returned as a List, and an exception thrown by the function
				// is also wrapped as a one-message list.
				if (validaFunction != null) {
					List<String> errores = validaFunction.apply(data);
					if (errores != null && errores.size() > 0) {
						ProcesaErroresCBFCFDI33 pe = new ProcesaErroresCBFCFDI33();
						pe.procesa(datosCfdVo.getCfd(), datosCfdVo.getCfd().getIdDocumento(), errores, session);
						ResultadoWS rw = new ResultadoWS(0, 0, "El documento no cumple las validaciones");
						rw.setTransportObject(errores);
						return rw;
					}
				}

			} catch (Exception e) {
				List<String> errores = new ArrayList<>();
				errores.add(e.getMessage());
				ResultadoWS rw = new ResultadoWS(0, 0, "Error al correr las validaciones");
				rw.setTransportObject(errores);
				return rw;
			}
			
			// Stamping failures arrive as TimbradoException or TimbradoAsincronoException and are
			// handled by their own catch blocks below.
			Resultado resultadoTimbrado = service.generarComprobante(data, session);
			Cfdi33Helper cfdi33Helper = new Cfdi33Helper();
			// The seal data from the stamping result is written onto the adjusted CFD before it is
			// marked as generated.
			cfdi33Helper.actualizarSello(resultadoTimbrado, cfdModificado, session);
			
			Cfdi33PagoMultipleBLImp cfdi33PagoMultipleBl = new Cfdi33PagoMultipleBLImp();
			cfdi33PagoMultipleBl.actualizarComprobanteGeneradoExitosamente(cfdModificado, session);
			
			LogTimbradoBL logTimbradoBl = new LogTimbradoBLImp();
			logTimbradoBl.insertar(1, MetodoUsadoCliente.GENERA_COMPROBANTE_PAGO_MULTIPLE_ASINCRONO, OperacionTimbrado.FACTURACION, session);
			
			// Genera el pdf ajustado y lo envía a los emails de la empresa
			generaPdfFactoraje(cfdModificado, datosCfdVo.getComplementos(), session);
			// Email errors are swallowed inside this helper, and the PDF result above is ignored,
			// so neither can turn a stamped CFDI into a failure.
			enviarPdfFactorajeEmpresa(cfdModificado.getIdDocumento(), session);
			
			// Registra la auditoría del proceso
			ResultadoWS rwp = guardaAuditoriaProceso(idCfd, datosCfdVo.getCfd().getFolio(), datosCfdVo.getCfd().getEstatusDocumento().getString(), pagoMultipleVo.getPagos(), session);
			if(rwp.getResultado() == 0) {
				logger.error("Error al insertar la auditoria de proceso");
				logger.error(rwp.getMensaje());
			}
			// At this point resultado holds updateIdCfdPago's outcome; it is reset to success with
			// the CFDI id and the in-generation bundle message.
			resultado.setResultado(1);
			resultado.setValor(idCfd);
			resultado.setMensaje(Bundle.get(FacturacionBundle.COMPROBANTE_EN_GENERACION));
			return resultado;
			
		} catch (FolioFacturableException | CertificadoInvalido ffe) {
			// A folio or certificate error marks the pago múltiple ERROR_AL_GENERAR. It carries no
			// message list, so the caller commits with immediate history.
			logger.debug(ffe.getMessage());
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje(ffe.getMessage());
			actualizarEstatusDocumentoPagoPorErrorAlGenerarComprobante(pagoMultipleVo.getPagoMultiple().getIdPagosMultiples(), session);				
			return resultado;
		}  catch (GuardadoCFDIException gce) {
			logger.error(gce.getMessage(), gce);
			// The arguments are passed to the folio rollback as given.
			folioAdminBl.rollbackFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), 1);
			List<String> errores = new ArrayList<>();
			errores.add(gce.getMessage());
			ResultadoWS rw = new ResultadoWS(0, 0, "Error en guardado de Comprobante Pago.");
			rw.setTransportObject(errores);
			return rw;
		}  catch (TimbradoException e) {
			// The stamping error is recorded on the CFD. An ERROR_WS notification carries the
			// empresa, the documento id (or "0" when no CFD exists) and the XML from the
			// exception.
			ProcesaErroresSBFCFDI33 ps = new ProcesaErroresSBFCFDI33();
			List<String> error = new ArrayList<>();
			error.add(e.getMessage());
			ps.procesa(datosCfdVo.getCfd(), error, session);

			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje("Hubo un error al timbrar el xml");

			Notifier notifier = new Notifier();
			notifier.sendNotification(SNSTopics.ERROR_WS, "Error Timbrado PAGOS FACTORAJE Empresa: " + session.getIdEmpresa() + " idDocumento: " + ((datosCfdVo.getCfd()!=null)?datosCfdVo.getCfd().getIdDocumento():"0") , e.getXml());

			return resultado;
		} catch (TimbradoAsincronoException e) {

			// A voucher too large to stamp synchronously gets its token and seal data stored and
			// is set to GENERANDO, and the method returns success with the CFDI id.
			if (datosCfdVo.getCfd() != null) {
				ProcesaErroresSBFCFDI33 ps = new ProcesaErroresSBFCFDI33();
				List<String> error = new ArrayList<>();
				error.add(e.getMessage());
				ps.procesa(datosCfdVo.getCfd(), error, session);

				ResultadoWS resultado1 = new ResultadoWS();
				resultado1.setResultado(1);
				resultado1.setMensaje("Comprobante excede tamaño maximo permitido. Se prepara para generación asincrona.");

				actualizaComprobanteGeneracionAsincrona(datosCfdVo.getCfd(), e, session);
				resultado1.setValor(datosCfdVo.getCfd().getIdComprobante());
				return resultado1;
			}

			// Without a CFD nothing can be queued, so this returns a plain failure with no message
			// list.
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje("Hubo un error al timbrar el xml");
			return resultado; 
		} catch (Exception ffe) {
			// Any other exception returns the folio, sends a ROLLBACK notification with the client
			// and empresa, and marks the pago múltiple ERROR_AL_GENERAR. It carries no message
			// list.
			logger.debug(ffe.getMessage(), ffe);
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje(ffe.getMessage());
			folioAdminBl.rollbackFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), 1);
			Notifier notifier = new Notifier();
			notifier.sendNotification(SNSTopics.ROLLBACK, "Rollback", "Se hizo rollback al generar el comprobante de recepción de pago del cliente: " + session.getidCliente() + " idEmpresa: " + session.getIdEmpresa() + " mensaje: " + ffe.getMessage());
			actualizarEstatusDocumentoPagoPorErrorAlGenerarComprobante(pagoMultipleVo.getPagoMultiple().getIdPagosMultiples(), session);
			return resultado;
		}				
	}	
	
	/**
	 * Builds two 3.3 payment complements for one payment: the bank-received part and a
	 * compensation for the factoring share. Example with balance 1000, received 950, share 50 and
	 * tipoCambio 1: the first has ImpPagado 950 and ImpSaldoInsoluto 50, and the compensation has
	 * ImpSaldoAnt 50, ImpPagado 50 and insoluto 0.
	 */
	@Deprecated
	private ArrayList<RecepcionPagoComplementoVO> generaComplementosPagoFactor(PagoVO pago,	MonedaTO monedaPago, String claveFormaPago, LocalDate fechaPago,  DBSessionTO session) {
		ArrayList<RecepcionPagoComplementoVO> resultado = new ArrayList<>();
		
		// Comprobante original
		RecepcionPagoComplementoVO complementoVO = new RecepcionPagoComplementoVO();
		complementoVO.setVersion("1.0");
		complementoVO.setFechaPago(fechaPago.atTime(12, 0, 0));
		complementoVO.setFormaDePagoP(claveFormaPago);
		complementoVO.setMonedaP(monedaPago.getmoneda());
		// TipoCambioP is set only when the payment currency differs from the peso code, rounded to
		// that currency's decimals.
		if(!Moneda.PESO_MEXICANO.getCodigo().equals(monedaPago.getmoneda())){
			complementoVO.setTipoCambioP(pago.getPago().getTipoCambio().setScale(monedaPago.getDecimales(), RM));
		}
		if((pago.getPago().getReferencia() != null) && (!pago.getPago().getReferencia().isEmpty())) {
			complementoVO.setNumOperacion(pago.getPago().getReferencia());
		}
		// Monto is the bank-received amount times the payment's exchange rate, rounded to the
		// currency's decimals.
		complementoVO.setMonto(pago.getPago().getImporteRecibidoCuentaBancaria().multiply(pago.getPago().getTipoCambio()).setScale(monedaPago.getDecimales(),  RM));
		complementoVO.setDoctosRelacionados(new ArrayList<>());
		ComprobanteFiscalCFDI33Pago pago33Bl = new ComprobanteFiscalCFDI33Pago();
		// Only the first related document is adjusted afterwards, so the helper must return at
		// least one element or the get(0) calls throw.
		complementoVO.getDoctosRelacionados().addAll((ArrayList<DoctoRelacionadoRecepcionPagoComplementoVO>) pago33Bl.getDocumentosRelacionadosComprobante(monedaPago, pago,false,session));
		// The original complement pays only the bank-received amount, leaving the factoring share
		// as the balance that the compensation settles.
		complementoVO.getDoctosRelacionados().get(0).setImpPagado(pago.getPago().getImporteRecibidoCuentaBancaria().setScale(monedaPago.getDecimales(), RM));
		complementoVO.getDoctosRelacionados().get(0).setImpSaldoInsoluto(complementoVO.getDoctosRelacionados().get(0).getImpSaldoAnt().subtract(complementoVO.getDoctosRelacionados().get(0).getImpPagado()).setScale(monedaPago.getDecimales(), RM));
		resultado.add(complementoVO);
		
		// Comprobante de la compensacion
		RecepcionPagoComplementoVO compensacion = new RecepcionPagoComplementoVO();
		compensacion.setFechaPago(complementoVO.getFechaPago());
		// The compensation has no version or NumOperacion and no TipoCambioP, unlike the original
		// complement.
		compensacion.setFormaDePagoP("17");
		compensacion.setMonto(pago.getFactoraje().multiply(pago.getPago().getTipoCambio()).setScale(monedaPago.getDecimales(),  RM));
		compensacion.setMonedaP(monedaPago.getmoneda());
		
		// Doctorelacionado de la compensacion
		DoctoRelacionadoRecepcionPagoComplementoVO doctoRelacionado = new DoctoRelacionadoRecepcionPagoComplementoVO();
		doctoRelacionado.setIdDocumento(complementoVO.getDoctosRelacionados().get(0).getIdDocumento());
		if((complementoVO.getDoctosRelacionados().get(0).getSerie() != null)	&& (complementoVO.getDoctosRelacionados().get(0).getSerie().length() > 0)) {
			doctoRelacionado.setSerie(complementoVO.getDoctosRelacionados().get(0).getSerie());
		}
		doctoRelacionado.setFolio(complementoVO.getDoctosRelacionados().get(0).getFolio());
		doctoRelacionado.setMonedaDr(complementoVO.getDoctosRelacionados().get(0).getMonedaDr());
		// The exchange rate is copied only when it is present and positive.
		if((complementoVO.getDoctosRelacionados().get(0).getTipoCambioDr() != null) && (complementoVO.getDoctosRelacionados().get(0).getTipoCambioDr().doubleValue() > 0)) {
			doctoRelacionado.setTipoCambioDr(complementoVO.getDoctosRelacionados().get(0).getTipoCambioDr().setScale(monedaPago.getDecimales(), RM));
		}
		doctoRelacionado.setMetodoDePagoDr(complementoVO.getDoctosRelacionados().get(0).getMetodoDePagoDr());
		if(( complementoVO.getDoctosRelacionados().get(0).getNumParcialidad() != null ) && (!complementoVO.getDoctosRelacionados().get(0).getNumParcialidad().isEmpty())) {
			// Parsing is followed by int addition before concatenation, so "2" becomes "3": the
			// compensation is numbered as the next installment. A non-numeric value throws
			// NumberFormatException.
			doctoRelacionado.setNumParcialidad(Integer.parseInt(complementoVO.getDoctosRelacionados().get(0).getNumParcialidad())+1 + "");
		}
		// The compensation's starting balance is the original's remaining balance, and its
		// ImpSaldoInsoluto subtracts the share from that balance.
		doctoRelacionado.setImpSaldoAnt(complementoVO.getDoctosRelacionados().get(0).getImpSaldoInsoluto().setScale(monedaPago.getDecimales(),  RM));
		doctoRelacionado.setImpPagado(pago.getFactoraje().setScale(monedaPago.getDecimales(),  RM)); 
		doctoRelacionado.setImpSaldoInsoluto(complementoVO.getDoctosRelacionados().get(0).getImpSaldoInsoluto().subtract(pago.getFactoraje()).setScale(monedaPago.getDecimales(),  RM));
		compensacion.setDoctosRelacionados(new ArrayList<>());
		compensacion.getDoctosRelacionados().add(doctoRelacionado);
		resultado.add(compensacion);
		return resultado;
	}
	
	private ResultadoWS generaPdfFactoraje(CfdTO cfd, ArrayList<ComprobanteComplementoVO> complementos, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("PDF factoraje generado.");
		
		// The name is built from serie, folio, emitter and receptor RFCs and the CFD's date
		// without time, with the PDF extension.
		String fileNamePDF = FileNameGenerator.generateFileName(cfd.getSerie(),
				cfd.getFolio(), cfd.getRfcEmisor(),  cfd.getRfcReceptor(), cfd.getFecha().toLocalDate(), Extension.PDF.getExtensionSinPunto());
				
		try {
			InputStream pdf = null;
			PdfHelper pdfHelper = new PdfHelper();
			// A null stream stores nothing and the result still reports success.
			pdf = pdfHelper.imprimePdf(cfd, complementos, session);
			if(pdf != null) {
				StorageRequest sRequest = new StorageRequest(session);
				sRequest.setFileName(fileNamePDF);
				sRequest.setRepository(Repository.FILES);
				StoragePutRequest spRequest = new StoragePutRequest(sRequest, pdf);
				Storage.getInstance().putFile(spRequest);
			}
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje("Error al generar pdf. " + e.getMessage());
		}		
		return resultado;
	}	
	
	/**
	 * The argument is a pago múltiple id, whose document status is set to ERROR_AL_GENERAR.
	 */
	private void actualizarEstatusDocumentoPagoPorErrorAlGenerarComprobante(int idPago, DBSessionTO session) {
		PagosMultiplesBL pagosMultiplesBl = new PagosMultiplesBLImp();
		pagosMultiplesBl.updateEstatusDocumentoPago(idPago, EstatusDocumentoPagoMultiple.ERROR_AL_GENERAR, session);
	}
	
	/**
	 * Recipients come from the company's email field split by EmailUtilities. Every exception is
	 * logged at debug level and dropped, so a send failure never reaches the caller.
	 */
	private void enviarPdfFactorajeEmpresa(int idDocumento, DBSessionTO session) {
		try {
			ComprobanteVO vo = new ComprobanteVO();
			vo.setIdDocumento(idDocumento);
			// Se envia a los emails registrados de la empresa
			EmpresaBLImp empresaBl = new EmpresaBLImp();
			EmpresaTO empresa = empresaBl.getEmpresaById(session.getIdEmpresa());
			
			List<String> direccionesEmpresa = EmailUtilities.separaEmails(empresa.getEmail());
			List<ClienteTO> dirs = new ArrayList<ClienteTO>();
			
			direccionesEmpresa.forEach(s -> {
				ClienteTO destinatario = new ClienteTO();
				destinatario.setEmail(s);
				dirs.add(destinatario);
			});
			
			// The email result is discarded. A document without a factoring row still reaches this
			// call, with no factor-named files.
			enviarComprobanteFactorajePorEmailByCfd(vo, dirs, session);
		} catch (Exception e) {
			logger.debug(e.getMessage(), e);
		}
	}
	
	/**
	 * The payment CFD is loaded once. For each payment, the CFDI id of the invoice it pays is
	 * looked up and a payment movement is written to the history. A null or empty payment list
	 * writes nothing.
	 */
	private void generaHistoricoCfdPago(Integer idPagoMultiple, Integer idCfdPago, DBSessionTO session) {
		ComprobanteGetter getter = new ComprobanteGetter();
		PagoBLImp pagoBL = new PagoBLImp();
		List<PagoTO> pagos = pagoBL.getPagosByPagosMultiples(idPagoMultiple, session);
		if (pagos != null && pagos.size() > 0) {
			int idDocumento = getter.getIdDocumentoByIdCfd(idCfdPago, session);
			CfdTO cfdPago = getter.getCfdToByIdDocumento(idDocumento, session);
			for (PagoTO pago : pagos) {
				Integer idCfdOriginal = getter.getIdCfdByIdDocumento(pago.getIdDocumento(), session);
				HistoricoReporteCfdBLImp historicoBL = new HistoricoReporteCfdBLImp();
				historicoBL.insertMovimientoPago(idCfdOriginal, cfdPago, pago, session);
			}
		}
	}
	
	/**
	 * Used when no payment CFDI exists. For each payment, the CFD of the invoice it pays is loaded
	 * and an immediate-payment movement is recorded.
	 */
	private void generaHisotricoCfdPagoInmediato(Integer idPagoMultiple, DBSessionTO session) {
		PagoBLImp pagoBL = new PagoBLImp();
		List<PagoTO> pagos = pagoBL.getPagosByPagosMultiples(idPagoMultiple, session);
		ComprobanteGetter getter = new ComprobanteGetter();
		if (pagos != null && pagos.size() > 0) {
			for (PagoTO pago : pagos) {
				CfdTO cfdPago = getter.getCfdToByIdDocumento(pago.getIdDocumento(), session);
				HistoricoReporteCfdBLImp historicoBL = new HistoricoReporteCfdBLImp();
				historicoBL.insertMovimientoPagoInmediato(cfdPago, pago, session);

			}

		}
	}
	
	/**
	 * One audit record is reused for every payment: for each paid invoice's CFDI 3.3 audits, the
	 * first record's identifier is copied in and the record is inserted. The result starts as a
	 * failure, so a first payment with no prior identifier returns resultado 0 with an empty
	 * message.
	 */
	private ResultadoWS guardaAuditoriaProceso(int idComprobante, String folio, String estatus, List<PagoVO> pagos, DBSessionTO session){
		ProcesoAuditoriaBlImp pabl = new ProcesoAuditoriaBlImp(); 
		ProcesoAuditoria pa = new ProcesoAuditoria();
		pa.setTipoDocumento(TiposComprobante.CFDI_PAGO);
		pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.CFDI_PAGO));
		pa.setDocumentoId(idComprobante);
		pa.setFolio(folio);
		pa.setFecha(LocalDateTime.now());
		pa.setEstatus(estatus);
		ProcesoAuditoriaBlImp bl= new ProcesoAuditoriaBlImp();
		ComprobanteGetter cbl = new ComprobanteGetter();
		ResultadoWS rw = new ResultadoWS(0, 0, "");
		for(PagoVO pago : pagos){
			int cfdid = cbl.getIdCfdByIdDocumento(pago.getPago().getIdDocumento(), session);
			List<ProcesoAuditoria> previos = bl.getByDocumento(TiposComprobante.CFDI_33,cfdid, session);
			
			if(previos != null && previos.size() > 0){
				if(previos.get(0).getIdentificador() != null) {
					pa.setIdentificador(previos.get(0).getIdentificador());
					rw = pabl.insert(pa, session);
				}
			}
			// The loop stops at the first failed insert; otherwise the last insert's result is
			// returned.
			if(!rw.isSuccess()) {
				return rw;
			}
		}
		return rw;
	}
	
	/**
	 * Queues a CFDI that was too large to stamp directly. It stores the exception's token, saves
	 * the seal data the stamping produced, and sets the document to GENERANDO so later processing
	 * can finish it.
	 */
	public void actualizaComprobanteGeneracionAsincrona(CfdTO cfd, TimbradoAsincronoException e, DBSessionTO session) {
		InfoExtraDocumentoTO infoTO = new InfoExtraDocumentoTO(cfd.getIdDocumento());
		infoTO.setParametro(InfoExtraDocumento.TOKEN_TIMBRADO_ASINCRONO);
		// The token is the last space-separated word of the exception message; a message "en cola
		// T1" stores "T1".
		infoTO.setValor(e.getMessage().split(" ")[e.getMessage().split(" ").length - 1]);
		InfoExtraDocumentoBLImp infoExtraDocumentoBl = new InfoExtraDocumentoBLImp();
		infoExtraDocumentoBl.insert(infoTO, false, session);

		// The original chain, seal, certificate number and certificate come from the stamping
		// result carried by the exception. They are saved through the DAO before the status
		// changes.
		cfd.setcadenaOriginal(e.getResultado().getCadenaOriginalCfdi());
		cfd.setsello(e.getResultado().getSello());
		cfd.setnoCertificado(e.getResultado().getNoCertificado());
		cfd.setcertificado(e.getResultado().getCertificado());

		CfdDAOImp cfdDao = new CfdDAOImp();
		cfdDao.updateDatosSelladoCfd(cfd, session);

		DocumentoBLImp documentoBL = new DocumentoBLImp();
		// GENERANDO marks the document as pending asynchronous stamping, not as failed.
		documentoBL.setEstatus(cfd.getIdDocumento(), EstatusDocumento.GENERANDO, session);

	}
}
