/*
 * Currency helpers: getTipoCambio maps a currency code to an exchange rate, and setMonedaDefault
 * picks the configured default currency out of a UI list.
 */
package com.obvivia.facturable.local.domain.utils;

import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;

public class MonedaHelper {
    public static BigDecimal getTipoCambio(MonedaTO moneda){
        // Only the codes MXN and USD are recognized; any other code gives zero, and a null code
        // throws here.
        if (moneda.getmoneda().equals("MXN")){
            return BigDecimal.ONE;
        } else if (moneda.getmoneda().equals("USD")){
            return SessionHelper.getTcUSD();
        } else {
            return BigDecimal.ZERO;
        }
    }

    public static void setMonedaDefault(ObjectProperty<MonedaTO> prop, ObservableList<MonedaTO> ds){
        ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
        // Matches by id against the service's default currency; if the list has no match, the
        // property is set to null.
        MonedaTO defMoneda = ds.stream().filter(x -> x.getidMoneda() == catalogosService.getMonedaDefault().getidMoneda()).findFirst().orElse(null);
        prop.set(defMoneda);
    }
}
