/*
 * Reads and changes rows of tblPermisoUsuario, each tying a user id to a permission id with an
 * access_level. Each method gets its own connection from the inherited getConnection, runs one
 * prepared statement and closes what it opened in a finally block, so calls share no state beyond
 * the logger. The write methods report through a ResultadoWS that holds the affected row count and
 * a message, and for insert also the generated key. SQL errors are logged and turned into an error
 * message or a null result instead of being thrown, and lookup by id always throws
 * NotSupportedOperation.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.PermisoUsuarioTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermisosUsuarioDAOImp extends FAdminAbstractDAO implements GenericAdminDAO<PermisoUsuarioTO> {

    private static final Logger logger = LoggerFactory.getLogger(PermisosUsuarioDAOImp.class);

    @Override
    public PermisoUsuarioTO getById(Integer id) throws NotSupportedOperation{
        throw new NotSupportedOperation("Operation not supported at this time.");
    }

    @Override
    public ArrayList<PermisoUsuarioTO> getByEntity(PermisoUsuarioTO entity){
        ArrayList<PermisoUsuarioTO> resultado = null;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            // Each condition holds when the bound value equals the column or equals 0, so 0 acts
            // as a wildcard. For example, user 5 with permission 0 returns all permissions of user
            // 5, and 0 with 0 returns the whole table.
            strSQL.append("SELECT idUsuario, IdPermiso, access_level FROM tblPermisoUsuario ")
                  .append("WHERE (?) IN (IdUsuario, 0) ")
                  .append("AND (?) IN (IdPermiso, 0) ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, entity.getIdUsuario()   );
            pstmt.setInt(2, entity.getIdPermiso()   );

            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // The list is created only after the query runs. A failure while reading rows still
            // returns the rows read so far, because the catch leaves resultado as it is.
            resultado = new ArrayList<PermisoUsuarioTO>();

            PermisoUsuarioTO item = null;
            while(rs.next()){
                item = new PermisoUsuarioTO();
                item.setAccess_level( rs.getString("access_level")   );
                item.setIdPermiso(  rs.getInt("IdPermiso")          );
                item.setIdUsuario(  rs.getInt("IdUsuario")          );

                resultado.add(item);
            }
        }
        catch(SQLException e){
            logger.error(e.getMessage());
        }
        finally{
            try { if(rs != null) rs.close(); if(pstmt != null) pstmt.close(); if(conn != null) conn.close();}
            catch(SQLException e){ logger.error(e.getMessage()); }
        }
        return resultado;
    }

    @Override
    public ResultadoWS insert(PermisoUsuarioTO entity){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblPermisoUsuario (IdUsuario, IdPermiso, access_level) ")
                  .append("VALUES (?,?,?) ");
            conn = getConnection();
            // RETURN_GENERATED_KEYS is needed so that getGeneratedKeys below yields the new row's
            // key.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            // The post-increment keeps the bind order equal to the column list (IdUsuario,
            // IdPermiso, access_level), so binds 1, 2 and 3 go in that order.
            pstmt.setInt(   parameterIndex++, entity.getIdUsuario()     );
            pstmt.setInt(   parameterIndex++, entity.getIdPermiso()     );
            pstmt.setString(parameterIndex++ , entity.getAccess_level() );
            logger.info(pstmt.toString());
            resultadoWS.setResultado(               pstmt.executeUpdate()     );
            resultadoWS.setMensaje("La informacion se agregó correctamente.");

            rs = pstmt.getGeneratedKeys();
            if(rs.next()){
                // The key is read as a long and narrowed to int for ResultadoWS.valor.
                resultadoWS.setValor((int)rs.getLong(1));
            }
            else{
                logger.error("Error al obtener el último ID");
                // Thrown so that the local catch swaps in the error message even though the row
                // was already inserted and resultado already holds the count.
                throw new SQLException("Error al obtener el último ID");
            }
        }
        catch(SQLException e){
            logger.error(e.getMessage());
            resultadoWS.setMensaje("ERROR: No se ha podido agregar la información.");
        }
        finally{
            try { if(pstmt != null) pstmt.close(); if(conn != null) conn.close();}
            catch(SQLException e){
                logger.error(e.getMessage());
                resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\ufffdn.");
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS update(PermisoUsuarioTO entity){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            // The row is the user and permission pair, so only that permission of the user gets
            // the access_level. The resultado count shows how many rows changed.
            strSQL.append("UPDATE tblPermisoUsuario SET IdPermiso=?, access_level=? WHERE idUsuario=? AND IdPermiso=?");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            // The first bind sets IdPermiso to the same value the WHERE clause matches, so the
            // pair itself never changes and only access_level takes the new value.
            pstmt.setInt(   parameterIndex++, entity.getIdPermiso()     );
            pstmt.setString(parameterIndex++, entity.getAccess_level() );
            pstmt.setInt(   parameterIndex++, entity.getIdUsuario()     );
            pstmt.setInt(   parameterIndex++, entity.getIdPermiso()     );
            logger.info(pstmt.toString());
            // When no row matches the pair, the count is 0 but the success message is still set.
            resultadoWS.setResultado(               pstmt.executeUpdate()     );
            resultadoWS.setMensaje("La informacion se agregó correctamente.");
        }
        catch(SQLException e){
            logger.error(e.getMessage());
            resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
        }
        finally{
            try { if(pstmt != null) pstmt.close(); if(conn != null) conn.close();}
            catch(SQLException e){
                logger.error(e.getMessage());
                resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
            }
        }
        return resultadoWS;
    }
    
    @Override
    public ResultadoWS delete(PermisoUsuarioTO entity){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("DELETE FROM tblPermisoUsuario WHERE idUsuario=? AND idPermiso=? ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1,     entity.getIdUsuario()   );
            pstmt.setInt(2,     entity.getIdPermiso()   );
            logger.info(pstmt.toString());
            // A count of 0 means the pair did not exist. The success message is set either way, so
            // callers must check resultado.
            resultadoWS.setResultado(           pstmt.executeUpdate()   );
            resultadoWS.setMensaje("La informacion se borró correctamente.");
        }
        catch(SQLException e){
            logger.error(e.getMessage());
            resultadoWS.setMensaje("ERROR: No se ha podido borrar la información.");
        }
        finally{
            try { if(pstmt != null) pstmt.close(); if(conn != null) conn.close();}
            catch(SQLException e){
                logger.error(e.getMessage());
                resultadoWS.setMensaje("ERROR: No se ha podido borrar la información.");
            }
        }
        return resultadoWS;
    }

}
