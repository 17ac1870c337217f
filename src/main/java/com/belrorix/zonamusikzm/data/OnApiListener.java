/*
 * Callbacks for a named API call, reporting its start, its error, or its success with data and
 * status.
 */
package com.belrorix.zonamusikzm.data;

public interface OnApiListener {
    void onApiStartLoad(String apiName);
    void onApiErrorLoad(String apiName, String message);
    void onApiSuccessLoad(String apiName, String message, Object data, int status);
}
