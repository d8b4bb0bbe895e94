/*
 * Pairs a supplier id with the classified purchase-policy params that PoliticasEngine matches a
 * cost against.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2;

public class PoliticasCompra {
    
    /**
     * Defaults to 0; matching compares its string form with the first key segment.
     */
    private int idProveedor;
    private PoliticasCompraParams params;

    /**
     * Set the params
     */   
    public PoliticasCompra(PoliticasCompraParams params){
        this();
        this.params = params;
    }
    
    public PoliticasCompra(){
        
    }
    
    public int getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(int idProveedor) {
        this.idProveedor = idProveedor;
    }

    public PoliticasCompraParams getParams() {
        return params;
    }

    public void setParams(PoliticasCompraParams params) {
        this.params = params;
    }
        
}
