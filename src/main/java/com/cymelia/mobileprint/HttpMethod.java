/*
 * Names four HTTP request methods: POST, PUT, GET and DELETE.
 */
package com.cymelia.mobileprint;

public enum HttpMethod {
    POST,
    PUT,
    GET,
    DELETE
}
