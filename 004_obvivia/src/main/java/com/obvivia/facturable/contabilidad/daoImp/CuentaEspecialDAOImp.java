/*
 * Reads and writes rows of tblCuentaEspecial, always scoped to the company id held in the session
 * rather than the one in the entity. Each method opens its own connection with
 * getConnection(session), binds parameters in order, logs the statement, maps rows through
 * TipoDatoCuentaEspecial.fromInt and closes its resources in finally. Writes report through
 * ResultadoWS, with the affected row count in resultado and a Bundle message, while reads return
 * null or an empty list when a SQLException occurs. Rows are soft-deleted: insert sets activo
 * true, delete sets it to 0, and every read filters activo=1.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.CuentaEspecialDAO;
import com.obvivia.facturable.contabilidad.enums.TipoDatoCuentaEspecial;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.vo.CuentaEspecialVO;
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
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase CuentaEspecialDAOImp encargada de proporcionar servicio a la tabla tblCuentaEspecial
 */

public class CuentaEspecialDAOImp extends AbstractDAO implements CuentaEspecialDAO {
    /**
     * Shared by all methods: each statement is logged at info before it runs, and failures are
     * logged at error together with the statement.
     */
    private static final Logger log = LoggerFactory.getLogger(CuentaEspecialDAOImp.class);

    /**
     * Inserts a new active row and returns the affected row count in resultado and the generated
     * idCuentaEspecial in valor. A SQLException or a NullPointerException (for example a null
     * tipo) yields resultado 0 with an error message instead of propagating.
     */
    @Override
    public ResultadoWS insert(CuentaEspecialTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO tblCuentaEspecial (idEmpresa,idCuenta,nombre,tipoCuentaEspecial,activo) ");
            sql.append("VALUES (?,?,?,?,?) ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
            // The company comes from the session, so any idEmpresa set on the entity is ignored.
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, entity.getIdCuenta());
            pstmt.setString(parameterIndex++, entity.getNombre());
            pstmt.setInt(parameterIndex++, entity.getTipo().getId());
            // New rows start active so the activo=1 filters in the read methods can find them.
            pstmt.setBoolean(parameterIndex++, true);
            log.info(pstmt.toString());
            // The count is stored before the key is read; if reading the key fails, the catch
            // block overwrites resultado with 0.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();
            if(rs.next()){
                // The key is read as a long and narrowed to int, so ids above Integer.MAX_VALUE
                // would wrap.
                resultadoWS.setValor((int)rs.getLong(1));
            }else{
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                // Throwing here routes to the catch below, so an insert whose key cannot be read
                // is still reported as resultado 0 even though executeUpdate ran.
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
            // A failure while closing overwrites an otherwise successful result with resultado 0
            // and the insert error message.
            try {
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

    /**
     * Returns the active row with this id for the session's company, or null. Null is also
     * returned after a SQLException, so callers cannot tell "not found" from "error". A null id
     * fails unboxing in setInt with a NullPointerException, which this method does not catch.
     */
    @Override
    public CuentaEspecialTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaEspecialTO consulta = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idCuentaEspecial, idEmpresa, idCuenta, nombre,tipoCuentaEspecial ");
            sql.append("FROM tblCuentaEspecial WHERE idCuentaEspecial=? AND idEmpresa=? AND activo=1 ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, id);
            pstmt.setInt(2, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // Only the first row is read; any further matches are ignored.
            if (rs.next()) {
                consulta = new CuentaEspecialTO();
                consulta.setIdCuentaEspecial(rs.getInt("idCuentaEspecial"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setTipo(TipoDatoCuentaEspecial.fromInt(rs.getInt("tipoCuentaEspecial")));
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
        return consulta;
    }

    /**
     * Finds the first active row whose nombre contains the given text, for the session's company,
     * or returns null when nothing matches or a SQLException occurs.
     */
    @Override
    public CuentaEspecialTO getByNombre(CuentaEspecialTO entity, DBSessionTO session){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaEspecialTO consulta = null;
        int index=1;
        try {
            StringBuilder sql = new StringBuilder();
            // idCuenta is taken from the joined account, not from tblCuentaEspecial. If the linked
            // account is missing or inactive, the left join gives NULL and getInt returns 0, so
            // the result shows idCuenta 0 even when the stored value is set.
            sql.append("SELECT idCuentaEspecial, cc.idCuenta, ce.nombre, ce.tipoCuentaEspecial ");
            sql.append("FROM tblCuentaEspecial ce left outer join tblCuentaContable cc on ce.idCuenta = cc.idCuenta and ce.idEmpresa = cc.idEmpresa and cc.activo = 1  ");
            sql.append("WHERE ce.nombre like ? AND ce.idEmpresa=? AND ce.activo=1 ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Wraps the text in % for a substring match, so "caja" matches "Cuenta caja". A null
            // name binds an empty string, which LIKE matches only against an empty nombre, not
            // against every row. Any % or _ in the name acts as a wildcard.
            pstmt.setString(index++, entity.getNombre() != null ? "%"+entity.getNombre()+"%" : "");
            pstmt.setInt(index++, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // With no ORDER BY, which row comes first when several match is left to the database.
            if (rs.next()) {
                consulta = new CuentaEspecialTO();
                consulta.setIdCuentaEspecial(rs.getInt("idCuentaEspecial"));
                consulta.setIdEmpresa(session.getIdEmpresa());
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setTipo(TipoDatoCuentaEspecial.fromInt(rs.getInt("tipoCuentaEspecial")));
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
        return consulta;
    }

    /**
     * Lists active rows for the session's company, either every row or just the one with the
     * requested id, and returns an empty list on no match or on a SQLException.
     */
    @Override
    public ArrayList<CuentaEspecialTO> getByEntity(CuentaEspecialTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaEspecialTO consulta = null;
        ArrayList<CuentaEspecialTO> resultado = new ArrayList<CuentaEspecialTO>();
        int index = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idCuentaEspecial, idEmpresa, idCuenta, nombre, tipoCuentaEspecial ");
            // "(?) IN (idCuentaEspecial,0)" makes the id optional. If 0 is bound, 0 IN (id,0) is
            // true for every row, so all rows are returned. If 5 is bound, it is true only where
            // idCuentaEspecial is 5.
            sql.append("FROM tblCuentaEspecial WHERE (?) IN (idCuentaEspecial,0) AND idEmpresa=? AND activo=1 ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // A null id is bound as 0, which selects all rows.
            pstmt.setInt(index++, entity.getIdCuentaEspecial() != null ? entity.getIdCuentaEspecial() : 0);
            pstmt.setInt(index++, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            while (rs.next()) {
                consulta = new CuentaEspecialTO();
                consulta.setIdCuentaEspecial(rs.getInt("idCuentaEspecial"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setTipo(TipoDatoCuentaEspecial.fromInt(rs.getInt("tipoCuentaEspecial")));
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
     * Overwrites idCuenta, nombre and tipo on the row matched by id and company. There is no
     * activo filter, so soft-deleted rows can be updated too. When no row matches, resultado is 0
     * but the success message is still set, so callers must check resultado.
     */
    @Override
    public ResultadoWS update(CuentaEspecialTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblCuentaEspecial SET idCuenta=?, nombre=?, tipoCuentaEspecial=? ");
            sql.append("WHERE idCuentaEspecial=? AND idEmpresa=? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // An idCuenta of 0 or below is stored as NULL, detaching the special account from any
            // accounting account. The read methods then get 0 back from getInt, so 0 round-trips.
            if (entity.getIdCuenta() > 0)
                pstmt.setInt(parameterIndex++, entity.getIdCuenta());
            else
                pstmt.setNull(parameterIndex++, Types.NULL);
            pstmt.setString(parameterIndex++, entity.getNombre());
            pstmt.setInt(parameterIndex++, entity.getTipo().getId());
            pstmt.setInt(parameterIndex++, entity.getIdCuentaEspecial());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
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
     * Soft-deletes by setting activo=0 on the row for this id and company. The read methods then
     * stop returning it, but update can still change it. valor is preset to 0 and resultado
     * carries the affected row count. Repeating the call still matches the row, because there is
     * no activo filter.
     */
    @Override
    public ResultadoWS delete(CuentaEspecialTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setValor(0);

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblCuentaEspecial SET activo=0 WHERE idCuentaEspecial=? AND idEmpresa=? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, entity.getIdCuentaEspecial());
            pstmt.setInt(2, session.getIdEmpresa());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            // The deletion message is set even when zero rows matched, so resultado is the only
            // sign that nothing was deleted.
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            // This error path changes only the message, so resultado keeps whatever value
            // ResultadoWS starts with.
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

    /**
     * Same id-or-all filter as getByEntity, but each active row is joined to its active accounting
     * account in the same company to add that account's name, number and a combined label. Returns
     * an empty list on no match or on a SQLException.
     */
    @Override
    public ArrayList<CuentaEspecialVO> getCuentasEspecialesVO(CuentaEspecialTO entity, DBSessionTO session){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaEspecialVO consulta = null;
        ArrayList<CuentaEspecialVO> resultado = new ArrayList<CuentaEspecialVO>();
        int index = 1;
        try {
            StringBuilder sql = new StringBuilder();
            // The label is built as number, then the name in brackets, for example noCuenta 1105
            // and nombre Caja give "1105 [ Caja ]". With no active linked account, the left join
            // leaves the cc columns NULL.
            sql.append("SELECT ce.idCuentaEspecial, ce.idEmpresa, ce.idCuenta, ce.nombre, ce.tipoCuentaEspecial, cc.nombre, cc.noCuenta, CONCAT(cc.noCuenta,' [ ',cc.nombre,' ]') AS label ");
            sql.append("FROM tblCuentaEspecial ce ");
            sql.append("LEFT JOIN tblcuentacontable cc ON cc.idCuenta = ce.idCuenta and cc.idEmpresa = ce.idEmpresa and cc.activo = 1 ");
            sql.append("WHERE (?) IN (ce.idCuentaEspecial,0) AND ce.idEmpresa=? AND ce.activo=1 ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(index++, entity.getIdCuentaEspecial() != null ? entity.getIdCuentaEspecial() : 0);
            pstmt.setInt(index++, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            while (rs.next()) {
                consulta = new CuentaEspecialVO();
                // Both tables have a column named nombre, so these reads use alias-qualified
                // labels such as ce.nombre and cc.nombre to pick each one. This relies on the
                // driver resolving table-qualified column labels.
                consulta.setIdCuentaEspecial(rs.getInt("ce.idCuentaEspecial"));
                consulta.setIdEmpresa(rs.getInt("ce.idEmpresa"));
                consulta.setIdCuenta(rs.getInt("ce.idCuenta"));
                consulta.setNombre(rs.getString("ce.nombre"));
                consulta.setNombreCuentaContable(rs.getString("cc.nombre"));
                consulta.setNoCuentaCuentaContable(rs.getString("cc.noCuenta"));
                // tipoCuentaEspecial exists only on tblCuentaEspecial, so it is read without a
                // qualifier.
                consulta.setTipo(TipoDatoCuentaEspecial.fromInt(rs.getInt("tipoCuentaEspecial")));
                consulta.setLabelCuentaContable(rs.getString("label"));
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
}
