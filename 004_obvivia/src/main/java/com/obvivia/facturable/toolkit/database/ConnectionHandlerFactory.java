/*
 * Chooses the connection handler from the configured class name. The exact name of
 * PoolConectionHandler is built directly, and any other non-empty name is loaded by reflection. A
 * null or empty name, or one that cannot be loaded or instantiated, falls back to
 * MySqlConnectionHandler.
 */
package com.obvivia.facturable.toolkit.database;

import com.obvivia.facturable.toolkit.config.FacturableProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionHandlerFactory {

    private static final Logger log = LoggerFactory.getLogger(ConnectionHandlerFactory.class);

    public static IConnectionHandler createHandler() {
        String customHandler = FacturableProperties.INSTANCE.CONNECTION_CUSTOM_HANDLER;

        if (customHandler != null && !customHandler.isEmpty()) {

            if (customHandler.equals("com.obvivia.facturable.toolkit.database.PoolConectionHandler")) {
                return new PoolConectionHandler();
            }
            IConnectionHandler dynHandler = createDyn(customHandler);
            if (dynHandler != null) {
                return dynHandler;
            }
        }

        return new MySqlConnectionHandler();
    }

    /**
     * Returns null when the class is missing, lacks an accessible no-arg constructor or cannot be
     * instantiated. A loaded class that does not implement IConnectionHandler throws
     * ClassCastException, which is not caught here.
     */
    private static IConnectionHandler createDyn(String clazzname) {

        try {

            Class<?> obj = Class.forName(clazzname);
            return (IConnectionHandler) obj.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            return null;
        }

    }

}
