package com.zalletra.teams

/**
 * Named only by AppConfigurationDTO and the logo call; nothing reads its fields, so it declares none.
 */
class MultimediaContentDTO
