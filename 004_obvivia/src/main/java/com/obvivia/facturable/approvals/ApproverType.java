package com.obvivia.facturable.approvals;

/**
 * Selects how ApprovalEngine addresses a node's approvers.
 */
public enum ApproverType {
    USER,//implica que es un solo aprobador, no se necesita número de aprobadores
    ROLE//Se envía a los usuarios con tal rol
}
