// Stand-in for Twilio Voice's Call (stubs/): a cloud call that can't be placed here, so it connects
// at once on the main looper and keeps what the app sent it (mute, digits). Not the real SDK.
package com.twilio.voice;

import android.os.Handler;
import android.os.Looper;

public class Call {

    /** The app's overrides take nullable arguments, hence a Java interface (platform types). */
    public interface Listener {
        void onConnectFailure(Call call, CallException exception);

        void onConnected(Call call);

        void onDisconnected(Call call, CallException exception);
    }

    public enum State { CONNECTING, CONNECTED, DISCONNECTED }

    private final String from;
    private final String to;
    private final Listener listener;
    private State state = State.CONNECTING;
    private boolean muted;
    private final StringBuilder digits = new StringBuilder();

    /** from is null for an outgoing call: the app reads the direction from it. */
    Call(String from, String to, Listener listener) {
        this.from = from;
        this.to = to;
        this.listener = listener;
    }

    /** Connects soon after, on the main looper. */
    Call connect() {
        post(() -> {
            if (state == State.CONNECTING) {
                state = State.CONNECTED;
                listener.onConnected(this);
            }
        });
        return this;
    }

    Call fail(CallException exception) {
        state = State.DISCONNECTED;
        post(() -> listener.onConnectFailure(this, exception));
        return this;
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) return;
        state = State.DISCONNECTED;
        post(() -> listener.onDisconnected(this, null));
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    /** Tones go out only on a connected call. */
    public void sendDigits(String digits) {
        if (state == State.CONNECTED) this.digits.append(digits);
    }

    /** Test-facing: every digit this call sent, in order. */
    public String getDigits() {
        return digits.toString();
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public State getState() {
        return state;
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
