/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.obvivia.facturable.scheduler;

public class SchedulerInitializationException extends RuntimeException {
    public SchedulerInitializationException(String msg) {
        super(msg);
    }
}
