package com.obvivia.facturable.cuentasPago.daoimp;

import com.obvivia.facturable.cuentasPago.enums.EstatusChequeEmitido;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoChequeTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Types;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Every query and write here is also filtered by the session's idEmpresa, so a cheque id from
 * another company reads as not found and updates touch no rows.
 */
public class CuentaPagoChequeDAOImp extends AbstractDAO {

    /**
     * Consulta de cheque por id de cheque
     *
     * @param idCheque Id del cheque
     * @param session    Sesion a BD
     * @return Cheque de la cuenta de pago
     */
    public CuentaPagoChequeTO getById(int idCheque, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT  ");
        strSQL.append("idCheque, idCuentaPago, idMovimientoCuenta, folioCheque, idEstatus, ");
        strSQL.append("idFormato, razonSocial, fecha, importe, factura, ");
        strSQL.append("cuenta, cuentaNombre,idChequeSustituido ");
        strSQL.append("FROM tblCuentasPagoCheque WHERE idCheque = ? ");
        strSQL.append("AND idEmpresa = ? ");

        return get(strSQL.toString(), getConnection(session), pstmt -> {
            pstmt.setInt(1, idCheque);
            pstmt.setInt(2, session.getIdEmpresa());

        }, getBinder());

    }

    private QueryBinder<CuentaPagoChequeTO> getBinder(){
        return rs -> {
            try {
                CuentaPagoChequeTO to = new CuentaPagoChequeTO();
                // Column names must match the SELECT lists in getById and getByEntity, which both
                // read the same thirteen columns.
                to.setIdCheque(rs.getInt("idCheque"));
                to.setIdCuentaPago(rs.getInt("idCuentaPago"));
                to.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
                to.setFolioCheque(rs.getInt("folioCheque"));
                to.setEstatus(EstatusChequeEmitido.getEstatus(rs.getInt("idEstatus")));
                to.setIdFormato(rs.getInt("idFormato"));
                to.setRazonSocial(rs.getString("razonSocial"));
                to.setFecha(rs.getObject("fecha",LocalDateTime.class));
                to.setImporte(rs.getBigDecimal("importe"));
                to.setFactura(rs.getString("factura"));
                to.setCuenta(rs.getString("cuenta"));
                to.setCuentaNombre(rs.getString("cuentaNombre"));
                to.setIdChequeSustituido(rs.getInt("idChequeSustituido"));
                return to;
            } catch (Throwable e) {
                // Lets checked SQLExceptions escape a lambda whose interface does not declare
                // them, unchanged and not wrapped.
                throw rethrow(e);
            }
        };
    }

    /**
     * Consulta de cheques por los filtros del objeto (los ids en 0 se ignoran; si hay fecha se filtra por ese dia)
     * @param entidad	Filtros de la consulta
     * @param session	Sesion a BD
     * @return Lista de cheques coincidentes
     */
    public List<CuentaPagoChequeTO> getByEntity(CuentaPagoChequeTO entidad, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT  ");
        strSQL.append("idCheque, idCuentaPago, idMovimientoCuenta, folioCheque, idEstatus, ");
        strSQL.append("idFormato, razonSocial, fecha, importe, factura, ");
        strSQL.append("cuenta, cuentaNombre,idChequeSustituido ");
        strSQL.append("FROM tblCuentasPagoCheque ");
        // "(?) in (col,0)" makes a filter value of 0 match every row: with 0 the test becomes "0
        // in (col,0)", always true; with 7 it keeps only rows where the column is 7. A NULL column
        // still matches when the filter is 0.
        strSQL.append("WHERE (?) in (idCuentaPago,0) ");
        strSQL.append("AND (?) in (idMovimientoCuenta,0)  ");
        strSQL.append("AND folioCheque like ? ");
        strSQL.append("AND COALESCE(factura,'') like ? ");
        strSQL.append("AND (?) in (idChequeSustituido,0)  ");
        if(entidad.getFecha() != null) {
            // This clause must stay in the same place as the two date parameters bound below,
            // because binding is by position and the empresa parameter always comes last.
            strSQL.append("AND fecha BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ");
        }
        strSQL.append("AND idEmpresa = ? ");
        return getList(strSQL.toString(), getConnection(session), pstmt -> {
            int parameterIndex = 1;
            pstmt.setInt(parameterIndex++, entidad.getIdCuentaPago());
            pstmt.setInt(parameterIndex++, entidad.getIdMovimientoCuenta());
            // A folio of 0 and a null factura are bound as plain wildcards, so they match every row.
            pstmt.setString(parameterIndex++, entidad.getFolioCheque() == 0 ? "%" : "%" + entidad.getFolioCheque() + "%");
            pstmt.setString(parameterIndex++, "%" + (entidad.getFactura() == null ? "" : entidad.getFactura()) + "%");
            pstmt.setInt(parameterIndex++, entidad.getIdChequeSustituido());

            if(entidad.getFecha() != null) {
                // Covers the whole calendar day of the filter date: 2 to 3 pm on some day becomes
                // 00:00:00 through 23:59:59 of that day. Fractions of a second after 23:59:59 fall
                // outside the range.
                pstmt.setObject(parameterIndex++, entidad.getFecha().toLocalDate().atStartOfDay());
                pstmt.setObject(parameterIndex++, entidad.getFecha().toLocalDate().atTime(23,59,59));
            }

            pstmt.setInt(parameterIndex++, session.getIdEmpresa());

        }, getBinder());
    }

    /**
     * Insercion de cheque en BD
     *
     * @param to objeto con la informacion para ser almacenada en BD
     * @param session            Conexion a BD
     * @return Objeto con el resultado de la operacion
     */
    public ResultadoWS insertCuentaPagoCheque(CuentaPagoChequeTO to, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("INSERT INTO tblCuentasPagoCheque ");
        strSQL.append("(idCuentaPago, idMovimientoCuenta, folioCheque, idEstatus, idFormato, ");
        strSQL.append("razonSocial, fecha, importe, factura,cuenta, ");
        strSQL.append("cuentaNombre,idChequeSustituido,idEmpresa) ");
        strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?,?) ");

        return insert(strSQL.toString(), getConnection(session), pstmt -> {
            int parameterIndex = 1;
            pstmt.setInt(parameterIndex++,to.getIdCuentaPago());
            pstmt.setInt(parameterIndex++,to.getIdMovimientoCuenta());
            pstmt.setInt(parameterIndex++,to.getFolioCheque());
            // Estatus must be set; a null estatus throws before the statement runs.
            pstmt.setInt(parameterIndex++, to.getEstatus().getId());
            pstmt.setInt(parameterIndex++,to.getIdFormato());
            pstmt.setString(parameterIndex++,to.getRazonSocial());
            pstmt.setObject(parameterIndex++,to.getFecha());
            pstmt.setBigDecimal(parameterIndex++,to.getImporte());
            pstmt.setString(parameterIndex++,to.getFactura());
            pstmt.setString(parameterIndex++,to.getCuenta());
            pstmt.setString(parameterIndex++,to.getCuentaNombre());
            // An id of 0 means no replaced cheque and is stored as NULL. The getters read NULL
            // back as 0 through getInt, so 0 and NULL round-trip to each other.
            if(to.getIdChequeSustituido() == 0) {
                pstmt.setNull(parameterIndex++,Types.INTEGER);
            }else {
                pstmt.setInt(parameterIndex++, to.getIdChequeSustituido());
            }
            pstmt.setInt(parameterIndex++,session.getIdEmpresa());
        });

    }

    /**
     * Actualizacion de cheque de cuenta de pago existente en la base de datos
     *
     * @param to objeto con la informacion para ser actualizada en la BD
     * @param session    Conexion a BD
     * @return Objeto con el resultado de la operacion
     */
    public ResultadoWS updateCuentaPagoCheque(CuentaPagoChequeTO to, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("UPDATE tblCuentasPagoCheque ");
        // Only status and the replaced-cheque link change; every other column stays as inserted.
        strSQL.append("SET idEstatus = ?, idChequeSustituido = ? ");
        strSQL.append(" WHERE idCheque = ? ");
        strSQL.append("AND idEmpresa = ?");

        return update(strSQL.toString(), getConnection(session), pstmt -> {
            int parameterIndex = 1;
            pstmt.setInt(parameterIndex++,to.getEstatus().getId());
            if(to.getIdChequeSustituido() == 0) {
                pstmt.setNull(parameterIndex++,Types.INTEGER);
            }else {
                pstmt.setInt(parameterIndex++, to.getIdChequeSustituido());
            }

            pstmt.setInt(parameterIndex++,to.getIdCheque());

            pstmt.setInt(parameterIndex++,session.getIdEmpresa());
        });
    }

    /**
     * Relanza la excepcion sin declararla, para usarla dentro del binder
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable propagates as is; the
        // declared return value is never produced.
        throw (T) thrown;
    }
}
