/*
 * Declares the contract for received vouchers: registering files from a path or a base64 XML,
 * searching and detailing the validator and reader records, and importing them simply, in advanced
 * mode or as credit notes. It also covers applying payments and compensations, supplier vouchers
 * entered by hand, Excel and PDF output, and SAT download requests. An idRegistro names an import
 * record and an idCfd a stored voucher, and several calls need both. preparaImportacionAvanzada
 * yields the ImportacionAvanzada type that importacionAvanzadaRegistro and
 * guardaCfdProveedorManual take as input.
 */
package com.obvivia.facturable.fservices.api;

import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.ValidacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdImportacionResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltrosRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.fservices.domain.lector.ImportacionNotaCredito;
import com.obvivia.facturable.fservices.domain.tesoreria.CobranzaProveedorVO;
import com.obvivia.facturable.fservices.domain.tesoreria.FacturaProveedorDetailVO;
import com.obvivia.facturable.fservices.domain.wrapers.RegistrosDeleteWO;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
import com.obvivia.facturable.importacion.vo.ResultadoCfdClienteVO;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.sat.SolicitudEnviada;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDate;
import java.util.List;

public interface ILectorService {

	/**
	 * Registers the files under ruta for the branch; what uso does is not shown here.
	 */
	public void registraArchivosValidador(String ruta, Integer sucursalId, boolean uso); 
	
	/**
	 * Same path and branch parameters as registraArchivosValidador, but takes a TipoCFD in place
	 * of the boolean.
	 */
	public void registraArchivosLector(String ruta, Integer sucursalId, TipoCFD tipoCfd); 
	
	/**
	 * The XML arrives as a base64 string for an existing record id; the branch is an int here, so
	 * unlike the Integer in the two methods above it cannot be null.
	 */
	public void registraArchivoXmlFacturaProveedorManual(String base64, int idRegistro, int sucursalId);
	
	public List<ResultadoRegistroVO> searchRegistrosValidador(FiltrosRegistroVO filtros);
	
	public boolean validarCentrosCostoProveedor(String rfcProveedor);
	
	public List<CfdImportacionResultadoVO> searchRegistrosLector(FiltroImportacionVO filtros);
	
	/**
	 * Automatic and manual supplier searches and the credit-note lookup share CfdProveedorFiltroVO
	 * and the same result row type.
	 */
	public List<CfdProveedorResultadoVO> searchCfdProveedor(CfdProveedorFiltroVO filtro);
	
	public List<CfdProveedorResultadoVO> searchCfdProveedorManual(CfdProveedorFiltroVO filtro);
	
	public List<CfdProveedorResultadoVO> getCfdProveedorNotaCredito(CfdProveedorFiltroVO filtro);
	
	public ResultadoWS deleteRegistro(Integer idRegistro);

	/**
	 * Batch deletion goes through the RegistrosDeleteWO wrapper, while the single delete above
	 * takes a boxed id.
	 */
	public ResultadoWS deleteRegistros(RegistrosDeleteWO registros);
	
	public ResultadoWS deleteComprobanteProveedor(Integer idCfd);
	
	/**
	 * If depurarPagos is set, the payments recorded against the CFD are deleted too.
	 */
	public ResultadoWS deleteComprobanteLector(Integer idRegistro, boolean depurarPagos, Integer idCfd);
	
	public ResultadoWS finalizarComprobanteLector(Integer idRegistro, Integer idCfd);
	
	/**
	 * Compensations and payments are applied by record id alone, while procesaPagosComprobante
	 * needs the CFD id too.
	 */
	public ResultadoWS aplicarCompensacionesNCLector(Integer idRegistro);
	
	public ResultadoWS aplicarPagosComprobanteLector(Integer idRegistro);
	
	public CfdImportacionTO getCfdImportacionTO(Integer idRegistro);
	
	/**
	 * LocalDate carries a date with no time or zone, so the due date is set to a whole day.
	 */
	public ResultadoWS updateVencimiento(int idCfd, LocalDate fecha);
	
	public ResultadoWS updateFacturaManualProveedorRechazado(int idRegistro);
	
	public ResultadoWS updateFacturaManualProveedorAceptado(int idRegistro);
	
	/**
	 * Takes the credit-note CFD id and the list of invoices to compensate against it.
	 */
	public ResultadoWS insertCompensacionesNotaCredito(Integer idCfdProveedor, List<CobranzaProveedorVO> facturas);
	
	public ResultadoWS guardaCfdProveedorManual(CfdProveedorTO cfdProveedor, ImportacionAvanzada importacion);
	
	public ResultadoWS generaExcelRegistrosLector(FiltroImportacionVO filtros);
	
	public ResultadoWS generaExcelRegistrosValidador(FiltrosRegistroVO filtros);
	
	public ResultadoRegistroVO getDetalleRegistro(Integer idRegistro);
	
	/**
	 * Takes a record and returns a record of the same type, as revalidaRegistro also does with an
	 * origin added.
	 */
	public ResultadoRegistroVO getDetalleValidaciones(ResultadoRegistroVO registro);
	
	public FacturaProveedorDetailVO getFacturaManualDetailInfo(CfdProveedorResultadoVO cfdProveedor);
	
	public ResultadoRegistroVO revalidaRegistro(ResultadoRegistroVO registro, TipoOrigenDocumento origen);
	
	public ResultadoWS generaPdfRegistro(Integer idRegistro, String rfcEmpresa);
	
	public ResultadoWS notificacionRegistro(String email, Integer idRegistro);
	
	/**
	 * Simple import has a validator form and a reader form with identical parameters; both take a
	 * batch of records and one origin that applies to all of them.
	 */
	public ResultadoWS importacionSimpleRegistro(List<ResultadoRegistroVO> registros, TipoOrigenDocumento origen);
	
	public ImportacionAvanzada preparaImportacionAvanzada(int idRegistro, String rfcEmpresa);
	
	public ResultadoWS importacionAvanzadaRegistro(ImportacionAvanzada importacion);
	
	public ResultadoWS importacionSimpleRegistroLector(List<ResultadoRegistroVO> registros, TipoOrigenDocumento origen);
	
	public ResultadoWS importacionNotaCredito(ImportacionNotaCredito importacion);
	
	public ResultadoWS imprimirRegistroValidaciones(ResultadoRegistroVO registro);

	/**
	 * Imports vouchers by UUID for the branch; getSolicitudes and reintentaDescargaSAT follow the
	 * download requests.
	 */
	public ResultadoWS importaFacturasSAT(List<String> uuids, int sucursalId);

	public ResultadoWS reintentaDescargaSAT(String idSolicitud);

	public List<SolicitudEnviada> getSolicitudes(String rfc);

	public ResultadoWS procesaPagosComprobante(int idRegistro, int idCfd);
	
	public List<ResultadoCfdClienteVO> getComprobantesRelacionadosNomina(Integer idNomina);
	
	public List<ValidacionTO> getTiposValidaciones();
	
	public ResultadoWS generaPdfProveedor(CfdProveedorResultadoVO cfdProveedor);
	
	public CfdProveedorTO getCfdProveedorById(Integer idCfd);
}
