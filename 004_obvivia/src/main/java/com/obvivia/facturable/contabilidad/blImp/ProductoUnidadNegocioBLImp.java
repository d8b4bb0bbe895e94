/*
 * Keeps the set of unidades de negocio tied to a product, passing lookups, single inserts and
 * deletions straight to ProductoUnidadNegocioDAOImp. insertAll replaces a product's whole set by
 * deleting it first and then inserting the active entries.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.ProductoUnidadNegocioDAOImp;
import com.obvivia.facturable.contabilidad.to.ProductoUnidadNegocioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class ProductoUnidadNegocioBLImp {
    private ProductoUnidadNegocioDAOImp dao;

    public ProductoUnidadNegocioBLImp(){
        this.dao = new ProductoUnidadNegocioDAOImp();
    }

    public List<ProductoUnidadNegocioTO> getUnidadesNegocioProducto(int idProducto, DBSessionTO session) {
        // Filter entity with only idProducto set, passed to the DAO lookup.
        ProductoUnidadNegocioTO find = new ProductoUnidadNegocioTO();
        find.setIdProducto(idProducto);
        return  getByEntity(find, session);
    }

    public List<ProductoUnidadNegocioTO> getByEntity(ProductoUnidadNegocioTO entidad, DBSessionTO session) {
        return dao.getUnidadesNegocioProducto(entidad, session);
    }

    public ResultadoWS insert(ProductoUnidadNegocioTO entidad, DBSessionTO session) {
        return dao.insert(entidad, session);
    }

    public ResultadoWS deleteByProducto(int idProducto, DBSessionTO session){
        return dao.deleteByProducto(idProducto, session);
    }

    /**
     * If the delete fails its result is returned and nothing is inserted. A null or empty list
     * just clears the product. Inactive entries are skipped, and each active one has idProducto
     * overwritten. The first failed insert is returned at once, after the delete and any earlier
     * inserts have already run.
     */
    public ResultadoWS insertAll(int idProducto, List<ProductoUnidadNegocioTO> entidades, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS(1, 0, "Unidades de Negocio agregadas exitosamente");
        ResultadoWS rws = dao.deleteByProducto(idProducto, session);
        if (rws.isSuccess()){
            if (entidades != null && !entidades.isEmpty()){
                for (ProductoUnidadNegocioTO entidad : entidades){
                    if (entidad.isActivo()) {
                        entidad.setIdProducto(idProducto);
                        rws = dao.insert(entidad, session);
                        if (!rws.isSuccess()){
                            return rws;
                        }
                    }
                }
            }
            return resultado;
        }
        return rws;
    }
}
