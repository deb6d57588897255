/*
 * Builds a printable receipt for one order from local SQLite tables and sends it to the print
 * service held by PineServiceHelper, then returns to the main screen. onCreate opens the database,
 * connects the helper and reads the order code from the intent. The print button runs
 * onPrintClick, which gathers PrintData lines through getPrinterData and passes them to printData
 * with this activity as the callback. sendResult, on success, clears the shared Globals order
 * state and opens MainActivity; on failure it shows the response message. The continue link and
 * the back button take the same reset-and-return path without printing.
 */
package org.welrezo.pinelabs;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import org.welrezo.MainActivity;
import org.welrezo.R;
import org.welrezo.Util.DateUtill;
import org.welrezo.Util.Globals;
import org.welrezo.database.Contact;
import org.welrezo.database.Database;
import org.welrezo.database.Item;
import org.welrezo.database.Order_Detail;
import org.welrezo.database.Order_Payment;
import org.welrezo.database.Orders;
import org.welrezo.database.Payment;
import org.welrezo.database.User;
import org.welrezo.pinelabs.pojo.PrintData;
import org.welrezo.pinelabs.response.DetailResponse;

public class PinelabPrint extends BasePineActivity {
    /**
     * Database helper; besides supplying the writable handle it is passed directly to the Contact
     * and Item lookups.
     */
    Database db;
    /**
     * Writable handle used by every query in getPrinterData, including the raw SUM query.
     */
    SQLiteDatabase database;
    PineServiceHelper pineServiceHelper;
    /**
     * Order code taken from the "strOrderNo" extra; it is the key for every order, detail and
     * payment lookup, and it is printed as the invoice number.
     */
    String strOrderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinelab_print);

        Button btnPrint = findViewById(R.id.btn_print);
        TextView tvContinue = findViewById(R.id.tv_continue);
        LottieAnimationView printAnimationView = findViewById(R.id.printAnimationView);

        db = new Database(getApplicationContext());
        database = db.getWritableDatabase();
        pineServiceHelper = PineServiceHelper.getInstance();
        // Connects once on creation with this activity as context and listener, so print results
        // come back through sendResult.
        pineServiceHelper.connect(this,this);

        strOrderNo = getIntent().getStringExtra("strOrderNo");

        // The animation is shown and started unconditionally on open, before any print is
        // requested.
        printAnimationView.setVisibility(View.VISIBLE);
        printAnimationView.playAnimation();

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrintClick();
            }
        });
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the global customer, discount, zone, order type and table fields so the
                // next order on MainActivity starts empty; onBackPressed and a successful
                // sendResult run the same sequence.
                Globals.strContact_Code = ""; Globals.strResvContact_Code = ""; Globals.DiscountPer = 0;
                Globals.strOldCrAmt = "0"; Globals.strZoneName = ""; Globals.strorderType = ""; Globals.table_name="";
                Globals.setEmpty();
                // finish after startActivity removes this screen, so back from MainActivity does
                // not return to the receipt.
                Intent i = new Intent(PinelabPrint.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back navigation never returns to the previous screen; it resets the global order state
        // and goes to MainActivity like the continue link.
        Globals.strContact_Code = ""; Globals.strResvContact_Code = ""; Globals.DiscountPer = 0;
        Globals.strOldCrAmt = "0"; Globals.strZoneName = ""; Globals.strorderType = ""; Globals.table_name="";
        Globals.setEmpty();
        Intent i = new Intent(PinelabPrint.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Builds the full line list first, then connects again and hands the list to the service; the
     * outcome arrives asynchronously in sendResult.
     */
    public void onPrintClick() {
        List<PrintData> temList;
        temList=getPrinterData();
        PineServiceHelper.getInstance().connect(this,this);

        PineServiceHelper.getInstance().printData(temList,this);
    }

    /**
     * Returns the receipt as an ordered list of PrintData lines, repeated once per configured
     * copy; each line is a separate entry, and lines built with an explicit flag are marked not
     * centre-aligned.
     */
    private List<PrintData> getPrinterData() {
        List<PrintData> list = new ArrayList<>();
        // Escapes the order code once into a quoted SQL literal reused by each WHERE fragment, so
        // a code such as A'1 becomes 'A''1'.
        String orderCodeLiteral = DatabaseUtils.sqlEscapeString(strOrderNo);
        Orders oOrders = Orders.getOrders(PinelabPrint.this, database, "WHERE order_code = " + orderCodeLiteral);

        ArrayList<Order_Detail> arOrder_Detail = Order_Detail.getAllOrder_Detail(PinelabPrint.this, "WHERE order_code = " + orderCodeLiteral, database);

        Order_Detail oDetail = Order_Detail.getOrder_Detail(PinelabPrint.this, "WHERE order_code = " + orderCodeLiteral, database);
        Order_Payment oPayment = Order_Payment.getOrder_Payment(PinelabPrint.this, "WHERE order_code = " + orderCodeLiteral, database);

        Boolean isCenterAligned = false;
        PrintData printData;

        // The whole receipt body is appended once per copy; a setting of "0" yields an empty list,
        // and a non-numeric value makes parseInt throw before anything is built.
        for (int i = 0; i < Integer.parseInt(Globals.objsettings.get_No_Of_Print()); i++) {
            list.add(new PrintData(Globals.Excisesettings.getShop_code()));
            list.add(new PrintData(Globals.Excisesettings.getLicensee_Name()));
            // The short company name is preferred; the full name is printed only when the short
            // one is empty.
            if (Globals.objLPR.getShort_companyname().isEmpty()) {
                list.add(new PrintData(Globals.objLPR.getCompany_Name()));
            } else {
                list.add(new PrintData(Globals.objLPR.getShort_companyname()));
            }
            // A Print_Memo value of "0" selects the full invoice; any other value drops the
            // INVOICE heading, device, cashier, customer, item counts, subtotal and payment lines.
            if(Globals.objsettings.get_Print_Memo().equals("0")){
                list.add(new PrintData(AppConfig.Separator));
                list.add(new PrintData("INVOICE"));
            }
            list.add(new PrintData(AppConfig.Separator));
            // Each label goes through myRequiredString with the same width, 12, so the colons of
            // these rows line up.
            printData = new PrintData(Globals.myRequiredString("Invoice Num", 12) + ":" + strOrderNo);
            printData.setCenterAligned(isCenterAligned);
            list.add(printData);

            // Only the first 11 characters of the formatted order date are kept, and substring
            // throws if the formatted text is shorter.
            printData = new PrintData(Globals.myRequiredString(Globals.PrintInvDate, 12) + ":"+ DateUtill.PaternDate1(oOrders.get_order_date()).substring(0,11));
            printData.setCenterAligned(isCenterAligned);
            list.add(printData);

            if(Globals.objsettings.get_Print_Memo().equals("0")) {
                printData = new PrintData(Globals.myRequiredString(Globals.PrintDeviceID, 12) + ":" + Globals.objLPD.getDevice_Name());
                printData.setCenterAligned(isCenterAligned);
                list.add(printData);

                // Cashier name comes from the user row matching the logged-in code in
                // Globals.user.
                User oUser = User.getUser(getApplicationContext(), " Where user_code=" + DatabaseUtils.sqlEscapeString(Globals.user), database);
                printData = new PrintData(Globals.myRequiredString(Globals.PrintCashier, 12) + ":" + oUser.get_name());
                printData.setCenterAligned(isCenterAligned);
                list.add(printData);

                // The customer line is printed only when the order has a non-empty contact code.
                if (!oOrders.get_contact_code().equals("")) {
                    Contact oContact = Contact.getContact(getApplicationContext(), database, db, " WHERE contact_code=" + DatabaseUtils.sqlEscapeString(oOrders.get_contact_code()));
                    printData = new PrintData(Globals.myRequiredString("Customer", 12) + ":" + oContact.get_name());
                    printData.setCenterAligned(isCenterAligned);
                    list.add(printData);
                }
            }
            list.add(new PrintData(AppConfig.Separator));
            printData = new PrintData(" Item Name");
            printData.setCenterAligned(isCenterAligned);
            list.add(printData);

            list.add(new PrintData(printColumnsText("Qty", "Price", "Total")));
            list.add(new PrintData(AppConfig.Separator));
            // Each order detail produces two lines: a code-and-name line and a quantity, price and
            // total row.
            for (int k = 0; k < arOrder_Detail.size(); k++) {
                // Get data using item_code, group_code, brand_code, packing_code.
                String item_code = arOrder_Detail.get(k).get_item_code();
                String group_code = arOrder_Detail.get(k).getGroup_code();
                String brand_code = arOrder_Detail.get(k).getBrand_code();
                String packing_code = arOrder_Detail.get(k).getPacking_code();
                // The item is matched on all four codes together, since an item code alone is not
                // the key used here.
                Item oItprint = Item.getItem(
                        getApplicationContext(),
                        "where item_code =" + DatabaseUtils.sqlEscapeString(item_code) + " and  Group_Code =" + DatabaseUtils.sqlEscapeString(group_code) + " and brand_Code =" + DatabaseUtils.sqlEscapeString(brand_code) + " and Packing_Code=" + DatabaseUtils.sqlEscapeString(packing_code), database, db);
                // The display name is read from order_detail joined data, grouped by item code so
                // one name comes back per item.
                String select = Order_Detail.getItemName(getApplicationContext(), " WHERE order_detail.item_Code =" +  DatabaseUtils.sqlEscapeString(item_code) + " and order_detail.brand_code=" + DatabaseUtils.sqlEscapeString(brand_code) + " and order_detail.group_code=" + DatabaseUtils.sqlEscapeString(group_code) + " and order_detail.packing_code=" + DatabaseUtils.sqlEscapeString(packing_code) + " GROUP By order_detail.item_Code");
                PrintData printData1 =
                new PrintData(oItprint.get_item_code().toString() + "-" +  select);

                printData1.setCenterAligned(isCenterAligned);
                list.add(printData1);
                Double item_tax = 0.0;
                Double item_price = 0.0;
                Double sale_price = 0.0;
                sale_price = (Double.parseDouble(arOrder_Detail.get(k).get_line_total()) / Double.parseDouble(arOrder_Detail.get(k).get_quantity())) - Double.parseDouble(arOrder_Detail.get(k).get_tax());

                 String PriceWithTax = Globals.myNumberFormat2Price(Double.parseDouble("" + Double.parseDouble(arOrder_Detail.get(k).get_sale_price())), "2");

                 // Price and quantity are formatted to two decimals first, and the total is the
                 // product of those formatted values.
                 String sprice = Globals.myNumberFormat2Price(Double.parseDouble(arOrder_Detail.get(k).get_sale_price()), "2");
                 String sale_qty = Globals.myNumberFormat2Price(Double.parseDouble(arOrder_Detail.get(k).get_quantity()), "2");
                 String TotalPrice = Globals.myNumberFormat2Price(Double.parseDouble(sprice) * Double.parseDouble(sale_qty) , "2");

                 // The quantity column uses the raw stored quantity string, not the formatted
                 // sale_qty; for quantity 3 at 12.50 the row reads 3, 12.50 and 37.50.
                 PrintData printItem = new PrintData(printColumnsText(arOrder_Detail.get(k).get_quantity(), PriceWithTax, TotalPrice));
                 list.add(printItem);
            }
            list.add(new PrintData(AppConfig.Separator));

            // Parameterised aggregate over the order's lines; it returns a single row, so the loop
            // leaves both amout and line_total set to that one sum.
            String amountQuery = "Select SUM(order_detail.sale_price*order_detail.quantity) "
                    + "From order_detail "
                    + "where order_detail.order_code = ? ";
            Cursor Cur5 = database.rawQuery(amountQuery, new String[]{strOrderNo});
            String amout = "";
            String line_total = "";
            while (Cur5.moveToNext()) {
                amout = Cur5.getString(0);
                line_total = Cur5.getString((0));
            }
            Cur5.close();
            if(Globals.objsettings.get_Print_Memo().equals("0")) {
                printData = new PrintData(Globals.myRequiredString("Total Item", 12) + ":" + oOrders.get_total_item());
                printData.setCenterAligned(isCenterAligned);
                list.add(printData);
                printData = new PrintData(Globals.myRequiredString("Item Quantity", 12) + ":" + oOrders.get_total_quantity());
                printData.setCenterAligned(isCenterAligned);
                list.add(printData);
                // Discount lines appear only when discount printing is enabled and the order's
                // total discount is non-zero.
                if (Globals.strIsDiscountPrint.equals("true")) {
                    if ((Double.parseDouble(oOrders.get_total_discount()) != 0)) {
                        printData = new PrintData(Globals.myRequiredString("Line Total", 12) + ":" + Globals.myNumberFormat2Price(Double.parseDouble(line_total), "2"));
                        printData.setCenterAligned(isCenterAligned);
                        list.add(printData);
                        printData = new PrintData(Globals.myRequiredString("Discount", 12) + ":" + Globals.myNumberFormat2Price(Double.parseDouble("" + oOrders.get_total_discount()), "2"));
                        printData.setCenterAligned(isCenterAligned);
                        list.add(printData);
                    }
                }
                // Subtotal is the summed line amount minus the order discount, for example 500
                // minus 50 printed as 450.00.
                String SubTotal = Globals.myNumberFormat2Price(Double.parseDouble(amout) - Double.parseDouble(oOrders.get_total_discount()), "2");
                printData = new PrintData(Globals.myRequiredString("Subtotal", 12) + ":" + SubTotal);
                printData.setCenterAligned(isCenterAligned);
                list.add(printData);
                list.add(new PrintData(AppConfig.Separator));
            }else{
                // In memo mode only the discount lines can appear here, and their separator is
                // added only when they are printed.
                if (Globals.strIsDiscountPrint.equals("true")) {
                    if ((Double.parseDouble(oOrders.get_total_discount()) != 0)) {
                        printData = new PrintData(Globals.myRequiredString("Line Total", 12) + ":" + Globals.myNumberFormat2Price(Double.parseDouble(line_total), "2"));
                        printData.setCenterAligned(isCenterAligned);
                        list.add(printData);
                        printData = new PrintData(Globals.myRequiredString("Discount", 12) + ":" + Globals.myNumberFormat2Price(Double.parseDouble("" + oOrders.get_total_discount()), "2"));
                        printData.setCenterAligned(isCenterAligned);
                        list.add(printData);
                        list.add(new PrintData(AppConfig.Separator));
                    }
                }
            }

            // Net amount is taken from the stored order total, not recomputed from the lines; the
            // currency symbol is appended after a space only when one is configured.
            String netAmount = Globals.myNumberFormat2Price(Double.parseDouble(oOrders.get_total()), "2");
            String Curreny_Symbol = Globals.objLPD.getCurreny_Symbol().equals("") ? "" : " " + Globals.objLPD.getCurreny_Symbol();
            printData = new PrintData(Globals.myRequiredString("Net Amt", 12) + ":" + netAmount + Curreny_Symbol);
            printData.setCenterAligned(isCenterAligned);
            list.add(printData);
            list.add(new PrintData(AppConfig.Separator));

            if(Globals.objsettings.get_Print_Memo().equals("0")) {
                // Each payment row of the order is matched to its Payment record by id; rows with
                // no matching record are skipped, and the closing separator is added only when at
                // least one payment row exists.
                ArrayList<Order_Payment> arrOrder_Payment = Order_Payment.getAllOrder_Payment(getApplicationContext(), " where order_code=" + orderCodeLiteral);
                if(arrOrder_Payment.size()>0) {
                    for (int j = 0; j < arrOrder_Payment.size(); j++) {
                        Payment objPayment = Payment.getPayment(getApplicationContext(), " where payment_id = '" + arrOrder_Payment.get(j).get_payment_id() + "'");
                        if (objPayment != null) {
                            String strCustomer = objPayment.get_payment_name();
                            // The CUSTOMER ACCOUNT payment name is shortened to a label that fits
                            // the 12-wide column; other names are used as stored.
                            String payment_name = (objPayment.get_payment_name().equals("CUSTOMER ACCOUNT") ? Globals.myRequiredString("Customer ACC.", 12) : Globals.myRequiredString(strCustomer, 12)) + ":" + Globals.myNumberFormat2Price(Double.parseDouble(arrOrder_Payment.get(j).get_pay_amount()), "2");
                            printData = new PrintData(payment_name);
                            printData.setCenterAligned(isCenterAligned);
                            list.add(printData);
                        }
                    }
                    list.add(new PrintData(AppConfig.Separator));
                }
            }

            list.add(new PrintData(Globals.objsettings.get_Copy_Right()));
            // The trailing newline separates one printed copy from the next.
            list.add(new PrintData("\n"));

        }

        return list;
    }

    @Override
    public void sendResult(DetailResponse detailResponse) {
        // The base class handles the response first; a null response is then ignored, leaving the
        // user on this screen.
        super.sendResult(detailResponse);
        if (detailResponse != null) {
            // Only a successful print clears the order state and leaves; a failure keeps the
            // screen so the user can retry and shows the service message.
            if (detailResponse.getResponse().isSuccess()) {
                Globals.strContact_Code = ""; Globals.strResvContact_Code = ""; Globals.DiscountPer = 0;
                Globals.strOldCrAmt = "0"; Globals.strZoneName = ""; Globals.strorderType = ""; Globals.table_name="";
                Globals.setEmpty();

                Intent i = new Intent(PinelabPrint.this, MainActivity.class);
                startActivity(i);
                finish();
            } else {
                UIUtils.makeToast(PinelabPrint.this, detailResponse.getResponse().getResponseMsg());
            }
        }
    }

    // Lays out quantity, price and total as fixed-width columns (3, 9 and 12 characters).
    String printColumnsText(String Qty, String RATE, String TOTAL) {
        // Quantity is left-aligned in 3 characters while price and total are right-aligned in 9
        // and 12; for "2", "45.50" and "91.00" this gives "2 ", four spaces plus 45.50, and seven
        // spaces plus 91.00, 24 characters in all.
        String AMOUNT = "";
        AMOUNT = AMOUNT + Qty;
        // A quantity of three or more characters gets no padding, and longer values are never cut,
        // so they push the later columns right.
        if (Qty.length() < 3) {
            for (int i = 0; i < 3 - Qty.length(); i++) {
                AMOUNT = AMOUNT + " ";
            }
        }
        if (RATE.length() < 9) {
            for (int i = 0; i < 9 - RATE.length(); i++) {
                AMOUNT = AMOUNT + " ";
            }
            AMOUNT = AMOUNT + RATE;
        } else {
            AMOUNT = AMOUNT + RATE;
        }
        // A total of 12 characters or more is appended as is, making the line wider than 24
        // characters.
        if (TOTAL.length() < 12) {
            for (int i = 0; i < 12 - TOTAL.length(); i++) {
                AMOUNT = AMOUNT + " ";
            }
            AMOUNT = AMOUNT + TOTAL;
        } else {
            AMOUNT = AMOUNT + TOTAL;
        }
        return AMOUNT;
    }
}
