/*
 * Pairs an inspection line with its product in an immutable holder: both are fixed at
 * construction, either may be null since nothing checks them, and they are only read back through
 * getters.
 */
package com.obvivia.facturable.fservices.domain.inventarios;

import com.obvivia.facturable.inventarios.to.InspeccionPartida;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;

public class InspeccionTrasportePartidaMO {
    private final InspeccionPartida partida;
    private final ProductoInventarioVO producto;

    public InspeccionTrasportePartidaMO(InspeccionPartida partida, ProductoInventarioVO producto) {
        this.partida = partida;
        this.producto = producto;
    }

    public ProductoInventarioVO getProducto() {
        return producto;
    }

    public InspeccionPartida getPartida() {
        return partida;
    }
}
