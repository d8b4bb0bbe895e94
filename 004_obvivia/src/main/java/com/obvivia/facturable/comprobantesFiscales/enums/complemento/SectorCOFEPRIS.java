/*
 * Lists five COFEPRIS sectors as clave and descripcion pairs, resolves a clave back to its
 * constant and builds a Tupla list of all five in declaration order.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

import com.obvivia.facturable.io.Tupla;

import java.util.ArrayList;
import java.util.List;

public enum SectorCOFEPRIS
{
	SC_01("01", "Medicamento"),
	SC_02("02", "Precursores y químicos de uso dual"),
	SC_03("03", "Psicotrópicos y estupefacientes"),
	SC_04("04", "Sustancias tóxicas"),
	SC_05("05", "Plaguicidas y fertilizantes");
	
	private SectorCOFEPRIS(String clave, String descripcion)
	{
		this.clave = clave;
		this.descripcion = descripcion;
	}
	
	private String clave;
	private String descripcion;
	
	public String getClave() { return clave; }
	public String getDescripcion() { return descripcion; }
	
	/**
	 * String comparison after upper-casing both sides, so "03" returns SC_03 while "3" or an
	 * unknown code returns null; a null clave throws NullPointerException.
	 */
	public static SectorCOFEPRIS fromClaveToSectorCOFEPRIS(String clave)
	{
		for (SectorCOFEPRIS tipo : SectorCOFEPRIS.values())
			if (tipo.getClave().toUpperCase().equals(clave.toUpperCase()))
				return tipo;
		return null;
	}
	
	public static List<Tupla> getListaAngular()
	{
		List<Tupla> resultado = new ArrayList<Tupla>();
		for (SectorCOFEPRIS tipo : SectorCOFEPRIS.values())
		{
			Tupla obj = new Tupla();
			obj.setClave(tipo.getClave());
			obj.setValor(tipo.getDescripcion());
			
			resultado.add(obj);
		}
		return resultado;
	}
}
