/*
 * Reads and writes rows of tblRequisicion_asignacion, where each row ties a requisition line
 * (idRequisicion, idRequisicionPartida) to a supplier, product, purchase order and a BigDecimal
 * quantity. Every method opens its own connection from the DBSessionTO through the inherited
 * getConnection, binds its parameters by position into a fixed SQL string, and closes the
 * statement and connection in a finally block. Read methods catch SQLException, log it and return
 * null. Write methods never throw SQLException; they return a ResultadoWS holding the affected row
 * count and a bundle message, with count 0 on failure.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.to.RequisicionAsignacionTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-instance state, so one instance can serve calls for different sessions, each call
 * getting its own connection.
 */
public class RequisicionAsignacionDAOImp extends AbstractDAO {
    
    private static final Logger log = LoggerFactory.getLogger(RequisicionAsignacionDAOImp.class);
    
    /**
     * Looks up one assignment by requisition and requisition line, ignoring product and order, so
     * if several rows share that pair only the first row the database returns is mapped.
     */
    public RequisicionAsignacionTO getById(Integer idRequisicion, Integer idRequisicionPartida, DBSessionTO session) throws NotSupportedOperation{
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Stays null unless a row is found, so callers get null both for "no row" and for a logged
        // SQLException.
        RequisicionAsignacionTO consulta = null;

        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("SELECT idRequisicion, idRequisicionPartida, idProveedor, idOrdenCompra, idProducto, cantidad ");
            strSQL.append("FROM tblRequisicion_asignacion WHERE idRequisicion = ? AND idRequisicionPartida = ? ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // setInt takes an int, so a null idRequisicion or idRequisicionPartida fails with
            // NullPointerException during unboxing, and this method does not catch it.
            pstmt.setInt(1, idRequisicion);
            pstmt.setInt(2, idRequisicionPartida);

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // Only the first row is read; getInt maps a SQL NULL id column to 0, while
            // getBigDecimal leaves a NULL cantidad as null.
            if (rs.next()) {
                consulta = new RequisicionAsignacionTO();
                consulta.setIdRequisicion(rs.getInt("idRequisicion"));             
                consulta.setIdRequisicionPartida(rs.getInt("idRequisicionPartida"));
                consulta.setIdProveedor(rs.getInt("idProveedor"));
                consulta.setIdOrdenCompra(rs.getInt("idOrdenCompra"));
                consulta.setIdProducto(rs.getInt("idProducto"));
                consulta.setCantidad(rs.getBigDecimal("cantidad"));
            }

        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            // Sits in finally so the result set, statement and connection are handed back whether
            // the query succeeded, found nothing or threw.
            closeResources(rs, pstmt, conn);
        }
        return consulta;
    }
    
    /**
     * Finds the assignment for a product on a given purchase order, returning the first matching
     * row or null when none matches or the query fails.
     */
    public RequisicionAsignacionTO getByIdProductoOrdenCompra(Integer idProducto, Integer idOrdenCompra, DBSessionTO session){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        RequisicionAsignacionTO consulta = null;

        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("SELECT idRequisicion, idRequisicionPartida, idProveedor, idProducto, idOrdenCompra, cantidad ");
            strSQL.append("FROM tblRequisicion_asignacion WHERE idProducto = ? and idOrdenCompra =?  ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idProducto);
            pstmt.setInt(2, idOrdenCompra);

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            if (rs.next()) {
                consulta = new RequisicionAsignacionTO();
                consulta.setIdRequisicion(rs.getInt("idRequisicion"));             
                consulta.setIdRequisicionPartida(rs.getInt("idRequisicionPartida"));
                consulta.setIdProveedor(rs.getInt("idProveedor"));
                consulta.setIdOrdenCompra(rs.getInt("idOrdenCompra"));
                consulta.setIdProducto(rs.getInt("idProducto"));
                consulta.setCantidad(rs.getBigDecimal("cantidad"));
            }

        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return consulta;
    }
    
    /**
     * Adds up the quantity already assigned for one product on one requisition line, returning a
     * transfer object in which only cantidad is set.
     */
    public RequisicionAsignacionTO getTotalAsignadoPartida(Integer idRequisicionPartida, Integer idProducto, DBSessionTO session){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        RequisicionAsignacionTO consulta = null;

        try {
            StringBuilder strSQL = new StringBuilder();

            // SUM without GROUP BY always yields exactly one row, so rs.next() is true even with
            // no matches; in that case SUM is NULL and cantidad comes back null rather than zero.
            // Example: matching rows with 2.5 and 1.5 give cantidad 4.0.
            strSQL.append("SELECT sum(cantidad) as cantidad ");
            strSQL.append("FROM tblRequisicion_asignacion WHERE idProducto = ? and idRequisicionPartida =?  ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // The product id is bound first because it comes first in the WHERE clause, which is
            // the reverse of the method's parameter order.
            pstmt.setInt(1, idProducto);
            pstmt.setInt(2, idRequisicionPartida);

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            if (rs.next()) {
                consulta = new RequisicionAsignacionTO();
                consulta.setCantidad(rs.getBigDecimal("cantidad"));
            }

        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return consulta;
    }
    
    /**
     * Lists every assignment of the requisition named by entity.getIdRequisicion(); all other
     * fields of entity are ignored.
     */
    public ArrayList<RequisicionAsignacionTO> getByEntity(RequisicionAsignacionTO entity, DBSessionTO session) throws NotSupportedOperation{
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        RequisicionAsignacionTO consulta = null;
        ArrayList<RequisicionAsignacionTO> resultado = null;

        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("SELECT idRequisicion, idRequisicionPartida, idProveedor, idProducto, idOrdenCompra, cantidad ");
            strSQL.append("FROM tblRequisicion_asignacion WHERE idRequisicion = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, entity.getIdRequisicion());            

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Created only after the query runs, so the result is an empty list when the
            // requisition has no rows but null when getting the connection, preparing or executing
            // fails.
            resultado = new ArrayList<RequisicionAsignacionTO>();
            while (rs.next()) {
                // A new object per row is required; reusing one instance would make every list
                // entry point at the last row.
                consulta = new RequisicionAsignacionTO();
                consulta.setIdRequisicion(rs.getInt("idRequisicion"));             
                consulta.setIdRequisicionPartida(rs.getInt("idRequisicionPartida"));
                consulta.setIdProveedor(rs.getInt("idProveedor"));
                consulta.setIdOrdenCompra(rs.getInt("idOrdenCompra"));
                consulta.setIdProducto(rs.getInt("idProducto"));
                consulta.setCantidad(rs.getBigDecimal("cantidad"));
                resultado.add(consulta);
            }

        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return resultado;
    }
    
    /**
     * Adds one assignment row and reports the outcome in a ResultadoWS instead of throwing.
     */
    public ResultadoWS insert(RequisicionAsignacionTO entity, DBSessionTO session){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;

        try {
            StringBuilder sql = new StringBuilder();

            sql.append("INSERT INTO tblRequisicion_asignacion ");
            // The column list puts idProducto before idOrdenCompra, so the setInt calls below must
            // follow that order, not the order of the SELECT lists above.
            sql.append("(idRequisicion, idRequisicionPartida, idProveedor, idProducto, idOrdenCompra, cantidad) ");
            sql.append("VALUES (?,?,?,?,?,?) ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
            // parameterIndex advances after each bind, so inserting or moving a column means
            // moving its setter to the matching position.
            pstmt.setInt(parameterIndex++, entity.getIdRequisicion());
            pstmt.setInt(parameterIndex++, entity.getIdRequisicionPartida());
            pstmt.setInt(parameterIndex++, entity.getIdProveedor());
            pstmt.setInt(parameterIndex++, entity.getIdProducto());
            pstmt.setInt(parameterIndex++, entity.getIdOrdenCompra());
            pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
            
            
            log.info(pstmt.toString());
            // executeUpdate returns the number of rows inserted, normally 1, which becomes the
            // result code.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

        } catch (SQLException ex) {
            logError(ex, pstmt);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        }catch(NullPointerException e){
            log.error(e.getMessage(),e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        }finally {
            // If closing fails, the result is reset to 0 with the insert error message,
            // overwriting whatever the try block recorded.
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
    
    /**
     * Changes the quantity and the supplier of the one assignment matched by requisition, line,
     * product and purchase order.
     */
    public ResultadoWS update(RequisicionAsignacionTO entity, DBSessionTO session) throws NotSupportedOperation{
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;

        try {
            StringBuilder sql = new StringBuilder();

            sql.append("UPDATE tblRequisicion_asignacion ");
            // Only cantidad and idProveedor change; the four ids in the WHERE clause act as the
            // row's key and are never rewritten here.
            sql.append("SET cantidad = ?, idProveedor = ? ");
            sql.append("WHERE idRequisicion = ? AND idRequisicionPartida = ? AND idProducto = ? AND idOrdenCompra=? ");
            

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
            
            // Bind order follows the SQL text: the two SET values first, then the four WHERE keys
            // in the order they appear.
            pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
            pstmt.setInt(parameterIndex++, entity.getIdProveedor());
            pstmt.setInt(parameterIndex++, entity.getIdRequisicion());
            pstmt.setInt(parameterIndex++, entity.getIdRequisicionPartida());
            pstmt.setInt(parameterIndex++, entity.getIdProducto());
            pstmt.setInt(parameterIndex++, entity.getIdOrdenCompra());

            log.info(pstmt.toString());
            // A result of 0 can mean either that no row matched the four keys or, with an error
            // message, that the statement failed, so callers must check the message to tell them
            // apart.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException ex) {
            logError(ex, pstmt);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        }catch(NullPointerException e){
            log.error(e.getMessage(),e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        }finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
    
    /**
     * Actualiza solamente la cantidad a asignar cuando ya existe un registro en la tabla
     * @param entity
     * @param session
     * @return 
     */
    public ResultadoWS updateCantidad(RequisicionAsignacionTO entity, DBSessionTO session){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;

        try {
            StringBuilder sql = new StringBuilder();

            sql.append("UPDATE tblRequisicion_asignacion ");
            sql.append("SET ");
            sql.append("cantidad = ? ");
            sql.append("WHERE idRequisicion = ? AND idRequisicionPartida = ? and idProducto = ? and idOrdenCompra = ? ");
            

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
            
            // Quantity is bound first for the SET clause, then the keys in WHERE order; a null
            // cantidad is passed to setBigDecimal unchanged.
            pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());            
            pstmt.setInt(parameterIndex++, entity.getIdRequisicion());
            pstmt.setInt(parameterIndex++, entity.getIdRequisicionPartida());
            pstmt.setInt(parameterIndex++, entity.getIdProducto());
            pstmt.setInt(parameterIndex++, entity.getIdOrdenCompra());

            log.info(pstmt.toString());
            // The row count is 0 when no assignment exists for these keys; nothing is inserted in
            // that case.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException ex) {
            logError(ex, pstmt);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        }catch(NullPointerException e){
            log.error(e.getMessage(),e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        }finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
    
    public ResultadoWS delete(RequisicionAsignacionTO entity, DBSessionTO session) throws NotSupportedOperation {
        return null;
    }
    
    /**
     * Removes every assignment belonging to the requisition in delete.getIdRequisicion(), whatever
     * its line, product or order.
     */
    public ResultadoWS deleteByIdRequisicion(RequisicionAsignacionTO delete, DBSessionTO session){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;

        try {
            StringBuilder sql = new StringBuilder();

            sql.append(" DELETE FROM tblRequisicion_asignacion ");
            sql.append(" WHERE idRequisicion = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
            pstmt.setInt(parameterIndex++, delete.getIdRequisicion());

            log.info(pstmt.toString());
            // The result can exceed 1 because all rows of the requisition are removed by one
            // statement; 0 means the requisition had no assignments.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));

        } catch (SQLException ex) {
            logError(ex, pstmt);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
        }catch(NullPointerException e){
            log.error(e.getMessage(),e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        }finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(),e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
    
    /**
     * Removes every assignment linked to the purchase order in delete.getIdOrdenCompra(), which
     * can span several requisitions and products.
     */
    public ResultadoWS deleteByIdOrdenCompra(RequisicionAsignacionTO delete, DBSessionTO session){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;

        try {
            StringBuilder sql = new StringBuilder();

            sql.append(" DELETE FROM tblRequisicion_asignacion ");
            sql.append(" WHERE idOrdenCompra = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
            pstmt.setInt(parameterIndex++, delete.getIdOrdenCompra());

            log.info(pstmt.toString());
            // The result is the number of deleted rows, from 0 upward; when the order had no
            // assignments it is 0 with the success message.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));

        } catch (SQLException ex) {
            logError(ex, pstmt);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
        }catch(NullPointerException e){
            log.error(e.getMessage(),e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        }finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(),e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
}
