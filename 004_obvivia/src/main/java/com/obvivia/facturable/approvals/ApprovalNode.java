/*
 * Describes one approval level: who approves (role ids or user ids, per approverType) and the
 * trigger value the implementator compares against the entity. That comparison decides whether
 * this level needs approval at all. Nodes are plain data held by ApprovalSchema and read by
 * ApprovalEngine.
 */
package com.obvivia.facturable.approvals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ApprovalNode {

    private int level;
    private ApproverType approverType;
    private List<Integer> approvers; //IDs del Rol o Usuario
    private int noApprovers; //Definida por el approverType
    /**
     * Passed with the entity to evaluateTrigger. A false result lets ApprovalEngine approve
     * without asking this node.
     */
    private BigDecimal trigger;

    public ApprovalNode() {
    }

    /**
     * Starts with an empty mutable list so addApprover can append.
     */
    public ApprovalNode(ApproverType approverType, BigDecimal trigger) {
        this(approverType, trigger, new ArrayList<>());
    }

    /**
     * Level is set to 0 here. ApprovalEngine uses the node's position in the schema list, not this
     * field.
     */
    public ApprovalNode(ApproverType approverType, BigDecimal trigger, List<Integer> approvers) {
        this.level = 0;
        this.approverType = approverType;
        this.approvers = approvers;
        this.trigger = trigger;
        this.noApprovers = 1;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ApproverType getApproverType() {
        return approverType;
    }

    public void setApproverType(ApproverType approverType) {
        this.approverType = approverType;
    }

    public List<Integer> getApprovers() {
        return approvers;
    }

    public void setApprovers(List<Integer> approvers) {
        this.approvers = approvers;
    }

    public int getNoApprovers() {
        return noApprovers;
    }

    public void setNoApprovers(int noApprovers) {
        this.noApprovers = noApprovers;
    }

    public BigDecimal getTrigger() {
        return trigger;
    }

    public void setTrigger(BigDecimal trigger) {
        this.trigger = trigger;
    }

    /**
     * The no-argument constructor leaves the list null, so it is created on first use here.
     */
    public void addApprover(int approver) {
        if (approvers == null) {
            approvers = new ArrayList<>();
        }
        approvers.add(approver);
    }

    @Override
    public String toString() {
        return "ApprovalNode{" +
                "level=" + level +
                ", approverType=" + approverType +
                ", approvers=" + approvers +
                ", noApprovers=" + noApprovers +
                ", trigger=" + trigger +
                '}';
    }
}
