/*
 * Adds the substitute ProductoTO to the inherited fields of ProductoSustitucionTO. The
 * one-argument constructor sets only that product and leaves every inherited field to the parent's
 * no-argument constructor.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoSustitucionTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;

public class ProductoSustitucionVO extends ProductoSustitucionTO{
    private ProductoTO sustututo;

    public ProductoSustitucionVO(){
        
    }

    public ProductoSustitucionVO(ProductoTO producto){
        this.sustututo=producto;
    }

    public ProductoTO getSustututo() {
        return sustututo;
    }

    public void setSustututo(ProductoTO sustututo) {
        this.sustututo = sustututo;
    }


    

}
