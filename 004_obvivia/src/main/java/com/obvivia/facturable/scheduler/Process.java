package com.obvivia.facturable.scheduler;

/**
 * An asynchronous process registered in procesos_asincronos: the job class and when it fires (a
 * cron expression, or a simple interval).
 */
public class Process implements IProcess {

    /**
     * How the trigger text is read.
     */
    public enum TriggerType {
        /**
         * Triggers are identified by these explicit ids, which fromId matches on, not by ordinal.
         */
        CRON(1),
        SIMPLE(2);

        private final int id;

        TriggerType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns null for an id with no constant. Check for it before switching on the result,
         * since a switch on null throws.
         */
        public static TriggerType fromId(int id) {
            for (TriggerType t : values()) {
                if (t.id == id) {
                    return t;
                }
            }
            return null;
        }
    }

    private int id;
    private String name;
    private String processClass;
    /**
     * Decides whether trigger is read as a cron expression or as a simple interval.
     */
    private TriggerType triggerType;
    private String trigger;

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProcessClass() {
        return processClass;
    }

    public void setProcessClass(String processClass) {
        this.processClass = processClass;
    }

    public TriggerType getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(TriggerType triggerType) {
        this.triggerType = triggerType;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }
}
