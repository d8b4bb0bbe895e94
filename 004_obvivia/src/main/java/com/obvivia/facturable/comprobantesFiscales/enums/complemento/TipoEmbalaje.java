/*
 * Catalogues packaging types as clave and descripcion pairs, grouped in declaration order by the
 * package kind their descriptions name: drums, jerricans, boxes, sacks, composite packagings,
 * bundles and a final not-applicable entry. fromClaveToTipoEmbalaje resolves a clave to its
 * constant, and getListaAngular turns all 59 constants into Tupla objects in that same order, so
 * the order of the declarations below is the order callers receive.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

import com.obvivia.facturable.io.Tupla;

import java.util.ArrayList;
import java.util.List;

public enum TipoEmbalaje
{
	/**
	 * Constant names add the TE_ prefix because these claves begin with a digit and a Java
	 * identifier cannot, so TipoEmbalaje.valueOf("1A1") throws IllegalArgumentException; resolve
	 * claves through fromClaveToTipoEmbalaje instead.
	 */
	TE_1A1("1A1", "Bidones (Tambores) de Acero 1 de tapa no desmontable"),
	TE_1A2("1A2", "Bidones (Tambores) de Acero 1 de tapa desmontable"),
	TE_1B1("1B1", "Bidones (Tambores) de Aluminio de tapa no desmontable"),
	TE_1B2("1B2", "Bidones (Tambores) de Aluminio de tapa desmontable"),
	/**
	 * Claves run from two to four characters, as 1D here next to 1A1, and matching compares whole
	 * strings, so "1D" finds TE_1D while "1D1" finds nothing.
	 */
	TE_1D("1D", "Bidones (Tambores) de Madera contrachapada"),
	TE_1G("1G", "Bidones (Tambores) de Cartón"),
	TE_1H1("1H1", "Bidones (Tambores) de Plástico de tapa no desmontable"),
	TE_1H2("1H2", "Bidones (Tambores) de Plástico de tapa desmontable"),
	TE_1N1("1N1", "Bidones (Tambores) de Metal que no sea acero ni aluminio de tapa no desmontable"),
	TE_1N2("1N2", "Bidones (Tambores) de Metal que no sea acero ni aluminio de tapa desmontable"),
	TE_3A1("3A1", "Jerricanes (Porrones) de Acero de tapa no desmontable"),
	TE_3A2("3A2", "Jerricanes (Porrones) de Acero de tapa desmontable"),
	TE_3B1("3B1", "Jerricanes (Porrones) de Aluminio de tapa no desmontable"),
	TE_3B2("3B2", "Jerricanes (Porrones) de Aluminio de tapa desmontable"),
	TE_3H1("3H1", "Jerricanes (Porrones) de Plástico de tapa no desmontable"),
	TE_3H2("3H2", "Jerricanes (Porrones) de Plástico de tapa desmontable"),
	TE_4A("4A", "Cajas de Acero"),
	TE_4B("4B", "Cajas de Aluminio"),
	TE_4C1("4C1", "Cajas de Madera natural ordinaria"),
	TE_4C2("4C2", "Cajas de Madera natural de paredes a prueba de polvos (estancas a los pulverulentos)"),
	TE_4D("4D", "Cajas de Madera contrachapada"),
	TE_4F("4F", "Cajas de Madera reconstituida"),
	TE_4G("4G", "Cajas de Cartón"),
	TE_4H1("4H1", "Cajas de Plástico Expandido"),
	TE_4H2("4H2", "Cajas de Plástico Rígido"),
	TE_5H1("5H1", "Sacos (Bolsas) de Tejido de plástico sin forro ni revestimientos interiores"),
	TE_5H2("5H2", "Sacos (Bolsas) de Tejido de plástico a prueba de polvos (estancos a los pulverulentos)"),
	TE_5H3("5H3", "Sacos (Bolsas) de Tejido de plástico resistente al agua"),
	TE_5H4("5H4", "Sacos (Bolsas) de Película de plástico"),
	TE_5L1("5L1", "Sacos (Bolsas) de Tela sin forro ni revestimientos interiores"),
	TE_5L2("5L2", "Sacos (Bolsas) de Tela a prueba de polvos (estancos a los pulverulentos)"),
	TE_5L3("5L3", "Sacos (Bolsas) de Tela resistentes al agua"),
	TE_5M1("5M1", "Sacos (Bolsas) de Papel de varias hojas"),
	TE_5M2("5M2", "Sacos (Bolsas) de Papel de varias hojas, resistentes al agua"),
	/**
	 * Four-character claves for composite packagings; the lookup upper-cases its input, so "6ha1"
	 * resolves to TE_6HA1.
	 */
	TE_6HA1("6HA1", "Envases y embalajes compuestos de Recipiente de plástico, con bidón (tambor) de acero"),
	TE_6HA2("6HA2", "Envases y embalajes compuestos de Recipiente de plástico, con una jaula o caja de acero"),
	TE_6HB1("6HB1", "Envases y embalajes compuestos de Recipiente de plástico, con un bidón (tambor) exterior de aluminio"),
	TE_6HB2("6HB2", "Envases y embalajes compuestos de Recipiente de plástico, con una jaula o caja de aluminio"),
	TE_6HC("6HC", "Envases y embalajes compuestos de Recipiente de plástico, con una caja de madera"),
	TE_6HD1("6HD1", "Envases y embalajes compuestos de Recipiente de plástico, con un bidón (tambor) de madera contrachapada"),
	TE_6HD2("6HD2", "Envases y embalajes compuestos de Recipiente de plástico, con una caja de madera contrachapada"),
	TE_6HG1("6HG1", "Envases y embalajes compuestos de Recipiente de plástico, con un bidón (tambor) de cartón"),
	TE_6HG2("6HG2", "Envases y embalajes compuestos de Recipiente de plástico, con una caja de cartón"),
	TE_6HH1("6HH1", "Envases y embalajes compuestos de Recipiente de plástico, con un bidón (tambor) de plástico"),
	TE_6HH2("6HH2", "Envases y embalajes compuestos de Recipiente de plástico, con caja de plástico rígido"),
	TE_6PA1("6PA1", "Envases y embalajes compuestos de Recipiente de vidrio, porcelana o de gres, con un bidón (tambor) de acero"),
	TE_6PA2("6PA2", "Envases y embalajes compuestos de Recipiente de vidrio, porcelana o de gres, con una jaula o una caja de acero"),
	TE_6PB1("6PB1", "Envases y embalajes compuestos de Recipiente de vidrio, porcelana o de gres, con un bidón (tambor) exterior de aluminio"),
	TE_6PB2("6PB2", "Envases y embalajes compuestos de Recipiente de vidrio, porcelana o de gres, con una jaula o una caja de aluminio"),
	TE_6PC("6PC", "Envases y embalajes compuestos de Recipiente de vidrio, porcelana o de gres, con una caja de madera"),
	TE_6PD1("6PD1", "Envases y embalajes compuestos de Recipiente de vidrio, porcelana o de gres, con bidón (tambor) de madera contrachapada"),
	TE_6PD2("6PD2", "Envases y embalajes compuestos de Recipiente de vidrio, porcelana o de gres, con canasta de mimbre"),
	TE_6PG1("6PG1", "Envases y embalajes compuestos de Recipiente de vidrio, porcelana o de gres, con un bidón (tambor) de cartón"),
	TE_6PG2("6PG2", "Envases y embalajes compuestos de Recipiente de vidrio, porcelana o de gres, con una caja de cartón"),
	TE_6PH1("6PH1", "Envases y embalajes compuestos de Recipiente de vidrio, porcelana o de gres, con un envase y embalaje de plástico expandido"),
	TE_6PH2("6PH2", "Envases y embalajes compuestos de Recipiente de vidrio, porcelana o de gres, con un envase y embalaje de plástico rígido"),
	TE_7H1("7H1", "Bultos de Plástico"),
	TE_7L1("7L1", "Bultos de Tela"),
	/**
	 * Last constant and the only clave starting with a letter, so it is the final Tupla in
	 * getListaAngular and "z01" resolves to it.
	 */
	TE_Z01("Z01", "No aplica ");
	
	private TipoEmbalaje(String clave, String descripcion)
	{
		this.clave = clave;
		this.descripcion = descripcion;
	}
	
	private String clave;
	private String descripcion;
	
	public String getClave() { return clave; }
	public String getDescripcion() { return descripcion; }
	
	/**
	 * Linear scan over all 59 constants comparing upper-cased clave strings; since no two claves
	 * are equal the first match is the only one, nothing matching returns null, and a null clave
	 * throws NullPointerException.
	 */
	public static TipoEmbalaje fromClaveToTipoEmbalaje(String clave)
	{
		for (TipoEmbalaje tipo : TipoEmbalaje.values())
			if (tipo.getClave().toUpperCase().equals(clave.toUpperCase()))
				return tipo;
		return null;
	}
	
	/**
	 * Builds a new list on every call, one Tupla per constant with the clave passed to setClave
	 * and the descripcion to setValor, so adding to or removing from the returned list does not
	 * affect later calls.
	 */
	public static List<Tupla> getListaAngular()
	{
		List<Tupla> resultado = new ArrayList<Tupla>();
		for (TipoEmbalaje tipo : TipoEmbalaje.values())
		{
			Tupla obj = new Tupla();
			obj.setClave(tipo.getClave());
			obj.setValor(tipo.getDescripcion());
			
			resultado.add(obj);
		}
		return resultado;
	}
}
