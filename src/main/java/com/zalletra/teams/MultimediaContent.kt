package com.zalletra.teams

/**
 * Named only by Application and Entity; nothing reads its fields, so it declares none.
 */
class MultimediaContent
