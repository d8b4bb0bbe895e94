/*
 * Adds billing data to a client with a price list: payment accounts, delivery addresses, addenda
 * and fiscal regimes. ClienteCartaPorteVO extends this class. Three constructors let callers start
 * empty, from a bare ClienteTO, or from an existing ClienteConListaPrecioVO.
 */
package com.obvivia.facturable.cliente.vo;

import com.obvivia.facturable.cliente.to.ClienteAddendaTO;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;

import java.util.List;

public class ClienteFacturaVO extends ClienteConListaPrecioVO {
	
	private List<CuentaPagoVO> cuentasPago;
	private List<DireccionCargaTO> direccionesEntrega;
	private ClienteAddendaTO addenda;
	private List<RegimenFiscalTO> regimenes;
	
	public ClienteFacturaVO() {
		
	}
	
	/**
	 * Leaves listaPrecioId at 0 and all four billing fields null.
	 */
	public ClienteFacturaVO(ClienteTO cliente) {
		setCliente(cliente);
	}
	
	/**
	 * Copies the client reference and price list id. The billing fields stay null until their
	 * setters are called.
	 */
	public ClienteFacturaVO(ClienteConListaPrecioVO cliente) {
		setCliente(cliente.getCliente());
		setListaPrecioId(cliente.getListaPrecioId());
	}
	
	public List<CuentaPagoVO> getCuentasPago() {
		return cuentasPago;
	}
	public void setCuentasPago(List<CuentaPagoVO> cuentasPago) {
		this.cuentasPago = cuentasPago;
	}
	public List<DireccionCargaTO> getDireccionesEntrega() {
		return direccionesEntrega;
	}
	public void setDireccionesEntrega(List<DireccionCargaTO> direccionesEntrega) {
		this.direccionesEntrega = direccionesEntrega;
	}
	public ClienteAddendaTO getAddenda() {
		return addenda;
	}
	public void setAddenda(ClienteAddendaTO addenda) {
		this.addenda = addenda;
	}
	public List<RegimenFiscalTO> getRegimenes() {
		return regimenes;
	}
	public void setRegimenes(List<RegimenFiscalTO> regimenes) {
		this.regimenes = regimenes;
	}
	
	
}
