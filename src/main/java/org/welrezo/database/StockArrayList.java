/*
 * Holds one stock record as seven String fields: item name, quantity, item code, group type, group
 * code, brand code and packing code. The constructor fills all of them at once, and each field
 * then has its own getter and setter. No field is checked or converted, so the object carries the
 * values exactly as they were given.
 */
package org.welrezo.database;

public class StockArrayList {

    private String itemname;
    /**
     * Kept as a String, so nothing here checks that it is numeric or non-negative.
     */
    private String quantity;
    private String itemcode;
    private String grouptype;
    private String groupcode;

    private String brandcode;
    private String packingcode;


    /**
     * All arguments are positional Strings, so swapping grouptype with groupcode, or brandcode
     * with packingcode, still compiles.
     */
    public StockArrayList(String itemname, String quantity,String itemcode,String grouptype, String groupcode,String brandcode,String packingcode) {
        // Any argument may be null; it is stored as is and returned unchanged by its getter.
        this.itemname = itemname;
        this.quantity = quantity;
        this.itemcode=itemcode;
        this.grouptype=grouptype;
        this.groupcode=groupcode;
        this.brandcode=brandcode;
        this.packingcode=packingcode;


    }
    /**
     * Each setter replaces one field with no validation, so a record can change after
     * construction.
     */
    public String getGroupcode() {
        return groupcode;
    }

    public void setGroupcode(String groupcode) {
        this.groupcode = groupcode;
    }

    public String getBrandcode() {
        return brandcode;
    }

    public void setBrandcode(String brandcode) {
        this.brandcode = brandcode;
    }

    public String getPackingcode() {
        return packingcode;
    }

    public void setPackingcode(String packingcode) {
        this.packingcode = packingcode;
    }

    public String getItemcode() {
        return itemcode;
    }

    public void setItemcode(String itemcode) {
        this.itemcode = itemcode;
    }

    public String getGrouptype() {
        return grouptype;
    }

    public void setGrouptype(String grouptype) {
        this.grouptype = grouptype;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
