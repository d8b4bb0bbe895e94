/*
 * Reads and writes rows of tblcalculo as CalculoTO objects. There is a lookup by id, a filtered
 * search, an insert, an update and a soft delete. Every method gets a connection from
 * getConnection(session), builds its SQL, binds parameters by position, logs the statement and
 * closes the statement and connection in a finally block. Reads log SQLException and return null
 * or a possibly partial list. Writes report their outcome in a ResultadoWS: the affected row count
 * or 0, plus a message from Bundle. Calls share no state besides the static logger.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.CalculoDAO;
import com.obvivia.facturable.nomina.to.CalculoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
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

public class CalculoDAOImp extends AbstractDAO implements CalculoDAO {

    private static final Logger log = LoggerFactory.getLogger(CalculoDAOImp.class);

    @Override
    public CalculoTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CalculoTO consulta = null;

        try {
            StringBuilder sql = new StringBuilder();

            sql.append("SELECT idCalculo, expression, nombre, descripcion, activo, idTipoCalculo, sistema, identificador ");
            // The IN (idCalculo,0) form makes an id of 0 match every active row. In that case the
            // method returns whichever row the database yields first.
            sql.append("FROM tblcalculo WHERE (?) IN (idCalculo,0) AND activo=1 ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, id);

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // Only the first row is mapped; any further matches are ignored.
            if (rs.next()) {
                consulta = new CalculoTO();
                consulta.setIdCalculo(rs.getInt("idCalculo"));
                consulta.setExpression(rs.getString("expression"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setActivo(rs.getBoolean("activo"));
                consulta.setIdTipoCalculo(rs.getInt("idTipoCalculo"));
                consulta.setSistema(rs.getBoolean("sistema"));
                consulta.setIdentificador(rs.getString("identificador"));
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            // Resources close in reverse order of opening. The null checks cover failures in
            // getConnection or prepareStatement before those variables were assigned.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + pstmt, e);
            }
        }
        return consulta;
    }

    @Override
    public ArrayList<CalculoTO> getByEntity(CalculoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CalculoTO consulta = null;
        ArrayList<CalculoTO> resultado = new ArrayList<>();
        int index = 1;

        try {
            StringBuilder sql = new StringBuilder();

            // A parameter value of 0 disables the corresponding id filter
            sql.append("SELECT idCalculo, expression, nombre, descripcion, activo, idTipoCalculo, sistema, identificador ");
            sql.append("FROM tblcalculo ");
            // An empty or null nombre binds "%%", which matches any non-null name. Rows whose
            // nombre is NULL never match under SQL LIKE semantics. Example: nombre "ISR" and
            // idTipoCalculo 2 bind 0, "%ISR%" and 2, giving active rows of type 2 whose name
            // contains ISR.
            sql.append("WHERE (?) IN (idCalculo,0) AND nombre LIKE ? AND activo=1 AND (?) IN (idTipoCalculo,0)");
            // This condition must stay identical to the one before the identificador bind below.
            // Otherwise the number of placeholders and bound values would differ.
            if (entity.getIdentificador() != null && !entity.getIdentificador().isEmpty()) {
                sql.append(" AND identificador = ?");
            }

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());

            // index advances once per bind, so the optional identificador parameter always lands
            // at position 4. Null ids become 0, which disables their filter.
            pstmt.setInt(index++, entity.getIdCalculo() != null ? entity.getIdCalculo() : 0);
            pstmt.setString(index++, "%" + (entity.getNombre() != null && !entity.getNombre().isEmpty() ? entity.getNombre() : "") + "%");
            pstmt.setInt(index++, entity.getIdTipoCalculo() != null ? entity.getIdTipoCalculo() : 0);
            if (entity.getIdentificador() != null && !entity.getIdentificador().isEmpty()) {
                pstmt.setString(index++, entity.getIdentificador());
            }

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            while (rs.next()) {
                consulta = new CalculoTO();
                consulta.setIdCalculo(rs.getInt("idCalculo"));
                consulta.setExpression(rs.getString("expression"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setActivo(rs.getBoolean("activo"));
                consulta.setIdTipoCalculo(rs.getInt("idTipoCalculo"));
                consulta.setSistema(rs.getBoolean("sistema"));
                consulta.setIdentificador(rs.getString("identificador"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + pstmt, e);
            }
        }
        return resultado;
    }

    @Override
    public ResultadoWS insert(CalculoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int i = 1;

        try {
            StringBuilder sql = new StringBuilder();

            sql.append("INSERT INTO tblcalculo (expression,nombre,descripcion,idTipoCalculo,sistema,identificador) ");
            sql.append("VALUES (?,?,?,?,?,?) ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

            pstmt.setString(i++, entity.getExpression());
            pstmt.setString(i++, entity.getNombre());
            pstmt.setString(i++, entity.getDescripcion());
            // A null idTipoCalculo fails on unboxing here with NullPointerException. That
            // exception is handled below with the null-pointer message.
            pstmt.setInt(i++, entity.getIdTipoCalculo());
            pstmt.setBoolean(i++, entity.getSistema());
            pstmt.setString(i++, entity.getIdentificador());

            log.info(pstmt.toString());

            // resultado holds the executeUpdate row count, normally 1 for this single-row INSERT.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The generated key is read as a long and narrowed to int for valor.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                // The row has already been written at this point. Throwing sends control to the
                // SQLException handler, which sets resultado to 0 and the insert error message.
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);

            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));

        } catch (NullPointerException e) {
            log.error(e.getMessage(), e);

            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));

        } finally {
            try {
                // Neither call is null-checked and rs is not closed. If getConnection failed,
                // pstmt.close() throws NullPointerException, and the handler below overwrites the
                // result with 0 and the insert error message.
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS update(CalculoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int i = 1;

        try {

            StringBuilder sql = new StringBuilder();
            // The SET list leaves sistema and activo as they are, so update cannot change those
            // flags.
            sql.append("UPDATE tblcalculo SET expression=?, nombre=?, descripcion=?, idTipoCalculo=?, identificador=? ");
            sql.append("WHERE idCalculo=? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
           
            pstmt.setString(i++, entity.getExpression());
            pstmt.setString(i++, entity.getNombre());
            pstmt.setString(i++, entity.getDescripcion());
            pstmt.setInt(i++, entity.getIdTipoCalculo());
            pstmt.setString(i++, entity.getIdentificador());
            // idCalculo is bound last to match the placeholder in the WHERE clause.
            pstmt.setInt(i++, entity.getIdCalculo());

             log.info(pstmt.toString());

            // An id that matches no row yields resultado 0 with the success message. Failures also
            // yield 0, but with the error message.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);

            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));

        } catch (Exception e) {
            log.error(e.getMessage(), e);

            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));

        } finally {
            try {
                // Closed without null checks. Any failure here, including a null pstmt after
                // getConnection failed, resets the result to 0 and the update error message.
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    @Override
    public ResultadoWS delete(CalculoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // valor is set to 0 up front and nothing in this method changes it.
        resultadoWS.setValor(0);
        try {

            StringBuilder sql = new StringBuilder();

            sql.append("UPDATE tblcalculo SET activo=0 ");
            sql.append("WHERE idCalculo=? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());

            // A null idCalculo throws NullPointerException on unboxing. No handler here catches
            // it, so it reaches the caller after the finally block runs.
            pstmt.setInt(1, entity.getIdCalculo());

            log.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            // Only the message is changed here; unlike insert and update, resultado is not set on
            // failure.
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));

        } finally {
            try {

                // These close calls are null-checked, so a failed getConnection leaves only the
                // original SQLException logged.
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();

            } catch (SQLException e) {
                log.error(e.getMessage(), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
            }
        }

        return resultadoWS;
    }
}
