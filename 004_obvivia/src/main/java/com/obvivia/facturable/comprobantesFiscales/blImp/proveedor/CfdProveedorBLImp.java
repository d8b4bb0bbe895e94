/*
 * Manages CFDs received from suppliers, working through a CfdProveedorDAOImp that each instance
 * holds. Lookups add concepts, taxes and registration details from other BL classes. Manual
 * captures are registered only while the company still has folios, and a folio is consumed once
 * the capture succeeds. Cancellation removes payments or compensations, then reverses the
 * product/service report and accounting policy. PDFs come from stored import JSON, a re-parsed XML
 * file or plain database fields. The class also builds XML zip exports, settles balances through
 * credit-note compensations and emails cancellation notices.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.proveedor;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.autenticacion.to.FolioAdminTO;
import com.obvivia.facturable.admin.helpers.EmailListaNegraHelper;
import com.obvivia.facturable.comprobantesFiscales.GeneradorCadenaOriginal;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.bl.AnexoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.CompensacionCfdProveedorBl;
import com.obvivia.facturable.comprobantesFiscales.bl.EmpresaFullBL;
import com.obvivia.facturable.comprobantesFiscales.bl.MetodoDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.bl.RegistroBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.CfdProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.ProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.AnexoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.CompensacionCfdProveedorBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormatosEmailComprobanteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MonedaProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroImportacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.ReporteClaveProdServBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico.HistoricoReporteCfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.importacion.PDFImportacionService;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.importacion.PDFPagoImportacionService;
import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.CfdProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ResultadoValidadorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor.CfdProveedorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.ComprobanteXMLImporterFactory;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.IComprobanteXMLImporter;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CompensacionCfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormatosEmailComprobanteTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml.InvalidXMLException;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteXMLVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCfdProveedorPorPagar;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.AcreditacionCfdProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.HistorialCfdProveedorInfoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ResumenVencimientoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ProcesaReporteClaveProdServVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoMetodoPago;
import com.obvivia.facturable.email.model.EmailMessage;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.resouceBundle.AdministradorXMLBundle;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.storage.io.ZipRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.StringTemplate;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdProveedorBLImp implements CfdProveedorBL{

	/**
	 * Used only for listIsEmpty checks on result and file lists.
	 */
	private GeneralUtils generalUtils = new GeneralUtils();
	/**
	 * Shared by most methods; count, getCfdProveedorByFolio and
	 * enviarAvisoCancelacionComprobanteProveedor create their own DAO instead.
	 */
	private CfdProveedorDAOImp dao = new CfdProveedorDAOImp();
	/**
	 * Tolerance for settling balances: in insertCompensacionesByNotaCredito a remainder whose
	 * absolute value is below this amount is treated as zero.
	 */
	private final BigDecimal UN_CENTAVO = new BigDecimal("0.01");
	
	private static final Logger logger = LoggerFactory.getLogger(CfdProveedorBLImp.class);

	@Override
	public LocalDateTime getFechaCfdMasNuevaByIdProveedor(Integer idProveedor, DBSessionTO session) {
		return dao.getFechaCfdMasNuevaByIdProveedor(idProveedor, session);
	}

	@Override
	public CfdProveedorTO getById(Integer id,DBSessionTO session) {
		return dao.getById(id,session);
	}
	
	/**
	 * The id must match a stored CFD, because the loaded header is used directly. The header comes
	 * from a separate instance of this class, and concepts and taxes are then attached from their
	 * own BL classes.
	 */
	@Override
	public CfdProveedorTO getByIdCfdProveedor(Integer idCfd,DBSessionTO session) {
		CfdProveedorTO resultado = null;
		CfdProveedorBLImp cfdProveedorBL  = new CfdProveedorBLImp();
		resultado = cfdProveedorBL.getById(idCfd, session);
		CfdConceptoProveedorBLImp conceptosBL = new CfdConceptoProveedorBLImp();
		CfdProveedorImpuestosBLImp impuestosBL = new CfdProveedorImpuestosBLImp();
		resultado.setConceptos(conceptosBL.getByIdCfd(idCfd,session));
		resultado.setImpuestos(impuestosBL.getByIdCfd(idCfd,session));
		return resultado;
	}
	
	/**
	 * Due dates for a supplier's CFDs are recalculated from the given number of credit days; the
	 * overload below sets one explicit date on a single CFD.
	 */
	public ResultadoWS updateFechasVencimiento(Integer diasCredito, Integer idProveedor, DBSessionTO session) {
		return dao.updateFechaVencimiento(diasCredito, idProveedor, session);
	}
	
	public ResultadoWS updateFechasVencimiento(Integer idCfdProveedor, LocalDate vencimiento, DBSessionTO session) {
		return dao.updateFechaVencimiento(idCfdProveedor, vencimiento, session);
	}

	/**
	 * Concepts and taxes are attached first. The registration id is then read from the detail the
	 * DAO returned, and that detail is replaced by the full ResultadoRegistroVO for that
	 * registration. The id must be read before setDetalle overwrites the object that carries it.
	 * generaPDFFromXML and generaPDFFromCfd depend on this fuller detail.
	 */
	@Override
	public CfdProveedorResultadoVO getCfdProveedorByIdCfd(Integer id,DBSessionTO session){
		CfdProveedorResultadoVO cfd = dao.getCfdProveedorByIdCfd(id, session);
		CfdConceptoProveedorBLImp conceptosBL = new CfdConceptoProveedorBLImp();
		CfdProveedorImpuestosBLImp impuestosBL = new CfdProveedorImpuestosBLImp();
		cfd.setConceptos(conceptosBL.getByIdCfd(id,session));
		cfd.setImpuestos(impuestosBL.getByIdCfd(id,session));
		// Se completa el detalle con la información del registro
		RegistroBL registroBl = new RegistroBLImp();
		ResultadoRegistroVO resultadoRegistroVO = registroBl.getByIdRegistro(cfd.getDetalle().getIdRegistro(), session);
		cfd.setDetalle(resultadoRegistroVO);
		return cfd;
	}
	
	/**
	 * Unlike the overload above, only concepts are attached, not taxes, and the DAO's own detail
	 * is kept. Its validation result receives the validation lines stored for the registration, so
	 * the detail and its ResultadoValidacionVO must both be non-null.
	 */
	public CfdProveedorResultadoVO getCfdProveedorByIdCfd(Integer id, String ruta,DBSessionTO session){
		CfdProveedorResultadoVO cfd = dao.getCfdProveedorByIdCfd(id, ruta, session);
		CfdConceptoProveedorBLImp conceptosBL = new CfdConceptoProveedorBLImp();
		cfd.setConceptos(conceptosBL.getByIdCfd(id, session));
		ArrayList<DetalleValidacionXMLVO> validaciones = null;
		ResultadoValidadorDAOImp resultadoValidadorDAOImp = new ResultadoValidadorDAOImp();
		validaciones = resultadoValidadorDAOImp.getByIdRegistroProveedorForDetalle(cfd.getDetalle().getIdRegistro(), session);
	
		cfd.getDetalle().getResultadoValidacionVO().setValidaciones(validaciones);
		return cfd;
	}
	
	@Override
	public Integer getCfdProveedorByUUID(String uuid,DBSessionTO session){
		return dao.getIdCfdProveedorByUUID(uuid, session);
	}
	
	@Override
	public Integer getCfdProveedorByUUID(String uuid,Integer idRegistro,DBSessionTO session){
		return dao.getIdCfdProveedorByUUID(uuid, idRegistro, session);
	}
	
	public List<Integer> getAllIdCfdProveedorByUUID(String uuid,DBSessionTO session){
		return dao.getAllIdCfdProveedorByUUID(uuid, session);
	}

	public ArrayList<CfdProveedorResultadoVO> getByFiltro(FiltroImportacionVO filtro,DBSessionTO session){
		return dao.getByFiltro(filtro, session);
	}
	
	@Override
	public ArrayList<CfdProveedorTO> getByEntity(CfdProveedorTO entity, DBSessionTO session) {
		return dao.getByEntity(entity, session);
	}
	
	/**
	 * Taxes for the whole session are loaded once as a map keyed by CFD id, and each header picks
	 * its entry, which avoids one query per row. A CFD with no entry gets null taxes from map.get.
	 */
	public ArrayList<CfdProveedorTO> getCfds(CfdProveedorTO entity, DBSessionTO session) {
		ArrayList<CfdProveedorTO> cfds = this.getByEntity(entity, session);
		CfdProveedorImpuestosBLImp impuestosBL = new CfdProveedorImpuestosBLImp();
		Map<Integer, ArrayList<CfdProveedorImpuestoTO>> map = impuestosBL.getMapImpuestos(session);
		for (CfdProveedorTO item : cfds) {
			item.setImpuestos(map.get(item.getIdCfd()));
		}		
		return cfds;
	}
	
	@Override
	public List<CfdProveedorResultadoVO> getCfdsProveedorByFiltro(CfdProveedorFiltroVO filtro, DBSessionTO session) {
		return dao.getCfdsProveedorByFiltro(filtro, session);
	}
	
	public ArrayList<CfdProveedorResultadoVO> getCfdsProveedorHistoricoRedo(CfdProveedorFiltroVO entity, DBSessionTO session) {
		return dao.getCfdsProveedorHistoricoRedo(entity, session);
	}
	
	public ArrayList<CfdProveedorResultadoVO> getCfdsProveedorManualByFiltro(CfdProveedorFiltroVO filtro,DBSessionTO session){
		return dao.getCfdsProveedorManualByFiltro(filtro, session);
	}
	
	/**
	 * The currency code is lower-cased before the lookup, so "USD" and "usd" both use the key
	 * "usd". A blank code or a code missing from the map falls back to the id of
	 * Moneda.PESO_MEXICANO. The filter passed in is modified, and keeps idMoneda after the call.
	 */
	public List<CfdProveedorResultadoVO> getCfdProveedorByFiltroWithMonedaRegistro(CfdProveedorFiltroVO filtro,DBSessionTO session){
		MonedaProveedorBLImp monedaProveedorBl = new MonedaProveedorBLImp();
		Map<String, Integer> monedas = monedaProveedorBl.getMapMonedasProveedor(session);
		Integer idMoneda = null;
		if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) {
			idMoneda = monedas.get(filtro.getMoneda().toLowerCase());
		}
		if(idMoneda == null) {
			idMoneda = Moneda.PESO_MEXICANO.getId();
		}
		filtro.setIdMoneda(idMoneda);
		return dao.getCfdsProveedorByFiltro(filtro, session);
	}

	/**
	 * An empty query returns valor 1 with an explanatory message and leaves resultado untouched.
	 * Otherwise the list is passed to the overload with desdeProcesoExterno false, so the zip is
	 * actually built.
	 */
	public ResultadoWS exportarXMLs(CfdProveedorFiltroVO filtro, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		List<CfdProveedorResultadoVO> cfds = getCfdsProveedorByFiltro(filtro, session);
		if (cfds == null || generalUtils.listIsEmpty(cfds)) {
			logger.debug("No hay cfds por regenerar");
			resultado.setValor(1);
			resultado.setMensaje("No hay cfds por regenerar");
		} else {
			resultado = exportarXMLs(cfds, false, session);
		}
		return resultado;
	}

	/**
	 * For each CFD the XML under proveedores/<directorio> is collected when it exists. The PDF is
	 * collected when a stored PDF name exists on disk; when no PDF name is stored, one is
	 * generated from the XML. CFDs without an existing XML contribute nothing. The collected
	 * requests become one ZipRequest, which is zipped here or handed back to an external process.
	 */
	public ResultadoWS exportarXMLs(List<CfdProveedorResultadoVO> consulta, Boolean desdeProcesoExterno, DBSessionTO session) {
		ArrayList<StorageRequest> archivos = new ArrayList<>();
		ResultadoWS resultado = new ResultadoWS();
		// Base request for the supplier folder. Every file request below is a clone, so adding the
		// per-CFD directory never alters this base.
		StorageRequest sr = new StorageRequest(session, Repository.FILES).setSubFolder("proveedores");
		// The zip goes to the temporary repository, named from the current date through
		// DateUtils.FILE_DATE_FORMAT.
		StorageRequest zipR = new StorageRequest(session, Repository.TMP).setFileName(String.format("archivos_xml_%s.zip", DateUtils.FILE_DATE_FORMAT.format(DateUtils.getFechaActual())));
		try {
			for (CfdProveedorResultadoVO item : consulta) {
				boolean existeXML = false;
				if (item.getNombre() != null && !item.getNombre().isEmpty()) {
					StorageRequest arch = sr.clone().setSubFolder(sr.getSubFolder() + "/" + item.getDirectorio()).setFileName(item.getNombre());
					existeXML = Storage.getInstance().exists(arch);
					if (existeXML) {
						archivos.add(arch);
					}
				}
				// When the XML exists and a PDF name is stored, that PDF is added only if it is
				// present; no generation is attempted. The else branch covers a missing XML as
				// well as a missing PDF name, but generation runs only when the XML exists.
				if (existeXML && item.getPdf() != null && !item.getPdf().isEmpty()) {
					StorageRequest arch = sr.clone().setSubFolder(sr.getSubFolder() + "/" + item.getDirectorio()).setFileName(item.getPdf());
					boolean existePdf = Storage.getInstance().exists(arch);
					if (existePdf) {
						archivos.add(arch);
					}
				} else {
					ResultadoWS resultadoPDF = null;
					if (existeXML) {
						StorageRequest pdf = sr.clone().setSubFolder(sr.getSubFolder() + "/" + item.getDirectorio()).setFileName(item.getNombre());
						resultadoPDF = generaPDFFromXML(item.getIdCfd(), pdf, session);
					}
					if (resultadoPDF != null && resultadoPDF.getResultado() == 1) {
						// On success generaPDFFromXML puts the PDF path in the message. The text
						// from the last '/' onward, such as "/15_RFC.pdf" from ".../15_RFC.pdf",
						// is reduced to the bare name and placed under the CFD's directory.
						int beginIndex = resultadoPDF.getMensaje().lastIndexOf("/");
						int endIndex = resultadoPDF.getMensaje().length();
						String nombre = FileUtilities.getNombreArchivoSinRuta(resultadoPDF.getMensaje().substring(beginIndex, endIndex));
						archivos.add(sr.clone().setSubFolder(sr.getSubFolder() + "/" + item.getDirectorio()).setFileName(nombre));
					}
				}
			}
			if (!generalUtils.listIsEmpty(archivos)) {
				archivos.trimToSize();
				ZipRequest zr = new ZipRequest();
				zr.setZipName(zipR);
				zr.setFileNames(archivos);
				// An external caller receives the ZipRequest in the transport object with an empty
				// message and builds the archive itself; only internal calls zip here and return
				// the zip path.
				if (!desdeProcesoExterno) {
					StorageHelper.zip(zr);
					resultado.setMensaje(zipR.getPathForFileSystem());
					resultado.setResultado(1);
				}else {
					resultado.setResultado(1);
					resultado.setMensaje("");
					resultado.setTransportObject(zr);
				}
			} else {
				// Nothing was found, so only a warning message is set; the statement after this
				// block still reports resultado 1.
				resultado.setMensaje(Bundle.get(AdministradorXMLBundle.WARN_ZIP_NO_XML_ENCONTRADOS));
			}
			// Reached on every path without a StorageException, so callers must check the message
			// to tell a zip path from the warning. Only a StorageException produces resultado 0.
			resultado.setResultado(1);
		} catch (StorageException e) {
			logger.error("Error al exportar XMLs: " + e, e);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.ERROR_GENERAR_ZIP));
		}
		return resultado;
	}

	/**
	 * The header is inserted first, because its generated id, returned in valor, keys the concepts
	 * and taxes. Local taxes are then merged into the tax list and inserted, and a history
	 * movement is recorded. Any failing step is turned into an exception and reported as resultado
	 * 0 with its message.
	 */
	@Override
	public ResultadoWS insert(CfdProveedorTO entity,DBSessionTO session){
		CfdConceptoProveedorBLImp conceptosBL = new CfdConceptoProveedorBLImp();
		CfdProveedorImpuestosBLImp impuestosBL = new CfdProveedorImpuestosBLImp();
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		try {
			Integer idCfd = 0;
			resultado  = dao.insert(entity,session);
			// The id is read before the result is checked; on failure it is not used.
			idCfd = resultado.getValor();
			if(resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}else {
				entity.setIdCfd(idCfd);				
				resultado = conceptosBL.insertConceptos(idCfd, entity.getConceptos(),session);
				if(resultado.getResultado() == 0) {
					throw new Exception(resultado.getMensaje());
				}
				// Local taxes are appended to the entity's own tax list, so getImpuestos must be
				// non-null whenever local taxes exist. The caller's entity keeps the merged list
				// afterwards.
				if (entity.getImpuestosLocales() != null && !entity.getImpuestosLocales().isEmpty() ) {
					entity.getImpuestos().addAll(entity.getImpuestosLocales());
				}
				impuestosBL.insert(idCfd, entity.getImpuestos(),session);
				// resultado now holds the concept insert result, so the CFD id is put back into
				// valor for the caller.
				resultado.setValor(idCfd);
			
				HistoricoReporteCfdProveedorBLImp historicoBL = new HistoricoReporteCfdProveedorBLImp();
				historicoBL.insertMovimientoFactura(entity, session);	
				
			}
		}catch(Exception e) {
			logger.error(e.getMessage(),e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}

		return resultado;
	}

	/**
	 * Metodo para registrar en BD la información del CFD
	 */
	public ResultadoWS insertRegistroManual(CfdProveedorTO entity, DBSessionTO session) {
		// Registers a manually captured CFD. The due date is the document date plus the supplier's
		// credit days when these are positive; for example, 30 credit days put it 30 days after
		// the date. Amounts are rounded, then the header and concepts are inserted, an accounting
		// policy by concept is attempted, and a history movement is recorded. Taxes are not
		// inserted by this path.
		CfdConceptoProveedorBLImp conceptosBL = new CfdConceptoProveedorBLImp();
		ProveedorBL proveedorBL = new ProveedorBLImp();
		ResultadoWS resultado = new ResultadoWS();

		resultado.setResultado(1);
		// The supplier lookup and due-date calculation run outside the try, so a failure here
		// propagates to the caller instead of being reported in ResultadoWS.
		ProveedorVO vo = proveedorBL.getById(entity.getIdProveedor(), session);
		entity.setVencimiento(entity.getFecha().toLocalDate());
		if (vo.getDiasCredito() != null && vo.getDiasCredito() > 0) {
			entity.setVencimiento(entity.getVencimiento().plusDays(vo.getDiasCredito()));
		}
		try {

			int idCfd = 0;
			// Amounts are rounded to two decimals with HALF_UP before storage, so 10.005 becomes
			// 10.01 and 10.004 becomes 10.00.
			entity.setSubtotal(entity.getSubtotal().setScale(2, RoundingMode.HALF_UP));
			entity.setTotal(entity.getTotal().setScale(2, RoundingMode.HALF_UP));
			entity.setTotalImpuestosRetenidos(entity.getTotalImpuestosRetenidos().setScale(2, RoundingMode.HALF_UP));
			entity.setTotalImpuestosTrasladados(entity.getTotalImpuestosTrasladados().setScale(2, RoundingMode.HALF_UP));
			entity.setTotal(entity.getTotal().setScale(2, RoundingMode.HALF_UP));
			resultado = dao.insert(entity,session);
			idCfd = resultado.getValor();
			if (resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			} else {
				entity.setIdCfd(idCfd);
				resultado = conceptosBL.insertConceptos(idCfd, entity.getConceptos(),session);
				if(resultado.getResultado() == 0) {
					throw new Exception(resultado.getMensaje());
				}
				// Restores the CFD id into valor, since resultado was replaced by the concept
				// insert result.
				resultado.setValor(idCfd);

				// A failure while generating the policy is only logged; the CFD and its concepts
				// stay registered and the method still reports success.
				try {
					PolizaCfdProveedorBLImp polizaBL = new PolizaCfdProveedorBLImp();
					polizaBL.generaPolizaContablePorConcepto(entity, false, session);

				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}

			}
			// Runs only when the inserts above did not throw, because any failure jumps to the
			// catch.
			HistoricoReporteCfdProveedorBLImp historicoBL = new HistoricoReporteCfdProveedorBLImp();
			historicoBL.insertMovimientoFactura(entity, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

	public ResultadoWS updatePoliza(CfdProveedorTO entity,DBSessionTO session) {
		return dao.updatePoliza(entity,session);
	}
	
	@Override
	public ResultadoWS updateMoneda(CfdProveedorTO entity,DBSessionTO session) {
		return dao.updateMoneda(entity,session);
	}	
	
	@Override
	public ResultadoWS update(CfdProveedorTO entity,DBSessionTO session){
		return dao.update(entity,session);
	}
	
	@Override
	public ResultadoWS delete(CfdProveedorTO entity,DBSessionTO session){
		return dao.delete(entity,session);
	}
	
	/**
	 * The XML is looked for in the supplier folder root as serie + folio + "_" + rfc + ".xml", for
	 * example "A15_RFC.xml". A null serie is formatted as the text "null". On success the message
	 * carries the file-system path.
	 */
	@Override
	public ResultadoWS getXML(String rfc,Integer folio,String serie,DBSessionTO session){
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		boolean existeXml = false;
		StorageRequest archivoXml = new StorageRequest(session, Repository.FILES).setSubFolder("proveedores").setFileName(String.format("%s%s_%s.xml", serie, folio, rfc));
		existeXml = Storage.getInstance().exists(archivoXml);
		if(!existeXml){
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("No se encontro el xml");
		}else{
			resultadoWS.setMensaje(archivoXml.getPathForFileSystem());
		}
		return resultadoWS;
	}
	
	/**
	 * Same lookup as getXML but for the PDF name, built by string concatenation, where a null
	 * serie likewise becomes "null".
	 */
	@Override
	public ResultadoWS getPDF(String rfc,Integer folio,String serie,DBSessionTO session){
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		boolean existeXml = false;
		StorageRequest archivo = new StorageRequest(session,Repository.FILES).setSubFolder("proveedores").setFileName(serie+folio+"_"+rfc+".pdf");
		existeXml = Storage.getInstance().exists(archivo);
		if(!existeXml){
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.EXCEPTION_XML_NO_ENCONTRADO));
		}else{
			resultadoWS.setMensaje(archivo.getPathForFileSystem());
		}
		return resultadoWS;
	}

	/**
	 * The steps run in a set order: load the supplier, reject a folio already captured, confirm a
	 * folio is available, insert the registration, link its id to the CFD, and register the CFD.
	 * The folio is consumed only when registration returns 1, so a failed capture costs nothing.
	 */
	public ResultadoWS guardaCfdProveedor(CfdProveedorTO to, DBSessionTO session) {
		FolioAdminBl folioBl = new FolioAdminBlImp();
		FolioAdminTO folioActual = null;
		new AnexoBLImp();
		RegistroTO registroTO = new RegistroTO();
		ResultadoWS rw = new ResultadoWS();
		ProveedorBL proveedorBL = new ProveedorBLImp();
		ProveedorVO proveedor = (ProveedorVO) proveedorBL.getById(to.getIdProveedor(), session);
		registroTO.setIdSucursal(to.getIdSucursal());
		registroTO.setFecha(LocalDateTime.now());
		registroTO.setUsuario(to.getUsuario());
		// The registration is marked as coming from the client side with the manual-capture
		// status.
		registroTO.setTipoUsuario(TipoOrigenDocumento.CLIENTE.getTipo());
		registroTO.setEstatus(EstatusRegistro.CAPTURA_MANUAL_CFDI.getEstatus());
		try {
			// A positive id means this supplier RFC, folio and serie already belong to a stored
			// CFD; null is passed for the registration id.
			Integer idCfd = getCfdProveedorByFolio(proveedor.getRfc(), to.getFolio(), to.getSerie(), null, session);
			if (idCfd > 0) {
				throw new Exception("Este folio ya ha sido capturado.");
			}
			//Nos aseguramos de que la empresa siga teniendo folios para registrar este documento XML.
			//Si ya consumio todos sus folios, se le impedirá continuar registrando CFDs.
			folioActual= folioBl.getFolioActual(Modulo.ADMINISTRADOR_XML.getInt(), session.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE);
			// A null current folio means the company has no folios left for this module. The error
			// is logged here and then thrown, and the catch below turns it into resultado 0
			// without logging it again.
			if(folioActual == null){
				logger.error("La empresa "+session.getIdEmpresa()+" ya no cuenta con folios de "+ Modulo.ADMINISTRADOR_XML, 
						new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS)));
				throw new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
			}
			RegistroBL registroBL = new RegistroBLImp();
			rw = registroBL.insert(registroTO, session);
			//Identifico el registro que se pudo insertar correctamente
			if (rw.getResultado() != 1) {
				throw new Exception(rw.getMensaje());
			}
			// The new registration id, returned in valor, becomes the CFD's supplier registration
			// link before the CFD rows are written.
			to.setIdRegistroProveedor(rw.getValor());
			rw = insertRegistroManual(to, session);
			
			//Ahora si consumimos el folio asignado con el registro del documento
			if(rw.getResultado() == 1){
				folioBl.consumeFolio(folioActual);
			}
		} catch (FolioFacturableException ffe) {
			rw.setResultado(0);
			rw.setMensaje(ffe.getMessage());
		} catch (Exception e) {
			rw.setResultado(0);
			rw.setMensaje(e.getMessage());
			logger.error(e.getMessage(), e);
		}
		return rw;
	}

	/**
	 * Only the cancellation date and user are written to the row. Payments, compensations, reports
	 * and policies are left untouched, unlike cancelaComprobanteProveedor.
	 */
	public ResultadoWS setCfdCancelada(Integer idCfd, String usuario, DBSessionTO session) {
		CfdProveedorTO cfd = new CfdProveedorTO();
		ResultadoWS resultado = new ResultadoWS();
		cfd.setIdCfd(idCfd);
		cfd.setFechaCancelacion(LocalDateTime.now());
		cfd.setUsuarioCancelacion(usuario);
		try {
			resultado = dao.updateCfdCancelacion(cfd, session);
			if (resultado == null || resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

	/**
	 * Cancels only when the helper accepts the CFD's date, which covers the open fiscal period
	 * required when the accounting module is in use; otherwise resultado is 0 with the
	 * closed-period message. The steps run in this order: optional email, removal of linked
	 * payments or compensations, the cancellation update, the report reversal, the cancellation
	 * policy and the history movement. If the update fails the method returns at once, but the
	 * email and deletions have already run.
	 */
	@Override
	public ResultadoWS cancelaComprobanteProveedor(Integer idCfd, Boolean enviarImporteACuentaSaldoPendientePorIdentificar, String usuario, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		CfdProveedorTO cfd = this.getByIdCfdProveedor(idCfd, session);
		Cfdi33Helper cfdi33Helper = new Cfdi33Helper();
		
		if(cfdi33Helper.isEjercicioAbiertoSiTieneModuloContabiliadad(cfd.getFecha().toLocalDate(), session)) {
			//Validamos la configuración antes de enviar el email de notificacion de cancelacion al proveedor
			String configTO = new ConfiguracionBLImp().getConfiguracionValor(Configuracion.SEND_EMAIL_ON_CANCELACION_COMPROBANTE.getConfiguracion(), session);
			// Boolean.valueOf is true only for "true" in any letter case; a null or any other
			// configuration value skips the email.
			if(Boolean.valueOf(configTO)) {
				this.enviarAvisoCancelacionComprobanteProveedor(idCfd, session);
			}
			// For invoices, carta porte and parcialidad documents, each payment is deleted and the
			// flag decides where the released amount goes. For a credit note, each compensation it
			// generated is deleted instead. Other types skip this step.
			if(TiposComprobante.isFactura(cfd.getIdTipoComprobante()) 
				|| TiposComprobante.isCartaPorte(cfd.getIdTipoComprobante())
				|| TiposComprobante.isParcialidad(cfd.getIdTipoComprobante())) {
				PagoProveedorBL pagoProveedorBl = new PagoProveedorBLImp();
				PagoProveedorTO filtro = new PagoProveedorTO();
				filtro.setIdCfdProveedor(idCfd);
				List<PagoProveedorTO> pagos = pagoProveedorBl.getByEntity(filtro, session);
				for(PagoProveedorTO p : pagos) {
					pagoProveedorBl.delete(p, true, enviarImporteACuentaSaldoPendientePorIdentificar, session);
				}

			}else if(TiposComprobante.isNotaCredito(cfd.getIdTipoComprobante())) {
				CompensacionCfdProveedorBl compensacionCfdProveedorBl = new CompensacionCfdProveedorBlImp();
				ArrayList<CompensacionCfdProveedorTO> compensaciones = compensacionCfdProveedorBl.getCompensacionesByNotaCredito(idCfd, session);
				for(CompensacionCfdProveedorTO c : compensaciones) {
					compensacionCfdProveedorBl.deleteCompensacionCfdProveedor(c.getIdCompensacionCfdProveedor(), session);
				}
			}
			cfd.setFechaCancelacion(LocalDateTime.now());
			cfd.setUsuarioCancelacion(usuario);
			// The id is set again so the update targets the requested CFD whatever the loaded
			// object holds.
			cfd.setIdCfd(idCfd);
			resultado = dao.updateCfdCancelacion(cfd, session);
			if (resultado == null || resultado.getResultado() == 0) {
				return resultado;
			}
			ReporteClaveProdServBLImp reporteClaveProdServBl = new ReporteClaveProdServBLImp();
			ProcesaReporteClaveProdServVO vo = new ProcesaReporteClaveProdServVO();
			vo.setIdCfd(cfd.getIdCfd());
			// The report entry uses the cancelled CFD's schema, date, exchange rate and concepts,
			// with entrada true and suma false for this cancellation.
			vo.setTipoComprobante(reporteClaveProdServBl.getTipoComprobanteByIdTipoComprobanteCfdProveedor(cfd.getEsquema()));
			vo.setFecha(cfd.getFecha());
			vo.setTipoDeCambio(cfd.getTipoCambio());
			vo.setConceptos(reporteClaveProdServBl.convertirConceptoProveedorAConceptoDTO(cfd.getConceptos()));
			vo.setSuma(false);
			vo.setEntrada(true);
			reporteClaveProdServBl.guardarInformacionReporteClavesProdServ(vo, session);
			
			PolizaCfdProveedorBLImp polizaBL = new PolizaCfdProveedorBLImp();
			// The true argument to generaPolizaContable is used on this cancellation path.
			polizaBL.generaPolizaContable(cfd, true, session);
			HistoricoReporteCfdProveedorBLImp historicoBL = new HistoricoReporteCfdProveedorBLImp();
			historicoBL.insertMovimientoCancelacion(cfd, session);		
		}else {
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(ContabilidadBundle.ERROR_PERIODO_CERRADO_CFDI_RECIBIDO));
		}
		return resultado;
	}
	
	@Override
	public ResultadoWS updateEstatus(EstatusCfdProveedor estatus, Integer idCfd,DBSessionTO session){
		return dao.updateEstatus(estatus, idCfd,session);
	}

	/**
	 * The XML path is built with the RFC upper-cased as a directory inside the file name. For
	 * example, rfc "abc" and "x.xml" give file "ABC/x.xml" under proveedores. The method fails
	 * with the not-found message before any PDF work when the file is absent.
	 */
	@Override
	public ResultadoWS generaPDFFromNombreXML(Integer idCfd, String rfc, String nombreXML, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		boolean existeXML = false;
		StorageRequest rutaXML = new StorageRequest(session, Repository.FILES).setSubFolder("proveedores");
		rutaXML.setFileName(rfc.toUpperCase() + "/" + nombreXML);
		existeXML = Storage.getInstance().exists(rutaXML);
		if(!existeXML){
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.EXCEPTION_XML_NO_ENCONTRADO));
		}else{
			resultado = generaPDFFromXML(idCfd, rutaXML, session);
		}
		return resultado;
	}

	/**
	 * Returns an existing PDF next to the XML if there is one. Otherwise the CFD data comes from
	 * the stored import JSON when a registration import exists, or else from re-parsing the XML.
	 * The data is then enriched from the database and supplier, the PDF is rendered, and an annex
	 * is registered. If no data could be obtained, the empty default ResultadoWS is returned.
	 */
	@Override
	public ResultadoWS generaPDFFromXML(Integer idCfd, StorageRequest rutaXML, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		ComprobanteXMLImporterFactory factory = new ComprobanteXMLImporterFactory();
		IComprobanteXMLImporter importer = null;
		CfdImportacionTO cfd = null;
		PDFImportacionService pdf = null;
		AnexoBL anexoBL = new AnexoBLImp();
		InputStream xmlIs = null;
		BOMInputStream bomIS = null;
		String xml = null;
		CfdProveedorResultadoVO consulta = getCfdProveedorByIdCfd(idCfd, session);
		String versionString = "";

		// Maps the registration's version text to a version number: CFDv32 gives 3.2, CFDv33 gives
		// 3.3 and CFDv40 gives 4.0. Any other value leaves an empty string, which is used only
		// when the parsed document carries no version of its own.
		if (consulta.getDetalle().getDetalleRegistroVO().getVersion().equals("CFDv32")) {
			versionString = "3.2";
		} else if (consulta.getDetalle().getDetalleRegistroVO().getVersion().equals("CFDv33")) {
			versionString = "3.3";
		} else if (consulta.getDetalle().getDetalleRegistroVO().getVersion().equals("CFDv40")) {
			versionString = "4.0";
		}

		String noCertificado = consulta.getDetalle().getDetalleRegistroVO().getNoCertificado();
		
		try {
			StorageRequest srPdf = rutaXML.clone();
			// The PDF is expected beside the XML with the extension swapped, for example
			// "15_RFC.xml" becomes "15_RFC.pdf". String.replace is case-sensitive and replaces
			// every occurrence.
			srPdf.setFileName(rutaXML.getFileName().replace(".xml", ".pdf"));

			boolean existePDF = Storage.getInstance().exists(srPdf);
			if(existePDF) {
				// When the PDF already exists, the message holds its path.
				resultado.setResultado(1);
				resultado.setMensaje(srPdf.getPathForFileSystem());
			}
			else {
				RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();
				RegistroImportacionTO registroImpTO = registroImpBL.getByIdRegistroProveedor(consulta.getIdRegistro(), session);
				if (registroImpTO != null && registroImpTO.getIdRegistroImportacion() > 0) {
					ObjectMapper mapper = new ObjectMapper();
					// The mapper is lenient so stored JSON from other document layouts still
					// loads. Dates use the CFDI XML format, unknown enum values become null, and
					// unknown or ignored properties are skipped.
					mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
					mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
					mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
					mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
					try {
						// If deserialization fails the error is only logged and cfd stays null. No
						// PDF is produced, and the default result is returned.
						cfd = mapper.readValue(registroImpTO.getImportacion(), CfdImportacionTO.class);
						// Both original strings come from the stored registration columns instead
						// of being regenerated from the XML.
						cfd.setcadenaOriginal(registroImpTO.getCadenaOriginalCFDI());
						if (cfd.getTimbreFiscal() != null) {
							cfd.getTimbreFiscal().setCadenaOriginalSAT(registroImpTO.getCadenaOriginalTimbre());
						}
					} catch (IOException e) {
						logger.error(
								e.getMessage() + " - ruta: " + registroImpTO.toString() + " Error al desserializar objeto");
					}
				} else {
					// Only files with the XML extension are re-parsed; for any other extension cfd
					// stays null and no PDF is made.
					if (FileUtilities.extensionIs(rutaXML.getFileName(), Extension.XML)) {
						Boolean existeXML = Storage.getInstance().exists(rutaXML);
						if(!existeXML){
							throw new Exception("El archivo XML no existe: " + rutaXML);	
						}
						// The factory detects the document version and nómina flag from the file,
						// and the matching importer parses it.
						ComprobanteXMLVO version = factory.getVersion(rutaXML);
						if (version != null) {
							importer = factory.getImporter(version.getVersion());
							cfd = importer.importXML(rutaXML, version.getEsNomina(), session);
							xmlIs = Storage.getInstance().getFile(rutaXML);
							bomIS = new BOMInputStream(xmlIs);
							// BOMInputStream drops a leading byte order mark before decoding as
							// UTF-8, so the XSLT sees the text starting at the XML declaration.
							xml = IOUtils.toString(bomIS, "UTF-8");
							xmlIs.close();
							String cadena = "";
							// For every version except CFDv33 the original string is produced with
							// that version's offline XSLT; CFDv33 documents get an empty string.
							if(version.getVersion() != VersionComprobante.VersionesComprobante.CFDv33) {
								cadena = new GeneradorCadenaOriginal().generaCadenaOriginal(xml, VersionComprobante.getComprobanteVersion(version.getVersion()).getXsltCadenaOriginalOffline());
							}
							cfd.setcadenaOriginal(cadena);
						} else {
							throw new Exception("Error al obtener la versión del documento");
						}
					}
				}
				if (cfd != null) {
					if (consulta.getIdCfd() != null && consulta.getIdCfd() > 0) {

						ProveedorBL proveedorBL = new ProveedorBLImp();
						ProveedorVO proveedor = proveedorBL.getById(consulta.getIdProveedor(), session);

						// Database values override what came from the XML or JSON: supplier name,
						// document id, type and certificate number.
						cfd.setrazonSocialEmisor(proveedor.getRazonSocial());
						cfd.setIdDocumento(consulta.getIdCfd());
						cfd.setIdTipoComprobante(consulta.getIdTipoComprobante());
						cfd.setnoCertificado(noCertificado);

						// The schema id is derived from the parsed document's own version when
						// present, otherwise from the version mapped above, combined with the
						// comprobante type.
						if (cfd.getversion() != null && !cfd.getversion().isEmpty()) {
							cfd.setIdComprobante(VersionComprobante.getEsquemaProveedor(
									VersionComprobante.getVersionFromString(cfd.getversion()),
									consulta.getIdTipoComprobante()));
						} else {
							cfd.setIdComprobante(VersionComprobante.getEsquemaProveedor(
									VersionComprobante.getVersionFromString(versionString),
									consulta.getIdTipoComprobante()));
						}

						// A cancelled CFD is marked so the rendered PDF reflects the cancellation.
						if (consulta.getEstatus() == EstatusCfdProveedor.CANCELADA.getEstatus()) {
							cfd.setEstatusDocumento(EstatusDocumento.CANCELADA);
						}

						if (cfd != null) {
							pdf = new PDFImportacionService();
							String rfc = cfd.getRfcEmisor();
							StorageRequest sr = new StorageRequest(session, Repository.FILES)
													.setSubFolder("proveedores/"+rfc)
													.setFileName(String.format("%s_%s.pdf", cfd.getIdDocumento(), rfc));
							resultado = pdf.generaPDF(cfd, sr, session);
							// Any non-zero result records an active type-2 annex whose directory
							// field holds only the file name.
							if(resultado.getResultado() != 0){
								AnexoTO anexo = new AnexoTO();
								anexo.setActivo(true);
								anexo.setDirectorio(sr.getFileName());
								anexo.setIdCfdProveedor(cfd.getIdDocumento());
								anexo.setFecha(LocalDate.now());
								anexo.setTipoAnexo(2);
								anexoBL.insertAnexo(anexo, session);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
			resultado.setResultado(0);
		} finally {
			try {
				if (xmlIs != null) {
					xmlIs.close();
				}
				if (bomIS != null) {
					bomIS.close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS generaPDF(Integer idRegistro, StorageRequest ruta, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		ComprobanteXMLImporterFactory factory = new ComprobanteXMLImporterFactory();
		CfdImportacionTO cfd = null;

		try {
			RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();
			RegistroImportacionTO registroImpTO = registroImpBL.getByIdRegistroProveedor(idRegistro, session);
			RegistroBL registroBl = new RegistroBLImp();
			ResultadoRegistroVO resultadoRegistroVO = registroBl.getByIdRegistro(idRegistro, session);
			String versionString = "";

			// Only CFDv32 and CFDv33 are mapped here; any other registration version leaves an
			// empty string for the fallback schema lookup.
			if (resultadoRegistroVO.getDetalleRegistroVO().getVersion().equals("CFDv32")) {
				versionString = "3.2";
			} else if (resultadoRegistroVO.getDetalleRegistroVO().getVersion().equals("CFDv33")) {
				versionString = "3.3";
			}
			
			if (registroImpTO != null && registroImpTO.getIdRegistroImportacion() > 0) {
				ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule());
				mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
				mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
				try {
					cfd = mapper.readValue(registroImpTO.getImportacion(), CfdImportacionTO.class);
					cfd.setcadenaOriginal(registroImpTO.getCadenaOriginalCFDI());
					if (cfd.getTimbreFiscal() != null) {
						cfd.getTimbreFiscal().setCadenaOriginalSAT(registroImpTO.getCadenaOriginalTimbre());
					}
				} catch (IOException e) {
					logger.error(e.getMessage() + " - ruta: " + registroImpTO.toString() + " Error al desserializar objeto");
				}
			} else { //Si es NULL debemos leerlo del XML actual
					
				boolean existeXML = Storage.getInstance().exists(ruta);
				if(existeXML) {
					ComprobanteXMLVO version = factory.getVersion(ruta);
					// The detected version must be non-null to choose an importer; otherwise the
					// method fails with a version error.
					if (version.getVersion() != null) {
						IComprobanteXMLImporter importer = factory.getImporter(version.getVersion());
						cfd = importer.importXML(ruta, version.getEsNomina(), session);
						InputStream xmlIs = Storage.getInstance().getFile(ruta);
						BOMInputStream bomIS = new BOMInputStream(xmlIs);
						String xml = IOUtils.toString(bomIS, "UTF-8");
						xmlIs.close();
						String cadena = "";
						// As in generaPDFFromXML, the original string is generated for every
						// version except CFDv33, which gets an empty string.
						if(version.getVersion() != VersionComprobante.VersionesComprobante.CFDv33) {
							cadena = new GeneradorCadenaOriginal().generaCadenaOriginal(xml, VersionComprobante.getComprobanteVersion(version.getVersion()).getXsltCadenaOriginalOffline());
						}

						cfd.setcadenaOriginal(cadena);
						
					}else {
						throw new Exception("Error al obtener la version del documento");
					}
				}
			}
		
			if (cfd != null) {
				// The schema id uses the comprobante type carried by the parsed data itself, since
				// no CFD row is consulted here.
				if (cfd.getversion() != null && !cfd.getversion().isEmpty()) {
					cfd.setIdComprobante(VersionComprobante.getEsquemaProveedor(
							VersionComprobante.getVersionFromString(cfd.getversion()),
							cfd.getIdTipoComprobante()));
				}else {
					cfd.setIdComprobante(VersionComprobante.getEsquemaProveedor(
							VersionComprobante.getVersionFromString(versionString),
							cfd.getIdTipoComprobante()));
				}
				
				StorageRequest sr = new StorageRequest(session, Repository.FILES)
						.setSubFolder("proveedores/temp").setFileName(UUID.randomUUID().toString() + ".pdf");
				// Payment complements, identified by the CFDI_PAGO_PROVEEDOR schema, use the
				// payment PDF service; every other schema uses the general import PDF service.
				if(!cfd.getIdComprobante().equals(TiposComprobante.CFDI_PAGO_PROVEEDOR.getTipo())) {
					PDFImportacionService pdf = new PDFImportacionService();
					resultado = pdf.generaPDF(cfd, sr, session);
				}else {
					PDFPagoImportacionService pdf = new PDFPagoImportacionService();
					resultado = pdf.generaPDF(cfd, sr, session);
				}
			}
		}catch (StorageException | InvalidXMLException e) {
			logger.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
			resultado.setResultado(0);
		} catch (Exception e) {
			// Unexpected errors log the registration id and path for tracing; both catches return
			// resultado 0 with the exception message.
			logger.error(e + "idRegistro: " + idRegistro + "ruta: " + ruta, e);
			resultado.setMensaje(e.getMessage());
			resultado.setResultado(0);
		}
		return resultado;
	}

	
	
	@Override
	public ResultadoWS generaPDFFromCfd(Integer idCfd, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		CfdImportacionTO cfd = null;
		PDFImportacionService pdf = null;
		EmpresaFullBL empresaBL = null;
		ProveedorBL proveedorBL = null;
		AnexoBL anexoBL = new AnexoBLImp();
		new DateUtils();
		CfdProveedorResultadoVO consulta = getCfdProveedorByIdCfd(idCfd, session);
		String rfc = consulta.getRfc();
		StringBuilder nombrePDF = 	new StringBuilder().append(consulta.getIdCfd())
															.append("_")
															.append(rfc)
														.append(".pdf");
		boolean existePDF = false;
		StorageRequest sr = new StorageRequest(session, Repository.FILES).setSubFolder("proveedores");
		// setFileName changes sr itself, so the same request with the directory and PDF name is
		// what generaPDF writes to and whose path is returned below.
		existePDF = Storage.getInstance().exists(sr.setFileName(consulta.getDirectorio() + "/"+ nombrePDF.toString()));
		if(!existePDF){
			// Without a positive CFD id cfd stays null, nothing is rendered and the default result
			// is returned.
			if(consulta.getIdCfd() != null && consulta.getIdCfd() > 0){
						
						empresaBL = new EmpresaFullBlImp();
						proveedorBL = new ProveedorBLImp();
						EmpresaEdicionVO empresa = empresaBL.getEmpresa(session);
						ProveedorVO proveedor = proveedorBL.getById(consulta.getIdProveedor(), session);
						cfd = new CfdImportacionTO();
						// An INGRESO CFD is rendered with the PROVEEDOR_CBB layout; every other
						// type uses PROVEEDOR_NOTACBB.
						if(consulta.getIdTipoComprobante() == TipoComprobante.INGRESO.getTipo()){							
							cfd.setIdComprobante(TiposComprobante.PROVEEDOR_CBB.getTipo());	
						}else{
							cfd.setIdComprobante(TiposComprobante.PROVEEDOR_NOTACBB.getTipo());
						}
						cfd.setIdDocumento(consulta.getIdCfd());
						cfd.setIdTipoComprobante(consulta.getIdTipoComprobante());
						cfd.setrazonSocialEmisor(proveedor.getRazonSocial());
						cfd.setrazonSocialReceptor(empresa.getRazonSocial());
						cfd.setRfcReceptor(empresa.getRfc());
						cfd.setRfcEmisor(proveedor.getRfc());
						// The supplier's fiscal address is used both as the billing address and as
						// the issuer address.
						cfd.setDireccionFacturacion(proveedor.getDireccionFiscal());
						cfd.setDireccionFiscalEmisor(proveedor.getDireccionFiscal());
						cfd.setDireccionReceptor(empresa.getDireccion());
						// Concepts are converted to ConceptoDTO; with no concepts this becomes
						// null rather than an empty list.
						cfd.setConceptos(this.getConceptosDTO(consulta.getConceptos()));
						cfd.setFecha(consulta.getFecha());
						cfd.setFolio(consulta.getFolio());
						cfd.setSerie(consulta.getSerie());
						cfd.setDescuentoTotal(consulta.getDescuento());
						cfd.settotalImpuestosRetenidos(consulta.getTotalImpuestosRetenidos());
						cfd.settotalImpuestosTrasladados(consulta.getTotalImpuestosTrasladados());
						cfd.setTotal(consulta.getTotal());
						cfd.setSubtotal(consulta.getSubtotal()); 
						if(consulta.getEstatus() == EstatusCfdProveedor.CANCELADA.getEstatus()){
							cfd.setEstatusDocumento(EstatusDocumento.CANCELADA);
						}
			}
			if(cfd != null){
				pdf = new PDFImportacionService();
				resultado = pdf.generaPDF(cfd, sr, session);
				if(resultado.getResultado() != 0){
					AnexoTO anexo = new AnexoTO();
					anexo.setActivo(true);
					// The annex records only the file name, not the directory part of the path.
					anexo.setDirectorio(nombrePDF.toString());
					anexo.setIdCfdProveedor(consulta.getIdCfd());
					anexo.setFecha(LocalDate.now());
					anexo.setTipoAnexo(2);
					anexoBL.insertAnexo(anexo, session);
				}
			}
		}else{
			resultado.setResultado(1);
			resultado.setMensaje(sr.getPathForFileSystem());
		}
		return resultado;
	}
	
	/**
	 * Copies quantity, id, unit, description, unit value and amount of each concept. A null or
	 * empty input returns null, not an empty list.
	 */
	private List<ConceptoDTO> getConceptosDTO(List<CfdConceptoProveedorTO> conceptos){
		ArrayList<ConceptoDTO> resultado = null;
		ConceptoDTO item = null;
		
		if(conceptos != null && conceptos.size() > 0){
			resultado = new ArrayList<>();
			for (CfdConceptoProveedorTO concepto : conceptos) {
				item = new ConceptoDTO();
				item.setCantidad(concepto.getCantidad());
				item.setIdConcepto(concepto.getIdConcepto());
				item.setUnidad(concepto.getUnidad());
				item.setDescripcion(concepto.getDescripcion());
				item.setValorUnitario(concepto.getValorUnitario());
				item.setImporte(concepto.getImporte());
				resultado.add(item);
			}
		}
		return resultado;
	}

	@Override
	public Integer count(DBSessionTO session){
		CfdProveedorDAO dao = new CfdProveedorDAOImp();
		return dao.count(session);
	}
	
	@Override
	public Integer getCfdProveedorByFolio(String rfcProveedor, String folio, String serie, Integer idRegistro, DBSessionTO session) {
		CfdProveedorDAO dao = new CfdProveedorDAOImp();
		return dao.getIdCfdProveedorByFolio(rfcProveedor, folio, serie,idRegistro, session);
	}
	
	/**
	 * Permite actualizar las polizas del cfd
	 */
	@Override
	public ResultadoWS updatePolizas(List<CfdProveedorTO> cfds,DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		try{
			if(!generalUtils.listIsEmpty(cfds)){
				for(CfdProveedorTO cfd : cfds){
					resultado = dao.updatePoliza(cfd, session);
					if(resultado.getResultado() == 0){
						throw new Exception(resultado.getMensaje());
					}
				}
			}
		}catch(Exception e){
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error(e.getMessage(),e);
		}
		return resultado;
	}

	@Override
	public BigDecimal getSaldoByIdCfdProveedor(Integer idCfdProveedor, TipoComprobante tipoComprobante, DBSessionTO session) {
		BigDecimal saldo = new BigDecimal("0.0");
		CompensacionCfdProveedorBl compensacionCfdProveedorBl = new CompensacionCfdProveedorBlImp();
		if(TipoComprobante.INGRESO == tipoComprobante) {
			PagoProveedorBL pagoProveedorBl = new PagoProveedorBLImp();
			BigDecimal saldoPagadoPagos = pagoProveedorBl.getSaldoPagosByIdCfdProveedor(idCfdProveedor, session);
			BigDecimal saldoPagadoCompensaciones = compensacionCfdProveedorBl.getSaldoByIdCfdProveedor(idCfdProveedor, session);
			saldo = saldoPagadoPagos.add(saldoPagadoCompensaciones);
		}else if(TipoComprobante.EGRESO == tipoComprobante) {	
			saldo = compensacionCfdProveedorBl.getSaldoByIdCfdProveedor(idCfdProveedor, session);
		}
		return saldo;
	}

	@Override
	public List<AcreditacionCfdProveedorVO> getAcreditacionesByIdCfdProveedor(Integer idCfdProveedor, DBSessionTO session) {
		List<AcreditacionCfdProveedorVO> acreditaciones = new ArrayList<>();
		PagoProveedorBL pagoProveedorBl = new PagoProveedorBLImp();
		PagoProveedorTO filtroPago = new PagoProveedorTO();
		filtroPago.setIdCfdProveedor(idCfdProveedor);
		List<PagoProveedorTO> pagos = pagoProveedorBl.getByEntity(filtroPago, session);
		MetodoDePagoBL metodoDePagoBl = new MetodoDePagoBLImp();
		MetodoDePagoTO metodoPagoBonificacionContable = metodoDePagoBl.getMetodoDePagoByClave(TipoMetodoPago.BONIFICACION_CONTABLE.getClave(), session);
		for(PagoProveedorTO p : pagos) {
			acreditaciones.add(new AcreditacionCfdProveedorVO(p, metodoPagoBonificacionContable.getIdMetodoDePago()));
		}
		
		CompensacionCfdProveedorBl compensacionCfdProveedorBl = new CompensacionCfdProveedorBlImp();
		CompensacionCfdProveedorTO filtroCompensacion = new CompensacionCfdProveedorTO();
		filtroCompensacion.setIdCfdProveedor(idCfdProveedor);
		ArrayList<CompensacionCfdProveedorTO> compensaciones = compensacionCfdProveedorBl.getCompensacionesByIdCfdProveedor(idCfdProveedor, session);
		for(CompensacionCfdProveedorTO c : compensaciones) {
			acreditaciones.add(new AcreditacionCfdProveedorVO(c));
		}
		return acreditaciones;
	}
	
	@Override
	public HistorialCfdProveedorInfoVO getHistorialCfdProveedorInfoVO(Integer idCfdProveedor, DBSessionTO session) {
		HistorialCfdProveedorInfoVO info = new HistorialCfdProveedorInfoVO();
		List<AcreditacionCfdProveedorVO> acreditaciones = this.getAcreditacionesByIdCfdProveedor(idCfdProveedor, session);
		BigDecimal saldo = this.getSaldoByIdCfdProveedor(idCfdProveedor, TipoComprobante.INGRESO, session);
		saldo = saldo.setScale(2, RoundingMode.HALF_UP);
		info.setAcreditaciones(acreditaciones);
		info.setSaldo(saldo);		
		return info;
	}

	@Override
	public ResultadoWS insertCompensacionesByNotaCredito(Integer idNotaCredito, List<CompensacionVO> compensaciones, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		CfdProveedorBL cfdProveedorBl = new CfdProveedorBLImp();
		CompensacionCfdProveedorBl compensacionCfdProveedorBl = new CompensacionCfdProveedorBlImp();
		BigDecimal sumaImportesCompensaciones = new BigDecimal("0.0");
		CfdProveedorTO notaCredito = cfdProveedorBl.getById(idNotaCredito, session);
		for(CompensacionVO compensacion : compensaciones) {
			sumaImportesCompensaciones = sumaImportesCompensaciones.add(compensacion.getImporte());
			resultado = compensacionCfdProveedorBl.agregaCompensacion(idNotaCredito, compensacion, session);
			if(1 == resultado.getResultado()) {
				CfdProveedorTO cfd = this.getById(compensacion.getIdDocumento(), session);
				// A remainder that is non-zero and at least one cent in absolute value leaves the
				// CFD PARCIAL with the new balance. For example, 500.00 minus 200.00 leaves
				// 300.00. A remainder under one cent, such as 500.00 minus 499.995, marks it
				// PAGADA with 0.00 and today's payment date. An overpayment such as 100.00 minus
				// 150.00 leaves PARCIAL with -50.00.
				if(cfd.getSaldoPendiente().subtract(compensacion.getImporte()).compareTo(BigDecimal.ZERO) != 0 
						&& (cfd.getSaldoPendiente().subtract(compensacion.getImporte()).abs()).compareTo(UN_CENTAVO) != -1)//Si no es cero y si la diferencia no es menor a un centavo
				{
					cfd.setSaldoPendiente(cfd.getSaldoPendiente().subtract(compensacion.getImporte()));
					cfd.setEstatus(EstatusCfdProveedor.PARCIAL.getEstatus());
				}else {
					cfd.setSaldoPendiente(new BigDecimal("0.00"));
					cfd.setEstatus(EstatusCfdProveedor.PAGADA.getEstatus());
					cfd.setFechaPago(LocalDate.now());
				}
				resultado = this.update(cfd, session);
				if(0 == resultado.getResultado()) {
					return resultado;
				}
				
			}else {
				return resultado;
			}
		}
		
		//Actualizamos la nota de credito con el saldo actualizado despues de las compensaciones agregadas
		if(notaCredito.getSaldoPendiente().compareTo(sumaImportesCompensaciones) != 0 
		&& (notaCredito.getSaldoPendiente().subtract(sumaImportesCompensaciones)).abs().compareTo(UN_CENTAVO) != -1 ) {
			notaCredito.setSaldoPendiente(notaCredito.getSaldoPendiente().subtract(sumaImportesCompensaciones));
			resultado = cfdProveedorBl.update(notaCredito, session);			
		}else {
			notaCredito.setSaldoPendiente(new BigDecimal("0.00"));
			notaCredito.setEstatus(EstatusCfdProveedor.APLICADA.getEstatus());
			notaCredito.setFechaPago(LocalDate.now());
			resultado = cfdProveedorBl.update(notaCredito, session);
			if(0 == resultado.getResultado()) {
				return resultado;
			}
		}	
		return resultado;
	}
	
	@Override
	public ArrayList<CfdProveedorResultadoVO> getCfdsParaPagos(FiltroCfdProveedorPorPagar filtro, DBSessionTO session) {
		// Clears the overdue flag so the query is not restricted by due date. The two variants
		// below set it to true or false, and the flag stays on the caller's filter afterwards.
		filtro.setPagosVencidos(null);
		return dao.getCfdsParaPagos(filtro, session);
	}
	
	/**
	 * Nos permite obtener la lista de cuentas por pagar vencidas de un proveedor
	 * @param filtro
	 * @param session
	 * @return Array de CfdProveedorResultadoVO
	 */
	public ArrayList<CfdProveedorResultadoVO> getCfdsParaPagosVencidos(FiltroCfdProveedorPorPagar filtro, DBSessionTO session) {
		// The DAO result is copied into a new list for the caller.
		ArrayList<CfdProveedorResultadoVO> resultado = new ArrayList<>();
		filtro.setPagosVencidos(true);
		resultado.addAll(dao.getCfdsParaPagos(filtro, session));
		return resultado;
	}
	
	/**
	 * Nos permite obtener la lista de cuentas por pagar NO vencidas de un proveedor
	 * @param filtro
	 * @param session
	 * @return Array de CfdProveedorResultadoVO
	 */
	public ArrayList<CfdProveedorResultadoVO> getCfdsParaPagosNoVencidos(FiltroCfdProveedorPorPagar filtro, DBSessionTO session) {
		ArrayList<CfdProveedorResultadoVO> resultado = new ArrayList<>();
		filtro.setPagosVencidos(false);
		resultado.addAll(dao.getCfdsParaPagos(filtro, session));
		return resultado;
	}
	
	/**
	 * Nos permite obtener el resumen de vencimientos de un proveedor
	 * @param filtro
	 * @param session
	 * @return Array de ResumenVencimientoProveedorVO
	 */
	public ArrayList<ResumenVencimientoProveedorVO> getResumenVencimientos(FiltroCfdProveedorPorPagar filtro, DBSessionTO session){
		return dao.getResumenVencimientos(filtro, session);
	}
	
	/**
	 * Sends the supplier the cancellation notice template, filled with the company name, serie,
	 * folio, formatted reception date and company contact email. The CFD must have a reception
	 * date, since it is formatted directly. With no supplier email the result is still 1, carrying
	 * a missing-recipient message.
	 */
	public ResultadoWS enviarAvisoCancelacionComprobanteProveedor(Integer idCfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INFO_ENVIAR_CORREO));
		
		CfdProveedorDAO cfdProveedorDAO = new CfdProveedorDAOImp();
		CfdProveedorResultadoVO cfdProveedor = cfdProveedorDAO.getCfdProveedorByIdCfd(idCfd, session);
		
		HashMap<String, Object> params = new HashMap<>();
		FormatosEmailComprobanteBLImp formatosEmailComprbanteBLImp = new FormatosEmailComprobanteBLImp();
		FormatosEmailComprobanteTO formato = formatosEmailComprbanteBLImp.getFormatoByIdTipoComprobante(FormatosEmail.FORMATO_CANCELAR_COMPROBANTE.getIdFormato(), session);
		
		StringTemplate template = new StringTemplate();
		
		EmpresaFullBL empresaBl = new EmpresaFullBlImp();
		String razonSocialEmpresa =  empresaBl.getRazonSocialEmpresa(session.getIdEmpresa());
		String replyTo = empresaBl.getCorreoElectronico(session.getIdEmpresa());
		
		
		params.put("razonSocial", razonSocialEmpresa);
		params.put("serie", cfdProveedor.getSerie());
		params.put("folio", cfdProveedor.getFolio());		
		params.put("fechaRecepcion", cfdProveedor.getFechaRecepcion().format(DateUtils.FORMATTER_EEEE_dd_MMM_yyyy));
		params.put("contacto", replyTo);
		
		// Prepare the data
		String from = Bundle.get(ConstantesBundle.EMAIL_FACTURABLE);
		String subject = template.getEmailTemplate(formato.getTitulo(), params);
		String bodyText = template.getEmailTemplate(formato.getFormato(), params);
		ArrayList<String> tos = new ArrayList<>();
		String to = cfdProveedor.getEmail();
		if(to != null && to.length() > 0)
			tos.add(to);
		if (!generalUtils.listIsEmpty(tos)) {

			EmailMessage message = new EmailMessage();
			message.setFromAddress(from);
			message.setToAddresses(tos);
			message.setSubject(subject);
			message.setBody(bodyText);
			// Replies go to the company's own email, set only when a recipient exists.
			if(to != null && to.length() > 0)
				message.setReplyToAddress(replyTo);
			EmailListaNegraHelper emailHelper = new EmailListaNegraHelper();
			// The message is handed to EmailListaNegraHelper.validaYEnvia, and its result replaces
			// the default success result.
			resultado = emailHelper.validaYEnvia(message);
		} else {
			resultado.setResultado(1);
			resultado.setMensaje(Bundle.get(DaosBundle.ERROR_EMAIL_DESTINO_NO_ENCONTRADO));
		}
		return resultado;
	}


}
