/*
 * Marker interface that declares no methods, so implementing it adds no behaviour.
 */
package com.obvivia.facturable.ventas;

public interface IReferenciaAuditoria {



}
