/*
 * Reads and writes delivery-address rows of tblDireccionesEntrega over JDBC, mapping each row to a
 * DireccionCargaTO tagged DIRECCION_ENTREGA_CARGA with nested MunicipioTO, EstadoTO and PaisTO
 * objects. The list, insert, update and delete methods each open a connection with the inherited
 * getConnection(session), run one prepared statement and close what they opened in a finally
 * block. getDireccionById hands its connection to the inherited get helper along with a parameter
 * binder and a row mapper. The write methods bind the same 21 column values in the same order and
 * report through ResultadoWS: resultado holds the affected row count, mensaje a bundle text, and
 * valor the generated id on insert. Outside getDireccionById, SQLExceptions are logged with the
 * statement text and turned into an error message or a null result rather than thrown.
 */
package com.obvivia.facturable.cliente.daoImp;

import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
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
 * Keeps no instance fields; each method works only on its own locals and the static logger.
 */
public class DireccionEntregaDAOImp extends AbstractDAO {

    /**
     * Receives every statement's text at info level before it runs, and each failure at error
     * level together with that statement text.
     */
    private static final Logger log = LoggerFactory.getLogger(DireccionEntregaDAOImp.class);

    /**
     * Returns a client's delivery addresses, joined with the country, state and municipality
     * catalogs so the nested objects carry codes and names. It returns an empty list when nothing
     * matches and null when preparing or running the query fails.
     */
    public ArrayList<DireccionCargaTO> getDireccionesByIdCliente(Integer idCliente, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<DireccionCargaTO> direcciones = null;
        StringBuilder strSQL;
        DireccionCargaTO direccionConsulta;
        try {

            strSQL = new StringBuilder();
            strSQL.append("SELECT ");
            strSQL.append("d.IdDireccionEntrega, d.IdCliente, d.Calle, d.numExterior, d.numInterior, d.codigoPostal, ");
            strSQL.append("d.Colonia, d.Localidad, d.Referencia, d.Telefono1, d.Telefono2, d.Email, d.idMunicipio, d.idEstado, ");
            strSQL.append("d.idPais, d.Predeterminada, d.codigoColonia, d.codigoLocalidad, d.RFC, d.RazonSocial, d.idResidenciaFiscal, d.numRegIdTrib,  ");
            strSQL.append("p.codigoPais, p.pais, e.codigoEstado, e.estado, m.codigoMunicipio, m.municipio ");
            strSQL.append("FROM tblDireccionesEntrega d ");
            strSQL.append(" LEFT JOIN tblPais p on d.idPais = p.idPais ");
            strSQL.append(" LEFT JOIN tblEstado e on d.idEstado = e.idEstado ");
            strSQL.append(" LEFT JOIN tblMunicipio m on d.idMunicipio = m.idMunicipio ");
            // True when the parameter equals the row's IdCliente or the parameter is 0. For
            // example, idCliente 7 returns only client 7's rows, while idCliente 0 makes the
            // condition true for every row and returns the whole table.
            strSQL.append("WHERE (?) IN (IdCliente, 0) ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // idCliente is unboxed here, so a null argument throws NullPointerException, which the
            // SQLException handler below does not catch.
            pstmt.setInt(1, idCliente);
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();
            // The list is created only after executeQuery succeeds, which is what separates the
            // null returned on failure from an empty list when no rows match.
            direcciones = new ArrayList<DireccionCargaTO>();
            while (rs.next()) {
                direccionConsulta = new DireccionCargaTO();
                direccionConsulta.setTipoDireccionCarga(TipoDireccionCarga.DIRECCION_ENTREGA_CARGA);
                // Fresh nested objects are created for every row so the getMunicipio, getEstado
                // and getPais calls below never hit null and no two addresses share an instance.
                direccionConsulta.setMunicipio(new MunicipioTO());
                direccionConsulta.setEstado(new EstadoTO());
                direccionConsulta.setPais(new PaisTO());

                // getInt returns 0 for an SQL NULL, so a missing numeric column shows up as 0
                // rather than null here and in the id fields below.
                direccionConsulta.setIdDireccion(rs.getInt("IdDireccionEntrega"));
                direccionConsulta.setIdCliente(rs.getInt("IdCliente"));
                direccionConsulta.setCalle(rs.getString("Calle"));
                direccionConsulta.setCodigoPostal(rs.getString("codigoPostal"));
                direccionConsulta.setNumExterior(rs.getString("numExterior"));
                direccionConsulta.setNumInterior(rs.getString("numInterior"));
                direccionConsulta.setColonia(rs.getString("Colonia"));
                direccionConsulta.setCodigoColonia(rs.getString("codigoColonia"));
                direccionConsulta.setLocalidad(rs.getString("Localidad"));
                direccionConsulta.setCodigoLocalidad(rs.getString("codigoLocalidad"));
                direccionConsulta.setReferencia(rs.getString("Referencia"));
                direccionConsulta.setTelefono1(rs.getString("Telefono1"));
                direccionConsulta.setTelefono2(rs.getString("Telefono2"));
                direccionConsulta.setEmail(rs.getString("Email"));

                // The row's idEstado and idPais are also copied into the municipality, and idPais
                // into the state, so each nested object carries its parents' ids as well as its
                // own.
                direccionConsulta.getMunicipio().setidMunicipio(rs.getInt("idMunicipio"));
                direccionConsulta.getMunicipio().setidEstado(rs.getInt("idEstado"));
                direccionConsulta.getMunicipio().setidPais(rs.getInt("idPais"));
                // Through the LEFT JOIN, an id with no catalog row still keeps the address, but
                // the code and name read here come back null while the id stays set.
                direccionConsulta.getMunicipio().setCodigo(rs.getString("codigoMunicipio"));
                direccionConsulta.getMunicipio().setmunicipio(rs.getString("municipio"));
                
                direccionConsulta.getEstado().setidEstado(rs.getInt("idEstado"));
                direccionConsulta.getEstado().setidPais(rs.getInt("idPais"));
                direccionConsulta.getEstado().setCodigo(rs.getString("codigoEstado"));
                direccionConsulta.getEstado().setestado(rs.getString("estado"));
                
                direccionConsulta.getPais().setidPais(rs.getInt("idPais"));
                direccionConsulta.getPais().setCodigo(rs.getString("codigoPais"));
                direccionConsulta.getPais().setpais(rs.getString("pais"));

                direccionConsulta.setPredeterminada(rs.getInt("Predeterminada"));
                direccionConsulta.setRfc(rs.getString("RFC"));
                direccionConsulta.setRazonSocial(rs.getString("RazonSocial"));
                direccionConsulta.setNumRegIdTrib(rs.getString("numRegIdTrib"));
                direccionConsulta.setIdResidenciaFiscal(rs.getInt("idResidenciaFiscal"));
                direcciones.add(direccionConsulta);
            }

        } catch (SQLException e) {
            // The exception is logged and swallowed, and direcciones stays null when the failure
            // came before the list was created.
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);

        } finally {

            try {
                // On a failure before the query ran, rs, pstmt or conn may still be null, so each
                // one is closed only if it was opened.
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                // A failure while closing is only logged, so a list already built is still
                // returned.
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);

            }

        }

        return direcciones;
    }

    /**
     * Loads one address by its IdDireccionEntrega through the inherited get helper, passing it the
     * open connection, a lambda that binds the id and a lambda that maps a row.
     */
    public DireccionCargaTO getDireccionById(int idDireccion, DBSessionTO session) {

        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT ");
        strSQL.append("IdDireccionEntrega, IdCliente, Calle, numExterior, numInterior, codigoPostal, ");
        strSQL.append("Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, ");
        strSQL.append("idPais, Predeterminada, codigoColonia, codigoLocalidad, RFC,RazonSocial, idResidenciaFiscal, numRegIdTrib ");
        // This query has no catalog joins, so the nested municipality, state and country objects
        // get only their ids, not codes or names.
        strSQL.append("FROM tblDireccionesEntrega WHERE IdDireccionEntrega=? ");

        return get(strSQL.toString(), getConnection(session),
                pstmt -> {
                    // Binds the single placeholder to idDireccion.
                    pstmt.setInt(1, idDireccion);
                },
                rs -> {
                    // The SQLException is caught here and rethrown unchanged through sneakyThrow,
                    // so the lambda does not have to declare it.
                    try {
                        DireccionCargaTO direccionConsulta;

                        direccionConsulta = new DireccionCargaTO();
                        direccionConsulta.setTipoDireccionCarga(TipoDireccionCarga.DIRECCION_ENTREGA_CARGA);
                        direccionConsulta.setMunicipio(new MunicipioTO());
                        direccionConsulta.setEstado(new EstadoTO());
                        direccionConsulta.setPais(new PaisTO());

                        direccionConsulta.setIdDireccion(rs.getInt("IdDireccionEntrega"));
                        direccionConsulta.setIdCliente(rs.getInt("IdCliente"));
                        direccionConsulta.setCalle(rs.getString("Calle"));
                        direccionConsulta.setCodigoPostal(rs.getString("codigoPostal"));
                        direccionConsulta.setNumExterior(rs.getString("numExterior"));
                        direccionConsulta.setNumInterior(rs.getString("numInterior"));
                        direccionConsulta.setColonia(rs.getString("Colonia"));
                        direccionConsulta.setCodigoColonia(rs.getString("codigoColonia"));
                        direccionConsulta.setLocalidad(rs.getString("Localidad"));
                        direccionConsulta.setCodigoLocalidad(rs.getString("codigoLocalidad"));
                        direccionConsulta.setReferencia(rs.getString("Referencia"));
                        direccionConsulta.setTelefono1(rs.getString("Telefono1"));
                        direccionConsulta.setTelefono2(rs.getString("Telefono2"));
                        direccionConsulta.setEmail(rs.getString("Email"));

                        // Only ids are set on the nested objects; their code and name fields stay
                        // at whatever the new TO holds by default.
                        direccionConsulta.getMunicipio().setidMunicipio(rs.getInt("idMunicipio"));
                        direccionConsulta.getMunicipio().setidEstado(rs.getInt("idEstado"));
                        direccionConsulta.getMunicipio().setidPais(rs.getInt("idPais"));
                        
                        direccionConsulta.getEstado().setidEstado(rs.getInt("idEstado"));
                        direccionConsulta.getEstado().setidPais(rs.getInt("idPais"));
                        
                        direccionConsulta.getPais().setidPais(rs.getInt("idPais"));

                        direccionConsulta.setPredeterminada(rs.getInt("Predeterminada"));
                        direccionConsulta.setRfc(rs.getString("RFC"));
                        direccionConsulta.setRazonSocial(rs.getString("RazonSocial"));
                        direccionConsulta.setNumRegIdTrib(rs.getString("numRegIdTrib"));
                        direccionConsulta.setIdResidenciaFiscal(rs.getInt("idResidenciaFiscal"));

                        return direccionConsulta;
                    } catch (SQLException e) {
                        // sneakyThrow never returns; writing throw in front of it lets the
                        // compiler see that this branch ends without a return value.
                        throw sneakyThrow(e);
                    }
                });

    }

    /**
     * Inserts one address and returns the row count, a message and the new IdDireccionEntrega in
     * valor. getMunicipio, getEstado and getPais must be non-null, since their ids are read
     * without checks.
     */
    public ResultadoWS insertDirecciones(DireccionCargaTO direccionesEntrega, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        StringBuilder strSQL = null;
        DireccionCargaTO entrega = direccionesEntrega;
        Integer parameterIndex = 1; //Lleva el registro del parametro que se va asignar. 

        try {

            // Inserta los valores de la dirección de entrega.
            strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblDireccionesEntrega ");
            strSQL.append("(idCliente, calle, numExterior, numInterior, codigoPostal, ");
            strSQL.append("Colonia, Localidad, Referencia, telefono1, telefono2, ");
            strSQL.append("email, idMunicipio, idEstado, idPais, Predeterminada, ");
            strSQL.append("codigoColonia, codigoLocalidad, RFC, RazonSocial, idResidenciaFiscal, ");
            strSQL.append("numRegIdTrib) ");
            // Twenty-one placeholders, in the same order as the column list above; each setter
            // below moves parameterIndex forward by one, so adding or reordering a column means
            // changing the list, the placeholders and the setter sequence together.
            strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?) ");

            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the id the database
            // assigned.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

            //idCliente
            pstmt.setInt(parameterIndex++, entrega.getIdCliente());

            //calle
            pstmt.setString(parameterIndex++, entrega.getCalle());

            //numExterior
            pstmt.setString(parameterIndex++, entrega.getNumExterior());

            //numInterior
            pstmt.setString(parameterIndex++, entrega.getNumInterior());

            //codigoPostal
            pstmt.setString(parameterIndex++, entrega.getCodigoPostal());

            //colonia
            pstmt.setString(parameterIndex++, entrega.getColonia());

            //localidad
            pstmt.setString(parameterIndex++, entrega.getLocalidad());

            //referencia
            pstmt.setString(parameterIndex++, entrega.getReferencia());

            //telefono1
            pstmt.setString(parameterIndex++, entrega.getTelefono1());

            //telefono2
            pstmt.setString(parameterIndex++, entrega.getTelefono2());

            //email
            pstmt.setString(parameterIndex++, entrega.getEmail());

            //idMunicipio
            pstmt.setInt(parameterIndex++, entrega.getMunicipio().getidMunicipio());

            //idEstado
            pstmt.setInt(parameterIndex++, entrega.getEstado().getidEstado());

            //idPais
            pstmt.setInt(parameterIndex++, entrega.getPais().getidPais());

            //Predeterminada
            pstmt.setInt(parameterIndex++, entrega.getPredeterminada());

            //codigoColonia
            pstmt.setString(parameterIndex++, entrega.getCodigoColonia());

            //codigoLocalidad
            pstmt.setString(parameterIndex++, entrega.getCodigoLocalidad());

            //RFC
            if (entrega.getRfc() == null || entrega.getRfc().length() == 0) {
                // A null or empty RFC is stored as SQL NULL rather than an empty string; for
                // example, "" binds NULL, while any non-empty value is bound as given.
                pstmt.setNull(parameterIndex++, Types.VARCHAR);
            } else {
                pstmt.setString(parameterIndex++, entrega.getRfc());
            }

            //RazonSocial
            if (entrega.getRazonSocial() == null || entrega.getRazonSocial().length() == 0) {
                // Same rule as RFC: a null or empty RazonSocial becomes NULL.
                pstmt.setNull(parameterIndex++, Types.VARCHAR);
            } else {
                pstmt.setString(parameterIndex++, entrega.getRazonSocial());
            }

            //idResidenciaFiscal
            if (entrega.getIdResidenciaFiscal() == null || entrega.getIdResidenciaFiscal() == 0) {
                // Both null and 0 mean "no fiscal residence" and are stored as NULL; any other
                // value, such as 5, is bound as an integer.
                pstmt.setNull(parameterIndex++, Types.INTEGER);
            } else {
                pstmt.setInt(parameterIndex++, entrega.getIdResidenciaFiscal());
            }

            //numRegIdtrib
            if (entrega.getNumRegIdTrib() == null || entrega.getNumRegIdTrib().length() == 0) {
                // A null or empty numRegIdTrib is also stored as NULL; after this setter
                // parameterIndex has reached 22, one past the last placeholder.
                pstmt.setNull(parameterIndex++, Types.VARCHAR);
            } else {
                pstmt.setString(parameterIndex++, entrega.getNumRegIdTrib());
            }

            log.info(pstmt.toString());
            // resultado receives the number of rows inserted, normally 1, before the key is
            // fetched, so it keeps that count even if fetching the key fails.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

            // The first column of the generated-keys row holds the new id.
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The key is read as a long and narrowed to int, so a value above
                // Integer.MAX_VALUE would wrap to a wrong number.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                String msg = ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC);
                log.error(msg);
                // With no key returned, this SQLException goes to the handler below, which
                // replaces the OK message with INSERT_ERROR_GENERIC while resultado still shows
                // the inserted row.
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            // On failure mensaje becomes the generic insert error, and valor is left unset.
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));

        } finally {

            try {
                // The statement is closed before the connection that created it.
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();

            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                // A close failure also replaces mensaje with the error text, even when the insert
                // and key fetch had already succeeded.
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));

            }

        }

        return resultadoWS;
    }

    /**
     * Overwrites every column of the row whose IdDireccionEntrega matches
     * entrega.getIdDireccion(), using the same null and empty rules as the insert for RFC,
     * RazonSocial, idResidenciaFiscal and numRegIdTrib.
     */
    public ResultadoWS updateDirecciones(DireccionCargaTO direccionesEntrega, DBSessionTO session) {

        Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL = null;
        DireccionCargaTO entrega = direccionesEntrega;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;

        try {
            strSQL = new StringBuilder();
            strSQL.append("UPDATE tblDireccionesEntrega SET ");
            strSQL.append("idCliente=?, Calle=?, numExterior=?, numInterior=?, codigoPostal=?, ");
            strSQL.append("Colonia=?, Localidad=?, Referencia=?, Telefono1=?, Telefono2=?, ");
            strSQL.append("Email=?, idMunicipio=?, idEstado=?, idPais=?, Predeterminada=?, ");
            strSQL.append("codigoColonia=?, codigoLocalidad=?,RFC=?, RazonSocial=?, ");
            strSQL.append("idResidenciaFiscal=?, numRegIdTrib=? ");
            // Twenty-one SET placeholders plus the WHERE id make 22 parameters, bound in this
            // order below.
            strSQL.append("WHERE IdDireccionEntrega=?");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            //idCliente
            pstmt.setInt(parameterIndex++, entrega.getIdCliente());

            //calle
            pstmt.setString(parameterIndex++, entrega.getCalle());

            //numExterior
            pstmt.setString(parameterIndex++, entrega.getNumExterior());

            //numInterior
            pstmt.setString(parameterIndex++, entrega.getNumInterior());

            //CP
            pstmt.setString(parameterIndex++, entrega.getCodigoPostal());

            //colonia
            pstmt.setString(parameterIndex++, entrega.getColonia());

            //localidad
            pstmt.setString(parameterIndex++, entrega.getLocalidad());

            //referencia
            pstmt.setString(parameterIndex++, entrega.getReferencia());

            //telefono1
            pstmt.setString(parameterIndex++, entrega.getTelefono1());

            //telefono2
            pstmt.setString(parameterIndex++, entrega.getTelefono2());

            //email
            pstmt.setString(parameterIndex++, entrega.getEmail());

            //idMunicipio
            pstmt.setInt(parameterIndex++, entrega.getMunicipio().getidMunicipio());

            //idEstado
            pstmt.setInt(parameterIndex++, entrega.getEstado().getidEstado());

            //idPais
            pstmt.setInt(parameterIndex++, entrega.getPais().getidPais());

            //Predeterminada
            pstmt.setInt(parameterIndex++, entrega.getPredeterminada());

            //codigoColonia
            pstmt.setString(parameterIndex++, entrega.getCodigoColonia());

            //codigoLocalidad
            pstmt.setString(parameterIndex++, entrega.getCodigoLocalidad());

            //RFC
            if (entrega.getRfc() == null || entrega.getRfc().length() == 0) {
                // A null or empty RFC clears the column to NULL rather than leaving the stored
                // value alone.
                pstmt.setNull(parameterIndex++, Types.VARCHAR);
            } else {
                pstmt.setString(parameterIndex++, entrega.getRfc());
            }

            //RazonSocial
            if (entrega.getRazonSocial() == null || entrega.getRazonSocial().length() == 0) {
                pstmt.setNull(parameterIndex++, Types.VARCHAR);
            } else {
                pstmt.setString(parameterIndex++, entrega.getRazonSocial());
            }

            //idResidenciaFiscal
            if (entrega.getIdResidenciaFiscal() == null || entrega.getIdResidenciaFiscal() == 0) {
                // A value of 0 is treated like null and writes NULL.
                pstmt.setNull(parameterIndex++, Types.INTEGER);
            } else {
                pstmt.setInt(parameterIndex++, entrega.getIdResidenciaFiscal());
            }

            //numRegIdtrib
            if (entrega.getNumRegIdTrib() == null || entrega.getNumRegIdTrib().length() == 0) {
                pstmt.setNull(parameterIndex++, Types.VARCHAR);
            } else {
                pstmt.setString(parameterIndex++, entrega.getNumRegIdTrib());
            }

            // The twenty-second parameter selects the row; it must come after all SET values
            // because parameterIndex follows placeholder order.
            pstmt.setInt(parameterIndex++, entrega.getIdDireccion());

            log.info(pstmt.toString());
            // resultado is the affected row count; an id that matches no row gives 0 but still
            // sets the OK message, so callers must check resultado to notice that nothing changed.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {

            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            // mensaje switches to the update error text; resultado stays unset when executeUpdate
            // never returned.
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));

        } finally {

            try {

                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();

            } catch (SQLException e) {

                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                // A failure while closing overrides the OK message even though the update itself
                // completed.
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));

            }

        }

        return resultadoWS;
    }

    /**
     * Deletes every address whose IdCliente equals the argument; unlike the list query, 0 matches
     * only rows stored with IdCliente 0. A null idCliente throws NullPointerException on unboxing.
     */
    public ResultadoWS deleteDireccionesByIdCliente(Integer idCliente, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {

            strSQL = new StringBuilder();
            strSQL.append("DELETE FROM ");
            strSQL.append("tblDireccionesEntrega ");
            strSQL.append("WHERE IdCliente=?");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idCliente);
            log.info(pstmt.toString());

            // resultado is the number of rows removed, and 0 is reported with the OK message when
            // the client had no addresses.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            // The error message is set while resultado keeps its default, since executeUpdate did
            // not complete.
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                // A close failure after a successful delete still turns mensaje into the delete
                // error text.
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and removed by erasure, so no cast happens at run time and
        // the original exception propagates with its real type, which the compiler treats as
        // unchecked at the call site.
        throw (T) thrown;
    }
}
