/*
 * Stand-in for the LibusbJava device library (ch.ntb.usb): a device's descriptor.
 */
package ch.ntb.usb;

public class Usb_Device_Descriptor {

    /**
     * Never set here, so every getter gives 0; LibusbJava reads them from the device.
     */
    private short idVendor;
    private short idProduct;
    private byte iManufacturer;
    private byte iProduct;

    public short getIdVendor() {
        return idVendor;
    }

    public short getIdProduct() {
        return idProduct;
    }

    public byte getIManufacturer() {
        return iManufacturer;
    }

    public byte getIProduct() {
        return iProduct;
    }
}
