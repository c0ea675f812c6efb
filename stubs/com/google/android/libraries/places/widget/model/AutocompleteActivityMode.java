// Stand-in for Google Places SDK's AutocompleteActivityMode (Google's place search is a server that can't be had);
// the stand-in screen looks the same in both modes.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode { OVERLAY, FULLSCREEN }
