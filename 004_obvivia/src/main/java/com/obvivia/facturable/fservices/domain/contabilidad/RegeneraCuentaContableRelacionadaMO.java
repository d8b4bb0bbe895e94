/*
 * Groups a ProveedorVO, a ClienteEdicionVO, a type id and a MonedaTO into one serializable object,
 * with no rule linking them; any of the references may stay null.
 */
package com.obvivia.facturable.fservices.domain.contabilidad;

import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.to.MonedaTO;

import java.io.Serializable;

/**
 * Java serialization of an instance also writes the referenced proveedor, cliente and moneda
 * objects, so when they are non-null their classes must be serializable too for writing to
 * succeed.
 */
public class RegeneraCuentaContableRelacionadaMO implements Serializable{
    
    private static final long   serialVersionUID = 1L;
    private ProveedorVO proveedor;
    private ClienteEdicionVO   cliente;
    private int    idTipo;
    private MonedaTO   moneda ;

    public RegeneraCuentaContableRelacionadaMO() {
    }

    public ProveedorVO getProveedor() {
        return proveedor;
    }

    public void setProveedor(ProveedorVO proveedor) {
        this.proveedor = proveedor;
    }

    public ClienteEdicionVO getCliente() {
        return cliente;
    }

    public void setCliente(ClienteEdicionVO cliente) {
        this.cliente = cliente;
    }

    public int getIdTipo() {
        return idTipo;
    }

    public void setIdTipo(int idTipo) {
        this.idTipo = idTipo;
    }

    public MonedaTO getMoneda() {
        return moneda;
    }

    public void setMoneda(MonedaTO moneda) {
        this.moneda = moneda;
    }

}
