package com.obvivia.facturable.scheduler;

/**
 * Describes a deferred call: the task class is loaded by name and the method resolved with the
 * payload class and a DBSessionTO.
 */
public interface IGenericAsyncTask {
    /**
     * Gets the full class name of the child asking for the task.
     */
    String getTaskClass();

    /**
     * Gets the name of the task method to execute.
     */
    String getTaskMethod();

    /**
     * Gets the full class name of the payload.
     */
    String getPayloadClass();

    /**
     * Gets the serialized json of the payload object to deserialize on task execution.
     */
    String getPayload();
}
