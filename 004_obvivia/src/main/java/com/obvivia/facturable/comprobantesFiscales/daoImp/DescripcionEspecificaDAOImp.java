/*
 * Reads and writes rows of tblDescripcionEspecifica, each holding marca, modelo, submodelo and
 * numeroSerie for one idProducto, through plain JDBC prepared statements. Every method gets its
 * own connection from the inherited getConnection with the caller's session, runs one statement,
 * and closes what it opened in a finally block; the class keeps no fields of its own beyond the
 * static logger. Reads map rows into DescripcionEspecificaTO and return null when nothing matches
 * or a SQLException is caught. Writes report through a ResultadoWS whose resultado holds the
 * affected row count, or 0 on failure, together with a message from the resource bundle, so
 * callers check for null or a zero resultado instead of catching exceptions.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.DescripcionEspecificaTO;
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
 * getByEntity and delete declare NotSupportedOperation from the interface, but neither throws it
 * here.
 */
public class DescripcionEspecificaDAOImp extends AbstractDAO implements GenericDAO<DescripcionEspecificaTO> {

    private static final Logger logger = LoggerFactory.getLogger(DescripcionEspecificaDAOImp.class);

    /**
     * Looks up one row by its primary key and reads only the first row of the result. It returns
     * null both when no row matches and when a SQLException is caught, so the caller cannot tell
     * the two apart. A null idDescripcion fails with an uncaught NullPointerException at setInt,
     * although the finally block still closes the connection.
     */
    @Override
    public DescripcionEspecificaTO getById(Integer idDescripcion, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        StringBuilder strSQL = null;

        DescripcionEspecificaTO consulta = null;

        try {
            strSQL = new StringBuilder()
                .append("SELECT idDescripcion, idProducto, marca, modelo, submodelo, numeroSerie ")
                .append("FROM tblDescripcionEspecifica WHERE idDescripcion = ? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(1, idDescripcion);
            // What toString shows, including whether the bound values appear, depends on the JDBC
            // driver.
            logger.info( pstmt.toString() );
            
            rs = pstmt.executeQuery();
            
            if( rs.next() ) {
                consulta = new DescripcionEspecificaTO();
                consulta.setIdDescripcion( rs.getInt("idDescripcion") );
                consulta.setIdProducto( rs.getInt("idProducto") );
                consulta.setMarca( rs.getString("marca") );
                consulta.setModelo( rs.getString("modelo") );
                consulta.setSubmodelo( rs.getString("submodelo") );
                consulta.setNumeroSerie( rs.getString("numeroSerie") );
            }
        } catch(SQLException e) {
            logger.error(e.getMessage(), e);
        } finally {
            // Closing runs in this order and stops at the first exception. Resources that are still
            // null because the connection or query failed are skipped.
            try{
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(SQLException ex) {
                logger.error(ex.getMessage(), ex);
            }
        }

        return consulta;
    }

    /**
     * Only idProducto of the given entity is used as a filter, so every description for that
     * product is returned. A null entity throws an uncaught NullPointerException.
     */
    @Override
    public ArrayList<DescripcionEspecificaTO> getByEntity(DescripcionEspecificaTO descripcionE, DBSessionTO session) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        StringBuilder strSQL = null;

        DescripcionEspecificaTO consulta = null;
        ArrayList<DescripcionEspecificaTO> resultado = null;

        try {
            strSQL = new StringBuilder()
                .append("SELECT idDescripcion, idProducto, marca, modelo, submodelo, numeroSerie ")
                .append("FROM tblDescripcionEspecifica WHERE idProducto = ? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(1, descripcionE.getIdProducto());
            logger.info( pstmt.toString() );
            
            rs = pstmt.executeQuery();
            // isBeforeFirst is true only when at least one row follows. For example, 3 matching
            // rows give a list of 3, while 0 rows leave resultado null and the method returns null
            // rather than an empty list. The loop is then skipped, so add is never reached on a
            // null list.
            if( rs.isBeforeFirst() ) {
                resultado = new ArrayList<>();
            }
            while( rs.next() ) {
                consulta = new DescripcionEspecificaTO();
                consulta.setIdDescripcion( rs.getInt("idDescripcion") );
                consulta.setIdProducto( rs.getInt("idProducto") );
                consulta.setMarca( rs.getString("marca") );
                consulta.setModelo( rs.getString("modelo") );
                consulta.setSubmodelo( rs.getString("submodelo") );
                consulta.setNumeroSerie( rs.getString("numeroSerie") );

                resultado.add(consulta);
            }
        } catch(SQLException e) {
            logger.error(e.getMessage(), e);
        } finally {
            try{
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(SQLException ex) {
                logger.error(ex.getMessage(), ex);
            }
        }

        return resultado;
    }

    /**
     * Inserts a new row and places the database-generated idDescripcion in resultadoWS.valor, so
     * any idDescripcion set on data is ignored. A NullPointerException, for example from a null
     * data, is caught and reported as resultado 0 with the null-pointer message.
     */
    @Override
    public ResultadoWS insert(DescripcionEspecificaTO data, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        ResultadoWS resultadoWS = new ResultadoWS();

        StringBuilder strSQL = null;
        int index = 1;

        try{
            strSQL = new StringBuilder()
                .append("INSERT INTO tblDescripcionEspecifica (idProducto, marca, modelo, submodelo, numeroSerie) ")
                .append("VALUES (?,?,?,?,?) ");
            
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
         
            pstmt.setInt(index++, data.getIdProducto());
            pstmt.setString(index++, data.getMarca());
            pstmt.setString(index++, data.getModelo());
            pstmt.setString(index++, data.getSubmodelo());
            pstmt.setString(index++, data.getNumeroSerie());
 
            logger.info( pstmt.toString() );

            // The count and the success message are set before the key is read. A missing key
            // later overwrites both through the SQLException branch.
            resultadoWS.setResultado( pstmt.executeUpdate() );
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC) );
            
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The key is read as a long and narrowed to int, so only keys up to 2147483647
                // come through unchanged.
                resultadoWS.setValor( (int)rs.getLong(1) );
            }
            else {
                logger.error( ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC) );
                // This throws into the catch below, so a row that returned no key is reported like
                // any other failed insert, with resultado 0, even though executeUpdate already
                // ran.
                throw new SQLException( ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC) );
            }
        }
        catch(SQLException e){
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC) );
        }
        catch(NullPointerException npe){
            logger.error(npe.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC) );
        }
        finally{
            // A failure while closing turns even a successful result into resultado 0 with the
            // insert error message.
            try{
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(Exception e){
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC) );
            }
        }

        return resultadoWS;
    }

    /**
     * Overwrites all five data columns of the row whose idDescripcion matches. resultado is the
     * updated row count: 0 when no row has that id, and also 0 after any exception. Both catch
     * branches give the same update error message.
     */
    @Override
    public ResultadoWS update(DescripcionEspecificaTO data, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int index = 1;

        StringBuilder strSQL = null;

        try{
            strSQL = new StringBuilder()
                .append("UPDATE tblDescripcionEspecifica SET idProducto = ?, marca = ?, modelo = ?, submodelo = ?, ")
                .append("numeroSerie = ? ")
                .append("WHERE idDescripcion = ? ");
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(index++, data.getIdProducto());
            pstmt.setString(index++, data.getMarca());
            pstmt.setString(index++, data.getModelo());
            pstmt.setString(index++, data.getSubmodelo());
            pstmt.setString(index++, data.getNumeroSerie());
            
            // The key is bound last because the WHERE placeholder is the sixth one, after the five
            // SET values; index is 6 at this point.
            pstmt.setInt(index++, data.getIdDescripcion());
           
            logger.info( pstmt.toString() );
            
            resultadoWS.setResultado( pstmt.executeUpdate() );
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC) );
        }
        catch(SQLException e){
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        }
        catch(Exception ex){
            logger.error(ex.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC) );
        }
        finally{
            try{
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(Exception e){
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC) );
            }
        }

        return resultadoWS;
    }

    
    /**
     * Deletes by idProducto, not by idDescripcion, so one call removes every description row of
     * that product. resultado then holds how many rows went, e.g. 3 for a product with three
     * descriptions, or 0 when none match or an exception is caught.
     */
    @Override
    public ResultadoWS delete(DescripcionEspecificaTO data, DBSessionTO session) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int index = 1;

        StringBuilder strSQL = null;

        try{
            strSQL = new StringBuilder()
                .append("DELETE FROM tblDescripcionEspecifica WHERE idProducto = ? ");
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(index++, data.getIdProducto());
           
            logger.info( pstmt.toString() );
            
            resultadoWS.setResultado( pstmt.executeUpdate() );
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC) );
        }
        catch(SQLException e){
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        }
        catch(Exception ex){
            logger.error(ex.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC) );
        }
        finally{
            try{
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(Exception e){
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC) );
            }
        }

        return resultadoWS;
    }

}
