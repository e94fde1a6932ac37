/*
 * Stand-in for the LibusbJava device library (ch.ntb.usb): the native calls. With no device plugged
 * in (see USB.java) nothing opens: usb_open answers the null handle 0.
 */
package ch.ntb.usb;

public class LibusbJava {

    private LibusbJava() {
    }

    public static long usb_open(Usb_Device dev) {
        return 0;
    }

    public static int usb_close(long handle) {
        return handle == 0 ? -1 : 0;
    }

    public static String usb_get_string_simple(long handle, int index) {
        return null;
    }
}
