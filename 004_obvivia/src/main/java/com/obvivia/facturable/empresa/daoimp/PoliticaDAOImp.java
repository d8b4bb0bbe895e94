/*
 * Reads and writes pricing policies in the tblpolicy table, here named tblpolitica, through the
 * inherited get, getList, insert and update helpers. Each method builds an SQL string, passes a
 * lambda that binds its placeholders in order, and for reads passes getBinder to turn each row
 * into a PoliticaTO. Deletion is logical (activo=0) and suspension toggles suspendido, so reads
 * filter on activo = 1 and most also on suspendido. insertBatch is the one method that prepares
 * and closes its own statement and connection, and it empties the table before inserting.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.PoliticaDAO;
import com.obvivia.facturable.empresa.enums.TipoDisparadorPolitica;
import com.obvivia.facturable.empresa.enums.TipoPoliticaPrecio;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.empresa.vo.FiltroPoliticaVO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoliticaDAOImp extends AbstractDAO implements PoliticaDAO {
    private static final Logger log = LoggerFactory.getLogger(PoliticaDAOImp.class);
    /**
     * Shared column list, ending in a space so "FROM" can be appended directly; getBinder reads
     * these columns by name, so a column added here also needs a matching line there.
     */
    private static final String SELECT = "SELECT idPolitica, nombre, idTipoPolitica, idTipoDisparador, vigencia, disparador, valor, valor2, idTipoAcumulador, activo,suspendido ";


    /**
     * Matches only an active, non-suspended row; unlike getPoliticaVigenteById it does not look at
     * vigencia, so an expired policy is still returned.
     */
    @Override
    public PoliticaTO getById_2(Integer idPolitica, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append(SELECT);
        strSQL.append("FROM tblpolitica ");
        strSQL.append("WHERE idPolitica=? ");
        strSQL.append("AND activo = 1 AND suspendido=0 ");


        return get(strSQL.toString(), getConnection(session), pstmt -> pstmt.setInt(1, idPolitica), this::getBinder);
    }

    /**
     * Maps the current row; the two type columns go through the enums' fromInt, and since
     * ResultSet.getInt yields 0 for SQL NULL, a valor2 stored as NULL by the insert or update
     * reads back as 0.
     */
    private PoliticaTO getBinder(ResultSet rs) throws SQLException {
        PoliticaTO resultado = new PoliticaTO();
        resultado.setIdPolitica(rs.getInt("idPolitica"));
        resultado.setNombre(rs.getString("nombre"));
        resultado.setTipoPolitica(TipoPoliticaPrecio.fromInt(rs.getInt("idTipoPolitica")));
        resultado.setTipoDisparador(TipoDisparadorPolitica.fromInt(rs.getInt("idTipoDisparador")));
        // getObject with a target class reads the timestamp straight into LocalDateTime without
        // going through java.sql.Timestamp.
        resultado.setVigencia(rs.getObject("vigencia", LocalDateTime.class));
        resultado.setDisparador(rs.getBigDecimal("disparador"));
        resultado.setValor(rs.getBigDecimal("valor"));
        resultado.setValor2(rs.getInt("valor2"));
        resultado.setActivo(rs.getBoolean("activo"));
        resultado.setSuspendido(rs.getBoolean("suspendido"));

        return resultado;
    }


    @Override
    public PoliticaTO getPoliticaVigenteById(Integer idPolitica, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append(SELECT);
        strSQL.append("FROM tblpolitica ");
        strSQL.append("WHERE idPolitica=? ");
        strSQL.append("AND activo = 1 AND suspendido = 0 ");
        // Compared with the database clock's now(), so a policy stays current only while its
        // vigencia lies in the future.
        strSQL.append("AND vigencia > now() ");


        return get(strSQL.toString(), getConnection(session), pstmt -> pstmt.setInt(1, idPolitica), this::getBinder);
    }

    @Override
    public List<PoliticaTO> getListaPoliticasBySearch(PoliticaTO politica, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append(SELECT);
        strSQL.append("FROM tblpolitica ");
        // un parametro en 0 no filtra por esa columna
        strSQL.append("WHERE (?) IN (idPolitica, 0) ");
        // Example: binding 3 keeps rows whose idTipoPolitica is 3, while binding 0 makes "0 IN
        // (idTipoPolitica, 0)" true for every row.
        strSQL.append("AND (?) IN (idTipoPolitica, 0) ");
        strSQL.append("AND (?) IN (idTipoDisparador, 0) ");
        strSQL.append("AND activo = 1 ");
        // Suspension is an exact match rather than a wildcard: passing false returns only
        // non-suspended policies, true only suspended ones.
        strSQL.append("AND suspendido = ? ");


        return getList(strSQL.toString(), getConnection(session), pstmt -> {
            int parameterIndex = 1;
            pstmt.setInt(parameterIndex++, politica.getIdPolitica());
            // A null enum is sent as 0 so that the matching clause above stops filtering on that
            // column.
            pstmt.setInt(parameterIndex++, politica.getTipoPolitica() != null ? politica.getTipoPolitica().getId() : 0);
            pstmt.setInt(parameterIndex++, politica.getTipoDisparador() != null ? politica.getTipoDisparador().getInt() : 0);
            pstmt.setBoolean(parameterIndex,politica.isSuspendido());
        }, this::getBinder);
    }

    @Override
    public ResultadoWS insertPoltica(PoliticaTO politica, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("INSERT INTO tblpolitica ");
        strSQL.append("(nombre, idTipoPolitica, idTipoDisparador," +
                "vigencia, disparador, valor, valor2, idTipoAcumulador, activo, suspendido) ");
        // activo and suspendido are fixed literals, so every new policy starts active and not
        // suspended; idPolitica is not in the column list and is left to the database.
        strSQL.append("VALUES (?,?,?,?,?,?,?,?,1,0) ");


        return insert(strSQL.toString(), getConnection(session), pstmt -> {
            int parameterIndex = 1;
            pstmt.setString(parameterIndex++, politica.getNombre());
            // Both types are dereferenced directly, so unlike the search methods a null type
            // cannot stand for "any" here.
            pstmt.setInt(parameterIndex++, politica.getTipoPolitica().getId());
            pstmt.setInt(parameterIndex++, politica.getTipoDisparador().getInt());
            pstmt.setObject(parameterIndex++, politica.getVigencia());
            pstmt.setBigDecimal(parameterIndex++, politica.getDisparador());
            pstmt.setBigDecimal(parameterIndex++, politica.getValor());

            // A null valor2 is bound as SQL NULL instead of being unboxed into setInt.
            if (politica.getValor2() != null) {
                pstmt.setInt(parameterIndex++, politica.getValor2());
            } else {
                pstmt.setNull(parameterIndex++, Types.INTEGER);
            }

            // idTipoAcumulador se guarda siempre nulo
            pstmt.setNull(parameterIndex, Types.DECIMAL);
        });
    }

    @Override
    public ResultadoWS updatePolitica(PoliticaTO politica, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("UPDATE tblpolitica SET ");
        // idTipoPolitica, activo and suspendido are not in the SET list, so an update never
        // changes a policy's type or its state flags.
        strSQL.append("nombre=?, idTipoDisparador=?, vigencia=?, disparador=?, valor=?, valor2=? ");
        strSQL.append("WHERE idPolitica=? ");

        return update(strSQL.toString(), getConnection(session), pstmt -> {
            int parameterIndex = 1;
            pstmt.setString(parameterIndex++, politica.getNombre());
            pstmt.setInt(parameterIndex++, politica.getTipoDisparador().getInt());
            pstmt.setObject(parameterIndex++, politica.getVigencia());
            pstmt.setBigDecimal(parameterIndex++, politica.getDisparador());
            pstmt.setBigDecimal(parameterIndex++, politica.getValor());
            if (politica.getValor2() != null) {
                pstmt.setInt(parameterIndex++, politica.getValor2());
            } else {
                pstmt.setNull(parameterIndex++, Types.INTEGER);
            }
            // Seventh placeholder, the WHERE key; index is 7 whether or not valor2 was null,
            // because both branches advance it.
            pstmt.setInt(parameterIndex, politica.getIdPolitica());
        });

    }

    @Override
    public ResultadoWS deletePolitica(PoliticaTO politica, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("UPDATE tblpolitica SET ");
        // Logical delete: the row stays, but every read here requires activo = 1, so it disappears
        // from all of them; only idPolitica of the argument is used.
        strSQL.append("activo=0 ");
        strSQL.append("WHERE idPolitica=? ");

        return update(strSQL.toString(), getConnection(session), pstmt -> pstmt.setInt(1, politica.getIdPolitica()));
    }

    /**
     * Sets the flag whatever the activo value, so an already deleted row can also be marked
     * suspended; habilitarPolitica below is the exact reverse.
     */
    public ResultadoWS suspenderPolitica(int politicaId, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("UPDATE tblpolitica SET ");
        strSQL.append("suspendido=1 ");
        strSQL.append("WHERE idPolitica=? ");

        return update(strSQL.toString(), getConnection(session), pstmt -> pstmt.setInt(1, politicaId));
    }

    public ResultadoWS habilitarPolitica(int politicaId, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("UPDATE tblpolitica SET ");
        strSQL.append("suspendido=0 ");
        strSQL.append("WHERE idPolitica=? ");

        return update(strSQL.toString(), getConnection(session), pstmt -> pstmt.setInt(1, politicaId));
    }

    @Deprecated
    public boolean insertBatch(List<PoliticaTO> politicas, DBSessionTO session) {
        if (politicas == null || politicas.size() == 0) {
            return true;
        }

        if (!truncate("tblPolitica", session)) {
            log.error("Error al truncar la tabla tblPolitica");
            return false;
        }

        Connection conn = null;
        PreparedStatement pstmt = null;
        int parameterIndex = 1;

        try {

            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblpolitica ");
            strSQL.append("(idPolitica,nombre ,idTipoPolitica, idTipoDisparador," +
                    "vigencia, disparador, valor, valor2, idTipoAcumulador, activo,suspendido) ");
            // Unlike insertPoltica, idPolitica is bound explicitly, so incoming ids are kept as
            // given.
            strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?,1,0) ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            for (PoliticaTO politica : politicas) {
                pstmt.setInt(parameterIndex++, politica.getIdPolitica());
                pstmt.setString(parameterIndex++, politica.getNombre());
                pstmt.setInt(parameterIndex++, politica.getTipoPolitica().getId());
                pstmt.setInt(parameterIndex++, politica.getTipoDisparador().getInt());

                pstmt.setObject(parameterIndex++, politica.getVigencia());
                pstmt.setBigDecimal(parameterIndex++, politica.getDisparador());
                pstmt.setBigDecimal(parameterIndex++, politica.getValor());

                if (politica.getValor2() != null) {
                    pstmt.setInt(parameterIndex++, politica.getValor2());
                } else {
                    pstmt.setNull(parameterIndex++, Types.INTEGER);
                }

                // idTipoAcumulador is always written as NULL, as in the single insert.
                pstmt.setNull(parameterIndex++, Types.DECIMAL);

                pstmt.addBatch();
                // The index is reset after each addBatch so the next row binds from placeholder 1
                // again.
                parameterIndex = 1;
            }

            // All queued rows go in one round trip; any SQLException from here or from binding is
            // caught below and turns into a false result.
            pstmt.executeBatch();


        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
            return false;
        } finally {
            // This method opened the connection itself, so it closes the statement and then the
            // connection.
            try {
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return true;
    }

    /**
     * Builds the WHERE clause from the filter fields that are set; the binding lambda tests the
     * same conditions in the same order, so changing one side without the other shifts every later
     * placeholder. Example: a name of "abc" plus a vigencia range, with no type and no relation,
     * binds '%abc%' at 1, the start at 2, the end at 3 and suspendido at 4.
     */
    public List<PoliticaTO> getListaPoliticasByFiltro(FiltroPoliticaVO politica, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append(SELECT);
        strSQL.append("FROM tblpolitica ");
        // The join is added only under the same condition used at the relation filter and its
        // binding; the WHERE tests on rel columns then drop policies with no matching assignment
        // row.
        if (politica.getTipoRelacion() != null && politica.getIdEntidad() > 0) {
            strSQL.append("LEFT JOIN tblpoliticagrupoAsignacion rel ON tblpolitica.idPolitica=rel.idPoliticaGrupo ");
        }
        strSQL.append("WHERE activo = 1 ");

        if (politica.getNombre() != null && !politica.getNombre().isEmpty()) {
            strSQL.append("AND nombre LIKE ? ");
        }

        if (politica.getTipoPolitica() != null) {
            strSQL.append("AND idTipoPolitica=? ");
        }

        if (politica.getVigencia() != null) {
            // BETWEEN includes both ends, so vigencias exactly equal to the start or end date are
            // returned.
            strSQL.append("AND (vigencia BETWEEN ? AND ?) ");
        }

        if (politica.getTipoRelacion() != null && politica.getIdEntidad() > 0) {
            strSQL.append("AND rel.idTipoDestino=? AND rel.idPadre=? ");
        }
        strSQL.append("AND suspendido=? ");
        return getList(strSQL.toString(), getConnection(session), pstmt -> {
            int parameterIndex = 1;

            if (politica.getNombre() != null && !politica.getNombre().isEmpty()) {
                // Wrapping the text in % on both sides makes LIKE match it anywhere in the name.
                pstmt.setString(parameterIndex++, '%' + politica.getNombre() + '%');
            }
            if (politica.getTipoPolitica() != null) {
                pstmt.setInt(parameterIndex++, politica.getTipoPolitica().getId());
            }
            if (politica.getVigencia() != null) {
                pstmt.setObject(parameterIndex++, politica.getVigencia().getFechaInicial());
                pstmt.setObject(parameterIndex++, politica.getVigencia().getFechaFinal());
            }
            if (politica.getTipoRelacion() != null && politica.getIdEntidad() > 0) {
                pstmt.setInt(parameterIndex++, politica.getTipoRelacion().getTipo());
                pstmt.setInt(parameterIndex++, politica.getIdEntidad());
            }
            pstmt.setBoolean(parameterIndex, politica.isSuspendido());

        }, this::getBinder);
    }

    /**
     * Active, non-suspended, unexpired policies with at least one assignment row whose
     * idTipoEntidad is not 4; a policy with no assignment row gets a NULL rel.idTipoEntidad, "<>
     * 4" is not true for NULL, so it is left out. DISTINCT applies to the whole selected row, not
     * just to idPolitica, despite the parentheses. The binding lambda is empty because the query
     * has no placeholders.
     */
    public List<PoliticaTO> getPoliticasVentas(DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT distinct(idPolitica), nombre, idTipoPolitica, idTipoDisparador, ")
                .append("vigencia, disparador, valor, valor2, idTipoAcumulador, activo,suspendido ");
        strSQL.append("FROM tblpolitica ");
        strSQL.append("LEFT JOIN tblpoliticagrupoAsignacion rel ON tblpolitica.idPolitica=rel.idPoliticaGrupo ");
        strSQL.append("WHERE activo = 1 AND suspendido = 0 ");
        strSQL.append("AND vigencia > now() ");
        strSQL.append("AND rel.idTipoEntidad <> 4 ");
        return getList(strSQL.toString(), getConnection(session), pstmt -> {
        }, this::getBinder);
    }

    /**
     * Mirror of getPoliticasVentas keeping only assignment rows with idTipoEntidad equal to 4, so
     * a policy assigned both ways appears in both lists.
     */
    public List<PoliticaTO> getPoliticasCompras(DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT distinct(idPolitica), nombre, idTipoPolitica, idTipoDisparador, ")
                .append("vigencia, disparador, valor, valor2, idTipoAcumulador, activo,suspendido ");
        strSQL.append("FROM tblpolitica ");
        strSQL.append("LEFT JOIN tblpoliticagrupoAsignacion rel ON tblpolitica.idPolitica=rel.idPoliticaGrupo ");
        strSQL.append("WHERE activo = 1 AND suspendido = 0 ");
        strSQL.append("AND vigencia > now() ");
        strSQL.append("AND rel.idTipoEntidad = 4 ");
        return getList(strSQL.toString(), getConnection(session), pstmt -> {
        }, this::getBinder);
    }
}
