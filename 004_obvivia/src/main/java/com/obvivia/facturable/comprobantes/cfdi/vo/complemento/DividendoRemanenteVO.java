/*
 * Carries the single remainder proportion of the dividend complement and reports itself complete
 * once that value is set.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.math.BigDecimal;

public class DividendoRemanenteVO implements Serializable{
	private static final long serialVersionUID = -5362543127330578893L;

	private BigDecimal proporcionRem;

	public BigDecimal getProporcionRem() {
		return proporcionRem;
	}

	public void setProporcionRem(BigDecimal proporcionRem) {
		this.proporcionRem = proporcionRem;
	}

	@JsonIgnore
	public boolean isCompleto() {
		// Any non-null value passes, including zero or a negative, because no range is checked.
		return proporcionRem != null;
	}

	@Override
	public String toString() {
		return "DividendoRemanenteVO [proporcionRem=" + proporcionRem + "]";
	}
}
