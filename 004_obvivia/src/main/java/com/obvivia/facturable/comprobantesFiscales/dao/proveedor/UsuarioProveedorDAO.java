/*
 * Extends GenericDAO for UsuarioProveedorVO and adds getByUsuario, which answers with a boolean
 * for an id and a user name rather than returning a record.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.proveedor;

import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.UsuarioProveedorVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public interface UsuarioProveedorDAO 
    extends GenericDAO<UsuarioProveedorVO> {

    boolean getByUsuario(Integer id, String usuario, DBSessionTO oper);
    
}
