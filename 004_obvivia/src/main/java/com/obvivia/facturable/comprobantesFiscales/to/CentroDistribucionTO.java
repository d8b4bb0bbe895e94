package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.empresa.dtos.DireccionDTO;

/**
 * An address with its own id. All address fields come from DireccionDTO.
 */
public class CentroDistribucionTO extends DireccionDTO {
	private int idCentroDistribucion;

	public int getIdCentroDistribucion() {
		return idCentroDistribucion;
	}

	public void setIdCentroDistribucion(int idCentroDistribucion) {
		this.idCentroDistribucion = idCentroDistribucion;
	}
}
