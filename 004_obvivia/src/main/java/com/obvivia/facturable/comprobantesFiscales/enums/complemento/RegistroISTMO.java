/*
 * Lists six ISTMO registration claves with their place names, resolves a clave back to its
 * constant and builds a Tupla list of all six in declaration order.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

import com.obvivia.facturable.io.Tupla;

import java.util.ArrayList;
import java.util.List;

public enum RegistroISTMO
{
	RI_01("01","Coatzacoalcos I"),
	RI_02("02","Coatzacoalcos II"),
	RI_03("03","Texistepec"),
	RI_04("04","San Juan Evangelista"),
	RI_05("05","Salina Cruz"),
	RI_06("06","San Blas Atempa");
	
	private RegistroISTMO(String clave, String descripcion)
	{
		this.clave = clave;
		this.descripcion = descripcion;
	}
	
	private String clave;
	private String descripcion;
	
	public String getClave() { return clave; }
	public String getDescripcion() { return descripcion; }	

	/**
	 * Compares upper-cased strings, not numbers: "01" matches RI_01 but "1" returns null, any
	 * unknown clave returns null, and a null clave throws NullPointerException.
	 */
	public static RegistroISTMO fromClaveToClaveRegistroISTMO(String clave)
	{
		for (RegistroISTMO tipo : RegistroISTMO.values())
			if (tipo.getClave().toUpperCase().equals(clave.toUpperCase()))
				return tipo;
		return null;
	}
	
	public static List<Tupla> getListaAngular()
	{
		List<Tupla> resultado = new ArrayList<Tupla>();
		for (RegistroISTMO tipo : RegistroISTMO.values())
		{
			Tupla obj = new Tupla();
			obj.setClave(tipo.getClave());
			obj.setValor(tipo.getDescripcion());
			
			resultado.add(obj);
		}
		return resultado;
	}
}
