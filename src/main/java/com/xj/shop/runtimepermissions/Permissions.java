package com.xj.shop.runtimepermissions;

/**
 * Outcome of a permission lookup; NOT_FOUND is kept apart from DENIED.
 */
enum Permissions {
    /**
     * Permission is granted
     */
    GRANTED,
    /**
     * Permission is denied
     */
    DENIED,
    /**
     * Permission not found
     */
    NOT_FOUND

}
