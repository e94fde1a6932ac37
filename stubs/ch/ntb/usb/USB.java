/*
 * Stand-in for the LibusbJava device library (ch.ntb.usb), which no registry serves in the form
 * USBConexao calls. It is a computer with no pen plugged in: there is no USB bus with devices, so no
 * device is ever found and opening one always fails.
 */
package ch.ntb.usb;

public class USB {

    private USB() {
    }

    /**
     * @return the first bus of the list; null, since this computer has no bus with devices
     */
    public static Usb_Bus getBus() throws USBException {
        return null;
    }

    public static Device getDevice(short idVendor, short idProduct, String dirname, String filename) {
        return new Device(idVendor, idProduct, dirname, filename);
    }
}
