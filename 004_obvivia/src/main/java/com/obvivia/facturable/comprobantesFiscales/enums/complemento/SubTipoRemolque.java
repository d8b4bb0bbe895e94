/*
 * Catalogues trailer subtypes as clave and descripcion pairs and bridges them to CSubTipoRem from
 * the cartaporte package by matching clave text against CSubTipoRem.value(), not by ordinal or
 * name. Callers can resolve a clave to either enum, convert a constant of this enum to
 * CSubTipoRem, or get every constant as a Tupla list in declaration order.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte.CSubTipoRem;
import com.obvivia.facturable.io.Tupla;

import java.util.ArrayList;
import java.util.List;

public enum SubTipoRemolque
{
	CTR001("CTR001", "Caballete"),
	CTR002("CTR002", "Caja"),
	CTR003("CTR003", "Caja Abierta"),
	CTR004("CTR004", "Caja Cerrada"),
	CTR005("CTR005", "Caja De Recolección Con Cargador Frontal"),
	CTR006("CTR006", "Caja Refrigerada"),
	CTR007("CTR007", "Caja Seca"),
	CTR008("CTR008", "Caja Transferencia"),
	CTR009("CTR009", "Cama Baja o Cuello Ganso"),
	CTR010("CTR010", "Chasis Portacontenedor"),
	CTR011("CTR011", "Convencional De Chasis"),
	CTR012("CTR012", "Equipo Especial"),
	CTR013("CTR013", "Estacas"),
	CTR014("CTR014", "Góndola Madrina"),
	CTR015("CTR015", "Grúa Industrial"),
	CTR016("CTR016", "Grúa "),
	CTR017("CTR017", "Integral"),
	CTR018("CTR018", "Jaula"),
	CTR019("CTR019", "Media Redila"),
	CTR020("CTR020", "Pallet o Celdillas"),
	CTR021("CTR021", "Plataforma"),
	CTR022("CTR022", "Plataforma Con Grúa"),
	CTR023("CTR023", "Plataforma Encortinada"),
	CTR024("CTR024", "Redilas"),
	CTR025("CTR025", "Refrigerador"),
	CTR026("CTR026", "Revolvedora"),
	CTR027("CTR027", "Semicaja"),
	CTR028("CTR028", "Tanque"),
	CTR029("CTR029", "Tolva"),
	/**
	 * Claves jump from CTR029 to CTR031, so looking up "CTR030" in this enum returns null.
	 */
	CTR031("CTR031", "Volteo"),
	CTR032("CTR032", "Volteo Desmontable");
	
	private SubTipoRemolque(String clave, String descripcion)
	{
		this.clave = clave;
		this.descripcion = descripcion;
	}
	
	private String clave;
	private String descripcion;
	
	public String getClave() { return clave; }
	public String getDescripcion() { return descripcion; }
	
	public static SubTipoRemolque fromClaveToSubTipoRemolque(String clave)
	{
		for (SubTipoRemolque tipo : SubTipoRemolque.values())
			if (tipo.getClave().toUpperCase().equals(clave.toUpperCase()))
				return tipo;
		return null;
	}
	
	/**
	 * Scans CSubTipoRem directly, so it resolves any value that type defines even when this enum
	 * has no matching constant; no match returns null and a null clave throws
	 * NullPointerException.
	 */
	public static CSubTipoRem fromClaveToCSubTipoRem(String clave)
	{
		for (CSubTipoRem tipo : CSubTipoRem.values())
			if (tipo.value().toUpperCase().equals(clave.toUpperCase()))
				return tipo;
		return null;
	}
	
	/**
	 * Same upper-cased text match keyed on tipo.getClave(); a null tipo throws
	 * NullPointerException, and a clave absent from CSubTipoRem yields null.
	 */
	public static CSubTipoRem fromEnumToCSubTipoRem(SubTipoRemolque tipo)
	{
		for (CSubTipoRem tipoSAT : CSubTipoRem.values())
			if (tipoSAT.value().toUpperCase().equals(tipo.getClave().toUpperCase()))
				return tipoSAT;
		return null;
	}
	
	public static List<Tupla> getListaAngular()
	{
		List<Tupla> resultado = new ArrayList<Tupla>();
		for (SubTipoRemolque tipo : SubTipoRemolque.values())
		{
			Tupla obj = new Tupla();
			obj.setClave(tipo.getClave());
			obj.setValor(tipo.getDescripcion());
			
			resultado.add(obj);
		}
		return resultado;
	}
}
