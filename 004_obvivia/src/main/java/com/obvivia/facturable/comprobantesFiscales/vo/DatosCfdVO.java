/*
 * Groups a CfdTO with its list of complement value objects and its list of MixinConfig entries so
 * they travel together as one object. The getters and setters pass the lists themselves and make
 * no copy, so changes made through either side show on both.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.MixinConfig;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;

import java.util.ArrayList;

public class DatosCfdVO {

	private CfdTO cfd;
	private ArrayList<ComprobanteComplementoVO> complementos;
	private ArrayList<MixinConfig> mixinConfig;

	public CfdTO getCfd() {
		return cfd;
	}

	public void setCfd(CfdTO cfd) {
		this.cfd = cfd;
	}

	public ArrayList<ComprobanteComplementoVO> getComplementos() {
		return complementos;
	}

	public void setComplementos(ArrayList<ComprobanteComplementoVO> complementos) {
		this.complementos = complementos;
	}

	public ArrayList<MixinConfig> getMixinConfig() {
		return mixinConfig;
	}

	public void setMixinConfig(ArrayList<MixinConfig> mixinConfig) {
		this.mixinConfig = mixinConfig;
	}

	/**
	 * The printed label reads CfdToConComplemento rather than the class name, so search logs for
	 * that text.
	 */
	@Override
	public String toString() {
		return "CfdToConComplemento [cfd=" + cfd + ", complementos=" + complementos + ", mixinConfig=" + mixinConfig
				+ "]";
	}

}
