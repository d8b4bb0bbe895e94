/*
 * Thin business layer over the schema DAO: each method forwards directly. The constructor passes
 * the implementator class to the DAO, and ApprovalInstanceBlImp relies on this to get schemas with
 * a usable implementator.
 */
package com.obvivia.facturable.approvals.bls;

import com.obvivia.facturable.approvals.ApprovalSchema;
import com.obvivia.facturable.approvals.IApprovalImplementator;
import com.obvivia.facturable.approvals.daos.ApprovalSchemaDaoImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class ApprovalSchemaBlImp {

    private ApprovalSchemaDaoImp dao;

    /**
     * A new DAO is created per business object, and ApprovalEngine creates a new business object
     * per call.
     */
    public ApprovalSchemaBlImp(Class<? extends IApprovalImplementator> deserializer) {
        dao = new ApprovalSchemaDaoImp(deserializer);
    }

    public ApprovalSchema getById(long id, DBSessionTO sessionTO){
        return dao.getById(id, sessionTO);
    }

    public List<ApprovalSchema> getSchemas(int type, DBSessionTO sessionTO){
        return dao.getSchemas(type, sessionTO);
    }

    public ResultadoWS insert(ApprovalSchema to, DBSessionTO sessionTO){
        return dao.insert(to, sessionTO);
    }

    public ResultadoWS delete(long id, DBSessionTO sessionTO){
        return dao.delete(id, sessionTO);
    }
}
