/*
 * Reads and writes rows of tblEmpresaReporte, joined with tblComprobante and tblReporte to pick up
 * voucher names and report files. Every method opens its own connection through
 * getConnection(session) and releases it in finally. Wherever the SQL filters or stores a company,
 * the id comes from the session, not from the transfer object. SQLExceptions never leave a method:
 * lookups return null or a possibly partial list, and writes return a ResultadoWS whose message
 * comes from DaosBundle. Deactivation sets Activo to 0 and activaReporte sets it back to 1, while
 * deleteByIdComprobante removes rows for good.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.EmpresaReporteDAO;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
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

public class EmpresaReporteDAOImp extends AbstractDAO implements EmpresaReporteDAO {
	
	private static Logger log = LoggerFactory.getLogger(EmpresaReporteDAOImp.class);
	//tblEmpresaReporte es el catalogo de reportes de comprobantes por empresa.
	@Override
	public EmpresaReporteTO getEmpresaReporte(EmpresaReporteTO empresaReporte, DBSessionTO session) {
		// Resources start as null so that finally closes only what was actually opened before a
		// failure.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EmpresaReporteTO empresaReporteConsulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			// tblReporte is joined on IdComprobante rather than IdReporte, so one
			// tblEmpresaReporte row can come back once per report of that voucher type. LIMIT 1
			// keeps a single row, and the ORDER BY cannot choose among those repeats because they
			// share both sort columns.
			strSQL.append("SELECT IdEmpresaReporte, er.IdEmpresa, er.IdComprobante, er.IdReporte, Encabezado, Comprobante, Reporte, Imagen, er.idRegimen, er.Activo ");
			strSQL.append("FROM tblEmpresaReporte er ");
			strSQL.append("INNER JOIN tblComprobante co ON co.IdComprobante=er.IdComprobante ");
			strSQL.append("LEFT JOIN tblReporte re ON re.IdComprobante=er.IdComprobante ");
			strSQL.append("WHERE er.IdComprobante = ? ");
			strSQL.append("AND er.IdEmpresa = ? ");
			strSQL.append("AND er.IdRegimen = ? ");
			strSQL.append("ORDER BY er.idComprobante, er.idRegimen LIMIT 1");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// All three keys must match exactly: unlike getEmpresaReporteByEntity, a 0 here is not
			// a wildcard and matches only rows stored with 0.
			pstmt.setInt(1, empresaReporte.getidComprobante());
			pstmt.setInt(2, session.getIdEmpresa());
			pstmt.setInt(3, empresaReporte.getIdRegimen());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// A missing row and an SQLException both leave the result null, so the return value
			// alone cannot tell a caller which of the two happened.
			if (rs.next()) {
				empresaReporteConsulta = new EmpresaReporteTO();
				empresaReporteConsulta.setidEmpresaReporte(rs.getInt("IdEmpresaReporte"));
				empresaReporteConsulta.setidComprobante(rs.getInt("IdComprobante"));
				// getInt turns SQL NULL into 0, so a row without IdReporte reads as report 0.
				// Reporte and Comprobante are read with getString and stay null when the LEFT JOIN
				// finds no report.
				empresaReporteConsulta.setidReporte(rs.getInt("IdReporte"));
				empresaReporteConsulta.setencabezado(rs.getString("Encabezado"));
				empresaReporteConsulta.setreporte(rs.getString("Reporte"));
				empresaReporteConsulta.setcomprobante(rs.getString("Comprobante"));
				empresaReporteConsulta.setimagen(rs.getString("Imagen"));
				empresaReporteConsulta.setIdRegimen(rs.getInt("idRegimen"));
				empresaReporteConsulta.setActivo(rs.getBoolean("Activo"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				// Closed in reverse order of opening: result set, then statement, then connection.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return empresaReporteConsulta;
		
	}

	@Override
	public ResultadoWS activaReporte(Integer idEmpresaReporte, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parametrosIndex=1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblEmpresaReporte SET Activo = 1 ");
			strSQL.append("WHERE IdEmpresaReporte = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parametrosIndex++, idEmpresaReporte);
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	@Override
	public ArrayList<EmpresaReporteTO> getEmpresaReporteByEntity(EmpresaReporteTO empresaReporte, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<EmpresaReporteTO> empresasReportes = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdEmpresaReporte, IdEmpresa, er.IdComprobante, er.IdReporte, Encabezado, Comprobante, Reporte, ReporteXLS, Imagen, idRegimen ");
			strSQL.append("FROM tblEmpresaReporte er ");
			strSQL.append("INNER JOIN tblComprobante co ON co.IdComprobante=er.IdComprobante ");
			strSQL.append("LEFT JOIN tblReporte re ON re.IdComprobante=er.IdComprobante ");
			// With the parameter on the left of IN, a 0 parameter acts as a wildcard. For example,
			// idComprobante 0, session company 7 and regime 3 return every voucher type of company
			// 7 with IdRegimen 3. The regime is always an exact match.
			strSQL.append("WHERE (?) IN (er.IdComprobante,0) ");
			strSQL.append("AND (?) IN (IdEmpresa,0) ");
			strSQL.append("AND IdRegimen IN (?) ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, empresaReporte.getidComprobante());
			pstmt.setInt(2, session.getIdEmpresa());
			pstmt.setInt(3, empresaReporte.getIdRegimen());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query has run. A failure while preparing or
			// executing therefore returns null, and one while reading rows returns the rows read
			// so far. Rows are returned whether active or not, since no Activo filter is applied.
			empresasReportes = new ArrayList<EmpresaReporteTO>();
			while(rs.next()) {
				EmpresaReporteTO empresaReporteConsulta = new EmpresaReporteTO();
				empresaReporteConsulta.setidEmpresaReporte(rs.getInt("IdEmpresaReporte"));
				empresaReporteConsulta.setidComprobante(rs.getInt("IdComprobante"));
				empresaReporteConsulta.setidReporte(rs.getInt("IdReporte"));
				empresaReporteConsulta.setencabezado(rs.getString("Encabezado"));
				empresaReporteConsulta.setreporte(rs.getString("Reporte"));
				empresaReporteConsulta.setReporteXLS(rs.getString("ReporteXLS"));
				empresaReporteConsulta.setcomprobante(rs.getString("Comprobante"));
				empresaReporteConsulta.setimagen(rs.getString("Imagen"));
				empresaReporteConsulta.setIdRegimen(rs.getInt("idRegimen"));
				empresasReportes.add(empresaReporteConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return empresasReportes;
	}	
	
	@Override
	public ArrayList<EmpresaReporteTO> getEncabezadosCFDI(EmpresaReporteTO empresaReporte, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<EmpresaReporteTO> empresasReportes = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdEmpresaReporte, er.IdEmpresa, er.IdComprobante, er.IdReporte, Encabezado, Reporte, Imagen, idRegimen ");
			strSQL.append("FROM tblEmpresaReporte er ");
			// tblEmpresaComprobante is joined on IdComprobante alone, with no company condition.
			// Each row therefore repeats once per matching tblEmpresaComprobante row. Here the
			// report is joined by IdReporte, unlike the other queries.
			strSQL.append("LEFT JOIN tblEmpresaComprobante ec ON ec.IdComprobante=er.IdComprobante ");
			strSQL.append("LEFT JOIN tblReporte re ON re.IdReporte=er.IdReporte ");
			strSQL.append("LEFT JOIN tblComprobante co ON ec.IdComprobante =  co.IdComprobante ");
			// Here 0 sits in the column list, not in the parameter, so it means shared rows rather
			// than a wildcard. For company 7 and regime 2, rows qualify when IdEmpresa is 7 or 0,
			// IdRegimen is 2 or 0, and Activo is 1.
			strSQL.append("WHERE (?) IN (er.IdEmpresa, 0) ");
			// Voucher types in this fixed list are never returned, whatever the company or regime.
			strSQL.append("AND er.IdComprobante NOT IN (1,2,3,5,9,10,12,13,17,18,19,20,21,22) ");
			strSQL.append("AND IdRegimen IN (?,0) ");
			strSQL.append("AND er.Activo = 1 ");
			strSQL.append("ORDER BY er.idComprobante ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, session.getIdEmpresa());
			pstmt.setInt(2, empresaReporte.getIdRegimen());
			log.info(pstmt.toString()); 
			rs = pstmt.executeQuery();
			empresasReportes = new ArrayList<EmpresaReporteTO>();
			while(rs.next()) {
				EmpresaReporteTO empresaReporteConsulta = new EmpresaReporteTO();
				empresaReporteConsulta.setidEmpresaReporte(rs.getInt("IdEmpresaReporte"));
				empresaReporteConsulta.setidComprobante(rs.getInt("IdComprobante"));
				empresaReporteConsulta.setidReporte(rs.getInt("IdReporte"));
				empresaReporteConsulta.setencabezado(rs.getString("Encabezado"));
				empresaReporteConsulta.setreporte(rs.getString("Reporte"));
				empresaReporteConsulta.setimagen(rs.getString("Imagen"));
				empresaReporteConsulta.setIdRegimen(rs.getInt("idRegimen"));
				empresasReportes.add(empresaReporteConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return empresasReportes;		
	}
	
	@Override
	public ResultadoWS insertEmpresaReporte(EmpresaReporteTO empresaReporte, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parametrosIndex=1;
		try {
			StringBuilder strSQL = new StringBuilder();
			// New rows always start active and without an IdReporte; only updateEmpresaReporte
			// sets a report.
			strSQL.append("INSERT INTO tblEmpresaReporte (idEmpresa, idComprobante, Encabezado,  idRegimen, Activo ) ");
			strSQL.append("VALUES (?,?,?,?,1) ");
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys return the new IdEmpresaReporte
			// after executeUpdate.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parametrosIndex++, session.getIdEmpresa());
			pstmt.setInt(parametrosIndex++, empresaReporte.getidComprobante());
			pstmt.setString(parametrosIndex++, empresaReporte.getencabezado());
			pstmt.setInt(parametrosIndex++, empresaReporte.getIdRegimen());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			// The key is read as a long and narrowed to int for valor. If no key comes back, the
			// SQLException thrown below lands in this method's own catch. That catch replaces the
			// success message with the insert error, while resultado keeps the count of 1 from the
			// insert.
			rs=pstmt.getGeneratedKeys();
			if(rs.next()) {
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}	
	
	
	
	@Override
	public ResultadoWS updateEmpresaReporte(EmpresaReporteTO empresaReporte, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parametrosIndex=1;
		try {
			StringBuilder strSQL = new StringBuilder();
			// Every listed column is rewritten with whatever the transfer object holds. idEmpresa
			// always comes from the session, so the row moves to the caller's company, and Activo
			// is left as it was.
			strSQL.append("UPDATE tblEmpresaReporte SET idEmpresa=?, IdComprobante=?, IdReporte=?, Encabezado=?, idRegimen = ? ");
			strSQL.append("WHERE IdEmpresaReporte=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// The binding order must follow the placeholders: company, voucher type, report,
			// header and regime, then the row id for the WHERE clause.
			pstmt.setInt(parametrosIndex++, session.getIdEmpresa());
			pstmt.setInt(parametrosIndex++, empresaReporte.getidComprobante());
			pstmt.setInt(parametrosIndex++, empresaReporte.getidReporte());
			pstmt.setString(parametrosIndex++, empresaReporte.getencabezado());
			pstmt.setInt(parametrosIndex++, empresaReporte.getIdRegimen());
			pstmt.setInt(parametrosIndex++, empresaReporte.getidEmpresaReporte());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS updateEncabezado(EmpresaReporteTO empresaReporte, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parametrosIndex=1;
		try {
			StringBuilder strSQL = new StringBuilder();
			// Only the header changes. The row is found by IdEmpresaReporte alone, without a
			// company check.
			strSQL.append("UPDATE tblEmpresaReporte SET Encabezado=? ");
			strSQL.append("WHERE IdEmpresaReporte=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(parametrosIndex++, empresaReporte.getencabezado());
			pstmt.setInt(parametrosIndex++, empresaReporte.getidEmpresaReporte());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	
	@Override
	public ResultadoWS deleteEmpresaReporteByIdEmpresa(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try{
			StringBuilder strSQL = new StringBuilder();
			// Deactivates every row of the session company whose idRegimen is above 0. For
			// example, if company 7 has rows with regimes 0, 1 and 2, the last two become inactive
			// and resultado is 2. The regime-0 row stays active, so getEncabezadosCFDI still
			// returns it for any regime.
			strSQL.append("UPDATE tblEmpresaReporte SET activo = 0 WHERE IdEmpresa=? AND idRegimen > 0");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, session.getIdEmpresa());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		}catch(SQLException e){
			log.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	@Override
	public ResultadoWS deleteEmpresaReporte(EmpresaReporteTO empresaReporte, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try{
			// Deactivates one row by primary key, and activaReporte reverses it. resultado is 0
			// when the id matches no row.
			StringBuilder strSQL = new StringBuilder().append("UPDATE tblEmpresaReporte SET activo = 0 WHERE IdEmpresaReporte=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, empresaReporte.getidEmpresaReporte());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		}catch(SQLException e){
			log.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	public ResultadoWS deleteByIdComprobante(EmpresaReporteTO empresaReporte, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try{
			// Rows are removed outright rather than deactivated. The only filter is idComprobante,
			// so the rows of every company with that voucher type are deleted.
			StringBuilder strSQL = new StringBuilder().append("DELETE FROM tblEmpresaReporte WHERE idComprobante=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, empresaReporte.getidComprobante());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		}catch(SQLException e){
			log.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
}
