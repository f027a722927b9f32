// Channel-SDK stand-in: the channel SDK's HTTP-DNS switch, read as d.a.g().
package com.obratix.android.api;

public class d {
    public static d a = new d();

    /** HTTP DNS on (the default) or off; a run may set it. */
    public boolean httpDnsEnabled = true;

    public boolean g() {
        return httpDnsEnabled;
    }
}
