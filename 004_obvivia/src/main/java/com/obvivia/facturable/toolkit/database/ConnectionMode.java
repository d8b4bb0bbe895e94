/*
 * Numbered connection strategies that are read from configuration and checked by
 * MySqlConnectionHandler to choose between a container pool and a direct connection.
 */
package com.obvivia.facturable.toolkit.database;

public enum ConnectionMode {

    POOL_CONECTION(0),
    STAND_ALONE_CONNECTION(1),
    LOCAL_POOL(2);

    private int mode;

    ConnectionMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Only 1 maps to STAND_ALONE_CONNECTION. Every other value, including 2 and negatives, yields
     * POOL_CONECTION.
     */
    public static ConnectionMode getByInt(int mode) {

        if (mode == 1) {
            return STAND_ALONE_CONNECTION;
        }

        return POOL_CONECTION;

    }

}
