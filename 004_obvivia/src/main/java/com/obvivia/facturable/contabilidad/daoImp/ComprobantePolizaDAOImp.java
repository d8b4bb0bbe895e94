/*
 * Reads and writes poliza voucher rows in tblComprobantePoliza, and reads the SAT export table
 * tblComprobantePolizaExportacionSat, mapping each row to a transfer object. Each method gets its
 * own connection from the session through getConnection, runs one prepared statement, and closes
 * the statement and connection in finally. Reads on tblComprobantePoliza keep only rows with
 * activo=1, and they treat a parameter of 0 as "match any" through the pattern "(?) IN
 * (column,0)". Writes report their outcome in a ResultadoWS, holding the affected row count and a
 * bundle message, instead of throwing. Read errors are logged, and the caller gets null or
 * whatever list was built so far. Deletion is logical: it sets activo to 0, so the filtered reads
 * stop returning the row.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.ComprobantePolizaDAO;
import com.obvivia.facturable.contabilidad.to.ComprobantePolizaExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.ComprobantePolizaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Works on the DBSessionTO given to each call, and holds no per-request state in fields, so one
 * instance can serve successive calls.
 */
public class ComprobantePolizaDAOImp extends AbstractDAO implements ComprobantePolizaDAO {

     private static final Logger log = LoggerFactory.getLogger(ComprobantePolizaDAOImp.class);


    /**
     * Consulta los movimientos de todas las exportaciones regresando el detalle de la consulta.
     *
     * @param dts, DBSession
     * @return lista con los movimientos exportados.
     */
    public ArrayList<ComprobantePolizaExportacionSatTO> getComprobantePolizaExportacionRespaldo(DBSessionTO dts){
        ResultSet rs = null;
        Connection conn = null;
        PreparedStatement pstm = null;
        ComprobantePolizaExportacionSatTO consulta = null;
        // The list is created before the try, so the caller never gets null. After a failure
        // partway through the rows, it holds the rows already mapped.
        ArrayList<ComprobantePolizaExportacionSatTO> rslt = new ArrayList<>();
        try {
            StringBuilder cadSQL = new StringBuilder();
            cadSQL.append("SELECT idExportacion, idComprobantePoliza, idMovimiento, UUID_CFDI, fecha, importe ");
            // There is no WHERE clause, so every export row is returned, in whatever order the
            // database yields.
            cadSQL.append("FROM tblComprobantePolizaExportacionSat");
            conn = this.getConnection(dts);

            pstm = conn.prepareStatement(cadSQL.toString());
            log.info(pstm.toString());
            rs = pstm.executeQuery();
            while (rs.next()) {
                consulta = new ComprobantePolizaExportacionSatTO();
                consulta.setIdExportacion(rs.getInt( "idExportacion"));
                consulta.setIdComprobantePoliza(rs.getInt( "idComprobantePoliza"));
                consulta.setIdMovimiento( rs.getInt( "idMovimiento"));
                consulta.setUUID_CFDI( rs.getString( "UUID_CFDI"));
                // The fecha here is read as a Timestamp, while the methods that return
                // ComprobantePolizaTO read it as a LocalDateTime.
                consulta.setFecha( rs.getTimestamp( "fecha"));
                consulta.setImporte( rs.getBigDecimal( "importe"));
                rslt.add(consulta);
            }
        } catch (SQLException ex) {
            log.error(ex.getMessage() + " - " + pstm, ex);
        } finally {
            // Each close is skipped when its resource was never opened, so a failure in the
            // connection or query still returns the list.
            try {
                if (rs != null) rs.close();
                if (pstm != null) pstm.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                log.error(ex.getMessage() + " - " + pstm.toString(), ex);
            }
        }
        return rslt;
    }

    /**
     * Consulta la poliza activa de un movimiento; con idMovimiento 0 toma cualquier movimiento.
     *
     * @param idMovimiento
     * @param dts, DBSession
     * @return la primera poliza encontrada o null.
     */
    public ComprobantePolizaTO getByIdMovimiento( Integer idMovimiento,  DBSessionTO dts ){
        ResultSet rs = null;
        Connection conn = null;
        PreparedStatement pstm = null;
        ComprobantePolizaTO rslt = null;
        int index = 1;
        try {
            StringBuilder cadSQL = new StringBuilder();
            cadSQL.append("SELECT idComprobantePoliza, idMovimiento, UUID_CFDI, fecha, importe ");
            // "(?) IN (idMovimiento,0)" is true when the parameter equals the row's idMovimiento
            // or the parameter itself is 0. For example, 57 matches only movement 57, while 0
            // matches every active row.
            cadSQL.append("FROM tblComprobantePoliza WHERE (?) IN (idMovimiento,0) AND activo=1 ");
            conn = this.getConnection(dts);
            pstm = conn.prepareStatement(cadSQL.toString());
            // A null idMovimiento fails on unboxing with a NullPointerException, which the
            // SQLException handler does not catch, so it reaches the caller after finally closes
            // what was opened.
            pstm.setInt( index++, idMovimiento);
            log.info(pstm.toString());
            rs = pstm.executeQuery();
            // Only the first row is mapped. With no ORDER BY, when several active rows match
            // (always possible with 0), which one comes first is up to the database.
            if (rs.next()) {
                rslt = new ComprobantePolizaTO();
                rslt.setIdComprobantePoliza( rs.getInt( "idComprobantePoliza"));
                rslt.setIdMovimiento( rs.getInt( "idMovimiento"));
                rslt.setUUID_CFDI( rs.getString( "UUID_CFDI"));
                rslt.setFecha( rs.getObject( "fecha", LocalDateTime.class));
                rslt.setImporte( rs.getBigDecimal( "importe"));
            }
        } catch (SQLException ex) {
            log.error(ex.getMessage() + " - " + pstm, ex);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstm != null) pstm.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                log.error(ex.getMessage() + " - " + pstm.toString(), ex);
            }
        }
        return rslt;
    }

    /**
     * Consulta la poliza asoaciada a un movimiento y una exportacion especificos
     *
     * @param idExportacion
     * @param idMovimiento
     * @param dts, DBSession
     * @return la primera poliza encontrada o null.
     */
    public ComprobantePolizaTO getByIdMovimientoExportacionSat(Integer idExportacion, Integer idMovimiento, DBSessionTO dts ){
        ResultSet rs = null;
        Connection conn = null;
        PreparedStatement pstm = null;
        ComprobantePolizaTO rslt = null;
        int index = 1;
        try {
            StringBuilder cadSQL = new StringBuilder();
            cadSQL.append("SELECT idComprobantePoliza, idMovimiento, UUID_CFDI, fecha, importe ");
            // Both parameters use the 0 wildcard independently. For example, (5, 0) returns any
            // movement of export 5, and (0, 0) matches every row. Unlike tblComprobantePoliza,
            // this table is not filtered by activo.
            cadSQL.append("FROM tblComprobantePolizaExportacionSat WHERE (?) in (idExportacion,0) AND (?) IN (idMovimiento,0)");
            conn = this.getConnection(dts);
            pstm = conn.prepareStatement(cadSQL.toString());
            // The parameters are bound in the order idExportacion, then idMovimiento, matching the
            // two placeholders. Swapping these lines would silently search the wrong columns.
            pstm.setInt( index++, idExportacion);
            pstm.setInt( index++, idMovimiento);
            log.info(pstm.toString());
            rs = pstm.executeQuery();
            if (rs.next()) {
                // The row from the export table is mapped into a ComprobantePolizaTO, so any
                // idExportacion on the row is not carried to the caller.
                rslt = new ComprobantePolizaTO();
                rslt.setIdComprobantePoliza( rs.getInt( "idComprobantePoliza"));
                rslt.setIdMovimiento( rs.getInt( "idMovimiento"));
                rslt.setUUID_CFDI( rs.getString( "UUID_CFDI"));
                rslt.setFecha( rs.getObject( "fecha", LocalDateTime.class));
                rslt.setImporte( rs.getBigDecimal( "importe"));
            }
        } catch (SQLException ex) {
            log.error(ex.getMessage() + " - " + pstm, ex);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstm != null) pstm.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                log.error(ex.getMessage() + " - " + pstm.toString(), ex);
            }
        }
        return rslt;
    }

    /**
     * Metodo utilizado para insertar en BD.
     *
     * @param entity, Objeto a insertar.
     * @param dts, DBSession
     * @return resultadoWS
     */
    @Override
    public ResultadoWS insert(ComprobantePolizaTO entity, DBSessionTO dts) {
        ResultSet rs = null;
        Connection conn = null;
        PreparedStatement pstm = null;
        // The ResultadoWS starts empty. Every catch path below sets resultado to 0 with an error
        // message, so callers can test resultado for success.
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder cadSQL = new StringBuilder();
            cadSQL.append("INSERT INTO tblComprobantePoliza (idMovimiento,UUID_CFDI,fecha,importe,activo) ");
            cadSQL.append("VALUES (?,?,?,?,?) ");
            conn = this.getConnection(dts);
            // RETURN_GENERATED_KEYS is needed for the getGeneratedKeys call below, which supplies
            // the new idComprobantePoliza.
            pstm = conn.prepareStatement(cadSQL.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
            // A null idMovimiento throws a NullPointerException on unboxing. The dedicated catch
            // below turns it into resultado 0 with the null-pointer message.
            pstm.setInt(parameterIndex++, entity.getIdMovimiento());
            pstm.setString(parameterIndex++, entity.getUUID_CFDI());
            // A null fecha is bound explicitly as SQL NULL of type TIMESTAMP. Otherwise the
            // LocalDateTime is passed through setObject for the driver to convert.
            if (entity.getFecha() == null) {
                pstm.setNull(parameterIndex++, java.sql.Types.TIMESTAMP);
            } else {
                pstm.setObject(parameterIndex++, entity.getFecha());
            }
            pstm.setBigDecimal( parameterIndex++, entity.getImporte());
            // activo is always written as true, whatever the entity holds, so a new poliza is
            // immediately visible to the filtered reads.
            pstm.setBoolean(parameterIndex++, true);
            log.info(pstm.toString());
            // resultado is first set to the executeUpdate row count, normally 1, and the success
            // message is set before the key is read.
            resultadoWS.setResultado(pstm.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
            rs = pstm.getGeneratedKeys();
            if (rs.next()) {
                // The generated key is read as a long and narrowed to int for valor. A key above
                // Integer.MAX_VALUE would wrap.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                // Throwing here sends a missing key through the SQLException handler. That resets
                // resultado to 0 and replaces the success message set above.
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException ex) {
            log.error(ex.getMessage() + " - " + pstm, ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException ex) {
            log.error(ex.getMessage(), ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // The generated-keys ResultSet is not closed here; it is left to closing the
            // statement. If getConnection or prepareStatement failed, the resource that was never
            // opened is skipped.
            try {
                if (pstm != null) pstm.close();
                if (conn != null) conn.close();
            } catch (Exception ex) {
                // A failure while closing also downgrades an otherwise successful result to
                // resultado 0 with the insert error message.
                log.error(ex.getMessage(), ex);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Metodo utilizado para obtener un objeto en BD.
     *
     * @param id, generico, puede ser id o cualquier indice para buscar un registro.
     * @param dts, DBSession
     * @return retorna el objeto solicitado.
     */
    @Override
    public ComprobantePolizaTO getById(Integer id, DBSessionTO dts) {
        ResultSet rs = null;
        Connection conn = null;
        PreparedStatement pstm = null;
        ComprobantePolizaTO consulta = null;
        try {
            StringBuilder cadSQL = new StringBuilder();
            cadSQL.append("SELECT idComprobantePoliza, idMovimiento, UUID_CFDI, fecha, importe ");
            // An id of 0 matches any active row, and only the first one returned is mapped. An
            // inactive or unknown id yields null.
            cadSQL.append("FROM tblComprobantePoliza WHERE (?) IN (idComprobantePoliza,0) AND activo=1 ");
            conn = this.getConnection(dts);
            pstm = conn.prepareStatement(cadSQL.toString());
            // A null id fails on unboxing with a NullPointerException, which is not caught here,
            // so it reaches the caller.
            pstm.setInt(1, id);
            log.info(pstm.toString());
            rs = pstm.executeQuery();
            if (rs.next()) {
                consulta = new ComprobantePolizaTO();
                consulta.setIdComprobantePoliza( rs.getInt( "idComprobantePoliza"));
                consulta.setIdMovimiento( rs.getInt( "idMovimiento"));
                consulta.setUUID_CFDI( rs.getString( "UUID_CFDI"));
                consulta.setFecha( rs.getObject( "fecha", LocalDateTime.class));
                consulta.setImporte( rs.getBigDecimal( "importe"));
            }
        } catch (SQLException ex) {
            log.error(ex.getMessage() + " - " + pstm, ex);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstm != null) pstm.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                log.error(ex.getMessage() + " - " + pstm.toString(), ex);
            }
        }
        return consulta;
    }

    /**
     * Metodo utilizado para obtener un objeto en BD.
     *
     * @param entity, objeto completo para buscar registro/s.
     * @param dts, DBSession
     * @return retorna el objeto solicitado.
     */
    @Override
    public ArrayList<ComprobantePolizaTO> getByEntity(ComprobantePolizaTO entity, DBSessionTO dts) {
        ResultSet rs = null;
        Connection conn = null;
        PreparedStatement pstm = null;
        ComprobantePolizaTO consulta = null;
        ArrayList<ComprobantePolizaTO> rslt = new ArrayList<>();
        int index = 1;
        try {
            StringBuilder cadSQL = new StringBuilder();
            cadSQL.append("SELECT idComprobantePoliza, idMovimiento, UUID_CFDI, fecha, importe ");
            cadSQL.append("FROM tblComprobantePoliza WHERE (?) IN (idComprobantePoliza,0) AND activo=1 ");
            conn = this.getConnection(dts);
            pstm = conn.prepareStatement(cadSQL.toString());
            // A null idComprobantePoliza is replaced by 0, which turns the filter into "all active
            // rows". For example, an empty entity returns every poliza with activo=1.
            pstm.setInt( index++, (entity.getIdComprobantePoliza()!=null ? entity.getIdComprobantePoliza():0) );
            log.info(pstm.toString());
            
            rs = pstm.executeQuery();
            while (rs.next()) {
                consulta = new ComprobantePolizaTO();
                consulta.setIdComprobantePoliza( rs.getInt( "idComprobantePoliza"));
                consulta.setIdMovimiento( rs.getInt( "idMovimiento"));
                consulta.setUUID_CFDI( rs.getString( "UUID_CFDI"));
                consulta.setFecha( rs.getObject( "fecha", LocalDateTime.class));
                consulta.setImporte( rs.getBigDecimal( "importe"));
                // activo is set to true without reading the column, because the WHERE clause
                // already keeps only rows with activo=1.
                consulta.setActivo( true);

                rslt.add(consulta);
            }
        } catch (SQLException ex) {
            log.error(ex.getMessage() + " - " + pstm, ex);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstm != null) pstm.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                log.error(ex.getMessage() + " - " + pstm.toString(), ex);
            }
        }
        return rslt;
    }

    /**
     * Metodo utilizado para modificar en BD.
     *
     * @param entity, Objeto a modificar, se necesita el index, para actuailzar un registro.
     * @param dts, DBSession
     * @return resultadoWS
     */
    @Override
    public ResultadoWS update(ComprobantePolizaTO entity, DBSessionTO dts) {
        Connection conn = null;
        PreparedStatement pstm = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder cadSQL = new StringBuilder();
            // Only UUID_CFDI, fecha and importe are rewritten. idMovimiento and activo keep their
            // stored values, and inactive rows are updated too, since there is no activo filter.
            cadSQL.append("UPDATE tblComprobantePoliza SET UUID_CFDI=?, fecha=?, importe=? ");
            cadSQL.append("WHERE idComprobantePoliza=? ");
            conn = this.getConnection(dts);
            pstm = conn.prepareStatement(cadSQL.toString());
            pstm.setString(parameterIndex++, entity.getUUID_CFDI());
            // Unlike insert, fecha goes through setObject even when null, so how a null is bound
            // is left to the driver.
            pstm.setObject(parameterIndex++, entity.getFecha());
            pstm.setBigDecimal( parameterIndex++, entity.getImporte());
            // A null idComprobantePoliza throws a NullPointerException here. The general Exception
            // handler below catches it and reports resultado 0 with the update error message.
            pstm.setInt(parameterIndex++, entity.getIdComprobantePoliza());

            log.info(pstm.toString());
            // resultado is the number of rows changed. A nonexistent id gives 0 with the success
            // message, so callers must check the count, not only the message.
            resultadoWS.setResultado(pstm.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException ex) {
            log.error(ex.getMessage() + " - " + pstm, ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstm != null) pstm.close();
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
     * Metodo utilizado para eliminar logicamente en BD.
     *
     * @param entity, Objeto a modificar, se necesita el index, para actuailzar un registro.
     * @param dts, DBSession
     * @return resultadoWS
     */
    @Override
    public ResultadoWS delete(ComprobantePolizaTO entity, DBSessionTO dts) {
        Connection conn = null;
        PreparedStatement pstm = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // valor is preset to 0 because delete, unlike insert, produces no new key.
        resultadoWS.setValor(0);
        try {
            StringBuilder cadSQL = new StringBuilder();
            // This UPDATE performs the logical delete: the row stays in the table with activo=0.
            // Calling it again on the same id still counts the row as affected.
            cadSQL.append("UPDATE tblComprobantePoliza SET activo=0 WHERE idComprobantePoliza=? ");
            conn = this.getConnection(dts);
            pstm = conn.prepareStatement(cadSQL.toString());
            // Only SQLException is caught in this method. A null idComprobantePoliza throws a
            // NullPointerException on unboxing, which propagates to the caller after finally
            // closes the open resources.
            pstm.setInt(1, entity.getIdComprobantePoliza());
            log.info(pstm.toString());
            // resultado holds the affected row count, so 0 means no poliza had that id.
            resultadoWS.setResultado(pstm.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
        } catch (SQLException ex) {
            log.error(ex.getMessage() + " - " + pstm, ex);
            // On failure only the message is set to the delete error, so resultado keeps whatever
            // value the new ResultadoWS held.
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
        } finally {
            try {
                if (pstm != null) pstm.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                log.error(ex.getMessage(), ex);
                // A close failure likewise only swaps in the error message. Any row count already
                // recorded stays in resultado.
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
            }
        }
        return resultadoWS;
    }
    
}
