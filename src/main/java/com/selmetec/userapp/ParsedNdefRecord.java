package com.selmetec.userapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ParsedNdefRecord {

    public abstract String getText();

    public abstract View getView(Activity activity, LayoutInflater inflater,
            ViewGroup parent, int offset);
    
}
