/*
 * Defines an approval workflow as an ordered list of nodes, where list position is the level
 * ApprovalEngine evaluates. It also holds the implementator that binds the workflow to one entity
 * type. implementatorId mirrors implementator.getId() so the pair can be stored and rebuilt.
 */
package com.obvivia.facturable.approvals;

import com.obvivia.facturable.toolkit.to.Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApprovalSchema extends Entity implements Serializable {

    private List<ApprovalNode> nodes;
    private boolean activo = true;
    private int implementatorId;
    private IApprovalImplementator implementator;

    public ApprovalSchema(){
        nodes = new ArrayList<>();
    }

    /**
     * Both implementator constructors need a non-null implementator to read its id. The list is
     * kept as given, not copied.
     */
    public ApprovalSchema(IApprovalImplementator implementator, List<ApprovalNode> nodes) {
        this.nodes = nodes;
        this.implementator = implementator;
        this.implementatorId = implementator.getId();
    }

    /**
     * Arrays.asList gives a fixed-size list, so addNode on a schema built this way throws
     * UnsupportedOperationException.
     */
    public ApprovalSchema(IApprovalImplementator implementator, ApprovalNode... nodes) {
        this.implementator = implementator;
        this.nodes = Arrays.asList(nodes);
        this.implementatorId = implementator.getId();
    }

    public List<ApprovalNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<ApprovalNode> nodes) {
        this.nodes = nodes;
    }

    public boolean addNode(ApprovalNode node) {
        return nodes.add(node);
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public IApprovalImplementator getImplementator() {
        return implementator;
    }

    /**
     * Keeps implementatorId in step. setImplementatorId alone does not change the implementator
     * object.
     */
    public void setImplementator(IApprovalImplementator implementator) {
        this.implementator = implementator;
        this.implementatorId = implementator.getId();
    }

    public int getImplementatorId() {
        return implementatorId;
    }

    public void setImplementatorId(int implementatorId) {
        this.implementatorId = implementatorId;
    }
}
