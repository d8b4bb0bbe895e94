/*
 * Business layer for the municipio catalog. Each method builds a new MunicipioDAOImp for that
 * call, so calls share no state. getMunicipioDtoById also uses PaisBLImp and EstadoBLImp to turn
 * one municipio row into nested DTOs, with the municipio holding an estado and the estado holding
 * a pais. Name and entity lookups return the first row found and throw EntityNotFound when there
 * is none.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.MunicipioBL;
import com.obvivia.facturable.empresa.dao.MunicipioDAO;
import com.obvivia.facturable.empresa.daoimp.MunicipioDAOImp;
import com.obvivia.facturable.empresa.dtos.EstadoDTO;
import com.obvivia.facturable.empresa.dtos.MunicipioDTO;
import com.obvivia.facturable.empresa.dtos.PaisDTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.toolkit.exceptions.bl.EntityNotFound;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class MunicipioBLImp implements MunicipioBL {

    public MunicipioTO getMunicipioByCodigo(String estado, String municipio, DBSessionTO session) {
        MunicipioDAOImp dao = new MunicipioDAOImp();
        // Passes both strings to the DAO in one call, with no checks added here.
        return dao.getMunicipioByCodigo(estado, municipio, session);
    }

    @Override
    public MunicipioTO getMunicipioById(int municipio, DBSessionTO session) {
	//utilizamos el dao indicado
	MunicipioDAO municipioDAO = new MunicipioDAOImp();
	//regresamos el resultado del dao, recibiendo municipio como parametro
	return municipioDAO.getMunicipioById(municipio, session);
    }

    /**
     * Runs up to three lookups: the municipio, then its pais, then its estado. When the municipio
     * is not found it returns null and the other two lookups never run.
     */
    public MunicipioDTO getMunicipioDtoById(int municipio, DBSessionTO session){
        MunicipioDAO municipioDAO = new MunicipioDAOImp();
        MunicipioTO mun = municipioDAO.getMunicipioById(municipio, session);
        if(mun != null){
            PaisBLImp paisbl = new PaisBLImp();
            EstadoBLImp estadobl = new EstadoBLImp();
            MunicipioDTO res = new MunicipioDTO();
            res.setId(mun.getidMunicipio());
            res.setMunicipio(mun.getmunicipio());

            // getPaisById returns null for ids of zero or less, and then the pais name is left
            // unset.
            PaisTO ps = paisbl.getPaisById(mun.getidPais(),session);

            PaisDTO pais = new PaisDTO();
            // The pais id is copied from the municipio even when the name lookup gave null. For
            // example, idPais 0 produces a PaisDTO with id 0 and a null pais name.
            pais.setId(mun.getidPais());
            pais.setPais(ps != null ? ps.getpais() : null);

            // Goes through the int overload of EstadoBLImp, so the municipio's idEstado must be
            // set.
            EstadoTO es = estadobl.getEstadoById(mun.getidEstado().intValue(),session);

            EstadoDTO estado = new EstadoDTO ();
            estado.setId(mun.getidEstado());
            estado.setEstado(es.getestado());
            // The pais DTO is attached only to the estado. The municipio DTO reaches it only
            // through res.getEstado().
            estado.setPais(pais);

            res.setEstado(estado);
            return res;
        } else {
            return null;
        }

    }

    @Override
    public MunicipioTO getMunicipioById(MunicipioTO municipio, DBSessionTO session) {
		// Unwraps idMunicipio with intValue(), so it must be set, and reuses the int overload.
		return getMunicipioById(municipio.getidMunicipio().intValue(), session);
	
    }
	
    @Override
    public List<MunicipioTO> getMunicipiosBySearch(MunicipioTO municipio, DBSessionTO session) {
	//utilizamos el dao indicado
	MunicipioDAO municipioDAO = new MunicipioDAOImp();
	//regresamos el resultado del dao, recibiendo municipio como parametro
	return municipioDAO.getMunicipiosBySearch(municipio, session);
    }

    @Override
    public ResultadoWS insertMunicipio(MunicipioTO municipio, DBSessionTO session) {
	//Utilizamos el DAO indicado
	MunicipioDAO municipioDAO = new MunicipioDAOImp();
	//Regresamos el resultado del dao, recibiendo como parámetro este municipio
	return municipioDAO.insertMunicipio(municipio, session);
    }

    @Override
    public ResultadoWS updateMunicipio(MunicipioTO municipio, DBSessionTO session) {
	//Utilizamos el DAO indicado
	MunicipioDAO municipioDAO = new MunicipioDAOImp();
	//Regresamos el resultado del dao, recibiendo como parámetro este municipio
	return municipioDAO.updateMunicipio(municipio, session);
    }

    @Override
    public ResultadoWS deleteMunicipio(MunicipioTO municipio, DBSessionTO session) {
	//Utilizamos el DAO indicado
	MunicipioDAO municipioDAO = new MunicipioDAOImp();
	//Regresamos el resultado del dao, recibiendo como parámetro este municipio
	return municipioDAO.deleteMunicipio(municipio, session);
    }

    @Override
    public String getNombreMunicipio(int idMunicipio, DBSessionTO session) {
		String resultado = "";
		// Ids of zero or less return the empty string without calling the DAO.
		if (idMunicipio > 0) {
			MunicipioTO municipios = getMunicipioById(idMunicipio, session);
			
			resultado = municipios.getmunicipio();
		}
		return resultado;
	
    }

	@Override
	public MunicipioTO getMunicipioByNombre(String nombre, DBSessionTO session) throws EntityNotFound {
		// Builds a template that carries only the name, with all three ids set to 0. When several
		// municipios match, the first one in list order is returned.
		MunicipioTO municipio = new MunicipioTO();
		municipio.setmunicipio(nombre);
		municipio.setidPais(0);
		municipio.setidEstado(0);
		municipio.setidMunicipio(0);
		List<MunicipioTO> result = getMunicipiosBySearch(municipio, session);
		if (result.size() < 1) {
			throw new EntityNotFound("No se pudo localizar el municipio");
		}
		return result.get(0);
	}
	
    /**
     * Same first-or-throw contract as getMunicipioByNombre, but the match comes from the DAO's
     * getMunicipiosByEntity using the caller's whole object.
     */
    public MunicipioTO getMunicipioByEntity(MunicipioTO municipio, DBSessionTO session) throws EntityNotFound{
        MunicipioDAO municipioDAO = new MunicipioDAOImp();
        List<MunicipioTO> result = municipioDAO.getMunicipiosByEntity(municipio, session);
        if(result.size() < 1){
            throw new EntityNotFound("No se pudo localizar el municipio");
        }
        return result.get(0);
    }
	
}
