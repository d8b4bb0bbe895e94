/*
 * Stores and reads authorized deductions in tblDeduccionesAutorizadas, with deletion done by
 * clearing the activo flag rather than removing rows. Each method gets its own connection from
 * getConnection(session), runs one prepared statement and closes its resources before returning,
 * so calls share no state and need no order. Write methods report through a ResultadoWS that
 * carries the affected row count, a bundle message and, for inserts, the generated key. Reads see
 * only rows with activo=1 and return null or an empty list when nothing matches or a SQLException
 * occurs.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.DeduccionAutorizadaDAO;
import com.obvivia.facturable.contabilidad.to.DeduccionAutorizadaTO;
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

/**
 * The DAO contract is implemented over plain JDBC, with connection handling and closeResources
 * taken from AbstractDAO.
 */
public class DeduccionAutorizadaDAOImp extends AbstractDAO implements DeduccionAutorizadaDAO {

    private static final Logger log = LoggerFactory.getLogger(DeduccionAutorizadaDAOImp.class);

    @Override
    public ResultadoWS insert(DeduccionAutorizadaTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO tblDeduccionesAutorizadas (descripcion,tipoDeduccion,idIETU,activo) ");
            sql.append("VALUES (?,?,?,?) ");

            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is needed so that the key of the new row can be read back
            // after executeUpdate.
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

            pstmt.setString(parameterIndex++, entity.getDescripcion());
            pstmt.setInt(parameterIndex++, entity.getTipoDeduccion());
            pstmt.setInt(parameterIndex++, entity.getIdIETU());
            pstmt.setBoolean(parameterIndex++, true);

            log.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The generated key is read as a long and narrowed to int, so valor holds the new
                // clave only while it fits in an int.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                // When the insert succeeds but no key comes back, this exception sends control to
                // the catch below, which sets resultado back to 0 and replaces the success
                // message.
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }

        } catch (SQLException e) {
            // pstmt is still null here if getConnection or prepareStatement failed, so it is
            // concatenated rather than dereferenced.
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                // The statement and connection are closed only if they were created.
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public DeduccionAutorizadaTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        DeduccionAutorizadaTO consulta = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT clave, descripcion, tipoDeduccion, idIETU ");
            // The (?) IN (clave,0) filter matches the row whose clave equals the parameter, or
            // every active row when the parameter is 0. For example, id 7 finds clave 7, while id
            // 0 returns whichever active row comes first.
            sql.append("FROM tblDeduccionesAutorizadas WHERE (?) IN (clave,0) AND activo=1 ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());

            // A null id fails while unboxing and throws a NullPointerException out of the method,
            // because only SQLException is caught; the finally block still runs.
            pstmt.setInt(1, id);

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Only the first row is read, so the result is null when there is no match or the row
            // is inactive.
            if (rs.next()) {
                consulta = new DeduccionAutorizadaTO();
                consulta.setClave(rs.getInt("clave"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setTipoDeduccion(rs.getInt("tipoDeduccion"));
                consulta.setIdIETU(rs.getInt("idIETU"));
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return consulta;
    }

    @Override
    public ArrayList<DeduccionAutorizadaTO> getByEntity(DeduccionAutorizadaTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        DeduccionAutorizadaTO consulta = null;
        ArrayList<DeduccionAutorizadaTO> resultado = new ArrayList<DeduccionAutorizadaTO>();
        int index = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT clave, descripcion, tipoDeduccion, idIETU ");
            sql.append("FROM tblDeduccionesAutorizadas WHERE (?) IN (clave,0) AND activo=1 ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());

            // A null clave is sent as 0, which matches every active row
            pstmt.setInt(index++, entity.getClave() != null ? entity.getClave() : 0);

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                consulta = new DeduccionAutorizadaTO();
                consulta.setClave(rs.getInt("clave"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setTipoDeduccion(rs.getInt("tipoDeduccion"));
                consulta.setIdIETU(rs.getInt("idIETU"));

                resultado.add(consulta);
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        // The list is empty rather than null when nothing matches or a SQLException is caught
        // partway.
        return resultado;
    }

    @Override
    public ResultadoWS update(DeduccionAutorizadaTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblDeduccionesAutorizadas SET descripcion=?, tipoDeduccion=?, idIETU=? ");
            // The WHERE clause does not check activo, so a soft-deleted row can still be updated.
            // Because clave is matched, resultado is 0 when no row has that key.
            sql.append("WHERE clave=? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());

            pstmt.setString(parameterIndex++, entity.getDescripcion());
            pstmt.setInt(parameterIndex++, entity.getTipoDeduccion());
            pstmt.setInt(parameterIndex++, entity.getIdIETU());
            pstmt.setInt(parameterIndex++, entity.getClave());

            log.info(pstmt.toString());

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
            // A failure while closing still marks the whole update as failed, even if
            // executeUpdate already succeeded.
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS delete(DeduccionAutorizadaTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setValor(0);
        try {
            StringBuilder sql = new StringBuilder();
            // Deletion only sets activo to 0, so the row stays in the table but getById and
            // getByEntity no longer return it.
            sql.append("UPDATE tblDeduccionesAutorizadas SET activo=0 ");
            sql.append("WHERE clave=? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, entity.getClave());

            log.info(pstmt.toString());

            // resultado is the number of rows flagged: 1 for an existing clave and 0 when none
            // matches.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            // On a SQLException only the message changes; resultado keeps whatever value
            // ResultadoWS starts with, and valor stays 0.
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
            }
        }
        return resultadoWS;
    }
}
