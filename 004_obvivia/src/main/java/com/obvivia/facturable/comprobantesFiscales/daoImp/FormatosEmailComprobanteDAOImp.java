/*
 * Reads and writes e-mail format rows (voucher type, title, format text, active flag) in
 * tblFormatosComprobanteEmail over JDBC, and every statement is filtered or stamped with the
 * company id from the session. Each method opens its own connection through getConnection, runs
 * one prepared statement, logs it, and closes its resources in a finally block, so calls share no
 * connection or state. The read methods return null when a SQLException occurs. The write methods
 * report their outcome in a ResultadoWS that holds the affected row count (0 on failure) and a
 * message from the bundle. Deletion only deactivates a row.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.FormatosEmailComprobanteTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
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

public class FormatosEmailComprobanteDAOImp extends AbstractDAO implements GenericDAO<FormatosEmailComprobanteTO> {

	private static final Logger log =
			LoggerFactory.getLogger( FormatosEmailComprobanteDAOImp.class );
	
	/**
	 * Looks up one format by its id within the session's company; returns null both when no row
	 * matches and when the query fails.
	 */
	@Override
	public FormatosEmailComprobanteTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		FormatosEmailComprobanteTO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idComprobante, titulo, formato, activo ");
			strSQL.append("FROM tblFormatosComprobanteEmail WHERE idFormato=? ");
			strSQL.append("AND IdEmpresa = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			if(rs.next()){
				consulta = new FormatosEmailComprobanteTO();
				// idFormato is not in the SELECT list, so the id comes from the argument, which
				// the WHERE clause has already matched.
				consulta.setIdFormato(id);
				consulta.setIdTipoComprobante(rs.getInt("idComprobante"));
				consulta.setTitulo(rs.getString("titulo"));
				consulta.setFormato(rs.getString("formato"));
				consulta.setActivo(rs.getBoolean("activo"));
			}
		} catch (SQLException e) {
			// The error is only logged, so callers cannot tell a failed query from a missing row;
			// both give null.
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return consulta;
	}

	/**
	 * Lists the active formats that apply to the entity's voucher type. Only getIdTipoComprobante
	 * is read from the entity.
	 */
	@Override
	public ArrayList<FormatosEmailComprobanteTO> getByEntity(
			FormatosEmailComprobanteTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<FormatosEmailComprobanteTO> resultado = null;
		FormatosEmailComprobanteTO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idFormato, idComprobante, titulo, formato, activo ");
			// Reversing the IN test matches rows whose idComprobante equals the given type or is
			// 0. For type 3, rows with idComprobante 3 and rows with 0 are both returned.
			strSQL.append("FROM tblFormatosComprobanteEmail WHERE (?) IN (idComprobante,0) AND activo=1 ");
			strSQL.append("AND IdEmpresa = ?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, entity.getIdTipoComprobante());
			pstmt.setInt(2, session.getIdEmpresa());
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			// The list is created only after the query succeeds, so a query with no matching rows
			// gives an empty list and a SQLException before this point gives null.
			resultado = new ArrayList<FormatosEmailComprobanteTO>();
			while( rs.next() ){
				consulta = new FormatosEmailComprobanteTO();
				consulta.setIdFormato(rs.getInt("idFormato"));
				consulta.setIdTipoComprobante(rs.getInt("idComprobante"));
				consulta.setTitulo(rs.getString("titulo"));
				consulta.setFormato(rs.getString("formato"));
				consulta.setActivo(rs.getBoolean("activo"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;
	}

	/**
	 * Inserts a new format for the session's company and puts the generated idFormato into
	 * resultadoWS.valor.
	 */
	@Override
	public ResultadoWS insert(FormatosEmailComprobanteTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// The index increases after each set call, so the setters must stay in the same order as
		// the column list above.
		Integer parameterIndex = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("INSERT INTO tblFormatosComprobanteEmail ");
			strSQL.append("(IdEmpresa, idComprobante, titulo, formato, activo) VALUES (?,?,?,?,?)");

			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is needed, or getGeneratedKeys below would have no key to
			// read.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdTipoComprobante());
			pstmt.setString(parameterIndex++, entity.getTitulo());
			pstmt.setString(parameterIndex++, entity.getFormato());
			// New formats are always stored as active, whatever the entity's activo value.
			pstmt.setBoolean(parameterIndex++, true);
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			//retorna last id insertado
			rs = pstmt.getGeneratedKeys();
			if( rs.next() ){
				// The key is read as a long and narrowed to int, so ids above Integer.MAX_VALUE
				// would wrap around.
				resultadoWS.setValor((int)rs.getLong(1));
			}else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here sends the missing-key case to the SQLException handler, which
				// resets resultado to 0 even though the row was inserted.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}
		finally {
			try {
				// If getConnection threw, pstmt is still null at this point, so this call throws
				// and the handler below sets the error result.
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Changes only the title and format of the row matching idFormato in the session's company.
	 * The voucher type and the active flag are left as they are.
	 */
	@Override
	public ResultadoWS update(FormatosEmailComprobanteTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("UPDATE tblFormatosComprobanteEmail SET titulo=? ,formato=? ");
			strSQL.append("WHERE idFormato=? AND IdEmpresa = ?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setString(1, entity.getTitulo());
			pstmt.setString(2, entity.getFormato());
			pstmt.setInt(3, entity.getIdFormato());
			pstmt.setInt(4, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			
			// A resultado of 0 with the OK message means no row matched the id for this company.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Performs a logical delete: the row stays in the table with activo set to 0, so getByEntity
	 * no longer returns it, but getById still does.
	 */
	@Override
	public ResultadoWS delete(FormatosEmailComprobanteTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("UPDATE tblFormatosComprobanteEmail SET activo=0 ");
			strSQL.append("WHERE idFormato=? AND IdEmpresa = ?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, entity.getIdFormato());
			pstmt.setInt(2, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			
			// The row count is 1 when the format existed for this company and 0 otherwise, and
			// both cases carry the generic update-OK message.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

}
