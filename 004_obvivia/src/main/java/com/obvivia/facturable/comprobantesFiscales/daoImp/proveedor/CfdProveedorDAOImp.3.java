package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.CfdProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supplier CFD DAO implementation. Builds the filtered supplier CFD query,
 * binds its parameters and maps the result rows to VOs.
 */
public class CfdProveedorDAOImp extends AbstractDAO implements GenericBL<CfdProveedorTO>, CfdProveedorDAO{
	
	private GeneralUtils generalUtisl= new GeneralUtils();

	private static final Logger logger = LoggerFactory.getLogger(CfdProveedorDAOImp.class);

	@Override
	public List<CfdProveedorResultadoVO> getCfdsProveedorByFiltro(CfdProveedorFiltroVO entity, DBSessionTO session) {
		Connection conn= null;
		PreparedStatement pstmt= null;
		ResultSet rs= null;
		ArrayList<CfdProveedorResultadoVO> consulta= null;
		Integer parameterIndex= 1;
		
		try{
			StringBuilder query= new StringBuilder();
			query.append("SELECT cfd.IdCfd, cfd.IdProveedor, cfd.IdSucursal, cfd.idEmpresa, ");
			query.append("cfd.IdTipoComprobante, cfd.Serie, cfd.Folio, cfd.Fecha, cfd.Subtotal, cfd.Descuento, ");
			query.append("cfd.Total, m.Moneda, cfd.idMoneda, cfd.TotalImpuestosRetenidos, cfd.saldoPendiente, cfd.fechaPago, ");
			query.append("cfd.TotalImpuestosTrasladados, cfd.Usuario, cfd.vencimiento, cfd.Estatus, cfd.FechaRecepcion, cfd.UsuarioRecepcion, ");
			query.append("cfd.FechaAceptacion, cfd.UsuarioAceptacion, cfd.FechaCancelacion, cfd.UsuarioCancelacion, cfd.Esquema, ");
			query.append("p.RazonSocial, p.RFC, p.codigo, p.directorio as DirectorioProveedor, p.pais, ");
			query.append("anx1.Directorio AS xml, anx2.Directorio AS pdf, cfd.idRegistroProveedor, polizaD.numero as polizaD, polizaE.numero as polizaE, cfd.formaDePago, dr.uuid ");
			query.append("FROM tblCfdProveedor cfd ");
			query.append("LEFT JOIN tblProveedor p ON p.IdProveedor = cfd.IdProveedor ");
			query.append("LEFT JOIN (SELECT idCfdProveedor, directorio FROM tblAnexo WHERE tipoAnexo = 1 AND activo=1) AS anx1 ON anx1.idCfdProveedor = cfd.idCfd ");
			query.append("LEFT JOIN (SELECT idCfdProveedor, directorio FROM tblAnexo WHERE tipoAnexo = 2 AND activo=1) AS anx2 ON anx2.idCfdProveedor = cfd.idCfd ");
			query.append("LEFT JOIN (select mov.idOrigen, p.idPoliza, p.numero from tblPoliza p, (select m.idOrigen, m.idPoliza from tblMovimiento m where m.origenPoliza = 2 and m.activo = 1 group by m.idOrigen, m.idPoliza) as mov, tblTipoPoliza tp where  p.idPoliza = mov.idPoliza and p.idTipoPoliza = tp.idTipoPoliza and p.procesado = 1 and p.activo = 1 and tp.tipoSAT = 3) as polizaD on polizaD.idOrigen = cfd.idCfd ");
			query.append("LEFT JOIN (select mov.idOrigen, p.idPoliza, p.numero from tblPoliza p, (select m.idOrigen, m.idPoliza from tblMovimiento m where m.origenPoliza = 2 and m.activo = 1 group by m.idOrigen, m.idPoliza) as mov, tblTipoPoliza tp where  p.idPoliza = mov.idPoliza and p.idTipoPoliza = tp.idTipoPoliza and p.procesado = 1 and p.activo = 1 and tp.tipoSAT = 2) as polizaE on polizaE.idOrigen = cfd.idCfd ");
			query.append("LEFT JOIN tblRegistroProveedor r ON r.idRegistro = cfd.idRegistroProveedor ");
			query.append("LEFT JOIN tblDetalleRegistro dr ON dr.idDetalleRegistro = r.idDetalleRegistro ");
			query.append("LEFT JOIN tblResultadoValidador rv ON cfd.idRegistroProveedor = rv.idRegistro ");
			query.append("LEFT JOIN tblMoneda m ON m.idMoneda = cfd.idMoneda ");
			// The pago subquery is joined only when a payment method filter is set, because the
			// matching "pago.idMetodoDePago = ?" condition further down needs this alias; the two
			// checks must stay identical.
			if(entity.getIdMetodoDePago() != null && entity.getIdMetodoDePago() > 0)
				query.append("LEFT JOIN (SELECT pp.idCfdProveedor, pp.idMetodoDePago FROM tblpagoproveedor pp WHERE pp.activo = 1 GROUP BY pp.idCfdProveedor) AS pago ON pago.idCfdProveedor = cfd.idCfd ");
			if(entity.getIdFormaDePago() != null && entity.getIdFormaDePago() > 0)
				query.append("LEFT JOIN tblformadepago f ON f.clave = cfd.formaDePago and f.version = 2 and f.activo = 1 ");
			// getCentroCostoId is compared without a null check, so it must never be null; the
			// same > 0 test guards the cc join, its WHERE condition and its bound parameter, and
			// all three must change together.
			if(entity.getCentroCostoId() > 0)
				query.append("LEFT JOIN tblcfdproveedorCC cc ON cc.idCfd = cfd.IdCfd ");

			// The supplier id placeholder comes first in the query, so when it is present it takes
			// parameter index 1 and every later placeholder shifts by one.
			if(entity.getIdProveedor() != null && entity.getIdProveedor() > 0) {
				query.append("WHERE cfd.idProveedor = ? AND (p.RazonSocial LIKE ? ");
			} else {
				query.append("WHERE (p.RazonSocial LIKE ? ");
			}
			
			// Only an empty (not null) business name filter also matches suppliers with no name;
			// "%%" alone would not match a NULL RazonSocial.
			if(entity.getRazonSocialProveedor() != null && entity.getRazonSocialProveedor().isEmpty()) {
				query.append("OR p.RazonSocial IS NULL) ");
			} else {
				query.append(") ");
			}
			
			query.append("AND p.RFC LIKE ? ");
			// The "(?) IN (column, 0)" pattern makes the bound value 0 mean "no filter": 0 always
			// matches the literal 0, while any other value must equal the column. The binding code
			// maps null and non-positive ids to 0 for this reason.
			query.append("AND (?) IN (cfd.IdTipoComprobante, 0) ");
			query.append("AND (cfd.Folio LIKE ? OR cfd.folio IS NULL) ");
			query.append("AND (cfd.Serie LIKE ? OR cfd.serie IS NULL) ");
			
			if(entity.getCodigoProveedor() != null)
				query.append("AND (p.codigo LIKE ? OR p.codigo IS NULL) ");
			
			query.append("AND (?) IN (p.diasCredito, 0) ");
			
			if(entity.getIdMetodoDePago() != null && entity.getIdMetodoDePago() > 0)
				query.append("AND pago.idMetodoDePago = ? ");
			
			if(entity.getIdFormaDePago() != null && entity.getIdFormaDePago() > 0)
				query.append("AND (?) IN (f.idFormaDePago) ");
				
			if(entity.getCentroCostoId() > 0)
				query.append("AND cc.idCentro = ? ");
			
			// Status values are concatenated into the SQL text instead of bound, so they add no
			// placeholders and do not shift the parameter index.
			if (!generalUtisl.listIsEmpty(entity.getStatusList())) {
				if(entity.getStatusList().size()==1) {
					// With a single status, a positive value selects that exact status, while 0 or
					// a negative value falls back to the same default as an empty list: every row
					// whose status is null or not 3.
					if(entity.getStatusList().get(0) > 0) {
						query.append("AND (cfd.Estatus = ").append(entity.getStatusList().get(0)).append(") ");
					} else if(entity.getStatusList().get(0)==0 ) {
						query.append("AND (cfd.Estatus IS NULL OR cfd.Estatus != 3) ");
					}else if(entity.getStatusList().get(0)<0) {
						query.append("AND (cfd.Estatus IS NULL OR cfd.Estatus != 3) ");
					}
				
				}else {
					StringBuilder sbStatus= new StringBuilder();
					for(Integer s: entity.getStatusList()) {
						sbStatus.append(s).append(",");
					}
					// Drops the trailing comma, e.g. [1, 2, 4] builds "1,2,4,", which becomes
					// "1,2,4".
					sbStatus.deleteCharAt(sbStatus.length()-1).toString();
					query.append("AND (cfd.estatus IN (").append(sbStatus.toString()).append(")) ");  
				}
			}else {
				query.append("AND (cfd.Estatus IS NULL OR cfd.Estatus != 3) ");
			}
			
			if(entity.getEsquema() != null && entity.getEsquema() > 0)
				query.append(appendEsquema(entity.getEsquema()));
			
			// The date clause is expected to hold exactly two placeholders, since the binding
			// below sets fechaInicial and fechaFinal whenever tipoFecha > 0.
			if(entity.getTipoFecha() != null && entity.getTipoFecha() > 0)
				query.append(getAppendFecha(entity.getTipoFecha()));
			
			// The company id comes from the session and is written into the text, so it takes no
			// parameter slot.
			query.append("AND cfd.idEmpresa = ").append(session.getIdEmpresa()).append(" "); 
		
			query.append("AND (?) IN (cfd.IdSucursal,0) ");
			query.append("AND cfd.usuario LIKE ? ");
			query.append("AND (?) IN (cfd.idCuentaPago,0) ");
			query.append("AND (?) IN (cfd.idMoneda,0) ");
			if(entity.getIdValidacion() != null && entity.getIdValidacion() > 0)
				query.append("AND rv.IdValidacion = ? AND exito = 0 ");
			
			query.append("AND cfd.tipoUsuario != 3 ");
			
			// Grouping by idCfd collapses the duplicate rows that the one-to-many joins
			// (attachments, poliza movements, validator results, cost centres) can produce, so
			// each CFD comes back once.
			query.append("GROUP BY cfd.idCfd ");
			
			query.append("ORDER BY cfd.FechaAceptacion DESC ");
			
			conn= getConnection(session);
			pstmt= conn.prepareStatement(query.toString());
			
			// Parameters are bound in the same order as their placeholders in the query
			if(entity.getIdProveedor() != null && entity.getIdProveedor() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdProveedor());
			
			// A null filter value is concatenated as the text "null", so the pattern becomes
			// "%null%"; callers are expected to pass empty strings for unused text filters.
			pstmt.setString(parameterIndex++, '%' +entity.getRazonSocialProveedor()+ '%');
			pstmt.setString(parameterIndex++, '%' + entity.getRfcProveedor() + '%');
			pstmt.setInt(parameterIndex++, (entity.getIdTipoComprobante() != null && entity.getIdTipoComprobante() > 0) ? entity.getIdTipoComprobante(): 0);
			pstmt.setString(parameterIndex++, '%' + entity.getFolio() + '%');
			pstmt.setString(parameterIndex++, '%' + entity.getSerie() + '%');
			
			if(entity.getCodigoProveedor() != null)
				pstmt.setString(parameterIndex++, '%' + entity.getCodigoProveedor() + '%');
			
			// A null diasCredito binds 0, which disables the filter through the "IN
			// (p.diasCredito, 0)" pattern.
			pstmt.setInt(parameterIndex++, (entity.getDiasCredito() != null) ? entity.getDiasCredito(): 0);
			
			if(entity.getIdMetodoDePago() != null && entity.getIdMetodoDePago() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdMetodoDePago());
			
			if(entity.getIdFormaDePago() != null && entity.getIdFormaDePago() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdFormaDePago());
			
			if(entity.getCentroCostoId() > 0)
				pstmt.setInt(parameterIndex++, entity.getCentroCostoId());
			
			if(entity.getTipoFecha() != null && entity.getTipoFecha() > 0) {
				pstmt.setObject(parameterIndex++, entity.getFechaInicial());
				pstmt.setObject(parameterIndex++, entity.getFechaFinal());
			}
			
			pstmt.setInt(parameterIndex++, (entity.getIdSucursal() != null && entity.getIdSucursal()>0)? entity.getIdSucursal() : 0);
			pstmt.setString(parameterIndex++, '%' +entity.getUsuario()+'%');
			pstmt.setInt(parameterIndex++, (entity.getIdCuentaPago() != null && entity.getIdCuentaPago()>0)? entity.getIdCuentaPago() : 0);
			pstmt.setInt(parameterIndex++, (entity.getIdMoneda() != null && entity.getIdMoneda()>0)? entity.getIdMoneda() : 0);
			
			if(entity.getIdValidacion() != null && entity.getIdValidacion() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdValidacion());
			
			logger.info(pstmt.toString());
			
			rs= pstmt.executeQuery();
			consulta= new ArrayList<>();
			while(rs.next()){
				CfdProveedorResultadoVO item= new CfdProveedorResultadoVO();
				
				item.setIdCfd(rs.getInt("IdCfd"));
				item.setIdSucursal(rs.getInt("IdSucursal"));
				item.setIdEmpresa(rs.getInt("idEmpresa"));
				item.setRazonSocialProveedor(rs.getString("RazonSocial"));
				item.setRfc(rs.getString("RFC"));
				item.setSerie(rs.getString("Serie"));
				item.setFolio(rs.getString("Folio"));
				// The label "p.codigo" is qualified with its table alias, unlike the other columns
				// read here.
				item.setCodigoProveedor(rs.getString("p.codigo"));
				item.setFecha(rs.getObject("Fecha", LocalDateTime.class));
				item.setDescuento(rs.getBigDecimal("Descuento"));
				item.setSubtotal(rs.getBigDecimal("SubTotal"));
				item.setTotalImpuestosRetenidos(rs.getBigDecimal("TotalImpuestosRetenidos"));
				item.setTotalImpuestosTrasladados(rs.getBigDecimal("TotalImpuestosTrasladados"));
				item.setTotal(rs.getBigDecimal("Total"));
				item.setSaldoPendiente(rs.getBigDecimal("saldoPendiente"));
				item.setMoneda(rs.getString("Moneda"));
				item.setIdMoneda(rs.getInt("IdMoneda"));
				item.setUsuario(rs.getString("Usuario"));
				item.setVencimiento(rs.getObject("vencimiento", LocalDate.class));
				item.setEstatus(rs.getInt("Estatus"));
				item.setIdTipoComprobante(rs.getInt("IdTipoComprobante"));
				item.setFechaRecepcion(rs.getObject("FechaRecepcion", LocalDateTime.class));
				item.setUsuarioRecepcion(rs.getString("UsuarioRecepcion"));
				item.setFechaAceptacion(rs.getObject("FechaAceptacion", LocalDateTime.class));
				item.setUsuarioAceptacion(rs.getString("UsuarioAceptacion"));
				item.setFechaCancelacion(rs.getObject("FechaCancelacion", LocalDateTime.class));
				item.setUsuarioCancelacion(rs.getString("UsuarioCancelacion"));
				item.setFechaPago(rs.getObject("fechaPago", LocalDate.class));
				item.setEsquema(rs.getInt("Esquema"));
				item.setIdProveedor(rs.getInt("idProveedor"));
				item.setPais(rs.getString("pais"));
				item.setPolizaD(rs.getString("polizaD"));
				item.setPolizaE(rs.getString("polizaE"));
				item.setFormaDePago(rs.getString("formaDePago"));
				item.setFolioFiscal(rs.getString("uuid"));
				item.setDetalle(new ResultadoRegistroVO());
				item.getDetalle().setIdRegistro(rs.getInt("IdRegistroProveedor"));
				// A missing or empty attachment path is normalised to "" so consumers never
				// receive null for the XML or PDF name.
				String xml = rs.getString("xml");
				if ((xml != null) && (!xml.isEmpty())) {
					item.setNombre(xml);
				}else {
					item.setNombre("");
				}
				String pdf = rs.getString("pdf");
				if ((pdf != null) && (!pdf.isEmpty())) {
					item.setPdf(pdf);
				}else {
					item.setPdf("");
				}
				item.setDirectorio(rs.getString("DirectorioProveedor"));
				
				consulta.add(item);
			}
		} catch(SQLException e){
			logger.error(e.getMessage()+ " - " + ((pstmt!=null)? pstmt.toString(): ""), e);
		} finally{
			// Resources are closed in reverse order of opening; a failure closing one skips
			// closing the ones after it.
			try{
				if(rs!=null)rs.close();
				if(pstmt!=null)pstmt.close();
				if(conn!=null)conn.close();
			}catch(SQLException e){
				logger.error(e.getMessage()+" - "+((pstmt!=null)? pstmt.toString():""), e);
			}
		}
		return consulta;
	}

}
