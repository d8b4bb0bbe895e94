/*
 * Inserts one JubilacionPensionRetiroTO as a row of tbljubpenret and reports the outcome through a
 * ResultadoWS. The row count goes in resultado and the generated key in valor. A SQL error, a
 * missing key or a NullPointerException sets resultado to 0 with the matching message, and the
 * result set, statement and connection are closed in every outcome.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.JubilacionPensionRetiroTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JubilacionPensionRetiroDAOImp extends AbstractDAO {

    public static final Logger log = LoggerFactory.getLogger(JubilacionPensionRetiroDAOImp.class);

    /**
     * Uses the session connection as getConnection returns it, and begins, commits or rolls back
     * no transaction of its own.
     */
    public ResultadoWS insert(JubilacionPensionRetiroTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultado = new ResultadoWS();
        Integer parameterIndex = 1;

        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO tbljubpenret ");
        sql.append("(idCfdConceptoNomina,totalUnaExhibicion,totalParcial,montoDiario,ingresoAcumulable,ingresoNoAcumulable) ");
        sql.append("VALUES (?,?,?,?,?,?)");
        try {
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);

            pstmt.setInt(parameterIndex++, entity.getIdCfdConceptoNomina());
            pstmt.setBigDecimal(parameterIndex++, entity.getTotalUnaExhibicion());
            // The totalParcial column is filled from getTotalParcialidad.
            pstmt.setBigDecimal(parameterIndex++, entity.getTotalParcialidad());
            pstmt.setBigDecimal(parameterIndex++, entity.getMontoDiario());
            pstmt.setBigDecimal(parameterIndex++, entity.getIngresoAcumulable());
            pstmt.setBigDecimal(parameterIndex++, entity.getIngresoNoAcumulable());

            log.info(pstmt.toString());
            resultado.setResultado(pstmt.executeUpdate());
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

            // A missing generated key is raised as a SQLException, so the handler below replaces
            // the OK result with 0 and the insert error message.
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                resultado.setValor((int) rs.getLong(1));
            } else {
                log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }

        } catch (SQLException e) {
            // The statement text is appended only when prepareStatement succeeded; if the failure
            // came from getConnection, pstmt is still null.
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultado.setResultado(0);
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // Each resource is closed only if it was opened, in reverse order of opening. A
            // failure while closing also turns the result into 0 with the insert error message.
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
            } catch (Exception e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                resultado.setResultado(0);
                resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultado;
    }

}
