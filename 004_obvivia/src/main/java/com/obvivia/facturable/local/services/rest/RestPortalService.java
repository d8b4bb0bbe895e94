/*
 * Client for the portal service, sending each call as a POST against a root of the inherited
 * baseUrl plus "/portal/" and returning the server's ResultadoWS.
 */
package com.obvivia.facturable.local.services.rest;

import com.obvivia.facturable.admin.to.EmpresaExternaPortalTO;
import com.obvivia.facturable.admin.vo.UsuarioPortalVO;
import com.obvivia.facturable.fservices.api.IPortalService;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class RestPortalService extends AbstractRestService implements IPortalService {
    private final String url;

    public RestPortalService() {
        super();
        // Built after super() so the inherited baseUrl is read once the superclass has initialized
        // it; the trailing slash lets the methods append relative paths.
        url = String.format("%s/portal/", baseUrl);
    }

    @Override
    public ResultadoWS saveEmpresa(EmpresaExternaPortalTO empresa) {
        // Posts the external company to the empresa save path; the outcome comes back in
        // ResultadoWS.
        return post(url + "empresa/save", empresa, ResultadoWS.class);
    }

    public ResultadoWS asignarUsuario(UsuarioPortalVO usuario) {
        // Posts the portal user to the empresa user path on the same root, returning the server's
        // ResultadoWS.
        return post(url + "empresa/usuario", usuario, ResultadoWS.class);
    }
}
