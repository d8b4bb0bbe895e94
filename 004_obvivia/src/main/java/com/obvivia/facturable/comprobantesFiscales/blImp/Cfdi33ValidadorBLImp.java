package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.autenticacion.to.FolioAdminTO;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.bl.RegistroBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCfdNominaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.ReporteClaveProdServBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.ClientePagoSaver;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.ClienteSaver;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.EmpleadoSaver;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.IXMLSaver;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.ProveedorECCSaver;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.ProveedorPagoSaver;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.ProveedorSaver;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.DetalleRegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.ConvertComprobanteToCfdTo;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ProcesaReporteClaveProdServVO;
import com.obvivia.facturable.contabilidad.blImp.CfdProveedorCentroCostoBLImp;
import com.obvivia.facturable.contabilidad.blImp.ClaveSATCentroCostoBLImp;
import com.obvivia.facturable.contabilidad.blImp.ProveedorCentroCostoBLImp;
import com.obvivia.facturable.contabilidad.to.CfdProveedorCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ClaveSATCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.despacho.bl.DespachoBl;
import com.obvivia.facturable.despacho.blImp.DespachoBLImp;
import com.obvivia.facturable.despacho.to.DespachoTO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.importacion.blimp.CfdClienteBLImp;
import com.obvivia.facturable.importacion.vo.ResultadoCfdClienteVO;
import com.obvivia.facturable.io.ResultadoValidacion;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.io.validacion.RequestRegistraGlobal;
import com.obvivia.facturable.proceso.blImp.ProcesoExternoBLImp;
import com.obvivia.facturable.proceso.enums.EstatusProcesoExterno;
import com.obvivia.facturable.proceso.enums.TipoProcesoExterno;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cfdi33ValidadorBLImp extends AbstractCfdiValidador {
	private static final Logger logger = LoggerFactory.getLogger(Cfdi33ValidadorBLImp.class);
	
	/**
	 * Registers one external process in the EN_CURSO state for the whole batch. The file count is
	 * the number of registro ids in the request, and the new process id is read from the insert
	 * result's valor, so later imports can be grouped under it.
	 */
	public RequestRegistraGlobal preparaImportacion(RequestRegistraGlobal request, DBSessionTO session) {
		request.setCountArchivos(request.getIdRegistros().size());
		
		TipoProcesoExterno tipoProceso = null;
		
		tipoProceso = TipoProcesoExterno.IMPORTAR_XMLS_VALIDADOR;
		
		ProcesoExternoBLImp procesoExternoBl = new ProcesoExternoBLImp();
		ResultadoWS resultadoInsertProcesoExterno = procesoExternoBl.insertarProcesoExterno(tipoProceso, request.getIdUsuario(), "",session.getidCliente(), session.getIdEmpresa(), LocalDateTime.now(), EstatusProcesoExterno.EN_CURSO);
		request.setIdProcesoExterno( resultadoInsertProcesoExterno.getValor());
		
		return request;
	}
	
	/**
	 * Valida el número de folios del usuario y consume uno.
	 * Dependiendo de la ruta de donde lo manda el lector de XML, asigna uno al cliente o al despacho logeado.
	 * 
	 * @param request - Objeto con información del registro, operación de importación y de la empresa.
	 * @param session
	 * @return ResultadoWS con el mensaje, en caso de no haber un error se devolverá el IdCfd de la importación con valor 1
	 */
	public ResultadoWS importarCfdClienteLector(ResultadoValidacion request, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		FolioAdminBl folioBl = new FolioAdminBlImp();
		// The entity type chooses whose folio pool is charged. CLIENTE_FACTURABLE uses the session
		// company, and DESPACHO uses the despacho that is the logged user's parent. Any other
		// type, or a user with no despacho, leaves folioActual null and is reported as folios
		// exhausted.
		TipoEntidad tipoEntidad = request.getOriginal().getTipoEntidad();

		try {
			FolioAdminTO folioActual = null;
			if (TipoEntidad.CLIENTE_FACTURABLE == tipoEntidad) {
				folioActual = folioBl.getFolioActual(Modulo.LECTOR_XML.getInt(), session.getIdEmpresa(), tipoEntidad);
			} else if (TipoEntidad.DESPACHO == tipoEntidad) {
				UsuarioBLImp usuarioBL = new UsuarioBLImp();
				UsuarioAdminTO usuarioTO = usuarioBL.getUsuarioById(request.getOriginal().getIdUsuario());
				
				DespachoBl despachoBl = new DespachoBLImp();
				DespachoTO despachoTO = (DespachoTO) despachoBl.getById(usuarioTO.getIdPadre());
				if (despachoTO != null) {
					folioActual = folioBl.getFolioActual(Modulo.LECTOR_XML.getInt(), despachoTO.getIdDespacho(), tipoEntidad);
				}
			}

			// The folio is looked up before importing, so nothing is imported without an available
			// folio. It is consumed only after a successful import.
			if (folioActual == null) {
				FolioFacturableException fe = new FolioFacturableException(
						Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
				logger.error("La empresa " + session.getIdEmpresa() + " ya no cuenta con folios de "
						+ Modulo.CONTABILIDAD, fe);
				throw fe;
			}
			
			RegistroBL registroBL = new RegistroBLImp();
			RegistroTO registro = registroBL.getById(request.getIdRegistro(), session);
						
			// Runs before the import so a registro that cannot be imported fails here without
			// touching the folio.
			esImportable(registro,session);
			
			resultado = importCfdFromXml(request, session);
			
			// A folio is consumed only when the result is exactly 1. Any other result leaves the
			// pool unchanged and only logs the message with the registro id.
			if(resultado != null && resultado.getResultado() == 1) {
				folioBl.consumeFolio(folioActual);			
			} else {
				logger.info(resultado.getMensaje() + " " + request.getIdRegistro());
			}
			return resultado;
		} catch (FolioFacturableException e) {
			logger.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			return resultado;
		} catch (Exception e1) {
			logger.error(e1.getMessage(), e1);
			resultado.setResultado(0);
			resultado.setMensaje(e1.getMessage());
			return resultado;
		}
	}

	/**
	 * Consume un folio a la bolsa de la empresa e importa el comprobante específico.
	 * 
	 * @param request Cfd que se importa
	 * @param session
	 * @return ResultadoWS con 0 si no se pudo importar, 1 para el caso exitoso
	 */
	public ResultadoWS importarCfdProveedor(ResultadoValidacion request, DBSessionTO session) {
		FolioAdminBlImp folioBl = new FolioAdminBlImp();
		FolioAdminTO folioActual = null;
		ResultadoWS resultado = new ResultadoWS();
		
		try {
			// The ADMINISTRADOR_XML pool is always charged to the session company, whatever the
			// entity type of the request.
			folioActual = folioBl.getFolioActual(Modulo.ADMINISTRADOR_XML.getInt(), session.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE);
			
			if(folioActual==null) {
				logger.error("La empresa "+ session.getIdEmpresa() + " ya no cuenta con folios de " + Modulo.ADMINISTRADOR_XML, new FolioFacturableException(
						Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS)));
				throw new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
			}
			
			RegistroBL registroBL = new RegistroBLImp();
			RegistroTO registro = registroBL.getById(request.getIdRegistro(), session);
			
			esImportable(registro,session);
			
			resultado = importCfdFromXml(request, session);
			if(resultado.getResultado() == 1) {
				folioBl.consumeFolio(folioActual);
			}
			
		}catch(Exception ffe){
			resultado.setResultado(0);
			resultado.setMensaje(ffe.getMessage());
		}
		
		return resultado;
	}
	
	/**
	 * Importa un CfdProveedor de contabilidad
	 * @param request Request con datos de registro del archivo
	 * @param cfd El CFD con datos extra con respecto al CfdProveedor
	 * @param centros La lista de centros que se desea asignar al registro
	 * @param session el empresa actual
	 * @return 0 si hay error, 1 si pudo completar el proceso
	 */
	public ResultadoWS importarCfdProveedorCC(ResultadoValidacion request, CfdImportacionTO cfd, List<ProveedorCentroCostoTO> centros, DBSessionTO session) {
		FolioAdminBlImp folioBl = new FolioAdminBlImp();
		FolioAdminTO folioActual = null;
		ResultadoWS resultado = new ResultadoWS();
		
		try {
			folioActual = folioBl.getFolioActual(Modulo.ADMINISTRADOR_XML.getInt(), session.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE);
			
			if(folioActual==null) {
				logger.error("La empresa "+ session.getIdEmpresa() + " ya no cuenta con folios de " + Modulo.ADMINISTRADOR_XML, new FolioFacturableException(
						Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS)));
				throw new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
			}
			
			RegistroBL registroBL = new RegistroBLImp();
			RegistroTO registro = registroBL.getById(request.getIdRegistro(), session);
			
			esImportable(registro,session);
			
			// The caller's cfd is passed in, so armaCfd is skipped, and generarPoliza is false.
			// The policy is generated below from cost centres instead of by the generic importer.
			resultado = importCfdFromXml(request, cfd, false, session);
			if(resultado.getResultado() == 1) {
				folioBl.consumeFolio(folioActual);
			}
			
			if(resultado.getResultado() == 1) {
				int idCfdProveedor = resultado.getValor();
				//Si no recibe centros costos, obtiene los asignados al proveedor
				CfdProveedorTO cfdProvTO = new CfdProveedorTO();
				// cfdProvTO is loaded only in this branch. The clave SAT fallback below is reached
				// only when centros is still empty, which always passes through here, so its
				// conceptos are populated there.
				if(centros == null || centros.size() == 0) {
					CfdProveedorBLImp cfdProvBL = new CfdProveedorBLImp();
					cfdProvTO = cfdProvBL.getByIdCfdProveedor(idCfdProveedor, session);
					ProveedorCentroCostoBLImp bl = new ProveedorCentroCostoBLImp();
					ProveedorCentroCostoTO find = new ProveedorCentroCostoTO();
					find.setIdProveedor(cfdProvTO.getIdProveedor());
					if(centros == null) {
						centros = new ArrayList<>();
					}
					//addAll para colocar centros que no vienen por claveProdServ
					centros.addAll(bl.getCentrosCostosProveedor(find, session));
				}
				
				// Cost centres come from the caller's list or, if none were sent, from the
				// supplier's assigned centres. The per-concept clave SAT lookup is used only when
				// both are empty.
				if(centros.size() > 0) {
					CfdProveedorCentroCostoBLImp cfdProvCCBL = new CfdProveedorCentroCostoBLImp();
					
					List<CfdProveedorCentroCostoTO> centrosCfd = centros.stream().map(x-> {
						CfdProveedorCentroCostoTO to = new CfdProveedorCentroCostoTO();
						to.setIdCentro(x.getIdCentro());
						to.setIdCfd(idCfdProveedor);
						to.setIdProyecto(x.getIdProyecto());
						to.setPorcentaje(x.getPorcentaje());
						return to;
					}).collect(Collectors.toList());
					
					cfdProvCCBL.insertAll(idCfdProveedor, centrosCfd, session);
					
					//Si hay centros de costos (automatica o mandada), genera poliza.
					//puede ser de la lista mandada o de la automatica.
					generaPolizaCfdProveedorPCC(idCfdProveedor, request.getIdRegistro(), request.getOriginal().getIdProcesoExterno(), request.getOriginal().getTipoFiltroImportacion(), request.getOriginal().getTipoOrigenDocumento(), request.getOriginal().getIdEmpresa(), request.getOriginal().getIdUsuario(), centros, session);					
				}else {
					ClaveSATCentroCostoBLImp cveSATBl = new ClaveSATCentroCostoBLImp();
					ClaveSATCentroCostoTO cveSATTO = new ClaveSATCentroCostoTO();
					// Keyed by ClaveProdServ, so concepts that share a key trigger repeated
					// lookups, but only the last result per key is kept. For example, three
					// concepts with two distinct keys yield two entries.
					HashMap<String, List<ClaveSATCentroCostoTO>> centrosClavesSAT = new HashMap<>();
					
					if(cfdProvTO.getConceptos() != null && cfdProvTO.getConceptos().size()>0) {
						for (CfdConceptoProveedorTO concepto : cfdProvTO.getConceptos()) {
							// The same lookup object is reused, so its ClaveProdServ must be set
							// on each pass before the query.
							cveSATTO.setClaveProdServ(concepto.getClaveProdServ());
							
							centrosClavesSAT.put(concepto.getClaveProdServ(), cveSATBl.getCentrosCostosClaveSAT(cveSATTO, session));
						}
					}
					
					//Si coloco centros por clavesSAT entonces creo la poliza con ellos.
					if(!centrosClavesSAT.isEmpty()) {
						List<CfdProveedorCentroCostoTO> centrosCfd = new ArrayList<>();
						centrosClavesSAT.forEach((key,clavesCentros)->{
							List<CfdProveedorCentroCostoTO> list = clavesCentros.stream().map(c -> {
								CfdProveedorCentroCostoTO to = new CfdProveedorCentroCostoTO();
								to.setIdCentro(c.getIdCentro());
								to.setIdCfd(idCfdProveedor);
								to.setIdProyecto(c.getIdProyecto());
								to.setPorcentaje(c.getPorcentaje());
								to.setClaveProdSev(c.getClaveProdServ());
								return to;
							}).collect(Collectors.toList());
							centrosCfd.addAll(list);
						});
						
						// Skips the insert when all clave SAT lookups came back empty.
						if(centrosCfd.size() > 0) {
							CfdProveedorCentroCostoBLImp cfdProvCCBL = new CfdProveedorCentroCostoBLImp();
							cfdProvCCBL.insertAll(idCfdProveedor, centrosCfd, session);
						}
						
						generaPolizaCfdProveedorCCC(idCfdProveedor, request.getIdRegistro(), request.getOriginal().getIdProcesoExterno(), request.getOriginal().getTipoFiltroImportacion(), request.getOriginal().getTipoOrigenDocumento(), request.getOriginal().getIdEmpresa(), request.getOriginal().getIdUsuario(), centrosClavesSAT, session);
					}
				}
			}
			
		}catch(Exception ffe){
			resultado.setResultado(0);
			resultado.setMensaje(ffe.getMessage());
		}
		
		return resultado;
	}	
	
	/**
	 * Valida el número de folios del usuario y consume uno.
	 * Dependiendo de la ruta de donde lo manda el lector de XML, asigna uno al cliente o al despacho logeado.
	 * 
	 * @param request Cfd que se importa
	 * @param session el empresa actual
	 * @return ResultadoWS con 0 si no se pudo importar, 1 para el caso exitoso
	 */
	public ResultadoWS importarCfdProveedorLector(ResultadoValidacion request, DBSessionTO session) {
		FolioAdminBl folioBl = new FolioAdminBlImp();
		TipoEntidad tipoEntidad = request.getOriginal().getTipoEntidad();
		
		try {
			FolioAdminTO folioActual = null;
			
			if (TipoEntidad.CLIENTE_FACTURABLE == tipoEntidad) {
				folioActual = folioBl.getFolioActual(Modulo.LECTOR_XML.getInt(), session.getIdEmpresa(), tipoEntidad);	
			} else if (TipoEntidad.DESPACHO == tipoEntidad) {
				UsuarioBLImp usuarioBL = new UsuarioBLImp();
				UsuarioAdminTO usuarioTO = usuarioBL.getUsuarioById(request.getOriginal().getIdUsuario());
				
				DespachoBl despachoBl = new DespachoBLImp();
				DespachoTO despachoTO = (DespachoTO) despachoBl.getById(usuarioTO.getIdPadre());
				if (despachoTO != null) {
					folioActual = folioBl.getFolioActual(Modulo.LECTOR_XML.getInt(), despachoTO.getIdDespacho(), tipoEntidad);
				}
			}
			
			if(folioActual == null) {
				FolioFacturableException fe = new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
				logger.error("La empresa "+ session.getIdEmpresa() + " ya no cuenta con folios de " + Modulo.CONTABILIDAD, fe);
				throw fe;
			}
			
			RegistroBL registroBL = new RegistroBLImp();
			RegistroTO registro = registroBL.getById(request.getIdRegistro(), session);
						
			esImportable(registro,session);
			
			// Unlike importarCfdClienteLector, any failure here returns a fresh ResultadoWS with
			// result 0, valor 0 and the message.
			ResultadoWS resultado = importCfdFromXml(request, session);
			if(resultado!=null && resultado.getResultado() == 1) {
				folioBl.consumeFolio(folioActual);
			}else {
				logger.info(resultado.getMensaje() + " " + request.getIdRegistro());
			}
			
			return resultado;
		}catch(Exception e) {
			logger.error(e.getMessage(), e);
			return new ResultadoWS(0, 0, e.getMessage());
		}
	}
	
	/**
	 * Valida el número de folios del usuario y consume uno.
	 * Dependiendo de la ruta de donde lo manda el lector de XML, asigna uno al cliente o al despacho logeado.
	 * 
	 * @param request Objeto con información del registro, operación de importación y de la empresa.
	 * @param session
	 * @return ResultadoWS con el mensaje, en caso de no haber un error se devolverá el IdCfd de la importación con valor 1
	 */
	public ResultadoWS importarCfdNominaLector(ResultadoValidacion request, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		FolioAdminBl folioBl = new FolioAdminBlImp();
		TipoEntidad tipoEntidad = request.getOriginal().getTipoEntidad();
		
		try {
			FolioAdminTO folioActual = null;
			
			if (TipoEntidad.CLIENTE_FACTURABLE == tipoEntidad) {
				folioActual = folioBl.getFolioActual(Modulo.LECTOR_XML.getInt(), session.getIdEmpresa(), tipoEntidad);
			} else if (TipoEntidad.DESPACHO == tipoEntidad) {
				UsuarioBLImp usuarioBL = new UsuarioBLImp();
				UsuarioAdminTO usuarioTO = usuarioBL.getUsuarioById(request.getOriginal().getIdUsuario());
				
				DespachoBl despachoBl = new DespachoBLImp();
				DespachoTO despachoTO = (DespachoTO) despachoBl.getById(usuarioTO.getIdPadre());
				if (despachoTO != null) {
					folioActual = folioBl.getFolioActual(Modulo.LECTOR_XML.getInt(), despachoTO.getIdDespacho(), tipoEntidad);
				}
			}
			
			if (folioActual == null) {
				FolioFacturableException fe = new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
				logger.error("La empresa "+ session.getIdEmpresa() + " ya no cuenta con folios de " + Modulo.CONTABILIDAD, fe);
				throw fe;
			}
			
			RegistroBL registroBL = new RegistroBLImp();
			RegistroTO registro = registroBL.getById(request.getIdRegistro(), session);
			
			esImportable(registro,session);
			
			resultado = importCfdFromXml(request, session);
			if(resultado!=null && resultado.getResultado() == 1) {
				folioBl.consumeFolio(folioActual);
			}else {
				logger.info(resultado.getMensaje() + " " + request.getIdRegistro());
			}
			return resultado;
		}catch (FolioFacturableException e) {
			logger.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			return resultado;
		} catch (Exception e1) {
			logger.error(e1.getMessage(), e1);
			resultado.setResultado(0);
			resultado.setMensaje(e1.getMessage());
			return resultado;
		}
	}
	
	/**
	 * Regenera una poliza de nomina para el registro buscado. Para esto se obtienen los datos masivos (aquellos contenidos en la tabla registro archivo) y se regeneran las polizas con la informacion que se guardo desde la importacion
	 * @param request Un objeto con idRegistro de archivo a buscar y polizas de nomina a regenerar
	 * @param session el empresa actual
	 * @return El resultado de la operacion, de fallar, el valor = 0 y el mensaje describe la situacion
	 */
	public ResultadoWS regeneraPolizaNominaLector(ResultadoValidacion request, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		// Success is signalled through valor, not resultado. It starts at 0 and is set to 1 only
		// after the registro is marked IMPORTADO.
		resultado.setValor(0);
		resultado.setMensaje("Error al regenerar Poliza de nomina");
		
		RegistroBLImp registroBL = new RegistroBLImp();
		RegistroTO registro = registroBL.getById(request.getIdRegistro(), session);
		DetalleRegistroBlImp detalleBL = new DetalleRegistroBlImp();
		DetalleRegistroTO detalle = detalleBL.getById(registro.getIdDetalleRegistro(), session);
		
		CfdImportacionTO cfd;
		try {
			// The policy is rebuilt from the XML data stored during import. If storage cannot
			// provide it, the comprobante must be validated again.
			cfd = getXmlData(request.getIdRegistro(), registro.getArchivo(), detalle.getVersion(), session);
		} catch (StorageException e) {
			resultado.setResultado(0);
			resultado.setMensaje("Error al obtener CfdImportacionData. Revalidar el Comprobante Nuevamente.");
			logger.error("Error al obtener CfdImportacionData. Revalidar el Comprobante Nuevamente.");
			return resultado;
		}
		
		CfdClienteBLImp clienteBL = new CfdClienteBLImp();
		ArrayList<ResultadoCfdClienteVO> cfds = clienteBL.getByIdRegistro(request.getIdRegistro(), session);
		
		// Only the first client CFD linked to the registro supplies the comprobante id. With no
		// linked CFD, or no import data, the result keeps valor 0 and the default error message.
		if(cfds != null && cfds.size()>0 && cfd != null) {
			cfd.setIdComprobante(cfds.get(0).getIdCfd());
			
			PolizaCfdNominaBLImp polizaCfdBL = new PolizaCfdNominaBLImp();
			
			// Both policies are generated only when the nomina complement and its version are
			// present. Otherwise the registro is still marked IMPORTADO.
			if(cfd.getCfdNominaComplementoTO() != null) {
				if(cfd.getCfdNominaComplementoTO().getVersion() != null) {
					//Genera poliza Diario
					polizaCfdBL.generaPolizaContableLector(cfd,request.getOriginal().getIdProcesoExterno(), session);
					//Genera poliza Egreso
					polizaCfdBL.generarPolizaEgresoLector(cfd, request.getOriginal().getIdProcesoExterno(), session);
				}
			}
			
			registro.setEstatus(EstatusRegistro.IMPORTADO.getEstatus());
			registroBL.updateEstatus(registro, session);
			
			resultado.setValor(1);
			resultado.setMensaje("Poliza de nomina generada");
		}
		
		return resultado;
	}
	
	private ResultadoWS importCfdFromXml(ResultadoValidacion request, DBSessionTO session) {
		//configuracion: Si el usuario desea generar poliza
		ConfiguracionBLImp confBl = new ConfiguracionBLImp();
		// Whether a policy is generated follows the company setting
		// contabilidad.informacion.contable.
		return importCfdFromXml(request, confBl.getConfiguracionBool("contabilidad.informacion.contable", session), session);
	}
	
	private ResultadoWS importCfdFromXml(ResultadoValidacion request, boolean generarPoliza, DBSessionTO session) {
		return importCfdFromXml(request, null, generarPoliza, session);
	}
	
	private CfdImportacionTO armaCfd(ResultadoValidacion request, RegistroTO registro, RegistroImportacionTO registroImpTO, DBSessionTO session) {
		DetalleRegistroBlImp detalleBL = new DetalleRegistroBlImp();
		DetalleRegistroTO detalle = detalleBL.getById(registro.getIdDetalleRegistro(), session);
		CfdImportacionTO cfd = null;

		RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();
		//Si ya existe registro de importacion o no hay comprobante, lee los datos del XML almacenado
		if((registroImpTO != null && registroImpTO.getIdRegistroImportacion() != 0) || request.getComprobante() == null) {
			try {
				cfd = getXmlData(request.getIdRegistro(), registro.getArchivo(), detalle.getVersion(), session);
			} catch (StorageException e) {
				logger.error(e.getMessage(), e);
				//se devuelve null porque requiere revalidar comprobante
			}
		}else {
			ConvertComprobanteToCfdTo converter = new ConvertComprobanteToCfdTo();
			CfdTO cfdTO = converter.convertir(request.getComprobante(), session);
			cfd = new CfdImportacionTO(cfdTO);			

			// Related CFDI UUIDs are copied only when the list exists and is not empty. Otherwise
			// cfdiRelacionado is left untouched.
			if(!(request.getComprobante().getCfdiRelacionados() == null
					|| request.getComprobante().getCfdiRelacionados().getCfdiRelacionado() == null
					|| request.getComprobante().getCfdiRelacionados().getCfdiRelacionado().size() <= 0)) {

				cfd.setCfdiRelacionado(new ArrayList<>());
				for (Comprobante.CfdiRelacionados.CfdiRelacionado cfdiRel : request.getComprobante().getCfdiRelacionados().getCfdiRelacionado()) {
					cfd.getCfdiRelacionado().add(cfdiRel.getUUID());
				}
			}

			String json = "";
			ObjectMapper mapper = new ObjectMapper();
			// The date format and JavaTimeModule control how dates are written into the stored
			// JSON. The stored-data reader has to read dates in this same format.
			mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());

			// A serialization failure is only logged, and the record is still inserted with an
			// empty JSON string.
			try {
				json = mapper.writeValueAsString(cfd);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				logger.info(cfd.toString());
			}

			registroImpTO = new RegistroImportacionTO();
			registroImpTO.setIdRegistroProveedor(request.getIdRegistro());
			registroImpTO.setImportacion(json);
			registroImpTO.setCadenaOriginalCFDI(request.getCadenaOriginalCFDI());
			registroImpTO.setCadenaOriginalTimbre(request.getCadenaOriginalTimbre());
			registroImpBL.insert(registroImpTO, session);
		}
		
		return cfd;
	}

	/**
	 * Realiza la importación del archivo pasado en request y solicita se genere poliza si el valor es true del parametro generarPoliza.
	 * Si no se recibe el cfd, se arma a partir del registro de archivo.
	 * 
	 * @param request          ResultadoValidacion que incluye id de registro de archivo
	 * @param cfd              Datos del comprobante, puede ser null
	 * @param generarPoliza    Si esta en true, crea una poliza para contabilidad
	 * @param session          Datos de la empresa
	 * @return 0 si no se pudo importar, 1 en caso contrario
	 */
	private ResultadoWS importCfdFromXml(ResultadoValidacion request, CfdImportacionTO cfd, boolean generarPoliza, DBSessionTO session) {
		
		RegistroBLImp registroBL = new RegistroBLImp();
		RegistroTO registro = registroBL.getById(request.getIdRegistro(), session);

		RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();
		RegistroImportacionTO registroImpTO = registroImpBL.getByIdRegistroProveedor(request.getIdRegistro(), session);

		// A cfd supplied by the caller takes priority, and no importacion record is created for it
		// here.
		if(cfd == null) {
			cfd = armaCfd(request, registro, registroImpTO, session);
		}
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);

		if(cfd==null) {
			resultado.setResultado(0);
			resultado.setMensaje("Error al obtener CfdImportacionData. Revalidar el Comprobante Nuevamente.");
			logger.error("Error al obtener CfdImportacionData. Revalidar el Comprobante Nuevamente.");
			return resultado;
		}
		
		// importar factura
		TipoCFD tipoFiltroImportacion = request.getOriginal().getTipoFiltroImportacion();
		TipoOrigenDocumento tipoUsuarioValidador = request.getOriginal().getTipoOrigenDocumento();
		IXMLSaver saver = null;
		// A CFDI with a nomina complement is always saved as nomina, even when it was filtered as
		// CLIENTE. The request is changed to NOMINA so later steps treat it that way.
		if ((cfd.getNominaComplementoVO() != null && TipoCFD.NOMINA == tipoFiltroImportacion)
				|| (cfd.getNominaComplementoVO() != null && TipoCFD.CLIENTE == tipoFiltroImportacion)) {
			request.getOriginal().setTipoFiltroImportacion(TipoCFD.NOMINA);
			saver = new EmpleadoSaver();
		} else if (TipoCFD.CLIENTE == tipoFiltroImportacion) {
			TipoComprobante tipoComprobante = TipoComprobante.getByTipo(cfd.getIdTipoComprobante());
			if (TipoComprobante.PAGO == tipoComprobante) {
				saver = new ClientePagoSaver();
				// Payment complements never generate a policy, whatever the setting.
				generarPoliza = false;
			} else {
				saver = new ClienteSaver();
			}
		} else if (TipoCFD.PROVEEDOR == tipoFiltroImportacion) {
			TipoComprobante tipoComprobante = TipoComprobante.getByTipo(cfd.getIdTipoComprobante());
			if (TipoComprobante.PAGO == tipoComprobante) {
				saver = new ProveedorPagoSaver();
				generarPoliza = false;
			} else if (cfd.getEdoCtaCombComplementoVO() != null) {
				saver = new ProveedorECCSaver();
			} else {
				saver = new ProveedorSaver();
			}
		}
		// When no filter matches, saver stays null and the import fails with result 0. The fields
		// below are still set on cfd before that.
		cfd.setRuta(registro.getArchivo());
		
		// A non-empty user on the request overrides the user stored on the registro.
		if(request.getOriginal().getUser() != null && request.getOriginal().getUser().length()>0) {
			cfd.setUsuario(request.getOriginal().getUser());
		}else {
			cfd.setUsuario(registro.getUsuario());
		}
		
		cfd.setTipoUsuario(request.getOriginal().getTipoOrigenDocumento().getTipo());
		cfd.setIdSucursal(registro.getIdSucursal());
		cfd.setMoneda(obtenerMonedaComprobante(cfd,session));
		cfd.setIdRegistroProveedor(request.getIdRegistro());
		// Observaciones are copied only when a referencia is present. A blank referencia skips
		// both fields.
		if(registroImpTO.getReferencia() != null && registroImpTO.getReferencia().length()>0) {
			cfd.setObservaciones(registroImpTO.getObservaciones());
			cfd.setConfirmacion(registroImpTO.getReferencia());
		}
		
		if (saver != null) {
			resultado = saver.saveXML(cfd, session);
		} else {
			resultado.setResultado(0);
			resultado.setMensaje("Tipo de Comprobante no puede ser importado.");
		}

		// The registro status is chosen by matching text in the saver's message. Changing those
		// messages changes which status is stored. Other failures leave the status as it was.
		if(resultado.getResultado() == 0) {
			if(resultado.getMensaje().contains("empresa.")){
				registro.setEstatus(EstatusRegistro.RFC_NO_COINCIDE.getEstatus());
				registroBL.updateEstatus(registro, session);
			}else if(resultado.getMensaje().contains("importado previamente.")) {
				registro.setEstatus(EstatusRegistro.IMPORTADO_PREVIAMENTE.getEstatus());
				registroBL.updateEstatus(registro, session);
			}
			return resultado;
		} 
		
		// From here on the saver returned a non-zero result, and valor holds the new comprobante
		// id.
		int idCfd = resultado.getValor();
		cfd.setIdComprobante(idCfd);
		// The clave SAT report is written before the idCfd check below, so it also runs when the
		// id is 0.
		guardarRegistroReporteClaveProdServ(tipoUsuarioValidador, tipoFiltroImportacion, cfd, idCfd, session);

		try {
			if (idCfd == 0) {
				throw new Exception(resultado.getMensaje());
			}
			
			// A missing or empty UUID becomes "". Splitting "" gives one empty token, so the
			// last-token fallback is "".
			String uuid = (cfd.getTimbreFiscal() == null || cfd.getTimbreFiscal().getUuid() == null
					|| cfd.getTimbreFiscal().getUuid().length() <= 0) ? "" : cfd.getTimbreFiscal().getUuid();
			String[] uuidTokens = uuid.split("-");
			
			/*
			 * Si se importa como cliente desde el lector, el nombre del archivo debe ser:
			 *    1_2_3_4, donde:
					1 = serie y folio, o el ultimo segmento del uuid
					2 = RFC emisor
					3 = RFC receptor
					4 = Fecha con el formato de archivo XML
			 * */
			
			if((TipoOrigenDocumento.LECTOR_XML == request.getOriginal().getTipoOrigenDocumento())
					&& (TipoCFD.CLIENTE == request.getOriginal().getTipoFiltroImportacion())) {
				// Example: serie "A" and folio "15" give "A15_<RFC emisor>_<RFC receptor>_<date>".
				// A null serie contributes nothing. A null folio uses the last dash-separated UUID
				// segment instead.
				uuid = String.format("%s_%s_%s_%s", cfd.getFolio() != null ? (cfd.getSerie() != null ? cfd.getSerie() : "") + cfd.getFolio() : uuidTokens[uuidTokens.length-1], cfd.getRfcEmisor(), cfd.getRfcReceptor(), DateUtils.XML_FILE_FORMATTER.format(cfd.getFecha()));
			}

			moverArchivoProcesado(idCfd, request.getIdRegistro(), uuid, registro.getArchivo(),
					request.getOriginal().getTipoOrigenDocumento(), request.getOriginal().getTipoFiltroImportacion(), session);

		} catch (StorageException e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error(e.getMessage(), e);
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			// Negative-total and no-registro errors are returned in the message but not logged as
			// errors.
			if (!e.getMessage().contains(Bundle.get(DaosBundle.ERROR_IMPORTER_TOTAL_NEGATIVO))
					&& !e.getMessage().contains(Bundle.get(DaosBundle.ERROR_IMPORTER_ARCHIVO_SIN_REGISTRO))) {
				logger.error(e + " - ruta: " + registro.getArchivo(), e);
			}
		}
		
		// The policy is generated only when the result was not marked as failed above.
		if (generarPoliza && resultado.getResultado() != 0) {
			generaPolizaComprobanteLector(request.getOriginal().getTipoOrigenDocumento(),request.getOriginal().getTipoFiltroImportacion(), idCfd, cfd, session);
		}
		
		return resultado;
	}
	
	private void guardarRegistroReporteClaveProdServ(TipoOrigenDocumento tipoUsuarioValidador,
			TipoCFD tipoFiltroImportacion, CfdImportacionTO cfd, int idCfd, DBSessionTO session) {
		ReporteClaveProdServBLImp reporteClaveProdServBl = new ReporteClaveProdServBLImp();
		reporteClaveProdServBl.asignarImporteNetoYCantidadConceptosFacturaImportada(cfd.getConceptos());
		
		ProcesaReporteClaveProdServVO vo = new ProcesaReporteClaveProdServVO();
		vo.setIdCfd(idCfd);
		vo.setTipoComprobante(reporteClaveProdServBl.getTipoComprobanteByIdTipoComprobanteCfdProveedor(cfd.getEsquema()));
		vo.setFecha(cfd.getFecha());
		vo.setTipoDeCambio(cfd.getTipoCambio());
		vo.setConceptos(cfd.getConceptos());
		// Each combination picks whether the amounts are added and whether they count as input or
		// output. Lector as client counts as output. Lector, supplier or client origin with the
		// PROVEEDOR filter counts as input. Any other combination writes nothing to the report.
		if((TipoOrigenDocumento.LECTOR_XML == tipoUsuarioValidador) && (TipoCFD.CLIENTE == tipoFiltroImportacion)) {
			vo.setSuma(true);
			vo.setEntrada(false);
			reporteClaveProdServBl.guardarInformacionReporteClavesProdServ(vo, session);
		}else
		if(TipoOrigenDocumento.LECTOR_XML == tipoUsuarioValidador && TipoCFD.PROVEEDOR == tipoFiltroImportacion) {
			vo.setSuma(true);
			vo.setEntrada(true);
			reporteClaveProdServBl.guardarInformacionReporteClavesProdServ(vo, session);
		}else 
		if((TipoOrigenDocumento.PROVEEDOR == tipoUsuarioValidador || TipoOrigenDocumento.CLIENTE == tipoUsuarioValidador) && TipoCFD.PROVEEDOR == tipoFiltroImportacion) {
			vo.setSuma(true);
			vo.setEntrada(true);
			reporteClaveProdServBl.guardarInformacionReporteClavesProdServ(vo, session);
		}
	}
	
}
