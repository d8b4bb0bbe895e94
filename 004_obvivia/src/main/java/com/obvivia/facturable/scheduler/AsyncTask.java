package com.obvivia.facturable.scheduler;

import java.time.LocalDateTime;

/**
 * A task queued in tareas_asincronas for a process: the class and method to call, with its JSON
 * payload; new tasks are pending.
 */
public class AsyncTask implements IGenericAsyncTask {

    /**
     * Where a task is in its run.
     */
    public enum TaskStatus {
        /**
         * Each status is identified by its explicit id, not its ordinal. Keep the ids unchanged
         * when adding or reordering constants.
         */
        PENDIENTE(1),
        EJECUTADA_EXITO(2),
        EJECUTADA_ERROR(3);

        private final int id;

        TaskStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Stays 0 until an id is assigned.
     */
    private int id;
    private IProcess process;
    private String taskClass;
    private String taskMethod;
    /**
     * payloadClass names the type of the JSON text in payload, written as a type name in a task.
     */
    private String payloadClass;
    private String payload;
    /**
     * A task built here starts pending until its status is set.
     */
    private TaskStatus status = TaskStatus.PENDIENTE;
    private LocalDateTime created;
    /**
     * Boxed, so the user and company may be null.
     */
    private Integer userId;
    private Integer empresaId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public IProcess getProcess() {
        return process;
    }

    public void setProcess(IProcess process) {
        this.process = process;
    }

    @Override
    public String getTaskClass() {
        return taskClass;
    }

    public void setTaskClass(String taskClass) {
        this.taskClass = taskClass;
    }

    @Override
    public String getTaskMethod() {
        return taskMethod;
    }

    public void setTaskMethod(String taskMethod) {
        this.taskMethod = taskMethod;
    }

    @Override
    public String getPayloadClass() {
        return payloadClass;
    }

    public void setPayloadClass(String payloadClass) {
        this.payloadClass = payloadClass;
    }

    @Override
    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public LocalDateTime getCreated() {
        return created;
    }

    public void setCreated(LocalDateTime created) {
        this.created = created;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(Integer empresaId) {
        this.empresaId = empresaId;
    }
}
