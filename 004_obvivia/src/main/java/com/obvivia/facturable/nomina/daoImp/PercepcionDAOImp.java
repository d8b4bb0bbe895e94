/*
 * Reads, writes and totals the taxed and exempt amounts of rows in tblPercepciones, each of which
 * ties an employee and a period to a perception type. Every method opens its own connection
 * through the inherited getConnection(session), builds its SQL in a StringBuilder, binds its
 * parameters, logs the statement, runs it and closes what it opened in a finally block. Query
 * methods map rows to PercepcionTO, TotalVO, Integer lists or a map, and on a SQLException they
 * log it and return what was built so far, often null. Write methods report the affected row count
 * and a bundle message in a ResultadoWS, and the logger is the only shared state.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.enums.TipoNomina;
import com.obvivia.facturable.nomina.to.PercepcionTO;
import com.obvivia.facturable.nomina.vo.TotalVO;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the GenericDAO operations for PercepcionTO and adds queries by employer, period,
 * employee list and payroll kind; the class holds no per-call state, so calls do not depend on
 * each other's order.
 */
public class PercepcionDAOImp extends AbstractDAO implements GenericDAO<PercepcionTO> {
    /**
     * Each method logs the prepared statement's toString at info level before running it, and logs
     * only the message of any exception it catches.
     */
    private static final Logger log = LoggerFactory.getLogger(PercepcionDAOImp.class);

    /**
     * Looks up one perception by primary key and fills all eight columns; returns null both when
     * no row has that id and when a SQLException occurs, so callers cannot tell the two cases
     * apart.
     */
    @Override
    public PercepcionTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PercepcionTO consulta = null;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT IdPercepcion, IdEmpleado, idPeriodicidad, IdTipoPercepcion, Clave, Concepto, ImporteGravado, ImporteExento ");
            strSQL.append("FROM tblPercepciones WHERE IdPercepcion = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            log.info( pstmt.toString() );
            rs = pstmt.executeQuery();
            // IdPercepcion is the key, so at most one row is read and any further rows are
            // ignored.
            if(rs.next()) {
                consulta = new PercepcionTO();
                consulta.setIdPercepcion(rs.getInt("IdPercepcion"));
                consulta.setIdEmpleado(rs.getInt("IdEmpleado"));
                consulta.setIdPeriodicidad(rs.getInt("idPeriodicidad"));
                consulta.setIdTipoPercepcion(rs.getInt("IdTipoPercepcion"));
                consulta.setClave(rs.getString("clave"));
                consulta.setConcepto(rs.getString("Concepto"));
                consulta.setImporteGravado(rs.getBigDecimal("ImporteGravado"));
                consulta.setImporteExento(rs.getBigDecimal("ImporteExento"));
            }
        } catch (SQLException e) {
            // The exception is swallowed after logging and the method falls through to return
            // whatever consulta holds, which is null unless the row was already mapped.
            log.error(e.getMessage());
        } finally {
            // Closing runs in reverse order of opening: result set, statement, then connection. A
            // failure while closing is only logged and does not change the value returned.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }   
        return consulta;
    }

    /**
     * Sums ImporteGravado and ImporteExento per employee for one employer and period, giving one
     * PercepcionTO per employee with only the employee id, period and the two totals set. The
     * employer filter works through the join with tblAsegurado on idEmpleado, so perceptions of
     * employees without a tblAsegurado row are left out.
     */
    public ArrayList<PercepcionTO> getTotalesByEmpleado(Integer idPatron, Integer idPeriodicidad, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PercepcionTO consulta = null;
        ArrayList<PercepcionTO> resultado = null;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT p.IdEmpleado, p.idPeriodicidad, SUM(ImporteGravado) AS ImporteGravado, SUM(ImporteExento) AS ImporteExento ");
            strSQL.append("FROM tblPercepciones p JOIN tblAsegurado a ON a.idEmpleado = p.idEmpleado ");
            strSQL.append("WHERE idPatron = ? and p.idPeriodicidad = ? ");
            strSQL.append("GROUP BY p.idEmpleado, p.idPeriodicidad");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idPatron);
            pstmt.setInt(2, idPeriodicidad);
            log.info( pstmt.toString() );
            rs = pstmt.executeQuery();
            // The list is created only after the query has run, so a failure while connecting,
            // preparing or executing returns null, while a query with no matching rows returns an
            // empty list.
            resultado = new ArrayList<>();
            while(rs.next()) {
                consulta = new PercepcionTO();
                consulta.setIdEmpleado(rs.getInt("IdEmpleado"));
                consulta.setIdPeriodicidad(rs.getInt("idPeriodicidad"));
                consulta.setImporteGravado(rs.getBigDecimal("ImporteGravado"));
                consulta.setImporteExento(rs.getBigDecimal("ImporteExento"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        } 
        return resultado;
    }

    /**
     * Returns the same per-employee totals as getTotalesByEmpleado, as a list, but narrowed by the
     * nominaOrdinaria flag of each perception's type. For example, with ORDINARIA and an employee
     * whose perceptions have types flagged 1, 2 and 0 with taxed amounts 100, 50 and 30, the taxed
     * total is 150.
     */
    public ArrayList<PercepcionTO> getMapTotalPercepcionesByTipoNomina(Integer idPatron, Integer idPeriodicidad, 
                                                                                TipoNomina tipoNomina, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PercepcionTO consulta = null;
        ArrayList<PercepcionTO> resultado = null;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT p.idEmpleado, p.idPeriodicidad, SUM(p.importeGravado) AS importeGravado, SUM(p.importeExento) AS importeExento ");
            strSQL.append("FROM tblPercepciones p ");
            strSQL.append("JOIN tblAsegurado a ON a.idEmpleado = p.idEmpleado ");
            // This is a LEFT JOIN, but once a nominaOrdinaria condition is added, a perception
            // with no matching type row has a NULL flag, fails the IN test and is dropped from the
            // totals.
            strSQL.append("LEFT JOIN tbltipopercepcion tp ON p.idTipoPercepcion = tp.idTipoPercepcion ");
            strSQL.append("WHERE a.idPatron = ? AND p.idPeriodicidad = ? ");
            // Only ORDINARIA and EXTRAORDINARIA add a condition; for any other tipoNomina value,
            // including null, no flag filter is appended and every type of perception counts.
            if (TipoNomina.ORDINARIA == tipoNomina) {
                strSQL.append("AND tp.nominaOrdinaria in (1,2) ");
            }
            if (TipoNomina.EXTRAORDINARIA == tipoNomina) {
                strSQL.append("AND tp.nominaOrdinaria in (0,2) ");
            }
            strSQL.append("GROUP BY p.idEmpleado, p.idPeriodicidad");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idPatron);
            pstmt.setInt(2, idPeriodicidad);
            log.info( pstmt.toString() );
            rs = pstmt.executeQuery();
            // As in the other list queries, null means the query did not run and an empty list
            // means no employee matched.
            resultado = new ArrayList<>();
            while(rs.next()) {
                consulta = new PercepcionTO();
                consulta.setIdEmpleado(rs.getInt("IdEmpleado"));
                consulta.setIdPeriodicidad(rs.getInt("idPeriodicidad"));
                consulta.setImporteGravado(rs.getBigDecimal("ImporteGravado"));
                consulta.setImporteExento(rs.getBigDecimal("ImporteExento"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        } 
        return resultado;
    }

    /**
     * Totals the taxed and exempt amounts of one employee for one employer and period, restricted
     * by payroll kind. Unlike the list version, a null or other non-ORDINARIA tipoNomina takes the
     * EXTRAORDINARIA branch instead of skipping the flag filter. The result puts the taxed sum in
     * importe1 and the exempt sum in importe2.
     */
    public TotalVO getTotalesPercepcionesByTipoNominaAndIdEmpleado (Integer idPatron, Integer idEmpleado, Integer idPeriodicidad, 
                                                                    TipoNomina tipoNomina, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        TotalVO resultado = null;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT p.idEmpleado, p.idPeriodicidad, SUM(p.importeGravado) AS importeGravado, SUM(p.importeExento) AS importeExento ");
            strSQL.append("FROM tblPercepciones p ");
            strSQL.append("JOIN tblAsegurado a ON a.idEmpleado = p.idEmpleado ");
            strSQL.append("LEFT JOIN tbltipopercepcion tp ON p.idTipoPercepcion = tp.idTipoPercepcion ");
            strSQL.append("WHERE a.idPatron = ? ");
            strSQL.append("AND p.idEmpleado = ? ");
            strSQL.append("AND p.idPeriodicidad = ? ");
            // The payroll kinds are appended as literal numbers, not bound as parameters.
            // This matches nominaOrdinaria 1 or 2 for ORDINARIA and 0 or 2 otherwise, so types
            // marked 2 are included here as in the list version above.
            strSQL.append("AND tp.nominaOrdinaria IN (").append(TipoNomina.ORDINARIA == tipoNomina ? 1 : 0).append(",2) ");
            strSQL.append("GROUP BY p.idEmpleado, p.idPeriodicidad");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idPatron);
            pstmt.setInt(2, idEmpleado);
            pstmt.setInt(3, idPeriodicidad);
            log.info( pstmt.toString() );
            rs = pstmt.executeQuery();
            // The query groups by employee and period while both are fixed by the WHERE clause, so
            // it yields at most one row; no matching perceptions leaves resultado null.
            if(rs.next()) {
                resultado = new TotalVO();
                resultado.setId(rs.getInt("p.IdEmpleado"));
                resultado.setImporte1(rs.getBigDecimal("ImporteGravado"));
                resultado.setImporte2(rs.getBigDecimal("ImporteExento"));
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        } 
        return resultado;
    }

    /**
     * Lists the perceptions of several employees in one period with type, key, concept and
     * amounts, but without idPeriodicidad set on the returned objects.
     */
    public ArrayList<PercepcionTO> getByIdEmpleados(List<Integer> empleados, Integer idPeriodicidad, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PercepcionTO consulta = null;
        ArrayList<PercepcionTO> resultado = null;
        int index = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT IdPercepcion, IdEmpleado, IdTipoPercepcion, Clave, Concepto, ImporteGravado, ImporteExento ");
            strSQL.append("FROM tblPercepciones ");
            // Both IN tests compare the literal 0 against a list that also contains 0, so they
            // hold for every row and only the period and employee conditions narrow the result.
            strSQL.append("WHERE (0) IN (IdPercepcion,0) ");
            strSQL.append(" AND (0) IN (IdTipoPercepcion, 0) ");
            strSQL.append(" AND idPeriodicidad = ? ");
            // The employee ids are written into the SQL text as comma-joined numbers rather than
            // bound, so a list of 4 and 7 becomes "IdEmpleado IN (4,7)". An empty list leaves the
            // parentheses empty, and a null list throws a NullPointerException that is not caught
            // here.
            strSQL.append(" AND IdEmpleado IN (" + 
                          String.join(",", empleados.stream().map(e -> e.toString())
                                                    .collect(Collectors.toList())) + ") ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // The ids are literal text in the SQL, so the period is the only placeholder and is
            // bound at position 1.
            pstmt.setInt(1, idPeriodicidad);
            log.info( pstmt.toString() );
            rs = pstmt.executeQuery();
            resultado = new ArrayList<>();
            while(rs.next()) {
                consulta = new PercepcionTO();
                consulta.setIdPercepcion(rs.getInt("IdPercepcion"));
                consulta.setIdEmpleado(rs.getInt("IdEmpleado"));
                consulta.setIdTipoPercepcion(rs.getInt("IdTipoPercepcion"));
                consulta.setClave(rs.getString("Clave"));
                consulta.setConcepto(rs.getString("concepto"));
                consulta.setImporteGravado(rs.getBigDecimal("ImporteGravado"));
                consulta.setImporteExento(rs.getBigDecimal("ImporteExento"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }   
        return resultado;
    }

    /**
     * Searches by example: each of the four ids in the entity either filters its column or, when
     * 0, matches any value. For example, an entity with idEmpleado 15 and the other three ids 0
     * returns every perception of employee 15 across all types and periods.
     */
    @Override
    public ArrayList<PercepcionTO> getByEntity(PercepcionTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PercepcionTO consulta = null;
        ArrayList<PercepcionTO> resultado = null;
        int index = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT IdPercepcion, IdEmpleado, idPeriodicidad, IdTipoPercepcion, Clave, Concepto, ImporteGravado, ImporteExento ");
            strSQL.append("FROM tblPercepciones ");
            // The pattern "(?) IN (column, 0)" is true when the bound value equals the column or
            // when it is 0, which makes 0 the wildcard; a stored column value is never compared
            // against 0 here.
            strSQL.append("WHERE (?) IN (IdPercepcion,0) ");
            strSQL.append("AND (?) IN (IdEmpleado,0) ");
            strSQL.append("AND (?) IN (IdTipoPercepcion, 0) ");
            strSQL.append("AND (?) IN (idPeriodicidad, 0) ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // The four bindings must follow the order of the four placeholders above: perception,
            // employee, type, then period.
            pstmt.setInt(index++, entity.getIdPercepcion());
            pstmt.setInt(index++, entity.getIdEmpleado());
            pstmt.setInt(index++, entity.getIdTipoPercepcion());
            pstmt.setInt(index++, entity.getIdPeriodicidad());
            log.info( pstmt.toString() );
            rs = pstmt.executeQuery();
            resultado = new ArrayList<>();
            while(rs.next()) {
                consulta = new PercepcionTO();
                consulta.setIdPercepcion(rs.getInt("IdPercepcion"));
                consulta.setIdEmpleado(rs.getInt("IdEmpleado"));
                consulta.setIdPeriodicidad(rs.getInt("idPeriodicidad"));
                consulta.setIdTipoPercepcion(rs.getInt("IdTipoPercepcion"));
                consulta.setClave(rs.getString("Clave"));
                consulta.setConcepto(rs.getString("concepto"));
                consulta.setImporteGravado(rs.getBigDecimal("ImporteGravado"));
                consulta.setImporteExento(rs.getBigDecimal("ImporteExento"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }   
        return resultado;
    }

    /**
     * Inserts one perception without IdPercepcion and returns the affected row count as resultado
     * and the generated key as valor. On a SQLException, a NullPointerException or a failure while
     * closing, resultado is set to 0 with an insert error message; other runtime exceptions
     * propagate.
     */
    @Override
    public ResultadoWS insert(PercepcionTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblPercepciones ");
            strSQL.append("(IdEmpleado, idPeriodicidad, IdTipoPercepcion, Clave, Concepto, ");
            strSQL.append("ImporteGravado, ImporteExento) ");
            strSQL.append("VALUES (?,?,?,?,?, ?,?) ");

            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is needed so getGeneratedKeys below can return the new
            // IdPercepcion.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(parameterIndex++, entity.getIdEmpleado() );
            pstmt.setInt(parameterIndex++, entity.getIdPeriodicidad() );
            pstmt.setInt(parameterIndex++, entity.getIdTipoPercepcion() );
            pstmt.setString(parameterIndex++, entity.getClave() );
            pstmt.setString(parameterIndex++, entity.getConcepto() );
            pstmt.setBigDecimal(parameterIndex++, entity.getImporteGravado() );
            pstmt.setBigDecimal(parameterIndex++, entity.getImporteExento() );
            log.info( pstmt.toString() );
            // The row count and success message are set before the key is read, so a later failure
            // overwrites both with 0 and the insert error message.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();
            // When the driver returns no key, a SQLException is thrown on purpose so the handler
            // below replaces the result with 0 and the insert error message.
            if (!rs.next()) {
                log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            } else {
                // The key is read as a long and narrowed to int to fit valor.
                resultadoWS.setValor((int) rs.getLong(1));
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC) );
        } catch (NullPointerException e) {
            // A NullPointerException raised inside the try, such as from a null entity, is
            // reported with its own null-pointer bundle message instead of the insert message.
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC) );
        } finally {
            // Closing the statement or connection can still turn a successful insert into
            // resultado 0 if close throws.
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(Exception e) {
                log.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC) );
            }
        }
        return resultadoWS;
    }

    /**
     * Overwrites the row with the given IdPercepcion. resultado is the number of rows changed, so
     * an id that matches nothing gives 0 with the update success message, while any exception
     * gives 0 with the update error message.
     */
    @Override
    public ResultadoWS update(PercepcionTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            // idPeriodicidad is not in the SET list, so an update keeps the period stored at
            // insert time. The six SET values are bound in this order, and the id in the WHERE
            // clause is bound last at position 7.
            strSQL.append("UPDATE tblPercepciones SET IdEmpleado=?, IdTipoPercepcion=?, Clave=?, Concepto=?, ImporteGravado=?, ImporteExento=? ");
            strSQL.append("WHERE IdPercepcion = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parameterIndex++, entity.getIdEmpleado());
            pstmt.setInt(parameterIndex++, entity.getIdTipoPercepcion());
            pstmt.setString(parameterIndex++, entity.getClave());
            pstmt.setString(parameterIndex++, entity.getConcepto());
            pstmt.setBigDecimal(parameterIndex++, entity.getImporteGravado());
            pstmt.setBigDecimal(parameterIndex++, entity.getImporteExento());
            pstmt.setInt(parameterIndex++, entity.getIdPercepcion());
            log.info( pstmt.toString() );
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(Exception e) {
                log.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Deletes the single row whose IdPercepcion matches the entity; only that field of the entity
     * is read, and resultado is the number of rows removed, 0 if none matched.
     */
    @Override
    public ResultadoWS delete(PercepcionTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("DELETE FROM tblPercepciones ");
            strSQL.append("WHERE IdPercepcion = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parameterIndex++, entity.getIdPercepcion());
            log.info( pstmt.toString() );
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC) );
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC) );
        } catch (Exception e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC) );
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(Exception e) {
                log.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC) );
            }
        }
        return resultadoWS;
    }

    /**
     * Deletes perceptions of one employee, limited to one period when idPeriodicidad is a positive
     * number. For example, idEmpleado 9 with period 3 removes only that period's rows, while a
     * null or 0 period removes every perception of employee 9.
     */
    public ResultadoWS delete(Integer idEmpleado, Integer idPeriodicidad, DBSessionTO session) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("DELETE FROM tblPercepciones ");
            strSQL.append("WHERE IdEmpleado = ? ");
            // This test must match the one before binding below, so the number of placeholders
            // equals the number of values bound.
            if (null != idPeriodicidad && idPeriodicidad > 0) {
                strSQL.append(" AND idPeriodicidad = ? ");
            }

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parameterIndex++, idEmpleado);
            // When the period is left out, only the employee id at position 1 is bound.
            if (null != idPeriodicidad && idPeriodicidad > 0) {
                pstmt.setInt(parameterIndex++, idPeriodicidad);
            }
            log.info( pstmt.toString() );
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC) );
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC) );
        } catch (Exception e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC) );
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(Exception e) {
                log.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC) );
            }
        }
        return resultadoWS;
    }

    /**
     * Builds a map from employee id to the set of perception-type keys (tp.clave) that employee
     * has in the given period. Employees with no perceptions in the period are absent, and a null
     * return means the query failed before the map was created.
     */
    public HashMap<Integer, HashSet<String>> getMapClavesPercepcionesEmpleadoByPeriodicidad(Integer idPeriodicidad, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        HashMap<Integer, HashSet<String>> resultado = null;
        int index = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT p.IdEmpleado, tp.clave ");
            strSQL.append("FROM tblPercepciones p ");
            // Through the LEFT JOIN, a perception whose type row is missing yields a null clave,
            // and that null is added to the employee's set like any other key.
            strSQL.append("LEFT JOIN tbltipopercepcion tp ON tp.idTipoPercepcion = p.idTipoPercepcion ");
            strSQL.append("WHERE p.idPeriodicidad=? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, idPeriodicidad);
            log.info( pstmt.toString() );
            rs = pstmt.executeQuery();
            resultado = new HashMap<>();
            while(rs.next()) {
                Integer idEmpleado = rs.getInt("p.idEmpleado");
                String clave = rs.getString("tp.clave");
                // The first row of an employee creates its set and later rows add to it; as sets,
                // repeated keys such as two perceptions of the same type collapse into one entry.
                if(resultado.containsKey(idEmpleado)) {
                    resultado.get(idEmpleado).add(clave);
                } else {
                    HashSet<String> claves = new HashSet<>();
                    claves.add(clave);
                    resultado.put(idEmpleado, claves);
                }
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }   
        return resultado;
    }

    /**
     * Returns the ids of employees with at least one perception in the period whose type has
     * nominaOrdinaria equal to 0, each id once. A type flagged 2 does not count here, unlike in
     * the EXTRAORDINARIA totals above.
     */
    public ArrayList<Integer> getEmpleadosConNominaExtraordinaria(Integer idPeriodicidad, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<Integer> resultado = null;
        int index = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT p.idEmpleado, tp.clave, tp.version, tp.nominaOrdinaria ");
            strSQL.append("FROM tblPercepciones p ");
            // The flag and period conditions sit in the inner join's ON clause instead of a WHERE,
            // which for an inner join filters rows the same way.
            strSQL.append("JOIN tbltipopercepcion tp ON tp.idTipoPercepcion = p.idTipoPercepcion ");
            strSQL.append("AND tp.nominaOrdinaria=0 ");
            strSQL.append("AND p.idPeriodicidad=? ");
            // Grouping by employee yields one row per employee; the other selected columns are not
            // read below.
            strSQL.append("GROUP BY p.idEmpleado ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, idPeriodicidad);
            log.info( pstmt.toString() );
            rs = pstmt.executeQuery();
            resultado = new ArrayList<>();
            while(rs.next()) {
                // Ids are added in the order the database returns the groups, which this query
                // does not fix with an ORDER BY.
                resultado.add(rs.getInt("p.idEmpleado"));
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }   
        return resultado;
    }

}
