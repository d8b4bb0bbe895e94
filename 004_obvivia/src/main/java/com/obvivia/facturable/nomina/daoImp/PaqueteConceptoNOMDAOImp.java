/*
 * Stores links between a concept and a package, each with an expression, in tblpaqueteconceptonom.
 * Two queries share one filter in which a null or 0 id acts as a wildcard; getByEntity returns the
 * matches as a list and getPaqueteConceptoNOMPorPaquete as a map keyed by concept id. insert
 * returns the generated link id, while deletion works either on one link id or on every link of a
 * package. Lookup by id and update throw NotSupportedOperation. SQL errors are logged together
 * with the statement and turned into partial or empty results or ResultadoWS error messages
 * instead of being rethrown.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.PaqueteConceptoNOMDAO;
import com.obvivia.facturable.nomina.to.PaqueteConceptoNOMTO;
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaqueteConceptoNOMDAOImp extends AbstractDAO implements PaqueteConceptoNOMDAO {

    private static final Logger log = LoggerFactory.getLogger(PaqueteConceptoNOMDAOImp.class);

    /** {@inheritDoc} */
    @Override
    public PaqueteConceptoNOMTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
        throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
    }

    /** {@inheritDoc} */
    @Override
    public ArrayList<PaqueteConceptoNOMTO> getByEntity(PaqueteConceptoNOMTO entity, DBSessionTO session) {
        // Never returns null: on an SQLException the rows collected before the failure, possibly
        // none, are returned.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PaqueteConceptoNOMTO consulta = null;
        ArrayList<PaqueteConceptoNOMTO> resultado = new ArrayList<>();
        int index = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idPaqueteNOMConcepto, idConceptoNOM, idPaqueteNOM, expression ");
            sql.append("FROM tblpaqueteconceptonom ");
            // "(?) IN (col,0)" is true when the parameter equals the column or is 0, so a 0
            // disables that filter. Example: link id null, package 5, concept null binds 0, 5, 0
            // and returns every link of package 5; all three null returns the whole table.
            sql.append("WHERE (?) IN (idPaqueteNOMConcepto,0) "
                    + "AND (?) IN (idPaqueteNOM,0) "
                    + "AND (?) IN (idConceptoNOM,0)");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Null ids are mapped to 0 to act as wildcards; passing a null Integer straight to
            // setInt would throw NullPointerException on unboxing.
            pstmt.setInt(index++, entity.getIdPaqueteConceptoNOM()!=null?entity.getIdPaqueteConceptoNOM():0);
            pstmt.setInt(index++, entity.getIdPaqueteNOM()!=null?entity.getIdPaqueteNOM():0);
            pstmt.setInt(index++, entity.getIdConceptoNOM()!=null?entity.getIdConceptoNOM():0);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                consulta = new PaqueteConceptoNOMTO();
                consulta.setIdPaqueteConceptoNOM(rs.getInt("idPaqueteNOMConcepto"));
                consulta.setIdPaqueteNOM(rs.getInt("idPaqueteNOM"));
                consulta.setIdConceptoNOM(rs.getInt("idConceptoNOM"));
                consulta.setExpression(rs.getString("expression"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            // String.valueOf prints "null" when the failure happened before the statement was
            // prepared.
            log.error(e.getMessage() + " - " + String.valueOf(pstmt), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return resultado;
    }

    /** {@inheritDoc} */
    @Override
    public ResultadoWS insert(PaqueteConceptoNOMTO entity, DBSessionTO session) {
        // Returns the new idPaqueteNOMConcepto in valor, and resultado is the insert count, or 0
        // when any caught error occurs.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO tblpaqueteconceptonom (idConceptoNOM, idPaqueteNOM, expression) VALUES (?,?,?) ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
            // The ids are Integer values, so a null concept or package id throws
            // NullPointerException on unboxing, reported by the second catch with the null-pointer
            // message.
            pstmt.setInt(parameterIndex++, entity.getIdConceptoNOM());
            pstmt.setInt(parameterIndex++, entity.getIdPaqueteNOM());
            pstmt.setString(parameterIndex++, entity.getExpression());
            log.info(pstmt.toString());
            // Count and success message are set before the key is read; a missing key throws
            // SQLException so the catch replaces them with 0 and the insert error, although the
            // row exists.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();
            if (!rs.next()) {
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }
            // The long key is narrowed to int, so values above Integer.MAX_VALUE wrap to
            // negatives.
            resultadoWS.setValor((int) rs.getLong(1));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + String.valueOf(pstmt), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException ne) {
            log.error(ne.getMessage(), ne);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                // A close failure marks the result as failed even after a successful insert.
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /** {@inheritDoc} */
    @Override
    public ResultadoWS update(PaqueteConceptoNOMTO entity, DBSessionTO session) throws NotSupportedOperation {
        throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_UPDATE));
    }

    /** {@inheritDoc} */
    @Override
    public ResultadoWS delete(PaqueteConceptoNOMTO entity, DBSessionTO session) {
        // valor is preset to 0 because a delete produces no key. On an SQLException only the
        // message changes, and resultado keeps whatever value a new ResultadoWS starts with.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setValor(0);
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("DELETE FROM tblpaqueteconceptonom WHERE idPaqueteNOMConcepto=? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Only SQLException is caught, so a null link id throws NullPointerException to the
            // caller after the finally block closes what was opened.
            pstmt.setInt(1, entity.getIdPaqueteConceptoNOM());
            log.info(pstmt.toString());
            // resultado is the number of rows removed, so an unknown id gives 0 with the success
            // message.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + String.valueOf(pstmt), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage(), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
            }
        }
        return resultadoWS;
    }

    @Override
    public HashMap<Integer, PaqueteConceptoNOMTO> getPaqueteConceptoNOMPorPaquete(PaqueteConceptoNOMTO entity, DBSessionTO session) {
        // Uses the same wildcard filter as getByEntity but keys results by idConceptoNOM, and an
        // SQLException leaves the map with the entries added before it.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PaqueteConceptoNOMTO consulta = null;
        HashMap<Integer, PaqueteConceptoNOMTO> resultado = new HashMap<>();
        int index = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idPaqueteNOMConcepto, idConceptoNOM, idPaqueteNOM, expression ");
            sql.append("FROM tblpaqueteconceptonom ");
            sql.append("WHERE (?) IN (idPaqueteNOMConcepto,0) "
                    + "AND (?) IN (idPaqueteNOM,0) "
                    + "AND (?) IN (idConceptoNOM,0)");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(index++, entity.getIdPaqueteConceptoNOM()!=null?entity.getIdPaqueteConceptoNOM():0);
            pstmt.setInt(index++, entity.getIdPaqueteNOM()!=null?entity.getIdPaqueteNOM():0);
            pstmt.setInt(index++, entity.getIdConceptoNOM()!=null?entity.getIdConceptoNOM():0);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                consulta = new PaqueteConceptoNOMTO();
                consulta.setIdPaqueteConceptoNOM(rs.getInt("idPaqueteNOMConcepto"));
                consulta.setIdPaqueteNOM(rs.getInt("idPaqueteNOM"));
                consulta.setIdConceptoNOM(rs.getInt("idConceptoNOM"));
                consulta.setExpression(rs.getString("expression"));
                // HashMap.put replaces an earlier entry with the same concept id, so when the
                // package filter is 0 and two packages use concept 3, only one of those links
                // survives, depending on row order.
                resultado.put(consulta.getIdConceptoNOM(), consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + String.valueOf(pstmt), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return resultado;
    }

    @Override
    public ResultadoWS eliminarRelacionesPorPaquete(Integer idPaquete, DBSessionTO session) {
        // Removes every link of one package in a single statement; resultado is the number of rows
        // removed, 0 when the package had none.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setValor(0);
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("DELETE FROM tblpaqueteconceptonom WHERE idPaqueteNOM=? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // A null idPaquete throws NullPointerException on unboxing, which is not caught here
            // and reaches the caller.
            pstmt.setInt(1, idPaquete);
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + String.valueOf(pstmt), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                // A failure while closing replaces the message with the delete error even when the
                // rows were already removed.
                log.error(e.getMessage(), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
            }
        }
        return resultadoWS;
    }

}
