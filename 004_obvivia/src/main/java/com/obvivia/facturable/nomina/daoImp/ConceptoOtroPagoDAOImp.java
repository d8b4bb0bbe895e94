/*
 * Reads and writes rows of tblconceptootropago for the company carried in the caller's session:
 * lookup by id, filtered search, insert, update and delete. Each method opens its own connection
 * through getConnection(session), runs one prepared statement and closes what it opened in a
 * finally block, so calls share no state beyond the logger. Every statement also filters or stamps
 * idEmpresa with session.getIdEmpresa(), so rows of another company are neither read nor changed.
 * Reads return null or an empty list on failure, while writes report through ResultadoWS, where
 * resultado 0 signals failure.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.ConceptoOtroPagoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementación de {@link GenericDAO} para la gestión de información de Conceptos de otros pagos.
 * 
 * tblconceptootropago (idConceptoOtroPago, idEmpresa, clave, descripcion, idTipoOtroPago, idCuentaContable)
 *
 */
public class ConceptoOtroPagoDAOImp extends AbstractDAO implements GenericDAO<ConceptoOtroPagoTO> {

	/**
	 * Each prepared statement is logged at info level before it runs, and SQL error messages at
	 * error level.
	 */
	private static final Logger log = LoggerFactory.getLogger(PercepcionDAOImp.class);
	
	/**
	 * Returns the concept with the given id in the session's company, or null when no row matches
	 * or a SQLException is caught; the exception is only logged.
	 */
	@Override
	public ConceptoOtroPagoTO getById(Integer id, DBSessionTO session) {
		
		Connection conn					=	null;
		PreparedStatement pstmt			=	null;
		ResultSet rs					=	null;
		ConceptoOtroPagoTO consulta		=	null;
		
		try {
			StringBuilder strSQL		=	new StringBuilder();
			strSQL.append("SELECT idConceptoOtroPago, idEmpresa, clave, descripcion, idTipoOtroPago, idCuentaContable ");
			strSQL.append("FROM tblconceptootropago ");
			strSQL.append("WHERE idConceptoOtroPago = ? AND idEmpresa = ? ");
			
			conn					=	super.getConnection(session);
			pstmt					=	conn.prepareStatement(strSQL.toString());			
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());
	
			log.info(pstmt.toString());
			rs						=	pstmt.executeQuery();
			
			// Only the first row is read; with no row consulta stays null and is returned as such.
			if(rs.next()){
				consulta			=	new ConceptoOtroPagoTO();
				
				consulta.setIdConceptoOtroPago(rs.getInt("idConceptoOtroPago"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setClave(rs.getString("clave"));
				consulta.setDescripcion(rs.getString("Descripcion"));
				consulta.setIdTipoOtroPago(rs.getInt("idTipoOtroPago"));
				consulta.setIdCuentaContable(rs.getInt("idCuentaContable"));				
			}
		}catch (SQLException e) {
			log.error(e.getMessage());
		}finally{
			
			// Closes in reverse order of opening; the null checks cover a failure before the
			// statement or result set existed.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}	
		}
		return consulta;
	}

	/**
	 * Searches concepts of the session's company and adds the joined type text; a caller gets null
	 * when a SQLException is caught before the list is created, and an empty list when nothing
	 * matches.
	 */
	@Override
	public ArrayList<ConceptoOtroPagoTO> getByEntity(ConceptoOtroPagoTO entity, DBSessionTO session) {
		
		Connection conn					=	null;
		PreparedStatement pstmt			=	null;
		ResultSet rs					=	null;
		ConceptoOtroPagoTO consulta				=	null;
		ArrayList<ConceptoOtroPagoTO> resultado			=	null;
		int index						=	1;
		
		try {
			StringBuilder strSQL		=	new StringBuilder();
			strSQL.append("SELECT CONCAT(t.clave,' - ',t.descripcion) AS tipoOtroPago, c.idConceptoOtroPago, c.idTipoOtroPago, c.idCuentaContable, c.Clave, c.descripcion, c.idEmpresa ");
			strSQL.append("FROM tblconceptootropago c ");
			// The left join keeps concepts whose type row is missing instead of dropping them from
			// the result.
			strSQL.append("LEFT JOIN tbltipootropago t ON t.idTipoOtroPago = c.idTipoOtroPago ");
			// "(?) IN (col, 0)" makes zero a wildcard: idConceptoOtroPago 0 and idTipoOtroPago 3
			// match every concept of type 3, while a nonzero id matches only that row.
			strSQL.append("WHERE (?) IN (c.idConceptoOtroPago,0) ");
			strSQL.append("AND (?) IN (c.idTipoOtroPago, 0) ");
			strSQL.append("AND c.Clave LIKE ? AND c.idEmpresa = ? ");
			strSQL.append("AND (?) IN (version,0) ");
			
			conn					=	super.getConnection(session);
			pstmt					=	conn.prepareStatement(strSQL.toString());	
			
			// Values must follow placeholder order, which index tracks; the Integer getters are
			// unboxed by setInt, so id, type and version must be non-null.
			pstmt.setInt(index++, entity.getIdConceptoOtroPago());
			pstmt.setInt(index++, entity.getIdTipoOtroPago());
			// A null or empty clave gives the pattern "%%", matching any non-null clave; "BON"
			// becomes "%BON%", a substring match.
			pstmt.setString(index++, "%"+(entity.getClave() != null && !entity.getClave().isEmpty() ? entity.getClave() : "")+"%");
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, entity.getVersion());
			
			log.info(pstmt.toString());
			rs						=	pstmt.executeQuery();
	
			resultado				=	new ArrayList<ConceptoOtroPagoTO>();
			while(rs.next()){
				consulta			=	new ConceptoOtroPagoTO();
				
				consulta.setIdConceptoOtroPago(rs.getInt("idConceptoOtroPago"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdTipoOtroPago(rs.getInt("idTipoOtroPago"));
				consulta.setClave(rs.getString("Clave"));
				consulta.setDescripcion(rs.getString("Descripcion"));
				consulta.setIdCuentaContable(rs.getInt("idCuentaContable"));
				consulta.setTipoOtroPago(rs.getString("tipoOtroPago"));
				
				resultado.add(consulta);
			}
		}catch (SQLException e) {
			log.error(e.getMessage());
		}finally{
			
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}	
		}
		
		return resultado;
	}

	/**
	 * Inserts a concept for the session's company and returns the affected row count in resultado
	 * and the generated key in valor.
	 */
	@Override
	public ResultadoWS insert(ConceptoOtroPagoTO entity, DBSessionTO session) {

		
		Connection conn			=	null;
		PreparedStatement pstmt	=	null;
		ResultSet rs			=	null;
		ResultadoWS resultadoWS	=	new ResultadoWS();
		int parameterIndex		=	1;
		
		try {
			
			StringBuilder strSQL	= 	new StringBuilder();
			strSQL.append("INSERT INTO tblconceptootropago (idTipoOtroPago, clave, descripcion, idCuentaContable, idEmpresa) VALUES (?,?,?,?,?) ");
			
			conn					=	super.getConnection(session);
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the new
			// idConceptoOtroPago.
			pstmt					=	conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(parameterIndex++, entity.getIdTipoOtroPago());
			pstmt.setString(parameterIndex++, entity.getClave());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			// An account id that is null, zero or negative is stored as SQL NULL, so 0 means "no
			// account".
			if(entity.getIdCuentaContable() != null && entity.getIdCuentaContable() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdCuentaContable());
			else
				pstmt.setNull(parameterIndex++, Types.NULL);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			// The success message is set before the key is read; if no key comes back, the thrown
			// SQLException is caught below and overwrites resultado with 0 and the message with
			// the insert error, even though the row was written.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();
			
			if(rs.next())
				resultadoWS.setValor((int)rs.getLong(1));
			else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
			
			// Any exception while closing also resets resultado to 0 with the error message, even
			// after a successful write.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}	
		}
		
		return resultadoWS;
	}

	/**
	 * Overwrites type, clave, description and account of one concept; resultado is the affected
	 * row count, so 0 comes both from an id not owned by the session's company and from any caught
	 * failure.
	 */
	@Override
	public ResultadoWS update(ConceptoOtroPagoTO entity, DBSessionTO session) {
		
		Connection conn			=	null;
		PreparedStatement pstmt	=	null;
		ResultadoWS resultadoWS	=	new ResultadoWS();
		int parameterIndex		=	1;
		
		try {
			
			StringBuilder strSQL	= 	new StringBuilder();
			strSQL.append("UPDATE tblconceptootropago SET idTipoOtroPago=?, clave=?, descripcion=?, idCuentaContable=? ");
			strSQL.append("WHERE idConceptoOtroPago = ? AND idEmpresa = ? ");
			
			conn					=	super.getConnection(session);
			pstmt					=	conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++, entity.getIdTipoOtroPago());
			pstmt.setString(parameterIndex++, entity.getClave());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			// Same account rule as insert: a missing or non-positive account clears the column to
			// NULL rather than keeping the old value.
			if(entity.getIdCuentaContable() != null && entity.getIdCuentaContable() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdCuentaContable());
			else
				pstmt.setNull(parameterIndex++, Types.NULL);
			
			// WHERE parameters follow the four SET values in placeholder order.
			pstmt.setInt(parameterIndex++, entity.getIdConceptoOtroPago());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally {
			
			// A failure while closing turns the result into 0 with the update error message.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}	
		}
		
		return resultadoWS;
	}

	/**
	 * Deletes one concept by id within the session's company; only idConceptoOtroPago is read from
	 * the entity, and the message tells a failure apart from a delete that matched no row, since
	 * both give resultado 0.
	 */
	@Override
	public ResultadoWS delete(ConceptoOtroPagoTO entity, DBSessionTO session) {

		
		Connection conn			=	null;
		PreparedStatement pstmt	=	null;
		ResultadoWS resultadoWS	=	new ResultadoWS();
		int parameterIndex		=	1;
		
		try {
			
			StringBuilder strSQL	= 	new StringBuilder();
			strSQL.append("DELETE FROM tblconceptootropago ");
			strSQL.append("WHERE idConceptoOtroPago = ? AND idEmpresa = ? ");
			
			conn					=	super.getConnection(session);
			pstmt					=	conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++, entity.getIdConceptoOtroPago());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
			
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		}finally {
			
			// A failure while closing turns the result into 0 with the delete error message.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}	
		}
		
		return resultadoWS;
	}
	
	

}
