/*
 * Business-layer contract for CfdProveedorTO records that extends GenericBL with lookups, estatus
 * and moneda updates, XML and PDF retrieval and generation, cancellation, saldo and acreditación
 * queries, compensations and filtered searches. A record is reached either by its Integer id or by
 * a String uuid, and the uuid lookups return that Integer id. Writes and file retrieval report
 * through ResultadoWS, while reads return transfer or value objects. Every method takes the
 * caller's DBSessionTO as its last argument.
 */
package com.obvivia.facturable.comprobantesFiscales.bl.proveedor;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCfdProveedorPorPagar;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.AcreditacionCfdProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.HistorialCfdProveedorInfoVO;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

public interface CfdProveedorBL extends GenericBL<CfdProveedorTO> {

	public Integer getCfdProveedorByUUID(String uuid, DBSessionTO session);

	/**
	 * Same Integer-returning lookup by uuid as the overload above, with an extra idProveedor
	 * argument.
	 */
	public Integer getCfdProveedorByUUID(String uuid, Integer idProveedor, DBSessionTO session);

	/**
	 * getXML and getPDF both take the uuid, a numeric id and rfcEmpresa together, and they hand
	 * back a ResultadoWS rather than the raw content.
	 */
	public ResultadoWS getXML(String uuid, Integer idCfdProveedor, String rfcEmpresa, DBSessionTO session);

	public ResultadoWS getPDF(String uuid, Integer idCfd, String rfcEmpresa, DBSessionTO session);

	public ResultadoWS updateEstatus(EstatusCfdProveedor estatus, Integer idCfd, DBSessionTO session);

	public ResultadoWS updateMoneda(CfdProveedorTO cfdProveedor, DBSessionTO session);

	/**
	 * Four PDF generation entry points differ only in their source argument: a StorageRequest, a
	 * stored XML name plus a password, a StorageRequest for the XML, or the id alone.
	 */
	public ResultadoWS generaPDF(Integer idCfdProveedor, StorageRequest sr, DBSessionTO session);
	
	public ResultadoWS generaPDFFromNombreXML(Integer idCfdProveedor, final String nombreXML, final String password, DBSessionTO session);

	public ResultadoWS generaPDFFromXML(Integer idCfdProveedor, StorageRequest sr, DBSessionTO session);
	
	public ResultadoWS generaPDFFromCfd(Integer idCfdProveedor, DBSessionTO session);

	public Integer count(DBSessionTO session);

	/**
	 * Looks a record up by rfcEmisor, serie and folio within one idProveedor, and returns only its
	 * Integer id rather than the record.
	 */
	public Integer getCfdProveedorByFolio(String rfcEmisor, String serie, String folio, Integer idProveedor, DBSessionTO session);
	
	public CfdProveedorResultadoVO getCfdProveedorByIdCfd(Integer idCfd, DBSessionTO session);

	public ResultadoWS updatePolizas(List<CfdProveedorTO> cfdsProveedor, DBSessionTO session);

	public ResultadoWS cancelaComprobanteProveedor(Integer idCfdProveedor, Boolean folioFiscalOriginalCorrecto, String selloSATCorrecto, DBSessionTO session);
	
	/**
	 * Returns the saldo as a BigDecimal, and the TipoComprobante passed along with the id is part
	 * of the query.
	 */
	public BigDecimal getSaldoByIdCfdProveedor(Integer idCfdProveedor, TipoComprobante tipoComprobante, DBSessionTO session);
	
	public List<AcreditacionCfdProveedorVO> getAcreditacionesByIdCfdProveedor(Integer idCfdProveedor, DBSessionTO session);

	public HistorialCfdProveedorInfoVO getHistorialCfdProveedorInfoVO(Integer idCfd, DBSessionTO session);
	
	public List<CfdProveedorResultadoVO> getCfdsProveedorByFiltro(CfdProveedorFiltroVO filtro, DBSessionTO session);

	public ResultadoWS insertCompensacionesByNotaCredito(Integer idCfdProveedor, List<CompensacionVO> compensaciones, DBSessionTO session);
	
	public List<CfdProveedorResultadoVO> getCfdsParaPagos(FiltroCfdProveedorPorPagar filtro, DBSessionTO session);
	
	public LocalDateTime getFechaCfdMasNuevaByIdProveedor(Integer idProveedor, DBSessionTO session);

	/**
	 * Unlike getCfdProveedorByIdCfd, which returns a CfdProveedorResultadoVO, this method returns
	 * the CfdProveedorTO itself.
	 */
	public CfdProveedorTO getByIdCfdProveedor(Integer idCfd, DBSessionTO session);
}
