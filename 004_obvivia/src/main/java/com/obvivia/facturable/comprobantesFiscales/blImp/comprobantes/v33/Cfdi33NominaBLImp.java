/*
 * Builds payroll CFDI receipts, choosing the 4.0 or 3.3 implementation for each capture from its
 * receipt type. It also renders PDF previews, collects period-wide PDFs and zips, and emails
 * receipts to the employee and the company. Batch generation runs in three steps.
 * preparaGeneracionNomina12 creates one multiple-payroll record and stamps each capture with its
 * id, a serie and folio, and any missing percepciones, deducciones or otros pagos. Then
 * generacionNomina12IndividualAsincrona saves, stamps, persists and mails each capture, and
 * finalizaGeneracionNomina12 runs once for the whole batch. The helper instances held in fields
 * are the only state shared between methods.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33;

import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.facturable.admin.utilities.FacturableNotificaciones;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.TimbradoException;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.bl.LogTimbradoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.LogTimbradoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.nomina.CfdNominaComplementoBLImp;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.errores.ProcesaErroresCBFCFDI33;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.errores.ProcesaErroresSBFCFDI33;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.ProcesaGeneraPolizaArchivoCFDI33;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.ProcesaVistaPreviaPdfCFDINomina33;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.inputs.VistaPreviaNominaRequest;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.DocumentoSimpleVO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.timbrado.MetodoUsadoCliente;
import com.obvivia.facturable.comprobantesFiscales.exceptions.GuardadoCFDIException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.InsertException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.UpdateException;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33NominaHelper;
import com.obvivia.facturable.comprobantesFiscales.helpers.EmailComprobanteHelper;
import com.obvivia.facturable.comprobantesFiscales.helpers.PdfHelper;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI33Nomina;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI40Nomina;
import com.obvivia.facturable.comprobantesFiscales.impl.IComprobanteFiscalCFDINomina;
import com.obvivia.facturable.comprobantesFiscales.timbrado.operaciones.OperacionTimbrado;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteNominaCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoGenerarNominaVO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.folios.bl.FolioBL;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.RequestGeneraPoliza;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.nomina.bl.EmpleadoBL;
import com.obvivia.facturable.nomina.bl.PeriodoBL;
import com.obvivia.facturable.nomina.blImp.DeduccionBLImp;
import com.obvivia.facturable.nomina.blImp.EmpleadoBLImp;
import com.obvivia.facturable.nomina.blImp.LogNominaBLImp;
import com.obvivia.facturable.nomina.blImp.NominaBLImp;
import com.obvivia.facturable.nomina.blImp.NominaMultipleBLImp;
import com.obvivia.facturable.nomina.blImp.OtroPagoBLImp;
import com.obvivia.facturable.nomina.blImp.PercepcionBLImp;
import com.obvivia.facturable.nomina.blImp.PeriodoBLImp;
import com.obvivia.facturable.nomina.enums.LogNomina;
import com.obvivia.facturable.nomina.enums.TipoNomina;
import com.obvivia.facturable.nomina.to.EmpleadoTO;
import com.obvivia.facturable.nomina.to.LogNominaTO;
import com.obvivia.facturable.nomina.to.NominaMultipleTO;
import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.nomina.vo.DeduccionVO;
import com.obvivia.facturable.nomina.vo.OtroPagoVO;
import com.obvivia.facturable.nomina.vo.PercepcionVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.resouceBundle.NominaBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.enums.Configuracion;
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

import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cfdi33NominaBLImp extends AbstractBL {
	
	/**
	 * Used to save the cfd row, write the seal returned by stamping, and persist the stamped PDF.
	 */
	private final Cfdi33Helper cfdi33Helper = new Cfdi33Helper();
	
	/**
	 * Checks for a payroll generation already running, filters percepciones by payroll type, and
	 * queries stored receipts by period or filter.
	 */
	private final Cfdi33NominaHelper cfdi33NominaHelper = new Cfdi33NominaHelper();
	
	/**
	 * Instance formatter used only to stamp the date on the per-capture log entry in
	 * generacionNomina12IndividualAsincrona.
	 */
	private final DateUtils dateUtils = new DateUtils();
	
	private static final Logger log = LoggerFactory.getLogger(Cfdi33NominaBLImp.class);

	/**
	 * Used only to render the PDF of a freshly stamped receipt before it is persisted.
	 */
	private final Cfdi33BLImp cfdi33BLImp = new Cfdi33BLImp();

	/**
	 * Reads the payroll version setting that becomes part of the global PDF and zip file names.
	 */
	private final ConfiguracionBLImp configuracionBl = new ConfiguracionBLImp();


	
	/**
	 * Stores the preview PDF in the temporary repository and returns its filesystem path in ruta.
	 * When the processor returns no stream, the result carries neither a path nor a message.
	 */
	public ResultadoGenerarNominaVO generaVistaPreviaNomina12Request(List<ComprobanteNominaCapturaVO> nominas,
			DBSessionTO session) {
		
		ResultadoGenerarNominaVO resultado = new ResultadoGenerarNominaVO();
		
		VistaPreviaNominaRequest input = new VistaPreviaNominaRequest();
		input.setCapturas(nominas);
		input.setIdEmpresa(session.getIdEmpresa());
		ProcesaVistaPreviaPdfCFDINomina33 procesa = new ProcesaVistaPreviaPdfCFDINomina33();
		InputStream pdfIS = procesa.procesa(input, session);
		
		if (pdfIS != null) {
			
			// A random UUID file name gives each preview its own file, so previews requested one
			// after another never overwrite each other in the shared temporary repository.
			StorageRequest sr = new StorageRequest(session).setRepository(Repository.TMP).setFileName(UUID.randomUUID().toString()+".pdf");
			try {
				Storage.getInstance().putFile(new StoragePutRequest(sr, pdfIS));
				resultado.setRuta(sr.getPathForFileSystem());
			} catch (StorageException e) {
				log.error(e.getMessage(), e);
				resultado.setMensaje("Error al generar");
				resultado.setMostrarSoloMensaje(true);
			}
			
		}
		
		return resultado;
	}

	/**
	 * Returns an in-memory PDF without saving any record, so no folio or document is consumed. The
	 * period comes from the first capture, so the list must be non-empty and all captures are read
	 * against that period's periodicity.
	 */
	public InputStream generaVistaPreviaNomina12(List<ComprobanteNominaCapturaVO> nominas,
			DBSessionTO session) {
		
		InputStream pdf = null;
		ArrayList<CfdTO> cfds = new ArrayList<CfdTO>(); 
		PeriodoBLImp periodoBLImp = new PeriodoBLImp();
		PeriodoTO periodo = periodoBLImp.getById(nominas.get(0).getIdPeriodo(), session);
		
		/**Obtenemos los registros históricos necesarios para cada uno de los empleados en general
		 * así como sus correspondientes detalles con la finalidad de tener una carga más óptima*/
		PercepcionBLImp percepcionBl = new PercepcionBLImp();
		// Each map is loaded with one call for all employee ids and keyed by employee id. An
		// employee missing from a map yields null from get, and that null is then stored in the
		// complement.
		Map<Integer,ArrayList<PercepcionVO>> percepcionesMap = percepcionBl.getMapPercepcionesEmpleados(
				nominas.stream().map(n -> n.getIdEmpleado()).collect(Collectors.toList()), periodo.getIdPeridicidad(), session);
		
		DeduccionBLImp deduccionBl = new DeduccionBLImp();
		Map<Integer, ArrayList<DeduccionVO>> deduccionesMap = deduccionBl.getMapDeduccionesEmpleados(nominas.stream().map(n -> n.getIdEmpleado()).collect(Collectors.toList()), periodo.getIdPeridicidad(), session);
		
		OtroPagoBLImp otroPagoBl = new OtroPagoBLImp();
		Map<Integer,ArrayList<OtroPagoVO>> otrosPagosMap = otroPagoBl.getMapOtrosPagosEmpleados(
				nominas.stream().map(n -> n.getIdEmpleado()).collect(Collectors.toList()), periodo.getIdPeridicidad(), session);
		
		for (ComprobanteNominaCapturaVO nomina : nominas) {
			
			// Data from the database fills a complement list only when the capture brought none,
			// so lists typed in by the user take precedence. Percepciones are filtered by payroll
			// type, while deducciones and otros pagos are copied as they are. The captures are
			// modified in place.
			if(nomina.getComplemento().getPercepciones() == null || nomina.getComplemento().getPercepciones().size() <= 0) {
				
				ArrayList<PercepcionVO> percepciones = this.cfdi33NominaHelper.getPercepcionesPorTipoNomina(
						TipoNomina.getTipoNominaByClave(nomina.getTipoNomina()), percepcionesMap.get(nomina.getIdEmpleado()), session);
				nomina.getComplemento().setPercepciones(percepciones);;
				
			}
			
			if(nomina.getComplemento().getDeducciones() == null || nomina.getComplemento().getDeducciones().size() <= 0) {
				nomina.getComplemento().setDeducciones(deduccionesMap.get(nomina.getIdEmpleado()));
			}
			
			if(nomina.getComplemento().getOtrosPagos() == null || nomina.getComplemento().getOtrosPagos().size() <= 0) {
				nomina.getComplemento().setOtrosPagos(otrosPagosMap.get(nomina.getIdEmpleado()));
			}
			
		}
		
		try {
			for(ComprobanteNominaCapturaVO nomina : nominas) {
				IComprobanteFiscalCFDINomina service;
				// The version is decided per capture, so one preview can mix 3.3 and 4.0 receipts.
				if(TiposComprobante.is40(nomina.getIdTipoComprobante())) {
					service = new ComprobanteFiscalCFDI40Nomina();
				} else {
					service = new ComprobanteFiscalCFDI33Nomina();
				}
				CfdTO cfd = service.getDatosComprobante(nomina, false, session);
				cfds.add(cfd);
			}
			
			PdfHelper pdfHelper = new PdfHelper();
			pdf = pdfHelper.generaVistaPreviaNomina(cfds, session);
		} catch(Exception e) {
			log.error(e.getMessage(),e);
		}
		
		return pdf;
		
	}

	/**
	 * Runs in three phases: prepare all captures, then generate each one, then finalize once.
	 * Individual generation never throws, so finalize always runs once preparation is accepted.
	 * An empty list or a generation already in progress ends after preparation with an error message.
	 */
	public ResultadoGenerarNominaVO generaNomina12Asincrona(List<ComprobanteNominaCapturaVO> nominas,
			DBSessionTO session) {
		
		ResultadoGenerarNominaVO resultadoGenerarNomina = new ResultadoGenerarNominaVO();
		
		//Verificamos si la preparación será rechazada
		boolean rechazada = nominas == null || nominas.size() <= 0 || cfdi33NominaHelper.existeNominaEnGeneracion(session);
		
		//Iniciamos la generación de la nómina.
		nominas = this.preparaGeneracionNomina12(nominas, session);
		
		if(rechazada) {
			resultadoGenerarNomina.setMensaje("Error en la generación de nómina. Ya hay una nómina en proceso.");
			resultadoGenerarNomina.setMostrarSoloMensaje(true);
			return resultadoGenerarNomina;
		}
		
		//Iniciamos las generaciones por comprobante de nómina
		for(ComprobanteNominaCapturaVO captura : nominas) {
			
			this.generacionNomina12IndividualAsincrona(captura, session);
			
		}
		
		//Finalizamos la generación de la nómina.
		this.finalizaGeneracionNomina12(nominas.get(0).getIdNominaMultiple(), session);		
		
		resultadoGenerarNomina.setMensaje("Los comprobantes de nómina se guardaron exitosamente y están generándose");	
		resultadoGenerarNomina.setMostrarSoloMensaje(true);
		
		return resultadoGenerarNomina;
		
	}
	
	/**
	 * When the list is empty or null, or a generation is already running, the user is notified and
	 * the list comes back unchanged. Otherwise every capture gets the new multiple-payroll id, a
	 * serie and folio, and any missing complement lists, and the same list instance is returned.
	 */
	public List<ComprobanteNominaCapturaVO> preparaGeneracionNomina12(List<ComprobanteNominaCapturaVO> nominas, DBSessionTO session) {
		
		if((nominas == null || nominas.size() <= 0) || cfdi33NominaHelper.existeNominaEnGeneracion(session)) {
			
			FacturableNotificaciones.notificarPorUsuario(
							TipoMensaje.EJECUCION, 
							session.getIdUsuario(), 
							"Generación de Nomina", 
							"Error en la generación de nómina. Ya hay una nómina en proceso.",
							Prioridad.PRIORIDAD_BAJA, 
							session);
			
		} else {

			//Datos para el histórico de empleados
			PeriodoBLImp periodoBLImp = new PeriodoBLImp();
			PeriodoTO periodo = periodoBLImp.getById(nominas.get(0).getIdPeriodo(), session);
			
			NominaMultipleBLImp nominaMultipleBl = new NominaMultipleBLImp();
			FolioBL folioBL = new FolioBLImp();
			
			//Datos de nómina
			NominaMultipleTO nominaMultiple = new NominaMultipleTO();
			nominaMultiple.setIdPeriodo(nominas.get(0).getIdPeriodo());
			nominaMultiple.setFecha(DateUtils.getFechaActual());

			//Insertamos la nómina múltiple
			ResultadoWS resultadoInsertNominaMultiple = nominaMultipleBl.insert(nominaMultiple, session);
			
			// When the insert fails, the id is not copied from the result, and the captures
			// receive whatever id the TO already holds.
			if(isResultadoExitoso(resultadoInsertNominaMultiple)) {
				nominaMultiple.setIdNominaMultiple(resultadoInsertNominaMultiple.getValor());
			}
			
			/**Obtenemos los registros históricos necesarios para cada uno de los empleados en general
			 * así como sus correspondientes detalles con la finalidad de tener una carga más óptima*/
			PercepcionBLImp percepcionBl = new PercepcionBLImp();
			Map<Integer,ArrayList<PercepcionVO>> percepcionesMap = percepcionBl.getMapPercepcionesEmpleados(
					nominas.stream().map(n -> n.getIdEmpleado()).collect(Collectors.toList()), periodo.getIdPeridicidad(), session);
			
			DeduccionBLImp deduccionBl = new DeduccionBLImp();
			Map<Integer, ArrayList<DeduccionVO>> deducciones = deduccionBl.getMapDeduccionesEmpleados(nominas.stream().map(n -> n.getIdEmpleado()).collect(Collectors.toList()), periodo.getIdPeridicidad(), session);
			
			OtroPagoBLImp otroPagoBl = new OtroPagoBLImp();
			Map<Integer,ArrayList<OtroPagoVO>> otrosPagos = otroPagoBl.getMapOtrosPagosEmpleados(
					nominas.stream().map(n -> n.getIdEmpleado()).collect(Collectors.toList()), periodo.getIdPeridicidad(), session);
			
			Cfdi33NominaHelper cfdi33NominaHelper = new Cfdi33NominaHelper();
			
			for(ComprobanteNominaCapturaVO captura : nominas) {
				
				captura.setIdNominaMultiple(nominaMultiple.getIdNominaMultiple());
				
				// The serie comes from the unlimited NOMINA folio, and the number from folioActual
				// of the new folio obtained for it. Each capture consumes one folio number in list
				// order. A FolioException is only printed, and that capture keeps its previous
				// serie and folio.
				try {
					//Obtenemos el siguiente folio
					FolioTO folioTO = folioBL.getFolioIlimitadoByTipo(TipoFolio.NOMINA.getTipo(), session);
					FolioTO folioToParaFolio = folioBL.getNuevoFolio(folioTO.getidFolio(), session);	
					captura.setSerie(folioTO.getserie());
					captura.setFolio(String.valueOf(folioToParaFolio.getfolioActual()));
				} catch (FolioException e) {
					e.printStackTrace();
				}
				
				// The fill rules are the same as in generaVistaPreviaNomina12: captured lists win,
				// and only percepciones go through the payroll-type filter.
				if(captura.getComplemento().getPercepciones() == null || captura.getComplemento().getPercepciones().size() <= 0) {
					
					ArrayList<PercepcionVO> percepciones = cfdi33NominaHelper.getPercepcionesPorTipoNomina(
							TipoNomina.getTipoNominaByClave(captura.getTipoNomina()), percepcionesMap.get(captura.getIdEmpleado()), session);
					captura.getComplemento().setPercepciones(percepciones);;
					
				}
				
				if(captura.getComplemento().getDeducciones() == null || captura.getComplemento().getDeducciones().size() <= 0) {
					captura.getComplemento().setDeducciones(deducciones.get(captura.getIdEmpleado()));
				}
				
				if(captura.getComplemento().getOtrosPagos() == null || captura.getComplemento().getOtrosPagos().size() <= 0) {
					captura.getComplemento().setOtrosPagos(otrosPagos.get(captura.getIdEmpleado()));
				}
				
			}
			
		}
		
		return nominas;
		
	}

	/**
	 * Handles one capture from folio consumption to email. Every failure is caught by exception
	 * type and none is propagated. The finally block always marks the document as processed and
	 * writes the attempt's log entry. The log starts as a successful transaction, and every catch
	 * branch rewrites it to an error.
	 */
	public void generacionNomina12IndividualAsincrona(ComprobanteNominaCapturaVO captura, DBSessionTO session) {
		
		LogNominaTO logTo = new LogNominaTO();
		LogNominaBLImp logNominaBl = new LogNominaBLImp();
		
		FolioAdminBl folioAdminBl = new FolioAdminBlImp();
		LogTimbradoBL logTimbradoBl = new LogTimbradoBLImp();
		CfdDAOImp cfdDao = new CfdDAOImp();
		NominaBLImp nominaBl = new NominaBLImp();
		
		// Removes the earlier transaction, generating and error entries for this insured person
		// and period, so only the entries of the current attempt remain.
		this.depuraErroresValidacionNomina(captura.getIdAsegurado(),captura.getIdPeriodo(), session);
		
		// These ids stay 0 when a failure happens before the corresponding insert. In that case
		// the finally block passes idDocumento 0 to actualizarProcesadoByIdDocumento.
		int idCfd = 0, idNomina = 0;
		logTo.setFecha(dateUtils.formatFecha(DateUtils.getFechaActual(), DateUtils.DB_FORMAT_24));
		logTo.setIdAsegurado(captura.getIdAsegurado());
		logTo.setIdPeriodo(captura.getIdPeriodo());
		logTo.setMensaje(Bundle.get(NominaBundle.LOG_EXITO));
		logTo.setTipo(LogNomina.TRANSACCION.getEstatus());
		
		//Obtenemos la instancia requerida para generar el comprobante
		IComprobanteFiscalCFDINomina service;
		if(TiposComprobante.is40(captura.getIdTipoComprobante())) {
			service = new ComprobanteFiscalCFDI40Nomina();
		} else {
			service = new ComprobanteFiscalCFDI33Nomina();
		}
		
		Integer idDocumento=0;
		CfdTO cfd = null;
		
		try {
			
			//Primero se consume un folio en automatico
			folioAdminBl.consumeFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE);
			
			ResultadoWS resultado;
			
			cfd = service.getDatosComprobante(captura, false, session);
			
			if(cfd != null) {
				logTo.setNombreAsegurado(cfd.getrazonSocialReceptor());
			}
			
			//Almacenamos la nómina en sus tablas correspondientes
			resultado = this.almacenaNomina(captura, session);
			idNomina = resultado.getValor();
			cfd.setIdNomina(idNomina);
			logTo.setIdNomina(idNomina);
			
			//Se procede guardar el comprobante (documento,cfd,nomina_complemento)
			resultado = this.guardarComprobante(cfd, session);
			
			idCfd = resultado.getValor();
			idDocumento = cfdDao.getIdDocumentoByIdCfd(idCfd, session);
			
			cfd.setIdComprobante(idCfd);
			cfd.setIdDocumento(idDocumento);
			
			//Se actualiza el documento generado en la nómina
			nominaBl.updateIdDocumento(idDocumento,idNomina, session);
			
			//Insertamos registro de error
			insertaLogErrorSeguimiento(captura.getIdAsegurado(), captura.getIdPeriodo(), idNomina, "", session);
			
			//Generamos el comprobante
			ComprobanteData comprobanteData = service.generaComprobanteData(cfd, null, session);
			Resultado resultadoTimbrado = service.generarComprobante(comprobanteData, session);
			
			//Actualizamos sello
			cfdi33Helper.actualizarSello(resultadoTimbrado, cfd, session);
			
			//Actualizamos el documento
			actualizarComprobanteGeneradoExitosamente(cfd, session);
			
			//Generamos PDF de nómina
			try{
				cfdi33Helper.persistePdf(cfdi33BLImp.getPdfComprobanteInputStream(cfd, session), resultadoTimbrado, session);
			} catch(Exception e) {
				log.error(e.getMessage(), e);
			}
			
			//Enviamos el email al empleado y a la empresa
			this.enviarNominaPorEmailByCfd(cfd, session);
			
			//Log Timbrado
			logTimbradoBl.insertar(1, MetodoUsadoCliente.GENERA_COMPROBANTE_NOMINA, OperacionTimbrado.FACTURACION, session);
			
			resultado.setResultado(1);
			resultado.setMensaje(Bundle.get(FacturacionBundle.COMPROBANTE_EN_GENERACION));
	
		} catch (FolioFacturableException ffe) {
			
			// Logged only at debug level. The user notification carries the exception message as
			// it is.
			log.debug(ffe.getMessage());
			logTo.setMensaje(ffe.getMessage());
			logTo.setTipo(LogNomina.ERROR.getEstatus());
			
			FacturableNotificaciones.notificarPorUsuario(
							TipoMensaje.EJECUCION, 
							session.getIdUsuario(), 
							"Error en Generación de Nomina", 
							ffe.getMessage(),
							Prioridad.PRIORIDAD_BAJA, 
							session);
			
		} catch (XmlInvalidoException e) {
			
			// The validation errors are handed over together with the document id carried by the
			// exception, not the id held in cfd.
			log.error(e.getMessage(), e);
			logTo.setMensaje("Error al generar comprobante (Error de Validación).");
			logTo.setTipo(LogNomina.ERROR.getEstatus());
			
			ProcesaErroresCBFCFDI33 pe = new ProcesaErroresCBFCFDI33();
			pe.procesa(cfd, Integer.valueOf(e.getDocumentoId()), e.getErrores(), session);
			
		} catch (TimbradoException e) {
			
			logTo.setMensaje("Error al generar comprobante (Error de Timbrado).");
			logTo.setTipo(LogNomina.ERROR.getEstatus());
			
			if(cfd!=null) {
				ProcesaErroresSBFCFDI33 ps = new ProcesaErroresSBFCFDI33();
				List<String> error = new ArrayList<String>();
				error.add(e.getMessage());
				ps.procesa(cfd, error, session);
			}
		} catch (GuardadoCFDIException gce) {
			
			log.error(gce.getMessage(), gce);
			// The document is marked ERROR_AL_GENERAR only when its id was already assigned, which
			// happens once guardarComprobante has inserted it.
			if(cfd != null && cfd.getIdDocumento() != null && cfd.getIdDocumento()>0) {
				DocumentoBLImp documentoBL = new DocumentoBLImp();
				documentoBL.setEstatus(cfd.getIdDocumento(), EstatusDocumento.ERROR_AL_GENERAR, session);
			}
			
			folioAdminBl.rollbackFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(),1);
			
			//Notificamos el Rollback
			Notifier notifier = new Notifier();
			notifier.sendNotification(SNSTopics.ROLLBACK, "Rollback", 
					"Se hizo rollback al generar la nómina del cliente: " + session.getidCliente() + 
					" idEmpresa: " + session.getIdEmpresa() + " mensaje: " + gce.getMessage());
			
			logTo.setMensaje("Error al generar comprobante (Error en Guardado).");
			logTo.setTipo(LogNomina.ERROR.getEstatus());
			
			FacturableNotificaciones.notificarPorUsuario(
							TipoMensaje.EJECUCION, 
							session.getIdUsuario(), 
							"Generación de Nomina", 
							gce.getMessage(),
							Prioridad.PRIORIDAD_BAJA, 
							session);
			
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			
			// When the cfd row exists, the full error processor runs. When only the document row
			// exists, the document status is set to ERROR_AL_GENERAR. When neither exists, only
			// the folio rollback and the notifications below happen.
			if(cfd!=null && cfd.getIdComprobante() != null && cfd.getIdComprobante()>0) {
				ProcesaErroresCBFCFDI33 ps = new ProcesaErroresCBFCFDI33();
				List<String> error = new ArrayList<String>();
				error.add(e.getMessage());
				ps.procesa(cfd, cfd.getIdDocumento(), error, session);
			} else if(cfd!=null && cfd.getIdDocumento() != null && cfd.getIdDocumento()>0) {
				DocumentoBLImp documentoBL = new DocumentoBLImp();
				documentoBL.setEstatus(cfd.getIdDocumento(), EstatusDocumento.ERROR_AL_GENERAR, session);
			}
			
			folioAdminBl.rollbackFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(),1);
			
			//Notificamos el Rollback
			Notifier notifier = new Notifier();
			notifier.sendNotification(SNSTopics.ROLLBACK, "Rollback", 
					"Se hizo rollback al generar la factura del cliente: " + session.getidCliente() + 
					" idEmpresa: " + session.getIdEmpresa() + " mensaje: " + e.getMessage());
			
			logTo.setMensaje(e.getMessage());
			logTo.setTipo(LogNomina.ERROR.getEstatus());
			
			FacturableNotificaciones.notificarPorUsuario(
							TipoMensaje.EJECUCION, 
							session.getIdUsuario(), 
							"Generación de Nomina", 
							e.getMessage(),
							Prioridad.PRIORIDAD_BAJA, 
							session);
			
		} finally {
			
			// Runs after success and after every failure.
			nominaBl.actualizarProcesadoByIdDocumento(idDocumento, session);
			
			// A failure to write the log is swallowed, so the finally block never raises from this
			// step.
			try {
				ResultadoWS insertLog = logNominaBl.insert(logTo, session);
				logTo.setIdLog(insertLog.getValor());
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
			
			
		}
		
	}

	/**
	 * Runs once per batch. The policy file is generated only when the
	 * contabilidad.informacion.contable setting is true, and the end-of-generation notification is
	 * always sent.
	 */
	public void finalizaGeneracionNomina12(Integer idNominaMultiple, DBSessionTO session) {
		
		// The request covers the whole multiple payroll, filtered to payroll CFDs and marked as
		// coming from the client.
		RequestGeneraPoliza requestGP = new RequestGeneraPoliza();
		requestGP.setIdEmpresa(session.getIdEmpresa());
		requestGP.setIdNominaMultiple(idNominaMultiple);			
		requestGP.setTipoFiltroImportacion(TipoCFD.NOMINA);
		requestGP.setTipoUsuarioValidador(TipoOrigenDocumento.CLIENTE);
		requestGP.setIdUsuario(session.getIdUsuario());
		requestGP.setIdCfd(0);
		requestGP.setIdRegistro(0);
		
		ConfiguracionBLImp confBl = new ConfiguracionBLImp();
		
		if(confBl.getConfiguracionBool("contabilidad.informacion.contable", session)) {
			ProcesaGeneraPolizaArchivoCFDI33 procesa = new ProcesaGeneraPolizaArchivoCFDI33();
			procesa.procesa(requestGP, session);
		}
		
		//Se notifica el final de la generación de la Nómina.
		FacturableNotificaciones.notificarPorUsuario(
				TipoMensaje.EJECUCION, 
				session.getIdUsuario(), 
				"Generación de Nómina",
				"Se terminó la generación de la nómina.",
				Prioridad.PRIORIDAD_MEDIA, 
				session);
		
	}
	
	/**
	 * Returns the insert result, whose value is the new nomina id. A result code of 0 becomes a
	 * GuardadoCFDIException, which the caller handles by rolling back the folio.
	 */
	private ResultadoWS almacenaNomina(ComprobanteNominaCapturaVO nomina, DBSessionTO session) throws GuardadoCFDIException {
		
		NominaBLImp nominaBl = new NominaBLImp();
		ResultadoWS resultado = nominaBl.insert(nomina.getNominaVO(), session);
		
		if (resultado.getResultado() == 0) {
			throw new GuardadoCFDIException("Error al guardar el registro de nómina");
		}
		
		return resultado;
		
	}
	
	/**
	 * Writes the document, then its extra info with the payroll complement, then the cfd and its
	 * complement row, in that order. A failed document insert throws before anything else is
	 * written. The result returned is the one from guardarcfd.
	 */
	private ResultadoWS guardarComprobante(CfdTO cfd, DBSessionTO session) throws GuardadoCFDIException {
		
		Integer idDocumento = 0;
		DocumentoBLImp documentoBl = new DocumentoBLImp();
		ResultadoWS resultado = documentoBl.insert(cfd, session);
		
		if (!resultado.isSuccess()) {
			throw new GuardadoCFDIException();
		}
		
		idDocumento = resultado.getValor();
		// The id is set on the cfd at once, so the GuardadoCFDIException branches can mark this
		// document as failed if a later insert fails.
		cfd.setIdDocumento(idDocumento);
		
		//Guardado de Otros datos del Documento
		InfoExtraDocumentoBLImp infoExtraBl = new InfoExtraDocumentoBLImp();
		resultado = infoExtraBl.agregaInfoExtraDocumentoComplementos(idDocumento, Arrays.asList(new ComprobanteComplementoVO(Complemento.NOMINA, cfd.getNominaComplementoVO())), session);
		
		return guardarcfd(cfd, session);
		
	}
	
	/**
	 * Links the payroll complement row to the new cfd id before inserting it. When that insert
	 * fails it throws. On success the result is rewritten to code 1 with the cfd id as its value.
	 */
	private ResultadoWS guardarcfd(CfdTO cfd, DBSessionTO session) throws GuardadoCFDIException {
		
		ResultadoWS resultado;
		resultado = cfdi33Helper.guardarCfd(cfd, session);
		
		Integer idCfd = resultado.getValor();
		cfd.getCfdNominaComplementoTO().setIdCfd(idCfd);
		
		CfdNominaComplementoBLImp cfdNominaComplementoBl = new CfdNominaComplementoBLImp();
		resultado = cfdNominaComplementoBl.insert(cfd.getCfdNominaComplementoTO(), session);
		
		if (!isResultadoExitoso(resultado)) {
			throw new GuardadoCFDIException("Error en el guardado de datos del complemento de nómina");
		}
		
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INFO_INSERTAR));
		resultado.setValor(idCfd);
		
		return resultado;
		
	}
	
	/**
	 * Sets PENDIENTE on the TO and persists it for the document. When the update fails, an
	 * UpdateException is raised that wraps the transport object of the result.
	 */
	public void actualizarComprobanteGeneradoExitosamente(CfdTO cfd, DBSessionTO session) throws MissingDataException, UpdateException, InsertException {

		cfd.setEstatusDocumento(EstatusDocumento.PENDIENTE);
		
		DocumentoBLImp documentoBl = new DocumentoBLImp();
		ResultadoWS resultadoWS = documentoBl.setEstatus(cfd.getIdDocumento(), cfd.getEstatusDocumento(), session);
		
		if (!isResultadoExitoso(resultadoWS)) {
			throw new UpdateException(session.getIdEmpresa(), "Error al actualizar el estatus del documento", (Throwable)resultadoWS.getTransportObject());
		}
		
	}
	
	public Integer getIdCfdByIdAseguradoAndIdPeriodo(Integer idAsegurado, Integer idPeriodo, DBSessionTO session) {
		NominaBLImp nominaBL = new NominaBLImp();
		return nominaBL.getIdCfdByIdAseguradoAndIdPeriodo(idAsegurado, idPeriodo, session);
	}

	/**
	 * Regenerates the period's global PDF when asked to. It also regenerates when a multiple
	 * payroll exists whose PDF is not yet marked as generated; for example, regenerar false with
	 * pdfGenerado false becomes true. The stored file is then checked. When it exists, the result
	 * becomes code 1 with the file name. When it does not, the PDF is built from the filter's
	 * receipts.
	 */
	public ResultadoWS generaPDFNominaGlobal(FiltroBusquedaComprobanteVO filtro, Boolean regenerar, DBSessionTO session) {

        ResultadoWS resultado = new ResultadoWS();

        NominaMultipleBLImp nominaMultipleBl = new NominaMultipleBLImp();
        NominaMultipleTO nominaMultipleTo = nominaMultipleBl.getNominaMultipleByIdPeriodo(filtro.getIdPeriodo(), session);

        PeriodoBLImp periodoBL = new PeriodoBLImp();
        PeriodoTO periodo = periodoBL.getById(filtro.getIdPeriodo(), session);

		String configTO = configuracionBl.getConfiguracionValor(Configuracion.VERSION_NOMINA.getConfiguracion(), session);
		
		PdfHelper pdfHelper = new PdfHelper();
		
        // The name is derived from the fiscal year, the period identifier and the payroll version
        // setting. generaZipNominaByFiltro uses the same name with the ZIP extension.
        StorageRequest fileName = FilenameComprobanteUtils.getPDFGlobalNominaFileName(
                String.valueOf(periodo.getEjercicio()), periodo.getIdentificador(), configTO, Extension.PDF, session);
        
        if (!regenerar) {
            regenerar = (nominaMultipleTo != null && !nominaMultipleTo.getPdfGenerado());
        }

        if (regenerar) {
            // Regeneration picks receipts by period and employer, unlike the fallback below, which
            // uses the caller's filter.
            List<CfdTO> cfds = this.cfdi33NominaHelper.getCfdsByPeriodo(periodo.getIdPeriodo(), periodo.getIdPatron(), session);
            resultado = pdfHelper.generaPDFNominaGlobal(periodo, cfds, session);
            if (nominaMultipleTo!=null) {
                // Marked only when a multiple-payroll record exists, so periods without one are
                // regenerated only on explicit request.
                nominaMultipleBl.updatePdfGenerado(nominaMultipleTo.getIdNominaMultiple(), session);
            }
        }
        
        boolean existe = Storage.getInstance().exists(fileName);

        if (existe == true) {
            resultado.setResultado(1);
            resultado.setMensaje(fileName.getFileName());
        } else {
            ArrayList<CfdTO> cfds = this.cfdi33NominaHelper.getComprobantesByFiltro(filtro, session);

            // When the filter finds no receipts, the result stays as it was: empty, or the one
            // from regeneration.
            if (!super.generalUtils.listIsEmpty(cfds)) {
                resultado = pdfHelper.generaPDFNominaGlobal(periodo, cfds, session);
            }
        }

        return resultado;
    }

	public ResultadoWS enviarNominaPorEmailByIdDocumento(Integer idDocumento, DBSessionTO session) throws MissingDataException {
		
		//Obtenemos el comprobante sin sus complementos
		ComprobanteGetter getter = new ComprobanteGetter();
		// Loaded without complements, since sending an email only needs the document data.
		CfdTO cfd = getter.getCfdSinComplementos(idDocumento, session);
		
		return enviarNominaPorEmailByCfd(cfd, session);
		
	}
	
	/**
	 * Each send swallows its own email errors. So once at least one receipt is found, the result
	 * is code 1 even if no email went out.
	 */
	public ResultadoWS enviaNominasPorEmailByFiltro(FiltroBusquedaComprobanteVO filtro, DBSessionTO session) {
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("La petición de envío de email se realizó exitosamente");
		
		ArrayList<CfdTO> cfds = this.cfdi33NominaHelper.getComprobantesByFiltro(filtro, session);
		
		if(!super.generalUtils.listIsEmpty(cfds)) {
			
			for(CfdTO cfd : cfds) {
				enviarNominaPorEmailByCfd(cfd, session);
			}
			
		} else {
			
			resultado.setResultado(0);
			resultado.setMensaje("No se encontró ningún comprobante de nómina para enviar por email");
			
		}
		
		return resultado;
		
	}
	
	/**
	 * Recipients are the employee's email, then the company's, each added only when non-null and
	 * non-empty. The helper is called even when both are missing. Send errors are logged and the
	 * result is always code 1.
	 */
	private ResultadoWS enviarNominaPorEmailByCfd(CfdTO cfd, DBSessionTO session) {
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("La petición de envío de email se realizó exitosamente");
		
		ArrayList<String> destinatarios = new ArrayList<String>();
		
		//Obtenemos al destinatario
		EmpleadoBL empleadoBl = new EmpleadoBLImp();
		EmpleadoTO empleado= empleadoBl.getEmpleadoByIdDocumento(cfd.getIdDocumento(), session);
		
		if(empleado.getEmail() != null && !empleado.getEmail().isEmpty()) {
			destinatarios.add(empleado.getEmail());
		}

		EmpresaBL empresaBl = new EmpresaBLImp();
		EmpresaTO empresa = empresaBl.getEmpresaById(session.getIdEmpresa());
		
		if(empresa.getEmail() != null && !empresa.getEmail().isEmpty()) {
			destinatarios.add(empresa.getEmail());
		}

		EmailComprobanteHelper ehelper = new EmailComprobanteHelper();
		
		try {
			ehelper.enviarComprobantePorEmailByCfd(cfd, destinatarios, session);
		} catch(Exception e) {
			log.error(e.getMessage(),e);
		}
		
		return resultado;
		
	}

    public ResultadoWS generaZipNominaByFiltro(FiltroBusquedaComprobanteVO filtro, Boolean desdeProcesoExterno, DBSessionTO session){

		ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
		resultado.setMensaje("El archivo zip se generó correctamente");

        ArrayList<DocumentoSimpleVO> cfds = this.cfdi33NominaHelper.getComprobantesByFiltroParaZip(filtro, session);

        ArrayList<StorageRequest> archivos = new ArrayList<>();

        PeriodoBL periodoBl = new PeriodoBLImp();
        PeriodoTO periodo = periodoBl.getById(filtro.getIdPeriodo(), session);

		String configTO = configuracionBl.getConfiguracionValor(Configuracion.VERSION_NOMINA.getConfiguracion(), session);

        StorageRequest zip = FilenameComprobanteUtils.getPDFGlobalNominaFileName(
                 String.valueOf(periodo.getEjercicio()), periodo.getIdentificador(), configTO, Extension.ZIP, session);

		// Each receipt gives a PDF name and an XML name. Only files that exist in storage are
		// added, and missing ones are skipped without notice.
		for(DocumentoSimpleVO cfd : cfds){
			
			StorageRequest fileNamePDF = FilenameComprobanteUtils.getXMLPDFGenericFileName(cfd.getFecha(), cfd.getSerie(), String.valueOf(cfd.getFolio()), cfd.getRfcEmisor(), cfd.getRfcReceptor(), Extension.PDF, session);
			StorageRequest fileNameXML = FilenameComprobanteUtils.getXMLPDFGenericFileName(cfd.getFecha(), cfd.getSerie(), String.valueOf(cfd.getFolio()), cfd.getRfcEmisor(), cfd.getRfcReceptor(), Extension.XML, session);
			
			if (Storage.getInstance().exists(fileNamePDF)) {
				archivos.add(fileNamePDF);
			}
			
			if (Storage.getInstance().exists(fileNameXML)) {
				archivos.add(fileNameXML);
			}

		}

		archivos.trimToSize();

        ZipRequest zr = new ZipRequest();
        zr.setZipName(zip).setFileNames(archivos);
        
        // When the caller is an external process, the zip is not built here. The ZipRequest is
        // returned in the transport object for that process to run. Otherwise the zip is built now
        // and its path is returned.
        if (desdeProcesoExterno) {
        	resultado.setResultado(1);
    		resultado.setMensaje("");
    		resultado.setTransportObject(zr);
        } else {
        	try {
    			StorageHelper.zip(zr);
    			resultado.setResultado(1);
    			resultado.setMensaje(zip.getPathForFileSystem());
    		} catch (Exception e) {
    			log.debug(e.getMessage(), e);
    			resultado.setResultado(0);
    			resultado.setMensaje(Bundle.get(DaosBundle.ERROR_GENERAR_ZIP));
    		}
        }


		return resultado;

    }
    
    /*Métodos para la Bitácora de nómina*/
    private void depuraErroresValidacionNomina(int idAsegurado, int idPeriodo, DBSessionTO session) {
		
    	LogNominaTO logTo = new LogNominaTO();
		LogNominaBLImp logNominaBl = new LogNominaBLImp();
		
		//Primero Transacción
		logTo.setIdAsegurado(idAsegurado);
		logTo.setIdPeriodo(idPeriodo);
		logTo.setTipo(LogNomina.TRANSACCION.getEstatus());
		logNominaBl.deleteByTipoAseguradoPeriodo(logTo, session);
		
		//Segundo Generando
		logTo.setIdAsegurado(idAsegurado);
		logTo.setIdPeriodo(idPeriodo);
		logTo.setTipo(LogNomina.GENERANDO.getEstatus());
		logNominaBl.deleteByTipoAseguradoPeriodo(logTo, session);
		
		//Tercero Error
		logTo.setIdAsegurado(idAsegurado);
		logTo.setIdPeriodo(idPeriodo);
		logTo.setTipo(LogNomina.ERROR.getEstatus());
		logNominaBl.deleteByTipoAseguradoPeriodo(logTo, session);
		
    }
    
    /**
     * A null or empty message falls back to "Nómina en Generación". The insert result is not
     * checked.
     */
    private void insertaLogErrorSeguimiento(int idAsegurado, int idPeriodo, int idNomina, String mensaje, DBSessionTO session) {
    	
    	LogNominaTO logTo = new LogNominaTO();
		LogNominaBLImp logNominaBl = new LogNominaBLImp();
		
		logTo.setFecha(LocalDateTime.now().format(DateUtils.DB_FORMATTER_24));
		logTo.setIdAsegurado(idAsegurado);
		logTo.setIdPeriodo(idPeriodo);
		logTo.setIdNomina(idNomina);
		logTo.setTipo(LogNomina.ERROR.getEstatus());
		logTo.setMensaje((mensaje!=null && mensaje.length()>0) ? mensaje : "Nómina en Generación");
		logNominaBl.insert(logTo, session);
		
    }
	
}
