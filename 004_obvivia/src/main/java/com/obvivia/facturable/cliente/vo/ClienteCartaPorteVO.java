/*
 * Extends the invoice view of a client with a list of origin load addresses. The copy constructor
 * turns an existing ClienteFacturaVO into this type by reusing its client, addenda, payment
 * accounts, regimes and delivery addresses.
 */
package com.obvivia.facturable.cliente.vo;

import com.obvivia.facturable.cliente.to.DireccionCargaTO;

import java.io.Serializable;
import java.util.List;

public class ClienteCartaPorteVO extends ClienteFacturaVO implements Serializable {

	
	private static final long serialVersionUID = 1L;

	private List<DireccionCargaTO> direccionesOrigen;
	
	public ClienteCartaPorteVO() {
		
	}
	
	/**
	 * The inherited setters only assign, so this shares the source's lists and objects rather than
	 * copying them. direccionesOrigen stays null until its setter is called.
	 */
	public ClienteCartaPorteVO(ClienteFacturaVO clienteFactura) {
		setCliente(clienteFactura.getCliente());
		setAddenda(clienteFactura.getAddenda());
		setCuentasPago(clienteFactura.getCuentasPago());
		setRegimenes(clienteFactura.getRegimenes());
		setDireccionesEntrega(clienteFactura.getDireccionesEntrega());
	}

	public List<DireccionCargaTO> getDireccionesOrigen() {
		return direccionesOrigen;
	}

	public void setDireccionesOrigen(List<DireccionCargaTO> direccionesOrigen) {
		this.direccionesOrigen = direccionesOrigen;
	}
	
	
}
