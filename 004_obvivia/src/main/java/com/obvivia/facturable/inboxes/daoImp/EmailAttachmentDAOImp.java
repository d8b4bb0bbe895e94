/*
 * JDBC access to the tblEmailAttachments table: counting, listing one email's attachments,
 * inserting, marking one processed and rewriting a whole row. Each method opens its own connection
 * through AbstractDAO.getConnection with the caller's session, prepares and logs one statement,
 * and releases resources in finally. SQLExceptions are logged, not rethrown. Reads fall back to 0
 * or null, and writes return a ResultadoWS whose resultado is the affected row count, or 0 with a
 * DaosBundle error message on failure.
 */
package com.obvivia.facturable.inboxes.daoImp;

import com.obvivia.facturable.inboxes.to.EmailAttachmentTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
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

public class EmailAttachmentDAOImp extends AbstractDAO {
	private static final Logger log = LoggerFactory.getLogger(EmailAttachmentDAOImp.class);
	

	/**
	 * Returns the total number of attachment rows, or 0 when the query throws an SQLException.
	 */
	public int count(DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL
            	.append("SELECT COUNT(idAttach) FROM tblemailattachments");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            // COUNT without GROUP BY always yields exactly one row, so the result of next() is not
            // checked.
            rs.next();
            log.info(pstmt.toString());
            return rs.getInt(1);     
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        } finally {
        	try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(SQLException e) {
            	log.error(e.getMessage(), e);
            	// This return runs inside finally, so a failure while closing makes the method
            	// return 0 even after the count was read.
            	return 0;
            }
        }
		return 0;
	}

	/**
	 * Returns one email's attachments in database order. The result is an empty list when there
	 * are none, null when connecting, preparing or querying throws an SQLException, and the rows
	 * read so far when the failure comes during iteration. A null idEmail throws
	 * NullPointerException on unboxing, which is not caught here.
	 */
	public ArrayList<EmailAttachmentTO> getMensajesByEmail(Integer idEmail, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<EmailAttachmentTO> resultado = null;
        EmailAttachmentTO consulta = null;
        
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL
            	.append("SELECT idAttach, nombre, observaciones, rutaArchivo, procesado ")
            	.append("FROM tblEmailAttachments WHERE idEmail=? ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idEmail);
            log.info(pstmt.toString());
            
            rs = pstmt.executeQuery();    
            
            resultado = new ArrayList<EmailAttachmentTO>();
            
            while (rs.next()) {
                consulta = new EmailAttachmentTO();
                
                // idEmail is not in the select list, so it is copied from the argument.
                consulta.setIdEmail(idEmail);
                consulta.setIdAttach(rs.getInt("idAttach"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setObservaciones(rs.getString("observaciones"));
                consulta.setRutaArchivo(rs.getString("rutaArchivo"));
                consulta.setProcesado(rs.getBoolean("procesado"));
                
                resultado.add(consulta);    
        	}
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        } finally {
        	closeResources(rs, pstmt, conn);
        }
		return resultado;
	}
	

	/**
	 * On success, resultado holds the executeUpdate row count and valor holds the generated
	 * idAttach; on any caught failure, resultado is 0.
	 */
	public ResultadoWS insert(EmailAttachmentTO entity, DBSessionTO session) {
		log.debug("EmailAttachmentDAOImp.insert()");
        
    	Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        ResultadoWS resultadoWS = new ResultadoWS();
        
        // param advances once per placeholder, so the set calls must stay in the same order as the
        // column list.
        int param = 1;
                
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL
            	.append("INSERT INTO tblEmailAttachments (idEmail, nombre, observaciones, rutaArchivo, procesado) ")
            	.append("VALUES (?,?,?,?,?)");
                        
            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is needed so that getGeneratedKeys below returns the new id.
            pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);
            
            pstmt.setInt(param++, entity.getIdEmail());
            pstmt.setString(param++, entity.getNombre());
            pstmt.setString(param++, entity.getObservaciones());
            pstmt.setString(param++, entity.getRutaArchivo());
            pstmt.setBoolean(param++, entity.isProcesado());
            
        	log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
                
            rs = pstmt.getGeneratedKeys();

            if (rs.next()) {
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
            	log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                // A missing key goes through the SQLException handler, which replaces the row
                // count already set with 0 and the message with the insert error, even though the
                // row may have been written.
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
        	log.error(e.getMessage(), e);
        	resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
        	try {
                // If the connection or statement was never created, close throws
                // NullPointerException. The handler below then also forces resultado to 0 with the
                // insert error message.
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
	}

	/**
	 * Sets procesado to true for one attachment. resultado is the number of rows changed, so an id
	 * that matches nothing gives 0 just as a failure does. A null idAttach is caught by the
	 * general Exception handler.
	 */
	public ResultadoWS setProcesadoByAttach(Integer idAttach, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;        
        ResultadoWS resultadoWS = new ResultadoWS();
        int param = 1;
                
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL
            	.append("UPDATE tblEmailAttachments SET procesado=? ")
            	.append("WHERE idAttach=?");
                        
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            
            pstmt.setBoolean(param++, true);
            pstmt.setInt(param++, idAttach);
           
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
                
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
        	log.error(e.getMessage(), e);
        	resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
	}

	/**
	 * Rewrites every column of the row matching entity.getIdAttach(), so a null field on the
	 * entity overwrites the stored value with NULL. resultado is the changed row count, or 0 on
	 * failure.
	 */
	public ResultadoWS update(EmailAttachmentTO entity, DBSessionTO session) {
		log.debug("EmailAttachmentDAOImp.setObservacionesByAttach()");
        
    	Connection conn = null;
        PreparedStatement pstmt = null;        
        ResultadoWS resultadoWS = new ResultadoWS();
        int param = 1;
                
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL
            	.append("UPDATE tblEmailAttachments SET idEmail=?, nombre=?, observaciones=?, rutaArchivo=?, procesado=?  ")
            	.append("WHERE idAttach=?");
                        
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            
            pstmt.setInt(param++, entity.getIdEmail());
            pstmt.setString(param++, entity.getNombre());
            pstmt.setString(param++, entity.getObservaciones());
            pstmt.setString(param++, entity.getRutaArchivo());
            pstmt.setBoolean(param++, entity.isProcesado());
            // The id for the WHERE clause is bound last, matching the final placeholder.
            pstmt.setInt(param++, entity.getIdAttach());
           
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
                
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
        	log.error(e.getMessage(), e);
        	resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                // Closing throws NullPointerException when the statement or connection was never
                // created, which also sets resultado to 0.
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
	}

}
