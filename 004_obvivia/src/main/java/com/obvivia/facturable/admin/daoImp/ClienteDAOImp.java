/*
 * Reads and writes client rows in tblCliente through plain JDBC, with lookups that also touch
 * tblUsuario and tbldespacho. Each method takes its own connection from the inherited
 * getConnection, binds values to a prepared statement, logs the statement and runs it. It then
 * maps the columns into ClienteAdminTO objects or a ResultadoWS, and closes the statement and
 * connection in a finally block. Calls share no state beyond the logger and a DateUtils instance,
 * so they can be made in any order. SQLExceptions caught inside a method are logged and not
 * rethrown.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.ClienteDAO;
import com.obvivia.facturable.admin.to.ClienteAdminTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ClienteDAO implementation whose methods each open and close their own connection, so a single
 * instance can serve successive calls without any setup or teardown order.
 */
public class ClienteDAOImp extends FAdminAbstractDAO implements ClienteDAO {
    private static final Logger log = LoggerFactory.getLogger(ClienteDAOImp.class);
    private final DateUtils dateUtils = new DateUtils();

    /**
     * Loads the client that owns the given user, keyed by the user's idPadre. The filter (?) IN
     * (IdCliente, 0) matches just the row with that id unless the bound value is 0, in which case
     * every row qualifies. For example, idPadre 15 selects client 15, while idPadre 0 maps
     * whichever row the database returns first. When nothing matches, or the query raises an
     * SQLException, the caller gets the freshly built ClienteAdminTO with no fields set rather
     * than null.
     */
    @Override
    public ClienteAdminTO getCliente(UsuarioAdminTO usuario) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ClienteAdminTO cliente = new ClienteAdminTO();
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("SELECT IdCliente, RFC, RazonSocial, Calle, numExterior, numInterior, CodigoPostal, ")
                    .append("Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, IdPais, IdEstado, IdDistribuidor,fecha_alta ")
                    .append("FROM tblCliente WHERE (?) IN (IdCliente, 0) ");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            // The user's idPadre is the only input used from UsuarioAdminTO; no other user field
            // affects the query.
            pstmt.setInt(1, usuario.getIdPadre());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Only the first row is read, and the query has no ORDER BY, so with 0 bound the
            // chosen client is whatever row the database yields first.
            if(rs.next()){
                cliente.setIdCliente(rs.getInt("IdCliente"));
                cliente.setrazonSocial(rs.getString("RazonSocial"));
                cliente.setrfc(rs.getString("RFC"));
                cliente.setcalle(rs.getString("Calle"));
                cliente.setnumExterior(rs.getString("numExterior"));
                cliente.setnumInterior(rs.getString("numInterior"));
                cliente.setcodigoPostal(rs.getString("CodigoPostal"));
                cliente.setcolonia(rs.getString("Colonia"));
                cliente.setlocalidad(rs.getString("Localidad"));
                cliente.setreferencia(rs.getString("Referencia"));
                cliente.settelefono1(rs.getString("Telefono1"));
                cliente.settelefono2(rs.getString("Telefono2"));
                cliente.setemail(rs.getString("Email"));
                // getInt maps SQL NULL to 0, so a client with no municipality, state, country or
                // distributor id shows 0 in those fields.
                cliente.setidMunicipio(rs.getInt("idMunicipio"));
                cliente.setidEstado(rs.getInt("idEstado"));
                cliente.setidPais(rs.getInt("idPais"));
                cliente.setidDistribuidor(rs.getInt("idDistribuidor"));
                // fecha_alta is read as a LocalDate through the typed getObject call; a SQL NULL
                // date yields null.
                cliente.setFechaAlta(rs.getObject("fecha_alta", LocalDate.class));
            }
            
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            // Each resource is null-checked before closing because getConnection, prepareStatement
            // or executeQuery may have failed before it was assigned; closing runs in reverse
            // order of opening.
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
                log.error(e.getMessage());
            }
        }
        return cliente;
    }

    /**
     * Lists the id and RFC of every client whose RFC equals the RFC carried by the argument; all
     * other fields of each returned ClienteAdminTO stay unset. Several clients with the same RFC
     * produce several entries, in database order.
     */
    public List<ClienteAdminTO> getClienteByRFC(ClienteAdminTO cliente) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<ClienteAdminTO> clientes = null;
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("SELECT IdCliente, RFC ").append("FROM tblCliente WHERE RFC = ? ");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            // The RFC is bound as given, with no case change or trimming, unlike insertCliente and
            // updateCliente, which upper-case it before storing.
            pstmt.setString(1, cliente.getrfc());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // The list is built only after the query has run, so a query with no matches produces
            // an empty list.
            clientes = new ArrayList<>();
            while (rs.next()) {
                ClienteAdminTO parametrosConsulta = new ClienteAdminTO();
                parametrosConsulta.setIdCliente(rs.getInt("IdCliente"));
                parametrosConsulta.setrfc(rs.getString("RFC"));
                clientes.add(parametrosConsulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                rs.close();
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return clientes;
    }

    /**
     * Finds the user attached to a client with the given RFC and email. It joins tblUsuario on
     * idPadre = idCliente and keeps only users whose Tipo is 1. Only the first joined row is
     * mapped, filling IdCliente, RFC and IdUsuario. When no row matches, the method returns null,
     * which distinguishes this lookup from getCliente, where the result is an empty object
     * instead.
     */
    @Override
    public ClienteAdminTO getClienteByRFCAndEmail(ClienteAdminTO cliente) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ClienteAdminTO parametrosConsulta = null;
        try {
            StringBuilder strSQL = new StringBuilder()
            .append("SELECT IdCliente, RFC, u.idUsuario ")
            .append("FROM tblCliente c ")
            .append("INNER JOIN tblUsuario u ON u.idPadre = c.idCliente ")
            .append("WHERE RFC = ? ")
            .append("AND email = ? ")
            .append("AND Tipo = 1 ");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, cliente.getrfc());
            // The email is bound exactly as received; validaEmailCliente by contrast lower-cases
            // and trims before comparing, so the two lookups can disagree on mixed-case input.
            pstmt.setString(2, cliente.getemail());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                parametrosConsulta = new ClienteAdminTO();
                parametrosConsulta.setIdCliente(rs.getInt("IdCliente"));
                parametrosConsulta.setrfc(rs.getString("RFC"));
                parametrosConsulta.setIdUsuario(rs.getInt("IdUsuario"));
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                rs.close();
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return parametrosConsulta;
    }

    /**
     * Tells whether any client row has exactly this RFC, reading at most one row. Returning true
     * from inside the try still runs the finally block, so the result set, statement and
     * connection are closed before the caller sees the answer. False is returned when the query
     * finds no row.
     */
    @Override
    public boolean existeClienteByRFC (String rfc){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuilder strSQL = new StringBuilder()
            .append("SELECT IdCliente ")
            .append("FROM tblCliente c ")
            .append("WHERE RFC = ? ");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, rfc);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                return true;
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                rs.close();
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return false;
    }

    /**
     * Lists clients with their full address data plus one linked user id, sorted by RazonSocial.
     * Both filters use the (?) IN (column, 0) pattern, so binding 0 switches a filter off. For
     * example, idCliente null with idDistribuidor 4 lists every client of distributor 4, while
     * both null or both 0 list every client.
     */
    @Override
    public List<ClienteAdminTO> getClientesById(ClienteAdminTO cliente) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<ClienteAdminTO> clientes = null;
        try {
            // The derived table u keeps only users whose idTipoUsuario is one of 3, 4, 5, 6, 7, 8
            // or 10 and groups them by idPadre, so each client joins at most one user row. The
            // LEFT JOIN keeps clients that have no such user.
            StringBuilder strSQL = new StringBuilder()
            .append("SELECT c.IdCliente, RFC, RazonSocial, Calle, numExterior, numInterior, CodigoPostal, ")
            .append("Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, ")
            .append("idPais, c.IdDistribuidor, c.fecha_alta, u.IdUsuario ")
            .append("FROM tblCliente c ")
            .append("LEFT JOIN (SELECT idPadre, IdUsuario FROM tblUsuario ")
            .append("WHERE idTipoUsuario IN (3,4,5,6,7,8,10) GROUP BY idPadre) u ")
            .append("ON u.idPadre = c.idCliente ")
            .append("WHERE (?) IN (c.IdCliente, 0) ")
            .append("AND (?) IN (c.IdDistribuidor, 0)  ")
            .append("ORDER BY c.razonSocial");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            // Null or non-positive ids are turned into 0 before binding, which is the value that
            // disables the matching filter; e.g. an idCliente of -1 behaves like no client filter
            // at all.
            pstmt.setInt(1, (cliente.getIdCliente()!=null)&&(cliente.getIdCliente()>0) ? cliente.getIdCliente():0);
            pstmt.setInt(2, (cliente.getidDistribuidor()!=null)&&(cliente.getidDistribuidor()>0) ? cliente.getidDistribuidor():0);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            clientes = new ArrayList<>();
            while (rs.next()) {
                ClienteAdminTO parametrosConsulta = new ClienteAdminTO();
                parametrosConsulta.setIdCliente(rs.getInt("IdCliente"));
                parametrosConsulta.setrfc(rs.getString("RFC"));
                parametrosConsulta.setrazonSocial(rs.getString("RazonSocial"));
                parametrosConsulta.setcalle(rs.getString("Calle"));
                parametrosConsulta.setnumExterior(rs.getString("numExterior"));
                parametrosConsulta.setnumInterior(rs.getString("numInterior"));
                parametrosConsulta.setcodigoPostal(rs.getString("CodigoPostal"));
                parametrosConsulta.setcolonia(rs.getString("Colonia"));
                parametrosConsulta.setlocalidad(rs.getString("Localidad"));
                parametrosConsulta.setreferencia(rs.getString("Referencia"));
                parametrosConsulta.settelefono1(rs.getString("Telefono1"));
                parametrosConsulta.settelefono2(rs.getString("Telefono2"));
                parametrosConsulta.setemail(rs.getString("Email"));
                parametrosConsulta.setidMunicipio(rs.getInt("idMunicipio"));
                parametrosConsulta.setidEstado(rs.getInt("idEstado"));
                parametrosConsulta.setidPais(rs.getInt("idPais"));
                parametrosConsulta.setidDistribuidor(rs.getInt("IdDistribuidor"));
                parametrosConsulta.setFechaAlta(rs.getObject("fecha_alta", LocalDate.class));
                // For a client without a qualifying user the LEFT JOIN yields NULL, which getInt
                // returns as 0, so IdUsuario 0 means no linked user.
                parametrosConsulta.setIdUsuario(rs.getInt("IdUsuario"));
                clientes.add(parametrosConsulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                rs.close();
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return clientes;
    }

    /**
     * Lists the clients of one distributor in database order, with no sorting. The distributor id
     * is taken from the argument's IdCliente property, and a value of 0 there lists every client.
     * That property must be non-null, since setInt needs a primitive int.
     */
    @Override
    public List<ClienteAdminTO> getClientesByDistribuidor(ClienteAdminTO cliente) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<ClienteAdminTO> clientes = null;
        try {
            StringBuilder strSQL = new StringBuilder()
                .append("SELECT IdCliente, RFC, RazonSocial, Calle, numExterior, numInterior, CodigoPostal, ")
                .append("Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, ")
                .append("idPais, IdDistribuidor, fecha_alta ")
                .append("FROM tblCliente WHERE (?) IN (IdDistribuidor, 0) ");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            // Bound into the IdDistribuidor filter; e.g. an argument whose IdCliente is 7 returns
            // the clients with IdDistribuidor 7.
            pstmt.setInt(1, cliente.getIdCliente());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            clientes = new ArrayList<>();
            while (rs.next()) {
                ClienteAdminTO parametrosConsulta = new ClienteAdminTO();
                parametrosConsulta.setIdCliente(rs.getInt("IdCliente"));
                parametrosConsulta.setrfc(rs.getString("RFC"));
                parametrosConsulta.setrazonSocial(rs.getString("RazonSocial"));
                parametrosConsulta.setcalle(rs.getString("Calle"));
                parametrosConsulta.setnumExterior(rs.getString("numExterior"));
                parametrosConsulta.setnumInterior(rs.getString("numInterior"));
                parametrosConsulta.setcodigoPostal(rs.getString("CodigoPostal"));
                parametrosConsulta.setcolonia(rs.getString("Colonia"));
                parametrosConsulta.setlocalidad(rs.getString("Localidad"));
                parametrosConsulta.setreferencia(rs.getString("Referencia"));
                parametrosConsulta.settelefono1(rs.getString("Telefono1"));
                parametrosConsulta.settelefono2(rs.getString("Telefono2"));
                parametrosConsulta.setemail(rs.getString("Email"));
                parametrosConsulta.setidMunicipio(rs.getInt("idMunicipio"));
                parametrosConsulta.setidEstado(rs.getInt("idEstado"));
                parametrosConsulta.setidPais(rs.getInt("idPais"));
                parametrosConsulta.setidDistribuidor(rs.getInt("IdDistribuidor"));
                parametrosConsulta.setFechaAlta(rs.getObject("fecha_alta", LocalDate.class));
                clientes.add(parametrosConsulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                rs.close();
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return clientes;
    }

    /**
     * Searches clients by optional client and distributor ids plus substring matches on
     * RazonSocial, RFC and Email, ordered by RazonSocial. The LEFT JOIN to tbldespacho adds the
     * despacho id, and a client with several despacho rows appears once per row. Ids of 0 switch
     * their filter off; both ids must be non-null because setInt needs primitive ints.
     */
    @Override
    public List<ClienteAdminTO> getClientesBySearch(ClienteAdminTO cliente) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<ClienteAdminTO> clientes = null;
        try {
            StringBuilder strSQL = new StringBuilder()
                .append("SELECT ")
                .append("c.IdCliente, c.RFC, c.RazonSocial, c.Calle, c.numExterior, c.numInterior, c.codigoPostal, c.Colonia, ")
                .append("c.Localidad, c.Referencia, c.Telefono1, c.Telefono2, c.Email, c.idMunicipio, c.idEstado, c.idPais, ")
                .append("c.IdDistribuidor, d.idDespacho, c.fecha_alta ")
                .append("FROM tblCliente c ")
                .append("LEFT JOIN tbldespacho d ON d.idCliente = c.idCliente ")
                .append("WHERE (?) IN (c.IdCliente, 0) ")
                .append("AND (?) IN (c.IdDistribuidor, 0) ")
                .append("AND c.RazonSocial LIKE (?) ")
                .append("AND c.RFC LIKE (?) ")
                .append("AND c.Email LIKE ? ")
                .append("ORDER BY c.RazonSocial");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, cliente.getIdCliente());
            pstmt.setInt(2, cliente.getidDistribuidor());
            // Each text filter is wrapped in % wildcards, so "ACME" becomes "%ACME%" and matches
            // "Grupo ACME SA". A null field becomes "%%", which matches any non-null value but not
            // a NULL column, so clients with a NULL Email never appear. Any % or _ typed by the
            // caller also acts as a wildcard.
            pstmt.setString(3, "%"+(cliente.getrazonSocial()!=null ? cliente.getrazonSocial() : "")+"%");
            pstmt.setString(4, "%"+(cliente.getrfc()!=null ? cliente.getrfc() : "")+"%");
            pstmt.setString(5, "%"+(cliente.getemail()!=null ? cliente.getemail() : "")+"%");
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            clientes = new ArrayList<>();
            while (rs.next()) {
                ClienteAdminTO clienteConsulta = new ClienteAdminTO();
                clienteConsulta.setIdCliente(rs.getInt("IdCliente"));
                clienteConsulta.setrazonSocial(rs.getString("RazonSocial"));
                clienteConsulta.setrfc(rs.getString("RFC"));
                clienteConsulta.setcalle(rs.getString("Calle"));
                clienteConsulta.setcodigoPostal(rs.getString("codigoPostal"));
                clienteConsulta.setnumExterior(rs.getString("numExterior"));
                clienteConsulta.setnumInterior(rs.getString("numInterior"));
                clienteConsulta.setcodigoPostal(rs.getString("codigoPostal"));
                clienteConsulta.setcolonia(rs.getString("Colonia"));
                clienteConsulta.setlocalidad(rs.getString("Localidad"));
                clienteConsulta.setreferencia(rs.getString("Referencia"));
                clienteConsulta.settelefono1(rs.getString("Telefono1"));
                clienteConsulta.settelefono2(rs.getString("Telefono2"));
                clienteConsulta.setemail(rs.getString("Email"));
                clienteConsulta.setidMunicipio(rs.getInt("idMunicipio"));
                clienteConsulta.setidEstado(rs.getInt("idEstado"));
                clienteConsulta.setidPais(rs.getInt("idPais"));
                clienteConsulta.setidDistribuidor(rs.getInt("idDistribuidor"));
                // A client with no despacho row gets NULL from the LEFT JOIN, which getInt turns
                // into 0.
                clienteConsulta.setIdDespacho(rs.getInt("idDespacho"));
                clienteConsulta.setFechaAlta(rs.getObject("fecha_alta", LocalDate.class));
                clientes.add(clienteConsulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                rs.close();
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return clientes;
    }

    /**
     * Inserts a new client and reports the outcome in a ResultadoWS. Resultado holds the affected
     * row count, Mensaje holds a bundle text, and Valor holds the generated IdCliente. The RFC is
     * upper-cased and the email loses its spaces. A missing or non-positive distributor is stored
     * as SQL NULL, and fecha_alta is set to today's date in the JVM's default time zone.
     */
    @Override
    public ResultadoWS insertCliente(ClienteAdminTO cliente) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // The index is advanced after each bind, so the order of the set calls must follow the
        // column list. The first fifteen binds move it from 1 to 16, the distributor takes 16 and
        // the date takes 17 with no further increment.
        Integer parameterIndex = 1;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StringBuilder strSQL = new StringBuilder()
                .append("INSERT INTO tblCliente (rfc, razonSocial, calle, numExterior, numInterior, codigoPostal, ")
                .append("Colonia, Localidad, Referencia, telefono1, telefono2, email, idMunicipio, idEstado, idPais, IdDistribuidor,fecha_alta ) ")
                .append("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            // The RFC must be non-null because toUpperCase is called on it; for example "abc123"
            // is stored as "ABC123".
            pstmt.setString(parameterIndex++, cliente.getrfc().toUpperCase());
            pstmt.setString(parameterIndex++, cliente.getrazonSocial());
            pstmt.setString(parameterIndex++, cliente.getcalle());
            pstmt.setString(parameterIndex++, cliente.getnumExterior());
            pstmt.setString(parameterIndex++, cliente.getnumInterior());
            pstmt.setString(parameterIndex++, cliente.getcodigoPostal());
            pstmt.setString(parameterIndex++, cliente.getcolonia());
            pstmt.setString(parameterIndex++, cliente.getlocalidad());
            pstmt.setString(parameterIndex++, cliente.getreferencia());
            pstmt.setString(parameterIndex++, cliente.gettelefono1());
            pstmt.setString(parameterIndex++, cliente.gettelefono2());
            pstmt.setString(parameterIndex++, (cliente.getemail()!=null ? cliente.getemail().replace(" ", "") : ""));
            pstmt.setInt(parameterIndex++, cliente.getidMunicipio());
            pstmt.setInt(parameterIndex++, cliente.getidEstado());
            pstmt.setInt(parameterIndex++, cliente.getidPais());
            // Only a positive distributor id is stored; null, 0 and negative values all fall
            // through to the NULL branch.
            if (cliente.getidDistribuidor()!=null && cliente.getidDistribuidor()>0) {
                pstmt.setInt(parameterIndex++, cliente.getidDistribuidor());
            }else {
                // setNull with Types.NULL leaves IdDistribuidor unset for this client.
                pstmt.setNull(parameterIndex++, Types.NULL);
            }
            pstmt.setObject(parameterIndex, LocalDate.now());
            log.info(pstmt.toString());
            // Resultado and the success message are set before the key is read. If no key comes
            // back, the SQLException thrown below replaces Mensaje with the insert-error text,
            // while Resultado keeps the row count.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The key is read as a long and cast to int to fit Valor.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                log.error(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
                // Throwing here sends the missing-key case through the same catch block as a
                // database error, so both end with the generic insert-error message.
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Overwrites every editable column of the client identified by IdCliente, applying the same
     * RFC upper-casing and email space removal as insertCliente. fecha_alta is not touched.
     * Resultado is set to 1 whenever executeUpdate returns normally, whatever the number of
     * matched rows. It is set to 0 when the statement raises an SQLException.
     */
    @Override
    public ResultadoWS updateCliente(ClienteAdminTO cliente) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        Integer parameterIndex = 1;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StringBuilder strSQL = new StringBuilder()
                .append("UPDATE tblCliente SET RFC=?, RazonSocial=?, Calle=?, numExterior=?, numInterior=?, codigoPostal=?, ")
                .append("Colonia=?, Localidad=?, Referencia=?, Telefono1=?, Telefono2=?, Email=?, idMunicipio=?, idEstado=?, idPais=?, ")
                .append("IdDistribuidor=? ")
                .append("WHERE IdCliente=?");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(parameterIndex++, cliente.getrfc().toUpperCase());
            pstmt.setString(parameterIndex++, cliente.getrazonSocial());
            pstmt.setString(parameterIndex++, cliente.getcalle());
            pstmt.setString(parameterIndex++, cliente.getnumExterior());
            pstmt.setString(parameterIndex++, cliente.getnumInterior());
            pstmt.setString(parameterIndex++, cliente.getcodigoPostal());
            pstmt.setString(parameterIndex++, cliente.getcolonia());
            pstmt.setString(parameterIndex++, cliente.getlocalidad());
            pstmt.setString(parameterIndex++, cliente.getreferencia());
            pstmt.setString(parameterIndex++, cliente.gettelefono1());
            pstmt.setString(parameterIndex++, cliente.gettelefono2());
            pstmt.setString(parameterIndex++, (cliente.getemail()!=null ? cliente.getemail().replace(" ", "") : ""));
            pstmt.setInt(parameterIndex++, cliente.getidMunicipio());
            pstmt.setInt(parameterIndex++, cliente.getidEstado());
            pstmt.setInt(parameterIndex++, cliente.getidPais());
            // Unlike insertCliente, the distributor is bound directly with setInt, so it must be
            // non-null and a value of 0 is stored as 0 rather than NULL.
            pstmt.setInt(parameterIndex++, cliente.getidDistribuidor());
            // The seventeenth and final placeholder is the WHERE key, so the index is used without
            // a further increment.
            pstmt.setInt(parameterIndex, cliente.getIdCliente());
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            resultadoWS.setResultado(1);
            resultadoWS.setMensaje("La informacion se actualizó correctamente.");
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
            }
        }
        return resultadoWS;

    }

    /**
     * Deletes the client row with the given IdCliente. Resultado carries the affected row count,
     * so 1 means the row was removed and 0 means no client had that id. When executeUpdate raises
     * an SQLException only Mensaje is changed and Resultado is left unset.
     */
    @Override
    public ResultadoWS deleteCliente(ClienteAdminTO cliente) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StringBuilder strSQL = new StringBuilder()
                .append("DELETE FROM tblCliente WHERE IdCliente=?");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, cliente.getIdCliente());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje("La informacion se eliminó correctamente.");
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setMensaje("ERROR: No se ha podido eliminar la información.");
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
                resultadoWS.setMensaje("ERROR: No se ha podido eliminar la información.");
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS validaEmailCliente(ClienteAdminTO cliente) {
        ResultadoWS resultado = new ResultadoWS();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            String strSQL = "SELECT idCliente FROM tblCliente WHERE LOWER(email) = ? ";
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, cliente.getemail().toLowerCase().trim());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                resultado.setResultado(0);
                // The message repeats the email exactly as the caller passed it, not the
                // lower-cased and trimmed form used for the lookup.
                resultado.setMensaje(Bundle.get(DaosBundle.ERROR_EMAIL_EXISTENTE)+": "+ cliente.getemail());
            } else {
                resultado.setResultado(1);
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                rs.close();
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return resultado;
    }

    /**
     * Adds cantidad to the client's numeroUsuarios counter in one UPDATE, so the sum is computed
     * by the database and not through a read and write in Java. A negative cantidad lowers the
     * counter; e.g. 5 with cantidad -2 becomes 3. In SQL, NULL plus any number stays NULL.
     * Resultado is 1 once executeUpdate returns, whatever the matched row count, and 0 when it
     * raises an SQLException.
     */
    @Override
    public ResultadoWS updateUsuarios(Integer idCliente, Integer cantidad) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        Integer parameterIndex = 1;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StringBuilder strSQL = new StringBuilder()
                .append("UPDATE tblCliente SET numeroUsuarios=numeroUsuarios+? WHERE IdCliente=?");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            // cantidad is bound first and idCliente second, following the order of the two
            // placeholders in the statement text.
            pstmt.setInt(parameterIndex++, cantidad);
            pstmt.setInt(parameterIndex++, idCliente);
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            resultadoWS.setResultado(1);
            resultadoWS.setMensaje("La informacion se actualizó correctamente.");
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
            }
        }
        return resultadoWS;
    }

    /**
     * Same increment as updateUsuarios, applied to the numeroUsuariosExternos counter; e.g. a
     * counter of 2 with cantidad 3 becomes 5. Resultado follows the same rules: 1 after a normal
     * return, 0 on SQLException.
     */
    public ResultadoWS updateUsuariosExternos(Integer idCliente, Integer cantidad) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        Integer parameterIndex = 1;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StringBuilder strSQL = new StringBuilder()
                .append("UPDATE tblCliente SET numeroUsuariosExternos=numeroUsuariosExternos+? WHERE IdCliente=?");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parameterIndex++, cantidad);
            pstmt.setInt(parameterIndex++, idCliente);
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            resultadoWS.setResultado(1);
            resultadoWS.setMensaje("La informacion se actualizó correctamente.");
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
            }
        }
        return resultadoWS;
    }

    /**
     * Same increment as updateUsuarios, applied to the numeroUsuariosMoviles counter, with the
     * same Resultado and Mensaje values for success and failure.
     */
    public ResultadoWS updateUsuariosMoviles(Integer idCliente, Integer cantidad) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        Integer parameterIndex = 1;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StringBuilder strSQL = new StringBuilder()
                .append("UPDATE tblCliente SET numeroUsuariosMoviles=numeroUsuariosMoviles+? WHERE IdCliente=?");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parameterIndex++, cantidad);
            // This is the last of the two placeholders, so the index is used without a further
            // increment.
            pstmt.setInt(parameterIndex, idCliente);
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            resultadoWS.setResultado(1);
            resultadoWS.setMensaje("La informacion se actualizó correctamente.");
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
            }
        }
        return resultadoWS;
    }

    /**
     * Reads the numeroUsuarios counter that updateUsuarios maintains. The result is 0 both when no
     * client has that id and when the column is NULL, because resultado starts at 0 and getInt
     * maps NULL to 0. Unlike most methods here, a query failure is logged together with its stack
     * trace.
     */
    @Override
    public Integer getNumeroUsuariosByIdCliente(Integer idCliente) {
        int resultado = 0;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            String strSQL = "SELECT numeroUsuarios FROM tblCliente WHERE idCliente = ? ";
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idCliente);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                resultado = rs.getInt("numeroUsuarios");
            }
        } catch (SQLException e) {
            log.error(e.getMessage(),e);
        } finally {
            try {
                rs.close();
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return resultado;
    }

    /**
     * Reads the numeroUsuariosExternos counter that updateUsuariosExternos maintains. As with the
     * other counter readers, an unknown client and a NULL column both give 0.
     */
    public int getNumeroUsuariosExternosByIdCliente(Integer idCliente) {
        int resultado = 0;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            String strSQL = "SELECT numeroUsuariosExternos FROM tblCliente WHERE idCliente = ? ";
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idCliente);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                resultado = rs.getInt("numeroUsuariosExternos");
            }
        } catch (SQLException e) {
            log.error(e.getMessage(),e);
        } finally {
            try {
                rs.close();
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return resultado;
    }

    /**
     * Reads the numeroUsuariosMoviles counter that updateUsuariosMoviles maintains. An unknown
     * client and a NULL column both give 0.
     */
    public int getNumeroUsuariosMovilesByIdCliente(Integer idCliente) {
        int resultado = 0;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            String strSQL = "SELECT numeroUsuariosMoviles FROM tblCliente WHERE idCliente = ? ";
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idCliente);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                resultado = rs.getInt("numeroUsuariosMoviles");
            }
        } catch (SQLException e) {
            log.error(e.getMessage(),e);
        } finally {
            try {
                rs.close();
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return resultado;
    }

    /**
     * Returns the client's stored email. The empty string that email starts with is returned when
     * no row matches, while a row whose email column is NULL yields null, because getString
     * returns null for SQL NULL.
     */
    @Override
    public String getEmailByIdCliente(Integer idCliente) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String email = "";
        try {
            StringBuilder strSQL = new StringBuilder()
            .append("SELECT email FROM tblcliente WHERE idCliente = ? ");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idCliente);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                email = rs.getString("email");
            }
        } catch (SQLException e) {
            log.error(e.getMessage(),e);
        } finally {
            try {
                rs.close();
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage(),e);
            }
        }
        return email;
    }

    /**
     * Returns the id of the despacho linked to the client in tbldespacho, or null when none
     * exists. If several rows match, only the first one the database returns is used. Unlike the
     * other queries here, the statement is logged at debug level.
     */
    @Override
    public Integer getIdDespachoByIdCliente(Integer idCliente) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Integer idDespacho = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT d.idDespacho FROM tbldespacho d WHERE d.idCliente=? ");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idCliente);
            log.debug(pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                // A matching row whose idDespacho is NULL comes back as 0 through getInt, so null
                // and 0 mean different things to callers.
                idDespacho = rs.getInt("idDespacho");
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                // Each resource is checked for null and for being already closed, so the cleanup
                // tolerates any step having failed before assignment.
                if (rs!=null && !rs.isClosed()) {
                    rs.close();
                }
                if (pstmt!=null && !pstmt.isClosed()) {
                    pstmt.close();
                }
                if (conn!=null && !conn.isClosed()) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return idDespacho;
    }

    /**
     * Loads one client by its id with the same columns and mapping as getClienteByRFC(String). A
     * blank ClienteAdminTO is created before reading, so when no row matches the caller gets an
     * empty object rather than null.
     */
    @Override
    public ClienteAdminTO getClienteById(Integer idCliente) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ClienteAdminTO cliente = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT IdCliente, RFC, RazonSocial, Calle, numExterior, numInterior, codigoPostal, ");
            strSQL.append("Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, idPais, ");
            strSQL.append("IdDistribuidor, fecha_alta ");
            strSQL.append("FROM tblCliente WHERE idCliente = ? ");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idCliente);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
           cliente = new ClienteAdminTO();
            // The loop builds a new object for each row, so if several rows were returned the last
            // one would be the result.
            while (rs.next()) {
                cliente = new ClienteAdminTO();
                cliente.setIdCliente(rs.getInt("IdCliente"));
                cliente.setrazonSocial(rs.getString("RazonSocial"));
                cliente.setrfc(rs.getString("RFC"));
                cliente.setcalle(rs.getString("Calle"));
                cliente.setcodigoPostal(rs.getString("codigoPostal"));
                cliente.setnumExterior(rs.getString("numExterior"));
                cliente.setnumInterior(rs.getString("numInterior"));
                cliente.setcodigoPostal(rs.getString("codigoPostal"));
                cliente.setcolonia(rs.getString("Colonia"));
                cliente.setlocalidad(rs.getString("Localidad"));
                cliente.setreferencia(rs.getString("Referencia"));
                cliente.settelefono1(rs.getString("Telefono1"));
                cliente.settelefono2(rs.getString("Telefono2"));
                cliente.setemail(rs.getString("Email"));
                cliente.setidMunicipio(rs.getInt("idMunicipio"));
                cliente.setidEstado(rs.getInt("idEstado"));
                cliente.setidPais(rs.getInt("idPais"));
                cliente.setidDistribuidor(rs.getInt("idDistribuidor"));
                cliente.setFechaAlta(rs.getObject("fecha_alta", LocalDate.class));
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                rs.close();
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return cliente;
    }

    /**
     * Loads a client by exact RFC, returning null when no row has that RFC. This differs from
     * getClienteById, where an unknown key returns an empty object instead.
     */
    @Override
    public ClienteAdminTO getClienteByRFC(String rfc) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ClienteAdminTO cliente = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT IdCliente, RFC, RazonSocial, Calle, numExterior, numInterior, codigoPostal, ");
            strSQL.append("Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, idPais, ");
            strSQL.append("IdDistribuidor,fecha_alta ");
            strSQL.append("FROM tblCliente WHERE rfc = ? ");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, rfc);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // isBeforeFirst returns true only when the cursor sits before a first row that exists,
            // so the object is created only for a non-empty result and stays null otherwise.
            if (rs.isBeforeFirst()) {
                cliente= new ClienteAdminTO();
            }
            // Each row replaces the object, so when several clients share an RFC the last row
            // returned wins.
            while (rs.next()) {
                cliente= new ClienteAdminTO();
                cliente.setIdCliente(rs.getInt("IdCliente"));
                cliente.setrazonSocial(rs.getString("RazonSocial"));
                cliente.setrfc(rs.getString("RFC"));
                cliente.setcalle(rs.getString("Calle"));
                cliente.setcodigoPostal(rs.getString("codigoPostal"));
                cliente.setnumExterior(rs.getString("numExterior"));
                cliente.setnumInterior(rs.getString("numInterior"));
                cliente.setcodigoPostal(rs.getString("codigoPostal"));
                cliente.setcolonia(rs.getString("Colonia"));
                cliente.setlocalidad(rs.getString("Localidad"));
                cliente.setreferencia(rs.getString("Referencia"));
                cliente.settelefono1(rs.getString("Telefono1"));
                cliente.settelefono2(rs.getString("Telefono2"));
                cliente.setemail(rs.getString("Email"));
                cliente.setidMunicipio(rs.getInt("idMunicipio"));
                cliente.setidEstado(rs.getInt("idEstado"));
                cliente.setidPais(rs.getInt("idPais"));
                cliente.setidDistribuidor(rs.getInt("idDistribuidor"));
                cliente.setFechaAlta(rs.getObject("fecha_alta", LocalDate.class));
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                rs.close();
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return cliente;
    }

    /**
     * Sets the version7 column of the given client to 1. Calling it again writes the same value,
     * so repeated calls leave the row unchanged. Resultado is 1 after executeUpdate returns
     * normally, whatever the matched row count, and 0 when it raises an SQLException.
     */
    public ResultadoWS updateVersion7(Integer idCliente) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StringBuilder strSQL = new StringBuilder()
                .append("UPDATE tblCliente SET version7=1 WHERE IdCliente=?");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idCliente);
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            resultadoWS.setResultado(1);
            resultadoWS.setMensaje("La informacion se actualizó correctamente.");
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
            }
        }
        return resultadoWS;
    }
}
