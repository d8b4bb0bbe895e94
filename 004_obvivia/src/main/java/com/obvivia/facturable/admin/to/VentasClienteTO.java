/*
 * Wraps a list of VentaTO sales. The setter stores the list passed in, not a copy.
 */
package com.obvivia.facturable.admin.to;

import java.util.ArrayList;

public class VentasClienteTO {
	private ArrayList<VentaTO> ventas;

	public ArrayList<VentaTO> getVentas() {
		return ventas;
	}

	public void setVentas(ArrayList<VentaTO> ventas) {
		this.ventas = ventas;
	}
}
