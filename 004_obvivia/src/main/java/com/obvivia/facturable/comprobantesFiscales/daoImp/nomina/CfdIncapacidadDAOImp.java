/*
 * Reads and writes rows of tblCfdIncapacidad, mapping each row's five columns to and from a
 * CfdIncapacidadTO. Every method gets its own connection from the session through getConnection,
 * runs one prepared statement, and closes what it opened in a finally block. The read methods log
 * an SQLException and swallow it, so the caller gets null or a partial result. The insert and
 * update methods report their outcome in a ResultadoWS: the affected row count, a bundle message
 * and, for insert, the generated key.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.nomina;

import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdIncapacidadTO;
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

/**
 * The only field is the static logger, and each call opens and closes its own connection, so the
 * methods keep no state between calls and can be called in any order.
 */
public class CfdIncapacidadDAOImp extends AbstractDAO implements GenericDAO<CfdIncapacidadTO> {
	private static final Logger logger = LoggerFactory.getLogger(CfdIncapacidadDAOImp.class);

	/**
	 * Returns the row whose key equals id. It returns null both when no row matches and when an
	 * SQLException occurs, because the exception is only logged. The id is unboxed by setInt, so
	 * it must not be null.
	 */
	@Override
	public CfdIncapacidadTO getById(Integer id, DBSessionTO session) {	
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CfdIncapacidadTO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder()
				.append ("SELECT IdCfdIncapacidad, IdComplemento, DiasIncapacidad, TipoIncapacidad, Descuento ")
				.append ("FROM tblCfdIncapacidad ")
				.append ("WHERE IdCfdIncapacidad = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// Only the first row is read, since the WHERE clause compares the table's key column
			// with id.
			if(rs.next()) {
				consulta = new CfdIncapacidadTO();
				consulta.setIdCfdIncapacidad(rs.getInt("IdCfdIncapacidad"));
				consulta.setIdComplemento(rs.getInt("IdComplemento"));
				consulta.setTipoIncapacidad(rs.getInt("TipoIncapacidad"));
				consulta.setDiasIncapacidad(rs.getInt("DiasIncapacidad"));
				consulta.setDescuento(rs.getBigDecimal("Descuento"));
			}
			
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
		} finally {
			// Closing runs in reverse order of opening. A failure while closing is logged and does
			// not change the value returned.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
			}
		}
		
		return consulta;
	}

	/**
	 * Filters on the two ids in entity, and a value of 0 acts as a wildcard, since (?) IN (col, 0)
	 * holds when the column equals the argument or the argument is 0. For example,
	 * IdCfdIncapacidad=0 and IdComplemento=7 return every row with complemento 7, and both 0
	 * return all rows. The result is an empty list when nothing matches and null when the
	 * statement fails before it runs.
	 */
	@Override
	public ArrayList<CfdIncapacidadTO> getByEntity(CfdIncapacidadTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CfdIncapacidadTO consulta = null;
		ArrayList<CfdIncapacidadTO> resultado = null;
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder()
				.append ("SELECT IdCfdIncapacidad, IdComplemento, DiasIncapacidad, TipoIncapacidad, Descuento ")
				.append ("FROM tblCfdIncapacidad ")
				.append ("WHERE (?) IN (IdCfdIncapacidad,0) ")
				.append ("AND (?) IN (IdComplemento, 0) ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());	
			// The binding order must follow the placeholder order: first the incapacidad id, then
			// the complemento id.
			pstmt.setInt(index++, entity.getIdCfdIncapacidad());
			pstmt.setInt(index++, entity.getIdComplemento());
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			resultado = new ArrayList<CfdIncapacidadTO>();
			while(rs.next()) {
				consulta = new CfdIncapacidadTO();
				consulta.setIdCfdIncapacidad(rs.getInt("IdCfdIncapacidad"));
				consulta.setIdComplemento(rs.getInt("IdComplemento"));
				consulta.setTipoIncapacidad(rs.getInt("TipoIncapacidad"));
				consulta.setDiasIncapacidad(rs.getInt("DiasIncapacidad"));
				consulta.setDescuento(rs.getBigDecimal("Descuento"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
			}
		}
		
		return resultado;
	}

	/**
	 * Inserts a row and lets the database assign IdCfdIncapacidad. On success, resultado holds the
	 * affected row count, mensaje holds the OK text and valor holds the generated key, narrowed
	 * from long to int.
	 */
	@Override
	public ResultadoWS insert(CfdIncapacidadTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder()
				.append ("INSERT INTO tblCfdIncapacidad (IdComplemento, DiasIncapacidad, TipoIncapacidad, Descuento) ")
				.append ("VALUES (?,?,?,?) ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdComplemento());
			pstmt.setInt(parameterIndex++, entity.getDiasIncapacidad());
			pstmt.setInt(parameterIndex++, entity.getTipoIncapacidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getDescuento());
			logger.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			// The keys can only be read here because RETURN_GENERATED_KEYS was requested when the
			// statement was prepared.
			rs = pstmt.getGeneratedKeys();
			if(rs.next()) {
				resultadoWS.setValor((int)rs.getLong(1));
			} else {
				// A missing generated key is raised as an SQLException, so it is reported through
				// the same catch as a failed insert: resultado 0 and the insert error message.
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A failure while closing sets resultado to 0 and the error message, overwriting a
			// success already recorded.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	/**
	 * Overwrites all four data columns of the row matched by IdCfdIncapacidad. Because resultado
	 * is the number of rows changed, a result of 0 together with the OK message means no row had
	 * that key.
	 */
	@Override
	public ResultadoWS update(CfdIncapacidadTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder()
				.append ("UPDATE tblCfdIncapacidad SET IdComplemento=?, DiasIncapacidad=?, TipoIncapacidad=?, Descuento=? ")
				.append ("WHERE IdCfdIncapacidad = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, entity.getIdComplemento());
			pstmt.setInt(parameterIndex++, entity.getDiasIncapacidad());
			pstmt.setInt(parameterIndex++, entity.getTipoIncapacidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getDescuento());
			// The key is bound last because its placeholder in the WHERE clause comes after the
			// four SET placeholders.
			pstmt.setInt(parameterIndex++, entity.getIdCfdIncapacidad());
			logger.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));			
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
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
				logger.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			} 
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(CfdIncapacidadTO entity, DBSessionTO session)
			throws NotSupportedOperation {
		return null;
	}
}
