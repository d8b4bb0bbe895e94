/*
 * Data access for deduction concepts (rows of tblConceptoDeduccion), always limited to the company
 * carried in the session. Each method opens its own connection through getConnection, runs one
 * prepared statement, and releases it in a finally block. Reads catch SQLException and return
 * null, so callers cannot tell an empty result from a failure. Writes report through a
 * ResultadoWS: an affected-row count plus a bundle message, with 0 and an error message on
 * failure.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.ConceptoDeduccionTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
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

public class ConceptoDeduccionDAOImp extends AbstractDAO implements GenericDAO<ConceptoDeduccionTO>{
	
	/**
	 * Shared by every method to log each bound statement before it runs and the message of each
	 * caught exception.
	 */
	private final static Logger logger = LoggerFactory.getLogger(DeduccionDAOImp.class);

	@Override
	public ConceptoDeduccionTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConceptoDeduccionTO consulta = null;
		// The company filter means an id from another company finds nothing, as if it were absent.
		try {
			StringBuilder strSQL = new StringBuilder();
			//DATOS DE ConceptoDeduccion
			strSQL.append("SELECT IdConceptoDeduccion, IdTipoDeduccion, idCuentaContable, Clave, Descripcion, idEmpresa ");
			strSQL.append("FROM tblConceptoDeduccion WHERE IdConceptoDeduccion = ? AND idEmpresa = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			int index = 1;
			pstmt.setInt(index++, id);
			pstmt.setInt(index++, session.getIdEmpresa());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			//Se obtiene el resultado
			if (rs.next()) {
				//Agregamos la consulta
				consulta = new ConceptoDeduccionTO();
				consulta.setIdConceptoDeduccion(rs.getInt("IdConceptoDeduccion"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdTipoDeduccion(rs.getInt("IdTipoDeduccion"));
				consulta.setClave(rs.getString("clave"));
				consulta.setDescripcion(rs.getString("Descripcion"));
				consulta.setIdCuentaContable(rs.getInt("idCuentaContable"));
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

	@Override
	public ArrayList<ConceptoDeduccionTO> getByEntity(ConceptoDeduccionTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConceptoDeduccionTO consulta = null;
		ArrayList<ConceptoDeduccionTO> resultado = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			//DATOS DE ConceptoDeduccion
			strSQL.append("SELECT CONCAT(t.clave,' - ',t.descripcion) AS tipoDeduccion, c.IdConceptoDeduccion, c.IdTipoDeduccion, c.idCuentaContable, c.Clave, c.Descripcion, c.idEmpresa FROM tblConceptoDeduccion c ");
			strSQL.append("LEFT JOIN tblTipoDeduccion t ON t.idTipoDeduccion = c.idTipoDeduccion ");
			// A value of 0 works as a wildcard. For example, a bound id of 0 gives "0 IN (col,
			// 0)", which is true for every row, while 7 gives "7 IN (col, 0)", which is true only
			// where col is 7. The same rule applies to the type and version filters below.
			strSQL.append("WHERE (?) IN (c.IdConceptoDeduccion,0) ");
			strSQL.append("AND (?) IN (c.IdTipoDeduccion, 0) ");
			strSQL.append("AND c.Clave LIKE ? AND c.idEmpresa = ? ");
			strSQL.append("AND (?) IN (version,0) ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			int index = 1;
			pstmt.setInt(index++, entity.getIdConceptoDeduccion());
			pstmt.setInt(index++, entity.getIdTipoDeduccion());
			// A null or empty clave becomes "%%", which matches any non-null Clave. A clave of
			// "AB" becomes "%AB%", a substring match.
			pstmt.setString(index++, "%" + (entity.getClave()!=null && !entity.getClave().isEmpty()?entity.getClave():"") + "%");
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, entity.getVersion());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			//Se obtiene el resultado
			resultado = new ArrayList<ConceptoDeduccionTO>();
			while(rs.next()) {
				//Agregamos la consulta
				consulta = new ConceptoDeduccionTO();
				consulta.setIdConceptoDeduccion(rs.getInt("IdConceptoDeduccion"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdTipoDeduccion(rs.getInt("IdTipoDeduccion"));
				consulta.setClave(rs.getString("Clave"));
				consulta.setDescripcion(rs.getString("Descripcion"));
				consulta.setIdCuentaContable(rs.getInt("idCuentaContable"));
				// Only this read fills the joined type label. getById leaves it unset.
				consulta.setTipoDeduccion(rs.getString("tipoDeduccion"));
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
	public ResultadoWS insert(ConceptoDeduccionTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblConceptoDeduccion (IdTipoDeduccion, Clave, Descripcion, idCuentaContable, idEmpresa) VALUES (?,?,?,?,?) ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(),  Statement.RETURN_GENERATED_KEYS);
			int index = 1;
			pstmt.setInt(index++, entity.getIdTipoDeduccion());
			pstmt.setString(index++, entity.getClave());
			pstmt.setString(index++, entity.getDescripcion());
			
			// A null or non-positive account id is stored as SQL NULL. For example, 0 becomes
			// NULL, while 12 is stored as 12. The type code 0 passed to setNull is
			// java.sql.Types.NULL.
			if(entity.getIdCuentaContable()!=null && entity.getIdCuentaContable()>0)
				pstmt.setInt(index++, entity.getIdCuentaContable());
			else
				pstmt.setNull(index++, 0);
			
			pstmt.setInt(index++, session.getIdEmpresa());
			logger.info(pstmt.toString());
			// Holds the inserted-row count. The generated key is read only after this line.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			// The key comes from RETURN_GENERATED_KEYS and is narrowed from long to int. Reaching
			// the else branch throws SQLException, which the catch below turns into resultado 0,
			// replacing the success message already set.
			rs = pstmt.getGeneratedKeys();
			if(rs.next())
				resultadoWS.setValor((int)rs.getLong(1));
			else{
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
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
			// If getConnection failed, pstmt is still null here. The resulting
			// NullPointerException lands in this catch and again sets resultado 0 with the insert
			// error message.
			try {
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
	public ResultadoWS update(ConceptoDeduccionTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblConceptoDeduccion SET "
					 + " IdTipoDeduccion=?, Clave=?, Descripcion=?, idCuentaContable=? ");
			strSQL.append("WHERE IdConceptoDeduccion = ? AND idEmpresa = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			int index = 1;
			pstmt.setInt(index++, entity.getIdTipoDeduccion());
			pstmt.setString(index++, entity.getClave());
			pstmt.setString(index++, entity.getDescripcion());
			
			if(entity.getIdCuentaContable()!=null && entity.getIdCuentaContable()>0)
				pstmt.setInt(index++, entity.getIdCuentaContable());
			else
				pstmt.setNull(index++, 0);
			
			// The WHERE parameters come after the SET parameters, so index continues at 5.
			pstmt.setInt(index++, entity.getIdConceptoDeduccion());
			pstmt.setInt(index++, session.getIdEmpresa());
			logger.info(pstmt.toString());
			// Gives 0 when no row matches the id and company. That is the same number the error
			// paths return, so only the message tells the two cases apart.
			resultadoWS.setResultado(pstmt.executeUpdate());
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
			// A failure while closing sets resultado to 0 even after a successful update.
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
	public ResultadoWS delete(ConceptoDeduccionTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblConceptoDeduccion ");
			strSQL.append("WHERE IdConceptoDeduccion = ? AND idEmpresa = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			int index = 1;
			pstmt.setInt(index++, entity.getIdConceptoDeduccion());
			pstmt.setInt(index++, session.getIdEmpresa());
			logger.info(pstmt.toString());
			// Gives the deleted-row count: 1 when the row existed for this company, and 0 when it
			// did not.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				// As in update, a close failure, including pstmt being null after getConnection
				// failed, leaves resultado 0 and the delete error message.
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
}
