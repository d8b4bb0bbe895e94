/*
 * Reads and writes rows of the tblLogNomina table through JDBC, mapping each row to and from a
 * LogNominaTO. Every method gets its own connection from the DBSessionTO through getConnection,
 * builds a prepared statement, logs it, runs it, and closes the statement and connection in a
 * finally block, so the class keeps no state between calls beyond its logger. Read methods return
 * a TO, a list or null. Write methods return a ResultadoWS whose resultado is the affected row
 * count and whose mensaje is a bundle text for success or failure. Errors are logged and folded
 * into these return values instead of being thrown, except exceptions that a method's catch
 * clauses do not cover.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.enums.LogNomina;
import com.obvivia.facturable.nomina.to.LogNominaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the generic CRUD contract for LogNominaTO, plus a lookup by CFD, a lookup by
 * IdAsegurado and idPeriodo, a delete by IdAsegurado, Tipo and idPeriodo, and a message update
 * keyed by document.
 */
public class LogNominaDAOImp extends AbstractDAO implements GenericDAO<LogNominaTO> {

    /**
     * Every method writes its prepared statement at info level through pstmt.toString(), so what
     * the log shows depends on the driver's toString.
     */
    private static final Logger log = LoggerFactory.getLogger(LogNominaDAOImp.class);

    /**
     * Reads the row whose IdLog equals llave, using only the first row of the result, and returns
     * null when nothing matches. The return inside try is the normal path. The return after
     * finally is reached only after an SQLException, and then yields null or the TO as far as it
     * was filled before the failing getter.
     */
    @Override
    public LogNominaTO getById(Integer llave, DBSessionTO dbSessionTO) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        LogNominaTO consulta = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT IdLog, idNomina, IdAsegurado, nombreAsegurado, Mensaje, Fecha, Tipo, IdPeriodo FROM tblLogNomina WHERE IdLog = ? ");
            conn = getConnection(dbSessionTO);
            pstmt = conn.prepareStatement(strSQL.toString());
            // llave is unboxed for setInt, so a null key throws NullPointerException. Only
            // SQLException is caught, so it reaches the caller after the finally block has closed
            // whatever was opened.
            pstmt.setInt(1, llave);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                consulta = new LogNominaTO();
                consulta.setIdLog(rs.getInt("IdLog"));
                consulta.setIdNomina(rs.getInt("idNomina"));
                consulta.setIdAsegurado(rs.getInt("IdAsegurado"));
                consulta.setNombreAsegurado(rs.getString("nombreAsegurado"));
                // JDBC column-label lookup ignores case, so labels such as mensaje and idPeriodo
                // resolve to the Mensaje and IdPeriodo columns selected above.
                consulta.setMensaje(rs.getString("mensaje"));
                consulta.setFecha(rs.getString("Fecha"));
                consulta.setTipo(rs.getInt("Tipo"));
                consulta.setIdPeriodo(rs.getInt("idPeriodo"));
            }
            return consulta;
        } catch (SQLException ex) {
            log.error(ex.getMessage(), ex);
        } finally {
            // If getConnection or prepareStatement failed, rs or pstmt is still null here, so each
            // one is closed only when it was assigned.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                log.error(ex.getMessage(), ex);
            }
        }
        return consulta;
    }

    /**
     * Returns the rows that match the filter built from entidad, newest Fecha first. It returns an
     * empty list when nothing matches and null when the query fails before the list is created.
     */
    @Override
    public ArrayList<LogNominaTO> getByEntity(LogNominaTO entidad, DBSessionTO dbSessionTO) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        LogNominaTO consulta = null;
        ArrayList<LogNominaTO> resultado = null;
        int index = 1;

        try {

            StringBuilder strSQL = new StringBuilder();
            // idPeriodo is not in this select list, so the TOs built below never get setIdPeriodo
            // called, although idPeriodo is used as a filter.
            strSQL.append("SELECT IdLog, idNomina, IdAsegurado, nombreAsegurado, Mensaje, Fecha, Tipo FROM tblLogNomina ");
            // The pattern (?) IN (column, 0) treats 0 as a wildcard: 0 IN (IdLog, 0) is true for
            // every row, while any other value must equal the column. For example, IdLog 0 and
            // IdPeriodo 7 return every log of period 7, and IdLog 0 and IdPeriodo 0 return the
            // whole table.
            strSQL.append("WHERE (?) IN (IdLog,0) ");
            strSQL.append("AND (?) IN (idPeriodo,0) ");
            strSQL.append("ORDER BY Fecha DESC ");

            conn = getConnection(dbSessionTO);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, entidad.getIdLog());
            pstmt.setInt(index++, entidad.getIdPeriodo());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // The list is created only after executeQuery succeeds, which is what separates a null
            // result (failure) from an empty list (no matching rows).
            resultado = new ArrayList<>();
            while (rs.next()) {
                consulta = new LogNominaTO();
                consulta.setIdLog(rs.getInt("IdLog"));
                consulta.setIdNomina(rs.getInt("idNomina"));
                consulta.setIdAsegurado(rs.getInt("IdAsegurado"));
                consulta.setNombreAsegurado(rs.getString("nombreAsegurado"));
                consulta.setMensaje(rs.getString("Mensaje"));
                consulta.setFecha(rs.getString("Fecha"));
                consulta.setTipo(rs.getInt("tipo"));
                resultado.add(consulta);
            }
            return resultado;
        } catch (SQLException ex) {
            log.error(ex.getMessage(), ex);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                log.error(ex.getMessage(), ex);
            }
        }
        return resultado;
    }

    /**
     * Inserts one log row and reports the database-generated IdLog in resultadoWS.valor. IdLog
     * itself is never sent.
     */
    @Override
    public ResultadoWS insert(LogNominaTO entidad, DBSessionTO dbSessionTO) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblLogNomina (IdAsegurado, idNomina, nombreAsegurado, Mensaje, Fecha, Tipo, idPeriodo) VALUES (?,?,?,?,?,?,?) ");
            conn = getConnection(dbSessionTO);
            // RETURN_GENERATED_KEYS is required for getGeneratedKeys below to return the new
            // IdLog.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

            pstmt.setInt(parameterIndex++, entidad.getIdAsegurado());
            // An idNomina that is null or not positive is stored as SQL NULL. For example,
            // idNomina 0 becomes NULL and idNomina 15 is stored as 15.
            if(entidad.getIdNomina() != null && entidad.getIdNomina() > 0){
                pstmt.setInt(parameterIndex++, entidad.getIdNomina());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER);
            }            
            pstmt.setString(parameterIndex++, entidad.getNombreAsegurado());
            pstmt.setString(parameterIndex++, entidad.getMensaje());            
            pstmt.setString(parameterIndex++, entidad.getFecha());
            pstmt.setInt(parameterIndex++, entidad.getTipo());
            pstmt.setInt(parameterIndex++, entidad.getIdPeriodo());

            log.info(pstmt.toString());
            // executeUpdate returns the number of inserted rows, which is 1 for this single VALUES
            // list.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The key is read as a long and narrowed to int to fit setValor.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                // This exception is caught by the SQLException clause just below. That clause
                // resets resultado to 0 and mensaje to the insert error, even though the row has
                // already been written.
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException ex) {
            log.error(ex.getMessage(), ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException ex) {
            log.error(ex.getMessage(), ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // The result set from getGeneratedKeys is not closed here. A failure while closing the
            // statement or connection overwrites an earlier success with resultado 0 and the
            // insert error message.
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
     * Overwrites IdAsegurado, nombreAsegurado, Mensaje, Fecha and Tipo of the row with entidad's
     * IdLog. idNomina and idPeriodo are left untouched. resultado is 0 when no row has that IdLog.
     */
    @Override
    public ResultadoWS update(LogNominaTO entidad, DBSessionTO dbSessionTO) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblLogNomina SET "
                    + " IdAsegurado=?, nombreAsegurado=?, Mensaje=?, Fecha=?, Tipo=? ");
            strSQL.append("WHERE IdLog = ? ");
            conn = getConnection(dbSessionTO);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(parameterIndex++, entidad.getIdAsegurado());
            pstmt.setString(parameterIndex++, entidad.getNombreAsegurado());
            pstmt.setString(parameterIndex++, entidad.getMensaje());
            pstmt.setString(parameterIndex++, entidad.getFecha());
            pstmt.setInt(parameterIndex++, entidad.getTipo());
            // The parameter index after the five SET values is 6, matching the WHERE placeholder.
            // Adding a SET column means shifting this binding.
            pstmt.setInt(parameterIndex++, entidad.getIdLog());

            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException ex) {
            log.error(ex.getMessage(), ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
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
     * Only entidad's IdLog is used. resultado is the number of rows removed: 1 for an existing
     * IdLog, 0 otherwise.
     */
    @Override
    public ResultadoWS delete(LogNominaTO entidad, DBSessionTO dbSessionTO) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("DELETE FROM tblLogNomina ");
            strSQL.append("WHERE IdLog = ? ");
            conn = getConnection(dbSessionTO);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(parameterIndex++, entidad.getIdLog());

            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
        } catch (SQLException ex) {
            log.error(ex.getMessage(), ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Deletes every row where all three values match, so resultado can exceed 1. For example,
     * IdAsegurado 10, Tipo 2 and idPeriodo 5 remove all type-2 logs of that asegurado in period 5,
     * and leave that asegurado's other types and periods in place.
     */
    public ResultadoWS deleteByTipoAseguradoPeriodo(LogNominaTO entidad, DBSessionTO dbSessionTO) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("DELETE FROM tblLogNomina ");
            strSQL.append("WHERE IdAsegurado = ? and Tipo = ? and idPeriodo = ? ");
            conn = getConnection(dbSessionTO);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(parameterIndex++, entidad.getIdAsegurado());
            pstmt.setInt(parameterIndex++, entidad.getTipo());
            pstmt.setInt(parameterIndex++, entidad.getIdPeriodo());

            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
        } catch (SQLException ex) {
            log.error(ex.getMessage(), ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Obtiene el log de la nomina ligada al CFD registrado.
     *
     * @param idCfd Integer - id del CFD a consultar.
     * @param dbSessionTO DBSessionTO - Conexion a base de datos.
     * @return el ultimo registro de log encontrado, o null si no hay ninguno.
     */
    public LogNominaTO getLogNominaByIdCfd(Integer idCfd, DBSessionTO dbSessionTO) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        LogNominaTO consulta = null;
        int index = 1;

        try {
            StringBuilder sql = new StringBuilder();
            // The query walks from the CFD to its document, to the infoextradocumento entry whose
            // valor holds the idNomina, to that nomina, and then to its log rows. Only the log.*
            // columns are read back into the TO.
            sql.append("SELECT complemento.idComplemento, doc.idDocumento, cfd.idCfd, info.valor, nomina.idNomina, nomina.idAsegurado, nomina.fechaPago, nomina.idPeriodo, ");
            sql.append("log.idLog, log.idNomina, log.idAsegurado, log.nombreAsegurado, log.mensaje, log.tipo, log.fecha, log.idPeriodo ");
            sql.append("FROM tblcfd cfd ");
            sql.append("LEFT JOIN tblcfdcomplemento complemento ON complemento.idCfd = cfd.idCfd ");
            sql.append("LEFT JOIN tbldocumento doc ON doc.idDocumento = cfd.idDocumento ");
            sql.append("LEFT JOIN infoextradocumento info ON info.idDocumento = doc.idDocumento ");
            sql.append("LEFT JOIN tblnomina nomina ON nomina.idNomina = info.valor ");
            // If the nomina has no log row, this LEFT JOIN still returns a row with null log
            // columns. getInt then returns 0 and getString returns null, so the caller gets a TO
            // full of zeros instead of null.
            sql.append("LEFT JOIN tbllognomina log ON log.idNomina = nomina.idNomina ");
            // This filter on info discards rows where the info join found nothing, so a CFD
            // without an idNomina entry yields no rows and the method returns null.
            sql.append("WHERE info.parametro='idNomina' ");
            sql.append("AND cfd.idCfd=?");

            conn = getConnection(dbSessionTO);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(index++, idCfd);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // There is no ORDER BY, so each row overwrites consulta and the one kept depends on
            // the order in which the database returns rows.
            while (rs.next()) {
                consulta = new LogNominaTO();
                consulta.setIdLog(rs.getInt("log.IdLog"));
                consulta.setIdNomina(rs.getInt("log.idNomina"));
                consulta.setIdAsegurado(rs.getInt("log.IdAsegurado"));
                consulta.setNombreAsegurado(rs.getString("log.nombreAsegurado"));
                consulta.setMensaje(rs.getString("log.Mensaje"));
                consulta.setTipo(rs.getInt("log.tipo"));
                consulta.setFecha(rs.getString("log.Fecha"));
                consulta.setIdPeriodo(rs.getInt("log.idPeriodo"));
            }
            return consulta;
        } catch (SQLException ex) {
            log.error(ex.getMessage(), ex);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                log.error(ex.getMessage(), ex);
            }
        }
        return consulta;
    }

    /**
     * Obtiene el primer registro de log de tipo transaccion por id asegurado y periodo
     *
     * @param idAsegurado
     * @param idPeriodo
     * @param dbSessionTO
     * @return el registro encontrado, o null si no hay ninguno.
     */
    public LogNominaTO getLogBuenoByIdAseguradoAndIdPeriodo(Integer idAsegurado, Integer idPeriodo, DBSessionTO dbSessionTO) {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        LogNominaTO consulta = null;
        int index = 1;

        try {
            StringBuilder sql = new StringBuilder();
            // idPeriodo is not selected, so the returned TO leaves it unset even though the caller
            // supplied it.
            sql.append("SELECT IdLog, idNomina, IdAsegurado, nombreAsegurado, Mensaje, Fecha, Tipo ");
            sql.append("FROM tbllognomina log ");
            sql.append("WHERE idAsegurado=? ");
            sql.append(" AND idPeriodo=?");
            // The type is concatenated from the TRANSACCION constant rather than bound, so the
            // statement has only two placeholders and idPeriodo stays at index 2.
            sql.append(" AND tipo= ").append(LogNomina.TRANSACCION.getEstatus()).append(" ");
            // LIMIT 1 means the loop runs at most once. With no ORDER BY, which matching row comes
            // back is up to the database.
            sql.append("LIMIT 1");

            conn = getConnection(dbSessionTO);
            pstmt = conn.prepareStatement(sql.toString());
            // Both Integer arguments are unboxed here, and a null throws NullPointerException,
            // which this method does not catch.
            pstmt.setInt(index++, idAsegurado);
            pstmt.setInt(index++, idPeriodo);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                consulta = new LogNominaTO();
                consulta.setIdLog(rs.getInt("IdLog"));
                consulta.setIdNomina(rs.getInt("idNomina"));
                consulta.setIdAsegurado(rs.getInt("IdAsegurado"));
                consulta.setNombreAsegurado(rs.getString("nombreAsegurado"));
                consulta.setMensaje(rs.getString("Mensaje"));
                consulta.setFecha(rs.getString("Fecha"));
                consulta.setTipo(rs.getInt("tipo"));
            }
            return consulta;
        } catch (SQLException ex) {
            log.error(ex.getMessage(), ex);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                log.error(ex.getMessage(), ex);
            }
        }
        return consulta;
    }

    /**
     * Actualiza mensaje de log y el tipo
     *
     * @param idDocumento Integer, id del documento a buscar en nomina para
     * actualizar en LOg
     * @param mensaje String, Mensaje a actualizar en el registro de LogNomina
     * @param tipoLog LogNomina, Tipo de log a actualizar; si es null el tipo no cambia
     * @param dbSessionTO DBSessionTO - Conexion a db
     * @return resultado de la actualizacion.
     */
    public ResultadoWS updateMensaje(Integer idDocumento, String mensaje, LogNomina tipoLog, DBSessionTO dbSessionTO) {

        // Sets the message, and optionally the type, on every log row whose idNomina belongs to
        // the given document.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tbllognomina log ");
            strSQL.append("SET log.mensaje=? ");

            // The optional SET clause and its binding further down must stay paired, because the
            // idDocumento index depends on them. With tipoLog null the placeholders are mensaje(1)
            // and idDocumento(2). With a tipoLog they are mensaje(1), tipo(2) and idDocumento(3).
            if (tipoLog != null) {
                strSQL.append(", log.tipo=?");
            }

            // The subquery yields the document's idNomina. When the document has no nomina, the
            // LEFT JOIN gives NULL, idNomina = NULL matches no row, and resultado is 0. If it
            // returns more than one row, the database raises an error, which the catch below turns
            // into resultado 0.
            strSQL.append(" WHERE idNomina=( ");
            strSQL.append("SELECT n.idNomina ");
            strSQL.append("FROM tbldocumento d ");
            strSQL.append("LEFT JOIN tblNomina n ON d.idDocumento = n.idDocumento ");
            strSQL.append("WHERE d.idDocumento=?); ");

            conn = getConnection(dbSessionTO);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setString(parameterIndex++, mensaje);

            if (tipoLog != null) {
                // The stored value is the enum's getEstatus, the same number that
                // getLogBuenoByIdAseguradoAndIdPeriodo compares tipo against.
                pstmt.setInt(parameterIndex++, tipoLog.getEstatus());
            }

            pstmt.setInt(parameterIndex++, idDocumento);

            log.info(pstmt.toString());
            // resultado counts all log rows of that nomina that were updated, so it can be greater
            // than 1.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException ex) {
            log.error(ex.getMessage(), ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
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
}
