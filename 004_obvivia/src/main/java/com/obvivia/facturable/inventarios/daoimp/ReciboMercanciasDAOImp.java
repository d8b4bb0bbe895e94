/*
 * Reads and writes goods-receipt rows in tblReciboMercancias through the inherited AbstractDAO
 * helpers get, getList, insert and update. Each method builds its SQL text, then a
 * QueryParametrizer lambda that binds values in the same order as the placeholders, and reads pass
 * one of two QueryBinder row mappers that turn result rows into transfer objects. Every statement
 * restricts or stamps rows with the session's company id, and each write also hands the helper an
 * Auditoria record naming the RECIBO_MERCANCIAS submodule and an action.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.inventarios.dao.ReciboMercanciasDAO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasVO;
import com.obvivia.facturable.inventarios.utils.InventariosUtils;
import com.obvivia.facturable.inventarios.vo.FiltroReciboMercaciasVO;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.AbstractMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReciboMercanciasDAOImp extends AbstractDAO implements ReciboMercanciasDAO{

	private static final Logger log = LoggerFactory.getLogger(ReciboMercanciasDAOImp.class);
	/**
	 * Shared column list for getById and getByEntity; it ends with a trailing space after the
	 * alias "h" so callers can append a WHERE clause directly.
	 */
	private static final String query = "SELECT h.idReciboMercancias, h.idProveedor, h.idEstatus, h.comentarios, "
			+ "h.fecha, h.referencia, h.folio, h.idUsuario " 
			+ "FROM tblReciboMercancias h ";
	
	/**
	 * Maps one row of the shared query to a ReciboMercanciasTO; JDBC getInt yields 0 for SQL NULL
	 * ids, and the stored status id is turned back into an enum through
	 * EstatusDocumentoAdmin.fromInt.
	 */
	private QueryBinder<ReciboMercanciasTO> getBinder(){
		return rs -> {
			ReciboMercanciasTO consulta = new ReciboMercanciasTO();
			
			consulta.setIdReciboMercancias(rs.getInt("idReciboMercancias"));
			consulta.setIdProveedor(rs.getInt("idProveedor"));
			consulta.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("idEstatus")));
			consulta.setComentarios(rs.getString("comentarios"));
			consulta.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
			consulta.setReferencia(rs.getString("referencia"));
			consulta.setFolio(rs.getString("folio"));			
			consulta.setUsuarioId(rs.getInt("idUsuario"));
			
			return consulta;
		};
	}
	
	/**
	 * Same mapping as getBinder plus the receipt total computed by the join in getByFiltro, so it
	 * only fits result sets that carry that total column.
	 */
	private QueryBinder<ReciboMercanciasVO> getBinderVO(){
		return rs -> {
			ReciboMercanciasVO consulta = new ReciboMercanciasVO();
			
			consulta.setIdReciboMercancias(rs.getInt("idReciboMercancias"));
			consulta.setIdProveedor(rs.getInt("idProveedor"));
			consulta.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("idEstatus")));
			consulta.setComentarios(rs.getString("comentarios"));
			consulta.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
			consulta.setReferencia(rs.getString("referencia"));
			consulta.setFolio(rs.getString("folio"));			
			consulta.setUsuarioId(rs.getInt("idUsuario"));
			consulta.setTotal(rs.getBigDecimal("tp.total"));
			
			return consulta;
		};
	}
	
	@Override
	public ReciboMercanciasTO getById(Integer id, DBSessionTO session) {
		ReciboMercanciasTO result = null;
		
		StringBuilder sql = new StringBuilder();
		
		sql.append(ReciboMercanciasDAOImp.query);
		sql.append("WHERE h.idReciboMercancias = ? and h.idEmpresa = ? ");
		
		QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());			
		};
		
		result = get(sql.toString(), getConnection(session), parametrizer, getBinder());
				
		return result;
	}

	@Override
	public List<ReciboMercanciasTO> getByEntity(ReciboMercanciasTO entity, DBSessionTO session) {
		List<ReciboMercanciasTO> results = null;
		
		StringBuilder sql = new StringBuilder();
		
		sql.append(ReciboMercanciasDAOImp.query);
		sql.append("WHERE h.referencia LIKE ? ");
		sql.append("AND (?) IN (h.idReciboMercancias,0) ");
		sql.append("AND h.idEmpresa = ? ");
		sql.append("ORDER BY h.idReciboMercancias DESC ");
		
		QueryParametrizer parametrizer = pstmt -> {
			int index = 1;
			
			// A null reference becomes "%%", which matches any non-null referencia; rows whose
			// referencia is NULL still fail LIKE and are left out.
			pstmt.setString(index++, ((entity.getReferencia() != null) ? "%" + entity.getReferencia() + "%" : "%%"));
			
			// Binding id 7 makes the clause "7 IN (h.idReciboMercancias, 0)", true only for the
			// row whose id is 7.
			if(entity.getIdReciboMercancias() != null && entity.getIdReciboMercancias() != 0) {
				pstmt.setInt(index++, entity.getIdReciboMercancias());				
			}
			else {
				// 0 matches every record
				pstmt.setInt(index++, 0);
			}
			
			pstmt.setInt(index++, session.getIdEmpresa());
		};

		results = getList(sql.toString(), getConnection(session), parametrizer, getBinder());
		
		return results;
	}

	@Override
	public ResultadoWS insert(ReciboMercanciasTO entity, DBSessionTO session) {
		ResultadoWS result = null;
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("INSERT INTO tblReciboMercancias ");
		sql.append("(folio,idProveedor,idEstatus,fecha,comentarios, referencia,idEmpresa,idUsuario) ");
		sql.append("VALUES (?,?,?,?,?, ?,?,?) ");
		
		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;
			
			pstmt.setString(parameterIndex++, entity.getFolio());
			pstmt.setInt(parameterIndex++, entity.getIdProveedor());
			// The status must be set on the entity, since getId is called on it directly and a
			// null status throws NullPointerException here.
			pstmt.setInt(parameterIndex++, entity.getEstatus().getId());
			pstmt.setTimestamp(parameterIndex++, InventariosUtils.toTimeStamp(entity.getFecha()));
			pstmt.setString(parameterIndex++, entity.getComentarios());
			pstmt.setString(parameterIndex++, entity.getReferencia());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, session.getIdUsuario());
		};
		
		result = insert(sql.toString(), session, parametrizer, new Auditoria(
				Submodulo.RECIBO_MERCANCIAS,
				entity.getComentarios(),
				Accion.ALTA));
		
		return result;
	}

	@Override
	public ResultadoWS update(ReciboMercanciasTO entity, DBSessionTO session) {
		ResultadoWS result = null;
		
		StringBuilder sql = new StringBuilder();
		
		sql.append(" UPDATE tblReciboMercancias SET folio = ?, idProveedor = ?, idEstatus = ?, comentarios = ?, fecha = ?, referencia = ?, idUsuario = ? ");
		sql.append(" WHERE idReciboMercancias = ? AND idEmpresa = ? ");
		
		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;
			
			pstmt.setString(parameterIndex++, entity.getFolio());
			pstmt.setInt(parameterIndex++, entity.getIdProveedor());
			pstmt.setInt(parameterIndex++, entity.getEstatus().getId());
			// The SET list puts comentarios before fecha, unlike the INSERT, so these binds follow
			// that order rather than the insert's.
			pstmt.setString(parameterIndex++, entity.getComentarios());
			pstmt.setTimestamp(parameterIndex++, InventariosUtils.toTimeStamp(entity.getFecha()));
			pstmt.setString(parameterIndex++, entity.getReferencia());
			pstmt.setInt(parameterIndex++, session.getIdUsuario());
			pstmt.setInt(parameterIndex++, entity.getIdReciboMercancias());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		};
		
		result = update(sql.toString(), session, parametrizer, new Auditoria(
				Submodulo.RECIBO_MERCANCIAS,
				new AbstractMap.SimpleEntry<Integer,String>(entity.getIdReciboMercancias(), entity.getComentarios()), //IdEntidad, Comentarios
				Accion.CAMBIO));
		
		return result;
	}

	@Override
	public ResultadoWS delete(ReciboMercanciasTO entity, DBSessionTO session) {
		ResultadoWS result = null;
		
		StringBuilder sql = new StringBuilder();
		
		sql.append(" UPDATE tblReciboMercancias SET activo = 0 ");
		sql.append(" WHERE idReciboMercancias = ? AND idEmpresa = ? ");
		
		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;
			
			pstmt.setInt(parameterIndex++, entity.getIdReciboMercancias());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		};
		
		result = update(sql.toString(), session, parametrizer, new Auditoria(
				Submodulo.RECIBO_MERCANCIAS,
				new AbstractMap.SimpleEntry<Integer,String>(entity.getIdReciboMercancias(), entity.getComentarios()), //IdEntidad, Comentarios
				Accion.BAJA));
		
		return result;
	}

	@Override
	public ResultadoWS updateEstatus(ReciboMercanciasTO entity, DBSessionTO session) {
		ResultadoWS result = null;
		
		StringBuilder sql = new StringBuilder();
		
		sql.append(" UPDATE tblReciboMercancias SET idEstatus = ? ");
		sql.append(" WHERE idReciboMercancias = ? AND idEmpresa = ? ");
		
		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;
			
			pstmt.setInt(parameterIndex++, entity.getEstatus().getId());
			pstmt.setInt(parameterIndex++, entity.getIdReciboMercancias());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		};
		
		result = update(sql.toString(), session, parametrizer, new Auditoria(
				Submodulo.RECIBO_MERCANCIAS,
				new AbstractMap.SimpleEntry<Integer,String>(entity.getIdReciboMercancias(), entity.getComentarios()), //IdEntidad, Comentarios
				Accion.CAMBIO));
		
		return result;
	}

	@Override
	public List<ReciboMercanciasVO> getByFiltro(FiltroReciboMercaciasVO filtro, DBSessionTO session) {
		
		GeneralUtils utils = new GeneralUtils();
		
		StringBuilder strSQL = new StringBuilder();
		
		strSQL.append("SELECT r.IdReciboMercancias, r.folio, r.idProveedor, r.idEstatus, r.comentarios, r.fecha, r.referencia, r.idUsuario, tp.total ");
		strSQL.append("FROM tblReciboMercancias r ");
		// Per-receipt total is the sum of line costs minus the sum of discounts, NULL discounts
		// counted as 0; lines costing 100 and 50 with discounts 10 and NULL give 150 - 10 = 140,
		// and a receipt with no lines gets a NULL total from the LEFT JOIN.
		strSQL.append("LEFT JOIN (SELECT rp.IdReciboMercancias, sum(rp.costo)-sum(ifnull(rp.descuento,0)) as total from tblrecibomercancias_partida rp group by rp.idReciboMercancias) tp on tp.idReciboMercancias = r.idReciboMercancias ");
		// Always-true condition so that every optional fragment can start with AND.
		strSQL.append("WHERE 1>0 ");
		
		if(filtro.getIdProveedor()!=null && filtro.getIdProveedor() >0) {
			strSQL.append("AND idProveedor=? ");
		}
		// Matches receipts that have at least one line tied to the given purchase order.
		if(filtro.getIdOrdenCompra()!= null && filtro.getIdOrdenCompra() >0) {
			strSQL.append("AND r.idReciboMercancias IN (SELECT idReciboMercancias FROM tblReciboMercancias_partida WHERE idORdenCompra = ? ) ");
		}
		
		// Emits one placeholder per list element, so three statuses produce "IN (?,?,?)".
		if(!utils.listIsEmpty(filtro.getEstatus())) {
			strSQL.append("AND idEstatus IN (");
		
			for(Integer estatus :filtro.getEstatus()) {
				if(filtro.getEstatus().indexOf(estatus)<(filtro.getEstatus().size()-1)) {
				strSQL.append("?,");
				}
				else strSQL.append("?");
				
			}
			strSQL.append(") ");
		}
		// The date range is applied only when both ends are present; with just one of them, no
		// date filter is added and no date is bound.
		if(filtro.getFechaFinal()!=null && filtro.getFechaInicial()!=null) {
			strSQL.append("AND fecha BETWEEN ? AND ? ");
		}
		if(filtro.getIdProducto()!=null && filtro.getIdProducto()>0) {
			strSQL.append("AND r.idReciboMercancias IN (SELECT idReciboMercancias FROM tblReciboMercancias_partida WHERE idProducto = ?) ");
		}
		
		//EMPRESA
		strSQL.append("AND idEmpresa = ? ");
		
		//ACTIVO
		strSQL.append("AND activo = 1 ");
		
		strSQL.append("AND r.IdReciboMercancias ");
		strSQL.append("ORDER BY r.idReciboMercancias DESC ");
		
		// Binding mirrors the fragment order above: supplier, purchase order, statuses, start and
		// end dates, product, then company.
		QueryParametrizer parametrizer = pstmt -> {
			
			int parameterIndex = 1;
			
			if(filtro.getIdProveedor()!=null && filtro.getIdProveedor() >0) {
				pstmt.setInt(parameterIndex++, filtro.getIdProveedor());
			}
			if(filtro.getIdOrdenCompra()!= null && filtro.getIdOrdenCompra() >0) {
				pstmt.setInt(parameterIndex++, filtro.getIdOrdenCompra());
			}
			if(!utils.listIsEmpty(filtro.getEstatus())) {
			
				for(Integer estatus :filtro.getEstatus()) {
					pstmt.setInt(parameterIndex++, estatus);
				}
			}
			if(filtro.getFechaFinal()!=null && filtro.getFechaInicial()!=null) {
				// Dates are passed with setObject, so the driver infers the SQL type from the Java
				// object the filter holds.
				pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
				pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			}
			if(filtro.getIdProducto()!=null && filtro.getIdProducto() >0) {
				pstmt.setInt(parameterIndex++, filtro.getIdProducto());
			}
		
			//EMPRESA
			pstmt.setInt(parameterIndex, session.getIdEmpresa());

		};
		
		// Uses getBinderVO because only this query selects the joined total.
		return getList(strSQL.toString(), getConnection(session), parametrizer, getBinderVO());
	}

}
