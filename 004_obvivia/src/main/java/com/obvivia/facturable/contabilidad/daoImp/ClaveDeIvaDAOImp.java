/*
 * Reads and writes rows of the tblClaveDeIva table over JDBC, opening one connection per call from
 * the session through the inherited getConnection. Writes report through a ResultadoWS: resultado
 * holds the affected row count, or 0 on failure; mensaje holds a bundle text; insert also puts the
 * generated key in valor. Reads map each column onto a ClaveDeIvaTO and only see rows with
 * activo=1. Delete only clears that flag, so deleted rows disappear from reads but stay in the
 * table. Every method closes its own statement and connection in finally, and only the static
 * logger is shared between calls.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.ClaveDeIvaDAO;
import com.obvivia.facturable.contabilidad.to.ClaveDeIvaTO;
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
 * Implements ClaveDeIvaDAO with AbstractDAO supplying getConnection; each method works
 * independently and holds no connection between calls.
 */
public class ClaveDeIvaDAOImp extends AbstractDAO implements ClaveDeIvaDAO {

    private static final Logger log = LoggerFactory.getLogger(ClaveDeIvaDAOImp.class);

    /**
     * Inserts a new key as active and reports the row count in resultado and the
     * database-generated idClaveDeIva in valor; failures are not thrown but turned into resultado
     * 0 plus an error message.
     */
    @Override
    public ResultadoWS insert(ClaveDeIvaTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // The index advances after every bind, so the setter order below must follow the column
        // list exactly; adding a column means adding its setter at the matching position.
        int parameterIndex = 1;
        try {

            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO tblClaveDeIva ");
            sql.append("(clave,descripcion,clasificacionClaveIva,origen,porcentaje,");
            sql.append("egresosOErogaciones,ingresos,idConceptoContable,tipoIVA,idEmpresa, ");
            sql.append("activo) ");
            // Eleven placeholders for eleven columns: ten come from the entity and the last is
            // activo.
            sql.append("VALUES (?,?,?,?,?, ?,?,?,?,?, ?) ");

            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the new id; without
            // it the key lookup would fail.
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setString(parameterIndex++, entity.getClave());
            pstmt.setString(parameterIndex++, entity.getDescripcion());
            pstmt.setInt(parameterIndex++, entity.getClasificacionClaveIva());
            pstmt.setInt(parameterIndex++, entity.getOrigen());
            pstmt.setBigDecimal(parameterIndex++, entity.getPorcentaje());
            pstmt.setBoolean(parameterIndex++, entity.getEgresosOerogaciones());
            pstmt.setInt(parameterIndex++, entity.getIngresos());
            pstmt.setInt(parameterIndex++, entity.getIdConceptoContable());
            pstmt.setInt(parameterIndex++, entity.getTipoIVA());
            pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
            // activo is always written as true, so the new row is immediately visible to getById
            // and getByEntity.
            pstmt.setBoolean(parameterIndex++, true);

            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The key is read as a long and narrowed to int with a cast before being stored in
                // valor.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                // This SQLException is caught by the handler just below, so a missing key ends as
                // resultado 0 and the insert error message even though executeUpdate has already
                // run.
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            // If getConnection or prepareStatement failed, pstmt is still null here and is logged
            // as null.
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // Closing happens in order, statement then connection; either is skipped when it was
            // never opened.
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                // A failure while closing overwrites an otherwise successful result with 0 and the
                // error message.
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Returns the active row with the given id, or null when no active row matches or a
     * SQLException occurs; errors are only logged.
     */
    @Override
    public ClaveDeIvaTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ClaveDeIvaTO consulta = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idClaveDeIva,clave,descripcion,clasificacionClaveIva,origen, porcentaje,egresosOErogaciones,ingresos,idConceptoContable,tipoIVA, idEmpresa ");
            // The parameter is compared with both the row id and 0, so passing 0 here matches any
            // active row and only whichever row the database returns first is mapped.
            sql.append("FROM tblClaveDeIva WHERE (?) IN (idClaveDeIva,0) AND activo=1 ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // id must be non-null, since setInt takes a primitive and this method does not catch
            // NullPointerException.
            pstmt.setInt(1, id);

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // An if rather than a loop maps at most one row; with no row, consulta stays null.
            if (rs.next()) {
                consulta = new ClaveDeIvaTO();
                consulta.setIdClaveDeIva(rs.getInt("idClaveDeIva"));
                consulta.setClave(rs.getString("clave"));
                consulta.setDescripcion(rs.getString("descripcion"));

                consulta.setClasificacionClaveIva(rs.getInt("clasificacionClaveIva"));
                consulta.setOrigen(rs.getInt("origen"));
                consulta.setPorcentaje(rs.getBigDecimal("porcentaje"));
                consulta.setEgresosOerogaciones(rs.getBoolean("egresosOErogaciones"));
                consulta.setIngresos(rs.getInt("ingresos"));
                consulta.setIdConceptoContable(rs.getInt("idConceptoContable"));
                consulta.setTipoIVA(rs.getInt("tipoIVA"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));

            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            try {
                // When the query never ran, rs is null and is not closed.
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();

            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + pstmt, e);
            }
        }
        return consulta;
    }

    /**
     * Returns the active rows matching the entity's idClaveDeIva, or all active rows when that id
     * is null or 0; no other field of the entity filters. The list is never null.
     */
    @Override
    public ArrayList<ClaveDeIvaTO> getByEntity(ClaveDeIvaTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ClaveDeIvaTO consulta = null;
        // The list is created before the try, so a failed query yields an empty list. An exception
        // during iteration yields the rows added so far.
        ArrayList<ClaveDeIvaTO> resultado = new ArrayList<>();
        int index = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idClaveDeIva,clave,descripcion,clasificacionClaveIva,origen, porcentaje,egresosOErogaciones,ingresos,idConceptoContable,tipoIVA, idEmpresa ");
            sql.append("FROM tblClaveDeIva WHERE (?) IN (idClaveDeIva,0) AND activo=1 ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // an id of 0 matches every active row
            pstmt.setInt(index++, (entity.getIdClaveDeIva() != null) ? entity.getIdClaveDeIva() : 0);

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();
            while (rs.next()) {
                consulta = new ClaveDeIvaTO();
                consulta.setIdClaveDeIva(rs.getInt("idClaveDeIva"));
                consulta.setClave(rs.getString("clave"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setClasificacionClaveIva(rs.getInt("clasificacionClaveIva"));
                consulta.setOrigen(rs.getInt("origen"));
                consulta.setPorcentaje(rs.getBigDecimal("porcentaje"));
                consulta.setEgresosOerogaciones(rs.getBoolean("egresosOErogaciones"));
                consulta.setIngresos(rs.getInt("ingresos"));
                consulta.setIdConceptoContable(rs.getInt("idConceptoContable"));
                consulta.setTipoIVA(rs.getInt("tipoIVA"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));

                // A fresh TO is built for each row, so list entries never share an instance.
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

    /**
     * Rewrites the nine editable columns of the row with the entity's id and reports the affected
     * count in resultado, 0 when no row has that id. idEmpresa and activo are not touched, and the
     * WHERE has no activo test, so inactive rows are updated too.
     */
    @Override
    public ResultadoWS update(ClaveDeIvaTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();

            sql.append("UPDATE tblClaveDeIva SET clave=?, descripcion=?, clasificacionClaveIva=?, origen=?, porcentaje=?, egresosOErogaciones=?, ingresos=?, idConceptoContable=?, tipoIVA=? ");
            sql.append("WHERE idClaveDeIva=? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setString(parameterIndex++, entity.getClave());
            pstmt.setString(parameterIndex++, entity.getDescripcion());
            pstmt.setInt(parameterIndex++, entity.getClasificacionClaveIva());
            pstmt.setInt(parameterIndex++, entity.getOrigen());
            pstmt.setBigDecimal(parameterIndex++, entity.getPorcentaje());
            pstmt.setBoolean(parameterIndex++, entity.getEgresosOerogaciones());
            pstmt.setInt(parameterIndex++, entity.getIngresos());
            pstmt.setInt(parameterIndex++, entity.getIdConceptoContable());
            pstmt.setInt(parameterIndex++, entity.getTipoIVA());
            // The id is bound last because the WHERE placeholder follows the nine SET
            // placeholders.
            pstmt.setInt(parameterIndex++, entity.getIdClaveDeIva());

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

    /**
     * Soft-deletes by setting activo=0 rather than removing the row, which hides it from getById
     * and getByEntity.
     */
    @Override
    public ResultadoWS delete(ClaveDeIvaTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // valor is fixed to 0 here. On a SQLException, resultado is never set, so only mensaje
        // signals the failure.
        resultadoWS.setValor(0);
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblClaveDeIva SET activo=0 ");
            sql.append("WHERE idClaveDeIva=? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, entity.getIdClaveDeIva());
            log.info(pstmt.toString());
            // resultado receives whatever row count executeUpdate reports for this id.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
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
}
