package com.zalletra.teams

/**
 * Named only by TeamsApiInterface (Entities_GetEvents), which the app does not call.
 */
class Event
