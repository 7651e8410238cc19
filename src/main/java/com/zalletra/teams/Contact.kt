package com.zalletra.teams

/**
 * Named only by Entity (managerContact); nothing reads its fields, so it declares none.
 */
class Contact
