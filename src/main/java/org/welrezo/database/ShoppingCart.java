/*
 * Holds one cart line as eleven Strings set once by the constructor. Only the sale price and the
 * line total can change afterwards, through their setters. No value is parsed or checked, so
 * numbers stay text, and the getters return whatever the caller passed, null included.
 */
package org.welrezo.database;

/**
 * One line of the open retail order (the cart): the item with its codes, quantity, sale price and
 * line total, all kept as Strings. Billing fills the cart; ChangePriceActivity changes the price.
 */
public class ShoppingCart {

    private String SRNO;
    private String Item_Code;
    private String Item_Name;
    private String Quantity;
    private String Sales_Price;
    private String Line_Total;
    private String group_code;
    private String brand_code;
    private String packing_code;
    private String groupname;
    private String master_itemcode;

    /**
     * Arguments are stored in the order they are declared, so the quantity, price and total must
     * be the fourth to sixth Strings. Swapping two Strings still compiles.
     */
    public ShoppingCart(String SRNO, String Item_Code, String Item_Name, String Quantity, String Sales_Price, String Line_Total,
                        String group_code, String brand_code, String packing_code, String groupname, String master_itemcode) {
        this.SRNO = SRNO;
        this.Item_Code = Item_Code;
        this.Item_Name = Item_Name;
        this.Quantity = Quantity;
        this.Sales_Price = Sales_Price;
        this.Line_Total = Line_Total;
        this.group_code = group_code;
        this.brand_code = brand_code;
        this.packing_code = packing_code;
        this.groupname = groupname;
        this.master_itemcode = master_itemcode;
    }

    public String get_SRNO() {
        return SRNO;
    }

    public String get_Item_Code() {
        return Item_Code;
    }

    public String get_Item_Name() {
        return Item_Name;
    }

    public String get_Quantity() {
        return Quantity;
    }

    public String get_Sales_Price() {
        return Sales_Price;
    }

    /**
     * Replaces only the price. Line_Total keeps its old value until set_Line_Total is called, so
     * the two agree only if the caller updates both.
     */
    public void set_Sales_Price(String Sales_Price) {
        this.Sales_Price = Sales_Price;
    }

    public String get_Line_Total() {
        return Line_Total;
    }

    public void set_Line_Total(String Line_Total) {
        this.Line_Total = Line_Total;
    }

    public String getGroup_code() {
        return group_code;
    }

    public String getBrand_code() {
        return brand_code;
    }

    public String getPacking_code() {
        return packing_code;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getMaster_itemcode() {
        return master_itemcode;
    }
}
