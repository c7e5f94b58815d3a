/*
 * Receives the boolean result of a spin validation request.
 */
package com.zaltatia.htmllibrary;

public interface OnSpinValidateCallBack {
    public void ValidateCallBack(boolean validateSpin);
}
