/*
 * Contract for a decoded NDEF record: getText gives its text, and getView builds a view of it.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ParsedNdefRecord {

    public String getText();

    public View getView(Activity activity, LayoutInflater inflater,
            ViewGroup parent, int offset);
    
}
