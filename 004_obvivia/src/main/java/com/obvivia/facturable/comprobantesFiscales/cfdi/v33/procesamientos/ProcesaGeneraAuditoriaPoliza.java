/*
 * Builds an audit record from a póliza request and stores it through
 * AuditoriaPolizaBLImp.insertAuditoria, copying the CFD id, company, import filter, validator user
 * type and serialized object from the request.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos;

import com.obvivia.facturable.admin.blImp.AuditoriaPolizaBLImp;
import com.obvivia.facturable.admin.to.AuditoriaPolizaTO;
import com.obvivia.facturable.io.RequestGeneraAuditoriaPoliza;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class ProcesaGeneraAuditoriaPoliza {

    public void procesa(RequestGeneraAuditoriaPoliza auditoria, DBSessionTO session) {
        AuditoriaPolizaTO auditoriaTO = new AuditoriaPolizaTO();
        auditoriaTO.setIdCfd(auditoria.getIdCfd());
        auditoriaTO.setIdEmpresa(auditoria.getIdEmpresa());
        // The client id comes from the session rather than from the request, so the stored record
        // belongs to the caller's session client.
        auditoriaTO.setIdCliente(session.getidCliente());
        auditoriaTO.setTipoFiltroImportacion(auditoria.getTipoFiltroImportacion());
        auditoriaTO.setTipoUsuarioValidador(auditoria.getTipoUsuarioValidador());
        auditoriaTO.setSerializados(auditoria.getObjeto());

        AuditoriaPolizaBLImp auditoriaPolizaBL = new AuditoriaPolizaBLImp();
        auditoriaPolizaBL.insertAuditoria(auditoriaTO);
    }
}
