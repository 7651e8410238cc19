// Stand-in for the Abto SIP stack's account (stubs/): what AbtoPhoneCfg.addAccount was given. Not the real SDK.
package org.abtollc.api;

public class SipProfile {
    /** The account's address, "<sip:user@domain>". */
    public String acc_id;
    public String username;
    public String password;
    public String sipDomain;
    /** An AbtoPhoneCfg.SignalingTransportType value. */
    public int transport;
    public String contactDetails;
}
