/*
 * Declares the business operations on the concept lines of an imported client CFD: generic CRUD, a
 * lookup of all lines by header id, and a bulk insert from a full CfdClienteVO.
 */
package com.obvivia.facturable.importacion.bl;

import com.obvivia.facturable.importacion.to.CfdConceptoClienteTO;
import com.obvivia.facturable.importacion.vo.CfdClienteVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CfdConceptoClienteBL extends GenericBL<CfdConceptoClienteTO>
{
    ResultadoWS insert(CfdClienteVO cfd,DBSessionTO session);

    ArrayList<CfdConceptoClienteTO> getByIdCfd(Integer id,DBSessionTO session);
}
