/*
 * A checked exception that carries its message and whether an insert, update or query failed.
 */
package com.obvivia.facturable.fx.services;

public class DataAccessException extends Exception {


    private final DataAccesType type;

    public DataAccessException(String message, DataAccesType type) {
        super(message);
        this.type = type;
    }



    public enum DataAccesType {
       INSERT,UPDATE,QUERY
    }
}
