/*
 * Holds a supplier's business name, RFC and a list of local taxes, and renders them into an HTML
 * notice. The notice lists those taxes and asks for their accounting accounts to be configured.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.proveedor;

import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;

import java.util.ArrayList;

public class ImpuestosLocalesConfiguradosProveedorVO {
	
	private String razonSocialProveedor;
	private String rfcProveedor;
	private ArrayList<ImpuestoTO> impuestosLocales;
	
	public ImpuestosLocalesConfiguradosProveedorVO() {
	}
	
	/**
	 * proveedor must be non-null; the tax list is stored by reference, not copied.
	 */
	public ImpuestosLocalesConfiguradosProveedorVO(ProveedorVO proveedor, ArrayList<ImpuestoTO> impuestos) {
		this.razonSocialProveedor = proveedor.getRazonSocial();
		this.rfcProveedor = proveedor.getRfc();
		this.impuestosLocales = impuestos;
	}

	public String getRazonSocialProveedor() {
		return razonSocialProveedor;
	}

	public void setRazonSocialProveedor(String razonSocialProveedor) {
		this.razonSocialProveedor = razonSocialProveedor;
	}

	public String getRfcProveedor() {
		return rfcProveedor;
	}

	public void setRfcProveedor(String rfcProveedor) {
		this.rfcProveedor = rfcProveedor;
	}

	public ArrayList<ImpuestoTO> getImpuestosLocales() {
		return impuestosLocales;
	}

	public void setImpuestosLocales(ArrayList<ImpuestoTO> impuestosLocales) {
		this.impuestosLocales = impuestosLocales;
	}
	
	/**
	 * Builds the notice in this order: an intro line, the name and RFC in bold, one li per tax
	 * description inside a ul, then the closing instruction. With two taxes the list holds two li
	 * items; an empty list gives an empty ul; a null list throws NullPointerException in the loop.
	 */
	public String getMensajeFormateadoHTML() {
		
		StringBuilder mensaje = new StringBuilder();
		
		mensaje.append("Los siguientes impuestos han sido agregados recientemente a la configuración del proveedor <br>");
		mensaje.append("<b>").append(razonSocialProveedor).append(" [").append(rfcProveedor).append("]: </b> ");
		mensaje.append("<ul>");
		for(ImpuestoTO impuesto : impuestosLocales) {
			mensaje.append("<li>");
			mensaje.append(impuesto.getDescripcion());
			mensaje.append("</li>");
		}
		mensaje.append("</ul>");
		mensaje.append("<br>");
		mensaje.append("Por favor configura sus cuentas contables en la pestaña de 'Retenciones y Traslados' que aparece al editar el proveedor.");
		
		return mensaje.toString();
	}
	
	@Override
	public String toString() {
		return "ImpuestosLocalesConfiguradosProveedorVO [razonSocialProveedor=" + razonSocialProveedor
				+ ", rfcProveedor=" + rfcProveedor + ", impuestosLocales=" + impuestosLocales + "]";
	}
}
