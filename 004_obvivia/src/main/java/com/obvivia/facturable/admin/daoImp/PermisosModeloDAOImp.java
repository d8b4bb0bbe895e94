/*
 * Provides database access for rows of tblPermisosModelo, each linking a permission id, an
 * access_level text and a profile id, as a GenericAdminDAO over PermisoModeloTO built on
 * FAdminAbstractDAO. Each of the four database methods gets a connection from getConnection, binds
 * entity fields in placeholder order, logs the statement, executes it and closes its resources in
 * a finally block. Searches return a list of transfer objects. Writes return a ResultadoWS with
 * the affected-row count, a Spanish message and, on insert, the generated key. SQLExceptions are
 * logged and turned into an error message or a null list instead of being thrown.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.PermisoModeloTO;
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

public class PermisosModeloDAOImp extends FAdminAbstractDAO implements GenericAdminDAO<PermisoModeloTO>{
    
    private static final Logger logger = LoggerFactory.getLogger(PermisosModeloDAOImp.class);

    /**
     * Throws NotSupportedOperation on every call; rows are found with getByEntity instead.
     */
    @Override
    public PermisoModeloTO getById(Integer id) throws NotSupportedOperation {
        throw new NotSupportedOperation("Operation not supported at this time.");
    }

    @Override
    public ArrayList<PermisoModeloTO> getByEntity(PermisoModeloTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<PermisoModeloTO> resultado = null;
        
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("SELECT IdPermiso, access_level, IdPerfil FROM tblPermisosModelo ")
                    .append("WHERE (?) IN (IdPermiso, 0) ")
                    .append("AND access_level LIKE ? ")
                    .append("AND IdPerfil = ? ")
                    .append("AND Activo = 1");

            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            
            pstmt.setInt(1, entity.getIdPermiso());
            // For example, access_level "lec", profile 3 and id 0 bind %lec%, 3 and 0, which
            // returns every active row of profile 3 whose access_level contains "lec".
            pstmt.setString(2, "%"+entity.getAccess_level()+"%");
            pstmt.setInt(3, entity.getIdPerfil());
            
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            resultado = new ArrayList();

            // Every matching row is read, so the wildcard id can return several items.
            while (rs.next()) {
                PermisoModeloTO item = new PermisoModeloTO();

                item.setIdPermiso( rs.getInt("IdPermiso") );
                // Activo is used only as a filter and is not read back; the label Access_level
                // reaches the access_level column because JDBC compares labels case-insensitively.
                item.setAccess_level( rs.getString("Access_level") );
                item.setIdPerfil( rs.getInt("IdPerfil") );
                resultado.add(item);
            }
            
        } catch (SQLException ex) {
            logger.error(ex.getMessage());
        } finally {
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
    public ResultadoWS insert(PermisoModeloTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        
        Integer parameterIndex = 1;
        
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("INSERT INTO tblPermisosModelo (IdPermiso, access_level, IdPerfil) ")
                    .append("VALUES (?,?,?) ");
            
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
                        
            pstmt.setInt(parameterIndex++, entity.getIdPermiso());
            pstmt.setString(parameterIndex++, entity.getAccess_level());
            pstmt.setInt(parameterIndex++, entity.getIdPerfil());
            logger.info(pstmt.toString());
            
            resultadoWS.setResultado( pstmt.executeUpdate() );
            // Because this success message is written first, a missing generated key leads to the
            // catch block, which overwrites it with the error message while the row count stays
            // set.
            resultadoWS.setMensaje("La informacion se agregó correctamente.");            
            
            rs = pstmt.getGeneratedKeys();            
            if (rs.next()) {
                // The key is read from the first generated column as a long and narrowed to int.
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
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
                resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\ufffdn.");
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS update(PermisoModeloTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        
        Integer parameterIndex = 1;
        
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("UPDATE tblPermisosModelo SET access_level=?, IdPerfil=? WHERE idPermiso=?");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
                        
            pstmt.setString(parameterIndex++, entity.getAccess_level());
            pstmt.setInt(parameterIndex++, entity.getIdPerfil());
            // The id goes to the third position because its placeholder sits in the WHERE clause
            // after the two SET values.
            pstmt.setInt(parameterIndex++, entity.getIdPermiso());
            logger.info(pstmt.toString());
            
            resultadoWS.setResultado( pstmt.executeUpdate() );
            resultadoWS.setMensaje("La informacion se agregó correctamente.");
            
        } catch (SQLException ex) {
            logger.error(ex.getMessage());
            resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
                resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS delete(PermisoModeloTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        
        Integer parameterIndex = 1;
        
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("DELETE FROM tblPermisosModelo WHERE idPermisoModelo=? ");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
                        
            // Only one placeholder exists, so the index is not incremented.
            pstmt.setInt(parameterIndex, entity.getIdPermiso());
            logger.info(pstmt.toString());
            
            resultadoWS.setResultado( pstmt.executeUpdate() );
            resultadoWS.setMensaje("La informacion se borró correctamente.");            
        } catch (SQLException ex) {
            logger.error(ex.getMessage());
            resultadoWS.setMensaje("ERROR: No se ha podido borrar la información.");
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
                resultadoWS.setMensaje("ERROR: No se ha podido borrar la información.");
            }
        }
        return resultadoWS;
    }
}
