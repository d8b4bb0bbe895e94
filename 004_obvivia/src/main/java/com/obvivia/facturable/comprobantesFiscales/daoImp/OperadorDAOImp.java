/*
 * Reads and writes operator rows in tbloperador, scoping every query to the company id carried by
 * the DBSessionTO. The lookups by id and by type hand the inherited get/getList helpers a lambda
 * that binds parameters and a lambda that maps each row. Search, insert, update and soft delete
 * open their own connection and PreparedStatement and close them in finally. Each read maps a row
 * to OperadorTO the same way, turning positive country and regime ids into PaisTO/RegimenFiscalTO
 * and the comma-separated partesTransporte column into a ParteTransporte list. Writes report their
 * outcome in a ResultadoWS instead of throwing.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.enums.complemento.ParteTransporte;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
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
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Takes getConnection, get and getList from AbstractDAO and keeps no instance state, since the
 * only field is the static logger, so one instance can serve calls for different sessions.
 */
public class OperadorDAOImp extends AbstractDAO  {

    private static final Logger log = LoggerFactory.getLogger(OperadorDAOImp.class);

    public OperadorDAOImp() {}

    /**
     * Operators belonging to another company, or with activo = 0, are excluded by the WHERE
     * clause, so this returns whatever the inherited get helper yields for no match.
     */
    public OperadorTO getById(int operador, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT ");
        strSQL.append("idOperador, numeroOperador, nombreOperador, APaternoOperador, AMaternoOperador, ");
        strSQL.append("rfc, numRegIdTrib, numLicencia, idPais, partesTransporte, trasporte_id ");
        strSQL.append("FROM tbloperador ");
        strSQL.append("WHERE idOperador=? ");
        strSQL.append("AND IdEmpresa = ? ");
        strSQL.append("AND activo = 1 ");

        // The first lambda fills the placeholders in SQL order, operator id then company id. The
        // second lambda builds one OperadorTO from the current row.
        return this.<OperadorTO>get(strSQL.toString(),getConnection(session), pstmt -> {
            pstmt.setInt(1, operador);
            pstmt.setInt(2, session.getIdEmpresa());
        }, rs -> {
            // ResultSet getters throw the checked SQLException, and sneakyThrow lets it leave the
            // mapper as the same exception object, not wrapped in another one.
            try {
                OperadorTO operadorConsulta = new OperadorTO();
                operadorConsulta.setIdOperador(rs.getInt("idOperador"));
                // Both idOperador and id come from the same column, so callers reading either
                // field see the same key.
                operadorConsulta.setId(rs.getInt("idOperador"));
                operadorConsulta.setCodigo(rs.getString("numeroOperador"));
                operadorConsulta.setNombre(rs.getString("nombreOperador"));
                operadorConsulta.setApellidoPaterno(rs.getString("APaternoOperador"));
                operadorConsulta.setApellidoMaterno(rs.getString("AMaternoOperador"));
                operadorConsulta.setRfc(rs.getString("rfc"));
                operadorConsulta.setNumRegIdTrib(rs.getString("numRegIdTrib"));
                operadorConsulta.setNumLicencia(rs.getString("numLicencia"));
                // JDBC getInt returns 0 for SQL NULL, so a missing country leaves residenciaFiscal
                // null rather than holding a PaisTO with id 0.
                if(rs.getInt("idPais") > 0) {
                    operadorConsulta.setResidenciaFiscal(new PaisTO());
                    operadorConsulta.getResidenciaFiscal().setidPais(rs.getInt("idPais"));
                }
                // A stored value "c1,c2" splits into two pieces, each converted by
                // fromClaveToParteTransporte. Pieces are passed without trimming, so a space after
                // a comma stays part of the clave. NULL or empty leaves partesTransporte unset.
                if(rs.getString("partesTransporte") != null && !rs.getString("partesTransporte").isEmpty()) {
                    operadorConsulta.setPartesTransporte(Arrays.stream(rs.getString("partesTransporte").split(","))
                            .map(s -> ParteTransporte.fromClaveToParteTransporte(s))
                            .collect(Collectors.toList())
                    );
                }
                // The trasporte_id column becomes the regime id. NULL or 0 leaves regimen null.
                if (rs.getInt("trasporte_id") > 0) {
                    operadorConsulta.setRegimen(new RegimenFiscalTO());
                    operadorConsulta.getRegimen().setIdRegimen(rs.getInt("trasporte_id"));
                }

                return operadorConsulta;
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        });
    }

    /**
     * Returns null if an SQLException occurs before executeQuery succeeds, and an empty list when
     * nothing matches. If the error happens mid-loop, it returns the rows mapped so far.
     */
    public List<OperadorTO> getOperadoresBySearch(OperadorTO operador, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<OperadorTO> operadores = null;
        OperadorTO operadorConsulta = null;
        // Each bind uses the current index and then increments it. The setString/setInt calls
        // below must stay in the same order as the placeholders appended here.
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idOperador, numeroOperador, nombreOperador, APaternoOperador, AMaternoOperador, ");
            strSQL.append("rfc, numRegIdTrib, numLicencia, idPais, partesTransporte, trasporte_id ");
            strSQL.append("FROM tbloperador ");
            // Rows with a NULL numeroOperador always pass the code filter. The three name columns
            // must be non-null to match, because LIKE never matches NULL.
            strSQL.append("WHERE (numeroOperador LIKE (?) OR numeroOperador is null) ");
            strSQL.append("AND nombreOperador LIKE (?) ");
            strSQL.append("AND APaternoOperador LIKE (?) ");
            strSQL.append("AND AMaternoOperador LIKE (?) ");
            // With a license filter "L1", only rows whose numLicencia contains "L1" match. Without
            // one, the pattern is "%%", which matches every non-null license, and the OR clause
            // adds rows with a NULL license.
            if (operador.getNumLicencia() != null && operador.getNumLicencia().length() > 0) {
                strSQL.append("AND numLicencia LIKE (?) ");
            } else {
                strSQL.append("AND (numLicencia LIKE (?) OR numLicencia is null) ");
            }
            strSQL.append("AND idTipoOperador = ? ");
            strSQL.append("AND IdEmpresa = ? ");
            strSQL.append("AND activo = 1 ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // Each text filter becomes a substring pattern: nombre "Ana" binds "%Ana%", and null
            // or empty binds "%%". A '%' or '_' typed by the user acts as a LIKE wildcard.
            pstmt.setString(parameterIndex++, "%"+(operador.getCodigo() != null && operador.getCodigo().length() > 0 ? operador.getCodigo():"") +"%");
            pstmt.setString(parameterIndex++, "%"+(operador.getNombre() != null && operador.getNombre().length() > 0 ? operador.getNombre():"")+"%");
            pstmt.setString(parameterIndex++, "%"+(operador.getApellidoPaterno() != null && operador.getApellidoPaterno().length() > 0 ? operador.getApellidoPaterno():"")+"%");
            pstmt.setString(parameterIndex++, "%"+(operador.getApellidoMaterno() != null && operador.getApellidoMaterno().length() > 0 ? operador.getApellidoMaterno():"")+"%");
            pstmt.setString(parameterIndex++, "%"+(operador.getNumLicencia() != null && operador.getNumLicencia().length() > 0 ? operador.getNumLicencia():"")+"%");
            // Unlike the text filters, the operator type and the company are exact matches.
            pstmt.setInt(parameterIndex++, operador.getIdTipoOperador());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            operadores = new ArrayList<>();
            // Each row is mapped the same way as in getById, including the NULL-to-0 handling of
            // idPais and trasporte_id.
            while (rs.next()) {
                operadorConsulta = new OperadorTO();
                operadorConsulta.setIdOperador(rs.getInt("idOperador"));
                operadorConsulta.setId(rs.getInt("idOperador"));
                operadorConsulta.setCodigo(rs.getString("numeroOperador"));
                operadorConsulta.setNombre(rs.getString("nombreOperador"));
                operadorConsulta.setApellidoPaterno(rs.getString("APaternoOperador"));
                operadorConsulta.setApellidoMaterno(rs.getString("AMaternoOperador"));
                operadorConsulta.setRfc(rs.getString("rfc"));
                operadorConsulta.setNumRegIdTrib(rs.getString("numRegIdTrib"));
                operadorConsulta.setNumLicencia(rs.getString("numLicencia"));
                if(rs.getInt("idPais") > 0) {
                    operadorConsulta.setResidenciaFiscal(new PaisTO());
                    operadorConsulta.getResidenciaFiscal().setidPais(rs.getInt("idPais"));
                }
                if(rs.getString("partesTransporte") != null && !rs.getString("partesTransporte").isEmpty()) {
                    operadorConsulta.setPartesTransporte(Arrays.stream(rs.getString("partesTransporte").split(","))
                            .map(s -> ParteTransporte.fromClaveToParteTransporte(s))
                            .collect(Collectors.toList())
                    );
                }
                if (rs.getInt("trasporte_id") > 0) {
                    operadorConsulta.setRegimen(new RegimenFiscalTO());
                    operadorConsulta.getRegimen().setIdRegimen(rs.getInt("trasporte_id"));
                }
                operadores.add(operadorConsulta);
            }
        } catch (SQLException e) {
            // The error is only logged. The caller sees it only as a null or partly filled result.
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        }finally {
            try {
                // rs, pstmt and conn stay null if an earlier step fails, so each one is closed
                // only when it was set.
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return operadores;
    }

    /**
     * Binds the company first and the type second, matching this query's placeholder order, which
     * is the reverse of the search method. This query does not select idPais, and the mapper sets
     * idOperador but not id, so results carry no residenciaFiscal.
     */
    public List<OperadorTO> getOperadoresByTipo(int idTipoOperador, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT idOperador, numeroOperador, nombreOperador, APaternoOperador, AMaternoOperador, ");
        strSQL.append("rfc, numRegIdTrib, numLicencia, partesTransporte,trasporte_id ");
        strSQL.append("FROM tbloperador ");
        strSQL.append("WHERE IdEmpresa = ? ");
        strSQL.append("AND idTipoOperador = ? ");
        strSQL.append("AND activo = 1 ");
        return this.<OperadorTO>getList(strSQL.toString(), getConnection(session) ,pstmt -> {
            pstmt.setInt(1, session.getIdEmpresa());
            pstmt.setInt(2, idTipoOperador);

        }, rs -> {
            // Same checked-exception passthrough as in getById.
            try {
                OperadorTO operadorConsulta = new OperadorTO();
                operadorConsulta.setIdOperador(rs.getInt("idOperador"));
                operadorConsulta.setCodigo(rs.getString("numeroOperador"));
                operadorConsulta.setNombre(rs.getString("nombreOperador"));
                operadorConsulta.setApellidoPaterno(rs.getString("APaternoOperador"));
                operadorConsulta.setApellidoMaterno(rs.getString("AMaternoOperador"));
                operadorConsulta.setRfc(rs.getString("rfc"));
                operadorConsulta.setNumRegIdTrib(rs.getString("numRegIdTrib"));
                operadorConsulta.setNumLicencia(rs.getString("numLicencia"));
                if(rs.getString("partesTransporte") != null && !rs.getString("partesTransporte").isEmpty()) {
                    operadorConsulta.setPartesTransporte(Arrays.stream(rs.getString("partesTransporte").split(","))
                            .map(s -> ParteTransporte.fromClaveToParteTransporte(s))
                            .collect(Collectors.toList())
                    );
                }
                if (rs.getInt("trasporte_id") > 0) {
                    operadorConsulta.setRegimen(new RegimenFiscalTO());
                    operadorConsulta.getRegimen().setIdRegimen(rs.getInt("trasporte_id"));
                }
                return operadorConsulta;
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        });
    }

    /**
     * The company always comes from the session, never from the OperadorTO. On success, resultado
     * holds the row count and valor holds the new generated idOperador. On failure, mensaje
     * carries the insert-error text.
     */
    public ResultadoWS insertOperador(OperadorTO operador, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblOperador ");
            strSQL.append("(IdEmpresa, nombreOperador, APaternoOperador, AMaternoOperador, numeroOperador, ");
            strSQL.append("rfc, numRegIdTrib, numLicencia, idTipoOperador, idPais, partesTransporte, trasporte_id) ");
            strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?,?,?,?)");

            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is required here; without it, getGeneratedKeys below would not
            // return the new idOperador.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

            // Twelve placeholders are bound in the order of the column list, starting with
            // IdEmpresa and ending with trasporte_id.
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setString(parameterIndex++, operador.getNombre());
            pstmt.setString(parameterIndex++, operador.getApellidoPaterno());
            pstmt.setString(parameterIndex++, operador.getApellidoMaterno());
            pstmt.setString(parameterIndex++, operador.getCodigo());
            pstmt.setString(parameterIndex++, operador.getRfc());
            pstmt.setString(parameterIndex++, operador.getNumRegIdTrib());
            pstmt.setString(parameterIndex++, operador.getNumLicencia());
            pstmt.setInt(parameterIndex++, operador.getIdTipoOperador());
            // Optional columns are written as SQL NULL when absent or not positive. Type code 0 is
            // java.sql.Types.NULL.
            if (operador.getResidenciaFiscal() != null && operador.getResidenciaFiscal().getidPais() > 0) {
                pstmt.setInt(parameterIndex++, operador.getResidenciaFiscal().getidPais());
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }
            // Two parts with claves c1 and c2 are stored as "c1,c2", the same format the read
            // methods split. An empty list is stored as NULL, which the readers treat as no parts.
            if (operador.getPartesTransporte() != null && operador.getPartesTransporte().size() > 0) {
                pstmt.setString(parameterIndex++, operador.getPartesTransporte().stream().map(p -> p.getClave()).collect(Collectors.joining(",")));
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }
            // The null check on getIdRegimen comes before the > 0 comparison, so unboxing a null
            // Integer cannot throw.
            if (operador.getRegimen() != null && operador.getRegimen().getIdRegimen() != null && operador.getRegimen().getIdRegimen() > 0) {
                pstmt.setInt(parameterIndex++, operador.getRegimen().getIdRegimen());
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }



            log.info(pstmt.toString());

            // resultado is set before the key is read, so it still shows the inserted row count if
            // key retrieval fails afterwards.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The key is read as a long and narrowed to int for valor.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                // The thrown SQLException is caught just below, which overwrites the success
                // message with the insert-error text while resultado keeps the row count.
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Matches on idOperador and company only, without checking activo, so deactivated operators
     * can be updated too. idTipoOperador is not in the SET list, so the type never changes here.
     * valor is preset to 0, and resultado is 0 when no row with that id exists for the company.
     */
    public ResultadoWS updateOperador(OperadorTO operador, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setValor(0);
        int parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblOperador SET ");
            strSQL.append("numeroOperador=?, ");
            strSQL.append("nombreOperador=?, ");
            strSQL.append("APaternoOperador=?, ");
            strSQL.append("AMaternoOperador=?, ");
            strSQL.append("rfc=?, ");
            strSQL.append("numRegIdTrib=?, ");
            strSQL.append("numLicencia=?, ");
            strSQL.append("idPais=?, ");
            strSQL.append("partesTransporte=?, ");
            strSQL.append("trasporte_id=? ");
            // Filtering by the session's company means an id belonging to another company updates
            // nothing.
            strSQL.append(" WHERE idOperador=? AND IdEmpresa=? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(parameterIndex++, operador.getCodigo());
            pstmt.setString(parameterIndex++, operador.getNombre());
            pstmt.setString(parameterIndex++, operador.getApellidoPaterno());
            pstmt.setString(parameterIndex++, operador.getApellidoMaterno());
            pstmt.setString(parameterIndex++, operador.getRfc());
            pstmt.setString(parameterIndex++, operador.getNumRegIdTrib());
            pstmt.setString(parameterIndex++, operador.getNumLicencia());
            // Same NULL rules as the insert: an empty partesTransporte list or a missing regime
            // clears the stored value.
            if (operador.getResidenciaFiscal() != null && operador.getResidenciaFiscal().getidPais() > 0) {
                pstmt.setInt(parameterIndex++, operador.getResidenciaFiscal().getidPais());
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }
            if (operador.getPartesTransporte() != null && operador.getPartesTransporte().size() > 0) {
                pstmt.setString(parameterIndex++, operador.getPartesTransporte().stream().map(p -> p.getClave()).collect(Collectors.joining(",")));
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }
            if (operador.getRegimen() != null && operador.getRegimen().getIdRegimen() != null && operador.getRegimen().getIdRegimen() > 0) {
                pstmt.setInt(parameterIndex++, operador.getRegimen().getIdRegimen());
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }

            // The last two placeholders belong to the WHERE clause, after the ten SET values.
            pstmt.setInt(parameterIndex++, operador.getIdOperador());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());


            log.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * A soft delete: the row stays in the table with activo = 0, and every read here then skips it
     * because they filter on activo = 1. Only getIdOperador is read from the argument.
     */
    public ResultadoWS deleteOperador(OperadorTO operador, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("UPDATE tbloperador SET activo = 0 WHERE idOperador=? AND idEmpresa=? ");
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, operador.getIdOperador());
            pstmt.setInt(2, session.getIdEmpresa());
            log.info(pstmt.toString());
            // resultado is 0 when no operator with that id exists for the session's company.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
        }finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    // Rethrows checked exceptions from the row mappers without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so the compiler accepts a checked
        // exception here. The cast is unchecked and erased, so the original object is thrown. The
        // method never returns normally; its return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }

}
