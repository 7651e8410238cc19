package com.zalletra.teams

/**
 * Named only by ChatConfigurationDTO; nothing reads its fields, so it declares none.
 */
class ChatServiceStateDTO
