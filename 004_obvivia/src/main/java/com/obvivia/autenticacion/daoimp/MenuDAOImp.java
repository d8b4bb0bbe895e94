/*
 * Reads and writes rows of the tblMenu2 menu table over JDBC and turns each row into a MenuTO. The
 * single-row lookup, the filtered search and the insert, update and delete calls each open their
 * own connection from the parent DAO, run one prepared statement and close everything in a finally
 * block. Read errors are logged and leave a null or partly filled result, while write calls report
 * their outcome through a ResultadoWS holding a message and an affected-row count. The getParents
 * and getChildren methods, along with their Proveedor and ByName variants, fill a caller-supplied
 * MenuModel with active items for a set of module ids, top-level items with a null parent and
 * child items with a non-null parent.
 */
package com.obvivia.autenticacion.daoimp;

import com.obvivia.autenticacion.to.MenuModel;
import com.obvivia.autenticacion.to.MenuTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;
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
 * La clase MenuDAOImp es la implementacion concreta de la interface GenericAdminDAO
 * para el objeto TO Menu
 */
public class MenuDAOImp extends FAdminAbstractDAO implements GenericAdminDAO<MenuTO> {

    private static final Logger logger = LoggerFactory.getLogger(MenuDAOImp.class);

    /**
     * Returns the row whose IdMenu equals clave, or null when no row matches or a SQLException is
     * caught and logged.
     */
    @Override
    public MenuTO getById(Integer clave) {
        Connection con = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        MenuTO menu = null;
        try {
            // The order column is quoted with backticks because ORDER is a reserved SQL word.
            StringBuilder consulta = new StringBuilder().append(
                    "SELECT IdMenu, label, action, parameters, `order`, active, parent, IdModulo, IdTipoUsuario, ayuda ").append(
                            "FROM tblMenu2 ").append("WHERE IdMenu = ? ");
            con = super.getConnection();
            statement = con.prepareStatement(consulta.toString());
            statement.setInt(1, clave);
            logger.info(statement.toString());
            resultSet = statement.executeQuery();
            // IdMenu is used as a single-row lookup here, so only the first row is read even if
            // more matched.
            if (resultSet.next()) {
                menu = new MenuTO();
                menu.setIdMenu(resultSet.getInt("IdMenu"));
                menu.setIdTipoUsuario(resultSet.getInt("IdTipoUsuario"));
                menu.setIdModulo(resultSet.getInt("IdModulo"));
                menu.setLabel(resultSet.getString("label"));
                menu.setAction(resultSet.getString("action"));
                menu.setActive(resultSet.getInt("active"));
                menu.setOrder(resultSet.getInt("order"));
                menu.setParameters(resultSet.getString("parameters"));
                // getInt returns 0 for a SQL NULL, so a top-level item with no parent comes back
                // with parent 0.
                menu.setParent(resultSet.getInt("parent"));
                menu.setAyuda(resultSet.getString("ayuda"));
            }
        } catch (SQLException ex) {
            logger.error(ex.getMessage());
        } finally {
            // Each resource is closed only if it was opened, in reverse order of opening, so a
            // failure in getConnection or prepareStatement still reaches the return.
            try {
                if (resultSet != null) resultSet.close();
                if (statement != null) statement.close();
                if (con != null) con.close();
            } catch (SQLException ex) {
                logger.error(ex.getMessage());
            }
        }
        return menu;
    }

    /**
     * Searches by IdMenu, IdTipoUsuario and IdModulo at once, where a value of 0 in menuTO
     * switches that filter off. Returns an empty list when nothing matches and null when the query
     * throws before the list is created.
     */
    @Override
    public ArrayList<MenuTO> getByEntity(MenuTO menuTO) {
        Connection con = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        ArrayList<MenuTO> resultado = null;
        try {
            // Each "(?) IN (column, 0)" test is true when the bound value equals the column or is
            // 0. For example, binding 0, 2, 0 keeps every row with IdTipoUsuario = 2, whatever its
            // IdMenu or IdModulo. Unlike getById, ayuda is not selected.
            StringBuilder consulta = new StringBuilder().append(
                    "SELECT IdMenu, label, action, parameters, `order`, active, parent, IdModulo, IdTipoUsuario FROM tblMenu2 ")
                    .append("WHERE (?) IN (IdMenu, 0) ").append("AND (?) IN (IdTipoUsuario, 0) ")
                    .append("AND (?) IN (IdModulo, 0) ");
            con = super.getConnection();
            statement = con.prepareStatement(consulta.toString());
            // The getters are bound to int placeholders, so the three ids in menuTO must not be
            // null. Unboxing a null would throw NullPointerException, which the SQLException
            // handler does not catch.
            statement.setInt(1, menuTO.getIdMenu());
            statement.setInt(2, menuTO.getIdTipoUsuario());
            statement.setInt(3, menuTO.getIdModulo());
            logger.info(statement.toString());
            resultSet = statement.executeQuery();
            // The list is created only after the query succeeds, which is why an error path
            // returns null rather than an empty list.
            resultado = new ArrayList<MenuTO>();
            while (resultSet.next()) {
                MenuTO menu = new MenuTO();
                menu.setIdMenu(resultSet.getInt("IdMenu"));
                menu.setIdTipoUsuario(resultSet.getInt("IdTipoUsuario"));
                menu.setIdModulo(resultSet.getInt("IdModulo"));
                menu.setLabel(resultSet.getString("label"));
                menu.setAction(resultSet.getString("action"));
                menu.setActive(resultSet.getInt("active"));
                menu.setOrder(resultSet.getInt("order"));
                menu.setParameters(resultSet.getString("parameters"));
                menu.setParent(resultSet.getInt("parent"));
                resultado.add(menu);
            }
        } catch (SQLException ex) {
            logger.error(ex.getMessage());
        } finally {

            try {
                if (resultSet != null) resultSet.close();
                if (statement != null) statement.close();
                if (con != null) con.close();
            } catch (SQLException ex) {
                logger.error(ex.getMessage());
            }
        }
        return resultado;
    }

    @Override
    public ResultadoWS insert(MenuTO menuTO) {
        Connection con = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // idx moves through the placeholders in the same order as the column list in the INSERT,
        // so any added column must keep both lists aligned.
        Integer idx = 1;
        try {
            StringBuilder consulta = new StringBuilder().append(
                    "INSERT INTO tblMenu2 (label, action, parameters, `order`, active, parent, IdModulo, IdTipoUsuario) ")
                    .append("VALUES (?,?,?,?,?,?,?,?) ");
            con = super.getConnection();
            // RETURN_GENERATED_KEYS has to be requested when the statement is prepared, or
            // getGeneratedKeys below would have no key to return.
            statement = con.prepareStatement(consulta.toString(), Statement.RETURN_GENERATED_KEYS);
            statement.setString(idx++, menuTO.getLabel());
            statement.setString(idx++, menuTO.getAction());
            statement.setString(idx++, menuTO.getParameters());
            statement.setInt(idx++, menuTO.getOrder());
            statement.setInt(idx++, menuTO.getActive());
            statement.setInt(idx++, menuTO.getParent());
            statement.setInt(idx++, menuTO.getIdModulo());
            statement.setInt(idx++, menuTO.getIdTipoUsuario());
            logger.info(statement.toString());
            // executeUpdate returns the number of rows inserted, which is 1 for this single VALUES
            // tuple.
            resultadoWS.setResultado(statement.executeUpdate());
            resultadoWS.setMensaje("La informacion se agregó correctamente.");
            resultSet = statement.getGeneratedKeys();
            if (resultSet.next()) {
                // The key is read as a long and cast to int to fit ResultadoWS.setValor.
                resultadoWS.setValor((int) resultSet.getLong(1));
            } else {
                logger.error("Error al obtener el último ID");
                // Throwing here moves control to the catch below, so a missing key replaces the
                // success message with the error message. The count already set in resultado stays
                // as it was.
                throw new SQLException("Error al obtener el último ID");
            }
        } catch (SQLException ex) {
            logger.error(ex.getMessage());
            resultadoWS.setMensaje("ERROR: No se ha podido agregar la información.");
        } finally {
            try {
                statement.close();
                con.close();
            } catch (SQLException ex) {
                logger.error(ex.getMessage());
                resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\ufffdn.");
            }
        }
        return resultadoWS;
    }

    /**
     * Overwrites every editable column of the row whose idMenu equals menuTO.getIdMenu(). Any
     * field left unset in menuTO is written as well, so the caller must pass the full record.
     */
    @Override
    public ResultadoWS update(MenuTO menuTO) {
        Connection con = null;
        PreparedStatement statement = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer idx = 1;
        try {
            StringBuilder consulta = new StringBuilder().append(
                    "UPDATE tblMenu2 SET label=?, action=?, parameters=?, `order`=?, active=?, parent=?, IdModulo=?, IdTipoUsuario=? ")
                    .append("WHERE idMenu=?");

            con = super.getConnection();
            statement = con.prepareStatement(consulta.toString());
            statement.setString(idx++, menuTO.getLabel());
            statement.setString(idx++, menuTO.getAction());
            statement.setString(idx++, menuTO.getParameters());
            statement.setInt(idx++, menuTO.getOrder());
            statement.setInt(idx++, menuTO.getActive());
            statement.setInt(idx++, menuTO.getParent());
            statement.setInt(idx++, menuTO.getIdModulo());
            statement.setInt(idx++, menuTO.getIdTipoUsuario());
            // The id goes last because the WHERE placeholder follows the eight SET placeholders, 9
            // in total.
            statement.setInt(idx++, menuTO.getIdMenu());
            logger.info(statement.toString());
            // A result of 0 means no row had that id. The success message is still set, so callers
            // should check resultado rather than the message.
            resultadoWS.setResultado(statement.executeUpdate());
            resultadoWS.setMensaje("La informacion se actualizó correctamente.");

        } catch (SQLException ex) {
            logger.error(ex.getMessage());
            resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
        } finally {
            try {
                statement.close();
                con.close();
            } catch (SQLException ex) {
                logger.error(ex.getMessage());
                resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
            }
        }
        return resultadoWS;
    }

    /**
     * Deletes the row whose idMenu equals menuTO.getIdMenu(). Only the id in menuTO is read.
     */
    @Override
    public ResultadoWS delete(MenuTO menuTO) {
        Connection con = null;
        PreparedStatement statement = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StringBuilder consulta = new StringBuilder().append("DELETE FROM tblMenu2 WHERE idMenu=? ");
            con = super.getConnection();
            statement = con.prepareStatement(consulta.toString());
            statement.setInt(1, menuTO.getIdMenu());
            logger.info(statement.toString());
            // The affected-row count is 0 when the id does not exist, even though the success
            // message is set.
            resultadoWS.setResultado(statement.executeUpdate());
            resultadoWS.setMensaje("La informacion se borró correctamente.");

        } catch (SQLException ex) {
            logger.error(ex.getMessage());
            resultadoWS.setMensaje("ERROR: No se ha podido borrar la información.");
        } finally {
            try {
                statement.close();
                con.close();
            } catch (SQLException ex) {
                logger.error(ex.getMessage());
                resultadoWS.setMensaje("ERROR: No se ha podido borrar la información.");
            }
        }
        return resultadoWS;
    }

    /**
     * Adds to menu every active top-level item, one with a null parent, that belongs to any of the
     * ids in idsModulos.
     */
    public void getParents(MenuModel menu, Integer idTipoUsuario, ArrayList<Integer> idsModulos) {
        Connection con = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Integer idx = 1;
        try {
            StringBuilder consulta = new StringBuilder();
            consulta.append(
                    "SELECT IdMenu, label, action, parameters, `order`, active, parent, IdModulo, IdTipoUsuario, style, directLinks ");
            consulta.append("FROM tblmenu2 ");
            consulta.append("WHERE parent is null ");
            // The module filter is built as "AND (idModulo = ? OR idModulo = ? ...)". The opening
            // and closing parentheses depend on indexOf matching the first and last list
            // positions, which holds when each id appears once in the list. An empty list adds no
            // module filter at all. For example, [3, 5] produces "AND (idModulo = ? OR idModulo =
            // ? ) ".
            for (Integer modulo : idsModulos) {
                if (idsModulos.indexOf(modulo) == 0) {
                    consulta.append("AND (idModulo = ? ");
                } else {
                    consulta.append("OR idModulo = ? ");
                }
                if (idsModulos.indexOf(modulo) == idsModulos.size() - 1) {
                    consulta.append(") ");
                }
            }
            // GROUP BY idMenu yields at most one row per id. The ORDER BY sorts by parent and then
            // by order, so items reach the model in display order.
            consulta.append(" AND active = 1 ").append("GROUP BY idMenu ").append("ORDER BY parent,`order` ");
            con = super.getConnection();
            statement = con.prepareStatement(consulta.toString());
            // Ids are bound in list order, matching the placeholders appended above. The list must
            // be the same one used to build the SQL.
            for (Integer modulo : idsModulos) {
                statement.setInt(idx++, modulo);
            }
            logger.info(statement.toString());
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                MenuTO menuItem = new MenuTO();
                menuItem.setIdMenu(resultSet.getInt("IdMenu"));
                menuItem.setIdTipoUsuario(resultSet.getInt("IdTipoUsuario"));
                menuItem.setIdModulo(resultSet.getInt("IdModulo"));
                menuItem.setLabel(resultSet.getString("label"));
                menuItem.setAction(resultSet.getString("action"));
                menuItem.setActive(resultSet.getInt("active"));
                menuItem.setOrder(resultSet.getInt("order"));
                menuItem.setParameters(resultSet.getString("parameters"));
                menuItem.setParent(resultSet.getInt("parent"));
                menuItem.setStyle(resultSet.getString("style"));
                menuItem.setDirectLinks(resultSet.getBoolean("directLinks"));
                // Each item is handed to the model keyed by its IdMenu, in the order the query
                // returned them.
                menu.addMenuItem(menuItem.getIdMenu(), menuItem);
            }

        } catch (SQLException ex) {
            logger.error(ex.getMessage());
        } finally {

            try {
                if (resultSet != null) resultSet.close();
                if (statement != null) statement.close();
                if (con != null) con.close();
            } catch (SQLException ex) {
                logger.error(ex.getMessage());
            }
        }
    }
    
    
    
    /**
     * Adds to menu every active child item, one with a non-null parent, for the given modules.
     * When idTipoUsuario is greater than 0, the result is also limited to that user type or to
     * items with no user type.
     */
    public void getChildren(MenuModel menu, Integer idTipoUsuario, ArrayList<Integer> idsModulos) {
        Connection con = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Integer idx = 1;
        try {
         
            StringBuilder consulta = new StringBuilder()
        .append("SELECT IdMenu, label, action, parameters, `order`, active, parent, IdModulo, IdTipoUsuario, style, directLinks, ")
        .append("title, icon, ayuda ")
        .append("FROM tblmenu2 ")
        .append("WHERE parent is not null ");
            // The module filter is built the same way as in getParents, using the first and last
            // positions found by indexOf.
            for (Integer idModuloTmp : idsModulos) {
                if (idsModulos.indexOf(idModuloTmp) == 0) {
                    consulta.append("AND (idModulo = ? ");
                } else {
                    consulta.append("OR idModulo = ? ");
                }
                if (idsModulos.indexOf(idModuloTmp) == idsModulos.size() - 1) {
                    consulta.append(") ");
                }
            }
            // idTipoUsuario must not be null because the comparison unboxes it. A value of 0 or
            // below skips the user-type filter, so items for all user types are returned.
            if (idTipoUsuario > 0 ) {
                consulta
                .append(" AND (idTipoUsuario is null OR idTipoUsuario = ?) ");
            }
            // For modules [3, 5] and user type 2, the final SQL is "...WHERE parent is not null
            // AND (idModulo = ? OR idModulo = ? ) AND (idTipoUsuario is null OR idTipoUsuario = ?)
            // AND active = 1 GROUP BY idMenu ORDER BY parent,`order`", bound with 3, 5, 2.
            consulta
        .append("AND active = 1 ")
        .append("GROUP BY idMenu ")
        .append("ORDER BY parent,`order` ");
            con = super.getConnection();
            statement = con.prepareStatement(consulta.toString());
            for (Integer idModuloTmp : idsModulos) {
                statement.setInt(idx++, idModuloTmp);
            }
            // The user-type value is bound after all module ids because its placeholder comes
            // after the module group in the SQL. The same idTipoUsuario > 0 test must guard both
            // the SQL and the binding, or the placeholder count will not match.
            if (idTipoUsuario > 0 ) {
                statement.setInt(idx++, idTipoUsuario);
            }
            logger.info(statement.toString());
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                MenuTO menuItem = new MenuTO();
                menuItem.setIdMenu(resultSet.getInt("IdMenu"));
                menuItem.setIdTipoUsuario(resultSet.getInt("IdTipoUsuario"));
                menuItem.setIdModulo(resultSet.getInt("IdModulo"));
                menuItem.setLabel(resultSet.getString("label"));
                menuItem.setAction(resultSet.getString("action"));
                menuItem.setActive(resultSet.getInt("active"));
                menuItem.setOrder(resultSet.getInt("order"));
                menuItem.setParameters(resultSet.getString("parameters"));
                menuItem.setParent(resultSet.getInt("parent"));
                menuItem.setStyle(resultSet.getString("style"));
                menuItem.setDirectLinks(resultSet.getBoolean("directLinks"));
                menuItem.setTitle(resultSet.getString("title"));
                menuItem.setIcon(resultSet.getString("icon"));
                menuItem.setAyuda(resultSet.getString("ayuda"));
                menu.addMenuItem(menuItem.getIdMenu(), menuItem);
            }

        } catch (SQLException ex) {
            logger.error(ex.getMessage());
        } finally {

            try {
                if (resultSet != null) resultSet.close();
                if (statement != null) statement.close();
                if (con != null) con.close();
            } catch (SQLException ex) {
                logger.error(ex.getMessage());
            }
        }
    }
    
    /**
     * Loads active top-level items for the given modules like getParents. Here the module group is
     * written by counting placeholders instead of using indexOf, so duplicate ids are handled.
     * idTipoUsuario is accepted but plays no part in the query.
     */
    public void getParentsProveedor(MenuModel menu, Integer idTipoUsuario, ArrayList<Integer> idsModulos) {
        Connection con = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Integer idx = 1;
        try {
            StringBuilder consulta = new StringBuilder().append(
                    "SELECT IdMenu, label, action, parameters, `order`, active, parent, IdModulo, IdTipoUsuario, style, directLinks ")
                    .append("FROM tblmenu2 ")
                    .append("WHERE parent is null ");
            
                // The first placeholder and the parentheses are always written, so idsModulos must
                // hold at least one id for the placeholder count to match the bindings.
                consulta
                    .append("AND (idModulo = ? ");
            // The loop starts at 1 because the first placeholder is already written, giving one
            // "OR idModulo = ?" for each additional id. For example, [3, 5, 8] produces three
            // placeholders in total.
            for (int i = 1 ; i < idsModulos.size(); i++) {
                   consulta
                        .append("OR idModulo = ? ");
            }
            
                consulta
                        .append(") ");
            
            consulta
                    .append("AND active = 1 ").append("GROUP BY idMenu ").append("ORDER BY parent,`order` ");
            con = super.getConnection();
            statement = con.prepareStatement(consulta.toString());
            // The ids fill the placeholders in list order, one per id, matching the count written
            // above.
            for (Integer idModuloTmp : idsModulos) {
                statement.setInt(idx++, idModuloTmp);
            }
            logger.info(statement.toString());
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                MenuTO menuItem = new MenuTO();
                menuItem.setIdMenu(resultSet.getInt("IdMenu"));
                menuItem.setIdTipoUsuario(resultSet.getInt("IdTipoUsuario"));
                menuItem.setIdModulo(resultSet.getInt("IdModulo"));
                menuItem.setLabel(resultSet.getString("label"));
                menuItem.setAction(resultSet.getString("action"));
                menuItem.setActive(resultSet.getInt("active"));
                menuItem.setOrder(resultSet.getInt("order"));
                menuItem.setParameters(resultSet.getString("parameters"));
                menuItem.setParent(resultSet.getInt("parent"));
                menuItem.setStyle(resultSet.getString("style"));
                menuItem.setDirectLinks(resultSet.getBoolean("directLinks"));

                menu.addMenuItem(menuItem.getIdMenu(), menuItem);
            }

        } catch (SQLException ex) {
            logger.error(ex.getMessage());
        } finally {

            try {
                if (resultSet != null) resultSet.close();
                if (statement != null) statement.close();
                if (con != null) con.close();
            } catch (SQLException ex) {
                logger.error(ex.getMessage());
            }
        }
    }
    

    /**
     * Adds to menu the active child items of the given modules. When labels is not null, it keeps
     * only items whose label equals one of the given strings. Unlike getChildren, there is no
     * user-type filter and ayuda is not read.
     */
    public void getChildrenByName(MenuModel menu, ArrayList<Integer> idsModulos, ArrayList<String> labels) {
        Connection con = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Integer idx = 1;
        try {
            StringBuilder consulta = new StringBuilder().append(
                    "SELECT IdMenu, label, action, parameters, `order`, active, parent, IdModulo, IdTipoUsuario, style, directLinks, ")
                    .append("title, icon ")
                    .append("FROM tblmenu2 ").append("WHERE parent is not null ");
            consulta
                    .append("AND (idModulo = ? ");
            // As in getParentsProveedor, this writes one placeholder per module id, and idsModulos
            // must be non-empty.
            for (int i = 1 ; i < idsModulos.size(); i++) {
                   consulta
                        .append("OR idModulo = ? ");
            }
            consulta
                        .append(") ");
            // A null labels list means no label filter. A non-null list must hold at least one
            // label, since the first "label = ?" is always written.
            if (labels != null) {
            consulta
                        .append(" AND (label = ? ");
            for (int i = 1 ; i < labels.size(); i++) {
                   consulta
                        .append("OR label = ? ");
            }
            consulta
                        .append(") ");
            }
            consulta
                    .append("AND active = 1 ").append("GROUP BY idMenu ").append("ORDER BY parent,`order` ");
            con = super.getConnection();
            statement = con.prepareStatement(consulta.toString());
            for (Integer idModuloTmp : idsModulos) {
                statement.setInt(idx++, idModuloTmp);
            }
            // Label values are bound after all module ids because the label group follows the
            // module group in the SQL. For example, modules [3] and labels ["A", "B"] bind 3, "A",
            // "B" to positions 1 to 3.
            if (labels != null) {
                for (String label : labels) {
                    statement.setString(idx++, label);
                }
            }
            logger.info(statement.toString());
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                MenuTO menuItem = new MenuTO();
                menuItem.setIdMenu(resultSet.getInt("IdMenu"));
                menuItem.setIdTipoUsuario(resultSet.getInt("IdTipoUsuario"));
                menuItem.setIdModulo(resultSet.getInt("IdModulo"));
                menuItem.setLabel(resultSet.getString("label"));
                menuItem.setAction(resultSet.getString("action"));
                menuItem.setActive(resultSet.getInt("active"));
                menuItem.setOrder(resultSet.getInt("order"));
                menuItem.setParameters(resultSet.getString("parameters"));
                menuItem.setParent(resultSet.getInt("parent"));
                menuItem.setStyle(resultSet.getString("style"));
                menuItem.setDirectLinks(resultSet.getBoolean("directLinks"));
                menuItem.setTitle(resultSet.getString("title"));
                menuItem.setIcon(resultSet.getString("icon"));
                menu.addMenuItem(menuItem.getIdMenu(), menuItem);
            }

        } catch (SQLException ex) {
            logger.error(ex.getMessage());
        } finally {

            try {
                if (resultSet != null) resultSet.close();
                if (statement != null) statement.close();
                if (con != null) con.close();
            } catch (SQLException ex) {
                logger.error(ex.getMessage());
            }
        }
    }
    
    /**
     * Loads active child items like getChildren but writes the module placeholders by count, as
     * getParentsProveedor does, and does not read ayuda. The same idTipoUsuario > 0 rule adds the
     * user-type filter.
     */
    public void getChildrenProveedor(MenuModel menu, Integer idTipoUsuario, ArrayList<Integer> idsModulos) {
        Connection con = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Integer idx = 1;
        try {
         
            StringBuilder consulta = new StringBuilder()
        .append("SELECT IdMenu, label, action, parameters, `order`, active, parent, IdModulo, IdTipoUsuario, style, directLinks, ")
        .append("title, icon ")
        .append("FROM tblmenu2 ")
        .append("WHERE parent is not null ");
            
                consulta
                    .append("AND (idModulo = ? ");
            // The count-based loop writes one placeholder per module id after the first, so
            // idsModulos must hold at least one id.
            for (int i = 1 ; i < idsModulos.size(); i++) {
                   consulta
                        .append("OR idModulo = ? ");
            }
            
                consulta
                        .append(") ");
            
            // idTipoUsuario is unboxed here and again at the binding below, so it must not be
            // null. Both tests must stay identical for the placeholder count to match.
            if (idTipoUsuario > 0 ) {
                consulta
                .append(" AND (idTipoUsuario is null OR idTipoUsuario = ?) ");
            }
            consulta
        .append("AND active = 1 ")
        .append("GROUP BY idMenu ")
        .append("ORDER BY parent,`order` ");
            con = super.getConnection();
            statement = con.prepareStatement(consulta.toString());
            for (Integer idModuloTmp : idsModulos) {
                statement.setInt(idx++, idModuloTmp);
            }
            if (idTipoUsuario > 0 ) {
                statement.setInt(idx++, idTipoUsuario);
            }
            logger.info(statement.toString());
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                MenuTO menuItem = new MenuTO();
                menuItem.setIdMenu(resultSet.getInt("IdMenu"));
                menuItem.setIdTipoUsuario(resultSet.getInt("IdTipoUsuario"));
                menuItem.setIdModulo(resultSet.getInt("IdModulo"));
                menuItem.setLabel(resultSet.getString("label"));
                menuItem.setAction(resultSet.getString("action"));
                menuItem.setActive(resultSet.getInt("active"));
                menuItem.setOrder(resultSet.getInt("order"));
                menuItem.setParameters(resultSet.getString("parameters"));
                menuItem.setParent(resultSet.getInt("parent"));
                menuItem.setStyle(resultSet.getString("style"));
                menuItem.setDirectLinks(resultSet.getBoolean("directLinks"));
                menuItem.setTitle(resultSet.getString("title"));
                menuItem.setIcon(resultSet.getString("icon"));
                menu.addMenuItem(menuItem.getIdMenu(), menuItem);
            }

        } catch (SQLException ex) {
            logger.error(ex.getMessage());
        } finally {

            try {
                if (resultSet != null) resultSet.close();
                if (statement != null) statement.close();
                if (con != null) con.close();
            } catch (SQLException ex) {
                logger.error(ex.getMessage());
            }
        }
    }
   
}
