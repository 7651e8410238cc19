/*
 * Lists the states a record can be in, from creation through store publishing, updating, removal
 * and cancellation.
 */
package com.zalletra.teams

/**
 * Unknown is declared first, so its ordinal is zero, and inserting or reordering entries shifts
 * every later ordinal.
 */
enum class State {
    Unknown,
    Created,
    AppConfiguration,
    WaitingForCustomer,
    RequestPublishToStores,
    WaitingForApproval,
    Ready,
    AppRemoveRequested,
    AppRemoved,
    AppUpdateConfiguration,
    UpdateWaitingForCustomer,
    RequestUpdateToStores,
    WaitingForUpdateApproval,
    UpdateCancelled,
    Cancelled,
    Test,
    Demo,
    LeadCancelled,
    ZalleTraCancel,
    Imported,
    Available,
    ReadyToPublishToStores,
    ReadyToUpdateToStores
}
