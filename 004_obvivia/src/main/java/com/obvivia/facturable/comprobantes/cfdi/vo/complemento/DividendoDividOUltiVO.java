/*
 * Holds the dividend or profit fields of the complement: two string codes and six amounts. It has
 * getters, setters, a toString and a completeness test that needs only some of the fields.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.math.BigDecimal;

public class DividendoDividOUltiVO implements Serializable{
	private static final long serialVersionUID = 7478040675112429445L;

	private String cveTipDivOUtil;

	/**
	 * The amounts are BigDecimal rather than primitives, so an unset amount is null and isCompleto
	 * can tell it apart from zero.
	 */
	private BigDecimal montISRAcredRetMexico;

	private BigDecimal montISRAcredRetExtranjero;

	private BigDecimal montRetExtDivExt;

	private String tipoSocDistrDiv;

	private BigDecimal montISRAcredNal;

	private BigDecimal montDivAcumNal;

	private BigDecimal montDivAcumExt;

	public String getCveTipDivOUtil() {
		return cveTipDivOUtil;
	}

	public void setCveTipDivOUtil(String cveTipDivOUtil) {
		this.cveTipDivOUtil = cveTipDivOUtil;
	}

	public BigDecimal getMontISRAcredRetMexico() {
		return montISRAcredRetMexico;
	}

	public void setMontISRAcredRetMexico(BigDecimal montISRAcredRetMexico) {
		this.montISRAcredRetMexico = montISRAcredRetMexico;
	}

	public BigDecimal getMontISRAcredRetExtranjero() {
		return montISRAcredRetExtranjero;
	}

	public void setMontISRAcredRetExtranjero(BigDecimal montISRAcredRetExtranjero) {
		this.montISRAcredRetExtranjero = montISRAcredRetExtranjero;
	}

	public BigDecimal getMontRetExtDivExt() {
		return montRetExtDivExt;
	}

	public void setMontRetExtDivExt(BigDecimal montRetExtDivExt) {
		this.montRetExtDivExt = montRetExtDivExt;
	}

	public String getTipoSocDistrDiv() {
		return tipoSocDistrDiv;
	}

	public void setTipoSocDistrDiv(String tipoSocDistrDiv) {
		this.tipoSocDistrDiv = tipoSocDistrDiv;
	}

	public BigDecimal getMontISRAcredNal() {
		return montISRAcredNal;
	}

	public void setMontISRAcredNal(BigDecimal montISRAcredNal) {
		this.montISRAcredNal = montISRAcredNal;
	}

	public BigDecimal getMontDivAcumNal() {
		return montDivAcumNal;
	}

	public void setMontDivAcumNal(BigDecimal montDivAcumNal) {
		this.montDivAcumNal = montDivAcumNal;
	}

	public BigDecimal getMontDivAcumExt() {
		return montDivAcumExt;
	}

	public void setMontDivAcumExt(BigDecimal montDivAcumExt) {
		this.montDivAcumExt = montDivAcumExt;
	}


	@JsonIgnore
	public boolean isCompleto() {
		// Only four fields are required: cveTipDivOUtil and tipoSocDistrDiv, both non-empty, and
		// the two withheld amounts. The other four amounts may stay null. A zero amount counts as
		// present. For example, with both codes set, montISRAcredRetMexico at 0 and
		// montISRAcredRetExtranjero null, the result is false.
		return cveTipDivOUtil != null && !cveTipDivOUtil.isEmpty() &&
			montISRAcredRetMexico != null && montISRAcredRetExtranjero != null &&
			tipoSocDistrDiv != null && !tipoSocDistrDiv.isEmpty();
	}

	@Override
	public String toString() {
		return "DividendoDividOUltiVO [cveTipDivOUtil=" + cveTipDivOUtil + ", montISRAcredRetMexico=" +
			montISRAcredRetMexico + ", montISRAcredRetExtranjero=" + montISRAcredRetExtranjero +
			", montRetExtDivExt=" + montRetExtDivExt + ", tipoSocDistrDiv=" + tipoSocDistrDiv +
			", montISRAcredNal=" + montISRAcredNal + ", montDivAcumNal=" + montDivAcumNal +  ", montDivAcumExt=" +
			montDivAcumExt + "]";
	}
}
