/*
 * Reads, inserts and updates one row of tblCartaPorteOrigenDestino, keyed by IdCfd, which stores
 * an origin address and a destination address as two flat groups of origen* and destino* columns.
 * getById copies those columns into the transfer object's nested origin and destination objects,
 * and insert and update bind the same 27 values back in a fixed order. Each call opens its own
 * connection with getConnection(session) and closes it in its finally block, so the only shared
 * state is the static logger. Search by entity and delete are refused with NotSupportedOperation.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.CartaPorteOrigenDestinoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO de las direcciones de origen y destino de la carta porte.
 */
public class CartaPorteOrigenDestinoDAOImp extends AbstractDAO implements GenericDAO<CartaPorteOrigenDestinoTO> {

    /**
     * {@link Logger} encargado de manejar los logs del sistema
     */
    private static final Logger log = LoggerFactory.getLogger(CartaPorteOrigenDestinoDAOImp.class);

    public CartaPorteOrigenDestinoDAOImp() {
    }

    /**
     * Returns the mapped row, or null when no row matches. Exceptions are logged and not rethrown,
     * so a caller cannot tell "not found" from "query failed"; both give null.
     */
    @Override
    public CartaPorteOrigenDestinoTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Stays null unless a row is read, and that null is what the method returns in the
        // not-found and error paths.
        CartaPorteOrigenDestinoTO consulta = null;
        try {
            StringBuilder strSQL = new StringBuilder();

            // The column names selected here must match the labels passed to rs.getXxx below. A
            // rename in only one place gives an SQLException at read time, which the catch turns
            // into a null result.
            strSQL.append("SELECT IdCfd, origenCalle, origenNumExterior, origenNumInterior, origenCodigoPostal, origenColonia, ");
            strSQL.append("origenLocalidad, origenReferencia, origenTelefono1, origenTelefono2, origenEmail, origenMunicipio, origenEstado, origenPais, ");
            strSQL.append("destinoCalle, destinoNumExterior, destinoNumInterior, destinoCodigoPostal, destinoColonia, destinoLocalidad, destinoReferencia, ");
            strSQL.append("destinoTelefono1, destinoTelefono2, destinoEmail, destinoMunicipio, destinoEstado, destinoPais ");
            strSQL.append("FROM tblCartaPorteOrigenDestino WHERE IdCfd=? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // setInt takes an int, so a null id fails on unboxing with a NullPointerException. The
            // catch(Exception) below also catches that, so the method still returns null.
            pstmt.setInt(1, id);
            rs = pstmt.executeQuery();
            // Logged only after the query has run, so the SQL of a failing query shows up only in
            // the error log line.
            log.info(pstmt.toString());

            // Uses if, not while, so only the first row is mapped even if several rows share the
            // same IdCfd.
            if (rs.next()) {
                consulta = new CartaPorteOrigenDestinoTO();

                // The setters below reach into getOrigen() and getDestino() on a freshly
                // constructed TO, so those getters must already return non-null objects. Otherwise
                // the NullPointerException is caught and the method returns null.
                consulta.setIdCfd(rs.getInt("IdCfd"));

                // origen
                consulta.getOrigen().setCalle(rs.getString("origenCalle"));
                consulta.getOrigen().setNumExterior(rs.getString("origenNumExterior"));
                consulta.getOrigen().setNumInterior(rs.getString("origenNumInterior"));
                consulta.getOrigen().setCodigoPostal(rs.getString("origenCodigoPostal"));
                consulta.getOrigen().setColonia(rs.getString("origenColonia"));
                consulta.getOrigen().setLocalidad(rs.getString("origenLocalidad"));
                consulta.getOrigen().setReferencia(rs.getString("origenReferencia"));
                consulta.getOrigen().setTelefono1(rs.getString("origenTelefono1"));
                consulta.getOrigen().setTelefono2(rs.getString("origenTelefono2"));
                consulta.getOrigen().setEmail(rs.getString("origenEmail"));
                // Municipio, estado and pais are held in nested objects with lowercase setters,
                // but each is still read from a single string column.
                consulta.getOrigen().getMunicipio().setmunicipio(rs.getString("origenMunicipio"));
                consulta.getOrigen().getEstado().setestado(rs.getString("origenEstado"));
                consulta.getOrigen().getPais().setpais(rs.getString("origenPais"));

                // destino
                consulta.getDestino().setCalle(rs.getString("destinoCalle"));
                consulta.getDestino().setNumExterior(rs.getString("destinoNumExterior"));
                consulta.getDestino().setNumInterior(rs.getString("destinoNumInterior"));
                consulta.getDestino().setCodigoPostal(rs.getString("destinoCodigoPostal"));
                consulta.getDestino().setColonia(rs.getString("destinoColonia"));
                consulta.getDestino().setLocalidad(rs.getString("destinoLocalidad"));
                consulta.getDestino().setReferencia(rs.getString("destinoReferencia"));
                consulta.getDestino().setTelefono1(rs.getString("destinoTelefono1"));
                consulta.getDestino().setTelefono2(rs.getString("destinoTelefono2"));
                consulta.getDestino().setEmail(rs.getString("destinoEmail"));
                consulta.getDestino().getMunicipio().setmunicipio(rs.getString("destinoMunicipio"));
                consulta.getDestino().getEstado().setestado(rs.getString("destinoEstado"));
                consulta.getDestino().getPais().setpais(rs.getString("destinoPais"));
            }
        } catch (Exception e) {
            // Catches Exception rather than only SQLException, so runtime failures during mapping
            // also end in a logged error and a null return.
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            // Closes resources in reverse order of opening: result set, then statement, then
            // connection.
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
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        // Null here means no matching row, a null id, or any failure while querying or mapping.
        return consulta;
    }

    /**
     * Lookup by example is not offered for this table; every call throws, with the message taken
     * from the resource bundle.
     */
    @Override
    public ArrayList<CartaPorteOrigenDestinoTO> getByEntity(CartaPorteOrigenDestinoTO entity, DBSessionTO session) throws NotSupportedOperation {
        throw new NotSupportedOperation(Bundle.get(DaosBundle.NO_BUSQUEDA_ENTITY));
    }

    /**
     * Returns a ResultadoWS whose resultado is the executeUpdate row count and whose mensaje is
     * the generic insert-ok text. On an SQLException, resultado becomes 0 and mensaje the generic
     * insert-error text.
     */
    @Override
    public ResultadoWS insert(CartaPorteOrigenDestinoTO entity, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Each bind uses parameterIndex and then increments it, so the order of the set calls must
        // follow the column list exactly.
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("INSERT INTO tblCartaPorteOrigenDestino (IdCfd, origenCalle, origenNumExterior, origenNumInterior, origenCodigoPostal, origenColonia, ");
            strSQL.append("origenLocalidad, origenReferencia, origenTelefono1, origenTelefono2, origenEmail, origenMunicipio, origenEstado, origenPais, ");
            strSQL.append("destinoCalle, destinoNumExterior, destinoNumInterior, destinoCodigoPostal, destinoColonia, destinoLocalidad, destinoReferencia, ");
            strSQL.append("destinoTelefono1, destinoTelefono2, destinoEmail, destinoMunicipio, destinoEstado, destinoPais) ");
            // The placeholder groups mirror the four column lines: 6 + 8 + 7 + 6 = 27, one for
            // IdCfd plus 13 origin and 13 destination fields. Adding a column means adding a
            // placeholder in the matching group.
            strSQL.append("VALUES (?,?,?,?,?,?,");
            strSQL.append("?,?,?,?,?,?,?,?,");
            strSQL.append("?,?,?,?,?,?,?,");
            strSQL.append("?,?,?,?,?,?)");

            conn = getConnection(session);
            // Binding order is IdCfd at index 1, origin fields at 2–14 and destination fields at
            // 15–27, with municipio, estado and pais last in each group.
            pstmt = conn.prepareStatement(strSQL.toString());

            // CFD
            pstmt.setInt(parameterIndex++, entity.getIdCfd());

            // origen
            pstmt.setString(parameterIndex++, entity.getOrigen().getCalle());
            pstmt.setString(parameterIndex++, entity.getOrigen().getNumExterior());
            pstmt.setString(parameterIndex++, entity.getOrigen().getNumInterior());
            pstmt.setString(parameterIndex++, entity.getOrigen().getCodigoPostal());
            pstmt.setString(parameterIndex++, entity.getOrigen().getColonia());
            pstmt.setString(parameterIndex++, entity.getOrigen().getLocalidad());
            pstmt.setString(parameterIndex++, entity.getOrigen().getReferencia());
            pstmt.setString(parameterIndex++, entity.getOrigen().getTelefono1());
            pstmt.setString(parameterIndex++, entity.getOrigen().getTelefono2());
            pstmt.setString(parameterIndex++, entity.getOrigen().getEmail());
            // Reads through getMunicipio(), getEstado() and getPais(), so those nested objects
            // must be non-null on the entity passed in.
            pstmt.setString(parameterIndex++, entity.getOrigen().getMunicipio().getmunicipio());
            pstmt.setString(parameterIndex++, entity.getOrigen().getEstado().getestado());
            pstmt.setString(parameterIndex++, entity.getOrigen().getPais().getpais());

            // destino
            pstmt.setString(parameterIndex++, entity.getDestino().getCalle());
            pstmt.setString(parameterIndex++, entity.getDestino().getNumExterior());
            pstmt.setString(parameterIndex++, entity.getDestino().getNumInterior());
            pstmt.setString(parameterIndex++, entity.getDestino().getCodigoPostal());
            pstmt.setString(parameterIndex++, entity.getDestino().getColonia());
            pstmt.setString(parameterIndex++, entity.getDestino().getLocalidad());
            pstmt.setString(parameterIndex++, entity.getDestino().getReferencia());
            pstmt.setString(parameterIndex++, entity.getDestino().getTelefono1());
            pstmt.setString(parameterIndex++, entity.getDestino().getTelefono2());
            pstmt.setString(parameterIndex++, entity.getDestino().getEmail());
            pstmt.setString(parameterIndex++, entity.getDestino().getMunicipio().getmunicipio());
            pstmt.setString(parameterIndex++, entity.getDestino().getEstado().getestado());
            pstmt.setString(parameterIndex++, entity.getDestino().getPais().getpais());

            // Logs the bound statement before it runs, so the SQL of an insert that then fails
            // also appears at info level.
            log.info(pstmt.toString());

            // For this single-row VALUES insert, a successful run yields a count of 1.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
        } catch (SQLException e) {
            // Only SQLException is caught here. Runtime exceptions, such as a null nested address
            // object, propagate to the caller after the finally block has closed the resources.
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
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
                // A failure while closing overwrites the result with 0 and the error message, even
                // when the insert itself has already run.
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Overwrites every origin and destination column of the row with this IdCfd. If no row
     * matches, executeUpdate returns 0 and that 0 is returned with no error.
     */
    @Override
    public ResultadoWS update(CartaPorteOrigenDestinoTO entity, DBSessionTO session) {
        // Unlike insert, this method never sets a mensaje, on success or on failure.
        ResultadoWS resultadoWS = new ResultadoWS();
        Connection conn = null;
        PreparedStatement pstmt = null;
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("UPDATE tblCartaPorteOrigenDestino SET origenCalle=?, origenNumExterior=?, origenNumInterior=?, origenCodigoPostal=?, origenColonia=?, ");
            strSQL.append("origenLocalidad=?, origenReferencia=?, origenTelefono1=?, origenTelefono2=?, origenEmail=?, origenMunicipio=?, origenEstado=?, origenPais=?, ");
            strSQL.append("destinoCalle=?, destinoNumExterior=?, destinoNumInterior=?, destinoCodigoPostal=?, destinoColonia=?, destinoLocalidad=?, destinoReferencia=?, ");
            strSQL.append("destinoTelefono1=?, destinoTelefono2=?, destinoEmail=?, destinoMunicipio=?, destinoEstado=?, destinoPais=? ");
            // IdCfd is bound last because the WHERE placeholder follows the SET list. Origin
            // fields take indexes 1–13, destination fields 14–26, and IdCfd takes 27.
            strSQL.append("WHERE IdCfd =?");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            // origen
            pstmt.setString(parameterIndex++, entity.getOrigen().getCalle());
            pstmt.setString(parameterIndex++, entity.getOrigen().getNumExterior());
            pstmt.setString(parameterIndex++, entity.getOrigen().getNumInterior());
            pstmt.setString(parameterIndex++, entity.getOrigen().getCodigoPostal());
            pstmt.setString(parameterIndex++, entity.getOrigen().getColonia());
            pstmt.setString(parameterIndex++, entity.getOrigen().getLocalidad());
            pstmt.setString(parameterIndex++, entity.getOrigen().getReferencia());
            pstmt.setString(parameterIndex++, entity.getOrigen().getTelefono1());
            pstmt.setString(parameterIndex++, entity.getOrigen().getTelefono2());
            pstmt.setString(parameterIndex++, entity.getOrigen().getEmail());
            pstmt.setString(parameterIndex++, entity.getOrigen().getMunicipio().getmunicipio());
            pstmt.setString(parameterIndex++, entity.getOrigen().getEstado().getestado());
            pstmt.setString(parameterIndex++, entity.getOrigen().getPais().getpais());

            // destino
            pstmt.setString(parameterIndex++, entity.getDestino().getCalle());
            pstmt.setString(parameterIndex++, entity.getDestino().getNumExterior());
            pstmt.setString(parameterIndex++, entity.getDestino().getNumInterior());
            pstmt.setString(parameterIndex++, entity.getDestino().getCodigoPostal());
            pstmt.setString(parameterIndex++, entity.getDestino().getColonia());
            pstmt.setString(parameterIndex++, entity.getDestino().getLocalidad());
            pstmt.setString(parameterIndex++, entity.getDestino().getReferencia());
            pstmt.setString(parameterIndex++, entity.getDestino().getTelefono1());
            pstmt.setString(parameterIndex++, entity.getDestino().getTelefono2());
            pstmt.setString(parameterIndex++, entity.getDestino().getEmail());
            pstmt.setString(parameterIndex++, entity.getDestino().getMunicipio().getmunicipio());
            pstmt.setString(parameterIndex++, entity.getDestino().getEstado().getestado());
            pstmt.setString(parameterIndex++, entity.getDestino().getPais().getpais());

            // CFD
            pstmt.setInt(parameterIndex++, entity.getIdCfd());

            // The affected row count is the only outcome reported, so callers should check for 0
            // to detect a missing row.
            resultadoWS.setResultado(pstmt.executeUpdate());
            // Logs only the row count, not the statement, on the success path.
            log.info(resultadoWS.getResultado() + "");
        } catch (SQLException e) {
            // On an SQLException, resultado is never set here, so it keeps whatever the new
            // ResultadoWS held; callers cannot rely on a message.
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                // Close failures are only logged, so a completed update keeps its row count.
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return resultadoWS;
    }

    /**
     * Deletion is refused for this table; every call throws NotSupportedOperation with its own
     * bundle message, distinct from the search message.
     */
    @Override
    public ResultadoWS delete(CartaPorteOrigenDestinoTO entity, DBSessionTO session) throws NotSupportedOperation {
        throw new NotSupportedOperation(Bundle.get(DaosBundle.ORIGEN_DESTINO_NO_DELETE));
    }

}
