/*
 * A flat record with no response wrapper, used through accessors. It holds an int id and index, a
 * name, a cuoYuDu string and five booleans.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;

public class SymptomEntity implements Serializable {

    public int id;
    public String name;
    /**
     * isHeader, isSelect, hwz, bkz and isWrongorRignt are independent flags that all default to
     * false. Nothing here stops them from being true together.
     */
    public boolean isHeader;
    public boolean isSelect;
    /**
     * A plain int with a default of 0. Only setIndex changes it, so any numbering comes from the
     * caller.
     */
    public int index;
    public boolean hwz;
    public boolean bkz;
    public boolean isWrongorRignt;
    /**
     * The only String besides name; it stays null until setCuoYuDu is called.
     */
    public String cuoYuDu;

    public String getCuoYuDu() {
        return cuoYuDu;
    }

    public void setCuoYuDu(String cuoYuDu) {
        this.cuoYuDu = cuoYuDu;
    }

    public boolean isWrongorRignt() {
        return isWrongorRignt;
    }

    public void setWrongorRignt(boolean wrongorRignt) {
        isWrongorRignt = wrongorRignt;
    }

    public boolean isBkz() {
        return bkz;
    }

    public void setBkz(boolean bkz) {
        this.bkz = bkz;
    }

    public boolean isHwz() {
        return hwz;
    }

    public void setHwz(boolean hwz) {
        this.hwz = hwz;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
