/*
 * Drives multi-level approval of an entity. A schema's ordered nodes are evaluated one level at a
 * time, and each node's trigger decides whether its approvers must be asked. Results reach the
 * entity through the implementator's status callbacks. createInstance evaluates level 0 and then
 * stores the instance; applyApproval advances or rejects it and stores it again.
 */
package com.obvivia.facturable.approvals;

import com.obvivia.facturable.admin.utilities.FacturableNotificaciones;
import com.obvivia.facturable.approvals.bls.ApprovalInstanceBlImp;
import com.obvivia.facturable.approvals.bls.ApprovalSchemaBlImp;
import com.obvivia.facturable.inboxes.blImp.FacturableInboxBLImp;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.IEntity;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;

import javafx.util.Pair;

public class ApprovalEngine {

    /**
     * Handed to every business-layer object created here, which passes it on to the schema DAO.
     */
    private Class<? extends IApprovalImplementator> deserializer;

    public ApprovalEngine(Class<? extends IApprovalImplementator> deserializer) {
        this.deserializer = deserializer;
    }

    public ApprovalInstance createInstance(long schemaId, long entityId, DBSessionTO session){
        ApprovalSchemaBlImp blImp = new ApprovalSchemaBlImp(deserializer);
        return createInstance(blImp.getById(schemaId, session), entityId, session);
    }

    /**
     * The level is evaluated before the insert, so the entity's status updater has already run
     * even if the insert fails. The generated id is copied onto the instance only when the result
     * reports success (getResultado() > 0).
     */
    public ApprovalInstance createInstance(ApprovalSchema schema, long entityId, DBSessionTO session){
        ApprovalInstance instance = new ApprovalInstance(schema, entityId);
        executeLevel(instance, session);
        ApprovalInstanceBlImp blImp = new ApprovalInstanceBlImp(deserializer);
        ResultadoWS rw = blImp.insert(instance, session);

        if (rw.getResultado()>0){
            instance.setId(rw.getValor());
        }

        return instance;

    }

    private <T> void executeLevel(ApprovalInstance instance, DBSessionTO session) {
        // The entity is reloaded through the implementator's getter on every call. The cast is
        // unchecked because the implementator is used as a raw type.
        T entity = (T) instance.getSchema().getImplementator().getter().apply(instance.getEntityId(), session);
        // Example with two nodes: levels 0 and 1 select a node, while level 2 is past the end (2
        // is not less than size 2) and approves. A false trigger approves the whole instance at
        // once, so later levels are skipped. A true trigger notifies that node's approvers and
        // marks the entity pending, leaving the instance status unchanged.
        if (instance.getSchema().getNodes().size() > instance.getCurrentLevel()) {
            ApprovalNode node = instance.getSchema().getNodes().get(instance.getCurrentLevel());
            boolean eval = instance.getSchema().getImplementator().evaluateTrigger().test(entity, node.getTrigger());
            if (!eval) {
                instance.setStatus(ApprovalStatus.APROVADO);
                instance.getSchema().getImplementator().statusAutorizadoUpdater().accept(entity, session);
            } else {
                sendNotification(node, instance.getSchema().getImplementator(), (IEntity) entity, session);
                instance.getSchema().getImplementator().statusPorAutorizarUpdater().accept(entity, session);
            }
        } else {
            instance.setStatus(ApprovalStatus.APROVADO);
            instance.getSchema().getImplementator().statusAutorizadoUpdater().accept(entity, session);
        }
    }

    /**
     * Builds a medium-priority approval inbox message whose subject and body are the key and value
     * of the implementator's pair. It is tagged with the scene id, operation id and entity id.
     */
    private void sendNotification(ApprovalNode node, IApprovalImplementator implementator, IEntity entity, DBSessionTO session) {
        FacturableInboxBLImp inboxBLImp = new FacturableInboxBLImp();
        Pair<String,String> data = (Pair<String, String>) implementator.notificacionGetter().apply(entity);

        FacturableInboxTO inbox = new FacturableInboxTO(TipoMensaje.APROBACION);
        inbox.setPrioridad(Prioridad.PRIORIDAD_MEDIA);
        inbox.setAsunto(data.getKey());
        inbox.setMensaje(data.getValue());
        inbox.setFecha(LocalDateTime.now());
        inbox.setLeido(false);
        inbox.setActivo(true);
        inbox.setSceneId(implementator.getSceneId());
        inbox.setEntityId(entity.getId());
        inbox.setOperationType(implementator.getId());

        if (node.getApproverType().equals(ApproverType.ROLE)){
            for (Integer id : node.getApprovers()) {
                FacturableNotificaciones.notificarPorRol(id, inbox, session);
            }
        } else {
            for (Integer id : node.getApprovers()) {
                inbox.setIdUsuario(id);
            }
            inboxBLImp.insert(inbox, session);
        }
    }

    public void applyApproval(long instanceId, boolean approved, DBSessionTO session) {
        ApprovalInstanceBlImp blImp = new ApprovalInstanceBlImp(deserializer);
        ApprovalInstance instance = blImp.getById(instanceId, session);
        applyApproval(instance, approved, session);
    }

    /**
     * Approval moves to the next level and re-runs executeLevel, which either notifies the next
     * node or finishes as approved. Rejection ends the instance at any level. Both paths persist
     * the instance afterwards.
     */
    public void applyApproval(ApprovalInstance instance, boolean approved, DBSessionTO session) {
        ApprovalInstanceBlImp blImp = new ApprovalInstanceBlImp(deserializer);
        if (approved){
            instance.setCurrentLevel(instance.getCurrentLevel() + 1);
            executeLevel(instance, session);
        }else{
            instance.setStatus(ApprovalStatus.RECHAZADO);
            Object entity = instance.getSchema().getImplementator().getter().apply(instance.getEntityId(), session);
            instance.getSchema().getImplementator().statusRechazadoUpdater().accept(entity, session);
        }
        blImp.update(instance, session);
    }
}
