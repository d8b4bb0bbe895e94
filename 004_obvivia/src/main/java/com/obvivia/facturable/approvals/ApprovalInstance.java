/*
 * Holds the stored state of one running approval: the schema it follows, the entity it approves,
 * the index of the node now waiting (currentLevel) and the overall status. ApprovalEngine reads
 * and changes the level and status. The business layer fills schema after loading it by schemaId.
 */
package com.obvivia.facturable.approvals;

import com.obvivia.facturable.toolkit.to.Entity;

public class ApprovalInstance extends Entity {

    private long schemaId;
    private ApprovalSchema schema;
    private int entityType;
    /**
     * Zero-based index into schema.getNodes(). A value equal to the node count means every level
     * has passed.
     */
    private int currentLevel;
    private long entityId;
    private ApprovalStatus status;

    public ApprovalInstance() {
    }

    /**
     * Requires a non-null schema, since its id is copied into schemaId. New instances start at
     * level 0 in EN_EJECUCION.
     */
    public ApprovalInstance(ApprovalSchema schema, long entityId) {
        this.schema = schema;
        this.schemaId = schema.getId();
        this.entityId = entityId;
        this.currentLevel = 0;
        this.status = ApprovalStatus.EN_EJECUCION;
    }

    public long getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(long schemaId) {
        this.schemaId = schemaId;
    }

    public ApprovalSchema getSchema() {
        return schema;
    }

    public void setSchema(ApprovalSchema schema) {
        this.schema = schema;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public ApprovalStatus getStatus() {
        return status;
    }

    public void setStatus(ApprovalStatus status) {
        this.status = status;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    @Override
    public String toString() {
        return "Instance{" +
                "schema=" + schema +
                ", currentLevel=" + currentLevel +
                ", entityId=" + entityId +
                "} " + super.toString();
    }
}
