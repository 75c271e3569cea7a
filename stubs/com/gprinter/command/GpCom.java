// Stand-in for the Gprinter SDK: the printer service's result codes (a call returns the ordinal).
package com.gprinter.command;

public class GpCom {
    public enum ERROR_CODE {
        SUCCESS, FAILED, TIMEOUT, INVALID_DEVICE_PARAMETERS, DEVICE_ALREADY_OPEN, INVALID_PORT_NUMBER,
        INVALID_IP_ADDRESS, INVALID_CALLBACK_OBJECT, BLUETOOTH_IS_NOT_SUPPORT, OPEN_BLUETOOTH,
        PORT_IS_NOT_OPEN, INVALID_BLUETOOTH_ADDRESS, PORT_IS_DISCONNECT
    }

    public static String getErrorText(ERROR_CODE code) {
        switch (code) {
            case SUCCESS:
                return "success";
            case DEVICE_ALREADY_OPEN:
                return "device already open";
            case PORT_IS_NOT_OPEN:
                return "port is not open";
            case INVALID_BLUETOOTH_ADDRESS:
                return "invalid bluetooth address";
            default:
                return code.name().toLowerCase().replace('_', ' ');
        }
    }
}
