/*
 * Reads and writes the detail rows of a financial report in tblDetalleReporteFinanciero, where
 * each row places an account under a group and a rubro with three sort orders and an operation
 * code. Each method gets its own connection from the session through getConnection, runs one
 * prepared statement, maps the rows into transfer or view objects and closes what it opened in
 * finally, so the methods share only the logger and need no call order. SQL errors are logged and
 * not rethrown: reads then return an empty list, null or zero, and writes return a ResultadoWS
 * whose message comes from the bundle. Other queries join the account, rubro and group tables to
 * list accounts not yet placed in a report and to mark which groups and rubros a report already
 * uses.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.DetalleReporteFinancieroDAO;
import com.obvivia.facturable.contabilidad.to.DetalleReporteFinancieroTO;
import com.obvivia.facturable.contabilidad.vo.GrupoRubroVO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaCuentaContableVO;
import com.obvivia.facturable.contabilidad.vo.RubroContableVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 *	Clase para detallereportefinanciero
 *
 */
public class DetalleReporteFinancieroDAOImp extends AbstractDAO implements DetalleReporteFinancieroDAO {
	/**
	 * Shared logger; every method logs the bound statement text before running it, and logs the
	 * message of any SQLException it catches.
	 */
	private static final Logger log = LoggerFactory.getLogger(DetalleReporteFinancieroDAOImp.class);

	/**
	 * Returns the active detail rows, sorted by group, rubro and account order, of every report
	 * whose idComprobante equals the argument and whose idEmpresa is the session's company. The
	 * argument is matched against idComprobante through the subquery, not against
	 * idReporteFinanciero directly, so several reports can contribute rows. On a SQLException the
	 * rows read so far stay in the list and it is still returned, so callers never get null.
	 */
	public ArrayList<DetalleReporteFinancieroTO> getByIdReporte(Integer idReporteFinanciero, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<DetalleReporteFinancieroTO> resultado = new ArrayList<DetalleReporteFinancieroTO>();
		DetalleReporteFinancieroTO consulta = null;
		StringBuilder sql = new StringBuilder();
		try {
			sql.append("SELECT idReporteFinanciero, idDetalle, idGrupo, idRubro, idCuenta, ordenGrupo, ordenRubro, ordenCuenta, operacion ");
			sql.append("FROM tblDetalleReporteFinanciero WHERE idReporteFinanciero IN (SELECT idReporteFinanciero FROM tblReporteFinanciero WHERE idComprobante = ? and idEmpresa = ?) AND activo=1 ORDER BY ordenGrupo, ordenRubro, ordenCuenta "); 
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1,idReporteFinanciero);
			pstmt.setInt(2,session.getIdEmpresa());
	
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new DetalleReporteFinancieroTO();
				consulta.setIdReporteFinanciero(rs.getInt("idReporteFinanciero"));
				consulta.setIdDetalle(rs.getInt("idDetalle"));
				consulta.setIdGrupo(rs.getInt("idGrupo"));
				consulta.setIdRubro(rs.getInt("idRubro"));
				consulta.setIdCuenta(rs.getInt("idCuenta"));
				consulta.setOrdenGrupo(rs.getInt("ordenGrupo"));
				consulta.setOrdenRubro(rs.getInt("ordenRubro"));
				consulta.setOrdenCuenta(rs.getInt("ordenCuenta"));
				consulta.setOperacion(rs.getInt("operacion"));
				resultado.add(consulta);
			}
		}catch(SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			// Closing runs in reverse order of opening, and each close is skipped when an earlier
			// step failed and left that resource null.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return resultado;
	}

	/**
	 * Inserts one detail row as active and returns the new idDetalle in valor. resultado holds the
	 * affected row count, so 1 means success and 0 means a failure was caught.
	 */
	@Override
	public ResultadoWS insert(DetalleReporteFinancieroTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		StringBuilder sql = new StringBuilder();
		int parameterIndex = 1;
		try {
			sql.append("INSERT INTO tblDetalleReporteFinanciero (idReporteFinanciero,idGrupo,idRubro,idCuenta,ordenGrupo,ordenRubro,ordenCuenta,operacion,activo) ");
			sql.append("VALUES (?,?,?,?,? ,?,?,?,?) ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++,entity.getIdReporteFinanciero());
			pstmt.setInt(parameterIndex++,entity.getIdGrupo());
			pstmt.setInt(parameterIndex++,entity.getIdRubro());
			pstmt.setInt(parameterIndex++,entity.getIdCuenta());
			pstmt.setInt(parameterIndex++,entity.getOrdenGrupo());
			pstmt.setInt(parameterIndex++,entity.getOrdenRubro());
			pstmt.setInt(parameterIndex++,entity.getOrdenCuenta());
			pstmt.setInt(parameterIndex++,entity.getOperacion());
			// New rows always start active, so the read methods, which filter on activo=1, see
			// them at once.
			pstmt.setBoolean(parameterIndex++,true);
	
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			// The key is read as a long and narrowed to int for valor. If no key comes back, the
			// thrown SQLException lands in the catch below, which resets resultado to 0 even
			// though the row was written.
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch(NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A failure while closing also marks the whole insert as failed, overwriting the
			// success message set above.
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Returns the first active row matching the id, or null when none matches or a SQLException is
	 * caught. The condition (?) IN (idDetalle,0) makes 0 a wildcard: with id 0 every active row
	 * matches and whichever the database returns first is mapped, since the query has no ORDER BY.
	 */
	@Override
	public DetalleReporteFinancieroTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DetalleReporteFinancieroTO consulta = null;
		StringBuilder sql = new StringBuilder();
		
		try {
			sql.append("SELECT idReporteFinanciero, idDetalle, idGrupo, idRubro, idCuenta, ordenGrupo, ordenRubro, ordenCuenta, operacion ");
			sql.append("FROM tblDetalleReporteFinanciero WHERE (?) IN (idDetalle,0) AND activo=1 ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1,id);
	
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Only the first row is read; with a real idDetalle at most one row is expected.
			if (rs.next()){	
				consulta = new DetalleReporteFinancieroTO();
				consulta.setIdReporteFinanciero(rs.getInt("idReporteFinanciero"));
				consulta.setIdDetalle(rs.getInt("idDetalle"));
				consulta.setIdGrupo(rs.getInt("idGrupo"));
				consulta.setIdRubro(rs.getInt("idRubro"));
				consulta.setIdCuenta(rs.getInt("idCuenta"));
				consulta.setOrdenGrupo(rs.getInt("ordenGrupo"));
				consulta.setOrdenRubro(rs.getInt("ordenRubro"));
				consulta.setOrdenCuenta(rs.getInt("ordenCuenta"));
				consulta.setOperacion(rs.getInt("operacion"));
			}	
		}catch(SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return consulta;
	}
	
	
	
	/**
	 * Returns the active row with the highest ordenCuenta for a rubro, for example to find the
	 * last account position before appending a new one. With idRubro 0 the same wildcard as
	 * getById applies and the highest ordenCuenta across all active rows of every report is
	 * returned. The result is null when nothing matches or on error.
	 */
	public DetalleReporteFinancieroTO getLastByIdRubro(Integer idRubro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DetalleReporteFinancieroTO consulta = null;
		StringBuilder sql = new StringBuilder();
		
		try {
			sql.append("SELECT idReporteFinanciero, idDetalle, idGrupo, idRubro, idCuenta, ordenGrupo, ordenRubro, ordenCuenta, operacion ");
			sql.append("FROM tblDetalleReporteFinanciero WHERE (?) IN (idRubro,0) AND activo=1 Order by ordenCuenta DESC Limit 1 ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idRubro);
	
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.next()){	
				consulta = new DetalleReporteFinancieroTO();
				consulta.setIdReporteFinanciero(rs.getInt("idReporteFinanciero"));
				consulta.setIdDetalle(rs.getInt("idDetalle"));
				consulta.setIdGrupo(rs.getInt("idGrupo"));
				consulta.setIdRubro(rs.getInt("idRubro"));
				consulta.setIdCuenta(rs.getInt("idCuenta"));
				consulta.setOrdenGrupo(rs.getInt("ordenGrupo"));
				consulta.setOrdenRubro(rs.getInt("ordenRubro"));
				consulta.setOrdenCuenta(rs.getInt("ordenCuenta"));
				consulta.setOperacion(rs.getInt("operacion"));
			}	
		}catch(SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return consulta;
	}

	/**
	 * Same filter as getById but returns every match as a list sorted by group, rubro and account
	 * order. With an entity whose idDetalle is 0 this is all active rows of the table.
	 */
	@Override
	public ArrayList<DetalleReporteFinancieroTO> getByEntity(DetalleReporteFinancieroTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<DetalleReporteFinancieroTO> resultado = new ArrayList<DetalleReporteFinancieroTO>();
		DetalleReporteFinancieroTO consulta = null;
		StringBuilder sql = new StringBuilder();
		try {
			sql.append("SELECT idReporteFinanciero, idDetalle, idGrupo, idRubro, idCuenta, ordenGrupo, ordenRubro, ordenCuenta, operacion ");
			sql.append("FROM tblDetalleReporteFinanciero WHERE (?) IN (idDetalle,0) AND activo=1 ORDER BY ordenGrupo, ordenRubro, ordenCuenta "); 
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1,entity.getIdDetalle());
	
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()){	
				consulta = new DetalleReporteFinancieroTO();
				consulta.setIdReporteFinanciero(rs.getInt("idReporteFinanciero"));
				consulta.setIdDetalle(rs.getInt("idDetalle"));
				consulta.setIdGrupo(rs.getInt("idGrupo"));
				consulta.setIdRubro(rs.getInt("idRubro"));
				consulta.setIdCuenta(rs.getInt("idCuenta"));
				consulta.setOrdenGrupo(rs.getInt("ordenGrupo"));
				consulta.setOrdenRubro(rs.getInt("ordenRubro"));
				consulta.setOrdenCuenta(rs.getInt("ordenCuenta"));
				consulta.setOperacion(rs.getInt("operacion"));
				// Every row has activo=1 because of the WHERE clause, so the flag is set directly
				// instead of being read.
				consulta.setActivo(true);
				resultado.add(consulta);
			}
		}catch(SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return resultado;
	}
	
	/**
	 * Counts the active top-level accounts of the session's company (idCuentaPadre null) that are
	 * not yet in the given report. With idRubro null or 0 any detail row of the report excludes an
	 * account. With a positive idRubro only detail rows of that rubro exclude it, and the count is
	 * limited to accounts whose own rubro is that idRubro. Returns 0 when nothing matches or on
	 * error.
	 */
	public Integer countCuentasNoUtilizadas(Integer idReporteFinanciero, Integer idRubro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Integer parameterIndex = 1;
		Integer resultado = 0;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select count(*) as numReg ")
			.append("from tblCuentaContable cc ")
			.append("left outer join tblrubrocontable rc on cc.rubro = rc.idRubroContable ")
			.append("where idCuentaPadre is null and cc.activo = 1 and cc.idEmpresa = ?  ");
			// The SQL and the binding below must agree on the number of placeholders: two for null
			// or 0, four for a positive idRubro, where the rubro id is bound twice, once for the
			// subquery and once for cc.rubro. For example idRubro 5 binds company, report, 5, 5.
			if(idRubro == null || idRubro == 0) {
				sql.append("and idCuenta not in (select idCuenta from tbldetallereportefinanciero where idReporteFinanciero = ?) ");
			}else {
				sql.append("and idCuenta not in (select idCuenta from tbldetallereportefinanciero where idReporteFinanciero = ? and idRubro = ? ) and cc.rubro = ? ");
			}
			// Ordering has no effect on a count; the clause is kept identical to the listing
			// query's.
			sql.append("Order by cc.noCuenta ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, idReporteFinanciero);

			if(idRubro != null && idRubro > 0) {
				pstmt.setInt(parameterIndex++, idRubro);
				pstmt.setInt(parameterIndex++, idRubro);
			}

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.next())
				resultado = rs.getInt("numReg");

		}
		catch(SQLException e) {
			log.error(e.getMessage());
		}
		finally {
			// Closing is handed to closeResources from the base class, which receives all three
			// resources whether or not they were opened.
			closeResources(rs,pstmt,conn);
		}
		return resultado;
	}
	
	/**
	 * Lists the same accounts that countCuentasNoUtilizadas counts, with the same filter and
	 * binding rules, ordered by account number so the two methods stay consistent for paging or
	 * display. Returns null if the failure happens before the query runs, such as when getting the
	 * connection fails, and an empty list when the query runs but matches nothing.
	 */
	public ArrayList<ResultadoBusquedaCuentaContableVO> cuentasContablesNoUtilizadas(Integer idReporteFinanciero, Integer idRubro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoBusquedaCuentaContableVO> resultado	= null;
		ResultadoBusquedaCuentaContableVO consulta = new ResultadoBusquedaCuentaContableVO();
		Integer parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			// naturaleza is turned into text in SQL: 1 becomes Deudora and any other value,
			// including null, becomes Acreedora. The rubro description comes from a left join, so
			// it is null for accounts without a rubro.
			sql.append("select idCuenta, noCuenta, nombre, case when naturaleza = 1 then 'Deudora' else 'Acreedora' end as naturaleza, rc.descripcion as rubro ")
			.append("from tblCuentaContable cc ")
			.append("left outer join tblrubrocontable rc on cc.rubro = rc.idRubroContable ")
			.append("where idCuentaPadre is null and cc.activo = 1 and cc.idEmpresa = ?  ");
			if(idRubro == null || idRubro == 0) {
				sql.append("and idCuenta not in (select idCuenta from tbldetallereportefinanciero where idReporteFinanciero = ?) ");
			}else {
				sql.append("and idCuenta not in (select idCuenta from tbldetallereportefinanciero where idReporteFinanciero = ? and idRubro = ? ) and cc.rubro = ? ");
			}
			sql.append("Order by cc.noCuenta ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, idReporteFinanciero);

			if(idRubro != null && idRubro > 0) {
				pstmt.setInt(parameterIndex++, idRubro);
				pstmt.setInt(parameterIndex++, idRubro);
			}

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();

			while(rs.next()) {
				consulta = new ResultadoBusquedaCuentaContableVO();
				consulta.setIdCuenta(rs.getInt("idCuenta"));
				consulta.setNoCuenta(rs.getString("noCuenta"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setRubro(rs.getString("rubro"));
				consulta.setNaturaleza(rs.getString("naturaleza"));
				// Builds the search label from number and name, for example noCuenta 1100 and
				// nombre Caja give "1100 [ Caja ]".
				consulta.setBusquedaCuentaNombre(rs.getString("noCuenta")+" [ "+rs.getString("nombre")+" ]");
				resultado.add(consulta);
			}
		}
		catch(SQLException e) {
			log.error(e.getMessage());
		}
		finally {
			closeResources(rs,pstmt,conn);
		}
		return (resultado);
	}
	
	
	/**
	 * Lists every active group of the catalog, not only those in the report, each flagged with
	 * agregado when the report has at least one active detail row in that group. The report id is
	 * bound twice, once for the agregado subquery and once for the joined order subquery.
	 */
	@Override
	public ArrayList<GrupoRubroVO> getGruposReporteFinanciero(Integer idReporteFinanciero, DBSessionTO session) {
		Connection	conn  		= null;
		PreparedStatement pstmt = null;
		ResultSet rs 			= null;
		ArrayList<GrupoRubroVO> resultado	= null;
		GrupoRubroVO consulta = new GrupoRubroVO();
		
		Integer parameterIndex = 1;
	
		try {
			StringBuilder sql = new StringBuilder();
			
			sql.append("SELECT gr.idGrupoRubro, gr.grupo, gr.descripcion, gr.tituloGrupo, gr.descripcionParaElTotal, grupo.ordenGrupo, ");
			sql.append("CASE WHEN (SELECT COUNT(*) FROM tblDetalleReporteFinanciero drf WHERE drf.idGrupo = gr.idGrupoRubro AND drf.idReporteFinanciero = ? AND drf.activo=1) > 0 THEN true ELSE false END AS agregado ");
			sql.append("FROM tblgruporubro gr ");
			// The left join brings the report's ordenGrupo for each group it uses. Groups not in
			// the report get a SQL null, which getInt below reads as 0.
			sql.append("LEFT JOIN (SELECT drf.ordenGrupo, drf.idGrupo FROM tbldetallereportefinanciero drf WHERE drf.idReporteFinanciero=? AND drf.activo=1 GROUP BY drf.idGrupo) AS grupo ON gr.idGrupoRubro=grupo.idGrupo ");
			sql.append("WHERE gr.activo = 1 ");
			sql.append("ORDER BY grupo.ordenGrupo ASC; "); 

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, idReporteFinanciero);
			pstmt.setInt(parameterIndex++, idReporteFinanciero);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado	= new ArrayList<>();

			while(rs.next()) {
				consulta		= new GrupoRubroVO();
				
				consulta.setIdGrupoRubro(rs.getInt("idGrupoRubro"));
				consulta.setGrupo(rs.getString("gr.grupo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setTituloGrupo(rs.getString("tituloGrupo"));
				consulta.setDescripcionParaElTotal(rs.getString("descripcionParaElTotal"));
				// agregado is true exactly when the count subquery finds at least one active
				// detail row of this report with this group.
				consulta.setAgregado(rs.getBoolean("agregado"));
				consulta.setOrdenGrupo(rs.getInt("ordenGrupo"));
			
				resultado.add(consulta);
			}
		}
		catch(SQLException e) {
			log.error(e.getMessage());
		}
		finally {
			closeResources(rs,pstmt,conn);
		}
		return (resultado);
	}
	
	
	/**
	 * Lists the active rubros of one group, each flagged with agregado when the report has an
	 * active detail row for that group and rubro pair. Placeholders are bound in order: report id
	 * for the agregado subquery, report id for the order subquery, then the group id.
	 */
	public ArrayList<RubroContableVO> getGrupoRubrosReporteFinanciero(Integer idReporteFinanciero, Integer idGrupo, DBSessionTO session) {
		Connection	conn  		= null;
		PreparedStatement pstmt = null;
		ResultSet rs 			= null;
		ArrayList<RubroContableVO> resultado	= null;
		RubroContableVO consulta = new RubroContableVO();
		
		Integer parameterIndex = 1;
	
		try {
			StringBuilder sql = new StringBuilder();
			
			sql.append("SELECT idRubroContable, descripcion, rubro.ordenRubro, rc.operacion, ");			
				// The flag requires both the rubro and its own group to match the detail row, so a
				// rubro placed under a different group in the report counts as not added.
				sql.append("CASE WHEN (SELECT COUNT(*) FROM tblDetalleReporteFinanciero drp WHERE drp.idGrupo = rc.grupo AND drp.idRubro = rc.idRubroContable AND drp.idReporteFinanciero = ? AND drp.activo=1) > 0 THEN true "
						+ "ELSE false END as agregado ");
			sql.append("FROM tblrubrocontable rc  ");
			// The joined subquery supplies the report's ordenRubro only to sort the rubros; rubros
			// not in the report have no order value.
			sql.append("LEFT JOIN (SELECT drf.ordenRubro, drf.idRubro FROM tbldetallereportefinanciero drf WHERE drf.idReporteFinanciero=? AND drf.activo=1 GROUP BY drf.idRubro) AS rubro ON rc.idRubroContable=rubro.idRubro ");
			sql.append("WHERE rc.activo = 1 ");
			sql.append("AND rc.grupo = ? ");
			sql.append("ORDER BY rubro.ordenRubro ASC;");
			

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, idReporteFinanciero);
			pstmt.setInt(parameterIndex++, idReporteFinanciero);
			pstmt.setInt(parameterIndex++, idGrupo);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado	= new ArrayList<>();

			while(rs.next()) {
				consulta		= new RubroContableVO();
				
				consulta.setIdRubroContable(rs.getInt("idRubroContable"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setOperacion(rs.getInt("operacion"));
				consulta.setAgregado(rs.getBoolean("agregado"));
			
				resultado.add(consulta);
			}
		}
		catch(SQLException e) {
			log.error(e.getMessage());
		}
		finally {
			closeResources(rs,pstmt,conn);
		}
		return (resultado);
	}	
	

		/**
		 * Overwrites every column of the row with the given idDetalle except activo, so a
		 * soft-deleted row stays inactive after an update. resultado is the affected row count, so
		 * 0 also means no row had that idDetalle.
		 */
		@Override
		public ResultadoWS update(DetalleReporteFinancieroTO entity, DBSessionTO session) {
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultadoWS resultadoWS = new ResultadoWS();
			StringBuilder sql = new StringBuilder();
			int parameterIndex = 1;
			try {
				sql.append("UPDATE tblDetalleReporteFinanciero SET idReporteFinanciero=?, idGrupo=?, idRubro=?, idCuenta=?, ordenGrupo=?, ordenRubro=?, ordenCuenta=?, operacion=? ");
				sql.append("WHERE idDetalle=? ");
				conn = this.getConnection(session);
				pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(parameterIndex++,entity.getIdReporteFinanciero());
				pstmt.setInt(parameterIndex++,entity.getIdGrupo());
				pstmt.setInt(parameterIndex++,entity.getIdRubro());
				pstmt.setInt(parameterIndex++,entity.getIdCuenta());
				pstmt.setInt(parameterIndex++,entity.getOrdenGrupo());
				pstmt.setInt(parameterIndex++,entity.getOrdenRubro());
				pstmt.setInt(parameterIndex++,entity.getOrdenCuenta());
				pstmt.setInt(parameterIndex++,entity.getOperacion());
				// The last placeholder is the WHERE key; it must stay bound last to match the
				// order of the SQL text.
				pstmt.setInt(parameterIndex++,entity.getIdDetalle());
	
				log.info(pstmt.toString());
				resultadoWS.setResultado(pstmt.executeUpdate());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			} finally {
				try {
					if (pstmt != null) pstmt.close();
					if (conn != null) conn.close();
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					resultadoWS.setResultado(0);
					resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
				}
			}
			return resultadoWS;
		}

		/**
		 * Soft-deletes one detail row by setting activo to 0; the row stays in the table but
		 * disappears from every read here, since they all filter on activo=1. valor is fixed at 0
		 * and resultado carries the affected row count.
		 */
		@Override
		public ResultadoWS delete(DetalleReporteFinancieroTO entity, DBSessionTO session) {
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultadoWS resultadoWS = new ResultadoWS();
			StringBuilder sql = new StringBuilder();
			resultadoWS.setValor(0);
			try {
				sql.append("UPDATE tblDetalleReporteFinanciero SET activo=0 WHERE idDetalle=? ");
				conn = this.getConnection(session);
				pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1,entity.getIdDetalle());
	
				log.info(pstmt.toString());
				resultadoWS.setResultado(pstmt.executeUpdate());
				resultadoWS.setMensaje(Bundle.get( DaosBundle.INFO_ELIMINAR ));
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
				resultadoWS.setMensaje(Bundle.get( DaosBundle.ERROR_ELIMINAR ));
			} finally {
				try {
					if (pstmt != null) pstmt.close();
					if (conn != null) conn.close();
				} catch (SQLException e) {
					log.error(e.getMessage(), e);
					resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
				}
			}
			
			return resultadoWS;
		}
		
		
		/**
		 * Soft-deletes every detail row that uses the account, across all reports and companies,
		 * since the filter is only on idCuenta. resultado is the number of rows deactivated, 0
		 * when the account was in no report.
		 */
		public ResultadoWS deleteByIdCuenta(Integer idCuenta, DBSessionTO session) {
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultadoWS resultadoWS = new ResultadoWS();
			StringBuilder sql = new StringBuilder();
			resultadoWS.setValor(0);
			try {
				sql.append("UPDATE tblDetalleReporteFinanciero SET activo=0 WHERE idCuenta=? ");
				conn = this.getConnection(session);
				pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1,idCuenta);
	
				log.info(pstmt.toString());
				resultadoWS.setResultado(pstmt.executeUpdate());
				resultadoWS.setMensaje(Bundle.get( DaosBundle.INFO_ELIMINAR ));
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
				resultadoWS.setMensaje(Bundle.get( DaosBundle.ERROR_ELIMINAR ));
			} finally {
				try {
					if (pstmt != null) pstmt.close();
					if (conn != null) conn.close();
				} catch (SQLException e) {
					log.error(e.getMessage(), e);
					resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
				}
			}
			
			return resultadoWS;
		}
		
		
		/**
		 * Physically deletes the report's active detail rows. Rows already soft-deleted have
		 * activo=0, are not matched and stay in the table. resultado is the number of rows
		 * removed.
		 */
		@Override
		public ResultadoWS deleteDetallesByIdReporteFinanciero(Integer idReporteFinanciero, DBSessionTO session) {
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultadoWS resultadoWS = new ResultadoWS();
			StringBuilder sql = new StringBuilder();
			resultadoWS.setValor(0);
			try {
				sql.append("DELETE FROM tblDetalleReporteFinanciero WHERE idReporteFinanciero=? And activo=1 ");
				conn = this.getConnection(session);
				pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1,idReporteFinanciero);
	
				log.info(pstmt.toString());
				resultadoWS.setResultado(pstmt.executeUpdate());
				resultadoWS.setMensaje(Bundle.get( DaosBundle.INFO_ELIMINAR ));
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
				resultadoWS.setMensaje(Bundle.get( DaosBundle.ERROR_ELIMINAR ));
			} finally {
				try {
					if (pstmt != null) pstmt.close();
					if (conn != null) conn.close();
				} catch (SQLException e) {
					log.error(e.getMessage(), e);
					resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
				}
			}
			
			return resultadoWS;
		}

		
}
