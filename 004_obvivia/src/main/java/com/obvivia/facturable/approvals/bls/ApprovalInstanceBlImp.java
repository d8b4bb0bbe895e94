/*
 * Business layer for approval instances. Reads and writes go through the instance DAO. Every read
 * also loads the instance's schema by schemaId through ApprovalSchemaBlImp, so returned instances
 * have their schema and implementator ready for ApprovalEngine.
 */
package com.obvivia.facturable.approvals.bls;

import com.obvivia.facturable.approvals.ApprovalInstance;
import com.obvivia.facturable.approvals.IApprovalImplementator;
import com.obvivia.facturable.approvals.daos.ApprovalInstanceDaoImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class ApprovalInstanceBlImp {

    private final ApprovalInstanceDaoImp dao;
    private Class<? extends IApprovalImplementator> deserializer;

    public ApprovalInstanceBlImp(Class<? extends IApprovalImplementator> deserializer) {
        this.deserializer = deserializer;
        this.dao = new ApprovalInstanceDaoImp();
    }

    /**
     * Assumes the DAO finds a row, since schemaId is read from its result right away.
     */
    public ApprovalInstance getById(long id, DBSessionTO sessionTO){
        ApprovalInstance instance = dao.getById(id, sessionTO);
        ApprovalSchemaBlImp bl = new ApprovalSchemaBlImp(deserializer);
        instance.setSchema(bl.getById(instance.getSchemaId(), sessionTO));
        return instance;
    }

    /**
     * Looks up the instance by entity id and type, then attaches its schema as getById does.
     */
    public ApprovalInstance getByEntityId(long entityId, int type, DBSessionTO sessionTO){
        ApprovalInstance instance = dao.getByEntityId(entityId, type, sessionTO);
        ApprovalSchemaBlImp bl = new ApprovalSchemaBlImp(deserializer);
        instance.setSchema(bl.getById(instance.getSchemaId(), sessionTO));
        return instance;
    }

    /**
     * One schema lookup runs per returned instance. The single ApprovalSchemaBlImp is reused
     * across the loop.
     */
    public List<ApprovalInstance> getInstances(int type, DBSessionTO sessionTO){
        List<ApprovalInstance> instances = dao.getInstances(type, sessionTO);
        ApprovalSchemaBlImp bl = new ApprovalSchemaBlImp(deserializer);
        instances.forEach(x -> x.setSchema(bl.getById(x.getSchemaId(), sessionTO)));
        return instances;
    }

    /**
     * A schema with id 0 is treated as unsaved and inserted first, before the instance is stored;
     * its generated id is set on the schema, whose id the instance row stores.
     */
    public ResultadoWS insert(ApprovalInstance to, DBSessionTO sessionTO){
        if (to.getSchema()!=null&&to.getSchema().getId()==0){
            ApprovalSchemaBlImp bl = new ApprovalSchemaBlImp(deserializer);
            to.getSchema().setId(bl.insert(to.getSchema(), sessionTO).getValor());
        }

        return dao.insert(to, sessionTO);
    }

    /**
     * Writes the instance as given without touching its schema. ApprovalEngine calls this after
     * each approval or rejection.
     */
    public ResultadoWS update(ApprovalInstance to, DBSessionTO sessionTO){
        return dao.update(to, sessionTO);
    }

}
