package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.DepartamentoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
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
 * Clase DAO para catalogo Departamento de Nomina. Implementa operaciones CRUD
 * sobre la tabla tblDepartamento usando JDBC. Gestiona conexiones a la BD via
 * AbstractDAO y devuelve ResultadoWS para operaciones de escritura.
 */
public class DepartamentoDAOImp extends AbstractDAO implements GenericDAO<DepartamentoTO> {

    private static final Logger log = LoggerFactory.getLogger(DepartamentoDAOImp.class);

    /**
     * Obtiene un departamento por su ID.
     *
     * @param id ID del departamento a consultar.
     * @param session contiene datos de sesion para conexion BD y empresa actual.
     * @return DepartamentoTO con datos del departamento o null si no existe.
     */
    @Override
    public DepartamentoTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        DepartamentoTO consulta = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            // Unlike getByEntity, this lookup does not filter on activo, so a department
            // deactivated by delete is still returned here.
            strSQL.append("SELECT IdDepartamento, Nombre, Descripcion, idEmpresa, activo ");
            strSQL.append("FROM tblDepartamento ");
            strSQL.append("WHERE IdDepartamento = ? ");
            // Every query and update is scoped to the session company, so an ID belonging to
            // another company behaves as if it did not exist.
            strSQL.append("AND idEmpresa = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            pstmt.setInt(2, session.getIdEmpresa());

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // IdDepartamento identifies one row, so only the first row is read. consulta stays
            // null when no row matches or when a SQLException is caught.
            if (rs.next()) {
                consulta = new DepartamentoTO();
                consulta.setIdDepartamento(rs.getInt("IdDepartamento"));
                consulta.setNombre(rs.getString("Nombre"));
                consulta.setDescripcion(rs.getString("Descripcion"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setActivo(rs.getBoolean("activo"));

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
        return consulta;
    }

    /**
     * Consulta departamentos con filtros opcionales (ID, nombre, descripcion).
     * Los filtros de texto usan búsqueda LIKE para búsqueda parcial. Filtra por
     * empresa y departamentos activos.
     *
     * @param entity DepartamentoTO con criterios de filtrado.
     * @param session contiene datos de sesion.
     * @return ArrayList de DepartamentoTO o null en error.
     */
    @Override
    public ArrayList<DepartamentoTO> getByEntity(DepartamentoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        DepartamentoTO consulta = null;
        // Stays null if the connection or the query fails before line 120. A query with no
        // matching rows returns an empty list instead, so callers can tell the two cases apart.
        ArrayList<DepartamentoTO> resultado = null;
        int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT IdDepartamento, Nombre, Descripcion, idEmpresa, activo ");
            strSQL.append("FROM tblDepartamento ");
            // The (?) IN (IdDepartamento,0) test turns the ID into an optional filter. Passing 0
            // matches every department, so IdDepartamento=0 means "all". Passing 7 matches only
            // IdDepartamento 7.
            strSQL.append("WHERE (?) IN (IdDepartamento,0) ");
            strSQL.append("AND Nombre LIKE ? ");
            strSQL.append("AND Descripcion LIKE ? ");
            strSQL.append("AND idEmpresa = ? ");
            // Only active rows are listed, so rows deactivated by delete disappear from this
            // search.
            strSQL.append("AND activo = 1");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // getIdDepartamento is unboxed by setInt, so the caller must always set it, using 0 to
            // search all.
            pstmt.setInt(index++, entity.getIdDepartamento());
            // A null or empty name becomes "%%", which matches any non-null Nombre. "ven" becomes
            // "%ven%". Rows whose Nombre is NULL never match, because LIKE against NULL is not
            // true.
            pstmt.setString(index++, "%" + ((entity.getNombre() != null && !entity.getNombre().isEmpty())
                    ? entity.getNombre() : "") + "%");
            // Same rule as Nombre: a null or empty description gives "%%", which still excludes
            // rows with a NULL Descripcion.
            pstmt.setString(index++, "%" + ((entity.getDescripcion() != null && !entity.getDescripcion().isEmpty())
                    ? entity.getDescripcion() : "") + "%");
            pstmt.setInt(index++, session.getIdEmpresa());

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            resultado = new ArrayList<>();
            while (rs.next()) {
                consulta = new DepartamentoTO();
                consulta.setIdDepartamento(rs.getInt("IdDepartamento"));
                consulta.setNombre(rs.getString("Nombre"));
                consulta.setDescripcion(rs.getString("Descripcion"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setActivo(rs.getBoolean("activo"));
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
     * Inserta un nuevo departamento en la BD. Registra la empresa actual desde
     * sesion. Retorna el ID autogenerado del departamento insertado.
     *
     * @param entity DepartamentoTO con datos a insertar.
     * @param session contiene datos de sesion.
     * @return ResultadoWS con ID del departamento insertado o error.
     */
    @Override
    public ResultadoWS insert(DepartamentoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            // activo is not part of the insert, so its value on a new row comes from the table
            // definition.
            strSQL.append("INSERT INTO tblDepartamento (Nombre, Descripcion, idEmpresa) VALUES (?,?,?) ");

            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is needed so getGeneratedKeys on line 171 can return the new
            // IdDepartamento.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setString(parameterIndex++, entity.getNombre());
            pstmt.setString(parameterIndex++, entity.getDescripcion());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            // The success message is set before the key is read. The catch blocks overwrite both
            // the result and the message if anything after this point fails.
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The key is read as a long and narrowed to int to fit the valor field of
                // ResultadoWS.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                String mensaje = ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC);
                log.error(mensaje);
                // Throwing here sends the flow into the catch below. There the result becomes 0
                // and the message an insert error, even though executeUpdate already reported the
                // row count.
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));

            }
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // A failure while closing also marks the operation as failed, overriding any earlier
            // success result and message.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));

            }
        }
        return resultadoWS;
    }

    /**
     * Actualiza un departamento existente. Actualiza nombre y descripcion. El
     * ID se usa para identificar el departamento a actualizar.
     *
     * @param entity DepartamentoTO con datos actualizados y ID.
     * @param session contiene datos de sesion.
     * @return ResultadoWS con resultado de la operacion.
     */
    @Override
    public ResultadoWS update(DepartamentoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();

            // Only Nombre and Descripcion change. idEmpresa and activo are never modified, so
            // update cannot reactivate a department.
            strSQL.append("UPDATE tblDepartamento SET Nombre=?, Descripcion=? ");
            strSQL.append("WHERE IdDepartamento = ? ");
            strSQL.append("AND idEmpresa = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(parameterIndex++, entity.getNombre());
            pstmt.setString(parameterIndex++, entity.getDescripcion());
            pstmt.setInt(parameterIndex++, entity.getIdDepartamento());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            log.info(pstmt.toString());
            // Resultado holds the affected row count. It is 0 when the ID does not exist for the
            // session company, even though the success message is still set.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));

        } finally {
            // Close failures are reported as an update error, replacing the result set by
            // executeUpdate.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    /**
     * Realiza la baja lógica de un departamento. Los datos se conservan pero
     * desaparecen de las consultas normales.
     *
     * @param entity DepartamentoTO con ID del departamento a dar de baja.
     * @param session contiene datos de sesion.
     * @return ResultadoWS con resultado de la operacion.
     */
    @Override
    public ResultadoWS delete(DepartamentoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder();

            // This is a logical delete: the row stays in the table with activo=0. getByEntity
            // stops listing it, while getById still finds it.
            strSQL.append("UPDATE tblDepartamento SET activo=0 ");
            strSQL.append("WHERE IdDepartamento = ? ");
            strSQL.append("AND idEmpresa = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parameterIndex++, entity.getIdDepartamento());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            log.info(pstmt.toString());
            // As in update, a count of 0 means no row matched this ID and company, yet the message
            // is still the delete success text.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));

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

}
