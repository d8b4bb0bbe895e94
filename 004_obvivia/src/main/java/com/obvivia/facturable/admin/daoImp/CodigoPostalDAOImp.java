/*
 * Reads and writes postal-code rows in tblcodigopostal over JDBC: lookups by id, by code and by
 * partial filters, a join with tblcolonia to list colonias, existence checks, and insert, update
 * and deactivation. Every method opens its own connection through the inherited getConnection,
 * builds its SQL in a StringBuilder, binds parameters by position, logs the statement, maps rows
 * into CodigoPostalTO or CodigoPostalVO objects and closes its resources in a finally block. The
 * only shared state is the logger, so calls need no particular order. Read methods log and swallow
 * SQLException and return null or false. Write methods report their outcome in a ResultadoWS
 * holding an affected-row count and a message taken from the resource bundle.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.CodigoPostalTO;
import com.obvivia.facturable.admin.vo.CodigoPostalVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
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
 * Every method repeats the same open, bind, map and close pattern, which the suppression keeps
 * quiet.
 */
@SuppressWarnings("Duplicates")
public class CodigoPostalDAOImp extends FAdminAbstractDAO {
    /**
     * All methods log each prepared statement at info level through pstmt.toString(); what that
     * text contains depends on the JDBC driver.
     */
    private static final Logger log = LoggerFactory.getLogger(CodigoPostalDAOImp.class);

    /**
     * Metodo que obtiene el registro de un Codigo Postal por el ID
     *
     * @param id
     * @return CodigoPostalTO con el registro de un Codigo Postal, o null si no existe
     */
    public CodigoPostalTO getById_2(Integer id) {
        // The resources are declared outside the try so the finally block can close them; they
        // stay null if getConnection or prepareStatement fails, which is why each close is
        // null-checked.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CodigoPostalTO consulta = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idCodigoPostal, codigoPostal, estado, municipio, localidad ");
            strSQL.append("FROM tblcodigopostal WHERE idCodigoPostal = ? ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            // setInt unboxes id, so a null id throws NullPointerException; that is not a
            // SQLException, so it propagates to the caller, though the finally block still closes
            // the connection.
            pstmt.setInt(1, id);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Only the first row is mapped; when no row matches, consulta stays null.
            if (rs.next()) {
                consulta = new CodigoPostalTO();
                consulta.setIdCodigoPostal(rs.getInt("idCodigoPostal"));
                consulta.setCodigoPostal(rs.getString("codigoPostal"));
                consulta.setEstado(rs.getString("estado"));
                consulta.setMunicipio(rs.getString("municipio"));
                consulta.setLocalidad(rs.getString("localidad"));
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        } finally {
            // Closes in reverse order of opening; all three closes share one try, so if one close
            // throws, the remaining ones are skipped.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage(), e);
            }
        }
        return consulta;
    }

    /**
     * Metodo que obtiene el registro de un Codigo Postal, por su codigo
     * @param codigoPostal
     * @return CodigoPostalTO con el registro, o null si no existe
     */
    public CodigoPostalTO getCodigoPostal(String codigoPostal) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CodigoPostalTO consulta = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idCodigoPostal, codigoPostal, estado, municipio, localidad ");
            strSQL.append("FROM tblcodigopostal ");
            // Exact match on the code; when several rows share it, only the first is returned, and
            // without ORDER BY which one that is depends on the database.
            strSQL.append("WHERE codigoPostal = ? ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, codigoPostal);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                consulta = new CodigoPostalTO();
                consulta.setIdCodigoPostal(rs.getInt("idCodigoPostal"));
                consulta.setCodigoPostal(rs.getString("codigoPostal"));
                consulta.setEstado(rs.getString("estado"));
                consulta.setMunicipio(rs.getString("municipio"));
                consulta.setLocalidad(rs.getString("localidad"));
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage(), e);
            }
        }
        return consulta;
    }

    /**
     * Metodo que obtiene los registro de los codigos postales que tengan las mismas caracteristicas del argumento
     *
     * @param entity
     * @return lista de CodigoPostalTO con los registros, o null si no hay resultados
     */
    public ArrayList<CodigoPostalTO> getByEntity(CodigoPostalTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CodigoPostalTO consulta = null;
        // The counter advances after each bind, so the four placeholders are filled in the order
        // they appear in the SQL.
        Integer index = 1;
        ArrayList<CodigoPostalTO> resultado = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idCodigoPostal, codigoPostal, estado, municipio, localidad ");
            strSQL.append("FROM tblcodigopostal ");
            // Each filter is wrapped in % on both sides, so a null or empty field becomes '%%' and
            // matches any non-null value. Example: codigoPostal "450" with the other fields null
            // binds "%450%", "%%", "%%", "%%" and returns every row whose code contains 450. Rows
            // with NULL in estado, municipio or localidad never match a LIKE, so they are left
            // out.
            strSQL.append("WHERE codigoPostal LIKE ? AND estado LIKE ? and municipio LIKE ? and localidad LIKE ? ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            // Only null is tested for codigoPostal; an empty string still gives "%%" and has the
            // same effect. A null entity throws NullPointerException here, after the connection is
            // open.
            pstmt.setString(index++, "%" + (entity.getCodigoPostal() != null ? entity.getCodigoPostal() : "") + "%");
            pstmt.setString(index++,
                    "%" + (entity.getEstado() != null && !entity.getEstado().isEmpty() ? entity.getEstado() : "") + "%");
            pstmt.setString(index++,
                    "%" + (entity.getMunicipio() != null && !entity.getMunicipio().isEmpty() ? entity.getMunicipio() : "")
                            + "%");
            pstmt.setString(index++,
                    "%" + (entity.getLocalidad() != null && !entity.getLocalidad().isEmpty() ? entity.getLocalidad() : "")
                            + "%");
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // isBeforeFirst is true only when the result has rows, so the list is created only
            // then; an empty result returns null rather than an empty list.
            if (rs.isBeforeFirst()) {
                resultado = new ArrayList<CodigoPostalTO>();
            }
            while (rs.next()) {
                consulta = new CodigoPostalTO();
                consulta.setIdCodigoPostal(rs.getInt("idCodigoPostal"));
                consulta.setCodigoPostal(rs.getString("codigoPostal"));
                consulta.setEstado(rs.getString("estado"));
                consulta.setMunicipio(rs.getString("municipio"));
                consulta.setLocalidad(rs.getString("localidad"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            // If a SQLException occurs partway through the loop, the rows already added are still
            // returned.
            log.error(e.getMessage(), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage(), e);
            }
        }
        return resultado;
    }

    /**
     * Metodo que inserta un registro a la BD
     *
     * @param entity
     * @return ResultadoWS con el resultado de la operacion
     */
    public ResultadoWS insert(CodigoPostalTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // The result object is created before the try so that every path, including each failure
        // path, returns one.
        ResultadoWS resultadoWS = new ResultadoWS();
        int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblcodigopostal (idCodigoPostal, codigoPostal, estado, municipio, localidad) ");
            strSQL.append("VALUES (?,?,?,?,?) ");
            conn = getConnection();
            // Asks the driver to return generated keys, even though the id is also bound
            // explicitly below.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(index++, entity.getIdCodigoPostal());
            pstmt.setString(index++, entity.getCodigoPostal());
            pstmt.setString(index++, entity.getEstado());
            pstmt.setString(index++, entity.getMunicipio());
            pstmt.setString(index++, entity.getLocalidad());
            log.info(pstmt.toString());
            // Stores the affected-row count, 1 for a single inserted row, together with the
            // success message; both can still be overwritten below.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();
            // The first generated key is read as a long and cast to int. When no key comes back, a
            // SQLException is thrown on purpose so the catch below resets the result to 0 and the
            // insert-error message.
            if (rs.next()) {
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                // The bundle's get-id message given to this exception appears only in the error
                // log; the catch replaces the caller's message with INSERT_ERROR_GENERIC.
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // The closes are not null-checked; any exception here is caught and turns the result
            // into a failure, overwriting a success already recorded.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Metodo que actualiza un registro de un Codigo Postal
     *
     * @param entity
     * @return ResultadoWS con el resultado de la operacion
     */
    public ResultadoWS update(CodigoPostalTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            // idCodigoPostal appears in SET and in WHERE, bound to the same value, so the key
            // never changes; the entity's id only selects the row, and every other column is
            // overwritten, with nulls included.
            strSQL.append(
                    "UPDATE tblcodigopostal SET idCodigoPostal = ?, codigoPostal = ?, estado = ?, municipio = ?, localidad = ? ");
            strSQL.append("WHERE idCodigoPostal = ? ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, entity.getIdCodigoPostal());
            pstmt.setString(index++, entity.getCodigoPostal());
            pstmt.setString(index++, entity.getEstado());
            pstmt.setString(index++, entity.getMunicipio());
            pstmt.setString(index++, entity.getLocalidad());
            pstmt.setInt(index++, entity.getIdCodigoPostal());
            log.info(pstmt.toString());
            // When no row has that id the count is 0 but the message is still the success one, so
            // callers must check resultado.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Metodo que da de baja (Activo = 0) un registro de un Codigo Postal
     *
     * @param entity
     * @return ResultadoWS con el resultado de la operacion
     * @throws NotSupportedOperation
     */
    public ResultadoWS delete(CodigoPostalTO entity) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            // Deactivates the row by setting Activo to 0 instead of removing it; no read in this
            // class filters on Activo, so deactivated codes are still returned by every lookup.
            strSQL.append("UPDATE tblcodigopostal SET Activo = 0 ");
            strSQL.append("WHERE idCodigoPostal = ? ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, entity.getIdCodigoPostal());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            // Deactivation reuses the update success and error messages.
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Metodo que obtiene los codigos postales y colonias de un municipio y estado
     *
     * @param entity
     * @return lista de CodigoPostalVO con los registros, o null si no hay resultados
     */
    public ArrayList<CodigoPostalVO> getCodigosPostalesByDatosDireccion(CodigoPostalVO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CodigoPostalVO consulta = null;
        Integer index = 1;
        ArrayList<CodigoPostalVO> resultado = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            // Produces one row per colonia. Although the join is LEFT, the WHERE conditions on cp
            // columns only pass rows where a postal-code row was found.
            strSQL.append("SELECT cp.idCodigoPostal,c.nombre,c.codigoPostal,cp.estado,cp.municipio ");
            strSQL.append("FROM tblcolonia c ");
            strSQL.append("LEFT JOIN tblcodigopostal cp ON cp.codigoPostal = c.codigoPostal ");
            // municipio and estado must match exactly; a null value binds SQL NULL, which equals
            // nothing, so the method returns null.
            strSQL.append("WHERE cp.municipio = ? ");
            strSQL.append(" AND cp.estado = ? ");
            strSQL.append(" AND c.nombre LIKE ? ");
            strSQL.append(" AND c.codigoPostal LIKE ? ");
            strSQL.append(" ORDER BY c.nombre;");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(index++, entity.getMunicipio() );
            pstmt.setString(index++,  entity.getEstado());
            // The colonia name and code are partial filters, and an empty or null value matches
            // any. Example: colonia "cen" with an empty code binds "%cen%" and "%%", returning
            // every colonia whose name contains cen in that municipio and estado, ordered by name.
            pstmt.setString(index++,
                    "%" + (entity.getColonia() != null && !entity.getColonia().isEmpty() ? entity.getColonia() : "")
                            + "%");
            pstmt.setString(index++, "%" + (entity.getCodigoPostal() != null && !entity.getCodigoPostal().isEmpty() ? entity.getCodigoPostal() : "") + "%");
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // As in getByEntity, no matching rows means null is returned, not an empty list.
            if (rs.isBeforeFirst()) {
                resultado = new ArrayList<CodigoPostalVO>();
            }
            while (rs.next()) {
                consulta = new CodigoPostalVO();
                // Columns are read by the table-qualified names used in the select list, so
                // renaming an alias there means changing these lookups too.
                consulta.setIdCodigoPostal(rs.getInt("cp.idCodigoPostal"));
                consulta.setEstado(rs.getString("cp.estado"));
                consulta.setMunicipio(rs.getString("cp.municipio"));
                consulta.setCodigoPostal(rs.getString("c.codigoPostal"));
                consulta.setColonia(rs.getString("c.nombre"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage(), e);
            }
        }
        return resultado;
    }

    /**
     * Metodo que verifica que el codigo postal exista en la base de datos para el estado y municipio dados
     * @param codigoEstado
     * @param codigoMunicipio
     * @param codigoPostal
     * @return true si existe, false en otro caso
     */
    public Boolean validaCodigoPostal(String codigoEstado, String codigoMunicipio, String codigoPostal){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Starts false and becomes true only when a row is found; a database error therefore also
        // yields false.
        Boolean consulta = false;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idCodigoPostal ");
            strSQL.append("FROM tblcodigopostal ");
            strSQL.append("WHERE estado = ? ");
            strSQL.append("AND municipio = ? ");
            strSQL.append("AND codigoPostal = ? ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            // All three values must match exactly: the first argument is compared with estado and
            // the second with municipio.
            pstmt.setString(1, codigoEstado);
            pstmt.setString(2, codigoMunicipio);
            pstmt.setString(3, codigoPostal);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                consulta = true;
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage(), e);
            }
        }
        return consulta;
    }

    /**
     * Metodo que verifica que el codigo postal exista en la base de datos
     * @param codigoPostal
     * @param session
     * @return true si existe, false en otro caso
     */
    public Boolean existeCodigoPostal(String codigoPostal, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Boolean consulta = false;
        try {
            StringBuilder strSQL = new StringBuilder();
            // COUNT returns exactly one row even when nothing matches, so the loop body runs once.
            // Example: two rows with the code give contador 2, which yields true; zero rows give
            // contador 0, which yields false.
            strSQL.append("SELECT COUNT(idCodigoPostal) AS contador ");
            strSQL.append("FROM tblcodigopostal ");
            strSQL.append("WHERE codigoPostal = ? ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, codigoPostal);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                consulta = rs.getInt("contador") > 0;
            }
        } catch (SQLException e) {
            // A failed query leaves consulta false, the same answer as a code that does not exist.
            log.error(e.getMessage(), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage(), e);
            }
        }
        return consulta;
    }

}
