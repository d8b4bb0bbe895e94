/*
 * Reads and writes contact rows in the tblcontacto table through JDBC, always limited to the
 * company id carried by the DBSessionTO. Each method opens its own connection with
 * getConnection(session), binds its parameters to a prepared statement, runs it and closes what it
 * opened in a finally block. No SQLException reaches the caller. Reads return whatever was built
 * before the failure, and writes report the outcome in a ResultadoWS whose Mensaje comes from
 * DaosBundle keys. The id and tipo columns group contacts, so the list query and the grouped
 * delete both select rows by that pair.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.ContactoDAO;
import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.to.ContactoTO;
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
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gets connections from AbstractDAO.getConnection and implements the ContactoDAO contract, so
 * callers normally reach it through that interface.
 */
public class ContactoDAOImp extends AbstractDAO implements ContactoDAO {

    /**
     * Each statement's toString() is logged at info level before it runs, and again with the
     * exception at error level when it fails.
     */
    private static org.slf4j.Logger log = LoggerFactory.getLogger(ContactoDAOImp.class);

    public ContactoDAOImp() {
        super();
    }

    /**
     * Never returns null. If no row matches, either because the id is unknown or because it
     * belongs to another company, the caller gets a ContactoTO with default field values.
     */
    public ContactoTO getContactoById(int idContacto, DBSessionTO session) {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Created before the try so that the normal path and the catch path both hand back the
        // same non-null instance.
        ContactoTO contactoConsulta = new ContactoTO();

        try {

            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idContacto, id, tipo, nombre, ApellidoPaterno, ApellidoMaterno, Departamento, Telefono, Celular, EmailTrabajo, EmailPersonal ")
                    .append("FROM tblcontacto ")
                    .append("WHERE idContacto = ? ")
                    .append("AND IdEmpresa = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idContacto);
            // The company filter comes from the session and not from the caller, so a contact id
            // from another company yields no row.
            pstmt.setInt(2, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // Only the first matching row is mapped into the result.
            if (rs.next()) {
                contactoConsulta.setIdContacto(rs.getInt("idContacto"));
                contactoConsulta.setId(rs.getInt("id"));
                contactoConsulta.setTipo(TipoContacto.fromInt(rs.getInt("tipo")));
                // The query selects lowercase "nombre" but reads "Nombre". JDBC column labels are
                // matched case-insensitively, so both name the same column.
                contactoConsulta.setNombre(rs.getString("Nombre"));
                contactoConsulta.setApellidoPaterno(rs.getString("ApellidoPaterno"));
                contactoConsulta.setApellidoMaterno(rs.getString("ApellidoMaterno"));
                contactoConsulta.setDepartamento(rs.getString("Departamento"));
                contactoConsulta.setTelefono(rs.getString("Telefono"));
                contactoConsulta.setCelular(rs.getString("Celular"));
                contactoConsulta.setEmailTrabajo(rs.getString("EmailTrabajo"));
                contactoConsulta.setEmailPersonal(rs.getString("EmailPersonal"));
                // Activo is not read from the table, so every contact this method finds is marked
                // active.
                contactoConsulta.setActivo(Boolean.TRUE);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            // The finally block still runs before this return, so the result set, statement and
            // connection are closed on the error path too.
            return contactoConsulta;
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return contactoConsulta;
    }

    /**
     * A zero parameter acts as a wildcard because "(?) IN (id, 0)" is true when the value equals
     * id or is 0. For example, id 15 with tipo 0 returns every contact with id 15 of any type, and
     * id 0 with tipo 0 returns all contacts of the company. The returned list can be empty,
     * partially filled after an error mid-read, or null when the failure happens before the query
     * runs.
     */
    @Override
    public ArrayList<ContactoTO> getContactosById(ContactoTO contacto, DBSessionTO session) {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Stays null until executeQuery succeeds, which is how callers can tell that a failure
        // happened before reading started.
        ArrayList<ContactoTO> contactos = null;

        try {

            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idContacto, id, tipo, nombre, ApellidoPaterno, ApellidoMaterno, Departamento, Telefono, Celular, EmailTrabajo, EmailPersonal ")
                    .append("FROM tblcontacto ")
                    .append("WHERE (?) IN (id, 0) ")
                    .append("AND (?) IN (tipo, 0) ")
                    .append("AND IdEmpresa = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, contacto.getId());
            // contacto.getTipo() must be non-null, since its int code is taken here.
            pstmt.setInt(2, contacto.getTipo().getTipo());
            pstmt.setInt(3, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // Built only after the query succeeds, so an empty list means the query ran and found
            // no matches.
            contactos = new ArrayList<>();

            while (rs.next()) {

                ContactoTO contactoConsulta = new ContactoTO();

                contactoConsulta.setIdContacto(rs.getInt("idContacto"));
                contactoConsulta.setId(rs.getInt("id"));
                contactoConsulta.setTipo(TipoContacto.fromInt(rs.getInt("tipo")));
                contactoConsulta.setNombre(rs.getString("Nombre"));
                contactoConsulta.setApellidoPaterno(rs.getString("ApellidoPaterno"));
                contactoConsulta.setApellidoMaterno(rs.getString("ApellidoMaterno"));
                contactoConsulta.setDepartamento(rs.getString("Departamento"));
                contactoConsulta.setTelefono(rs.getString("Telefono"));
                contactoConsulta.setCelular(rs.getString("Celular"));
                contactoConsulta.setEmailTrabajo(rs.getString("EmailTrabajo"));
                contactoConsulta.setEmailPersonal(rs.getString("EmailPersonal"));
                // Activo is forced to true for each row, as in the single lookup, because the
                // query never reads such a column.
                contactoConsulta.setActivo(Boolean.TRUE);

                contactos.add(contactoConsulta);
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            return contactos;
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return contactos;
    }

    /**
     * Resultado holds the executeUpdate row count, and Valor holds the database-generated key of
     * the new row, narrowed from long to int. On any SQLException, Mensaje is replaced by
     * INSERT_ERROR_GENERIC and Valor is left unset.
     */
    @Override
    public ResultadoWS insertContacto(ContactoTO contacto, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ResultadoWS resultadoWS = new ResultadoWS();
        // Each parameterIndex++ takes the next placeholder, 1 through 11. The set calls must stay
        // in the same order as the column list in the INSERT, or values land in the wrong columns.
        Integer parameterIndex = 1;
        
        try {

            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblContacto (IdEmpresa, Id, Tipo, Nombre, ApellidoPaterno, ApellidoMaterno, Departamento, Telefono, Celular, EmailTrabajo, EmailPersonal) ")
                    .append("VALUES (?,?,?,?,?,?,?,?,?,?,?)");

            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is needed here, otherwise getGeneratedKeys below would have no
            // key to read.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, contacto.getId());
            pstmt.setInt(parameterIndex++, contacto.getTipo().getTipo());
            pstmt.setString(parameterIndex++, contacto.getNombre());
            pstmt.setString(parameterIndex++, contacto.getApellidoPaterno());
            pstmt.setString(parameterIndex++, contacto.getApellidoMaterno());
            pstmt.setString(parameterIndex++, contacto.getDepartamento()); 
            pstmt.setString(parameterIndex++, contacto.getTelefono());
            pstmt.setString(parameterIndex++, contacto.getCelular());
            pstmt.setString(parameterIndex++, contacto.getEmailTrabajo());
            pstmt.setString(parameterIndex++, contacto.getEmailPersonal());
            log.info(pstmt.toString());

            // Resultado is set before the key is read. If the key step fails, the row count still
            // shows the insert happened while Mensaje reports an error.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                // A failure while closing also switches Mensaje to the error text, even if the
                // insert itself succeeded.
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    /**
     * Resultado is the number of rows changed, which is 0 when idContacto does not exist for the
     * session's company, and Mensaje is still UPDATE_OK_GENERIC in that case. Valor is preset to 0
     * because an update produces no new key.
     */
    @Override
    public ResultadoWS updateContacto(ContactoTO contacto, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;

        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setValor(0);
        Integer parameterIndex = 1;
        
        try {

            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblContacto SET Id=?, Tipo=?, Nombre=?, ApellidoPaterno=?, ApellidoMaterno=?, Departamento=?, Telefono=?, Celular=?, EmailTrabajo=?, EmailPersonal=? ")
                    .append("WHERE idContacto=? ")
                    .append("AND IdEmpresa=? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // Every column in the SET list is overwritten, so null strings in contacto clear the
            // stored values rather than keeping them.
            pstmt.setInt(parameterIndex++, contacto.getId());
            pstmt.setInt(parameterIndex++, contacto.getTipo().getTipo());
            pstmt.setString(parameterIndex++, contacto.getNombre());
            pstmt.setString(parameterIndex++, contacto.getApellidoPaterno());
            pstmt.setString(parameterIndex++, contacto.getApellidoMaterno());
            pstmt.setString(parameterIndex++, contacto.getDepartamento());
            pstmt.setString(parameterIndex++, contacto.getTelefono());
            pstmt.setString(parameterIndex++, contacto.getCelular());
            pstmt.setString(parameterIndex++, contacto.getEmailTrabajo());
            pstmt.setString(parameterIndex++, contacto.getEmailPersonal());
            // The WHERE placeholders follow the ten SET placeholders, so idContacto and company
            // are bound last, as parameters 11 and 12.
            pstmt.setInt(parameterIndex++, contacto.getIdContacto());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                // A failure while closing also switches Mensaje to the error text, even after a
                // successful update.
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Deletes every contact whose id and tipo both match within the session's company. Resultado
     * is the count removed, and 0 rows still yields DELETE_OK_GENERIC. A null id or tipo throws
     * NullPointerException when unboxed by setInt. That exception is not caught by the
     * SQLException handler, though finally still closes the resources.
     */
    @Override
    public ResultadoWS deleteContactoByIdPadre(Integer id, Integer tipo, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        try {

            StringBuilder strSQL = new StringBuilder();
            // Unlike the list query, 0 is not a wildcard here: a tipo of 0 matches only rows
            // stored with tipo 0.
            strSQL.append("DELETE FROM tblContacto WHERE id = ? AND tipo = ? AND IdEmpresa = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            pstmt.setInt(2, tipo);
            pstmt.setInt(3, session.getIdEmpresa());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                // A failure while closing also switches Mensaje to the error text, even after a
                // successful delete.
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
    
    /**
     * Removes at most the rows matching one idContacto inside the session's company. A contact of
     * another company is left untouched and Resultado reports 0.
     */
    @Override
    public ResultadoWS deleteContactoById(Integer idContacto, DBSessionTO session){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        try {

            StringBuilder strSQL = new StringBuilder();
            strSQL.append("DELETE FROM tblContacto WHERE idContacto = ? AND IdEmpresa = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // A null idContacto throws NullPointerException on unboxing, which the SQLException
            // handler below does not catch.
            pstmt.setInt(1, idContacto);
            pstmt.setInt(2, session.getIdEmpresa());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                // A failure while closing also switches Mensaje to the error text, even after a
                // successful delete.
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
}
