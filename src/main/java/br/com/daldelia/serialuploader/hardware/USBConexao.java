/*
 * Finds attached USB devices whose vendor and product IDs equal the two static constants, then
 * reads single bytes from a chosen one through vendor control transfers. findDevices fills a map
 * from device filename to bus directory name. lerSN stores the chosen filename and bus in fields,
 * then reads a status byte and two serial-number bytes through lerUsbSerial. lerUsb reuses those
 * fields, so it finds the device only after lerSN has set them. Each read opens the device, sends
 * one control request, closes it, and returns the byte at the index held in Configuracoes.buffer.
 */
package br.com.daldelia.serialuploader.hardware;

import br.com.daldelia.serialuploader.persistencia.Configuracoes;
import br.com.daldelia.serialuploader.persistencia.Traducoes;
import br.com.daldelia.serialuploader.utils.GUIUtils;

import ch.ntb.usb.Device;
import ch.ntb.usb.LibusbJava;
import ch.ntb.usb.USB;
import ch.ntb.usb.USBException;
import ch.ntb.usb.Usb_Bus;
import ch.ntb.usb.Usb_Device;
import ch.ntb.usb.Usb_Device_Descriptor;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class USBConexao {

    static short vendorId = 5824;
    static short productId = 1500;
    static int USB_ENDPOINT_IN = 0x000000082;
    private HashMap<String, String> devices;
    private String bus;
    private String filename;

    public USBConexao() {
        findDevices();
    }

    public HashMap getDevices() {
        return devices;
    }

    /**
     * Replaces the map on each call, then opens every device on every bus to read its product and
     * manufacturer string descriptors.
     */
    public void findDevices() {

        devices = new HashMap<String, String>();

        try {

            Usb_Device dev = null;

            Usb_Bus bus = USB.getBus();
            long usbHandle = 0x00000000;

            for (; bus != null; bus = bus.getNext()) {
                for (dev = bus.getDevices(); dev != null; dev = dev.getNext()) {
                    usbHandle = LibusbJava.usb_open(dev);
                    if (usbHandle != 0x00000000) {
                        Usb_Device_Descriptor devDesc = dev.getDescriptor();
                        String retp = LibusbJava.usb_get_string_simple(usbHandle, devDesc.getIProduct());
                        String retm = LibusbJava.usb_get_string_simple(usbHandle, devDesc.getIManufacturer());

                        // A device is kept only if both string descriptors could be read and both
                        // IDs match.
                        if (retp != null && retm != null && devDesc.getIdVendor() == vendorId && devDesc.getIdProduct() == productId) {
                            // Two matching devices with the same filename collapse into one entry,
                            // and the later one's bus wins.
                            devices.put(dev.getFilename().toString(), dev.getBus().getDirname());
                        }
                    }
                    LibusbJava.usb_close(usbHandle);
                }
            }
        } catch (USBException ex) {
            // On a USBException the map keeps whatever entries were added before the failure.
            Logger.getLogger(USBConexao.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Widens a signed byte to 0..255, e.g. (byte) 0xFE, which is -2, becomes 254.
     */
    public static int unsignedToBytes(byte b) {
        return b & 0xFF;
    }

    /**
     * Returns 0..255 on success and -1 on any failure, so the two can't be confused, and shows a
     * translated warning for each failure.
     */
    public int lerUsb(byte voltagem) {
        byte[] buffer = new byte[50];

        Device device = USB.getDevice(vendorId, productId, bus, filename);
        if (device == null) {
            GUIUtils.aviso(Traducoes.getInstance().getString("OMODULOUSBNAOFOIENCOTRADO.FAVORVERIFICARASCONEXOES."));
            return -1;
        }

        try {
            device.open(1, 0, -1);
        } catch (USBException ex) {
            GUIUtils.aviso(Traducoes.getInstance().getString("OMODULOUSBNAOFOIENCOTRADO.FAVORVERIFICARASCONEXOES."));
            return -1;
        }

        try {
            // Vendor IN request with voltagem as wValue, up to 50 reply bytes and a 5000 ms
            // timeout.
            device.controlMsg(0xC0 | USB_ENDPOINT_IN, 0, voltagem, 0, buffer, buffer.length, 5000, false);
            device.close();
            // An index of Configuracoes.buffer outside 0..49 throws
            // ArrayIndexOutOfBoundsException, which this catch does not handle.
            return unsignedToBytes(buffer[Configuracoes.getInstance().buffer]);
        } catch (USBException ex) {
            GUIUtils.aviso(Traducoes.getInstance().getString("ERROTENTANDOLEROMODULOUSBVERIFIQUEASCONEXOESETENTENOVAMENTE."));
            try {
                device.close();
                return -1;
            } catch (USBException exs) {
                GUIUtils.aviso(Traducoes.getInstance().getString("ERROAOFECHARACONEXAOCOMUSB."));
                return -1;
            }
        }
    }

    /**
     * Silent variant returning the signed byte, so a failure and a read byte of 0xFF both come
     * back as -1.
     */
    public byte lerUsbSerial(byte voltagem) {
        byte[] buffer = new byte[50];

        Device device = USB.getDevice(vendorId, productId, bus, filename);
        if (device == null) {
            return -1;
        }

        try {
            device.open(1, 0, -1);
        } catch (USBException ex) {
            return -1;
        }

        try {
            device.controlMsg(0xC0 | USB_ENDPOINT_IN, 0, voltagem, 0, buffer, buffer.length, 5000, false);
            device.close();
            return buffer[Configuracoes.getInstance().buffer];
        } catch (USBException ex) {
            try {
                device.close();
                return -1;
            } catch (USBException exs) {
                return -1;
            }
        }
    }

    public Integer[] lerSN(String canetaSelecionada, String canetaSelecionadabus) {
        bus = canetaSelecionadabus;
        filename = canetaSelecionada;
        Integer[] serial = new Integer[2];

        byte lsb = 0x61;
        byte msb = 0x62;
        byte status = 0x63;

        // Each request is sent five times, and only the fifth reply is used.
        lerUsbSerial(status);
        lerUsbSerial(status);
        lerUsbSerial(status);
        lerUsbSerial(status);
        int vsnc = unsignedToBytes(lerUsbSerial(status));

        // Both 0 and 0xFF, which is also what a failed read gives, are reported as -1.
        if (vsnc > 0 && vsnc < 0xff) {
            serial[0] = vsnc;
        } else {
            serial[0] = -1;
        }

        lerUsbSerial(lsb);
        lerUsbSerial(lsb);
        lerUsbSerial(lsb);
        lerUsbSerial(lsb);
        byte vlsb = lerUsbSerial(lsb);

        lerUsbSerial(msb);
        lerUsbSerial(msb);
        lerUsbSerial(msb);
        lerUsbSerial(msb);
        byte vmsb = lerUsbSerial(msb);

        int vmsbi = unsignedToBytes(vmsb);
        int vlsbi = unsignedToBytes(vlsb);

        // Low byte plus 256 times high byte, so the result lies in 0..65535. For example, two
        // failed reads give 255 + 256 * 255 = 65535.
        int snc = vlsbi + 256 * vmsbi;

        if (snc >= 0) {
            serial[1] = snc;
        } else {
            serial[1] = -1;

        }

        return serial;
    }

}
