/*
 * Keeps monthly totals of incoming and outgoing amounts per general product/service key, meaning
 * the first six characters of a key plus "00", and builds a tabular report from them.
 * guardarInformacionReporteClavesProdServ filters by document type, consolidates concept amounts
 * per key converted by the exchange rate, and passes them to agregarInfoReporte.
 * agregarInfoReporte resolves the fiscal period from the document date, checks each key against
 * the SAT key catalog, and then updates or inserts the row for the general key. getReporte reads
 * stored rows through the DAO and turns them into columns and cell rows. Keys missing from the
 * catalog are reported in a single notification per call.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.admin.blImp.catsat.CSClaveProdServAdminBLImp;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.ReporteClaveProdServDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.io.RequestReporteClaveProdServ;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.reporte.ReporteClaveProdServTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteClaveProdServVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ProcesaReporteClaveProdServVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ReporteClaveProdSerVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoBusquedaReporteClaveProdServVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.CeldaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ColumnaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.RegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ReporteProveedoresVO;
import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.contabilidad.vo.EjercicioMesVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.excel.Alineacion;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.notifications.SNSTopics;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteClaveProdServBLImp extends AbstractBL {
	private static final Logger logger = LoggerFactory.getLogger(ReporteClaveProdServBLImp.class);
	
	/**
	 * Agrega información para la creación del reporte de [claves prod serv].
	 * 
	 * Este método recibe las claves y sus importes por fecha de comprobante, para sumar o restar el importe en el registro que corresponda
	 * a la clave general, según el ejercicio y mes de la fecha del comprobante.
	 */
	public void agregarInfoReporte(RequestReporteClaveProdServ request, DBSessionTO session) {
		// For a key such as 43211507 the general key is 43211500. A key shorter than six
		// characters makes substring throw StringIndexOutOfBoundsException, which ends the whole
		// call.
		int INDICE_MAXIMO_CARACTERES_CLAVE = 6;
		ArrayList<String> clavesNoEncontradasEnCatalogoSAT = new ArrayList<String>();
		CSClaveProdServAdminBLImp csClaveProdServAdminBl = new CSClaveProdServAdminBLImp();
		HashMap<String, CSClaveProdServVO> clavesAdminLocal = new HashMap<String, CSClaveProdServVO>();
		EjercicioBLImp ejercicioBl = new EjercicioBLImp();
		// The period (fiscal year id and month) comes only from the document date. With no
		// matching period nothing is written, and since no key is checked, no notification is sent
		// either.
		EjercicioMesVO ejercicioMes = ejercicioBl.getEjercicioMesByFecha(request.getFechaComprobante().toLocalDate(), session);
		if(ejercicioMes != null) {
			CSClaveProdServVO claveProdServVoAdmin;
			ReporteClaveProdServTO reporteClaveProdServTo;
			for(ReporteClaveProdSerVO claveVo: request.getClaves()) {
				claveProdServVoAdmin = null;
				if(clavesAdminLocal.containsKey(claveVo.getClaveProdServ())) {
					/*
					 * Las claves ya consultadas se guardan en un hashmap local con sus datos del administrador,
					 * así una clave repetida no se vuelve a consultar al administrador.
					 */
					claveProdServVoAdmin = clavesAdminLocal.get(claveVo.getClaveProdServ());
				}else {
					claveProdServVoAdmin = csClaveProdServAdminBl.getByClave(claveVo.getClaveProdServ());
					// A null catalog result is cached too, so a repeated unknown key is not
					// queried again, but each occurrence is still added to the not-found list.
					clavesAdminLocal.put(claveVo.getClaveProdServ(), claveProdServVoAdmin);
				}
				// Null means the key is not in the catalog: no amount is recorded for it, it is
				// only collected for the notification.
				if(claveProdServVoAdmin != null) {
					// toma los primeros 6 caracteres y concatena 00 para obtener la clave general.
					String claveProdServGeneral = claveVo.getClaveProdServ().substring(0,INDICE_MAXIMO_CARACTERES_CLAVE)+"00";
					/*
					 * Busco el registro de la clave general 
					 */
					reporteClaveProdServTo = getReporteClaveProdServ(claveProdServGeneral, ejercicioMes.getIdEjercicio(), ejercicioMes.getMes(), session);
					if(reporteClaveProdServTo != null) {
						/*
						 * El registro ya existe, entonces sumo o resto el nuevo importe al importe que ya tenía el registro. 
						 */
						BigDecimal cantidad = BigDecimal.ZERO;
						BigDecimal importe = BigDecimal.ZERO;
						// isEntrada picks the entry or exit column and isSuma picks add or
						// subtract; the other column is left as it was. Example: stored entry 500,
						// subtract 700 gives -200, which updateCantidaEntrada writes as 0.
						if(request.isEntrada()) {
							if(request.isSuma()) {
								importe = reporteClaveProdServTo.getImporteEntrada().add(claveVo.getImporte());
							}else {
								importe = reporteClaveProdServTo.getImporteEntrada().subtract(claveVo.getImporte());
							}
							updateCantidaEntrada(reporteClaveProdServTo.getIdReporteClaveProdServ(), cantidad, importe, session);
						}else {
							if(request.isSuma()) {
								importe = reporteClaveProdServTo.getImporteSalida().add(claveVo.getImporte());
							}else {
								importe = reporteClaveProdServTo.getImporteSalida().subtract(claveVo.getImporte());
							}
							updateCantidaSalida(reporteClaveProdServTo.getIdReporteClaveProdServ(), cantidad, importe, session);
						}
					}else {
						/*
						 * El registro aún no existe, entonces lo agrego
						 */
						ReporteClaveProdServTO entity = new ReporteClaveProdServTO();
						entity.setIdEjercicio(ejercicioMes.getIdEjercicio());
						entity.setMes(ejercicioMes.getMes());
						// The classification ids come from the catalog entry of the specific key
						// that first creates the row, while the row itself holds the general key.
						entity.setIdTipo(claveProdServVoAdmin.getIdTipo());
						entity.setIdDivision(claveProdServVoAdmin.getIdDivision());
						entity.setIdGrupo(claveProdServVoAdmin.getIdGrupo());
						entity.setIdClase(claveProdServVoAdmin.getIdClase());
						entity.setClave(claveProdServGeneral);
						// A new row sets only one side, entry or exit. A subtraction that arrives
						// before any row exists stores zero, as the update methods do for a
						// negative result.
						BigDecimal importeNuevo = request.isSuma() ? claveVo.getImporte() : BigDecimal.ZERO;
						if(request.isEntrada()) {
							entity.setImporteEntrada(importeNuevo);
						}else {
							entity.setImporteSalida(importeNuevo);
						}
						insert(entity, session);
					}
				}else {
					clavesNoEncontradasEnCatalogoSAT.add(claveVo.getClaveProdServ());
				}
			}
		}else {
			logger.error("No se encontró la información del ejercicio");
		}
		// Sends one notification listing every unknown key joined with commas, followed by the
		// whole request as JSON, or its toString if Jackson serialization fails.
		if(clavesNoEncontradasEnCatalogoSAT.size() > 0) {
			String noEncontradas = StringUtilities.unir(clavesNoEncontradasEnCatalogoSAT, ",");
			ObjectMapper mapper = new ObjectMapper();
			String requestJSON ="";
			try {
				requestJSON = mapper.writeValueAsString(request);
			} catch (Exception e) {
				requestJSON = request.toString();
			}
			Notifier notifier = new Notifier();
			notifier.sendNotification(SNSTopics.ERROR_WS, "Claves SAT no encontradas", "claves: "+noEncontradas+ " - "+requestJSON);
		}
	}
	
	/**
	 * Returns the DAO's ResultadoWS; agregarInfoReporte ignores it.
	 */
	public ResultadoWS insert(ReporteClaveProdServTO entity, DBSessionTO session) {
		ReporteClaveProdServDAOImp dao = new ReporteClaveProdServDAOImp();
		return dao.insert(entity, session);
	}
	
	/**
	 * Queries the rows matching the filter, then pairs the fixed column list with one record per
	 * row into the report object.
	 */
	public ReporteProveedoresVO getReporte(FiltroReporteClaveProdServVO filtro, DBSessionTO session) {
		ReporteClaveProdServDAOImp dao = new ReporteClaveProdServDAOImp();
		ReporteProveedoresVO reporteProveedoresVO = new ReporteProveedoresVO();
		ArrayList<ResultadoBusquedaReporteClaveProdServVO> consulta = dao.getReporte(filtro, session);
		ArrayList<ColumnaVO> columnas = getColumnasReporte();
		ArrayList<RegistroVO> dataSource = getDataSource(consulta);
		reporteProveedoresVO.setColumnas(columnas);
		reporteProveedoresVO.setDataSource(dataSource);
		return reporteProveedoresVO;
	}
	
	/**
	 * Three columns in fixed order: key as centered text, then entry and exit amounts as centered
	 * numbers.
	 */
	private ArrayList<ColumnaVO> getColumnasReporte() {
		ArrayList<ColumnaVO> columnas = new ArrayList<ColumnaVO>();
		
		columnas.add(new ColumnaVO("Clave", "clave", TiposCeldas.TEXTO.getType(), Alineacion.CENTRO.getType()));
		columnas.add(new ColumnaVO("Importe Entrada", "importeEntrada", TiposCeldas.NUMERO.getType(), Alineacion.CENTRO.getType()));
		columnas.add(new ColumnaVO("Importe Salida", "importeSalida", TiposCeldas.NUMERO.getType(), Alineacion.CENTRO.getType()));
		
		return columnas;
	}
	
	/**
	 * Builds one RegistroVO per DAO row, in the DAO's order, each with five cells: key, entry
	 * quantity and amount, exit quantity and amount.
	 */
	private ArrayList<RegistroVO> getDataSource(ArrayList<ResultadoBusquedaReporteClaveProdServVO> consulta) {
		/**
		 * Las columnas vo que se agreguen al Registro vo deben de conectar con el nombre de la columna acá
		 */
		ArrayList<RegistroVO> registros = new ArrayList<RegistroVO>();
		RegistroVO registro;
		for(ResultadoBusquedaReporteClaveProdServVO res: consulta) {
			registro =  new RegistroVO();
			registro.getCeldas().add(new CeldaVO("Clave", "clave", res.getClave(), TiposCeldas.TEXTO.getType()));
			registro.getCeldas().add(new CeldaVO("Cantidad Entrada", "cantidadEntrada", res.getCantidadEntrada(), TiposCeldas.TEXTO.getType()));
			registro.getCeldas().add(new CeldaVO("Importe Entrada", "importeEntrada", res.getImporteEntrada(), TiposCeldas.NUMERO.getType()));
			registro.getCeldas().add(new CeldaVO("Cantidad Salida", "cantidadSalida", res.getCantidadSalida(), TiposCeldas.NUMERO.getType()));
			registro.getCeldas().add(new CeldaVO("Importe Salida", "importeSalida", res.getImporteSalida(), TiposCeldas.NUMERO.getType()));
			registros.add(registro);
		}
		return registros;
	}
	
	/**
	 * agregarInfoReporte treats a null result as "no row yet" for that general key and period and
	 * inserts one.
	 */
	public ReporteClaveProdServTO getReporteClaveProdServ(String clave, int idEjercicio, int mes, DBSessionTO session) {
		ReporteClaveProdServDAOImp dao = new ReporteClaveProdServDAOImp();
		return dao.getReporteClaveProdServ(clave, idEjercicio, mes, session);
	}
	
	
	/**
	 * compareTo returning 1 means zero is greater, so the value is negative. Negative quantity or
	 * amount is replaced by zero before the update, so -200 is stored as 0. A null argument throws
	 * NullPointerException.
	 */
	public ResultadoWS updateCantidaEntrada(int idReporteClaveProdServ, BigDecimal cantidadEntrada, BigDecimal importeEntrada, DBSessionTO session) {
		if(BigDecimal.ZERO.compareTo(cantidadEntrada) == 1) {
			cantidadEntrada = BigDecimal.ZERO;
		}
		if(BigDecimal.ZERO.compareTo(importeEntrada) == 1) {
			importeEntrada = BigDecimal.ZERO;
		}
		ReporteClaveProdServDAOImp dao = new ReporteClaveProdServDAOImp();
		return dao.updateEntrada(idReporteClaveProdServ, cantidadEntrada, importeEntrada, session);
	}
	
	/**
	 * Same clamping as the entry update, applied to the exit quantity and amount.
	 */
	public ResultadoWS updateCantidaSalida(int idReporteClaveProdServ, BigDecimal cantidadSalida, BigDecimal importeSalida, DBSessionTO session) {
		if(BigDecimal.ZERO.compareTo(cantidadSalida) == 1) {
			cantidadSalida = BigDecimal.ZERO;
		}
		if(BigDecimal.ZERO.compareTo(importeSalida) == 1) {
			importeSalida = BigDecimal.ZERO;
		}
		ReporteClaveProdServDAOImp dao = new ReporteClaveProdServDAOImp();
		return dao.updateSalida(idReporteClaveProdServ, cantidadSalida, importeSalida, session);
	}
	
	/**
	 * Never returns null: an empty input gives an empty list, and any exception is swallowed,
	 * returning the concepts converted up to that point.
	 */
	public List<ConceptoDTO> convertirConceptoProveedorAConceptoDTO(List<CfdConceptoProveedorTO> conceptosProveedor) {
		ArrayList<ConceptoDTO> conceptos = new ArrayList<ConceptoDTO>();
		try {
			if(!generalUtils.listIsEmpty(conceptosProveedor)) {
				for(CfdConceptoProveedorTO conceptoProveedor: conceptosProveedor) {
					conceptos.add(conceptoProveedor.getConceptoDTO());
				}
			}
		}catch(Exception e) {}
		return conceptos;
	}
	
	/**
	 * The local importeNeto is zero in both branches, so a concept with an importe always gets
	 * importe minus descuento (100 and 15 give 85), replacing any importeNeto it had. A concept
	 * without importe gets zero.
	 */
	public void asignarImporteNetoYCantidadConceptosFacturaImportada(List<ConceptoDTO> conceptos) {
		BigDecimal importeNeto;
		for(ConceptoDTO concepto: conceptos) {
			importeNeto = BigDecimal.ZERO;
			if(concepto.getImporteNeto() == null && concepto.getImporte() != null) {
				importeNeto = (concepto.getDescuento() != null ? concepto.getImporte().subtract(concepto.getDescuento()) : concepto.getImporte()); 
			}else {
				if(importeNeto != null && BigDecimal.ZERO.compareTo(importeNeto) == 0 && concepto.getImporte() != null) {
					importeNeto = (concepto.getDescuento() != null ? concepto.getImporte().subtract(concepto.getDescuento()) : concepto.getImporte());
				}
			}
			concepto.setImporteNeto(importeNeto);
		}
	}

	/**
	 * Only the nine document types listed below feed the report; others are just logged. Any
	 * exception, such as a null exchange rate during consolidation, is logged and not rethrown, so
	 * the caller continues.
	 */
	public void guardarInformacionReporteClavesProdServ(ProcesaReporteClaveProdServVO vo, DBSessionTO session) {
		logger.debug("guardarInformacionReporteClavesProdServ");
		try {
			if(TiposComprobante.CFDI_33 == vo.getTipoComprobante()
					|| TiposComprobante.COMERCIO_EXTERIOR_33_INGRESO == vo.getTipoComprobante()
					|| TiposComprobante.DONATARIA_33 == vo.getTipoComprobante()
					|| TiposComprobante.NOTA_CREDITO_33 == vo.getTipoComprobante()
					|| TiposComprobante.FACTURA_CFDI_40 == vo.getTipoComprobante()
					|| TiposComprobante.COMERCIO_EXTERIOR_40_INGRESO == vo.getTipoComprobante()
					|| TiposComprobante.DONATARIA_40 == vo.getTipoComprobante()
					|| TiposComprobante.NOTA_CREDITO_40 == vo.getTipoComprobante()
					|| TiposComprobante.COMERCIO_EXTERIOR_40_C20_INGRESO == vo.getTipoComprobante()) {
				if(!generalUtils.listIsEmpty(vo.getConceptos())) {
					// Amounts here are already converted and summed per exact key, so
					// agregarInfoReporte receives each specific key once.
					List<ReporteClaveProdSerVO> claves = getConsolidadoClavesEImportesParaReporteClavesProdServ(vo.getConceptos(), vo.getTipoDeCambio());
					if(!generalUtils.listIsEmpty(claves)) {
						RequestReporteClaveProdServ request = new RequestReporteClaveProdServ();
						request.setIdEmpresa(session.getIdEmpresa());
						request.setFechaComprobante(vo.getFecha());
						request.setEntrada(vo.isEntrada());
						request.setSuma(vo.isSuma());
						request.setClaves(claves);
						agregarInfoReporte(request, session);
					}else {
						// An empty result happens when every concept has a null or empty key.
						logger.error("No se pudieron procesar las claves del cfd: "+vo.getIdCfd()+" de la empresa: "+session.getIdEmpresa()+" para el reporte de claves");
					}
				}else {
					logger.debug("No se puede insertar el registro de claveprodserv porque no hay conceptos en el vo: "+vo.toString());
				}
			}else {
				logger.debug("No se puede insertar el registro de claveprodserv porque el tipo de documento no corresponde: "+vo.toString());
			}
		}catch(Exception e) {
			logger.error("Error al insertar registro de claveprodserv: "+vo.toString(), e);
		}
	}
	
	/**
	 * Groups by exact key and sums importeNeto times tipoDeCambio, counting a null importeNeto as
	 * zero and skipping null or empty keys. Example: two concepts with key 43211507, net 100 and
	 * 50, rate 20, give one entry of 3000. A null tipoDeCambio makes multiply throw
	 * NullPointerException.
	 */
	private List<ReporteClaveProdSerVO> getConsolidadoClavesEImportesParaReporteClavesProdServ(List<ConceptoDTO> conceptos, BigDecimal tipoDeCambio) {
		HashMap<String,ReporteClaveProdSerVO> claves = new HashMap<String,ReporteClaveProdSerVO>();
		if(!generalUtils.listIsEmpty(conceptos)) {
			ReporteClaveProdSerVO vo;
			String claveProdServ;
			for(ConceptoDTO concepto: conceptos) {
				claveProdServ = concepto.getClaveProdServ();
				if(claveProdServ != null && !claveProdServ.isEmpty()) {
					vo = null;
					if(claves.containsKey(claveProdServ)) {
						vo = claves.get(claveProdServ);
						vo.setImporte(vo.getImporte().add((concepto.getImporteNeto() != null ? concepto.getImporteNeto() : BigDecimal.ZERO).multiply(tipoDeCambio)));
						claves.put(claveProdServ, vo);
					}else {
						vo = new ReporteClaveProdSerVO();
						vo.setClaveProdServ(claveProdServ);
						vo.setImporte((concepto.getImporteNeto() != null ? concepto.getImporteNeto() : BigDecimal.ZERO).multiply(tipoDeCambio));
						claves.put(claveProdServ, vo);
					}
				}
			}
		}
		// The list follows HashMap iteration order, not the order of the concepts.
		return new ArrayList<ReporteClaveProdSerVO>(claves.values());
	}
	
	/**
	 * Maps a supplier document type number to a comprobante type. Only the NOTA_CREDITO type
	 * number gives NOTA_CREDITO_33; every other value, and any exception, gives CFDI_33.
	 */
	public TiposComprobante getTipoComprobanteByIdTipoComprobanteCfdProveedor(int esquema) {
		TiposComprobante tipoComprobante = TiposComprobante.CFDI_33;
		try {
			if(TiposComprobante.NOTA_CREDITO.getTipo() == esquema) {
				tipoComprobante = TiposComprobante.NOTA_CREDITO_33;
			}
		}catch(Exception e) {}
		return tipoComprobante;
	}
}
