/*
 * Pairs the outcome of a language operation with the language it concerns; both start null,
 * setters fill them, and toString prints the status under the label "stauts".
 */
package app.ble.model.data;

import com.evmero.protocol.model.enums.ELanguage;
import com.evmero.protocol.model.enums.EOprateStauts;

/**
 * @ClassName: LanguageData
 * @Function: Language class of data model.
 */
public class LanguageData {
    EOprateStauts status;
    ELanguage language;

    public void setLanguage(ELanguage language) {
        this.language = language;
    }

    public void setStatus(EOprateStauts status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "LanguageData{" +
                "stauts=" + status +
                ", language=" + language +'}';
    }
}
