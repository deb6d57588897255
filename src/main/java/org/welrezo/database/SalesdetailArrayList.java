/*
 * Holds one sale line of item code, quantity, amount, packing, brand and group as six Strings with
 * plain accessors; nothing here touches the database or checks the values.
 */
package org.welrezo.database;

public class SalesdetailArrayList {

    private String item_code;
    /**
     * Quantity and amount stay as text, unparsed, so a non-numeric value is accepted here and only
     * fails when a caller converts it.
     */
    private String sale_quantity;
    private String sale_amount;
    private String packingcode;
    private String brandcode;
    private String groupcode;

    /**
     * Takes brand before group, matching SalesDamageArraylist but not PurchaseArrayList, so
     * positional construction from one to the other must swap those two.
     */
    public SalesdetailArrayList(String item_code, String sale_quantity, String sale_amount, String packingcode, String brandcode, String groupcode) {
        this.item_code = item_code;
        this.sale_quantity = sale_quantity;
        this.sale_amount = sale_amount;
        this.packingcode = packingcode;
        this.brandcode = brandcode;
        this.groupcode = groupcode;
    }

    public String getItem_code() {
        return item_code;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public String getSale_quantity() {
        return sale_quantity;
    }

    public void setSale_quantity(String sale_quantity) {
        this.sale_quantity = sale_quantity;
    }

    public String getSale_amount() {
        return sale_amount;
    }

    public void setSale_amount(String sale_amount) {
        this.sale_amount = sale_amount;
    }

    public String getPackingcode() {
        return packingcode;
    }

    public void setPackingcode(String packingcode) {
        this.packingcode = packingcode;
    }

    public String getBrandcode() {
        return brandcode;
    }

    public void setBrandcode(String brandcode) {
        this.brandcode = brandcode;
    }

    public String getGroupcode() {
        return groupcode;
    }

    public void setGroupcode(String groupcode) {
        this.groupcode = groupcode;
    }
}
