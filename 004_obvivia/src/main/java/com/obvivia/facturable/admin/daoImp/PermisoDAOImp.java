/*
 * Provides database access for permission rows in table tblPermiso2, on top of FAdminAbstractDAO
 * for connections, as a GenericAdminDAO over PermisoTO. Each of the four database methods gets its
 * own connection from getConnection, binds entity fields into a parameterized statement, logs the
 * statement, runs it and closes its JDBC resources in a finally block. Searches return a list of
 * transfer objects. Writes report through a ResultadoWS holding the affected-row count, a Spanish
 * message for the user and, on insert, the generated key. SQLExceptions are caught and logged
 * rather than thrown, so callers learn of them from that message or from a null list.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.PermisoTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermisoDAOImp extends FAdminAbstractDAO implements GenericAdminDAO<PermisoTO>{
    
    private static final Logger logger = LoggerFactory.getLogger(PermisoDAOImp.class);

    /**
     * Throws NotSupportedOperation on every call; a lookup by id goes through getByEntity with the
     * id set on the entity.
     */
    @Override
    public PermisoTO getById(Integer id) throws NotSupportedOperation {
        throw new NotSupportedOperation("Operation not supported at this time.");
    }

    /**
     * Returns active permissions that match the entity's id and contain its name. The list is
     * created only after the query runs, so an SQLException while connecting, preparing or
     * executing makes the method return null, whereas a query with no matches returns an empty
     * list.
     */
    @Override
    public ArrayList<PermisoTO> getByEntity(PermisoTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<PermisoTO> resultado = null;
        
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("SELECT IdPermiso, nombre, activo FROM tblPermiso2 ")
                    .append("WHERE (?) IN (IdPermiso, 0) ")
                    .append("AND Nombre LIKE ? ")
                    .append("AND Activo = 1");

            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            
            pstmt.setInt(1, entity.getIdPermiso());
            // The % on both sides turns LIKE into a contains match; a null name is concatenated as
            // the text null, giving %null%.
            pstmt.setString(2, "%"+entity.getNombre()+"%");
            
            // The statement's string form is logged at info level before execution, and its
            // content depends on the JDBC driver.
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            resultado = new ArrayList();

            while (rs.next()) {
                PermisoTO item = new PermisoTO();

                item.setIdPermiso( rs.getInt("IdPermiso") );
                // JDBC matches column labels case-insensitively, so the labels Nombre and Activo
                // read the nombre and activo columns selected above.
                item.setNombre( rs.getString("Nombre") );
                item.setActivo( rs.getInt("Activo") );
                resultado.add(item);
            }
            
        } catch (SQLException ex) {
            logger.error(ex.getMessage());
        } finally {
            // Resources are closed in the reverse order they were opened: result set, then
            // statement, then connection.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                logger.error(e.getMessage());
            }
        }
        
        return resultado;
    }

    @Override
    public ResultadoWS insert(PermisoTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        
        // Incremented after each bind so the setters fill the placeholders in the order they
        // appear in the SQL.
        Integer parameterIndex = 1;
        
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("INSERT INTO tblPermiso2 (nombre, activo) ")
                    .append("VALUES (?,?) ");
            
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
                        
            pstmt.setString(parameterIndex++, entity.getNombre());
            pstmt.setInt(parameterIndex++, entity.getActivo());
            logger.info(pstmt.toString());
            
            resultadoWS.setResultado( pstmt.executeUpdate() );
            // The success message is set before the key is read, so when no key comes back the
            // thrown SQLException replaces it with the error message, while the row count already
            // stored remains in the result.
            resultadoWS.setMensaje("La informacion se agregó correctamente.");            
            
            rs = pstmt.getGeneratedKeys();            
            if (rs.next()) {
                // The first generated-key column is read as a long and narrowed to int for the
                // result's value.
                resultadoWS.setValor( (int)rs.getLong(1) );
            } else {
                logger.error("Error al obtener el último ID");
                throw new SQLException("Error al obtener el último ID");
            }
        } catch (SQLException ex) {
            logger.error(ex.getMessage());
            resultadoWS.setMensaje("ERROR: No se ha podido agregar la información.");
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                logger.error(e.getMessage());
                resultadoWS.setMensaje("ERROR: No se ha podido agregar la informacion.");
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS update(PermisoTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        
        Integer parameterIndex = 1;
        
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("UPDATE tblPermiso2 SET nombre=?, activo=? WHERE idPermiso=?");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
                        
            pstmt.setString(parameterIndex++, entity.getNombre());
            pstmt.setInt(parameterIndex++, entity.getActivo());
            // The id is bound third because its placeholder, in the WHERE clause, follows the two
            // SET placeholders.
            pstmt.setInt(parameterIndex++, entity.getIdPermiso());
            logger.info(pstmt.toString());
            
            resultadoWS.setResultado( pstmt.executeUpdate() );
            resultadoWS.setMensaje("La informacion se agregó correctamente.");
            
        } catch (SQLException ex) {
            logger.error(ex.getMessage());
            resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                logger.error(e.getMessage());
                resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS delete(PermisoTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        
        Integer parameterIndex = 1;
        
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("DELETE FROM tblPermiso2 WHERE idPermiso=? ");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
                        
            // With one placeholder the index is used once and not incremented.
            pstmt.setInt(parameterIndex, entity.getIdPermiso());
            logger.info(pstmt.toString());
            
            resultadoWS.setResultado( pstmt.executeUpdate() );
            resultadoWS.setMensaje("La informacion se borró correctamente.");            
        } catch (SQLException ex) {
            logger.error(ex.getMessage());
            resultadoWS.setMensaje("ERROR: No se ha podido borrar la información.");
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                logger.error(e.getMessage());
                resultadoWS.setMensaje("ERROR: No se ha podido borrar la información.");
            }
        }
        return resultadoWS;
    }
}
