/*
 * Gives each translated text in the app a named Kotlin property so callers refer to a property
 * instead of retyping the string key. Every entry is a plain `val` of type `String`, created once
 * when the object is first touched and never reassigned. Because none is `const` or `@JvmField`,
 * Java code reads them through `AppTranslationKeys.INSTANCE` and a getter rather than a static
 * field, and annotations cannot use them. Most values follow a `Label_wdaa_` prefix, but later
 * entries switch to bare lowercase identifiers and then to whole English sentences. Nothing here
 * performs a lookup; the strings only name entries held elsewhere.
 */
package com.zalletra

/**
 * Keys used to look up the translated texts shown across the app.
 */
object AppTranslationKeys {

    /**
     * The concierge screen's title, send button, input placeholder, prompts and validation
     * messages each have their own key. `ASK_FOR_PHONE` and `ASK_FOR_PHONE_AGAIN` are separate
     * entries, so a repeated prompt is looked up under a different string than the first one.
     */
    val CONCIERGE_TITLE = "Label_wdaa_concierge_screen_title"
    val CONCIERGE_WELCOME = "Label_wdaa_concierge_msg_welcome"
    val CONCIERGE_SEND = "Label_wdaa_concierge_screen_sendbutton"
    val CONCIERGE_ASK_FOR_NAME = "Label_wdaa_concierge_msg_askforname"
    val CONCIERGE_ASK_FOR_PHONE = "Label_wdaa_concierge_msg_askforphone"
    val CONCIERGE_ASK_FOR_PHONE_AGAIN = "Label_wdaa_concierge_msg_askforphoneagain"
    val CONCIERGE_EDIT_HINT = "Label_wdaa_concierge_input_placeholder_text"
    val CONCIERGE_INVALID_PHONE = "Label_wdaa_concierge_msg_invalidphone"
    val CONCIERGE_INVALID_NAME = "Label_wdaa_concierge_msg_invalidname"
    val CONCIERGE_MSG_HELP = "Label_wdaa_concierge_msg_help"

    val AGENDA = "Label_wdaa_agenda"

    val CANCEL = "Label_wdaa_cancel"

    val CONTACTS = "Label_wdaa_contacts"

    val DOWNLOADING_PICTURES = "Label_wdaa_downloading_pictures"

    val EVENT_LOCATION = "Label_wdaa_event_location"

    val FILTER = "Label_wdaa_filter"

    val FREE = "Label_wdaa_free"

    val HOTEL = "Label_wdaa_hotel"

    val INQUIRY_UNAVAILABLE = "Label_wdaa_inquiry_unavailable"

    val INSTALLATIONS = "Label_wdaa_instalations"

    val LATER = "Label_wdaa_later"

    val LINKS_CRITICS = "Label_wdaa_links_critics"

    val LIST = "Label_wdaa_list"

    val CONTENTS = "Label_wdaa_content"

    val MAP = "Label_wdaa_map"

    /**
     * `MUST_UPDATE` and `SHOULD_UPDATE` (`Label_wdaa_content_update`) are different keys. Choosing
     * between them selects a different text, so the two are not interchangeable.
     */
    val MUST_UPDATE = "Label_wdaa_must_update_contents"

    val MY_PLACES = "Label_wdaa_my_places"

    val NEARBY = "Label_wdaa_nearby"

    val NO = "Label_wdaa_no"

    val NO_CONTENTS_AVAILABLE = "Label_wdaa_no_contents_available"

    val NO_INTERNET = "Label_wdaa_no_internet"

    val POI = "Label_wdaa_poi"

    val RESPOND_INQUIRY = "Label_wdaa_respond_inquiry"

    val ROUTES = "Label_wdaa_routes"
    /**
     * The value ends in `_routes_screen`, not `_hi`. Property names and their strings are not
     * derived from each other anywhere in this object, so search by the string value when tracing
     * where a text comes from.
     */
    val ROUTES_HI = "Label_wdaa_routes_screen"

    /**
     * This value is `Label_wdaa_content_update`, while `UPDATE_CONTENT` below is
     * `Label_wdaa_update_content`. Only the word order differs, so they are easy to swap by
     * mistake.
     */
    val SHOULD_UPDATE = "Label_wdaa_content_update"

    val UPDATE = "Label_wdaa_update"

    val UPDATE_ALL = "Label_wdaa_update_all"

    val UPDATE_CONTENT = "Label_wdaa_update_content"

    /**
     * Unlike its neighbours, this value has no `Label_wdaa_` prefix. It pairs with
     * `UPDATE_COMPLETED` (`update_completed`) further down.
     */
    val UPDATE_NOT_COMPLETED = "update_uncompleted"

    val UPDATING_CONTENTS = "Label_wdaa_updating_contents"

    val YES = "Label_wdaa_yes"

    val NO_FAVORITES = "Label_wdaa_no_favorites"

    val SUBMIT = "Label_wdaa_submit"

    val NEW_PIN = "Label_wdaa_settings_insertnewpin"

    /**
     * `DOWNLOAD` holds `Label_wdaa_update_now`, a value that shares no word with the property
     * name.
     */
    val DOWNLOAD = "Label_wdaa_update_now"
    val AR_HI = "ar_hi"

    /**
     * `ROUTE` (`route`) and `ROUTES` (`Label_wdaa_routes`) are unrelated strings despite the
     * similar names.
     */
    val ROUTE = "route"
    val EXPERIENCES = "Label_wdaa_experiences"

    val SETTINGS = "Label_wdaa_settings"
    val METRIC = "Label_wdaa_metric"
    val IMPERIAL = "Label_wdaa_imperial"

    val LANGUAGE = "Label_wdaa_language"

    val UNIT = "Label_wdaa_units"
    val BOOKING = "Label_wdaa_booking"
    /**
     * `BOOKING` and `BOOK` map to different keys (`Label_wdaa_booking` versus
     * `Label_wdaa_request_book`).
     */
    val BOOK = "Label_wdaa_request_book"
    val BOOKING_HEADER = "Label_wdaa_booking_header"
    val BOOKING_START_DATE = "Label_wdaa_start_date"
    val BOOKING_END_DATE = "Label_wdaa_end_date"
    val BOOKING_PAX = "Label_wdaa_pax"
    /**
     * `PHONE` further down holds this same string, `Label_wdaa_tel`. Both properties therefore
     * resolve to one entry, and editing one literal leaves the other unchanged.
     */
    val BOOKING_TEL = "Label_wdaa_tel"
    val BOOKING_REQUEST = "Label_wdaa_request"

    val ABOUT_US = "Label_wdaa_about_us"

    val PROJECTS = "Label_wdaa_projects"

    val NO_POINTS = "Label_wdaa_no_points"
    val FAVORITES = "Label_wdaa_favorites"

    val INFORMATIONS = "Label_wdaa_informations"

    val DOWNLOAD_ROUTE_AUDIOS = "Label_wdaa_download_route_audios"
    val DOWNLOADING_ROUTE_AUDIOS = "Label_wdaa_downloading_audios"
    val COMPLETED = "Label_wdaa_completed"
    val CANCELED = "Label_wdaa_canceled"

    val CURRENT_PLACE = "Label_wdaa_current_place"
    val SELECT_LOCATION = "Label_wdaa_select_location"
    val SELECT_LANGUAGE = "Label_wdaa_select_language"
    val WEATHER = "Label_wdaa_weather"
    val LOCATING = "Label_wdaa_locating"
    val USER_POINT = "Label_wdaa_user_point"
    val INSERT_TITLE = "Label_wdaa_insert_title"
    val SAVE_POINT = "Label_wdaa_save_point"
    val NEW_POINT = "Label_wdaa_new_point_of_interest"
    val NEW_POINT_NEEDS_NAME = "Label_wdaa_new_point_needs_name"
    val SELECT_POINT = "Label_wdaa_change_route_point"
    val GAMES = "Label_wdaa_games"


    /**
     * The `FORM_` prefix belongs to the property names only. Several values use `request_` instead
     * (pickup, dropoff, activity, delivery hour, car type, apartment, message) or have no middle
     * word at all (for example `FORM_QUANTITY`), so the value cannot be built from the property
     * name.
     */
    val FORM_NAME = "Label_wdaa_form_name"
    val FORM_PHONE_NUMBER = "Label_wdaa_form_phone_number"
    val FORM_EMAIL = "Label_wdaa_form_email"
    val FORM_NUMBER_PERSONS = "Label_wdaa_form_number_persons"
    val FORM_QUANTITY = "Label_wdaa_quantity"
    /**
     * These start and end dates use `Label_wdaa_form_start_date` and `Label_wdaa_form_end_date`.
     * They are separate from `BOOKING_START_DATE` and `BOOKING_END_DATE` (`Label_wdaa_start_date`,
     * `Label_wdaa_end_date`).
     */
    val FORM_START_DATE = "Label_wdaa_form_start_date"
    val FORM_END_DATE = "Label_wdaa_form_end_date"
    val FORM_PICKUP_DATE = "Label_wdaa_request_pick_up_date"
    val FORM_DROPOFF_DATE = "Label_wdaa_request_drop_off_date"
    val FORM_CIVIL_ID = "Label_wdaa_form_civil_id"
    val FORM_ACTIVITY = "Label_wdaa_request_activity"
    val FORM_DELIVERY_HOUR = "Label_wdaa_request_delivery_hour"
    val FORM_DATE = "Label_wdaa_form_date"
    val FORM_HOUR = "Label_wdaa_form_hour"
    val FORM_HOUR_730_830 = "Label_wdaa_form_hour_730_830"
    val FORM_DESCRIPTION = "Label_wdaa_form_description"
    val FORM_ROOM_NUMBER = "Label_wdaa_form_room_number"
    val FORM_AIRLINE = "Label_wdaa_form_airline"
    val FORM_LUGGAGE = "Label_wdaa_form_luggage"
    val FORM_TYPE_CAR = "Label_wdaa_request_type_car"
    val FORM_APARTMENT = "Label_wdaa_request_apartment"
    val FORM_MESSAGE = "Label_wdaa_request_message"
    val FORM_PROPERTY = "Label_wdaa_property"
    /**
     * `FORM_LAST_NAME` and `FORM_SURNAME` (`Label_wdaa_surname`) below are distinct keys, as are
     * `FORM_NUMBER_PERSONS`, `FORM_NUMBER_GUESTS` and `FORM_NUMBER_SEATS`.
     */
    val FORM_FIRST_NAME = "Label_wdaa_first_name"
    val FORM_LAST_NAME = "Label_wdaa_last_name"
    val FORM_SALUTATION = "Label_wdaa_salutation"
    val FORM_BLOG = "Label_wdaa_blog"
    val FORM_BIRTH_DATE = "Label_wdaa_birth_date"
    val FORM_CITY_RESIDENCE = "Label_wdaa_city_residence"
    val FORM_COUNTRY_RESIDENCE = "Label_wdaa_country_residence"
    val FORM_PHONE_INTL_PREFIX = "Label_wdaa_phone_intl_prefix"
    val FORM_DIETARY_CONCERNS = "Label_wdaa_dietary_concerns"
    val FORM_SPECIAL_REQUESTS = "Label_wdaa_special_requests"
    val FORM_ADDRESS = "Label_wdaa_address"
    val FORM_PASSPORTS = "Label_wdaa_passports"
    val FORM_SUITE = "Label_wdaa_suite"
    val FORM_AGENT = "Label_wdaa_agent"
    val FORM_ARRIVAL_DATE = "Label_wdaa_arrival_date"
    val FORM_DEPARTURE_DATE = "Label_wdaa_departure_date"
    val FORM_DEPARTURE_TIME = "Label_wdaa_departure_time"
    val FORM_TRANSFER_DETAILS = "Label_wdaa_transfer_details"
    val FORM_EMAIL_CONFIRMATION = "Label_wdaa_email_confirmation"
    val FORM_COMPANY_NAME = "Label_wdaa_company_name"
    val FORM_CITY = "Label_wdaa_city"
    val FORM_COUNTRY = "Label_wdaa_country"
    val FORM_LUNCH_DINNER_TIME = "Label_wdaa_lunch_dinner_time"
    val FORM_NUMBER_SEATS = "Label_wdaa_number_seats"
    val FORM_DRINKS = "Label_wdaa_form_drinks"
    val FORM_FOOD = "Label_wdaa_form_food"
    val FORM_EGGS = "Label_wdaa_form_eggs"
    val FORM_ALLERGIES = "Label_wdaa_form_allergies"
    val FORM_ALLERGIES_OBS = "Label_wdaa_form_allergies_other_observations"
    val FORM_RESERVATION_ID = "Label_wdaa_form_reservation_id"
    val FORM_NATIONALITY = "Label_wdaa_form_nationality"
    val FORM_ISSUING_COUNTRY = "Label_wdaa_form_issuing_country"
    val FORM_PLACE_OF_RESIDENCE = "Label_wdaa_form_place_of_residence"
    val FORM_DOCUMENT_NUMBER = "Label_wdaa_form_document_number"
    val FORM_DOCUMENT_TYPE = "Label_wdaa_form_document_type"
    val FORM_CHECKIN_DATE = "Label_wdaa_form_checkin_date"
    val FORM_CHECKOUT_DATE = "Label_wdaa_form_checkout_date"
    val FORM_SURNAME = "Label_wdaa_surname"
    val FORM_NUMBER_GUESTS = "Label_wdaa_guests"
    val FORM_MOBILE_NUMBER = "Label_wdaa_mobile"
    val FORM_REVIEW = "Label_wdaa_review"
    val FORM_PROMO_CODE = "Label_wdaa_promo_code"
    val FORM_PICKUP_ADDRESS = "Label_wdaa_pickup_address"
    val FORM_DROPOFF_ADDRESS = "Label_wdaa_dropoff_address"
    val FORM_ADDITIONAL_OBS = "Label_wdaa_additional_obs"
    val REQUESTS_TAB = "Label_wdaa_requests_tab"
    val LOADING = "Label_wdaa_loading"
    /**
     * This value keeps capitals in the middle (`RateUsOnTheAppStore`), and `GO` below uses
     * `Label_wdaa_Go`. The literal has to match its entry character for character, since Kotlin
     * string equality is case-sensitive.
     */
    val RATE_ON_APP_STORE = "Label_wdaa_RateUsOnTheAppStore"
    val INFO = "Label_wdaa_info"
    val CONTENT_ALL = "Label_wdaa_contents_all"
    val CONTENT_TOP = "Label_wdaa_contents_top"
    val CHANGE = "Label_wdaa_settings_change"
    /**
     * `SELECT_MEMBER`, `CHOOSE_A_MEMBER`, `CHANGE_MEMBER` and `POPUP_SWITCH_MEMBER` each name a
     * separate string, even though they cover similar actions.
     */
    val SELECT_MEMBER = "Label_wdaa_select_member"
    val CHOOSE_A_MEMBER = "Label_wdaa_settings_chooseamember"
    val CHANGE_PARTNER = "Label_wdaa_change_partner"
    val CHOOSE_A_PARTNER = "Label_wdaa_choose_a_partner"
    val MORE_ENTITY_INFORMATION = "Label_wdaa_more_entity_information"
    val GET_DIRECTIONS = "Label_wdaa_get_directions"
    val GO = "Label_wdaa_Go"
    val REQUEST_SENT = "Label_wdaa_request_sent"
    val REQUEST_ACCOMPLISHED = "Label_wdaa_request_accomplished"
    val REQUEST_FAILED = "Label_wdaa_request_failed"
    val OPEN = "Label_wdaa_open"
    val OPEN_WEBSITE = "Label_wdaa_view_website"
    /**
     * Most of the `GO_` values use a `ride_with_` phrase, while `GO_CITYMAPPER` uses `view_`.
     */
    val GO_UBER = "Label_wdaa_ride_with_uber"
    val GO_CABIFY = "Label_wdaa_ride_with_cabify"
    val GO_GOOGLE_MAPS = "Label_wdaa_ride_with_gmaps"
    val GO_CITYMAPPER = "Label_wdaa_view_citymapper"
    val AUGMENTED_REALITY = "Label_wdaa_augmented_reality"
    val CALL_A_TAXI = "Label_wdaa_call_a_taxi"
    val CHANGE_MEMBER = "Label_wdaa_home_change_member"
    val POPUP_SWITCH_MEMBER = "Label_wdaa_popup_switch_group_member"
    val SEE_ALL = "Label_wdaa_see_all"
    val USER_PROFILE = "Label_wdaa_user_profile"
    val REQUESTS_TITLE = "Label_wdaa_requests_title"
    val SAVE = "Label_wdaa_save"

    val BOOKING_DESTINATION = "Label_wdaa_booking_destination"
    val HELP_BOOK = "Label_wdaa_help_book"
    val CHAT_WITH_CLARICE = "Label_wdaa_chat_with_Clarice"
    val JUST_CHAT_WITH_CLARICE = "Label_wdaa_just_chat_with_clarice"
    val WANT_SOME_CITY_TIPS = "Label_wdaa_want_some_city_tips"
    val SELECT_PROFILE_AND_CITY = "Label_wdaa_select_profile_and_city"
    val DESTINATION_NOT_ON_THE_LIST = "Label_wdaa_destination_not_on_the_list"
    val JUST_TELL_CLARICE = "Label_wdaa_just_tell_clarice"
    val NEAR = "Label_wdaa_near"
    val CHANGE_CITY = "Label_wdaa_change_city"
    val SUGGESTIONS_NEAR = "Label_wdaa_suggestions_near"
    val PROFILE = "Label_wdaa_profile"
    val TUTORIAL = "Label_wdaa_tutorial"
    val UNAVAILABLE = "Label_wdaa_unvailable"
    val REQUEST_FAILED_TITLE = "Label_wdaa_request_failed_title"
    val YOUR_LOCATION = "Label_wdaa_your_location"
    val LOADING_SUGGESTIONS = "Label_wdaa_loading_suggestions"
    val CONTENTS_NUMBER_PLACES = "Label_wdaa_contents_numberplaces"
    /**
     * This value starts with lowercase `label_`, unlike `START` below with `Label_`. Both
     * spellings occur from here on, so copy the prefix exactly when adding a neighbouring key.
     */
    val CONTINUE = "label_wdaa_continue"
    val START = "Label_wdaa_game_start"

    val COUNTRY = "label_wdaa_country"

    val CHECKOUT = "label_wdaa_checkout"

    val CHOOSE_PIN_CODE = "label_wdaa_choose_a_pin"
    /**
     * `PIN_CODE_FAILS` holds `label_wdaa_save_data`, whose words do not match the property name.
     */
    val PIN_CODE_FAILS = "label_wdaa_save_data"

    val CALL_RECEPTION = "label_wdaa_call_reception"
    val RECEPTION = "Label_wdaa_reception"
    val INCOMING_CALL = "Label_wdaa_incoming_call"
    val CALL = "Label_wdaa_call"
    val APPS = "label_wdaa_apps"
    val APPS_LOADING = "label_wdaa_more_apps"
    /**
     * This value, `Label_wdaa_tel`, is the same as `BOOKING_TEL` above.
     */
    val PHONE = "Label_wdaa_tel"
    val PHONE_EXTERNAL = "Label_wdaa_phone_external"
    val PHONE_INTERNAL = "Label_wdaa_phone_internal"
    val PHONE_LOG = "Label_wdaa_phone_log"
    val FEEDBACK = "label_wdaa_feedback"
    val SIGN_OUT = "label_wdaa_sign_out"
    val SPEAKER = "Label_wdaa_speaker"
    val MUTE = "Label_wdaa_mute"
    val KEYPAD = "Label_wdaa_keypad"
    val CALL_TIME_EXPIRED = "Label_wdaa_call_time_expired"
    val PHONE_CALL_NOT_POSSIBLE = "Label_wdaa_call_not_possible"
    /**
     * `ERROR_TRY_LATER` further down holds this identical value,
     * `Label_wdaa_error_occurred_try_later`. Either property yields the same key.
     */
    val TRY_LATER = "Label_wdaa_error_occurred_try_later"
    val CALL_LOG_EMPTY = "Label_wdaa_call_log_empty"
    val PHONE_CANT_CALL_YOURSELF = "Label_wdaa_cant_call_yourself"
    val PHONE_CANT_CALL_THIS_GP = "Label_wdaa_cant_call_this_gp"
    /**
     * `PHONE_EXTERNAL_CALLS` and `PHONE_INTERNAL_CALLS` have no prefix. They are distinct from
     * `PHONE_EXTERNAL` and `PHONE_INTERNAL`, which use `Label_wdaa_phone_`.
     */
    val PHONE_EXTERNAL_CALLS = "phone_external_calls"
    val PHONE_INTERNAL_CALLS = "phone_internal_calls"
    val RATING = "label_wdaa_rating"
    val FEEDBACK_SURVEY = "label_wdaa_feedback_survey"
    val FEEDBACK_HINT = "label_wdaa_feedback_hint"
    val FEEDBACK_SENT = "label_wdaa_feedback_sent"
    val REQUIRED_FIELDS = "label_wdaa_required_fields"
    /**
     * The two phone keys differ in prefix case: `label_` here and `Label_` on the internal one.
     */
    val ZALLETRA_PHONE = "label_wdaa_phone_zalletra_phone"
    val ZALLETRA_PHONE_INTERNAL = "Label_wdaa_phone_zalletra_phone_internal"
    /**
     * `INQUIRY_POPUP` holds `label_wdaa_feedback_popup`, which sits with the feedback keys rather
     * than the inquiry ones.
     */
    val INQUIRY_POPUP = "label_wdaa_feedback_popup"
    /**
     * The onboarding texts are numbered keys `_1` to `_3`. An extra onboarding page would need a
     * new property and value.
     */
    val GP_ONBOARDING_1 = "Label_wdaa_gp_onboarding_1"
    val GP_ONBOARDING_2 = "Label_wdaa_gp_onboarding_2"
    val GP_ONBOARDING_3 = "Label_wdaa_gp_onboarding_3"
    val GET_STARTED = "Label_wdaa_get_started"
    val FEEDBACK_DID_YOU_LIKE = "Label_wdaa_gp_feedback_did_you_like"
    val CONFIRM_CALL = "Label_wdaa_gp_confirm_call"
    /**
     * `REMAINING_CALL_TIME_VALUE` holds `Label_wdaa_gp_remaining_call_time` and
     * `REMAINING_CALL_TIME` holds `Label_wdaa_remaining_call_time`. They are two separate entries.
     */
    val REMAINING_CALL_TIME_VALUE = "Label_wdaa_gp_remaining_call_time"
    val REMAINING_CALL_TIME = "Label_wdaa_remaining_call_time"
    val CHECKOUT_POPUP_TITLE = "Label_wdaa_checkout_popup_title"
    val CHECKOUT_POPUP_DELAY = "Label_wdaa_checkout_popup_delay"
    val CHECKOUT_POPUP_MSG = "Label_wdaa_checkout_popup_msg"
    /**
     * `CHECKOUT_POPUP_MSG` and `CHECKOUT_POPUP_MSG_1` are independent keys, not a base key plus a
     * derived variant.
     */
    val CHECKOUT_POPUP_MSG_1 = "Label_wdaa_checkout_popup_msg_1"

    val TRY_AGAIN = "Label_wdaa_game_try_again"
    /**
     * Same value as `TRY_LATER` above, kept under a second property name.
     */
    val ERROR_TRY_LATER = "Label_wdaa_error_occurred_try_later"

    val HOTSPOT_TITLE = "Label_wdaa_hotspot_title"
    val HOTSPOT_TURN_ON = "Label_wdaa_hotspot_turn_on"
    val HOTSPOT_TURN_ON_2 = "Label_wdaa_hotspot_turn_on_2"
    val HOTSPOT_ON_NAME = "Label_wdaa_hotspot_on_name"
    val HOTSPOT_ON_PASS = "Label_wdaa_hotspot_on_pass"
    val HOTSPOT_BOTTOM = "Label_wdaa_hotspot_bottom"

    val SPONSORED = "Label_wdaa_sponsored"
    val ADMINISTRATION = "Label_wdaa_administration"
    val WELCOME_PERSON = "Label_wdaa_welcome_person"


    /**
     * The values ending in `_FB` are readable English sentences, not identifier-style keys. They
     * contain the single ellipsis character (…) rather than three dots, so they must be kept byte
     * for byte if they are compared or shown.
     */
    val UPDATING_CONTENTS_FB = "Updating Contents…"

    /**
     * `UPDATE_COMPLETED`, `UPDATE_COMPLETED_FB`, `UPDATE_NOT_COMPLETED` and
     * `UPDATE_NOT_COMPLETED_FB` form two pairs. In each pair one value is an unprefixed key and
     * the other is a sentence.
     */
    val UPDATE_COMPLETED = "update_completed"

    val UPDATE_COMPLETED_FB = "Update Completed."

    val UPDATE_NOT_COMPLETED_FB = "Update uncompleted…"

    val DOWNLOADING_PICTURES_FB = "Downloading pictures…"
    /**
     * From here on, values are short lowercase identifiers with no `Label_wdaa_` prefix. A
     * property name does not tell which style its value uses, so check the literal.
     */
    val SATELLITE = "satellite"

    val HYBRID = "hybrid"
    val SETTINGS_HI = "settings_hi"
    val DOWNLOAD_AUDIOS = "download_audios"
    val GPS = "gps"
    val AUTO_STOP_TIME = "auto_stop_time"
    val CLEAR_HISTORY = "clear_history"
    val FACEBOOK = "facebook"
    val BEST = "best"
    val INFORMATIONS_HI = "informations_hi"
    val SCHEDULES = "schedules"
    /**
     * Properties ending in `_HI` hold their own strings that also end in `_hi`. Each one is a
     * separate key from its plain counterpart, for example `schedules` versus `schedules_hi`.
     */
    val SCHEDULES_HI = "schedules_hi"
    val PRICES = "prices"
    val PRICES_HI = "prices_hi"
    val TOUR_SALES = "tour_sales"
    val TOUR_SALES_HI = "tour_sales_hi"
    val DONE = "done "
    /**
     * The value begins with a digit. That is allowed for a string key, although the property name
     * spells the number out.
     */
    val FOURTY_EIGHT_HOURS = "48_hours"
    val ALL = "all"
    val APRIL_TO_OCTOBER = "april_to_october"
    val CHANGE_LOCATION = "change_location"
    val CHILDREN_5_10 = "childer_5_10"
    val CHOOSE = "choose"
    val CHOOSE_STOP_TO_ASSOCIATE = "choose_stop_to_associate"

    val CLOSE = "close "
    val CODE_ALREADY_EXISTS = "code_already_exists"
    val CODE_ALREADY_EXISTS_HI = "code_already_exists_hi"
    val CODE_NOT_RECOGNIZED = "code_not_recognized"
    val CODE_NOT_RECOGNIZED_HI = "code_not_recognized_hi"
    val COULDNT_UPDATE_TRY_LATER = "couldnt_update_try_later"
    val DESCRIPTION = "description"
    val DO_YOU_REMOVE_PICTURE = "do_you_remove_picture"
    val DO_YOU_WANT_CLEAR = "do_you_want_clear"
    val DO_YOU_WANT_DOWNLOAD_AUDIOS = "do_you_want_download_audios"
    val DO_YOU_WANT_TO_CREATE_POI = "do_you_want_to_create_poi"
    val DO_YOU_WANT_TO_STOP = "do_you_want_to_stop"
    val DOWNLOAD_AUDIO_HI = "download_audio_hi"
    val EAST_ROUTE = "east_route"
    val ERROR_HI = "error_hi"
    val EVERY_25_MINUTES = "every_25_minutes"
    val FIND_STOP = "find_stop"
    val FIRST_BUS_9_AM = "first_bus_9_am"
    val FOR_CHILDREN_UNDER = "for_children_under"
    val GALLERY_HI = "gallery_hi"
    val INFO_HI = "info_hi"
    val LAST_BUS_7_PM = "last_bus_7_pm"
    val NOT_SPECIFIC = "not_specific"
    val NOTICE = "notice"
    val NOVEMBER_TO_MARCH = "november_to_march"
    val PICTURE = "picture"
    val PICTURE_SAVED_SUCCESSFULLY_PHOTO_ALBUM = "picture_saved_sucessful_photo_album"
    val PICTURE_SENT_TO_FACEBOOK = "picture_sent_to_facebook"
    val PLEASE_INSERT_CODE_DPOINT = "please_insert_code_dpoint "
    val POINTS_OF_INTEREST = "points_of_interest"
    val SAVING_TO_PHOTOS_ALBUM = "saving_to_photos_album "
    val SENDING_PICTURE = "sending_picture"
    val SPOT = "spot"
    val START_HI = "start_hi"
    val SUCCESS = "success"
    val SUMMER = "summer"
    val TO_PROCEED_YOU_MUST = "to_proced_you_must"
    val UNABLE_SAVE_PHOTO_ALBUM = "unable_save_photo_album"
    val UNABLE_TO_SEND_TO_FACEBOOK = "unable_to_send_to_facebook"
    val WARNING = "warning"
    val WINTER = "winter"
    val YOU_CAN_DOWNLOAD_AUDIO_LATER_HI = "you_can_download_audio_later_hi"
    val THERE_ARE_NO_ROUTES_FOR_LANGUAGE = "there_are_no_routes_for_language"
    val OK = "ok"
    /**
     * `NO_INTERNET_FALLBACK` holds a full English sentence, whereas `NO_INTERNET` above holds the
     * key `Label_wdaa_no_internet`.
     */
    val NO_INTERNET_FALLBACK = "You are not connected to the Internet."
    val DISCOUNTS = "discounts"
    val NO_DISCOUNTS = "no_discounts"
    val THERE_ARE_NO_VENDING_SPOTS = "no_vending_spots"
    /**
     * `NO_CONTENTS` (`no_contents`) is a different string from `NO_CONTENTS_AVAILABLE`
     * (`Label_wdaa_no_contents_available`).
     */
    val NO_CONTENTS = "no_contents"
    /**
     * This value begins with `gp_` and no `Label_wdaa_`. The other `gp` keys above (onboarding,
     * feedback, confirm call, remaining time) embed `gp_` after `Label_wdaa_`.
     */
    val MISSED_CALL_FROM = "gp_missed_call_from"
}
