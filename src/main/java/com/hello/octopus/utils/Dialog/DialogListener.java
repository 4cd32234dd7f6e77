/*
 * One-method callback; implementers put their action in handleMessage.
 */
package com.hello.octopus.utils.Dialog;

public interface DialogListener {
    void handleMessage();
}
