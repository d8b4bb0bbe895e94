/*
 * Describes one related CFDI: its relation type, UUID, client id and voucher type id.
 */
package com.obvivia.facturable.fservices.domain.ventas;

public class CfdiRelacionado {
    private TiposRelacionCfdi tipo;
    /**
     * clienteId and idTipoComprobante are primitives, so an unset value reads as 0. tipo and uuid
     * stay null until they are set.
     */
    private int clienteId;
    private int idTipoComprobante;
    
    private String uuid;

    public TiposRelacionCfdi getTipo() {
	return tipo;
    }

    public void setTipo(TiposRelacionCfdi tipo) {
	this.tipo = tipo;
    }

    public String getUuid() {
	return uuid;
    }

    public void setUuid(String uuid) {
	this.uuid = uuid;
    }

    public int getClienteId() {
	return clienteId;
    }

    public void setClienteId(int clienteId) {
	this.clienteId = clienteId;
    }

    public int getIdTipoComprobante() {
	return idTipoComprobante;
    }

    public void setIdTipoComprobante(int idTipoComprobante) {
	this.idTipoComprobante = idTipoComprobante;
    }
}
