/*
 * Reads, inserts and updates payroll (nomina) complement rows of tblCfdComplemento through plain
 * JDBC, and maps each row to and from a CfdNominaComplementoTO field by field. Every method opens
 * its own connection with getConnection(session) and closes the statement, result set and
 * connection in its finally block, so no JDBC state is kept between calls. Reads look rows up by
 * idCfd, or by idComplemento and idCfd with 0 as a wildcard. Writes bind the TO's values to the
 * statement's placeholders in order and report the outcome in a ResultadoWS: a row count, a bundle
 * message and, for inserts, the generated key. An SQLException is logged and not rethrown, so
 * callers see failure only as null, a short list or a resultado of 0.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.complemento;

import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdNominaComplementoTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JDBC access to nomina complements stored in tblCfdComplemento. These rows are told apart from
 * other complement kinds by tipo 1 when read or updated.
 */
public class CfdNominaComplementoDAOImp extends AbstractDAO implements GenericDAO<CfdNominaComplementoTO> {

    /**
     * Shared by all methods: each prepared statement is logged at info level just before it runs,
     * and each SQLException message is logged at error level.
     */
    private static final Logger logger = LoggerFactory.getLogger(CfdNominaComplementoDAOImp.class);

    /**
     * Looks up by idCfd, not by IdComplemento, despite the parameter name. Returns null both when
     * no nomina row exists for that Cfd and when the query fails. The id is unboxed by setInt, so
     * it must not be null.
     */
    @Override
    public CfdNominaComplementoTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CfdNominaComplementoTO consulta = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT IdComplemento, IdCfd, tipo, version, registroPatronal, numEmpleado, curp, tipoRegimen, numSeguridadSocial, fechaPago, ");
            strSQL.append("fechaInicialPago, fechaFinalPago, numDiasPagados, departamento, clabe, banco, fechaInicialRelLaboral, antiguedad, ");
            strSQL.append("puesto, tipoContrato, tipoJornada, periodicidadPago, salarioBaseCotApor, riesgoPuesto, salarioDiarioIntegrado, salarioDiario ");
            // There is no ORDER BY. If a Cfd has more than one tipo 1 row, which row the single
            // rs.next() below maps is up to the database.
            strSQL.append("FROM tblCfdComplemento WHERE idCfd = ? AND tipo = 1 ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // An if rather than a while: at most one row is mapped, and any further rows are
            // ignored.
            if (rs.next()) {
                consulta = new CfdNominaComplementoTO();
                // JDBC column labels are case-insensitive, so idCfd reads the IdCfd column named
                // in the SELECT. The same holds for the mixed-case salary labels below.
                consulta.setIdCfd(rs.getInt("idCfd"));
                consulta.setIdComplemento(rs.getInt("idComplemento"));
                consulta.setVersion(rs.getString("version"));
                consulta.setRegistroPatronal(rs.getString("registroPatronal"));
                consulta.setNumEmpleado(rs.getString("numEmpleado"));
                consulta.setCurp(rs.getString("curp"));
                consulta.setTipoRegimen(rs.getString("tipoRegimen"));
                consulta.setNumSeguridadSocial(rs.getString("numSeguridadSocial"));
                // getObject with LocalDate.class needs a JDBC 4.2 driver. A NULL date column comes
                // back as null.
                consulta.setFechaPago(rs.getObject("fechaPago", LocalDate.class));
                consulta.setFechaInicialPago(rs.getObject("fechaInicialPago", LocalDate.class));
                consulta.setFechaFinalPago(rs.getObject("fechaFinalPago", LocalDate.class));
                consulta.setNumDiasPagados(rs.getBigDecimal("numDiasPagados"));
                consulta.setDepartamento(rs.getString("departamento"));
                consulta.setClabe(rs.getString("clabe"));
                consulta.setBanco(rs.getString("banco"));
                consulta.setFechaInicialRelLaboral(rs.getObject("fechaInicialRelLaboral", LocalDate.class));
                consulta.setAntiguedad(rs.getString("antiguedad"));
                consulta.setPuesto(rs.getString("puesto"));
                // getInt returns 0 for a NULL column, so a missing riesgoPuesto reads back as 0.
                // That matches the 0 that insert and update write when the TO's value is null.
                consulta.setRiesgoPuesto(rs.getInt("riesgoPuesto"));
                consulta.setTipoJornada(rs.getString("tipoJornada"));
                consulta.setTipoContrato(rs.getString("tipoContrato"));
                consulta.setPeriodicidadPago(rs.getString("periodicidadPago"));
                consulta.setSalarioDiarioIntegrado(rs.getBigDecimal("SalarioDiarioIntegrado"));
                consulta.setSalarioDiario(rs.getBigDecimal("salarioDiario"));
                consulta.setSalarioBaseCotApor(rs.getBigDecimal("SalarioBaseCotApor"));
            }
        } catch (SQLException e) {
            // The exception is swallowed, so consulta stays null and the caller cannot tell a
            // failed query from a Cfd that has no nomina complement.
            logger.error(e.getMessage());
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return consulta;
    }

    /**
     * Filters by the entity's idComplemento and idCfd, where 0 disables a filter, and always
     * restricts to tipo 1. Both getters are unboxed by setInt, so neither may be null. Use 0 to
     * mean any value.
     */
    @Override 
    public ArrayList<CfdNominaComplementoTO> getByEntity(CfdNominaComplementoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CfdNominaComplementoTO consulta = null;
        ArrayList<CfdNominaComplementoTO> resultado = new ArrayList<>();
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT IdComplemento, IdCfd, tipo, version, registroPatronal, numEmpleado, curp, tipoRegimen, numSeguridadSocial, fechaPago, ");
            strSQL.append("fechaInicialPago, fechaFinalPago, numDiasPagados, departamento, clabe, banco, fechaInicialRelLaboral, antiguedad, ");
            strSQL.append("puesto, tipoContrato, tipoJornada, periodicidadPago, salarioBaseCotApor, riesgoPuesto, salarioDiarioIntegrado, salarioDiario ");
            // A value of 0 in either filter matches every row
            strSQL.append("FROM tblCfdComplemento WHERE (?) IN (IdComplemento,0) ");
            // The tipo = 1 condition is not affected by the wildcards. Even with both filters at
            // 0, complement rows of other kinds are never returned.
            strSQL.append("AND (?) IN (IdCfd,0) AND tipo = 1 ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // Worked case: idComplemento 0 and idCfd 15 give "15 IN (IdCfd, 0)", which keeps every
            // nomina row of Cfd 15. Setting idComplemento to 7 as well narrows the result to that
            // one row, or to nothing if row 7 belongs to another Cfd.
            pstmt.setInt(1, entity.getIdComplemento());
            pstmt.setInt(2, entity.getIdCfd());
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Replaces the list created above with an empty one. If the query itself fails, the
            // earlier empty list is what gets returned.
            resultado = new ArrayList<>();
            while (rs.next()) {
                consulta = new CfdNominaComplementoTO();
                consulta.setIdCfd(rs.getInt("idCfd"));
                consulta.setIdComplemento(rs.getInt("idComplemento"));
                consulta.setVersion(rs.getString("version"));
                consulta.setRegistroPatronal(rs.getString("registroPatronal"));
                consulta.setNumEmpleado(rs.getString("numEmpleado"));
                consulta.setCurp(rs.getString("curp"));
                consulta.setTipoRegimen(rs.getString("tipoRegimen"));
                consulta.setNumSeguridadSocial(rs.getString("numSeguridadSocial"));
                consulta.setFechaPago(rs.getObject("fechaPago", LocalDate.class));
                consulta.setFechaInicialPago(rs.getObject("fechaInicialPago", LocalDate.class));
                consulta.setFechaFinalPago(rs.getObject("fechaFinalPago", LocalDate.class));
                consulta.setNumDiasPagados(rs.getBigDecimal("numDiasPagados"));
                consulta.setDepartamento(rs.getString("departamento"));
                consulta.setClabe(rs.getString("clabe"));
                consulta.setBanco(rs.getString("banco"));
                consulta.setFechaInicialRelLaboral(rs.getObject("fechaInicialRelLaboral", LocalDate.class));
                consulta.setAntiguedad(rs.getString("antiguedad"));
                consulta.setPuesto(rs.getString("puesto"));
                consulta.setRiesgoPuesto(rs.getInt("riesgoPuesto"));
                consulta.setTipoJornada(rs.getString("tipoJornada"));
                consulta.setTipoContrato(rs.getString("tipoContrato"));
                consulta.setPeriodicidadPago(rs.getString("periodicidadPago"));
                consulta.setSalarioDiarioIntegrado(rs.getBigDecimal("SalarioDiarioIntegrado"));
                consulta.setSalarioBaseCotApor(rs.getBigDecimal("SalarioBaseCotApor"));
                // Each iteration builds a new TO, so the list never holds the same object twice.
                consulta.setSalarioDiario(rs.getBigDecimal("SalarioDiario"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            // If the failure happens partway through the loop, the rows added so far are still
            // returned. The caller gets a partial list with no sign of the error.
            logger.error(e.getMessage());
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return resultado;
    }

    /**
     * Writes one row from the entity and returns a ResultadoWS. On success it holds the update
     * count, the generic insert-OK message and the new key in valor. On any failure it holds 0 and
     * the generic insert-error message.
     */
    @Override
    public ResultadoWS insert(CfdNominaComplementoTO entity, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Each bind below uses index++ in turn, so the order of the set calls must match the
        // column list exactly. Adding a column means adding it in the SQL and in the same position
        // among the binds, keeping the 25 placeholders and 25 binds equal.
        int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblCfdComplemento (IdCfd, tipo, version, registroPatronal, numEmpleado, curp, tipoRegimen, numSeguridadSocial, fechaPago, ");
            strSQL.append("fechaInicialPago, fechaFinalPago, numDiasPagados, departamento, clabe, banco, fechaInicialRelLaboral, antiguedad, ");
            strSQL.append("puesto, tipoContrato, tipoJornada, periodicidadPago, salarioBaseCotApor, riesgoPuesto, salarioDiarioIntegrado, salarioDiario) ");
            strSQL.append("VALUES (?,?,?,?,?,?,?,?,?,");
            strSQL.append("?,?,?,?,?,?,?,?,");
            strSQL.append("?,?,?,?,?,?,?,?)");
            conn = getConnection(session);
            // Asking for generated keys is what lets the new IdComplemento be read back after
            // executeUpdate.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(index++, entity.getIdCfd());
            // The tipo is taken from the entity rather than fixed. Only rows stored with tipo 1
            // are later visible to getById, getByEntity and update.
            pstmt.setInt(index++, entity.getTipo());
            pstmt.setString(index++, entity.getVersion());
            // Optional text, date and decimal columns get an explicit SQL NULL when the TO's value
            // is null, rather than passing the null through to the setter.
            if(entity.getRegistroPatronal() != null) {
                pstmt.setString(index++, entity.getRegistroPatronal());
            } else {
                pstmt.setNull(index++, Types.NULL);
            }
            pstmt.setString(index++, entity.getNumEmpleado());
            pstmt.setString(index++, entity.getCurp());
            pstmt.setString(index++, entity.getTipoRegimen());
            if (entity.getNumSeguridadSocial() != null) {
                pstmt.setString(index++, entity.getNumSeguridadSocial());
            } else {
                pstmt.setNull(index++, Types.NULL);
            }
            pstmt.setObject(index++, entity.getFechaPago());
            pstmt.setObject(index++, entity.getFechaInicialPago());
            pstmt.setObject(index++, entity.getFechaFinalPago());
            pstmt.setBigDecimal(index++, entity.getNumDiasPagados());
            if (entity.getDepartamento() != null) {
                pstmt.setString(index++, entity.getDepartamento());
            } else {
                pstmt.setNull(index++, Types.NULL);
            }
            if (entity.getClabe() != null) {
                pstmt.setString(index++, entity.getClabe());
            } else {
                pstmt.setNull(index++, Types.NULL);
            }
            if (entity.getBanco() != null) {
                pstmt.setString(index++, entity.getBanco());
            } else {
                pstmt.setNull(index++, Types.NULL);
            }
            if (entity.getFechaInicialRelLaboral() != null) {
                pstmt.setObject(index++, entity.getFechaInicialRelLaboral());
            } else {
                pstmt.setNull(index++, Types.NULL);
            }
            if (entity.getAntiguedad() != null) {
                pstmt.setString(index++, entity.getAntiguedad());
            } else {
                pstmt.setNull(index++, Types.NULL);
            }
            if (entity.getPuesto() != null) {
                pstmt.setString(index++, entity.getPuesto());
            } else {
                pstmt.setNull(index++, Types.NULL);
            }
            // A null or empty tipoContrato is stored as an empty string, never as NULL. For
            // example, both null and "" become "". The same rule applies to tipoJornada below.
            if (entity.getTipoContrato() != null && !entity.getTipoContrato().isEmpty()) {
                pstmt.setString(index++, entity.getTipoContrato());
            } else {
                pstmt.setString(index++, "");
            }
            if (entity.getTipoJornada() != null && !entity.getTipoJornada().isEmpty()) {
                pstmt.setString(index++, entity.getTipoJornada());
            } else {
                pstmt.setString(index++, "");
            }
            pstmt.setString(index++, entity.getPeriodicidadPago());
            if (entity.getSalarioBaseCotApor() != null) {
                pstmt.setBigDecimal(index++, entity.getSalarioBaseCotApor());
            } else {
                pstmt.setNull(index++, Types.NULL);
            }
            // A null riesgoPuesto is stored as 0. Checking for null first avoids unboxing a null
            // Integer in setInt.
            if (entity.getRiesgoPuesto() != null) {
                pstmt.setInt(index++, entity.getRiesgoPuesto());
            } else {
                pstmt.setInt(index++, 0);
            }
            if (entity.getSalarioDiarioIntegrado() != null) {
                pstmt.setBigDecimal(index++, entity.getSalarioDiarioIntegrado());
            } else {
                pstmt.setNull(index++, Types.NULL);
            }
            if (entity.getSalarioDiario() != null) {
                pstmt.setBigDecimal(index++, entity.getSalarioDiario());
            } else {
                pstmt.setNull(index++, Types.NULL);
            }
            logger.info(pstmt.toString());
            // resultado holds the number of rows inserted, 1 for a single-row insert. The OK
            // message is set before the key is read, so a missing key later overwrites both in the
            // catch block.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The key is read as a long and narrowed to int. A key above Integer.MAX_VALUE
                // would wrap to a negative value.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                // Throwing here routes the missing-key case into the catch below. There the result
                // becomes 0 with the insert-error message, even though executeUpdate has already
                // run.
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } finally {
            // Resources are closed in reverse order of opening. A failure while closing also turns
            // the result into 0 with the error message, even after a successful insert.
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
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Overwrites every data column of the tipo 1 rows of the entity's Cfd. IdComplemento and tipo
     * are left unchanged. Unlike insert, most values are bound as they are, without null checks.
     * Only tipoContrato, tipoJornada and riesgoPuesto follow insert's defaults.
     */
    @Override
    public ResultadoWS update(CfdNominaComplementoTO entity, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblCfdComplemento SET version=?, registroPatronal=?, numEmpleado=?, curp=?, tipoRegimen=?, numSeguridadSocial=?, fechaPago=?, ");
            strSQL.append("fechaInicialPago=?, fechaFinalPago=?, numDiasPagados=?, departamento=?, clabe=?, banco=?, fechaInicialRelLaboral=?, antiguedad=?, ");
            strSQL.append("puesto=?, tipoContrato=?, tipoJornada=?, periodicidadPago=?, salarioBaseCotApor=?, riesgoPuesto=?, salarioDiarioIntegrado=?, salarioDiario=? ");
            // Rows are matched by idCfd and tipo 1, so only the nomina complement rows in
            // tblCfdComplemento for that Cfd get these values.
            strSQL.append("WHERE idCfd=? AND tipo = 1");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            // Binding order follows the SET list: 23 values, version first and salarioDiario last,
            // then the idCfd for the WHERE clause as the 24th.
            pstmt.setString(index++, entity.getVersion());
            pstmt.setString(index++, entity.getRegistroPatronal());
            pstmt.setString(index++, entity.getNumEmpleado());
            pstmt.setString(index++, entity.getCurp());
            pstmt.setString(index++, entity.getTipoRegimen());
            pstmt.setString(index++, entity.getNumSeguridadSocial());
            pstmt.setObject(index++, entity.getFechaPago());
            pstmt.setObject(index++, entity.getFechaInicialPago());
            pstmt.setObject(index++, entity.getFechaFinalPago());
            pstmt.setBigDecimal(index++, entity.getNumDiasPagados());
            pstmt.setString(index++, entity.getDepartamento());
            pstmt.setString(index++, entity.getClabe());
            pstmt.setString(index++, entity.getBanco());
            pstmt.setObject(index++, entity.getFechaInicialRelLaboral());
            pstmt.setString(index++, entity.getAntiguedad());
            pstmt.setString(index++, entity.getPuesto());
            // As in insert, a null or empty tipoContrato or tipoJornada is written as an empty
            // string, so updating never turns these columns into NULL.
            if (entity.getTipoContrato() != null && !entity.getTipoContrato().isEmpty()) {
                pstmt.setString(index++, entity.getTipoContrato());
            } else {
                pstmt.setString(index++, "");
            }
            if (entity.getTipoJornada() != null && !entity.getTipoJornada().isEmpty()) {
                pstmt.setString(index++, entity.getTipoJornada());
            } else {
                pstmt.setString(index++, "");
            }
            pstmt.setString(index++, entity.getPeriodicidadPago());
            pstmt.setBigDecimal(index++, entity.getSalarioBaseCotApor());
            // A null riesgoPuesto becomes 0, the same default insert uses and the value getInt
            // reads back for NULL.
            if (entity.getRiesgoPuesto() != null) {
                pstmt.setInt(index++, entity.getRiesgoPuesto());
            } else {
                pstmt.setInt(index++, 0);
            }
            pstmt.setBigDecimal(index++, entity.getSalarioDiarioIntegrado());
            pstmt.setBigDecimal(index++, entity.getSalarioDiario());
            // The last placeholder is the WHERE idCfd. Moving any SET bind above without moving
            // its column would shift this value into the wrong position.
            pstmt.setObject(index++, entity.getIdCfd());
            logger.info(pstmt.toString());
            // resultado is the affected-row count. It is 0 when the Cfd has no tipo 1 row, yet the
            // message is still the update-OK one. It is greater than 1 when the Cfd has several
            // nomina rows, since all of them are overwritten.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            // On an SQLException the count is replaced by 0 with the update-error message, so
            // callers should check resultado rather than the message alone.
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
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
                // A failure while closing also reports 0 with the update-error message, replacing
                // whatever count the update returned.
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS delete(CfdNominaComplementoTO entity, DBSessionTO session) throws NotSupportedOperation {
        return null;
    }
}
