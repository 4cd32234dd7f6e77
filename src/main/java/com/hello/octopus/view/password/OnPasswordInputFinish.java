/*
 * Callback that PasswordView runs when the sixth digit is entered.
 */
package com.hello.octopus.view.password;

public interface OnPasswordInputFinish {
    void inputFinish();
}
