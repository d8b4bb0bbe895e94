/*
 * Business layer for products. The product row is written through ProductoAdminDAO, and then its
 * module links through ModuloProductoBL; reads also take these two steps. Each method creates
 * fresh DAO and module-BL objects, so only the GeneralUtils helper persists between calls. Insert
 * and update stop at the first module that fails and return that result with a message. Listing
 * fills in each product's modules with one extra query per product.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.ModuloProductoBL;
import com.obvivia.facturable.admin.bl.ProductoAdminBL;
import com.obvivia.facturable.admin.dao.ProductoAdminDAO;
import com.obvivia.facturable.admin.daoImp.ProductoAdminDAOImp;
import com.obvivia.facturable.admin.to.ModuloProductoTO;
import com.obvivia.facturable.admin.to.ProductoAdminTO;
import com.obvivia.facturable.admin.to.TipoUnidadProductoTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;

public class ProductoAdminBLImp implements ProductoAdminBL {

    private GeneralUtils generalUtils = new GeneralUtils();

    @Override
    public ResultadoWS deleteProducto(ProductoAdminTO producto) {
        ProductoAdminDAO productoDAO = new ProductoAdminDAOImp();
        return productoDAO.deleteProducto(producto);
    }

    @Override
    public ProductoAdminTO getProductoByCode(String codigo) {
        ProductoAdminDAO productoDAO = new ProductoAdminDAOImp();
        return productoDAO.getProductoByCode(codigo);
    }

    @Override
    public ProductoAdminTO getProductoById(Integer productoId) {
        ProductoAdminDAO productoDAO = new ProductoAdminDAOImp();
        return productoDAO.getProductoById(productoId);
    }

    @Override
    public ResultadoWS insertProducto(ProductoAdminTO producto) {
        ResultadoWS resultado = new ResultadoWS();
        ProductoAdminDAO dao = new ProductoAdminDAOImp();
        resultado = dao.insertProducto(producto);

        // Modules are written only when the product write gives a positive result and the module
        // list is not empty. Otherwise the DAO's own result is returned as is.
        if (resultado.getResultado() > 0 && !generalUtils.listIsEmpty(producto.getModulos())) {
            ModuloProductoBL moduloProductoBl = new ModuloProductoBLImp();
            for (ModuloProductoTO modulo : producto.getModulos()) {
                // The new product's id is read from the insert result's valor, which links each
                // module to the row just created.
                modulo.setIdProducto(resultado.getValor());
                // resultado is replaced on each module insert, so after a full loop the caller
                // gets the last module's result, not the product insert's.
                resultado = moduloProductoBl.insert(modulo);
                // A result of 0 ends the loop. Modules inserted before it remain, and the product
                // row itself is kept.
                if (resultado.getResultado() == 0) {
                    resultado.setResultado(0);
                    resultado.setMensaje("El producto se insertó correctamente pero hubo un problema al insertar sus módulos");
                    return resultado;
                }
            }
        }

        return resultado;
    }

    @Override
    public ResultadoWS updateProducto(ProductoAdminTO producto) {
        ResultadoWS resultado = new ResultadoWS();
        ProductoAdminDAO dao = new ProductoAdminDAOImp();
        resultado = dao.updateProducto(producto);

        // An empty or missing module list skips this block, so the product's stored modules stay
        // as they were.
        if (resultado.getResultado() > 0 && !generalUtils.listIsEmpty(producto.getModulos())) {
            ModuloProductoBL moduloProductoBl = new ModuloProductoBLImp();
            // Existing links are removed before the new list is inserted, so the product ends up
            // with the modules sent in this call.
            moduloProductoBl.deleteModulosProducto(producto.getIdProducto());
            for (ModuloProductoTO modulo : producto.getModulos()) {
                modulo.setIdProducto(producto.getIdProducto());
                resultado = moduloProductoBl.insert(modulo);
                if (resultado.getResultado() == 0) {
                    resultado.setResultado(0);
                    resultado.setMensaje("El producto se insertó correctamente pero hubo un problema al insertar sus módulos");
                    return resultado;
                }
            }
        }

        return resultado;
    }

    @Override
    public ArrayList<TipoUnidadProductoTO> getTiposUnidadProducto() {
        ProductoAdminDAO productoDAO = new ProductoAdminDAOImp();
        return productoDAO.getTiposUnidadProducto();
    }

    @Override
    public ArrayList<ProductoAdminTO> getProductosByTipo(TipoEntidad tipo) {
        ProductoAdminDAO dao = new ProductoAdminDAOImp();
        return dao.getProductosByTipo(tipo);
    }

    @Override
    public ArrayList<ProductoAdminTO> getProductos(ProductoAdminTO filtro) {
        ProductoAdminDAO dao = new ProductoAdminDAOImp();
        ModuloProductoBL moduloProductoBl = new ModuloProductoBLImp();
        ArrayList<ProductoAdminTO> productos = dao.getProductos(filtro);
        // Runs one module query per product, so listing 10 products makes 11 queries in total.
        for (ProductoAdminTO producto : productos) {
            producto.setModulos(moduloProductoBl.getModuloProductoByIdProducto(producto.getIdProducto()));
        }
        return productos;
    }

    @Override
    public ArrayList<ProductoAdminTO> getProductos(ProductoAdminTO filtro, Boolean traerInactivos) {
        // The first pass uses the filter as given. When traerInactivos is true, the same filter
        // object is set to activo false and queried again, and those rows are appended, so the
        // caller's filter stays changed.
        ArrayList<ProductoAdminTO> productosActivos = getProductos(filtro);

        if (traerInactivos) {
            filtro.setActivo(false);
            productosActivos.addAll(getProductos(filtro));
        }

        return productosActivos;
    }
}
