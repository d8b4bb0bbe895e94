/*
 * Declares the business operations on the tax lines of an imported client CFD: generic CRUD, a
 * lookup by header id, a bulk insert from a CfdClienteVO, and a map of all tax lines keyed by
 * header id for batch reads.
 */
package com.obvivia.facturable.importacion.bl;

import com.obvivia.facturable.importacion.to.CfdImpuestoClienteTO;
import com.obvivia.facturable.importacion.vo.CfdClienteVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.Map;

public interface CfdImpuestoClienteBL extends GenericBL<CfdImpuestoClienteTO>
{
    ArrayList<CfdImpuestoClienteTO> getByIdCfd(Integer idCfd,DBSessionTO session);

    ResultadoWS insert(CfdClienteVO cfd,DBSessionTO session);

    Map<Integer,ArrayList<CfdImpuestoClienteTO>> getMapImpuestos(DBSessionTO session);
}
