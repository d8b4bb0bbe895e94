/*
 * Catalogues customs regimes as clave and descripcion pairs, each tagged by tipoES as an entry
 * regime (true), an exit regime (false) or neither (null). fromClaveToRegimenAduanero resolves a
 * clave to its constant, and the two list builders filter the constants by tipoES and turn them
 * into Tupla objects. Regimes with a null tipoES appear in both lists.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

import com.obvivia.facturable.io.Tupla;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum RegimenAduanero
{
	IMD("IMD", "Definitivo de importación", true),
	EXD("EXD", "Definitivo de exportación", false),
	ITR("ITR", "Temporales de importación para retomar al extranjero en el mismo estado", true),
	ITE("ITE", "Temporales de importación para elaboración, transformación o reparación para empresas con programa IMMEX", true),
	ETR("ETR", "Temporales de exportación para retornar al país en el mismo estado", false),
	ETE("ETE", "Temporales de exportación para elaboración, transformación o reparación", false),
	DFI("DFI", "Depósito Fiscal", null),
	RFE("RFE", "Elaboración, transformación o reparación en recinto fiscalizado", null),
	RFS("RFS", "Recinto fiscalizado estratégico", null),
	TRA("TRA", "Tránsitos", null);
	
	private RegimenAduanero(String clave, String descripcion, Boolean tipoES)
	{
		this.clave = clave;
		this.descripcion = descripcion;
		this.tipoES = tipoES;
	}
	
	private String clave;
	private String descripcion;
	/**
	 * Boxed so it can hold null; read it only after a null check, since unboxing null throws
	 * NullPointerException.
	 */
	private Boolean tipoES;
	
	public String getClave() { return clave; }
	public String getDescripcion() { return descripcion; }
	public Boolean getTipoES() { return tipoES; }

	/**
	 * Case-insensitive scan of every constant, so "itr" returns ITR; an unmatched clave returns
	 * null and a null clave throws NullPointerException.
	 */
	public static RegimenAduanero fromClaveToRegimenAduanero(String clave)
	{
		for (RegimenAduanero tipo : RegimenAduanero.values())
			if (tipo.getClave().equalsIgnoreCase(clave.toUpperCase()))
				return tipo;
		return null;
	}
	
	public static List<Tupla> getListaAngularTipoEntrada()
	{
		// The null check before r.tipoES keeps the filter from unboxing null; the result, in
		// declaration order, is IMD, ITR, ITE, DFI, RFE, RFS, TRA.
		List<Tupla> resultado = new ArrayList<Tupla>();
		//Incluye los regímenes de entrada y los que no tienen tipo (null)
		for (RegimenAduanero tipo : Arrays.stream(RegimenAduanero.values()).filter( r -> (r.tipoES != null && r.tipoES) || r.tipoES == null).collect(Collectors.toList()))
		{
			Tupla obj = new Tupla();
			obj.setClave(tipo.getClave());
			obj.setValor(tipo.getDescripcion());
			
			resultado.add(obj);
		}
		return resultado;
	}
	public static List<Tupla> getListaAngularTipoSalida()
	{
		// Same filter with the test inverted, giving EXD, ETR, ETE, DFI, RFE, RFS, TRA.
		List<Tupla> resultado = new ArrayList<Tupla>();
		//Incluye los regímenes de salida y los que no tienen tipo (null)
		for (RegimenAduanero tipo : Arrays.stream(RegimenAduanero.values()).filter( r -> (r.tipoES != null && !r.tipoES) || r.tipoES == null).collect(Collectors.toList()))
		{
			Tupla obj = new Tupla();
			obj.setClave(tipo.getClave());
			obj.setValor(tipo.getDescripcion());
			
			resultado.add(obj);
		}
		return resultado;
	}
}
