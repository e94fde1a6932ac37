/*
 * Stand-in for the LibusbJava device library (ch.ntb.usb): a handle on a device identified by vendor,
 * product, bus and file name. The device is looked up on the buses when opened; see USB.java.
 */
package ch.ntb.usb;

public class Device {

    private final short idVendor;
    private final short idProduct;
    private final String dirname;
    private final String filename;
    private long handle = 0;

    Device(short idVendor, short idProduct, String dirname, String filename) {
        this.idVendor = idVendor;
        this.idProduct = idProduct;
        this.dirname = dirname;
        this.filename = filename;
    }

    /**
     * The three arguments are ignored here; LibusbJava's open also sets that configuration and
     * claims that interface.
     */
    public void open(int configuration, int intrface, int altinterface) throws USBException {
        for (Usb_Bus bus = USB.getBus(); bus != null; bus = bus.getNext()) {
            for (Usb_Device dev = bus.getDevices(); dev != null; dev = dev.getNext()) {
                Usb_Device_Descriptor d = dev.getDescriptor();
                if (d.getIdVendor() == idVendor && d.getIdProduct() == idProduct
                        && (filename == null || filename.equals(dev.getFilename()))
                        && (dirname == null || dirname.equals(bus.getDirname()))) {
                    handle = LibusbJava.usb_open(dev);
                }
            }
        }
        if (handle == 0) {
            throw new USBException("USB device with idVendor 0x" + Integer.toHexString(idVendor & 0xFFFF)
                    + " and idProduct 0x" + Integer.toHexString(idProduct & 0xFFFF) + " not found");
        }
    }

    public void close() throws USBException {
        if (handle == 0) {
            throw new USBException("invalid device handle");
        }
        LibusbJava.usb_close(handle);
        handle = 0;
    }

    public int controlMsg(int requestType, int request, int value, int index, byte[] data, int size,
            int timeout, boolean reopenOnTimeout) throws USBException {
        if (handle == 0) {
            throw new USBException("invalid device handle");
        }
        // LibusbJava performs the control transfer here and returns the byte count; this stub
        // always throws.
        throw new USBException("controlMsg: the device does not answer");
    }
}
