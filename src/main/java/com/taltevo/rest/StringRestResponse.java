/*
 * A server reply whose payload is a single string.
 */
package com.taltevo.rest;

public class StringRestResponse extends RestResponseBase {
    private String response;
}
