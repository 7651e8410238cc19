// Stand-in for the Abto SIP stack's configuration (stubs/): transport, timeouts and SIP accounts, kept in
// memory. Java, as the app uses it both as properties and as setX(...). Not the real SDK.
package org.abtollc.sdk;

import java.util.LinkedHashMap;
import java.util.Map;
import org.abtollc.api.SipProfile;
import org.abtollc.utils.codec.Codec;

public class AbtoPhoneCfg {

    public enum SignalingTransportType {
        UDP(0), TCP(1);

        private final int value;

        SignalingTransportType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static SignalingTransportType getTypeByValue(int value) {
            for (SignalingTransportType type : values()) {
                if (type.value == value) return type;
            }
            return null;
        }
    }

    private SignalingTransportType signallingTransport = SignalingTransportType.UDP;
    private int registerTimeout;
    private int sipPort;
    private String contactDetails = "";
    private final Map<Long, SipProfile> accounts = new LinkedHashMap<>();
    private long nextAccountId = 1;
    private long currentAccountId = -1;

    public SignalingTransportType getSignallingTransport() {
        return signallingTransport;
    }

    public void setSignallingTransport(SignalingTransportType transport) {
        signallingTransport = transport;
    }

    public int getRegisterTimeout() {
        return registerTimeout;
    }

    public void setRegisterTimeout(int millis) {
        registerTimeout = millis;
    }

    public int getSipPort() {
        return sipPort;
    }

    public void setSipPort(int port) {
        sipPort = port;
    }

    public void setContactDetails(String details) {
        contactDetails = details;
    }

    /** No media flows here, so codecs and the ringtone have nothing to act on. */
    public void setCodecPriority(Codec codec, int priority) {
    }

    public void enableRingtone(boolean enable) {
    }

    /** Adds an account with the current transport and makes it the current one; returns its id. */
    public long addAccount(String sipDomain, String proxy, String user, String password, String authId,
                           String customContactDetails, int expires, boolean replaceExisting, boolean enableKeepAlive) {
        if (replaceExisting) accounts.clear();
        SipProfile profile = new SipProfile();
        profile.acc_id = "<sip:" + user + "@" + sipDomain + ">";
        profile.username = user;
        profile.password = password;
        profile.sipDomain = sipDomain;
        profile.transport = signallingTransport.getValue();
        profile.contactDetails = customContactDetails != null ? customContactDetails : contactDetails;
        currentAccountId = nextAccountId++;
        accounts.put(currentAccountId, profile);
        return currentAccountId;
    }

    /** null when there is no such account. */
    public SipProfile getAccount(long accId) {
        return accounts.get(accId);
    }

    /** "" when there is no such account. */
    public String getAccountDomain(long accId) {
        SipProfile profile = accounts.get(accId);
        return profile != null && profile.sipDomain != null ? profile.sipDomain : "";
    }

    /** The current account's address, "" without one. */
    public String getContactDetailsUri() {
        SipProfile profile = accounts.get(currentAccountId);
        return profile != null ? profile.acc_id : "";
    }

    long getCurrentAccountId() {
        return currentAccountId;
    }
}
