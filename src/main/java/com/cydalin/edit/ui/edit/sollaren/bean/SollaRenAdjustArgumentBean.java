/*
 * Plain holder for a title and nine string fields named EN, ES, AR, KO, IT, DE, FR, PT and JA,
 * with no logic beyond getters and setters.
 */
package com.cydalin.edit.ui.edit.sollaren.bean;

/**
 * Every field is public, starts as null and is never checked, so writing a field directly and
 * calling its setter have the same effect.
 */
public class SollaRenAdjustArgumentBean {
    public String title;
    public String EN;
    public String ES;
    public String AR;
    public String KO;
    public String IT;
    public String DE;
    public String FR;
    public String PT;
    public String JA;

    public String getAR() {
        return AR;
    }

    public String getDE() {
        return DE;
    }

    public String getEN() {
        return EN;
    }

    public String getES() {
        return ES;
    }

    public String getFR() {
        return FR;
    }

    public String getIT() {
        return IT;
    }

    public String getJA() {
        return JA;
    }

    public String getKO() {
        return KO;
    }

    public String getPT() {
        return PT;
    }

    public String getTitle() {
        return title;
    }

    public void setAR(String AR) {
        this.AR = AR;
    }

    public void setDE(String DE) {
        this.DE = DE;
    }

    public void setEN(String EN) {
        this.EN = EN;
    }

    public void setES(String ES) {
        this.ES = ES;
    }

    public void setFR(String FR) {
        this.FR = FR;
    }

    public void setIT(String IT) {
        this.IT = IT;
    }

    public void setJA(String JA) {
        this.JA = JA;
    }

    public void setKO(String KO) {
        this.KO = KO;
    }

    public void setPT(String PT) {
        this.PT = PT;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
