/*
 * Sends portal company saves and user assignments to a single PortalService, adding the
 * SessionHelper database session on each call and returning its ResultadoWS unchanged.
 */
package com.obvivia.facturable.local.services;

import com.obvivia.facturable.admin.to.EmpresaExternaPortalTO;
import com.obvivia.facturable.admin.vo.UsuarioPortalVO;
import com.obvivia.facturable.fservices.PortalService;
import com.obvivia.facturable.fservices.api.IPortalService;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class LocalPortalService implements IPortalService {
    /**
     * Built once per adapter and final. No session or other state is kept beside it.
     */
    private final PortalService service=new PortalService();

    @Override
    public ResultadoWS saveEmpresa(EmpresaExternaPortalTO to) {
        return service.saveEmpresa(to, SessionHelper.getDbSession());
    }

    public ResultadoWS asignarUsuario(UsuarioPortalVO usuarioPortalVO) {
        return service.asignarUsuario(usuarioPortalVO, SessionHelper.getDbSession());
    }
}
