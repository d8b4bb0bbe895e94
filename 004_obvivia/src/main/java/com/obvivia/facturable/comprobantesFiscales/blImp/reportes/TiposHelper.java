/*
 * Static shortcuts that build filter strings for customer, supplier and product types. Each
 * creates a new business object per call and delegates to its getFiltro…ConDependencias method
 * with the given type id and session. The Integer id is passed through unchecked, so a null
 * reaches the business object as is.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes;

import com.obvivia.facturable.cliente.blImp.TipoClienteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.TipoProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.TipoProveedorBLImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class TiposHelper {
	
	public static String getFiltroTiposCliente(Integer idTipoCliente, DBSessionTO session) {
		TipoClienteBLImp bl = new TipoClienteBLImp();
		return bl.getFiltroTipoClienteConDependencias(idTipoCliente, session);
	}
	
	public static String getFiltroTipoProveedor(Integer idTipoProveedor, DBSessionTO session) {
		TipoProveedorBLImp bl = new TipoProveedorBLImp();
		return bl.getFiltroTipoProveedorConDependencias(idTipoProveedor, session);
	}
	
	public static String getFiltroTipoProducto(Integer idTipoProducto, DBSessionTO session) {
		TipoProductoBLImp bl = new TipoProductoBLImp();
		return bl.getFiltroTipoProductoConDependencias(idTipoProducto, session);
	}
}
