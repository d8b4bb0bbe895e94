/*
 * Reads and writes rows of tblnominacat through JDBC, where each method opens its own connection
 * from the session via getConnection, runs one prepared statement and closes what it opened in a
 * finally block. The two reads return only rows with activo=1; on a SQLException they log it and
 * return what they have, which is null or a possibly partial list. The three writes report through
 * a ResultadoWS: the executeUpdate row count in resultado, a bundle message, and for insert the
 * generated key in valor, with any failure turning resultado into 0 and the message into an error
 * text. delete only sets the active flag to 0, so the row stays in the table but the reads stop
 * returning it. Apart from the static logger no state is shared, so the methods can be called in
 * any order.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.NominaCatTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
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
 * Implements the GenericDAO contract for NominaCatTO, with connections supplied by
 * AbstractDAO.getConnection from the DBSessionTO each caller passes in.
 */
public class NominaCatDaoImp extends AbstractDAO implements GenericDAO<NominaCatTO> {

    private static final Logger log = LoggerFactory.getLogger(NominaCatDaoImp.class);

    /**
     * Returns the active row with this id, or null when none matches, the row is inactive or a
     * SQLException occurs; id must not be null because setInt unboxes it, and that
     * NullPointerException is not caught here.
     */
    @Override
    public NominaCatTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        NominaCatTO consulta = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idNominaCat, nombre, idPeriodicidad, activo ");
            strSQL.append("FROM tblnominacat WHERE idNominaCat = ? AND activo=1");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // The filter is on the id, so only the first row is read and any others are ignored.
            if (rs.next()) {
                consulta = new NominaCatTO();
                consulta.setIdNominaCat(rs.getInt("idNominaCat"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setIdPeriodicidad(rs.getInt("idPeriodicidad"));
                consulta.setActivo(rs.getBoolean("activo"));
            }
        } catch (SQLException e) {
            log.error(e.getMessage(),e);
        } finally {
            try {
                // If getConnection or prepareStatement throws, rs or pstmt is still null here, so
                // each is closed only when it was opened.
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage(),e);
            }

        }
        return consulta;
    }
    
    /**
     * Searches active rows by optional id and optional name fragment; entity itself must not be
     * null, since its getters are called outside any NullPointerException handling.
     */
    @Override
    public ArrayList<NominaCatTO> getByEntity(NominaCatTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        NominaCatTO consulta = null;
        ArrayList<NominaCatTO> resultado = new ArrayList<>();
        int index = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idNominaCat, nombre, idPeriodicidad, activo ");
            sql.append("FROM tblnominacat ");
            // The id parameter doubles as a wildcard: with 5 the test is "5 IN (idNominaCat,0)",
            // true only for row 5, while with 0 it is "0 IN (idNominaCat,0)", true for every row.
            sql.append("WHERE (?) IN (idNominaCat,0) AND nombre LIKE ? AND activo=1 ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // The index++ calls must follow the order of the placeholders, id first and then name.
            pstmt.setInt(index++, entity.getIdNominaCat() != null ? entity.getIdNominaCat() : 0);
            // A null or empty name becomes "%%", which matches any non-null nombre, and "ab"
            // becomes "%ab%", a substring match; % or _ inside the name act as LIKE wildcards
            // since they are not escaped.
            pstmt.setString(index++, "%" + (entity.getNombre() != null && !entity.getNombre().isEmpty() ? entity.getNombre() : "") + "%");
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                consulta = new NominaCatTO();
                consulta.setIdNominaCat(rs.getInt("idNominaCat"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setIdPeriodicidad(rs.getInt("idPeriodicidad"));
                consulta.setActivo(rs.getBoolean("activo"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            // pstmt is null if the failure came from getConnection or prepareStatement, and then
            // it is logged as "null".
            log.error(e.getMessage() + " - " + String.valueOf(pstmt), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + String.valueOf(pstmt), e);
            }

        }
        // After a SQLException the list keeps the rows added before the failure, so it can be
        // empty or partial rather than null.
        return resultado;
    }

    /**
     * Writes only nombre and idPeriodicidad, so the table supplies activo and the key; a null
     * entity throws NullPointerException at the first getter, which the second catch turns into
     * resultado 0 with the null-pointer message.
     */
    @Override
    public ResultadoWS insert(NominaCatTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblnominacat (nombre, idPeriodicidad) ");
            strSQL.append("VALUES (?,?) ");
            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is what makes getGeneratedKeys below return the new key;
            // without it that call has no key to read.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setString(index++, entity.getNombre());
            pstmt.setInt(index++, entity.getIdPeriodicidad());
            log.info(pstmt.toString());
            // resultado holds the row count before the key is read, and it is reset to 0 if the
            // key lookup fails afterwards.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            //Obtener Id Insertado
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The key is read as a long and cast to int, so only its low 32 bits are kept.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                // Throwing here sends control to the SQLException catch, so the caller sees
                // resultado 0 and the insert error message even though the row was already
                // written.
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // A failure while closing also overwrites an otherwise successful result with 0 and
            // the error message; the same holds in update and delete.
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                log.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Overwrites nombre and idPeriodicidad of the row with this id without checking activo, so
     * inactive rows can be changed too; when no row matches, resultado is 0 with the success
     * message, and only the message distinguishes this from a failure.
     */
    @Override
    public ResultadoWS update(NominaCatTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblnominacat SET nombre = ?, idPeriodicidad = ? ");
            strSQL.append("WHERE idNominaCat = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(index++, entity.getNombre());
            pstmt.setInt(index++, entity.getIdPeriodicidad());
            pstmt.setInt(index++, entity.getIdNominaCat());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                log.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Marks the row inactive instead of removing it and reports with the update messages;
     * resultado is the row count from executeUpdate.
     */
    @Override
    public ResultadoWS delete(NominaCatTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblnominacat SET Activo = 0 ");
            strSQL.append("WHERE idNominaCat = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, entity.getIdNominaCat());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                log.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
}
