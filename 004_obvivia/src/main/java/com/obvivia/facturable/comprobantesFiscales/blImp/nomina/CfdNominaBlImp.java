/*
 * Coordinates payroll CFDI documents. Emailing, previews, PDFs and zips are delegated to
 * Cfdi33NominaBLImp, while this class builds and rebuilds the accounting entries (pólizas) for
 * payroll documents and stores new documents. generaPolizaNomina works on the instance's cfds
 * list. The three regeneration methods all follow the same order: undo and delete the existing
 * póliza, reload every document the filter matches together with its complement and concepts,
 * generate the new póliza, then record its id on each document as an extra-info row. The private
 * storage helpers write the document, its extra info, the cfd row and its concepts strictly in
 * that order, because each step needs the id produced by the one before.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.nomina;

import com.obvivia.facturable.admin.blImp.CodigoPostalBLImp;
import com.obvivia.facturable.admin.to.CodigoPostalTO;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.bl.ConceptoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.AbstractComprobanteBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.CatalogoRegimenFiscalBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.CfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33NominaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCfdNominaBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.helpers.ValidadorNomina12Helper;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdNominaComplementoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteNominaCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoGenerarNominaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.nomina.ResultadoBusquedaNominaVO;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.bl.BancoBL;
import com.obvivia.facturable.empresa.bl.EstadoBL;
import com.obvivia.facturable.empresa.blimp.BancoBLImp;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.dao.SucursalDAO;
import com.obvivia.facturable.empresa.daoimp.SucursalDAOImp;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.io.ValidacionNominaVO;
import com.obvivia.facturable.nomina.blImp.AseguradoBLImp;
import com.obvivia.facturable.nomina.blImp.NominaBLImp;
import com.obvivia.facturable.nomina.enums.ClaveTipoPercepcion;
import com.obvivia.facturable.nomina.enums.TipoNomina;
import com.obvivia.facturable.nomina.vo.EmpleadoAseguradoVO;
import com.obvivia.facturable.nomina.vo.PercepcionVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdNominaBlImp extends AbstractComprobanteBL<CfdTO>{
	
	private Logger logger = LoggerFactory.getLogger(CfdNominaBlImp.class);
	private GeneralUtils generalUtils = new GeneralUtils();
	/**
	 * Comprobante version held by this instance; only the getter and setter below read or write
	 * it.
	 */
	private VersionComprobante version;
	/**
	 * Comprobantes that generaPolizaNomina turns into the accounting and outflow pólizas; created
	 * empty in the constructor and read as it stands, so a call with no entries passes an empty
	 * list to the póliza generator.
	 */
	private final List<CfdTO> cfds;
	private int idLogNomina = 0;
	/**
	 * Concept store used by insertcfd to save a comprobante's concepts once its cfd row has an id;
	 * the regeneration methods declare a local variable of the same name that hides this field.
	 */
	private final ConceptoBL conceptoBl ;
	
	/**
	 * Builds the empty cfds list and the concept store; both fields are final and set only here.
	 */
	public CfdNominaBlImp() {
		cfds = new ArrayList<>();
		conceptoBl = new com.obvivia.facturable.comprobantesFiscales.blImp.CfdConceptoBLImp();
	}
	
	/**
	 * Sends one payroll document by email, looked up by document id, and returns the delegate's
	 * result unchanged; MissingDataException from the delegate propagates to the caller.
	 */
	public ResultadoWS sendNominaByEmail(Integer idDocumento, DBSessionTO session) throws MissingDataException{
		Cfdi33NominaBLImp cfdi33Nomina33 = new Cfdi33NominaBLImp();
		return cfdi33Nomina33.enviarNominaPorEmailByIdDocumento(idDocumento, session);
		
	}
	
	/***
	 * Envia por interfaz los XML y PDF de las nominas por empleado segun el filtro
	 * @param filtro
	 * @param session
	 * @return
	 */
	public ResultadoWS sendNominasByEmail(FiltroBusquedaComprobanteVO filtro, DBSessionTO session) {
		Cfdi33NominaBLImp cfdi33Nomina33 = new Cfdi33NominaBLImp();
		return cfdi33Nomina33.enviaNominasPorEmailByFiltro(filtro, session);
	}
	
	/**
	 * Saves the capture's fiscal regime, payment form and payment method as the company defaults
	 * in one batch update. Each id is turned into text with toString, so a null id throws before
	 * updateConfiguraciones is reached and nothing is saved.
	 */
	private void setConfiguracion(ComprobanteNominaCapturaVO nomina, DBSessionTO session){
		ConfiguracionBLImp config = new ConfiguracionBLImp();
		ArrayList<ConfiguracionTO> configs = new ArrayList<>();
		ConfiguracionTO to = new ConfiguracionTO();
		to.setParametro(Configuracion.REGIMEN_DEFAULT.getConfiguracion());
		to.setValor(nomina.getIdRegimen().toString());
		configs.add(to);
		to = new ConfiguracionTO();
		to.setParametro(Configuracion.FORMA_PAGO_DEFUALT.getConfiguracion());
		to.setValor(nomina.getIdFormaDePago().toString());
		configs.add(to);
		to = new ConfiguracionTO();
		to.setParametro(Configuracion.METODO_PAGO_DEFAULT.getConfiguracion());
		to.setValor(nomina.getIdMetodoDePago().toString());
		configs.add(to);
		config.updateConfiguraciones(configs, session);
	}

	/**
	 * Gathers everything the Nómina 1.2 validator needs: employee, pay account, bank, company,
	 * fiscal regime, branch, branch postal code and the state where service is given. It then
	 * passes these, with the capture's complement and its title, separation, retirement and
	 * other-payment data, to ValidadorNomina12Helper, whose result is returned as is.
	 */
	private ValidacionNominaVO validaDatosNomina(ComprobanteNominaCapturaVO captura, DBSessionTO session) {
		AseguradoBLImp aseguradoBL = new AseguradoBLImp();
		CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
		BancoBL bancoBl = new BancoBLImp();
		EmpresaFullBlImp empresaBl = new EmpresaFullBlImp();
		CatalogoRegimenFiscalBLImp catalogoRegimenFiscalBl = new CatalogoRegimenFiscalBLImp();
		EstadoBL estadoBl = new EstadoBLImp();
		SucursalDAO sucursalDAO = new SucursalDAOImp();

		// The payroll type is resolved from the capture's key and handed to the validator, which
		// checks the complement against it.
		TipoNomina tipoNomina =  TipoNomina.getTipoNominaByClave(captura.getTipoNomina());
		EmpleadoAseguradoVO empleado = aseguradoBL.getAseguradoEmpleado(captura.getIdEmpleado(), session);
		CuentaPagoTO cuentaPago = cuentaPagoBl.getById(empleado.getEmpleado().getIdCuentaPago(), session);
		BancoTO banco = null;
		// The bank is looked up only when the employee's pay account exists; otherwise the
		// validator receives a null bank alongside the null account.
		if(cuentaPago != null){
			banco = bancoBl.getById(empleado.getEmpleado().getIdBanco(), session);
		}
		EmpresaEdicionVO empresa = empresaBl.getEmpresa(session);
		RegimenFiscalTO regimenFiscal = catalogoRegimenFiscalBl.getById(captura.getIdRegimen(), session);
		SucursalTO filtroSucursal = new SucursalTO();
		filtroSucursal.setIdSucursal(captura.getIdSucursal());
		SucursalTO sucursal = sucursalDAO.getSucursalesById(filtroSucursal, session);
		CodigoPostalBLImp codigoPostalBl = new CodigoPostalBLImp();
		CodigoPostalTO codigoPostalSucursal = null;
		// The postal code lookup needs both an address and a postal code on the branch; without
		// either, a null postal code goes to the validator.
		if(sucursal.getDireccion() != null && sucursal.getDireccion().getCodigoPostal() != null){
			codigoPostalSucursal = codigoPostalBl.getCodigoPostal(sucursal.getDireccion().getCodigoPostal());
		}
		EstadoTO estadoServicio = null;
		// The service state is fetched only when both the state id and the country id are
		// positive, because the lookup filters by the pair; for example, state 9 with country 0
		// leaves estadoServicio null.
		if(empleado != null && empleado.getEmpleado().getIdEstadoServicio() != null && empleado.getEmpleado().getIdEstadoServicio() > 0){
			if(empleado.getEmpleado().getIdPaisServicio() != null && empleado.getEmpleado().getIdPaisServicio() > 0){
				EstadoTO filtroEstadoServicio = new EstadoTO();
				filtroEstadoServicio.setidEstado(empleado.getEmpleado().getIdEstadoServicio());
				filtroEstadoServicio.setidPais(empleado.getEmpleado().getIdPaisServicio());
				estadoServicio = estadoBl.getEstadoById(filtroEstadoServicio, session);
			}
		}
		ValidadorNomina12Helper validador = new ValidadorNomina12Helper();
		return validador.validar(tipoNomina, captura.getComplemento(), cuentaPago, banco, empleado, empresa, regimenFiscal, sucursal, codigoPostalSucursal, estadoServicio, captura.getAccionTitulo(), captura.getSeparacion(), captura.getJubilacion(), captura.getDatosOtroPago());
	}
	
	/**
	 * Generates the accounting póliza and then the outflow póliza from cfds, and links both ids to
	 * every document. The outflow póliza is attempted only if the first one reports 1. Failures
	 * are logged rather than thrown, and nothing is returned, so the caller cannot tell whether
	 * any póliza was made.
	 */
	public void generaPolizaNomina(DBSessionTO session){
		Integer idPoliza = 0;
		Integer idPolizaEgreso = 0;
		try{
			PolizaCfdNominaBLImp bl = new PolizaCfdNominaBLImp();
		    ResultadoWS resultadoPoliza = bl.generaPolizaContable(cfds, session);
		    if(resultadoPoliza.getResultado() == 1){
		    	idPoliza = resultadoPoliza.getValor();
			    ResultadoWS resultadoPolizaEgreso = bl.generarPolizaEgreso(cfds, session);
			    if(resultadoPolizaEgreso.getResultado() == 1){
			    	idPolizaEgreso = resultadoPolizaEgreso.getValor();
					InfoExtraDocumentoBLImp infoExtraBL = new InfoExtraDocumentoBLImp(); 
					InfoExtraDocumentoTO infoPoliza = null;
					// The extra-info rows are written only after both pólizas succeed. For
					// example, 3 documents with póliza 10 and outflow póliza 11 give 6 inserts. If
					// the outflow step fails, no row is written, even for the accounting póliza
					// that was created.
					for(CfdTO cfd: cfds){
						if(idPoliza != null && idPoliza > 0){
							infoPoliza = new InfoExtraDocumentoTO();
							infoPoliza.setIdDocumento(cfd.getIdDocumento());
							infoPoliza.setParametro(InfoExtraDocumento.NOMINA_ID_POLIZA);
							infoPoliza.setValor(idPoliza.toString());
							infoExtraBL.insert(infoPoliza, session);
						}
						if(idPolizaEgreso != null && idPolizaEgreso > 0){
							infoPoliza = new InfoExtraDocumentoTO();
							infoPoliza.setIdDocumento(cfd.getIdDocumento());
							infoPoliza.setParametro(InfoExtraDocumento.NOMINA_ID_POLIZA_EGRESO);
							infoPoliza.setValor(idPolizaEgreso.toString());
							infoExtraBL.insert(infoPoliza, session);
						}
					}
			    }
			    else{
			    	// A new Exception is passed only so the log entry carries a stack trace with
			    	// the delegate's message.
			    	logger.error(resultadoPolizaEgreso.getMensaje(), new Exception(resultadoPolizaEgreso.getMensaje()));
			    }
		    }
		    else{
		    	logger.error(resultadoPoliza.getMensaje(), new Exception(resultadoPoliza.getMensaje()));
		    }
		}catch(Exception e){
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Genera la vista previa de las nominas capturadas
	 * @param nominas
	 * @param session
	 * @return
	 */
	public ResultadoGenerarNominaVO generaVistaPreviaActualizada(List<ComprobanteNominaCapturaVO> nominas, DBSessionTO session){
		// Builds a preview of the captured payrolls through the Nómina 1.2 request path and
		// returns that result unchanged.
		Cfdi33NominaBLImp cfdi33NominaBl = new Cfdi33NominaBLImp();
		return cfdi33NominaBl.generaVistaPreviaNomina12Request(nominas, session);
	}

	/**
	 * Filters perceptions by payroll type. ORDINARIA drops extraordinary perceptions,
	 * EXTRAORDINARIA keeps only extraordinary ones, and any other type keeps all of them. For
	 * example, an ordinary payroll with a salary and a bonus marked extraordinary returns only the
	 * salary. Order is preserved.
	 */
	private List<PercepcionVO> getPercepcionesPorTipoNomina(TipoNomina tipo, List<PercepcionVO> percepciones) {
		ArrayList<PercepcionVO> resultado = new ArrayList<>();
		for(PercepcionVO percepcion: percepciones){
			if((tipo == TipoNomina.ORDINARIA && ClaveTipoPercepcion.esExtraordinaria(percepcion.getTipo()))||(tipo == TipoNomina.EXTRAORDINARIA && !ClaveTipoPercepcion.esExtraordinaria(percepcion.getTipo()))){
				continue;
			}
			resultado.add(percepcion);
		}
		return resultado;
	}
	
	public VersionComprobante getVersion() {
		return version;
	}

	public void setVersion(VersionComprobante version) {
		this.version = version;
	}
	
	/**
	 * Inserts the capture's payroll record. On a 0 result the delegate's message is replaced with
	 * the generic save-error text; any other result is returned untouched, including the new id in
	 * its value.
	 */
	private ResultadoWS almacenaNomina(ComprobanteNominaCapturaVO nomina, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		NominaBLImp nominaBl = new NominaBLImp();
		resultado = nominaBl.insert(nomina.getNominaVO(), session);
		if(resultado.getResultado() == 0) {
			resultado.setMensaje(Bundle.get(FacturacionBundle.ERROR_GUARDADO_COMPROBANTE));
		}
		return resultado;
	}
	
	/**
	 * Stores a new payroll comprobante in four dependent steps: the document row, which yields the
	 * id; an ID_NOMINA extra-info row linking the document to its payroll; the id copied onto the
	 * comprobante; then insertcfd. Any step returning 0 throws, which skips the remaining steps,
	 * and the catch turns the failure into result 0 with the exception's message.
	 */
	private ResultadoWS almacenaComprobante(CfdTO cfdCompleto, DBSessionTO session){
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_INSERTAR));
		Integer idDocumento = 0;
		try{
			// Each stored comprobante gets the current time, a newly generated random UUID and
			// PENDIENTE status before the document insert.
			cfdCompleto.setFecha(LocalDateTime.now());
			cfdCompleto.setUUID(UUID.randomUUID().toString());
			cfdCompleto.setEstatusDocumento(EstatusDocumento.PENDIENTE);
			DocumentoBLImp docBL = new DocumentoBLImp();
			resultadoWS = docBL.insert(cfdCompleto, session);
			if(resultadoWS.getResultado() == 0) {
				throw new Exception(Bundle.get(FacturacionBundle.ERROR_GUARDADO_COMPROBANTE));
			}
			idDocumento = resultadoWS.getValor();
			InfoExtraDocumentoBLImp extraBL = new InfoExtraDocumentoBLImp();
			InfoExtraDocumentoTO extraTO = new InfoExtraDocumentoTO();
			extraTO.setIdDocumento(idDocumento);
			extraTO.setParametro(InfoExtraDocumento.ID_NOMINA);
			// The payroll id must already be set on the comprobante; a null id throws here and
			// ends in result 0 with the exception's message.
			extraTO.setValor(cfdCompleto.getIdNomina().toString());
			resultadoWS = extraBL.insert(extraTO, session);
			if(resultadoWS.getResultado() == 0) {
				throw new Exception(Bundle.get(FacturacionBundle.ERROR_GUARDADO_COMPROBANTE));
			}
			// insertcfd writes from this same object, so the document id has to be on it before
			// that call.
			cfdCompleto.setIdDocumento(idDocumento);
			resultadoWS = insertcfd(cfdCompleto, session);
			if(resultadoWS.getResultado() == 0) {
				throw new Exception(Bundle.get(FacturacionBundle.ERROR_GUARDADO_COMPROBANTE));
			}
		}catch(Exception e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(e.getMessage());
		}
		return resultadoWS;
	}
	
	/**
	 * Rewrites an existing comprobante. It refuses when the document is PENDIENTE or PAGADA.
	 * Otherwise it refreshes the date and UUID, updates the document row and inserts a new cfd row
	 * with its concepts. Errors, including a null status, end in result 0 with the exception's
	 * message.
	 */
	private ResultadoWS updateComprobante(CfdTO cfdCompleto, DBSessionTO session){
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje("La informacion se actualizo correctamente.");
		try{
			DocumentoBLImp docBL = new DocumentoBLImp();
			EstatusDocumento estatus = docBL.getEstatus(cfdCompleto.getIdDocumento(), session);
			if(estatus.equals(EstatusDocumento.PENDIENTE) || estatus.equals(EstatusDocumento.PAGADA)) {
				throw new Exception("ERROR: No se ha podido actualizar el comprobante. Este comprobante ya fu\u00e9 previamente generado.");
			}
			else{
				cfdCompleto.setFecha(LocalDateTime.now());
				cfdCompleto.setUUID(UUID.randomUUID().toString());
				resultadoWS = docBL.update(cfdCompleto, session);
				if(resultadoWS.getResultado() == 0) {
					throw new Exception("ERROR: No se ha podido actualizar el documento.");
				}
				resultadoWS = insertcfd(cfdCompleto, session);
			}
		}catch(Exception e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(e.getMessage());
		}
		return resultadoWS;
	}

	/**
	 * Inserts the cfd row, stores the returned id as idComprobante, and only then saves the
	 * concepts, which are linked through that id. A 0 result from either step throws. The cfd
	 * insert result is returned, so its value is the new comprobante id.
	 */
	private ResultadoWS insertcfd(CfdTO cfdCompleto, DBSessionTO session) throws Exception{
		ResultadoWS resultadoWSDetalle = new ResultadoWS();
		CfdDAOImp dao = new CfdDAOImp();
		ResultadoWS resultadoWS = dao.insert(cfdCompleto, session);
		if(resultadoWS.getResultado() == 0) {
			throw new Exception(Bundle.get(FacturacionBundle.ERROR_GUARDADO_COMPROBANTE));
		}
		cfdCompleto.setIdComprobante(resultadoWS.getValor());
		resultadoWSDetalle = conceptoBl.insertConcepto(cfdCompleto, session);
		if(resultadoWSDetalle.getResultado() == 0) {
			throw new Exception(Bundle.get(FacturacionBundle.ERROR_GUARDADO_COMPROBANTE));
		}
		return resultadoWS;
	}
	
	/**
	 * Rebuilds both pólizas for the documents matched by the filter. The existing accounting
	 * póliza is unprocessed if needed and deleted, then the outflow póliza, and the documents are
	 * then reloaded and new pólizas generated. A failure to unprocess or delete the accounting
	 * póliza, or to delete the outflow one, returns that result at once, before anything is
	 * regenerated.
	 */
	public ResultadoWS regenerarPolizaNomina(FiltroBusquedaComprobanteVO filtroNominas,
			Integer idPoliza, Integer idPolizaEgreso, DBSessionTO session) {
		ResultadoWS resultadoPoliza = new ResultadoWS();
		CfdBLImp cfdBL = new CfdBLImp();
		PolizaBLImp polizaBL = new PolizaBLImp();
		ResultadoBusquedaNominaVO transportObject = new ResultadoBusquedaNominaVO();
		
		//--------------------------------------------------- Poliza
		if(idPoliza > 0){
			PolizaTO entity = polizaBL.getById(idPoliza, session);
			// A processed póliza is switched back to not processed before it is deleted; a póliza
			// already not processed goes straight to deletion.
			if(entity != null && entity.getProcesado() != null && entity.getProcesado() == EstatusPoliza.PROCESADA.getId()){
				entity.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
				ResultadoWS resultadoDesprocesar = polizaBL.procesar(entity, session);
				if(resultadoDesprocesar.getResultado() == 0){
					return resultadoDesprocesar;
				}
			}
			ResultadoWS resultadoBorrar = polizaBL.deletePoliza(idPoliza, false, session);
			if(resultadoBorrar.getResultado() == 0){
				return resultadoBorrar;
			}
		}
		
		//--------------------------------------------------- PolizaEgreso
		if(idPolizaEgreso > 0){
			PolizaTO entity = polizaBL.getById(idPolizaEgreso, session);
			// Here the outflow póliza is marked not processed and sent to procesar whatever its
			// current state, and the result of that call is not checked before deletion.
			if(entity != null){
				entity.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
				polizaBL.procesar(entity, session);
			}
			ResultadoWS resultadoBorrar = polizaBL.deletePoliza(idPolizaEgreso, false, session);
			if(resultadoBorrar.getResultado() == 0){
				return resultadoBorrar;
			}
		}
		
		//--------------------------------------------------- Regenerar
		DocumentoNominaBLImp docBL = new DocumentoNominaBLImp();
		// If the search finds no documents, the freshly created result is returned with a
		// transport object carrying no póliza ids.
		ArrayList<ResultadoBusquedaNominaVO> nominas = docBL.getNominasByFiltro(filtroNominas, session);
		if(nominas != null && nominas.size() > 0){
			ConceptoBL conceptoBl = new com.obvivia.facturable.comprobantesFiscales.blImp.CfdConceptoBLImp();
			CfdNominaComplementoBLImp complementoBL = new CfdNominaComplementoBLImp();
			CfdTO cfd = null;
			CfdNominaComplementoTO complemento = null;
			List<ConceptoDTO> conceptos = null;
			ArrayList<CfdTO> cfds = null;
			ResultadoWS resultadoPolizaEgreso = new ResultadoWS();
			
			cfds = new ArrayList<>();
			
			// Each comprobante is loaded by its cfd id and given its payroll complement and
			// concepts, because the póliza generators read amounts from both.
			for(ResultadoBusquedaNominaVO item: nominas){
				cfd = cfdBL.getComprobanteByIdCfd(item.getIdCfd(), session);
				complemento = complementoBL.getById(item.getIdCfd(), session);
				conceptos = conceptoBl.getConceptosById(item.getIdCfd(),0, session);
				cfd.setCfdNominaComplementoTO(complemento);
				cfd.setConceptos(conceptos);
				cfds.add(cfd);
			}
			
			PolizaCfdNominaBLImp polizaNominaBL = new PolizaCfdNominaBLImp();
		    resultadoPoliza = polizaNominaBL.generaPolizaContable(cfds, session);
		    // Both pólizas are generated before either result is checked, but the document links
		    // below are written only when the accounting póliza succeeds.
		    resultadoPolizaEgreso = polizaNominaBL.generarPolizaEgreso(cfds, session);
		    if(resultadoPoliza.getResultado() > 0){
		    	InfoExtraDocumentoBLImp infoBL = new InfoExtraDocumentoBLImp();
		    	InfoExtraDocumentoTO filtro = null;
		    	InfoExtraDocumentoTO existe = null;
		    	InfoExtraDocumentoTO poliza = null;
		    	InfoExtraDocumentoTO polizaEgreso = null;
		    	// For each document, its link rows are upserted. The lookup matches the old póliza
		    	// id from the search result, then either updates that row or inserts a new one.
		    	// For example, old póliza 10 and new 25: the row holding 10 is changed to 25, and
		    	// a document without such a row gets a new row with 25.
		    	for(ResultadoBusquedaNominaVO item: nominas){
		    		
		    		filtro = new InfoExtraDocumentoTO();
		    		filtro.setIdDocumento(item.getIdDocumento());
					filtro.setParametro(InfoExtraDocumento.NOMINA_ID_POLIZA);
					// The search result's old póliza id must be non-null, since it is turned into
					// text for the lookup filter.
					filtro.setValor(item.getIdPoliza().toString());
					
					poliza = new InfoExtraDocumentoTO();
					poliza.setIdDocumento(item.getIdDocumento());
					poliza.setParametro(InfoExtraDocumento.NOMINA_ID_POLIZA);
					poliza.setValor(String.valueOf(resultadoPoliza.getValor()));
					
					existe = infoBL.getByParametro(filtro, session);
					if(existe != null){
						infoBL.updateByParametro(existe, poliza.getValor(), session);
					}
					else{
						infoBL.insert(poliza, session);
					}
					// Every document receives the same new id, so after the loop the transport
					// object holds the new póliza id.
					transportObject.setIdPoliza(Integer.parseInt(poliza.getValor()));
					existe = null;
					
					filtro = new InfoExtraDocumentoTO();
		    		filtro.setIdDocumento(item.getIdDocumento());
					filtro.setParametro(InfoExtraDocumento.NOMINA_ID_POLIZA_EGRESO);
					// The same lookup-then-update-or-insert is repeated for the outflow póliza
					// link, keyed by the document's previous outflow id.
					filtro.setValor(item.getIdPolizaEgreso().toString());
					
					polizaEgreso = new InfoExtraDocumentoTO();
					polizaEgreso.setIdDocumento(item.getIdDocumento());
					polizaEgreso.setParametro(InfoExtraDocumento.NOMINA_ID_POLIZA_EGRESO);
					polizaEgreso.setValor(String.valueOf(resultadoPolizaEgreso.getValor()));
					
					existe = infoBL.getByParametro(filtro, session);
					if(existe != null){
						infoBL.updateByParametro(existe, polizaEgreso.getValor(), session);
					}
					else{
						infoBL.insert(polizaEgreso, session);
					}
					transportObject.setIdPolizaEgreso(Integer.parseInt(polizaEgreso.getValor()));
		    	}
		    }
		}
		// The transport object is attached on every path that reaches the end, so callers read the
		// new ids from it rather than from the value alone.
		resultadoPoliza.setTransportObject(transportObject);
		return resultadoPoliza;
	}
	
	/**
	 * Same rebuild as regenerarPolizaNomina, limited to the accounting póliza; outflow pólizas and
	 * their links are not touched.
	 */
	public ResultadoWS regenerarPolizaNominaDiario(FiltroBusquedaComprobanteVO filtroNominas,
			Integer idPoliza, DBSessionTO session) {
		ResultadoWS resultadoPoliza = new ResultadoWS();
		CfdBLImp cfdBL = new CfdBLImp();
		PolizaBLImp polizaBL = new PolizaBLImp();
		ResultadoBusquedaNominaVO transportObject = new ResultadoBusquedaNominaVO();
		
		//--------------------------------------------------- Poliza
		if(idPoliza > 0){
			PolizaTO entity = polizaBL.getById(idPoliza, session);
			if(entity != null && entity.getProcesado() != null && entity.getProcesado() == EstatusPoliza.PROCESADA.getId()){
				entity.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
				ResultadoWS resultadoDesprocesar = polizaBL.procesar(entity, session);
				if(resultadoDesprocesar.getResultado() == 0){
					return resultadoDesprocesar;
				}
			}
			ResultadoWS resultadoBorrar = polizaBL.deletePoliza(idPoliza, false, session);
			if(resultadoBorrar.getResultado() == 0){
				return resultadoBorrar;
			}
		}
		
		//--------------------------------------------------- Regenerar
		DocumentoNominaBLImp docBL = new DocumentoNominaBLImp();
		ArrayList<ResultadoBusquedaNominaVO> nominas = docBL.getNominasByFiltro(filtroNominas, session);
		// Regeneration runs only when the search returns documents; otherwise the empty result
		// with an empty transport object is returned.
		if(!generalUtils.listIsEmpty(nominas)){
			ConceptoBL conceptoBl = new com.obvivia.facturable.comprobantesFiscales.blImp.CfdConceptoBLImp();
			CfdNominaComplementoBLImp complementoBL = new CfdNominaComplementoBLImp();
			CfdTO cfd = null;
			CfdNominaComplementoTO complemento = null;
			List<ConceptoDTO> conceptos = null;
			List<CfdTO> cfds = null;
			
			cfds = new ArrayList<>();
			
			for(ResultadoBusquedaNominaVO item: nominas){
				cfd = cfdBL.getComprobanteByIdCfd(item.getIdCfd(), session);
				complemento = complementoBL.getById(item.getIdCfd(), session);
				conceptos = conceptoBl.getConceptosById(item.getIdCfd(),0, session);
				cfd.setCfdNominaComplementoTO(complemento);
				cfd.setConceptos(conceptos);
				cfds.add(cfd);
			}
			
			PolizaCfdNominaBLImp polizaNominaBL = new PolizaCfdNominaBLImp();
			resultadoPoliza = polizaNominaBL.generaPolizaContable(cfds, session);
			// Links are written only after a successful accounting póliza, using the same
			// update-or-insert keyed by each document's previous póliza id.
			if(resultadoPoliza.getResultado() > 0){
				InfoExtraDocumentoBLImp infoBL = new InfoExtraDocumentoBLImp();
				InfoExtraDocumentoTO filtro = null;
				InfoExtraDocumentoTO existe = null;
				InfoExtraDocumentoTO poliza = null;
				
				for(ResultadoBusquedaNominaVO item: nominas){
					
					filtro = new InfoExtraDocumentoTO();
					filtro.setIdDocumento(item.getIdDocumento());
					filtro.setParametro(InfoExtraDocumento.NOMINA_ID_POLIZA);
					filtro.setValor(item.getIdPoliza().toString());
					
					poliza = new InfoExtraDocumentoTO();
					poliza.setIdDocumento(item.getIdDocumento());
					poliza.setParametro(InfoExtraDocumento.NOMINA_ID_POLIZA);
					poliza.setValor(String.valueOf(resultadoPoliza.getValor()));
					
					existe = infoBL.getByParametro(filtro, session);
					if(existe != null){
						infoBL.updateByParametro(existe, poliza.getValor(), session);
					}
					else{
						infoBL.insert(poliza, session);
					}
					transportObject.setIdPoliza(Integer.parseInt(poliza.getValor()));
				}
			}
		}
		resultadoPoliza.setTransportObject(transportObject);
		return resultadoPoliza;
	}

	/**
	 * Same rebuild, limited to the outflow póliza. Unlike the combined method, the existing
	 * outflow póliza is unprocessed only when it is processed, and a failure to unprocess stops
	 * the method.
	 */
	public ResultadoWS regenerarPolizaNominaEgreso(FiltroBusquedaComprobanteVO filtroNominas,
			Integer idPolizaEgreso, DBSessionTO session) {
		ResultadoWS resultadoPolizaEgreso = new ResultadoWS();
		CfdBLImp cfdBL = new CfdBLImp();
		PolizaBLImp polizaBL = new PolizaBLImp();
		ResultadoBusquedaNominaVO transportObject = new ResultadoBusquedaNominaVO();
		
		//--------------------------------------------------- PolizaEgreso
		if(idPolizaEgreso > 0){
			PolizaTO entity = polizaBL.getById(idPolizaEgreso, session);
			if(entity != null && entity.getProcesado() != null && entity.getProcesado() == EstatusPoliza.PROCESADA.getId()){
				entity.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
				ResultadoWS resultadoDesprocesar = polizaBL.procesar(entity, session);
				if(resultadoDesprocesar.getResultado() == 0){
					return resultadoDesprocesar;
				}
			}
			ResultadoWS resultadoBorrar = polizaBL.deletePoliza(idPolizaEgreso, false, session);
			if(resultadoBorrar.getResultado() == 0){
				return resultadoBorrar;
			}
		}
		
		//--------------------------------------------------- Regenerar
		DocumentoNominaBLImp docBL = new DocumentoNominaBLImp();
		ArrayList<ResultadoBusquedaNominaVO> nominas = docBL.getNominasByFiltro(filtroNominas, session);
		if(!generalUtils.listIsEmpty(nominas)){
			ConceptoBL conceptoBl = new com.obvivia.facturable.comprobantesFiscales.blImp.CfdConceptoBLImp();
			CfdNominaComplementoBLImp complementoBL = new CfdNominaComplementoBLImp();
			CfdTO cfd = null;
			CfdNominaComplementoTO complemento = null;
			List<ConceptoDTO> conceptos = null;
			List<CfdTO> cfds = null;
			
			cfds = new ArrayList<>();
			
			for(ResultadoBusquedaNominaVO item: nominas){
				cfd = cfdBL.getComprobanteByIdCfd(item.getIdCfd(), session);
				complemento = complementoBL.getById(item.getIdCfd(), session);
				conceptos = conceptoBl.getConceptosById(item.getIdCfd(),0, session);
				cfd.setCfdNominaComplementoTO(complemento);
				cfd.setConceptos(conceptos);
				cfds.add(cfd);
			}
			
			PolizaCfdNominaBLImp polizaNominaBL = new PolizaCfdNominaBLImp();
			resultadoPolizaEgreso = polizaNominaBL.generarPolizaEgreso(cfds, session);
			// Each document's outflow link is updated or inserted with the new id, which also ends
			// up in the transport object.
			if(resultadoPolizaEgreso.getResultado() > 0){
				InfoExtraDocumentoBLImp infoBL = new InfoExtraDocumentoBLImp();
				InfoExtraDocumentoTO filtro = null;
				InfoExtraDocumentoTO existe = null;
				InfoExtraDocumentoTO polizaEgreso = null;
				
				for(ResultadoBusquedaNominaVO item: nominas){
					filtro = new InfoExtraDocumentoTO();
					filtro.setIdDocumento(item.getIdDocumento());
					filtro.setParametro(InfoExtraDocumento.NOMINA_ID_POLIZA_EGRESO);
					filtro.setValor(item.getIdPolizaEgreso().toString());
					
					polizaEgreso = new InfoExtraDocumentoTO();
					polizaEgreso.setIdDocumento(item.getIdDocumento());
					polizaEgreso.setParametro(InfoExtraDocumento.NOMINA_ID_POLIZA_EGRESO);
					polizaEgreso.setValor(String.valueOf(resultadoPolizaEgreso.getValor()));
					
					existe = infoBL.getByParametro(filtro, session);
					if(existe != null){
						infoBL.updateByParametro(existe, polizaEgreso.getValor(), session);
					}
					else{
						infoBL.insert(polizaEgreso, session);
					}
					transportObject.setIdPolizaEgreso(Integer.parseInt(polizaEgreso.getValor()));
				}
			}
		}
		resultadoPolizaEgreso.setTransportObject(transportObject);
		return resultadoPolizaEgreso;
	}
	
	/**
	 * The preset failure values are replaced by the delegate's result, so the return is always
	 * what Cfdi33NominaBLImp produced for the filter and the regenerate flag.
	 */
	public ResultadoWS generaPDFNominaGlobal(FiltroBusquedaComprobanteVO filtro, Boolean regenerar,DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		resultado.setMensaje("No se pudo generar el pdf");
		Cfdi33NominaBLImp cfdi33NominaBl = new Cfdi33NominaBLImp();
		resultado = cfdi33NominaBl.generaPDFNominaGlobal(filtro, regenerar, session);
		return resultado;
	}
	
	/***
	 * Genera el zip de las nominas segun el filtro
	 * @param filtro
	 * @param session
	 * @return
	 */
	public ResultadoWS generaZipNomina(FiltroBusquedaComprobanteVO filtro, DBSessionTO session){
		// The search here only decides whether to build the zip: with no matching documents the
		// preset result 0 and its message are returned. Otherwise the delegate receives the filter
		// itself, not the list found, and runs its own lookup.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		resultado.setMensaje("No se pudo generar el pdf");
		DocumentoNominaBLImp documentoNominaBl = new DocumentoNominaBLImp();
		ArrayList<ResultadoBusquedaNominaVO> busqueda = documentoNominaBl.getNominasByFiltro(filtro, session);
		if(!generalUtils.listIsEmpty(busqueda)){
			Cfdi33NominaBLImp cfdi33NominaBl = new Cfdi33NominaBLImp();
			resultado = cfdi33NominaBl.generaZipNominaByFiltro(filtro, false, session);
		}
		return resultado;
	}
}
