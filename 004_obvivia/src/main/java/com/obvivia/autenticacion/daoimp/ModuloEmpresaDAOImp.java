/*
 * Reads and changes rows of tblModuloEmpresa, which link an id to a module (IdModulo) and a user
 * (IdUsuario) under a tipo, with an activo flag. Each method that reaches the database gets its
 * own connection from the inherited getConnection, runs one prepared statement, maps the rows into
 * ModuloEmpresaTO objects or module-id lists, and closes everything in finally. The lookup queries
 * use a "(?) IN (column, 0)" filter, and null or non-positive arguments are turned into 0 before
 * binding. Rows are never physically removed: the deactivating methods set activo to 0 and
 * activarRelacion sets it back to 1. A SQLException is logged, not rethrown, so callers see null,
 * a partial list, or a ResultadoWS carrying the error message.
 */
package com.obvivia.autenticacion.daoimp;

import com.obvivia.autenticacion.to.ModuloEmpresaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the generic admin DAO contract for ModuloEmpresaTO, but getById and update are
 * refused with NotSupportedOperation. No state is kept between calls besides the logger.
 */
public class ModuloEmpresaDAOImp extends FAdminAbstractDAO implements GenericAdminDAO<ModuloEmpresaTO> {

    private static final Logger log = LoggerFactory.getLogger(ModuloEmpresaDAOImp.class);

    /**
     * Always throws, so lookups by a single key must go through existe or getByEntity instead.
     */
    @Override
    public ModuloEmpresaTO getById(Integer id) throws NotSupportedOperation {
        throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_GET_BY_ID));
    }

    /**
     * Returns the first matching row or null. Example: existe(5, 0, null, 2, null) binds 5, 0, 0,
     * 2 and adds no activo clause, so it matches any module and user with id 5 and tipo 2. Only
     * one row is mapped, and the query has no ORDER BY to pick which one.
     */
    public ModuloEmpresaTO existe(Integer id, Integer idModulo, Integer idUsuario, Integer tipo, Boolean activa) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ModuloEmpresaTO resultado = null;

        try {
            StringBuilder strSQL = new StringBuilder();

            // A parameter value of 0 disables the corresponding filter
            strSQL.append("SELECT id, IdModulo, IdUsuario, tipo, activo ");
            strSQL.append("FROM tblModuloEmpresa ");
            // With a bound value of 5 the test is "5 IN (id, 0)", which holds only where id = 5;
            // with 0 it always holds.
            strSQL.append("WHERE (?) IN (id, 0) ");
            strSQL.append("AND (?) IN (IdModulo, 0) ");
            strSQL.append("AND (?) IN (IdUsuario, 0) ");
            strSQL.append("AND (?) IN (tipo, 0) ");
            // A null activa adds no activo condition. Parameter 5 is bound under the same test
            // below, so the placeholder count and the bindings always agree.
            if(activa != null){
                strSQL.append("AND activo=?");
            }

            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            // Negative values also become 0, so id = -3 switches the id filter off instead of
            // matching nothing.
            pstmt.setInt(1, (id != null && id > 0 ? id : 0));
            pstmt.setInt(2, (idModulo != null && idModulo > 0 ? idModulo : 0));
            pstmt.setInt(3, (idUsuario != null && idUsuario > 0 ? idUsuario : 0));
            pstmt.setInt(4, (tipo != null && tipo > 0 ? tipo : 0));

            if(activa != null){
                pstmt.setBoolean(5, activa);
            }

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // A single rs.next() means any further matches are ignored.
            if (rs.next()) {
                resultado = new ModuloEmpresaTO();

                resultado.setId(rs.getInt("id"));
                resultado.setIdModulo(rs.getInt("IdModulo"));
                resultado.setIdUsuario(rs.getInt("IdUsuario"));
                resultado.setTipo(rs.getInt("tipo"));
                resultado.setActivo(rs.getBoolean("activo"));
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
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
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return resultado;
    }

    /**
     * Returns every active row that matches the entity's non-zero fields. A null entity throws
     * NullPointerException on the first getter, which is not caught because only SQLException is
     * handled.
     */
    @Override
    public ArrayList<ModuloEmpresaTO> getByEntity(ModuloEmpresaTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ModuloEmpresaTO item;

        ArrayList<ModuloEmpresaTO> resultado = null;

        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("SELECT id, IdModulo, IdUsuario, tipo, activo ");
            strSQL.append("FROM tblModuloEmpresa ");
            strSQL.append("WHERE (?) IN (id, 0) ");
            strSQL.append("AND (?) IN (IdModulo, 0) ");
            strSQL.append("AND (?) IN (IdUsuario,0) ");
            strSQL.append("AND (?) IN (tipo,0) ");
            // Unlike existe, the activo filter is fixed here and cannot be switched off by the
            // caller.
            strSQL.append("AND activo = 1");

            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, (entity.getId() != null && entity.getId() > 0 ? entity.getId() : 0));
            pstmt.setInt(2, (entity.getIdModulo() != null && entity.getIdModulo() > 0 ? entity.getIdModulo() : 0));
            pstmt.setInt(3, (entity.getIdUsuario() != null && entity.getIdUsuario() > 0 ? entity.getIdUsuario() : 0));
            pstmt.setInt(4, (entity.getTipo() != null && entity.getTipo() > 0 ? entity.getTipo() : 0));

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // The list is created only after the query runs. A failure while connecting or
            // querying returns null, and a failure while iterating returns the rows read so far.
            resultado = new ArrayList<ModuloEmpresaTO>();

            while (rs.next()) {

                item = new ModuloEmpresaTO();

                item.setId(rs.getInt("id"));
                item.setIdModulo(rs.getInt("IdModulo"));
                item.setIdUsuario(rs.getInt("IdUsuario"));
                item.setTipo(rs.getInt("tipo"));
                item.setActivo(rs.getBoolean("activo"));

                resultado.add(item);
            }
        } catch (SQLException e) {
            // Only the message is logged here, without the statement text that existe adds.
            log.error(e.getMessage());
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
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }

        return resultado;
    }

    /**
     * Same filters as getByEntity with no activo condition, so active and deactivated links both
     * count. Only IdModulo is collected, and nothing groups the rows, so a module linked through
     * several matching rows appears several times.
     */
    public ArrayList<Integer> getByEntitySinActivo(ModuloEmpresaTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<Integer> resultado = null;

        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("SELECT id, IdModulo, IdUsuario, tipo FROM tblModuloEmpresa ");
            strSQL.append("WHERE (?) IN (id, 0) ");
            strSQL.append("AND (?) IN (IdModulo, 0) ");
            strSQL.append("AND (?) IN (IdUsuario,0) ");
            strSQL.append("AND (?) IN (tipo,0) ");

            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, (entity.getId() != null && entity.getId() > 0 ? entity.getId() : 0));
            pstmt.setInt(2, (entity.getIdModulo() != null && entity.getIdModulo() > 0 ? entity.getIdModulo() : 0));
            pstmt.setInt(3, (entity.getIdUsuario() != null && entity.getIdUsuario() > 0 ? entity.getIdUsuario() : 0));
            pstmt.setInt(4, (entity.getTipo() != null && entity.getTipo() > 0 ? entity.getTipo() : 0));

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            resultado = new ArrayList<Integer>();

            while (rs.next()) {
                resultado.add(rs.getInt("IdModulo"));

            }
        } catch (SQLException e) {
            log.error(e.getMessage());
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
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }

        return resultado;
    }

    /**
     * Every Integer getter is unboxed by setInt, so a null id, IdModulo, IdUsuario or tipo throws
     * NullPointerException, which is not caught. The activo column is not written by this
     * statement.
     */
    @Override
    public ResultadoWS insert(ModuloEmpresaTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        // The post-increment keeps each binding in step with the column order of the INSERT: id,
        // IdModulo, IdUsuario, tipo, idEmpresa.
        Integer parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("INSERT INTO tblModuloEmpresa (id, IdModulo, IdUsuario, tipo, idEmpresa) ");
            strSQL.append("VALUES (?,?,?,?,?) ");

            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parameterIndex++, entity.getId());
            pstmt.setInt(parameterIndex++, entity.getIdModulo());
            pstmt.setInt(parameterIndex++, entity.getIdUsuario());
            pstmt.setInt(parameterIndex++, entity.getTipo());
            // idEmpresa takes the same value as id
            pstmt.setInt(parameterIndex++, entity.getId());
            log.info(pstmt.toString());

            // resultado holds the executeUpdate row count. On a SQLException it is never set, and
            // only the error message tells the caller that the call failed.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));

        } finally {
            try {

                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage());
                // A failure while closing replaces the success message even though the insert may
                // already have run.
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    /**
     * Always throws, so a relation is changed only through delete, the desactivar methods or
     * activarRelacion.
     */
    @Override
    public ResultadoWS update(ModuloEmpresaTO entity) throws NotSupportedOperation {
        throw new NotSupportedOperation("No se puede hacer update a esta tabla.");
    }

    /**
     * Logical delete that needs an exact match on all four columns. There is no 0 wildcard here,
     * so a 0 matches only rows that really store 0. A result of 0 means no row matched, not an
     * error.
     */
    @Override
    public ResultadoWS delete(ModuloEmpresaTO entity) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {

            StringBuilder strSQL = new StringBuilder();

            // Logical delete: the row is only deactivated
            strSQL.append("UPDATE tblModuloEmpresa SET activo = 0 WHERE id=? AND idModulo=? AND IdUsuario=? AND tipo=? ");

            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, entity.getId());
            pstmt.setInt(2, entity.getIdModulo());
            pstmt.setInt(3, entity.getIdUsuario());
            pstmt.setInt(4, entity.getTipo());
            log.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));

        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage());
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    /**
     * Deactivates every module row of one user for the given id and tipo, so the row count can be
     * greater than one. Null arguments throw NullPointerException during unboxing.
     */
    public ResultadoWS desactivarModulosUsuario(Integer id, Integer idUsuario, Integer tipo){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {

            StringBuilder strSQL = new StringBuilder();

            strSQL.append("UPDATE tblModuloEmpresa SET activo = 0 WHERE id=? AND IdUsuario=? AND tipo=? ");

            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            pstmt.setInt(2, idUsuario);
            pstmt.setInt(3, tipo);
            log.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            // Reports with the delete bundle keys, because deactivating is this class's form of
            // delete.
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));

        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage());
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    /**
     * Counterpart of desactivarModulosUsuario keyed by module instead of user: every user's row
     * for that module, id and tipo is set to activo = 0.
     */
    public ResultadoWS desactivarModuloEntidad(Integer id, Integer idModulo, Integer tipo){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {

            StringBuilder strSQL = new StringBuilder();

            strSQL.append("UPDATE tblModuloEmpresa SET activo = 0 WHERE id=? AND idModulo=? AND tipo=? ");

            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            pstmt.setInt(2, idModulo);
            pstmt.setInt(3, tipo);
            log.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));

        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage());
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }


    /**
     * Lists the distinct module ids linked to an id and entity type. These arguments are bound as
     * given, without the null-or-positive check used elsewhere. A null id or tipoEntidad throws
     * NullPointerException, while an id of 0 still matches every id through the IN test.
     */
    public ArrayList<Integer> getModulosEnRelacion(Integer id, TipoEntidad tipoEntidad, Boolean activa){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<Integer> resultado = null;

        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("SELECT id, IdModulo, IdUsuario, tipo FROM tblModuloEmpresa ");
            strSQL.append("WHERE (?) IN (id, 0) ");
            strSQL.append("AND (?) IN (tipo,0) ");
            // A null activa leaves out the activo condition, so the list includes both active and
            // deactivated links.
            if(activa != null){
                strSQL.append("AND activo=? ");
            }
            // Grouping by idModulo gives one row per module even when several users link the same
            // module.
            strSQL.append("GROUP BY idModulo; ");

            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            pstmt.setInt(2, tipoEntidad.getTipo());
            if(activa != null){
                // Bound only when the activo clause was appended, matching the third placeholder.
                pstmt.setBoolean(3, activa);
            }

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            resultado = new ArrayList<Integer>();

            while (rs.next()) {
                resultado.add(rs.getInt("IdModulo"));
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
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
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }

        return resultado;
    }

    /**
     * Reactivates an existing relation by exact match on all four columns. It never creates a row,
     * so a result of 0 means the link does not exist yet and must be added with insert. The first
     * argument is matched against the id column.
     */
    public ResultadoWS activarRelacion(Integer idEmpresa, Integer idModulo, Integer idUsuario, Integer tipo){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("UPDATE tblModuloEmpresa SET activo = 1 WHERE id=? AND idModulo=? AND IdUsuario=? AND tipo=? ");

            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idEmpresa);
            pstmt.setInt(2, idModulo);
            pstmt.setInt(3, idUsuario);
            pstmt.setInt(4, tipo);
            log.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            // Uses the update bundle keys, unlike the deactivating methods that use the delete
            // keys.
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage());
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }
}
