/*
 * Maps rows of the usuario_proveedor table, which links a provider id to a user id and a company
 * id with an active flag, to and from UsuarioProveedorVO. Each method gets its own connection
 * through getConnection with the caller's DBSessionTO, runs one prepared statement and closes what
 * it opened in a finally block, so no connection or statement is shared between calls. The read
 * methods log an SQLException and swallow it, returning null or false, so a database error looks
 * the same as no match. The write methods report through ResultadoWS: resultado carries the
 * affected row count, forced to 0 on any caught error, and mensaje carries a bundle message.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.UsuarioProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.UsuarioProveedorVO;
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

/**
 * Keeps no per-call state in fields; every connection, statement and result lives in local
 * variables of its method.
 */
public class UsuarioProveedorDAOImp extends AbstractDAO implements UsuarioProveedorDAO{
    
    private static final Logger logger = LoggerFactory.getLogger(UsuarioProveedorDAOImp.class);

    /**
     * Despite the parameter name, id is matched against idProveedor, and only the first returned
     * row is mapped. With several rows for one provider there is no ORDER BY, so which row comes
     * back depends on the database. Returns null when nothing matches or the query fails.
     */
    @Override
    public UsuarioProveedorVO getById(Integer id, DBSessionTO session) {
                
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        UsuarioProveedorVO consulta = null;

        try {
            StringBuilder strSQL= new StringBuilder() 
                    .append("SELECT idUsuarioProveedor, idProveedor, idUsuario, idEmpresa, activo ")
                    .append("FROM usuario_proveedor WHERE idProveedor=? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            int parameterIndex = 1;
            pstmt.setInt(parameterIndex, id);
            // Logs at info level whatever the driver's toString gives for the statement, which may
            // or may not include the bound value.
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();

            if(rs.next()) {
                consulta = new UsuarioProveedorVO();
                // The labels here differ in case from the SELECT list, for example
                // IdUsuarioProveedor against idUsuarioProveedor; JDBC column labels are matched
                // case-insensitively, so they resolve to the same columns.
                consulta.setIdUsuarioProveedor(rs.getInt("IdUsuarioProveedor"));
                consulta.setIdProveedor(rs.getInt("IdProveedor"));
                consulta.setIdUsuario(rs.getInt("IdUsuario"));
                consulta.setIdEmpresa(rs.getInt("IdEmpresa"));
                consulta.setActivo(rs.getBoolean("activo"));
                
            }

        } catch (SQLException e) {
            // The error is logged with the statement text and then swallowed, so consulta is
            // returned as null when the failure came before mapping.
            logger.error(e.getMessage() +  " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            // Closes in the reverse order of opening: result set, then statement, then connection.
            // The null checks cover a failure partway through the try, where the later objects
            // were never created.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() +  " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return consulta;
    }

    /**
     * Existence check that returns true when at least one row pairs the given user with the given
     * provider. The user arrives as a String and is bound with setString against IdUsuario as
     * placeholder 1, ahead of the provider id as placeholder 2. The WHERE does not test activo, so
     * an inactive link also counts. Returns false both when nothing matches and when the query
     * fails.
     */
    @Override
    public boolean getByUsuario(Integer idProveedor, String usuario, DBSessionTO session) {
    
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean resultado = false;
        try {
            StringBuilder strSQL= new StringBuilder() 
                    .append("SELECT idUsuarioProveedor, idProveedor, idUsuario, IdEmpresa ")
                    .append("FROM usuario_proveedor   ")
                    .append("WHERE IdUsuario = ? ")
                    .append("AND idProveedor = ? ");

        conn = getConnection(session);
        pstmt = conn.prepareStatement(strSQL.toString());
        int parameterIndex = 1;
        pstmt.setString(parameterIndex, usuario);
        parameterIndex++;
        pstmt.setInt(parameterIndex, idProveedor);
        logger.info(pstmt.toString());
        rs = pstmt.executeQuery();
            // Only whether a first row exists matters; the selected columns are never read.
            if(rs.next()){
                resultado = true;
            }
        } catch (SQLException ex) {
            logger.error(ex.getMessage() +  " - " + (pstmt != null ? pstmt.toString() : ""), ex);
        } finally {    
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() +  " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return resultado;
    }

    /**
     * Lists the active links of one user within one company, taking only idUsuario and idEmpresa
     * from entity. Returns null, not an empty list, when there are no rows or the query fails, so
     * callers must check for null. A NullPointerException from a null entity is not caught here;
     * it leaves the method after the finally block runs.
     */
    @Override
    public ArrayList<UsuarioProveedorVO> getByEntity(UsuarioProveedorVO entity, DBSessionTO session){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<UsuarioProveedorVO> resultado = null;
        UsuarioProveedorVO consulta = null;

        try {
            StringBuilder strSQL= new StringBuilder() 
                    .append("SELECT idUsuarioProveedor, idProveedor, idEmpresa, idUsuario, activo ")
                    .append("FROM usuario_proveedor ")
                    .append("WHERE idUsuario = ? ")
                    .append("AND idEmpresa = ? AND activo = 1 ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            int parameterIndex = 1;
            pstmt.setInt(parameterIndex, entity.getIdUsuario());
            parameterIndex++;
            pstmt.setInt(parameterIndex, entity.getIdEmpresa());
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // The list stays null when the query returns no rows
            if(rs.isBeforeFirst()) {
                resultado= new ArrayList<>();
            }
            while(rs.next()) {
                // Each row gets a new VO, so the list never holds the same object twice.
                consulta = new UsuarioProveedorVO();
                consulta.setIdUsuarioProveedor(rs.getInt("IdUsuarioProveedor"));
                consulta.setIdProveedor(rs.getInt("IdProveedor"));
                consulta.setIdUsuario(rs.getInt("idUsuario"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                resultado.add(consulta);
                
            }

        } catch (SQLException e) {
            logger.error(e.getMessage() +  " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() +  " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return resultado;
    }
    
    
    /**
     * Creates an active link for the entity's provider and user, with the company taken from the
     * session rather than from the entity, and asks the driver for the generated key. On success
     * resultado holds the executeUpdate count, which is 1 for this single-row insert. mensaje
     * holds the insert-ok text and valor holds the new idUsuarioProveedor.
     */
    @Override    
    public ResultadoWS insert(UsuarioProveedorVO entity, DBSessionTO session){

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS(); 
         // Each parameterIndex++ passes the current index and then advances it, so the four
         // setters fill placeholders 1 to 4 in the column order of the INSERT.
         int parameterIndex = 1;
        
        try {
                StringBuilder strSQL = new StringBuilder()
                        .append("INSERT INTO usuario_proveedor (idProveedor, idUsuario, idEmpresa, activo) ")
                        .append("VALUES (?,?,?,?) ");

                conn = getConnection(session);
                pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
                
                pstmt.setInt(parameterIndex++, entity.getIdProveedor());
                pstmt.setInt(parameterIndex++, entity.getIdUsuario());
                pstmt.setInt(parameterIndex++, session.getIdEmpresa());
                // activo is always written as true, whatever flag the entity carries.
                pstmt.setBoolean(parameterIndex++, true);
                
                logger.info(pstmt.toString());

                resultadoWS.setResultado(pstmt.executeUpdate());
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

                // Keys are read only after executeUpdate. The long key is narrowed to int, so a
                // key above Integer.MAX_VALUE would wrap to a negative number.
                rs = pstmt.getGeneratedKeys();

                if (rs.next()) {
                    resultadoWS.setValor((int) rs.getLong(1));
                } else {
                    // With no key returned, the thrown SQLException goes to the catch below. That
                    // catch replaces the row count already stored with resultado 0 and the insert
                    // error message.
                    logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                    throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
                }

        } catch (SQLException e) {
            logger.error(e.getMessage() +  " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));     
        } catch (NullPointerException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));     
        } finally {
            // If getConnection failed, pstmt is still null and close throws. This catch turns that
            // exception into resultado 0 with the insert error message.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage() +  " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));     
            }
        }

        return resultadoWS;
    }

    /**
     * Overwrites provider, user, company and activo from the entity on the row whose
     * idUsuarioProveedor matches. resultado is the number of rows changed. It is 0 when no row has
     * that id, and mensaje still says update-ok in that case, so callers must check resultado.
     */
    @Override
    public ResultadoWS update(UsuarioProveedorVO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex= 1;
        
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("UPDATE usuario_proveedor SET idProveedor=?, idUsuario=?, idEmpresa=?,activo=? ")
                    .append("WHERE idUsuarioProveedor=? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
             
            pstmt.setInt(parameterIndex++, entity.getIdProveedor());
            pstmt.setInt(parameterIndex++, entity.getIdUsuario());
            pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
            pstmt.setBoolean(parameterIndex++, entity.getActivo());
            
            // The key is bound last because the WHERE placeholder comes after the four SET
            // placeholders, at index 5.
            pstmt.setInt(parameterIndex++, entity.getIdUsuarioProveedor());
            
            logger.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

            
        } catch (SQLException e) {
            logger.error(e.getMessage() +  " - " + (pstmt != null ? pstmt.toString() : ""), e);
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
                    logger.error(e.getMessage() +  " - " + (pstmt != null ? pstmt.toString() : ""), e);
                    resultadoWS.setResultado(0);
                    resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));     
                }
            }
            
            return resultadoWS;
    }

    /**
     * Only entity.getIdProveedor is read. resultado is the count the driver reports for the
     * UPDATE, for example 3 when three rows of the provider were set inactive, or 0 when the
     * provider has no rows. The 0 case still carries the update-ok message.
     */
    @Override
    public ResultadoWS delete(UsuarioProveedorVO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;

        ResultadoWS resultadoWS = new ResultadoWS();
        
        try {
            // Logical delete: deactivates every row of the provider
            StringBuilder strSQL = new StringBuilder()
                    .append("UPDATE usuario_proveedor SET activo=0 ")
                    .append("WHERE idProveedor=? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            int parameterIndex= 1;
            pstmt.setInt(parameterIndex, entity.getIdProveedor());
            
            logger.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            // Reuses the update messages, since the delete is itself an UPDATE.
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
           logger.error(e.getMessage() +  " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));     
        } catch (Exception e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));     
            } finally {
                try {
                    // If the connection was never obtained, pstmt is null here and the close
                    // throws. The catch below then sets resultado to 0 with the update error
                    // message.
                    pstmt.close();
                    conn.close();
                } catch (Exception e) {
                    logger.error(e.getMessage() +  " - " + (pstmt != null ? pstmt.toString() : ""), e);
                    resultadoWS.setResultado(0);
                    resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));     
                }
            }
            
            return resultadoWS;
    }

}
