// Stand-in for Twilio Voice's CallInvite (stubs/): an incoming call read from push data; accepting it
// gives a Call that connects on the main looper. Not the real SDK.
package com.twilio.voice

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

class CallInvite(val from: String, val to: String?, val callSid: String, state: State) : Parcelable {

    enum class State { PENDING, ACCEPTED, REJECTED, CANCELED }

    var state: State = state
        private set

    fun accept(context: Context, listener: Call.Listener): Call {
        state = State.ACCEPTED
        return Voice.made(Call(from, to, listener)).connect()
    }

    fun reject(context: Context) {
        state = State.REJECTED
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(from)
        dest.writeString(to)
        dest.writeString(callSid)
        dest.writeString(state.name)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CallInvite> {
            override fun createFromParcel(source: Parcel) = CallInvite(source.readString()!!, source.readString(),
                    source.readString()!!, State.valueOf(source.readString()!!))

            override fun newArray(size: Int) = arrayOfNulls<CallInvite>(size)
        }
    }
}
