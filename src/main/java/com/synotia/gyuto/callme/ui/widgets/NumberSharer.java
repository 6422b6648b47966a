/*
 * Lets a contact row hand its alias and phone to its owner for sharing.
 */
package com.synotia.gyuto.callme.ui.widgets;

public interface NumberSharer {

    void shareThisOne(String alias, String phone);
}
