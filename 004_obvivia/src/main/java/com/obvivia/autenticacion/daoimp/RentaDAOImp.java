/*
 * Reads and writes tblRenta rows through plain JDBC prepared statements. A row is identified by an
 * entity id, an entity type (tipo), a module and a unit type. Each method that touches the
 * database opens its own connection with getConnection(), binds parameters in placeholder order,
 * logs the statement, and closes what it opened in a finally block, so calls share no state. Reads
 * map rows into RentaTO or RentaVO lists, or into maps keyed by company id, and return null when
 * the query fails before rows are read. Writes report the affected-row count and a bundle message
 * in a ResultadoWS. Expiry depends on both FechaFinal and the vencida flag, which update clears
 * and vencerRenta sets.
 */
package com.obvivia.autenticacion.daoimp;

import com.obvivia.autenticacion.dao.RentaDAO;
import com.obvivia.autenticacion.to.RentaTO;
import com.obvivia.autenticacion.utils.TelefonoUtil;
import com.obvivia.autenticacion.vo.RentaVO;
import com.obvivia.autenticacion.vo.VencimientoManualVO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.TipoUnidad;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no fields besides the logger, and each call gets and releases its own connection from the
 * inherited getConnection().
 */
public class RentaDAOImp extends FAdminAbstractDAO implements RentaDAO {
    /**
     * Receives every prepared statement at info level, and every SQLException together with the
     * statement text at error level.
     */
    private static final Logger log = LoggerFactory.getLogger(RentaDAOImp.class);

    /**
     * A single id does not pick out one row here, since getRenta and delete address rows by id,
     * module and tipo together, so this lookup always throws NotSupportedOperation with the bundle
     * message.
     */
    @Override
    public RentaTO getById(Integer id) throws NotSupportedOperation {
        throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_GET_BY_ID));
    }

    /**
     * Returns RENTA-type rows that a user reaches through an active tblmoduloempresa link matched
     * on id, module and tipo. The WHERE clause tests e.idUsuario and e.activo, so rows without
     * such a link for that user are dropped. A 0 for id or tipoEntidad lifts that filter: with id
     * 0 the test "0 IN (r.id,0)" holds for every row, while with id 15 it holds only where r.id is
     * 15. All three arguments are unboxed by setInt and must be non-null.
     */
    @Override
    public ArrayList<RentaTO> getRentas(Integer id, Integer tipoEntidad, Integer idUsuario) {
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        Connection conn = null;
        RentaTO item = null;
        // Stays null unless executeQuery succeeds, so a failed query yields null, while a failure
        // while reading rows yields the rows read so far.
        ArrayList<RentaTO> resultado = null;
        int index = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            // The unit type is concatenated as a literal rather than bound, so the three
            // placeholders are id, tipo and idUsuario in that order, matching the index++ sequence
            // below.
            strSQL.append("SELECT r.id, r.idModulo, r.idTipoUnidadProducto, r.tipo, r.ultimoLogin, r.fechaFinal, r.vencida ")
                    .append("FROM tblrenta r ")
                    .append("LEFT JOIN tblmoduloempresa e ON e.id = r.id AND e.idModulo = r.idModulo AND e.tipo = r.tipo ")
                    .append("WHERE (?) IN (r.id,0) ")
                    .append("AND (?) IN (r.tipo,0)  ")
                    .append("AND r.idTipoUnidadProducto=").append(TipoUnidad.RENTA.getTipo()).append(" ")
                    .append("AND e.idUsuario = ? AND e.activo = 1");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, id);
            pstmt.setInt(index++, tipoEntidad);
            pstmt.setInt(index++, idUsuario);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            resultado = new ArrayList<>();
            // Builds one RentaTO per row. An empty result gives an empty list, not null.
            while (rs.next()) {
                item = new RentaTO();
                item.setId(rs.getInt("id"));
                item.setIdModulo(rs.getInt("IdModulo"));
                item.setIdTipoUnidadProducto(rs.getInt("IdTipoUnidadProducto"));
                item.setTipo(rs.getInt("tipo"));
                item.setUltimoLogin(rs.getObject("UltimoLogin", LocalDateTime.class));
                item.setFechaFinal(rs.getObject("FechaFinal", LocalDateTime.class));
                item.setVencida(rs.getBoolean("r.vencida"));
                resultado.add(item);
            }
        } catch(SQLException e) {
            // The exception is logged with the statement text and not rethrown, so the method
            // still returns whatever resultado holds.
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            // Closes in reverse order of opening. Each close is null-checked because a failure in
            // getConnection or prepareStatement leaves the later variables unset.
            try {
                if (rs != null)
                    rs.close();

                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return resultado;
    }

    /**
     * Finds RENTA rows matching the entity's id, module and tipo, where 0 in any of them acts as a
     * wildcard through the "(?) IN (col,0)" tests. No join is made, so unlike getRentas the rows
     * come back regardless of user links. entity.getId() and entity.getTipo() must be non-null,
     * since only the module id is normalised before binding.
     */
    @Override
    public ArrayList<RentaTO> getByEntity(RentaTO entity) {
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        Connection conn = null;
        RentaTO item = null;
        ArrayList<RentaTO> resultado = null;
        int index = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT r.id, r.idModulo, r.idTipoUnidadProducto, r.tipo, r.ultimoLogin, r.fechaFinal, r.vencida ")
                    .append("FROM tblrenta r ")
                    .append("WHERE (?) IN (r.id,0) ")
                    .append("AND (?) IN (r.idModulo,0) ")
                    .append("AND (?) IN (r.tipo,0)  ")
                    .append("AND idTipoUnidadProducto = " + TipoUnidad.RENTA.getTipo());
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, entity.getId());
            // A null or non-positive module id is sent as 0. For example, idModulo -1 or null
            // returns every module for that id and tipo instead of matching nothing.
            pstmt.setInt(index++, (entity.getIdModulo() != null && entity.getIdModulo() > 0 ? entity.getIdModulo() : 0));
            pstmt.setInt(index++, entity.getTipo());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            resultado = new ArrayList<>();
            while (rs.next()) {
                item = new RentaTO();
                item.setId(rs.getInt("id"));
                item.setIdModulo(rs.getInt("IdModulo"));
                item.setIdTipoUnidadProducto(rs.getInt("IdTipoUnidadProducto"));
                item.setTipo(rs.getInt("tipo"));
                item.setUltimoLogin(rs.getObject("UltimoLogin", LocalDateTime.class));
                item.setFechaFinal(rs.getObject("FechaFinal", LocalDateTime.class));
                item.setVencida(rs.getBoolean("r.vencida"));
                resultado.add(item);
            }
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null)
                    rs.close();

                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return resultado;
    }

    /**
     * Unlike getRentas, id and tipo here are exact matches with no 0 wildcard, the join ignores
     * the module and e.activo, and the tipo code comes from the TipoEntidad enum, which must be
     * non-null. Because the join does not match on module, one rental can pair with several
     * tblModuloEmpresa rows. GROUP BY r.idModulo collapses the result to one row per module, and
     * rows come newest FechaFinal first.
     */
    @Override
    public ArrayList<RentaTO> getAllRentasByUsuario(Integer id, TipoEntidad tipo, Integer idUsuario) {
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        Connection conn = null;
        RentaTO item = null;
        ArrayList<RentaTO> resultado = null;
        int index = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT r.id, r.idModulo, r.idTipoUnidadProducto, r.tipo, r.ultimoLogin, r.fechaFinal, r.vencida ")
                    .append("FROM tblrenta r ")
                    .append("LEFT JOIN tblModuloEmpresa e ON e.id = r.id AND e.tipo = r.tipo ")
                    .append("WHERE r.id = ? ")
                    .append("AND r.tipo = ?  ")
                    .append("AND idUsuario = ? ")
                    .append("AND idTipoUnidadProducto = " + TipoUnidad.RENTA.getTipo())
                    .append(" GROUP BY r.idModulo ORDER BY fechaFinal DESC ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            // Parameter order is id, the enum's tipo code, then idUsuario, matching the three
            // placeholders in the order they appear.
            pstmt.setInt(index++, id);
            pstmt.setInt(index++, tipo.getTipo());
            pstmt.setInt(index++, idUsuario);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            resultado = new ArrayList<>();
            while(rs.next()) {
                item = new RentaTO();
                item.setId(rs.getInt("id"));
                item.setIdModulo(rs.getInt("IdModulo"));
                item.setIdTipoUnidadProducto(rs.getInt("IdTipoUnidadProducto"));
                item.setTipo(rs.getInt("tipo"));
                item.setUltimoLogin(rs.getObject("UltimoLogin", LocalDateTime.class));
                item.setFechaFinal(rs.getObject("FechaFinal", LocalDateTime.class));
                item.setVencida(rs.getBoolean("r.vencida"));
                resultado.add(item);
            }
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null)
                    rs.close();

                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return resultado;
    }

    /**
     * Adds one rental row and reports the executeUpdate count with the INFO_INSERTAR message; on
     * an SQLException only the message is set, to ERROR_INSERTAR. The entity id is bound twice,
     * filling both the id and idEmpresa columns. UltimoLogin and vencida are not in the column
     * list, so they take the table's own values. Id, module, unit type and tipo are unboxed and
     * must be non-null, while FechaFinal goes through setObject and may be null.
     */
    @Override
    public ResultadoWS insert(RentaTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int index = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblRenta (id, IdModulo, IdTipoUnidadProducto, tipo, FechaFinal, idEmpresa ) ")
                    .append("VALUES (?,?,?,?,?,?) ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(index++, entity.getId());
            pstmt.setInt(index++, entity.getIdModulo());
            pstmt.setInt(index++, entity.getIdTipoUnidadProducto());
            pstmt.setInt(index++, entity.getTipo());
            // setObject lets the driver map the entity's FechaFinal value, including null, without
            // an explicit SQL type.
            pstmt.setObject(index++, entity.getFechaFinal());
            pstmt.setInt(index++, entity.getId());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_INSERTAR));
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_INSERTAR));
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                // A close failure replaces the message with ERROR_INSERTAR while resultado keeps
                // the count already stored from executeUpdate.
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_INSERTAR));
            }
        }
        return resultadoWS;
    }

    /**
     * Stamps UltimoLogin with the time from DateUtils.getFechaActual() on every row of the given
     * id and tipo, across all modules and unit types; updateUltimoLogin narrows the same write to
     * a module list. The result carries the number of rows touched, so 0 means no rental exists
     * for that pair.
     */
    @Override
    public ResultadoWS updateLogin(Integer id, Integer tipoEntidad) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("UPDATE tblRenta SET UltimoLogin = ? WHERE id = ? AND tipo=?");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setTimestamp(parameterIndex++, new Timestamp(DateUtils.getFechaActual().getTime()));
            pstmt.setInt(parameterIndex++, id);
            pstmt.setInt(parameterIndex++, tipoEntidad);
            log.info(pstmt.toString());
            // The row count goes into resultado before the success message is set. An SQLException
            // thrown by executeUpdate therefore skips both and only sets ERROR_ACTUALIZAR.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ACTUALIZAR));
        }
        catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ACTUALIZAR));
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ACTUALIZAR));
            }
        }
        return resultadoWS;
    }

    /**
     * Same write as updateLogin, limited to the listed modules.
     */
    @Override
    public ResultadoWS updateUltimoLogin(Integer id, List<Integer> idModulos, Integer tipoEntidad) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;

        // A null or empty list returns at once with resultado 0 and no message, without opening a
        // connection, since an empty "IN ()" list would not be valid SQL.
        if (idModulos == null || idModulos.size() < 1) {
            resultadoWS.setResultado(0);
            return resultadoWS;
        }

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblRenta SET UltimoLogin = ? WHERE id = ? AND tipo=? AND idModulo in (?");
            // One placeholder is emitted per module. Three modules give "(?" plus ",?" twice plus
            // ")" = "(?,?,?)". Parameters 1 to 3 are then the timestamp, id and tipo, and 4 to 6
            // the modules in list order.
            for (int i = 1; i < idModulos.size(); i++)
                strSQL.append(",?");

            strSQL.append(")");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setTimestamp(parameterIndex++, new Timestamp(DateUtils.getFechaActual().getTime()));
            pstmt.setInt(parameterIndex++, id);
            pstmt.setInt(parameterIndex++, tipoEntidad);

            // Each element is unboxed to int, so a null entry throws NullPointerException, which
            // the SQLException handler does not catch. A duplicate id only repeats a value inside
            // the IN list.
            for (int mod : idModulos)
                pstmt.setInt(parameterIndex++, mod);

            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ACTUALIZAR));
        }
        catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ACTUALIZAR));
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ACTUALIZAR));
            }
        }
        return resultadoWS;
    }

    /**
     * Changes FechaFinal for one RENTA row and clears vencida. A row expired by vencerRenta
     * therefore counts as current again when the new date lies in the future. The unit type is
     * forced to RENTA instead of being taken from the entity, and 0 affected rows means nothing
     * matched.
     */
    @Override
    public ResultadoWS update(RentaTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            // id and IdModulo are written back with the same values used in the WHERE clause, so
            // the key never changes through this method. Only FechaFinal and vencida actually
            // vary.
            strSQL.append("UPDATE tblRenta SET id = ?, IdModulo = ?, FechaFinal = ?, vencida=0 ")
                    .append("WHERE id = ? AND IdModulo = ? AND IdTipoUnidadProducto = ? AND tipo=?  ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            // Seven parameters in order: new id, new module, FechaFinal, then the key id, module,
            // unit type and tipo.
            pstmt.setInt(parameterIndex++, entity.getId());
            pstmt.setInt(parameterIndex++, entity.getIdModulo());
            pstmt.setObject(parameterIndex++, entity.getFechaFinal());
            pstmt.setInt(parameterIndex++, entity.getId());
            pstmt.setInt(parameterIndex++, entity.getIdModulo());
            pstmt.setInt(parameterIndex++, TipoUnidad.RENTA.getTipo());
            pstmt.setInt(parameterIndex++, entity.getTipo());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ACTUALIZAR));
        }
        catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ACTUALIZAR));
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ACTUALIZAR));
            }
        }
        return resultadoWS;
    }

    /**
     * Collects client-facturable RENTA rentals, outside the ADMINISTRADOR_FACTURABLE and DEFAULT
     * modules, whose FechaFinal lies between now and 90 days ahead. Only companies with
     * activadaFacturable set and a tblEmpresaAviso row with all three aviso flags non-null are
     * included. The INNER JOIN on tblCliente drops any rental whose company or client row is
     * missing, despite the LEFT JOIN on tblEmpresa. No parameters are bound, since every filter
     * value is concatenated into the SQL.
     */
    @Override
    public HashMap<Integer, ArrayList<RentaVO>> getRentasPorVencer() {
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        Connection conn = null;
        RentaVO item = null;
        ArrayList<RentaVO> rentas = null;
        HashMap<Integer, ArrayList<RentaVO>> resultado = null;

        try {
            StringBuilder strSQL = new StringBuilder();
            // DATEDIFF compares calendar dates. A rental ending 90 days from today at any hour is
            // included, one 91 days out is not, and NOW() <= FechaFinal drops those already past.
            // The IS NOT NULL tests matter because getBoolean reads SQL NULL as false.
            strSQL.append("SELECT r.id, r.tipo, r.idModulo, m.descripcion as modulo, r.idTipoUnidadProducto, r.fechaFinal, e.RazonSocial, e.email as emailEmpresa, ")
                    .append("d.email as emailDistribuidor, ea.aviso1, ea.aviso2, ea.aviso3 ")
                    .append("FROM tblRenta r ")
                    .append("LEFT JOIN tblModulo2 m ON m.idModulo = r.idModulo ")
                    .append("LEFT JOIN tblEmpresa e ON e.idEmpresa = r.id ")
                    .append("LEFT JOIN tblEmpresaAviso ea ON ea.idEmpresa = r.id AND ea.IdModulo = r.IdModulo AND ea.IdTipoUnidadProducto = r.IdTipoUnidadProducto ")
                    .append("INNER JOIN tblCliente c ON c.idCliente = e.idCliente ")
                    .append("LEFT JOIN tblDistribuidor d ON c.idDistribuidor = d.idDistribuidor ")
                    .append("WHERE r.tipo=" + TipoEntidad.CLIENTE_FACTURABLE.getTipo()).append(" ")
                    .append("AND r.idTipoUnidadProducto=").append(TipoUnidad.RENTA.getTipo()).append(" ")
                    .append("AND r.IdModulo NOT IN (").append(Modulo.ADMINISTRADOR_FACTURABLE.getInt()).append(",").append(Modulo.DEFAULT.getInt()).append(") ")
                    .append("AND r.FechaFinal IS NOT NULL ")
                    .append("AND (NOW() <= r.FechaFinal) ")
                    .append("AND (DATEDIFF(r.FechaFinal, NOW()) <= 90) ")
                    .append("AND e.activadaFacturable=1 ")
                    .append("AND ea.aviso1 IS NOT NULL ")
                    .append("AND ea.aviso2 IS NOT NULL ")
                    .append("AND ea.aviso3 IS NOT NULL ")
                    .append("ORDER BY r.FechaFinal,idModulo ASC ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // An empty map means nothing qualifies; null means the query failed before this point.
            resultado = new HashMap<>();
            while (rs.next()) {
                // r.id holds the company id, since tblEmpresa is joined on e.idEmpresa = r.id, and
                // it serves as the map key.
                Integer idEmpresa = rs.getInt("r.id");
                item = new RentaVO();
                item.setId(idEmpresa);
                item.setTipo(rs.getInt("r.tipo"));
                item.setEmailDistribuidor(rs.getString("emailDistribuidor"));
                item.setEmailEmpresa(rs.getString("emailEmpresa"));
                item.setIdModulo(rs.getInt("r.idModulo"));
                item.setIdTipoUnidadProducto(rs.getInt("r.idTipoUnidadProducto"));
                item.setDescripcion(rs.getString("modulo"));
                item.setRazonSocial(rs.getString("e.razonSocial"));
                item.setFechaFinal(rs.getObject("r.FechaFinal", LocalDateTime.class));
                item.setAviso1(rs.getBoolean("ea.aviso1"));
                item.setAviso2(rs.getBoolean("ea.aviso2"));
                item.setAviso3(rs.getBoolean("ea.aviso3"));

                // The first row for a company creates its list and later rows append, so rows for
                // companies 7, 7 and 12 yield {7=[a,b], 12=[c]}. HashMap does not keep company
                // order, so the FechaFinal-then-module order holds only within each list.
                if (resultado.containsKey(idEmpresa))
                    resultado.get(idEmpresa).add(item);
                else {
                    rentas = new ArrayList<>();
                    rentas.add(item);
                    resultado.put(idEmpresa, rentas);
                }
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null)
                    rs.close();

                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return resultado;
    }

    /**
     * Finds client-facturable rentals whose FechaFinal fell on the calendar day before today,
     * grouped by company id like getRentasPorVencer. It applies no aviso, unit-type or
     * activadaFacturable filters. Module ids 8 and 999 are excluded as literal values. With NOW()
     * on day D, a FechaFinal anywhere on day D-1, at any hour, gives a DATEDIFF of 1 and
     * qualifies. One on D-2 gives 2 and is left out.
     */
    @Override
    public HashMap<Integer, ArrayList<RentaVO>> getRentasVencidasAyer() {
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        Connection conn = null;
        RentaVO item = null;
        ArrayList<RentaVO> rentas = null;
        HashMap<Integer, ArrayList<RentaVO>> resultado = null;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT r.id, r.tipo, r.idModulo, m.descripcion, r.idTipoUnidadProducto, r.fechaFinal, e.RazonSocial, e.email as emailEmpresa, ")
                    .append("d.email as emailDistribuidor ")
                    .append("FROM tblRenta r ")
                    .append("LEFT JOIN tblModulo2 m ON m.idModulo = r.idModulo ")
                    .append("LEFT JOIN tblEmpresa e ON e.idEmpresa = r.id ")
                    .append("INNER JOIN tblCliente c ON c.idCliente = e.idCliente ")
                    .append("LEFT JOIN tblDistribuidor d ON c.idDistribuidor = d.idDistribuidor ")
                    .append("WHERE r.tipo = " + TipoEntidad.CLIENTE_FACTURABLE.getTipo()).append(" ")
                    .append("AND r.IdModulo NOT IN (8,999) ")
                    .append("AND r.FechaFinal IS NOT NULL ")
                    .append("AND (NOW() >= r.FechaFinal) ")
                    .append("AND (DATEDIFF(NOW(), r.FechaFinal) = 1) ")
                    .append(" ORDER BY r.FechaFinal ASC");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            resultado = new HashMap<>();
            while(rs.next()){
                Integer idEmpresa = rs.getInt("r.id");
                item = new RentaVO();
                item.setId(idEmpresa);
                item.setTipo(rs.getInt("r.tipo"));
                item.setEmailDistribuidor(rs.getString("emailDistribuidor"));
                item.setEmailEmpresa(rs.getString("emailEmpresa"));
                item.setIdModulo(rs.getInt("r.idModulo"));
                item.setIdTipoUnidadProducto(rs.getInt("r.idTipoUnidadProducto"));
                // The module description is selected without an alias here, so it is read by its
                // qualified label rather than the "modulo" alias used in getRentasPorVencer.
                item.setDescripcion(rs.getString("m.descripcion"));
                item.setRazonSocial(rs.getString("e.razonSocial"));
                item.setFechaFinal(rs.getObject("r.FechaFinal", LocalDateTime.class));

                // Same grouping as getRentasPorVencer: the first row for a company starts its list
                // and later rows append in FechaFinal order.
                if(resultado.containsKey(idEmpresa))
                    resultado.get(idEmpresa).add(item);
                else {
                    rentas = new ArrayList<>();
                    rentas.add(item);
                    resultado.put(idEmpresa, rentas);
                }
            }
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null)
                    rs.close();

                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return resultado;
    }

    /**
     * Lists current rentals of client-facturable companies: FechaFinal later than now and vencida
     * 0, outside the ADMINISTRADOR_FACTURABLE and DEFAULT modules. idEmpresa 0 returns every
     * company's current rentals, and any other value only that company's. Rows are sorted by
     * company name, then end date. A null FechaFinal fails "> NOW()", so such rows are never
     * listed as current. idEmpresa must be non-null for setInt.
     */
    @Override
    public ArrayList<RentaVO> getRentasVigentesEmpresa(Integer idEmpresa) {
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        Connection conn = null;
        RentaVO item = null;
        ArrayList<RentaVO> resultado = null;
        int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT r.tipo, r.id, r.idModulo, r.fechaFinal, r.vencida, m.nombre, e.rfc, e.razonSocial, e.email as emailEmpresa, e.telefono1, e.telefono2 ")
                    .append("FROM tblRenta r ")
                    .append("LEFT JOIN tblEmpresa e ON e.idEmpresa = r.id ")
                    .append("LEFT JOIN tblModulo2 m ON m.idModulo = r.idModulo ")
                    .append("WHERE tipo =").append(TipoEntidad.CLIENTE_FACTURABLE.getTipo()).append(" ")
                    .append("AND (?) IN (r.id,0) ")
                    .append("AND r.IdModulo NOT IN (").append(Modulo.ADMINISTRADOR_FACTURABLE.getInt()).append(",").append(Modulo.DEFAULT.getInt()).append(") ")
                    .append("AND r.idTipoUnidadProducto=").append(TipoUnidad.RENTA.getTipo()).append(" ")
                    .append("AND r.FechaFinal > NOW() ")
                    .append("AND r.vencida=0 ")
                    .append("ORDER BY e.razonSocial,r.FechaFinal ASC ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, idEmpresa);
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            resultado = new ArrayList<>();
            while (rs.next()) {
                item = new RentaVO();
                item.setTipo(rs.getInt("r.tipo"));
                item.setId(rs.getInt("r.id"));
                item.setIdModulo(rs.getInt("r.idModulo"));
                item.setFechaFinal(rs.getObject("r.FechaFinal",  LocalDateTime.class));
                item.setVencida(rs.getBoolean("r.vencida"));
                item.setDescripcion(rs.getString("m.nombre"));
                item.setRfcEmpresa(rs.getString("e.rfc"));
                item.setRazonSocial(rs.getString("e.razonSocial"));
                item.setEmailEmpresa(rs.getString("emailEmpresa"));
                // tblEmpresa is LEFT joined, so a rental without a company row still appears, and
                // its null RFC, name, email and phones are passed on as read.
                // TelefonoUtil.combinarTelefonos merges the two phone columns into one value.
                item.setTelefonosEmpresa(TelefonoUtil.combinarTelefonos(rs.getString("e.telefono1"),rs.getString("e.telefono2")));
                resultado.add(item);
            }
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null)
                    rs.close();

                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return resultado;
    }

    /**
     * Applies the same current-rental filter as getRentasVigentesEmpresa, but for rows of tipo
     * DESPACHO, joined to tbldespacho so that RFC, name, email and phones come from the despacho
     * record. idDespacho 0 returns all despachos, and being a primitive int it cannot be null.
     */
    @Override
    public ArrayList<RentaVO> getRentasVigentesDespacho(int idDespacho) {
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        Connection conn = null;
        RentaVO item = null;
        ArrayList<RentaVO> resultado = null;
        int index = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT r.tipo, r.id, r.idModulo, r.fechaFinal, r.vencida, m.nombre, d.rfc, d.razonSocial, d.email as emailDespacho, d.telefono1, d.telefono2 ")
                    .append("FROM tblRenta r ")
                    .append("LEFT JOIN tblModulo2 m ON m.idModulo = r.idModulo ")
                    .append("LEFT JOIN tbldespacho d ON d.idDespacho = r.id ")
                    .append("WHERE tipo =").append(TipoEntidad.DESPACHO.getTipo()).append(" ")
                    .append("AND (?) IN (r.id,0) ")
                    .append("AND r.IdModulo NOT IN (").append(Modulo.ADMINISTRADOR_FACTURABLE.getInt()).append(",").append(Modulo.DEFAULT.getInt()).append(") ")
                    .append("AND r.idTipoUnidadProducto=").append(TipoUnidad.RENTA.getTipo()).append(" ")
                    .append("AND r.FechaFinal > NOW() ")
                    .append("AND r.vencida=0 ")
                    .append("ORDER BY d.razonSocial,r.FechaFinal ASC ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, idDespacho);
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            resultado = new ArrayList<>();
            while (rs.next()) {
                item = new RentaVO();
                item.setTipo(rs.getInt("r.tipo"));
                item.setId(rs.getInt("r.id"));
                item.setIdModulo(rs.getInt("r.idModulo"));
                item.setFechaFinal(rs.getObject("r.FechaFinal",  LocalDateTime.class));
                item.setVencida(rs.getBoolean("r.vencida"));
                item.setDescripcion(rs.getString("m.nombre"));
                item.setRfcEmpresa(rs.getString("d.rfc"));
                item.setRazonSocial(rs.getString("d.razonSocial"));
                // The despacho email is stored through setEmailEmpresa, so consumers read the same
                // RentaVO field for both kinds of entity.
                item.setEmailEmpresa(rs.getString("emailDespacho"));
                item.setTelefonosEmpresa(TelefonoUtil.combinarTelefonos(rs.getString("d.telefono1"),rs.getString("d.telefono2")));
                resultado.add(item);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null)
                    rs.close();

                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return resultado;
    }

    /**
     * Counterpart of getRentasVigentesEmpresa for expired rentals. A row is listed once its
     * FechaFinal has passed or its vencida flag is set, as vencerRenta does, even if the date is
     * still ahead. Results are sorted by company name, then newest end date first. A row with null
     * FechaFinal and vencida 0 matches neither this nor the current query, while null FechaFinal
     * with vencida 1 appears here. A FechaFinal exactly equal to NOW() also matches neither "<"
     * nor ">".
     */
    @Override
    public ArrayList<RentaVO> getRentasVencidasEmpresa(int idEmpresa) {
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        Connection conn = null;
        RentaVO item = null;
        ArrayList<RentaVO> resultado = null;
        int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT r.tipo, r.id, r.idModulo, r.fechaFinal, r.vencida, m.nombre, e.rfc, e.razonSocial, e.email as emailEmpresa, e.telefono1, e.telefono2 ")
                    .append("FROM tblRenta r ")
                    .append("LEFT JOIN tblEmpresa e ON e.idEmpresa = r.id ")
                    .append("LEFT JOIN tblModulo2 m ON m.idModulo = r.idModulo ")
                    .append("WHERE tipo =").append(TipoEntidad.CLIENTE_FACTURABLE.getTipo()).append(" ")
                    .append("AND (?) IN (r.id,0) ")
                    .append("AND r.IdModulo NOT IN (").append(Modulo.ADMINISTRADOR_FACTURABLE.getInt()).append(",").append(Modulo.DEFAULT.getInt()).append(") ")
                    .append("AND r.idTipoUnidadProducto=").append(TipoUnidad.RENTA.getTipo()).append(" ")
                    .append("AND (r.FechaFinal < NOW() OR r.vencida = 1)")
                    .append("ORDER BY e.razonSocial,r.FechaFinal DESC ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            // idEmpresa 0 turns the id test into a wildcard and lists expired rentals of every
            // client-facturable company.
            pstmt.setInt(index++, idEmpresa);
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            resultado = new ArrayList<>();
            while (rs.next()) {
                item = new RentaVO();
                item.setTipo(rs.getInt("r.tipo"));
                item.setId(rs.getInt("r.id"));
                item.setIdModulo(rs.getInt("r.idModulo"));
                item.setFechaFinal(rs.getObject("r.FechaFinal",  LocalDateTime.class));
                item.setVencida(rs.getBoolean("r.vencida"));
                item.setDescripcion(rs.getString("m.nombre"));
                item.setRfcEmpresa(rs.getString("e.rfc"));
                item.setRazonSocial(rs.getString("e.razonSocial"));
                item.setEmailEmpresa(rs.getString("emailEmpresa"));
                item.setTelefonosEmpresa(TelefonoUtil.combinarTelefonos(rs.getString("e.telefono1"),rs.getString("e.telefono2")));
                resultado.add(item);
            }
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null)
                    rs.close();

                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return resultado;
    }

    /**
     * DESPACHO version of getRentasVencidasEmpresa, with the same expiry test, module exclusions
     * and ordering, but with RFC, name, email and phones taken from tbldespacho. idDespacho 0
     * matches every despacho.
     */
    @Override
    public ArrayList<RentaVO> getRentasVencidasDespacho(int idDespacho) {
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        Connection conn = null;
        RentaVO item = null;
        ArrayList<RentaVO> resultado = null;
        int index = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT r.tipo, r.id, r.idModulo, r.fechaFinal, r.vencida, m.nombre, d.rfc, d.razonSocial, d.email as emailDespacho, d.telefono1, d.telefono2 ")
                    .append("FROM tblRenta r ")
                    .append("LEFT JOIN tblModulo2 m ON m.idModulo = r.idModulo ")
                    .append("LEFT JOIN tbldespacho d ON d.idDespacho = r.id ")
                    .append("WHERE tipo =").append(TipoEntidad.DESPACHO.getTipo()).append(" ")
                    .append("AND (?) IN (r.id,0) ")
                    .append("AND r.IdModulo NOT IN (").append(Modulo.ADMINISTRADOR_FACTURABLE.getInt()).append(",").append(Modulo.DEFAULT.getInt()).append(") ")
                    .append("AND r.idTipoUnidadProducto=").append(TipoUnidad.RENTA.getTipo()).append(" ")
                    .append("AND (r.FechaFinal < NOW() OR r.vencida = 1)")
                    .append("ORDER BY d.razonSocial,r.FechaFinal DESC ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, idDespacho);
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            resultado = new ArrayList<>();
            while (rs.next()) {
                item = new RentaVO();
                item.setTipo(rs.getInt("r.tipo"));
                item.setId(rs.getInt("r.id"));
                item.setIdModulo(rs.getInt("r.idModulo"));
                item.setVencida(rs.getBoolean("r.vencida"));
                item.setFechaFinal(rs.getObject("r.FechaFinal",  LocalDateTime.class));

                item.setDescripcion(rs.getString("m.nombre"));
                item.setRfcEmpresa(rs.getString("d.rfc"));
                item.setRazonSocial(rs.getString("d.razonSocial"));
                // As in getRentasVigentesDespacho, the despacho email fills the emailEmpresa
                // field.
                item.setEmailEmpresa(rs.getString("emailDespacho"));
                item.setTelefonosEmpresa(TelefonoUtil.combinarTelefonos(rs.getString("d.telefono1"),rs.getString("d.telefono2")));
                resultado.add(item);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null)
                    rs.close();

                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return resultado;
    }

    /**
     * Removes the rows matching id, module and tipo across every unit type, since
     * idTipoUnidadProducto is not filtered. The count tells how many rows went, with 0 meaning
     * none matched. The three getters are unboxed and must be non-null.
     */
    @Override
    public ResultadoWS delete(RentaTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS= new ResultadoWS();
        Integer parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("DELETE FROM tblRenta WHERE id = ? AND idModulo = ? AND tipo=? ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            // Parameter order is id, module, tipo, which differs from the id, tipo, module order
            // used by vencerRenta.
            pstmt.setInt(parameterIndex++, entity.getId());
            pstmt.setInt(parameterIndex++, entity.getIdModulo());
            pstmt.setInt(parameterIndex++, entity.getTipo());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
        }
        catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
            }
        }

        return resultadoWS;
    }

    /**
     * Fetches the row for the full key of id, module, unit type and tipo, reading only the first
     * row if several match. It returns null both when nothing matches and when the query fails, so
     * the return value alone does not tell the two apart. UltimoLogin is not selected and stays
     * unset on the returned object.
     */
    @Override
    public RentaTO getRenta(Integer id, Integer idModulo, Integer idTipoUnidadProducto, Integer tipoEntidad) {
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        Connection conn = null;
        RentaTO resultado = null;
        int index = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT id, IdModulo, IdTipoUnidadProducto, tipo, FechaFinal, vencida FROM tblRenta ")
                    .append("WHERE id = ? AND idModulo = ? AND idTipoUnidadProducto = ? AND tipo=? ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, id);
            pstmt.setInt(index++, idModulo);
            pstmt.setInt(index++, idTipoUnidadProducto);
            pstmt.setInt(index++, tipoEntidad);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // Uses if rather than while, so at most one row is mapped.
            if(rs.next()){
                resultado = new RentaTO();
                resultado.setId(rs.getInt("id"));
                resultado.setIdModulo(rs.getInt("IdModulo"));
                resultado.setIdTipoUnidadProducto(rs.getInt("IdTipoUnidadProducto"));
                resultado.setTipo(rs.getInt("tipo"));
                resultado.setFechaFinal(rs.getObject("FechaFinal", LocalDateTime.class));
                resultado.setVencida(rs.getBoolean("vencida"));
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null)
                    rs.close();

                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return resultado;
    }

    /**
     * Marks one RENTA rental as expired by setting vencida to 1 and leaving FechaFinal unchanged.
     * From then on the row appears in the vencidas queries and drops out of the vigentes ones
     * until update clears the flag. Its messages come from UPDATE_OK_GENERIC and
     * UPDATE_ERROR_GENERIC rather than the ACTUALIZAR keys used by the other updates.
     */
    @Override
    public ResultadoWS vencerRenta(VencimientoManualVO vencimientoRenta) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            // The placeholders are id, tipo and module in that order, so the setInt calls below
            // must keep this sequence; the unit type is fixed as a literal.
            strSQL.append("UPDATE tblRenta ")
                    .append("SET vencida=1 ")
                    .append("WHERE id=? ")
                    .append("AND tipo=? ")
                    .append("AND idModulo=? ")
                    .append("AND idTipoUnidadProducto=").append(TipoUnidad.RENTA.getTipo());
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parameterIndex++, vencimientoRenta.getId());
            pstmt.setInt(parameterIndex++, vencimientoRenta.getTipo());
            pstmt.setInt(parameterIndex++, vencimientoRenta.getIdModulo());
            log.info(pstmt.toString());
            // resultado holds the number of rows the update reported. 0 means no RENTA row matched
            // that id, tipo and module.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        }
        finally {
            try {
                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
}
