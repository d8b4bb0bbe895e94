/*
 * Wraps one list of CSClaveProdServVO as a single object; the list is null until setCodigos, and
 * the getter returns it as stored.
 */
package com.obvivia.facturable.fservices.domain.productos;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;

import java.util.List;

public class CSClaveProdServSave {

    private List<CSClaveProdServVO> codigos;

    public List<CSClaveProdServVO> getCodigos() {
        return codigos;
    }

    public void setCodigos(List<CSClaveProdServVO> codigos) {
        this.codigos = codigos;
    }

}
