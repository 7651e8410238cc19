/*
 * Translates a numeric SIP response status code into a readable pair: a short reason phrase first
 * and a longer explanation second. The single top-level function holds no state and calls nothing
 * else, so its result depends only on the argument and it needs no call order. Each listed code
 * has exactly one branch of a constant when expression, so the order of branches has no effect on
 * the result. Any integer without a branch, including zero, negative values or codes such as 490,
 * falls through to one fixed placeholder pair.
 */
package com.zalletra.voip.abto

/**
 * Destructure the result as val (name, detail) = sipCode(code). For example, sipCode(486) gives
 * "Busy Here" to "Callee is busy.", and sipCode(603) gives "Decline" with its longer sentence.
 */
fun sipCode(code: Int): Pair<String, String> {

        // The branches are not in numeric order, so before adding a code, search the whole when
        // for its number: a second branch with the same constant would never be reached, because
        // when stops at the first branch that matches.
        return when (code) {

            // Codes 100 to 199 are provisional in SIP, 2xx are successes and 3xx are redirects.
            // The pair does not carry that class, so a caller that needs it must work it out from
            // the number, for example 199 / 100 = 1.
            199 ->
                "Early Dialog Terminated" to "Can be used by User Agent Server to indicate to upstream SIP entities (including the User Agent Client (UAC)) that an early dialog has been terminated."

            // Only 200, 202 and 204 have branches in the 2xx range, so any other 2xx value gets
            // the placeholder.
            200 ->
                "OK" to "Indicates the request was successful."

            // 428 and 429 concern identity and referral headers; the function returns only wording
            // and reads no header itself.
            428 ->
                "Use Identity Header" to "The server policy requires an Identity header, and one has not been provided."

            429 ->
                "Provide Referrer Identity" to "The server did not receive a valid Referred-By token on the request."

            // The explanation is one long literal on a single line, so the returned text contains
            // no embedded line breaks.
            469 ->
                "Bad Info Package" to "If a SIP UA receives an INFO request associated with an Info Package that the UA has not indicated willingness to receive, the UA MUST send a 469 response, which contains a Recv-Info header field with Info Packages for which the UA is willing to receive INFO requests. "

            470 ->
                "Consent Needed" to "The source of the request did not have the permission of the recipient to make such a request."
            // 493 and 494 are the security-related codes; 494's text mentions a list of mechanisms
            // that this function does not supply.
            493 -> "Undecipherable" to "Request contains an encrypted MIME body, which recipient can not decrypt."
            494 ->
                "Security Agreement Required" to "The server has received a request that requires a negotiated security mechanism, and the response contains a list of suitable security mechanisms for the requester to choose between,"
            // 100 Trying gets text like any final response; no class of code is treated
            // differently.
            100 -> "Trying" to "Extended search being performed may take a significant time so a forking proxy must send a 100 Trying response."
            202 -> "Accepted" to "Indicates that the request has been accepted for processing, but the processing has not been completed."
            204 -> "No Notification" to "Indicates the request was successful, but the corresponding response will not be received."
            305 -> "Use Proxy" to "The Contact field details a proxy that must be used to access the requested destination."
            380 -> "Alternative Service" to "The call failed, but alternatives are detailed in the message body."
            // The run from 400 to 417 maps each client error to its own phrase, one to one.
            400 -> "Bad Request" to "The request could not be understood due to malformed syntax."
            401 -> "Unauthorized" to "The request requires user authentication. This response is issued by UASs and registrars."
            402 -> "Payment Required" to "Reserved for future use."
            403 -> "Forbidden" to "The server understood the request, but is refusing to fulfill it."
            404 -> "Not Found" to "The server has definitive information that the user does not exist at the domain specified in the Request-URI. This status is also returned if the domain in the Request-URI does not match any of the domains handled by the recipient of the request."
            405 ->
                "Method Not Allowed" to "The method specified in the Request-Line is understood, but not allowed for the address identified by the Request-URI."
            406 -> "Not Acceptable" to "The resource identified by the request is only capable of generating response entities that have content characteristics but not acceptable according to the Accept header field sent in the request."
            // Both 401 and 407 mean credentials are required; the text tells them apart only by
            // who issues the challenge, a user agent server or registrar versus a proxy.
            407 -> "Proxy Authentication Required" to "The request requires user authentication. This response is issued by proxys."

            // The sentence is split across two lines of source, but it is still a single string
            // literal.
            408 ->
                "Request Timeout" to "Couldn't find the user in time. The server could not produce a response within a suitable amount of time, for example, if it could not determine the location of the user in time. The client MAY repeat the request without modifications at any later time. "

            // The 409 text describes a registration conflict rather than a general one.
            409 -> "Conflict" to "User already registered."
            410 -> "Gone" to "The user existed once, but is not available here any more."
            411 -> "Length Required" to "The server will not accept the request without a valid Content-Length."
            412 -> "Conditional Request Failed" to "The given precondition has not been met."
            413 -> "Request Entity Too Large" to "Request body too large."
            414 -> "Request-URI Too Long" to "The server is refusing to service the request because the Request-URI is longer than the server is willing to interpret."
            415 -> "Unsupported Media Type" to "Request body in a format not supported."
            416 -> "Unsupported URI Scheme" to "Request-URI is unknown to the server."
            417 -> "Unknown Resource-Priority" to "There was a resource-priority option tag, but no Resource-Priority header."
            433 -> "Anonymity Disallowed" to "The request has been rejected because it was anonymous."
            491 -> "Request Pending" to "Server has some pending request from the same dialog."
            // The 5xx codes report server-side failure. In 503's text, the quotes around
            // Retry-After are escaped so that they appear in the returned string.
            500 -> "Server Internal Error" to "The server could not fulfill the request due to some unexpected condition."
            501 ->
                "Not Implemented" to "The server does not have the ability to fulfill the request, such as because it does not recognize the request method. (Compare with 405 Method Not Allowed, where the server recognizes the method but does not allow or support it.)"

            502 -> "Bad Gateway" to "The server is acting as a gateway or proxy, and received an invalid response from a downstream server while attempting to fulfill the request."
            503 -> "Service Unavailable" to "The server is undergoing maintenance or is temporarily overloaded and so cannot process the request. A \"Retry-After\" header field may specify when the client may reattempt its request."
            504 -> "Server Time-out" to "The server attempted to access another server in attempting to process the request, and did not receive a prompt response."
            505 -> "Version Not Supported" to "The SIP protocol version in the request is not supported by the server."
            513 -> "Message Too Large" to "The request message length is longer than the server can process."
            580 -> "Precondition Failure" to "The server is unable or unwilling to meet some constraints specified in the offer."
            // The 600 text refers to 486, which has its own branch further down, so both codes
            // resolve to distinct wording.
            600 -> "Busy Everywhere" to "All possible destinations are busy. Unlike the 486 response, this response indicates the destination knows there are no alternative destinations (such as a voicemail server) able to accept the call."
            603 -> "Decline" to "The destination does not wish to participate in the call, or cannot do so, and additionally the destination knows there are no alternative destinations (such as a voicemail server) willing to accept the call."
            604 -> "Does Not Exist Anywhere" to "The server has authoritative information that the requested user does not exist anywhere."
            // 606 returns the same reason phrase, "Not Acceptable", as 406; only the second
            // element differs, so code that keys on the first string alone will treat the two as
            // one.
            606 -> "Not Acceptable" to "The user's agent was contacted successfully but some aspects of the session description such as the requested media, bandwidth, or addressing style were not acceptable."
            607 -> "Unwanted" to "The called party did not want this call from the calling party. Future attempts from the calling party are likely to be similarly rejected."
            // Codes 180 to 183 are the ringing and progress updates that can arrive before a call
            // is answered.
            180 -> "Ringing" to "Destination user agent received INVITE, and is alerting user of call."
            181 -> "Call is Being Forwarded" to "Servers can optionally send this response to indicate a call is being forwarded."
            182 -> "Queued" to "Indicates that the destination was temporarily unavailable, so the server has queued the call until the destination is available. A server may send multiple 182 responses to update progress of the queue."
            183 -> "Session Progress" to "This response may be used to send extra information for a call which is still being set up."
            // The 3xx texts point to the Contact field, but this function only returns wording and
            // reads no message.
            300 -> "Multiple Choices" to "The address resolved to one of several options for the user or client to choose between, which are listed in the message body or the message's Contact fields."
            301 -> "Moved Permanently" to "The original Request-URI is no longer valid, the new address is given in the Contact header field, and the client should update any records of the original Request-URI with the new value."
            302 -> "Moved Temporarily" to "The client should try at the address in the Contact field. If an Expires field is present, the client may cache the result for that period of time."
            420 -> "Bad Extension" to "Bad SIP Protocol Extension used, not understood by the server."
            421 -> "Extension Required" to "The server needs a specific extension not listed in the Supported header."
            422 -> "Session Interval Too Small" to "The received request contains a Session-Expires header field with a duration below the minimum timer."
            423 -> "Interval Too Brief" to "Expiration time of the resource is too short."
            424 -> "Bad Location Information" to "The request's location content was malformed or otherwise unsatisfactory."
            436 -> "Bad Identity-Info" to "The request has an Identity-Info header, and the URI scheme in that header cannot be dereferenced."
            437 -> "Unsupported Certificate" to "The server was unable to validate a certificate for the domain that signed the request."
            438 -> "Invalid Identity Header" to "The server obtained a valid certificate that the request claimed was used to sign the request, but was unable to verify that signature."
            // The escaped quotes keep "outbound" quoted inside the returned explanation.
            439 -> "First Hop Lacks Outbound Support" to "The first outbound proxy the user is attempting to register through does not support the \"outbound\" feature of RFC 5626, although the registrar does."
            // 440 has the longest explanation; like every other entry, it is returned unchanged.
            440 -> "Max-Breadth Exceeded" to "If a SIP proxy determines a response context has insufficient Incoming Max-Breadth to carry out a desired parallel fork, and the proxy is unwilling/unable to compensate by forking serially or sending a redirect, that proxy MUST return a 440 response. A client receiving a 440 response can infer that its request did not reach all possible destinations. "
            480 -> "Temporarily Unavailable" to "Callee currently unavailable."
            481 -> "Call/Transaction Does Not Exist" to "Server received a request that does not match any dialog or transaction."
            482 -> "Loop Detected" to "Server has detected a loop."
            483 -> "Too Many Hops" to "Max-Forwards header has reached the value '0'."
            484 -> "Address Incomplete" to "Request-URI incomplete."
            485 -> "Ambiguous" to "Request-URI is ambiguous."
            486 -> "Busy Here" to "Callee is busy."
            487 -> "Request Terminated" to "Request has terminated by bye or cancel."
            488 -> "Not Acceptable Here" to "Some aspect of the session description or the Request-URI is not acceptable, or Codec issue."
            // 489 is the last explicit branch. The else that follows returns identical strings in
            // both slots, so first == second picks out an unrecognised code, since every listed
            // code has different text in its two slots.
            489 -> "Bad Event" to "The server did not understand an event package specified in an Event header field."

            else -> ("UNKNOWN SIP CODE" to "UNKNOWN SIP CODE")

        }


}
