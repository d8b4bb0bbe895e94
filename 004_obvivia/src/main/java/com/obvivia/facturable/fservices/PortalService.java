/*
 * Saves external portal companies and assigns portal users through a new EmpresaExternaPortalBLImp
 * per call.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.admin.blImp.EmpresaExternaPortalBLImp;
import com.obvivia.facturable.admin.to.EmpresaExternaPortalTO;
import com.obvivia.facturable.admin.vo.UsuarioPortalVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class PortalService {
    public ResultadoWS saveEmpresa(EmpresaExternaPortalTO to, DBSessionTO session){
        EmpresaExternaPortalBLImp bl=new EmpresaExternaPortalBLImp();
        // An id of 0 means a new record, which is inserted with the session; any other id is
        // updated without it.
        if(to.getId()==0)
            return bl.insert(to,session);
        return bl.update(to);
    }

    public ResultadoWS asignarUsuario(UsuarioPortalVO vo, DBSessionTO session){
        EmpresaExternaPortalBLImp bl=new EmpresaExternaPortalBLImp();
        return bl.asignarUsuario(vo,session);
    }
}
