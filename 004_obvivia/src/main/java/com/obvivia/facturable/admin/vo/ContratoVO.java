/*
 * Plain holder pairing one client with the list of products tied to it. Both fields start null
 * until set, and the getter returns the stored list itself.
 */
package com.obvivia.facturable.admin.vo;

import com.obvivia.facturable.admin.to.ClienteAdminTO;
import com.obvivia.facturable.admin.to.ProductoAdminTO;

import java.util.ArrayList;

/*Contrato con la información del Cliente y los productos relacionados
 */

public class ContratoVO {
	 private ClienteAdminTO cliente;
	 private ArrayList<ProductoAdminTO> productos;
	public ClienteAdminTO getCliente() {
		return cliente;
	}
	public void setCliente(ClienteAdminTO cliente) {
		this.cliente = cliente;
	}
	public ArrayList<ProductoAdminTO> getProductos() {
		return productos;
	}
	public void setProductos(ArrayList<ProductoAdminTO> productos) {
		this.productos = productos;
	}
}
