/*
 * Business layer for tax-to-concept links implementing GenericBL. Every operation delegates to one
 * ImpuestoConceptoDAOImp created in the constructor and kept for the life of this object, so all
 * calls on an instance share it.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.ImpuestoConceptoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class ImpuestosConceptoBLImp implements GenericBL<ImpuestoConceptoDTO> {

    /**
     * Shared by every method; set once in the constructor and never replaced.
     */
    private ImpuestoConceptoDAOImp dao;

    public ImpuestosConceptoBLImp() {
        super();
        dao = new ImpuestoConceptoDAOImp();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImpuestoConceptoDTO getById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList<ImpuestoConceptoDTO> getByEntity(ImpuestoConceptoDTO entity, DBSessionTO session) {
        return dao.getByEntity(entity, session);
    }

    /**
     * Builds a filter holding the concept id and an idImpuesto of 0, then runs the same
     * getByEntity query used by the generic method. How the 0 is matched is decided by the DAO.
     * The ArrayList the DAO returns is handed back typed as a List.
     */
    public List<ImpuestoConceptoDTO> getByConcepto(int conceptoId, DBSessionTO session) {
        ImpuestoConceptoDTO entity = new ImpuestoConceptoDTO();
        entity.setIdConcepto(conceptoId);
        entity.setIdImpuesto(0);
        return dao.getByEntity(entity, session);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS insert(ImpuestoConceptoDTO entity, DBSessionTO session) {
        return dao.insert(entity, session);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS update(ImpuestoConceptoDTO entity, DBSessionTO session) {
        return dao.update(entity, session);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS delete(ImpuestoConceptoDTO entity, DBSessionTO session) {
        return dao.delete(entity, session);
    }

}
