/*
 * Holds one purchase line in memory, meaning item, quantity, packing, group and brand codes, as
 * unparsed Strings with plain accessors and no database access.
 */
package org.welrezo.database;

public class PurchaseArrayList {
    private String itemcode;
    /**
     * Quantity stays text; any numeric check or conversion is left to callers.
     */
    private String purchasequantity;
    private String packingcode;
    private String groupcode;
    private String brandcode;

    /**
     * Argument order is item, quantity, packing, group, brand; the two sales holders take brand
     * before group, so moving values between them needs care.
     */
    public PurchaseArrayList(String itemcode, String purchasequantity, String packingcode, String groupcode, String brandcode) {
        this.itemcode = itemcode;
        this.purchasequantity = purchasequantity;
        this.packingcode = packingcode;
        this.groupcode = groupcode;
        this.brandcode = brandcode;
    }

    public String getItemcode() {
        return itemcode;
    }

    public void setItemcode(String itemcode) {
        this.itemcode = itemcode;
    }

    public String getPurchasequantity() {
        return purchasequantity;
    }

    public void setPurchasequantity(String purchasequantity) {
        this.purchasequantity = purchasequantity;
    }

    public String getPackingcode() {
        return packingcode;
    }

    public void setPackingcode(String packingcode) {
        this.packingcode = packingcode;
    }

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
}
