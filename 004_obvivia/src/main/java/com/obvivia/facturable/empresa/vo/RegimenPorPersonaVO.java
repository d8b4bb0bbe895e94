/*
 * Keeps two separate lists of RegimenFiscalTO entries, regimenesPF and regimenesPM, with plain
 * accessors and a toString that prints both.
 */
package com.obvivia.facturable.empresa.vo;

import com.obvivia.facturable.empresa.to.RegimenFiscalTO;

import java.io.Serializable;
import java.util.List;

public class RegimenPorPersonaVO implements Serializable {

    private static final long serialVersionUID = -5747081717132420149L;
    
    /**
     * Both lists start null, and the setters store the given reference, so callers see and share
     * the same list object.
     */
    private List<RegimenFiscalTO> regimenesPF;
    private List<RegimenFiscalTO> regimenesPM;

    public List<RegimenFiscalTO> getRegimenesPF() {
        return regimenesPF;
    }

    public void setRegimenesPF(List<RegimenFiscalTO> regimenesPF) {
        this.regimenesPF = regimenesPF;
    }

    public List<RegimenFiscalTO> getRegimenesPM() {
        return regimenesPM;
    }

    public void setRegimenesPM(List<RegimenFiscalTO> regimenesPM) {
        this.regimenesPM = regimenesPM;
    }

    @Override
    public String toString() {
        return "RegimenPorPersonaVO [regimenesPF=" + regimenesPF + ", regimenesPM=" + regimenesPM + "]";
    }

}
