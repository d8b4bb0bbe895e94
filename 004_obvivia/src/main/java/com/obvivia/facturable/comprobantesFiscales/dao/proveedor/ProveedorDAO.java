/*
 * Extends GenericDAO for ProveedorTO with targeted writes, an email update by id and
 * updateInfoBasica, and lookups of a supplier or its directory string by CFD id, of a supplier by
 * RFC, and of a ProveedorVO list for one company id.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.proveedor;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ProveedorDAO 
    extends GenericDAO<ProveedorTO> {


    ResultadoWS updateEmailById(Integer id, String emails, DBSessionTO oper);

    ProveedorTO getProveedorByIdCfd(Integer idCfd, DBSessionTO oper);

    String getDirectorioProveedorByIdCfd(Integer idCfd, DBSessionTO oper);

    ResultadoWS updateInfoBasica(ProveedorTO proveedor, DBSessionTO oper);

    ProveedorTO getProveedorByRfc(String rfcProveedor, DBSessionTO oper);

    ArrayList<ProveedorVO> getProveedoresByBancaElectronicaEmpresa(Integer idEmpresa, DBSessionTO oper);

}
