/*
 * Reads and writes the movement rows of tblMovimiento and reads their copies in the SAT export
 * tables, turning each result row into transfer objects. Each method opens its own connection from
 * the session through getConnection, builds its SQL with a StringBuilder, binds parameters in
 * placeholder order, logs the statement at info level and closes its resources in finally, so
 * calls share no state. Read methods only log an SQLException and return what they have built so
 * far: an empty or partial list, or null. Write methods report success or failure through
 * ResultadoWS with a bundle message. Deletion is logical: rows are marked activo=0, and the
 * active-only filters in the reads and in insert's numbering then leave them out.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.MovimientoDAO;
import com.obvivia.facturable.contabilidad.to.MovimientoExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.MovimientoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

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
 * Esta clase contiene el codigo para la implementacion a la base de datos
 */
public class MovimientoDAOImp extends AbstractDAO implements MovimientoDAO {

    /**
     * Shared logger: every method logs the bound statement at info before running it, and on
     * failure logs the exception together with the statement text.
     */
    private static final Logger log = LoggerFactory.getLogger(MovimientoDAOImp.class);

    /**
     * Lists the active movements of one poliza ordered by noMovimiento, each wrapped in a
     * MovimientoPolizaTO that also repeats the poliza header (numero, dia, mes, descripcion and
     * its cargo/abono totals). Passing 0 for idPoliza lifts the poliza filter and returns every
     * active movement in the table, with no company filter. An SQLException is only logged, so the
     * caller gets whatever rows were read before the failure, possibly an empty list.
     */
    public ArrayList<MovimientoPolizaTO> getMovimientosPoliza(Integer idPoliza, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        MovimientoPolizaTO consulta = null;
        MovimientoTO movimiento = null;
        ArrayList<MovimientoPolizaTO> resultado = new ArrayList<>();

        int index = 1;
        try {
            StringBuilder sql = new StringBuilder();

            sql.append("SELECT m.idMovimiento, m.noMovimiento, m.idPoliza, m.idCuenta, cc.noCuenta, ");
            sql.append("cc.nombre, m.cargo, m.abono, m.referencia, m.referencia2, ");
            sql.append("m.fechaCreacion, m.tipoDeCambio, m.idMoneda, mo.Moneda, m.origenPoliza, m.idOrigen, m.tipoDIOT, ");
            // The poliza totals are aliased cargoPoliza and abonoPoliza so they don't collide with
            // the movement's own cargo and abono columns in the same row.
            sql.append("p.numero, p.dia, p.descripcion, p.mes, p.cargo as cargoPoliza, p.abono as abonoPoliza, ");
            sql.append("m.idUnidad, m.idCentro, m.idProyecto ");
            sql.append("FROM tblMovimiento m ");
            // Left outer joins keep a movement even when its account, currency or poliza row is
            // missing. The joined columns then read back as null strings and null decimals, and
            // getInt turns a null into 0.
            sql.append("left outer join tblCuentaContable cc on m.idCuenta = cc.idCuenta  ");
            sql.append("left outer join tblMoneda mo on m.idMoneda = mo.idMoneda  ");
            sql.append("left outer join tblPoliza p ON p.idPoliza = m.idPoliza ");
            // The "(?) IN (m.idPoliza,0)" pattern makes 0 a wildcard. With 5 bound it reads 5 =
            // m.idPoliza OR 5 = 0, so only poliza 5 matches; with 0 bound, 0 = 0 holds for every
            // row.
            sql.append("WHERE (?) IN (m.idPoliza,0) AND m.activo=1 ORDER BY m.noMovimiento ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // idPoliza is unboxed here, so a null argument raises a NullPointerException, which
            // the SQLException handler below does not catch.
            pstmt.setInt(index++, idPoliza);

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // A fresh header and movement pair is built per row. Both carry idPoliza and
                // idMovimiento, so callers can group by either object.
                consulta = new MovimientoPolizaTO();
                movimiento = new MovimientoTO();

                consulta.setIdPoliza(rs.getInt("idPoliza"));
                consulta.setIdMovimiento(rs.getInt("idMovimiento"));

                movimiento.setIdMovimiento(rs.getInt("idMovimiento"));
                movimiento.setNoMovimiento(rs.getInt("noMovimiento"));
                movimiento.setIdPoliza(rs.getInt("idPoliza"));
                movimiento.setIdCuenta(rs.getInt("idCuenta"));
                movimiento.setNoCuenta(rs.getString("noCuenta"));
                movimiento.setNombreCuenta(rs.getString("nombre"));
                movimiento.setCargo(rs.getBigDecimal("cargo"));
                movimiento.setAbono(rs.getBigDecimal("abono"));
                movimiento.setReferencia(rs.getString("referencia"));
                movimiento.setReferencia2(rs.getString("referencia2"));
                movimiento.setFechaCreacion(rs.getTimestamp("fechaCreacion"));
                movimiento.setTipoCambio(rs.getBigDecimal("tipoDeCambio"));
                movimiento.setIdMoneda(rs.getInt("idMoneda"));
                // JDBC column labels are matched without regard to case, so "moneda" reads the
                // mo.Moneda column selected above, which holds the currency code.
                movimiento.setMoneda(rs.getString("moneda"));
                movimiento.setOrigenPoliza(rs.getInt("origenPoliza"));
                movimiento.setIdOrigen(rs.getInt("idOrigen"));
                movimiento.setTipoDIOT(rs.getInt("tipoDIOT"));
                movimiento.setIdUnidad(rs.getInt("idUnidad"));
                movimiento.setIdCentro(rs.getInt("idCentro"));
                movimiento.setIdProyecto(rs.getInt("idProyecto"));

                // The poliza number is copied into the movement as well, so the nested
                // MovimientoTO shows it even when used on its own.
                movimiento.setNoPoliza(rs.getString("numero"));

                consulta.setNumero(rs.getString("numero"));
                consulta.setDia(rs.getInt("dia"));
                consulta.setMes(rs.getInt("mes"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setCargo(rs.getBigDecimal("cargoPoliza"));
                consulta.setAbono(rs.getBigDecimal("abonoPoliza"));

                consulta.setMovimiento(movimiento);

                resultado.add(consulta);
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }

        return resultado;
    }

    /**
     * Returns every row of tblMovimientoExportacionSat whose poliza appears in
     * tblPolizaExportacionSat for the session's company, ordered by idMovimiento. Rows from all of
     * that company's exports come back together. The account number and name are read from the
     * export table itself rather than joined, so they are the values stored in that table. Errors
     * are logged and yield an empty or partial list.
     */
    public ArrayList<MovimientoExportacionSatTO> getMovimientosExportacionRespaldo(DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        MovimientoExportacionSatTO movimiento = null;
        ArrayList<MovimientoExportacionSatTO> resultado = new ArrayList<>();

        int index = 1;

        try {

            StringBuilder sql = new StringBuilder();

            sql.append("SELECT m.idExportacion, m.idMovimiento, m.noMovimiento, m.idPoliza, m.idCuenta, m.noCuenta, ");
            sql.append("m.nombreCuenta, m.cargo, m.abono, m.referencia, m.referencia2, ");
            sql.append("m.tipoDeCambio, m.idMoneda, m.tipoDIOT, m.idOrigen ");
            sql.append("FROM tblMovimientoExportacionSat m ");
            sql.append("WHERE idPoliza in (select idPoliza from tblPolizaExportacionSat where idEmpresa = ? ) ");
            sql.append("ORDER BY m.idMovimiento ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // There is a single placeholder, so index is used without incrementing.
            pstmt.setInt(index, session.getIdEmpresa());

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                movimiento = new MovimientoExportacionSatTO();

                // idExportacion is kept on each object so rows from different exports of the same
                // company can be told apart.
                movimiento.setIdExportacion(rs.getInt("idExportacion"));
                movimiento.setIdMovimiento(rs.getInt("idMovimiento"));
                movimiento.setNoMovimiento(rs.getInt("noMovimiento"));
                movimiento.setIdPoliza(rs.getInt("idPoliza"));
                movimiento.setIdCuenta(rs.getInt("idCuenta"));
                movimiento.setNoCuenta(rs.getString("noCuenta"));
                movimiento.setNombreCuenta(rs.getString("nombreCuenta"));
                movimiento.setCargo(rs.getBigDecimal("cargo"));
                movimiento.setAbono(rs.getBigDecimal("abono"));
                movimiento.setReferencia(rs.getString("referencia"));
                movimiento.setReferencia2(rs.getString("referencia2"));
                movimiento.setTipoCambio(rs.getBigDecimal("tipoDeCambio"));
                movimiento.setIdMoneda(rs.getInt("idMoneda"));
                movimiento.setTipoDIOT(rs.getInt("tipoDIOT"));
                movimiento.setIdOrigen(rs.getInt("idOrigen"));

                resultado.add(movimiento);
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return resultado;
    }

    /**
     * Reads movements from the SAT export tables for one export and optionally one poliza. The
     * rows come back in the same MovimientoPolizaTO shape as getMovimientosPoliza, with the
     * currency code and name added and the account's rfc taken from the exported chart of
     * accounts. There is no activo filter here. The movement receives no tipoDIOT, origin fields
     * or creation date.
     */
    public ArrayList<MovimientoPolizaTO> getMovimientosPolizaExportacion(Integer idExportacion, Integer idPoliza,
            DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        MovimientoPolizaTO consulta = null;
        MovimientoTO movimiento = null;
        ArrayList<MovimientoPolizaTO> resultado = new ArrayList<>();

        int index = 1;

        try {

            StringBuilder sql = new StringBuilder();

            sql.append("SELECT m.idExportacion, m.idMovimiento, m.noMovimiento, m.idPoliza, m.idCuenta, m.noCuenta, ");
            sql.append("m.nombreCuenta, m.cargo, m.abono, m.referencia, m.referencia2, ");
            // The currency code column and its description are aliased monedaClave and
            // monedaNombre. Below, the code goes to monedaClave and the description to moneda,
            // whereas getMovimientosPoliza puts the code in moneda.
            sql.append("m.tipoDeCambio, m.idMoneda, mo.Moneda as monedaClave, mo.descripcion as monedaNombre, m.tipoDIOT, ");
            sql.append("p.numero, p.dia, p.descripcion, p.mes, p.cargo as cargoPoliza, p.abono as abonoPoliza, c.rfc ");
            sql.append("FROM tblMovimientoExportacionSat m ");
            sql.append("left outer join tblMoneda mo on m.idMoneda = mo.idMoneda  ");
            // The poliza join and the account join are both restricted to the requested
            // idExportacion. This way the header and the rfc come from this export only, and not
            // from another export holding a row with the same idPoliza or idCuenta.
            sql.append(
                    "left outer join tblPolizaExportacionSat p ON p.idPoliza = m.idPoliza and p.idExportacion = ? ");
            sql.append(
                    "left outer join tblCuentaContableExportacionSat c ON c.idCuenta = m.idCuenta and c.idExportacion = ? ");
            // Both filters treat 0 as a wildcard. idExportacion 3 with idPoliza 0 returns every
            // movement of export 3; idExportacion 3 with idPoliza 7 returns only poliza 7 of that
            // export. With idExportacion 0 the filter passes all exports, but the joins then look
            // for idExportacion = 0, so the header and rfc come back null unless such rows exist.
            sql.append("WHERE (?) in (m.idExportacion,0) and (?) IN (m.idPoliza,0) ");
            sql.append("ORDER BY m.noMovimiento ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // The binding order follows the placeholders: the two join conditions first, then the
            // export filter, then the poliza filter. Any change to the SQL's placeholder order
            // must be mirrored in these calls.
            pstmt.setInt(index++, idExportacion);
            pstmt.setInt(index++, idExportacion);
            pstmt.setInt(index++, idExportacion);
            pstmt.setInt(index, idPoliza);

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                consulta = new MovimientoPolizaTO();
                movimiento = new MovimientoTO();

                consulta.setIdPoliza(rs.getInt("idPoliza"));
                consulta.setIdMovimiento(rs.getInt("idMovimiento"));

                movimiento.setIdMovimiento(rs.getInt("idMovimiento"));
                movimiento.setNoMovimiento(rs.getInt("noMovimiento"));
                movimiento.setIdPoliza(rs.getInt("idPoliza"));
                movimiento.setIdCuenta(rs.getInt("idCuenta"));
                movimiento.setNoCuenta(rs.getString("noCuenta"));
                movimiento.setNombreCuenta(rs.getString("nombreCuenta"));
                movimiento.setCargo(rs.getBigDecimal("cargo"));
                movimiento.setAbono(rs.getBigDecimal("abono"));
                movimiento.setReferencia(rs.getString("referencia"));
                movimiento.setReferencia2(rs.getString("referencia2"));
                movimiento.setTipoCambio(rs.getBigDecimal("tipoDeCambio"));
                movimiento.setIdMoneda(rs.getInt("idMoneda"));
                movimiento.setMonedaClave(rs.getString("monedaClave"));
                movimiento.setMoneda(rs.getString("monedaNombre"));
                // rfc stays null when the movement's account has no row in the same export.
                movimiento.setRfc(rs.getString("rfc"));

                consulta.setNumero(rs.getString("numero"));
                consulta.setDia(rs.getInt("dia"));
                consulta.setMes(rs.getInt("mes"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setCargo(rs.getBigDecimal("cargoPoliza"));
                consulta.setAbono(rs.getBigDecimal("abonoPoliza"));

                consulta.setMovimiento(movimiento);

                resultado.add(consulta);
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return resultado;
    }

    /**
     * Appends a movement to its poliza in two steps: it first computes the next number, then
     * inserts the row as active with the database's current timestamp. It returns the generated
     * idMovimiento in valor and the affected row count in resultado. Any failure sets resultado to
     * 0 and puts an error message from the bundle in mensaje.
     */
    @Override
    public ResultadoWS insert(MovimientoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        int numMov = 0;
        try {
            StringBuilder sql = new StringBuilder();

            // The next number is the highest active noMovimiento of the poliza plus one, or 1 when
            // the poliza has no active rows; active numbers 1, 2 and 4 give 5. Rows made inactive
            // by delete or deleteMovimientosPoliza are ignored, so after deleteMovimientosPoliza
            // the numbering starts again at 1.
            sql.append(
                    "select ifnull(max(noMovimiento),0) + 1 as numMov from tblMovimiento where idPoliza = ? and activo = 1 ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, entity.getIdPoliza());

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                numMov = rs.getInt("numMov");
            }
            // The counting statement is closed before pstmt is reused for the insert, because the
            // finally block closes only the statement held in pstmt at the end.
            pstmt.close();

            sql = new StringBuilder();
            sql.append("INSERT INTO tblMovimiento ");
            sql.append("(noMovimiento,idPoliza,idCuenta,cargo,abono, ");
            sql.append("referencia,referencia2,fechaCreacion,tipoDeCambio,idMoneda, ");
            sql.append("origenPoliza,idOrigen,tipoDIOT,idUnidad,idCentro,idProyecto,");
            sql.append("activo)");
            // activo is fixed at 1 and fechaCreacion comes from the database clock, so neither is
            // taken from the entity. The 15 placeholders left are bound below in column order.
            sql.append("VALUES (?,?,?,?,? ,?,?,CURRENT_TimeSTAMP(),?,?, ?,?,?,?,?,?,1) ");

            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

            pstmt.setInt(parameterIndex++, numMov);// NumeroInt
            pstmt.setInt(parameterIndex++, entity.getIdPoliza());// IdPolizaInt
            pstmt.setInt(parameterIndex++, entity.getIdCuenta());// IdCuentaInt
            pstmt.setBigDecimal(parameterIndex++, entity.getCargo());// CargoDec
            pstmt.setBigDecimal(parameterIndex++, entity.getAbono());// AbonoDec
            // Both references are cut to 200 characters by StringUtilities before binding; update
            // applies the same limit.
            pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(entity.getReferencia(), 200));// ReferenciaVar
            pstmt.setString(parameterIndex++,
                    StringUtilities.truncarPorNumeroCaracteres(entity.getReferencia2(), 200));// ReferenciaVar2
            pstmt.setBigDecimal(parameterIndex++, entity.getTipoCambio());// TipoDeCambioDec
            pstmt.setInt(parameterIndex++, entity.getIdMoneda());// IdMonedaInt
            // Optional integer columns are stored as SQL NULL when the value is null or not
            // positive, so a 0 never reaches the database for them. The reads turn those NULLs
            // back into 0 through getInt.
            if (entity.getOrigenPoliza() != null && entity.getOrigenPoliza() > 0) {
                pstmt.setInt(parameterIndex++, entity.getOrigenPoliza());// OrigenPolizaInt
            } else {
                pstmt.setNull(parameterIndex++, Types.INTEGER);
            }
            if (entity.getIdOrigen() != null && entity.getIdOrigen() > 0) {
                pstmt.setInt(parameterIndex++, entity.getIdOrigen());// IdOrigenInt
            } else {
                pstmt.setNull(parameterIndex++, Types.INTEGER);
            }
            if (entity.getTipoDIOT() != null && entity.getTipoDIOT() > 0) {
                pstmt.setInt(parameterIndex++, entity.getTipoDIOT());// TipoDiotInt
            } else {
                pstmt.setNull(parameterIndex++, Types.INTEGER);
            }
            // idUnidad, idCentro and idProyecto are compared without a null check. Any
            // NullPointerException raised while binding from the entity is caught below and
            // reported with the null-pointer message.
            if (entity.getIdUnidad() > 0) {
                pstmt.setInt(parameterIndex++, entity.getIdUnidad());
            } else {
                pstmt.setNull(parameterIndex++, Types.INTEGER);
            }
            if (entity.getIdCentro() > 0) {
                pstmt.setInt(parameterIndex++, entity.getIdCentro());
            } else {
                pstmt.setNull(parameterIndex++, Types.INTEGER);
            }
            if (entity.getIdProyecto() > 0) {
                pstmt.setInt(parameterIndex++, entity.getIdProyecto());
            } else {
                pstmt.setNull(parameterIndex++, Types.INTEGER);
            }

            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

            // Recuperamos el ID insertado
            rs = pstmt.getGeneratedKeys();
            // The generated key is read as a long and narrowed to int for valor.
            if (rs.next()) {
                resultadoWS.setValor((int) rs.getLong(1));

            } else {
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                // When no key comes back, the thrown SQLException is caught in this same method.
                // The caller then sees resultado 0 and the insert error message, even though
                // executeUpdate has already run.
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // A failure while closing overwrites the outcome with resultado 0 and the insert error
            // message, even after a successful insert.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    /**
     * Loads one active movement by id. It returns null when no active row matches or when the
     * query fails. With id 0 the "(?) IN (idMovimiento,0)" filter matches every active row, and
     * only the first row the database returns is mapped; there is no ORDER BY to decide which one.
     * Account number, account name and currency name stay unset because no joins are made.
     */
    @Override
    public MovimientoTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        MovimientoTO consulta = null;

        try {
            StringBuilder sql = new StringBuilder();

            sql.append(
                    "SELECT idMovimiento, noMovimiento, idPoliza, idCuenta, cargo, abono, referencia, referencia2, ")
                    .append("fechaCreacion, tipoDeCambio, idMoneda, origenPoliza, idOrigen, tipoDIOT,idUnidad, idCentro, idProyecto ");
            sql.append("FROM tblMovimiento WHERE (?) IN (idMovimiento,0) AND activo=1 ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, id);

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {

                consulta = new MovimientoTO();
                consulta.setIdMovimiento(rs.getInt("idMovimiento"));
                consulta.setNoMovimiento(rs.getInt("noMovimiento"));
                consulta.setIdPoliza(rs.getInt("idPoliza"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setCargo(rs.getBigDecimal("cargo"));
                consulta.setAbono(rs.getBigDecimal("abono"));
                consulta.setReferencia(rs.getString("referencia"));
                consulta.setReferencia2(rs.getString("referencia2"));
                consulta.setFechaCreacion(rs.getTimestamp("fechaCreacion"));
                consulta.setTipoCambio(rs.getBigDecimal("tipoDeCambio"));
                consulta.setIdMoneda(rs.getInt("idMoneda"));
                consulta.setOrigenPoliza(rs.getInt("origenPoliza"));
                consulta.setIdOrigen(rs.getInt("idOrigen"));
                consulta.setTipoDIOT(rs.getInt("tipoDIOT"));
                consulta.setIdUnidad(rs.getInt("idUnidad"));
                consulta.setIdCentro(rs.getInt("idCentro"));
                consulta.setIdProyecto(rs.getInt("idProyecto"));
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return consulta;
    }

    /**
     * Lists active movements of the session's company, found through the polizas in tblPoliza that
     * carry its idEmpresa. Only idMovimiento is taken from the entity. A null or 0 value returns
     * all of the company's active movements; any other value returns only rows with that id whose
     * poliza belongs to the company.
     */
    @Override
    public ArrayList<MovimientoTO> getByEntity(MovimientoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        MovimientoTO consulta = null;
        ArrayList<MovimientoTO> resultado = new ArrayList<>();
        int index = 1;
        try {
            StringBuilder sql = new StringBuilder();

            sql.append(
                    "SELECT idMovimiento, noMovimiento, idPoliza, idCuenta, cargo, abono, referencia, referencia2, ")
                    .append("fechaCreacion, tipoDeCambio, idMoneda, origenPoliza, idOrigen, tipoDIOT, idUnidad, idCentro, idProyecto, activo ");
            sql.append("FROM tblMovimiento WHERE (?) IN (idMovimiento,0) AND activo=1 ");
            sql.append(" AND idPoliza in (select idPoliza FROM tblPoliza where idEmpresa = ? )");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(index++, entity.getIdMovimiento() != null ? entity.getIdMovimiento().intValue() : 0);
            pstmt.setInt(index++, session.getIdEmpresa());

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {

                consulta = new MovimientoTO();
                consulta.setIdMovimiento(rs.getInt("idMovimiento"));
                consulta.setNoMovimiento(rs.getInt("noMovimiento"));
                consulta.setIdPoliza(rs.getInt("idPoliza"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setCargo(rs.getBigDecimal("cargo"));
                consulta.setAbono(rs.getBigDecimal("abono"));
                consulta.setReferencia(rs.getString("referencia"));
                consulta.setReferencia2(rs.getString("referencia2"));
                consulta.setFechaCreacion(rs.getTimestamp("fechaCreacion"));
                consulta.setTipoCambio(rs.getBigDecimal("tipoDeCambio"));
                consulta.setIdMoneda(rs.getInt("idMoneda"));
                consulta.setOrigenPoliza(rs.getInt("origenPoliza"));
                consulta.setIdOrigen(rs.getInt("idOrigen"));
                consulta.setTipoDIOT(rs.getInt("tipoDIOT"));
                // activo is read back but is always true here, because the WHERE clause keeps only
                // activo=1 rows.
                consulta.setActivo(rs.getBoolean("activo"));
                consulta.setIdUnidad(rs.getInt("idUnidad"));
                consulta.setIdCentro(rs.getInt("idCentro"));
                consulta.setIdProyecto(rs.getInt("idProyecto"));

                resultado.add(consulta);
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return resultado;
    }

    /**
     * Overwrites the editable columns of one movement, matched by idMovimiento. noMovimiento,
     * idPoliza, origenPoliza, idOrigen, fechaCreacion and activo keep their stored values. The
     * WHERE clause does not check activo, so an inactive row is updated too.
     */
    @Override
    public ResultadoWS update(MovimientoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();

            sql.append("UPDATE tblMovimiento SET ");
            sql.append("idCuenta=?, cargo=?, abono=?, referencia=?, referencia2=?, ");
            sql.append("tipoDeCambio=?, idMoneda=?, tipoDIOT=?, idUnidad=?, idCentro=?, idProyecto=? ");
            sql.append("WHERE idMovimiento=? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());

            pstmt.setInt(parameterIndex++, entity.getIdCuenta());// IdCuentaInt
            pstmt.setBigDecimal(parameterIndex++, entity.getCargo());// CargoDec
            pstmt.setBigDecimal(parameterIndex++, entity.getAbono());// AbonoDec
            pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(entity.getReferencia(), 200));// ReferenciaVar
            pstmt.setString(parameterIndex++,
                    StringUtilities.truncarPorNumeroCaracteres(entity.getReferencia2(), 200));// ReferenciaVar2

            pstmt.setBigDecimal(parameterIndex++, entity.getTipoCambio());// TipoDeCambioDec
            pstmt.setInt(parameterIndex++, entity.getIdMoneda());// IdMonedaInt

            // The same rule as in insert applies: a null or non-positive tipoDIOT, idUnidad,
            // idCentro or idProyecto is written as NULL, so sending 0 clears the column.
            if (entity.getTipoDIOT() != null && entity.getTipoDIOT() > 0) {
                pstmt.setInt(parameterIndex++, entity.getTipoDIOT());// TipoDiotInt
            } else {
                pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
            }
            if (entity.getIdUnidad() > 0) {
                pstmt.setInt(parameterIndex++, entity.getIdUnidad());
            } else {
                pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
            }
            if (entity.getIdCentro() > 0) {
                pstmt.setInt(parameterIndex++, entity.getIdCentro());
            } else {
                pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
            }
            if (entity.getIdProyecto() > 0) {
                pstmt.setInt(parameterIndex++, entity.getIdProyecto());
            } else {
                pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
            }
            // idMovimiento is bound last because it fills the WHERE placeholder that follows the
            // eleven SET values.
            pstmt.setInt(parameterIndex++, entity.getIdMovimiento());// IdMovimientoInt

            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    /**
     * Logical delete: sets activo=0 on one movement, so it drops out of insert's numbering and of
     * every read here that filters on activo. The two export reads use other tables and are not
     * affected. valor is always 0 and resultado carries the row count from executeUpdate; an SQL
     * error only switches the message to the delete error.
     */
    @Override
    public ResultadoWS delete(MovimientoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setValor(0);
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblMovimiento SET activo=0 WHERE idMovimiento=? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, entity.getIdMovimiento());

            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (SQLException ex) {
                log.error(ex.getMessage(), ex);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
            }
        }

        return resultadoWS;
    }

    /**
     * Marks every movement of a poliza inactive in one statement, with the same result contract as
     * delete. Afterwards insert numbers new movements of that poliza from 1 again. Here 0 is not a
     * wildcard: it matches only rows whose idPoliza is 0.
     */
    public ResultadoWS deleteMovimientosPoliza(Integer idPoliza, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setValor(0);
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblMovimiento SET activo=0 WHERE idPoliza=? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, idPoliza);

            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (SQLException ex) {
                log.error(ex.getMessage(), ex);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
            }
        }

        return resultadoWS;
    }

    /**
     * Finds the poliza holding movements with the given idOrigen; GROUP BY yields one row per
     * distinct poliza. Inactive rows are included, since activo is not filtered. Returns null when
     * nothing matches or the query fails. When several polizas match, the loop keeps overwriting
     * idPoliza, so the last row read wins.
     */
    @Override
    public Integer getIdPolizaByIdOrigen(Integer idOrigen, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        Integer idPoliza = null;

        try {
            StringBuilder sql = new StringBuilder();

            sql.append("SELECT m.idPoliza FROM tblmovimiento m WHERE m.idOrigen=? GROUP BY m.idPoliza;");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, idOrigen);

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {

                idPoliza = rs.getInt("m.idPoliza");

            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }

        return idPoliza;
    }

}
