/*
 * Reads and writes rows of tblcompensacioncfdproveedor, each pairing a credit-note id with a
 * supplier CFD id plus a date and an amount, and hides removed rows through an activo flag rather
 * than deleting them. Most methods take a connection from the session through getConnection, bind
 * parameters into one prepared statement, log it, and close the result set, statement and
 * connection in finally. Every read filters on activo = 1, so rows that delete has set to 0
 * disappear from lookups, lists and balances alike. getById and getByEntity swallow SQLException
 * and return null or an empty list, while the two balance methods rethrow it as
 * IllegalStateException.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.CompensacionCfdProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.to.CompensacionCfdProveedorTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data access for compensation rows; update is refused, so rows only change state through insert
 * and the activo flag.
 */
public class CompensacionCfdProveedorDAOImp extends AbstractDAO implements CompensacionCfdProveedorDAO {
    
    private static final Logger log = LoggerFactory.getLogger(CompensacionCfdProveedorDAOImp.class);
    
    public CompensacionCfdProveedorDAOImp() {
    }
    
    /**
     * Returns null both when no active row has this id and when the query throws SQLException;
     * only the log tells the two apart.
     */
    @Override
    public CompensacionCfdProveedorTO getById(Integer id, DBSessionTO session) {
        
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CompensacionCfdProveedorTO consulta = null;
        
        try {
            
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT ");
            strSQL.append("idCompensacionCfdProveedor, idNotaCredito, idCfdProveedor, fecha, importe ");
            strSQL.append("FROM tblcompensacioncfdproveedor ");
            strSQL.append("WHERE idCompensacionCfdProveedor = ? ");
            strSQL.append("and activo = 1 ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            
            // Unboxing a null id here throws NullPointerException, which the SQLException handler
            // does not catch, so it reaches the caller.
            pstmt.setInt(1, id);
            
            log.info(pstmt.toString());
            
            rs = pstmt.executeQuery();
            if (rs.next()) {
                consulta = new CompensacionCfdProveedorTO();
                
                consulta.setIdCompensacionCfdProveedor(rs.getInt("idCompensacionCfdProveedor"));
                consulta.setIdNotaCredito(rs.getInt("idNotaCredito"));
                consulta.setIdCfdProveedor(rs.getInt("idCfdProveedor"));
                // Reading fecha as LocalDateTime relies on the JDBC 4.2 getObject conversion
                // offered by the driver.
                consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
                consulta.setImporte(rs.getBigDecimal("importe"));
            }
            
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            // Resources close in reverse order of opening, each guarded by a null check because a
            // failure in getConnection or prepareStatement leaves later ones unassigned.
            try {
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }
        
        return consulta;
    }
    
    /**
     * Filters on whichever ids the entity carries; a null id is bound as 0, which the SQL treats
     * as "any value", so an entity with both ids null lists every active row.
     */
    @Override
    public ArrayList<CompensacionCfdProveedorTO> getByEntity(CompensacionCfdProveedorTO entity, DBSessionTO session) {
        
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CompensacionCfdProveedorTO consulta = null;
        ArrayList<CompensacionCfdProveedorTO> resultado = new ArrayList<CompensacionCfdProveedorTO>();
        
        int index = 1;
        
        try {
            
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT ");
            strSQL.append("c.idCompensacionCfdProveedor, c.idNotaCredito, c.idCfdProveedor, c.fecha, c.importe ");
            strSQL.append("FROM tblcompensacioncfdproveedor c ");
            // "(?) IN (col, 0)" holds when the parameter equals the column or the parameter is 0.
            // For example, idNotaCredito 5 and idCfdProveedor null bind 5 and 0, returning all
            // active rows of credit note 5 whatever their CFD.
            strSQL.append("WHERE (?) IN (c.idNotaCredito,0) ");
            strSQL.append("AND (?) IN (c.idCfdProveedor,0) ");
            strSQL.append("and c.activo = 1 ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            
            // The parameter order here must match the order of the two placeholders in the WHERE
            // clause.
            pstmt.setInt(index++, (entity.getIdNotaCredito() != null) ? entity.getIdNotaCredito() : 0);
            pstmt.setInt(index++, (entity.getIdCfdProveedor() != null) ? entity.getIdCfdProveedor() : 0);
            
            log.info(pstmt.toString());
            
            rs = pstmt.executeQuery();
            while (rs.next()) {
                consulta = new CompensacionCfdProveedorTO();
                
                // Columns are read by their alias-qualified labels, so the c alias in the SELECT
                // must stay in step with these names.
                consulta.setIdCompensacionCfdProveedor(rs.getInt("c.idCompensacionCfdProveedor"));
                consulta.setIdNotaCredito(rs.getInt("c.idNotaCredito"));
                consulta.setIdCfdProveedor(rs.getInt("c.idCfdProveedor"));
                consulta.setFecha(rs.getObject("c.fecha", LocalDateTime.class));
                consulta.setImporte(rs.getBigDecimal("c.importe"));
                
                resultado.add(consulta);
            }
            
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }
        
        return resultado;
    }
    
    /**
     * With compensacionesNC true, selects the compensations of credit note idEntidad and describes
     * the CFD each one applies to; with it false, selects those of CFD idEntidad and describes the
     * credit note. An idEntidad of 0 matches every active row, through the same IN pattern as
     * getByEntity.
     */
    public List<CompensacionCfdProveedorTO> getCompensacionesRelacionadasCfdoNC(int idEntidad, boolean compensacionesNC, DBSessionTO session) {
        
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT ");
        strSQL.append("c.idCompensacionCfdProveedor, c.idNotaCredito, c.idCfdProveedor, c.fecha, c.importe, ");
        strSQL.append("cfdNC.idMoneda, cfdNC.serie, cfdNC.folio, ");
        strSQL.append("cfdD.idMoneda, cfdD.serie, cfdD.folio ");
        strSQL.append("FROM tblcompensacioncfdproveedor c ");
        // Left joins keep a compensation even when its document is missing from tblcfdproveedor;
        // then serie and folio come back null and are concatenated as the text "null", and getInt
        // returns 0 for idMoneda.
        strSQL.append("LEFT JOIN tblcfdproveedor cfdNC ON cfdNC.idCfd = c.idNotaCredito ");
        strSQL.append("LEFT JOIN tblcfdproveedor cfdD ON cfdD.idCfd = c.idCfdProveedor ");
        if (compensacionesNC)
            strSQL.append("WHERE (?) IN (c.idNotaCredito,0) ");
        else
            strSQL.append("WHERE (?) IN (c.idCfdProveedor,0) ");
        strSQL.append("and c.activo = 1 ");
        
        // Hands the SQL, a connection, a binder that sets the single placeholder, and a row mapper
        // to the inherited getList.
        return getList(strSQL.toString(), getConnection(session), pstmt -> {
            pstmt.setInt(1, idEntidad);
        }, rs -> {
            // The mapper is a lambda that cannot declare SQLException, so any failure is passed
            // through rethrow and leaves unchanged, without being wrapped.
            try {
                CompensacionCfdProveedorTO consulta = new CompensacionCfdProveedorTO();
                
                consulta.setIdCompensacionCfdProveedor(rs.getInt("c.idCompensacionCfdProveedor"));
                consulta.setIdNotaCredito(rs.getInt("c.idNotaCredito"));
                consulta.setIdCfdProveedor(rs.getInt("c.idCfdProveedor"));
                
                // Description and currency come from the document on the opposite side of the
                // filter: filtering by credit note shows the CFD (cfdD), and filtering by CFD
                // shows the credit note (cfdNC).
                if (!compensacionesNC)
                    consulta.setObservaciones("Folio: " + rs.getString("cfdNC.serie") + " - " + rs.getString("cfdNC.folio"));
                else
                    consulta.setObservaciones("Folio: " + rs.getString("cfdD.serie") + " - " + rs.getString("cfdD.folio"));
                
                consulta.setFecha(rs.getObject("c.fecha", LocalDateTime.class));
                consulta.setImporte(rs.getBigDecimal("c.importe"));
                
                if (!compensacionesNC)
                    consulta.setIdMoneda(rs.getInt("cfdNC.idMoneda"));
                else
                    consulta.setIdMoneda(rs.getInt("cfdD.idMoneda"));
                
                return consulta;
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
    }
    
    /**
     * Inserts one active row and returns the affected count in resultado and the generated key in
     * valor; failures are reported through the message rather than thrown.
     */
    @Override
    public ResultadoWS insert(CompensacionCfdProveedorTO entity, DBSessionTO session) {
        
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        ResultadoWS resultadoWS = new ResultadoWS();
        
        int index = 1;
        try {
            
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblcompensacioncfdproveedor ");
            strSQL.append("(idNotaCredito, idCfdProveedor, fecha, importe, activo) ");
            strSQL.append("VALUES (?,?,?,?,?) ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            
            // A null idNotaCredito or idCfdProveedor fails while unboxing; the
            // NullPointerException handler below sets the null-pointer message and leaves
            // resultado untouched.
            pstmt.setInt(index++, entity.getIdNotaCredito());
            pstmt.setInt(index++, entity.getIdCfdProveedor());
            pstmt.setObject(index++, entity.getFecha());
            pstmt.setBigDecimal(index++, entity.getImporte());
            // The new row is always stored as active; no caller value decides activo.
            pstmt.setBoolean(index++, true);
            
            log.info(pstmt.toString());
            
            // The count and success message are set before the key is read. If no key comes back,
            // the SQLException thrown below replaces the message with the insert error, but
            // resultado keeps the count, for example 1.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The key is read as a long and narrowed to int for valor.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
            
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje((ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC)));
        } catch (NullPointerException e) {
            log.error(e + "CompensacionCfdProveedorTO: " + ((entity != null) ? entity.toString() : null), e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                // A failure while closing resets resultado to 0 and overwrites any success message
                // set above.
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        
        return resultadoWS;
    }
    
    /**
     * Always throws, so a compensation is never edited in place; a change means deactivating one
     * row and inserting another.
     */
    @Override
    public ResultadoWS update(CompensacionCfdProveedorTO entity, DBSessionTO session) throws NotSupportedOperation {
        throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
    }
    
    /**
     * Soft delete: sets activo to 0, so the row drops out of every read in this class. resultado
     * is the number of affected rows, which is 0 when the id matches nothing.
     */
    @Override
    public ResultadoWS delete(CompensacionCfdProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        
        ResultadoWS resultadoWS = new ResultadoWS();
        
        try {
            
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblcompensacioncfdproveedor ");
            strSQL.append("SET activo = 0 ");
            strSQL.append("WHERE idCompensacionCfdProveedor=? ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // A null entity or id throws NullPointerException here, which the generic Exception
            // handler turns into resultado 0 with the delete error message.
            pstmt.setInt(1, entity.getIdCompensacionCfdProveedor());
            
            log.info(pstmt.toString());
            
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
            
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } finally {
            // The closes here are not null-guarded. When prepareStatement or getConnection failed,
            // pstmt.close throws NullPointerException, and the catch below sets the error result.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        
        return resultadoWS;
    }
    
    /**
     * Sums importe over the active compensations of one CFD. For example, rows of 100.00 and 50.50
     * give 150.50. Unlike the list reads, a SQLException propagates as IllegalStateException, so a
     * failed query is never mistaken for a zero balance.
     */
    @Override
    public BigDecimal getSaldoByIdCfdProveedor(Integer idCfdProveedor, DBSessionTO session) {
        
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Starting at zero means a CFD with no active compensations yields 0, not null.
        BigDecimal saldo = new BigDecimal(0);
        
        try {
            
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT Importe ");
            strSQL.append("FROM tblcompensacioncfdproveedor ");
            strSQL.append("WHERE IdCfdProveedor = ? and activo = 1 ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            
            pstmt.setInt(1, idCfdProveedor);
            
            log.info(pstmt.toString());
            
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // The label Importe differs in case from the importe used elsewhere, so it relies
                // on the database matching column names case-insensitively.
                saldo = saldo.add(rs.getBigDecimal("Importe"));
            }
            
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }
        
        return saldo;
    }
    
    /**
     * Same summation as getSaldoByIdCfdProveedor, keyed by the credit-note column instead; it
     * returns 0 when nothing matches and throws IllegalStateException on a SQLException.
     */
    @Override
    public BigDecimal getSaldoByIdNotaCredito(Integer idNotaCredito, DBSessionTO session) {
        
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        BigDecimal saldo = new BigDecimal(0);
        
        try {
            
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT Importe ");
            strSQL.append("FROM tblcompensacioncfdproveedor ");
            strSQL.append("WHERE idNotaCredito = ? and activo = 1 ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            
            pstmt.setInt(1, idNotaCredito);
            
            log.info(pstmt.toString());
            
            rs = pstmt.executeQuery();
            while (rs.next()) {
                saldo = saldo.add(rs.getBigDecimal("Importe"));
            }
            
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }
        
        return saldo;
    }

    /**
     * Throws any Throwable without declaring it. At the call site T is inferred as
     * RuntimeException, and the cast is erased, so the original exception, checked or not,
     * propagates with its own type. The RuntimeException return type lets callers write "throw
     * rethrow(e)", so the compiler treats that branch as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
