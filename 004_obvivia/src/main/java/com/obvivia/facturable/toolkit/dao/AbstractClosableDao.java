package com.obvivia.facturable.toolkit.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstracción real de un dao
 *
 */
public abstract class AbstractClosableDao implements AutoCloseable {

    /**
     * One logger shared by every subclass.
     */
    protected static final Logger logger = LoggerFactory.getLogger(AbstractClosableDao.class);
    protected final Connection connection;

    /**
     * The DAO takes ownership of the connection and closes it in close().
     */
    public AbstractClosableDao(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void close() throws Exception {
        logger.debug("Clossing connection");
        connection.close();
    }

    /**
     * Trunca una tabla
     *
     * @param tabla la tabla a truncar
     * @return true si se truncó, false si hubo error
     */
    protected boolean truncate(String tabla) {
        // The table name is concatenated into the SQL, so it must come from code, never from
        // input.
        String sql = "TRUNCATE TABLE " + tabla;

        try (PreparedStatement st = connection.prepareStatement(sql)) {
            st.executeUpdate();
        } catch (SQLException se) {
            logger.error(se.getMessage(), se);
            return false;
        }

        return true;
    }

    /**
     * Inserta un registro
     *
     * @param sql           la consulta
     * @param parametrizer  los params
     * @return el id generado si lo hay, 0 si no
     */
    protected int insert(String sql, QueryParametrizer parametrizer) {
        // Stays 0 when the statement fails or produces no generated key.
        int id = 0;

        try (PreparedStatement st = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            parametrizer.accept(st);
            st.executeUpdate();

            try (ResultSet rs = st.getGeneratedKeys()) {
                if (rs.next()) {
                    id = rs.getInt(1);
                }
            }
        } catch (SQLException se) {
            logger.error(se.getMessage(), se);
        }

        return id;
    }

    /**
     * Update de registro
     *
     * @param sql          la consulta
     * @param parametrizer los params
     */
    protected void update(String sql, QueryParametrizer parametrizer) {
        try (PreparedStatement st = connection.prepareStatement(sql)) {
            parametrizer.accept(st);
            st.executeUpdate();
        } catch (SQLException se) {
            logger.error(se.getMessage(), se);
        }
    }

    /**
     * Obtiene una lista de registros
     *
     * @param sql          la consulta
     * @param parametrizer los param
     * @param binder       convierte cada fila en un objeto
     * @param <T>          el tipo de los objetos
     * @return la lista resultante
     */
    protected <T> List<T> getList(String sql, QueryParametrizer parametrizer, QueryBinder<T> binder) {
        List<T> list = new ArrayList<>();

        try (PreparedStatement st = connection.prepareStatement(sql)) {
            parametrizer.accept(st);

            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    list.add(binder.apply(rs));
                }
            }
        } catch (SQLException se) {
            logger.error(se.getMessage(), se);
        }

        return list;
    }

    /**
     * Obtiene el resultado de un query
     *
     * @param sql           la consulta
     * @param parametrizer  los params
     * @param binder        convierte la fila en un objeto
     * @param <T>           el tipo del objeto
     * @return el objeto resultante si lo hay
     */
    protected <T> T get(String sql, QueryParametrizer parametrizer, QueryBinder<T> binder) {
        T resultado = null;

        try (PreparedStatement st = connection.prepareStatement(sql)) {
            parametrizer.accept(st);

            try (ResultSet rs = st.executeQuery()) {
                // Only the first row is bound; further rows are ignored, and null is returned when
                // there is none or the query fails.
                if (rs.next()) {
                    resultado = binder.apply(rs);
                }
            }
        } catch (SQLException se) {
            logger.error(se.getMessage(), se);
        }

        return resultado;
    }
}
