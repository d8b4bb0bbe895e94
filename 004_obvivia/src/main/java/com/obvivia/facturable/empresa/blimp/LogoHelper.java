/*
 * Decides which image is used as the company logo. It reads the empresa parameters and, when a
 * logotipo name is present and passes FileUtilities.isLogoValido, returns a remote-only request
 * for that file in the REPORTS repository. In every other case it falls back to the blank default
 * logo taken from the session's local folder.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.EmpresaParametrosBL;
import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;

public class LogoHelper {

    public static StorageRequest getLogoEmpresa(DBSessionTO session) {
        EmpresaParametrosBL empresaParametrosBl = new EmpresaParametrosBLImp();
        EmpresaParametrosTO empresaParametros = empresaParametrosBl.getEmpresaParametros(session);
        // Missing parameters, a null logotipo and an empty logotipo all skip to the default at the
        // end.
        if (empresaParametros != null && empresaParametros.getlogotipo() != null && !empresaParametros.getlogotipo().isEmpty()) {
            String logo = empresaParametros.getlogotipo();
            if(!FileUtilities.isLogoValido(logo)){
                return LogoHelper.getDefaultLogo(session);
            }
            // The company logo request is built from the whole session. The default requests are
            // built from session.getFolderLocal() only.
            return new StorageRequest(session).setRepository(Repository.REPORTS).setFileName(logo).setRemoteOnly(true);
        }
        return LogoHelper.getDefaultLogo(session);
    }

    public static StorageRequest getDefaultLogo(DBSessionTO session) {
        return new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setFileName("logoblank.png");
    }

    /**
     * Same form as getDefaultLogo but with a different file name. getLogoEmpresa never returns it.
     */
    public static StorageRequest getDefaultFacturable(DBSessionTO session){
        return new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setFileName("facturable.png");
    }
}
