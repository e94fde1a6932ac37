/*
 * Stand-in for the LibusbJava device library (ch.ntb.usb): one USB bus of the linked list that
 * USB.getBus() starts (empty on this computer, see USB.java).
 */
package ch.ntb.usb;

public class Usb_Bus {

    /**
     * Nothing sets these fields, so every getter gives null here; in LibusbJava native libusb code
     * fills them.
     */
    private Usb_Bus next;
    private String dirname;
    private Usb_Device devices;

    public Usb_Bus getNext() {
        return next;
    }

    public String getDirname() {
        return dirname;
    }

    public Usb_Device getDevices() {
        return devices;
    }
}
