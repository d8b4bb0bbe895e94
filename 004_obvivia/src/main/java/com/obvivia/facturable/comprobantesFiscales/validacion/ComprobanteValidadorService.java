/*
 * Validates an uploaded CFDI XML and returns one result entry per check, plus a summary of the
 * voucher for display. validaCfdFromXML reads the version through the importer factory, then
 * branches. Version 3.2 runs the whole chain of ValidadorGeneral checks. Version 3.3 imports the
 * XML and checks only SAT validity. Any other outcome marks the remaining checks as not verified.
 * obtenerDetallesDefault builds placeholder entries for checks that were skipped, and
 * getDetalleRegistro gathers the summary fields, taking certificate dates from a DAO lookup.
 */
package com.obvivia.facturable.comprobantesFiscales.validacion;

import com.obvivia.facturable.admin.dao.CertificadosSATDAO;
import com.obvivia.facturable.admin.daoImp.CertificadosSATDAOImp;
import com.obvivia.facturable.admin.to.CertificadoSATTO;
import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante.VersionesComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.ComprobanteXMLImporterFactory;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.IComprobanteXMLImporter;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml.InvalidXMLException;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteXMLVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.comprobantesFiscales.vo.InformacionRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoValidacionVO;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComprobanteValidadorService {
	private Logger log = LoggerFactory.getLogger(ComprobanteValidadorService.class);

	/**
	 * The version check entry is always added first, and the other entries follow in a fixed order
	 * per branch. The registry detail is set only on paths where the importer returned a parsed
	 * CFDI.
	 */
	public InformacionRegistroVO validaCfdFromXML(StorageRequest fileName, String rfcLoggedIn, TipoOrigenDocumento tipoUsuarioValidador, DBSessionTO session) {
		ValidadorGeneral validador = new ValidadorGeneral();
		InformacionRegistroVO informacionRegistroVO = new InformacionRegistroVO();
		ResultadoValidacionVO resultadoValidacionVO = new ResultadoValidacionVO();		
		resultadoValidacionVO.setNombreArchivo(fileName.getFileName());
		ComprobanteXMLImporterFactory importerFactory = new ComprobanteXMLImporterFactory();
		ComprobanteXMLVO tipoVersion = null;
		VersionComprobante version = null;
		
		// Version detection errors are logged, not thrown. If getVersion fails, tipoVersion stays
		// null and control reaches the final branch, which reports ERROR_CARGA.
		try {
			tipoVersion = importerFactory.getVersion(fileName);
			version = VersionComprobante.getComprobanteVersion(tipoVersion.getVersion());
		}catch (InvalidXMLException ixmle) {
			log.error(ixmle.getMessage());
		}catch (Exception e) { 
			log.error(e + " - fileName: " + fileName + " - idCliente: "+ session.getidCliente() + " - idEmpresa: "+ session.getIdEmpresa(), e);
		}
				
		
		// These defaults apply when no version could be read: a null version and a non-payroll
		// flag.
		VersionesComprobante versionParametro = null;
		boolean esNomina = false;
		
		if(tipoVersion != null) {
			versionParametro = tipoVersion.getVersion();
			esNomina = tipoVersion.getEsNomina();
		}
			
		// validaVersion is called even when versionParametro is null, so the list never starts
		// empty.
		DetalleValidacionXMLVO detalleValidacionVersion = validador.validaVersion(versionParametro);
		resultadoValidacionVO.getValidaciones().add(detalleValidacionVersion);
		
		// CFDI 3.2 path. It is taken only when the version check itself succeeded.
		if(versionParametro != null && versionParametro.equals(VersionesComprobante.CFDv32) && detalleValidacionVersion.getExitosa()) {
			IComprobanteXMLImporter importer = null;
			importer = importerFactory.getImporter(versionParametro);
			CfdImportacionTO cfdi = null;
			DetalleValidacionXMLVO detalleValidacionEstructura = null;
			
			// Only InvalidXMLException becomes a failed structure entry here. Any other exception
			// leaves the method.
			try {
				cfdi = importer.importXML(fileName, esNomina, session);
			}catch (InvalidXMLException e) {
				detalleValidacionEstructura = new DetalleValidacionXMLVO(TipoValidacion.ESTRUCTURA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), e.getMessage(), false);	
			}
			
			if(cfdi != null) {
				detalleValidacionEstructura = new DetalleValidacionXMLVO(TipoValidacion.ESTRUCTURA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDA), "", true);	
				resultadoValidacionVO.setRfcEmisor(cfdi.getRfcEmisor());
				resultadoValidacionVO.setRfcReceptor(cfdi.getRfcReceptor());
				// The displayed folio is serie followed by folio, then trimmed. For example, serie
				// "A" and folio "123" give "A123". If both are null the result is "", and the UUID
				// of the timbre fiscal is used instead.
				String folio = cfdi.getSerie() != null ? cfdi.getSerie() : "";
				folio += cfdi.getFolio() != null ? cfdi.getFolio() : "";
				folio = folio.trim();
				
				if(!folio.isEmpty()) {
					resultadoValidacionVO.setFolio(folio);
				}else {
					resultadoValidacionVO.setFolio(cfdi.getTimbreFiscal().getUuid());
				}
			}
			
			resultadoValidacionVO.getValidaciones().add(detalleValidacionEstructura);
			
			// From here each check is added in a fixed order. A failed check increments
			// contValidacionesFallidas but doesn't stop the checks after it.
			if(detalleValidacionEstructura.getExitosa()) {
			
				int contValidacionesFallidas = 0;
				
				DetalleValidacionXMLVO detalleValidacionSello = validador.validaSello(cfdi, fileName, version);
				resultadoValidacionVO.getValidaciones().add(detalleValidacionSello);
				
				if(!detalleValidacionSello.getExitosa())
					contValidacionesFallidas++;
				
				DetalleValidacionXMLVO detalleValidacionSelloSAT = validador.validaSelloSAT(cfdi, fileName, version);
				resultadoValidacionVO.getValidaciones().add(detalleValidacionSelloSAT);
				
				if(!detalleValidacionSelloSAT.getExitosa())
					contValidacionesFallidas++;
				
				DetalleValidacionXMLVO detalleValidacionImportes = validador.validaImportes(cfdi);			
				resultadoValidacionVO.getValidaciones().add(detalleValidacionImportes);
				
				if(!detalleValidacionImportes.getExitosa())
					contValidacionesFallidas++;
				
				// The SAT validity result is recorded but never counted as a failure.
				DetalleValidacionXMLVO detalleValidacionVigenciaSAT = validador.validaVigenciaComprobanteEnSATDefault(cfdi);
				resultadoValidacionVO.getValidaciones().add(detalleValidacionVigenciaSAT);
				
				DetalleValidacionXMLVO detalleValidacionLCI = validador.validaLCI(cfdi.getRfcEmisor());
				resultadoValidacionVO.getValidaciones().add(detalleValidacionLCI);
				
				if(!detalleValidacionLCI.getExitosa())
					contValidacionesFallidas++;
				
				DetalleValidacionXMLVO detalleValidacionRFC = validador.validaRFC(rfcLoggedIn, cfdi.getRfcEmisor(), cfdi.getRfcReceptor(), tipoUsuarioValidador, session);
				resultadoValidacionVO.getValidaciones().add(detalleValidacionRFC);
				
				if(!detalleValidacionRFC.getExitosa())
					contValidacionesFallidas++;
				
				DetalleValidacionXMLVO detalleValidacionImpuestos = validador.validaImpuestosDesglosables(cfdi);
				resultadoValidacionVO.getValidaciones().add(detalleValidacionImpuestos);
				
				if(!detalleValidacionImpuestos.getExitosa())
					contValidacionesFallidas++;
				
				// When there is no timbre fiscal the UUID is passed as null. This result isn't
				// counted either; it decides the status on its own below.
				DetalleValidacionXMLVO detalleValidacionImportacionPrevia = validador.validaComprobanteImportadoPreviamente(cfdi.getRfcEmisor(), cfdi.getFolio(), cfdi.getTimbreFiscal() != null ? cfdi.getTimbreFiscal().getUuid() : null, cfdi.getSerie(), null, session);
				resultadoValidacionVO.getValidaciones().add(detalleValidacionImportacionPrevia);
				
				DetalleValidacionXMLVO detalleValidacionMetodoDePago = validador.validaMetodoDePago(cfdi.getmetodoDePago(), session);
				resultadoValidacionVO.getValidaciones().add(detalleValidacionMetodoDePago);
				
				if(!detalleValidacionMetodoDePago.getExitosa())
					contValidacionesFallidas++;
				
				// Status priority: a previous import wins over everything else; otherwise any
				// counted failure gives OBSERVACIONES; otherwise the status is VALIDO. For
				// example, if the seal and RFC checks fail on a new voucher, the count is 2 and
				// the status is OBSERVACIONES.
				if(!detalleValidacionImportacionPrevia.getExitosa()) {
					resultadoValidacionVO.setIdEstatus(EstatusRegistro.IMPORTADO_PREVIAMENTE.getEstatus());
					resultadoValidacionVO.setNombreEstatus(EstatusRegistro.IMPORTADO_PREVIAMENTE.getMensaje());
				}else if(contValidacionesFallidas > 0) {
					resultadoValidacionVO.setIdEstatus(EstatusRegistro.OBSERVACIONES.getEstatus());
					resultadoValidacionVO.setNombreEstatus(EstatusRegistro.OBSERVACIONES.getMensaje());
				}else{
					resultadoValidacionVO.setIdEstatus(EstatusRegistro.VALIDO.getEstatus());
					resultadoValidacionVO.setNombreEstatus(EstatusRegistro.VALIDO.getMensaje());
				}
				
				// The summary is built only here, after the structure passed, so cfdi is non-null.
				DetalleRegistroVO detalleRegistroVO = getDetalleRegistro(cfdi, versionParametro);
				informacionRegistroVO.setDetalleRegistroVO(detalleRegistroVO);
			}else {
				// A failed structure makes the voucher INVALIDO. The ten later checks get
				// placeholders saying earlier errors prevented them. ESTRUCTURA is left out
				// because its real entry was already added.
				resultadoValidacionVO.setIdEstatus(EstatusRegistro.INVALIDO.getEstatus());
				resultadoValidacionVO.setNombreEstatus(EstatusRegistro.INVALIDO.getMensaje());
				
				TipoValidacion[] arr = {TipoValidacion.CERTIFICADO,TipoValidacion.SELLO,TipoValidacion.SELLO_SAT,TipoValidacion.IMPORTES,TipoValidacion.VIGENCIA_SAT,TipoValidacion.LCI,TipoValidacion.RFC,TipoValidacion.IMPUESTOS,TipoValidacion.IMPORTACION_PREVIA,TipoValidacion.METODO_PAGO};
				resultadoValidacionVO.getValidaciones().addAll(obtenerDetallesDefault(arr,Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_ERRORES_PREVIOS)));
			}
		}else if(versionParametro != null && versionParametro.equals(VersionesComprobante.CFDv33) && detalleValidacionVersion.getExitosa()) {
			int contValidacionesFallidas = 0;
			IComprobanteXMLImporter importer = null;
			importer = importerFactory.getImporter(versionParametro);
			CfdImportacionTO cfdi = null;
			DetalleValidacionXMLVO detalleValidacionEstructura = null;
			DetalleValidacionXMLVO detalleValidacionCfdiv33 = null;
			
			// Here any Exception, not only InvalidXMLException, counts as a structure failure. It
			// makes both entries failed and sets the counter to 1.
			try {
				cfdi = importer.importXML(fileName, esNomina, session);
			}catch (Exception e) {
				detalleValidacionEstructura = new DetalleValidacionXMLVO(TipoValidacion.ESTRUCTURA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), e.getMessage(), false);	
				detalleValidacionCfdiv33 = new DetalleValidacionXMLVO(TipoValidacion.VALIDACIONES_CFDIV33, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), "", false);
				contValidacionesFallidas++;
			}
			
			if(cfdi != null) {
				detalleValidacionEstructura = new DetalleValidacionXMLVO(TipoValidacion.ESTRUCTURA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDA), "", true);
				// The VALIDACIONES_CFDIV33 entry is marked successful and labelled with the
				// "validating" status text after removing " ante el SAT".
				detalleValidacionCfdiv33 = new DetalleValidacionXMLVO(TipoValidacion.VALIDACIONES_CFDIV33, EstatusSAT.VALIDANDO.getCodigoEstatus().replace(" ante el SAT", ""), "", true);	
				resultadoValidacionVO.setRfcEmisor(cfdi.getRfcEmisor());
				resultadoValidacionVO.setRfcReceptor(cfdi.getRfcReceptor());
				
				String folio = cfdi.getSerie() != null ? cfdi.getSerie() : "";
				folio += cfdi.getFolio() != null ? cfdi.getFolio() : "";
				folio = folio.trim();
				
				if(!folio.isEmpty()) {
					resultadoValidacionVO.setFolio(folio);
				}else {
					resultadoValidacionVO.setFolio(cfdi.getTimbreFiscal().getUuid());
				}
				
				// cfdi is non-null only when the import didn't throw, so the counter is 0 and
				// VALIDO is set here. The else branch below then replaces it with OBSERVACIONES.
				if(contValidacionesFallidas > 0) {
					resultadoValidacionVO.setIdEstatus(EstatusRegistro.OBSERVACIONES.getEstatus());
					resultadoValidacionVO.setNombreEstatus(EstatusRegistro.OBSERVACIONES.getMensaje());
				}else{
					resultadoValidacionVO.setIdEstatus(EstatusRegistro.VALIDO.getEstatus());
					resultadoValidacionVO.setNombreEstatus(EstatusRegistro.VALIDO.getMensaje());
				}
				
				DetalleRegistroVO detalleRegistroVO = getDetalleRegistro(cfdi, versionParametro);
				informacionRegistroVO.setDetalleRegistroVO(detalleRegistroVO);
			}
			
			resultadoValidacionVO.getValidaciones().add(detalleValidacionEstructura);
			resultadoValidacionVO.getValidaciones().add(detalleValidacionCfdiv33);
			
			// A counter above zero means the import threw. The voucher becomes INVALIDO, and
			// placeholders carrying the "earlier errors" message are added for the ten later
			// checks.
			if(contValidacionesFallidas > 0) {
				resultadoValidacionVO.setIdEstatus(EstatusRegistro.INVALIDO.getEstatus());
				resultadoValidacionVO.setNombreEstatus(EstatusRegistro.INVALIDO.getMensaje());
				
				TipoValidacion[] arr = {TipoValidacion.CERTIFICADO,TipoValidacion.SELLO,TipoValidacion.SELLO_SAT,TipoValidacion.IMPORTES,TipoValidacion.VIGENCIA_SAT,TipoValidacion.LCI,TipoValidacion.RFC,TipoValidacion.IMPUESTOS,TipoValidacion.IMPORTACION_PREVIA,TipoValidacion.METODO_PAGO};
				resultadoValidacionVO.getValidaciones().addAll(obtenerDetallesDefault(arr,Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_ERRORES_PREVIOS)));
			}else {
				// When the import succeeded, SAT validity is the only further check that runs. The
				// other nine checks get placeholders with an empty detail message, and
				// VIGENCIA_SAT is excluded from them because it has a real entry.
				DetalleValidacionXMLVO detalleValidacionVigenciaSAT = validador.validaVigenciaComprobanteEnSATDefault(cfdi);
				resultadoValidacionVO.getValidaciones().add(detalleValidacionVigenciaSAT);
				
				resultadoValidacionVO.setIdEstatus(EstatusRegistro.OBSERVACIONES.getEstatus());
				resultadoValidacionVO.setNombreEstatus(EstatusRegistro.OBSERVACIONES.getMensaje());
				
				TipoValidacion[] arr = {TipoValidacion.CERTIFICADO,TipoValidacion.SELLO,TipoValidacion.SELLO_SAT,TipoValidacion.IMPORTES,TipoValidacion.LCI,TipoValidacion.RFC,TipoValidacion.IMPUESTOS,TipoValidacion.IMPORTACION_PREVIA,TipoValidacion.METODO_PAGO};
				resultadoValidacionVO.getValidaciones().addAll(obtenerDetallesDefault(arr, ""));
			}
		}else{
			
			// The final branch covers three cases: no version was read, the version check failed,
			// or the version is neither 3.2 nor 3.3. A version that was read but rejected gives
			// INVALIDO, and a missing version gives ERROR_CARGA.
			if(tipoVersion != null && tipoVersion.getVersion() != null) {
				resultadoValidacionVO.setIdEstatus(EstatusRegistro.INVALIDO.getEstatus());
				resultadoValidacionVO.setNombreEstatus(EstatusRegistro.INVALIDO.getMensaje());
			}else {
				resultadoValidacionVO.setIdEstatus(EstatusRegistro.ERROR_CARGA.getEstatus());
				resultadoValidacionVO.setNombreEstatus(EstatusRegistro.ERROR_CARGA.getMensaje());
			}
			
			// This array includes ESTRUCTURA as well, because no structure entry was produced on
			// this path: eleven placeholders in total.
			TipoValidacion[] arr = {TipoValidacion.ESTRUCTURA,TipoValidacion.CERTIFICADO,TipoValidacion.SELLO,TipoValidacion.SELLO_SAT,TipoValidacion.IMPORTES,TipoValidacion.VIGENCIA_SAT,TipoValidacion.LCI,TipoValidacion.RFC,TipoValidacion.IMPUESTOS,TipoValidacion.IMPORTACION_PREVIA,TipoValidacion.METODO_PAGO};
			resultadoValidacionVO.getValidaciones().addAll(obtenerDetallesDefault(arr,Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_ERRORES_PREVIOS)));
		}
		
		informacionRegistroVO.setResultadoValidacionVO(resultadoValidacionVO);		
		return informacionRegistroVO;
	}
	
	/**
	 * Builds one failed entry per array element, in array order. Each entry has the "not verified"
	 * label and defaultMsj as its detail. An empty array returns an empty list, duplicates give
	 * duplicate entries, and constants without a case here are skipped silently.
	 */
	private ArrayList<DetalleValidacionXMLVO> obtenerDetallesDefault(TipoValidacion[] arr, String defaultMsj){
		ArrayList<DetalleValidacionXMLVO> validaciones = new ArrayList<>();
		
		for(int i = 0; i < arr.length; i++) {
			TipoValidacion val = arr[i];
			
			switch(val) {
			case ESTRUCTURA: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.ESTRUCTURA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));
							break; 
			case CERTIFICADO: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.CERTIFICADO, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));
							break;
			case SELLO: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.SELLO, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));
						break;
			case SELLO_SAT: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.SELLO_SAT, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));
							break;
			case IMPORTES: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.IMPORTES, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));
						break;
			case VIGENCIA_SAT: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.VIGENCIA_SAT, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));
							break;
			case LCI: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.LCI, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));
						break;
			case RFC: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.RFC, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));
						break;
			case IMPUESTOS:	validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.IMPUESTOS, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));
					break;
			case IMPORTACION_PREVIA: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.IMPORTACION_PREVIA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));
							break;
			case METODO_PAGO: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.METODO_PAGO, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));
						break;
			case VALIDACIONES_CFDIV33: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.VALIDACIONES_CFDIV33, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));
							break;
			}
		}
		
		return validaciones;
	}
	
	/**
	 * Requires a non-null cfdi and tipoVersion. A null moneda or tipoDeComprobante in the CFDI
	 * raises a NullPointerException before the timbre and certificate steps are reached.
	 */
	private DetalleRegistroVO getDetalleRegistro(CfdImportacionTO cfdi, VersionesComprobante tipoVersion) {
		new DateUtils();
		DetalleRegistroVO detalle = new DetalleRegistroVO();
		
		detalle.setRfcReceptor(cfdi.getRfcReceptor());
		detalle.setRazonSocialEmisor(cfdi.getrazonSocialEmisor());
		detalle.setRazonSocialReceptor(cfdi.getrazonSocialReceptor());
		detalle.setVersion(tipoVersion.toString());
		detalle.setTotal(cfdi.getTotal());
		detalle.setFechaExpedicionComprobante(cfdi.getFecha());
		detalle.setMoneda(cfdi.getMoneda().getmoneda());
		// The voucher type is lower-cased before the lookup, and the readable name is then derived
		// from the resulting id, not from the raw text.
		detalle.setIdTipoComprobante(TipoComprobante.getTipo(cfdi.gettipoDeComprobante().toLowerCase()));
		detalle.setNombreTipoComprobante(TipoComprobante.toString(detalle.getIdTipoComprobante()));
		
		//Sin timbre fiscal no se asignan UUID ni fecha de timbrado
		if(cfdi.getTimbreFiscal() != null) {
			detalle.setUuid(cfdi.getTimbreFiscal().getUuid());
			// fechaTimbrado must match DateUtils.READABLE_FORMATTER. Text in any other format
			// makes LocalDateTime.parse throw DateTimeParseException.
			detalle.setFechaTimbrado(LocalDateTime.parse(cfdi.getTimbreFiscal().getFechaTimbrado(),DateUtils.READABLE_FORMATTER));
		}
		
		//Obtener certificado SAT
		String noCertificado = cfdi.getnoCertificado();
		detalle.setNoCertificado(noCertificado);
		
		// A new DAO looks up the certificate by issuer RFC and certificate number. If no row is
		// found, both validity dates stay unset, while the certificate number is still recorded.
		CertificadosSATDAO satDao = new CertificadosSATDAOImp();
		CertificadoSATTO certificadoSAT = satDao.getByRFCEmisorYNoCertificado(cfdi.getRfcEmisor(), noCertificado);
		
		if(certificadoSAT != null) {
			detalle.setFechaInicioVigenciaCertificado(LocalDateTime.parse(certificadoSAT.getFechaInicialCertificado(),DateUtils.READABLE_FORMATTER));
			detalle.setFechaFinVigenciaCertificado(LocalDateTime.parse(certificadoSAT.getFechaFinalCertificado(),DateUtils.READABLE_FORMATTER));
		}
		
		return detalle;
	}
}
