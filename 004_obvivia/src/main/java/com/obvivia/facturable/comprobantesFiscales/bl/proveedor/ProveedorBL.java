/*
 * Business-layer contract for proveedor records. It is typed on ProveedorVO for GenericBL's
 * operations, while several lookups return ProveedorTO. Methods find a proveedor by RFC or by the
 * id of one of its CfdProveedor records, update its email and basic data, generate a
 * CuentaContableTO for a given idEmpresa and MonedaTO, and list proveedores by idEmpresa.
 */
package com.obvivia.facturable.comprobantesFiscales.bl.proveedor;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ProveedorBL extends GenericBL<ProveedorVO> {

    ResultadoWS updateEmailById(Integer idProveedor, String email, DBSessionTO session);

    /**
     * Returns only the Integer id for an RFC; getProveedorByRfc below returns the whole
     * ProveedorTO.
     */
    Integer getByRFC(String rfc, DBSessionTO session);

	public CuentaContableTO generarCuentaContable(ProveedorVO proveedor, Integer idEmpresa, MonedaTO monedaTO, DBSessionTO session);

    public ProveedorTO getProveedorByIdCfd(Integer idCfdProveedor, DBSessionTO session);
    
    public String getDirectorioProveedorByIdCfd(Integer idCfdProveedor, DBSessionTO session);
    
    public ResultadoWS updateInfoBasica(ProveedorTO proveedor, DBSessionTO session);
    
    public ProveedorTO getProveedorByRfc(String rfc, DBSessionTO session);
    
    public ArrayList<ProveedorVO> getProveedoresByBancaElectronicaEmpresa(Integer idEmpresa, DBSessionTO session);
    
    public ArrayList<ProveedorVO> getProveedoresDadosDeAltaByBancaElectronica(Integer idEmpresa, DBSessionTO session);
}
