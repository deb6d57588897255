package com.bratatix.autoreplyprint;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the AutoReplyPrint printer library, a JNA binding of a native library that drives a
 * receipt printer (a device). Only the functions CAPrintCommon calls. A handle is a Port: a memory
 * port (NZPrivate) or a StandInPrinter; the POS commands append their ESC/POS bytes to the port,
 * and the printer keeps every byte it receives and reports its resolution, status and battery.
 */
public class AutoReplyPrint {

    public static final AutoReplyPrint INSTANCE = new AutoReplyPrint();

    /** A port: collects the bytes written to it until it is closed. */
    public static class Port extends Pointer {
        private static long nextPeer = 1;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        boolean opened = true;

        Port() {
            super(nextPeer++);
        }

        void write(int... bytes) {
            for (int b : bytes) {
                data.write(b);
            }
        }
    }

    /** A receipt printer as the handle of a connected printer shows it. */
    public static class StandInPrinter extends Port {
        public int widthMM, dotsPerMM, batteryLevel = 100, printSpeed;
        public long printerStatus, headerCoverStatus;
        public String serialNumber = "SN0001", systemName = "", bluetoothName = "", bluetoothPin = "";

        public StandInPrinter(int widthMM, int dotsPerMM) {
            this.widthMM = widthMM;
            this.dotsPerMM = dotsPerMM;
        }

        /** Every byte the printer received. */
        public byte[] received() {
            return data.toByteArray();
        }
    }

    private static StandInPrinter printer(Pointer h) {
        return h instanceof StandInPrinter && ((Port) h).opened ? (StandInPrinter) h : null;
    }

    public boolean CP_Port_IsOpened(Pointer h) {
        return h instanceof Port && ((Port) h).opened;
    }

    public void CP_Port_Close(Pointer h) {
        ((Port) h).opened = false;
    }

    /** Writes the first count bytes of buf (no more than it holds); returns how many were written. */
    public int CP_Port_Write(Pointer h, byte[] buf, int count, int timeout) {
        if (!CP_Port_IsOpened(h)) {
            return -1;
        }
        int size = Math.min(count, buf.length);
        ((Port) h).data.write(buf, 0, size);
        return size;
    }

    public boolean CP_Printer_GetPrinterStatusInfo(Pointer h, LongByReference printerStatus, LongByReference headerCoverStatus, LongByReference cutterHomeStatus) {
        StandInPrinter printer = printer(h);
        if (printer == null) {
            return false;
        }
        printerStatus.setValue(printer.printerStatus);
        headerCoverStatus.setValue(printer.headerCoverStatus);
        cutterHomeStatus.setValue(0);
        return true;
    }

    public boolean CP_Printer_GetPrinterResolutionInfo(Pointer h, IntByReference widthMM, IntByReference dotsPerMM, IntByReference dpi) {
        StandInPrinter printer = printer(h);
        if (printer == null) {
            return false;
        }
        widthMM.setValue(printer.widthMM);
        dotsPerMM.setValue(printer.dotsPerMM);
        dpi.setValue((int) Math.round(printer.dotsPerMM * 25.4));
        return true;
    }

    /** GS ( A: the printer's test page. */
    public boolean CP_Pos_PrintSelfTestPage(Pointer h) {
        if (!CP_Port_IsOpened(h)) {
            return false;
        }
        ((Port) h).write(0x1D, 0x28, 0x41, 2, 0, 0, 2);
        return true;
    }

    /** ESC p m t1 t2: a pulse on drawer pin m. */
    public boolean CP_Pos_KickOutDrawer(Pointer h, int drawer, int onTime, int offTime) {
        ((Port) h).write(0x1B, 0x70, drawer, onTime, offTime);
        return true;
    }

    /** GS W: the print-area width in dots. */
    public boolean CP_Pos_SetPrintAreaWidth(Pointer h, int dots) {
        ((Port) h).write(0x1D, 0x57, dots & 0xFF, (dots >> 8) & 0xFF);
        return true;
    }

    /** GS FF: feed marked paper to the next black mark. */
    public boolean CP_BlackMark_FindNextBlackMark(Pointer h) {
        ((Port) h).write(0x1D, 0x0C);
        return true;
    }

    /** ESC J n: feed n dots. */
    public boolean CP_Pos_FeedDot(Pointer h, int dots) {
        ((Port) h).write(0x1B, 0x4A, dots);
        return true;
    }

    /** GS V 0. */
    public boolean CP_Pos_FullCutPaper(Pointer h) {
        ((Port) h).write(0x1D, 0x56, 0);
        return true;
    }

    /** GS V 1. */
    public boolean CP_Pos_HalfCutPaper(Pointer h) {
        ((Port) h).write(0x1D, 0x56, 1);
        return true;
    }

    /** True when the printer is ready (status 0) once the job is out. */
    public boolean CP_Pos_QueryPrintResult(Pointer h, int timeout) {
        StandInPrinter printer = printer(h);
        return printer != null && printer.printerStatus == 0;
    }

    public int CP_Proto_QueryBatteryLevel(Pointer h, int timeout) {
        StandInPrinter printer = printer(h);
        return printer == null ? -1 : printer.batteryLevel;
    }

    public boolean CP_Proto_SetSystemNameAndSerialNumber(Pointer h, String systemName, String serialNumber) {
        StandInPrinter printer = printer(h);
        if (printer == null) {
            return false;
        }
        printer.systemName = systemName;
        printer.serialNumber = serialNumber;
        return true;
    }

    public boolean CP_Proto_SetBluetoothNameAndPassword(Pointer h, String name, String pin) {
        StandInPrinter printer = printer(h);
        if (printer == null) {
            return false;
        }
        printer.bluetoothName = name;
        printer.bluetoothPin = pin;
        return true;
    }

    public boolean CP_Proto_SetPTPBasicParameters(Pointer h, int widthPixels, int heightPixels, int maxJobsExcluding, int maxJobsIncluding,
                                                  int operations, int events, int extendedEvents, int regionsLimit, int compressionLimit) {
        return printer(h) != null;
    }

    public boolean CP_Settings_Hardware_SetPrintSpeed(Pointer h, int printSpeed) {
        StandInPrinter printer = printer(h);
        if (printer == null) {
            return false;
        }
        printer.printSpeed = printSpeed;
        return true;
    }

    public static class CP_Pos_PrintRasterImageFromData_Helper {
        /**
         * GS v 0: the bitmap as a raster of x_offset + width dots by y_offset + height rows, one bit a
         * dot, set where the pixel is dark and not transparent.
         */
        public static boolean PrintRasterImageFromBitmap(Pointer h, int width, int height, Bitmap bitmap, int x_offset, int y_offset) {
            int bytesPerRow = (x_offset + width + 7) / 8;
            int rows = y_offset + height;
            Port port = (Port) h;
            port.write(0x1D, 0x76, 0x30, 0, bytesPerRow & 0xFF, bytesPerRow >> 8, rows & 0xFF, rows >> 8);
            for (int y = 0; y < rows; y++) {
                byte[] row = new byte[bytesPerRow];
                for (int x = 0; y >= y_offset && x < width; x++) {
                    int pixel = bitmap.getPixel(x, y - y_offset);
                    int gray = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
                    if (Color.alpha(pixel) >= 128 && gray < 128) {
                        row[(x_offset + x) / 8] |= (byte) (0x80 >> ((x_offset + x) % 8));
                    }
                }
                port.data.write(row, 0, row.length);
            }
            return true;
        }
    }

    public static class CP_Proto_QuerySerialNumber_Helper {
        public static String QuerySerialNumber(Pointer h, int timeout) {
            StandInPrinter printer = printer(h);
            return printer == null ? null : printer.serialNumber;
        }
    }
}
