/*
 * Holds the point-of-sale sale being captured and its visible line items. searchCommand parses the
 * search box into a code and a quantity, and also handles codes starting with 99 that carry the
 * product and quantity. When a code matches one product, the command builds a line for it, merges
 * it into the list and reloads the list from the sale. When a code matches several products, it
 * publishes MULTI_PRODUCTO_FOUND so a chooser can pick one. searchNombreCommand does the same by
 * name. resetVenta starts a new sale and clears the customer state. findProducto returns a single
 * exact match without changing the sale.
 */
package com.obvivia.facturable.local.extra.pos.ui.models;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.local.extra.pos.domain.DelimiterParser;
import com.obvivia.facturable.local.extra.pos.domain.InputParser;
import com.obvivia.facturable.local.extra.pos.services.PosService;
import com.obvivia.facturable.local.extra.pos.utils.EAN13Validator;
import com.obvivia.facturable.local.extra.pos.utils.PosUtils;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.Pair;

public class PosModel extends AbstractPosModel {
    
    private final ObservableList<VentaPartidaVO> partidas = FXCollections.observableArrayList();
    private final InputParser delimiterParser = new DelimiterParser();
    private Command searchNombreCommand;

    @Override
    public void initialize() {
        // The parent is initialized first. Then the categories and sale products are loaded into
        // the shared cache before any search can run.
        super.initialize();
        CacheProductos.INSTANCE.loadCategorias();
        CacheProductos.INSTANCE.loadProductosBaseParaVenta();

        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                boolean etiqueta = false;
                // DelimiterParser splits the box text into a key and a quantity.
                Pair<String, BigDecimal> input = delimiterParser.parseInput(busquedaProperty().get());
                String key = input.getKey();
                BigDecimal cantidad = input.getValue();

                if (key.isEmpty()) {
                    NotificationHelper.showErrorNotif("Código vacío",
                            "El código no se capturó", null);
                    return;
                }

                // For a 99 code that passes validation, such as 9900123004500, characters 2 to 6
                // ("00123") give key "123" once leading zeros are dropped. Characters 7 to 11
                // ("00450") divided by 1000 give quantity 0.450.
                if (key.startsWith("99")) {
                    if (!EAN13Validator.isCodeValid(key)) {
                        NotificationHelper.showErrorNotif("Código inválido",
                                "El código no es legible", null);
                        return;
                    }
                    etiqueta = true;
                    cantidad = new BigDecimal(key.substring(7, 12))
                            .divide(BigDecimal.valueOf(1000), 3, RoundingMode.HALF_UP);
                    key = key.substring(2, 7);
                    key = Integer.valueOf(key).toString();
                }

                logger.info("Buscando: {}", key);
                List<ProductoBase> prods = PosService.getInstance().searchProductos(key);
                if (prods.size() == 1) {
                    ProductoVentaVO prod = PosService.getInstance().getProductoVentaById(prods.get(0).getIdProducto());
                    // For a product that cannot be fractioned, the label digits are a whole count,
                    // so 0.450 becomes 450.000.
                    if (!prod.isFraccionado() && etiqueta) {
                        cantidad = cantidad.multiply(BigDecimal.valueOf(1000));
                    }
                    // A fractional quantity is rejected for such products before any line is
                    // built.
                    if (!prod.isFraccionado() && !PosUtils.isIntegerValue(cantidad)){
                        NotificationHelper.showErrorNotif("Cantidad inválida", 
                                "El producto no se puede fraccionar", null);
                        return;                              
                    }
                    VentaPartidaVO vp = generaVentaProducto(prod, cantidad);
                    consolidaPartidas(vp);
                    // The displayed list is rebuilt from venta's own items right after
                    // consolidation, so it ends up mirroring the sale.
                    refrescarPartidas();
                }else if (prods.size() > 1){
                    List<ProductoBasePE> prodsPE = PosService.getInstance().getProductosPE(key, prods);
                    MvvmFX.getNotificationCenter().publish("MULTI_PRODUCTO_FOUND",
                           prodsPE, cantidad);
                }
            }
        });

        searchNombreCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {                                
                // The search text is trimmed and a blank search is skipped. Otherwise every name
                // match is published, even a single match or none, with quantity 1.
                String key = busquedaProperty().get().trim();
                if (!key.isEmpty()){
                    List<ProductoBase> prods = PosService.getInstance().searchProductosByNombre(key);
                    List<ProductoBasePE> prodsPE = PosService.getInstance().getProductosPE(key, prods);
                    MvvmFX.getNotificationCenter().publish("MULTI_PRODUCTO_FOUND",
                           prodsPE, BigDecimal.ONE);
                }
            }
        });
    }

    public ObservableList<VentaPartidaVO> getPartidas() {
        return partidas;
    }

    public void consolidaPartidas(VentaPartidaVO nuevo) {
        boolean repetido = false;
        // With consolidation on, the first row that has the same product id is replaced by the new
        // line, not summed with it. With consolidation off, the line is always appended.
        if (isConsolidar()) {
            for (int i = 0; i < partidas.size(); i++) {
                if (partidas.get(i).getProductoId() == nuevo.getProductoId()) {
                    repetido = true;
                    partidas.set(i, nuevo);
                    break;
                }
            }
        }
        if (!repetido) {
            partidas.add(nuevo);
        }
    }

    public void refrescarPartidas() {
        partidas.clear();
        // Replaces the list with venta's current items.
        partidas.addAll(venta.getPartidas());
    }

    @Override
    protected void resetVenta() {
        // The new sale is assigned before bindVenta, so the bindings target it and not the
        // previous sale.
        venta = PosService.getInstance().initPosVentaVO();
        bindVenta();
        vendido.setValue(0);
        partidas.clear();
        cliente.set(null);
        clienteLeal.set(null);
        facturar.set(false);
        aDomicilio.set(false);
    }

    public ProductoVentaVO findProducto(String key) {
        // Returns a product only for exactly one match. No match or several matches both show the
        // same error and return null. A null or empty key shows a different error.
        if (key!=null && !key.isEmpty()){
            logger.info("Buscando: {}", key);
            List<ProductoBase> prods = PosService.getInstance().searchProductos(key);
            if (prods.size() == 1) {
                return PosService.getInstance().getProductoVentaById(prods.get(0).getIdProducto());
            }
            NotificationHelper.showErrorNotif("Código incorrecto",
                            "El código no se localizó", null);
        }else{
            NotificationHelper.showErrorNotif("Sin código",
                            "No se agregó un código", null);
        }        
        return null;
    }

    public Command getSearchNombreCommand() {
        return searchNombreCommand;
    }
}
