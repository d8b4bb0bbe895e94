/*
 * Reads, searches, inserts and updates rows of table tblRegimenPatron over JDBC, mapping the
 * IdRegimenPatron, Nombre and Descripcion columns to and from RegimenPatronTO. Each method gets
 * its own connection from the DBSessionTO through getConnection, binds parameters into a prepared
 * statement, logs the statement, and closes what it opened in a finally block, so calls share no
 * state and need no order. The two read methods report a SQLException only through the log, while
 * insert and update return a ResultadoWS holding an affected-row count and a bundle message.
 * Deletion is refused with NotSupportedOperation.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.RegimenPatronTO;
import com.obvivia.facturable.resouceBundle.Bundle;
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

public class RegimenPatronDAOImp extends AbstractDAO implements GenericDAO<RegimenPatronTO>{

    /**
     * Used to log each prepared statement before it runs and the message of every caught
     * exception.
     */
    private static final Logger logger = LoggerFactory.getLogger(RegimenPatronDAOImp.class);
    
    @Override
    public RegimenPatronTO getById(Integer id,DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        RegimenPatronTO consulta = null;
        
        try{
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT IdRegimenPatron, Nombre, Descripcion ");
            strSQL.append("FROM tblRegimenPatron ");
            strSQL.append("WHERE IdRegimenPatron = ? ");

            /*Obtenemos la conexión a la BD */
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            logger.info(pstmt.toString());
            
            rs = pstmt.executeQuery();

            // An if rather than a loop: only the first row is mapped, since the lookup is by
            // primary key.
            if(rs.next()){
                consulta = new RegimenPatronTO();
                consulta.setIdRegimenPatron(rs.getInt("IdRegimenPatron"));
                consulta.setNombre(rs.getString("Nombre"));
                consulta.setDescripcion(rs.getString("Descripcion")); 
            }
        }catch(SQLException e){
            logger.error(e.getMessage());
        }finally{
            // The close order is result set, statement, connection. Any of them may be null because
            // an earlier step failed, so each is checked before it is closed.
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
    public ArrayList<RegimenPatronTO> getByEntity(RegimenPatronTO entity,DBSessionTO session) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int index = 1;
        RegimenPatronTO consulta = null;
        ArrayList<RegimenPatronTO> resultado = null;
        
        try{
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT IdRegimenPatron, Nombre, Descripcion ");
            strSQL.append("FROM tblRegimenPatron ");
            // The condition is true when the bound value equals the row's id or when the bound
            // value is 0. An id of 0 therefore turns the id filter off: 0 matches every row, while
            // 5 matches only row 5.
            strSQL.append("WHERE (?) IN (IdRegimenPatron,0) ");
            strSQL.append("AND Nombre LIKE ? ");
            strSQL.append("AND Descripcion LIKE ? ");

            /*Obtenemos la conexión a la BD */
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // setInt needs a primitive, so a null id from the entity throws NullPointerException
            // here. Nothing in this method catches it; the finally block still releases whatever
            // was opened.
            pstmt.setInt(index++, entity.getIdRegimenPatron());
            // String concatenation turns a null name into the pattern "%null%", which matches only
            // text containing "null" and does not ignore the field. An empty name gives "%%",
            // which matches every non-null Nombre.
            pstmt.setString(index++, "%"+entity.getNombre()+"%");
            pstmt.setString(index++, "%"+entity.getDescripcion()+"%");
            logger.info(pstmt.toString());
            
            rs = pstmt.executeQuery();
            
            // The list is created only after the query has run, which is why an early failure
            // leaves the result null and not empty.
            resultado = new ArrayList<RegimenPatronTO>();

            while(rs.next()){
                consulta = new RegimenPatronTO();
                consulta.setIdRegimenPatron(rs.getInt("IdRegimenPatron"));
                consulta.setNombre(rs.getString("Nombre"));
                consulta.setDescripcion(rs.getString("Descripcion"));
                
                resultado.add(consulta);
            }
        }catch(SQLException e){
            logger.error(e.getMessage());
        }finally{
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
    public ResultadoWS insert(RegimenPatronTO entity,DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int parameterIndex=1;
        ResultadoWS resultadoWS = new ResultadoWS();
        
        try{
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblRegimenPatron (Nombre, Descripcion) ");
            strSQL.append("VALUES (?,?) ");

            /*Obtenemos la conexión a la BD */
            conn = getConnection(session);

            // RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to return the new id.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

            pstmt.setString(parameterIndex++, entity.getNombre());
            pstmt.setString(parameterIndex++, entity.getDescripcion());
            
            logger.info(pstmt.toString());
            
            // The row count and the success message are set before the key is read. If no key
            // comes back, the SQLException thrown below is caught and replaces them with 0 and the
            // insert error message, even though executeUpdate has already run.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            
            rs = pstmt.getGeneratedKeys();

            if (rs.next()) {
                // The key is read as a long and cast to int for setValor, so a key above
                // 2147483647 would not keep its value.
                resultadoWS.setValor((int) rs.getLong(1));
            }else {
                logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));             
            }
            
        }catch(SQLException e){
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        }catch (NullPointerException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        }finally{
            // An exception while closing overwrites any earlier outcome, including a success, with
            // 0 and the insert error message.
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }catch (Exception e) {
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS update(RegimenPatronTO entity,DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        int parameterIndex=1;
        ResultadoWS resultadoWS = new ResultadoWS();
        
        try{
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblRegimenPatron ");
            strSQL.append("SET Nombre=?, Descripcion=? ");
            strSQL.append("WHERE IdRegimenPatron = ? ");
            
            /*Obtenemos la conexión a la BD */
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setString(parameterIndex++, entity.getNombre());
            pstmt.setString(parameterIndex++, entity.getDescripcion());
            // A null id throws NullPointerException here. The generic Exception handler below
            // catches it and reports it as an update error.
            pstmt.setInt(parameterIndex++, entity.getIdRegimenPatron());
            
            logger.info(pstmt.toString());
            
            // A missing id updates nothing and yields 0, which is the same count the failure paths
            // set. Only the message, UPDATE_OK versus UPDATE_ERROR, tells the two apart.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        }catch(SQLException e){
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        }catch (Exception e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        }finally{
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }catch (Exception e) {
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS delete(RegimenPatronTO entity, DBSessionTO session) throws NotSupportedOperation {
        throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
    }
}
