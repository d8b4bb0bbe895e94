package com.obvivia.facturable.scheduler;

/**
 * IProcess represents an async process definition in the data store. This is mainly used in registering async tasks.
 */
public interface IProcess {
    /**
     * Identifier stored as proceso_id on each queued task row.
     */
    int getId();
}
