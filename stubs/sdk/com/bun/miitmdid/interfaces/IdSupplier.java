// Stand-in for the MSA OAID SDK: the ids of this device.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
