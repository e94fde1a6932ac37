/*
 * Stand-in for the LibusbJava device library (ch.ntb.usb), which no registry serves in the form
 * USBConexao calls. See USB.java.
 */
package ch.ntb.usb;

import java.io.IOException;

public class USBException extends IOException {

    public USBException(String mensagem) {
        super(mensagem);
    }
}
