// Stand-in for the Gprinter SDK's label (TSC) commands: only the cash drawer pins, which receipt commands use too.
package com.gprinter.command;

public class LabelCommand {
    public enum FOOT {
        F2(0), F5(1);

        private final byte value;

        FOOT(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }
}
