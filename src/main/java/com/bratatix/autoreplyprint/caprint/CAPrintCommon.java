/*
 * Wraps the native AutoReplyPrint calls for a printer reached through a CAPrinterConnector. Each
 * public method takes the connector's current printer handle and forwards one query or setting,
 * turning out-parameters into CAPrinterStatus or CAPrinterResolution objects, or null when the
 * native call reports failure. Bitmap printing runs in two stages. getBitmapPrintCmd first renders
 * the whole job (drawer kick, width, raster image, paper positioning, feed, cut) into a temporary
 * in-memory port. printBitmap then writes those bytes to the real handle in one call and can wait
 * for the printer's result. Both stages query the resolution from the connector's current handle.
 */
package com.bratatix.autoreplyprint.caprint;

import android.graphics.Bitmap;

import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.autoreplyprint.NZPrivate;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;

public class CAPrintCommon {

    /**
     * Paper modes for printBitmap's paperType. Gap paper adds a port write before and after the
     * image, and mark paper seeks the next black mark after it. Any other value, serial paper
     * included, adds neither step.
     */
    public static final int CAPaperTypeSerialPaper = 1;//===连续打印模式===//
    public static final int CAPaperTypeGapPaper = 2;    //===间隔打印模式===//
    public static final int CAPaperTypeMarkPaper = 3;   //===黑标打印模式===//

    /**
     * Cutter choices for printBitmap's cutterType. Values 1 and 2 append a full or half cut, while
     * 0 or any unrecognised value appends no cut command.
     */
    public static final int CACutterNoCutPaper = 0;     //===不切纸===//
    public static final int CACutterFullCutPaper = 1;   //===全切纸===//
    public static final int CACutterHalfCutPaper = 2;   //===半切纸===//

    /**
     * Reads three status values through out-parameters and builds the result from the printer and
     * cover values. Returns null whenever the native call returns false, so callers must
     * null-check.
     */
    public static CAPrinterStatus getPrinterStatus(CAPrinterConnector connector)
    {
        CAPrinterStatus result = null;
        Pointer currentPrinterHandle = connector.getCurrentPrinterHandle();

        LongByReference printerPrinterStatus = new LongByReference();
        LongByReference headerCoverStatus = new LongByReference();
        LongByReference cutterHomeStatus = new LongByReference();
        boolean status = AutoReplyPrint.INSTANCE.CP_Printer_GetPrinterStatusInfo(currentPrinterHandle, printerPrinterStatus, headerCoverStatus, cutterHomeStatus);
        if(status)
        {
            result = new CAPrinterStatus(printerPrinterStatus.getValue(), headerCoverStatus.getValue());
        }
        return result;
    }

    /**
     * Packs the width, dots-per-mm and dpi values into one object, or returns null if the query
     * fails. Both bitmap methods treat null as unknown and either fall back to a default or skip
     * the step that needs it.
     */
    public static CAPrinterResolution getPrinterResolution(CAPrinterConnector connector)
    {
        CAPrinterResolution result = null;
        Pointer currentPrinterHandle = connector.getCurrentPrinterHandle();

        IntByReference widthMM = new IntByReference();
        IntByReference dpmm = new IntByReference();
        IntByReference dpi = new IntByReference();
        boolean status = AutoReplyPrint.INSTANCE.CP_Printer_GetPrinterResolutionInfo(currentPrinterHandle, widthMM, dpmm, dpi);
        if(status)
        {
            result = new CAPrinterResolution(widthMM.getValue(), dpmm.getValue(), dpi.getValue());
        }
        return result;
    }

    public static boolean printSelfTestPage(CAPrinterConnector connector)
    {
        Pointer currentPrinterHandle = connector.getCurrentPrinterHandle();
        return AutoReplyPrint.INSTANCE.CP_Pos_PrintSelfTestPage(currentPrinterHandle);
    }

    /**
     * Builds the complete byte stream of one print job without sending anything to the printer.
     * Commands go into a memory-buffer port of 0x100000 bytes, are read back as an array, and the
     * port is then closed. Returns null when that port cannot be opened. The order of the steps
     * below is the order of the bytes in the job.
     */
    private static byte[] getBitmapPrintCmd(CAPrinterConnector connector, Bitmap bitmap, int x_offset, int y_offset, int paperType, boolean cashBoxKickOut0, double feedLineMM, int cutterType)
    {
        byte[] buffer = null;

        Pointer memBufferPort = NZPrivate.INSTANCE.CP_Port_OpenMemoryBuffer(0x100000);
        if(AutoReplyPrint.INSTANCE.CP_Port_IsOpened(memBufferPort))
        {
            // Queried before anything is buffered. When it is null, the print width is left unset
            // and the feed step assumes 8 dots per mm.
            CAPrinterResolution resolution = getPrinterResolution(connector);
            // Pulses both drawer pins, 0 and 1, with the same two timing values, so either drawer
            // connector receives the pulse.
            if(cashBoxKickOut0) {
                AutoReplyPrint.INSTANCE.CP_Pos_KickOutDrawer(memBufferPort, 0, 100, 100);
                AutoReplyPrint.INSTANCE.CP_Pos_KickOutDrawer(memBufferPort, 1, 100, 100);
            }

            if(resolution != null)
            {
                // Width in dots is width times dots per mm, so 48 and 8 give an area of 384 dots.
                AutoReplyPrint.INSTANCE.CP_Pos_SetPrintAreaWidth(memBufferPort, resolution.getWidthMM() * resolution.getDotsPerMM());
            }

            if(paperType == CAPaperTypeGapPaper)
            {
                AutoReplyPrint.INSTANCE.CP_Port_Write(memBufferPort, new byte[] { }, 3, 10000);
            }

            // The raster image uses the bitmap's full width and height, and x_offset and y_offset
            // are passed through unchanged.
            AutoReplyPrint.CP_Pos_PrintRasterImageFromData_Helper.PrintRasterImageFromBitmap(memBufferPort, bitmap.getWidth(), bitmap.getHeight(), bitmap, x_offset, y_offset);

            if(paperType == CAPaperTypeGapPaper)
            {
                AutoReplyPrint.INSTANCE.CP_Port_Write(memBufferPort, new byte[] { }, 3, 10000);
            }
            else if(paperType == CAPaperTypeMarkPaper)
            {
                AutoReplyPrint.INSTANCE.CP_BlackMark_FindNextBlackMark(memBufferPort);
            }

            // The feed is converted from millimetres to dots and capped at 255. For example, 10 mm
            // at 8 dpmm gives 80 dots, while 40 mm gives 320 and is clipped to 255, so long feeds
            // come out shorter than asked.
            if(feedLineMM > 0) {
                int dpmm  = (resolution != null ? resolution.getDotsPerMM() : 8);
                int feedLinePixels = (int)Math.round(dpmm * feedLineMM);
                feedLinePixels = feedLinePixels > 255 ? 255 : feedLinePixels;
                AutoReplyPrint.INSTANCE.CP_Pos_FeedDot(memBufferPort, feedLinePixels);
            }

            if (cutterType == CACutterFullCutPaper) {
                AutoReplyPrint.INSTANCE.CP_Pos_FullCutPaper(memBufferPort);
            } else if (cutterType == CACutterHalfCutPaper) {
                AutoReplyPrint.INSTANCE.CP_Pos_HalfCutPaper(memBufferPort);
            }

            // Must run before the close below, because the job bytes live only in the memory port.
            buffer = NZPrivate.CP_Port_GetMemoryBufferData_Helper.GetMemoryBufferData(memBufferPort);

            AutoReplyPrint.INSTANCE.CP_Port_Close(memBufferPort);
        }

        return buffer;
    }

    /**
     * Concatenates the arrays in order into one new array. A first pass sums the lengths to size
     * it and a second copies each byte, so {1,2} and {3} give {1,2,3}. An empty outer array gives
     * a zero-length result, and a null inner array throws NullPointerException.
     */
    private static byte[] byteArraysToBytes(byte[][] data) {
        int length = 0;

        for (int i = 0; i < data.length; i++) {
            length += data[i].length;
        }

        byte[] buffer = new byte[length];
        for (int i = 0, currentCount = 0; i < data.length; i++) {
            byte[] array = data[i];
            for (int j = 0; j < array.length; j++, currentCount++) {
                buffer[currentCount] = array[j];
            }
        }

        return buffer;
    }

    /**
     * Sends one bitmap job and returns whether it succeeded. The result starts as whether the
     * whole buffer was written. When queryTimeout is above zero, the printer's own print-result
     * query replaces it, so a complete write can still report failure. CAPrintResult gathers
     * measurements along the way, but only its boolean leaves this method.
     */
    public static boolean printBitmap(CAPrinterConnector connector, Bitmap bitmap, int x_offset, int y_offset, int paperType, boolean cashBoxKickOut0, double feedLineMM, int cutterType, int queryTimeout)
    {
        CAPrintLogger.debug("CAPrintCommon printBitmap started");

        CAPrintResult printResult = new CAPrintResult();

        Pointer currentPrinterHandle = connector.getCurrentPrinterHandle();
        CAPrinterDevice currentPrinterDevice = connector.getCurrentPrinterDevice();
        CAPrinterResolution resolution = getPrinterResolution(connector);
        // Image height in millimetres, so 800 rows at 8 dots per mm gives 100. It keeps its
        // default when the resolution is unknown or zero, and that check also guards the division.
        if(resolution != null && resolution.getDotsPerMM() > 0) {
            printResult.sourceImageHeight = ((double)bitmap.getHeight() / (double)resolution.getDotsPerMM());
        }

        byte[] buffer = getBitmapPrintCmd(connector, bitmap, x_offset, y_offset, paperType, cashBoxKickOut0, feedLineMM, cutterType);

        if (currentPrinterDevice != null) {
            if (buffer != null  ) {
                if (currentPrinterDevice.port_type.compareTo("") == 0) {
                    // Estimates the transfer time at the fixed 20480 bytes per second and divides
                    // the image height by it. For example, 100 mm sent as 40960 bytes takes 2 s
                    // and gives 50. Results above 300 are capped.
                    double maxBytesPerSecond = getSppMaxSpeedInBytesPerSecond();
                    double timeUsedInSeconds = buffer.length / maxBytesPerSecond;
                    if (timeUsedInSeconds > 0) {
                        int bluetoothSppOptimizedPrintSpeed = (int)Math.round(printResult.sourceImageHeight / timeUsedInSeconds);
                        if (bluetoothSppOptimizedPrintSpeed > 300) bluetoothSppOptimizedPrintSpeed = 300;
                        buffer = byteArraysToBytes(new byte[][] {  });
                        printResult.settedPrintSpeed = bluetoothSppOptimizedPrintSpeed;
                    }
                }
            }
        }

        if(buffer != null)
        {
            long writeCmdStartMilliseconds = System.currentTimeMillis();

            CAPrintLogger.debug("CAPrintCommon printBitmap CP_Port_Write started");

            // The whole job goes out in one write with a timeout argument of 180000. Success
            // requires every byte to be accepted.
            int writeSize = AutoReplyPrint.INSTANCE.CP_Port_Write(currentPrinterHandle, buffer, buffer.length, 180000);
            printResult.printResult = writeSize == buffer.length;

            CAPrintLogger.debug("CAPrintCommon printBitmap CP_Port_Write finished");

            long writeCmdFinishedMilliseconds = System.currentTimeMillis();
            // writeTimeUsed stays in milliseconds, since it is divided by 1000 and then multiplied
            // by 1000. writeDataSpeed converts bytes per millisecond to KiB per second, so 20480
            // bytes in 1000 ms gives 20.
            double writeCmdTimeUsed =  writeCmdFinishedMilliseconds - writeCmdStartMilliseconds;
            printResult.writeDataSize = buffer.length;
            printResult.writeTimeUsed = (writeCmdTimeUsed / 1000.0) * 1000.0;
            if(printResult.writeDataSize > 0 && printResult.writeTimeUsed > 0) {
                printResult.writeDataSpeed = ((printResult.writeDataSize / printResult.writeTimeUsed) / 1024.0) * 1000.0;
            }
        }

        // Waits up to queryTimeout for the printer's answer. That answer overrides the write
        // result, even when no buffer was built or written.
        if(queryTimeout > 0)
        {
            CAPrintLogger.debug("CAPrintCommon printBitmap CP_Pos_QueryPrintResult started");
            printResult.printResult = AutoReplyPrint.INSTANCE.CP_Pos_QueryPrintResult(currentPrinterHandle, queryTimeout);
            CAPrintLogger.debug("CAPrintCommon printBitmap CP_Pos_QueryPrintResult started");
        }

        CAPrintLogger.debug("CAPrintCommon printBitmap finished " + (printResult.printResult ? "success" : "failed"));

        return printResult.printResult;
    }

    /**
     * Returns the byte count the port accepted, using a timeout argument of 10000. Callers can
     * compare it with buffer.length, as printBitmap does, to detect a partial write. A null buffer
     * throws before the native call.
     */
    public static int writeBuffer(CAPrinterConnector connector, byte[] buffer)
    {
        int writeBytesCount = 0;
        Pointer currentPrinterHandle = connector.getCurrentPrinterHandle();
        writeBytesCount = AutoReplyPrint.INSTANCE.CP_Port_Write(currentPrinterHandle, buffer, buffer.length, 10000);
        return writeBytesCount;
    }

    /**
     * Battery level query with a timeout argument of 3000. The serial number query below uses the
     * same value.
     */
    public static int queryPrinterBatteryLevel(CAPrinterConnector connector)
    {
        Pointer currentPrinterHandle = connector.getCurrentPrinterHandle();
        return AutoReplyPrint.INSTANCE.CP_Proto_QueryBatteryLevel(currentPrinterHandle, 3000);
    }

    public static String queryPrinterSerialNumber(CAPrinterConnector connector)
    {
        Pointer currentPrinterHandle = connector.getCurrentPrinterHandle();
        return AutoReplyPrint.CP_Proto_QuerySerialNumber_Helper.QuerySerialNumber(currentPrinterHandle, 3000);
    }

    /**
     * Writes identity values to the printer and returns the native success flag. The setters that
     * follow use the same pattern: one handle lookup and one native call.
     */
    public static  boolean CA_Proto_SetSystemNameAndSerialNumber(CAPrinterConnector connector, String systemName, String serialNumber)
    {
        Pointer currentPrinterHandle = connector.getCurrentPrinterHandle();
        return AutoReplyPrint.INSTANCE.CP_Proto_SetSystemNameAndSerialNumber(currentPrinterHandle, systemName, serialNumber);
    }

    public static  boolean CA_Proto_SetBluetoothNameAndPassword(CAPrinterConnector connector, String bluetoothName, String bluetoothPIN)
    {
        Pointer currentPrinterHandle = connector.getCurrentPrinterHandle();
        return AutoReplyPrint.INSTANCE.CP_Proto_SetBluetoothNameAndPassword(currentPrinterHandle, bluetoothName, bluetoothPIN);
    }

    public static  boolean CA_Proto_SetPTPBasicParameters(CAPrinterConnector connector, int ptpiWidthPixels, int ptpiHeightPixels, int ptp_MaxQueuedPrintJobsExcluding, int ptp_MaxQueuedPrintJobsIncluding, int ptpi_PrinterServicesSupportedOperations, int ptpi_PrinterServicesSupportedEvents, int ptpi_PrinterExtendedEventSupported, int ptpi_PrinterRegionsLimitPixels, int ptpi_PrinterCompressionLimitBytes)
    {
        Pointer currentPrinterHandle = connector.getCurrentPrinterHandle();
        return AutoReplyPrint.INSTANCE.CP_Proto_SetPTPBasicParameters(currentPrinterHandle, ptpiWidthPixels, ptpiHeightPixels, ptp_MaxQueuedPrintJobsExcluding, ptp_MaxQueuedPrintJobsIncluding, ptpi_PrinterServicesSupportedOperations, ptpi_PrinterServicesSupportedEvents, ptpi_PrinterExtendedEventSupported, ptpi_PrinterRegionsLimitPixels, ptpi_PrinterCompressionLimitBytes);
    }

    public static boolean CA_Settings_Hardware_SetPrintSpeed(CAPrinterConnector connector, int printSpeed)
    {
        Pointer currentPrinterHandle = connector.getCurrentPrinterHandle();
        return AutoReplyPrint.INSTANCE.CP_Settings_Hardware_SetPrintSpeed(currentPrinterHandle, printSpeed);
    }

    /**
     * Fixed throughput figure used only by printBitmap's speed estimate. Doubling it halves the
     * estimated transfer time, which doubles the computed speed before the 300 cap.
     */
    private static int getSppMaxSpeedInBytesPerSecond() {
        return 20480;
    }
}
