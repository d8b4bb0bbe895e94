/*
 * Extends GenericBL for ConfigImpuestoProveedorTO with per-supplier tax settings exchanged as
 * ConfigImpuestoProveedorVO.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ConfigImpuestoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ConfigImpuestoProveedorVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public abstract interface ConfigImpuestoProveedorBL extends GenericBL<ConfigImpuestoProveedorTO>
{
  public abstract List<ConfigImpuestoProveedorVO> getImpuestosProveedorByIdProveedor(Integer idProveedor, DBSessionTO dbSession);

  /**
   * Updates a whole list of settings in one call and reports a single ResultadoWS.
   */
  public abstract ResultadoWS updateConfiguracionesImpuestosProveedor(List<ConfigImpuestoProveedorVO> configuraciones, DBSessionTO dbSession);
}
