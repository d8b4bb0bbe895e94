/*
 * Lists five material types as clave and descripcion pairs, resolves a clave back to its constant
 * and builds a Tupla list of all five in declaration order.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

import com.obvivia.facturable.io.Tupla;

import java.util.ArrayList;
import java.util.List;

public enum TipoMateria
{
	TM_01("01", "Materia prima"),
	TM_02("02", "Materia procesada"),
	TM_03("03", "Materia terminada(producto terminado)"),
	TM_04("04", "Materia para la industria manufacturera"),
	TM_05("05", "Otra");
	
	private TipoMateria(String clave, String descripcion)
	{
		this.clave = clave;
		this.descripcion = descripcion;
	}
	
	private String clave;
	private String descripcion;
	
	public String getClave() { return clave; }
	public String getDescripcion() { return descripcion; }

	/**
	 * Upper-cased string comparison, so "05" returns TM_05 while "5" or an unknown code returns
	 * null; a null clave throws NullPointerException.
	 */
	public static TipoMateria fromClaveToTipoMateria(String clave)
	{
		for (TipoMateria tipo : TipoMateria.values())
			if (tipo.getClave().toUpperCase().equals(clave.toUpperCase()))
				return tipo;
		return null;
	}
	
	public static List<Tupla> getListaAngular()
	{
		List<Tupla> resultado = new ArrayList<Tupla>();
		for (TipoMateria tipo : TipoMateria.values())
		{
			Tupla obj = new Tupla();
			obj.setClave(tipo.getClave());
			obj.setValor(tipo.getDescripcion());
			
			resultado.add(obj);
		}
		return resultado;
	}
}
