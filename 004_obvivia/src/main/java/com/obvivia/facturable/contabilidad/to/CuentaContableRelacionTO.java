/*
 * Serializable bean relating an accounting account to a parent id and company by relation type,
 * subtype, currency and a complementary flag. JSON input is built through
 * CuentaContableRelacionDeserializer instead of the default bean mapping. compareToCuentaRelacion
 * matches two relations on their identifying parts, and toString prints ids taken from the nested
 * objects.
 */
package com.obvivia.facturable.contabilidad.to;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obvivia.facturable.contabilidad.enums.SubTipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.utilities.CuentaContableRelacionDeserializer;
import com.obvivia.facturable.empresa.to.MonedaTO;

import java.io.Serializable;
import java.util.Objects;

@JsonDeserialize(using=CuentaContableRelacionDeserializer.class)
public class CuentaContableRelacionTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private TipoCuentaContableRelacionada tipoRelacion;
	private int idPadre;
	private int idEmpresa;
	private SubTipoCuentaContableRelacionada subTipo;
	private MonedaTO moneda;
	private CuentaContableTO cuentaContable;
	/**
	 * A primitive boolean, so it defaults to false. toString prints it as "SI" or "NO".
	 */
	private boolean complementaria;

	public TipoCuentaContableRelacionada getTipoRelacion() {
		return tipoRelacion;
	}

	public void setTipoRelacion(TipoCuentaContableRelacionada tipoRelacion) {
		this.tipoRelacion = tipoRelacion;
	}

	public int getIdPadre() {
		return idPadre;
	}

	public void setIdPadre(int idPadre) {
		this.idPadre = idPadre;
	}

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public SubTipoCuentaContableRelacionada getSubTipo() {
		return subTipo;
	}

	public void setSubTipo(SubTipoCuentaContableRelacionada subTipo) {
		this.subTipo = subTipo;
	}

	public MonedaTO getMoneda() {
		return moneda;
	}

	public void setMoneda(MonedaTO moneda) {
		this.moneda = moneda;
	}

	public CuentaContableTO getCuentaContable() {
		return cuentaContable;
	}

	public void setCuentaContable(CuentaContableTO cuentaContable) {
		this.cuentaContable = cuentaContable;
	}

	public boolean isComplementaria() {
		return complementaria;
	}

	public void setComplementaria(boolean complementaria) {
		this.complementaria = complementaria;
	}

	/**
	 * Calls getId or getIdCuenta on tipoRelacion, subTipo, moneda and cuentaContable. All four
	 * must be non-null, or printing throws NullPointerException.
	 */
	@Override
	public String toString() {
		return "CuentaContableRelacionTO [ tipoRelacion=" + tipoRelacion.getId() + " ,idPadre=" + idPadre
				+ " ,idEmpresa=" + idEmpresa + " ,subTipo=" + subTipo.getId()  + " ,moneda=" + moneda.getidMoneda()
				+ " ,cuentaContable=" + cuentaContable.getIdCuenta() + " ,complementaria=" + (complementaria ? "SI"  : "NO") +  "]";
	}

	/**
	 * Returns true when the type, subtype, complementary flag, parent id, currency id and account
	 * id all match. idEmpresa is not compared, so the same relation in company 1 and company 2
	 * counts as equal. The argument must be non-null, and so must its moneda. This object's type,
	 * subtype, moneda and cuentaContable must also be non-null. The argument's cuentaContable is
	 * checked for null before its id is read, thanks to short-circuit &&, so an argument with no
	 * account gives false and does not throw. The account ids go through Objects.equals, so two
	 * null ids count as equal.
	 */
	public boolean compareToCuentaRelacion(CuentaContableRelacionTO cuenta) {
		return this.tipoRelacion.equals(cuenta.getTipoRelacion()) && 
			   this.subTipo.equals(cuenta.getSubTipo()) && 
			   this.complementaria == cuenta.isComplementaria() && 
			   this.idPadre == cuenta.idPadre && 
			   this.moneda.getidMoneda() == cuenta.getMoneda().getidMoneda() &&
			   cuenta.getCuentaContable() != null &&
			   Objects.equals(this.cuentaContable.getIdCuenta(), cuenta.getCuentaContable().getIdCuenta());
	}

}
