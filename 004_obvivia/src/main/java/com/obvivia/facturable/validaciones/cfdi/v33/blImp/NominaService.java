/*
 * Builds CFDI payroll vouchers from captured payroll data and passes them to the 3.3 or 4.0
 * payroll validator, chosen per voucher by its comprobante type. validaNomina12 handles a batch:
 * it loads the payroll folio series, the period and the per-employee perceptions, deductions and
 * other payments once, builds every voucher and merges both validators' results into one
 * ResultadoValidarNominaVO. validaNomina12Individual does the same for one voucher and records
 * each step as payroll log rows through insertaErrorLogNomina, notifying the administrator when
 * validation fails. Both methods change the capture objects passed in, setting their series and
 * complement lists.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.blImp;

import com.obvivia.facturable.admin.utilities.FacturableNotificaciones;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.FechaException;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33NominaHelper;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI33Nomina;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI40Nomina;
import com.obvivia.facturable.comprobantesFiscales.impl.IComprobanteFiscalCFDINomina;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteNominaCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoValidarNominaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.folios.bl.FolioBL;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.inboxes.vo.Notificacion;
import com.obvivia.facturable.io.RequestValidacionNomina;
import com.obvivia.facturable.io.RequestValidacionNominaList;
import com.obvivia.facturable.io.ResultadoValidacionNomina;
import com.obvivia.facturable.nomina.blImp.AseguradoBLImp;
import com.obvivia.facturable.nomina.blImp.DeduccionBLImp;
import com.obvivia.facturable.nomina.blImp.LogNominaBLImp;
import com.obvivia.facturable.nomina.blImp.OtroPagoBLImp;
import com.obvivia.facturable.nomina.blImp.PercepcionBLImp;
import com.obvivia.facturable.nomina.blImp.PeriodoBLImp;
import com.obvivia.facturable.nomina.enums.LogNomina;
import com.obvivia.facturable.nomina.enums.TipoNomina;
import com.obvivia.facturable.nomina.to.LogNominaTO;
import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.nomina.vo.DeduccionVO;
import com.obvivia.facturable.nomina.vo.EmpleadoAseguradoVO;
import com.obvivia.facturable.nomina.vo.OtroPagoVO;
import com.obvivia.facturable.nomina.vo.PercepcionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.ValidacionNominaBLImp;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NominaService {

	/**
	 * Shared helper that answers whether a payroll is still being generated and filters an
	 * employee's perceptions by payroll type.
	 */
	private Cfdi33NominaHelper cfdi33NominaHelper = new Cfdi33NominaHelper();
	/**
	 * Used to decide whether a validator's list of validations counts as empty, meaning no errors
	 * were found.
	 */
	protected GeneralUtils generalUtils = new GeneralUtils();
	private final static Logger log=LoggerFactory.getLogger(NominaService.class);
	
	/**
	 * Returns a result whose flag is true only when every voucher was built and neither validator
	 * reported entries. Failed vouchers are logged and skipped rather than stopping the batch.
	 */
	public ResultadoValidarNominaVO validaNomina12(ArrayList<ComprobanteNominaCapturaVO> nominas, DBSessionTO session) {
		IComprobanteFiscalCFDINomina comprobanteFiscalCFDINomina = null;
		ResultadoValidarNominaVO resultado = new ResultadoValidarNominaVO();
		// A null or empty list gets the same "previous payroll still generating" answer as a batch
		// blocked by a generation in progress.
		if(nominas!=null && nominas.size()>0 && cfdi33NominaHelper.existeNominaEnGeneracion(session) == false) {
			
			FolioBL folioBL = new FolioBLImp();
			// One folio is read for the whole batch, so every voucher gets the same series.
			FolioTO folio = folioBL.getFolioIlimitadoByTipo(TipoFolio.NOMINA.getTipo(), session);
			
			PeriodoBLImp periodoBLImp = new PeriodoBLImp();
			// Only the first voucher's period is read, and its periodicity drives the three
			// lookups for every voucher, so the batch is expected to share one period.
			PeriodoTO periodo = periodoBLImp.getById(nominas.get(0).getIdPeriodo(),session);
			PercepcionBLImp percepcionBl = new PercepcionBLImp();		
			// The three maps are keyed by employee id. An employee missing from a map gets null
			// for that list.
			Map<Integer,ArrayList<PercepcionVO>> percepcionesMap = percepcionBl.getMapPercepciones(periodo.getIdPeridicidad(), session);
			
			//Deducciones
			DeduccionBLImp deduccionBl = new DeduccionBLImp();
			Map<Integer,ArrayList<DeduccionVO>> deducciones = deduccionBl.getMapDeducciones(periodo.getIdPeridicidad(), session);
		
			//Otros Pagos
			OtroPagoBLImp otroPagoBl = new OtroPagoBLImp();
			Map<Integer,ArrayList<OtroPagoVO>> otrosPagos = otroPagoBl.getMapOtrosPagos(periodo.getIdPeridicidad(), session);
			
			ArrayList<RequestValidacionNomina> requests = new ArrayList<>();
			ArrayList<RequestValidacionNomina> requests40 = new ArrayList<>();
			boolean errorGeneracion = false;
			
			for(ComprobanteNominaCapturaVO nomina : nominas) {
				ArrayList<PercepcionVO> percepciones = null;
				// The version is chosen per voucher, so a batch may mix 4.0 and 3.3 builders. Each
				// version's data object goes to its own request list and validator below.
				if(TiposComprobante.is40(nomina.getIdTipoComprobante())) {
					comprobanteFiscalCFDINomina = new ComprobanteFiscalCFDI40Nomina();
				}else{
					comprobanteFiscalCFDINomina = new ComprobanteFiscalCFDI33Nomina();
				}
				//Percepciones
				percepciones = cfdi33NominaHelper.getPercepcionesPorTipoNomina(
						
						TipoNomina.getTipoNominaByClave(nomina.getTipoNomina()),
						percepcionesMap.get(nomina.getIdEmpleado()),
						session);
				
				nomina.setSerie(folio.getserie());
				// Unlike the individual path, these three complement lists are always overwritten
				// with the stored data, even if the caller had filled them.
				nomina.getComplemento().setPercepciones(percepciones);
				nomina.getComplemento().setDeducciones(deducciones.get(nomina.getIdEmpleado()));
				nomina.getComplemento().setOtrosPagos(otrosPagos.get(nomina.getIdEmpleado()));
				CfdTO cfd=null;
				try {
					cfd = comprobanteFiscalCFDINomina.getDatosComprobante(nomina, false, session);
				} catch (FechaException | FolioException e) {
					// On failure the error is only logged, cfd stays null and processing continues
					// with the build step.
					log.error(e.getMessage(), e);
				}
				Comprobante comprobante = null;
				com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante40 = null;
				try {
					if(TiposComprobante.is40(nomina.getIdTipoComprobante())) {
						// The build result is read inside the version branch, so a build failure
						// leaves both comprobante variables null and marks the voucher as a
						// generation error below.
						comprobante40 = comprobanteFiscalCFDINomina.generaComprobanteData(cfd, null, session).getComprobante40();
					}else{
						comprobante = comprobanteFiscalCFDINomina.generaComprobanteData(cfd, null, session).getComprobante();
					}
				} catch (DatatypeConfigurationException | CertificadoInvalido e) {
					log.error(e.getMessage(), e);
				}
				// A voucher whose comprobante could not be built is left out of the validation
				// request and the batch is then not reported as valid.
				if(comprobante  !=  null || comprobante40 != null) {
					RequestValidacionNomina request = new RequestValidacionNomina();
					request.setIdEmpresa(session.getIdEmpresa());
					request.setIdPeriodo(nomina.getIdPeriodo());
					request.setIdAsegurado(nomina.getIdAsegurado());
					// A request carries exactly one of the two comprobantes and joins the list of
					// the validator for that version.
					if(comprobante40 != null) {
						request.setComprobante40(comprobante40);
						requests40.add(request);
					}else{
						request.setComprobante(comprobante);
						requests.add(request);
					}
				}else{
					errorGeneracion = true;
				}
			}
			// Each version is validated by its own validator and the results are combined.
			ResultadoValidacionNomina resultadoValidacion = null;
			if(requests !=null && requests.size()>0) {
				RequestValidacionNominaList requestList = new RequestValidacionNominaList();
				requestList.setNominas(requests);
				ValidacionNominaBLImp validacionNominaBLImp = new ValidacionNominaBLImp();
				resultadoValidacion = validacionNominaBLImp.validaNominas(requestList, session);
			}
			if(requests40.size()>0) {
				RequestValidacionNominaList requestList40 = new RequestValidacionNominaList();
				requestList40.setNominas(requests40);
				com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.ValidacionNominaBLImp validacionNominaBLImp40 = new com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.ValidacionNominaBLImp();
				ResultadoValidacionNomina resultadoValidacion40 = validacionNominaBLImp40.validaNominas(requestList40, session);
				// Merge example: if the 3.3 result has no entries and the 4.0 result has two, the
				// 4.0 result is used as is. If the 3.3 result has one entry and the 4.0 result has
				// two, the 3.3 list grows to three.
				if(resultadoValidacion == null || generalUtils.listIsEmpty(resultadoValidacion.getValidaciones())) {
					resultadoValidacion = resultadoValidacion40;
				}else if(!generalUtils.listIsEmpty(resultadoValidacion40.getValidaciones())) {
					resultadoValidacion.getValidaciones().addAll(resultadoValidacion40.getValidaciones());
				}
			}
			// A null result means neither validator ran because no request was built, which is
			// reported as valid unless a generation error occurred.
			if(resultadoValidacion != null) {
				if(generalUtils.listIsEmpty(resultadoValidacion.getValidaciones())) {
					resultado.setValida(true);
					resultado.setMensaje("La nómina fué validada correctamente y no se encontraron errores");
				}else{
					resultado.setValida(false);
					resultado.setMensaje("Algunas nóminas tuvieron errores al validarse");
					resultado.setValidaciones(resultadoValidacion.getValidaciones());
				}
			}else{
				resultado.setValida(true);
				resultado.setMensaje("La nómina fué validada correctamente y no se encontraron errores");
			}
			// Generation errors override the flag and message last, but any validations already
			// set in the else branch above are kept.
			if(errorGeneracion) {
				resultado.setValida(false);
				resultado.setMensaje("Algunas nóminas no pudieron generarse para validarse");
			}
			
		}else{
			resultado.setValida(false);
			resultado.setMensaje("Su nómina anterior aún no ha terminado de generarse. Por favor espere un poco más a que termine");
		}
		
		return resultado;
	}
	
	/**
	 * Returns true only when the voucher was built and its validator reported no entries. Each
	 * outcome is written to the payroll log for the insured worker and period, and failures also
	 * notify the administrator.
	 */
	public boolean validaNomina12Individual(ComprobanteNominaCapturaVO nomina, DBSessionTO session) {
		
		IComprobanteFiscalCFDINomina comprobanteFiscalCFDINomina = null;
		AseguradoBLImp aseguradoBLImp = new AseguradoBLImp();
		// The employee is looked up first because the name is needed to label every log row
		// written afterwards.
		EmpleadoAseguradoVO empleadoAseguradoVO = aseguradoBLImp.getAseguradoEmpleado(nomina.getIdEmpleado(), session);
		// With the purge flag set, this deletes earlier ERROR-type log rows for this insured
		// worker and period, then inserts a row with an empty message. That starts a fresh log for
		// this run.
		insertaErrorLogNomina(empleadoAseguradoVO.getEmpleado().getNombreCompleto(), nomina.getIdAsegurado(), nomina.getIdPeriodo(), "", true, session);
		if(nomina != null){
			
			FolioBL folioBL = new FolioBLImp();
			FolioTO folio = folioBL.getFolioIlimitadoByTipo(TipoFolio.NOMINA.getTipo(), session);
			
			PeriodoBLImp periodoBLImp = new PeriodoBLImp();
			PeriodoTO periodo = periodoBLImp.getById(nomina.getIdPeriodo(),session);
			PercepcionBLImp percepcionBl = new PercepcionBLImp();		
			// These lookups use the employee-list variants restricted to this one employee, not
			// the whole periodicity.
			Map<Integer,ArrayList<PercepcionVO>> percepcionesMap = percepcionBl.getMapPercepcionesEmpleados(Arrays.asList(nomina.getIdEmpleado()), periodo.getIdPeridicidad(), session);
			
			//Deducciones
			DeduccionBLImp deduccionBl = new DeduccionBLImp();
			Map<Integer,ArrayList<DeduccionVO>> deducciones = deduccionBl.getMapDeduccionesEmpleados(Arrays.asList(nomina.getIdEmpleado()), periodo.getIdPeridicidad(), session);
		
			//Otros Pagos
			OtroPagoBLImp otroPagoBl = new OtroPagoBLImp();
			Map<Integer,ArrayList<OtroPagoVO>> otrosPagos = otroPagoBl.getMapOtrosPagosEmpleados(Arrays.asList(nomina.getIdEmpleado()), periodo.getIdPeridicidad(), session);
			
			if(TiposComprobante.is40(nomina.getIdTipoComprobante())) {
				comprobanteFiscalCFDINomina = new ComprobanteFiscalCFDI40Nomina();
			}else{
				comprobanteFiscalCFDINomina = new ComprobanteFiscalCFDI33Nomina();
			}
			
			nomina.setSerie(folio.getserie());
			// Lists the caller already supplied are kept; only a null or empty list is filled from
			// the stored data.
			if(nomina.getComplemento().getPercepciones() ==null || nomina.getComplemento().getPercepciones().size()<=0 ) {
				
				ArrayList<PercepcionVO> percepciones = cfdi33NominaHelper.getPercepcionesPorTipoNomina(
					
						TipoNomina.getTipoNominaByClave(nomina.getTipoNomina()),
						percepcionesMap.get(nomina.getIdEmpleado()),
						session);
				
				nomina.getComplemento().setPercepciones(percepciones);
			}
			if((nomina.getComplemento().getDeducciones() ==null || nomina.getComplemento().getDeducciones().size()<=0)) {
				nomina.getComplemento().setDeducciones(deducciones.get(nomina.getIdEmpleado()));
			}
			if((nomina.getComplemento().getOtrosPagos() ==null || nomina.getComplemento().getOtrosPagos().size()<=0)) {
				nomina.getComplemento().setOtrosPagos(otrosPagos.get(nomina.getIdEmpleado()));
			}
			CfdTO cfd=null;
			try {
				cfd = comprobanteFiscalCFDINomina.getDatosComprobante(nomina, false, session);
			} catch (FechaException | FolioException e) {
				// The failure is recorded as a log row for this worker and period, and the method
				// goes on to the build step with cfd still null.
				insertaErrorLogNomina(empleadoAseguradoVO.getEmpleado().getNombreCompleto(), nomina.getIdAsegurado(), nomina.getIdPeriodo(), e.getMessage(), false, session);
			}
			
			RequestValidacionNomina request = new RequestValidacionNomina();
			if(TiposComprobante.is40(nomina.getIdTipoComprobante())) {
				com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante = null;
				try {
					comprobante = comprobanteFiscalCFDINomina.generaComprobanteData(cfd, null, session).getComprobante40();
				} catch (DatatypeConfigurationException | CertificadoInvalido e) {
					insertaErrorLogNomina(empleadoAseguradoVO.getEmpleado().getNombreCompleto(), nomina.getIdAsegurado(), nomina.getIdPeriodo(), e.getMessage(), false, session);
				}
				request.setComprobante40(comprobante);
				
			}else{
				Comprobante comprobante = null;
				try {
					comprobante = comprobanteFiscalCFDINomina.generaComprobanteData(cfd, null, session).getComprobante();
				} catch (DatatypeConfigurationException | CertificadoInvalido e) {
					insertaErrorLogNomina(empleadoAseguradoVO.getEmpleado().getNombreCompleto(), nomina.getIdAsegurado(), nomina.getIdPeriodo(), e.getMessage(), false, session);
				}
				request.setComprobante(comprobante);
			}
			// The ids are copied only when a comprobante was built, so a failed build leaves the
			// request without them.
			if(request.getComprobante() != null || request.getComprobante40() != null) {
				request.setIdEmpresa(session.getIdEmpresa());
				request.setIdPeriodo(nomina.getIdPeriodo());
				request.setIdAsegurado(nomina.getIdAsegurado());
			}
			// The insured-worker id is the gate. A request whose ids were never copied, or a
			// voucher whose own insured-worker id is not positive, goes to the failure branch,
			// provided a new request does not start with a positive id.
			if(request !=null && request.getIdAsegurado() > 0) {
				RequestValidacionNominaList requestList = new RequestValidacionNominaList();
				// The single request is wrapped in a new ArrayList so the validator receives a
				// regular list rather than the fixed-size list from Arrays.asList.
				requestList.setNominas(new ArrayList<>(Arrays.asList(request)));
				ResultadoValidacionNomina resultadoValidacion = null;
				if(TiposComprobante.is40(nomina.getIdTipoComprobante())) {
					com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.ValidacionNominaBLImp validacionNominaBLImp = new com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.ValidacionNominaBLImp();
					resultadoValidacion = validacionNominaBLImp.validaNominas(requestList, session);
				}else{
					ValidacionNominaBLImp validacionNominaBLImp = new ValidacionNominaBLImp();
					resultadoValidacion = validacionNominaBLImp.validaNominas(requestList, session);
				}
				// Only one request was sent, so only the first validation entry is read. Each of
				// its messages becomes one log row labelled with the name the validator returned.
				if(!generalUtils.listIsEmpty(resultadoValidacion.getValidaciones())) {
					for (String mensaje : resultadoValidacion.getValidaciones().get(0).getMensajes()) {
						insertaErrorLogNomina(resultadoValidacion.getValidaciones().get(0).getEmpleado(), nomina.getIdAsegurado(), nomina.getIdPeriodo(), mensaje, false, session);
					}
					FacturableNotificaciones.notificarAdmin(TipoMensaje.EJECUCION, 
							new Notificacion("Validación de Nómina","Error en la validación de nómina. empleado " + resultadoValidacion.getValidaciones().get(0).getEmpleado()), 
							Prioridad.PRIORIDAD_MEDIA, 
							session);
					return false;
				}else{
					// The success message is also stored through insertaErrorLogNomina, so it is
					// written with the ERROR log type like every other row.
					insertaErrorLogNomina(empleadoAseguradoVO.getEmpleado().getNombreCompleto(), nomina.getIdAsegurado(), nomina.getIdPeriodo(), "La nómina fué validada correctamente y no se encontraron errores", false, session);
					return true;
				}
			}else{
				// Reached when no usable request was built. A generic failure row is logged and
				// the administrator is notified with the name from the employee lookup.
				insertaErrorLogNomina(empleadoAseguradoVO.getEmpleado().getNombreCompleto(), nomina.getIdAsegurado(), nomina.getIdPeriodo(), "Error al validar la nómina", false, session);
				FacturableNotificaciones.notificarAdmin(TipoMensaje.EJECUCION, 
						new Notificacion("Validación de Nómina","Error en la validación de nómina. empleado " + empleadoAseguradoVO.getEmpleado().getNombreCompleto()), 
						Prioridad.PRIORIDAD_MEDIA, 
						session);
				return false;
			}
			
		}else{
			insertaErrorLogNomina(empleadoAseguradoVO.getEmpleado().getNombreCompleto(), nomina.getIdAsegurado(), nomina.getIdPeriodo(), 
					"Su nómina anterior aún no ha terminado de generarse. Por favor espere un poco más a que termine", false, session);
			return false;
		}
		
	}
	
	/**
	 * Writes one payroll log row of ERROR type, after optionally deleting the earlier rows of that
	 * type for the same insured worker and period.
	 */
	private void insertaErrorLogNomina(String asegurado, int idAsegurado, int idPeriodo, String mensaje, boolean depurar, DBSessionTO session) {
		LogNominaTO logTo = new LogNominaTO();
		LogNominaBLImp logNominaBl = new LogNominaBLImp();
		logTo.setIdAsegurado(idAsegurado);
		logTo.setIdPeriodo(idPeriodo);
		// The delete below is given this same transfer object, so the id, period and type are set
		// before it, and the date, message and name only after it.
		logTo.setTipo(LogNomina.ERROR.getEstatus());
		if(depurar) {
			logNominaBl.deleteByTipoAseguradoPeriodo(logTo, session);
		}
		logTo.setFecha(DateUtils.DB_FORMATTER_24.format(LocalDateTime.now()));
		logTo.setMensaje(mensaje);
		logTo.setNombreAsegurado(asegurado);
		// Rows for a non-positive insured-worker id are not inserted, although the purge above has
		// already run. For example, a purge call with id 0 deletes matching rows and inserts
		// nothing.
		if(idAsegurado > 0) {
			logNominaBl.insert(logTo, session);
		}
	}
}
