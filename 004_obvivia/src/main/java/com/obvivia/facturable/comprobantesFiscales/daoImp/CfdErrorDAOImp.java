/*
 * Reads, writes and deletes the error messages stored for fiscal documents in the tblCfdError
 * table, where each row links an idCfd and a numeric idTipoError to an error text. Each method
 * opens its own connection through getConnection with the caller's session and binds the values
 * from a CfdErrorTO into a prepared statement. It closes the result set, statement and connection
 * in finally before returning. SQL failures are logged, not thrown: the read methods then give
 * back null or the rows read so far, and the write methods give back a ResultadoWS whose message
 * comes from the generic error bundle keys.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.CfdErrorDAO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoErrorCfd;
import com.obvivia.facturable.comprobantesFiscales.to.CfdErrorTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdErrorDAOImp extends AbstractDAO implements CfdErrorDAO {
	
	private static final Logger log = LoggerFactory.getLogger(CfdErrorDAOImp.class);

	@Override
	public ArrayList<CfdErrorTO> getById(CfdErrorTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
    	ResultSet rs = null;
    	
	    ArrayList<CfdErrorTO> resultado = null;
	    CfdErrorTO consulta;
	    
	    StringBuilder strSQL;
	    try {
	    	strSQL = new StringBuilder();
	    	strSQL.append("SELECT idCfd, idTipoError, error FROM tblCfdError ");
	    	// an idCfd of -1 matches every row
	    	strSQL.append("WHERE (?) IN (idCfd, -1) ");
	    	
	    	conn = getConnection(session);
	    	pstmt = conn.prepareStatement(strSQL.toString());
	    	pstmt.setInt(1, entity.getIdCfd());	    	
	    	log.info(pstmt.toString());
	    	rs = pstmt.executeQuery();
	    	// The list is only created after the query runs, so a failure in getConnection,
	    	// prepare or execute leaves the result null for the caller.
	    	resultado = new ArrayList<CfdErrorTO>();
	    	while (rs.next()) {
	    		consulta = new CfdErrorTO();
	    		consulta.setIdCfd(rs.getInt("idCfd"));
	    		consulta.setIdTipoError(rs.getInt("idTipoError"));
	    		// JDBC getInt gives 0 for a SQL NULL, so rows with no type or type 0 keep
	    		// tipoError unset instead of being looked up in TipoErrorCfd.
	    		if(rs.getInt("idTipoError")>0){
		    		consulta.setTipoError(TipoErrorCfd.getTipoByInt(rs.getInt("idTipoError")).getString());
	    		}
	    		consulta.setError(rs.getString("error"));
				resultado.add(consulta);
	    	}	    	
		} catch (SQLException e) {
	        log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
	    }finally {
            try {
            	if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                // The connection is closed on every call, so nothing is kept open between calls
                // and each call needs a usable session.
                if (conn != null) conn.close();
            } catch (SQLException e) {
	        	log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
		    }
        }
	    return resultado;
	}

	@Override
	public ArrayList<CfdErrorTO> getBySearch(CfdErrorTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
    	ResultSet rs = null;
    	
	    ArrayList<CfdErrorTO> resultado = null;
	    CfdErrorTO consulta;
	    StringBuilder strSQL;
	    
	    try {
	    	strSQL = new StringBuilder();
	    	strSQL.append("SELECT idCfd, idTipoError, error FROM tblCfdError ");
	    	// a value of 0 leaves that filter out
	    	strSQL.append("WHERE (?) IN (idCfd, 0) ");
	    	strSQL.append("AND (?) IN (idTipoError, 0)");
	    	
	    	conn = getConnection(session);
	    	pstmt = conn.prepareStatement(strSQL.toString());
	    	pstmt.setInt(1, entity.getIdCfd());
	    	pstmt.setInt(2, entity.getIdTipoError());	    	
	    	log.info(pstmt.toString());	    	
	    	rs = pstmt.executeQuery();
	    	resultado = new ArrayList<CfdErrorTO>();
	    	while (rs.next()) {
	    		consulta = new CfdErrorTO();
	    		consulta.setIdCfd(rs.getInt("idCfd"));
	    		consulta.setIdTipoError(rs.getInt("idTipoError"));
	    		// Unlike getById, this method leaves tipoError empty and fills only the numeric
	    		// idTipoError.
	    		consulta.setError(rs.getString("error"));
				resultado.add(consulta);
	    	}	    	
		} catch (SQLException e) {
	        log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
	    }finally {
            try {
            	if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
	        	log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
		    }
        }
	    return resultado;
	}

	@Override
	public ResultadoWS insert(CfdErrorTO entity, DBSessionTO session) {

	    Connection conn = null;
	    PreparedStatement pstmt = null;
	    
	    StringBuilder strSQL;
	    ResultadoWS resultadoWS = new ResultadoWS();
	    
	    try {	    		    	
	    	strSQL = new StringBuilder().append("INSERT INTO tblCfdError (idCfd, idTipoError, error)")
	    			.append(" VALUES")
	    			.append(" (?,?,?) ");
	    					   
	    	conn = getConnection(session);
	    	pstmt = conn.prepareStatement(strSQL.toString());
	    	pstmt.setInt(1, entity.getIdCfd());
	    	pstmt.setInt(2, entity.getIdTipoError());
	    	pstmt.setString(3, entity.getError());	    		    	
	    	log.info(pstmt.toString());	    	
	    	// Stores the affected row count, 1 for a normal insert, before the success message and
	    	// valor 0 are set.
	    	resultadoWS.setResultado(pstmt.executeUpdate());
	    	resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
	    	resultadoWS.setValor(0);
		} catch (SQLException e) {
	        log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
	        // On failure only the message is changed, so callers tell success from failure by the
	        // message or by the result field, not by an exception.
	        resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
	    }finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
	        	log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
	        	resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		    }
        }
	    return resultadoWS;
	}

	@Override
	public ResultadoWS update(CfdErrorTO entity, DBSessionTO session) {
		return null;
	}

	@Override
	public ResultadoWS delete(CfdErrorTO entity, DBSessionTO session) {

	    Connection conn = null;
	    PreparedStatement pstmt = null;
	    StringBuilder strSQL;
	    ResultadoWS resultadoWS = new ResultadoWS();
	    
	    try {
	    	strSQL = new StringBuilder().append("DELETE FROM tblCfdError WHERE idCfd=?");
	    	conn = getConnection(session);
	    	pstmt = conn.prepareStatement(strSQL.toString());
	    	pstmt.setInt(1, entity.getIdCfd());	    	
	    	log.info(pstmt.toString());
	    	// The count may be 0 when the document had no errors, and that case still gets the
	    	// success message.
	    	resultadoWS.setResultado(pstmt.executeUpdate());
	    	resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
	        log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
	        resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
	    }finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
	        	log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
	        	resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		    }
        }
	    return resultadoWS;
	}

}
