/*
 * One callback, upload, that receives its result as a String.
 */
package com.belretra.baijinka.net.view;

public interface FileView {
    void upload(String result);
}
