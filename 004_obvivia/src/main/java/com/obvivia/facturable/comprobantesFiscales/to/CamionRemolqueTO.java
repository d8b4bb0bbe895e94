package com.obvivia.facturable.comprobantesFiscales.to;

/**
 * Links truck and trailer by int ids. remolque is a separate object, and setting it does not
 * change idRemolque.
 */
public class CamionRemolqueTO {
	private int idCamion;
	private int idRemolque;
	private RemolqueTO remolque;

	public int getIdCamion() {
		return idCamion;
	}

	public void setIdCamion(int idCamion) {
		this.idCamion = idCamion;
	}

	public int getIdRemolque() {
		return idRemolque;
	}

	public void setIdRemolque(int idRemolque) {
		this.idRemolque = idRemolque;
	}

	public void setRemolque(RemolqueTO remolque) {
		this.remolque = remolque;
	}
}
