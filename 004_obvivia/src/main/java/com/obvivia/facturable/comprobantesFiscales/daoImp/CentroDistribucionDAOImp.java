/*
 * Reads and writes distribution-center address rows in tblCentrosDistribucion, keyed by the
 * company id carried in the session. Each method opens its own connection through
 * getConnection(session) and binds values to a prepared statement. It logs the statement text and
 * closes the statement and connection in a finally block. The read method maps rows into
 * CentroDistribucionTO objects with nested municipality, state and country objects. The write
 * methods do not throw SQLException; they return a ResultadoWS holding the affected-row count and
 * a message from DaosBundle. The methods keep no state between calls apart from the static logger.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.CentroDistribucionDAO;
import com.obvivia.facturable.comprobantesFiscales.to.CentroDistribucionTO;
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
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gets its connections from AbstractDAO.getConnection(session), so every method runs against
 * whatever database that session resolves to.
 */
public class CentroDistribucionDAOImp extends AbstractDAO implements CentroDistribucionDAO {

   private static final Logger log = LoggerFactory.getLogger(CentroDistribucionDAOImp.class);

    /**
     * Returns the centers of the session company together with rows whose IdEmpresa is 0. If the
     * connection or query fails before the list is created, it returns null. If no rows match, it
     * returns an empty list. If a row fails while mapping, the caller gets the rows read up to
     * that point.
     */
    @Override
    public ArrayList<CentroDistribucionTO> getCentroDistribucionByIdCentroDistribucion(DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<CentroDistribucionTO> direcciones = null;
        StringBuilder strSQL;
        try {
            strSQL = new StringBuilder();

            strSQL.append("SELECT IdCentroDistribucion, IdEmpresa, Calle, numExterior, numInterior, codigoPostal, ");
            strSQL.append("Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, idPais, Predeterminada ");
            // Putting the parameter on the left of IN matches both the company's own rows and
            // shared rows with IdEmpresa 0; for company 7 the condition reads 7 IN (IdEmpresa, 0).
            strSQL.append("FROM tblCentrosDistribucion WHERE (?) IN (IdEmpresa, 0)");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // The list is created only after the query has run, which is why a failure before this
            // point returns null rather than an empty list.
            direcciones = new ArrayList<>();

            while (rs.next()) {
                CentroDistribucionTO direccionConsulta = new CentroDistribucionTO();
                // The nested objects are attached first so that the getMunicipio(), getEstado()
                // and getPais() calls below fill these fresh instances.
                direccionConsulta.setMunicipio(new MunicipioTO());
                direccionConsulta.setEstado(new EstadoTO());
                direccionConsulta.setPais(new PaisTO());
                
                direccionConsulta.setIdCentroDistribucion(rs.getInt("IdCentroDistribucion"));
                direccionConsulta.setCalle(rs.getString("Calle"));
                direccionConsulta.setCodigoPostal(rs.getString("codigoPostal"));
                direccionConsulta.setNumExterior(rs.getString("numExterior"));
                direccionConsulta.setNumInterior(rs.getString("numInterior"));
                direccionConsulta.setColonia(rs.getString("Colonia"));
                direccionConsulta.setLocalidad(rs.getString("Localidad"));
                direccionConsulta.setReferencia(rs.getString("Referencia"));                
                direccionConsulta.setTelefono1(rs.getString("Telefono1"));
                direccionConsulta.setTelefono2(rs.getString("Telefono2"));
                direccionConsulta.setEmail(rs.getString("Email"));
                // idEstado and idPais are copied into all three nested objects, so each one
                // carries its full key chain; for example, the municipality keeps the state and
                // country it belongs to.
                direccionConsulta.getMunicipio().setidMunicipio(rs.getInt("idMunicipio"));
                direccionConsulta.getMunicipio().setidEstado(rs.getInt("idEstado"));
                direccionConsulta.getMunicipio().setidPais(rs.getInt("idPais"));
                direccionConsulta.getEstado().setidEstado(rs.getInt("idEstado"));
                direccionConsulta.getEstado().setidPais(rs.getInt("idPais"));
                direccionConsulta.getPais().setidPais(rs.getInt("idPais"));
                direccionConsulta.setPredeterminada(rs.getInt("Predeterminada"));   
    
                direcciones.add(direccionConsulta);

            }
        } catch (Exception e) {
            // Catching Exception here also covers mapping errors, and after logging them the
            // method returns the partial list.
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            // Closes in reverse order of opening: result set, then statement, then connection.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return direcciones;
    }
    /**
     * The row is inserted under the session company, and any company id on the passed object is
     * ignored. On success, Resultado holds the row count and Valor holds the generated key; for
     * example, an insert that creates key 42 gives Resultado 1 and Valor 42. If no key comes back,
     * Resultado keeps the row count but the message is replaced by the insert error. A null nested
     * municipality, state or country causes a NullPointerException that is not caught here.
     */
    @Override
    public ResultadoWS insertCentroDistribucion(CentroDistribucionTO centroDistribucion, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        StringBuilder strSQL;
        // Each setter advances the index, so the binding order must match the column list exactly;
        // inserting a column in the SQL needs a setter at the same position.
        Integer parameterIndex = 1;
        try {
            strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblCentrosDistribucion (idEmpresa, calle, numExterior, numInterior, codigoPostal, ");
            strSQL.append("Colonia, Localidad, Referencia, telefono1, telefono2, email, idMunicipio, idEstado, idPais, Predeterminada) ");
            strSQL.append("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
          
            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is required for getGeneratedKeys() below to return the new
            // IdCentroDistribucion.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setString(parameterIndex++, centroDistribucion.getCalle());
            pstmt.setString(parameterIndex++, centroDistribucion.getNumExterior());
            pstmt.setString(parameterIndex++, centroDistribucion.getNumInterior());
            pstmt.setString(parameterIndex++, centroDistribucion.getCodigoPostal());
            pstmt.setString(parameterIndex++, centroDistribucion.getColonia());
            pstmt.setString(parameterIndex++, centroDistribucion.getLocalidad());
            pstmt.setString(parameterIndex++, centroDistribucion.getReferencia());
            pstmt.setString(parameterIndex++, centroDistribucion.getTelefono1());
            pstmt.setString(parameterIndex++, centroDistribucion.getTelefono2());
            pstmt.setString(parameterIndex++, centroDistribucion.getEmail());
            pstmt.setInt(parameterIndex++, centroDistribucion.getMunicipio().getidMunicipio());
            pstmt.setInt(parameterIndex++, centroDistribucion.getEstado().getidEstado());
            pstmt.setInt(parameterIndex++, centroDistribucion.getPais().getidPais());
            pstmt.setInt(parameterIndex++, centroDistribucion.getPredeterminada());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

            // This runs after the success message has been set; a missing key leads to the throw
            // below, which the catch turns into the insert-error message.
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The key is read as a long and narrowed to int to fit ResultadoWS.setValor.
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
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * The WHERE clause requires IdEmpresa to equal the session company. As a result, a shared row
     * with IdEmpresa 0, or a row belonging to another company, is not changed, and Resultado is 0.
     * The same 0 results when the id does not exist. The SET clause also rewrites idEmpresa to the
     * session company, which leaves the value unchanged for every row that matches.
     */
    @Override
    public ResultadoWS updateCentroDistribucion(CentroDistribucionTO centroDistribucion, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;        
        ResultadoWS resultadoWS = new ResultadoWS();
        StringBuilder strSQL;
        Integer parameterIndex = 1;
        try {
            strSQL = new StringBuilder();
            strSQL.append("UPDATE tblCentrosDistribucion SET idEmpresa=?, Calle=?, numExterior=?, numInterior=?, codigoPostal=?, ");
            strSQL.append("Colonia=?, Localidad=?, Referencia=?, Telefono1=?, Telefono2=?, Email=?, idMunicipio=?, idEstado=?, idPais=?, Predeterminada=? ");
            strSQL.append("WHERE IdCentroDistribucion=? AND IdEmpresa=?");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setString(parameterIndex++, centroDistribucion.getCalle());
            pstmt.setString(parameterIndex++, centroDistribucion.getNumExterior());
            pstmt.setString(parameterIndex++, centroDistribucion.getNumInterior());
            pstmt.setString(parameterIndex++, centroDistribucion.getCodigoPostal());
            pstmt.setString(parameterIndex++, centroDistribucion.getColonia());
            pstmt.setString(parameterIndex++, centroDistribucion.getLocalidad());
            pstmt.setString(parameterIndex++, centroDistribucion.getReferencia());
            pstmt.setString(parameterIndex++, centroDistribucion.getTelefono1());
            pstmt.setString(parameterIndex++, centroDistribucion.getTelefono2());
            pstmt.setString(parameterIndex++, centroDistribucion.getEmail());
            pstmt.setInt(parameterIndex++, centroDistribucion.getMunicipio().getidMunicipio());
            pstmt.setInt(parameterIndex++, centroDistribucion.getEstado().getidEstado());
            pstmt.setInt(parameterIndex++, centroDistribucion.getPais().getidPais());
            pstmt.setInt(parameterIndex++, centroDistribucion.getPredeterminada());
            // Parameters 16 and 17 feed the WHERE clause; the first 15 follow the SET list in
            // order.
            pstmt.setInt(parameterIndex++, centroDistribucion.getIdCentroDistribucion());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            log.info(pstmt.toString());
            // executeUpdate returns the number of rows changed, so callers can tell a real update
            // (1) from a missed id (0).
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
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Deletes every center of the company passed as the argument, not of the session company.
     * Resultado is the number of rows removed, which is 0 when the company has none. A null
     * idEmpresa fails while unboxing in setInt with an uncaught NullPointerException.
     */
    @Override
    public ResultadoWS deleteCentrosDistribucionByIdEmpresa(Integer idEmpresa, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;        
        ResultadoWS resultadoWS = new ResultadoWS();
        StringBuilder strSQL;
        try {
            strSQL = new StringBuilder();
            // Rows with IdEmpresa 0 survive unless 0 itself is passed as idEmpresa.
            strSQL.append("DELETE FROM tblCentrosDistribucion WHERE IdEmpresa=?");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idEmpresa);
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } finally {
            // If closing fails, the message becomes the delete error even when the delete itself
            // succeeded; Resultado still holds the deleted count.
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }


   
    
}
