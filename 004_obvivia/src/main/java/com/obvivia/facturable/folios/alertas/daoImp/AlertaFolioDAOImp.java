/*
 * JDBC implementation of the folio-alert DAO over table tblAlertaFolio. Each method opens its own
 * connection from the caller's session through AbstractDAO.getConnection, runs one prepared
 * statement and closes the statement and connection in a finally block. Queries log SQL errors and
 * return null or a partial result. Writes report their outcome in a ResultadoWS, whose messages
 * are read from DaosBundle through ResourceBundleUtil.
 */
package com.obvivia.facturable.folios.alertas.daoImp;

import com.obvivia.facturable.folios.alertas.dao.AlertaFolioDAO;
import com.obvivia.facturable.folios.alertas.to.AlertaFolioTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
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

public class AlertaFolioDAOImp extends AbstractDAO implements AlertaFolioDAO {

	private static final Logger logger = LoggerFactory.getLogger(AlertaFolioDAOImp.class);

	@Override
	public AlertaFolioTO getById(Integer idAlerta, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// Stays null when no row matches or the query fails. If several rows match, the last one
		// read wins.
		AlertaFolioTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT IdAlerta, IdFolio, IdTipoAlerta, Parametro FROM tblAlertaFolio WHERE IdAlerta = ? ");
					
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, idAlerta);
			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				consulta = new AlertaFolioTO();
				
				consulta.setIdAlerta(rs.getInt("IdAlerta"));
				consulta.setIdFolio(rs.getInt("IdFolio"));
				consulta.setIdTipoAlerta(rs.getInt("IdTipoAlerta"));
				consulta.setParametro(rs.getInt("Parametro"));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				// Resources are closed in the reverse of their opening order, and the null checks
				// cover a failure before each was created.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}

		return consulta;
	}

	@Override
	public ArrayList<AlertaFolioTO> getByEntity(AlertaFolioTO alertaFolio, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		AlertaFolioTO consulta = null;
		ArrayList<AlertaFolioTO> resultado = null;
		
		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT IdAlerta, IdFolio, IdTipoAlerta, Parametro FROM tblAlertaFolio ")
					.append("WHERE (?) IN (IdAlerta,0) ")
					.append("AND (?) IN (IdFolio,0) ")
					.append("AND (?) IN (IdTipoAlerta,0) ");
					
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// The bind order must follow the placeholders: IdAlerta, then IdFolio, then
			// IdTipoAlerta. Parametro is never used as a filter.
			pstmt.setInt(index++, alertaFolio.getIdAlerta());
			pstmt.setInt(index++, alertaFolio.getIdFolio());
			pstmt.setInt(index++, alertaFolio.getIdTipoAlerta());
			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// The list is created only after the query runs, so a failure before this point
			// returns null, while a query with no matching rows returns an empty list.
			resultado = new ArrayList<AlertaFolioTO>();
			
			while (rs.next()) {
				consulta = new AlertaFolioTO();
				
				consulta.setIdAlerta(rs.getInt("IdAlerta"));
				consulta.setIdFolio(rs.getInt("IdFolio"));
				consulta.setIdTipoAlerta(rs.getInt("IdTipoAlerta"));
				consulta.setParametro(rs.getInt("Parametro"));
				
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}

		return resultado;
	}

	@Override
	public ResultadoWS insert(AlertaFolioTO alertaFolio, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			
			StringBuilder strSQL = new StringBuilder()
					.append("INSERT INTO tblAlertaFolio (IdFolio, IdTipoAlerta, Parametro ) VALUES (?,?,?) ");

			conn = getConnection(session);
			// RETURN_GENERATED_KEYS makes the id that the database assigns to the new row readable
			// through getGeneratedKeys.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(parameterIndex++, alertaFolio.getIdFolio());
			pstmt.setInt(parameterIndex++, alertaFolio.getIdTipoAlerta());
			pstmt.setInt(parameterIndex++, alertaFolio.getParametro());
			
			logger.info(pstmt.toString());
			// The resultado field holds the row count from executeUpdate, which is 1 for this
			// single-row insert.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The new IdAlerta is read as a long and narrowed to int for the valor field.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// A missing generated key is turned into an SQLException so that the catch below
				// marks the whole insert as failed with resultado 0.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				// If closing fails, the result is overwritten as an insert error even when the
				// insert itself succeeded.
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(AlertaFolioTO alertaFolio, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			
			StringBuilder strSQL = new StringBuilder()
					.append("UPDATE tblAlertaFolio SET IdTipoAlerta=?, Parametro=? ")
					.append("WHERE IdFolio = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++, alertaFolio.getIdTipoAlerta());
			pstmt.setInt(parameterIndex++, alertaFolio.getParametro());
			pstmt.setInt(parameterIndex++, alertaFolio.getIdFolio());
			
			logger.info(pstmt.toString());
			pstmt.executeUpdate();
			// The resultado field is set to 1 once executeUpdate returns, whatever number of rows
			// it reports.
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
						
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(AlertaFolioTO alertaFolio, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}

	@Override
	public AlertaFolioTO getSerieAlertaByIdFolio(Integer idFolio, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		AlertaFolioTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT IdAlerta, IdEmpresa, af.IdFolio, Serie, IdTipoAlerta, Parametro FROM tblAlertaFolio af ")
					.append("LEFT JOIN tblFolio f ON f.idFolio = af.idFolio ")
					.append("WHERE af.IdFolio = ? ");
					
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, idFolio);
			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// A folio with several alerts yields only the last row read.
			while (rs.next()) {
				consulta = new AlertaFolioTO();
				
				consulta.setIdAlerta(rs.getInt("IdAlerta"));
				consulta.setIdEmpresa(rs.getInt("IdEmpresa"));
				consulta.setIdFolio(rs.getInt("IdFolio"));
				consulta.setSerie(rs.getString("Serie"));
				consulta.setIdTipoAlerta(rs.getInt("IdTipoAlerta"));
				consulta.setParametro(rs.getInt("Parametro"));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}

		return consulta;
	}

}
