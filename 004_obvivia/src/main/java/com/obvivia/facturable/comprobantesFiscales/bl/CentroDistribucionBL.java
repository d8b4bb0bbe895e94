/*
 * Declares reads and writes of distribution centres through a DBSessionTO. Writes report through
 * ResultadoWS and can be single or batched per company id. One batch insert takes DireccionDTO
 * addresses instead of CentroDistribucionTO objects.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.CentroDistribucionTO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public abstract interface CentroDistribucionBL
{
  /**
   * Takes no id; the session is its only input, and the result is a list.
   */
  public abstract ArrayList<CentroDistribucionTO> getCentroDistribucionByIdCentroDistribucion(DBSessionTO dbSession);

  public abstract ResultadoWS insertCentroDistribucion(CentroDistribucionTO centroDistribucion, DBSessionTO dbSession);

  /**
   * Creates centres for the given company from a list of address DTOs rather than from centre
   * objects.
   */
  public abstract ResultadoWS insertCentrosDistribucioDesdeDireccionDTO(Integer idEmpresa, ArrayList<DireccionDTO> direcciones, DBSessionTO dbSession);

  public abstract ResultadoWS insertCentrosDistribucion(Integer idEmpresa, ArrayList<CentroDistribucionTO> centrosDistribucion, DBSessionTO dbSession);

  public abstract ResultadoWS updateCentroDistribucion(CentroDistribucionTO centroDistribucion, DBSessionTO dbSession);

  /**
   * Acts on every centre of a company at once, keyed only by idEmpresa.
   */
  public abstract ResultadoWS deleteCentrosDistribucionByIdEmpresa(Integer idEmpresa, DBSessionTO dbSession);
}
