package com.bratatix.autoreplyprint;

import com.sun.jna.Pointer;

/**
 * Stand-in for NZPrivate, the AutoReplyPrint library's memory-port functions (native, through JNA):
 * a memory port collects the commands written to it so they can be sent to the printer at once.
 */
public class NZPrivate {

    public static final NZPrivate INSTANCE = new NZPrivate();

    public Pointer CP_Port_OpenMemoryBuffer(int size) {
        return new AutoReplyPrint.Port();
    }

    public static class CP_Port_GetMemoryBufferData_Helper {
        /** All bytes written to the memory port. */
        public static byte[] GetMemoryBufferData(Pointer h) {
            return ((AutoReplyPrint.Port) h).data.toByteArray();
        }
    }
}
