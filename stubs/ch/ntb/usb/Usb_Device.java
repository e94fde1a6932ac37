/*
 * Stand-in for the LibusbJava device library (ch.ntb.usb): one device of a bus's linked list.
 */
package ch.ntb.usb;

public class Usb_Device {

    /**
     * Never set here, so every getter gives null; LibusbJava fills them from libusb.
     */
    private Usb_Device next;
    private Usb_Bus bus;
    private String filename;
    private Usb_Device_Descriptor descriptor;

    public Usb_Device getNext() {
        return next;
    }

    public Usb_Bus getBus() {
        return bus;
    }

    public String getFilename() {
        return filename;
    }

    public Usb_Device_Descriptor getDescriptor() {
        return descriptor;
    }
}
