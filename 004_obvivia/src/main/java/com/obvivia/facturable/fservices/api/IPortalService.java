/*
 * Declares two portal operations, saving an external company and assigning a user, each reporting
 * its outcome as a ResultadoWS.
 */
package com.obvivia.facturable.fservices.api;

import com.obvivia.facturable.admin.to.EmpresaExternaPortalTO;
import com.obvivia.facturable.admin.vo.UsuarioPortalVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface IPortalService {

    ResultadoWS saveEmpresa(EmpresaExternaPortalTO empresa);

    ResultadoWS asignarUsuario(UsuarioPortalVO filtros);
    
}
