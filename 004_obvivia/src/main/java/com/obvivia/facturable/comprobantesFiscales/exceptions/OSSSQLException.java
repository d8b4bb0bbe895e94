/*
 * Checked exception that wraps a SQL failure together with the query text. It can be marshalled as
 * a JAXB root element, with the stack trace and cause excluded.
 */
package com.obvivia.facturable.comprobantesFiscales.exceptions;

import java.sql.SQLException;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class OSSSQLException extends Exception {

    private static final long serialVersionUID = 1L;
    private String query;

    public OSSSQLException() {
    }

    public OSSSQLException(String message,String query,SQLException sqle){
        super(message);
        this.query = query;
        // Copies only the SQLException's frames and does not set it as the cause, so getCause()
        // returns null and the SQL error's own message is not kept.
        super.setStackTrace(sqle.getStackTrace());
    }

    public OSSSQLException(String query,SQLException sqle){
        super();
        this.query = query;
        super.setStackTrace(sqle.getStackTrace());
    }

    public String getQuery() {
        return query;
    }
    public void setQuery(String query) {
        this.query = query;
    }
    @Override
    @XmlTransient
    public StackTraceElement[] getStackTrace() {
        return super.getStackTrace();
    }

    @Override
    @XmlTransient
    public Throwable getCause() {
        return super.getCause();
    }

}
