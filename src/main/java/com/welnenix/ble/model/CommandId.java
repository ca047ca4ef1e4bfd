/*
 * Value key made of an address and a command code. equals and hashCode agree, so it works as a
 * hash-map key.
 */
package com.welnenix.ble.model;

public class CommandId {
    public final int address;
    public final int cmd;

    public CommandId(int address, int cmd) {
        this.address = address;
        this.cmd = cmd;
    }

    @Override
    public boolean equals(Object obj) {
        boolean valid = false;
        if (obj != null && obj instanceof CommandId) {
            CommandId o = (CommandId) obj;
            if (address == o.address && cmd == o.cmd) {
                valid = true;
            }
        }
        return valid;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + address;
        // For example, address 5 and cmd 2 give 31 × (31 + 5) + 2 = 1118.
        result = 31 * result + cmd;
        return result;
    }

    public boolean isValidID() {
        // A zero in either field makes the id invalid.
        return address != 0 && cmd != 0;
    }

    @Override
    public String toString() {
        // cmd is printed as at least two hex digits, so 10 becomes "0A".
        return String.format("addr=%d, cmd=%02X", address, cmd);
    }
}
